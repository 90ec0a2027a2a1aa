/*
 * Checks the audio picker MultiAudioSelectActivity. start inserts audio rows into the media store
 * through the registered providers and opens the picker; choose presses its confirm control. The
 * tests then read the finish state and the result extras. Checked rows come back as three
 * comma-joined strings, each ending in a comma.
 */
package elrevel.dialervault.activities;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import elrevel.dialervault.R;
import elrevel.dialervault.StartScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MultiAudioSelectActivityTest {

    /**
     * Each name becomes a row with DATA /music/name.mp3, TITLE set to the name in upper case and
     * DISPLAY_NAME name.mp3, so the three result extras can be told apart. No file is written at
     * the DATA path.
     */
    private static MultiAudioSelectActivity start(String... names) {
        StartScreen.registerProviders();
        for (String name : names) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.Audio.Media.DATA, "/music/" + name + ".mp3");
            row.put(MediaStore.Audio.Media.TITLE, name.toUpperCase());
            row.put(MediaStore.Audio.Media.DISPLAY_NAME, name + ".mp3");
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
        }
        MultiAudioSelectActivity a = Robolectric.buildActivity(MultiAudioSelectActivity.class).setup().get();
        // Draining the main looper lets the posted media query finish before rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * The confirm control is found as the last child of the list's parent layout, so a layout
     * change that adds a later sibling would make this click the wrong view.
     */
    private static void choose(MultiAudioSelectActivity a) {
        ViewGroup root = (ViewGroup) a.findViewById(R.id.gridview).getParent();
        root.getChildAt(root.getChildCount() - 1).performClick();
    }

    @Test
    public void returnsTheCheckedRowsCommaJoined() {
        MultiAudioSelectActivity a = start("a", "b", "c");
        ListView list = a.findViewById(R.id.gridview);
        assertEquals(View.GONE, a.findViewById(R.id.imgNoMedia).getVisibility());
        assertEquals("B", ((TextView) list.getChildAt(1).findViewById(R.id.imageView1)).getText().toString());
        // Clicks toggle the checkbox. Row 1 is clicked twice and ends unchecked, so only rows 0
        // and 2 (A and C) are returned, in list order.
        for (int row : new int[]{0, 1, 1, 2}) {
            list.getChildAt(row).findViewById(R.id.checkBox1).performClick();
        }
        choose(a);
        assertTrue(a.isFinishing());
        // The result code is the literal 1, not RESULT_OK (-1).
        assertEquals(1, shadowOf(a).getResultCode());
        Intent result = shadowOf(a).getResultIntent();
        // For a and c the result is "/music/a.mp3,/music/c.mp3,": every entry is followed by a
        // comma, including the last.
        assertEquals("/music/a.mp3,/music/c.mp3,", result.getStringExtra("data"));
        assertEquals("A,C,", result.getStringExtra("title"));
        assertEquals("a.mp3,c.mp3,", result.getStringExtra("display"));
    }

    @Test
    public void withoutAudioShowsTheEmptyViewAndChooseStays() {
        MultiAudioSelectActivity a = start();
        assertEquals(View.VISIBLE, a.findViewById(R.id.imgNoMedia).getVisibility());
        // With no rows nothing can be checked, so choose only shows a toast and the picker keeps
        // running.
        choose(a);
        assertEquals("Please select at least one image", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }
}
