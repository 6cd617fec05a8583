/*
 * Builds and submits a trade offer form. On start it fetches every filter list (locations, types,
 * colours, grades, products, cities) in one POST and binds each list to a spinner. It then
 * refetches products, grades and cities as the user changes type, product or location. Each list
 * is an ArrayList of string maps copied key by key from JSON objects, and each spinner adapter
 * reads the "name" key (or "city_name" for cities) from that same list object. Two optional
 * pictures are scaled and Base64-encoded into fields that wait for submit. When launched with an
 * "ids" extra, the form is prefilled from a passed offer row, and register reads every widget,
 * validates the form and POSTs it.
 */
package com.galviza;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity holding all form state; the map lists back the spinner adapters, so their order must
 * match the spinner positions that register and the download methods read.
 */
public class NewOrderActvity extends AppCompatActivity {
    /**
     * Products for productspin. Filled first from "st_items", later cleared and refilled by
     * downloadProducts, and indexed by productspin's position in downloadGrades.
     */
    ArrayList<HashMap<String, String>> ItemList;
    /**
     * Grades for gradespin, filled from "st_grade" and then replaced by downloadGrades whenever a
     * product is selected.
     */
    ArrayList<HashMap<String, String>> GradeList;
    /**
     * Colours from "st_color"; loaded once and not refetched.
     */
    ArrayList<HashMap<String, String>> ColorList;
    /**
     * Locations from "st_location"; in edit mode onCreate adds the offer's state first, so that
     * row sits at position 0 ahead of fetched ones.
     */
    ArrayList<HashMap<String, String>> LocationList;
    /**
     * Types from "st_type"; the selected row's "name" is the filter downloadProducts sends.
     */
    ArrayList<HashMap<String, String>> TypeList;
    /**
     * Cities for cityspin, read by the "city_name" key; downloadStates rebuilds it with one
     * leading row before the fetched cities.
     */
    ArrayList<HashMap<String, String>> CityList;
    /**
     * Offer rows passed in by the launching screen in edit mode; only the row at the passed
     * position is read.
     */
    ArrayList<HashMap<String, String>> currentList;
    /**
     * Fixed quantity options built by setSpinner: 500, 1000, 2000, 3000, then 5000 to 50000 in
     * steps of 5000.
     */
    ArrayList<HashMap<String, String>> QuantityList;
    /**
     * Second picture button; shows the image returned under REQUEST_CAMERA2.
     */
    ImageButton buttonimage2;

    /**
     * Header showing today's date, set once in onCreate.
     */
    TextView date;
    TextView marsta;
    /**
     * Their click handlers set trade_type and swap the two background colours; register later
     * overwrites trade_type from radioGroup's checked label.
     */
    Button buyoffers;
    Button selloffers;
    Button btnRegister;
    TextView time;
    /**
     * payterm, delterm and require yield plain String items; the other five are bound by
     * setSpinner to SimpleAdapters over the map lists.
     */
    Spinner payterm, delterm, productspin, typespin, gradespin, colorspin,locationspin,cityspin;
    private Spinner require;
    /**
     * Filled by register from the form; the request's getParams and response listener read them
     * after register has returned.
     */
    private String trade_type;
    private String market_type;
    private String counter_offer;
    private String quantity;
    private String price;
    private String company;
    private String category;
    private String profile;
    private String comment;
    private String product;
    private String type;
    private String grade;
    private String color;
    private String location;
    private String city;
    /**
     * Buy/sell choice; its checked button's label becomes trade_type in register.
     */
    private RadioGroup radioGroup;
    /**
     * Market choice; its label becomes market_type and decides which screen a successful submit
     * opens.
     */
    private RadioGroup market_typeGroup;
    private Button submit,mypost,eidtbtn;
    private RadioButton buy, sell,cyes,cno;
    private ImageButton buttonimage;
    EditText txt_product,txtqty,txtprice,txtcomp,txtprofile,txtcmnt,txtcat;
    private RequestQueue requestQueue;
    private SimpleAdapter sAdap1;
    /**
     * Counter offer yes/no; its checked label becomes counter_offer.
     */
    private RadioGroup radioGroup2;

    private int IMAGE1_CODE = 1;
    /**
     * Base64 JPEG of the first picture, or empty when none was picked; sent as is.
     */
    String uploadImage1 = "";
    String uploadImage2 = "";
    private Bitmap bitmap1;
    private Uri filePath1;
    /**
     * Request codes for the two pickers; onActivityResult tells the pictures apart by these,
     * though both launch ACTION_GET_CONTENT rather than a camera.
     */
    int REQUEST_CAMERA = 2, REQUEST_CAMERA2 = 3;
    boolean shown = true;
    /**
     * Last result of getStringImage; each call overwrites it.
     */
    private String encodedImage;
    /**
     * Starts at 0, the row a spinner selects by default once bound.
     */
    private int typePosition = 0;

