/*
 * Binds each trade listing, held as a string map, into an orderlist_row card in a RecyclerView and
 * wires up the card's actions. onBindViewHolder reads the map at the given position and formats
 * the three quantities. It picks labels and visibility from the type, status and counter_offer
 * keys and from the show flag. It then attaches click handlers that open detail screens, dial or
 * message the poster through WhatsApp, or post a bid with Volley. The contact actions are gated on
 * the static NewHome.trade flag and read the user's profile from NewHome's static fields, while
 * ViewHolder looks up the row views once so binding only sets values.
 */
package com.galviza;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Items are read from currentList by position on each bind and again inside click handlers. The
 * constructor keeps the list reference it is given, so changes to that list show only after the
 * usual RecyclerView notify call.
 */
public class OfferlistAdapter extends RecyclerView.Adapter<OfferlistAdapter.ViewHolder> {

    final ArrayList<HashMap<String, String>> currentList;
    final Activity activity;
    /**
     * Selects the row mode: true shows the buttons row and hides repost and remove; false hides
     * the buttons row and shows remove, with repost depending on status.
     */
    private final boolean show;
    private final String trade_type;

    public OfferlistAdapter(Activity activity, ArrayList<HashMap<String, String>> currentList, boolean show, String trade_type) {
        this.activity = activity;
        this.currentList = currentList;
        this.show = show;
        this.trade_type = trade_type;
    }

