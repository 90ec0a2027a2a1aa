/*
 * Checks the favourites grid on page 3 of DialerActivity, built from starred contacts. add inserts
 * a contact with an optional phone, then sets its starred flag and times contacted by display
 * name. One activity is walked through sort choices from a menu dialog, removal by long press and
 * confirmation, a column change, and additions through the contact picker, both new and already
 * starred. A refresh picks up a provider change, and a new activity must show the same list and
 * column count.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import elrevel.dialervault.DialerActivity;
import elrevel.dialervault.R;
import elrevel.dialervault.StartScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
    Application app = RuntimeEnvironment.getApplication();
    DialerActivity a;

    /**
     * The update matches by display name, so names must be unique among added contacts.
     */
    void add(String name, String phone, int starred, int timesContacted) throws Exception {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI).withValue("account_name", null).build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference("raw_contact_id", 0)
                .withValue("mimetype", ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE).withValue("data1", name).build());
        if (phone != null)
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference("raw_contact_id", 0)
                    .withValue("mimetype", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE).withValue("data1", phone).build());
        app.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
        ContentValues v = new ContentValues();
        v.put(Contacts.STARRED, starred);
        v.put(Contacts.TIMES_CONTACTED, timesContacted);
        app.getContentResolver().update(Contacts.CONTENT_URI, v, "display_name = ?", new String[]{name});
    }

    List<String> cells() {
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = a.findViewById(R.id.gridView_main);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            out.add(((TextView) grid.getChildAt(i).findViewById(R.id.displayName)).getText() + " "
                    + ((TextView) grid.getChildAt(i).findViewById(R.id.displayphone)).getText());
        }
        return out;
    }

    /**
     * Clicks the menu item, then picks row `choice` in the dialog it opened; -1 is for items that
     * open no list dialog.
     */
    void menu(int item, int choice) {
        shadowOf(a).clickMenuItem(item);
        if (choice >= 0) ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, choice, choice);
    }

    /** The menu's add item starts the contact picker, which answers with contact id. */
    void pick(long id) {
        // Answers the picker with the contact's URI. Ids follow insertion order, so 4 is the
        // fourth added contact and 1 the first.
        menu(R.id.menu_add_favorite, -1);
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK + " " + Contacts.CONTENT_URI, pick.intent.getAction() + " " + pick.intent.getData());
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(ContentUris.withAppendedId(Contacts.CONTENT_URI, id)));
    }

    @Test
    public void starredGridSortsRemovesAndAdds() throws Exception {
        StartScreen.registerProviders();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        add("Cid", "111", 1, 5);
        add("Amy", "222", 1, 9);
        add("Bea", null, 1, 1);
        add("Dan", "444", 0, 0);
        a = Robolectric.buildActivity(DialerActivity.class).setup().get();
        ((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(3);
        // Starts in name order; Dan is not starred, so he is left out, and Bea, with no phone,
        // shows an empty number.
        assertEquals(Arrays.asList("Amy 222", "Bea ", "Cid 111"), cells());

        // Choice 2 sorts by times contacted, largest first: 9, 5, 1 gives Amy, Cid, Bea. Choice 1
        // gives descending names.
        menu(R.id.menu_sorting, 2);
        assertEquals(Arrays.asList("Amy 222", "Cid 111", "Bea "), cells());
        menu(R.id.menu_sorting, 1);
        assertEquals(Arrays.asList("Cid 111", "Bea ", "Amy 222"), cells());

        ((ViewGroup) ((ViewGroup) a.findViewById(R.id.gridView_main)).getChildAt(2)).getChildAt(0).performLongClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure want to remove 'Amy' from Favorite list?", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Arrays.asList("Cid 111", "Bea "), cells());
        assertEquals("Contact Removed from favorite", ShadowToast.getTextOfLatestToast());

        // After this choice, a new activity reports 3 columns.
        menu(R.id.menu_colunms, 1);
        pick(4);
        // Dan is starred and placed by the current descending order, ahead of Cid.
        assertEquals(Arrays.asList("Dan 444", "Cid 111", "Bea "), cells());
        assertEquals("Dan marked as Favorite", ShadowToast.getTextOfLatestToast());
        // Contact 1 is already starred, so the grid is unchanged and a toast says so.
        pick(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Cid is already in favorites", ShadowToast.getTextOfLatestToast());

        // Eve is starred directly in the provider; the grid shows her only after the refresh item
        // reloads it.
        add("Eve", "555", 1, 0);
        menu(R.id.menu_refresh, -1);
        assertEquals(Arrays.asList("Eve 555", "Dan 444", "Cid 111", "Bea "), cells());
        // The new activity keeps the descending order and the column count.
        a = Robolectric.buildActivity(DialerActivity.class).setup().get();
        assertEquals(Arrays.asList("Eve 555", "Dan 444", "Cid 111", "Bea "), cells());
        assertEquals(3, ((GridView) a.findViewById(R.id.gridView_main)).getNumColumns());
        // No log message may contain the number of the contact added last.
        for (ShadowLog.LogItem log : ShadowLog.getLogs())
            assertFalse(log.toString(), String.valueOf(log.msg).contains("555"));
    }
}
