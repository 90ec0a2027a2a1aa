/*
 * Robolectric test for HideContactPermissionActivity, a single intro-style slide that asks for
 * permissions. It checks the slide's text and colors and the message button's toast. It then
 * checks that back does not close it, and that next requests six permissions but closes once the
 * four required ones are granted.
 */
package elrevel.dialervault;

import android.Manifest;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IntroPermissionSlideTest {

    @Test
    public void nextAsksForThePermissionsAndLeavesOnceTheRequiredAreGranted() {
        HideContactPermissionActivity activity = Robolectric.buildActivity(HideContactPermissionActivity.class).setup().get();
        View root = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        List<String> texts = StartScreen.texts(root);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("title 3", "Description 3")));
        assertEquals(activity.getColor(R.color.actiobBar_bg), ((ColorDrawable) root.getBackground()).getColor());
        assertEquals(activity.getColor(R.color.colorAccent), ((ColorDrawable) activity.getNextButton().getBackground()).getColor());

        activity.getMessageButton().performClick();
        assertEquals("We provide solutions to make you love your work", ShadowToast.getTextOfLatestToast());
        // Back is ignored here: the activity stays open.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        activity.getNextButton().performClick();
        // Sets are compared, so the order of the requested permissions does not matter.
        assertEquals(new HashSet<>(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                        Manifest.permission.CALL_PHONE, Manifest.permission.READ_SMS)),
                new HashSet<>(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)));
        assertFalse(activity.isFinishing());

        // CALL_PHONE and READ_SMS are left ungranted. The screen still finishes, so only these
        // four are required.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        activity.getNextButton().performClick();
        assertTrue(activity.isFinishing());
    }
}
