/*
 * Shows one product from the string extras of the starting intent: name, description, seller
 * details, a main image, and a pager of those of the four image URLs that contain ".jpg".
 * `movieList` is filled in onCreate before the adapter is attached and is read both by
 * CustomPagerAdapter and by a Timer that moves to the next slide every 3 seconds from a background
 * thread. Buttons open a mail app, the seller's web address, the video link, or EnquiryActivity
 * with the product and seller fields. The timer is cancelled in onDestroy.
 */
package com.galviza;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class ProductDetails extends AppCompatActivity {
    private ImageView imagenew, callimage;
    ViewPager viewpager;

    /**
     * Created once with the activity context and then replaced at the later assignment with an
     * application-context instance, which is the one attached to the pager.
     */
    CustomPagerAdapter mCustomPagerAdapter;

    String nm1, add;
    TextView nm, desc, sellar, sellaradd, videolink, sellaremail,sellarcontact, sellarweb;
    String desc1;
    String sellar1;
    String image;
    private String image2;
    private String image3;
    private String image4;
    String contact;
    String web;
    String email;
    Button call, webbtn;
    private Button webemail;
    String video;
    private String item_id;
    private Timer timer;
    private static final int PHONE_CALL_REQUEST = 1;
    /**
     * One map per slide, each holding only the key "image"; its size is the pager's page count.
     */
    ArrayList<HashMap<String, String>> movieList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detaillist);

        mCustomPagerAdapter = new CustomPagerAdapter(ProductDetails.this);

        nm = (TextView) findViewById(R.id.title);
        desc = (TextView) findViewById(R.id.description);
        sellar = (TextView) findViewById(R.id.loc);
        videolink = (TextView) findViewById(R.id.video);
        call = (Button) findViewById(R.id.callnow);
        sellaradd = (TextView) findViewById(R.id.sellar);
        imagenew = (ImageView) findViewById(R.id.image);
        viewpager = (ViewPager) findViewById(R.id.pager);
        webbtn = (Button) findViewById(R.id.web);
        webemail = (Button) findViewById(R.id.email);

        // Every field is a string extra; without extras they all stay null.
        if (getIntent().getExtras() != null) {
            item_id = getIntent().getStringExtra("item_id");
            nm1 = getIntent().getStringExtra("name");
            desc1 = getIntent().getStringExtra("description");
            sellar1 = getIntent().getStringExtra("seller_name");
            image = getIntent().getStringExtra("image");
            image2 = getIntent().getStringExtra("image2");
            image3 = getIntent().getStringExtra("image3");
            image4 = getIntent().getStringExtra("image4");
            video = getIntent().getStringExtra("video_link");
            add = getIntent().getStringExtra("seller_address");
            email = getIntent().getStringExtra("seller_email");
            web = getIntent().getStringExtra("seller_web");
            contact = getIntent().getStringExtra("seller_contact");
        }

        webemail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a `mailto:` view for the seller's address with an empty subject and body.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:" + email));
                intent.putExtra(Intent.EXTRA_SUBJECT, "");
                intent.putExtra(Intent.EXTRA_TEXT, "");
                startActivity(intent);
            }
        });

        webbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(web));
                startActivity(intent);
            }
        });
        // This button does not dial; it opens EnquiryActivity with the product name and id and the
        // seller's name and contact.
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProductDetails.this, EnquiryActivity.class);
                Bundle b = new Bundle();
                b.putString("name", nm1);
                b.putString("item_id", item_id);
                b.putString("seller_name", sellar1);
                b.putString("seller_contact", contact);
                intent.putExtras(b);
                startActivity(intent);
            }
        });

        movieList = new ArrayList<>();
        HashMap<String, String> map = new HashMap<>();

        // Only values containing ".jpg" become slides, in the order image, image2, image3, image4;
        // e.g. if only image and image3 match, the list has 2 entries. Each later slide gets a new
        // map so entries do not share one.
        if (image.contains(".jpg")) {
            map.put("image", image);
            movieList.add(map);
        }
        if (image2.contains(".jpg")) {
            map = new HashMap<>();
            map.put("image", image2);
            movieList.add(map);
        }
        if (image3.contains(".jpg")) {
            map = new HashMap<>();
            map.put("image", image3);
            movieList.add(map);
        }
        if (image4.contains(".jpg")) {
            map = new HashMap<>();
            map.put("image", image4);
            movieList.add(map);
        }
        // The main image is loaded whether or not it passed the ".jpg" test; the logo shows while
        // loading and on failure.
        Glide.with(getApplicationContext()).load(image).placeholder(R.drawable.logo)
                .error(R.drawable.logo)
                .centerCrop().into(imagenew);

        nm.setText(nm1);
        desc.setText(desc1);
        sellar.setText(sellar1);
        sellaradd.setText(add);
        videolink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(video));
                startActivity(intent);
            }
        });
        // Attached after `movieList` is complete; getCount reads the list directly, so changing it
        // later would need notifyDataSetChanged.
        mCustomPagerAdapter = new CustomPagerAdapter(getApplicationContext());
        viewpager.setAdapter(mCustomPagerAdapter);

        final Runnable Update = new Runnable() {
            public void run() {
                // The timer calls this on its own thread, so the page change is posted to the UI
                // thread.
                viewpager.post(new Runnable() {
                    @Override
                    public void run() {
                        // No slides when none of the images is a .jpg
                        if (movieList.size() > 0) {
                            // Wraps around; e.g. with 4 slides and current item 3, (3+1)%4 = 0.
                            viewpager.setCurrentItem((viewpager.getCurrentItem() + 1) % movieList.size());
                        }
                    }
                });
            }
        };

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Update.run();
            }
        };
        timer = new Timer();
        // First advance after 3000 ms, then every 3000 ms.
        timer.schedule(task, 3000, 3000);
    }

    @Override
    protected void onDestroy() {
        try {
            // Stops the timer's background thread so it no longer posts to the pager after this
            // activity is destroyed.
            timer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }


    /**
     * Builds one page per `movieList` entry, each an image loaded with Glide.
     */
    public class CustomPagerAdapter extends PagerAdapter {

        Context mContext;
        LayoutInflater mLayoutInflater;

        public CustomPagerAdapter(Context context) {
            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return movieList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The object is the view returned by instantiateItem; the casts here and in
            // destroyItem require the slide_image root to be a LinearLayout.
            return view == ((LinearLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without attaching, then added to the container by hand; the returned view
            // is the page's key object.
            View itemView = mLayoutInflater.inflate(R.layout.slide_image, container, false);
            ImageView flagView = itemView.findViewById(R.id.flag1);
            Glide.with(mContext)
                    .load(movieList.get(position).get("image"))
                    .fitCenter()
                    .into(flagView);
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((LinearLayout) object);
        }
    }
}
