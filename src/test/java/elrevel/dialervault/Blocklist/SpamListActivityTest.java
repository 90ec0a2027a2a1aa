/*
 * Opens SpamListActivity twice over the same preferences. The first launch seeds four blocked
 * numbers, stores them as a JSON array through PrefsStore and lists them in insertion order. The
 * second launch reads that stored list instead of seeding again and shows it reversed. Pressing
 * the toolbar's button then sets RESULT_OK and finishes the activity.
 */
package elrevel.dialervault.Blocklist;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import elrevel.dialervault.R;
import unnamed.PrefsStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpamListActivityTest {

    /**
     * Idles the main looper so binding is done, then reads each row as "name number" from text1
     * and text2.
     */
    static List<String> rows(Activity a) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = a.findViewById(R.id.numberlist);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            out.add(((TextView) row.findViewById(android.R.id.text1)).getText() + " " + ((TextView) row.findViewById(android.R.id.text2)).getText());
        }
        return out;
    }

    @Test
    public void seedsOnceReadsReversedUpReturnsOk() {
        Activity first = Robolectric.buildActivity(SpamListActivity.class).setup().get();
        List<String> seeded = Arrays.asList("Telemarketer +18005550100", "Robocall +18005550101", "Survey +18005550102", "Scam +18005550103");
        assertEquals(seeded, rows(first));
        // The string comparison is exact, so both the order of the entries and the key order
        // within each entry (blockNumber, then name) are checked.
        assertEquals("[{\"blockNumber\":\"+18005550100\",\"name\":\"Telemarketer\"},{\"blockNumber\":\"+18005550101\",\"name\":\"Robocall\"},"
                + "{\"blockNumber\":\"+18005550102\",\"name\":\"Survey\"},"
                + "{\"blockNumber\":\"+18005550103\",\"name\":\"Scam\"}]", PrefsStore.getBlocklistData(first));

        Activity later = Robolectric.buildActivity(SpamListActivity.class).setup().get();
        // Seeing four entries rather than eight shows the second launch did not seed again; they
        // appear newest first.
        assertEquals(Arrays.asList(seeded.get(3), seeded.get(2), seeded.get(1), seeded.get(0)), rows(later));

        Toolbar toolbar = later.findViewById(R.id.toolbar);
        // The toolbar's only ImageButton is found by type, since it has no view id, and then
        // clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(later).getResultCode());
        assertTrue(later.isFinishing());
    }
}
