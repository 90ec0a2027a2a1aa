/*
 * Lists the audio files kept in a hidden lock folder on external storage, and moves files into and
 * out of that folder. A picker activity returns comma-joined paths, titles and display names. Each
 * picked file is copied in under a ".alk" name, recorded in the database, deleted at its source,
 * and later removed from the media store. Restoring reads that record to copy the file back to its
 * original folder, or to a recover folder when no record exists. refreshList rebuilds the row
 * lists from the folder and must follow every change, because context menu and multi-choice
 * actions index rows by position.
 */
package elrevel.dialervault.activities;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import elrevel.dialervault.R;

import unnamed.CallLogAdapter;
import unnamed.MediaRecord;
import unnamed.GalleryLockDbHelper;

public class AudioView extends AppCompatActivity
{
	ImageView fabButton;
	File[] files;
	File sourceFile, targetFile, dir;
	/**
	 * Marker file kept in the lock folder; loadFiles skips it so it never appears as a row.
	 */
	String noMediaFileName = ".nomedia";
	/**
	 * Parallel lists: entry i of each describes list row i, so both must be cleared and filled
	 * together.
	 */
	ArrayList<String> filePathList = new ArrayList<>(), fileNameList = new ArrayList<>();
	ImageView backButton;
	ListView listView;
	GalleryLockDbHelper dbHelper;
	String[] filePaths;
	/**
	 * Sent as the picker's request code, but onActivityResult tests it against the result code, so
	 * the import branch runs only when the returned result code is 1.
	 */
	private static int pickRequestCode = 1;
	View divider;
	Cursor cursor;
	String[] titles;
	Handler handler;
	private SparseBooleanArray checkedItems;
	SparseBooleanArray checkedPositions;
	/**
	 * Filled in pairs by the multi-select share; entry i of renameTargets is renamed back to entry
	 * i of renameSources when request 56 returns.
	 */
	ArrayList<File> renameSources = new ArrayList<>(), renameTargets = new ArrayList<>();//for sharing file in multichoice
	RelativeLayout noMediaLayout;
	MediaRecord originalAudio, lockedAudio, unlockedSource, unlockedCopy;
	InterstitialAd interstitialAd;
	/**
	 * Scratch strings built up one directory at a time; each use resets them to empty so the next
	 * path starts fresh.
	 */
	String pendingDir = "",dirPrefix = "";
	String[] displayNames;
	private AudioAdapter adapter;
	/**
	 * Set by the options menu toggle; while true, tapping a row checks it instead of opening it.
	 */
	static boolean multiSelectMode = false;

