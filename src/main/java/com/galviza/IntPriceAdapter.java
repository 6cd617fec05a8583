/*
 * Adapter for a ListView of price rows, each a map of strings, drawn into row_index_item views. A
 * row shows the item, its trade date and its change. The rate and a coloured trend arrow appear
 * only when NewHome.strInternational and NewHome.strPaystatus both equal "1"; otherwise
 * placeholder text is shown. Tapping a row opens Inter_ItemDetailsActivity for that item, or shows
 * NewHome's error dialog when either flag is "0".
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class IntPriceAdapter extends BaseAdapter {

    Context context;
    private int finalI;
    private Activity activity;
    private ArrayList<HashMap<String, String>> currentList;
    private LayoutInflater inflater;
    private final boolean show;
    private final String trade_type;

    /**
     * Keeps the caller's list reference, so getCount and getView always read its current contents.
     */
    public IntPriceAdapter(Activity activity, ArrayList<HashMap<String, String>> currentList, boolean show, String type) {
        this.activity = activity;
        this.currentList = currentList;
        this.show = show;
        this.trade_type = type;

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
        // The row id is simply its position.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // Recycles row views: a new view is inflated only when none is passed in, and its widget
        // lookups are kept in the ViewHolder tag.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.row_index_item, null);
            holder = new ViewHolder();
            holder.txtproducttype = convertView.findViewById(R.id.textView2);
            holder.txtoffer = convertView.findViewById(R.id.textView3);
            holder.txtprice = convertView.findViewById(R.id.textView4);
            holder.txtlow = convertView.findViewById(R.id.textView5);

            holder.lay1=convertView.findViewById(R.id.lay1);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder)convertView.getTag();
        // The background is set on every bind because a recycled view arrives with whatever state
        // its previous row left.
        holder.lay1.setBackgroundResource(R.drawable.layer_card_background1);
        // Each row's "changes" value must be a numeric string: Float.parseFloat throws
        // NumberFormatException for text such as "n/a", and NullPointerException when the key is
        // missing.
        float changes = Float.parseFloat(currentList.get(position).get("changes"));

        holder.txtproducttype.setText(currentList.get(position).get("item"));
        holder.txtoffer.setText(currentList.get(position).get("trade_date"));
        holder.txtprice.setText(" " + currentList.get(position).get("changes"));
        // rates are only shown to paying international subscribers
        if (NewHome.strInternational.equalsIgnoreCase("1") && NewHome.strPaystatus.equalsIgnoreCase("1"))
        {
            // The trailing space pads the rate inside its TextView.
            holder.txtlow.setText(currentList.get(position).get("rate") + " ");
            holder.txtprice.setText(" " + currentList.get(position).get("changes"));
            // Only a substring match: "up" is tested before "down", and any other trend gets black
            // text with a flat-line icon. For example, "trendup" shows green with an up arrow.
            if (currentList.get(position).get("trend").contains("up"))
            {
                holder.txtprice.setTextColor(Color.parseColor("#049f39"));

                holder.txtprice.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_baseline_arrow_drop_up_24, 0, 0, 0);

            } else if (currentList.get(position).get("trend").contains("down")) {
                holder.txtprice.setTextColor(Color.parseColor("#ff0000"));
                holder.txtprice.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_baseline_arrow_drop_down_24, 0, 0, 0);

            } else {
                holder.txtprice.setTextColor(Color.parseColor("#000000"));
                holder.txtprice.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_baseline_drag_handle_24, 0, 0, 0);
            }
        }else
        {
            // Subscribers see the real rate in this view; everyone else sees "Subscribe" here and
            // "*.*" in place of the change.
            holder.txtlow.setText("Subscribe");
            holder.txtprice.setText("*.*");
        }

        convertView.setTag(holder);
        // A new listener is attached on every bind so that it captures this row's position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opening the details needs both flags to differ from "0", comparing without case.
                // The screen receives only the row's "item" string.
                if (!NewHome.strInternational.equalsIgnoreCase("0") && !NewHome.strPaystatus.equalsIgnoreCase("0"))
                {
                    Intent i = new Intent(activity,Inter_ItemDetailsActivity.class);
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("item", currentList.get(position).get("item"));
                    i.putExtras(bundle1);
                    activity.startActivity(i);

                }else
                {
                    NewHome.dialogBox(NewHome.iprice_error,activity);
                }


            }
        });

        return convertView;
    }
    /**
     * getView fills only txtproducttype, txtoffer, txtprice, txtlow and lay1.
     */
    static class ViewHolder {
        public TextView txtaverage;
        public TextView txthigh;
        public TextView txtlow;
        public LinearLayout buttons;
        public TextView remove;
        public Button btnwish;
        public Button txtbuy;
        public Button txtsell;
        public TextView repost;
        public TextView txtdate;
        TextView txtbooknow;
        TextView txtproducttype;
        TextView txtlocation;
        TextView txtoffer;
        TextView txtquantity;
        TextView txtcompany;
        TextView txtcomment ;
        TextView txtgrade ;
        TextView txtcategory ;
        TextView txttype ;
        TextView txtprice ;
        TextView txtprofile ;
        TextView txtcolor ;
        TextView txtcity;
        TextView ratetype ;
        ImageView arrow;
        TextView  post_time ;
        LinearLayout lay1;

    }

    public Activity getActivity() {
        return activity;
    }
}
