/*
 * Binds a list of trade entries, each a map of strings, to rows of the similar_rw_sell layout, and
 * opens TradeDetailActivity when a row is tapped. getView reads static flags on NewHome to decide
 * whether the rate and the full company name are shown. It uses the constructor's trade_type to
 * pick the price color and each entry's expired value to pick the row background. Rows are
 * recycled through a ViewHolder kept as the view tag, so every bind rewrites all the fields it
 * shows.
 */
package com.galviza;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class SimilarSellAdapter extends BaseAdapter {
	Context context;
	private Activity activity;
    private LayoutInflater inflater;
    /**
     * The caller's list is stored by reference, and getCount and getView read it on each call.
     */
    private ArrayList<HashMap<String, String>> currentList;
    /**
     * This is tested with contains, so any value holding SELL selects the sell color. It must not
     * be null, because getView calls contains on it.
     */
    private final String trade_type;
	private final boolean show;

    public SimilarSellAdapter(Activity activity, ArrayList<HashMap<String, String>> currentList, boolean show, String trade_type) {
    	this.activity = activity;
    	this.currentList = currentList;
    	this.show=show;
    	this.trade_type=trade_type;
    }

    @Override
    public int getCount() {
        return currentList.size();
    }

    @Override
    public Object getItem(int position) {
        return currentList.get(position);
    }
    private int finalI;
	@SuppressLint("ResourceAsColor")
	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {

      ViewHolder holder;
        // A view is inflated only when there is no recycled one. Its child views are looked up
        // once and cached in the holder tag, which the else branch reads back.
        if(convertView == null ) {
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.similar_rw_sell, null);
            holder = new ViewHolder();


			holder.txtlocation=(TextView) convertView.findViewById(R.id.txtlocation);
			holder.txtquantity=(TextView) convertView.findViewById(R.id.txtquantity);
			holder.txtprice=(TextView) convertView.findViewById(R.id.txtprice);
			holder.txtcompany=(TextView) convertView.findViewById(R.id.txtcompany);
			holder.lay1=(LinearLayout)convertView.findViewById(R.id.lay1);
           convertView.setTag(holder);
        } else   {
            holder=(ViewHolder) convertView.getTag();
        }
		holder.txtcompany.setText(currentList.get(position).get("company"));
		holder.txtlocation.setText(currentList.get(position).get("location"));
		holder.txtquantity.setText(currentList.get(position).get("quantity")+" kg");
		// The rate is replaced by a placeholder when NewHome reports a "fail" status or a pay
		// status of "0". Otherwise the raw rate string is shown after the rupee sign.
		if (NewHome.strStatus.equalsIgnoreCase("fail") || NewHome.strPaystatus.equalsIgnoreCase("0"))
			holder.txtprice.setText("Subscribe *.*");
		else
			holder.txtprice.setText("\u20b9 " + currentList.get(position).get("rate"));
		// When NewHome.trade is "0", the company name set above is replaced by at most its first
		// eight characters plus three asterisks, e.g. "Acme Metals Ltd" becomes "Acme Met***".
		// Otherwise the full name stays.
		if(NewHome.trade.equals("0"))
			holder.txtcompany.setText(String.format("%.8s",currentList.get(position).get("company"))+"***");
		else
			holder.txtcompany.setText(currentList.get(position).get("company"));
		if(trade_type.contains("SELL")){
			holder.txtprice.setTextColor(Color.parseColor("#d30209"));
		}else{
			holder.txtprice.setTextColor(Color.parseColor("#049f39"));
		}
		// Every entry needs an expired key, because equals is called on its value. "yes" selects
		// one rounded background and any other value selects the other.
		if(currentList.get(position).get("expired").equals("yes"))
			holder.lay1.setBackgroundResource(R.drawable.skyg_curve);
		else
			holder.lay1.setBackgroundResource(R.drawable.skyblue_curve);
		// A new listener is set on every bind and replaces the one from the row's earlier
		// position, so a tap opens the entry currently shown.
		convertView.setOnClickListener(new View.OnClickListener() {
        	@Override
            public void onClick(View arg0) {

                // Title and message both carry the products value. They are passed with trade_id,
                // and each of these keys must be present because toString is called on its value.
                String title =currentList.get(position).get("products").toString();
                String message =currentList.get(position).get("products").toString();
                String ids = currentList.get(position).get("trade_id").toString();
				Intent i = new Intent(activity,
						TradeDetailActivity.class);
				i.putExtra("title", title);
				i.putExtra("message", message);
				i.putExtra("ids", ids);
				activity.startActivity(i);
            }
        });
        return convertView;
    }

	static class ViewHolder
	{
		TextView txtproducttype,txtcategory,txtcolor,txtgrade,ratetype,post_time,txtcompany,txtprice,txtlocation,txtquantity,offer;
		TextView txtbooknow,txtprofile,txtoffer,txtcomment,txtcity,txttype;
		public LinearLayout buttons,lay1,lay2;
		public TextView repost;
		public TextView removebtn;
	}

	public Activity getActivity() {
        return activity;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
