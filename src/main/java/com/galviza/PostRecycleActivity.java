/*
 * Shows a trade-listing form, fills its spinners from a filter service, and posts the listing with
 * up to four photos to a create endpoint. onCreate binds the views, prefills company details from
 * static fields on NewHome and calls getchSpinner, whose reply fills the shared option lists that
 * setSpinner hands to the spinners. Choosing a product reloads the grade list and choosing a
 * location reloads the city list, each through its own GET request on the activity's Volley queue.
 * Picked images stay as bitmaps until the confirmed submit runs register(), which scales and
 * Base64-encodes them, reads each spinner by position from its list, and sends everything as form
 * fields. A successful reply opens a payment page in the Web activity and closes this one.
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
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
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

/**
 * Holds the form state: view references, the option lists behind each spinner, the picked bitmaps
 * and their encoded forms. The lists and upload strings are instance fields shared by the network
 * callbacks and register(); Volley delivers those callbacks on the main thread, so they do not run
 * alongside the UI handlers.
 */
public class PostRecycleActivity extends AppCompatActivity {

    Spinner gradespin, colorspin, typespin, productspin, locationspin, cityspin;
    /**
     * Written by register() from the spinners and read by getParams when Volley builds the request
     * body; inside register(), price, company and comment are final locals of the same names, and
     * those locals are what the request reads.
     */
    private String category, profile, price, product, type, grade, color, location, city, comment, trade_type, company, quantity;
    TextView marsta,date,time;
    private ImageButton buttonimage;
    private Button eidtbtn;
    Button buyoffers, selloffers, btnRegister;
    private ImageButton buttonimage2;
    private ImageButton buttonimage3;
    private ImageButton buttonimage4;
    private RadioButton buy;
    private RadioButton sell;
    private RadioGroup radioGroup;
    private TextView txtaddress;
    private TextView product_name;
    private TextView brand_name;
    private TextView capacity_name;
    private TextView power_name;
    Spinner txtqty;
    private RequestQueue requestQueue;
    private Button submit;
    EditText txtprice, txtcomp, txtvideo, txtprofile, txtcmnt;
    /**
     * Backing lists for the spinners, one map per option holding every key of the server's JSON
     * object as a string. The adapters keep these same list objects, so clearing or refilling a
     * list changes what an already-bound spinner holds, and spinner positions index straight into
     * them. QuantityList is built locally in setSpinner.
     */
    ArrayList<HashMap<String, String>> ColorList;
    ArrayList<HashMap<String, String>> GradeList;
    ArrayList<HashMap<String, String>> ItemList;
    ArrayList<HashMap<String, String>> LocationList;
    ArrayList<HashMap<String, String>> TypeList;
    ArrayList<HashMap<String, String>> CityList;
    ArrayList<HashMap<String, String>> QuantityList;
    /**
     * Request codes passed to startActivityForResult; onActivityResult compares against them to
     * decide which of the four image slots a picked image belongs to.
     */
    private int IMAGE1_CODE = 1;
    private int IMAGE2_CODE = 2;
    private int IMAGE3_CODE = 3;
    private int IMAGE4_CODE = 4;
    private Uri filePath1;
    private Uri filePath2;
    /**
     * Holds the Base64 text of whichever image getStringImage encoded last; each call overwrites
     * it.
     */
    private String encodedImage;
    private Uri filePath3;
    private Uri filePath4;
    /**
     * Full-size decoded picks, kept until register() scales and encodes them. A slot whose bitmap
     * is null keeps its upload string as it was.
     */
    private Bitmap bitmap1;
    private Bitmap bitmap2;
    private Bitmap bitmap3;
    private Bitmap bitmap4;
    /**
     * Base64 JPEG text per slot, sent as uploadImage1 to uploadImage4. They start empty, so a slot
     * with no picked image is posted as an empty string.
     */
    private String uploadImage3 = "";
    private String uploadImage2 = "";
    String uploadImage1="";
    private String uploadImage4 = "";
    /**
     * The submit confirmation dialog, kept in a field so its button handlers can dismiss it; the
     * payment dialog's OK handler in register() also calls dismiss on this field.
     */
    private AlertDialog alertDialog;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views are looked up only after setContentView, because findViewById searches the layout
        // set here.
        setContentView(R.layout.recycle_form);


