/*
 * Fills the Top_App and Tools_App tables of StartActivity's static database, then checks the lists
 * that the exit screen and the dialer show from them. Each test starts with ExitActivity's static
 * topApps and tools lists emptied. The list helper drains the main looper, finds the shown
 * fragment of the given class and lays out its RecyclerView at 480 by 800, so that rows are bound
 * before they are read.
 */
package unnamed;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;

import elrevel.dialervault.DialerActivity;
import elrevel.dialervault.R;
import elrevel.dialervault.StartScreen;
import elrevel.dialervault.exit.ExitActivity;
import elrevel.dialervault.exit.StartActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TopAppsFragmentTest {

    @Before
    public void clearLists() {
        // These lists are static, so without clearing them, entries from one test would carry into
        // the next.
        ExitActivity.topApps = new ArrayList<AppInfo>();
        ExitActivity.tools = new ArrayList<AppInfo>();
    }

    private void insert(String table, String name, String pkg, String rate) {
        // Name, package and rate are bound as arguments; icon, banner and download are stored as
        // empty text.
        StartActivity.database.execSQL("INSERT INTO " + table + " (app_name, package_name, app_icon, app_banner, app_rate, app_download)"
                + " VALUES (?, ?, '', '', ?, '')", new Object[]{name, pkg, rate});
    }

    private RecyclerView list(FragmentActivity activity, Class<?> type) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getClass() == type) {
                RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.recyclerview);
                // Without a measure and layout pass, the RecyclerView binds no rows and
                // findViewHolderForAdapterPosition finds none.
                list.measure(0, 0);
                list.layout(0, 0, 480, 800);
                return list;
            }
        }
        // Fails the test when no fragment of that exact class is attached.
        throw new AssertionError(type + " not shown");
    }

    private String row(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void exitShowsTheTablesAsTwoTabsAndATapOpensTheStore() {
        // The bound value holds two quote characters, yet the row shows one: Tom's Game.
        insert("Top_App", "Tom''s Game", "com.example.game", "4.5");
        insert("Tools_App", "Torch", "com.example.torch", "4.1");
        ExitActivity activity = Robolectric.buildActivity(ExitActivity.class).setup().get();

        TabLayout tabs = (TabLayout) activity.findViewById(R.id.exit_tabs);
        assertEquals("Top Apps", tabs.getTabAt(0).getText().toString());
        assertEquals("Tools", tabs.getTabAt(1).getText().toString());
        RecyclerView top = list(activity, TopAppsFragment.class);
        assertEquals(1, top.getAdapter().getItemCount());
        assertEquals("Tom's Game", row(top, 0, R.id.app_item_name));
        assertEquals("4.5", row(top, 0, R.id.app_item_rate));
        top.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.game", store.getDataString());

        ((ViewPager) activity.findViewById(R.id.exit_viewpager)).setCurrentItem(1);
        // After switching to the second tab, the Tools fragment's first row comes from Tools_App.
        assertEquals("Torch", row(list(activity, ToolsFragment.class), 0, R.id.app_item_name));
    }

    @Test
    public void theDialersFifthPageShowsTheTopApps() {
        StartScreen.registerProviders();
        insert("Top_App", "Chess", "com.example.chess", "4.9");
        DialerActivity activity = Robolectric.buildActivity(DialerActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(4);
        // Page index 4, the fifth page, holds MoreAppsFragment, whose first row comes from
        // Top_App.
        assertEquals("Chess", row(list(activity, MoreAppsFragment.class), 0, R.id.app_item_name));
    }

    @Test
    public void emptyTablesSendRequestsThatFailIntoTheErrorListeners() throws Exception {
        // Both tables are empty, so the activity sends requests for the lists; each request fails,
        // and each error listener logs under the tag e==>.
        Robolectric.buildActivity(ExitActivity.class).setup();
        // The requests finish off the main thread, so the loop sleeps and idles the main looper,
        // up to 200 times 50 ms, until both error logs are there.
        for (int i = 0; i < 200 && ShadowLog.getLogsForTag("e==>").size() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, ShadowLog.getLogsForTag("e==>").size());
    }
}
