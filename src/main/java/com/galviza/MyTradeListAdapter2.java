/*
 * Shows a list of trade posts, each held as a map of string fields, in reused trade_row views, and
 * connects each row's buttons to screens and dialogs. getView inflates a row once and keeps its
 * widgets in a ViewHolder stored as the view tag. On every call it then sets the text, colours,
 * visibility and click listeners for the given position. Several choices read static state on
 * NewHome (trade, strPaystatus and the user's profile fields), so that state must be set before
 * rows are drawn or clicked. Each click handler reads the row's map again, by its captured
 * position, when the click happens.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * BaseAdapter over a list of maps; the row position is both the item index and the item id.
 */
public class MyTradeListAdapter2 extends BaseAdapter {
    Context context;
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Holds the caller's list itself, not a copy, so the caller's later edits to the list show up
     * here.
     */
    private ArrayList<HashMap<String, String>> currentList;
    /**
     * True gives the feedback-and-bid layout; false gives the owner layout with repost, edit and
     * remove controls.
     */
    private final boolean show;
    private final String trade_type;
    private int finalI;

    /**
     * Stores its arguments and does no other work; the list is read on each getCount, getItem and
     * getView call.
     */
    public MyTradeListAdapter2(Activity activity, ArrayList<HashMap<String, String>> currentList, boolean flag, String trade_type) {
        this.activity = activity;
        this.currentList = currentList;
        this.show = flag;
        this.trade_type = trade_type;
    }

    public int getCount() {
        return currentList.size();
    }

    public Object getItem(int i) {
        return currentList.get(i);
    }

    /**
     * The id is just the position, so ids change when rows are added or removed above a row.
     */
    public long getItemId(int i) {
        return (long) i;
    }

    /**
     * Caches the widgets found in one inflated trade_row, so a recycled row needs no findViewById
     * calls.
     */
    static class ViewHolder {


        TextView btnbid;
        TextView post_time;
        TextView offer;
        TextView ratetype;
        TextView feedback;

        public TextView editpost;
        public LinearLayout buttons;
        public TextView btnresp;
        public TextView btnLeads;
        public LinearLayout buttons3;
        public ImageView image1;
        public TextView repost;

        public TextView removebtn;
        public LinearLayout layout1;

        TextView txtproducttype;
        TextView txttype;
        TextView txtgrade;
        TextView txtcolor;
        TextView txtlocation;
        TextView txtcity;
        TextView txtquantity;
        TextView txtbooknow;
        TextView txtcategory;


        TextView txtprice;
        TextView txtprofile;
        TextView txtcompany;
        TextView txtcomment;

        public LinearLayout lay1;
        public LinearLayout lay2;

        TextView txtoffer;
        public TextView payterm;
        public TextView delterm;
        public TextView txtcall;
    }

