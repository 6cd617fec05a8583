/*
 * Shows one row per machinery company from a list of string maps and gives each row four buttons:
 * feedback, chat, call and mail. Row text comes from the map keys category, name, city, state,
 * email, comment and person. The click handlers read id, name, contact and email from the same map
 * through the position captured when the row was bound. Static flags on NewHome gate the actions:
 * machine_directory controls name masking and the chat, call and mail buttons, while feedback
 * checks machine_status. The list is kept as the same object the caller passed in, so changes to
 * it show only after notifyDataSetChanged.
 */
package com.galviza;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

public class MachineCompAdapter extends BaseAdapter {
    /**
     * Row data, indexed by position in getCount, getItem and every click handler.
     */
    private ArrayList<HashMap<String, String>> standardList;
    /**
     * Created on the first getView call from the activity's system service and reused for every
     * later row.
     */
    private LayoutInflater inflater;
    private Activity activity;

    /**
     * Stores both arguments as given, with no copy or null check.
     */
    public MachineCompAdapter(Activity mainActivity, ArrayList<HashMap<String, String>> locationsList) {
        activity = mainActivity;
        standardList = locationsList;
    }

    public Activity getActivity() {
        return activity;
    }

    @Override
    public int getCount() {
        return standardList.size();
    }

    @Override
    public Object getItem(int i) {
        return standardList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the item id, so ids shift when rows are inserted or removed.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled row is reused as it is. Every text and listener below is set again from the
        // current map, so nothing from the row's earlier item stays visible or clickable.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.row_machinecomp, null);
        // A new holder is built on every call and never attached to the view. It only groups this
        // call's lookups.
        CountryHolder holder = new CountryHolder();
        TextView productname=(TextView)convertView.findViewById(R.id.productname);
        TextView companyname=(TextView)convertView.findViewById(R.id.companyname);
        TextView location=(TextView)convertView.findViewById(R.id.location);
        TextView yardname=(TextView)convertView.findViewById(R.id.emailid);
        TextView contact=(TextView)convertView.findViewById(R.id.contact);

        holder.whatsapp=((Button)convertView.findViewById(R.id.whatsapp));
        holder.call1=((Button)convertView.findViewById(R.id.call));
        holder.feedback=((Button)convertView.findViewById(R.id.feedback));
        holder.emailid=((Button)convertView.findViewById(R.id.email));
        holder.category=(TextView)convertView.findViewById(R.id.category);
        holder.comment=(TextView)convertView.findViewById(R.id.comment);

        productname.setText(String.valueOf(standardList.get(position).get("category")));
        // The company name is masked unless the machine directory is unlocked
        if(NewHome.machine_directory.equalsIgnoreCase("1")){
            companyname.setText(String.valueOf(standardList.get(position).get("name")));
        }
        else {
            companyname.setText("*******");
        }
        location.setText(standardList.get(position).get("city") + " " + standardList.get(position).get("state"));
        // The email line is coloured green whether or not an address is present.
        yardname.setTextColor(Color.parseColor("#008000"));
        yardname.setText(String.valueOf(standardList.get(position).get("email")));

        holder.category.setText(String.valueOf(standardList.get(position).get("category")));
        holder.comment.setText(standardList.get(position).get("comment"));
        contact.setText(String.valueOf(standardList.get(position).get("person")));

        holder.feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Feedback checks machine_status. The chat, call and mail buttons check
                // machine_directory instead.
                if(NewHome.machine_status.equalsIgnoreCase("1")) {
                    Intent intent = new Intent(activity, FeedbackCompany.class);
                    intent.putExtra("company_id", standardList.get(position).get("id"));
                    intent.putExtra("name", standardList.get(position).get("name"));
                    // trade_id is fixed at "0" for directory entries.
                    intent.putExtra("trade_id", "0");
                    activity.startActivity(intent);
                }
                else {
                    NewHome.dialogBox(NewHome.machine_directory_error,activity);
                }
                }
        });




        holder.whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(NewHome.machine_directory.equalsIgnoreCase("1")){
                activity.getPackageManager();
                Intent i = new Intent(Intent.ACTION_VIEW);
                try {
                    // Calls NewHome.gpsdata with the row id and the tag "machine" before
                    // launching. If anything in this block throws, the chat is not opened and the
                    // exception is only printed.
                    NewHome.gpsdata(activity,standardList.get(position).get("id"),"machine");
                    // The phone number is the row's contact with the digits 91 placed in front, so
                    // a contact of 9876543210 gives phone=919876543210. The greeting and the
                    // profile block from NewHome on the next line are URL-encoded separately and
                    // then concatenated.
                    String url = "https://api.whatsapp.com/send?phone=" + "91"+standardList.get(position).get("contact") + "&text=" + URLEncoder.encode("Hi, I just seen your profile in RecycleBazaar in Machinery Directory", "UTF-8");
                    url=url+URLEncoder.encode("\nFrom\nMy Profile is:-\nName:"+NewHome.name+"\nCompany Name:"+NewHome.company_name+"\nMobile:"+NewHome.mobile+"\nState:"+ NewHome.state+"\nCity:"+NewHome.city, "UTF-8");
                    i.setData(Uri.parse(url));
                    activity.startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                }
                else{
                    NewHome.dialogBox(NewHome.machine_directory_error,activity);
                }
            }
        });



        holder.call1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(NewHome.machine_directory.equalsIgnoreCase("1")) {

                    activity.getPackageManager();
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    try {
                        NewHome.gpsdata(activity, standardList.get(position).get("id"), "machine");
                        // ACTION_VIEW with a tel: URI opens the dialer with the number filled in;
                        // it does not place the call.
                        String url = "tel:" + standardList.get(position).get("contact");
                        i.setData(Uri.parse(url));
                        activity.startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else{
                    NewHome.dialogBox(NewHome.machine_directory_error,activity);
                }
            }
        });

        holder.emailid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    if(NewHome.machine_directory.equalsIgnoreCase("1")){
                        String data = standardList.get(position).get("email");
                        // Any value containing "@" counts as an address. This check assumes the
                        // email key is present in the map.
                        if (data.contains("@")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("mailto:" + standardList.get(position).get("email")));
                            intent.putExtra(Intent.EXTRA_SUBJECT, "");
                            intent.putExtra(Intent.EXTRA_TEXT, "");
                            activity.startActivity(intent);
                        } else {
                            Toast.makeText(activity, "Email Not Available", Toast.LENGTH_LONG).show();
                        }
                    }else{
                        // Unlike the other gated buttons, this one shows a fixed upgrade message
                        // instead of machine_directory_error.
                        NewHome.dialogBox("Please Upgrade Plan",activity);
                    }
            }
        });


        return convertView;
    }


    /**
     * Groups the views that get per-row listeners or text. call1 and emailid are package-private;
     * the other fields are public.
     */
    public class CountryHolder {
        public TextView category;

        public Button feedback;

        public TextView comment;

        public Button whatsapp;
        Button call1, emailid;
    }



}
