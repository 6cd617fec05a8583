/*
 * Builds a two-tab orders screen: the inflated layout's ViewPager gets an adapter that serves
 * OrderCompanyFrag on page 0 and OrderOfferFrag on page 1, and the TabLayout is linked to that
 * pager so its tabs take their titles from the adapter. Both views are found afresh in
 * onCreateView as locals.
 */
package com.galviza;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.RequestQueue;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class OrdersFrag extends Fragment {



    private RequestQueue requestQueue;
    private ArrayList<HashMap<String, String>> movieList;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle bundle) {
        View view = inflater.inflate(R.layout.menu_frag, container,false);
        movieList = new ArrayList<HashMap<String, String>>();
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);



        // Using the child fragment manager ties the page fragments to this fragment's lifecycle
        // rather than to the hosting activity's.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // setupWithViewPager creates one tab per adapter page, labelled from getPageTitle, and
        // keeps tab selection and the current page in sync both ways.
        tabLayout.setupWithViewPager(viewPager);
        return view;
    }

    private class ViewPagerAdapter extends FragmentPagerAdapter {


        public ViewPagerAdapter(@NonNull FragmentManager fm) {
            // With this behavior only the visible page is moved to the resumed state; pages kept
            // off screen stay merely started.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 or 1 falls back to the company page, though getCount keeps
            // the pager from asking for one.
            switch (position) {
                case 0:
                    return new OrderCompanyFrag();

                case 1:
                    return new OrderOfferFrag();
                default:
                    return new OrderCompanyFrag();
            }
        }

        @Override
        public int getCount() {
            // This count must match the cases in getItem and getPageTitle, or a page gets the
            // fallback fragment and a null title.
            return 2;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "Bulk Orders";

                case 1:
                    return "Bid Status";
                default:
                    return null;
            }
        }


    }

 TabLayout tabLayout;
    ViewPager viewPager;
    private void setListItem() {
        for (HashMap<String, String> hashMap : movieList) {
            String str = hashMap.get("item_type");
            TabLayout.Tab newTab = tabLayout.newTab();
            newTab.setText(str);
            tabLayout.addTab(newTab);
        }
    }
}
