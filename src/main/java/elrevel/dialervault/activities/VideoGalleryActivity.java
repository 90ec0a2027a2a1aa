/*
 * Shows a grid of every video the media store lists and lets the user share them, delete them or
 * move them into a hidden folder under external storage. A long-press starts selection mode, and
 * while it is on, taps toggle items instead of playing them. The list comes from a media query
 * that is posted to the UI handler. It is stored in the static videoItems and handed to the
 * adapter, so a grid position indexes that list. Deleting and hiding run in FileActionTask
 * followed by media rescans. Then an info dialog appears, and its OK restarts the activity to
 * reload the grid.
 */
package elrevel.dialervault.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import elrevel.dialervault.R;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import unnamed.FileUtils;
import unnamed.LabeledItem;
import unnamed.VideoGalleryAdapter;

public class VideoGalleryActivity extends AppCompatActivity implements View.OnClickListener
{
	/**
	 * Set to true by the first long-press. Nothing here sets it back to false; only a restart
	 * gives a fresh instance with false.
	 */
	boolean selectionMode = false;
	Button okButton, deleteButton, shareButton;

	RelativeLayout noVideoLayout;
	GridView videoGrid;
	Handler handler;
	VideoGalleryAdapter adapter;
	ImageView backImage;
	private ImageLoader imageLoader;

	/**
	 * Filled by loadVideos. The same list object is given to the adapter, which is why
	 * clickListener can look up the tapped path by grid position.
	 */
	public static ArrayList<LabeledItem> videoItems;

	/**
	 * Shows the bottom button bar, switches both the activity and the adapter into selection mode,
	 * and selects the pressed item. Returning true consumes the event, so no click follows the
	 * long-press.
	 */
	AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener()
	{
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
		{
			findViewById(R.id.llBottomContainer).setVisibility(View.VISIBLE);
			selectionMode = true;
			adapter.setSelectionMode(true);
			adapter.toggleSelection(view, position);
			return true;
		}
	};

	AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener()
	{

		@Override
		public void onItemClick( AdapterView<?> parent, View view, int position, long id )
		{
			if (selectionMode)
			{
				adapter.toggleSelection(view, position);
			}
			else
			{
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				String path =videoItems.get(position).label;

				intent.setDataAndType(Uri.fromFile(new File(path)), "video/*");

				startActivity(intent);
			}
		}
	};

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		setContentView(R.layout.video_gallery);
		initImageLoader();
		initViews();
	}

	/**
	 * Runs on the FileActionTask background thread. It deletes each selected file by its path and
	 * then refreshes the media store so the grid and other galleries drop the entry.
	 */
	protected void deleteSelected()
	{
		ArrayList<LabeledItem> deleteItems = adapter.getSelectedItems();
		String[] deletePath = new String[deleteItems.size()];
		for (int i = 0; i < deleteItems.size(); i++)
		{
			deletePath[i] = deleteItems.get(i).label;
			File file = new File(deletePath[i]);
			file.delete();

			// KitKat and later rescan just the deleted path. Older versions broadcast
			// media-mounted for the whole external storage root.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) 
			{
				scanMedia(file.getAbsolutePath());
			}else{
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,Uri.parse("file://"+  Environment.getExternalStorageDirectory())));  
			}
		}

	}

	/**
	 * Sets up the shared ImageLoader singleton with an unlimited disk cache in a dot-prefixed
	 * folder on external storage. Any exception during setup is caught and dropped.
	 */
	private void initImageLoader() 
	{
		try 
		{
			String CACHE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.temp_tmp";
			new File(CACHE_DIR).mkdirs();		


			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getBaseContext())
			.defaultDisplayImageOptions(new DisplayImageOptions.Builder().cacheOnDisk(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565).build())
					.diskCache(new UnlimitedDiskCache(new File(CACHE_DIR)))

					.build();

			imageLoader = ImageLoader.getInstance();
			imageLoader.init(config);

		}
		catch (Exception ex) {
		}
	}

	private void initViews() {
		handler = new Handler();
		videoGrid = (GridView) findViewById(R.id.video_grid);
		backImage = (ImageView) findViewById(R.id.imageback);

		videoGrid.setFastScrollEnabled(true);

		adapter = new VideoGalleryAdapter(
				getApplicationContext(),imageLoader);
		// Pauses image loading while the grid scrolls or flings.
		videoGrid.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true));	
		videoGrid.setOnItemLongClickListener(longClickListener);
		videoGrid.setOnItemClickListener(clickListener);
		adapter.setSelectionMode(false);
		videoGrid.setAdapter(adapter);

		noVideoLayout = (RelativeLayout) findViewById(R.id.imgNoVideo);

		okButton = (Button) findViewById(R.id.btnGalleryOk);
		deleteButton = (Button) findViewById(R.id.btnDeleteHidden);
		shareButton = (Button) findViewById(R.id.btnShareHidden);

		okButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);

		backImage.setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View v) 
			{
				onBackPressed();
			}
		});

		// The posted work runs on the main thread, because the handler was created on the UI
		// thread in initViews. So the media query and adapter update run on the main thread, and
		// this thread's own looper is quit before it loops, so the thread ends.
		Thread thread = new Thread() {
			@Override
			public void run() {
				Looper.prepare();

				handler.post(new Runnable() {
					public void run() {
						adapter.setItems(loadVideos());
						updateEmptyView();

					}
				});

				Looper.myLooper().quitSafely();
				Looper.loop();
			};
		};
		thread.start();
	}

	/**
	 * Wraps hiding (mode 1) or deleting (mode 2) behind a spinner dialog; any other mode does
	 * nothing. After the spinner is dismissed, it waits 1500 ms and then shows the info dialog.
	 */
	class FileActionTask extends AsyncTask<Void, Void, Void>
	{

		int mode;
		ProgressDialog prgDialog;


		public FileActionTask(int mode){
			this.mode = mode;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			prgDialog = new ProgressDialog(VideoGalleryActivity.this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
			prgDialog.setTitle("Processing");
			prgDialog.setMessage(Html.fromHtml("Please Wait..."));
			prgDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			prgDialog.setIndeterminate(false);

			prgDialog.show();
			prgDialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected Void doInBackground(Void... params) {

			// Both hideSelected and deleteSelected read the adapter's selection on this background
			// thread.
			if(mode == 1){
				hideSelected();		

			}else if(mode == 2){

				deleteSelected();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			prgDialog.dismiss();	
			// onPostExecute runs on the UI thread, so this new Handler binds to the main looper
			// and the delayed dialog is shown there.
			new Handler().postDelayed(new Runnable() 
			{
				@Override
				public void run() {
					showInfoDialog();
				}
			}, 1500);

		}
	}

	/**
	 * Each button needs at least one selected item; with none, it shows a toast. Share runs
	 * directly, delete starts mode 2, and OK starts mode 1 (hide).
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnShareHidden:
			if (adapter.hasSelection())
				shareSelected();
			else
				Toast.makeText(getApplicationContext(),
						"Please select atleast one Video.", Toast.LENGTH_LONG)
						.show();
			break;

		case R.id.btnDeleteHidden:
			if (adapter.hasSelection())
			{
				new FileActionTask(2).execute();
			}
			else
				Toast.makeText(getApplicationContext(),
						"Please select atleast one Video.", Toast.LENGTH_LONG)
						.show();
			break;

		case R.id.btnGalleryOk:
			if (adapter.hasSelection())
			{
				new FileActionTask(1).execute();				
			}
			else
				Toast.makeText(getApplicationContext(),
						"Please select atleast one Video.", Toast.LENGTH_LONG)
						.show();
			break;
		}
	}

	/**
	 * Called after the items are set, so the placeholder reflects the freshly loaded list.
	 */
	private void updateEmptyView() {
		if (adapter.isEmpty()) {
			noVideoLayout.setVisibility(View.VISIBLE);
		} else {
			noVideoLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds one ACTION_SEND_MULTIPLE intent that carries a file Uri for each selected path, then
	 * shows a chooser.
	 */
	protected void shareSelected()
	{
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
		sendIntent.setType("video/*");

		ArrayList<Uri> filesSent = new ArrayList<Uri>();

		ArrayList<LabeledItem> sendItems = adapter.getSelectedItems();
		for (int i = 0; i < sendItems.size(); i++) 
		{
			filesSent.add((Uri.fromFile(new File(sendItems.get(i).label))));
			Log.println(Log.ASSERT, "datashare", sendItems.get(i).label);
		}

		sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, filesSent);

		startActivity(Intent.createChooser(sendIntent, "Share Videos"));
	}

	// load the paths of all videos from the media store
	private ArrayList<LabeledItem> loadVideos() {
		// Each call replaces the static list rather than adding to it. No sort order is passed, so
		// items come in whatever order the resolver returns, and a null cursor gives an empty
		// list.
		videoItems = new ArrayList<LabeledItem>();
		Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		String[] projection = { MediaStore.Video.Media.DATA };
		Cursor cursor = getContentResolver().query(uri, projection, null, null,
				null);
		LabeledItem labItem;
		if (cursor != null) {
			while (cursor.moveToNext()) {
				labItem = new LabeledItem();
				// Column 0 is the DATA projection, the file path, which later code uses as the
				// item's label.
				labItem.label = cursor.getString(0);
				System.out.println("itemmm   "+cursor.getString(0));
				videoItems.add(labItem);

			}

			cursor.close();

		}
		return videoItems;
	}

	/**
	 * The file name is the text after the last '/'. For example, /sdcard/DCIM/a.mp4 gives a.mp4. A
	 * path with no '/' has lastIndexOf -1, so the whole path becomes the name.
	 */
	protected void hideSelected()
	{
		ArrayList<LabeledItem> hideItems = adapter.getSelectedItems();

		String[] hidePath = new String[hideItems.size()];

		for (int i = 0; i < hidePath.length; i++)
		{
			hidePath[i] = hideItems.get(i).label;

			String name = hidePath[i].substring(hidePath[i].lastIndexOf("/")+1);
			hideVideo(hidePath[i],name);
			System.out.println("path "+ hidePath[i]+"   name"+name);	
		}
	}

	private void hideVideo(String sourcePath,String nameVideo) 
	{

		// Hidden target is .ABC_Secure_folder/videos under external storage, created if missing.
		File path = new File(Environment.getExternalStorageDirectory(),"/.ABC_Secure_folder");
		File hiddenFolder = new File(path.getAbsolutePath(),"/videos");

		if (!hiddenFolder.isDirectory()) {
			hiddenFolder.mkdirs();
		}
		// Every '.' in the name is replaced, so a.mp4 becomes atavrinmp4 and the target has no
		// extension.
		String hiddenName = nameVideo.replace(".", "tavrin");
		System.out.println("path image "+hiddenName);

		File source = new File(sourcePath);
		File target = new File(hiddenFolder.getAbsolutePath()+ "/" +hiddenName);

		try {
			copyFile(source,target);
		} catch (IOException e) 
		{
			e.printStackTrace();
		}
		
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) 
		{
			// Rescanning both paths lets the store drop the source entry and notice the target.
			scanMedia(sourcePath);
			scanMedia(target.getAbsolutePath());
		}
		else
		{
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,Uri.parse("file://"+  Environment.getExternalStorageDirectory())));  
		}

	}

	/**
	 * This moves the file; see FileUtils.moveFile.
	 */
	public void copyFile(File sourceFileS, File destFileD) throws IOException 
	{
		FileUtils.moveFile(sourceFileS, destFileD);
	}

	/**
	 * Asks the media scanner to rescan one path; the completion callback only logs.
	 */
	private void scanMedia(String path) {
		MediaScannerConnection.scanFile(this,
				new String[] { path }, null,
				new MediaScannerConnection.OnScanCompletedListener() 
		{
			public void onScanCompleted(String path, Uri uri) {
				Log.i("TAG", "Finished scanning " + path);
			}
		});
	}

	/**
	 * Finishing and starting a new instance reruns onCreate, which reloads the grid and clears the
	 * selection.
	 */
	protected void restartActivity()
	{
		finish();
		Intent intent = new Intent(getApplicationContext(), VideoGalleryActivity.class);
		startActivity(intent);
	}

	@Override
	public void onBackPressed() 
	{
		// super.onBackPressed already finishes this activity. With a selection, the gallery is
		// reopened fresh; otherwise the user goes to HiddenVideoGallaryActivity.
		super.onBackPressed();
		if (adapter.hasSelection())
		{
			restartActivity();
		}
		else
		{
			finish();
			Intent intent = new Intent(this, HiddenVideoGallaryActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Not cancelable, so OK is the only way out, and it restarts the activity.
	 */
	public void showInfoDialog()
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_DeviceDefault_Light_Dialog));

		alert.setTitle("Image & Video hider");
		alert.setMessage("Incase thumbnails of any deleted or unhidden videos are shown in gallery, please wait for some moment to media scanning completed. After some time if it still visible then please reboot(restart) your device.").setIcon(R.mipmap.ic_launcher)
		.setCancelable(false)
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				restartActivity();
			}
		});

		AlertDialog dialog = alert.create();
		dialog.show();

		// getButton is called after show, when the dialog's buttons exist, so the pink color can
		// be applied.
		Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		positiveButton.setTextColor(getResources().getColor(R.color.pink));
	}

}
