/*
 * Lists the offers received on a trade in a ListView, one row per string map, with alternating
 * card backgrounds. getView reuses recycled rows through a tagged ViewHolder and sets the amount,
 * formatted quantity, status and sender name. It colours the status by its text and makes the row
 * open the sender's details page in the Web screen. The list passed to the constructor is read by
 * position on each call, so row count and contents follow that list.
 */
package com.galviza;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class OffersAdapter extends BaseAdapter {
    Context context;
    private Activity activity;
    private LayoutInflater inflater;

    private ArrayList<HashMap<String, String>> currentList;
    private int finalI;
    private final boolean show;
    private final String trade_type;

    /**
     * The same conversion as in OfferlistAdapter: a whole number is grouped by the en-IN format,
     * and any value parseLong rejects, null included, is returned unchanged.
     */
    public String formatIndianNumber(String str) {
        try {
            long num = Long.parseLong(str);
            Locale indianLocale = new Locale("en", "IN");
            NumberFormat formatter = NumberFormat.getNumberInstance(indianLocale);
            return ((DecimalFormat) formatter).format(num);
        } catch (NumberFormatException e) {
            // Return the original string if parsing fails
            return str;
        }
    }

    public OffersAdapter(Activity activity, ArrayList<HashMap<String, String>> currentList, boolean show, String trade_type) {
        this.activity = activity;
        this.currentList = currentList;
        this.show = show;
        this.trade_type = trade_type;

    }

    @Override
    public int getCount() {
        return currentList.size();
    }

    @Override
    public Object getItem(int location) {
        return currentList.get(location);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to recycle, so the layout is inflated, its
        // views are found once and the holder is stored as the tag; recycled rows get their holder
        // back from the tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.offer_party_ro, null);
            holder = new ViewHolder();

            holder.price = convertView.findViewById(R.id.price);
            holder.qty = convertView.findViewById(R.id.qty);
            holder.status = convertView.findViewById(R.id.status);
            holder.party = convertView.findViewById(R.id.party);
            holder.lay1 = convertView.findViewById(R.id.lay1);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Even positions get background 1 and odd ones background 2, so rows 0 and 2 match and row
        // 1 differs; both branches set it because recycled rows keep their old background.
        if (position % 2 == 0) {
            holder.lay1.setBackgroundResource(R.drawable.layer_card_background1);
        } else {
            holder.lay1.setBackgroundResource(R.drawable.layer_card_background2);
        }

        holder.price.setText(currentList.get(position).get("amount"));
        holder.qty.setText(formatIndianNumber(currentList.get(position).get("quantity")));
        holder.status.setText(currentList.get(position).get("status"));
        holder.party.setText(currentList.get(position).get("from_name"));
        // status must be present. Accept is checked first, so text containing both words turns
        // green; Reject turns dark red; anything else is reset to black so a recycled row loses
        // its earlier colour.
        if (currentList.get(position).get("status").contains("Accept")) {
            holder.status.setTextColor(Color.parseColor("#FF1A851E"));
        } else if (currentList.get(position).get("status").contains("Reject")) {
            holder.status.setTextColor(Color.parseColor("#A10E03"));
        } else {
            holder.status.setTextColor(Color.parseColor("#000000"));
        }


        convertView.setTag(holder);
        // Opens the party details page with the user's mobile and the offer's bid_id, titled with
        // the sender's name; values are looked up at click time using the position captured when
        // the row was bound.
        convertView.setOnClickListener(view -> {
            // Create a new intent
            String title = currentList.get(position).get("from_name").toString();
            String message = NewHome.mobile;
            String URL = "https://tradeportal.example/party_details.php?mobile=" + message + "&order_id="
                    + currentList.get(position).get("bid_id").toString();

            Intent intent = new Intent(activity, Web.class);
            intent.putExtra("title", title);
            intent.putExtra("message", message);
            intent.putExtra("url", URL);

            activity.startActivity(intent);

        });


        return convertView;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * getView fills only price, qty, status, party and lay1 of these fields.
     */
    static class ViewHolder {

        TextView txtbooknow, txtprice, txtprofile, ratetype, txtcategory, txtcolor, party, qty, price, status,
                txtgrade, txtcompany, txtcomment, txtlocation, txtoffer, post_time;
        public Button txtsell, btnwish, txtbuy;
        public TextView remove, repost;
        public TextView txthigh, txtaverage, txtlow, txtdate;
        public LinearLayout buttons, lay1;

        ImageView arrow;
    }


}
