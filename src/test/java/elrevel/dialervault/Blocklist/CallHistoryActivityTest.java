/*
 * Seeds the call log provider with three calls and opens CallHistoryActivity for "555". It checks
 * that only that number's two calls are listed, newest first, each with its year, a mm:ss duration
 * and a type icon. It also checks that tapping a row starts a call only after CALL_PHONE is
 * granted.
 */
package elrevel.dialervault.Blocklist;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog.Calls;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import elrevel.dialervault.R;
import elrevel.dialervault.StartScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallHistoryActivityTest {

    /**
     * Inserts one call-log row through the app's content resolver. The test runs
     * StartScreen.registerProviders before the first call to this helper.
     */
    static void call(String number, long date, int duration, int type) {
        ContentValues v = new ContentValues();
        v.put(Calls.NUMBER, number);
        v.put(Calls.DATE, date);
        v.put(Calls.DURATION, duration);
        v.put(Calls.TYPE, type);
        RuntimeEnvironment.getApplication().getContentResolver().insert(Calls.CONTENT_URI, v);
    }

    /**
     * Builds one row as text: the number, characters 7 to 10 of the date text (the year, e.g.
     * "2020"), the duration text, and the drawable resource the call-type background was created
     * from.
     */
    static String row(View row) {
        return ((TextView) row.findViewById(R.id.tvPhNumber)).getText() + " " + ((TextView) row.findViewById(R.id.textDate)).getText().toString().substring(7, 11)
                + " " + ((TextView) row.findViewById(R.id.textDuration)).getText()
                + " " + shadowOf(row.findViewById(R.id.ivCalltype).getBackground()).getCreatedFromResId();
    }

    @Test
    public void listsCallsOfNumberAndCalls() {
        StartScreen.registerProviders();
        // The timestamps fall in 2017, 2023 and 2020. The 999 call is the newest, yet it must not
        // appear, because the list is filtered to 555.
        call("555", 1500000000000L, 0, Calls.BLOCKED_TYPE);
        call("999", 1700000000000L, 10, Calls.INCOMING_TYPE);
        call("555", 1600000000000L, 65, Calls.OUTGOING_TYPE);
        Activity a = Robolectric.buildActivity(CallHistoryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CallHistoryActivity.class).putExtra("number", "555")).setup().get();
        // Idling the main looper lets loading and RecyclerView layout finish before the rows are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = a.findViewById(R.id.call_history_list);
        assertEquals(2, list.getChildCount());
        // The outgoing 2020 call comes first: 65 seconds shows as 01:05, with the outgoing icon.
        assertEquals("555 2020 01:05 " + R.drawable.ic_call_out, row(list.getChildAt(0)));
        // The blocked 2017 call has 0 seconds, so it shows 00:00 and the iv_unblock icon.
        assertEquals("555 2017 00:00 " + R.drawable.iv_unblock, row(list.getChildAt(1)));

        list.getChildAt(0).findViewById(R.id.lout_main).performClick();
        // Without CALL_PHONE, the tap starts no activity.
        assertNull(shadowOf(a).getNextStartedActivity());
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        list.getChildAt(0).findViewById(R.id.lout_main).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        // Once the permission is granted, the same tap starts ACTION_CALL with the URI tel:555.
        assertEquals(Intent.ACTION_CALL + " tel:555", call.getAction() + " " + call.getData());
    }
}
