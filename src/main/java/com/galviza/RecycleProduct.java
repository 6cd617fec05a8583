/*
 * Shows one recycled-product listing that arrives through the launching Intent as a serialized
 * list of string maps, and reads only the first map. onCreate binds the views and copies that
 * map's fields into strings. It wires buttons that open an email chooser, a web page, a chat link
 * and a video link, and builds a list of up to four image URLs. That list feeds both
 * CustomPagerAdapter and a carousel that advances every three seconds. The carousel Timer starts
 * at the end of onCreate and is cancelled in onDestroy, and the adapter reads the activity's
 * movieList directly, so the list is filled before the adapter is set.
 */
package com.galviza;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class RecycleProduct extends AppCompatActivity {
    CustomPagerAdapter mCustomPagerAdapter;

    ViewPager viewpager;

    /**
     * Carousel data: one map per image, each holding its URL under the single key "image"; read by
     * CustomPagerAdapter and used by the timer task as the wrap-around modulus.
     */
    ArrayList<HashMap<String, String>> movieList;

    private ImageView imagenew;
    private TextView address;
    private TextView gst;
    private TextView price;
    private ImageView callimage;
    private TextView owner;
    TextView nm;
    TextView videolink;
    TextView desc;
    TextView sellar;
    TextView sellarcontact;
    TextView sellaremail;
    TextView sellarweb;
    TextView sellaradd;

    Button call;
    private Button webemail;
    String nm1;
    String desc1;
    String sellar1;
    String image;

    private String item_id;
    private String image2;
    private String image3;
    private String image4;
    String video;
    String web;
    String contact;
    /**
     * Listings received from the launching Intent; only index 0 is displayed, and the whole list
     * is forwarded when a slide is tapped.
     */
    ArrayList<HashMap<String, String>> ProductArray;
    String email;
    /**
     * Background timer that advances the carousel; cancelled in onDestroy so it stops posting to
     * the pager once the activity is gone.
     */
    private Timer timer;
    String add;
    Button webbtn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Keeps the display awake while this window is visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        setContentView(R.layout.detaillist);
        mCustomPagerAdapter = new CustomPagerAdapter(this);

        nm = (TextView) findViewById(R.id.title);
        videolink = (TextView) findViewById(R.id.video);
        desc = (TextView) findViewById(R.id.description);
        sellar = (TextView) findViewById(R.id.loc);
        call = (Button) findViewById(R.id.callnow);
        sellaradd = (TextView) findViewById(R.id.sellar);
        imagenew = (ImageView) findViewById(R.id.image);
        viewpager = (ViewPager) findViewById(R.id.pager);
        webbtn = (Button) findViewById(R.id.web);
        price = (TextView) findViewById(R.id.price);
        webemail = (Button) findViewById(R.id.email);
        price =  findViewById(R.id.price);
        address =  findViewById(R.id.address);
        owner =  findViewById(R.id.owner);
        gst =  findViewById(R.id.gst);


        getIntent().getExtras();
        // The sender must put an ArrayList of HashMap<String,String> under "arraylist" for this
        // unchecked cast to fit.
        ProductArray = (ArrayList<HashMap<String, String>>) getIntent()
                .getSerializableExtra("arraylist");
        System.out.println("...serialized data.." + ProductArray);
        if (ProductArray != null && ProductArray.size() > 0) {
            item_id = ProductArray.get(0).get("recycle_id");
            nm1 = ProductArray.get(0).get("product_name");
            desc1 = ProductArray.get(0).get("product_description");
            sellar1 = ProductArray.get(0).get("company_name");
            image = ProductArray.get(0).get("image1");
            image2 = ProductArray.get(0).get("image2");
            image3 = ProductArray.get(0).get("image3");
            image4 = ProductArray.get(0).get("image4");
            video = ProductArray.get(0).get("video_link");
            // City and state are joined with two spaces; a missing key shows as the text null,
            // because string concatenation converts null.
            add = ProductArray.get(0).get("city")+"  "+ProductArray.get(0).get("state");
            email = ProductArray.get(0).get("email");

            if (!video.contains("http")) {
                video = "https://" + ProductArray.get(0).get("video_link");
            }
            web = ProductArray.get(0).get("website");
            if (!web.contains("http")) {
                web = "http://" + ProductArray.get(0).get("website");
            }

            contact = ProductArray.get(0).get("mobile");
        }

        // Price is shown after an "Rs. " prefix; address, owner and GST text come straight from
        // the first listing map.
        price.setText("Rs. "+ProductArray.get(0).get("price"));
        address.setText(ProductArray.get(0).get("address"));
        owner.setText(ProductArray.get(0).get("owner_name"));
        gst.setText(ProductArray.get(0).get("gst"));

        webemail.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramAnonymousView) {
                // A mailto URI built from the seller's email opens a chooser of email apps, with
                // empty subject and body extras.
                Intent localIntent = new Intent("android.intent.action.SENDTO", Uri.fromParts("mailto", email, null));
                localIntent.putExtra("android.intent.extra.SUBJECT", "");
                localIntent.putExtra("android.intent.extra.TEXT", "");
                RecycleProduct.this.startActivity(Intent.createChooser(localIntent, "Send email..."));
            }
        });

        webbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramAnonymousView) {
                try {
                    // Check if the website URL starts with "https://" or "http://",
                    // if not, add "http://" to the front
                    String url = web;
                    if (!url.startsWith("https://") && !url.startsWith("http://")) {
                        url = "http://" + url;
                    }

                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                } catch (Exception localException) {
                    // An ActivityNotFoundException, when no app handles the URI, lands here and is
                    // only logged.
                    localException.printStackTrace();
                }
            }
        });


        call.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramAnonymousView) {
                PackageManager pm = RecycleProduct.this.getPackageManager();
                Intent sendIntent = new Intent("android.intent.action.VIEW");
                try {
                    String text = "Hi,I have just seen your product on GalviZa App and I am interested to buy your product "+nm1+" , Indicated Price is  "+ProductArray.get(0).get("price");
                    String toNumber = contact;

                    // Builds a chat deep link: the fixed prefix 91 goes before the seller's
                    // mobile, and the message is URL-encoded as UTF-8 so its spaces and commas
                    // survive in the query string.
                    sendIntent.setData(Uri.parse("https://api.whatsapp.com/send?phone=91" + toNumber + "&text=" + URLEncoder.encode(text, "UTF-8")));
                    // Starts only when some installed app resolves the link; otherwise the tap
                    // does nothing.
                    if (sendIntent.resolveActivity(pm) != null) {
                        startActivity(sendIntent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }

        });



        movieList = new ArrayList<HashMap<String, String>>();
        // Each image field becomes a slide only when it contains a dot; the first map is reused
        // for image1 and a new map is created for each later image.
        HashMap<String, String> map = new HashMap<String, String>();
        if (image.contains(".")) {
            map.put("image", image);
            movieList.add(map);
        }
        if (image2.contains(".")) {
            map = new HashMap<String, String>();
            map.put("image", image2);
            movieList.add(map);
        }
        if (image3.contains(".")) {
            map = new HashMap<String, String>();
            map.put("image", image3);
            movieList.add(map);
        }
        if (image4.contains(".")) {
            map = new HashMap<String, String>();
            map.put("image", image4);
            movieList.add(map);
        }


        // The first image also fills the header ImageView, with the logo drawable as both the
        // placeholder and the fallback when loading fails.
        Glide.with(getApplicationContext()).load(image).placeholder(R.drawable.logo).error(R.drawable.logo).centerCrop().into(imagenew);
        nm.setText(nm1);
        // The description is rendered as HTML; Html.fromHtml with a flags argument exists from API
        // 24, and earlier releases only have the one-argument form.
        if (android.os.Build.VERSION.SDK_INT >= 24) {
            desc.setText(Html.fromHtml(desc1, Html.FROM_HTML_MODE_COMPACT));
        } else {
            desc.setText(Html.fromHtml(desc1));
        }
        sellar.setText(sellar1);
        sellaradd.setText(add);
        videolink.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramAnonymousView) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(video));
                startActivity(i);
            }
        });
        // This adapter holds the application context, which is why its slide click adds
        // FLAG_ACTIVITY_NEW_TASK.
        mCustomPagerAdapter = new CustomPagerAdapter(getApplicationContext());

        viewpager.setAdapter(mCustomPagerAdapter);

        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {

                // The TimerTask runs on the Timer's background thread, so the page change is
                // posted to run on the UI thread.
                viewpager.post(new Runnable() {
                    @Override
                    public void run() {
                        // No slides when the product has no images
                        if (movieList.size() > 0) {
                            // Wraps around: with three images and the pager on index 2, (2 + 1) %
                            // 3 moves it back to 0.
                            viewpager.setCurrentItem((viewpager.getCurrentItem() + 1) % movieList.size());
                        }

                    }
                });

            }
        };
        timer = new Timer();
        // First advance after 3000 ms, then every 3000 ms until cancelled.
        timer.schedule(timerTask, 3000, 3000);
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Builds one page per entry in movieList, each an image whose tap opens MyDiaryPager with the
     * full listing list.
     */
    public class CustomPagerAdapter extends PagerAdapter {
        Context mContext;
        LayoutInflater mLayoutInflater;

        public CustomPagerAdapter(Context context) {
            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Page count follows the activity's movieList, which holds between 0 and 4 entries.
            return movieList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated page view itself as the key, so an identity
            // check is enough; the cast needs the slide_image root to be a LinearLayout.
            return view == ((LinearLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View itemView = mLayoutInflater.inflate(R.layout.slide_image, container, false);

            ImageView image = (ImageView) itemView.findViewById(R.id.flag1);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(mContext).load(movieList.get(position).get("image")).fitCenter().into(image);

            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, MyDiaryPager.class);
                    intent.putExtra("arraylist", ProductArray);
                    // mContext is the application context rather than an Activity, and starting an
                    // activity from a non-Activity context needs this flag.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);

                }
            });
            // The page is added to the container before being returned, as PagerAdapter expects.
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view added in instantiateItem; the same LinearLayout cast applies.
            container.removeView((LinearLayout) object);
        }


    }


    private static final int PHONE_CALL_REQUEST = 1;


}
