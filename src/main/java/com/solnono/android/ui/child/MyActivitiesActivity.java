/*
 * Shows a two-page tabbed screen in which each page is a MyActivitiesFragment, and an argument
 * tells each fragment whether to list current or past sign-ups. init gives the ViewPager its
 * fragment adapter before it attaches the SlidingTabLayout to that pager.
 */
package com.solnono.android.ui.child;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.solnono.android.R;
import com.solnono.android.base.BaseActivity;
import com.solnono.android.widget.tablayout.SlidingTabLayout;

public class MyActivitiesActivity extends BaseActivity {

    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.tabLayout)
    SlidingTabLayout tabLayout;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_activities;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        viewPager.setAdapter(new MyActivitiesPagerAdapter(getSupportFragmentManager()));
        tabLayout.setViewPager(viewPager);
    }

    class MyActivitiesPagerAdapter extends FragmentPagerAdapter {

        public MyActivitiesPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            MyActivitiesFragment fragment = new MyActivitiesFragment();
            Bundle bundle = new Bundle();
            // Position 0 sends arg_type 0, which the fragment uses to fetch current activities;
            // any other position sends 1, which selects the history list.
            if (position == 0) {
                bundle.putInt("arg_type", 0);
                fragment.setArguments(bundle);
            } else {
                bundle.putInt("arg_type", 1);
                fragment.setArguments(bundle);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // The page count is fixed at two, so getItem and getPageTitle only receive positions 0
            // and 1.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return (position == 0) ? getString(R.string.myActivities_currentAct) :
                    getString(R.string.myActivities_historyAct);
        }
    }
}
