/*
 * Binds each trade post, held as a map of string keys, into a recycled row of the inquires layout:
 * text comes from the map, while colors, backgrounds and which controls show depend on the row's
 * flags and on the show mode. The listeners set on the row and its action views read the same row
 * map when clicked, to open a detail or similar-offer screen, a dialer or a messaging link, or to
 * show dialogs from other screens. Several branches read static NewHome fields (trade, strStatus,
 * strPaystatus), so those must be set before any row is drawn.
 */
package com.galviza;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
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

/**
 * Keeps the caller's list by reference, so rows reflect changes made to it once the list view
 * redraws.
 */
public class TradeListAdapter extends BaseAdapter {

    private int finalI;
    Context context;
    private Activity activity;
    private LayoutInflater inflater;
    private ArrayList<HashMap<String, String>> currentList ;
    /**
     * True shows the buttons panel and the price. False hides both and shows the remove control
     * instead, and the repost control unless the post is active.
     */
    private final boolean show;
    private final String trade_type;

    /**
     * The Activity is the only context used here: it supplies the inflater and starts every screen
     * and dialog opened from a row.
     */
    public TradeListAdapter(Activity activity, ArrayList<HashMap<String, String>> returnTradeList, boolean show, String trade) {
        super();
        this.activity = activity;
        this.currentList = returnTradeList;
        this.show = show;
        this.trade_type = trade;
    }

    // This is the getter method to the activity, in the case it is needed by a caller.
    public Activity getActivity()
    {
        return activity;
    }
    @Override
    public int getCount() {

        // One row per map. A null list would throw here, so callers must pass a list, which may be
        // empty.
        return currentList.size();
    }

    @Override
    public Object getItem(int location) {

        return currentList.get(location);
    }