        // The lists are created once here and only filled later by network replies, so every
        // adapter built in setSpinner wraps these same objects.
        ItemList = new ArrayList<HashMap<String, String>>();
        GradeList = new ArrayList<HashMap<String, String>>();
        ColorList = new ArrayList<HashMap<String, String>>();
        LocationList = new ArrayList<HashMap<String, String>>();
        TypeList = new ArrayList<HashMap<String, String>>();
        CityList = new ArrayList<HashMap<String, String>>();
        QuantityList = new ArrayList<HashMap<String, String>>();


        date = findViewById(R.id.date);
        time = findViewById(R.id.time);
        // The header shows today's date in the device's default locale, as day, short month name
        // and four-digit year.
        Calendar sdf = Calendar.getInstance();
        SimpleDateFormat shortdate = new SimpleDateFormat("dd MMM yyyy");
        String strsdfDate = shortdate.format(sdf.getTime());
        date.setText("Date\n"+strsdfDate);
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
        eidtbtn =(Button) findViewById(R.id.eidtbtn);

        product_name=(TextView)findViewById(R.id.product_name);
        brand_name=(TextView)findViewById(R.id.brand_name);
        capacity_name=(TextView)findViewById(R.id.capacity_name);
        power_name=(TextView)findViewById(R.id.power_name);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        buy=(RadioButton)findViewById(R.id.buy);
        sell=(RadioButton)findViewById(R.id.sell);
        txtaddress=(TextView)findViewById(R.id.txtaddress);