    /**
     * Wires every view and listener, starts the filter fetch, fills company and profile from
     * NewHome, and in edit mode prefills the form. Volley delivers the fetch result after onCreate
     * returns, so the edit prefill seeds the location and city lists before any fetched rows
     * arrive.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addorder);

        ItemList = new ArrayList<HashMap<String, String>>();
        GradeList = new ArrayList<HashMap<String, String>>();
        ColorList = new ArrayList<HashMap<String, String>>();
        LocationList = new ArrayList<HashMap<String, String>>();
        TypeList = new ArrayList<HashMap<String, String>>();
        CityList = new ArrayList<HashMap<String, String>>();
        QuantityList = new ArrayList<HashMap<String, String>>();
        date = (TextView) findViewById(R.id.date);
        time = (TextView) findViewById(R.id.time);
        // Uses the default locale for the short month name.
        String currentDateTimeString =
                new SimpleDateFormat("dd MMM yyyy").format(Calendar.getInstance().getTime());
        date.setText("Date\n" + currentDateTimeString);
        marsta = (TextView) findViewById(R.id.marsta);
        marsta = (TextView) findViewById(R.id.marsta);
        buyoffers = (Button) findViewById(R.id.buyoffers);
        selloffers = (Button) findViewById(R.id.selloffers);
        txtqty = (EditText) findViewById(R.id.txtqty);
        // Only calls messageBox2; onCreate carries on and the form loads either way.
        if (NewHome.offer_post.contains("0")) {
            NewHome.messageBox2("Sorry You dont have Permission", this);
        }
        payterm = (Spinner) findViewById(R.id.payterm);
        delterm = (Spinner) findViewById(R.id.delterm);
        this.require = (Spinner) findViewById(R.id.require);
        txtprice = (EditText) findViewById(R.id.txtprice);
        txtcomp = (EditText) findViewById(R.id.txtcomp);
        txtcat = (EditText) findViewById(R.id.txtcat);
        txtprofile = (EditText) findViewById(R.id.txtprofile);
        txtcmnt = (EditText) findViewById(R.id.txtcmnt);
        productspin = (Spinner) findViewById(R.id.productspin);
        typespin = (Spinner) findViewById(R.id.typespin);
        gradespin = (Spinner) findViewById(R.id.gradespin);
        colorspin = (Spinner) findViewById(R.id.colorspin);
        locationspin = (Spinner) findViewById(R.id.locationspin);
        cityspin = (Spinner) findViewById(R.id.cityspin);
        submit = (Button) findViewById(R.id.submit);
        eidtbtn = (Button) findViewById(R.id.eidtbtn);
        txt_product = (EditText) findViewById(R.id.txt_product);
        mypost = (Button) findViewById(R.id.mypost);
        // The category field takes a date: tapping it opens a picker that writes the chosen date
        // back into it.
        txtcat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog();
            }
        });
        // Returning false leaves the touch to the view itself, so the click listener above still
        // fires.
        txtcat.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        this.radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        this.buy = (RadioButton) findViewById(R.id.buy);
        this.sell = (RadioButton) findViewById(R.id.sell);

        this.market_typeGroup = (RadioGroup) findViewById(R.id.market_type);

        RadioButton parties = (RadioButton) findViewById(R.id.parties);
        RadioButton publics = (RadioButton) findViewById(R.id.publics);


        Toast.makeText(getApplicationContext(), NewHome.offer_market, Toast.LENGTH_SHORT);
        // "public" checks publics; "parties" checks parties and disables publics. If offer_market
        // contains both, the second block runs last and parties wins.
        if (NewHome.offer_market.contains("public")) {
            parties.setEnabled(true);
            parties.setChecked(false);
            publics.setChecked(true);
        }
        if (NewHome.offer_market.contains("parties")) {
            publics.setEnabled(false);
            publics.setChecked(false);
            parties.setChecked(true);
        }

        this.radioGroup2 = (RadioGroup) findViewById(R.id.radioGroup2);
        this.cyes = (RadioButton) findViewById(R.id.cyes);
        this.cno = (RadioButton) findViewById(R.id.cno);
        // Opens a system chooser for any image type; the result returns to onActivityResult under
        // REQUEST_CAMERA.
        buttonimage = (ImageButton) findViewById(R.id.image1);
        buttonimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), REQUEST_CAMERA);
            }
        });

        buttonimage2 = (ImageButton) findViewById(R.id.image2);
        // Same as the first picker, but the result comes back under REQUEST_CAMERA2 for the second
        // button.
        buttonimage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), REQUEST_CAMERA2);
            }
        });


        // Attached before any adapter exists, so it first fires once setSpinner binds TypeList; a
        // later change reloads the products for that type.
        typespin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A spinner reports its initial selection once an adapter is set. Comparing with
                // the last position keeps that first callback from reloading products, so only a
                // later pick of another row does.
                if (position != typePosition) {
                    typePosition = position;
                    downloadProducts();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Must exist before getchSpinner runs below, since every fetch queues on it.
        requestQueue = Volley.newRequestQueue(this);
        // Display-only; its text is set below from verify_profile and sent as the profile field.
        txtprofile.setEnabled(false);
        eidtbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent t = new Intent(NewOrderActvity.this, MyProfileActivity.class);
                startActivity(t);
            }
        });
        mypost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent t = new Intent(NewOrderActvity.this, MyPostsActivity.class);
                startActivity(t);
            }
        });


        // setSpinner clicks this button once the lists load, so BUY gets the initial highlight.
        buyoffers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                trade_type = "BUY";
                buyoffers.setBackgroundResource(R.color.colorBackground);
                selloffers.setBackgroundResource(R.color.colorPrimaryDark);

            }
        });
        selloffers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                trade_type = "SELL";
                buyoffers.setBackgroundResource(R.color.colorPrimaryDark);
                selloffers.setBackgroundResource(R.color.colorBackground);
            }
        });


        // All validation and sending happen in register.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                register();
            }
        });
        // Starts the one-shot filter fetch; every spinner except payterm, delterm and require
        // stays empty until its reply calls setSpinner.
        getchSpinner();


        // company_name is always shown, and only a value longer than four characters locks the
        // field.
        txtcomp.setText(NewHome.company_name);
        if (NewHome.company_name.length() > 4) {
            txtcomp.setText(NewHome.company_name);
            txtcomp.setEnabled(false);
        }
        // A verify_profile of "1", in any case, shows Verified; any other value shows the
        // unverified label.
        if (NewHome.verify_profile.equalsIgnoreCase("1")) {
            txtprofile.setText("Verified");
        } else {
            txtprofile.setText("Un-Verfied");
        }

        // Edit mode reads "position" (default 0) and the "list" extra and uses the row at that
        // position; the "ids" value itself only switches the mode on.
        if (getIntent().hasExtra("ids")) {
            int position = getIntent().getIntExtra("position", 0);
            currentList = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("list");

            // Matching is by contains, so any type string holding "BUY" checks buy and all others
            // check sell; counter_offer works the same way with "1".
            if (currentList.get(position).get("type").contains("BUY")) {
                buy.setChecked(true);
            } else {
                sell.setChecked(true);
            }
            if (currentList.get(position).get("counter_offer").contains("1")) {
                cyes.setChecked(true);
            } else {
                cno.setChecked(true);
            }

            // Fills the date field, price, quantity, product and comment straight from the row's
            // keys.
            txtcat.setText(currentList.get(position).get("category"));
            txtprice.setText(currentList.get(position).get("rate"));
            txtqty.setText(currentList.get(position).get("quantity"));
            txt_product.setText(currentList.get(position).get("products"));
            txtcmnt.setText(currentList.get(position).get("comment"));

            // Seeds the location and city lists under id "0" so the offer's state and city are the
            // first rows once setSpinner binds adapters over these same lists.
            HashMap<String, String> m0 = new HashMap<String, String>();
            m0.put("id", "0");
            m0.put("name", currentList.get(position).get("state"));
            LocationList.add(m0);

            HashMap<String, String> m00 = new HashMap<String, String>();
            m00.put("id", "0");
            m00.put("city_name", currentList.get(position).get("city"));
            CityList.add(m00);
            // Stored so downloadStates puts this city, not the placeholder, as its first row.
            city_name = currentList.get(position).get("city");

            // Finds the stored term among the spinner's items by equality; the spinner must
            // already have an ArrayAdapter at this point.
            ArrayAdapter myAdap = (ArrayAdapter) payterm.getAdapter(); //cast to an ArrayAdapter
            int spinnerPosition = myAdap.getPosition(currentList.get(position).get("payment_terms"));
            payterm.setSelection(spinnerPosition);

            myAdap = (ArrayAdapter) delterm.getAdapter(); //cast to an ArrayAdapter
            spinnerPosition = myAdap.getPosition(currentList.get(position).get("delivery_terms"));
            delterm.setSelection(spinnerPosition);


        }
    }

    /**
     * Both branches do the same for their own button: load the picked image, show it unscaled,
     * scale it to fit 1200 by 1200, and store its Base64 JPEG for upload. A cancelled pick gives
     * null data, whose getData throws; the catch swallows it and the previous image string stays.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA) {
            try {
                Uri uri = data.getData();

                Bitmap bm = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                buttonimage.setImageBitmap(bm);
                // For a 4000×3000 photo the ratio is 1.333 and 1.0 is not above it, so the height
                // becomes 1200 / 1.333 = 900 and the upload is 1200×900.
                Bitmap resized = scale(bm, 1200, 1200);
                uploadImage1 = getStringImage(resized);
                Log.d("img", uploadImage1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (requestCode == REQUEST_CAMERA2) {
            try {
                Uri uri = data.getData();

                Bitmap bm = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                buttonimage2.setImageBitmap(bm);
                Bitmap resized = scale(bm, 1200, 1200);
                uploadImage2 = getStringImage(resized);
                Log.d("img", uploadImage2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reloads ItemList for the chosen type: builds the query from the type's "name", clears
     * ItemList, and on reply refills it and notifies the product adapter. On a network error the
     * list stays empty and the adapter is still notified, so the product spinner shows nothing.
     */
    public void downloadProducts() {
        String url = null;
        // Indexes TypeList by the spinner position, so the two must stay in the same order.
        String country = TypeList.get(typespin.getSelectedItemPosition()).get("name");

        try {
            // URL-encoding keeps spaces and symbols in the type name from breaking the query
            // string.
            url = "https://trade-portal.example/ws/getFilterProducts.php?product=" + URLEncoder.encode(country, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            url = "";
        }
        Log.d("Country", url);
        // Cleared before the request is queued, so the reply's rows replace the old list rather
        // than extend it.
        ItemList.clear();
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d("Country", response.toString());
                        try {
                            // Each array element becomes one map holding every key of the object,
                            // with getString turning numbers and booleans into text.
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject jsonObject1 = response.getJSONObject(i);
                                Iterator<?> iterator = jsonObject1.keys();
                                HashMap<String, String> map = new HashMap<String, String>();
                                while (iterator.hasNext()) {
                                    String key = (String) iterator.next();
                                    String value = jsonObject1.getString(key);
                                    map.put(key, value);
                                    Log.d("LOGev", key + "-" + value);
                                }

                                ItemList.add(map);
                            }


                            // sAdap1 was built over this same ItemList, so notifying it is enough
                            // to show the refilled rows.
                            spinnerProducts();


                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        spinnerProducts();
                    }
                });
        requestQueue.add(jsonArrayRequest);
    }

    /**
     * sAdap1 exists only after setSpinner has run with products, so this must not be reached
     * before then.
     */
    private void spinnerProducts() {
        sAdap1.notifyDataSetChanged();
    }


    /**
     * Fetches every filter list in one POST and shows a non-cancellable progress dialog until the
     * reply or error arrives. The reply must be a JSON object with the arrays st_color, st_grade,
     * st_items, st_location, st_type and cities; each is appended to its list, so rows seeded in
     * edit mode stay first.
     */
    public void getchSpinner() {
        final ProgressDialog loading = ProgressDialog.show(this, "Submitting", "Please wait...", false, false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://trade-portal.example/ws/getFilters.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // An empty body skips parsing and setSpinner, leaving the filter spinners
                        // unbound.
                        if (response.length() > 0) {
                            try {
                                // All six arrays are looked up before any loop, so if one is
                                // missing the JSONException skips every loop, yet setSpinner still
                                // runs after the catch.
                                JSONObject jsonObject = new JSONObject(response);
                                JSONArray st_color = jsonObject.getJSONArray("st_color");
                                JSONArray st_grade = jsonObject.getJSONArray("st_grade");
                                JSONArray st_items = jsonObject.getJSONArray("st_items");
                                JSONArray st_location = jsonObject.getJSONArray("st_location");
                                JSONArray st_type = jsonObject.getJSONArray("st_type");
                                JSONArray st_ccity = jsonObject.getJSONArray("cities");

                                // Appending keeps the state row that onCreate seeded in edit mode
                                // at index 0.
                                for (int i = 0; i < st_location.length(); i++) {
                                    JSONObject jsonObject1 = st_location.getJSONObject(i);
                                    Iterator<?> iterator = jsonObject1.keys();
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    while (iterator.hasNext()) {
                                        String key = (String) iterator.next();
                                        String value = jsonObject1.getString(key);
                                        map.put(key, value);
                                        Log.d("log", key + "+" + value);
                                    }
                                    LocationList.add(map);
                                }

                                for (int i = 0; i < st_type.length(); i++) {
                                    JSONObject jsonObject1 = st_type.getJSONObject(i);
                                    Iterator<?> iterator = jsonObject1.keys();
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    while (iterator.hasNext()) {
                                        String key = (String) iterator.next();
                                        String value = jsonObject1.getString(key);
                                        map.put(key, value);
                                        Log.d("log", key + "+" + value);
                                    }
                                    TypeList.add(map);
                                }

                                for (int i = 0; i < st_color.length(); i++) {
                                    JSONObject jsonObject1 = st_color.getJSONObject(i);
                                    Iterator<?> iterator = jsonObject1.keys();
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    while (iterator.hasNext()) {
                                        String key = (String) iterator.next();
                                        String value = jsonObject1.getString(key);
                                        map.put(key, value);
                                        Log.d("log", key + "+" + value);
                                    }
                                    ColorList.add(map);
                                }


                                for (int i = 0; i < st_grade.length(); i++) {
                                    JSONObject jsonObject1 = st_grade.getJSONObject(i);
                                    Iterator<?> iterator = jsonObject1.keys();
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    while (iterator.hasNext()) {
                                        String key = (String) iterator.next();
                                        String value = jsonObject1.getString(key);
                                        map.put(key, value);
                                        Log.d("LOG", key + "-" + value);
                                    }
                                    GradeList.add(map);
                                }

                                // ItemList gets no seed row, so the first fetched product is
                                // position 0.
                                for (int i = 0; i < st_items.length(); i++) {
                                    JSONObject jsonObject1 = st_items.getJSONObject(i);
                                    Iterator<?> iterator = jsonObject1.keys();
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    while (iterator.hasNext()) {
                                        String key = (String) iterator.next();
                                        String value = jsonObject1.getString(key);
                                        map.put(key, value);
                                        Log.d("LOGev", key + "-" + value);
                                    }
                                    ItemList.add(map);
                                }

                                // The JSON key is "cities", not an "st_" name, and its objects
                                // carry "city_name" for the city spinner.
                                for (int i = 0; i < st_ccity.length(); i++) {
                                    JSONObject jsonObject1 = st_ccity.getJSONObject(i);
                                    Iterator<?> iterator = jsonObject1.keys();
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    while (iterator.hasNext()) {
                                        String key = (String) iterator.next();
                                        String value = jsonObject1.getString(key);
                                        map.put(key, value);
                                        Log.d("LOGev", key + "-" + value);
                                    }
                                    CityList.add(map);
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Runs after a parse failure too; setSpinner binds nothing unless
                            // ItemList has rows.
                            setSpinner();

                        }
                        // Dismissed for both an empty and a parsed reply; the error listener
                        // dismisses it for network failures.
                        loading.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Trade", "Server Error: " + error.getMessage());
                        loading.dismiss();
                    }
                });
        // Adding request to request queue
        requestQueue.add(stringRequest);
    }



    /**
     * Binds every map list to its spinner, but only when products were loaded; with an empty
     * ItemList nothing is bound and no selection listeners are attached.
     */
    public void setSpinner() {
        // Cleared first so a repeat call does not stack duplicate quantities.
        QuantityList.clear();
        if (ItemList.size() > 0) {
            HashMap<String, String> k1 = new HashMap<String, String>();
            k1.put("name", "500");
            QuantityList.add(k1);
            k1 = new HashMap<String, String>();
            k1.put("name", "1000");
            QuantityList.add(k1);
            k1 = new HashMap<String, String>();
            k1.put("name", "2000");
            QuantityList.add(k1);
            k1 = new HashMap<String, String>();
            k1.put("name", "3000");
            QuantityList.add(k1);
            int cunt=0;
            // Ten passes add 5000, 10000 and so on up to 50000, so QuantityList ends with 14
            // entries.
            for (int i = 0; i <= 9; i++) {
                 cunt=cunt+5000;
                k1 = new HashMap<String, String>();
                k1.put("name", String.valueOf(cunt));
                QuantityList.add(k1);
            }

            // Kept in a field because downloadProducts later refreshes this adapter rather than
            // building a new one.
            sAdap1 = new SimpleAdapter(this, ItemList, R.layout.spinneritem, new String[]{"name"}, new int[]{R.id.textView1});
            productspin.setAdapter(sAdap1);

            // Binding typespin triggers its initial selection callback, which the typePosition
            // check in onCreate ignores.
            SimpleAdapter sAdap2 = new SimpleAdapter(this, TypeList, R.layout.spinneritem, new String[]{"name"}, new int[]{R.id.textView1});
            typespin.setAdapter(sAdap2);

            SimpleAdapter sAdap3 = new SimpleAdapter(this, ColorList, R.layout.spinneritem, new String[]{"name"}, new int[]{R.id.textView1});
            colorspin.setAdapter(sAdap3);

            SimpleAdapter sAdap4 = new SimpleAdapter(this, GradeList, R.layout.spinneritem, new String[]{"name"}, new int[]{R.id.textView1});
            gradespin.setAdapter(sAdap4);

            SimpleAdapter sAdap5 = new SimpleAdapter(this, LocationList, R.layout.spinneritem, new String[]{"name"}, new int[]{R.id.textView1});
            locationspin.setAdapter(sAdap5);
            // Cities use the spinneritem2 layout and the "city_name" key; spinnerState later
            // rebinds them with spinneritem.
            SimpleAdapter sAdap6 = new SimpleAdapter(this, CityList, R.layout.spinneritem2, new String[]{"city_name"}, new int[]{R.id.textView1});
            cityspin.setAdapter(sAdap6);
            // Starts in BUY with its highlight; register still takes the trade type from
            // radioGroup.
            buyoffers.performClick();
            // Attached after the adapters, and spinners report their initial selection, so this
            // fires on load and rebuilds the cities for the first location.
            locationspin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    downloadStates();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // Also fires on load, replacing the "st_grade" rows with the grades for the first
            // product.
            productspin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    downloadGrades();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });



        }
    }

    /**
     * Replaces GradeList with the grades for the selected product's "name" and rebinds gradespin
     * with a new adapter. The list is cleared only when the reply or error arrives, so the old
     * grades remain until then; on error gradespin is left with no rows.
     */
    public void downloadGrades() {
        String url = null;
        // Indexes ItemList by productspin position, so the two must share order.
        String type = ItemList.get(productspin.getSelectedItemPosition()).get("name");
        try {
            url = "https://trade-portal.example/ws/getFilterGrades.php?product=" + URLEncoder.encode(type, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d("Country", response.toString());
                        GradeList.clear();
                        try {
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject jsonObject1 = response.getJSONObject(i);
                                Iterator<?> iterator = jsonObject1.keys();
                                HashMap<String, String> map = new HashMap<String, String>();
                                while (iterator.hasNext()) {
                                    String key = (String) iterator.next();
                                    String value = jsonObject1.getString(key);
                                    map.put(key, value);
                                    Log.d("LOGev", key + "-" + value);
                                }
                                GradeList.add(map);
                            }
                            spinnerGrades();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        GradeList.clear();
                        spinnerGrades();
                    }
                });
        requestQueue.add(jsonArrayRequest);
    }

    /**
     * Builds a fresh adapter over GradeList with spinneritem2, a different row layout from the one
     * setSpinner used for grades.
     */
    private void spinnerGrades() {
        SimpleAdapter sAdap2 = new SimpleAdapter(this, GradeList, R.layout.spinneritem2, new String[]{"name"}, new int[]{R.id.textView1});
        gradespin.setAdapter(sAdap2);


    }

    /**
     * City from the offer being edited, or empty; a value longer than two characters takes the
     * first city row in place of the placeholder.
     */
    private String city_name="";
    /**
     * Rebuilds CityList for the selected location's "name": clears it, adds one leading row at
     * once, then appends the fetched cities and rebinds cityspin. The leading row has only
     * "city_name" and is selectable, so register can send "Select City" as the city.
     */
    public void downloadStates() {
        String id = LocationList.get(locationspin.getSelectedItemPosition()).get("id");
        String country = LocationList.get(locationspin.getSelectedItemPosition()).get("name");
        String url = null;
        try {
            url = "https://trade-portal.example/ws/getCity.php?country=" + URLEncoder.encode(country, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        CityList.clear();
        HashMap<String, String> map = new HashMap<String, String>();
        // A three-letter stored city is kept as the first row; a two-letter one falls back to the
        // placeholder.
        if(city_name.length()>2) {
            map.put("city_name", city_name);
        }
        else{
            map.put("city_name",  "Select City");
        }
        CityList.add(map);
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d("Country", response.toString());
                        try {
                            // Fetched cities go after the leading row, so the first real city is
                            // position 1.
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject jsonObject1 = response.getJSONObject(i);
                                Iterator<?> iterator = jsonObject1.keys();
                                HashMap<String, String> map = new HashMap<String, String>();
                                while (iterator.hasNext()) {
                                    String key = (String) iterator.next();
                                    String value = jsonObject1.getString(key);
                                    map.put(key, value);
                                    Log.d("LOGev", key + "-" + value);
                                }

                                CityList.add(map);
                            }
                            spinnerState();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On error only the leading row remains, and it is still bound so the
                        // spinner has a selection.
                        spinnerState();
                    }
                });
        requestQueue.add(jsonArrayRequest);

    }

    /**
     * A new adapter each call, with spinneritem rather than the spinneritem2 layout setSpinner
     * used for cities.
     */
    private void spinnerState() {
        SimpleAdapter sAdap6 = new SimpleAdapter(this, CityList, R.layout.spinneritem, new String[]{"city_name"}, new int[]{R.id.textView1});
        cityspin.setAdapter(sAdap6);
    }


    // Fits the bitmap inside the given bounds while keeping its aspect ratio.
    public static Bitmap scale(Bitmap realImage, int maxImageSize,
                               int maxImagesize2) {

        // Non-positive bounds return the original bitmap. Otherwise the side that would overflow
        // is capped: a 1000×2000 image into 1200×1200 has ratio 0.5, and 1.0 > 0.5, so the width
        // becomes 600 and the height stays 1200. Smaller images are scaled up until they touch a
        // bound, so 600×400 becomes 1200×800.
        if (maxImagesize2 > 0 && maxImageSize > 0) {
            // Float division keeps the fractional ratio that integer division would drop.
            float ratio = (float) realImage.getWidth() / realImage.getHeight();
            float maxWidth = maxImageSize;
            float maxHeight = maxImagesize2;
            if (maxWidth / maxHeight > ratio) {
                // The int casts truncate, so a computed 899.9 becomes 899.
                maxImageSize = (int) (maxHeight * ratio);
            } else {
                maxImagesize2 = (int) (maxWidth / ratio);
            }

            Bitmap newBitmap = Bitmap.createScaledBitmap(realImage, maxImageSize,

                    maxImagesize2, true);

            return newBitmap;
        }
        return realImage;

    }

    /**
     * Compresses at JPEG quality 100 and returns the bytes as Base64 with DEFAULT flags, which
     * wrap the text with line breaks; the result is also kept in encodedImage.
     */
    public String getStringImage(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        return encodedImage;
    }


    /**
     * Reads the whole form, checks it, and POSTs it as form fields. Spinner positions are checked
     * before the lists are indexed, then price, category, product and quantity must be non-empty;
     * only then is the request queued behind a blocking dialog. A success status opens the party
     * selection screen for a "Parties" market, or shows the message and opens the orders menu
     * otherwise, then closes this screen; any other status only shows the message.
     */
    private void register() {
        // These finals share names with fields; the anonymous getParams below captures these
        // locals, so the fields of the same names are not filled here.
        final String price = txtprice.getText().toString();
        final String company = txtcomp.getText().toString();
        final String category = txtcat.getText().toString();
        final String profile = txtprofile.getText().toString();
        final String comment = txtcmnt.getText().toString();
        // Each of the three radio groups needs a checked button here, since its label is read
        // straight from the found view.
        int selectedId2 = this.radioGroup.getCheckedRadioButtonId();
        final String payterms = (String) this.payterm.getSelectedItem();
        final String delterms = (String) this.delterm.getSelectedItem();
        final String requirement = (String) this.require.getSelectedItem();
        // Taken from the radio label, this replaces whatever the BUY and SELL buttons set.
        trade_type = ((RadioButton) findViewById(selectedId2)).getText().toString();

        int market_t = this.market_typeGroup.getCheckedRadioButtonId();
        market_type = ((RadioButton) findViewById(market_t)).getText().toString();

        int cid = this.radioGroup2.getCheckedRadioButtonId();
        counter_offer = ((RadioButton) findViewById(cid)).getText().toString();
        quantity = txtqty.getText().toString();
        product = txt_product.getText().toString();
        // A spinner with no adapter or no rows reports -1, so this check stops before the list
        // lookups below.
        if (typespin.getSelectedItemPosition() < 0 || gradespin.getSelectedItemPosition() < 0
                || colorspin.getSelectedItemPosition() < 0 || locationspin.getSelectedItemPosition() < 0
                || cityspin.getSelectedItemPosition() < 0) {
            Toast.makeText(getApplicationContext(), "please fill form", Toast.LENGTH_SHORT).show();
            return;
        }
        // Positions index the lists each spinner was last bound to, so those lists must not change
        // between binding and submit.
        type = TypeList.get(typespin.getSelectedItemPosition()).get("name").toString();
        grade = GradeList.get(gradespin.getSelectedItemPosition()).get("name").toString();
        color = ColorList.get(colorspin.getSelectedItemPosition()).get("name").toString();
        location = LocationList.get(locationspin.getSelectedItemPosition()).get("name").toString();
        city = CityList.get(cityspin.getSelectedItemPosition()).get("city_name").toString();

        // Each empty field scores 1 and any total above 0 rejects the form; quantity is only
        // checked for being empty, not for being a number.
        int s1 = (price.length() < 1 ? 1 : 0);
        int s2 = (category.length() < 1 ? 1 : 0);
        int s3 = (product.length() < 1 ? 1 : 0);
        int s4 = (quantity.length() < 1 ? 1 : 0);
        if (s1 + s2 + s3 + s4 > 0) {
            Toast.makeText(getApplicationContext(), "please fill form", Toast.LENGTH_SHORT).show();

        } else {


            final ProgressDialog loading = ProgressDialog.show(this, "Submitting", "Please wait...", false, false);

            // Request a string response from the provided URL.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://trade-portal.example/ws/userTrade.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("RESPLOGIN", response);
                            // Dismissed before parsing, so the dialog closes for any reply,
                            // including ones that fail to parse.
                            loading.dismiss();
                            try {
                                JSONObject object = new JSONObject(response);
                                String status = object.getString("ErrorStatus");
                                String msg = object.getString("ErrorMessage");
                                if (status.equalsIgnoreCase("success")) {
                                    // Compares the radio label text, so the parties button's label
                                    // must contain the capitalised word "Parties".
                                    if(market_type.contains("Parties")) {
                                        Intent kk = new Intent(NewOrderActvity.this, SelectPartyListActivity.class);
                                        startActivity(kk);
                                    }else{
                                        Toast.makeText(NewOrderActvity.this, msg, Toast.LENGTH_LONG).show();

                                        Intent kk = new Intent(NewOrderActvity.this, MyOrdersMenu.class);
                                        startActivity(kk);
                                    }
                                    // Runs only on success, after the next screen is started.
                                    finish();
                                } else {
                                    Toast.makeText(NewOrderActvity.this, msg, Toast.LENGTH_LONG).show();
                                }


                            } catch (JSONException e) {
                                // A reply that is not JSON or lacks ErrorStatus or ErrorMessage is
                                // only logged; the form stays open for another try.
                                e.printStackTrace();
                            }


                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            loading.dismiss();
                            Toast.makeText(NewOrderActvity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("payterms", payterms);
                    params.put("delterms", delterms);
                    params.put("requirement", requirement);
                    params.put("quantity", quantity);
                    params.put("price", price);
                    params.put("company", company);
                    params.put("category", category);
                    params.put("profile", profile);
                    params.put("comment", comment);
                    params.put("trade_type", trade_type);
                    // verify_profile, mobile and id come from NewHome's static fields, not from
                    // this form.
                    params.put("verify_profile", NewHome.verify_profile);


                    params.put("mobile", NewHome.mobile);
                    params.put("id", NewHome.id);
                    params.put("product", product);
                    // Empty strings when no picture was picked.
                    params.put("uploadImage1", uploadImage1);
                    params.put("uploadImage2", uploadImage2);
                    params.put("type", type);
                    params.put("grade", grade);
                    params.put("color", color);
                    params.put("location", location);
                    params.put("city", city);
                    params.put("counter_offer", counter_offer);
                    params.put("market_type", market_type);


                    return params;
                }

            };
            // Add the request to the RequestQueue.

            requestQueue.add(stringRequest);
        }


    }


    /**
     * Opens a themed date picker starting on today and writes the pick into txtcat as
     * day/month/year without zero padding. Picker months are zero-based, hence the +1, so month
     * index 0 is written as 1.
     */
    private void showDatePickerDialog() {
        final Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.DatePickerDialogTheme,
                (view, year1, month1, dayOfMonth) -> {
                    String selectedDate = dayOfMonth + "/" + (month1 + 1) + "/" + year1;
                    txtcat.setText(selectedDate);
                }, year, month, day);

        datePickerDialog.show();
    }

}
