/*
 * Binds a list of machine listings, each held as a string map, to rows of a list view. It fills
 * each row's text fields and optional image, and sets which controls are visible. Rows are
 * recycled through a holder stored in the view's tag, so child views are looked up only when a row
 * is first inflated. The shared static NewHome.machine_status is read on every bind and every tap.
 * It decides whether contact details are shown or masked, and whether the booking and offer taps
 * open a WhatsApp chat or a payment dialog. The constructor's show flag switches rows between the
 * booking buttons and the owner's pay and remove controls.
 */
package com.galviza;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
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

public class MachineListAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<HashMap<String, String>> currentList;
	private LayoutInflater inflater;
	/**
	 * When true, rows show the booking buttons. When false, they show remove and, for unpaid
	 * listings, the pay link.
	 */
	private final boolean show;
	/**
	 * Compared with "BUY" when the chat message text is composed.
	 */
	private final String trade_type;
	private int finalI;
	Context context;

	public MachineListAdapter(
			Activity a,
			ArrayList<HashMap<String, String>> tradelist,
			boolean show,
			String trade_type) {

		activity = a;
		// The caller's list is kept by reference, so every bind and tap reads whatever that list
		// holds at that moment.
		currentList = tradelist;
		this.show = show;
		this.trade_type = trade_type;
	}

	@Override
	public int getCount() {

		// The row count is the list size, and each position indexes the list directly.
		return currentList.size();
	}

	@Override
	public Object getItem(final int position) {

		return currentList.get(position);
	}

	@Override
	public long getItemId(final int position) {

		// The position serves as the id, so ids follow list order.
		return position;
	}

	public Activity getActivity() {

		return activity;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder = null;
		// A recycled row is reused as is. Otherwise machine_row is inflated and its children are
		// cached in a ViewHolder stored as the tag, which the else branch reads back.
		if (convertView == null) {
			vi = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.machine_row, null);
			holder = new ViewHolder();
			holder.post_time = (TextView) vi.findViewById(R.id.post_time);
			holder.txtproducttype = (TextView) vi.findViewById(R.id.txtproducttype);
			holder.txttype = (TextView) vi.findViewById(R.id.txttype);
			holder.txtgrade = (TextView) vi.findViewById(R.id.txtgrade);
			holder.txtcolor = (TextView) vi.findViewById(R.id.txtcolor);
			holder.txtpower = (TextView) vi.findViewById(R.id.txtpower);
			holder.txtlocation = (TextView) vi.findViewById(R.id.txtlocation);
			holder.txtcity = (TextView) vi.findViewById(R.id.txtcity);
			holder.txtquantity = (TextView) vi.findViewById(R.id.txtquantity);
			holder.txtprice = (TextView) vi.findViewById(R.id.txtprice);
			holder.txtprofile = (TextView) vi.findViewById(R.id.txtprofile);
			holder.txtcompany = (TextView) vi.findViewById(R.id.txtcompany);
			holder.txtcomment = (TextView) vi.findViewById(R.id.txtcomment);
			holder.ratetype = (TextView) vi.findViewById(R.id.ratetype);
			holder.txtbooknow = (TextView) vi.findViewById(R.id.txtbooknow);
			holder.txtoffer = (TextView) vi.findViewById(R.id.txtoffer);
			holder.extrade = (TextView) vi.findViewById(R.id.extrade);
			holder.buttons = (LinearLayout) vi.findViewById(R.id.buttons);
			holder.image1 = (ImageView) vi.findViewById(R.id.image1);
			holder.payLink = (TextView) vi.findViewById(R.id.payLink);
			holder.txtgst = (TextView) vi.findViewById(R.id.txtgst);
			holder.view_image = (TextView) vi.findViewById(R.id.view_image);
			holder.remove = (TextView) vi.findViewById(R.id.remove);

			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}
		// Every field is rewritten on each bind because a recycled row still carries the previous
		// item's values.
		holder.txtproducttype.setText(currentList.get(position).get("product_name"));

		holder.txttype.setText(currentList.get(position).get("polytype"));
		holder.txtgrade.setText(currentList.get(position).get("brand"));
		holder.txtcolor.setText(currentList.get(position).get("capacity"));
		holder.txtpower.setText(currentList.get(position).get("power"));
		holder.txtlocation.setText(currentList.get(position).get("state"));
		holder.txtcity.setText(currentList.get(position).get("city"));
		holder.txtquantity.setText(currentList.get(position).get("qty"));
		holder.txtprice.setText(currentList.get(position).get("price"));

		// Contact details are masked unless machine_status is "1"
		if (NewHome.machine_status.equalsIgnoreCase("1")) {
			holder.txtcompany.setText(currentList.get(position).get("company_name"));
			holder.txtcomment.setText(currentList.get(position).get("address"));
			holder.txtgst.setText(currentList.get(position).get("gst"));
		} else {
			// Placeholders overwrite the fields so that a recycled row never keeps another item's
			// contact data.
			holder.txtcompany.setText("*******");
			holder.txtcomment.setText("*******");
			holder.txtgst.setText("******");
		}

		// Html.fromHtml with a flags argument exists only from API level 24 (N). Older devices use
		// the single-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			holder.extrade.setText(Html.fromHtml(currentList.get(position).get("product_description"), Html.FROM_HTML_MODE_LEGACY));
		} else {
			holder.extrade.setText(Html.fromHtml(currentList.get(position).get("product_description")));
		}

		// Any dot in image1 counts as a loadable image path. For example, "a.jpg" is loaded by
		// Glide, while "" hides the view with GONE and frees its space.
		if (currentList.get(position).get("image1").contains(".")) {
			holder.image1.setVisibility(View.VISIBLE);
			Glide.with(activity)
					.load(currentList.get(position).get("image1"))
					.centerCrop()
					.into(holder.image1);
		} else {
			holder.image1.setVisibility(View.GONE);
		}

		// Listeners are reassigned on every bind so the captured position matches the item now
		// shown in the row. This tap sends just this item as a one-element list extra.
		holder.view_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				Intent re = new Intent(activity, MyDiaryPager.class);
				ArrayList<HashMap<String, String>> map = new ArrayList<>();
				map.add(currentList.get(position));
				re.putExtra("arraylist", map);
				activity.startActivity(re);
			}
		});

		// The video link shows only when video_link contains "http". INVISIBLE keeps its space in
		// the layout, unlike GONE.
		if (currentList.get(position).get("video_link").contains("http")) {
			holder.txtprofile.setVisibility(View.VISIBLE);
		} else {
			holder.txtprofile.setVisibility(View.INVISIBLE);
		}
		holder.txtprofile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(currentList.get(position).get("video_link")));
				activity.startActivity(intent);
			}
		});

		holder.ratetype.setText("");

		if (show) {
			holder.buttons.setVisibility(View.VISIBLE);
			holder.payLink.setVisibility(View.GONE);
			holder.remove.setVisibility(View.GONE);
		} else {
			holder.buttons.setVisibility(View.GONE);
			holder.remove.setVisibility(View.VISIBLE);
			// In the owner's view, a payment_status of "1" hides the pay link, and any other value
			// shows it.
			if (currentList.get(position).get("payment_status").equals("1")) {
				holder.payLink.setVisibility(View.GONE);
			} else {
				holder.payLink.setVisibility(View.VISIBLE);
			}
		}

		holder.post_time.setText(currentList.get(position).get("trade_date"));

		holder.payLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// The payment page address is built from this item's machine_id and the shared
				// NewHome.mobile, then opened by whichever app handles ACTION_VIEW.
				String Link = "https://www.tradeboard.example/payforMachineDetail.php?id=" + currentList.get(position).get("machine_id")
						+ "&mobile=" + NewHome.mobile;
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(Link));
				activity.startActivity(intent);
			}
		});

		holder.remove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Removal is handed off with the activity and this row's machine_id.
				MyMachinePosts.removeDialog(activity, currentList.get(position).get("machine_id"));
			}
		});

		holder.txtbooknow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// A status of "0" turns the tap into a payment dialog carrying the same pay
				// address. Any other value opens the chat, including values other than "1" that
				// leave the contact fields masked above.
				if (NewHome.machine_status.equalsIgnoreCase("0")) {
					String Link = "https://www.tradeboard.example/payforMachineDetail.php?id=" + currentList.get(position).get("machine_id")
							+ "&mobile=" + NewHome.mobile;
					NewHome.paydialogBox2(NewHome.machine_error, activity, Link);
				} else {

					Intent sendIntent = new Intent("android.intent.action.VIEW");
					String url = "";
					String text = "";
					try {
						// The message joins name, polytype, state and price, and Java string
						// concatenation prints a missing map value as "null".
						if (trade_type.equals("BUY")) {
							text = "Hi, I am interested in Product " +
									currentList.get(position).get("product_name") +
									" , " +
									currentList.get(position).get("polytype") +
									(currentList.get(position).get("state")) +
									" , " +
									(currentList.get(position).get("price")) +
									" Kindly Share More Photos and Video and Specifications";
						} else {
							text = "Hi, I am interested in Product " +
									currentList.get(position).get("product_name") +
									" , " +
									currentList.get(position).get("polytype") +
									(currentList.get(position).get("state")) +
									" , " +
									(currentList.get(position).get("price")) +
									" Kindly Share More Photos and Video and Specifications";
						}
						// The seller's number is prefixed with country code 91, and the text is
						// URL-encoded as UTF-8, so spaces become "+". The catch also stops
						// startActivity from crashing the app when no app can open the link.
						url = "https://api.whatsapp.com/send?phone=91" + currentList.get(position).get("mobile") + "&text=" + URLEncoder.encode(text, "UTF-8");
						sendIntent.setData(Uri.parse(url));
						activity.startActivity(sendIntent);
					} catch (Exception n) {
						n.printStackTrace();
					}

				}
			}
		});

		holder.txtoffer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// The same payment gate applies as for booking. Only the message wording differs,
				// with no closing request for photos.
				if (NewHome.machine_status.equalsIgnoreCase("0")) {
					String Link = "https://www.tradeboard.example/payforMachineDetail.php?id=" + currentList.get(position).get("machine_id")
							+ "&mobile=" + NewHome.mobile;
					NewHome.paydialogBox2(NewHome.machine_error, activity, Link);
				} else {

					Intent sendIntent = new Intent("android.intent.action.VIEW");
					String url = "";
					String text = "";
					try {
						if (trade_type.equals("BUY")) {
							text = "Hi, My Best offer price in Product " +
									currentList.get(position).get("product_name") +
									" , " +
									currentList.get(position).get("polytype") +
									(currentList.get(position).get("state")) +
									" , " +
									(currentList.get(position).get("price"));
						} else {
							text = "Hi, My Best offer price in " + "Product " +
									currentList.get(position).get("product_name") +
									" , " +
									currentList.get(position).get("polytype") +
									(currentList.get(position).get("state")) +
									" , " +
									(currentList.get(position).get("price"));
						}
						// The chat link is built the same way as the booking link, using this
						// item's mobile number.
						url = "https://api.whatsapp.com/send?phone=91" + currentList.get(position).get("mobile") + "&text=" + URLEncoder.encode(text, "UTF-8");
						sendIntent.setData(Uri.parse(url));
						activity.startActivity(sendIntent);
					} catch (Exception n) {
						n.printStackTrace();
					}

				}
			}
		});

		// Returns either the recycled row or the newly inflated one, now bound to this position.
		return vi;
	}

	/**
	 * Caches each row's child views so that rebinding a recycled row needs no findViewById
	 * lookups.
	 */
	static class ViewHolder {
		public LinearLayout buttons;
		public TextView extrade;
		public ImageView image1;
		public TextView payLink;
		public TextView txtgst;
		public TextView view_image;
		public TextView remove;
		public TextView txtpower;
		TextView post_time;
		TextView ratetype;
		TextView txtbooknow;
		TextView txtcity;
		TextView txtcolor;
		TextView txtcomment;
		TextView txtcompany;
		TextView txtgrade;
		TextView txtlocation;
		TextView txtoffer;
		TextView txtprice;
		TextView txtproducttype;
		TextView txtprofile;
		TextView txtquantity;
		TextView txttype;
	}
}