    @NonNull
    @Override
    public OfferlistAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false gives the row its layout params from
        // the RecyclerView and leaves attaching it to the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.orderlist_row, parent, false);
        return new ViewHolder(view);
    }

    // Pads the string on the left with padChar up to the given length
    String padLeft(String str, int length, char padChar) {

        // Adds length minus str.length() copies of padChar before str; when str is already that
        // long or longer the loop never runs and str comes back unchanged. Example: padLeft("7",
        // 3, '0') gives "007".
        StringBuilder sb = new StringBuilder();
        for (int i = str.length(); i < length; i++) sb.append(padChar);
        return sb.append(str).toString();
    }

    /**
     * Parses the text as a whole long and formats it with the en-IN number format, so the grouping
     * separators follow that locale. Anything parseLong rejects, such as "12.5", " 100" or null,
     * is returned as given. A null therefore reaches the caller as null and shows as "null kg" at
     * the call sites.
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

    /**
     * Holders are recycled, so text and visibility are set in both branches of each choice below,
     * and click listeners are replaced on each bind; otherwise a row would keep the previous
     * item's state.
     */
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // currentItem is the map at this position at bind time; the handlers below mix it with
        // fresh currentList.get(position) lookups made at click time.
        final HashMap<String, String> currentItem = currentList.get(position);

        holder.txttype.setText(currentList.get(position).get("polytype"));
        holder.posted_by.setText(currentList.get(position).get("post_by"));
        holder.pay_days.setText("Pay: " + currentList.get(position).get("payment_terms"));
        holder.order_id.setText("Order ID: " + currentList.get(position).get("trade_id"));

        String tradeDate = currentList.get(position).get("exp_date");


        // The exp_date value goes into the txtprofile view; concatenating with "" turns a missing
        // key into the text "null" instead of passing null to setText.
        holder.txtprofile.setText("" + tradeDate);
        holder.txttype.setText(currentList.get(position).get("polytype"));
        holder.txtgrade.setText(currentList.get(position).get("grade"));
        holder.txtcolor.setText(currentList.get(position).get("color"));
        // String.valueOf turns a missing location or city into "null", so this label never throws;
        // e.g. location "Zone 4" with no city shows "Zone 4 null".
        holder.txtlocation.setText(String.valueOf(currentList.get(position).get("location")) + " " + String.valueOf(currentList.get(position).get("city")));
        holder.txtcity.setText(currentList.get(position).get("city"));
        // Quantities are in kg: completed_qty goes to txtcompany, quantity to txtquantity and
        // pending_qty to txtcategory, each passed through formatIndianNumber first.
        String finaldata = formatIndianNumber(currentList.get(position).get("completed_qty"));
        String finaldata1 = formatIndianNumber(currentList.get(position).get("quantity"));
        String finaldata2 = formatIndianNumber(currentList.get(position).get("pending_qty"));
        holder.txtquantity.setText(finaldata1 + " kg");
        holder.txtcompany.setText(finaldata + " kg");
        holder.txtcategory.setText(finaldata2 + " kg");
        holder.txtcomment.setText("Note: " + currentList.get(position).get("comment"));
        holder.txtprice.setText("Price " + currentList.get(position).get("rate"));
        holder.btnbid.setVisibility(View.VISIBLE);
        // Requires a non-null type. Only the exact value "BUY" gives the green "Want to Buy"
        // label; any other value, including "buy", shows "Want to Sell" in red.
        if (currentList.get(position).get("type").equals("BUY")) {
            holder.txtproducttype.setText("Want to Buy");
            holder.txtproducttype.setTextColor(activity.getResources().getColor(R.color.green));
        } else {
            holder.txtproducttype.setText("Want to Sell");
            holder.txtproducttype.setTextColor(activity.getResources().getColor(R.color.reddark));
        }


        holder.offer.setText(currentList.get(position).get("company"));
        holder.requirement.setText(currentList.get(position).get("requirement"));


        if (show) {
            holder.buttons.setVisibility(View.VISIBLE);
            holder.repost.setVisibility(View.GONE);
            holder.removebtn.setVisibility(View.GONE);
            holder.txtbooknow.setVisibility(View.VISIBLE);
            holder.txtprice.setVisibility(View.VISIBLE);
        } else {
            holder.buttons.setVisibility(View.GONE);
            holder.removebtn.setVisibility(View.VISIBLE);
            holder.txtprice.setVisibility(View.VISIBLE);
            // In the owner mode status must be present: "1" keeps repost's space in the row but
            // hides it, and any other value shows it.
            if (currentList.get(position).get("status").equals("1")) {
                holder.repost.setVisibility(View.INVISIBLE);
            } else {
                holder.repost.setVisibility(View.VISIBLE);
            }
        }


        // The View Image link appears when image1 or photo contains ".png". image1 must be
        // non-null, and photo is read only when image1 has no ".png". INVISIBLE keeps the link's
        // space in the row.
        if (currentItem.get("image1").contains(".png") || currentList.get(position).get("photo").contains(".png")) {
            holder.txtImage.setText("View Image ");
            holder.txtImage.setVisibility(View.VISIBLE);
        } else {
            holder.txtImage.setVisibility(View.INVISIBLE);
        }


        holder.post_time.setText("" + currentList.get(position).get("trade_date"));

        // Repost and remove pass the row's trade_id, with the activity, to static dialog helpers
        // in OrderListActivity and MyOrders.
        holder.repost.setOnClickListener(view -> OrderListActivity.showDialog(activity, currentItem.get("trade_id")));

        holder.removebtn.setOnClickListener(v -> MyOrders.removeDialog(activity, currentItem.get("trade_id")));

        holder.lines.setText(currentList.get(position).get("products"));
        // This runs after the show branch, so txtbooknow ends up GONE in both modes; its click
        // handler below can only fire while the view is visible.
        holder.txtbooknow.setVisibility(View.GONE);


        // Opens SimilarOfferActivity with the products text as both title and message and with
        // trade_id as ids; the values are read from currentList at click time using the position
        // captured at bind.
        holder.txtbooknow.setOnClickListener(v -> {
            // Create a new intent
            String title = currentList.get(position).get("products").toString();
            String message = currentList.get(position).get("products").toString();
            String ids = currentList.get(position).get("trade_id").toString();

            Intent intent = new Intent(activity, SimilarOfferActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("message", message);
            intent.putExtra("ids", ids);

            activity.startActivity(intent);

        });


        // Opens the in-app Web screen on the company details page, passing the user's mobile and
        // the row's trade_id as query parameters; the row's company name becomes the screen title.
        holder.offer.setOnClickListener(view -> {


            // Create a new intent
            String title = currentList.get(position).get("company").toString();
            String message = NewHome.mobile;
            String URL = "https://tradeportal.example/company_details.php?mobile=" + message + "&trade_id=" + currentList.get(position).get("trade_id").toString();

            Intent intent = new Intent(activity, Web.class);
            intent.putExtra("title", title);
            intent.putExtra("message", message);
            intent.putExtra("url", URL);

            activity.startActivity(intent);

        });


        // Messaging is allowed only when NewHome.trade is "1"; otherwise NewHome.buysell_error is
        // handed to NewHome.Paylater.
        holder.whatsapp.setOnClickListener(v -> {
            if (NewHome.trade.equals("1")) {
                PackageManager packageManager = activity.getPackageManager();
                Intent whatsappIntent = new Intent(Intent.ACTION_VIEW);

                try {
                    // The message combines the listing's fields with the user's profile from
                    // NewHome and a link to the listing; String.valueOf writes missing fields as
                    // "null" rather than throwing.
                    String text = "Hi, we have seen your offer to " + String.valueOf(currentItem.get("type")) + " this Product "
                            + String.valueOf(currentItem.get("polytype")) + " , " + String.valueOf(currentItem.get("products")) + ", "
                            + String.valueOf(currentItem.get("grade")) + " , " + String.valueOf(currentItem.get("color")) + " , "
                            + String.valueOf(currentItem.get("location")) + "  Price:" + String.valueOf(currentItem.get("rate")) + " dated " + String.valueOf(currentItem.get("trade_date"))
                            + "\n\nKindly send more details like photo, and quality Specifications and fresh today's offer price..." + "\n\n"
                            + "My Profile is:-\n" + "Name: " + NewHome.name + "\nCompany Name: " + NewHome.company_name + " \n" +
                            "Category: " + NewHome.category + " \nMobile: " + NewHome.mobile
                            + "\nState: " + NewHome.state + "\nCity: " + NewHome.city + "\n\n" +
                            "https://tradeportal.example/app/buysell/" + String.valueOf(currentItem.get("trade_id"));

                    // The WhatsApp send link puts "91", India's country code, in front of the
                    // poster's contact number and URL-encodes the text as UTF-8. Example: contact
                    // 9800000000 gives phone=919800000000.
                    String url = "https://api.whatsapp.com/send?phone=" + "91" + String.valueOf(currentItem.get("contact")) + "&text=" + URLEncoder.encode(text, "UTF-8");

                    whatsappIntent.setData(Uri.parse(url));
                    activity.startActivity(whatsappIntent);
                    // NewHome.gpsdata runs only after startActivity returns. If the launch throws,
                    // for instance when no app can handle the link, the catch below skips this
                    // call.
                    NewHome.gpsdata(activity, currentItem.get("trade_id"), "trade");
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else {
                NewHome.Paylater(NewHome.buysell_error, activity);
            }

        });


        // Branch order matters: a status containing "0" closes the offer before counter_offer is
        // read, and because contains is a substring test, "10" also counts as closed. Otherwise a
        // counter_offer containing "1" allows a free bid with an empty, editable price. Any other
        // value books at the listed rate, which is locked in the field.
        if (currentList.get(position).get("status").contains("0")) {
            holder.btnbid.setText("Offer Closed");
        } else if (currentList.get(position).get("counter_offer").contains("1")) {
            holder.btnbid.setText("Bid");
            holder.edit_bid.setText("");
            holder.edit_bid.setEnabled(true);
        } else {
            holder.btnbid.setText("Book");
            holder.edit_bid.setText(currentList.get(position).get("rate"));
            holder.edit_bid.setEnabled(false);
        }


        // The bid form starts hidden on each bind, so a recycled holder never shows the previous
        // row's open form.
        holder.offer_layout.setVisibility(View.GONE);
        holder.btn_cancel.setOnClickListener(v -> holder.offer_layout.setVisibility(View.GONE));


        // The same tap that reveals the form also reads its fields, so a POST goes out only when
        // the bid and the quantity each already hold at least two characters. For example, amount
        // "5" is ignored, but "50" with quantity "10" is sent. The comment field may be empty.
        holder.btn_dialog.setOnClickListener(v -> {
            holder.offer_layout.setVisibility(View.VISIBLE);

            String bid_amt = holder.edit_bid.getText().toString();
            String edit_qtys = holder.edit_qty.getText().toString();
            String edit_comments = holder.edit_comments.getText().toString();

            if (bid_amt.length() > 1 && edit_qtys.length() > 1) {
                // Volley delivers onResponse and onErrorResponse on the main thread, so these
                // callbacks can change the holder's views directly.
                StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://tradeportal.example/ws/offer_request.php",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.d("RESPLOGIN", response);
                                // Success is detected by the substring "success" anywhere in the
                                // body; only then is the poster messaged on WhatsApp with the bid
                                // details.
                                if (response.contains("success")) {
                                    holder.offer_layout.setVisibility(View.GONE);

                                    try {
                                        String text;
                                        // A listing whose type contains BUY gets a sell-order
                                        // message, and any other listing gets a buy-order message,
                                        // since the user takes the opposite side; both end with
                                        // the booking link for trade_id.
                                        if (String.valueOf(currentItem.get("type")).contains("BUY")) {
                                            text = "I Placed Sell Order for " + "\n" + String.valueOf(currentItem.get("products")) + " \n" +
                                                    "Price:" + bid_amt + "\n" + "Quantity:" + edit_qtys + "\n\nMy Profile is:-\n" +
                                                    "Name: " + NewHome.name + "\nCompany: " + NewHome.company_name + " \n" +
                                                    "City: " + NewHome.city +
                                                    "\n" + "https://tradeportal.example/app/booking/" + String.valueOf(currentItem.get("trade_id"));
                                        } else {
                                            text = "I Placed Buy Order for " + " \n" + String.valueOf(currentItem.get("products")) + " \n" +
                                                    "Price:" + bid_amt + "\n" + "Quantity:" + edit_qtys + "\n\nMy Profile is:-\n" +
                                                    "Name: " + NewHome.name + "\nCompany: " + NewHome.company_name + " \n" +
                                                    "City: " + NewHome.city +
                                                    "\n" + "https://tradeportal.example/app/booking/" + String.valueOf(currentItem.get("trade_id"));
                                        }

                                        String url = "https://api.whatsapp.com/send?phone=" + "91" + String.valueOf(currentItem.get("contact")) + "&text=" + URLEncoder.encode(text, "UTF-8");

                                        Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                                        activity.startActivity(viewIntent);
                                        holder.offer_layout.setVisibility(View.GONE);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }

                                // Runs for each response, success or not: the form is closed and
                                // the raw server body is shown as a toast.
                                holder.offer_layout.setVisibility(View.GONE);
                                Toast.makeText(activity, response, Toast.LENGTH_SHORT).show();
                            }


                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(activity, "Could not place offer, please try again", Toast.LENGTH_SHORT).show();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {


                        // Volley calls getParams while building the body and sends these as form
                        // fields. The bid values are the strings captured at the tap, and the
                        // user's identity comes from NewHome's static fields.
                        Map<String, String> params = new HashMap<>();
                        params.put("trade_id", currentItem.get("trade_id"));

                        params.put("mobile", NewHome.mobile);
                        params.put("name", NewHome.name);
                        params.put("customer_id", NewHome.id);
                        params.put("edit_comments", edit_comments);
                        params.put("amount", bid_amt);
                        params.put("edit_qtys", edit_qtys);

                        return params;
                    }
                };

                // The request goes on OrderListActivity's static queue, which must already exist
                // by the time this form is submitted.
                OrderListActivity.requestQueue.add(stringRequest);
            }


        });

        holder.btnbid.setOnClickListener(view -> {


            // The bid or book button opens the form only when status contains "1"; for any other
            // status the tap does nothing.
            if (currentList.get(position).get("status").contains("1")) {
                holder.offer_layout.setVisibility(View.VISIBLE);

            }


        });

        holder.cart.setOnClickListener((View.OnClickListener) v -> {
            NewHome.messageBox("This Feature is Coming Soon", activity);
        });


        // Calling uses the same NewHome.trade gate as WhatsApp, but here gpsdata is recorded
        // before the dialer starts. ACTION_DIAL opens the dialer with the number filled in and
        // leaves placing the call to the user.
        holder.txtoffer.setOnClickListener(v -> {
            if (NewHome.trade.equals("1")) {

                try {
                    NewHome.gpsdata(activity, currentItem.get("trade_id"), "trade");

                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:" + String.valueOf(currentItem.get("contact"))));
                    activity.startActivity(callIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                NewHome.Paylater(NewHome.buysell_error, activity);
            }

        });

        // The inline image view stays hidden; both it and the View Image link open
        // FullscreenImageActivity with image1 and photo as extras.
        holder.imageview.setVisibility(View.GONE);
        holder.txtImage.setOnClickListener(v -> {
            Intent intent = new Intent(activity, FullscreenImageActivity.class);
            intent.putExtra("image_url", currentItem.get("image1"));
            intent.putExtra("photo_url", currentItem.get("photo"));
            activity.startActivity(intent);
        });

        // Glide ties the load to the activity's lifecycle and fits image1 into the image view even
        // while that view is hidden.
        Glide.with(activity)
                .load(currentItem.get("image1"))
                .fitCenter()
                .into(holder.imageview);
        holder.imageview.setOnClickListener(view -> {
            // Show the image full screen
            Intent intent = new Intent(activity, FullscreenImageActivity.class);
            intent.putExtra("image_url", currentItem.get("image1"));
            intent.putExtra("photo_url", currentItem.get("photo"));
            activity.startActivity(intent);
        });

        holder.lay1.setOnClickListener(view -> {

            // Create a new intent
            String title = currentList.get(position).get("products").toString();
            String message = currentList.get(position).get("products").toString();
            String ids = currentList.get(position).get("trade_id").toString();

            Intent intent = new Intent(activity, TradeDetailActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("message", message);
            intent.putExtra("ids", ids);

        });

    }


    @Override
    public int getItemCount() {
        // The row count follows the list size at the moment RecyclerView asks for it.
        return currentList.size();
    }

    /**
     * Keeps each row view found once at creation so binding does not repeat findViewById; as an
     * inner class it also holds a reference to the adapter.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        public final EditText edit_bid;
        public final ImageView imageview;
        public final EditText edit_comments;
        public final EditText edit_qty;
        public final Button btn_dialog;
        public final TextView btn_cancel;
        /**
         * The inline bid form, shown by btnbid and btn_dialog and hidden by btn_cancel, after a
         * response or on rebind; edit_bid, edit_qty and edit_comments supply the posted values.
         */
        public final LinearLayout offer_layout;
        public final TextView removebtn, cart;
        public final LinearLayout lay1, lay2, lay4;
        public final TextView lines;
        final TextView offer;
        final TextView requirement;
        final TextView txtlocation;
        final TextView txtquantity;
        final TextView txtprice;
        final TextView txtprofile;
        final TextView ratetype;
        final TextView txtbooknow;
        final TextView whatsapp;
        final TextView txttype;
        final TextView txtcolor;
        final TextView txtgrade;
        final TextView txtcompany;
        final TextView txtcategory;
        final TextView txtproducttype;
        final TextView txtcity;
        final TextView txtcomment;
        final TextView post_time;
        public final TextView repost, btnbid;
        public LinearLayout buttons;
        public final TextView txtImage;
        final TextView txtoffer;
        final TextView posted_by;
        final TextView pay_days;
        final TextView order_id;

        ViewHolder(View itemView) {
            super(itemView);

            edit_bid = itemView.findViewById(R.id.edit_bid);
            imageview = itemView.findViewById(R.id.imageview);
            // The comment field's view id is edit_comment, without the trailing s used by the
            // field name.
            edit_comments = itemView.findViewById(R.id.edit_comment);
            edit_qty = itemView.findViewById(R.id.edit_qty);
            btn_dialog = itemView.findViewById(R.id.btn_dialog);
            btn_cancel = itemView.findViewById(R.id.btn_cancel);
            offer_layout = itemView.findViewById(R.id.offer_layout);


            post_time = itemView.findViewById(R.id.post_time);
            requirement = itemView.findViewById(R.id.txtrequirement);
            txtproducttype = itemView.findViewById(R.id.txtproducttype);
            txttype = itemView.findViewById(R.id.txttype);
            offer = itemView.findViewById(R.id.offer);
            txtgrade = itemView.findViewById(R.id.txtgrade);
            txtcolor = itemView.findViewById(R.id.txtcolor);
            txtlocation = itemView.findViewById(R.id.txtlocation);
            txtcity = itemView.findViewById(R.id.txtcity);
            txtquantity = itemView.findViewById(R.id.txtquantity);
            txtprice = itemView.findViewById(R.id.txtprice);
            txtprofile = itemView.findViewById(R.id.txtprofile);
            txtcompany = itemView.findViewById(R.id.txtcompany);
            txtcomment = itemView.findViewById(R.id.txtcomment);
            ratetype = itemView.findViewById(R.id.ratetype);
            txtbooknow = itemView.findViewById(R.id.txtbooknow);
            txtImage = itemView.findViewById(R.id.txtImage);
            txtoffer = itemView.findViewById(R.id.txtoffer);
            whatsapp = itemView.findViewById(R.id.whatsapp);
            buttons = itemView.findViewById(R.id.buttons);


            repost = itemView.findViewById(R.id.repost);
            // The remove action's view id is remove, not removebtn.
            removebtn = itemView.findViewById(R.id.remove);
            lines = itemView.findViewById(R.id.lines);
            txtcategory = itemView.findViewById(R.id.txtcategory);
            lay1 = itemView.findViewById(R.id.lay1);
            lay2 = itemView.findViewById(R.id.lay2);
            btnbid = itemView.findViewById(R.id.btnbid);
            cart = itemView.findViewById(R.id.cart);
            lay4 = itemView.findViewById(R.id.lay4);
            pay_days = itemView.findViewById(R.id.pay_days);
            order_id = itemView.findViewById(R.id.order_id);
            posted_by = itemView.findViewById(R.id.posted_by);


        }
    }
}
