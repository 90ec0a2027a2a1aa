/*
 * Drives AudioView, the list of locked audio, through Robolectric. Files are planted in
 * data/.Lock/audio under external storage, or songs are inserted into the media store; the
 * activity is then started with the main looper drained. rows, menu and action read and trigger
 * the list the way a user would. Locked songs are .alk files shown by name without the extension.
 * Unhiding returns a song to its recorded path, or to Pictures/recover as .mp3 when none is
 * recorded. Sharing makes a sibling .mp3 copy that disappears once the chooser result comes back.
 */
package elrevel.dialervault.activities;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import elrevel.dialervault.R;
import elrevel.dialervault.StartScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AudioViewTest {
    /**
     * These fields are computed when the test object is built, from Robolectric's default external
     * storage. The first test sets its own storage folder and shadows both names with locals.
     */
    private final File root = Environment.getExternalStorageDirectory();
    private final File lock = new File(root, "data/.Lock/audio");

    /**
     * Parent folders are created first so the write succeeds on a fresh file system. The text is
     * encoded with the platform charset, which read decodes the same way.
     */
    private static File write(File f, String text) throws IOException {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(text.getBytes());
        }
        return f;
    }

    private static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()));
    }

    private static AudioView start() {
        AudioView a = Robolectric.buildActivity(AudioView.class).setup().get();
        // Drains work the activity posted to the main looper during setup, so the list is filled
        // before a test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * Builds each row view fresh from the adapter instead of reading the ListView's children, so
     * it works whether or not the list has been laid out. Each entry is the row's Itemname text.
     */
    private static List<String> rows(AudioView a) {
        ListView list = a.findViewById(R.id.lview);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.Itemname)).getText().toString());
        }
        return out;
    }

    /**
     * A real context menu item carries AdapterContextMenuInfo for the long-pressed row. The
     * override supplies one with the given position, reused as the id, and no target view.
     * assertTrue requires the activity to report the item as handled.
     */
    private static void menu(AudioView a, int id, final int position) {
        assertTrue(a.onContextItemSelected(new RoboMenuItem(id) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, position, position);
            }
        }));
    }

    /**
     * The ListView keeps its multi-choice ActionMode in the private field mChoiceActionMode.
     * Reading it lets the test finish the mode or press its menu items.
     */
    private static ActionMode action(ListView list) {
        return ReflectionHelpers.getField(list, "mChoiceActionMode");
    }

    @Test
    public void locksAPickedSongAndUnhidesItToItsFolderAndName() throws Exception {
        // External storage is pointed at a folder inside the app's files dir, so both the picked
        // song and the lock folder live under a directory this test controls.
        File root = new File(RuntimeEnvironment.getApplication().getFilesDir(), "storage/emulated/0");
        File lock = new File(root, "data/.Lock/audio");
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        StartScreen.registerProviders();
        File song = write(new File(root, "Music/a.mp3"), "tune");
        ContentValues row = new ContentValues();
        row.put(MediaStore.Audio.Media.DATA, song.getAbsolutePath());
        row.put(MediaStore.Audio.Media.TITLE, "Song A");
        row.put(MediaStore.Audio.Media.DISPLAY_NAME, "a.mp3");
        ContentResolver media = RuntimeEnvironment.getApplication().getContentResolver();
        // DATA is the real file path and TITLE is "Song A"; the asserts below expect the locked
        // file to be named after the title.
        media.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
        AudioView a = start();

        // The fab starts the picker for a result. The test builds MultiAudioSelectActivity with
        // that same intent, ticks the first row and presses choose. It then hands the picker's
        // result code and intent back to AudioView, as the system would.
        a.findViewById(R.id.fabaudio).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        MultiAudioSelectActivity picker = Robolectric.buildActivity(MultiAudioSelectActivity.class, pick.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((ListView) picker.findViewById(R.id.gridview)).getChildAt(0).findViewById(R.id.checkBox1).performClick();
        picker.btnChoosePhotosClick(null);
        shadowOf(a).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // After locking, the bytes sit in the lock folder under the title and the source file is
        // gone. A .nomedia marker exists, and both the old and the new path went to the media
        // scanner.
        File alk = new File(lock, "Song A.alk");
        assertEquals("tune", read(alk));
        assertFalse(song.exists());
        assertTrue(new File(lock, ".nomedia").exists());
        assertEquals(Arrays.asList("Song A"), rows(a));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().containsAll(Arrays.asList(song.getAbsolutePath(), alk.getAbsolutePath())));
        // The media row is checked only after advancing the main looper clock five seconds, so
        // delayed work posted by the lock has run; the row must then be gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, media.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null).getCount());

        // Because this song was locked through the picker, unhide writes it back to its original
        // Music/a.mp3.
        menu(a, R.id.unhide, 0);
        assertEquals("tune", read(song));
        assertFalse(alk.exists());
        assertTrue(rows(a).isEmpty());
    }

    @Test
    public void listsLockedFilesButNotTheMarkerAndUnhidesAnUnrecordedOneToRecover() throws Exception {
        // The .nomedia marker sits in the lock folder but must not become a row. x.v2.alk is
        // listed as x.v2, so only the final .alk is stripped.
        write(new File(lock, ".nomedia"), "");
        File alk = write(new File(lock, "x.v2.alk"), "x");
        AudioView a = start();
        assertEquals(Arrays.asList("x.v2"), rows(a));
        // With no record of where the file came from, unhide writes it to Pictures/recover. The
        // expected name xv2.mp3 shows that the dot in the base name is dropped and .mp3 is
        // appended.
        menu(a, R.id.unhide, 0);
        assertEquals("x", read(new File(root, "Pictures/recover/xv2.mp3")));
        assertFalse(alk.exists());
        assertTrue(rows(a).isEmpty());
    }

    @Test
    public void opensSharesAndDeletesARow() throws Exception {
        File alk = write(new File(lock, "c.alk"), "c");
        File mp3 = new File(lock, "c.mp3");
        AudioView a = start();
        ListView list = a.findViewById(R.id.lview);

        // A plain row click starts a viewer on the .alk file's own URI; the chooseviewer item
        // sends the same URI as ACTION_VIEW.
        list.performItemClick(null, 0, 0);
        assertEquals(Uri.fromFile(alk), shadowOf(a).getNextStartedActivity().getData());
        menu(a, R.id.chooseviewer, 0);
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(alk), view.getData());

        // Share copies c.alk to c.mp3 beside it and starts a chooser for a result, with the copy's
        // URI inside. The copy stays until the result arrives; after RESULT_OK only the .alk
        // remains.
        menu(a, R.id.share, 0);
        ShadowActivity.IntentForResult chooser = shadowOf(a).getNextStartedActivityForResult();
        Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(mp3), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(mp3.exists());
        shadowOf(a).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertTrue(alk.exists());
        assertFalse(mp3.exists());

        menu(a, R.id.delete, 0);
        assertFalse(alk.exists());
        assertTrue(rows(a).isEmpty());
    }

    @Test
    public void multiSelectDeletesSharesAndUnhidesTheCheckedRows() throws Exception {
        write(new File(lock, "d.alk"), "d");
        write(new File(lock, "e.alk"), "e");
        AudioView a = start();
        Toolbar bar = a.findViewById(R.id.toolbar);
        ListView list = a.findViewById(R.id.lview);
        // The toolbar's multi item turns on multi-choice mode. Row names come from rows() because
        // the test does not fix the listing order.
        bar.getMenu().performIdentifierAction(R.id.multi, 0);

        String first = rows(a).get(0), second = rows(a).get(1);
        // Row 1 is checked and then the mode is finished, so the delete that follows removes only
        // row 0. This proves that ending the mode drops the earlier check.
        list.performItemClick(null, 1, 1);
        action(list).finish();
        list.performItemClick(null, 0, 0);
        action(list).getMenu().performIdentifierAction(R.id.delete, 0);
        assertFalse(new File(lock, first + ".alk").exists());
        assertEquals(Arrays.asList(second), rows(a));

        // Row 0, now the only row, is checked again to open the next batch action.
        list.performItemClick(null, 0, 0);
        action(list).getMenu().performIdentifierAction(R.id.share, 0);
        ShadowActivity.IntentForResult chooser = shadowOf(a).getNextStartedActivityForResult();
        // A multi-share sends a list of URIs, one .mp3 copy per checked row. After RESULT_OK the
        // .alk is still in place.
        assertEquals(Arrays.asList(Uri.fromFile(new File(lock, second + ".mp3"))),
                ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        shadowOf(a).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertTrue(new File(lock, second + ".alk").exists());

        list.performItemClick(null, 0, 0);
        // A batch unhide of a planted file goes to Pictures/recover as .mp3. Its content equals
        // the row name because write stored the name as content.
        action(list).getMenu().performIdentifierAction(R.id.unhide, 0);
        assertEquals(second, read(new File(root, "Pictures/recover/" + second + ".mp3")));
        assertTrue(rows(a).isEmpty());
        // Pressing multi again switches the mode off, leaving the toolbar in its normal state.
        bar.getMenu().performIdentifierAction(R.id.multi, 0);
    }
}
