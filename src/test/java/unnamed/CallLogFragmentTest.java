/*
 * Fills the call log provider with three calls and checks the dialer's call log page. Rows come
 * newest first with number, cached name or a placeholder, relative time and a direction icon. The
 * missed tab shows a second list with only missed calls and swaps the tab backgrounds, the all tab
 * restores the first list, and tapping a row places a call. rows() and tabs() flatten the view
 * state into strings, so each screen is checked with one assertion.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog.Calls;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import elrevel.dialervault.DialerActivity;
import elrevel.dialervault.R;
import elrevel.dialervault.StartScreen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallLogFragmentTest {

    /**
     * Inserts one call with a number, a cached name (null allowed), a date in epoch milliseconds
     * and a call type.
     */
    static void call(String number, String name, long date, int type) {
        ContentValues v = new ContentValues();
        v.put(Calls.NUMBER, number);
        v.put(Calls.CACHED_NAME, name);
        v.put(Calls.DATE, date);
        v.put(Calls.TYPE, type);
        RuntimeEnvironment.getApplication().getContentResolver().insert(Calls.CONTENT_URI, v);
    }

    /**
     * Reads only attached children, i.e. rendered rows, and identifies each icon by the resource
     * it was created from.
     */
    static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            out.add(((TextView) row.findViewById(R.id.callernumber)).getText() + " " + ((TextView) row.findViewById(R.id.callername1)).getText()
                    + " " + ((TextView) row.findViewById(R.id.callertdate)).getText()
                    + " " + shadowOf(((ImageView) row.findViewById(R.id.image1)).getDrawable()).getCreatedFromResId());
        }
        return out;
    }

    /**
     * Resource ids of the missed tab background, then the all tab background.
     */
    static String tabs(DialerActivity a) {
        return shadowOf(a.findViewById(R.id.txtmissed).getBackground()).getCreatedFromResId() + " "
                + shadowOf(a.findViewById(R.id.txtall).getBackground()).getCreatedFromResId();
    }

    @Test
    public void listsFiltersAndCalls() {
        StartScreen.registerProviders();
        call("111", "Bob", 1500000000000L, Calls.INCOMING_TYPE);
        call("222", null, 1600000000000L, Calls.OUTGOING_TYPE);
        // Date 0 gives "not contacted" instead of a relative time. By date, 1600000000000 >
        // 1500000000000 > 0, so the expected order is 222, 111, 333.
        call("333", null, 0, Calls.MISSED_TYPE);
        DialerActivity a = Robolectric.buildActivity(DialerActivity.class).setup().get();
        ((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(0);
        // Lets the page load its rows before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView all = a.findViewById(R.id.ListContacts);
        List<String> expected = Arrays.asList(
                "222 Unsaved " + DateUtils.getRelativeTimeSpanString(1600000000000L) + " " + R.drawable.ic_call_out,
                "111 Bob " + DateUtils.getRelativeTimeSpanString(1500000000000L) + " " + R.drawable.ic_call_come,
                "333 Unsaved not contacted " + R.drawable.ic_call_missed);
        assertEquals(expected, rows(all));

        // A second click on the missed tab must keep the missed view, not toggle back.
        a.findViewById(R.id.txtmissed).performClick();
        a.findViewById(R.id.txtmissed).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, all.getVisibility());
        // Only the third expected row, the missed call, appears in the second list.
        assertEquals(expected.subList(2, 3), rows((ListView) a.findViewById(R.id.ListContacts1)));
        assertEquals(R.drawable.rect + " " + R.drawable.rounded_button1, tabs(a));

        a.findViewById(R.id.txtall).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, a.findViewById(R.id.ListContacts1).getVisibility());
        assertEquals(R.drawable.rect1 + " " + R.drawable.rounded_button_1, tabs(a));
        assertEquals(expected, rows(all));

        // Position 1 is the second row, the call with number 111.
        all.performItemClick(all.getChildAt(1), 1, 1);
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL + " tel:111", call.getAction() + " " + call.getData());
    }
}
