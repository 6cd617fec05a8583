/*
 * Binds a list of trade posts, each a map of string fields, to list rows through the BaseAdapter
 * contract. getView inflates the trade_row layout only when no recycled view is passed in, caches
 * its child views in a ViewHolder kept as the view's tag, then fills text, colors, visibility and
 * click listeners from the map at that position. The show flag picks between a browsing set of
 * controls with feedback and a managing set with edit, repost and remove. Several click actions
 * read static state in NewHome: when its trade string is "1" they open screens, a chat link or the
 * dialer, and otherwise they show a NewHome notice.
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

public class TradeListAdapter2 extends BaseAdapter {
    private Activity activity;
    /**
     * Kept by reference, not copied: getCount and getView read it on every call, so a caller that
     * changes the list must call notifyDataSetChanged for the rows to follow.
     */
    private ArrayList<HashMap<String, String>> currentList;
    private LayoutInflater inflater;
    /**
     * True selects the browsing controls and false the managing controls; being final, the choice
     * is fixed for the adapter's life.
     */
    private final boolean show;
    private final String trade_type;
    private int finalI;
    Context context;

    /**
     * Only stores its arguments; nothing is inflated or loaded until the list asks for rows.
     */
    public TradeListAdapter2(Activity activity, ArrayList<HashMap<String, String>> currentList , boolean show, String trade_type) {
        this.activity = activity;
        this.currentList = currentList;
        this.show = show;
        this.trade_type = trade_type;
    }

    @Override
    public int getCount() {
        // An empty list gives zero rows, so getView is never called for it.
        return currentList.size();
    }

    @Override
    public Object getItem(int i) {
        return currentList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so it is not stable when rows are inserted or removed.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;

        // A null convertView means no recycled row is available, so the layout is inflated and
        // every child is looked up once; later binds reuse the holder from the tag instead.
        if (convertView == null) {
            convertView = ((LayoutInflater) this.activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.trade_row, null);
            holder = new ViewHolder();
            holder.post_time = (TextView) convertView.findViewById(R.id.post_time);
            holder.image1 = (ImageView) convertView.findViewById(R.id.image1);
            holder.txtproducttype = (TextView) convertView.findViewById(R.id.txtproducttype);
            holder.txttype = (TextView) convertView.findViewById(R.id.txttype);
            holder.offer = (TextView) convertView.findViewById(R.id.offer);
            holder.txtgrade = (TextView) convertView.findViewById(R.id.txtgrade);
            holder.txtcolor = (TextView) convertView.findViewById(R.id.txtcolor);
            holder.txtlocation = (TextView) convertView.findViewById(R.id.txtlocation);
            holder.txtcity = (TextView) convertView.findViewById(R.id.txtcity);
            holder.txtquantity = (TextView) convertView.findViewById(R.id.txtquantity);
            holder.txtprice = (TextView) convertView.findViewById(R.id.txtprice);
            holder.txtprofile = (TextView) convertView.findViewById(R.id.txtprofile);
            holder.txtcompany = (TextView) convertView.findViewById(R.id.txtcompany);
            holder.txtcomment = (TextView) convertView.findViewById(R.id.txtcomment);
            holder.ratetype = (TextView) convertView.findViewById(R.id.ratetype);
            holder.txtbooknow = (TextView) convertView.findViewById(R.id.txtbooknow);
            holder.txtbooknow =  convertView.findViewById(R.id.txtbooknow);
            holder.txtoffer = (TextView) convertView.findViewById(R.id.txtoffer);
            holder.buttons = (LinearLayout) convertView.findViewById(R.id.buttons);
            holder.buttons3 = (LinearLayout) convertView.findViewById(R.id.buttons3);
            holder.repost = convertView.findViewById(R.id.repost);
            holder.editpost = convertView.findViewById(R.id.editpost);
            holder.removebtn =  convertView.findViewById(R.id.remove);
            holder.txtcategory = (TextView) convertView.findViewById(R.id.txtcategory);
            holder.lay1 = convertView.findViewById(R.id.lay1);
            holder.lay2 = convertView.findViewById(R.id.lay2);
            holder.btnbid = convertView.findViewById(R.id.btnbid);
            holder.txtcall = convertView.findViewById(R.id.txtcall);
            holder.payterm = (TextView) convertView.findViewById(R.id.payterm);
            holder.delterm = (TextView) convertView.findViewById(R.id.delterm);
            holder.feedback = (TextView) convertView.findViewById(R.id.feedbacks);
            holder.layout1 = convertView.findViewById(R.id.layout1);
            holder.btnLeads = convertView.findViewById(R.id.btnLeads);
            holder.btnresp = convertView.findViewById(R.id.btnresp);
            convertView.setTag(holder);
        } else {
            // The tag is only ever set to a ViewHolder in the branch above, so this cast holds for
            // views this adapter created.
            holder = (ViewHolder) convertView.getTag();
        }

        // Every field is reassigned on each bind because a recycled view still shows the previous
        // row's values.
        holder.txtproducttype.setText(currentList.get(position).get("products"));
        holder.txttype.setText(currentList.get(position).get("polytype"));
        holder.txtgrade.setText(currentList.get(position).get("grade"));
        holder.txtcolor.setText(currentList.get(position).get("color"));
        holder.txtlocation.setText(currentList.get(position).get("location"));
        holder.txtcity.setText(currentList.get(position).get("city"));
        holder.txtquantity.setText(currentList.get(position).get("quantity"));
        holder.txtprofile.setText(currentList.get(position).get("verified"));
        holder.txtprofile.setVisibility(View.VISIBLE);
        holder.txtcategory.setText(currentList.get(position).get("category"));
        // The count and label share one button on two lines: a response value of "5" shows as "5"
        // over "Responses"; a missing key shows "null".
        holder.btnresp.setText(currentList.get(position).get("response")+"\nResponses");
        holder.btnLeads.setText(currentList.get(position).get("leads")+"\nLeads Available");



        // The row map must hold "over", or contains throws on the null from HashMap. The match is
        // a substring test, and INVISIBLE keeps the bid button's space so the row layout does not
        // shift.
        if((currentList.get(position).get("over")).contains("yes")){
            holder.btnbid.setVisibility(View.INVISIBLE);
        }else{
            holder.btnbid.setVisibility(View.VISIBLE);
        }
        // A substring test, so any prime value containing "1" counts. For example verified
        // "Verified" with prime "1" shows "Verified Prime Member" in a distinct color.
        if ((currentList.get(position).get("prime")).contains("1")) {
            holder.layout1.setBackgroundResource(R.drawable.borderprime);
            holder.txtprofile.setText(currentList.get(position).get("verified")+" Prime Member");
            holder.txtprofile.setTextColor(Color.parseColor("#b28200"));
        } else {
            holder.layout1.setBackgroundResource(R.drawable.border2);
            holder.txtprofile.setText("");
            holder.post_time.setTextColor(Color.parseColor("#428e00"));
            holder.txtprofile.setText(currentList.get(position).get("verified"));
        }

        // When NewHome.trade is "0", contact details are masked: "%.10s" keeps the first ten
        // characters, so a company "Acme Polymers Ltd" shows as "Acme Polym***", and price and
        // comment are replaced by stars.
        if (NewHome.trade.equals("0")) {
            holder.txtcompany.setText( (String.format("%.10s", currentList.get(position).get("company")) + "***"));
            holder.txtcomment.setText("Comments ****");
            holder.txtprice.setText("*****");
        } else {

            holder.txtcompany.setText(currentList.get(position).get("company"));
            // Same "over" test as the bid button, so a row that hides bidding also hides its rate.
            if((currentList.get(position).get("over")).contains("yes")){
                holder.txtprice.setText("ASK PRICE");
            }else{
                // A rate of "92" shows as "₹ 92".
                holder.txtprice.setText("₹ "+currentList.get(position).get("rate"));
            }

            holder.txtcomment.setText(currentList.get(position).get("comment"));
        }
        // The leading space separates the value from the label next to it in the layout.
        holder.payterm.setText(" "+currentList.get(position).get("payment_terms"));
        holder.delterm.setText(" "+currentList.get(position).get("delivery_terms"));
        // An exact, case-sensitive match: only "BUY" gives the buyer text, and any other value,
        // "buy" included, falls into the seller branch. Both branches set the same label and
        // colors, so only the suffix differs, e.g. requirement "10 MT" gives "10 MT Buyer
        // Requirement".
        if (currentList.get(position).get("type").equals("BUY")) {
            holder.ratetype.setText("Price Rs./Kg");
            holder.offer.setText(currentList.get(position).get("requirement") + " Buyer Requirement");
            holder.txtprice.setTextColor(Color.parseColor("#049f39"));
            holder.offer.setTextColor(Color.parseColor("#049f39"));
        } else {
            holder.ratetype.setText("Price Rs./Kg");
            holder.offer.setText(currentList.get(position).get("requirement") + " Seller Offering");
            holder.offer.setTextColor(Color.parseColor("#049f39"));
            holder.txtprice.setTextColor(Color.parseColor("#049f39"));
        }

        // Each branch sets every control's visibility in both directions, since a recycled row may
        // carry the other mode's state.
        if (show) {
            holder.buttons.setVisibility(View.VISIBLE);
            holder.feedback.setVisibility(View.VISIBLE);
            holder.editpost.setVisibility(View.GONE);
            holder.repost.setVisibility(View.GONE);
            holder.removebtn.setVisibility(View.GONE);
            holder.buttons.setVisibility(View.VISIBLE);
            holder.buttons3.setVisibility(View.GONE);

        } else {
            // buttons is set visible and then gone, so in this mode it ends hidden and buttons3
            // holds the controls.
            holder.buttons.setVisibility(View.VISIBLE);
            holder.feedback.setVisibility(View.GONE);
            holder.removebtn.setVisibility(View.VISIBLE);
            holder.editpost.setVisibility(View.VISIBLE);
            holder.buttons.setVisibility(View.GONE);
            holder.buttons3.setVisibility(View.VISIBLE);
            // Status "1" hides repost but keeps its space with INVISIBLE, so edit and remove keep
            // their positions.
            if (currentList.get(position).get("status").equals("1")) {
                holder.repost.setVisibility(View.INVISIBLE);
            } else {
                holder.repost.setVisibility(View.VISIBLE);
            }
        }

        // The test reads "photo" but the image URL comes from "image11"; a photo value such as
        // "a.jpg" shows the image and a value without a dot collapses the view. Glide tied to the
        // activity stops the request with it.
        if (currentList.get(position).get("photo").contains(".")) {
            Glide.with(activity).load(currentList.get(position).get("image11")).fitCenter().into(holder.image1);
            holder.image1.setVisibility(View.VISIBLE);
        } else {
            holder.image1.setVisibility(View.GONE);
        }
        // Runs after the prime block and sets post_time's color on every bind, so the color chosen
        // here is the one shown.
        if (currentList.get(position).get("expired").equals("yes")) {
            holder.post_time.setTextColor(Color.parseColor("#b70707"));
            holder.post_time.setText("Expired on " + currentList.get(position).get("trade_date") + " , " + currentList.get(position).get("trade_time"));
        } else {
            holder.post_time.setTextColor(Color.parseColor("#141414"));
            holder.post_time.setText(currentList.get(position).get("trade_date") + " , " + currentList.get(position).get("trade_time"));
        }

        // Listeners are replaced on every bind and capture the final position, so a recycled view
        // always acts on the row it now shows.
        holder.feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    if (NewHome.trade.equals("1")) {
                        Intent in = new Intent(activity, FeedbackCompany.class);
                        in.putExtra("company_id", currentList.get(position).get("contact"));
                        in.putExtra("name", currentList.get(position).get("company"));
                        in.putExtra("trade_id", currentList.get(position).get("trade_id"));
                        activity.startActivity(in);
                    } else {
                        NewHome.Paylater("Service not Active", activity);
                    }



            }
        });


        // This gate is NewHome.strPaystatus, compared ignoring case, not the trade flag used by
        // the other buttons.
        holder.btnbid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (NewHome.strPaystatus.equalsIgnoreCase("1")) {
                    NewHome.showDialog(activity, currentList.get(position).get("trade_id"));
                } else {
                    NewHome.dialogBox(NewHome.dprice_error, activity);
                }


            }
        });

        // Repost and edit open the same dialog with the same trade_id; they differ only in when
        // they are visible.
        holder.repost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewHome.editDialog(activity, currentList.get(position).get("trade_id"));
            }
        });
        holder.editpost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewHome.editDialog(activity, currentList.get(position).get("trade_id"));
            }
        });
        holder.removebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewHome.removeDialog(activity, currentList.get(position).get("trade_id"));
            }
        });
        // pm and sendIntent are built here, but the intent started below is a separate one made
        // from the URL.
        holder.txtoffer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NewHome.trade.equals("1")) {
                PackageManager pm = activity.getPackageManager();
                Intent sendIntent = new Intent(Intent.ACTION_VIEW);

                    try {
                        // The text joins the row's product fields with the viewer's profile from
                        // NewHome; any missing key is inserted as "null".
                        String s = "Hi, we have seen your offer to " + currentList.get(position).get("type") + " this Product " + currentList.get(position).get("polytype") + " , " + currentList.get(position).get("products") + ", "+ currentList.get(position).get("grade") + " , " + currentList.get(position).get("color") + " , " + currentList.get(position).get("location") + "  Price:" + currentList.get(position).get("rate") + " dated " + currentList.get(position).get("trade_date") + "\n\nKindly send more details like photo, and quality Specifications and fresh today's offer price...\n\nMy Profile is:-\nName: " + NewHome.name + "\nCompany Name: " + NewHome.company_name + " \nCategory: " + NewHome.category + " \nMobile: " + NewHome.mobile + "\nState: " + NewHome.state + "\nCity: " + NewHome.city+"\n\nhttps://tradeapp.example/app/buysell/"+currentList.get(position).get("trade_id");
                        // URLEncoder turns spaces into "+" and newlines into "%0A" so the message
                        // survives as one query parameter; the catch also covers
                        // ActivityNotFoundException when no app handles the link, with the error
                        // only printed.
                        String url = "https://api.whatsapp.com/send?phone=" + "91" + currentList.get(position).get("contact") + "&text=" + URLEncoder.encode(s, "UTF-8");
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        activity.startActivity(i);
                        // Runs after startActivity, so when starting fails the catch skips this
                        // record call.
                        NewHome.gpsdata(activity, currentList.get(position).get("trade_id"), "trade");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    NewHome.Paylater(NewHome.buysell_error, activity);
                }
            }
        });

        holder.btnresp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NewHome.trade.equals("1")) {
                // toString on a String returns it unchanged; a missing key makes it throw before
                // any intent is built.
                String title = (currentList.get(position).get("products")).toString();
                String message = (currentList.get(position).get("type")).toString();
                String ids = (currentList.get(position).get("trade_id")).toString();
                Intent i = new Intent(activity, TradeRespActivity.class);
                i.putExtra("title", title);
                i.putExtra("message", message);
                i.putExtra("ids", ids);
                activity.startActivity(i);}
                else {
                    NewHome.Paylater(NewHome.buysell_error, activity);
                }
            }
        });
        holder.btnLeads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NewHome.trade.equals("1")) {
                // Same extras as the responses button; only the target activity differs.
                String title = (currentList.get(position).get("products")).toString();
                String message = (currentList.get(position).get("type")).toString();
                String ids = (currentList.get(position).get("trade_id")).toString();
                Intent i = new Intent(activity, SimilarLeadActivity.class);
                i.putExtra("title", title);
                i.putExtra("message", message);
                i.putExtra("ids", ids);
                activity.startActivity(i);}
                else {
                    NewHome.Paylater(NewHome.buysell_error, activity);
                }
            }
        });
        holder.txtbooknow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Not gated by NewHome.trade, and the title and message extras are both the
                    // product name.
                    String title = (currentList.get(position).get("products")).toString();
                    String message = (currentList.get(position).get("products")).toString();
                    String ids = (currentList.get(position).get("trade_id")).toString();
                    Intent i = new Intent(activity, SimilarOfferActivity.class);
                    i.putExtra("title", title);
                    i.putExtra("message", message);
                    i.putExtra("ids", ids);
                    activity.startActivity(i);

            }}
        );
        holder.txtcall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NewHome.trade.equals("1")) {

                Intent intent = null;
                try {
                    // Recorded before the dial intent, so it runs even when starting the dialer
                    // fails. ACTION_DIAL only fills in the number; the user still places the call.
                    NewHome.gpsdata(activity, currentList.get(position).get("trade_id"), "trade");
                    intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:"+currentList.get(position).get("contact")));
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }} else {
                    NewHome.Paylater(NewHome.buysell_error, activity);
                }


            }
        });


        // Builds the detail intent for the row and starts it
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same target and extras as the book-now button, and likewise open without the
                // trade gate.
                String title = (currentList.get(position).get("products")).toString();
                String message = (currentList.get(position).get("products")).toString();
                String ids = (currentList.get(position).get("trade_id")).toString();
                Intent i = new Intent(activity, SimilarOfferActivity.class);
                i.putExtra("title", title);
                i.putExtra("message", message);
                i.putExtra("ids", ids);
                activity.startActivity(i);
            }
        });

        return convertView;
    }

    /**
     * Returns the activity passed to the constructor, the one used for inflation, image loading
     * and every startActivity call.
     */
    public Activity getActivity() {
        return activity;
    }

    /**
     * Static so it holds no reference to the adapter. Fields are filled once per inflated view and
     * read on each bind, avoiding repeated findViewById calls.
     */
    static class ViewHolder {
        TextView post_time;
        TextView btnbid, feedback, ratetype, offer, txtprice, txtcomment, txtcompany, txtprofile, txtquantity, txtcity, txtlocation, txtcolor, txtgrade, txttype, txtproducttype,txtbooknow,txtoffer,txtcategory;
        public TextView btnresp, payterm ,delterm,txtcall,btnLeads;
        public ImageView image1;
        public LinearLayout lay1, lay2;
        public TextView editpost,repost,removebtn;
        public LinearLayout buttons,buttons3,layout1 ;
    }
}