    /**
     * Each row's map must contain over, prime, type, status, photo and expired, because those
     * values are dereferenced directly. A missing key gives a NullPointerException here instead of
     * a blank field.
     */
    public View getView(final int i, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder;
        View view2;
        // A null view means no recycled row is available, so the layout is inflated and all
        // widgets are looked up once. The holder is attached as the tag so later calls can reuse
        // it.
        if (view == null) {
            view2 = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.trade_row, null);
            viewHolder = new ViewHolder();

            viewHolder.post_time = view2.findViewById(R.id.post_time);
            viewHolder.image1 = view2.findViewById(R.id.image1);

            viewHolder.txtproducttype = view2.findViewById(R.id.txtproducttype);
            viewHolder.txttype = view2.findViewById(R.id.txttype);
            viewHolder.offer = view2.findViewById(R.id.offer);
            viewHolder.txtgrade = view2.findViewById(R.id.txtgrade);
            viewHolder.txtcolor = view2.findViewById(R.id.txtcolor);

            viewHolder.txtlocation = view2.findViewById(R.id.txtlocation);
            viewHolder.txtcity = view2.findViewById(R.id.txtcity);
            viewHolder.txtquantity = view2.findViewById(R.id.txtquantity);


            viewHolder.txtprice = view2.findViewById(R.id.txtprice);
            viewHolder.txtprofile = view2.findViewById(R.id.txtprofile);
            viewHolder.txtcompany = view2.findViewById(R.id.txtcompany);
            viewHolder.txtcomment = view2.findViewById(R.id.txtcomment);

            viewHolder.ratetype = view2.findViewById(R.id.ratetype);

            viewHolder.txtbooknow = view2.findViewById(R.id.txtbooknow);
            viewHolder.txtbooknow = view2.findViewById(R.id.txtbooknow);

            viewHolder.txtoffer =  view2.findViewById(R.id.txtoffer);
            viewHolder.buttons =  view2.findViewById(R.id.buttons);
            viewHolder.buttons3 =  view2.findViewById(R.id.buttons3);

            viewHolder.repost =  view2.findViewById(R.id.repost);

            viewHolder.editpost =  view2.findViewById(R.id.editpost);
            viewHolder.removebtn =  view2.findViewById(R.id.remove);

            viewHolder.txtcategory =  view2.findViewById(R.id.txtcategory);
            viewHolder.lay1 =  view2.findViewById(R.id.lay1);
            viewHolder.lay2 =  view2.findViewById(R.id.lay2);
            viewHolder.btnbid =  view2.findViewById(R.id.btnbid);

            viewHolder.txtcall =  view2.findViewById(R.id.txtcall);
            viewHolder.payterm=  view2.findViewById(R.id.payterm);
            viewHolder.delterm =  view2.findViewById(R.id.delterm);
            viewHolder.feedback =  view2.findViewById(R.id.feedbacks);

            viewHolder.layout1 =  view2.findViewById(R.id.layout1);
            viewHolder.btnLeads =  view2.findViewById(R.id.btnLeads);
            viewHolder.btnresp =  view2.findViewById(R.id.btnresp);
            view2.setTag(viewHolder);


        } else {
            // For a recycled row the tag set at inflation gives back the same holder. Every field
            // below is reset because it still shows the previous item's values.
            view2 = view;
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.txtproducttype.setText(currentList.get(i).get("products"));
        viewHolder.txttype.setText(currentList.get(i).get("polytype"));

        viewHolder.txtgrade.setText(currentList.get(i).get("grade"));
        viewHolder.txtcolor.setText(currentList.get(i).get("color"));

        viewHolder.txtlocation.setText(currentList.get(i).get("location"));
        viewHolder.txtcity.setText(currentList.get(i).get("city"));
        viewHolder.txtquantity.setText(currentList.get(i).get("quantity"));
        viewHolder.txtprofile.setText(currentList.get(i).get("verified"));
        viewHolder.txtprofile.setVisibility(View.VISIBLE);
        viewHolder.txtcategory.setText(currentList.get(i).get("category"));
        // A line break puts the count above its label, for example response "4" shows "4" with
        // "Responses" under it.
        viewHolder.btnresp.setText(currentList.get(i).get("response") + "\nResponses");
        viewHolder.btnLeads.setText(currentList.get(i).get("leads") + "\nLeads Available");

        // This is a substring test, so any over value containing "yes" hides the price and the bid
        // button. Any other value shows the rate, for example rate "85" shows "₹ 85".
        if (currentList.get(i).get("over").contains("yes")) {

            viewHolder.txtprice.setText("ASK PRICE");
            viewHolder.btnbid.setVisibility(View.INVISIBLE);

        } else {

            // INVISIBLE in the other branch keeps the bid button's space in the layout; here it is
            // made visible again so a recycled row does not stay hidden.
            viewHolder.txtprice.setText("₹ " + currentList.get(i).get("rate"));
            viewHolder.btnbid.setVisibility(View.VISIBLE);
        }

        // Any prime value containing the character 1 gets the prime border and a gold "Prime
        // Member" label. Otherwise the plain border and a green label showing the verified value
        // are used.
        if (currentList.get(i).get("prime").contains("1")) {
            viewHolder.layout1.setBackgroundResource(R.drawable.borderprime);
            viewHolder.txtprofile.setText("Prime Member");
            viewHolder.txtprofile.setTextColor(Color.parseColor("#b28200"));
        } else {
            // The text is cleared and then set to the verified value, so the result is the
            // verified text shown in green.
            viewHolder.layout1.setBackgroundResource(R.drawable.border2);
            viewHolder.txtprofile.setText("");
            viewHolder.txtprofile.setTextColor(Color.parseColor("#428e00"));
            viewHolder.txtprofile.setText(currentList.get(i).get("verified"));
        }

        // When NewHome.trade is "0", the comment is replaced by a fixed masked text. Any other
        // value shows the real comment, while the click handlers below need exactly "1".
        if (NewHome.trade.equals("0")) {
            viewHolder.txtcompany.setText(currentList.get(i).get("company"));
            viewHolder.txtcomment.setText("Comments ****");
        } else {
            viewHolder.txtcompany.setText(currentList.get(i).get("company"));
            viewHolder.txtcomment.setText(currentList.get(i).get("comment"));
        }

        // The leading space separates the value from the label beside it in the layout.
        viewHolder.payterm.setText(" " + currentList.get(i).get("payment_terms"));
        viewHolder.delterm.setText(" " + currentList.get(i).get("delivery_terms"));

        // Both branches set the same label and colours; only the last word differs. For example,
        // type "BUY" with requirement R gives "My R Buy", and any other type gives "My R Sell".
        if (currentList.get(i).get("type").equals("BUY")) {
            viewHolder.ratetype.setText("Price Rs./Kg");
            viewHolder.offer.setText("My " + currentList.get(i).get("requirement") + " Buy");
            viewHolder.txtprice.setTextColor(Color.parseColor("#049f39"));
            viewHolder.offer.setTextColor(Color.parseColor("#049f39"));
        } else {
            viewHolder.ratetype.setText("Price Rs./Kg");
            viewHolder.offer.setText("My " + currentList.get(i).get("requirement") + " Sell");
            viewHolder.offer.setTextColor(Color.parseColor("#049f39"));
            viewHolder.txtprice.setTextColor(Color.parseColor("#049f39"));
        }

        // Every visibility is set in both branches so a recycled row never keeps the other mode's
        // controls.
        if (show) {
            viewHolder.buttons.setVisibility(View.VISIBLE);
            viewHolder.feedback.setVisibility(View.VISIBLE);

            viewHolder.editpost.setVisibility(View.GONE);
            viewHolder.repost.setVisibility(View.GONE);
            viewHolder.removebtn.setVisibility(View.GONE);

            viewHolder.buttons.setVisibility(View.VISIBLE);
            viewHolder.buttons3.setVisibility(View.GONE);
        } else {

            // buttons is first set VISIBLE and then GONE further down, so in owner mode the row
            // ends with buttons hidden and buttons3 shown.
            viewHolder.buttons.setVisibility(View.VISIBLE);
            viewHolder.feedback.setVisibility(View.GONE);
            viewHolder.removebtn.setVisibility(View.VISIBLE);
            viewHolder.editpost.setVisibility(View.VISIBLE);


            viewHolder.buttons.setVisibility(View.GONE);
            viewHolder.buttons3.setVisibility(View.VISIBLE);
            // Status "1" hides repost but keeps edit and remove visible. Any other status shows
            // only repost, and edit and remove become INVISIBLE so they still take up their space.
            if (currentList.get(i).get("status").equals("1")) {
                viewHolder.repost.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.repost.setVisibility(View.VISIBLE);
                viewHolder.editpost.setVisibility(View.INVISIBLE);
                viewHolder.removebtn.setVisibility(View.INVISIBLE);
            }
        }

        // The test is only whether photo contains a dot, for example "a.jpg". The picture that is
        // loaded comes from the separate image11 value.
        if (currentList.get(i).get("photo").contains(".")) {

            Glide.with(activity).load(currentList.get(i).get("image11")).fitCenter().into(viewHolder.image1);
            viewHolder.image1.setVisibility(View.VISIBLE);
        } else {
            viewHolder.image1.setVisibility(View.GONE);
        }

        // An exact "yes" turns the time red and adds "Expired on"; otherwise the text is dark and
        // shows only date and time, separated by " , ".
        if (currentList.get(i).get("expired").equals("yes")) {
            viewHolder.post_time.setTextColor(Color.parseColor("#b70707"));
            viewHolder.post_time.setText("Expired on " + currentList.get(i).get("trade_date") + " , " + currentList.get(i).get("trade_time"));
        } else {
            viewHolder.post_time.setTextColor(Color.parseColor("#141414"));
            viewHolder.post_time.setText(currentList.get(i).get("trade_date") + " , " + currentList.get(i).get("trade_time"));
        }

        // Listeners are replaced on every bind, and each one captures this position, so a recycled
        // row's clicks act on its current item.
        final int position = i;
        viewHolder.feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NewHome.trade.equals("1")) {
                    Intent intent = new Intent(activity, FeedbackCompany.class);
                    intent.putExtra("company_id", currentList.get(position).get("contact"));
                    intent.putExtra("name", currentList.get(position).get("company"));
                    intent.putExtra("trade_id", currentList.get(position).get("trade_id"));
                    activity.startActivity(intent);

                } else {

                  // When NewHome.trade is not "1", feedback does not open and a message goes to
                  // NewHome.Paylater instead.
                  NewHome.Paylater("Service not Active",activity);
                }
            }
        });




        // Bidding depends on NewHome.strPaystatus being "1", compared without regard to case.
        // Otherwise NewHome.dprice_error is shown through NewHome.dialogBox.
        viewHolder.btnbid.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (NewHome.strPaystatus.equalsIgnoreCase("1")) {
                    NewHome.showDialog(activity, currentList.get(position).get("trade_id"));
                } else {
                  NewHome.dialogBox(NewHome.dprice_error,activity);
                }
            }
        });


        // repost, editpost and removebtn each pass only the trade_id to their own NewHome dialog.
        viewHolder.repost.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                NewHome.showDialog2(activity, currentList.get(position).get("trade_id"));
            }
        });

        viewHolder.editpost.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {


                NewHome.editDialog(activity, currentList.get(position).get("trade_id"));
            }
        });

        viewHolder.removebtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {


                NewHome.removeDialog(activity, currentList.get(position).get("trade_id"));
            }
        });
        // This path only runs when NewHome.trade is "1". It sends a prefilled WhatsApp message to
        // the poster that holds the offer details, the user's profile and a link ending in the
        // trade_id.
        viewHolder.txtoffer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NewHome.trade.equals("1")) {

                    PackageManager packageManager = activity.getPackageManager();
                    Intent i = new Intent(Intent.ACTION_VIEW);

                    // The try block covers the checked encoding exception from URLEncoder and any
                    // failure to start the activity, and prints the stack trace.
                    try {
                        String message;
                        message = "Hi, we have seen your offer to " + currentList.get(position).get("type") + " this Product " + currentList.get(position).get("polytype") + " , " + currentList.get(position).get("products") + ", " + currentList.get(position).get("grade") + " , " + currentList.get(position).get("color") + " , " + currentList.get(position).get("location") + "  Price:" + currentList.get(position).get("rate") + " dated " + currentList.get(position).get("trade_date") + "\n\n"
                                +"Kindly send more details like photo, and quality Specifications and fresh today's offer price...\n\n" +
                                "My Profile is:-\n" +
                                "Name: " + NewHome.name + "\n" +
                                "Company Name: " + NewHome.company_name + " \n" +
                                "Category: " + NewHome.category + " \n" +
                                "Mobile: " + NewHome.mobile + "\n" +
                                "State: " + NewHome.state + "\n" +
                                "City: " + NewHome.city + "\n"
                                +"\nhttps://tradeapp.example/app/buysell/"+currentList.get(position).get("trade_id");
                        // The country code 91 is put before the contact, for example contact
                        // "12345" becomes phone=9112345. The message is URL-encoded so that line
                        // breaks and spaces survive in the query string.
                        String url = "https://api.whatsapp.com/send?phone=91" + currentList.get(position).get("contact") + "&text=" + URLEncoder.encode(message, "UTF-8");
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        // gpsdata runs only after startActivity returns without throwing.
                        NewHome.gpsdata(activity,currentList.get(position).get("trade_id"),"trade");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                  NewHome.Paylater(NewHome.buysell_error,activity);
                }
            }
        });

        // Opens the responses screen with products as title, type as message and trade_id as ids.
        // The toString calls return the same strings and throw if a key is missing.
        viewHolder.btnresp.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                String title = currentList.get(position).get("products");
                title = title.toString();
                String type = currentList.get(position).get("type");
                type = type.toString();
                String id = currentList.get(position).get("trade_id");
                id = id.toString();
                Intent i = new Intent(activity, TradeRespActivity.class);
                i.putExtra("title", title);
                i.putExtra("message", type);
                i.putExtra("ids", id);
                activity.startActivity(i);
            }
        });

        // Builds the same extras as the responses button, but for the similar-leads screen.
        viewHolder.btnLeads.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                String title = currentList.get(position).get("products");
                title = title.toString();
                String type = currentList.get(position).get("type");
                type = type.toString();
                String id = currentList.get(position).get("trade_id");
                id = id.toString();
                Intent i = new Intent(activity, SimilarLeadActivity.class);
                i.putExtra("title", title);
                i.putExtra("message", type);
                i.putExtra("ids", id);

                // The lead text is stored in the static NewHome.lead_message before the activity
                // starts. It holds the wanted type, the product details and the user's profile
                // fields.
                NewHome.lead_message = "Hi, i want to " + currentList.get(position).get("type") + "\n" + currentList.get(position).get("polytype") + " , " + currentList.get(position).get("products") + ", " + currentList.get(position).get("grade") + " , " + currentList.get(position).get("color") + "\n\n" +
                        "My Profile is:-\n" +
                        "Name: " + NewHome.name + "\n" +
                        "Company Name: " + NewHome.company_name + " \n" +
                        "Category: " + NewHome.category + " \n" +
                        "Mobile: " + NewHome.mobile + "\n" +
                        "State: " + NewHome.state + "\n" +
                        "City: " + NewHome.city + "\n";
                activity.startActivity(i);
            }
        });

        // Unlike the buttons above, both title and message carry the products value here.
        viewHolder.txtbooknow.setOnClickListener(new View.OnClickListener() {

                                                     @Override
                                                     public void onClick(View view) {
                                                         String title = currentList.get(position).get("products");
                                                         title = title.toString();
                                                         String type = currentList.get(position).get("products");
                                                         type = type.toString();
                                                         String id = currentList.get(position).get("trade_id");
                                                         id = id.toString();
                                                         Intent i = new Intent(activity, SimilarOfferActivity.class);
                                                         i.putExtra("title", title);
                                                         i.putExtra("message", type);
                                                         i.putExtra("ids", id);
                                                         activity.startActivity(i);
                                                     }
                                                 }
        );

        // The dialer opens only when NewHome.trade is "1". gpsdata is called first, and if it
        // throws, the dial intent is not started.
        viewHolder.txtcall.setOnClickListener(new View.OnClickListener() {

                                                  @Override
                                                  public void onClick(View view) {

                                                      if (NewHome.trade.equals("1")) {
                                                          try {
                                                              NewHome.gpsdata(activity,currentList.get(position).get("trade_id"),"trade");
                                                              Intent intent = new Intent(Intent.ACTION_DIAL);
                                                              // ACTION_DIAL with a tel: URI fills in the number in
                                                              // the dialer without placing the call.
                                                              intent.setData(Uri.parse("tel:" + currentList.get(position).get("contact")));
                                                              activity.startActivity(intent);


                                                          } catch (Exception e) {
                                                              e.printStackTrace();
                                                          }
                                                      } else {
                                                        NewHome.Paylater(NewHome.buysell_error,activity);
                                                      }
                                                  }
                                              }
        );

        // A tap anywhere else on the row does the same as txtbooknow: it opens the similar-offers
        // screen with products as both title and message.
        view2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {


                String title = currentList.get(position).get("products");
                title = title.toString();
                String type = currentList.get(position).get("products");
                type = type.toString();
                String id = currentList.get(position).get("trade_id");
                id = id.toString();
                Intent i = new Intent(activity, SimilarOfferActivity.class);
                i.putExtra("title", title);
                i.putExtra("message", type);
                i.putExtra("ids", id);
                activity.startActivity(i);

            }
        });
        // The same row view is returned whether it was just inflated or recycled.
        return view2;
    }

    /**
     * Returns the activity passed to the constructor.
     */
    public Activity getActivity() {
        return activity;
    }
}
