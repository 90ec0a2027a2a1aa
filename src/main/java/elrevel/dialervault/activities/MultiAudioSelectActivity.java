/*
 * Lists every audio row of the external MediaStore as a checkable list and returns the checked
 * ones to the caller. onCreate runs one query and fills four parallel arrays (paths, titles,
 * display names and check flags), each indexed by cursor position. The inner adapter reads titles
 * and flags by list position and flips the flags, and btnChoosePhotosClick walks the same flags to
 * build the result. All arrays are sized once from the cursor count, so a row's position is its
 * identity for the life of the activity.
 */
package elrevel.dialervault.activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import elrevel.dialervault.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import unnamed.CallLogAdapter;

public class MultiAudioSelectActivity extends AppCompatActivity {
    private DisplayImageOptions imageOptions;
    RelativeLayout noMediaLayout;
    /**
     * DATA column of each row, at the same index as titles, displayNames and checkedItems.
     */
    String[] filePaths;
    /**
     * One flag per row. The checkbox listener sets it, getView reads it to restore the state of
     * recycled rows, and btnChoosePhotosClick reads it to pick the result.
     */
    private boolean[] checkedItems;
    private ArrayList pathList;
    private String[] titles;
    private String[] displayNames;
    private AudioListAdapter adapter;

    /**
     * Joins the checked rows' paths, titles and display names into three strings in row order,
     * each entry followed by a comma. For example, with rows 0 and 2 checked, "data" becomes
     * "p0,p2,", ending in a trailing comma.
     */
    public void btnChoosePhotosClick(View v) {
        final int len = checkedItems.length;
        int cnt = 0;
        String selectImages = "";
        String selecttittle = "";
        String selectdis = "";
        for (int i = 0; i < len; i++) {
            if (checkedItems[i]) {
                cnt++;
                selectImages = selectImages + filePaths[i] + ",";
                selecttittle = selecttittle + titles[i]+",";
                selectdis = selectdis + displayNames[i]+",";
            }
        }
        // With nothing checked, only a toast is shown, no result is set and the activity stays
        // open.
        if (cnt == 0) {
            Toast.makeText(getApplicationContext(),
                    "Please select at least one image", Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent();
            intent.putExtra("data", selectImages);
            intent.putExtra("title", selecttittle);
            intent.putExtra("display", selectdis);
            // Result code 1 is a plain int, not RESULT_OK (-1), so a caller testing for RESULT_OK
            // would not match it.
            setResult(1, intent);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customaudio);
        // The scan request is a broadcast and runs asynchronously, so files it picks up may not
        // appear in the query right below.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI));
        // Projection order matters: DATA is looked up by name, but columns 1 and 2 are read below
        // by fixed index as TITLE and DISPLAY_NAME.
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[] { android.provider.MediaStore.Audio.Media.DATA, android.provider.MediaStore.Audio.Media.TITLE, android.provider.MediaStore.Audio.Media.DISPLAY_NAME}, null, null, null);
        pathList = new ArrayList();
        // All four arrays take the same count, so index i names the same row in each.
        filePaths = new String[cursor.getCount()];
        displayNames = new String[cursor.getCount()];
        titles = new String[cursor.getCount()];
        checkedItems = new boolean[cursor.getCount()];

        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            int dataColumnIndex = cursor.
                    getColumnIndex(MediaStore.Audio.Media.DATA);
            // pathList holds the same paths as filePaths; its size is what the adapter reports as
            // the row count.
            pathList.add(cursor.getString(dataColumnIndex));
            filePaths[i] = cursor.getString(dataColumnIndex);
            titles[i] = cursor.getString(1);
            displayNames[i] = cursor.getString(2);
            System.out.println("=====> Array path => "+pathList.get(i));
        }
        cursor.close();

        imageOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.stub_image)
                .showImageForEmptyUri(R.drawable.image_for_empty_url)
                .cacheInMemory().cacheOnDisk(true).build();
        Log.e("data", String.valueOf(pathList));

       adapter = new AudioListAdapter(MultiAudioSelectActivity.this, pathList);
        ListView listView = (ListView) findViewById(R.id.gridview);
        listView.setAdapter(adapter);
        ImageView backButton = (ImageView) findViewById(R.id.imageback);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        TextView title=(TextView) findViewById(R.id.txtcontact);
        title.setTypeface(CallLogAdapter.typeface);
        noMediaLayout = (RelativeLayout) findViewById(R.id.imgNoMedia);
        // Runs once here: the no-media layout shows only when the query returned no rows.
        updateEmptyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows so every checkbox again matches checkedItems.
        adapter.notifyDataSetChanged();
    }

    private void updateEmptyView() {
        if (adapter.isEmpty()) {
            noMediaLayout.setVisibility(View.VISIBLE);
        } else {
            noMediaLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Row count comes from the outer pathList, and each row's text and check state come from the
     * outer titles and checkedItems arrays.
     */
    public class AudioListAdapter extends BaseAdapter {
        ArrayList items = new ArrayList();
        Context ctx;
        LayoutInflater inflater;
        SparseBooleanArray mSparseBooleanArray;

        public AudioListAdapter(Context context, ArrayList paths) {
            ctx = context;
            inflater = LayoutInflater.from(ctx);
            mSparseBooleanArray = new SparseBooleanArray();
            items = paths;
        }


        @Override
        public int getCount() {
            return pathList.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows are identified only by position, so no item object is returned.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;

            // New rows inflate the layout and cache their views in the tag; recycled rows reuse
            // the cached holder.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.customaudioitem, null);
                holder.title = (TextView) convertView.findViewById(R.id.imageView1);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox1);
                holder.title.setTypeface(CallLogAdapter.typeface);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The listener is replaced on every bind, so a recycled checkbox flips the flag of the
            // position it now shows, not the one it was first created for.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CheckBox cb = (CheckBox) v;
                    // Flips the flag and sets the box to match: a false flag becomes true and the
                    // box is checked.
                    if (checkedItems[position]) {
                        cb.setChecked(false);
                        checkedItems[position] = false;
                    } else {
                        cb.setChecked(true);
                        checkedItems[position] = true;
                    }
                }
            });
            holder.title.setText(titles[position]);
            // setChecked does not fire the OnClickListener, so binding a row never flips its flag.
            holder.checkBox.setChecked(checkedItems[position]);
            return convertView;
        }


    }

    class ViewHolder {
        TextView title;

        CheckBox checkBox;

    }
}
