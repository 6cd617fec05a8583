/*
 * Binds product listings, one string map per row, into product_layout rows showing an image,
 * product name, company and city with state. Each row also has buttons to message the seller, open
 * the seller's website, view full details or pay. When the show flag is true, the pay link is
 * hidden on every row; when it is false, the link appears unless the row's payment_status is "1".
 * Each bind reattaches every click listener with the current position captured, because the list
 * view recycles rows.
 */
package com.galviza;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

public class ListViewAdapterRecyle extends BaseAdapter {
    TextView txtFirst;
    Activity activity;
    private ArrayList<HashMap<String, String>> list;
    private final boolean show;

    public ListViewAdapterRecyle(Activity activity, ArrayList<HashMap<String, String>> list, boolean show) {
        super();

        this.activity = activity;
        this.list = list;
        this.show=show;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the row's map, while getItemId returns 0 for every row.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CountryHolder holder = null;

        // A new row is inflated and its views cached in a holder stored as the tag; recycled rows
        // reuse that holder.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.product_layout, null);
            holder = new CountryHolder();
            holder.txtFirst = convertView.findViewById(R.id.textView2);
            holder.txtFirst1 = convertView.findViewById(R.id.textView3);
            holder.txtFirst2 = convertView.findViewById(R.id.textView4);
            holder.image = convertView.findViewById(R.id.img);
            holder.btncall = convertView.findViewById(R.id.callnow);
            holder.btnweb = convertView.findViewById(R.id.web);
            holder.viewmore = convertView.findViewById(R.id.viewmore);
            holder.payLink = convertView.findViewById(R.id.payLink);

            convertView.setTag(holder);
        } else {

            holder = (CountryHolder) convertView.getTag();
        }
        holder.txtFirst.setText(list.get(position).get("product_name").toString());
        holder.txtFirst1.setText(list.get(position).get("company_name").toString());
        holder.txtFirst2.setText(list.get(position).get("city").toString()+", "+
                list.get(position).get("state").toString());
        // The phone and website are kept as button tags; the website tag is read back when the
        // button is clicked.
        holder.btncall.setTag(list.get(position).get("mobile").toString());
        holder.btnweb.setTag(list.get(position).get("website").toString());
        // show overrides payment_status. Otherwise only the exact value "1" hides the link, and
        // any other value shows it.
        if (show==true) {
            holder.payLink.setVisibility(View.GONE);
        }
        else {
            if (list.get(position).get("payment_status").equals("1"))
            {
                holder.payLink.setVisibility(View.GONE);
            }
            else {
                holder.payLink.setVisibility(View.VISIBLE);
            }
        }

        holder.payLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The payment page is opened inside the Web activity through its "url" extra,
                // built from the row's recycle_id and NewHome.mobile.
                String url="https://www.recyclemart.example/payforRecycle.php?id="+list.get(position).get("recycle_id")+"&mobile="+ NewHome.mobile;
                Intent i=new Intent(activity, Web.class);
                i.putExtra("url",url);
                activity.startActivity(i);
            }
        });
        holder.viewmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(activity, RecycleProduct.class);
                // Wraps the single row in an ArrayList so it can travel as a Serializable
                // "arraylist" extra, since ArrayList and HashMap are both Serializable.
                ArrayList<HashMap<String, String>> data=new ArrayList<>();
                data.add(list.get(position));
                intent.putExtra("arraylist",data);
                activity.startActivity(intent);
            }
        });
        holder.btncall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PackageManager packageManager = activity.getPackageManager();
                Intent i = new Intent(Intent.ACTION_VIEW);
                try {
                    String url ="";
                    // The message carries the product name and price and is URL-encoded into the
                    // text parameter, with 91 prefixed to the seller's mobile.
                    String message ="Hi,I have just seen your product on RecycleMart App and I am interested to buy your product "+list.get(position).get("product_name").toString()+" , Indicated Price is  "+list.get(position).get("price");
                    url = "https://api.whatsapp.com/send?phone="+ "91" +list.get(position).get("mobile").toString() +"&text=" + URLEncoder.encode(message, "UTF-8");
                    i.setData(Uri.parse(url));
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The chat starts only if some app can handle the intent; otherwise the click
                    // does nothing.
                    if (i.resolveActivity(packageManager) != null) {
                        activity.startActivity(i);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // A final copy of the holder so the inner listener can read the website tag when clicked.
        final CountryHolder finalHolder = holder;
        holder.btnweb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    String url = finalHolder.btnweb.getTag().toString();
                    if(!url.startsWith("https://") && !url.startsWith("http://")){
                        url = "http://" + url;
                    }
                    if(url.length()>8){
                        Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(i);
                    }else{
                        Toast.makeText(activity, "No Website Linked with this Listing", Toast.LENGTH_LONG).show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
        // The image is loaded on every bind, so a recycled row shows this row's image1 and not the
        // one from the row it last held.
        Glide.with(activity).load(list.get(position).get("image1")).into(holder.image);

        return convertView;
    }

    /**
     * Holds one product row's views. Only the fields assigned in getView are filled.
     */
    static class CountryHolder {
        TextView txtFirst;
        TextView txtFirst1;
        TextView txtFirst2;
        ImageView image;
        public Button btncall;
        public Button btnemail;
        public Button btnweb;
        public TextView viewmore;
        public TextView payLink;
        TextView view;



    }

}
