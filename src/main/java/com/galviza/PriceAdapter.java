/*
 * Binds a list of string maps, each a price entry keyed by names such as "grade", "rate", "trend"
 * and "pricelist_id", to rows inflated from the pricerow layout. getCount, getItem and getItemId
 * expose that list by position. getView inflates a row only when none is recycled, caches its
 * subviews in a ViewHolder tag, then refills texts and reattaches click handlers on every bind.
 * Rate, change and the buy/sell buttons are shown only when NewHome.strPaystatus is "1", and the
 * show flag picks between a remove control and the linear3 block. Clicks pass the entry's values
 * on to PriceFragment, PriceFrag or WatcherFrag, or start a detail activity chosen by whether
 * item_type contains "INT".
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

public class PriceAdapter extends BaseAdapter {
    /**
     * Serves as the context for inflating rows, showing toasts and dialogs, and starting the
     * detail activities.
     */
    private Activity activity;
    /**
     * Kept by reference, so every bind and every click reads whatever the caller's list holds at
     * that moment.
     */
    private ArrayList<HashMap<String, String>> currentList;
    private LayoutInflater inflater;
    /**
     * Fixed for the adapter's lifetime; true shows the remove control and hides linear3 on every
     * row, false does the reverse.
     */
    private final boolean show;
    private final String trade_type;

    public Activity getActivity() {
        return activity;
    }

    public PriceAdapter(Activity activity, ArrayList<HashMap<String, String>> currentList, boolean show, String trade_type) {
        this.activity = activity;
        this.currentList = currentList;
        this.show = show;
        this.trade_type = trade_type;

    }

    public int getCount() {
        return currentList.size();
    }

    Context context;


    public Object getItem(int position) {
        return currentList.get(position);
    }

    /**
     * The position itself is the id, so an entry's id changes whenever entries before it are added
     * or removed.
     */
    public long getItemId(int position) {
        return position;
    }

    private int finalI;

    /**
     * Rows are recycled, so every view state set in one branch below is also reset in the other;
     * otherwise a reused row would keep a previous entry's arrow, colour or visibility.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)
                    activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so the row is not attached here; the list attaches the
            // returned view itself.
            convertView = inflater.inflate(R.layout.pricerow, null);

            holder = new ViewHolder();
            holder.txtproducttype = convertView.findViewById(R.id.txtproducttype);
            holder.txtlow = convertView.findViewById(R.id.txtlow);
            holder.txthigh = convertView.findViewById(R.id.txthigh);
            holder.txtgrade = convertView.findViewById(R.id.txtgrade);
            holder.txtaverage = convertView.findViewById(R.id.txtaverage);
            holder.txtlocation = convertView.findViewById(R.id.txtlocation);
            holder.txtdate = convertView.findViewById(R.id.txtdate);
            holder.txtbuy = convertView.findViewById(R.id.txtbuy);
            holder.txtsell = convertView.findViewById(R.id.txtsell);
            holder.arrow = convertView.findViewById(R.id.arrow);
            holder.remove = convertView.findViewById(R.id.remove);
            holder.btnwish = convertView.findViewById(R.id.btnwish);
            holder.linear3 = convertView.findViewById(R.id.linear3);
            holder.post_time = (TextView) convertView.findViewById(R.id.post_time);
            holder.txtprice = (TextView) convertView.findViewById(R.id.txtprice);
            holder.txtprofile = (TextView) convertView.findViewById(R.id.txtprofile);
            holder.txtcompany = (TextView) convertView.findViewById(R.id.txtcompany);
            holder.txtcomment = (TextView) convertView.findViewById(R.id.txtcomment);
            holder.ratetype = (TextView) convertView.findViewById(R.id.ratetype);
            holder.txtbooknow = (TextView) convertView.findViewById(R.id.txtbooknow);
            holder.txtoffer = (TextView) convertView.findViewById(R.id.txtoffer);
            holder.buttons = convertView.findViewById(R.id.buttons);
            holder.repost = convertView.findViewById(R.id.repost);
            holder.txtcategory = (TextView) convertView.findViewById(R.id.txtcategory);
            holder.similar = (TextView) convertView.findViewById(R.id.similar);
            holder.txtchange = (TextView) convertView.findViewById(R.id.txtchange);
            // Storing the holder on the row lets later binds of this recycled view skip all the
            // findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // OR-ing the underline flag into the current flags gives the same result however many
        // times a recycled row is bound.
        holder.similar.setPaintFlags(holder.similar.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // Listeners are replaced on each bind, so each one captures this call's position and acts
        // on the entry now shown, not on the one the recycled row held before.
        holder.btnwish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(activity, currentList.get(position).get("pricelist_id"), Toast.LENGTH_SHORT).show();
                PriceFragment.getwathcher(activity, currentList.get(position).get("pricelist_id"));
            }
        });
        // Joins two fields with a space, e.g. grade "A" and color "Red" give "A Red"; a missing
        // key concatenates as the text "null".
        holder.txtproducttype.setText(currentList.get(position).get("grade") + " " + currentList.get(position).get("color"));
        holder.txtgrade.setText(currentList.get(position).get("item_type") + " " + currentList.get(position).get("item"));
        holder.txtlocation.setText(currentList.get(position).get("location"));
        holder.txtdate.setText(currentList.get(position).get("trade_date"));
        // Buy and sell differ only in the literal "buy" or "sell" passed along with the entry's
        // pricelist_id and rate.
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

        // The arrow stays invisible whether or not the user has paid; the trend is shown by the
        // drawable on txtchange instead.
        holder.arrow.setVisibility(View.INVISIBLE);
        // Only the exact value "1", in any letter case, unlocks the real rate, the change and the
        // trade buttons.
        if (NewHome.strPaystatus.equalsIgnoreCase("1")) {
            holder.txtaverage.setText(currentList.get(position).get("rate"));
            holder.txtchange.setText(currentList.get(position).get("differ"));
            holder.txtsell.setVisibility(View.VISIBLE);
            holder.txtbuy.setVisibility(View.VISIBLE);

            // "up" and "down" get matching arrows and colours; any other trend value falls to the
            // last branch.
            if (currentList.get(position).get("trend").equals("up")) {
                holder.txtchange.setTextColor(Color.parseColor("#049f39"));
                holder.txtchange.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_baseline_arrow_drop_up_24, 0, 0, 0);
            } else if (currentList.get(position).get("trend").equals("down")) {
                holder.txtchange.setTextColor(Color.parseColor("#ff0000"));
                holder.txtchange.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_baseline_arrow_drop_down_24, 0, 0, 0);
            } else {
                // Clears the drawable so a recycled row does not keep an arrow from an earlier
                // entry.
                holder.txtchange.setTextColor(Color.parseColor("#000000"));
                holder.txtchange.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

        } else {
            // Prices are hidden until the user has an active subscription
            holder.txtaverage.setText("Subscribe *.*");
            // The drawable is cleared here too, since a recycled row may have shown an up or down
            // arrow for a paid view.
            holder.txtchange.setText("*.*");
            holder.txtchange.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            holder.arrow.setVisibility(View.INVISIBLE);
            // INVISIBLE rather than GONE keeps the buttons' space, so the row layout stays the
            // same size for paying and non-paying users.
            holder.txtsell.setVisibility(View.INVISIBLE);
            holder.txtbuy.setVisibility(View.INVISIBLE);
        }

        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal is keyed by "listid", not by the "pricelist_id" used by the other
                // handlers.
                WatcherFrag.removewathcer(currentList.get(position).get("listid"), activity);
            }
        });
        // The "similar" link and the row click below build the same extras for "INT" items but
        // open different activities for the rest.
        holder.similar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A substring match, so any item_type containing "INT" anywhere, such as "INTL",
                // takes this branch.
                if (currentList.get(position).get("item_type").contains("INT")) {
                    Intent as = new Intent(activity, Inter_ItemDetailsActivity.class);
                    Bundle bl = new Bundle();
                    bl.putString("item", currentList.get(position).get("item"));
                    bl.putString("grade", currentList.get(position).get("grade"));
                    bl.putString("location", currentList.get(position).get("location"));
                    bl.putString("item_type", currentList.get(position).get("item_type"));
                    bl.putString("color", currentList.get(position).get("color"));
                    as.putExtras(bl);

                    // A price_status of "0" shows the watchlist message and opens nothing,
                    // whatever the pay status is.
                    if (NewHome.price_status.equalsIgnoreCase("0")) {
                        NewHome.dialogBox("Kindly Check Price in Watchlist", activity);
                    } else {
                        if (NewHome.strPaystatus.equalsIgnoreCase("1")) {
                            activity.startActivity(as);
                        } else {
                            NewHome.dialogBox("Please subscribe Plan", activity);
                        }
                    }
                } else {

                    Intent as = new Intent(activity, SimilarOfferActivity.class);
                    Bundle bl = new Bundle();
                    // The id is sent with a query suffix appended, e.g. pricelist_id "42" becomes
                    // "42&type=price".
                    bl.putString("ids", currentList.get(position).get("pricelist_id") + "&type=price");
                    bl.putString("item", currentList.get(position).get("item"));
                    bl.putString("grade", currentList.get(position).get("grade"));
                    bl.putString("location", currentList.get(position).get("location"));
                    bl.putString("item_type", currentList.get(position).get("item_type"));
                    bl.putString("color", currentList.get(position).get("color"));

                    as.putExtras(bl);
                    if (NewHome.price_status.equalsIgnoreCase("0")) {
                        NewHome.dialogBox("Kindly Check Price in Watchlist", activity);
                    } else {
                        if (NewHome.strPaystatus.equalsIgnoreCase("1")) {
                            activity.startActivity(as);
                        } else {
                            // For non-"INT" items the refusal text comes from NewHome.dprice_error
                            // instead of the fixed subscribe message used above.
                            NewHome.dialogBox(NewHome.dprice_error, activity);

                        }
                    }

                }
            }
        });


        // Tapping anywhere on the row opens the entry's details under the same pay rules as the
        // "similar" link.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (currentList.get(position).get("item_type").contains("INT")) {
                    Intent as = new Intent(activity, Inter_ItemDetailsActivity.class);
                    Bundle bl = new Bundle();
                    bl.putString("item", currentList.get(position).get("item"));
                    bl.putString("grade", currentList.get(position).get("grade"));
                    bl.putString("location", currentList.get(position).get("location"));
                    bl.putString("item_type", currentList.get(position).get("item_type"));
                    bl.putString("color", currentList.get(position).get("color"));
                    as.putExtras(bl);

                    if (NewHome.price_status.equalsIgnoreCase("0")) {
                        NewHome.dialogBox("Kindly Check Price in Watchlist", activity);
                    } else {
                        if (NewHome.strPaystatus.equalsIgnoreCase("1")) {
                            activity.startActivity(as);
                        } else {
                            NewHome.dialogBox("Please subscribe Plan", activity);
                        }
                    }

                } else {

                    // This branch checks only strPaystatus; unlike the others it does not test
                    // price_status before starting PriceDetailActivity2.
                    Intent as = new Intent(activity, PriceDetailActivity2.class);
                    Bundle bl = new Bundle();
                    bl.putString("ids", currentList.get(position).get("pricelist_id") + "&type=price");
                    bl.putString("item", currentList.get(position).get("item"));
                    bl.putString("grade", currentList.get(position).get("grade"));
                    bl.putString("location", currentList.get(position).get("location"));
                    bl.putString("item_type", currentList.get(position).get("item_type"));
                    bl.putString("color", currentList.get(position).get("color"));

                    as.putExtras(bl);
                    if (NewHome.strPaystatus.equalsIgnoreCase("1")) {
                        activity.startActivity(as);
                    } else {
                        NewHome.dialogBox(NewHome.dprice_error, activity);

                    }
                }
            }
        });

        return convertView;
    }

    /**
     * Holds the subviews found once per inflated row so that rebinding a recycled row only sets
     * values; a field that is not looked up in getView stays null.
     */
    static class ViewHolder {

        TextView txtcolor, txtquantity, txttype, ratetype, txtbooknow, txtgrade, txtcategory, txtoffer, txtcompany, txtcomment;
        TextView txtprice, txtprofile, txtlocation, post_time, txtcity, similar, txtchange, txtproducttype;
        LinearLayout linear3;
        public LinearLayout buttons;
        public TextView txtaverage, txtdate, remove, txthigh, txtlow;
        ImageView arrow;
        public TextView repost;
        public Button txtbuy, txtsell, btnwish;

    }


}
