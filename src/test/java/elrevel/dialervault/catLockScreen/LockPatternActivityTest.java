/*
 * Checks that LockPatternActivity's window is shown after setup, and that the root of
 * Main2Activity's content view is a plain LinearLayout.
 */
package elrevel.dialervault.catLockScreen;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import elrevel.dialervault.Main2Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LockPatternActivityTest {

    @Test
    public void lockPatternAndMain2Open() {
        assertTrue(Robolectric.buildActivity(LockPatternActivity.class).setup().get().getWindow().getDecorView().isShown());
        Main2Activity main2 = Robolectric.buildActivity(Main2Activity.class).setup().get();
        ViewGroup content = (ViewGroup) main2.findViewById(android.R.id.content);
        // Compares exact classes, so a LinearLayout subclass as root would fail.
        assertEquals(LinearLayout.class, content.getChildAt(0).getClass());
    }
}
