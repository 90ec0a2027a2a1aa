/*
 * Lists the files of a hidden videos folder in a grid and applies unhide, delete or share to the
 * ones the user selects. A long press turns on selection mode in both this activity and the
 * adapter; from then on, single taps toggle items. Each button works on adapter.getSelectedItems.
 * Unhide and delete change the folder and then call reload, which rebuilds the list from disk and
 * leaves selection mode. Share leaves both the files and the selection as they are.
 */
package elrevel.dialervault.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import elrevel.dialervault.R;

import unnamed.HiddenVideoGalleryAdapter;
import unnamed.MediaRecord;
import unnamed.PathHolder;

/**
 * The videos hidden in .ABC_Secure_folder/videos. A long press starts selection; the selected
 * videos can be unhidden into Pictures/recover, deleted or shared.
 */
public class HiddenVideoGallaryActivity extends AppCompatActivity implements View.OnClickListener
{
	boolean selectionMode = false;
	Button unhideButton, deleteButton, shareButton;
	GridView videoGrid;
	HiddenVideoGalleryAdapter adapter;
	/**
	 * Set in onCreate before loadVideos reads it.
	 */
	File hiddenFolder;

	AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener()
	{
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
		{
			selectionMode = true;
			adapter.setSelectionMode(true);
			adapter.toggleSelection(view, position);
			return true;
		}
	};

	AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// Outside selection mode a tap does nothing.
			if (selectionMode)
				adapter.toggleSelection(view, position);
		}
	};

	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		setContentView(R.layout.activity_hidden_video_gallery);

		// The hiding paths make only the last level, so the whole tree is made here.
		hiddenFolder = new File(Environment.getExternalStorageDirectory(), ".ABC_Secure_folder/videos");
		hiddenFolder.mkdirs();

		videoGrid = (GridView) findViewById(R.id.hidden_video_grid);
		adapter = new HiddenVideoGalleryAdapter(getApplicationContext(), ImageLoader.getInstance());
		adapter.setSelectionMode(false);
		videoGrid.setAdapter(adapter);
		videoGrid.setOnItemLongClickListener(longClickListener);
		videoGrid.setOnItemClickListener(clickListener);

		unhideButton = (Button) findViewById(R.id.btnUnhide);
		deleteButton = (Button) findViewById(R.id.btnDelete);
		shareButton = (Button) findViewById(R.id.btnShare);
		unhideButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);

		adapter.setItems(loadVideos());
	}

	@Override
	public void onClick(View v)
	{
		// This check comes before the switch, so every button needs at least one selected video.
		if (!adapter.hasSelection())
		{
			Toast.makeText(getApplicationContext(),
					"Please select atleast one Video.", Toast.LENGTH_LONG)
					.show();
			return;
		}
		switch (v.getId())
		{
		case R.id.btnUnhide:
			unhideSelected();
			// Reloading reads the folder again rather than removing entries from the adapter, so
			// files that failed to move or delete stay in the grid.
			reload();
			break;

		case R.id.btnDelete:
			deleteSelected();
			reload();
			break;

		case R.id.btnShare:
			shareSelected();
			break;
		}
	}

	// the hidden files, by name
	private ArrayList<PathHolder> loadVideos()
	{
		ArrayList<PathHolder> list = new ArrayList<>();
		// listFiles returns null when the folder is missing or cannot be read; the grid is then
		// empty.
		File[] files = hiddenFolder.listFiles();
		if (files != null)
		{
			// File compares by path name, so the grid is ordered by file name within the folder.
			Arrays.sort(files);
			for (File file : files)
			{
				// Subfolders are left out.
				if (file.isFile())
					list.add(new PathHolder(file.getAbsolutePath()));
			}
		}
		return list;
	}

	private void reload()
	{
		selectionMode = false;
		adapter.setSelectionMode(false);
		adapter.setItems(loadVideos());
	}

	/**
	 * Moves each selected video into Pictures/recover, its markers turned back into dots:
	 * "cliptavrinmp4" (VideoGalleryActivity) and "clipjanedoemp4" (RecievingSharedVideosActivity)
	 * both become "clip.mp4".
	 */
	protected void unhideSelected()
	{
		File recoverFolder = new File(Environment.getExternalStorageDirectory(), "Pictures/recover");
		recoverFolder.mkdirs();

		ArrayList<PathHolder> unhideItems = adapter.getSelectedItems();
		for (int i = 0; i < unhideItems.size(); i++)
		{
			File from = new File(unhideItems.get(i).getPath());
			// Each replace changes every occurrence in the name, one marker after the other.
			String name = from.getName().replace("tavrin", ".").replace("janedoe", ".");
			File to = new File(recoverFolder, name);
			// renameTo returns false when the move fails, for example across file systems. A
			// failed move leaves the file hidden, and only moved files are passed to MediaRecord.
			if (from.renameTo(to))
				new MediaRecord(getApplicationContext(), to);
		}
	}

	protected void deleteSelected()
	{
		ArrayList<PathHolder> deleteItems = adapter.getSelectedItems();
		for (int i = 0; i < deleteItems.size(); i++)
		{
			// The result of delete is not checked; the reload that follows shows whatever remains.
			new File(deleteItems.get(i).getPath()).delete();
		}
	}

	protected void shareSelected()
	{
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
		sendIntent.setType("video/*");

		ArrayList<Uri> filesSent = new ArrayList<Uri>();
		ArrayList<PathHolder> sendItems = adapter.getSelectedItems();
		for (int i = 0; i < sendItems.size(); i++)
		{
			filesSent.add(Uri.fromFile(new File(sendItems.get(i).getPath())));
		}

		sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, filesSent);

		// The chooser asks the user to pick a receiving app every time.
		startActivity(Intent.createChooser(sendIntent, "Share Videos"));
	}
}