    @Override
    public long getItemId(int position) {

        // The position doubles as the id, so ids are not stable if the list is reordered or
        // shrinks.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // A new row is inflated only when the list view has none to recycle; the holder caches
        // every lookup so recycled rows skip findViewById.
        if(convertView == null){
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.inquires, null);

            holder = new ViewHolder();
            holder.post_time=(TextView)convertView.findViewById(R.id.post_time);
            holder.txtproducttype = (TextView)convertView.findViewById(R.id.txtproducttype);
            holder.txttype = (TextView)convertView.findViewById(R.id.txttype);
            holder.offer = (TextView)convertView.findViewById(R.id.offer);
            holder.txtgrade = (TextView)convertView.findViewById(R.id.txtgrade);
            holder.txtcolor = (TextView)convertView.findViewById(R.id.txtcolor);
            holder.txtlocation = (TextView)convertView.findViewById(R.id.txtlocation);
            holder.txtcity = (TextView)convertView.findViewById(R.id.txtcity);
            holder.txtquantity = (TextView)convertView.findViewById(R.id.txtquantity);
            holder.txtprice = (TextView)convertView.findViewById(R.id.txtprice);
            holder.txtprofile = (TextView)convertView.findViewById(R.id.txtprofile);
            holder.txtcompany = (TextView)convertView.findViewById(R.id.txtcompany);
            holder.txtcomment = (TextView)convertView.findViewById(R.id.txtcomment);
            holder.ratetype = (TextView)convertView.findViewById(R.id.ratetype);
            holder.txtbooknow = (TextView)convertView.findViewById(R.id.txtbooknow);
            holder.txtImage = (TextView)convertView.findViewById(R.id.txtImage);
            holder.txtoffer = (TextView)convertView.findViewById(R.id.txtoffer);
            holder.whatsapp = (TextView)convertView.findViewById(R.id.whatsapp);
            holder.buttons = (LinearLayout) convertView.findViewById(R.id.buttons);
            holder.repost = (TextView) convertView.findViewById(R.id.repost);
            holder.removebtn = (TextView) convertView.findViewById(R.id.remove);
            holder.lines = (TextView)convertView.findViewById(R.id.lines);
            holder.txtcategory = (TextView)convertView.findViewById(R.id.txtcategory);
            holder.lay1 = (LinearLayout) convertView.findViewById(R.id.lay1);
            holder.lay2 = (LinearLayout) convertView.findViewById(R.id.lay2);
            holder.btnbid  = (TextView) convertView.findViewById(R.id.btnbid);
            holder.cart = (TextView) convertView.findViewById(R.id.cart);
            holder.lay4 = (LinearLayout) convertView.findViewById(R.id.lay4);
            // The tag is what the else branch reads back, so each recycled view must have come
            // from this branch.
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.txtproducttype.setText(currentList.get(position).get("products"));
        holder.txttype.setText(currentList.get(position).get("polytype"));
        holder.txtgrade.setText(currentList.get(position).get("grade"));
        holder.txtcolor.setText(currentList.get(position).get("color"));
        // Concatenation turns a missing key into the text "null"; for example city "Pune" and
        // location "MIDC" give "Pune MIDC".
        String location=currentList.get(position).get("city")+" "+currentList.get(position).get("location");
        holder.txtlocation.setText(location);
        holder.txtcity.setText(currentList.get(position).get("city"));
        // A quantity of "500" shows as "500 kg".
        holder.txtquantity.setText(currentList.get(position).get("quantity")+" kg");
        holder.txtcategory.setText(currentList.get(position).get("category"));
        holder.txtprofile.setText(currentList.get(position).get("verified"));
       // The comment is masked when trading is off, the status check failed, or the pay status is
       // "0". The company is shown in both branches.
       if ( NewHome.trade.equals("0") || NewHome.strStatus.equalsIgnoreCase("fail") || NewHome.strPaystatus.equalsIgnoreCase("0"))
        {
            holder.txtcompany.setText(currentList.get(position).get("company"));
            holder.txtcomment.setText("Comment ****");
        }
        else
        {
            holder.txtcompany.setText(currentList.get(position).get("company"));
            holder.txtcomment.setText(currentList.get(position).get("comment"));
        }

        if (NewHome.strStatus.equalsIgnoreCase("fail") || NewHome.strPaystatus.equalsIgnoreCase("0")){
            holder.txtprice.setText("₹ "+currentList.get(position).get("rate"));
        }
        else{
            holder.txtprice.setText("₹ "+currentList.get(position).get("rate"));
        }
       // The map must hold "type", or equals throws. Only the exact text "BUY" counts as a buyer;
       // any other value is labelled as a seller offering.
       if (currentList.get(position).get("type").equals("BUY")){
            holder.offer.setText(currentList.get(position).get("requirement")+" Buyer Requirement");
            holder.offer.setTextColor(Color.parseColor("#049f39"));
            holder.txtprice.setTextColor(Color.parseColor("#049f39"));
        }
        else {
            holder.offer.setText(currentList.get(position).get("requirement")+" Seller Offering");
            holder.offer.setTextColor(Color.parseColor("#049f39"));
            holder.txtprice.setTextColor(Color.parseColor("#049f39"));
        }
        if (show) {
            holder.buttons.setVisibility(View.VISIBLE);
            holder.repost.setVisibility(View.GONE);
            holder.removebtn.setVisibility(View.GONE);
            holder.txtbooknow.setVisibility(View.VISIBLE);
            holder.txtprice.setVisibility(View.VISIBLE);
        } else {

            holder.buttons.setVisibility(View.GONE);
            holder.removebtn.setVisibility(View.VISIBLE);
            holder.txtprice.setVisibility(View.INVISIBLE);
            // A status of "1" hides repost with INVISIBLE, which keeps its space in the layout;
            // any other status lets the post be reposted.
            if (currentList.get(position).get("status").equals("1")) {
                holder.repost.setVisibility(View.INVISIBLE);
            } else {
                holder.repost.setVisibility(View.VISIBLE);
            }}

            String image1 = currentList.get(position).get("image1");

        // The image marker appears only when the stored name contains a dot: "a.jpg" shows it,
        // while an empty value hides it. A missing key throws here.
        if (image1.contains(".")) {
            holder.txtImage.setVisibility(View.VISIBLE);
        } else {
            holder.txtImage.setVisibility(View.INVISIBLE);
        }

        // This is a substring test, so "1" and "10" both count as prime. The prime branch replaces
        // the verified text set earlier with "Verified".
        if (currentList.get(position).get("prime").contains("1")){
            holder.lay4.setBackgroundResource(R.drawable.borderprime);
            holder.txtprofile.setText("Verified");
            holder.post_time.setText("Prime Member");
            holder.post_time.setTextColor(Color.parseColor("#dda304"));

        } else {
            holder.lay4.setBackgroundResource(R.drawable.border2);
            // Each branch sets post_time text and color, because a recycled row may still show
            // another row's "Prime Member" label.
            holder.post_time.setText("");
            holder.post_time.setTextColor(Color.parseColor("#057aa9"));
            holder.txtprofile.setText(currentList.get(position).get("verified"));

        }
     // Only "yes" greys both panels; every other value, and both panels, get the sky-blue curve. A
     // missing key throws.
     if (currentList.get(position).get("expired").equals("yes")){
            holder.lay1.setBackgroundResource(R.drawable.skyg_curve);
            holder.lay2.setBackgroundResource(R.drawable.skyg_curve);
        } else {
            holder.lay1.setBackgroundResource(R.drawable.skyblue_curve);
            holder.lay2.setBackgroundResource(R.drawable.skyblue_curve);
        }
        // Listeners are set again on every bind, so a recycled row acts on its current position
        // rather than on the row it last showed.
        holder.repost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                MyTradePosts.showDialog(activity, currentList.get(position).get("trade_id"));

            }
        });
        holder.removebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                MyTradePosts.removeDialog(activity, currentList.get(position).get("trade_id"));

            }
        });
        // Example: polytype "PP", products "Granules", grade "A", color "White" give "PP,
        // Granules, A, White".
        String lin=currentList.get(position).get("polytype")+", "+currentList.get(position).get("products")+", "+currentList.get(position).get("grade")+", "+currentList.get(position).get("color");
        holder.lines.setText(lin);

        // This runs after the show branch, so the book-now view ends up hidden on every row; its
        // listener is still attached below.
        holder.txtbooknow.setVisibility(View.GONE);
        holder.txtbooknow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String product = currentList.get(position).get("products").toString();
                String message = currentList.get(position).get("products").toString();
                String trade_id = currentList.get(position).get("trade_id").toString();

                Intent i = new Intent(activity, SimilarOfferActivity.class);
                i.putExtra("title", product);
                i.putExtra("message", message);
                i.putExtra("ids", trade_id);
                activity.startActivity(i);
            }
        });

        holder.whatsapp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Contact actions need NewHome.trade to be "1". Otherwise the buysell_error prompt
                // is shown instead.
                if (NewHome.trade.equals("1")) {
                    PackageManager pm = activity.getPackageManager();
                    Intent whatsappIntent = new Intent(Intent.ACTION_VIEW);
                    try {

                        // The message joins the post's fields with the user's own profile fields
                        // from NewHome, followed by a link built from the trade id.
                        String messag = "Hi, we have seen your offer to "+currentList.get(position).get("type")+" this Product " + currentList.get(position).get("polytype") + " , " + currentList.get(position).get("products")+ ", " + currentList.get(position).get("grade") +
                                " , " + currentList.get(position).get("color") + " , " + currentList.get(position).get("location") +
                                "  Price:" + currentList.get(position).get("rate") + " dated " + currentList.get(position).get("trade_date")
                                +"\n\nKindly send more details like photo, and quality Specifications and fresh today's offer price...\n\nMy Profile is:-"
                                +"\nName: "+NewHome.name+"\nCompany Name: "+NewHome.company_name+" \nCategory: "+NewHome.category+" \nMobile: "+NewHome.mobile+"\nState: "+NewHome.state+"\nCity: "+NewHome.city
                                +"\n\nhttps://scrapmarket.example/app/buysell/"+currentList.get(position).get("trade_id");
                        // The contact goes after the fixed "91" prefix, and the text is
                        // URL-encoded as UTF-8 so spaces and line breaks survive in the query
                        // string.
                        String toNumber = "https://api.whatsapp.com/send?phone=91" + currentList.get(position).get("contact")+"&text="+ URLEncoder.encode(messag, "UTF-8");
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(toNumber)));

                        // Because this line follows startActivity inside the try, the gpsdata call
                        // is skipped if no app can open the link and an exception is thrown.
                        NewHome.gpsdata(activity, currentList.get(position).get("trade_id"), "trade");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else
                {
                    NewHome.Paylater(NewHome.buysell_error,activity);
                }
            }});


        holder.btnbid.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Bidding needs pay status "1" in any letter case; any other value shows the
                // dprice_error dialog.
                if (NewHome.strPaystatus.equalsIgnoreCase("1")) {
                    PostedActivity.showDialog(activity, currentList.get(position).get("trade_id"));

                } else {

                    NewHome.dialogBox(NewHome.dprice_error, activity);

                }
            }
        });
        holder.cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The cart control only shows a fixed message.
                NewHome.messageBox("This Feature is Coming Soon", activity);

            }
        });
        holder.txtoffer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (NewHome.trade.equals("1")) {
                    try {
                        // Unlike the messaging path, gpsdata is recorded here before the dialer
                        // starts, so it is logged even if the dial intent then fails.
                        NewHome.gpsdata(activity, currentList.get(position).get("trade_id"), "trade");
                        // ACTION_DIAL only pre-fills the dialer with "tel:" and the contact; the
                        // user still places the call.
                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                        callIntent.setData(Uri.parse("tel:" + currentList.get(position).get("contact")));

                        activity.startActivity(callIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else{
                    NewHome.Paylater(NewHome.buysell_error,activity);
                }

            }
        });
        // Tapping anywhere else on the row opens the detail screen. The product name is passed as
        // both title and message, and the trade id as "ids".
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String product = currentList.get(position).get("products").toString();
                String message = currentList.get(position).get("products").toString();
                String trade_id = currentList.get(position).get("trade_id").toString();
                Intent i = new Intent(activity, TradeDetailActivity.class);
                i.putExtra("title", product);
                i.putExtra("message", message);
                i.putExtra("ids", trade_id);
                activity.startActivity(i);
            }
        });

        return convertView;
    }
    /**
     * Static, so holders carry no reference to the adapter. Its fields match the view ids looked
     * up when a row is inflated.
     */
    static class ViewHolder {

        TextView ratetype,txtoffer, whatsapp, offer, post_time, txtproducttype, txtbooknow,
        txttype, txtgrade, txtcolor, txtlocation, txtcity,txtquantity,txtprice,txtprofile,txtcompany,txtcomment, txtcategory;

        public LinearLayout buttons, lay1, lay2, lay4;
        public TextView removebtn, cart, btnbid, lines, repost, txtImage;
    }
}
