/*
 * Hosts a ViewPager with two fixed pages, TopAppsFragment and ToolsFragment, linked to a TabLayout
 * whose titles come from string resources. The static lists topApps and tools live for the whole
 * process and are shared with other classes, so they survive the activity being recreated.
 */
package elrevel.dialervault.exit;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import elrevel.dialervault.R;
import unnamed.AppInfo;
import unnamed.ToolsFragment;
import unnamed.TopAppsFragment;

/**
 * Shows the promoted apps as two tabs. The lists are kept here so the fragments load them once per
 * process.
 */
public class ExitActivity extends AppCompatActivity {
    public static List<AppInfo> topApps = new ArrayList<AppInfo>();
    public static List<AppInfo> tools = new ArrayList<AppInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        ViewPager viewPager = (ViewPager) findViewById(R.id.exit_viewpager);
        // The support fragment manager matches the support Fragment types that the adapter
        // returns.
        viewPager.setAdapter(new ExitPagerAdapter(getSupportFragmentManager()));
        TabLayout tabLayout = (TabLayout) findViewById(R.id.exit_tabs);
        // setupWithViewPager builds the tabs from getCount and getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    class ExitPagerAdapter extends FragmentPagerAdapter {

        ExitPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only for a page without an existing fragment. Any
            // position other than 0 gives the tools page.
            if (position == 0) {
                return new TopAppsFragment();
            }
            return new ToolsFragment();
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(position == 0 ? R.string.top_apps : R.string.tools);
        }
    }
}
