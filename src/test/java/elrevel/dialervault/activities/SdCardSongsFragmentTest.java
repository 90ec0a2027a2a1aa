/*
 * Starts SdCardSongsFragment and reads the adapter of its songView list. Audio rows inserted into
 * the media store must appear as their DISPLAY_NAME strings, in insertion order.
 */
package elrevel.dialervault.activities;

import android.content.ContentValues;
import android.provider.MediaStore;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import elrevel.dialervault.R;
import elrevel.dialervault.StartScreen;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SdCardSongsFragmentTest {

    private static ListAdapter songs() {
        // Each call builds and sets up a new activity, so the adapter reflects the media store at
        // that moment.
        return ((ListView) Robolectric.buildActivity(SdCardSongsFragment.class).setup().get()
                .findViewById(R.id.songView)).getAdapter();
    }

    @Test
    public void listsTheDisplayNameOfEveryAudioRow() {
        StartScreen.registerProviders();
        // The rows carry only DISPLAY_NAME and TITLE, with no DATA path, so no files are needed
        // for listing.
        for (String name : new String[]{"One.mp3", "Two.ogg"}) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.Audio.Media.DISPLAY_NAME, name);
            row.put(MediaStore.Audio.Media.TITLE, "title");
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
        }
        ListAdapter list = songs();
        assertEquals(2, list.getCount());
        assertEquals("One.mp3", list.getItem(0));
        assertEquals("Two.ogg", list.getItem(1));
    }

    @Test
    public void listIsEmptyWhenTheMediaStoreAnswersNothing() {
        // No providers are registered in this test, so the media query yields nothing. The adapter
        // must come out empty rather than the activity failing.
        assertEquals(0, songs().getCount());
    }
}
