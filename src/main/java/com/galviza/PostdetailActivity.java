/*
 * Lets the user compose a buy or sell trade post and send it to a web service. On start, one
 * request fetches every filter list. Each JSON object is copied into a map of strings and the
 * lists are bound to spinners. Choosing a type, product or location then refetches products,
 * grades or cities and refreshes or rebinds the matching spinner. A picked gallery image is scaled
 * to fit 1200 by 1200 and kept as a Base64 JPEG string, and on submit the selected rows and text
 * fields are checked and posted as form fields together with profile values read from NewHome.
 */
package com.galviza;

import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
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

public class PostdetailActivity extends AppCompatActivity {

    Spinner colorspin, gradespin, typespin, productspin, locationspin, txtqty, payterm, delterm, cityspin;
    EditText txtprice, txtcomp, txtcat, txtprofile, txtcmnt;
    private RadioGroup radioGroup;
    private RadioButton buy, sell;
    Button buyoffers, selloffers, btnRegister;
    private Button submit, eidtbtn, mypost;
    private ImageButton buttonimage;
    private Spinner require;
    /**
     * Each list holds one map per server row, with every JSON key copied as a string. The adapters
     * show the "name" key, except CityList, which shows "city_name". Adapters wrap these list
     * objects directly, so the lists are cleared and refilled in place rather than replaced.
     */
    ArrayList<HashMap<String, String>> ItemList, GradeList, ColorList, LocationList, TypeList, CityList, QuantityList;
    private SimpleAdapter sAdap1;
    private RequestQueue requestQueue;
    TextView date, time, marsta;

