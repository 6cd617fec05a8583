/*
 * Shows a three-page swipeable screen with the orders, received-offers and parties fragments, and
 * a tab strip kept in step with the pager. onCreate keeps the screen on, inflates the layout and
 * gives the pager an inner FragmentPagerAdapter. setupWithViewPager then builds one tab per page,
 * using that adapter's page titles as the tab labels.
 */
package com.galviza;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.RequestQueue;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class MyOrdersMenu extends AppCompatActivity {
    ViewPager viewPager;
    TabLayout tabLayout;
    private ArrayList<HashMap<String, String>> movieList;
    private RequestQueue requestQueue;

    @Nullable
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.menu_frag);
        movieList = new ArrayList<>();

        ViewPager pager = findViewById(R.id.view_pager);
        TabLayout tabs = findViewById(R.id.tab_layout);
        pager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
        tabs.setupWithViewPager(pager);
    }

    /**
     * Adds one tab per movieList entry, labelled with that entry's item_type value; an empty list
     * adds no tabs.
     */
    private void setListItem() {
        for (HashMap<String, String> item : movieList) {
            String name = item.get("item_type");
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(name);
            tabLayout.addTab(tab);
        }
    }

    private class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(@NonNull FragmentManager fm) {
            // With this behavior only the page currently on screen reaches the resumed state,
            // while the neighbouring pages the pager keeps stay merely started.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {

            // Positions outside 0 to 2 fall back to a new MyOrdersFrag, so this method never
            // returns null.
            switch (position) {
                case 0:
                    return new MyOrdersFrag();
                case 1:
                    return new OrderOfferRecFrag();
                case 2:
                    return new PartyListFrag();
                default:
                    return new MyOrdersFrag();
            }
        }

        @Override
        public int getCount() {
            // Must match the cases in getItem and getPageTitle; raising it without adding cases
            // gives extra MyOrdersFrag pages with null titles.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "My Orders";
                case 1:
                    return "Offer Received";
                case 2:
                    return "Parties";
            }
            return null;
        }
    }
}
