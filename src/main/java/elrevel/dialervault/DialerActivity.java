/*
 * Hosts the main screen: a five-page ViewPager of fragments tied to a TabLayout whose tabs show
 * custom icon views instead of text. onCreate builds the pager first, then links the tabs, then
 * replaces each tab's view, so the tab objects exist before setupTabIcons looks them up by index.
 * A page-change listener swaps each icon between its active and normal drawable, so only the icon
 * of the current page is highlighted. When storage.getPin() returns null, the pager is put into a
 * fake drag and touching a tab disables that tab.
 */
package elrevel.dialervault;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdManager;
import unnamed.CallLogFragment;
import unnamed.ContactsFragment;
import unnamed.FavoritesFragment;
import unnamed.KeypadFragment;
import unnamed.MoreAppsFragment;

public class DialerActivity extends AppCompatActivity {

    /**
     * Static, so every instance shares it; written only by the TabPagerAdapter constructor, from
     * getCount() at the moment the adapter is created.
     */
    public static int pageCount;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * The contacts page's add button of this instance.
     */
    public ImageView contactFab;
    /**
     * Queried for a stored PIN in onCreate and setupTabIcons; a null PIN switches on the
     * restricted mode those methods set up.
     */
    AdManager storage;

    /**
     * Icon views for tabs 0 to 4 in this order: recent, contact, keypad, favorite, more apps. They
     * are created in setupTabIcons and recoloured by the page listener, which dereferences all
     * five, so they must exist before any page event arrives.
     */
    ImageView recentTab, contactTab, keypadTab, favoriteTab, moreAppsTab;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_view_icon_text_tabs);
        storage = new AdManager(this);
        contactFab = (ImageView) findViewById(R.id.fabcontact);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Order matters: setupWithViewPager creates one tab per adapter page, and setupTabIcons
        // calls getTabAt(0) to getTabAt(4), which returns null for any index with no tab, so the
        // adapter must be set first.
        setupViewPager(viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        setupTabIcons();
        // With no PIN stored, beginFakeDrag puts the pager into fake-drag mode, in which ViewPager
        // consumes real swipe touches instead of scrolling; endFakeDrag is not called anywhere in
        // this class.
        if (storage.getPin() == null) {
            viewPager.beginFakeDrag();
        }
        // setOnPageChangeListener sets the pager's single legacy listener, separate from the
        // listener TabLayout added through setupWithViewPager, so the tab indicator keeps tracking
        // pages as well.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // During a scroll, position is the index of the leftmost visible page. For
                // example, dragging from page 2 toward page 3 reports 2 until page 3 settles,
                // while dragging from 2 toward 1 reports 1 at once, so the highlight moves as soon
                // as a leftward swipe starts.
                if (position == 0) {
                    recentTab.setImageResource(R.drawable.recent_active);
                    contactTab.setImageResource(R.drawable.contact);
                    favoriteTab.setImageResource(R.drawable.favorite);
                    keypadTab.setImageResource(R.drawable.keypad);
                    moreAppsTab.setImageResource(R.drawable.more_apps);

                }
                if (position == 1) {
                    contactTab.setImageResource(R.drawable.contact_active);
                    recentTab.setImageResource(R.drawable.recent);
                    favoriteTab.setImageResource(R.drawable.favorite);
                    keypadTab.setImageResource(R.drawable.keypad);
                    moreAppsTab.setImageResource(R.drawable.more_apps);
                }

                if (position == 3) {
                    favoriteTab.setImageResource(R.drawable.favorite_active);
                    recentTab.setImageResource(R.drawable.recent);
                    contactTab.setImageResource(R.drawable.contact);
                    keypadTab.setImageResource(R.drawable.keypad);
                    moreAppsTab.setImageResource(R.drawable.more_apps);
                }
                if (position == 2) {
                    keypadTab.setImageResource(R.drawable.keypad_active);
                    recentTab.setImageResource(R.drawable.recent);
                    contactTab.setImageResource(R.drawable.contact);
                    favoriteTab.setImageResource(R.drawable.favorite);
                    moreAppsTab.setImageResource(R.drawable.more_apps);
                }

                if (position == 4) {
                    moreAppsTab.setImageResource(R.drawable.more_apps_active);
                    keypadTab.setImageResource(R.drawable.keypad);
                    recentTab.setImageResource(R.drawable.recent);
                    contactTab.setImageResource(R.drawable.contact);
                    favoriteTab.setImageResource(R.drawable.favorite);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Same page-to-icon mapping as onPageScrolled, applied when a page becomes the
                // selected one, so the highlight ends on the page the pager settles on.
                if (position == 0) {
                    recentTab.setImageResource(R.drawable.recent_active);
                    contactTab.setImageResource(R.drawable.contact);
                    favoriteTab.setImageResource(R.drawable.favorite);
                    keypadTab.setImageResource(R.drawable.keypad);
                    moreAppsTab.setImageResource(R.drawable.more_apps);
                }
                if (position == 1) {
                    contactTab.setImageResource(R.drawable.contact_active);
                    recentTab.setImageResource(R.drawable.recent);
                    favoriteTab.setImageResource(R.drawable.favorite);
                    keypadTab.setImageResource(R.drawable.keypad);
                    moreAppsTab.setImageResource(R.drawable.more_apps);
                }

                if (position == 3) {
                    favoriteTab.setImageResource(R.drawable.favorite_active);
                    recentTab.setImageResource(R.drawable.recent);
                    contactTab.setImageResource(R.drawable.contact);
                    keypadTab.setImageResource(R.drawable.keypad);
                    moreAppsTab.setImageResource(R.drawable.more_apps);
                }
                if (position == 2) {
                    keypadTab.setImageResource(R.drawable.keypad_active);
                    recentTab.setImageResource(R.drawable.recent);
                    contactTab.setImageResource(R.drawable.contact);
                    favoriteTab.setImageResource(R.drawable.favorite);
                    moreAppsTab.setImageResource(R.drawable.more_apps);
                }

                if (position == 4) {
                    moreAppsTab.setImageResource(R.drawable.more_apps_active);
                    keypadTab.setImageResource(R.drawable.keypad);
                    recentTab.setImageResource(R.drawable.recent);
                    contactTab.setImageResource(R.drawable.contact);
                    favoriteTab.setImageResource(R.drawable.favorite);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * Inflates custom_tab once per tab with no parent; its root must be an ImageView for the cast
     * to work. Each view starts with its normal drawable and becomes the custom view of tabs 0 to
     * 4 in page order.
     */
    private void setupTabIcons() {

        recentTab = (ImageView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        recentTab.setImageResource(R.drawable.recent);
        this.tabLayout.getTabAt(0).setCustomView(recentTab);

        contactTab = (ImageView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        contactTab.setImageResource(R.drawable.contact);
        this.tabLayout.getTabAt(1).setCustomView(contactTab);

        keypadTab = (ImageView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        keypadTab.setImageResource(R.drawable.keypad);
        this.tabLayout.getTabAt(2).setCustomView(keypadTab);


        favoriteTab = (ImageView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        favoriteTab.setImageResource(R.drawable.favorite);
        this.tabLayout.getTabAt(3).setCustomView(favoriteTab);


        moreAppsTab = (ImageView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        moreAppsTab.setImageResource(R.drawable.more_apps);
        this.tabLayout.getTabAt(4).setCustomView(moreAppsTab);
        if (storage.getPin() == null) {
            // Nothing stored yet: touching a tab disables it
            LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);
            Log.e("data", String.valueOf(tabLayout.getTabAt(1)));
            // The TabLayout's first child is the strip holding one view per tab. Each view gets a
            // listener that disables it on its first touch event; returning false lets that same
            // touch still reach the tab's normal handling.
            for (int j = 0; j < tabStrip.getChildCount(); j++) {
                View child = tabStrip.getChildAt(j);
                child.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Once disabled, the tab no longer responds to later clicks; nothing in
                        // this class enables it again.
                        v.setEnabled(false);
                        v.setClickable(false);
                        return false;
                    }
                });
            }
        }
    }

    /**
     * Pages are added in the order the tab icons and listener assume: 0 call log, 1 contacts, 2
     * keypad, 3 favorites, 4 more apps. The title strings are not what the tabs show, because
     * setupTabIcons gives each tab a custom view.
     */
    private void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new CallLogFragment(), "ONE");
        adapter.addFragment(new ContactsFragment(), "TWO");
        adapter.addFragment(new KeypadFragment(), "THREE");
        adapter.addFragment(new FavoritesFragment(), "FOUR");
        adapter.addFragment(new MoreAppsFragment(), "FIVE");
        viewPager.setAdapter(adapter);
        // Opens on page 2, the keypad. This is set after the adapter so that index 2 is in range.
        viewPager.setCurrentItem(2);
    }




    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.dialer_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    /**
     * Keeps fragments and titles in two parallel lists filled by addFragment, where index i of
     * each list describes page i, so both lists always grow together. Every fragment is created up
     * front in setupViewPager, and getItem only hands them out by index.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
            DialerActivity.pageCount = getCount();
        }

        @Override
        public Fragment getItem(int position) {
            // Throws IndexOutOfBoundsException for any position past the last page added.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