    /**
     * Filled by register from the current selections just before posting, and read back when
     * Volley builds the form body.
     */
    private String trade_type, quantity, product, type, grade, color, location, encodedImage, city;
    private String price, company, category, profile, comment;
    private int IMAGE1_CODE = 1;
    private Uri filePath1;
    private Bitmap bitmap1;
    /**
     * Base64 JPEG of the picked image; it stays empty and is posted as an empty field when no
     * image was chosen.
     */
    String uploadImage1 = "";
    /**
     * Request code that links the image chooser started by the image button to the branch in
     * onActivityResult.
     */
    int REQUEST_CAMERA = 2;
    /**
     * Makes the price tip toast appear once per activity instance; the click and touch listeners
     * share it, so whichever fires first shows the tip.
     */
    boolean shown=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_postdetail);

        // The lists must exist before getchSpinner runs, because its response handler appends to
        // them.
        ItemList = new ArrayList<>();
        GradeList = new ArrayList<>();
        ColorList = new ArrayList<>();
        LocationList = new ArrayList<>();
        TypeList = new ArrayList<>();
        CityList = new ArrayList<>();
        QuantityList = new ArrayList<>();



        date = (TextView) findViewById(R.id.date);
        time = (TextView) findViewById(R.id.time);
        // Formats today as a two-digit day, abbreviated month and four-digit year, shown on the
        // line below a "Date" label.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
        String currentDate = sdf.format(Calendar.getInstance().getTime());
        date.setText("Date" + "\n" + currentDate);
        marsta = (TextView) findViewById(R.id.marsta);

        marsta = (TextView) findViewById(R.id.marsta);
        buyoffers = (Button) findViewById(R.id.buyoffers);
        selloffers = (Button) findViewById(R.id.selloffers);
        txtqty = (Spinner) findViewById(R.id.txtqty);
        payterm=(Spinner) findViewById(R.id.payterm);
        delterm=(Spinner) findViewById(R.id.delterm);
        require=(Spinner) findViewById(R.id.require);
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
        cityspin=(Spinner) findViewById(R.id.cityspin);
        submit = (Button) findViewById(R.id.submit);
        eidtbtn = (Button) findViewById(R.id.eidtbtn);
        mypost = (Button) findViewById(R.id.mypost);

        txtprice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shown) {
                    Toast.makeText(getApplicationContext(), "Kindly Add Correct Market Price to Get Good Response", Toast.LENGTH_SHORT).show();
                    shown = false;
                }
            }
        });
        // Touch usually reaches the field before a click does, so this listener is the one that
        // normally shows the tip on first contact.
        txtprice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (shown) {
                    Toast.makeText(getApplicationContext(), "Kindly Add Correct Market Price to Get Good Response", Toast.LENGTH_LONG).show();
                    shown=false;
                }
                // Returning false leaves the touch unconsumed, so the field still gains focus and
                // the keyboard opens as usual.
                return false;
            }
        });

        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        buy = (RadioButton) findViewById(R.id.buy);
        sell = (RadioButton) findViewById(R.id.sell);

        buttonimage = (ImageButton) findViewById(R.id.image1);
        buttonimage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Opens a chooser for any image type; the result comes back to onActivityResult
                // under REQUEST_CAMERA.
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), REQUEST_CAMERA);

            }
        });


        typespin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Position 0 is skipped, so the selection Spinner reports after its adapter is
                // first set does not start a product reload.
                if (i > 0) {
                    downloadProducts();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // The queue must be created before getchSpinner at the end of onCreate, which queues the
        // first request; every later download uses this same queue.
        requestQueue = Volley.newRequestQueue(this);
        // Profile status is display-only; its text is set from NewHome.verify_profile further
        // down.
        txtprofile.setEnabled(false);
        eidtbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(PostdetailActivity.this, MyProfileActivity.class);
                startActivity(i);
            }
        });


        mypost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(PostdetailActivity.this, MyPostsActivity.class);
                startActivity(i);
            }
        });


        // Sets trade_type and swaps the two background colours so the chosen button stands out;
        // setSpinner clicks this button to make BUY the starting state.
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
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // All validation and the network post happen in register; nothing is checked here.
                register();
            }
        });


        // Runs last, after every view and listener is wired, because its response handler binds
        // adapters to these spinners.
        getchSpinner();

        txtcomp.setText(NewHome.company_name);
        // A company name of five or more characters is treated as already set and locked; shorter
        // values stay editable. The text is set above either way.
        if (NewHome.company_name.length() > 4) {
            txtcomp.setText(NewHome.company_name);
            txtcomp.setEnabled(false);
        }
        // Category is shown only when it has five or more characters, but the field is locked in
        // every case.
        if (NewHome.category.length() > 4) {
            txtcat.setText(NewHome.category);
        }
        txtcat.setEnabled(false);
        // The flag is compared to "1" ignoring case; any other value shows the unverified label.
        if (NewHome.verify_profile.equalsIgnoreCase("1")) {
            txtprofile.setText("Verified");
        } else {
            txtprofile.setText("Un-Verfied");
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue halts its dispatch threads, so queued requests are not processed
        // after the activity is gone.
        requestQueue.stop();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked here. A cancelled pick or any failure in reading or decoding
        // the image lands in the catch and is only logged.
        if (requestCode == REQUEST_CAMERA) {

            try {

                Uri selectedImage = data.getData();
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedImage);
                // The preview shows the full-size bitmap, while only the scaled copy below is
                // encoded for upload.
                buttonimage.setImageBitmap(bitmap);

                // A 4000×3000 photo becomes 1200×900, and a 3000×4000 one becomes 900×1200.
                Bitmap bitmap1 = scale(bitmap, 1200, 1200);
                uploadImage1 = getStringImage(bitmap1);
                Log.d("img", uploadImage1);



            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }


    /**
     * Fetches the products for the selected type and refills ItemList in place. The currently
     * bound product adapter is notified rather than replaced.
     */
    public void downloadProducts() {

        // The selected type's "name" is sent as the product query value.
        String Product = TypeList.get(typespin.getSelectedItemPosition()).get("name");
        String url = "";
        try {
            // UTF-8 is a charset every Java platform must support, so the catch below is not
            // expected to run.
            url = "https://tradeportal.example/ws/getFilterProducts.php?product=" + URLEncoder.encode(Product, "UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.d("Country", url);


        JsonArrayRequest stateReq = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // Clearing happens only once a response arrives, so the old products stay visible
                // while the request is in flight.
                ItemList.clear();
                Log.d("Country", response.toString());

                try {
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject jsonObject = response.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<String, String>();
                        Iterator iter = jsonObject.keys();
                        while (iter.hasNext()) {
                            String key = (String) iter.next();
                            String value = jsonObject.getString(key);
                            map.put(key, value);
                            Log.d("LOGev", key + "-" + value);
                        }
                        ItemList.add(map);
                    }

                    // Notifying sAdap1 works because that adapter was built over this same
                    // ItemList object in setSpinner.
                    spinnerProducts();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(PostdetailActivity.this, "Unable to load products", Toast.LENGTH_LONG).show();
            }
        }
        );
        requestQueue.add(stateReq);
    }

    private void spinnerProducts() {
        sAdap1.notifyDataSetChanged();
    }


    /**
     * Loads every filter list in one POST with no form fields. The dialog blocks the screen until
     * either callback dismisses it.
     */
    public void getchSpinner() {
        final ProgressDialog loading = ProgressDialog.show(this, "Submitting", "Please wait...", false, false);

        // Creating string request with post method.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://tradeportal.example/ws/getFilters.php",

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // An empty body skips parsing and binding entirely; the dialog is still
                        // dismissed below.
                        if (response.length() > 0) {

                            try {
                                // The six arrays are looked up before any list is filled. A
                                // missing key therefore throws before anything is appended, but a
                                // bad element later on leaves the earlier lists filled.
                                JSONObject obj = new JSONObject(response);
                                JSONArray Colors = obj.getJSONArray("st_color");
                                JSONArray Grades = obj.getJSONArray("st_grade");
                                JSONArray Item = obj.getJSONArray("st_items");
                                JSONArray Location = obj.getJSONArray("st_location");
                                JSONArray Type = obj.getJSONArray("st_type");
                                JSONArray City = obj.getJSONArray("cities");

                                // Each loop copies every key of each object as a string, so rows
                                // can carry fields beyond the displayed "name".
                                for (int i = 0; i < Location.length(); i++) {
                                    JSONObject jsonObject = Location.getJSONObject(i);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    Iterator iter = jsonObject.keys();
                                    while (iter.hasNext()) {
                                        String key = (String) iter.next();
                                        String value = jsonObject.getString(key);
                                        map.put(key, value);
                                        Log.d("log", key + "+" + value);
                                    }
                                    LocationList.add(map);
                                }
                                for (int i = 0; i < Type.length(); i++) {
                                    JSONObject jsonObject = Type.getJSONObject(i);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    Iterator iter = jsonObject.keys();
                                    while (iter.hasNext()) {
                                        String key = (String) iter.next();
                                        String value = jsonObject.getString(key);
                                        map.put(key, value);
                                        Log.d("log", key + "+" + value);
                                    }
                                    TypeList.add(map);
                                }
                                for (int i = 0; i < Colors.length(); i++) {
                                    JSONObject jsonObject = Colors.getJSONObject(i);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    Iterator iter = jsonObject.keys();
                                    while (iter.hasNext()) {
                                        String key = (String) iter.next();
                                        String value = jsonObject.getString(key);
                                        map.put(key, value);
                                        Log.d("log", key + "+" + value);
                                    }
                                    ColorList.add(map);
                                }

                                for (int i = 0; i < Grades.length(); i++) {
                                    JSONObject jsonObject = Grades.getJSONObject(i);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    Iterator iter = jsonObject.keys();
                                    while (iter.hasNext()) {
                                        String key = (String) iter.next();
                                        String value = jsonObject.getString(key);
                                        map.put(key, value);
                                        Log.d("LOG", key + "-" + value);
                                    }
                                    GradeList.add(map);
                                }

                                for (int i = 0; i < Item.length(); i++) {
                                    JSONObject jsonObject = Item.getJSONObject(i);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    Iterator iter = jsonObject.keys();
                                    while (iter.hasNext()) {
                                        String key = (String) iter.next();
                                        String value = jsonObject.getString(key);
                                        map.put(key, value);
                                        Log.d("LOGev", key + "-" + value);
                                    }
                                    ItemList.add(map);
                                }
                                for (int i = 0; i < City.length(); i++) {
                                    JSONObject jsonObject = City.getJSONObject(i);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    Iterator iter = jsonObject.keys();
                                    while (iter.hasNext()) {
                                        String key = (String) iter.next();
                                        String value = jsonObject.getString(key);
                                        map.put(key, value);
                                        Log.d("LOGev", key + "-" + value);
                                    }
                                    CityList.add(map);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                            // Runs even after a parse failure, binding whatever the lists
                            // received; setSpinner itself does nothing when ItemList is empty.
                            setSpinner();

                        }
                        // Dismissed on every success path, including an empty response.
                        loading.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Logging the error if something goes wrong.
                        Log.e("Trade","Server Error: "+volleyError.getMessage());
                        loading.dismiss();
                    }
                });

        requestQueue.add(stringRequest);

    }

    /**
     * Builds the fixed quantity choices and binds every list to its spinner. The listeners for
     * location and product are attached here, so those reloads can only start once data exists.
     */
    public void setSpinner() {
        QuantityList.clear();
        // Everything is skipped when no products arrived, which leaves the spinners without
        // adapters; register then refuses to post because their positions are -1.
        if (ItemList.size() > 0) {

            HashMap<String, String> map = new HashMap<String, String>();
            map.put("name", "500");
            QuantityList.add(map);

            map = new HashMap<String, String>();
            map.put("name", "1000");
            QuantityList.add(map);

            map = new HashMap<String, String>();
            map.put("name", "2000");
            QuantityList.add(map);

            map = new HashMap<String, String>();
            map.put("name", "3000");
            QuantityList.add(map);

            int k=0;

            // Ten passes add 5000 each time, giving 5000 up to 50000. With the four fixed values
            // that makes 14 quantity choices.
            for(int i=0;i<=9;i++){

                k += 5000;
                map = new HashMap<String, String>();
                map.put("name", String.valueOf(k));
                QuantityList.add(map);
            }


            // Kept in a field so downloadProducts can notify it after refilling ItemList.
            sAdap1 = new SimpleAdapter(this, ItemList, R.layout.spinneritem, new String[]{"name"},
                    new int[]{R.id.textView1});
            productspin.setAdapter(sAdap1);

            SimpleAdapter s2 = new SimpleAdapter(this, TypeList, R.layout.spinneritem, new String[]{"name"},
                    new int[]{R.id.textView1});
            typespin.setAdapter(s2);


            SimpleAdapter s3 = new SimpleAdapter(this, ColorList, R.layout.spinneritem, new String[]{"name"},
                    new int[]{R.id.textView1});
            colorspin.setAdapter(s3);

            SimpleAdapter s4 = new SimpleAdapter(this, GradeList, R.layout.spinneritem, new String[]{"name"},
                    new int[]{R.id.textView1});
            gradespin.setAdapter(s4);


            SimpleAdapter s5 = new SimpleAdapter(this, LocationList, R.layout.spinneritem, new String[]{"name"},
                    new int[]{R.id.textView1});
            locationspin.setAdapter(s5);

            // Cities use the "city_name" key and the second item layout.
            SimpleAdapter adab1 = new SimpleAdapter(this, CityList, R.layout.spinneritem2, new String[]{"city_name"},
                    new int[]{R.id.textView1});
            cityspin.setAdapter(adab1);


            SimpleAdapter q5 = new SimpleAdapter(this, QuantityList, R.layout.spinneritem2, new String[]{"name"},
                    new int[]{R.id.textView1});
            txtqty.setAdapter(q5);

            // Sets the default trade_type to BUY and applies the matching button colours.
            buyoffers.performClick();
            // Attached after the adapter is set; the initial selection Spinner reports then loads
            // cities for the first location.
            locationspin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    downloadStates();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            // Each product selection, including the initial one, reloads grades for that product.
            productspin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    downloadGrades();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }
    }

    /**
     * Fetches grades for the selected product's "name". Unlike products, the grade spinner gets a
     * new adapter each time.
     */
    public void downloadGrades() {

        String Product = ItemList.get(productspin.getSelectedItemPosition()).get("name");
        String url = null;
        try {
            url = "https://tradeportal.example/ws/getFilterGrades.php?product=" + URLEncoder.encode(Product, "UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        JsonArrayRequest stateReq = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // Replaced wholesale on success, so grades never mix across products.
                GradeList.clear();
                Log.d("Country", response.toString());

                try {
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject jsonObject = response.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<String, String>();
                        Iterator iter = jsonObject.keys();
                        while (iter.hasNext()) {
                            String key = (String) iter.next();
                            String value = jsonObject.getString(key);
                            map.put(key, value);
                            Log.d("LOGev", key + "-" + value);
                        }
                        GradeList.add(map);
                    }

                    spinnerGrades();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the grade list is emptied and rebound. The grade spinner then has no
                // selection, and register stops at its position check until a later load succeeds.
                GradeList.clear();
                spinnerGrades();
            }
        }
        );
        requestQueue.add(stateReq);
    }

    /**
     * A fresh adapter is bound every time, which resets the grade selection to the first row.
     */
    private void spinnerGrades() {

        SimpleAdapter s4 = new SimpleAdapter(this, GradeList, R.layout.spinneritem2, new String[]{"name"},
                new int[]{R.id.textView1});
        gradespin.setAdapter(s4);
    }

    /**
     * Loads cities for the selected location's "name"; the "id" read alongside it is not sent.
     */
    public void downloadStates() {
        String id = LocationList.get(locationspin.getSelectedItemPosition()).get("id");
        String Country = LocationList.get(locationspin.getSelectedItemPosition()).get("name");
        String url = null;
        try {
            url = "https://tradeportal.example/ws/getCity.php?country=" + URLEncoder.encode(Country, "UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Before the request, the list is reset to only the "Select City" placeholder, so a city
        // from the previous country can no longer be submitted.
        CityList.clear();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("city_name", "Select City");
        CityList.add(map);
        JsonArrayRequest stateReq = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Log.d("Country", response.toString());
                // A response for a country that is no longer selected is dropped, so a slow reply
                // cannot overwrite the cities of a newer choice.
                if (!Country.equals(LocationList.get(locationspin.getSelectedItemPosition()).get("name"))) {
                    return;
                }
                // The same placeholder map is put back first, keeping "Select City" at position 0,
                // which register rejects.
                CityList.clear();
                CityList.add(map);

                try {
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject jsonObject = response.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<String, String>();
                        Iterator iter = jsonObject.keys();
                        while (iter.hasNext()) {
                            String key = (String) iter.next();
                            String value = jsonObject.getString(key);
                            map.put(key, value);
                            Log.d("LOGev", key + "-" + value);
                        }
                        CityList.add(map);
                    }

                    spinnerState();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }
        );
        requestQueue.add(stateReq);


    }

    /**
     * Rebinds the city spinner with the first item layout, which differs from the layout used when
     * setSpinner first binds it.
     */
    private void spinnerState() {

            SimpleAdapter adab1 = new SimpleAdapter(this, CityList, R.layout.spinneritem, new String[]{"city_name"},
                    new int[]{R.id.textView1});
            cityspin.setAdapter(adab1);

    }


    /**
     * Fits the source inside newWidth by newHeight while keeping its aspect ratio. Smaller images
     * are scaled up too, and a zero or negative bound returns the source unchanged.
     */
    public static Bitmap scale(Bitmap source, int newWidth, int newHeight) {
        if (newHeight <= 0 || newWidth <= 0) {
            return source;
        }

        float ratio = (float) source.getWidth() / source.getHeight();
        // When the box is relatively wider than the image, height is the limit and width is
        // derived. Otherwise width is the limit and height is derived.
        if ((float) newWidth / newHeight > ratio) {
            newWidth = (int) (newHeight * ratio);
        } else {
            newHeight = (int) (newWidth / ratio);
        }

        // The final argument enables filtering, which smooths the resampled pixels.
        return Bitmap.createScaledBitmap(source, newWidth, newHeight, true);
    }




    /**
     * Encodes the bitmap as JPEG at quality 100 and then Base64. The result is also stored in
     * encodedImage.
     */
    public String getStringImage(Bitmap bmp) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] imageBytes = byteArrayOutputStream.toByteArray();
        // Base64.DEFAULT inserts line breaks into long output, so the string spans several lines.
        encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        return encodedImage;
    }

    /**
     * Reads the form, validates it and posts it. On a success status, a non-cancelable dialog
     * leads to PostedActivity and closes this screen.
     */
    private void register() {

        String price = txtprice.getText().toString();
        String company = txtcomp.getText().toString();
        String category = txtcat.getText().toString();
        String profile = txtprofile.getText().toString();
        String comment = txtcmnt.getText().toString();

        int selectedId = radioGroup.getCheckedRadioButtonId();
        String payterms =  (String) payterm.getSelectedItem();
        String delterms = (String) delterm.getSelectedItem();
        String requirement = (String) require.getSelectedItem();

        // trade_type is taken from the checked radio button's label here, replacing any value set
        // by the buy and sell offer buttons.
        trade_type = ((RadioButton) findViewById(selectedId)).getText().toString();
        // A spinner with an empty adapter, or none, reports -1. Stopping here keeps the list
        // lookups below from using an invalid index.
        if (txtqty.getSelectedItemPosition() < 0 || productspin.getSelectedItemPosition() < 0 || typespin.getSelectedItemPosition() < 0
                || gradespin.getSelectedItemPosition() < 0 || colorspin.getSelectedItemPosition() < 0
                || locationspin.getSelectedItemPosition() < 0 || cityspin.getSelectedItemPosition() < 0) {
            Toast.makeText(getApplicationContext(), "please fill form", Toast.LENGTH_SHORT).show();
            return;
        }
        // Quantity, product, type, colour and location come from the "name" key of the selected
        // row, and city from "city_name".
        quantity = QuantityList.get(txtqty.getSelectedItemPosition()).get("name").toString();
        product = ItemList.get(productspin.getSelectedItemPosition()).get("name").toString();
        type = TypeList.get(typespin.getSelectedItemPosition()).get("name").toString();
        grade = GradeList.get(gradespin.getSelectedItemPosition()).get("name").toString();
        color = ColorList.get(colorspin.getSelectedItemPosition()).get("name").toString();
        location = LocationList.get(locationspin.getSelectedItemPosition()).get("name").toString();
        city= CityList.get(cityspin.getSelectedItemPosition()).get("city_name").toString();



        // Every check runs before the flag is read, so one toast covers any mix of empty price,
        // category, grade or quantity, or the city placeholder.
        boolean wrongDetails = false;

        if (price.length() < 1) {
            wrongDetails = true;
        }
        if (category.length() < 1) {
            wrongDetails = true;
        }
        if (grade.length() < 1) {
            wrongDetails = true;
        }

        if (quantity.length() < 1) {
            wrongDetails = true;
        }
        if (city.equals("Select City")) {
            wrongDetails = true;
        }
        if (wrongDetails) {
            Toast.makeText(getApplicationContext(), "please fill form", Toast.LENGTH_SHORT).show();

            return;
        }
        // Shown only after validation passes, and dismissed in both callbacks.
        final ProgressDialog loading = ProgressDialog.show(this, "Submitting", "Please wait...", false, false);

        // Creating string request with post method.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://tradeportal.example/ws/createPost.php",

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("RESPLOGIN", response);
                        loading.dismiss();

                        try {
                            // Expects a JSON object with "ErrorStatus" and "ErrorMessage". A body
                            // that is not such an object goes to the catch and shows a generic
                            // toast.
                            JSONObject obj = new JSONObject(response);
                            String statesStatus = obj.getString("ErrorStatus");
                            final String statesMessage = obj.getString("ErrorMessage");
                            // Status is compared to "success" ignoring case. Anything else shows
                            // the server's message and leaves the form as it is for another try.
                            if (statesStatus.equalsIgnoreCase("success")) {
                                new AlertDialog.Builder(PostdetailActivity.this, R.style.MyAlertDialogTheme)
                                        .setTitle("Trade Board")
                                        .setCancelable(false)
                                        .setMessage(statesMessage)
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {

                                                Intent intent = new Intent(PostdetailActivity.this, PostedActivity.class);
                                                startActivity(intent);
                                                // Finishing means Back from the confirmation screen
                                                // does not return to the filled form.
                                                finish();

                                            }
                                        }).create().show();
                            } else {

                                Toast.makeText(PostdetailActivity.this, statesMessage, Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(PostdetailActivity.this, "Unable to read server response", Toast.LENGTH_LONG).show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Showing error message if something goes wrong.
                        loading.dismiss();
                        // Shows the Volley error's message as it is, which can be null for some
                        // failures.
                        Toast.makeText(PostdetailActivity.this, volleyError.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }) {


            // Form fields of the post
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when it builds the POST body, so it sends the values captured
                // when register ran plus the fields set above.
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
                // Identity and verification values come from NewHome's static fields, not from the
                // editable form.
                params.put("verify_profile", NewHome.verify_profile);
                params.put("mobile", NewHome.mobile);
                params.put("id", NewHome.id);
                params.put("product", product);
                // An empty string is sent when no image was picked.
                params.put("uploadImage1",uploadImage1);
                params.put("type", type);
                params.put("grade", grade);
                params.put("color", color);
                params.put("location", location);
                params.put("city", city);
                return params;
            }
        };

        requestQueue.add(stringRequest);

    }

}
