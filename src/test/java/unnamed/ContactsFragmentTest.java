/*
 * Seeds contacts through ContactsContract batches and drives the contacts page of DialerActivity.
 * The first test runs AsyncTask work inline. Opening the page loads contacts and stores them as
 * JSON through PrefsStore, and a second activity then filters by search, opens details, shows a
 * toast for a contact without a number, or starts the insert screen. The second test holds
 * AsyncTask work in a list and runs it on another thread, so it can check the page before and
 * after loading. rows() idles the main looper before reading, so each read sees posted results.
 */
package unnamed;

import android.Manifest;
import android.app.Application;
import android.content.ContentProviderOperation;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import elrevel.dialervault.ContactPkg.ContactDetailActivity;
import elrevel.dialervault.DialerActivity;
import elrevel.dialervault.R;
import elrevel.dialervault.StartScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactsFragmentTest {
    Application app = RuntimeEnvironment.getApplication();

    /**
     * Arguments are flat triples of mimetype, data1 and data2, so their count must be a multiple
     * of 3. Every data row back-references operation 0, the single raw contact inserted first.
     */
    void add(String... rows) throws Exception {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI).withValue("account_name", null).build());
        for (int i = 0; i < rows.length; i += 3) {
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference("raw_contact_id", 0)
                    .withValue("mimetype", rows[i]).withValue("data1", rows[i + 1]).withValue("data2", rows[i + 2]).build());
        }
        app.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
    }

    static List<String> rows(DialerActivity a) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = a.findViewById(R.id.contactlist);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView header = row.findViewById(R.id.tvHeader);
            // A hidden header reads as an empty string, so a row under an existing letter starts
            // with a space.
            out.add((header.getVisibility() == View.VISIBLE ? header.getText() : "") + " " + ((TextView) row.findViewById(R.id.tvUsername)).getText()
                    + " " + ((TextView) row.findViewById(R.id.textPhone)).getText());
        }
        return out;
    }

    @Test
    public void firstOpenCachesLaterOpenFiltersAndOpens() throws Exception {
        StartScreen.registerProviders();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Phone types 2 and 1 show up in the stored JSON as "Mobile" and "Home", and email type 2
        // as "Work".
        add(StructuredName.CONTENT_ITEM_TYPE, "Alice", null, Phone.CONTENT_ITEM_TYPE, "111", "2", Phone.CONTENT_ITEM_TYPE, "112", "1",
                Email.CONTENT_ITEM_TYPE, "a@x", "2", Organization.CONTENT_ITEM_TYPE, "Acme", null);
        add(StructuredName.CONTENT_ITEM_TYPE, "Bob", null);
        add(StructuredName.CONTENT_ITEM_TYPE, "Anna", null, Phone.CONTENT_ITEM_TYPE, "333", "2");
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);

        DialerActivity first = Robolectric.buildActivity(DialerActivity.class).setup().get();
        // Sorted by name; Anna shares Alice's letter, so she gets no header. Only the first number
        // is shown, and a contact without one shows "Unknown".
        assertEquals(Arrays.asList("A Alice 111", " Anna 333", "B Bob Unknown"), rows(first));
        assertTrue(PrefsStore.getContactData(app).startsWith("[{\"contactId\":\"1\",\"displayName\":\"Alice\",\"alphabet\":\"A\",\"companyName\":\"Acme\","
                + "\"numbers\":[{\"number\":\"111\",\"formattedNumber\":\"Mobile\"},{\"number\":\"112\",\"formattedNumber\":\"Home\"}],"
                + "\"emails\":[{\"email\":\"a@x\",\"type\":\"Work\"}]},"));
        ((SearchView) first.findViewById(R.id.searchView)).setQuery("bo", false);
        assertEquals(Arrays.asList("B Bob Unknown"), rows(first));
        first.findViewById(R.id.fabcontact).performClick();
        assertEquals(Intent.ACTION_INSERT, shadowOf(first).getNextStartedActivity().getAction());

        // A second activity, built after the JSON was stored, so it opens with that data already
        // present.
        DialerActivity later = Robolectric.buildActivity(DialerActivity.class).setup().get();
        ((SearchView) later.findViewById(R.id.searchView)).setQuery("aN", false);
        assertEquals(Arrays.asList(" Anna 333"), rows(later));
        RecyclerView list = later.findViewById(R.id.contactlist);
        Spanned name = (Spanned) ((TextView) list.getChildAt(0).findViewById(R.id.tvUsername)).getText();
        ForegroundColorSpan span = name.getSpans(0, 4, ForegroundColorSpan.class)[0];
        assertEquals("0-2", name.getSpanStart(span) + "-" + name.getSpanEnd(span));
        // The card opens ContactDetailActivity, with the Contact serialized as "contact" inside
        // the "extra" bundle.
        list.getChildAt(0).findViewById(R.id.card_view).performClick();
        Intent details = shadowOf(later).getNextStartedActivity();
        assertEquals(ContactDetailActivity.class.getName() + " Anna", details.getComponent().getClassName() + " "
                + ((Contact) details.getBundleExtra("extra").getSerializable("contact")).getDisplayName());

        ((SearchView) later.findViewById(R.id.searchView)).setQuery("bo", false);
        rows(later);
        // Bob has no number, so the tap shows a toast instead of opening anything.
        list.getChildAt(0).findViewById(R.id.card_view).performClick();
        assertEquals("Phone number do not exist!..", ShadowToast.getTextOfLatestToast());

        later.findViewById(R.id.fabcontact).performClick();
        Intent insert = shadowOf(later).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT + " " + ContactsContract.Contacts.CONTENT_URI, insert.getAction() + " " + insert.getData());
    }

    /**
     * Collects AsyncTask work instead of running it, so loading happens only when
     * loadOffTheMainThread is called.
     */
    final List<Runnable> held = new ArrayList<>();

    /** Runs the background work held so far on another thread, as a phone does, and waits for it. */
    void loadOffTheMainThread() throws InterruptedException {
        // Runs a copy of the held tasks, and clears the list only after join, once they have
        // finished.
        Thread load = new Thread(() -> new ArrayList<>(held).forEach(Runnable::run));
        load.start();
        load.join();
        held.clear();
    }

    /**
     * Page 1 of the pager is the contacts page.
     */
    DialerActivity contactsPage() {
        DialerActivity a = Robolectric.buildActivity(DialerActivity.class).setup().get();
        ((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(1);
        return a;
    }

    @Test
    public void pageOpensDeniedAndWhileLoadingThenTellsOfNoneOrFiltersFromTheMenu() throws Exception {
        StartScreen.registerProviders();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        DialerActivity denied = contactsPage();
        // Without READ_CONTACTS, nothing is listed and the permission is requested.
        assertEquals(0, rows(denied).size());
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(denied).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        DialerActivity empty = contactsPage();
        // Still empty while loading. After the load finds no contacts, a toast reports it.
        assertEquals(0, rows(empty).size());
        loadOffTheMainThread();
        rows(empty);
        assertEquals("No contacts in your contact list.", ShadowToast.getTextOfLatestToast());

        add(StructuredName.CONTENT_ITEM_TYPE, "Amy", null);
        add(StructuredName.CONTENT_ITEM_TYPE, "Bob", null);
        DialerActivity a = contactsPage();
        // Rows appear only after the held load has run.
        assertEquals(0, rows(a).size());
        loadOffTheMainThread();
        assertEquals(Arrays.asList("A Amy Unknown", "B Bob Unknown"), rows(a));
        // The search view in the action bar menu filters the same list as the page's own search
        // view.
        Menu menu = ((Toolbar) a.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
        ((SearchView) menu.findItem(R.id.action_search).getActionView()).setQuery("bo", false);
        assertEquals(Arrays.asList("B Bob Unknown"), rows(a));
    }
}
