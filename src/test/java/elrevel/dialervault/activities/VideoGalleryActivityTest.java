/*
 * Drives the video gallery screen against one empty clip file registered in the media store. Setup
 * inserts the media row, builds the activity and pumps the main looper until the grid shows a
 * cell; each test then acts on that first cell. Long press enters selection mode. The hide, delete
 * and share buttons act on the selection, a plain tap opens a viewer, and back leads to the hidden
 * gallery. The clip on external storage, the activity and its grid are shared by all tests, and
 * the image loader singleton is destroyed after each test.
 */
package elrevel.dialervault.activities;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import elrevel.dialervault.R;
import elrevel.dialervault.StartScreen;
import unnamed.LabeledItem;
import unnamed.VideoGalleryAdapter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoGalleryActivityTest {
    /**
     * Sandboxed external storage root; clip is the only video the gallery lists, and tests check
     * whether it still exists there after hide or delete.
     */
    File ext = Environment.getExternalStorageDirectory();
    File clip = new File(ext, "DCIM/clip.mp4");
    VideoGalleryActivity activity;
    GridView grid;

    @Before
    public void start() throws Exception {
        // AsyncTask work runs inline on the calling thread, so loading and hiding complete without
        // a background executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Called before any content-resolver insert, as in the other provider-using tests here.
        StartScreen.registerProviders();
        // DCIM may not exist in the sandbox, and createNewFile then gives hide and delete a real
        // file to move or remove.
        clip.getParentFile().mkdirs();
        clip.createNewFile();
        ContentValues row = new ContentValues();
        // The row carries only the file path, which is what the intents and file checks below
        // compare against.
        row.put(MediaStore.Video.Media.DATA, clip.getPath());
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
        activity = Robolectric.buildActivity(VideoGalleryActivity.class).setup().get();
        grid = (GridView) activity.findViewById(R.id.video_grid);
        // Polls up to 1000 times: 10 ms of real sleep lets another thread post its result, then 20
        // ms of looper time runs it. It stops at the first child, so it waits at most about 10 s
        // of real time.
        for (int i = 0; i < 1000 && grid.getChildCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    @After
    public void stop() {
        ImageLoader.getInstance().destroy();
    }

    /**
     * Calls the listener directly with the first child, position 0 and id 0, selecting the only
     * video.
     */
    void longPress() {
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
    }

    @Test
    public void hidesTheLongPressedVideoAndReloads() {
        // Exactly one entry: the clip inserted in setup.
        assertEquals(1, grid.getCount());
        longPress();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llBottomContainer).getVisibility());
        assertTrue(grid.getChildAt(0).findViewById(R.id.imgQueueMultiSelected).isSelected());
        activity.findViewById(R.id.btnGalleryOk).performClick();
        // 1500 ms of looper time lets the hide work and any delayed posts finish before the file
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        assertFalse(clip.exists());
        // The hidden copy is stored under this exact name in the secure folder, and the original
        // path is gone.
        assertTrue(new File(ext, ".ABC_Secure_folder/videos/cliptavrinmp4").exists());
        // A newly built hidden gallery lists the moved video, so the hide is visible to the other
        // screen.
        assertEquals(1, ((GridView) Robolectric.buildActivity(HiddenVideoGallaryActivity.class).setup().get().findViewById(R.id.hidden_video_grid)).getCount());
        // Confirming the dialog restarts VideoGalleryActivity to reload the now empty list.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(VideoGalleryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theLoadingThreadEnds() throws Exception {
        // Scans every live thread for frames of VideoGalleryActivity's nested or anonymous classes
        // (names containing "$"); each such thread must end within 5 s of join.
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet())
            for (StackTraceElement frame : thread.getValue())
                if (frame.getClassName().startsWith(VideoGalleryActivity.class.getName() + "$")) {
                    thread.getKey().join(5000);
                    assertFalse(thread.getKey().isAlive());
                }
    }

    @Test
    public void aRecycledCellShowsTheCheckOfItsOwnVideo() {
        // Only entry 0 is selected, so the appended second item starts unselected.
        longPress();
        VideoGalleryAdapter adapter = (VideoGalleryAdapter) grid.getAdapter();
        LabeledItem other = new LabeledItem();
        other.label = new File(ext, "DCIM/other.mp4").getPath();
        adapter.setItems(new ArrayList<>(Arrays.asList(adapter.getEntry(0), other)));
        // Passing the bound cell of position 0 as convertView makes getView rebind it for position
        // 1; the check mark must follow item 1, not keep the old selection.
        View cell = adapter.getView(1, grid.getChildAt(0), grid);
        assertFalse(cell.findViewById(R.id.imgQueueMultiSelected).isSelected());
    }

    @Test
    public void tapOpensTheVideoAndBackOpensTheHiddenGallery() {
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(clip), view.getData());
        assertEquals("video/*", view.getType());

        // Back starts the hidden gallery and finishes this screen.
        activity.findViewById(R.id.imageback).performClick();
        assertEquals(HiddenVideoGallaryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachActionNeedsASelection() {
        longPress();
        // The long press selects the cell and the tap on the same cell deselects it, leaving an
        // empty selection.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        for (int id : new int[]{R.id.btnGalleryOk, R.id.btnDeleteHidden, R.id.btnShareHidden}) {
            // Reset so the assertion reads only the toast from this button.
            ShadowToast.reset();
            activity.findViewById(id).performClick();
            assertEquals("Please select atleast one Video.", ShadowToast.getTextOfLatestToast());
        }
        // With nothing selected, no button opens a dialog or starts an activity.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void sharesAndDeletesTheSelected() {
        longPress();
        activity.findViewById(R.id.btnShareHidden).performClick();
        // The started intent wraps the send intent in EXTRA_INTENT, as Intent.createChooser does.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(Uri.fromFile(clip), send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0));

        // Delete removes the file without a confirmation dialog and passes its path to the media
        // scanner.
        activity.findViewById(R.id.btnDeleteHidden).performClick();
        assertFalse(clip.exists());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(clip.getPath()));
    }
}