	/**
	 * Appends every entry of the lock folder except the marker file to both lists, without
	 * clearing them first, so callers clear the lists before calling. With a.alk, b.alk and
	 * .nomedia in the folder this adds two rows. If the folder is missing, the lists are left
	 * unchanged.
	 */
	public void loadFiles()
	{
		File f = new File(Environment.getExternalStorageDirectory(), "/data/.Lock/audio/");
		if(f.isDirectory())
		{
			files = f.listFiles();
			for(int i = 0;i<files.length;i++)
			{
				if(!files[i].getName().equals(noMediaFileName))
				{
					filePathList.add(files[i].getAbsolutePath());
					fileNameList.add(files[i].getName());
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Extras "data", "title" and "display" are comma-joined. Index i of each split array
		// describes the same picked file, so the three arrays must line up.
		if(resultCode == pickRequestCode)
		{
			filePathList.clear();
			String joinedPaths = data.getExtras().getString("data");
			String joinedTitles = data.getExtras().getString("title");
			String joinedNames = data.getExtras().getString("display");
			filePaths = joinedPaths.split(",");//paths are split here and stored in a string array
			displayNames = joinedNames.split(",");
			titles = joinedTitles.split(",");
			for(int i  =0;i<filePaths.length;i++)//looping through the array of path.
			{
				// For "/storage/emulated/0/Music/a.mp3" the parts are "", "storage", "emulated",
				// "0", "Music" and "a.mp3". Joining all but the last, each followed by "/", gives
				// "/storage/emulated/0/Music/", because the leading empty part adds the first
				// slash.
				String[] dirs = filePaths[i].split("/");//splitting the path into directories and the file name
				for(int j = 0;j<dirs.length -1;j++)//last string is the file name so we run loop only till dirs.length -1
					dirPrefix = dirPrefix + dirs[j] + "/";//concatenating dirs to get the parent folder
				File f = new File(dirPrefix);
				if(f.isDirectory())
				{
					// Lists the parent folder and keeps the path only if a listed file matches it
					// exactly, so only paths that exist are added.
					files = f.listFiles();
					for(int j=0;j<=files.length-1;j++)//looping through files list to check that the listed
					{ if(filePaths[i].equals(files[j].toString()))// file and the selected file are the same.
					filePathList.add(files[j].getAbsolutePath());//adding it in global list to show in listview.
					}
				}
				dirPrefix ="";//reset, else the next path would be appended to this one
				try
				{
					// The lock folder and its marker file are made on every pass, so the first
					// import also sets them up.
					dir = new File(Environment.getExternalStorageDirectory(), "/data/.Lock/audio");// getting the lock directory
					if(!dir.exists())
						dir.mkdirs();//creating folder
					f = new File(dir, noMediaFileName);// no media file in the lock directory
					try
					{
						f.createNewFile();

					}
					catch(Exception e)
					{
					}
				}
				catch(Exception e)
				{


				}

				InputStream in = null;
				OutputStream out = null;
				try
				{

					final File image = new File(filePaths[i]);//original file

					// The locked name comes from the picked title plus ".alk", not from the
					// original file name.
					final File file = new File(dir + "/" + titles[i] + ".alk");//locked copy

					try
					{
						in = new FileInputStream(image);
						out = new FileOutputStream(file);
						// The record is written as soon as both streams open, before any bytes are
						// copied. The unhide action later reads column 1 as the restored name,
						// column 3 as the original path and column 4 as the lock folder.
						dbHelper.insertAudioRecord(displayNames[i], titles[i] + ".alk", filePaths[i], "/data/.Lock/audio");

					}
					catch(Exception e)
					{
						// If either stream fails to open, the input is closed if it was opened,
						// and the loop moves on to the next path without deleting anything.
						if(in != null)
							in.close();
						try
						{
							e.printStackTrace();
							continue;
						}
						catch(Exception e2)
						{
							Toast.makeText(this, "Something went wrong", Toast.LENGTH_LONG).show();
							e2.printStackTrace();
							return;
						}

					}


					// Copies in 1024-byte chunks until read returns -1 at end of file.
					byte[] buffer = new byte[1024];
					int read;
					try
					{
						while((read = in.read(buffer)) > 0)
						{
							out.write(buffer, 0, read);
						}
					}
					catch(Exception e)
					{
						// If the copy fails part way, the streams are closed, the original is not
						// deleted and the loop goes on to the next path.
						in.close();
						out.close();
						continue;
					}

					// The original is deleted only after a full copy and both closes;
					// getCanonicalFile resolves the path so the real file is removed.
					in.close();
					out.close();
					//now delete the original file
					image.getCanonicalFile().delete();
					originalAudio = new MediaRecord(getApplicationContext(), image);
					lockedAudio = new MediaRecord(getApplicationContext(), file);

					// Rebuilds both lists from the folder, which also replaces the filePathList
					// entries added above.
					refreshList();
					//recreate the .nomedia file
					f.createNewFile();
					//remove the original file's entry from the media store after a delay
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// After 5000 ms, looks up the media store row whose DATA column equals
							// the original path and deletes it by its id. If no row matches,
							// nothing is deleted.
							final String selection = MediaStore.Audio.Media.DATA + " = ?";
							final String[] selectionArgs = new String[]{
									image.getAbsolutePath()
							};
							final Uri contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

							final ContentResolver resolver = getApplicationContext().getContentResolver();
							final Cursor c = resolver.query(contentUri, new String[]{MediaStore.Audio.Media._ID}, selection, selectionArgs, null);
							if (c.moveToFirst()) {
								// We found the ID.
								final long id = c.getLong(c.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
								final Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
								resolver.delete(uri, null, null);
							}
							c.close();
						}
					},5000);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}

			}
			//refresh once all files are moved
			refreshList();
		}


		else if(requestCode == 55)//renaming the shared file back
		{
			// Request 55 returns from the single-file share: the temporary .mp3 name is renamed
			// back to the .alk name so the row keeps its locked name.
			targetFile.renameTo(sourceFile);
		}
		else if(requestCode == 56)//renaming the shared files back
		{
			// Request 56 undoes every rename made by the multi-select share, pairing the lists by
			// index.
			for(int i = 0;i<renameSources.size();i++)
			{
				renameTargets.get(i).renameTo(renameSources.get(i));
			}
			refreshList();
		}
		else
		{
			// Reached for any other request, including the picker returning a result code other
			// than 1.
			Toast.makeText(this,"You haven't picked Image",Toast.LENGTH_LONG).show();
		}
	}





	/**
	 * Dispatches on the context menu id. The row position from AdapterContextMenuInfo indexes
	 * fileNameList. Returns false for ids it does not handle, so other handlers can take them.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		boolean handled = false;
		switch(item.getItemId())
		{
			case R.id.unhide:
				handled = true;
				int phn = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
				String viewName = fileNameList.get(phn);//viewName stores the .alk file name
				// A non-empty cursor means the locked file has a record of where it came from.
				cursor = dbHelper.findAudioByDname(fileNameList.get(phn));//finding by .alk name
				if(cursor.getCount() != 0)//if the file has a record in the database
				{
					cursor.moveToFirst();
					String picName = cursor.getString(1);//name of the restored file
					String fromDir = cursor.getString(3);//the real dir
					String alkFolder = cursor.getString(4);
					String[] foDir = fromDir.split("/");//split using / like storage emulated 0 etc

					// With the original path "/storage/emulated/0/Music/a.mp3", the parts after the
					// external storage root up to length-2 give "Music/", so the file goes back to
					// external storage/Music/.
					for(int i = Environment.getExternalStorageDirectory().getAbsolutePath().split("/").length; i<foDir.length - 1; i++)//skipping the external storage root's parts of the path
					{
						pendingDir = pendingDir + foDir[i] + "/";

					}
					// Destination folder is rebuilt under external storage from the parts kept
					// above; pendingDir is cleared so the next restore starts empty.
					dir = new File(Environment.getExternalStorageDirectory(), pendingDir);
					pendingDir = "";
					if(!dir.exists())
					{
						dir.mkdirs();
					}

					File from;
					File to;
					try
					{


						// The stored lock folder begins with "/data/.Lock/audio", so joining it
						// straight to the storage root gives the right path.
						from = new File(Environment.getExternalStorageDirectory() + alkFolder + "/" + viewName);// full path of the .alk file
						Toast.makeText(getApplicationContext(),from.getAbsolutePath(),5000).show();
						// Restored under the name from column 1, which keeps the original file
						// name and extension.
						to = new File(dir + "/" + picName);//full destination path with extension

						InputStream in = new FileInputStream(from);
						OutputStream out;
						try
						{
							// If the destination cannot be opened, the input and cursor are closed
							// and break ends the switch with handled still true.
							out = new FileOutputStream(to);

						}
						catch(Exception e)
						{
							e.printStackTrace();
							in.close();
							cursor.close();
							break;
						}


						byte[] buffer = new byte[1024];
						int read;
						try
						{
							while((read = in.read(buffer)) > 0)
							{
								out.write(buffer, 0, read);
							}
						}
						catch(Exception e)
						{
							// A failed copy keeps the locked file, and the menu action ends here.
							in.close();
							out.close();
							cursor.close();
							break;
						}

						in.close();
						out.close();
						//remove the locked file
						from.delete();


						// The cursor is closed on the success path as well as on each failure
						// path.
						cursor.close();
						unlockedSource = new MediaRecord(getApplicationContext(), from);
						unlockedCopy = new MediaRecord(getApplicationContext(), to);
						refreshList();
						System.out.println("File is copied successful!");

					}
					catch(FileNotFoundException fnfe1)
					{
						fnfe1.printStackTrace();
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
				else//if the file has no record in the database
				{
					// With no record, the name is every dot-separated part but the last, joined
					// without dots. "my.song.alk" becomes "mysong" and is restored as
					// Pictures/recover/mysong.mp3.
					String[] picInfos = viewName.split("\\.");//file name without extension
					String noExtPicName = "";
					for(int i = 0;i<picInfos.length - 1;i++)
					{
						noExtPicName = noExtPicName + picInfos[i];
					}
					dir = new File(Environment.getExternalStorageDirectory(), "Pictures/recover/");
					if(!dir.exists())
						dir.mkdirs();
					File to;
					File from;

					try
					{
						from = new File(Environment.getExternalStorageDirectory() + "/data/.Lock/audio/" + viewName);
						to = new File(dir + "/" + noExtPicName + ".mp3");


						try
						{
							InputStream in = new FileInputStream(from);
							OutputStream out;
							try
							{
								out = new FileOutputStream(to);

							}
							catch(Exception e)
							{
								e.printStackTrace();
								in.close();
								cursor.close();
								break;
							}



							byte[] buffer = new byte[1024];
							int read;
							try
							{
								while((read = in.read(buffer)) > 0)
								{
									out.write(buffer, 0, read);
								}
							}
							catch(Exception e)
							{
								// A failed copy keeps the locked file, and the menu action ends here.
								in.close();
								out.close();
								cursor.close();
								break;
							}

							in.close();
							out.close();//closing streams
							//remove the locked file
							from.delete();

							cursor.close();

							unlockedSource = new MediaRecord(getApplicationContext(), from);
							unlockedCopy = new MediaRecord(getApplicationContext(), to);
							refreshList();
							Toast.makeText(getApplicationContext(),"Audio is moved to"+dir,5000).show();

							System.out.println("File is copied successful!");
						}
						catch(Exception fnfe1)
						{
							fnfe1.printStackTrace();
						}


					}
					catch(Exception e)
					{
						e.printStackTrace();
					}



				}
				break;

			// Renames the locked file in place to an .mp3 name so the receiving app sees an audio
			// extension. sourceFile and targetFile keep the pair until request 55 renames it back.
			case R.id.share:
				int posi = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;//getting position
				String viewNameList = fileNameList.get(posi);//the row's .alk file name
				String[] picInfos1 = viewNameList.split("\\.");//file name without extension
				String noExtPicName1 = "";
				// Strips the last extension and joins the remaining parts: "a.b.alk" gives "ab".
				for(int i = 0;i<picInfos1.length - 1;i++)
				{
					noExtPicName1 = noExtPicName1 + picInfos1[i];
				}
				Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
				shareIntent.setType("audio/*");
				sourceFile = new File(Environment.getExternalStorageDirectory() + "/data/.Lock/audio/" + viewNameList);
				targetFile = new File(Environment.getExternalStorageDirectory() + "/data/.Lock/audio/" + noExtPicName1 + ".mp3");
				sourceFile.renameTo(targetFile);
				shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(targetFile));
				startActivityForResult(Intent.createChooser(shareIntent, "Share Image"),55);
				handled = true;
				break;


			case R.id.delete:
				int position2 = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;//getting position
				String viewName2 = fileNameList.get(position2);//the row's .alk file name
				// Deletes only the locked file, then refreshList drops its row.
				new File(Environment.getExternalStorageDirectory() + "/data/.Lock/audio/" + viewName2).delete();
				refreshList();
				handled = true;
				break;



			case R.id.chooseviewer:
				int pos = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
				File fObj = new File(Environment.getExternalStorageDirectory() + "/data/.Lock/audio/" + fileNameList.get(pos));//the row's .alk file name
				Intent viewIntent = new Intent();//opens the file in a viewer
				viewIntent.setAction(Intent.ACTION_VIEW);
				viewIntent.setDataAndType(Uri.fromFile(fObj), "audio/*");
				startActivity(viewIntent);
				handled = true;
				break;


		}


		return handled;
	}

	//context menu shown on long press
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);


		menu.setHeaderTitle("Select Action");


		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.audio_menu, menu);

	}


	/**
	 * refreshList must run before registerForContextMenu and the click listener, because it is
	 * what assigns listView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audiolist);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

		divider = findViewById(R.id.view1);

		noMediaLayout = (RelativeLayout) findViewById(R.id.imgNoMedia);

			setSupportActionBar(toolbar);


		// Handler on the main thread, used for the delayed media store cleanup after an import.
		handler = new Handler();
		dbHelper = new GalleryLockDbHelper(getApplicationContext());
		refreshList();
		registerForContextMenu(listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{

				if(multiSelectMode)
				{
					listView.setItemChecked(position,true);
				}
				else
				{	Intent viewIntent = new Intent();//when user click the item for each element it calls the intent
					viewIntent.setAction(Intent.ACTION_VIEW);
					// Uses filePathList with the same position, relying on it being parallel to
					// fileNameList.
					viewIntent.setDataAndType(Uri.fromFile(new File(filePathList.get(position))), "audio/*");
					startActivity(viewIntent);
				}
			}
		});
		// The no-media layout shows whenever the adapter reports zero rows.
		listView.setEmptyView(findViewById(R.id.imgNoMedia));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.options_menu, menu);
		return true;
	}

	/**
	 * The multi item toggles on its checked state. Turning it off sets choice mode none and
	 * refreshes; turning it on enables modal multiple choice with the listener. Returns true for
	 * every item.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if(item.getItemId() == R.id.multi)
		{if(item.isChecked())
		{

			multiSelectMode = false;
			item.setIcon(getResources().getDrawable(R.drawable.uncheck));
			item.setChecked(false);
			listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
			refreshList();
		}
		else
		{

			multiSelectMode = true;
			item.setChecked(true);
			try
			{
				item.setIcon(getResources().getDrawable(R.drawable.check));
			}
			catch(Exception e)
			{

			}
			listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);//for multiselect
			listView.setSelector(android.R.color.darker_gray);//background is set to darker
			listView.setMultiChoiceModeListener(new MultiChoiceListener());

		}}
		return true;
	}

	/**
	 * Clears and reloads both lists, looks the views up again, and sets a new adapter. It also
	 * reloads the ad and re-attaches the button listeners on every call.
	 */
	public void refreshList()
	{
		filePathList.clear();
		fileNameList.clear();
		loadFiles();
		listView = (ListView) findViewById(R.id.lview);
		fabButton = (ImageView) findViewById(R.id.fabaudio);
		backButton = (ImageView) findViewById(R.id.imageback);


		// A new adapter replaces the shared checkedItems with an empty array, so any selection is
		// reset.
		adapter = new AudioAdapter();
		//interstitial ad loading
		loadInterstitialAd();


		fabButton.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// With a loaded ad, the picker opens only after the ad is closed, and a fresh ad
				// is requested first. Otherwise the picker opens at once.
				if (interstitialAd.isLoaded())
				{
					interstitialAd.setAdListener( new AdListener()
					{
						@Override
						public void onAdClosed() {
							super.onAdClosed();
							loadInterstitialAd();
							startActivityForResult(new Intent(AudioView.this, MultiAudioSelectActivity.class),
									pickRequestCode);
						}
					});
					interstitialAd.show();

				}
				else{
					startActivityForResult(new Intent(AudioView.this, MultiAudioSelectActivity.class),
							pickRequestCode);
				}
			}
		});
		backButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		try
		{
			listView.setAdapter(adapter);
		}
		catch(Exception e)
		{
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();

	}

	/**
	 * Replaces the ad field with a new interstitial each time, so isLoaded is false until this
	 * request completes.
	 */
	private void loadInterstitialAd()
	{
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.admob_full));
		final AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("7C0C1D9981A4240BF48AEA6884AE763F")
				.build();
		interstitialAd.loadAd(adRequest);

	}

	@Override
	public void onResume()
	{
		super.onResume();
		// adapter was set during onCreate by refreshList, so it is non-null here.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * Row count comes from filePathList and row text from fileNameList. getItem and getItemId both
	 * return the position itself.
	 */
	public class AudioAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater;

		public AudioAdapter()
		{
			mInflater = (LayoutInflater) AudioView.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// checkedItems belongs to the activity, so the adapter and the action-mode listener
			// share one selection.
			checkedItems = new SparseBooleanArray();
		}

		@Override
		public int getCount()
		{
			return filePathList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		public SparseBooleanArray getCheckedItems()
		{

			return checkedItems;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			final ViewHolder holder;
			if(convertView == null)
			{
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.listitem, null);
				holder.icon = (ImageView) convertView.findViewById(R.id.icon);
				holder.nameText = (TextView) convertView.findViewById(R.id.Itemname);
				holder.nameText.setTypeface(CallLogAdapter.typeface);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();

			}
			// Shows the name up to its last dot: "song.alk" is shown as "song".
			holder.nameText.setText(fileNameList.get(position).substring(0,fileNameList.get(position).lastIndexOf('.')));
			return convertView;
		}

		/**
		 * Only checked positions are stored and unchecked ones are deleted, so size() counts
		 * checked rows and keyAt(i) gives their positions.
		 */
		public void setChecked(int position, boolean isChecked)
		{

			if(isChecked)
			{
				checkedItems.put(position, isChecked);
			}
			else
			{
				checkedItems.delete(position);
			}
			notifyDataSetChanged();

		}

		/**
		 * get returns false for an absent key, so an unstored position toggles to checked.
		 */
		public void toggleChecked(int position)
		{
			setChecked(position, !checkedItems.get(position));
		}

	}

	class ViewHolder
	{
		ImageView icon;
		TextView nameText;

	}

	public class MultiChoiceListener implements AbsListView.MultiChoiceModeListener
	{


		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu)
		{
			mode.setTitle("Select Items");
			mode.setSubtitle("One item selected");
			getMenuInflater().inflate(R.menu.multichoicemodeitem, menu);
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu)
		{
			return true;
		}

		@Override
		public boolean onActionItemClicked(final ActionMode mode, MenuItem item)
		{
			// Keys are row positions into fileNameList; the stored values are all true and are not
			// read.
			checkedPositions = adapter.getCheckedItems();// getCheckedItems of adapter returns key value pairs
			//we use only the keys because they contain the indexes
			boolean handled = true;
			switch(item.getItemId())
			{
				case R.id.unhide:
					// Same restore steps as the single-row menu, repeated per checked row.
					// continue moves to the next row when a step fails.
					for(int i = 0;i<checkedPositions.size();i++)
					{
						String viewName = fileNameList.get(checkedPositions.keyAt(i));
						cursor = dbHelper.findAudioByDname(fileNameList.get(checkedPositions.keyAt(i)));//looked up by .alk name

						if(cursor.getCount() != 0)//if the file has a record in the database
						{
							cursor.moveToFirst();
							String picName = cursor.getString(1);
							String fromDir = cursor.getString(3);
							String[] foDir = fromDir.split("/");//split using / like storage emulated 0 etc

							// Starting after the external storage root's parts drops them from the
							// stored path.
							for(int j = Environment.getExternalStorageDirectory().getAbsolutePath().split("/").length; j<foDir.length - 1; j++)
							{
								pendingDir = pendingDir + foDir[j] + "/";

							}
							dir = new File(Environment.getExternalStorageDirectory(), pendingDir);
							pendingDir = "";
							if(!dir.exists())
							{
								dir.mkdirs();
							}

							File from;
							File to;
							try
							{


								// Here the locked file path uses the fixed lock folder rather than
								// column 4 of the record.
								from = new File(Environment.getExternalStorageDirectory() + "/data/.Lock/audio/" + viewName);
								to = new File(dir + "/" + picName);

								InputStream in;

								try
								{
									in = new FileInputStream(from);
									OutputStream out = null;
									try
									{
										out = new FileOutputStream(to);

									}
									catch(Exception e)
									{
										e.printStackTrace();
										in.close();
										cursor.close();
										continue;
									}



									byte[] buffer = new byte[1024];
									int read;
									while((read = in.read(buffer)) > 0)
									{
										out.write(buffer, 0, read);
									}
									in.close();
									out.close();
									//remove the locked file
									from.delete();


									cursor.close();
									unlockedSource = new MediaRecord(getApplicationContext(), from);
									unlockedCopy = new MediaRecord(getApplicationContext(), to);
									System.out.println("File is copied successful!");
								}
								catch(Exception e)
								{
									e.printStackTrace();
									continue;
								}

							}
							catch(Exception e)
							{
								e.printStackTrace();
							}
						}
						else
						{
							String[] picInfos = viewName.split("\\.");
							String noExtPicName = "";
							for(int j = 0;j<picInfos.length - 1;j++)
							{
								noExtPicName = noExtPicName + picInfos[j];
							}
							dir = new File(Environment.getExternalStorageDirectory(), "Pictures/recover/");
							if(!dir.exists())
								dir.mkdirs();
							File to;
							File from;

							try
							{
								// java.io.File collapses the doubled slash, so this names the same
								// file as a single slash would.
								from = new File(Environment.getExternalStorageDirectory() + "/data/.Lock/audio/" + "/" + viewName);
								to = new File(dir + "/" + noExtPicName+ ".mp3");


								try
								{
									InputStream in = new FileInputStream(from);
									OutputStream out = null;
									try
									{
										out = new FileOutputStream(to);

									}
									catch(Exception e)
									{
										e.printStackTrace();
										in.close();
										cursor.close();
										continue;
									}



									byte[] buffer = new byte[1024];
									int read;
									while((read = in.read(buffer)) > 0)
									{
										out.write(buffer, 0, read);
									}
									in.close();
									out.close();//closing streams
									//remove the locked file
									from.delete();

									cursor.close();

									unlockedSource = new MediaRecord(getApplicationContext(), from);
									unlockedCopy = new MediaRecord(getApplicationContext(), to);
									Toast.makeText(getApplicationContext(),"image is moved to"+dir,5000).show();
									System.out.println("File is copied successful!");
								}
								catch(Exception fnfe1)
								{
									fnfe1.printStackTrace();
								}


							}
							catch(Exception e)
							{
								e.printStackTrace();
							}
						}	}
					// Refreshing only after the loop keeps every checked position pointing at the
					// list as it was when the rows were chosen.
					refreshList();
					mode.finish();

					break;



				case R.id.share:

					// Each checked file is renamed in place to an .mp3 name and the pair is
					// recorded, so request 56 can undo all of them. The intent is recreated on
					// each pass and the last one is sent.
					ArrayList<Uri> uris = new ArrayList<>();
					Intent shareIntent = null;
					for(int i = 0;i<checkedPositions.size();i++ )
					{
						String viewName2 = fileNameList.get(checkedPositions.keyAt(i));
						String[] picInfos2 = viewName2.split("\\.");
						String noExtPicName2 = "";
						for(int j = 0;j<picInfos2.length - 1;j++)
						{
							noExtPicName2 = noExtPicName2 + picInfos2[j];
						}
						shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
						shareIntent.setType("audio/*");
						sourceFile = new File(Environment.getExternalStorageDirectory() + "/data/.Lock/audio/" + "/" + viewName2);
						targetFile = new File(Environment.getExternalStorageDirectory() + "/data/.Lock/audio/" + "/" + noExtPicName2 + ".mp3");

						sourceFile.renameTo(targetFile);
						uris.add(Uri.fromFile(targetFile));
						renameSources.add(sourceFile);
						renameTargets.add(targetFile);
					}
					shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
					startActivityForResult(Intent.createChooser(shareIntent, "Share Image"),56);
					mode.finish();
					break;


				case R.id.delete:
					for(int i = 0;i<checkedPositions.size();i++ )
					{


						new File(Environment.getExternalStorageDirectory() + "/data/.Lock/audio/" + "/" + fileNameList.get(checkedPositions.keyAt(i))).delete();
					}
					refreshList();
					mode.finish();

					break;

				// Unknown action ids return false so the action mode does not treat them as
				// consumed.
				default:
					handled = false;
					break;
			}
			return handled;

		}


		@Override
		public void onDestroyActionMode(ActionMode mode)
		{
			// The list clears its checks when the mode ends without telling onItemCheckedStateChanged.
			adapter.getCheckedItems().clear();

		}

		@Override
		public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked)
		{
			// Flips the adapter's state instead of using the checked argument, which keeps the two
			// in step as long as each callback reports a real change.
			adapter.toggleChecked(position);

			int count = listView.getCheckedItemCount();
			listView.setSelection(listView.getCheckedItemPosition());
			// A count of 1 gives "One item selected"; a count of 3 gives "3 items selected", and 0
			// gives "0 items selected".
			switch(count)
			{
				case 1:
					mode.setSubtitle("One item selected");
					break;
				default:
					mode.setSubtitle("" + count + " items selected");
					break;
			}


		}

	}


}
