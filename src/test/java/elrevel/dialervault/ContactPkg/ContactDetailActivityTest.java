/*
 * Robolectric tests for ContactDetailActivity, the screen for one phone contact. start() first
 * writes a contact named Ann into the contacts provider. It then builds a matching Contact with
 * two numbers and launches the activity with that Contact as its extra. starred() reads the
 * provider's first contact back as "id=flag". The tests use it to see what the favourite toggle
 * and delete did to the provider. The remaining helpers read on-screen text and the favourite
 * icon's drawable resource. Tests also seed PrefsStore lists before start(), so the activity reads
 * them when it sets up.
 */
package elrevel.dialervault.ContactPkg;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import elrevel.dialervault.Blocklist.CallHistoryActivity;
import elrevel.dialervault.R;
import elrevel.dialervault.StartScreen;
import unnamed.Contact;
import unnamed.ContactNumber;
import unnamed.PrefsStore;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactDetailActivityTest {
    /**
     * A new application is built for every test, so the provider and the PrefsStore data start
     * empty in each one. cr is shared by start() and starred().
     */
    Application app = RuntimeEnvironment.getApplication();
    ContentResolver cr = app.getContentResolver();

    /**
     * The second argument is stored in formattedNumber. The detail list shows that value as the
     * row's type text, which is why the tests pass "Mobile" and "Home" here.
     */
    static ContactNumber number(String number, String type) {
        ContactNumber n = new ContactNumber();
        n.number = number;
        n.formattedNumber = type;
        return n;
    }

    ContactDetailActivity start() throws Exception {
        // Called before any provider write or activity launch, as in the other activity tests.
        StartScreen.registerProviders();
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI).withValue("account_name", null).build());
        // The back-reference to operation 0 fills raw_contact_id with the id of the raw contact
        // inserted just before. This attaches the name row to that contact inside one batch.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference("raw_contact_id", 0)
                .withValue("mimetype", ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE).withValue("data1", "Ann").build());
        cr.applyBatch(ContactsContract.AUTHORITY, ops);
        Contact contact = new Contact();
        // starred() returns "id=flag", so splitting on '=' and taking index 0 gives the provider's
        // own contact id. In a fresh provider that id is "1", which the tests' expected strings
        // rely on.
        contact.setContactId(starred().split("=")[0]);
        contact.setDisplayName("Ann");
        contact.setNumbers(new ArrayList<>(Arrays.asList(number("555", "Mobile"), number("777", "Home"))));
        Bundle bundle = new Bundle();
        bundle.putSerializable("contact", contact);
        // The Contact sits in a Bundle under "contact", and that Bundle goes into the intent under
        // "extra". The activity reads it from that nested shape during setup().
        ContactDetailActivity a = Robolectric.buildActivity(ContactDetailActivity.class, new Intent(app, ContactDetailActivity.class).putExtra("extra", bundle)).setup().get();
        // Runs the work the activity posted during setup so the list and icon are filled in before
        // any assertion.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    String starred() {
        Cursor c = cr.query(ContactsContract.Contacts.CONTENT_URI, new String[]{"_id", "starred"}, null, null, null);
        // Only the first row is read, and the tests insert one contact. "none" means the provider
        // has no contacts, which is how the delete test sees removal.
        return c.moveToFirst() ? c.getString(0) + "=" + c.getString(1) : "none";
    }

    String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    int icon(Activity a) {
        // getCreatedFromResId gives the drawable resource the favourite view's background was
        // loaded from. This lets the test compare it with R.drawable ids.
        return shadowOf(a.findViewById(R.id.ivFavourite).getBackground()).getCreatedFromResId();
    }

    @Test
    public void showsNumbersAndTogglesFavourite() throws Exception {
        // Marks 777, the second number, as blocked before launch so the list can label it.
        PrefsStore.setBlocklistData(app, "[{\"blockNumber\":\"777\",\"name\":\"Spam\"}]");
        ContactDetailActivity a = start();
        // The header shows the contact name and the first number's type.
        assertEquals("Ann Mobile", text(a, R.id.tvName) + " " + text(a, R.id.txtmobile));
        RecyclerView list = a.findViewById(R.id.numberlist);
        assertEquals("Mobile", ((TextView) list.getChildAt(0).findViewById(R.id.texttype)).getText().toString());
        // Only the blocked number gets ":Blocked" after its type. The unblocked 555 row shows
        // plain "Mobile".
        assertEquals("Home:Blocked", ((TextView) list.getChildAt(1).findViewById(R.id.texttype)).getText().toString());
        assertEquals(R.drawable.favorite_det, icon(a));

        // Each click flips the provider's starred flag and swaps the icon. The first click turns
        // it to 1 with the active drawable, and the second click restores 0 and the plain
        // drawable.
        a.findViewById(R.id.lout_fav).performClick();
        assertEquals("1=1 " + R.drawable.favorite_det_active, starred() + " " + icon(a));
        a.findViewById(R.id.lout_fav).performClick();
        assertEquals("1=0 " + R.drawable.favorite_det, starred() + " " + icon(a));
    }

    @Test
    public void deleteRemovesContact() throws Exception {
        // Two stored entries, only one of which matches the shown contact's id "1". The expected
        // result keeps "9", so delete removes just the matching entries.
        PrefsStore.setContactData(app, "[{\"contactId\":\"1\"},{\"contactId\":\"9\"}]");
        PrefsStore.setBlockFromData(app, "[{\"contactId\":\"1\"}]");
        ContactDetailActivity a = start();
        a.findViewById(R.id.imgdelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the work posted by the dialog button run before the provider and prefs are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("none", starred());
        // The contact list loses the entry with id 1, and the block-from list, which held only
        // that id, becomes an empty array.
        assertEquals("[{\"contactId\":\"9\"}] []", PrefsStore.getContactData(app) + " " + PrefsStore.getBlockFromData(app));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The caller gets RESULT_OK with the deleted id under "delete", and the activity finishes.
        assertEquals("1", shadowOf(a).getResultIntent().getStringExtra("delete"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void actionsOpenWhatTheyName() throws Exception {
        ContactDetailActivity a = start();
        // Builds one record per click from its next started intent. "none" marks a click that
        // started nothing.
        String opened = "";
        // ivCall is clicked here before CALL_PHONE is granted, so it starts no activity. Its
        // expected entry is "none".
        for (int id : new int[]{R.id.imgshare, R.id.ivSms, R.id.ivCall, R.id.lout_whatsapp}) {
            a.findViewById(id).performClick();
            Intent next = shadowOf(a).getNextStartedActivity();
            opened += next == null ? "none; " : next.getAction() + " " + next.getData() + "; ";
        }
        // Share sends ACTION_SEND with no data URI. SMS uses SENDTO to the first number. WhatsApp,
        // which is not installed in the test, falls back to its store page.
        assertEquals("android.intent.action.SEND null; android.intent.action.SENDTO smsto:555; none; "
                + "android.intent.action.VIEW market://details?id=com.whatsapp; ", opened);
        assertEquals("WhatsApp not Installed", ShadowToast.getTextOfLatestToast());
        // The history link opens CallHistoryActivity with the first number as the "number" extra.
        a.findViewById(R.id.txthistory).performClick();
        Intent history = shadowOf(a).getNextStartedActivity();
        assertEquals(CallHistoryActivity.class.getName() + " 555", history.getComponent().getClassName() + " " + history.getStringExtra("number"));

        // After the permission is granted, the same call click dials the first number directly.
        shadowOf(app).grantPermissions(android.Manifest.permission.CALL_PHONE);
        a.findViewById(R.id.ivCall).performClick();
        assertEquals("tel:555", shadowOf(a).getNextStartedActivity().getData().toString());
    }
}
