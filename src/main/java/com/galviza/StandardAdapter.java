/*
 * Binds directory entries, each a map of strings, to rows of the activity_standardbuyerrow layout,
 * and wires four buttons per row: feedback, WhatsApp, call and email. Access follows the static
 * NewHome.standard flag. Only when it equals "1", ignoring case, is the company name shown and do
 * the buttons act. Otherwise the name is masked, three of the buttons show NewHome.directory_error
 * in a dialog, and email shows an upgrade message. The WhatsApp and call buttons report the
 * company through NewHome.gpsdata before starting their intents.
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
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

public class StandardAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * The caller's list is stored by reference, and every count and bind reads it directly.
     */
    private ArrayList<HashMap<String, String>> standardList;
    
    public StandardAdapter(Activity activity, ArrayList<HashMap<String, String>>  standardList) {
        
        this.activity = activity;
        this.standardList = standardList;
    }
    
    @Override
    public int getCount() {
        return standardList.size();
    }

    @Override
    public Object getItem(int position) {
        return standardList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class CountryHolder {

        Button call1,emailid;
        public Button whatsapp,feedback;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The inflater is fetched on the first bind and reused for all later rows.
        if (inflater == null) {
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
            // Recycled views are reused as they are. Their child views are still looked up on
            // every bind, and a fresh holder is built each time without being stored as a tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_standardbuyerrow, null);
            }
            CountryHolder countryHolder = new CountryHolder();

            TextView productname=(TextView)convertView.findViewById(R.id.productname);
            TextView companyname=(TextView)convertView.findViewById(R.id.companyname);
            TextView location=(TextView)convertView.findViewById(R.id.location);
            TextView emailid=(TextView)convertView.findViewById(R.id.emailid);
            TextView contact=(TextView)convertView.findViewById(R.id.contact);

            countryHolder.whatsapp = convertView.findViewById(R.id.whatsapp);
            countryHolder.call1 = convertView.findViewById(R.id.call);
            countryHolder.feedback = convertView.findViewById(R.id.feedback);
            countryHolder.emailid = convertView.findViewById(R.id.email);
            TextView category=(TextView)convertView.findViewById(R.id.category);

            // String.valueOf turns a missing key into the text "null" instead of throwing.
            productname.setText(String.valueOf(standardList.get(position).get("products")));

            // The flag is read at bind time, so rows bound before it changes keep their old
            // masking until they are bound again.
            if(NewHome.standard.equalsIgnoreCase("1"))
                companyname.setText(String.valueOf(standardList.get(position).get("name")));
            else
                companyname.setText("*******");
            // City and state are joined with a space. String concatenation also prints a missing
            // value as null.
            location.setText((standardList.get(position).get("cCity")) + " "+standardList.get(position).get("cState"));
            // The profile value must be present, because equals is called on it. Exactly
            // "Verified" gets one color and any other value the other, and the value itself is
            // shown in the emailid view.
            if(standardList.get(position).get("profile").equals("Verified"))
                emailid.setTextColor(Color.parseColor("#008000"));
            else
                emailid.setTextColor(Color.parseColor("#FF0000"));
            emailid.setText(String.valueOf(standardList.get(position).get("profile")));
            category.setText(String.valueOf(standardList.get(position).get("category")));
            contact.setText(String.valueOf(standardList.get(position).get("person")));

            // Every listener reads the entry at the position captured for this bind. Recycled rows
            // get new listeners each time, so taps follow the entry now shown.
            countryHolder.feedback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if(NewHome.standard.equalsIgnoreCase("1")) {
                        Intent intent = new Intent(activity, FeedbackCompany.class);
                        intent.putExtra("company_id", standardList.get(position).get("company_id"));
                        intent.putExtra("name", standardList.get(position).get("name"));
                        // The feedback screen is opened for the company with a trade_id of "0".
                        intent.putExtra("trade_id", "0");
                        activity.startActivity(intent);
                    }else{
                        NewHome.dialogBox(NewHome.directory_error,activity);

                    }

                }

            });
            countryHolder.whatsapp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    if(NewHome.standard.equalsIgnoreCase("1")) {
                        PackageManager pm = activity.getPackageManager();
                        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                        try {

                            // The visit is recorded before the link is built. Any exception,
                            // whether from encoding or from having no app for the link, is caught
                            // and only printed.
                            NewHome.gpsdata(activity, standardList.get(position).get("company_id"), "company");
                            // The country code 91 is put in front of contact_no as stored. The
                            // greeting and the profile block after it are URL-encoded.
                            String url = "https://api.whatsapp.com/send?phone=91" + standardList.get(position).get("contact_no") + "&text=" + URLEncoder.encode("Hi, I am Interested to do Business with you.", "UTF-8");
                            // The sender's profile comes from static fields on NewHome. It is
                            // encoded separately and appended straight after the encoded greeting
                            // in the text parameter.
                            url = url + URLEncoder.encode("\nFrom\nMy Profile is:-" + "\nName:" + NewHome.name + "\nCompany Name:" + NewHome.company_name + "\nMobile:" + NewHome.mobile + "\nState:" + NewHome.state + "\nCity:" + NewHome.city, "UTF-8");
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            activity.startActivity(i);


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else{
                        NewHome.dialogBox(NewHome.directory_error,activity);
                    }

                }

            });
            countryHolder.call1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    if(NewHome.standard.equalsIgnoreCase("1")) {
                        PackageManager pm = activity.getPackageManager();
                        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                        try {

                            // As with WhatsApp, the visit is recorded first. The tel: URI is then
                            // opened with ACTION_VIEW by whichever app handles phone links.
                            NewHome.gpsdata(activity, standardList.get(position).get("company_id"), "company");

                            String url = "tel:" + standardList.get(position).get("contact_no");
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            activity.startActivity(i);


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else{
                        NewHome.dialogBox(NewHome.directory_error,activity);
                    }

                }

            });

            countryHolder.emailid.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if(NewHome.standard.equalsIgnoreCase("1")) {
                        // An address counts as usable only if it contains an at sign. The value
                        // must be present, because contains is called on it.
                        if(standardList.get(position).get("email_id").contains("@")) {
                            Intent email = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:" + standardList.get(position).get("email_id")));
                            // Empty subject and body extras are sent along with the mailto link.
                            email.putExtra(Intent.EXTRA_SUBJECT, "");
                            email.putExtra(Intent.EXTRA_TEXT, "");
                            activity.startActivity(email);

                        }else{
                            Toast.makeText(activity, "Email Not Available" , Toast.LENGTH_LONG).show();
                        }

                    }else{
                        // The email button uses its own upgrade message, not
                        // NewHome.directory_error.
                        NewHome.dialogBox("Please Upgrade Plan",activity);

                    }

                }

            });
        return convertView;
    }

    public Activity getActivity() {
        return this.activity;
    }
}
