/*
 * Shows one zoomable PhotoView page per row of the given list, with each image loaded by Glide
 * from the row's "photo" value and cached on disk in every form. Pages are made on demand:
 * instantiateItem inflates diary_page_item, adds it to the pager's container and returns it as the
 * page key. destroyItem removes that same view, and getCount follows the list's current size.
 */
package com.galviza.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galviza.R;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Photo pager of MyDiaryPager: one zoomable page per row, loaded from the row's "photo" URL.
 */
public class CustomPageAdapter extends PagerAdapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private ArrayList<HashMap<String, String>> list;

    public CustomPageAdapter(Context context, ArrayList<HashMap<String, String>> list) {
        this.mContext = context;
        this.list = list;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem hands back the page view itself as its key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = mLayoutInflater.inflate(R.layout.diary_page_item, container, false);
        PhotoView imageView = (PhotoView) itemView.findViewById(R.id.diary_photo);

        // Loading through the application context ties the request to the application's lifecycle
        // rather than the activity's.
        Glide.with(mContext.getApplicationContext())
                .load(list.get(position).get("photo"))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
