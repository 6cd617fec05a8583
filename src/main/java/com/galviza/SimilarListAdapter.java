/*
 * Binds each offer map in a shared list to one row of the similar_rw layout. Each row shows
 * company, location, quantity in kg and price. Tapping a row opens TradeDetailActivity with that
 * offer's products and trade_id. Row views are reused through a ViewHolder kept as the view's tag.
 * What a row shows also depends on static NewHome values read at bind time: the rate is replaced
 * by a subscribe text, and the company name is shortened, when those values match.
 */
package com.galviza;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class SimilarListAdapter    extends BaseAdapter {

    Context context;
    /**
     * The caller's list is stored by reference, not copied, so rows added to it later by the
     * activity appear once the list view asks for rows again.
     */
    private ArrayList<HashMap<String, String>> currentList;
    private  Activity activity;
    private int finalI;
    private LayoutInflater inflater;
    private final boolean show;
    private final String trade_type;

    /**
     * The last argument is stored as trade_type and is only tested for containing "SELL" when
     * colouring the price.
     */
    public SimilarListAdapter(Activity activity, ArrayList<HashMap<String, String>> currentList, boolean show, String SELL) {
        this.activity = activity;
        this.currentList = currentList;
        this.show = show;
        this.trade_type=SELL;
    }

    public int getCount() {
        return currentList.size();
    }

    public Object getItem(int position) {
        return currentList.get(position);
    }

    /**
     * The row id is the position itself, so an id follows the slot, not the offer, if the list
     * changes order.
     */
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ResourceAsColor")
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // Inflation and view lookups happen only for a fresh view; a recycled view brings its
        // ViewHolder back from the tag. Every field below must therefore be set on each call, or a
        // recycled row keeps an earlier offer's text or background.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.similar_rw, null);

            viewHolder = new ViewHolder();

            viewHolder.txtlocation = convertView.findViewById(R.id.txtlocation);
            viewHolder.txtquantity = convertView.findViewById(R.id.txtquantity);
            viewHolder.txtprice = convertView.findViewById(R.id.txtprice);
            viewHolder.txtcompany = convertView.findViewById(R.id.txtcompany);
            viewHolder.lay1 = convertView.findViewById(R.id.lay1);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();

        }
        viewHolder.txtcompany.setText(currentList.get(position).get("company"));
        viewHolder.txtlocation.setText(currentList.get(position).get("location"));
        // String concatenation gives "500 kg" for quantity "500", and "null kg" when the map has
        // no "quantity" key.
        viewHolder.txtquantity.setText(currentList.get(position).get("quantity") + " kg");
        // Either a status of "fail" or a pay status of "0" hides the rate behind the subscribe
        // text; the rate is shown only when neither matches.
        if(NewHome.strStatus.equalsIgnoreCase("fail") || NewHome.strPaystatus.equalsIgnoreCase("0")) {
            viewHolder.txtprice.setText("Subscribe *.*");

        }
        else{
            viewHolder.txtprice.setText("\u20B9 " + currentList.get(position).get("rate"));

        }
        if(NewHome.trade.equals("0")) {
            // %.8s keeps at most eight characters, so "Sunrise Polymers" becomes "Sunrise ***".
            // This replaces the company text set a few lines above.
            viewHolder.txtcompany.setText(String.format("%.8s", currentList.get(position).get("company")) + "***");
    }
       else {
            viewHolder.txtcompany.setText(currentList.get(position).get("company"));
        }

        if (trade_type.contains("SELL")) {
            viewHolder.txtprice.setTextColor(Color.parseColor("#049f39"));
        } else {
            viewHolder.txtprice.setTextColor(Color.parseColor("#049f39"));
        }

       // Every row must carry an "expired" key, since equals is called on its value; "yes" selects
       // the skyg_curve background and any other value selects skyblue_curve.
       if(currentList.get(position).get("expired").equals("yes")){
           viewHolder.lay1.setBackgroundResource(R.drawable.skyg_curve);
       }
       else{
           viewHolder.lay1.setBackgroundResource(R.drawable.skyblue_curve);
       }
        // A new listener is attached on every bind, so the position it captures matches the item
        // now shown in a recycled row.
        convertView.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                // Title and message both carry the "products" value, and the "ids" extra carries
                // trade_id.
                String title = currentList.get(position).get("products").toString();
                String message = currentList.get(position).get("products").toString();
                String ids = currentList.get(position).get("trade_id").toString();

                Intent intent = new Intent(activity, TradeDetailActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("message", message);
                intent.putExtra("ids",ids);
                activity.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * getView fills only txtlocation, txtquantity, txtprice, txtcompany and lay1; the other fields
     * are never assigned by it.
     */
    static class ViewHolder {
        TextView txtcategory;
        TextView txtcity;
        TextView txtgrade;
        TextView txtcomment;
        TextView txtcolor;
        TextView txttype;
        TextView txtlocation;
        TextView txtquantity;
        TextView txtprofile;
        TextView post_time;
        TextView txtproducttype;
        TextView txtprice;
        TextView txtbooknow;
        TextView txtoffer;
        TextView txtcompany;
        TextView ratetype;
        public TextView removebtn;
        public TextView repost;
        public LinearLayout buttons;
        TextView offer;
        public LinearLayout lay1;
        public LinearLayout lay2;
    }



    public Activity getActivity() {
        return activity;
    }
}
