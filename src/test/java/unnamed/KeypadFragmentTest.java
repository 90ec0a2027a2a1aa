/*
 * Presses the dialer's keys in a Robolectric DialerActivity and checks the number field, the
 * toasts, the PIN AdManager stores and the activities started. With no PIN stored, the first code
 * of four or more characters becomes the PIN and opens ContactVaultActivity. Once a PIN is stored,
 * calling it opens the vault. Any other number first asks for CALL_PHONE and is called only once
 * that permission is granted.
 */
package unnamed;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import elrevel.dialervault.ContactVaultActivity;
import elrevel.dialervault.DialerActivity;
import elrevel.dialervault.R;
import elrevel.dialervault.StartScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KeypadFragmentTest {

    private ActivityController<DialerActivity> controller;
    private DialerActivity dialer;

    /**
     * Clicks each key in order, then drains the main looper so that posted toasts and started
     * activities are there for the assertions.
     */
    private void press(int... keys) {
        for (int key : keys) {
            dialer.findViewById(key).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String number() {
        return ((EditText) dialer.findViewById(R.id.number_field)).getText().toString();
    }

    private void start() {
        StartScreen.registerProviders();
        controller = Robolectric.buildActivity(DialerActivity.class).setup();
        dialer = controller.get();
    }

    @Test
    public void keysEditTheNumberAndTheFirstCodeOfFourBecomesThePinAndOpensTheVault() {
        start();
        // Calling with an empty field only shows a toast.
        press(R.id.key_call);
        assertEquals("Please enter a number", ShadowToast.getTextOfLatestToast());

        // The 0 is typed and then deleted, while * and # stay as typed, leaving 1*9#.
        press(R.id.key_1, R.id.key_star, R.id.key_9, R.id.key_hash, R.id.key_0, R.id.key_delete);
        assertEquals("1*9#", number());
        // A second delete leaves 1*9, three characters, one short of the four a PIN needs, so
        // nothing is stored.
        press(R.id.key_delete, R.id.key_call);
        assertEquals("The PIN must have at least 4 characters", ShadowToast.getTextOfLatestToast());
        assertNull(new AdManager(dialer).getPin());

        // Adding 5 gives 1*95, four characters; with no PIN stored it is saved as the PIN and the
        // vault opens.
        press(R.id.key_5, R.id.key_call);
        assertEquals("1*95", new AdManager(dialer).getPin());
        assertEquals(ContactVaultActivity.class.getName(), shadowOf(dialer).getNextStartedActivity().getComponent().getClassName());
        // The field is empty again after the vault is opened.
        dialer = controller.get();
        assertEquals("", number());
    }

    @Test
    public void withAPinStoredThePinOpensTheVaultAndOtherNumbersAreCalledOnlyWithPermission() {
        // The PIN is stored before the activity starts, so the first call is compared against it.
        new AdManager(RuntimeEnvironment.getApplication()).setPin("2580");
        start();
        press(R.id.key_2, R.id.key_5, R.id.key_8, R.id.key_0, R.id.key_call);
        assertEquals(ContactVaultActivity.class.getName(), shadowOf(dialer).getNextStartedActivity().getComponent().getClassName());

        // 258 is not the PIN, so without CALL_PHONE the dialer requests it instead of calling;
        // Robolectric records the request as a started ACTION_REQUEST_PERMISSIONS intent.
        press(R.id.key_2, R.id.key_5, R.id.key_8, R.id.key_call);
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(dialer).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(dialer).getNextStartedActivity().getAction());

        shadowOf(dialer.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Once the permission is granted, pressing call again dials the number still in the field,
        // tel:258.
        press(R.id.key_call);
        Intent call = shadowOf(dialer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:258", call.getDataString());
    }
}
