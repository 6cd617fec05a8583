/*
 * Builds a tabbed screen of six fixed price pages. onCreateView inflates the layout and gives the
 * pager a ViewPagerAdapter on the child fragment manager. The tab strip then creates one tab per
 * page from the adapter's titles. The adapter maps each position to a new fragment instance and a
 * matching title, and getCount fixes the number of pages.
 */
package com.galviza;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuItemFrag extends Fragment {
  TabLayout tabLayout;
  ViewPager viewPager;
    private ArrayList<HashMap<String, String>> movieList;
    private RequestQueue requestQueue;

    @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.menu_frag, container, false);
        movieList = new ArrayList<>();
        ViewPager viewPager = v.findViewById(R.id.view_pager);
        TabLayout tabLayout = v.findViewById(R.id.tab_layout);
        // The child fragment manager ties the page fragments' lifecycle to this fragment rather
        // than to the activity.
        viewPager.setAdapter(new ViewPagerAdapter(getChildFragmentManager()));
        // Creates the tabs from getPageTitle and keeps tab selection and pager position in step in
        // both directions.
        tabLayout.setupWithViewPager(viewPager);
        return v;
    }
    private void getDeliveryList() {
        movieList.clear();
        String url = "https://recyclemarket.example/ws/getPolymer.php?userEmail="+ NewHome.mobile;
        final ProgressDialog loading = ProgressDialog.show(requireActivity(), "", "loading", false, false);
        JsonArrayRequest arrayRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Log.e("", response.toString());
                if (response != null) {
                    try {
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject jsonObject = response.getJSONObject(i);
                            HashMap<String, String> hashMap = new HashMap<>();
                            Iterator iterator = jsonObject.keys();
                            while (iterator.hasNext()) {
                                String key = (String) iterator.next();
                                String value = jsonObject.getString(key);
                                hashMap.put(key, value);
                            }
                            movieList.add(hashMap);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(requireActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
                        getDeliveryList();
                    }
                } else {
                    Log.e("ServiceHandler", "Couldn't get any data from the url");
                }
                loading.dismiss();
                setListItem();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("", "Server Error: " + error.getMessage());
                loading.dismiss();
                getDeliveryList();
                Toast.makeText(requireActivity(), error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        requestQueue.add(arrayRequest);
    }
    private void setListItem() {
        for (HashMap<String, String> hashMap : movieList) {
            String menu = hashMap.get("item_type");
            TabLayout.Tab currentTab = tabLayout.newTab().setText(menu);
            tabLayout.addTab(currentTab);
        }
    }

    /**
     * The one-argument FragmentPagerAdapter constructor keeps the legacy behaviour in which pages
     * receive setUserVisibleHint as they come into view. Created page fragments stay in the
     * fragment manager, so getItem is only called the first time a position is needed.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter{

        public ViewPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // The default branch returns a PriceFrag for any other position, so getItem never
            // returns the initial null.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new PriceFrag();
                    break;
                case 1:
                    fragment = new DanaPriceFrag();
                    break;
                case 2:
                    fragment = new VirginPriceFrag();
                    break;
                case 3:
                    fragment = new FairIndexFrag();
                    break;
                case 4:
                    fragment = new OilWebFrag();
                    break;
                case 5:
                    fragment = new WatcherFrag();
                    break;
                default:
                    fragment = new PriceFrag();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Must stay in step with the cases in getItem and getPageTitle; positions 0 to 5 are
            // the only ones the pager will request.
            return 6;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Positions outside 0 to 5 would give a null title; getCount keeps the pager from
            // requesting them.
            String title = null;
            switch (position) {
                case 0:
                    title = "Scrap";
                    break;
                case 1:
                    title = "Dana";
                    break;
                case 2:
                    title = "Virgin";
                    break;
                case 3:
                    title = "Fair";
                    break;
                case 4:
                    title = "Live Oil";
                    break;
                case 5:
                    title = "Watchlist";
                    break;

            }
            return title;
        }
    }
}