        // Each of the four image buttons opens a system chooser for any image type and tags the
        // request with its own code, so the result lands in the matching slot in onActivityResult.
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
        buttonimage4 = (ImageButton) findViewById(R.id.image4);
        buttonimage4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), IMAGE4_CODE);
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
        // One queue for the whole activity, created before getchSpinner queues its first request
        // and stopped in onDestroy.
        requestQueue = Volley.newRequestQueue(this);

        eidtbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PostRecycleActivity.this, MyProfileActivity.class);
                startActivity(intent);
            }
        });

        // Marks the buy choice and swaps the two button backgrounds; setSpinner clicks this once
        // after the lists load so BUY is the starting choice. register() later replaces trade_type
        // with the checked radio button's text, so these buttons only change the highlight and the
        // interim value.
        buyoffers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trade_type="BUY";
                buyoffers.setBackgroundResource(R.color.colorBackground);
                selloffers.setBackgroundResource(R.color.colorPrimaryDark);

            }

        });
        // Mirror of the buy handler: sets SELL and moves the highlight to the sell button.
        selloffers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trade_type="SELL";
                buyoffers.setBackgroundResource(R.color.colorPrimaryDark);
                selloffers.setBackgroundResource(R.color.colorBackground);

            }
        });
        // Submitting goes through a non-cancelable YES/NO dialog; only YES calls register(), so
        // back or a tap outside cannot skip the choice.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(PostRecycleActivity.this,R.style.MyAlertDialogTheme);
                builder.setCancelable(false);
                builder.setMessage("Are you sure you want to submit?");
                builder.setPositiveButton("YES",  new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // register() runs first, so its progress dialog and request are started
                        // before the confirmation closes.
                        register();
                        alertDialog.dismiss();
                    }
                });
                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        alertDialog.dismiss();
                    }
                });
                alertDialog = builder.create();
                alertDialog.show();
            }
        });
        // getchSpinner only queues a request; the prefills below run at once while its progress
        // dialog is showing.
        getchSpinner();
        // txtprofile shows NewHome.gst_no and capacity_name shows NewHome.company_email;
        // register() sends them from these views as gst and capacity_str.
        txtcomp.setText(NewHome.company_name);
        txtaddress.setText(NewHome.factory_address);
        txtprofile.setText(NewHome.gst_no);
        capacity_name.setText(NewHome.company_email);
        // NewHome.company_name must be set before this activity starts, since length() is called
        // on it. A name longer than four characters locks the company field, so the prefilled
        // value is the one sent.
        if (NewHome.company_name.length() > 4) {
            txtcomp.setText(NewHome.company_name);
            txtcomp.setEnabled(false);
        }
        NewHome.category.length();

    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatcher threads when the activity is destroyed.
        super.onDestroy();
        requestQueue.stop();
    }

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
        } else if (requestCode == IMAGE4_CODE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            filePath4 = data.getData();
            try {
                bitmap4 = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath4);
                buttonimage4.setImageBitmap(bitmap4);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Compresses to JPEG at quality 60 and returns Base64 text. Base64.DEFAULT inserts a line
     * break every 76 output characters, so the receiving side must accept wrapped Base64. The
     * result is also kept in encodedImage.
     */
    public String getStringImage(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 60, baos);
        byte[] imageBytes = baos.toByteArray();
        encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        return encodedImage;
    }


    /**
     * Fetches every filter list in one POST with no parameters. The progress dialog cannot be
     * cancelled by the user, and both the success and the error listener dismiss it.
     */
    public void getchSpinner() {
        final ProgressDialog loading = ProgressDialog.show(this, "Submitting", "Please wait...", false, false);
        String URL_STATES = "https://tradeboard.example/ws/getFilters.php";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_STATES,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // An empty body skips parsing and setSpinner, so no spinner gets options,
                        // but the dialog is still dismissed below.
                        if (response.length() > 0) {
                            try {
                                // All six arrays are fetched before any list is filled, so a reply
                                // missing any of these keys throws here and leaves every list
                                // empty; setSpinner then finds ItemList empty and binds nothing.
                                JSONObject jsonRootObject = new JSONObject(response);
                                JSONArray jsonArrayCategory = jsonRootObject.getJSONArray("st_category");

                                JSONArray jsonArrayGrade = jsonRootObject.getJSONArray("st_grade");

                                JSONArray jsonArrayProduct = jsonRootObject.getJSONArray("st_product");

                                JSONArray jsonArraylocat = jsonRootObject.getJSONArray("st_location");

                                JSONArray jsonArray3 = jsonRootObject.getJSONArray("st_polytype");

                                JSONArray jsonArray4 = jsonRootObject.getJSONArray("cities");


                                // Each array element becomes a map of all its keys to string
                                // values; getString also renders numbers as text, so an id of 7 is
                                // stored as "7". The lists are appended to, not cleared, so a
                                // second call would repeat every option.
                                for (int i = 0; i < jsonArraylocat.length(); i++) {
                                    JSONObject jsonObject = jsonArraylocat.getJSONObject(i);
                                    HashMap<String, String> hmap = new HashMap<String, String>();
                                    for (Iterator iter = jsonObject.keys(); iter.hasNext(); ) {
                                        String key = (String) iter.next();
                                        String value = jsonObject.getString(key);
                                        hmap.put(key, value);
                                        Log.d("log", key + "+" + value);
                                    }
                                    LocationList.add(hmap);
                                }
                                // st_polytype rows go to TypeList, which backs typespin and
                                // supplies the type parameter.
                                for (int i = 0; i < jsonArray3.length(); i++) {
                                    JSONObject jsonObject = jsonArray3.getJSONObject(i);
                                    HashMap<String, String> hmap = new HashMap<String, String>();
                                    for (Iterator iter = jsonObject.keys(); iter.hasNext(); ) {
                                        String key = (String) iter.next();
                                        String value = jsonObject.getString(key);
                                        hmap.put(key, value);
                                        Log.d("log", key + "+" + value);
                                    }
                                    TypeList.add(hmap);
                                }
                                // st_category rows go to ColorList, which backs colorspin, so the
                                // value sent as color comes from this array.
                                for (int i = 0; i < jsonArrayCategory.length(); i++) {
                                    JSONObject jsonObject = jsonArrayCategory.getJSONObject(i);
                                    HashMap<String, String> hmap = new HashMap<String, String>();
                                    for (Iterator iter = jsonObject.keys(); iter.hasNext(); ) {
                                        String key = (String) iter.next();
                                        String value = jsonObject.getString(key);
                                        hmap.put(key, value);
                                        Log.d("log", key + "+" + value);
                                    }
                                    ColorList.add(hmap);
                                }
                                for (int i = 0; i < jsonArrayGrade.length(); i++) {
                                    JSONObject jsonObject = jsonArrayGrade.getJSONObject(i);
                                    HashMap<String, String> hmap = new HashMap<String, String>();
                                    for (Iterator iter = jsonObject.keys(); iter.hasNext(); ) {
                                        String key = (String) iter.next();
                                        String value = jsonObject.getString(key);
                                        hmap.put(key, value);
                                        Log.d("LOG", key + "-" + value);
                                    }
                                    GradeList.add(hmap);
                                }
                                // st_product rows go to ItemList; setSpinner binds anything only
                                // when this list has at least one row.
                                for (int i = 0; i < jsonArrayProduct.length(); i++) {
                                    JSONObject jsonObject = jsonArrayProduct.getJSONObject(i);
                                    HashMap<String, String> hmap = new HashMap<String, String>();
                                    for (Iterator iter = jsonObject.keys(); iter.hasNext(); ) {
                                        String key = (String) iter.next();
                                        String value = jsonObject.getString(key);
                                        hmap.put(key, value);
                                        Log.d("LOGev", key + "-" + value);
                                    }
                                    ItemList.add(hmap);

                                }
                                // The initial cities come from the cities array and are shown by
                                // city_name; downloadStates replaces them once a location is
                                // selected.
                                for (int i = 0; i < jsonArray4.length(); i++) {
                                    JSONObject jsonObject = jsonArray4.getJSONObject(i);
                                    HashMap<String, String> hmap = new HashMap<String, String>();
                                    for (Iterator iter = jsonObject.keys(); iter.hasNext(); ) {
                                        String key = (String) iter.next();
                                        String value = jsonObject.getString(key);
                                        hmap.put(key, value);
                                        Log.d("LOGev", key + "-" + value);
                                    }
                                    CityList.add(hmap);

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            setSpinner();
                        }
                        loading.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error no list is filled and setSpinner is not called, so
                        // the form has no options while this activity lives.
                        Log.e("Trade", "Server Error: " + error.getMessage());
                        loading.dismiss();
                    }
                });

        requestQueue.add(stringRequest);

    }

    /**
     * Binds every option list to its spinner once ItemList has rows; with no products nothing is
     * bound and no selection listeners are attached. Each adapter shows the name key in textView1,
     * except the city adapter, which shows city_name.
     */
    public void setSpinner() {
        // QuantityList is rebuilt as the options 1 through 9, each a map with name set to the
        // digit, so position 0 sends quantity "1" and position 8 sends "9".
        QuantityList.clear();
        if (ItemList.size() > 0) {
            for (int i = 1; i <= 9; i++) {
                HashMap<String, String> hmap = new HashMap<String, String>();
                hmap.put("name", String.valueOf(i));
                QuantityList.add(hmap);
            }
            SimpleAdapter simpleAdapter = new SimpleAdapter(PostRecycleActivity.this, ItemList,
                    R.layout.spinneritem, new String[]{"name"}, new int[]{R.id.textView1});
            productspin.setAdapter(simpleAdapter);
            SimpleAdapter colorAdapter = new SimpleAdapter(PostRecycleActivity.this, TypeList,
                    R.layout.spinneritem, new String[]{"name"}, new int[]{R.id.textView1});
            typespin.setAdapter(colorAdapter);
            SimpleAdapter colorAdapter2 = new SimpleAdapter(PostRecycleActivity.this, ColorList,
                    R.layout.spinneritem, new String[]{"name"}, new int[]{R.id.textView1});
            colorspin.setAdapter(colorAdapter2);
            SimpleAdapter gradeAdapter = new SimpleAdapter(PostRecycleActivity.this, GradeList,
                    R.layout.spinneritem, new String[]{"name"}, new int[]{R.id.textView1});
            gradespin.setAdapter(gradeAdapter);
            SimpleAdapter locationAdapter = new SimpleAdapter(PostRecycleActivity.this, LocationList,
                    R.layout.spinneritem, new String[]{"name"}, new int[]{R.id.textView1});
            locationspin.setAdapter(locationAdapter);
            SimpleAdapter cityAdapter = new SimpleAdapter(PostRecycleActivity.this, CityList,
                    R.layout.spinneritem2, new String[]{"city_name"}, new int[]{R.id.textView1});
            cityspin.setAdapter(cityAdapter);
            SimpleAdapter qunatityAdapter = new SimpleAdapter(PostRecycleActivity.this, QuantityList,
                    R.layout.spinneritem2, new String[]{"name"}, new int[]{R.id.textView1});
            txtqty.setAdapter(qunatityAdapter);
            // Puts trade_type and the button backgrounds into the buy state as the default.
            buyoffers.performClick();

            // Listeners are attached after the adapters, so a location choice loads its cities and
            // a product choice loads its grades. A Spinner also reports its first selection after
            // layout, which starts both loads for position 0.
            locationspin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    downloadStates();

                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }

            });
            productspin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    downloadGrades();

                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }

            });
        }
    }

    /**
     * Reads the chosen product's name by spinner position and requests its grades with a GET. The
     * name is URL-encoded, so "HD Pipe" is sent as product=HD+Pipe.
     */
    public void downloadGrades() {
        String product = ItemList.get(productspin.getSelectedItemPosition()).get("name");
        String url = null;
        try {
            url = "https://tradeboard.example/ws/getFilterGrades.php?product=" + URLEncoder.encode(product, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Grades are replaced wholesale by the list for the chosen product, when the reply arrives.
        JsonArrayRequest req = new JsonArrayRequest(url,

                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        GradeList.clear();
                        Log.d("Country", response.toString());

                        try {

                            for (int i = 0; i < response.length(); i++) {
                                JSONObject jsonObject = response.getJSONObject(i);
                                HashMap<String, String> hmap = new HashMap<String, String>();
                                for (Iterator iter = jsonObject.keys(); iter.hasNext(); ) {
                                    String key = (String) iter.next();
                                    String value = jsonObject.getString(key);
                                    hmap.put(key, value);
                                    Log.d("LOGev", key + "-" + value);
                                }
                                GradeList.add(hmap);

                            }
                            // A new adapter resets the grade spinner to its first row. If an
                            // element fails to parse, GradeList stays partly filled and this
                            // rebind is skipped.
                            spinnerGrades();

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            // A network error empties GradeList, which leaves it empty until another product is
            // chosen.
            @Override
            public void onErrorResponse(VolleyError error) {
                GradeList.clear();
                spinnerGrades();
            }
        });
        requestQueue.add(req);
    }

    /**
     * Builds a fresh adapter over GradeList with the spinneritem2 row layout, not the spinneritem
     * layout setSpinner first used for grades. With an empty list the spinner has no selection,
     * which register() turns into an empty grade.
     */
    private void spinnerGrades() {
        SimpleAdapter cityAdapter = new SimpleAdapter(PostRecycleActivity.this, GradeList,
                R.layout.spinneritem2, new String[]{"name"}, new int[]{R.id.textView1});
        gradespin.setAdapter(cityAdapter);

    }


    /**
     * Loads the cities for the chosen location by its name, sent as the country query parameter.
     * CityList is cut to one "Select City" row before the request, and that row goes back first on
     * every accepted reply, so real cities start at position 1.
     */
    public void downloadStates() {
        String id = LocationList.get(locationspin.getSelectedItemPosition()).get("id");
        String loc = LocationList.get(locationspin.getSelectedItemPosition()).get("name");
        String url = null;
        try {
            url = "https://tradeboard.example/ws/getCity.php?country=" + URLEncoder.encode(loc, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The reset happens now, not on reply, so until the reply arrives CityList holds only the
        // placeholder row.
        CityList.clear();
        HashMap<String, String> hmap = new HashMap<String, String>();
        hmap.put("city_name", "Select City");
        CityList.add(hmap);
        JsonArrayRequest req = new JsonArrayRequest(url,

                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d("Country", response.toString());
                        // A reply is dropped when the selected location's name no longer matches
                        // the one requested, so a slow reply cannot overwrite the cities of a
                        // newer choice. Example: pick A, then B; if A's reply arrives last, its
                        // name differs from B's and it returns here.
                        if (!loc.equals(LocationList.get(locationspin.getSelectedItemPosition()).get("name"))) {
                            return;
                        }
                        // Clearing again drops anything added since the reset, then the same
                        // placeholder map goes back at position 0. A reply with two cities gives
                        // three rows, positions 0 to 2.
                        CityList.clear();
                        CityList.add(hmap);

                        try {

                            for (int i = 0; i < response.length(); i++) {
                                JSONObject jsonObject = response.getJSONObject(i);
                                HashMap<String, String> hmap = new HashMap<String, String>();
                                for (Iterator iter = jsonObject.keys(); iter.hasNext(); ) {
                                    String key = (String) iter.next();
                                    String value = jsonObject.getString(key);
                                    hmap.put(key, value);
                                    Log.d("LOGev", key + "-" + value);
                                }
                                CityList.add(hmap);

                            }
                            spinnerState();

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            // Errors are ignored; CityList keeps only the placeholder row set before the request.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        requestQueue.add(req);
    }

    /**
     * Rebinds cityspin with the spinneritem layout showing city_name, which moves the selection
     * back to the placeholder row.
     */
    private void spinnerState() {
        SimpleAdapter stateAdapter = new SimpleAdapter(PostRecycleActivity.this, CityList,
                R.layout.spinneritem, new String[]{"city_name"}, new int[]{R.id.textView1});
        cityspin.setAdapter(stateAdapter);

    }




    // Fits the bitmap inside w x h, keeping its aspect ratio
    public static Bitmap scale(Bitmap in, int w, int h) {
        if (h > 0 && w > 0) {
            // For a 1000 x 1000 box: a 2000 x 1000 bitmap has ratio 2.0, the box ratio 1.0 is not
            // larger, so h becomes 1000 / 2.0 = 500 and the result is 1000 x 500. An 800 x 1600
            // bitmap has ratio 0.5, so w becomes 500 and the result is 500 x 1000. Smaller bitmaps
            // are enlarged to fill the box the same way.
            float bmpRatio = (float) in.getWidth() / in.getHeight();

            if ((float) w / h > bmpRatio)
                w = (int) (h * bmpRatio);
            else
                h = (int) (w / bmpRatio);

            Bitmap bitmap = Bitmap.createScaledBitmap(in, w, h, true);
            return bitmap;
        }
        // A box with a zero or negative side returns the input bitmap itself, unscaled.
        return in;
    }


    /**
     * Runs on the main thread after YES: encodes each picked image, reads the form, and posts it.
     * An exception while encoding a slot is printed, and that slot keeps its previous upload
     * string.
     */
    private void register() {
        if (bitmap1 != null) {
            try {
                Bitmap scaledBitmap = scale(bitmap1, 1000, 1000);
                uploadImage1 = getStringImage(scaledBitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (bitmap2 != null) {
            try {
                Bitmap scaledBitmap = scale(bitmap2, 1000, 1000);
                uploadImage2 = getStringImage(scaledBitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (bitmap3 != null) {
            try {
                Bitmap scaledBitmap = scale(bitmap3, 1000, 1000);
                uploadImage3 = getStringImage(scaledBitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (bitmap4 != null) {
            try {
                Bitmap scaledBitmap = scale(bitmap4, 1000, 1000);
                uploadImage4 = getStringImage(scaledBitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Text fields are copied into final locals so the anonymous request class can read them
        // when Volley asks for the body.
        final String price = txtprice.getText().toString();
        final String company = txtcomp.getText().toString();
        final String video_link = txtvideo.getText().toString();
        final String gst = txtprofile.getText().toString();
        final String comment = txtcmnt.getText().toString();
        final String product_str = product_name.getText().toString();
        final String brand_str = brand_name.getText().toString();
        final String capacity_str = capacity_name.getText().toString();
        final String power_str = power_name.getText().toString();
        // Expects buy or sell to be checked: getCheckedRadioButtonId returns -1 when none is, and
        // findViewById finds no view with that id. The checked button's label becomes trade_type,
        // replacing whatever the buy and sell buttons set.
        int selectedId=radioGroup.getCheckedRadioButtonId();
        RadioButton typeofTradeRadio=(RadioButton)findViewById(selectedId);
        trade_type=typeofTradeRadio.getText().toString();
        // Each selection is read by spinner position from the list behind that spinner, so every
        // list must still hold that position; an empty grade list sends an empty grade. The city
        // is read by "city_name".
        quantity = QuantityList.get(txtqty.getSelectedItemPosition()).get("name").toString();
        product = ItemList.get(productspin.getSelectedItemPosition()).get("name").toString();
        type = TypeList.get(typespin.getSelectedItemPosition()).get("name").toString();
        grade = gradespin.getSelectedItemPosition() < 0 ? "" : GradeList.get(gradespin.getSelectedItemPosition()).get("name").toString();
        color = ColorList.get(colorspin.getSelectedItemPosition()).get("name").toString();
        location = LocationList.get(locationspin.getSelectedItemPosition()).get("name").toString();
        // After a city load, position 0 is the "Select City" placeholder, and that text is sent as
        // the city if it is still chosen.
        city = CityList.get(cityspin.getSelectedItemPosition()).get("city_name").toString();
        // The progress dialog cannot be cancelled by the user; the success and error listeners
        // both dismiss it.
        final ProgressDialog loading = ProgressDialog.show(this, "Submitting", "Please wait...", false, false);
        String URL_CREATE = "https://tradeboard.example/ws/createRecycle.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_CREATE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("RESPLOGIN", response);
                        // The dialog is dismissed before parsing, so a parse failure does not
                        // leave it on screen.
                        loading.dismiss();
                        try {
                            JSONObject jsonRootObject = new JSONObject(response);
                            // All four keys are required. If any is missing, getString throws, the
                            // trace is printed and a toast tells the user. entry_id is read only
                            // for that check.
                            String errorStatus = jsonRootObject.getString("ErrorStatus");
                            String err_msg = jsonRootObject.getString("ErrorMessage");
                            String payurl = jsonRootObject.getString("payurl");
                            jsonRootObject.getString("entry_id");
                            // A case-insensitive match on success shows the server's message as a
                            // payment prompt; any other status is shown in a toast and the form
                            // stays open for another submit.
                            if (errorStatus.equalsIgnoreCase("success")) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(PostRecycleActivity.this,R.style.MyAlertDialogTheme);
                                builder.setTitle("Make Payment");
                                builder.setCancelable(false);
                                builder.setMessage(err_msg);
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // alertDialog is the field set by the submit confirmation,
                                        // not the dialog built here. The Web activity gets the pay
                                        // URL as the url extra, then finish() removes this
                                        // activity, so back does not return to the filled form.
                                        alertDialog.dismiss();
                                        Intent rt = new Intent(getBaseContext(), Web.class);
                                        rt.putExtra("url", payurl);
                                        startActivity(rt);
                                        finish();
                                    }
                                });
                                AlertDialog dialog = builder.create();
                                dialog.show();
                            } else {
                                Toast.makeText(PostRecycleActivity.this, err_msg, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(PostRecycleActivity.this, "Could not read the server reply", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        // Shows Volley's message for the failure; under the retry policy below, a
                        // timeout lands here after a single 5-second attempt.
                        Toast.makeText(PostRecycleActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();


                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley sends these as a form-encoded POST body. quantity through city are the
                // values register() stored in fields, while the address and the NewHome values are
                // read at the moment Volley builds the body.
                Map<String, String> params = new HashMap<>();
                params.put("quantity", quantity);
                params.put("price", price);
                params.put("company", company);
                params.put("gst", gst);
                params.put("address", txtaddress.getText().toString());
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
                params.put("uploadImage1", uploadImage1);
                params.put("uploadImage2", uploadImage2);
                params.put("uploadImage3", uploadImage3);
                params.put("uploadImage4", uploadImage4);
                return params;
            }
        };
        // The policy allows one attempt with a 5-second timeout: retry rethrows the error, so a
        // timeout goes straight to the error listener instead of being tried again.
        requestQueue.add(stringRequest).setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 5 * 1000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 0;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
    }
}
