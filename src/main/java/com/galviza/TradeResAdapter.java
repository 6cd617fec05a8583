/*
 * Fills a ListView with entries that carry from_user, from_mobile, trade_date and quantity, and
 * lets a tap on the price view open a WhatsApp chat with that entry's number. Rows are recycled
 * through a holder stored as the view's tag, and both the name masking and the contact gate read
 * NewHome.trade at bind or click time.
 */
package com.galviza;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

public class TradeResAdapter extends BaseAdapter {

    Context context;
    private Activity activity;
    /**
     * The caller's list is kept itself, so count, items and each bind read its current contents.
     */
    private ArrayList<HashMap<String, String>> currentList;
    private LayoutInflater inflater;
    private int finalI;

    private final boolean show;
    private final String trade_type;

    public TradeResAdapter(Activity activity, ArrayList<HashMap<String, String>> currentList, boolean show, String trade_type) {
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
        // The id is just the position, e.g. the third row gets id 2.
        return position;
    }

    static class ViewHolder {
        TextView post_time;
        TextView offer;
        TextView txtproducttype;
        TextView txttype;
        TextView txtgrade;
        TextView txtcolor;
        TextView txtlocation;
        TextView txtcity;
        TextView txtquantity;
        TextView txtcategory;
        TextView txtprice;
        TextView txtprofile;
        TextView txtcompany;
        TextView txtcomment;
        TextView ratetype;
        TextView txtbooknow;
        TextView txtoffer;
        public LinearLayout lay1;
        public LinearLayout lay2;
        public LinearLayout buttons;
        public TextView repost;
        public TextView removebtn;

    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        TradeResAdapter.ViewHolder holder;

        // A null convertView means there is nothing to recycle, so the row is inflated without a
        // parent and its holder is stored as the tag; otherwise the earlier tag is reused. Only
        // five holder fields are ever filled, so getView must not touch the others, which stay
        // null.
        if (convertView == null ){
            LayoutInflater mInflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = mInflater.inflate(R.layout.trade_res_row, null);
            // set up the ViewHolder
            holder = new TradeResAdapter.ViewHolder();
            holder.txtlocation = vi.findViewById(R.id.txtlocation);
            holder.txtquantity = vi.findViewById(R.id.txtquantity);
            holder.txtprice = vi.findViewById(R.id.txtprice);
            holder.txtcompany = vi.findViewById(R.id.txtcompany);
            holder.lay1 = vi.findViewById(R.id.lay1);

            vi.setTag(holder);
        } else {
            holder = (TradeResAdapter.ViewHolder) vi.getTag();
        }

        // The view named txtlocation displays trade_date here.
        holder.txtlocation.setText(currentList.get(position).get("trade_date"));
        holder.txtquantity.setText(currentList.get(position).get("quantity") + " " + "kg");
        // Only trade "0" masks the name, keeping its first 10 characters, e.g. "Shree Plastics Co"
        // becomes "Shree Plas***"; any other value shows it whole.
        if (NewHome.trade.equals("0")) {
            holder.txtcompany.setText(String.format("%.10s", currentList.get(position).get("from_user")) + "***");
        } else {
            holder.txtcompany.setText(currentList.get(position).get("from_user"));
        }

        // A new listener replaces the previous one on each bind, and it reads the list at the
        // captured position when clicked.
        holder.txtprice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only trade "1" opens the chat; the number is 91 plus from_mobile, the message is
                // UTF-8 URL-encoded, and any failure just prints its trace.
                if (NewHome.trade.equals("1")) {
                    try {
                        String message = "Hello, You have shown interest in my post on MarketHub App\n Kindly send more details like photo, and quality Specifications and fresh today's offer price...\n\nMy Profile is:-\nName: " + NewHome.name + "\nCompany Name: " + NewHome.company_name + " \nCategory: " + NewHome.category + " \nMobile: " + NewHome.mobile + "\nState: " + NewHome.state + "\nCity: " + NewHome.city + "\n";


                        String url = "https://api.whatsapp.com/send?phone=91" + currentList.get(position).get("from_mobile") + "&text=" + URLEncoder.encode(message, "UTF-8");

                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    NewHome.Paylater(NewHome.buysell_error, activity);
                }
            }
        });

        return vi;
    }

    public Activity getActivity() {
        return activity;
    }


}
