/*
 * Binds a list of string maps, one per price row, to recycled list rows that cache their child
 * views in a ViewHolder. Each bind fills text from map keys and sets visibility from the
 * constructor's show flag and the shared NewHome.dana_status value. It also attaches click
 * handlers that read the row's map at click time. Handlers post buy or sell trades, add or remove
 * watch entries, or open a detail or similar-offer screen. Whether a screen opens depends on the
 * item_type text and on NewHome's static status strings.
 */
package com.galviza;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

public class PriceDanaAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * Each map is one row keyed by names such as "pricelist_id", "rate", "trend" and "item_type";
     * the adapter stores the caller's list reference, so getCount and every handler see the list
     * as it is when they run.
     */
    private ArrayList<HashMap<String, String>> currentList;
    Context context;
    private LayoutInflater inflater;
    /**
     * True shows the remove control and hides linear3; false does the reverse, for every row of
     * this adapter.
     */
    private final boolean show;
    private final String trade_type;

    /**
     * Only activity, currentList, show and trade_type are set here; getView inflates through the
     * activity's system service rather than through the inflater field.
     */
    public PriceDanaAdapter(Activity activity, ArrayList<HashMap<String, String>> currentList, boolean show, String trade_type) {

        this.activity = activity;
        this.currentList = currentList;
        this.show = show;
        this.trade_type = trade_type;
    }

    /**
     * An empty list gives zero rows, so getView is never asked for a position.
     */
    public int getCount() {
        return currentList.size();
    }

    public Object getItem(int position) {


        return currentList.get(position);
    }

    public long getItemId(int position) {

        // The id is the position itself, so a row's id changes whenever rows before it are added
        // or removed.
        return position;
    }

    private int finalI;

    /**
     * Every bind resets text, visibility, drawables and listeners, because a recycled convertView
     * still carries whatever the previous row set on it.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        // A fresh row is built only when there is no view to recycle; inflating with a null parent
        // means the root's layout parameters are not resolved against the list.
        if (convertView == null) {

            convertView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.pricerow, null);
            holder = new ViewHolder();

            holder.txtproducttype = (TextView) convertView.findViewById(R.id.txtproducttype);
            holder.txtlow = (TextView) convertView.findViewById(R.id.txtlow);
            holder.txthigh = (TextView) convertView.findViewById(R.id.txthigh);
            holder.txtgrade = (TextView) convertView.findViewById(R.id.txtgrade);
            holder.txtaverage = (TextView) convertView.findViewById(R.id.txtaverage);
            holder.txtlocation = (TextView) convertView.findViewById(R.id.txtlocation);
            holder.txtdate = (TextView) convertView.findViewById(R.id.txtdate);
            holder.txtbuy = (Button) convertView.findViewById(R.id.txtbuy);
            holder.txtsell = (Button) convertView.findViewById(R.id.txtsell);
            holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
            holder.remove = (TextView) convertView.findViewById(R.id.remove);
            holder.btnwish = (Button) convertView.findViewById(R.id.btnwish);
            holder.linear3 = (LinearLayout) convertView.findViewById(R.id.linear3);
            holder.post_time = (TextView) convertView.findViewById(R.id.post_time);
            holder.txtprice = (TextView) convertView.findViewById(R.id.txtprice);
            holder.txtprofile = (TextView) convertView.findViewById(R.id.txtprofile);
            holder.txtcompany = (TextView) convertView.findViewById(R.id.txtcompany);
            holder.txtcomment = (TextView) convertView.findViewById(R.id.txtcomment);
            holder.ratetype = (TextView) convertView.findViewById(R.id.ratetype);
            holder.txtbooknow = (TextView) convertView.findViewById(R.id.txtbooknow);
            holder.txtoffer = (TextView) convertView.findViewById(R.id.txtoffer);
            holder.buttons = (LinearLayout) convertView.findViewById(R.id.buttons);
            holder.repost = (TextView) convertView.findViewById(R.id.repost);
            holder.txtcategory = (TextView) convertView.findViewById(R.id.txtcategory);
            holder.similar = (TextView) convertView.findViewById(R.id.similar);

            holder.txtchange = (TextView) convertView.findViewById(R.id.txtchange);

            // Storing the holder as the tag lets later recycled calls skip all the findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // underline the "similar" link
        holder.similar.setPaintFlags(holder.similar.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // The toast shows the raw pricelist_id, and the same id is then handed to
        // PriceFragment.getwathcher.
        holder.btnwish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(activity, currentList.get(position).get("pricelist_id"), Toast.LENGTH_SHORT).show();
                PriceFragment.getwathcher(activity, currentList.get(position).get("pricelist_id"));
            }
        });
        // String concatenation turns a missing key into the text "null", so grade "A" with no
        // color entry shows "A null".
        holder.txtproducttype.setText(currentList.get(position).get("grade") + " " + currentList.get(position).get("color"));
        holder.txtgrade.setText(currentList.get(position).get("item_type") + " " + currentList.get(position).get("item"));
        holder.txtlocation.setText(currentList.get(position).get("location"));
        holder.txtdate.setText(currentList.get(position).get("trade_date"));

        // Buy and sell differ only in the literal "buy" or "sell"; both pass the row's
        // pricelist_id and rate to PriceFrag.postTrade.
        holder.txtbuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PriceFrag.postTrade(activity, currentList.get(position).get("pricelist_id"), "buy", currentList.get(position).get("rate"));
            }
        });
        holder.txtsell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PriceFrag.postTrade(activity, currentList.get(position).get("pricelist_id"), "sell", currentList.get(position).get("rate"));
            }
        });
        if (show) {
            holder.remove.setVisibility(View.VISIBLE);
            holder.linear3.setVisibility(View.GONE);
        } else {
            holder.remove.setVisibility(View.GONE);
            holder.linear3.setVisibility(View.VISIBLE);
        }

        // The arrow stays invisible in both branches below; the trend is shown through txtchange's
        // left compound drawable instead.
        holder.arrow.setVisibility(View.INVISIBLE);

        // The status is compared without regard to case and must be non-null here; only "1"
        // reveals the rate, the change and the trade buttons.
        if (NewHome.dana_status.equalsIgnoreCase("1")) {
            holder.txtaverage.setText(currentList.get(position).get("rate"));
            holder.txtchange.setText(currentList.get(position).get("differ"));
            holder.txtsell.setVisibility(View.VISIBLE);
            holder.txtbuy.setVisibility(View.VISIBLE);
            // Trend matching is case-sensitive: "up" and "down" each get a colour and an arrow,
            // while any other value, such as "Up" or "flat", falls to black with no drawable.
            if (currentList.get(position).get("trend").equals("up")) {
                holder.txtchange.setTextColor(Color.parseColor("#049f39"));
                holder.txtchange.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_baseline_arrow_drop_up_24, 0, 0, 0);

            } else if (currentList.get(position).get("trend").equals("down")) {
                holder.txtchange.setTextColor(Color.parseColor("#ff0000"));
                holder.txtchange.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_baseline_arrow_drop_down_24, 0, 0, 0);

            } else {
                holder.txtchange.setTextColor(Color.parseColor("#000000"));
                // Clearing the drawable matters on recycled rows that last showed an arrow.
                holder.txtchange.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            }

        } else {
            // The buttons are made INVISIBLE rather than GONE, so the row keeps its layout while
            // hiding prices and trading.
            holder.txtaverage.setText("Subscribe *.*");
            holder.txtchange.setText("*.*");
            holder.txtchange.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            holder.arrow.setVisibility(View.INVISIBLE);
            holder.txtsell.setVisibility(View.INVISIBLE);
            holder.txtbuy.setVisibility(View.INVISIBLE);

        }


        // Removal uses the "listid" key, not "pricelist_id", so rows in a watch list must carry
        // that key.
        holder.remove.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                WatcherFrag.removewathcer(currentList.get(position).get("listid"), activity);

            }
        });

        // The branch test is a case-sensitive substring match, so an item_type of "INTL" or
        // "PRINT" both take the first path.
        holder.similar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (currentList.get(position).get("item_type").contains("INT")) {
                    Intent i = new Intent(activity, Inter_ItemDetailsActivity.class);
                    Bundle b = new Bundle();
                    b.putString("item", currentList.get(position).get("item"));
                    b.putString("grade", currentList.get(position).get("grade"));
                    b.putString("location", currentList.get(position).get("location"));
                    b.putString("item_type", currentList.get(position).get("item_type"));
                    b.putString("color", currentList.get(position).get("color"));
                    i.putExtras(b);

                    // Only a status of exactly "0" is stopped here; any other value, such as "2",
                    // goes on to the payment check.
                    if (NewHome.dana_status.equalsIgnoreCase("0")) {
                        NewHome.dialogBox("Kindly Check Price in Watchlist", activity);
                    } else {
                        if (NewHome.strPaystatus.equalsIgnoreCase("1")) {
                            activity.startActivity(i);
                        } else {
                            NewHome.dialogBox("Please subscribe Plan", activity);
                        }
                    }

                } else {
                    Intent i = new Intent(activity, SimilarOfferActivity.class);
                    Bundle b = new Bundle();

                    // The id has a query-style suffix appended, so pricelist_id "42" is sent as
                    // "42&type=price".
                    b.putString("ids", currentList.get(position).get("pricelist_id") + "&type=price");
                    b.putString("item", currentList.get(position).get("item"));
                    b.putString("grade", currentList.get(position).get("grade"));
                    b.putString("location", currentList.get(position).get("location"));
                    b.putString("item_type", currentList.get(position).get("item_type"));
                    b.putString("color", currentList.get(position).get("color"));

                    i.putExtras(b);

                    if (NewHome.dana_status.equalsIgnoreCase("0")) {
                        NewHome.dialogBox("Kindly Check Price in Watchlist", activity);
                    } else {
                        if (NewHome.strPaystatus.equalsIgnoreCase("1")) {
                            activity.startActivity(i);
                        } else {
                            // Unlike the first branch, the unpaid case here shows
                            // NewHome.dprice_error rather than a fixed message.
                            NewHome.dialogBox(NewHome.dprice_error, activity);
                        }
                    }

                }
            }
        });

        // A tap on the whole row mirrors the similar link for "INT" items; other items open
        // PriceDetailActivity2 instead of the similar-offer screen.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentList.get(position).get("item_type").contains("INT")) {
                    Intent i = new Intent(activity, Inter_ItemDetailsActivity.class);
                    Bundle b = new Bundle();
                    b.putString("item", currentList.get(position).get("item"));
                    b.putString("grade", currentList.get(position).get("grade"));
                    b.putString("location", currentList.get(position).get("location"));
                    b.putString("item_type", currentList.get(position).get("item_type"));
                    b.putString("color", currentList.get(position).get("color"));
                    i.putExtras(b);
                    if (NewHome.dana_status.equalsIgnoreCase("0")) {
                        NewHome.dialogBox("Kindly Check Price in Watchlist", activity);
                    } else {
                        if (NewHome.strPaystatus.equalsIgnoreCase("1")) {
                            activity.startActivity(i);
                        } else {
                            NewHome.dialogBox("Please subscribe Plan", activity);
                        }
                    }
                } else {
                    Intent i = new Intent(activity, PriceDetailActivity2.class);
                    Bundle b = new Bundle();
                    b.putString("ids", currentList.get(position).get("pricelist_id") + "&type=price");
                    b.putString("item", currentList.get(position).get("item"));
                    b.putString("grade", currentList.get(position).get("grade"));
                    b.putString("location", currentList.get(position).get("location"));
                    b.putString("item_type", currentList.get(position).get("item_type"));
                    b.putString("color", currentList.get(position).get("color"));
                    i.putExtras(b);

                    // This path requires status "1" and skips the payment check, so status "2" is
                    // refused here yet passes the first gate of the similar link.
                    if (NewHome.dana_status.equalsIgnoreCase("1")) {
                        activity.startActivity(i);

                    } else {
                        NewHome.dialogBox(NewHome.dprice_error, activity);
                    }
                }

            }
        });

        return convertView;
    }

    /**
     * Holds the child views looked up once per inflated row; the tag set in getView carries it
     * between binds.
     */
    static class ViewHolder {
        public TextView txtlow;
        public TextView txthigh;
        TextView txtproducttype;
        public TextView txtaverage;
        TextView txtlocation;
        public TextView txtdate;
        public Button txtbuy;
        public Button txtsell;
        public TextView remove;
        public Button btnwish;
        TextView txttype;
        TextView txtgrade;
        TextView ratetype;
        TextView txtprice;
        TextView txtquantity;
        TextView post_time;
        TextView txtprofile;
        TextView txtcompany;
        TextView txtcomment;
        ImageView arrow;
        public LinearLayout buttons;
        TextView txtcity;
        TextView txtcolor;
        TextView txtbooknow;
        TextView txtcategory;
        TextView txtoffer;
        LinearLayout linear3;
        public TextView repost;
        TextView similar;
        TextView txtchange;

    }

    /**
     * Returns the activity given to the constructor, the same one used for inflating, toasts and
     * starting screens.
     */
    public Activity getActivity() {
        return activity;
    }
}
