/*
 * Robolectric tests for ContactVaultActivity, which keeps contacts hidden in a ContactRepository
 * instead of the phone's contacts provider. The "FakePasscode" extra picks which of two separate
 * sets it shows: the real set or the decoy set. Helpers work in pairs. store() and stored() write
 * and read the repository directly. phoneContact() and rows() write and read the phone's provider.
 * Together they let each test check both sides after driving the screen. pick() drives the add
 * button and feeds back a picker result. openSheet() and shown() open and read the details dialog
 * for a listed row.
 */
package elrevel.dialervault;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import unnamed.ContactRepository;
import unnamed.IdLabel;
import unnamed.PhoneEntry;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactVaultActivityTest {
    private Context app;
    private ContactRepository vault;

    @Before
    public void setUp() {
        // Runs before the repository and any activity are built in every test.
        StartScreen.registerProviders();
        app = RuntimeEnvironment.getApplication();
        vault = new ContactRepository(app);
    }

    /**
     * fake=true opens the decoy set. The activity reads this extra at setup, so switching sets
     * needs a new activity.
     */
    private ContactVaultActivity open(boolean fake) {
        return Robolectric.buildActivity(ContactVaultActivity.class,
                new Intent().putExtra("FakePasscode", fake)).setup().get();
    }

    private int store(boolean fake, String name, String... numbers) {
        // The new row's id is cast to int, and every number given is then attached to that id.
        // Fake and real contacts use parallel repository methods, so a set never writes into the
        // other.
        int id = (int) (fake ? vault.addFakeContact(new IdLabel(name)) : vault.addContact(new IdLabel(name)));
        for (String n : numbers) {
            if (fake) vault.addFakeContactNumber(new PhoneEntry(id, n));
            else vault.addContactNumber(new PhoneEntry(id, n));
        }
        return id;
    }

    /** Each vault contact of a set as name:number:number... */
    private List<String> stored(boolean fake) {
        List<String> out = new ArrayList<>();
        for (IdLabel c : fake ? vault.getFakeContacts() : vault.getContacts()) {
            String s = c.getLabel();
            // Numbers are appended in repository order, so "Ann:111:222" also checks the order
            // they were stored in.
            for (PhoneEntry p : fake ? vault.getFakeContactNumbers(c.getCode()) : vault.getContactNumbers(c.getCode())) {
                s += ":" + p.getNumber();
            }
            out.add(s);
        }
        return out;
    }

    private long phoneContact(String name, String... numbers) throws Exception {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // The raw contact has no account. The name and every phone row back-reference operation 0,
        // so all of them join this one raw contact.
        ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI).withValue(RawContacts.ACCOUNT_NAME, null).build());
        ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE).withValue(StructuredName.DISPLAY_NAME, name).build());
        for (String n : numbers) {
            ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
                    .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE).withValue(Phone.NUMBER, n).build());
        }
        ContentProviderResult[] r = app.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
        // r[0].uri is the new raw contact. Its CONTACT_ID column gives the aggregated contact id,
        // which is the id a contacts picker would return.
        return Long.parseLong(rows(r[0].uri, RawContacts.CONTACT_ID).get(0));
    }

    /** What the phone's provider holds: one string per row, the columns joined by ':'. */
    private List<String> rows(Uri uri, String... columns) {
        List<String> out = new ArrayList<>();
        Cursor c = app.getContentResolver().query(uri, columns, null, null, null);
        while (c.moveToNext()) {
            // The first column starts the string and the rest are appended with ':', so at least
            // one column must be named.
            String s = c.getString(0);
            for (int i = 1; i < columns.length; i++) s += ":" + c.getString(i);
            out.add(s);
        }
        c.close();
        return out;
    }

    private List<String> listed(Activity a) {
        // Lets the activity's posted list loading finish before the row texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        return StartScreen.texts(a.findViewById(R.id.recycler_view));
    }

    private int emptyView(Activity a) {
        return a.findViewById(R.id.lout_no_contacts).getVisibility();
    }

    /**
     * Checks that the add button asks for a contact pick on Contacts.CONTENT_URI with request code
     * 1. It then delivers a result with the chosen contact's URI as data.
     */
    private void pick(Activity a, int result, long phoneId) {
        a.findViewById(R.id.fab).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        assertEquals(Contacts.CONTENT_URI, picker.intent.getData());
        assertEquals(1, picker.requestCode);
        // The data URI is sent even for RESULT_CANCELED. The activity must ignore it then, which
        // the cancelled-pick test checks.
        shadowOf(a).receiveResult(picker.intent, result,
                new Intent().setData(ContentUris.withAppendedId(Contacts.CONTENT_URI, phoneId)));
    }

    private Dialog openSheet(Activity a, int row) {
        // Idles first so the row views exist before one is clicked.
        listed(a);
        ((ViewGroup) a.findViewById(R.id.recycler_view)).getChildAt(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /** The sheet's name and numbers, as shown. */
    private List<String> shown(Dialog d) {
        List<String> out = StartScreen.texts(d.findViewById(R.id.txt_contact_name_details));
        out.addAll(StartScreen.texts(d.findViewById(R.id.lout_contact_details_number)));
        return out;
    }

    @Test
    public void openListsTheStoredContactsAndBackCloses() {
        // An activity opened on an empty vault shows the no-contacts view.
        assertEquals(View.VISIBLE, emptyView(open(false)));
        store(false, "Ann", "111");
        store(false, "Bob", "222");
        // A new activity is opened after storing, because the first one loaded its list at setup.
        ContactVaultActivity a = open(false);
        assertEquals(asList("Ann", "Bob"), listed(a));
        assertEquals(View.GONE, emptyView(a));
        a.findViewById(R.id.imageback).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void addMovesThePickedContactWithItsDistinctNumbersIntoTheVault() throws Exception {
        // Ann has 111 twice. The vault keeps each distinct number once, in first-seen order,
        // giving "Ann:111:222".
        long ann = phoneContact("Ann", "111", "222", "111");
        phoneContact("Bob", "333");
        ContactVaultActivity a = open(false);
        pick(a, Activity.RESULT_OK, ann);
        assertEquals(asList("Ann:111:222"), stored(false));
        assertEquals(asList("Ann"), listed(a));
        assertEquals(View.GONE, emptyView(a));
        // Adding moves Ann out of the phone: her contact and phone rows are gone, and Bob is
        // untouched.
        assertEquals(asList("Bob"), rows(Contacts.CONTENT_URI, Contacts.DISPLAY_NAME));
        assertEquals(asList("Bob:333"), rows(Phone.CONTENT_URI, Phone.DISPLAY_NAME, Phone.NUMBER));
    }

    @Test
    public void contactWithoutNumberAndCancelledPickStayOnThePhone() throws Exception {
        long bob = phoneContact("Bob");
        long ann = phoneContact("Ann", "111");
        ContactVaultActivity a = open(false);
        // Bob has no phone rows, so he is refused with a toast and stays on the phone.
        pick(a, Activity.RESULT_OK, bob);
        assertEquals("ContactDetail has no phone number", ShadowToast.getTextOfLatestToast());
        // A cancelled pick adds nothing even though Ann's URI is in the result. Both contacts
        // remain in insertion order and the empty view stays visible.
        pick(a, Activity.RESULT_CANCELED, ann);
        assertEquals(asList("Bob", "Ann"), rows(Contacts.CONTENT_URI, Contacts.DISPLAY_NAME));
        assertTrue(stored(false).isEmpty());
        assertEquals(View.VISIBLE, emptyView(a));
    }

    @Test
    public void detailsSheetShowsTheNumbersWithCallAndSmsKeys() {
        store(false, "Ann", "111", "222");
        ContactVaultActivity a = open(false);
        Dialog d = openSheet(a, 0);
        assertEquals(asList("Ann", "111", "222"), shown(d));
        // The second number row, 222, so the intents below show which number the keys use.
        View row = ((ViewGroup) d.findViewById(R.id.lout_contact_details_number)).getChildAt(1);
        row.findViewById(R.id.img_contact_number_call).performClick();
        // Without CALL_PHONE the first call tap only requests the permission.
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, shadowOf(a).getLastRequestedPermission().requestedPermissions);
        shadowOf(a).getNextStartedActivity(); // the permission dialog, not a call
        shadowOf((android.app.Application) app).grantPermissions(Manifest.permission.CALL_PHONE);
        // Once granted, the same tap starts ACTION_CALL to that row's number.
        row.findViewById(R.id.img_contact_number_call).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:222", call.getDataString());
        // The message key opens ACTION_VIEW on an sms: URI, with no permission step.
        row.findViewById(R.id.img_contact_number_message).performClick();
        Intent sms = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("sms:222", sms.getDataString());
    }

    @Test
    public void unhidePutsTheContactBackOnThePhoneAndDeleteOnlyDropsIt() {
        int ann = store(false, "Ann", "111", "222");
        int bob = store(false, "Bob", "333");
        ContactVaultActivity a = open(false);
        // Unhide writes Ann back to the provider as one raw contact carrying both numbers. It also
        // removes her and her numbers from the vault and refreshes the list to Bob.
        openSheet(a, 0).findViewById(R.id.btn_unhide_contact).performClick();
        assertEquals(1, rows(RawContacts.CONTENT_URI, RawContacts._ID).size());
        assertEquals(asList("Ann:111", "Ann:222"), rows(Phone.CONTENT_URI, Phone.DISPLAY_NAME, Phone.NUMBER));
        assertEquals(asList("Bob:333"), stored(false));
        assertTrue(vault.getContactNumbers(ann).isEmpty());
        assertEquals(asList("Bob"), listed(a));
        openSheet(a, 0).findViewById(R.id.btn_delete_contact).performClick();
        assertTrue(stored(false).isEmpty());
        assertTrue(vault.getContactNumbers(bob).isEmpty());
        assertEquals(View.VISIBLE, emptyView(a));
        assertEquals(asList("Ann"), rows(Contacts.CONTENT_URI, Contacts.DISPLAY_NAME));
    }

    @Test
    public void decoyAndRealSetsNeverMix() throws Exception {
        store(false, "Real", "111");
        store(true, "Fake", "999");
        // The real set's screen shows only the real contact.
        assertEquals(asList("Real"), listed(open(false)));
        ContactVaultActivity a = open(true);
        assertEquals(asList("Fake"), listed(a));
        Dialog d = openSheet(a, 0);
        assertEquals(asList("Fake", "999"), shown(d));
        d.findViewById(R.id.btn_delete_contact).performClick();
        // The delete and the add both go to the decoy set, since this activity was opened with
        // fake=true. The real set keeps "Real:111".
        pick(a, Activity.RESULT_OK, phoneContact("Pat", "555"));
        assertEquals(asList("Pat:555"), stored(true));
        assertEquals(asList("Real:111"), stored(false));
        assertEquals(asList("Pat"), listed(a));
    }

    @Test
    public void faceUpThenFaceDownOpensTheDialer() {
        // The accelerometer must be registered before the activity opens, so the activity finds it
        // when it starts listening.
        Sensor s = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).addSensor(s);
        ContactVaultActivity a = open(false);
        // Z readings face down, face up, face down. Nothing may start before each event, so the
        // first face-down and the face-up alone start nothing. Only after the third reading, the
        // face-down that follows a face-up, does the dialer open and the vault finish.
        for (float z : new float[]{-9.8f, 9.8f, -9.8f}) {
            assertNull(shadowOf(a).getNextStartedActivity());
            shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(s, new float[]{0, 0, z}).build());
        }
        assertEquals(DialerActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
