/*
 * Fills one list row per map in currentList, binding its photo and text fields to the views of a
 * row layout. getView inflates a row only when no recycled view is given, loads the photo with
 * Glide and sets every text on each call. Each row gets two click listeners that capture its
 * position: the image opens a full-screen preview dialog of the same photo, and the call button
 * asks for the phone permission and dials the row's contact number.
 */
package com.galviza;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;

public class CurrentAdapter extends BaseAdapter {
    Context context;
    private ArrayList<HashMap<String, String>> currentList;
    private Activity activity;
    private LayoutInflater inflater;
    private int finalI;

    /**
     * Keeps the caller's list itself; getCount and getView read it on every call.
     */
    public CurrentAdapter(Activity activity, ArrayList<HashMap<String, String>> currentList) {
        this.activity = activity;
        this.currentList = currentList;

    }

    @Override
    public int getCount() {
        return currentList.size();
    }

    @Override
    public Object getItem(int position) {
        return currentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when rows are inserted or removed.
        return position;
    }

    public Activity getActivity() {
        return activity;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Fetched once on the first getView call and reused for all later rows.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null)
            convertView = inflater.inflate(R.layout.activity_currentbuyerrow, null);
        TextView productname = (TextView) convertView.findViewById(R.id.productname);
        TextView qty = (TextView) convertView.findViewById(R.id.qty);
        TextView rate = (TextView) convertView.findViewById(R.id.rate);
        TextView location = (TextView) convertView.findViewById(R.id.location);
        TextView postedby = (TextView) convertView.findViewById(R.id.postedby);
        TextView category = (TextView) convertView.findViewById(R.id.category);
        Button call = (Button) convertView.findViewById(R.id.call);
        final ImageView imageView = (ImageView) convertView.findViewById(R.id.tradesimage);

        Glide.with(activity).load((currentList.get(position).get("photo"))).crossFade().into(imageView);


        // Set again on each bind so it captures this call's position, not the one a recycled view
        // held before.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    final Dialog nagDialog = new Dialog(getActivity());
                    // No title and a transparent window background leave only the image visible.
                    nagDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    nagDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    nagDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                        }
                    });

                    ImageView ivPreview = new ImageView(getActivity());
                    // The logo shows while the photo loads and if it fails; fitCenter scales the
                    // whole photo to fit inside the dialog.
                    Glide.with(getActivity()).load((currentList.get(position).get("photo")))
                            .placeholder(R.drawable.logo)
                            .error(R.drawable.logo)
                            .fitCenter().into(ivPreview);

                    nagDialog.addContentView(ivPreview, new RelativeLayout.LayoutParams
                            (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    nagDialog.show();

            }
        });
        productname.setText("Product: " + currentList.get(position).get("products"));
        // For example, a quantity of "25" shows as "Qty: 25/kg".
        qty.setText("Qty: " + currentList.get(position).get("quantity")+"/kg");
         rate.setText("on  " + currentList.get(position).get("trade_date"));
        // State and city follow the label, joined by a comma.
        location.setText("Location: " + currentList.get(position).get("state")+", " + currentList.get(position).get("city"));
        category.setText("Category: " + currentList.get(position).get("category"));
        postedby.setText("Posted By: " + currentList.get(position).get("company")+"\n" + currentList.get(position).get("comment"));

        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The prompt this raises is answered asynchronously, so the check below still sees
                // the permission state from before the prompt.
                ActivityCompat.requestPermissions(activity,new String[] {Manifest.permission.CALL_PHONE},1);
                Intent call1 = new Intent(Intent.ACTION_CALL);

                // ACTION_CALL dials directly and needs CALL_PHONE, so if it is not granted at this
                // moment the tap places no call.
                if (ActivityCompat.checkSelfPermission(view.getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                    return;
                }
                    // For example, a contact of 9876543210 becomes the URI tel:9876543210.
                    call1.setData(Uri.parse("tel:" + currentList.get(position).get("contact")));
                    view.getContext().startActivity(call1);

            }
        });

        return convertView;

    }
}
