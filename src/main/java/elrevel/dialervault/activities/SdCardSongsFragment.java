/*
 * Shows the display name of every audio row in the external MediaStore as a plain one-line list.
 */
package elrevel.dialervault.activities;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import elrevel.dialervault.R;

public class SdCardSongsFragment extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio);

        final ListView lv;
        lv = (ListView)findViewById(R.id.songView);

        List<String> songTitles = new ArrayList<String>();
        ContentResolver musicResolver = getContentResolver();
        Uri songUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // _ID is projected, but only DISPLAY_NAME is read below.
        String[] projection = new String[] {
                MediaStore.Audio.Media._ID,

                MediaStore.Audio.Media.DISPLAY_NAME,
        };
        Cursor musicCursor =  musicResolver.query(songUri, projection, null, null, null);

        // moveToFirst returns false on an empty cursor, so with no audio rows, or a null cursor,
        // the list stays empty.
        if (musicCursor != null && musicCursor.moveToFirst()) {
            // getColumnIndexOrThrow throws IllegalArgumentException if DISPLAY_NAME is not in the
            // result.
            int titleColumn = musicCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME);

            //add songs to list
            do {
                songTitles.add(musicCursor.getString(titleColumn));
            }
            while (musicCursor.moveToNext());
        }
        // Closing here is fine because the titles are already copied into songTitles.
        if (musicCursor != null) {
            musicCursor.close();
        }

        ArrayAdapter<String> songAdt = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, android.R.id.text1, songTitles);

        lv.setAdapter(songAdt);
    }

}
