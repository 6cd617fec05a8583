/*
 * Binds each price-index row map to a recycled row view. Item, grade with location, and trade date
 * always show; the rate and trend arrow show only when the shared plan flag NewHome.index_price is
 * "1", and a subscribe placeholder shows otherwise. The watch, buy and sell buttons pass the row's
 * pricelist_id to static methods of IndexesActivity when that is the host activity, and of
 * FairIndexFrag otherwise. Tapping the row opens IndexDetailActivity unless the flag is "0", in
 * which case NewHome.dialogBox shows index_error.
 */
package com.galviza;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adapter for price index rows (getIndexes.php). Each map is read for "pricelist_id", "item",
 * "grade", "location", "trade_date", "rate", "changes" and "trend". The row's click opens the
 * detail behind the plan check. The watch and buy/sell buttons call the
 * statics of the screen that shows the list, IndexesActivity or FairIndexFrag.
 */
public class IndexPriceAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Held by reference, not copied, so getCount and getView always read its current contents.
     */
    private ArrayList<HashMap<String, String>> currentList;
    private final boolean show;
    private final String trade_type;

    public IndexPriceAdapter(Activity activity, ArrayList<HashMap<String, String>> currentList, boolean show, String trade_type) {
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
    public Object getItem(int position) {
        return currentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means a new row: it is inflated and its child views are cached in a
        // ViewHolder kept as the tag. A recycled row reuses that holder, so each bind below must
        // rewrite every field it touches or the previous row's values would stay visible.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.index_price_row, null);
            holder = new ViewHolder();
            holder.lay1 = convertView.findViewById(R.id.lay1);
            holder.txtitem = convertView.findViewById(R.id.txtitem);
            holder.txtgrade = convertView.findViewById(R.id.txtgrade);
            holder.txtdate = convertView.findViewById(R.id.txtdate);
            holder.txtrate = convertView.findViewById(R.id.txtrate);
            holder.txtchange = convertView.findViewById(R.id.txtchange);
            holder.linear3 = convertView.findViewById(R.id.linear3);
            holder.btnwish = convertView.findViewById(R.id.btnwish);
            holder.txtbuy = convertView.findViewById(R.id.txtbuy);
            holder.txtsell = convertView.findViewById(R.id.txtsell);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Captured by the click listeners set below. Each bind replaces those listeners, so a
        // recycled row always acts on its current map.
        final HashMap<String, String> row = currentList.get(position);
        holder.lay1.setBackgroundResource(R.drawable.layer_card_background1);
        holder.txtitem.setText(row.get("item"));
        // A missing grade or location key appears as the text "null" through string concatenation.
        holder.txtgrade.setText(row.get("grade") + "  |  " + row.get("location"));
        holder.txtdate.setText(row.get("trade_date"));

        // Index rates are shown only to users whose plan includes the index prices.
        if (NewHome.index_price.equalsIgnoreCase("1")) {
            holder.txtrate.setText(row.get("rate"));
            holder.txtchange.setText(" " + row.get("changes"));
            holder.linear3.setVisibility(View.VISIBLE);
            // A null trend becomes "" and takes the flat branch. The contains checks run in order:
            // "uptrend" gets the up arrow, "down" gets the down arrow, and anything else gets the
            // flat icon.
            String trend = row.get("trend") == null ? "" : row.get("trend");
            if (trend.contains("up")) {
                holder.txtchange.setTextColor(Color.parseColor("#049f39"));
                holder.txtchange.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_baseline_arrow_drop_up_24, 0, 0, 0);
            } else if (trend.contains("down")) {
                holder.txtchange.setTextColor(Color.parseColor("#ff0000"));
                holder.txtchange.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_baseline_arrow_drop_down_24, 0, 0, 0);
            } else {
                holder.txtchange.setTextColor(Color.parseColor("#000000"));
                holder.txtchange.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_baseline_drag_handle_24, 0, 0, 0);
            }
        } else {
            // Colour and icon are reset here as well, because the recycled row may still carry a
            // trend arrow from an earlier bind.
            holder.txtrate.setText("Subscribe *.*");
            holder.txtchange.setText("*.*");
            holder.txtchange.setTextColor(Color.parseColor("#000000"));
            holder.txtchange.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            holder.linear3.setVisibility(View.GONE);
        }

        holder.btnwish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routing depends only on the host activity's type. Any host that is not an
                // IndexesActivity goes to FairIndexFrag.
                if (activity instanceof IndexesActivity) {
                    IndexesActivity.getwathcher(activity, row.get("pricelist_id"));
                } else {
                    FairIndexFrag.getwathcher(activity, row.get("pricelist_id"));
                }
            }
        });
        holder.txtbuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postTrade(row.get("pricelist_id"), "buy", row.get("rate"));
            }
        });
        holder.txtsell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postTrade(row.get("pricelist_id"), "sell", row.get("rate"));
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This test differs from the display test above. Any value other than "0" opens
                // the detail, so a flag such as "2" allows the detail screen while the row shows
                // the placeholder.
                if (!NewHome.index_price.equalsIgnoreCase("0")) {
                    Intent i = new Intent(activity, IndexDetailActivity.class);
                    Bundle b = new Bundle();
                    b.putString("item", row.get("item"));
                    b.putString("grade", row.get("grade"));
                    // item_type and color are read from the row map too. When a row lacks them,
                    // these extras are null.
                    b.putString("item_type", row.get("item_type"));
                    b.putString("color", row.get("color"));
                    b.putString("location", row.get("location"));
                    i.putExtras(b);
                    activity.startActivity(i);
                } else {
                    // dialogBox shows the verification prompt instead when NewHome.preverify
                    // contains "1".
                    NewHome.dialogBox(NewHome.index_error, activity);
                }
            }
        });
        return convertView;
    }

    /**
     * Uses the same host-type dispatch as the watch button. The id, type ("buy" or "sell") and the
     * row's rate string are passed on with the activity.
     */
    private void postTrade(String id, String type, String price) {
        if (activity instanceof IndexesActivity) {
            IndexesActivity.postTrade(activity, id, type, price);
        } else {
            FairIndexFrag.postTrade(activity, id, type, price);
        }
    }

    /**
     * Holds the cached child views of one row. It is stored as the row's tag, so findViewById runs
     * only when a row is first inflated.
     */
    static class ViewHolder {
        LinearLayout lay1, linear3;
        TextView txtitem, txtgrade, txtdate, txtrate, txtchange;
        Button btnwish, txtbuy, txtsell;
    }
}
