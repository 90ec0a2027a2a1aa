/*
 * Binds ContactListAdapter into a RecyclerView on a bare Activity. It checks the section header,
 * name, number label and default profile background, that rebinding clears a stale photo bitmap,
 * and that tapping a row either shows a toast for a contact without numbers or, with CALL_PHONE
 * granted, calls its first number.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import elrevel.dialervault.R;
import elrevel.dialervault.StartScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactListAdapterTest {

    /**
     * The display name is "N" plus the id. The alphabet is the header text, and an empty string
     * gives a hidden header, as the second row shows.
     */
    static Contact contact(String id, String alphabet, ContactNumber... numbers) {
        Contact c = new Contact();
        c.setContactId(id);
        c.setDisplayName("N" + id);
        c.setAlphabet(alphabet);
        c.setNumbers(new ArrayList<>(Arrays.asList(numbers)));
        return c;
    }

    /**
     * Shows "-" when the header is hidden, so a hidden header and an empty one read differently.
     */
    static String row(View row) {
        TextView header = row.findViewById(R.id.tvHeader);
        return (header.getVisibility() == View.VISIBLE ? header.getText() : "-") + " " + ((TextView) row.findViewById(R.id.tvUsername)).getText()
                + " " + ((TextView) row.findViewById(R.id.textPhone)).getText()
                + " " + shadowOf(row.findViewById(R.id.ivProfile).getBackground()).getCreatedFromResId();
    }

    @Test
    public void bindsRowsAndCallsOnTap() {
        StartScreen.registerProviders();
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ContactNumber mobile = new ContactNumber();
        mobile.setNumber("111");
        // The formatted number holds the label, rendered as "label : number".
        mobile.setFormattedNumber("Mobile");
        RecyclerView list = new RecyclerView(a);
        list.setLayoutManager(new LinearLayoutManager(a));
        list.setAdapter(new ContactListAdapter(a, new ArrayList<>(Arrays.asList(contact("1", "A", mobile), contact("2", "")))));
        a.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("A N1 Mobile : 111 " + R.drawable.profile, row(list.getChildAt(0)));
        // A contact with no numbers shows "Unknown".
        assertEquals("- N2 Unknown " + R.drawable.profile, row(list.getChildAt(1)));

        ImageView photo = list.getChildAt(1).findViewById(R.id.ivProfile);
        // Gives the row a photo, then rebinds the same position. The adapter must clear it, so a
        // reused view never keeps an earlier bitmap.
        photo.setImageBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        list.getAdapter().onBindViewHolder(list.getChildViewHolder(list.getChildAt(1)), 1);
        assertNull(photo.getDrawable());

        // Row 1 has no numbers, so the tap shows a toast; this happens before CALL_PHONE is
        // granted.
        list.getChildAt(1).findViewById(R.id.lout_main).performClick();
        assertEquals("Phone number do not exist!..", ShadowToast.getTextOfLatestToast());
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        list.getChildAt(0).findViewById(R.id.lout_main).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL + " tel:111", call.getAction() + " " + call.getData());
    }
}
