/*
 * Sends share intents to RecievingSharedVideosActivity and checks that shared videos are moved
 * into .ABC_Secure_folder/videos, with the outcome reported in an AlertDialog. video inserts a
 * media row, optionally backed by an empty file under Movies. share builds the activity with the
 * intent and returns the latest dialog. The positive button opens DialerActivity; both buttons
 * finish the activity.
 */
package elrevel.dialervault.activities;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import elrevel.dialervault.DialerActivity;
import elrevel.dialervault.R;
import elrevel.dialervault.StartScreen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecievingSharedVideosActivityTest {
    File ext = Environment.getExternalStorageDirectory();
    File hidden = new File(ext, ".ABC_Secure_folder/videos");
    RecievingSharedVideosActivity activity;

    @Before
    public void providers() {
        // AsyncTask bodies run inline on the calling thread, so the hiding work and its dialog
        // complete during setup and the idle in share. Registering providers here means every
        // test's resolver calls reach PhoneProvider.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        StartScreen.registerProviders();
    }

    /**
     * A null name inserts a row with no file and no DATA path, which models a shared URI whose
     * path cannot be found.
     */
    Uri video(String name) throws Exception {
        ContentValues row = new ContentValues();
        row.put(MediaStore.Video.Media.TITLE, name);
        if (name != null) {
            File file = new File(ext, "Movies/" + name);
            file.getParentFile().mkdirs();
            file.createNewFile();
            row.put(MediaStore.Video.Media.DATA, file.getPath());
        }
        return RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
    }

    AlertDialog share(Intent intent) {
        activity = Robolectric.buildActivity(RecievingSharedVideosActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when no dialog was shown; anotherTypeDoesNothing relies on that.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void hidesASharedVideoAndYesOpensTheDialer() throws Exception {
        // The expected hidden name comes from the activity's own naming of clip.mp4. The source
        // leaves Movies, and a fresh gallery activity then lists exactly one item.
        AlertDialog dialog = share(new Intent(Intent.ACTION_SEND).setType("video/mp4").putExtra(Intent.EXTRA_STREAM, video("clip.mp4")));
        assertTrue(new File(hidden, "clipjanedoemp4").exists());
        assertEquals(1, ((GridView) Robolectric.buildActivity(HiddenVideoGallaryActivity.class).setup().get().findViewById(R.id.hidden_video_grid)).getCount());
        assertFalse(new File(ext, "Movies/clip.mp4").exists());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Work has been completed successfully."));

        // The positive button must start DialerActivity and finish this activity. Draining the
        // looper lets work queued by the click run before the checks.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DialerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void hidesEachOfManyAndMarksANameWithoutDot() throws Exception {
        // Two videos arrive in one ACTION_SEND_MULTIPLE. For a.b.mp4 the inner dot is also
        // converted, and c, which has no extension, still gets the mp4 ending in its hidden name.
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("video/*")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(Arrays.asList(video("a.b.mp4"), video("c"))));
        AlertDialog dialog = share(intent);
        assertTrue(new File(hidden, "ajanedoebjanedoemp4").exists());
        assertTrue(new File(hidden, "cjanedoemp4").exists());

        // The negative button starts nothing but still finishes the activity.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRowWithoutPathFails() throws Exception {
        // A row without DATA must produce the failure message.
        AlertDialog dialog = share(new Intent(Intent.ACTION_SEND).setType("video/mp4").putExtra(Intent.EXTRA_STREAM, video(null)));
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Failed!!"));
    }

    @Test
    public void aMissingFileOrOneOutsideStorageFailsAndStays() throws Exception {
        // The row still points at Movies/gone.mp4 but the file has been deleted, so the URI
        // resolves yet the move fails.
        Uri gone = video("gone.mp4");
        new File(ext, "Movies/gone.mp4").delete();
        AlertDialog dialog = share(new Intent(Intent.ACTION_SEND).setType("video/mp4").putExtra(Intent.EXTRA_STREAM, gone));
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Failed!!"));

        // Second case: an existing file in the app's own files dir, outside external storage. It
        // must be refused, left where it is and not copied into the hidden folder.
        File own = new File(RuntimeEnvironment.getApplication().getFilesDir(), "own.mp4");
        own.createNewFile();
        ContentValues row = new ContentValues();
        row.put(MediaStore.Video.Media.DATA, own.getPath());
        dialog = share(new Intent(Intent.ACTION_SEND).setType("video/mp4").putExtra(Intent.EXTRA_STREAM,
                RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row)));
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Failed!!"));
        assertTrue(own.exists());
        assertFalse(new File(hidden, "ownjanedoemp4").exists());
    }

    @Test
    public void anotherTypeDoesNothing() throws Exception {
        // An image type is ignored: no dialog appears, the video stays in Movies and the activity
        // keeps running.
        assertNull(share(new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, video("clip.mp4"))));
        assertTrue(new File(ext, "Movies/clip.mp4").exists());
        assertFalse(activity.isFinishing());
    }
}
