/*
 * Drives HiddenImageGalleryAdapter in selection mode over a single item whose label is an image
 * path. One test uses an initialised Universal Image Loader and one an uninitialised loader. The
 * row helper copies the launcher icon to external storage, builds the adapter with the given
 * loader and returns the row for position 0, built with no parent.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import elrevel.dialervault.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HiddenImageGalleryAdapterTest {
    Context context = RuntimeEnvironment.getApplication();

    View row(ImageLoader loader, boolean checked) throws Exception {
        File image = new File(Environment.getExternalStorageDirectory(), "a.png");
        // The decoded copy of this icon is expected to be 48 pixels wide once the loader has shown
        // it.
        Files.copy(Paths.get("src/main/res/mipmap-mdpi/ic_launcher.png"), image.toPath());
        SelectableItem item = new SelectableItem();
        item.label = image.getPath();
        item.checked = checked;
        ArrayList<SelectableItem> items = new ArrayList<>();
        items.add(item);
        HiddenImageGalleryAdapter adapter = new HiddenImageGalleryAdapter(context, loader);
        adapter.setItems(items);
        adapter.setSelectionMode(true);
        return adapter.getView(0, null, null);
    }

    @Test
    public void showsThePlaceholderThenTheFile() throws Exception {
        // An anonymous subclass gives a loader of its own instead of the shared instance, so init
        // and destroy here touch only this test.
        ImageLoader loader = new ImageLoader() {};
        loader.init(ImageLoaderConfiguration.createDefault(context));
        View row = row(loader, true);
        ImageView thumb = (ImageView) row.findViewById(R.id.imgQueuehidden);
        // Until the load finishes, the thumbnail shows the image_gallery placeholder, and a
        // checked item's mark is selected.
        assertEquals(R.mipmap.image_gallery, shadowOf(thumb.getDrawable()).getCreatedFromResId());
        assertTrue(row.findViewById(R.id.imgQueueMultiSelectedhidden).isSelected());

        // The loader works on its own threads and shows results through the main looper, so the
        // loop sleeps and idles up to 1000 times 10 ms until the drawable no longer comes from a
        // resource id.
        for (int i = 0; i < 1000 && shadowOf(thumb.getDrawable()).getCreatedFromResId() != -1; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(-1, shadowOf(thumb.getDrawable()).getCreatedFromResId());
        assertEquals(48, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth());
        // Shuts the loader down so its threads do not outlive the test.
        loader.destroy();
    }

    @Test
    public void aLoaderNotInitialisedLeavesTheRowAsLaidOut() throws Exception {
        // Without init, no placeholder is set and the thumbnail keeps another drawable; the
        // unchecked item's mark stays unselected but visible.
        View row = row(new ImageLoader() {}, false);
        ImageView thumb = (ImageView) row.findViewById(R.id.imgQueuehidden);
        assertNotEquals(R.mipmap.image_gallery, shadowOf(thumb.getDrawable()).getCreatedFromResId());
        assertFalse(row.findViewById(R.id.imgQueueMultiSelectedhidden).isSelected());
        assertEquals(View.VISIBLE, row.findViewById(R.id.imgQueueMultiSelectedhidden).getVisibility());
    }
}
