/*
 * Builds GridAdapter in a Robolectric Main2Activity over nine entries. It checks how many cells an
 * offset leaves and which titles those cells show, that a passed-in view is rebound, and that
 * Glide loads the cover file into the cell's image.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import elrevel.dialervault.Main2Activity;
import elrevel.dialervault.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GridAdapterTest {

    @Test
    public void showsSixEntriesFromTheOffsetWithTitleAndImage() throws Exception {
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class).setup().get();
        // A real 8 by 8 PNG in the cache folder gives Glide a file it can decode; each entry's
        // type field carries that path.
        File png = new File(activity.getCacheDir(), "cover.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<GalleryEntry> entries = new ArrayList<GalleryEntry>();
        for (int i = 0; i < 9; i++) {
            GalleryEntry entry = new GalleryEntry();
            entry.setTitle("Title " + i);
            entry.setType(png.getPath());
            entries.add(entry);
        }
        // Offset 3 of 9 entries leaves 6, so position i shows Title i + 3.
        GridAdapter adapter = new GridAdapter(activity, entries, 3);
        assertEquals(6, adapter.getCount());
        FrameLayout parent = new FrameLayout(activity);
        for (int i = 0; i < 6; i++) {
            assertEquals("Title " + (i + 3), ((TextView) adapter.getView(i, null, parent).findViewById(R.id.grid_text)).getText().toString());
        }
        // The view built for position 0, passed back as convertView, must still show position 1's
        // title, Title 4.
        assertEquals("Title 4", ((TextView) adapter.getView(1, adapter.getView(0, null, parent), parent).findViewById(R.id.grid_text)).getText().toString());
        // Offset 7 leaves only 9 - 7 = 2 entries.
        assertEquals(2, new GridAdapter(activity, entries, 7).getCount());
        View cell = adapter.getView(5, null, parent);
        ImageView image = (ImageView) cell.findViewById(R.id.grid_image);
        // Glide decodes off the main thread and posts the result, so the loop sleeps and drains
        // the main looper, up to 200 times 50 ms, until the drawable is the one Glide set.
        for (int i = 0; i < 200 && !(image.getDrawable() instanceof GlideBitmapDrawable); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(image.getDrawable() instanceof GlideBitmapDrawable);
    }
}
