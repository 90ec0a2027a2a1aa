/*
 * Robolectric tests for DialerActivity's five-page pager and its icon tab bar. ACTIVE and PLAIN
 * hold each tab's highlighted and normal icon by position, and assertActiveTab checks all five
 * against them. touch() sends a synthetic tap or swipe, then idles the main looper. The first test
 * stores a PIN before launch, so tabs and swipes change pages. The second starts with none, so
 * paging stays locked until a PIN is entered on the keypad page.
 */
package elrevel.dialervault;

import android.Manifest;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import unnamed.AdManager;
import unnamed.CallLogFragment;
import unnamed.ContactsFragment;
import unnamed.FavoritesFragment;
import unnamed.KeypadFragment;
import unnamed.MoreAppsFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialerActivityTest {
    private static final int[] ACTIVE = {R.drawable.recent_active, R.drawable.contact_active,
            R.drawable.keypad_active, R.drawable.favorite_active, R.drawable.more_apps_active};
    private static final int[] PLAIN = {R.drawable.recent, R.drawable.contact,
            R.drawable.keypad, R.drawable.favorite, R.drawable.more_apps};

    /**
     * Each tab's custom view is an ImageView. Only the tab at index active may show its ACTIVE
     * icon, and every other tab must show its PLAIN one.
     */
    private static void assertActiveTab(TabLayout tabs, int active) {
        for (int i = 0; i < 5; i++) {
            ImageView icon = (ImageView) tabs.getTabAt(i).getCustomView();
            assertEquals("tab " + i, i == active ? ACTIVE[i] : PLAIN[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }

    /** A finger moving across the view along its middle, from x0 to x1 (shares of its width). */
    private static void touch(View view, float x0, float x1) {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0 * view.getWidth(), y, 0));
        for (int i = 1; i <= 5; i++) {
            // Five moves step evenly from x0 to x1, 10 ms apart, and the up comes at 60 ms. For
            // x0=0.8 and x1=0.1 the moves land at 0.66, 0.52, 0.38, 0.24 and 0.1 of the width, a
            // right-to-left swipe. Equal x0 and x1 make a tap.
            float x = (x0 + (x1 - x0) * i / 5) * view.getWidth();
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x1 * view.getWidth(), y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static DialerActivity start() {
        StartScreen.registerProviders();
        return Robolectric.buildActivity(DialerActivity.class).setup().get();
    }

    @Test
    public void fivePagesOpenOnTheKeypadAndTheActiveIconFollowsThePage() {
        // A stored PIN before launch is what unlocks paging, as the second test shows.
        new AdManager(RuntimeEnvironment.getApplication()).setPin("1234");
        // contacts load at once, as when the user has let the app read them
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // AsyncTasks run inline, so the contacts load finishes during setup.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        DialerActivity activity = start();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        TabLayout tabs = activity.findViewById(R.id.tabs);
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
        Class<?>[] pages = {CallLogFragment.class, ContactsFragment.class, KeypadFragment.class,
                FavoritesFragment.class, MoreAppsFragment.class};
        assertEquals(5, adapter.getCount());
        for (int i = 0; i < 5; i++) {
            assertEquals(pages[i], adapter.getItem(i).getClass());
        }
        // The pager opens on index 2, the keypad page, with its icon active.
        assertEquals(2, pager.getCurrentItem());
        assertActiveTab(tabs, 2);
        // Idles so the toolbar menu is filled before its items are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Menu menu = ((Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
        for (int id : new int[]{R.id.action_search, R.id.menu_refresh, R.id.menu_colunms, R.id.menu_sorting}) {
            assertNotNull(menu.findItem(id));
        }

        // tabs.getChildAt(0) is the strip holding the tab views, so its child 0 is the first tab.
        // Tapping it selects page 0.
        touch(((ViewGroup) tabs.getChildAt(0)).getChildAt(0), 0.5f, 0.5f);
        assertEquals(0, pager.getCurrentItem());
        assertActiveTab(tabs, 0);

        // A right-to-left swipe from page 0 moves one page forward, and the icon follows.
        touch(pager, 0.8f, 0.1f);
        assertEquals(1, pager.getCurrentItem());
        assertActiveTab(tabs, 1);
    }

    @Test
    public void withNoPinThePagerIgnoresSwipesAndATouchedTabDisablesItselfUntilTheFirstPin() {
        StartScreen.registerProviders();
        ActivityController<DialerActivity> controller = Robolectric.buildActivity(DialerActivity.class).setup();
        DialerActivity activity = controller.get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        View recentTab = ((ViewGroup) ((TabLayout) activity.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(0);
        // With no PIN, the pager is held in a fake drag. This is how real swipes are ignored.
        assertTrue(pager.isFakeDragging());

        touch(pager, 0.8f, 0.1f);
        assertEquals(2, pager.getCurrentItem());
        // Tapping a tab leaves the page at 2 and disables that tab.
        touch(recentTab, 0.5f, 0.5f);
        assertFalse(recentTab.isEnabled());
        assertEquals(2, pager.getCurrentItem());

        // Entering 1234 and pressing call sets the first PIN.
        for (int key : new int[]{R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4, R.id.key_call}) {
            activity.findViewById(key).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Views are looked up again after the PIN is stored and the looper has run.
        activity = controller.get();
        pager = activity.findViewById(R.id.viewpager);
        assertFalse(pager.isFakeDragging());
        touch(pager, 0.8f, 0.1f);
        // Once the fake drag ends, a swipe moves from 2 to 3 and a tab tap goes to page 0.
        assertEquals(3, pager.getCurrentItem());
        touch(((ViewGroup) ((TabLayout) activity.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(0), 0.5f, 0.5f);
        assertEquals(0, pager.getCurrentItem());
    }
}
