/*
 * Shows the up to three photos of one entry in a swipeable pager. It reads the list passed as the
 * "arraylist" extra and uses only its first map. Each of image1 to image3 whose value contains a
 * dot becomes a {"photo": value} entry. Those entries, in that order, go to CustomPageAdapter with
 * a DepthPageTransformer.
 */
package com.galviza;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galviza.adapters.CustomPageAdapter;
import com.galviza.adapters.DepthPageTransformer;

import java.util.ArrayList;
import java.util.HashMap;

public class MyDiaryPager extends AppCompatActivity {
	private int pos;
	private ViewPager viewPager;
	private PagerAdapter pagerAdapter;
	private ArrayList<HashMap<String, String>> ProductArray1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydiary_pager);
		Bundle bn = getIntent().getExtras();
		// The extra must be a non-empty list whose first map holds image1, image2 and image3, or
		// the lookups below throw.
		ArrayList<HashMap<String, String>> ProductArray = (ArrayList<HashMap<String, String>>) getIntent()
				.getSerializableExtra("arraylist");
		ProductArray1 = new ArrayList<HashMap<String, String>>();
		viewPager = (ViewPager) findViewById(R.id.viewpager);

		// A dot is taken as the sign of a file name. With image1 "p1.jpg", image2 "" and image3
		// "p3.png", the pager gets two pages, p1.jpg and then p3.png.
		if (ProductArray.get(0).get("image1").contains(".")) {
			HashMap<String, String> values1 = new HashMap<String, String>();

			values1.put("photo", ProductArray.get(0).get("image1").toString());
			ProductArray1.add(values1);

		}
		if (ProductArray.get(0).get("image2").contains(".")) {
			HashMap<String, String> values1 = new HashMap<String, String>();

			values1.put("photo", ProductArray.get(0).get("image2").toString());
			ProductArray1.add(values1);


		}
		if (ProductArray.get(0).get("image3").contains(".")) {
			HashMap<String, String> values1 = new HashMap<String, String>();

			values1.put("photo", ProductArray.get(0).get("image3").toString());
			ProductArray1.add(values1);


		}


		CustomPageAdapter adapter = new CustomPageAdapter(MyDiaryPager.this, ProductArray1);
		viewPager.setAdapter(adapter);
		if (bn != null) {
			// Page 0 is already the default, so this call only resets the position when extras are
			// present.
			viewPager.setCurrentItem(0);
		}
		// true reverses the drawing order, so pages lower in the stack are drawn on top while
		// DepthPageTransformer animates them.
		viewPager.setPageTransformer(true, new DepthPageTransformer());



	}

}
