/*
 * Turns a list of banner rows into ViewPager pages, one inflated banner_item per row, with the
 * image fetched by Glide from the row's "image_full" value. Tapping an image opens a dialog whose
 * two buttons either dial the row's "mobile" number or start the Web screen on the row's "url"
 * with a refer parameter added. The list is kept by reference, so getCount follows its current
 * size. instantiateItem adds each page view to the pager's container and returns it as the page
 * key, and destroyItem removes that same view.
 */
package com.galviza.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galviza.R;
import com.galviza.Web;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Banner pager used under most screens: one banner row (image_full, mobile, url) per page. Tapping
 * a banner offers a call to its "mobile" or opens its "url", as the hub's own banners do.
 */
public class BannerAdapter extends PagerAdapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private ArrayList<HashMap<String, String>> list;

    public BannerAdapter(ArrayList<HashMap<String, String>> list, Context context) {
        this.mContext = context;
        this.list = list;
        // The inflater is fetched once from the given context and reused for every page.
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated view itself as the page key, so an identity
        // comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View itemView = mLayoutInflater.inflate(R.layout.banner_item, container, false);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.banner_image);

        // Glide is bound to the application context rather than the activity, and
        // DiskCacheStrategy.ALL keeps both the source and the resized image on disk.
        Glide.with(mContext.getApplicationContext())
                .load(list.get(position).get("image_full"))
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
        // position is final, so the listener and both dialog buttons read this page's row when the
        // tap happens, not when the page was built.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);

                alertDialog.setIcon(R.drawable.logo);
                alertDialog.setPositiveButton("Call", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + list.get(position).get("mobile")));
                        mContext.startActivity(intent);
                        dialog.cancel();
                    }
                });

                alertDialog.setNegativeButton("Web+Link", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(mContext, Web.class);
                        String url = list.get(position).get("url");
                        // Adds refer=tradehub with "&" when the url already has a query and "?"
                        // otherwise: "list.php?id=5" becomes "list.php?id=5&refer=tradehub", and
                        // "list.php" becomes "list.php?refer=tradehub". String.valueOf turns a
                        // missing url into the text "null", so contains does not throw.
                        intent.putExtra("url", url + (String.valueOf(url).contains("?") ? "&" : "?") + "refer=tradehub");
                        mContext.startActivity(intent);
                        dialog.cancel();
                    }
                });

                alertDialog.show();
            }
        });
        // The page has to be added to the container here, because destroyItem later removes this
        // same view.
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
