/*
 * Drives SettingActivity: the dialer number field and its save button, the change-pass button that
 * leads to DialerActivity to set a new pin, and the hide-icon checkbox that switches IntroActivity
 * on and off. Saved values are read back through a second SettingActivity, PreferencesManager or
 * AdManager, which the asserts show see the same stored values as the screen.
 */
package elrevel.dialervault.activities;

import android.Manifest;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import elrevel.dialervault.DialerActivity;
import elrevel.dialervault.IntroActivity;
import elrevel.dialervault.R;
import elrevel.dialervault.StartScreen;
import unnamed.AdManager;
import unnamed.PreferencesManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private static SettingActivity start() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /**
     * Sets the text, presses save and returns the latest toast, which carries the outcome.
     */
    private static String save(SettingActivity a, String number) {
        ((EditText) a.findViewById(R.id.dialor_num)).setText(number);
        a.findViewById(R.id.save_chnge_dialor_num).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void showsAndSavesTheNumberThenChangePassOpensTheDialerForANewPin() {
        // A pin is stored before the screen opens. The field then shows the default dialer number
        // *5555#.
        new AdManager(RuntimeEnvironment.getApplication()).setPin("1234");
        SettingActivity a = start();
        assertEquals("*5555#", ((EditText) a.findViewById(R.id.dialor_num)).getText().toString());
        assertEquals("Dialer number changed successfully.", save(a, "4321"));
        // A second activity instance shows the saved 4321, so the value is stored rather than kept
        // only in the view.
        assertEquals("4321", ((EditText) start().findViewById(R.id.dialor_num)).getText().toString());

        // Change pass finishes the settings screen and starts DialerActivity. Providers are
        // registered before the dialer is built, since it is started for real here.
        a.findViewById(R.id.changePass).performClick();
        assertTrue(a.isFinishing());
        assertEquals(DialerActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        StartScreen.registerProviders();
        ActivityController<DialerActivity> dialer = Robolectric.buildActivity(DialerActivity.class).setup();
        // Dialing 5678 and then call stores 5678 as the new pin. Dialing the old pin 1234
        // afterwards leads to a CALL_PHONE permission request, as for an ordinary number.
        dial(dialer, R.id.key_5, R.id.key_6, R.id.key_7, R.id.key_8, R.id.key_call);
        assertEquals("5678", new AdManager(a).getPin());
        dial(dialer, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4, R.id.key_call);
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(dialer.get()).getLastRequestedPermission().requestedPermissions[0]);
    }

    /**
     * Clicks each key in order, then drains the main looper so work posted by the call key
     * completes before the caller asserts.
     */
    private static void dial(ActivityController<DialerActivity> dialer, int... keys) {
        for (int key : keys) {
            dialer.get().findViewById(key).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void saveRefusesEmptyAndShortNumbers() {
        SettingActivity a = start();
        // An empty number and a three-digit number are each refused with their own toast, and the
        // stored number stays *5555#.
        assertEquals("Dialer number can not be empty.", save(a, ""));
        assertEquals("Dialer number can not be less than 4 digits.", save(a, "123"));
        assertEquals("*5555#", new PreferencesManager(a).getDialNum());
    }

    @Test
    public void hideBoxSwitchesTheLauncherAndLabelsToggleTheirControls() {
        SettingActivity a = start();
        CheckBox box = a.findViewById(R.id.app_hide_check);
        ComponentName intro = new ComponentName(a, IntroActivity.class);
        PackageManager pm = a.getPackageManager();
        // Checking the box sets the hidden preference, disables IntroActivity, and makes a new
        // screen start checked. Unchecking reverses both the preference and the component state.
        box.performClick();
        assertTrue(new PreferencesManager(a).isAppIconHidden());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(intro));
        assertTrue(((CheckBox) start().findViewById(R.id.app_hide_check)).isChecked());
        box.performClick();
        assertFalse(new PreferencesManager(a).isAppIconHidden());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(intro));

        // Clicking app_hide and launcher_num once hides both the checkbox and the ll_launcher
        // section; clicking both again shows them.
        View launcher = a.findViewById(R.id.ll_launcher);
        a.findViewById(R.id.app_hide).performClick();
        a.findViewById(R.id.launcher_num).performClick();
        assertEquals(View.GONE, box.getVisibility());
        assertEquals(View.GONE, launcher.getVisibility());
        a.findViewById(R.id.app_hide).performClick();
        a.findViewById(R.id.launcher_num).performClick();
        assertEquals(View.VISIBLE, box.getVisibility());
        assertEquals(View.VISIBLE, launcher.getVisibility());
    }
}
