/*
 * Lets a user post a machine listing to buy or sell. On start it fetches filter lists from the
 * server, binds them to spinners, and fills the company, address and tax-number fields from static
 * fields of NewHome. Choosing a location or product sends a follow-up request that replaces the
 * city or grade list and rebuilds that spinner. Three image buttons let the user pick pictures,
 * which are kept as bitmaps. After the user confirms, register scales and Base64-encodes the
 * pictures, reads every field and selected spinner entry, and posts them as form parameters on the
 * shared Volley queue; a success reply opens MyMachinePosts.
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
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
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

public class PostMachineActivity extends AppCompatActivity {

    /**
     * Spinners for the form's list choices, including txtqty, which is fed from QuantityList. Each
     * gets a SimpleAdapter over the matching list below, and register reads the map at the
     * selected position, so each list's order must match what its spinner shows.
     */
    Spinner productspin, typespin, gradespin, colorspin, locationspin,txtqty,cityspin;
    Button btnRegister;
    TextView marsta, date, time;
    private TextView brand_name, capacity_name, power_name, txtaddress, product_name;
    /**
     * Each list holds one string map per JSON object received, with every key copied as-is.
     * Spinners show the "name" key, or "city_name" for CityList. These lists are the adapters'
     * backing data and are cleared and refilled in place rather than replaced.
     */
    ArrayList<HashMap<String, String>> LocationList, TypeList, GradeList, ColorList, ItemList, CityList,QuantityList;
    private RequestQueue requestQueue;
    /**
     * register overwrites product, type, grade, quantity, color, location, city and trade_type
     * just before posting, and getParams reads them when Volley builds the request body.
     */
    private String category,product, type, grade, quantity, color, location, city, price, company, trade_type, profile, comment;
    EditText txtcomp,txtprice,txtvideo,txtcmnt,txtprofile;
    private RadioButton buy, sell;
    private RadioGroup radioGroup;
    Button buyoffers, selloffers;
    private Button eidtbtn, submit;
    private ImageButton buttonimage, buttonimage2, buttonimage3;
    /**
     * Hold the picked images at full resolution from onActivityResult until register scales and
     * encodes them; null means that slot was never filled.
     */
    private Bitmap bitmap1, bitmap2, bitmap3;
    private Uri filePath1, filePath2, filePath3;
    private String encodedImage;
    /**
     * Request codes passed to startActivityForResult; onActivityResult compares them to decide
     * which of the three image slots a picked picture fills.
     */
    private int IMAGE1_CODE = 1;
    private int IMAGE2_CODE = 2;
    private int IMAGE3_CODE = 3;
    private int IMAGE4_CODE = 4;
    /**
     * Holds the confirmation dialog so its button handlers can dismiss it; it is replaced each
     * time submit is pressed.
     */
    private AlertDialog alertDialog;
    /**
     * Base64 JPEG text for each image slot. They start empty, so a slot with no picture is sent as
     * an empty string, and a slot keeps its last encoded value across repeated submits.
     */
    String uploadImage1 ="";
    private String uploadImage3 = "";
    private String uploadImage2 = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.postmachine_form);
        // The lists must exist before getchSpinner's reply arrives, since its response handler
        // appends to them directly.
        ItemList = new ArrayList<HashMap<String, String>>();
        GradeList = new ArrayList<HashMap<String, String>>();
        ColorList = new ArrayList<HashMap<String, String>>();
        LocationList = new ArrayList<HashMap<String, String>>();
        TypeList = new ArrayList<HashMap<String, String>>();
        CityList = new ArrayList<HashMap<String, String>>();
        QuantityList= new ArrayList<HashMap<String, String>>();
        date = (TextView) findViewById(R.id.date);
        time = (TextView) findViewById(R.id.time);
        // Today's date is formatted as a two-digit day, a short month name and a four-digit year,
        // and shown on a second line under a "Date" label; the pattern follows the device's
        // default locale.
        SimpleDateFormat df = new SimpleDateFormat("dd MMM yyyy");
        String date1 = df.format(Calendar.getInstance().getTime());
        date.setText("Date" + "\n" + date1);
        marsta = (TextView) findViewById(R.id.marsta);
        marsta = (TextView) findViewById(R.id.marsta);
        buyoffers = (Button) findViewById(R.id.buyoffers);
        selloffers = (Button) findViewById(R.id.selloffers);
        txtqty = (Spinner) findViewById(R.id.txtqty);
        txtprice = (EditText) findViewById(R.id.txtprice);
        txtcomp = (EditText) findViewById(R.id.txtcomp);
        txtvideo = (EditText) findViewById(R.id.txtvideo);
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
        product_name = (TextView) findViewById(R.id.product_name);
        brand_name = (TextView) findViewById(R.id.brand_name);
        capacity_name = (TextView) findViewById(R.id.capacity_name);
        power_name = (TextView) findViewById(R.id.power_name);
        radioGroup = findViewById(R.id.radioGroup);
        buy = findViewById(R.id.buy);
        sell = findViewById(R.id.sell);
        txtaddress = findViewById(R.id.txtaddress);

        // Each image button opens a chooser for any image content. The request code passed along
        // tells onActivityResult which slot to fill, so the three handlers differ only in that
        // code and in the button they belong to.
        buttonimage = (ImageButton) findViewById(R.id.image1);
        buttonimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), IMAGE1_CODE);
            }
        });
        buttonimage2 = (ImageButton) findViewById(R.id.image2);
        buttonimage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), IMAGE2_CODE);
            }
        });
        buttonimage3 = (ImageButton) findViewById(R.id.image3);
        buttonimage3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), IMAGE3_CODE);
            }
        });

        // One queue serves every request on this screen; onDestroy stops it.
        requestQueue = Volley.newRequestQueue(this);
        eidtbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent in = new Intent(PostMachineActivity.this, MyProfileActivity.class);
                startActivity(in);
            }
        });
        // The two offer buttons work as a toggle: the pressed one sets trade_type and gets the
        // background color, and the other gets the dark color. setSpinner clicks the buy button
        // once the lists load, so BUY is the starting choice.
        buyoffers.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                trade_type = "BUY";
                buyoffers.setBackgroundResource(R.color.colorBackground);
                selloffers.setBackgroundResource(R.color.colorPrimaryDark);
            }
        });
        selloffers.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                trade_type = "SELL";
                buyoffers.setBackgroundResource(R.color.colorPrimaryDark);
                selloffers.setBackgroundResource(R.color.colorBackground);
            }
        });
        // Submitting goes through a non-cancelable YES/NO dialog. Only YES calls register, which
        // starts the upload, and both buttons close the dialog through the stored alertDialog
        // field.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(PostMachineActivity.this, R.style.MyAlertDialogTheme);
                builder.setCancelable(false);
                builder.setMessage("Are you sure you want to submit?");
                builder.setPositiveButton("YES",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                register();
                                alertDialog.dismiss();

                            }
                        });
                builder.setNegativeButton("NO",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                alertDialog.dismiss();
                            }
                        });
                alertDialog = builder.create();
                alertDialog.show();
            }
        });

        // Starts the asynchronous filter download. The prefill below runs before the reply
        // arrives, and the reply does not touch these fields.
        getchSpinner();
        txtcomp.setText(NewHome.company_name);
        txtaddress.setText(NewHome.factory_address);
        txtprofile.setText(NewHome.gst_no);
        // A company name longer than four characters is treated as already known and the field is
        // locked; shorter names stay editable. NewHome.company_name must not be null here, or both
        // this check and the setText above throw.
        if (NewHome.company_name.length()>4){

            txtcomp.setText(NewHome.company_name);
            txtcomp.setEnabled(false);
        }
        NewHome.category.length();

    }
    /**
     * Stopping the queue halts its dispatcher threads, so requests still waiting from this screen
     * are not processed after it closes.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestQueue.stop();
    }
    /**
     * Handles the picker result for the three image slots. A slot is updated only when the result
     * is OK and carries a content URI, so cancelling keeps the earlier bitmap and preview. The
     * image is decoded at full size through the content resolver, and an IOException is only
     * logged, leaving the slot unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == IMAGE1_CODE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            filePath1 = data.getData();
            try {
                bitmap1 = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath1);
                buttonimage.setImageBitmap(bitmap1);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (requestCode == IMAGE2_CODE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            filePath2 = data.getData();
            try {
                bitmap2 = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath2);
                buttonimage2.setImageBitmap(bitmap2);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (requestCode == IMAGE3_CODE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            filePath3 = data.getData();
            try {
                bitmap3 = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath3);
                buttonimage3.setImageBitmap(bitmap3);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * Compresses the bitmap as JPEG at quality 60 and returns it as Base64 text; the DEFAULT flag
     * wraps the output into lines. The result is also stored in encodedImage, which each call
     * overwrites.
     */
    public String getStringImage(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 60, baos);
        byte[] imageBytes = baos.toByteArray();
        encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        return encodedImage;

    }

    /**
     * Posts a request with no parameters to the filters endpoint. On reply it fills six lists from
     * arrays in the returned JSON object and then builds the spinners. A non-cancelable progress
     * dialog stays up until one of the listeners dismisses it. The lists are only appended to, so
     * this relies on being called once, from onCreate.
     */
    public void getchSpinner() {
        final ProgressDialog loading = ProgressDialog.show(this, "Submitting", "Please wait...", false, false);
        String url = "https://tradeboard.example/ws/getFilters.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty body skips both parsing and setSpinner, leaving the spinners without
                // adapters; the dialog still closes below.
                if (response.length() > 0) {

                    try {
                        JSONObject object = new JSONObject(response);
                        // All six arrays are fetched before any list is filled, so a single
                        // missing key throws here and leaves every list empty; setSpinner then
                        // finds ItemList empty and builds nothing.
                        JSONArray category = object.getJSONArray("st_category");
                        JSONArray grade = object.getJSONArray("st_grade");
                        JSONArray items = object.getJSONArray("st_items");
                        JSONArray location = object.getJSONArray("st_location");
                        JSONArray polytype = object.getJSONArray("st_polytype");
                        JSONArray cities = object.getJSONArray("cities");

                        // Each object's keys are copied into a string map, and getString turns
                        // numbers into text. For an object such as {"id": 3, "name": "X"}, the map
                        // holds "id" → "3" and "name" → "X".
                        for (int i = 0; i < location.length(); i++) {
                            JSONObject obj = location.getJSONObject(i);
                            HashMap<String, String> map = new HashMap<>();
                            Iterator iter = obj.keys();
                            while (iter.hasNext()) {
                                String key = (String) iter.next();
                                String value = obj.getString(key);
                                map.put(key, value);
                                Log.d("log", key + "+" + value);
                            }
                            LocationList.add(map);
                        }

                        for (int i = 0; i < polytype.length(); i++) {
                            JSONObject obj = polytype.getJSONObject(i);
                            HashMap<String, String> map = new HashMap<>();
                            Iterator iter = obj.keys();
                            while (iter.hasNext()) {
                                String key = (String) iter.next();
                                String value = obj.getString(key);
                                map.put(key, value);
                                Log.d("log", key + "+" + value);
                            }
                            TypeList.add(map);
                        }
                        // ColorList is filled from the st_category array. colorspin shows these
                        // entries, and register sends the selected one as the color parameter.
                        for (int i = 0; i < category.length(); i++) {
                            JSONObject obj = category.getJSONObject(i);
                            HashMap<String, String> map = new HashMap<>();
                            Iterator iter = obj.keys();
                            while (iter.hasNext()) {
                                String key = (String) iter.next();
                                String value = obj.getString(key);
                                map.put(key, value);
                                Log.d("log", key + "+" + value);
                            }
                            ColorList.add(map);
                        }
                        for (int i = 0; i < grade.length(); i++) {
                            JSONObject obj = grade.getJSONObject(i);
                            HashMap<String, String> map = new HashMap<>();
                            Iterator iter = obj.keys();
                            while (iter.hasNext()) {
                                String key = (String) iter.next();
                                String value = obj.getString(key);
                                map.put(key, value);
                                Log.d("LOG", key + "-" + value);
                            }
                            GradeList.add(map);
                        }
                        // ItemList drives the product spinner and also gates setSpinner, which
                        // builds nothing while it is empty.
                        for (int i = 0; i < items.length(); i++) {
                            JSONObject obj = items.getJSONObject(i);
                            HashMap<String, String> map = new HashMap<>();
                            Iterator iter = obj.keys();
                            while (iter.hasNext()) {
                                String key = (String) iter.next();
                                String value = obj.getString(key);
                                map.put(key, value);
                                Log.d("LOGev", key + "-" + value);
                            }
                            ItemList.add(map);
                        }
                        for (int i = 0; i < cities.length(); i++) {
                            JSONObject obj = cities.getJSONObject(i);
                            HashMap<String, String> map = new HashMap<>();
                            Iterator iter = obj.keys();
                            while (iter.hasNext()) {
                                String key = (String) iter.next();
                                String value = obj.getString(key);
                                map.put(key, value);
                                Log.d("LOGev", key + "-" + value);
                            }
                            CityList.add(map);
                        }

                    } catch (JSONException e) {
                        // A malformed element stops parsing at that point. Lists filled before it
                        // keep their entries, and setSpinner still runs with them.
                        e.printStackTrace();
                    }

                    setSpinner();

                }
                loading.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("Trade", "Server Error: " + volleyError.getMessage());
                loading.dismiss();
            }

        });
        requestQueue.add(stringRequest);
    }

    /**
     * Once ItemList is non-empty, binds every list to its spinner, creates the fixed quantity
     * choices, selects the buy offer, and then attaches the location and product listeners.
     * Because the listeners are set after the adapters, their first callback reports the initial
     * selection, which loads cities and grades for the first location and product without user
     * input.
     */
    public void setSpinner() {
        // Clearing first keeps the quantity list at exactly nine entries, "1" to "9", even if this
        // method runs again.
        QuantityList.clear();
        if (ItemList.size() > 0) {
            for (int i = 1; i <=9; i++) {
                HashMap<String, String> map = new HashMap<>();
                map.put("name",String.valueOf(i));
                QuantityList.add(map);

            }
            SimpleAdapter spinnerArrayAdapter = new SimpleAdapter(PostMachineActivity.this, ItemList,
                    R.layout.spinneritem,
                    new String[]{"name"},
                    new int[]{R.id.textView1});
            productspin.setAdapter(spinnerArrayAdapter);
            SimpleAdapter spinnerArrayAdapter1 = new SimpleAdapter(PostMachineActivity.this, TypeList,
                    R.layout.spinneritem,
                    new String[]{"name"},
                    new int[]{R.id.textView1});
            typespin.setAdapter(spinnerArrayAdapter1);
            SimpleAdapter spinnerArrayAdapter2 = new SimpleAdapter(PostMachineActivity.this, ColorList,
                    R.layout.spinneritem,
                    new String[]{"name"},
                    new int[]{R.id.textView1});
            colorspin.setAdapter(spinnerArrayAdapter2);
            SimpleAdapter spinnerArrayAdapter3 = new SimpleAdapter(PostMachineActivity.this, GradeList,
                    R.layout.spinneritem,
                    new String[]{"name"},
                    new int[]{R.id.textView1});
            gradespin.setAdapter(spinnerArrayAdapter3);
            SimpleAdapter spinnerArrayAdapter4 = new SimpleAdapter(PostMachineActivity.this, LocationList,
                    R.layout.spinneritem,
                    new String[]{"name"},
                    new int[]{R.id.textView1});
            locationspin.setAdapter(spinnerArrayAdapter4);
            // Cities are shown by their "city_name" key rather than "name", using the second item
            // layout, which the quantity spinner below also uses.
            SimpleAdapter spinnerArrayAdapter5 = new SimpleAdapter(PostMachineActivity.this, CityList,
                    R.layout.spinneritem2,
                    new String[]{"city_name"},
                    new int[]{R.id.textView1});
            cityspin.setAdapter(spinnerArrayAdapter5);
            SimpleAdapter spinnerArrayAdapter6 = new SimpleAdapter(PostMachineActivity.this, QuantityList,
                    R.layout.spinneritem2,
                    new String[]{"name"},
                    new int[]{R.id.textView1});
            txtqty.setAdapter(spinnerArrayAdapter6);
            // The simulated click makes BUY the default trade_type and applies its highlighted
            // background.
            buyoffers.performClick();

            // Every location change starts a city download; downloadStates discards replies for a
            // location that is no longer selected.
            locationspin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    downloadStates();

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // Every product change reloads the grades for that product, replacing the grades the
            // initial filter reply put in GradeList.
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
     * Issues a GET request for the selected product's grades, expecting a JSON array of grade
     * objects, each of which becomes a map as in getchSpinner.
     */
    public void downloadGrades() {
        // productspin must have a valid selection here; position -1 would make ItemList.get throw.
        final String productName = ItemList.get(productspin.getSelectedItemPosition()).get("name");

        String url2;
        try {
            // The name is percent-encoded for the query, so "Air Compressor" becomes
            // "Air+Compressor". UTF-8 is always supported on the platform, so the catch branch is
            // not expected to run.
            url2 = "https://tradeboard.example/ws/getFilterGrades.php?product=" +
                    URLEncoder.encode(productName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            url2 = null;
        }

        // GradeList is replaced when the reply arrives and gradespin is rebuilt in spinnerGrades();
        // on failure it is emptied.
        JsonArrayRequest request = new JsonArrayRequest(url2,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // The list is cleared only once a reply arrives, so the old grades stay on
                        // screen while the request is pending.
                        GradeList.clear();
                        Log.d("Country", response.toString());
                        try {
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject obj = response.getJSONObject(i);
                                HashMap<String, String> map = new HashMap<>();
                                Iterator iter = obj.keys();
                                while (iter.hasNext()) {
                                    String key = (String) iter.next();
                                    String value = obj.getString(key);
                                    map.put(key, value);
                                    Log.d("LOGev", key + "-" + value);
                                }
                                GradeList.add(map);
                            }
                            // A new adapter is built instead of notifying the old one, so
                            // gradespin goes back to its first entry.
                            spinnerGrades();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // An emptied GradeList leaves gradespin with no selection, which register
                        // turns into an empty grade value.
                        GradeList.clear();
                        spinnerGrades();
                    }
                });

        requestQueue.add(request);
    }
    /**
     * Rebinds gradespin to GradeList with the second item layout, showing each map's "name".
     */
    private void spinnerGrades() {
        SimpleAdapter spinnerArrayAdapter3 = new SimpleAdapter(PostMachineActivity.this, GradeList,
                R.layout.spinneritem2,
                new String[]{"name"},
                new int[]{R.id.textView1});
        gradespin.setAdapter(spinnerArrayAdapter3);
    }
    // Loads the cities of the selected location
    public void downloadStates() {

        // The request uses the location's name, and the name captured here is checked again when
        // the reply arrives.
        final String countryId = LocationList.get(locationspin.getSelectedItemPosition()).get("id");
        final String countryName = LocationList.get(locationspin.getSelectedItemPosition()).get("name");
        String url2;
        try {
            url2 = "https://tradeboard.example/ws/getCity.php?country="
                    + URLEncoder.encode(countryName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            url2 = null;
        }

        // The list is reset at once to a single "Select City" placeholder. The same map object is
        // put back at index 0 when a reply is applied, so cities always start at position 1.
        CityList.clear();
        HashMap<String, String> cityhash = new HashMap<>();
        cityhash.put("city_name", "Select City");
        CityList.add(cityhash);

        JsonArrayRequest request = new JsonArrayRequest(url2,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {


                        Log.d("Country", response.toString());
                        // A reply is dropped if the user picked another location while it was in
                        // flight. For example, choose A and then B: if A's cities arrive after B
                        // is selected, the names differ, and returning here keeps A's cities from
                        // replacing B's.
                        if (!countryName.equals(LocationList.get(locationspin.getSelectedItemPosition()).get("name"))) {
                            return;
                        }
                        CityList.clear();
                        CityList.add(cityhash);


                        try {

                            // With three cities in the reply, CityList ends with four entries and
                            // the placeholder first. If the placeholder is left selected, register
                            // sends "Select City" as the city.
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject obj = response.getJSONObject(i);

                                HashMap<String, String> map = new HashMap<>();
                                Iterator iter = obj.keys();
                                while (iter.hasNext()) {
                                    String key = (String) iter.next();
                                    String value = obj.getString(key);
                                    map.put(key, value);
                                    Log.d("LOGev", key + "-" + value);
                                }
                                CityList.add(map);
                            }
                            // refresh the city spinner with the loaded list
                            spinnerState();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });

        requestQueue.add(request);

    }
    /**
     * Rebinds cityspin to CityList with a fresh adapter, showing "city_name"; the selection goes
     * back to position 0, the placeholder.
     */
    private void spinnerState() {
        SimpleAdapter spinnerArrayAdapter5 = new SimpleAdapter(PostMachineActivity.this, CityList,
                R.layout.spinneritem,
                new String[]{"city_name"},
                new int[]{R.id.textView1});
        cityspin.setAdapter(spinnerArrayAdapter5);
    }

    // Fits the bitmap inside the given box, keeping its aspect ratio
    public static Bitmap scale(Bitmap realImage, int maxWidth, int maxHeight) {
        // A zero or negative bound returns the bitmap unchanged.
        if (maxHeight > 0 && maxWidth > 0) {
            // The ratio is width over height. In a 1000×1000 box, a 2000×1000 image has ratio 2.0;
            // the box ratio 1.0 is not larger, so the height becomes 1000/2 = 500 and the result
            // is 1000×500. A 1000×2000 image has ratio 0.5, so the width becomes 500 and the
            // result is 500×1000.
            float ratio = (float) realImage.getWidth() / realImage.getHeight();
            float boxWidth = maxWidth;
            float boxHeight = maxHeight;
            if (boxWidth / boxHeight > ratio) {
                maxWidth = (int) (boxHeight * ratio);
            } else {
                maxHeight = (int) (boxWidth / ratio);
            }
            // Smaller images are scaled up to fill the box as well, so 400×200 becomes 1000×500.
            // The int casts truncate, and the true flag turns on filtering.
            return Bitmap.createScaledBitmap(realImage, maxWidth, maxHeight, true);
        }
        return realImage;
    }

    /**
     * Collects the whole form and posts it. Each picture is scaled into a 1000×1000 box and
     * encoded in its own try block, so a failure in one slot is logged and keeps that slot's
     * earlier text while the others go ahead. Values are read now into locals and fields, so edits
     * made after submit do not change this request.
     */
    private void register() {

        try {
            if (bitmap1 != null) {
                uploadImage1 = getStringImage(scale(bitmap1, 1000, 1000));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (bitmap2 != null) {
                uploadImage2 = getStringImage(scale(bitmap2, 1000, 1000));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (bitmap3 != null) {
                uploadImage3 = getStringImage(scale(bitmap3, 1000, 1000));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // These locals shadow the price, company and comment fields, and only the locals are sent.
        final String price = txtprice.getText().toString();
        final String company = txtcomp.getText().toString();
        final String video_link = txtvideo.getText().toString();
        final String gst = txtprofile.getText().toString();
        final String comment = txtcmnt.getText().toString();
        final String product_str = product_name.getText().toString();
        final String brand_str = brand_name.getText().toString();
        final String capacity_str = capacity_name.getText().toString();
        final String power_str = power_name.getText().toString();
        // trade_type is taken from the checked radio button's label, replacing the value the offer
        // buttons set, so one button in radioGroup is expected to be checked.
        int id = radioGroup.getCheckedRadioButtonId();
        RadioButton radioButton = findViewById(id);
        trade_type = radioButton.getText().toString();
        // Each spinner value is read from its backing list at the selected position; these lookups
        // expect a selection, since position -1 would throw.
        quantity = QuantityList.get(txtqty.getSelectedItemPosition()).get("name")
                .toString();
        product = ItemList.get(productspin.getSelectedItemPosition()).get("name")
                .toString();
        type = TypeList.get(typespin.getSelectedItemPosition()).get("name")
                .toString();
        // Grade is the one guarded lookup. When GradeList is empty after a failed or empty grade
        // reply, gradespin reports -1 and an empty grade is sent.
        grade = gradespin.getSelectedItemPosition() < 0 ? "" : GradeList.get(gradespin.getSelectedItemPosition()).get("name")
                .toString();
        color = ColorList.get(colorspin.getSelectedItemPosition()).get("name")
                .toString();
        location = LocationList.get(locationspin.getSelectedItemPosition()).get("name")
                .toString();
        city = CityList.get(cityspin.getSelectedItemPosition()).get("city_name")
                .toString();
        // The dialog is shown before the request is queued and dismissed by whichever listener
        // runs, so the user cannot act until the request ends.
        final ProgressDialog loading = ProgressDialog.show(this, "Submitting", "Please wait...", false, false);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://tradeboard.example/ws/createMachine.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.d("RESPLOGIN",response);
                loading.dismiss();
                String ErrorStatus ="";
                try {
                    // The reply must contain ErrorStatus and ErrorMessage; payurl and entry_id may
                    // be absent. If either required one is missing, a JSONException skips both
                    // toasts, leaving the user with no message after the progress dialog closes.
                    JSONObject jsonObject = new JSONObject(response);
                    ErrorStatus = jsonObject.getString("ErrorStatus");
                    String ErrorMessage = jsonObject.getString("ErrorMessage");
                    String url=jsonObject.optString("payurl");
                    jsonObject.optString("entry_id");

                    // The status check ignores case, so "Success" or "SUCCESS" also counts. Any
                    // other value only shows the server's message and stays on the form.
                    if (ErrorStatus.equalsIgnoreCase("success")) {

                        Toast.makeText(PostMachineActivity.this, ErrorMessage, Toast.LENGTH_LONG).show();
                        // optString returns an empty string when payurl is missing, so the next
                        // screen then receives "" under "url".
                        Intent in = new Intent(getBaseContext(), MyMachinePosts.class);
                        in.putExtra("url",url);

                        startActivity(in);


                    } else {
                        Toast.makeText(PostMachineActivity.this, ErrorMessage, Toast.LENGTH_LONG).show();


                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }




            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // Network errors and timeouts arrive here, and the toast shows Volley's message
                // for the error.
                loading.dismiss();
                Toast.makeText(PostMachineActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();

            }
        }) {

            // Volley calls this when it encodes the POST body, after register has returned. It
            // reads the captured locals, the fields register set, the address view's current text
            // and three static values from NewHome.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("quantity", PostMachineActivity.this.quantity);
                params.put("price", price);
                params.put("company", company);
                params.put("gst", gst);
                params.put("address", PostMachineActivity.this.txtaddress.getText().toString());
                params.put("comment", comment);
                params.put("trade_type", trade_type);
                params.put("verify_profile", NewHome.verify_profile);
                params.put("mobile", NewHome.mobile);
                params.put("id", NewHome.id);
                params.put("product", product);
                params.put("type", type);
                params.put("grade", grade);
                params.put("color", color);
                params.put("location", location);
                params.put("city", city);

                params.put("video_link", video_link);
                params.put("product_str", product_str);
                params.put("brand_str", brand_str);
                params.put("capacity_str", capacity_str);
                params.put("power_str", power_str);

                // Slots without a picture are sent as empty strings.
                params.put("uploadImage1", uploadImage1);
                params.put("uploadImage2", uploadImage2);
                params.put("uploadImage3", uploadImage3);

                //returning parameters
                return params;
            }
        };

        // The timeout is 6000 ms, with no retries, so the same POST is never sent twice.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                6000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }


}
