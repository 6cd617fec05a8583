/*
 * Renders each lead map from a shared list as a row showing location, quantity in kg and company,
 * and makes the price view a contact action. The adapter holds the caller's list by reference, so
 * it reflects additions once notifyDataSetChanged is called. NewHome.trade decides both how much
 * of the company name is shown and whether a tap on price opens a WhatsApp chat or the
 * subscription prompt.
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

public class SimilarLeadAdapter extends BaseAdapter{
    private Activity activity;
    private LayoutInflater inflater;
    Context context;
    private ArrayList<HashMap<String, String>> currentList;
    private final boolean show;
    private int finalI;
    private final String trade_type;

    public SimilarLeadAdapter(Activity activity, ArrayList<HashMap<String, String>> currentList ,final boolean show, String trade_type) {
        this.activity = activity;
        // Kept by reference: the activity's buyList is this list, so rows added there show after
        // notifyDataSetChanged.
        this.currentList=currentList;
        this.show=show;
        this.trade_type=trade_type;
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
        // Row ids are plain positions, so they shift whenever the list changes.
        return position;
    }
    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;

        // A row is inflated once and its views are cached in a ViewHolder tag, so recycled rows
        // skip the findViewById lookups.
        if (convertView == null) {
            LayoutInflater vi1 = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            vi = vi1.inflate(R.layout.similar_lead_row, null);
            holder = new ViewHolder();

            holder.txtlocation= (TextView) vi.findViewById(R.id.txtlocation);
            holder.txtquantity= (TextView) vi.findViewById(R.id.txtquantity);
            holder.txtprice= (TextView) vi.findViewById(R.id.txtprice);
            holder.txtcompany =  vi.findViewById(R.id.txtcompany);



            holder.lay1= (LinearLayout) vi.findViewById(R.id.lay1);

            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }
        holder.txtlocation.setText((String) currentList.get(position).get("location"));

        holder.txtquantity.setText((String) currentList.get(position).get("quantity")+" kg");


        // When trade is "0", the company name is cut to at most 10 characters and masked, so
        // "Sample Traders Co" becomes "Sample Tra***".
        if (NewHome.trade.equals("0")){
            String c_company=currentList.get(position).get("company");
            String n_company=String.format("%.10s", c_company);
            holder.txtcompany.setText(n_company+"***");


        }
        else {

            holder.txtcompany.setText(currentList.get(position).get("company"));
        }

        // A new listener is set on every bind so that it captures this row's position.
        holder.txtprice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NewHome.trade.equals("1")){
                    try{

                        String contact =NewHome.lead_message;
                        // 91 is put in front of the stored contact number to form the phone
                        // parameter, and the message text is URL encoded.
                        String toNumber = 91+""+currentList.get(position).get("contact");
                        String url = "https://api.whatsapp.com/send?phone=" + toNumber+"&text="+URLEncoder.encode(contact,"UTF-8");


                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        activity.startActivity(i);
                        // After the chat is launched, the row's trade_id is passed to
                        // NewHome.gpsdata with the "trade" tag.
                        NewHome.gpsdata(activity, currentList.get(position).get("trade_id"), "trade");

                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
                else {
                    NewHome.Paylater(NewHome.buysell_error,activity);
                }

            }
        });

        return vi;
    }
    public Activity getActivity() {
        return activity;
    }
    static class ViewHolder {

        public LinearLayout buttons, lay2, lay1;

        public TextView removebtn, repost;
        TextView txtlocation,offer,txttype,txtcategory, txtcomment, post_time, txtquantity, txtproducttype, txtprice,txtcity,txtcompany,ratetype, txtgrade, txtcolor,txtprofile,txtbooknow,txtoffer;

    }
}
