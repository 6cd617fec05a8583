/*
 * Shows a list of offer records, each a map of string fields keyed by names such as "trade_id",
 * "status" and "type", as rows in a RecyclerView for the given activity. onCreateViewHolder
 * inflates the row layout, and ViewHolder looks up its child views once per row. onBindViewHolder
 * copies the map fields into those views, picks which controls to show from the show flag and the
 * record's status, and attaches click listeners. The listeners pass trade ids to dialogs on other
 * screens, to new activities through intent extras, or to share and dial intents.
 */
package com.galviza;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public  class MyOrderAdapter extends  RecyclerView.Adapter<  MyOrderAdapter.ViewHolder>
{

    /**
     * Each entry is one row. The bind code calls methods directly on the values for keys such as
     * "type", "status", "image1" and "photo", so those keys must hold non-null values.
     */
    final ArrayList<HashMap<String, String>> currentList;
    final Activity activity;
    /**
     * Only the repost control ends up depending on this flag. When true, repost stays GONE; when
     * false, repost follows the status field. The other settings in both branches are the same or
     * are overwritten later.
     */
    private final boolean show;
    private final String trade_type;


    /**
     * Keeps a reference to each of the four arguments; the list is stored as given, not copied.
     */
    public MyOrderAdapter(Activity activity, ArrayList<HashMap<String, String>> currentList, boolean show, String trade_type) {
        this.activity = activity;
        this.currentList = currentList;
        this.show = show;
        this.trade_type = trade_type;
    }

    @NonNull
    @Override
    public MyOrderAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row itself. The parent is still
        // passed so the row's layout params are resolved against it.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_order_row, parent, false);
        return new MyOrderAdapter.ViewHolder(v);
    }

    /**
     * Prepends replacement until the result reaches length n, so padLeft("7", 3, '0') gives "007".
     * If s is already n characters or longer, it comes back unchanged.
     */
    String padLeft(String s, int n, char replacement) {
        StringBuilder sb = new StringBuilder();
        for (int i = s.length(); i < n; i++) sb.append(replacement);
        return sb.append(s).toString();
    }

    /**
     * Parses the amount as a whole number and formats it with the en-IN locale's digit grouping.
     * Text that is not a plain long, such as "12.5", is returned unchanged. A null amount also
     * takes this fallback, because Long.parseLong throws NumberFormatException for null.
     */
    public String formatIndianNumber(String amount) {
        try {
            long value = Long.parseLong(amount);
            NumberFormat formatter = NumberFormat.getNumberInstance(new Locale("en", "IN"));
            return ((DecimalFormat) formatter).format(value);
        } catch (NumberFormatException e) {
            return amount; // fallback
        }
    }

    @SuppressLint({"ResourceAsColor", "SetTextI18n", "ResourceType"})
    @Override
    public void onBindViewHolder(@NonNull MyOrderAdapter.ViewHolder holder, @SuppressLint("RecyclerView") final int pos) {

        // Most listeners below capture this map, so they act on the record bound here. The
        // handlers that call currentList.get(pos) instead read the list again at click time, at
        // the position captured now.
        final HashMap<String, String> currentItem = currentList.get(pos);


        holder.txtproducttype.setText(currentItem.get("products"));
        holder.order_id.setText("Order #"+currentItem.get("trade_id"));
        holder.txtproducttype.setText(currentItem.get("products"));
        holder.pay_days.setText(currentItem.get("payment_terms"));
        holder.exp_date.setText("Expiry "+ currentItem.get("exp_date"));
        holder.post_by.setText(""+currentItem.get("post_by"));
        holder.txtproducttype.setText(currentItem.get("products"));
        holder.txtgrade.setText(currentItem.get("grade"));
        holder.txtcolor.setText(currentItem.get("color"));
        // Location and city are joined with a space. A missing value is printed as the text "null"
        // by string concatenation.
        holder.txtlocation.setText(currentItem.get("location")+" "+currentItem.get("city"));
        holder.txtcity.setText(currentItem.get("city"));

        // Whole-number quantities get grouped digits; any other text is shown as it arrived.
        holder.offerqty.setText(formatIndianNumber(currentItem.get("quantity")));
        holder.acqty.setText(formatIndianNumber(currentItem.get("completed_qty")));
        holder.balqty.setText(formatIndianNumber(currentItem.get("pending_qty")));


        holder.txtavgprice.setText(currentItem.get("avg_rate"));
        holder.txtcomment.setText("Note: "+currentItem.get("comment"));

        holder.txtprice.setText(""+currentItem.get("rate"));

        // Both controls are hidden first so a recycled row does not keep the visibility left by a
        // previous record. btnbid is not made visible again in this method; repost may be, by the
        // branches below.
        holder.btnbid.setVisibility(View.GONE);
        holder.repost.setVisibility(View.GONE);

        // Any type other than "BUY" is labelled as a sell offer. The value must be non-null
        // because equals is called on it.
        if(currentItem.get("type").equals("BUY")) {
            holder.trade_type.setText("Buy Offer");
            holder.trade_type.setTextColor(activity.getResources().getColor(R.color.green));
        }else{
            holder.trade_type.setText("Sell Offer");
            holder.trade_type.setTextColor(activity.getResources().getColor(R.color.reddark));
        }

        if(show) {
            holder.buttons.setVisibility(View.VISIBLE);
            holder.repost.setVisibility(View.GONE);
            holder.removebtn.setVisibility(View.VISIBLE);
            holder.txtbooknow.setVisibility(View.VISIBLE);
            holder.txtprice.setVisibility(View.VISIBLE);
        }else{
            holder.buttons.setVisibility(View.VISIBLE);
            holder.removebtn.setVisibility(View.VISIBLE);
            holder.txtprice.setVisibility(View.VISIBLE);
            if(currentItem.get("status").equals("1")) {
                holder.repost.setVisibility(View.INVISIBLE);
            }else{
                holder.repost.setVisibility(View.VISIBLE);
            }
        }
        // Status "1" hides book-now with INVISIBLE, so it keeps its space; any other status shows
        // it. This runs after the show branches, so it decides book-now in both cases.
        if(currentItem.get("status").equals("1")) {
            holder.txtbooknow.setVisibility(View.INVISIBLE);

        }else{
            holder.txtbooknow.setVisibility(View.VISIBLE);

        }
        // Status "0" hides the close control; any other status relabels it "Close Offer" and shows
        // it. So for status "1", book-now is hidden and close stays usable.
        if(currentItem.get("status").equals("0")) {
            holder.removebtn.setVisibility(View.INVISIBLE);
        }else{

            holder.removebtn.setText("Close Offer");
            holder.removebtn.setVisibility(View.VISIBLE);
        }
        // The image link appears when either field contains ".png", and both fields must be
        // non-null. Clearing the text leaves nothing to see, but the click listener below is still
        // attached.
        if (currentItem.get("image1").contains(".png") || currentItem.get("photo").contains(".png")) {
            holder.txtImage.setText("View Image");
            holder.txtImage.setTextColor(Color.parseColor("#049f39"));
        }else{
            holder.txtImage.setText("");
            holder.txtImage.setTextColor(Color.parseColor("#000000"));

        }


        holder.post_time.setText(""+currentItem.get("trade_date"));

        // The trade id is captured at bind time, so it matches the row even if the list changes
        // before the click. The re-post price dialog (rePost.php) is the one of the screen the
        // list is on.
        holder.repost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Picks the dialog by the hosting activity's type. Any activity that is neither
                // MyOrders nor OrderDetails uses the MyOrdersFrag version.
                if (activity instanceof MyOrders) {
                    MyOrders.showDialog(activity, currentItem.get("trade_id"));
                } else if (activity instanceof OrderDetails) {
                    OrderDetails.showDialog(activity, currentItem.get("trade_id"));
                } else {
                    MyOrdersFrag.showDialog(activity, currentItem.get("trade_id"));
                }

            }
        });

        holder.removebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // Only status "1" opens the close dialog, and it is always the MyOrders one,
                    // whichever screen hosts the list. Any other status just shows a toast.
                    if(currentItem.get("status").equals("1")) {

                        MyOrders.removeDialog(activity, currentItem.get("trade_id"));
                    }else{
                        Toast.makeText(activity, "Offer Already Closed", Toast.LENGTH_SHORT).show();

                    }

            }
        });

        holder.lines.setText(currentItem.get("products"));

        holder.txtbooknow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                    // Reads the trade id from the list again at the bound position. The whole list
                    // and that position are also passed, so NewOrderActvity can find the row
                    // itself.
                    String ids = currentList.get(pos).get("trade_id").toString();

                    Intent i = new Intent(activity, NewOrderActvity.class);

                    // An ArrayList of HashMaps goes through the Serializable overload of putExtra.
                    i.putExtra("list", MyOrderAdapter.this.currentList);
                    i.putExtra("position", pos);
                    i.putExtra("ids", ids);

                    activity.startActivity(i);
            }
        });

        holder.whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewHome.trade.equals("1");
                    activity.getPackageManager();
                    new Intent(Intent.ACTION_VIEW);


                    try {

                        // Joins the record's fields with the user's profile values from NewHome's
                        // static fields, then adds a link ending in the trade id.
                        String message = "Hi, we have seen your offer to " + currentItem.get("type") + " this Product " + currentItem.get("polytype")+" , " + currentItem.get("products") + ", " + currentItem.get("grade") + " , " + currentItem.get("color") + " , " + currentItem.get("location") + "  Price:" + currentItem.get("rate") + " dated " + currentItem.get("trade_date")
                                + "\n\nKindly send more details like photo, and quality Specifications and fresh today's offer price...\n\n" + "My Profile is:-" + "\nName: "
                                + NewHome.name + "\nCompany Name: " + NewHome.company_name + " \nCategory: " + NewHome.category
                                + " \nMobile: " + NewHome.mobile + "\nState: " + NewHome.state + "\nCity: "+ NewHome.city + "\n\n" + "https://scrapmarket.example/app/buysell/" + currentItem.get("trade_id");
                        // The contact number gets a fixed prefix, and the message is URL-encoded
                        // as UTF-8 so spaces, commas and newlines survive in the query string.
                        // encode declares UnsupportedEncodingException, which the surrounding
                        // catch covers.
                        String url = "https://api.whatsapp.com/send?phone=91" + currentItem.get("contact") + "&text=" + URLEncoder.encode(message, "UTF-8");

                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));

                        // gpsdata runs only after startActivity returns. If no app can handle the
                        // view intent, the exception is caught and gpsdata is skipped.
                        NewHome.gpsdata(activity, currentItem.get("trade_id"), "trade");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

            }
        });






        holder.btnbid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // Bidding depends on NewHome.strPaystatus equal to "1", ignoring case;
                    // otherwise NewHome's dprice_error text is shown in a dialog.
                    if (NewHome.strPaystatus.equalsIgnoreCase("1")) {
                       OrderListFrag.showDialog(activity, currentItem.get("trade_id"));
                    }  else {
                        NewHome.dialogBox(NewHome.dprice_error, activity);
                    }
            }
        });

        holder.cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewHome.messageBox( "This Feature is Coming Soon",activity);
            }
        });
        holder.txtoffer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewHome.trade.equals("1");

                    try {
                        // Here gpsdata runs before the dial intent, the reverse of the share
                        // handler, so it is recorded even if starting the dialer fails.
                        NewHome.gpsdata(activity, currentItem.get("trade_id"), "trade");
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        // ACTION_DIAL only opens the dialer with the number filled in and does not
                        // place the call, so it needs no call permission.
                        intent.setData(Uri.parse("tel:" + currentItem.get("contact")));
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

            }
        });
        // Both image fields are passed, so FullscreenImageActivity receives whichever one holds
        // the picture.
        holder.txtImage.setOnClickListener(view -> {
            Intent i = new Intent(activity, FullscreenImageActivity.class);
            i.putExtra("image_url", currentList.get(pos).get("image1"));
            i.putExtra("photo_url", currentList.get(pos).get("photo"));
            activity.startActivity(i);
        });

        holder.txtDepth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The title and message extras carry the same product text.
                final String title = currentList.get(pos).get("products").toString();

                final String message = currentList.get(pos).get("products").toString();

                final String ids = currentList.get(pos).get("trade_id").toString();

                Intent i = new Intent(activity, OrderDetails.class);

                i.putExtra("title", title);
                i.putExtra("message", message);
                i.putExtra("ids", ids);

                activity.startActivity(i);
            }
        });


        // Tapping the row block opens the same details screen as txtDepth, with identical extras.
        holder.lay1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String title = currentList.get(pos).get("products").toString();

                final String message = currentList.get(pos).get("products").toString();

                final String ids = currentList.get(pos).get("trade_id").toString();

                Intent i = new Intent(activity, OrderDetails.class);

                i.putExtra("title", title);
                i.putExtra("message", message);
                i.putExtra("ids", ids);

                activity.startActivity(i);
            }
        });


    }


    @Override
    public int getItemCount() {
        // Reads the live list size each time. RecyclerView still needs a notify call before it
        // redraws after the list changes.
        return currentList.size();
    }


    /**
     * Looks up each child view once per inflated row, so binding a recycled row does not repeat
     * findViewById.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView txttype;

        public TextView txtavgprice;
        public TextView offerqty;
        public TextView acqty;
        public TextView balqty;

        public TextView trade_type;
        public TextView post_by;
        public TextView pay_days;
        public TextView exp_date;
        TextView txtproducttype,txtgrade,txtcolor,txtlocation,txtcity,txtquantity,txtprice,txtprofile,txtcompany,post_time,txtcomment,ratetype;
        TextView offer,txtbooknow,txtoffer,whatsapp,order_id,requirement;
        public TextView txtImage;
        public TextView txtDepth;
        public TextView btnbid;
        public TextView repost;
        public TextView lines;
        public TextView removebtn;
        public TextView cart;
        TextView txtcategory;
        public LinearLayout lay1;
        public LinearLayout lay2;
        public LinearLayout lay4;
        public LinearLayout buttons;


        ViewHolder(View itemView) {
            super(itemView);

            txtavgprice = itemView.findViewById(R.id.txtavgprice);
            post_by = itemView.findViewById(R.id.post_by);
            pay_days = itemView.findViewById(R.id.pay_days);
            order_id = itemView.findViewById(R.id.order_id);
            trade_type = itemView.findViewById(R.id.trade_type);
            offerqty = itemView.findViewById(R.id.offerqty);
            acqty = itemView.findViewById(R.id.acqty);
            balqty = itemView.findViewById(R.id.balqty);
            post_time = itemView.findViewById(R.id.post_time);

            requirement = itemView.findViewById(R.id.txtrequirement);
            txtproducttype = itemView.findViewById(R.id.txtproducttype);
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
            txtDepth = itemView.findViewById(R.id.txtDepth);
            whatsapp = itemView.findViewById(R.id.whatsapp);
            buttons = itemView.findViewById(R.id.buttons);
            repost = itemView.findViewById(R.id.repost);
            // The removebtn field is bound to the view with id remove, which the bind code
            // relabels "Close Offer".
            removebtn = itemView.findViewById(R.id.remove);
            lines=itemView.findViewById(R.id.lines);
            txtcategory = itemView.findViewById(R.id.txtcategory);
            lay1 = itemView.findViewById(R.id.lay1);
            lay2 = itemView.findViewById(R.id.lay2);
            btnbid = (TextView) itemView.findViewById(R.id.btnbid);
            cart = (TextView) itemView.findViewById(R.id.cart);
            lay4 =  itemView.findViewById(R.id.lay4);
            exp_date = itemView.findViewById(R.id.exp_date);


        }
    }


}
