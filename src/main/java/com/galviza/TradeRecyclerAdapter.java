/*
 * Binds a list of trade posts, each a map of string fields, into rows of the inquires layout for a
 * RecyclerView, and wires each row's controls to dialogs, detail screens, WhatsApp and the phone
 * dialer. Access rules come from static fields on NewHome that are read at bind and click time:
 * trade, strStatus and strPaystatus decide whether company and comment are masked, and whether
 * contact actions run or show a pay-later prompt instead. The show flag picks between a row with
 * the buttons strip and a row with repost and remove controls that pass the trade_id to
 * MyTradePosts dialogs. The adapter keeps the caller's list itself, so row count and content
 * follow whatever that list holds.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

public class TradeRecyclerAdapter extends RecyclerView.Adapter<TradeRecyclerAdapter.ViewHolder> {
    /**
     * The caller's list is kept itself, not a copy, so getItemCount and each bind see its current
     * contents.
     */
    final ArrayList<HashMap<String, String>> currentList;
    /**
     * Used as the context for starting activities and as the owner passed to the NewHome,
     * MyTradePosts and PostedActivity dialogs.
     */
    final Activity activity;
    /**
     * True shows the buttons strip and hides repost and remove; false hides the strip and shows
     * remove, with repost depending on the row's status.
     */
    private final boolean show;
    private final String trade_type;

    public TradeRecyclerAdapter(Activity activity, ArrayList<HashMap<String, String>> currentList, boolean show, String trade_type) {
        this.activity = activity;
        this.currentList = currentList;
        this.show = show;
        this.trade_type = trade_type;
    }


    @NonNull
    @Override
    public TradeRecyclerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates against the parent for layout params but with attachToRoot false, because
        // RecyclerView attaches the row itself; every view type gets this same layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inquires, parent, false);
        return new ViewHolder(view);
    }

    // Pads the string on the left with padding up to the given length
    String padLeft(String inputString, int length, char padding) {
        StringBuilder sb = new StringBuilder();
        // Example: padLeft("7", 3, '0') starts i at 1 and appends '0' for i = 1 and 2, giving
        // "007"; an input already at or past length gets no padding and comes back unchanged.
        for (int i = inputString.length(); i < length; i++) sb.append(padding);
        return sb.append(inputString).toString();
    }

    @Override
    public void onBindViewHolder(@NonNull TradeRecyclerAdapter.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // The map is captured once per bind for the repost, remove, WhatsApp, dial and detail
        // listeners. The book-now listener re-reads currentList at the bind-time position when
        // clicked, so it sees whatever map sits at that index then.
        final HashMap currentItem = currentList.get(position);
        // Each map must hold the keys over, type, image1, prime and expired, and also status when
        // show is false, because those values are dereferenced with contains or equals and a
        // missing key throws a NullPointerException.
        holder.txtproducttype.setText(currentList.get(position).get("products"));
        holder.txttype.setText(currentList.get(position).get("polytype"));
        holder.txtproducttype.setText(currentList.get(position).get("products"));
        holder.txttype.setText(currentList.get(position).get("polytype"));
        holder.txtgrade.setText(currentList.get(position).get("grade"));
        holder.txtcolor.setText(currentList.get(position).get("color"));
        holder.txtlocation.setText(currentList.get(position).get("city") + " " + currentList.get(position).get("location"));
        holder.txtcity.setText(currentList.get(position).get("city"));
        holder.txtquantity.setText(currentList.get(position).get("quantity") + " kg");
        holder.txtcategory.setText(currentList.get(position).get("category"));
        // Masking applies if any one of three conditions holds: trade is "0", strStatus is "fail"
        // in any case, or strPaystatus is "0". %.8s keeps at most the first 8 characters, so
        // "Polymer Traders" shows as "Polymer ***".
        if (NewHome.trade.equals("0") || NewHome.strStatus.equalsIgnoreCase("fail") || NewHome.strPaystatus.equalsIgnoreCase("0")) {
            // mask company and comment for users without access
            holder.txtcompany.setText(String.format("%.8s", currentList.get(position).get("company")) + "***");
            holder.txtcomment.setText("Comment ****");
        }else {
            holder.txtcompany.setText(currentList.get(position).get("company"));
            holder.txtcomment.setText(currentList.get(position).get("comment"));
        }
        // The price view is made invisible for every row here, while the code below still sets its
        // text and color; INVISIBLE keeps its space in the layout, unlike GONE.
        holder.txtprice.setVisibility(View.INVISIBLE);
        // An over value containing "yes" shows ASK PRICE; otherwise the rate follows the rupee
        // sign, e.g. rate "95" shows "₹ 95". The bid button is invisible in both cases.
        if (currentList.get(position).get("over").contains("yes")) {
            holder.txtprice.setText("ASK PRICE");
            holder.btnbid.setVisibility(View.INVISIBLE);
        } else {
            holder.txtprice.setText("\u20B9 " + currentList.get(position).get("rate"));
            holder.btnbid.setVisibility(View.INVISIBLE);
        }
        // The match is exact and case-sensitive, so only "BUY" gets the buyer label; both branches
        // use the same green for the offer and price text.
        if (currentList.get(position).get("type").equals("BUY")) {
            holder.offer.setText(currentList.get(position).get("requirement") + " " + "Buyer Requirement");
            holder.offer.setTextColor(Color.parseColor("#049f39"));
            holder.txtprice.setTextColor(Color.parseColor("#049f39"));
        } else {
            holder.offer.setText(currentList.get(position).get("requirement") + " " + "Seller Offering");
            holder.offer.setTextColor(Color.parseColor("#049f39"));
            holder.txtprice.setTextColor(Color.parseColor("#049f39"));
        }
        holder.requirement.setText(currentList.get(position).get("requirement"));

        if (show) {
            holder.buttons.setVisibility(View.VISIBLE);
            holder.repost.setVisibility(View.GONE);
            holder.removebtn.setVisibility(View.GONE);
            holder.txtbooknow.setVisibility(View.VISIBLE);
        } else {
            holder.buttons.setVisibility(View.GONE);
            holder.removebtn.setVisibility(View.VISIBLE);
            // Only a status of exactly "1" hides repost, and INVISIBLE keeps its space so the row
            // layout does not shift; any other status shows it.
            if (currentList.get(position).get("status").equals("1")) {
                holder.repost.setVisibility(View.INVISIBLE);
            } else {
                holder.repost.setVisibility(View.VISIBLE);
            }
        }

        // The code treats an image1 value containing a dot as having an image, extending the label
        // and turning it green; any value without a dot gets the plain black label.
        if (currentList.get(position).get("image1").contains(".")) {
            holder.txtImage.setText("View Details | Image");
            String color = "#049f39";
            holder.txtImage.setTextColor(Color.parseColor(color));
        } else {
            holder.txtImage.setText("View Details");
            String color = "#000000";
            holder.txtImage.setTextColor(Color.parseColor(color));
        }
        // A prime value containing "1" gives the prime border, gold text and the verified text
        // followed by " Prime Member"; otherwise the plain border and blue text show the verified
        // text alone.
        if (currentList.get(position).get("prime").contains("1")) {
            holder.lay4.setBackgroundResource(R.drawable.borderprime);
            holder.txtprofile.setText(currentList.get(position).get("verified") + " Prime Member");
            String color = "#dda304";
            holder.txtprofile.setTextColor(Color.parseColor(color));
        } else {
            holder.lay4.setBackgroundResource(R.drawable.border2);
            holder.txtprofile.setText(currentList.get(position).get("verified"));
            String color = "#057aa9";
            holder.txtprofile.setTextColor(Color.parseColor(color));
        }
        if (currentList.get(position).get("expired").equals("yes")) {
            holder.post_time.setText("" + currentList.get(position).get("trade_date"));
        } else {
            holder.post_time.setText("" + currentList.get(position).get("trade_date"));
        }

        // Repost and remove pass only the trade_id captured at bind time to the static
        // MyTradePosts dialogs.
        holder.repost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyTradePosts.showDialog(activity, (String) currentItem.get("trade_id"));
            }
        });

        holder.removebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyTradePosts.removeDialog(activity, (String) currentItem.get("trade_id"));
            }
        });
        // Example: polytype "HDPE", products "Granules", grade "A" and color "Black" give "HDPE,
        // Granules, A, Black".
        holder.lines.setText(currentList.get(position).get("polytype") + ", " + currentList.get(position).get("products") + ", " + currentList.get(position).get("grade") + ", " + currentList.get(position).get("color"));

        // This runs after the show branch, so book-now ends up hidden in every bound row whatever
        // show set; its listener is still attached below.
        holder.txtbooknow.setVisibility(View.GONE);
        holder.txtbooknow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Title and message both carry the product name, and ids carries the trade_id, as
                // extras for SimilarOfferActivity.
                String title = currentList.get(position).get("products").toString();
                String message = currentList.get(position).get("products").toString();
                String ids = currentList.get(position).get("trade_id").toString();
                Intent intent = new Intent(activity, SimilarOfferActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("message", message);
                intent.putExtra("ids", ids);
                activity.startActivity(intent);
            }
        });
        holder.whatsapp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Contact through WhatsApp needs trade to be exactly "1"; any other value shows
                // the pay-later prompt with buysell_error instead.
                if (NewHome.trade.equals("1")) {
                    activity.getPackageManager();
                    new Intent(Intent.ACTION_VIEW);
                    String url;
                    try {
                      // The message names the post's type, product fields, location, rate and
                      // date, then appends the current user's profile taken from NewHome's static
                      // fields.
                      String message = "Hi, we have seen your offer to " + currentItem.get("type") + " this Product " + currentItem.get("polytype") + " , " + currentItem.get("products") + ", " + currentItem.get("grade") + " , " + currentItem.get("color") + " , " + currentItem.get("location") +  "  Price:" + currentItem.get("rate") + " dated " + currentItem.get("trade_date") +
"\n\nKindly send more details like photo, and quality Specifications and fresh today's offer price...\n\nMy Profile is:-\nName: " + NewHome.name + "\nCompany Name: " + NewHome.company_name + " \nCategory: " + NewHome.category + " \nMobile: " + NewHome.mobile + "\nState: " + NewHome.state + "\nCity: " + NewHome.city;
                        // A link ending in the post's trade_id follows the message after a blank
                        // line.
                        String extra = message + "\n\n" + "https://trademarket.example/app/buysell/" + currentItem.get("trade_id");
                        // The text is URL-encoded as UTF-8 so spaces, newlines and ampersands
                        // survive inside the query string; the phone parameter is 91 followed by
                        // the row's contact value.
                        url = "https://api.whatsapp.com/send?phone=91" + currentItem.get("contact") + "&text=" + URLEncoder.encode(extra, "UTF-8");

                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        // gpsdata runs only after startActivity returns; if encoding or launching
                        // throws, the catch prints the trace and gpsdata is skipped.
                        NewHome.gpsdata(activity, (String) currentItem.get("trade_id"), "trade");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    NewHome.Paylater(NewHome.buysell_error, activity);
                }
            }
        });
        holder.btnbid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bidding is gated on strPaystatus rather than trade: "1" in any case opens
                // PostedActivity's dialog, and anything else shows dprice_error.
                if (NewHome.strPaystatus.equalsIgnoreCase("1")) {
                    PostedActivity.showDialog(activity, (String) currentItem.get("trade_id"));
                } else {
                    NewHome.dialogBox(NewHome.dprice_error, activity);
                }
            }
        });
        holder.cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewHome.messageBox("This Feature is Coming Soon", activity);
            }
        });
        holder.txtoffer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NewHome.trade.equals("1")) {
                    try {
                        // Unlike the WhatsApp path, gpsdata runs before the dialer starts, so it
                        // still runs when no app can handle the dial intent and startActivity
                        // throws.
                        NewHome.gpsdata(activity, (String) currentItem.get("trade_id"), "trade");
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        // ACTION_DIAL only fills in the number; the user still places the call, so
                        // no call permission is needed.
                        intent.setData(Uri.parse("tel:" + currentItem.get("contact")));
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    NewHome.Paylater(NewHome.buysell_error, activity);
                }
            }
        });
        holder.txtImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = currentItem.get("products").toString();
                String message = currentItem.get("products").toString();
                String ids = currentItem.get("trade_id").toString();
                Intent intent = new Intent(activity, TradeDetailActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("message", message);
                intent.putExtra("ids", ids);
                activity.startActivity(intent);
            }
        });
        // Tapping the lay1 area opens the same TradeDetailActivity with the same extras as the
        // image label.
        holder.lay1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = currentItem.get("products").toString();
                String message = currentItem.get("products").toString();
                String ids = currentItem.get("trade_id").toString();
                Intent intent = new Intent(activity, TradeDetailActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("message", message);
                intent.putExtra("ids", ids);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return currentList.size();
    }

    /**
     * Looks up every row view once when the holder is built, so each bind reuses these references
     * instead of searching the view tree; removebtn maps to the id remove.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView post_time;
        TextView requirement;
        TextView txtproducttype;
        TextView txttype;
        TextView offer;
        TextView txtgrade;
        TextView txtcolor;
        TextView txtlocation;
        TextView txtcity;
        TextView txtquantity;
        TextView txtprice;
        TextView txtprofile;
        TextView txtcompany;
        TextView txtcomment;
        TextView ratetype;
        TextView txtbooknow;
        public TextView txtImage;
        TextView txtoffer;
        TextView whatsapp;
        public LinearLayout buttons;
        public TextView repost;
        public TextView removebtn;
        public TextView lines;
        TextView txtcategory;
        public LinearLayout lay1;
        public LinearLayout lay2;
        public TextView btnbid;
        public TextView cart;
        public LinearLayout lay4;

        ViewHolder(View itemView) {
            super(itemView);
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
            removebtn = itemView.findViewById(R.id.remove);
            lines = itemView.findViewById(R.id.lines);
            txtcategory = itemView.findViewById(R.id.txtcategory);
            lay1 = itemView.findViewById(R.id.lay1);
            lay2 = itemView.findViewById(R.id.lay2);
            btnbid = itemView.findViewById(R.id.btnbid);
            cart = itemView.findViewById(R.id.cart);
            lay4 = itemView.findViewById(R.id.lay4);

        }
    }
}
