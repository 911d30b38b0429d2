/*
 * Sets the home title and builds a three-page ViewPager for the user's open, closed and cancelled
 * bookings. Each page is created with the userID from shared preferences. The TabLayout is linked
 * to the pager and takes its tab labels from getPageTitle. The pages are child fragments, so they
 * are kept and restored together with this fragment.
 */
package com.garvira.user.kaamwalibais.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvira.user.kaamwalibais.Activity.ActivityHome;
import com.garvira.user.kaamwalibais.R;
import com.garvira.user.kaamwalibais.Util.Constants;

/**
 * My bookings: the Open, Closed and Cancelled tabs.
 */
public class FragmentMyBooking extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_booking, container, false);
        ViewPager myBookingPager = rootView.findViewById(R.id.myBookingPager);
        TabLayout myBookingTabs = rootView.findViewById(R.id.myBookingTabs);
        // Falls back to "" when no user id is stored; the pages are still created with it.
        final String userID = getActivity().getSharedPreferences(Constants.shrdPfrnc, Context.MODE_PRIVATE).getString("userID", "");
        final String[] titles = {"Open", "Closed", "Cancelled"};
        ActivityHome.titleMain.setText("My Bookings");

        // FragmentPagerAdapter calls getItem only for a page its child fragment manager does not
        // already hold; position 0 gives Open, 1 gives Closed, and anything else (here 2) gives
        // Cancelled.
        myBookingPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new FragmentMyBookingOpen(userID);
                    case 1:
                        return new FragmentMyBookingClosed(userID);
                    default:
                        return new FragmentMyBookingCancelled(userID);
                }
            }

            @Override
            public int getCount() {
                // The count comes from titles, so a new tab needs both a title here and a case in
                // getItem.
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        // setupWithViewPager makes one tab per page from getPageTitle and keeps the selected tab
        // and page in step.
        myBookingTabs.setupWithViewPager(myBookingPager);
        return rootView;
    }
}
