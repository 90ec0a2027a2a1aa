/*
 * Receives a share of one or many videos, moves each shared file into a folder under external
 * storage under a changed name, and reports the outcome in a dialog. onCreate picks the single or
 * multiple path from the intent action, and only for a type starting with "video/".
 * ImportVideosTask runs the import off the main thread, between a spinner dialog and the result
 * dialog. The import methods write the shared resultMessage field on the background thread, and
 * onPostExecute reads it after doInBackground has returned. Any other action or type starts no
 * task, so the activity just shows its layout.
 */
package elrevel.dialervault.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.ContextThemeWrapper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import elrevel.dialervault.DialerActivity;
import elrevel.dialervault.R;

import unnamed.FileUtils;
import unnamed.PreferencesManager;

public class RecievingSharedVideosActivity extends Activity {

    /**
     * In a multiple import each URI overwrites this, so the dialog reports only the last video's
     * outcome.
     */
    String resultMessage;
    PreferencesManager prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recieve_shared_videos);

        prefs = new PreferencesManager(getApplicationContext());

        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if (type.startsWith("video/")) {
                new ImportVideosTask(false, intent).execute();
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action)
                && type != null) {
            if (type.startsWith("video/")) {
                new ImportVideosTask(true, intent).execute();
            }
        }
    }


    /**
     * Shows the spinner on the main thread, runs one of the import methods in the background, then
     * swaps the spinner for the result dialog.
     */
    class ImportVideosTask extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDialog;
        boolean multiple = false;
        Intent intent;

        public ImportVideosTask(boolean mulitple, Intent intent) {
            this.multiple = mulitple;
            this.intent = intent;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(RecievingSharedVideosActivity.this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
            progressDialog.setTitle("Processing");
            progressDialog.setMessage(Html.fromHtml("Please Wait..."));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(false);
            progressDialog.show();
            progressDialog.setCanceledOnTouchOutside(false);

        }

        @Override
        protected Void doInBackground(Void... params) {
            // The multiple flag decides whether EXTRA_STREAM is read as one Uri or as a list of
            // them.
            if (multiple) {
                importVideos(intent);
            } else {
                importVideo(intent);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            showResultDialog(resultMessage);


        }
    }




    /**
     * getVideoPath throws NullPointerException for a row whose path reads "null". A null path
     * fails at substring. Both cases, and a move that saveVideo refuses or fails, are caught here
     * and turned into the failure message.
     */
    void importVideo(Intent intent) {
        // A single share carries one Uri in EXTRA_STREAM; a null Uri leaves resultMessage
        // untouched.
        Uri videoUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (videoUri != null) {
            System.out.println("video uri " + videoUri);
            try {
                String videoPath = getVideoPath(videoUri);
                // Takes the text after the last slash, so "/sdcard/Movies/a.mp4" gives "a.mp4". A
                // path without a slash gives lastIndexOf -1 + 1 = 0, which is the whole path.
                String fileName = videoPath.substring(videoPath.lastIndexOf("/") + 1);
                saveVideo(videoPath, fileName);
                resultMessage = "Work has been completed successfully.\nDo you want to run Image & Video hider ?";
            } catch (NullPointerException | IOException e) {
                System.out.println("image failed");
                resultMessage = "Failed!! Videos may not be modifiable.\nDo you want to run Image & Video hider ?";
            }

        }
    }

    /**
     * Each URI has its own try, so a failure skips only that video and the loop carries on with
     * the next one.
     */
    void importVideos(Intent intent) {
        ArrayList<Uri> videoUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        if (videoUris != null) {
            System.out.println("video uris " + videoUris);
            for (int i = 0; i < videoUris.size(); i++) {
                try {
                    Uri uri = videoUris.get(i);
                    String videoPath = getVideoPath(uri);
                    String fileName = videoPath.substring(videoPath.lastIndexOf("/") + 1);
                    saveVideo(videoPath, fileName);
                    resultMessage = "Work has been completed successfully.\nDo you want to run Image & Video hider ?";

                } catch (NullPointerException | IOException e) {
                    System.out.println("video failed");
                    resultMessage = "Failed!! Videos may not be modifiable.\nDo you want to run Image & Video hider ?";
                }
            }
        }
    }

    /**
     * Returns the DATA value of the last row the cursor yields, or null when the cursor is null or
     * empty. managedQuery hands the cursor to the activity to manage, so it is not closed here.
     */
    private String getVideoPath(Uri uri) {
        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID};
        String path = null;
        Cursor cur = managedQuery(uri, projection, null, null, MediaStore.Video.Media._ID);
        if (cur != null && cur.getCount() > 0) {
            while (cur.moveToNext()) {
                // Images.Media.DATA and Video.Media.DATA are the same inherited MediaColumns
                // column, so this finds the projected DATA column.
                int columnIndex = cur.getColumnIndex(MediaStore.Images.Media.DATA);
                // A real null from getString also throws NullPointerException here, at equals.
                if (cur.getString(columnIndex).equals("null")) {
                    throw new NullPointerException();
                }
                path = cur.getString(columnIndex);

            }
        }
        return path;
    }


    /**
     * Only a file under external storage is moved; any other path, and a failed copy, throw.
     */
    private void saveVideo(String videoPath, String fileName) throws IOException {

        // Target is a dot-prefixed folder at the external storage root, with a videos subfolder
        // inside it.
        File folder = new File(Environment.getExternalStorageDirectory(), "/.ABC_Secure_folder");

        File hiddenFolder = new File(folder.getAbsolutePath(), "/videos");

        // mkdirs also creates the parent folder on first use; its return value is not checked.
        if (!hiddenFolder.isDirectory())
            hiddenFolder.mkdirs();

        String hiddenName = "";

        // the extension dot is replaced by a marker so the file is no longer seen as a video
        if (fileName.contains(".")) {
            // replace changes every dot, not just the last one: "clip.v2.mp4" becomes
            // "clipjanedoev2janedoemp4".
            hiddenName = fileName.replace(".", "janedoe");
        } else {
            // A name without a dot gets the marker and "mp4" appended: "clip" becomes
            // "clipjanedoemp4".
            hiddenName = fileName + "janedoemp4";
        }

        System.out.println("path video " + hiddenName);
        File source = new File(videoPath);
        // Canonical paths resolve ".." and symbolic links before the prefix test. The added "/"
        // keeps the storage root itself, and siblings that only share its prefix, from passing.
        if (!source.getCanonicalPath().startsWith(Environment.getExternalStorageDirectory().getCanonicalPath() + "/"))
            throw new IOException("not on external storage: " + videoPath);
        File dest = new File(hiddenFolder.getAbsolutePath() + "/" + hiddenName);
        copyFile(source, dest);

        // The move has to finish before scanning, so the scanner sees the file at its new place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // media scanning on KitKat and above
            scanFile(videoPath);
            // Both the old and the new path are scanned, so the index can update for each
            // location.
            scanFile(dest.getAbsolutePath());
        } else {
            // mediascanning of rest of the versions
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }

    }

    /**
     * This moves the file; see FileUtils.moveFile.
     */
    public void copyFile(File sourceFile, File destFile) throws IOException {
        FileUtils.moveFile(sourceFile, destFile);
    }

    /**
     * Scanning is asynchronous; the callback only logs the finished path.
     */
    private void scanFile(String pathImage) {
        MediaScannerConnection.scanFile(this, new String[]{pathImage},
                null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("TAG", "Finished scanning " + path);
                    }
                });
    }
    /**
     * The dialog cannot be cancelled, so the user must answer. "Yes" opens DialerActivity for
     * either pattern value and then finishes; "No" just finishes.
     */
    public void showResultDialog(String message) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(new ContextThemeWrapper(this,android.R.style.Theme_DeviceDefault_Light_Dialog));
        mBuilder.setTitle("Image & Video hider");

        mBuilder.setMessage(message).setIcon(R.mipmap.ic_launcher).setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        if(prefs.getPattern()==0){
                            startActivity(new Intent(getApplicationContext(), DialerActivity.class));
                        }else{
                            startActivity(new Intent(getApplicationContext(), DialerActivity.class));
                        }
                        finish();
                    }
                })


                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        finish();
                    }

                });
       AlertDialog resultDialog = mBuilder.create();
        resultDialog.show();
    }
}
