/*
 * Supplies a ViewPager with exactly two pages: position 0 is a news fragment and any other
 * position is a traffic fragment, each with its own tab title.
 */
package com.loopeer.android.apps.didacall.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.loopeer.android.apps.didacall.ui.fragment.NewsFragment;
import com.loopeer.android.apps.didacall.ui.fragment.TrafficFragment;

public class MainPagerAdapter extends FragmentPagerAdapter {

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Each call builds a new fragment; the titles in getPageTitle must keep to the same
        // position split.
        if (position == 0) {
            return new NewsFragment();
        } else {
            return new TrafficFragment();
        }
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0) {
            return "看新闻";
        } else {
            return "抢流量";
        }
    }
}
