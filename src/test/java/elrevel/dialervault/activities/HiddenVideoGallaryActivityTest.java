/*
 * Exercises HiddenVideoGallaryActivity over the .ABC_Secure_folder/videos folder in external
 * storage. open plants empty files there, starts the activity and finds the grid. select
 * long-clicks cells to mark them, and the unhide, share and delete buttons then act on the marked
 * set. Unhidden files land in Pictures/recover.
 */
package elrevel.dialervault.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import elrevel.dialervault.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HiddenVideoGallaryActivityTest {
    File ext = Environment.getExternalStorageDirectory();
    File hidden = new File(ext, ".ABC_Secure_folder/videos");
    HiddenVideoGallaryActivity activity;
    GridView grid;

    void open(String... names) throws Exception {
        // The folder is created before the activity starts, so the files planted here are listed
        // on the first load.
        hidden.mkdirs();
        for (String name : names) {
            new File(hidden, name).createNewFile();
        }
        activity = Robolectric.buildActivity(HiddenVideoGallaryActivity.class).setup().get();
        grid = (GridView) activity.findViewById(R.id.hidden_video_grid);
    }

    void select(int position) {
        // Calls the long-click listener directly with the laid-out child at that position. This
        // depends on setup having laid out the grid, so that getChildAt returns a cell.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(position), position, 0);
    }

    @Test
    public void unhidesTheSelectedWithTheirDotsBack() throws Exception {
        // Names are planted in the activity's own stored form. Unhide must write the two selected
        // files to Pictures/recover as a.mp4 and b.mp4 and remove them from the hidden folder,
        // leaving the third as the only grid item.
        open("atavrinmp4", "bjanedoemp4", "c.mp4");
        assertEquals(3, grid.getChildCount());
        select(0);
        select(1);
        activity.findViewById(R.id.btnUnhide).performClick();

        File recover = new File(ext, "Pictures/recover");
        assertTrue(new File(recover, "a.mp4").exists());
        assertTrue(new File(recover, "b.mp4").exists());
        assertFalse(new File(hidden, "atavrinmp4").exists());
        assertEquals(1, grid.getCount());
    }

    @Test
    public void opensFirstOnAFreshStorage() throws Exception {
        // Without open(), the folder does not exist beforehand, so starting the activity must
        // create it. Unhide with nothing selected only shows a toast.
        activity = Robolectric.buildActivity(HiddenVideoGallaryActivity.class).setup().get();
        assertTrue(hidden.isDirectory());
        activity.findViewById(R.id.btnUnhide).performClick();
        assertEquals("Please select atleast one Video.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharesAndDeletesTheSelected() throws Exception {
        open("atavrinmp4", "btavrinmp4");
        select(1);
        // Share starts a chooser (not for a result) that wraps a send intent; its stream list
        // holds the hidden file itself. Delete then removes only the selected file, and one grid
        // item remains.
        activity.findViewById(R.id.btnShare).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(new File(hidden, "btavrinmp4")), send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0));

        activity.findViewById(R.id.btnDelete).performClick();
        assertFalse(new File(hidden, "btavrinmp4").exists());
        assertTrue(new File(hidden, "atavrinmp4").exists());
        assertEquals(1, grid.getCount());
    }
}
