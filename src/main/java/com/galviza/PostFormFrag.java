/*
 * Builds a form for posting a buy or sell trade offer. One POST fills the filter lists (locations,
 * types, colours, grades, items and cities), and those lists feed the spinners. Picking a type
 * reloads products, picking a product reloads grades, and picking a location reloads cities. A
 * picked image is scaled, JPEG-compressed and Base64-encoded into uploadImage1. On submit,
 * register maps each spinner's selected position back into its list to get names, checks a few
 * fields and posts everything as form parameters, so each list must stay in step with its
 * spinner's adapter.
 */
package com.galviza;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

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
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostFormFrag extends Fragment {
    /**
     * Each list holds one map per JSON object from the server, copying every key to a string
     * value. Spinners show the "name" key, or "city_name" for CityList, and register indexes these
     * lists by the selected spinner position.
     */
    ArrayList<HashMap<String, String>> ColorList, GradeList, LocationList, TypeList, CityList, ItemList, QuantityList;

    /**
     * Adapter for productspin over ItemList. It is created in setSpinner, and spinnerProducts only
     * notifies it, so product reloads depend on setSpinner having run first.
     */
    private SimpleAdapter sAdap1;
    Spinner typespin, gradespin, colorspin, locationspin, cityspin, productspin, delterm, payterm, txtqty;
    private Spinner require;
    EditText txtprice, txtcat, txtprofile, txtcomp, txtcmnt;
    private RequestQueue requestQueue;
    private RadioGroup radioGroup;
    View views;
    TextView marsta, date, time;
    RadioButton radioButton;
    /**
     * register writes quantity, product, type, grade, color, location and city. The request's
     * getParams reads them later, when Volley builds the body. trade_type comes from the buy/sell
     * tab buttons or from a checked radio button.
     */
    private String trade_type, quantity, color, profile, type, company, category, comment, city, product, price, grade, location;
    /**
     * Base64 JPEG of the chosen picture. It stays empty until an image is picked and is sent as it
     * is in the uploadImage1 parameter.
     */
    String uploadImage1 = "";
    private RadioButton buy, sell;
    private int IMAGE1_CODE = 1;
    private Bitmap bitmap1;
    private Uri filePath1;
    Button btnRegister, buyoffers, selloffers;
    private Button submit, eidtbtn, mypost;
    private ImageButton buttonimage;
    /**
     * Request code passed to startActivityForResult for the image picker and matched again in
     * onActivityResult.
     */
    int REQUEST_CAMERA = 2;
    private String encodedImage;
    /**
     * Makes the price hint toast appear at most once per fragment instance. Both the click and the
     * touch listener on the price field clear it.
     */
    boolean shown = true;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.activity_postdetail, container, false);
        initializeViews(view);
        return view;
    }

    private void initializeViews(View views) {
        // Kept in a field so register can later look up the checked radio button by its id.
        this.views = views;

        // The lists are created before getchSpinner runs, so its response callback has lists to
        // append to.
        ItemList = new ArrayList<HashMap<String, String>>();
        GradeList = new ArrayList<HashMap<String, String>>();
        ColorList = new ArrayList<HashMap<String, String>>();
        LocationList = new ArrayList<HashMap<String, String>>();
        TypeList = new ArrayList<HashMap<String, String>>();
        CityList = new ArrayList<HashMap<String, String>>();
        QuantityList = new ArrayList<HashMap<String, String>>();

        date = (TextView) views.findViewById(R.id.date);

        time = (TextView) views.findViewById(R.id.time);

        Date c = Calendar.getInstance().getTime();

        // Pattern gives a two-digit day, an abbreviated month name and a four-digit year in the
        // default locale.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat df = new SimpleDateFormat("dd MMM yyyy");
        String formattedDate = df.format(c);

        date.setText("Date\n" + formattedDate);

        marsta = (TextView) views.findViewById(R.id.marsta);

        marsta = (TextView) views.findViewById(R.id.marsta);

        buyoffers = (Button) views.findViewById(R.id.buyoffers);
        selloffers = (Button) views.findViewById(R.id.selloffers);
        txtqty = (Spinner) views.findViewById(R.id.txtqty);
        payterm = (Spinner) views.findViewById(R.id.payterm);
        delterm = (Spinner) views.findViewById(R.id.delterm);
        require = (Spinner) views.findViewById(R.id.require);
        txtprice = (EditText) views.findViewById(R.id.txtprice);
        txtcomp = (EditText) views.findViewById(R.id.txtcomp);
        txtcat = (EditText) views.findViewById(R.id.txtcat);
        txtprofile = (EditText) views.findViewById(R.id.txtprofile);
        txtcmnt = (EditText) views.findViewById(R.id.txtcmnt);
        productspin = (Spinner) views.findViewById(R.id.productspin);
        typespin = (Spinner) views.findViewById(R.id.typespin);
        gradespin = (Spinner) views.findViewById(R.id.gradespin);
        colorspin = (Spinner) views.findViewById(R.id.colorspin);
        locationspin = (Spinner) views.findViewById(R.id.locationspin);
        cityspin = (Spinner) views.findViewById(R.id.cityspin);

        // Click and touch both show the hint. Whichever fires first clears shown, so only one
        // toast appears.
        txtprice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (shown) {
                    Toast.makeText(getActivity(), "Kindly Add Correct Market Price to Get Good Response", Toast.LENGTH_SHORT).show();
                    shown = false;
                }
            }
        });
        // Returning false leaves the event unconsumed, so the EditText still takes focus and
        // handles the tap normally.
        txtprice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (shown) {
                    Toast.makeText(getActivity(), "Kindly Add Correct Market Price to Get Good Response", Toast.LENGTH_LONG).show();
                    shown = false;
                }

                return false;
            }
        });

        submit = (Button) views.findViewById(R.id.submit);
        eidtbtn = (Button) views.findViewById(R.id.eidtbtn);
        mypost = (Button) views.findViewById(R.id.mypost);

        radioGroup = (RadioGroup) views.findViewById(R.id.radioGroup);
        buy = (RadioButton) views.findViewById(R.id.buy);
        sell = (RadioButton) views.findViewById(R.id.sell);
        buttonimage = (ImageButton) views.findViewById(R.id.image1);

        // Opens a chooser over apps that return any image type through ACTION_GET_CONTENT. The
        // result comes back in onActivityResult under REQUEST_CAMERA.
        buttonimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), REQUEST_CAMERA);


            }
        });

        typespin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is skipped as a placeholder. This also ignores the initial selection
                // the spinner reports once its adapter is set. Any other type replaces ItemList
                // through downloadProducts.
                if (position > 0)
                    downloadProducts();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The queue must exist before getchSpinner runs below, since that method enqueues on it at
        // once.
        requestQueue = Volley.newRequestQueue(getActivity());
        txtprofile.setEnabled(false);

        eidtbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyProfileActivity.class);
                startActivity(intent);
            }
        });

        mypost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyPostsActivity.class);
                startActivity(intent);
            }
        });

        // Sets trade_type directly and clears the radio group, so register keeps this value
        // instead of taking a radio button's text. The swapped backgrounds mark the active tab.
        buyoffers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trade_type = "BUY";
                radioGroup.clearCheck();
                buyoffers.setBackgroundResource(R.color.colorBackground);
                selloffers.setBackgroundResource(R.color.colorPrimaryDark);
            }
        });
        selloffers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trade_type = "SELL";
                radioGroup.clearCheck();
                buyoffers.setBackgroundResource(R.color.colorPrimaryDark);
                selloffers.setBackgroundResource(R.color.colorBackground);
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                register();
            }
        });

        // Starts the filter download asynchronously. The spinners stay empty until its response
        // reaches setSpinner.
        getchSpinner();

        // The company name is always shown, but the field is locked only when the name is longer
        // than 4 characters. Shorter names stay editable.
        txtcomp.setText(NewHome.company_name);
        if (NewHome.company_name.length() > 4) {
            txtcomp.setText(NewHome.company_name);
            txtcomp.setEnabled(false);
        }
        // Category is copied only when longer than 4 characters, yet the field is disabled either
        // way. A short category therefore leaves it empty, and register rejects an empty category.
        if (NewHome.category.length() > 4) {
            txtcat.setText(NewHome.category);
        }
        txtcat.setEnabled(false);
        // A verify_profile of "1", in any case, gives the verified label; any other value gives
        // the other label. The disabled field's text is sent as the profile parameter.
        if (NewHome.verify_profile.equalsIgnoreCase("1"))
            txtprofile.setText("Verified");
        else
            txtprofile.setText("Un-Verfied");

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked. If the picker is cancelled, data may be null, and the
        // resulting exception is caught below, so uploadImage1 keeps its previous value.
        if (requestCode == REQUEST_CAMERA) {
            // Get the URI of the selected file
            try {
                final Uri uri = data.getData();
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
                buttonimage.setImageBitmap(bitmap);
                // Fits the bitmap within 1200 by 1200 first. Encoding the full-size picture would
                // give a much larger request body.
                uploadImage1 = getStringImage(scale(bitmap, 1200, 1200));
                Log.d("img", uploadImage1);


            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Reads the selected type's name and fetches matching products with a GET. It replaces the
     * contents of ItemList in place and then refreshes the product spinner.
     */
    public void downloadProducts() {
        String product = TypeList.get(typespin.getSelectedItemPosition()).get("name");
        String url = "";
        try {
            // URLEncoder uses form encoding, so for example "Hot Rolled" becomes "Hot+Rolled".
            // UTF-8 is a charset every Java platform must support.
            url = "https://trade-portal.example/ws/getFilterProducts.php?product=" + URLEncoder.encode(product, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.d("Country", url);
        JsonArrayRequest arrreq = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // The list is cleared and refilled rather than replaced, because sAdap1
                        // wraps this same ArrayList object. A new list would leave the adapter
                        // showing old data.
                        ItemList.clear();

                        Log.d("Country", response.toString());

                        try {
                            // Parsing json array response
                            // loop through each json object
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject jsonobject3 = response.getJSONObject(i);

                                HashMap<String, String> map = new HashMap<String, String>();
                                for (Iterator<String> it3 = jsonobject3.keys(); it3.hasNext(); ) {
                                    String key3 = it3.next();
                                    String val3 = jsonobject3.getString(key3);
                                    map.put(key3, val3);
                                    Log.d("LOGev", key3 + "-" + val3);
                                }
                                ItemList.add(map);
                            }

                            spinnerProducts();

                        }

                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // getActivity returns null once the fragment is detached, so the toast is skipped
                // if the response arrives after that.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Unable to load products, please try again", Toast.LENGTH_SHORT).show();
                }
            }
        }
        );

        // Adding request to request queue
        requestQueue.add(arrreq);
    }

    /**
     * Only notifies the existing adapter, because downloadProducts already changed the list that
     * sAdap1 wraps.
     */
    private void spinnerProducts() {

        sAdap1.notifyDataSetChanged();
    }

    public void getchSpinner() {
        // The dialog cannot be cancelled by the user. Both the success and the error listener
        // dismiss it.
        final ProgressDialog loading = ProgressDialog.show(getActivity(), "Submitting", "Please wait...", false, false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://trade-portal.example/ws/getFilters.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // An empty body skips parsing and setSpinner entirely, leaving every
                        // spinner without an adapter.
                        if (response.length() > 0) {
                            JSONObject jsonObj = null;
                            try {

                                // Getting JSON Array node
                                jsonObj = new JSONObject(response);
                                // All six arrays are fetched before any loop. A missing key
                                // therefore throws before any list is filled.
                                JSONArray fos6 = jsonObj.getJSONArray("st_color");
                                JSONArray fos1 = jsonObj.getJSONArray("st_grade");
                                JSONArray fos2 = jsonObj.getJSONArray("st_items");
                                JSONArray fos3 = jsonObj.getJSONArray("st_location");
                                JSONArray fos4 = jsonObj.getJSONArray("st_type");
                                JSONArray fos5 = jsonObj.getJSONArray("cities");

                                // Each array is flattened the same way. Every key of each object
                                // is copied with getString, so numbers arrive in their string
                                // form.
                                for (int i = 0; i < fos3.length(); i++) {
                                    JSONObject jsonobject30 = fos3.getJSONObject(i);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    for (@SuppressWarnings("unchecked") Iterator<String> it30 = jsonobject30.keys(); it30.hasNext(); ) {
                                        String key = it30.next();
                                        String val2 = jsonobject30.getString(key);
                                        map.put(key, val2);
                                        Log.d("log", key + "+" + val2);
                                    }
                                    LocationList.add(map);
                                }

                                for (int i = 0; i < fos4.length(); i++) {
                                    JSONObject jsonobject30 = fos4.getJSONObject(i);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    for (@SuppressWarnings("unchecked") Iterator<String> it30 = jsonobject30.keys(); it30.hasNext(); ) {
                                        String key = it30.next();
                                        String val2 = jsonobject30.getString(key);
                                        map.put(key, val2);
                                        Log.d("log", key + "+" + val2);
                                    }
                                    TypeList.add(map);
                                }


                                for (int i = 0; i < fos6.length(); i++) {
                                    JSONObject jsonobject30 = fos6.getJSONObject(i);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    for (@SuppressWarnings("unchecked") Iterator<String> it30 = jsonobject30.keys(); it30.hasNext(); ) {
                                        String key = it30.next();
                                        String val2 = jsonobject30.getString(key);
                                        map.put(key, val2);
                                        Log.d("log", key + "+" + val2);
                                    }
                                    ColorList.add(map);
                                }


                                // loop through each json object
                                for (int i = 0; i < fos1.length(); i++) {
                                    JSONObject jsonobject3 = fos1.getJSONObject(i);

                                    HashMap<String, String> map = new HashMap<String, String>();
                                    for (Iterator<String> it3 = jsonobject3.keys(); it3.hasNext(); ) {
                                        String key3 = it3.next();
                                        String val3 = jsonobject3.getString(key3);
                                        map.put(key3, val3);
                                        Log.d("LOG", key3 + "-" + val3);
                                    }
                                    GradeList.add(map);
                                }

                                // loop through each json object
                                for (int i = 0; i < fos2.length(); i++) {
                                    JSONObject jsonobject3 = fos2.getJSONObject(i);

                                    HashMap<String, String> map = new HashMap<String, String>();
                                    for (Iterator<String> it3 = jsonobject3.keys(); it3.hasNext(); ) {
                                        String key3 = it3.next();
                                        String val3 = jsonobject3.getString(key3);
                                        map.put(key3, val3);
                                        Log.d("LOGev", key3 + "-" + val3);
                                    }
                                    // Startup items go into the same ItemList that
                                    // downloadProducts later clears and refills.
                                    ItemList.add(map);
                                }

                                for (int i = 0; i < fos5.length(); i++) {
                                    JSONObject jsonobject3 = fos5.getJSONObject(i);

                                    HashMap<String, String> map = new HashMap<String, String>();
                                    for (Iterator<String> it3 = jsonobject3.keys(); it3.hasNext(); ) {
                                        String key3 = it3.next();
                                        String val3 = jsonobject3.getString(key3);
                                        map.put(key3, val3);
                                        Log.d("LOGev", key3 + "-" + val3);
                                    }

                                    CityList.add(map);
                                }

                            } catch (JSONException e) {

                                e.printStackTrace();
                            }

                            // Runs even if a loop above threw partway. In that case it works with
                            // whatever lists were filled before the exception.
                            setSpinner();

                        }
                        loading.dismiss();

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.e("Trade", "Server Error: " + volleyError.getMessage());
                        loading.dismiss();

                    }
                });

        requestQueue.add(stringRequest);
    }

    /**
     * Builds the fixed quantity list and attaches an adapter to every spinner. All of this happens
     * only when ItemList is non-empty. Otherwise no adapters are set, and register's position
     * lookups throw.
     */
    public void setSpinner() {
        // Cleared first so a repeated call does not append a second copy of the quantities.
        QuantityList.clear();

        if (ItemList.size() > 0) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("name", "500");
            QuantityList.add(map);

            HashMap<String, String> map12 = new HashMap<String, String>();
            map12.put("name", "1000");
            QuantityList.add(map12);

            HashMap<String, String> map21 = new HashMap<String, String>();
            map21.put("name", "2000");
            QuantityList.add(map21);

            HashMap<String, String> map22 = new HashMap<String, String>();
            map22.put("name", "3000");
            QuantityList.add(map22);

            int val = 0;
            // Ten steps of 5000: i=0 adds 5000 and i=9 adds 50000. With the four fixed values that
            // makes 14 entries.
            for (int i = 0; i <= 9; i++) {
                val = val + 5000;
                HashMap<String, String> map2 = new HashMap<String, String>();
                map2.put("name", String.valueOf(val));
                QuantityList.add(map2);
            }

            // This adapter is kept in a field so downloadProducts can notify it. The other
            // adapters are only held by their spinners.
            sAdap1 = new SimpleAdapter(getActivity(), ItemList, R.layout.spinneritem, new String[]{"name"}, new int[]{R.id.textView1});
            productspin.setAdapter(sAdap1);

            SimpleAdapter sAdap = new SimpleAdapter(getActivity(), TypeList, R.layout.spinneritem, new String[]{"name"}, new int[]{R.id.textView1});
            typespin.setAdapter(sAdap);

            SimpleAdapter sAdap6 = new SimpleAdapter(getActivity(), ColorList, R.layout.spinneritem, new String[]{"name"}, new int[]{R.id.textView1});
            colorspin.setAdapter(sAdap6);

            SimpleAdapter sAdap2 = new SimpleAdapter(getActivity(), GradeList, R.layout.spinneritem, new String[]{"name"}, new int[]{R.id.textView1});
            gradespin.setAdapter(sAdap2);

            SimpleAdapter sAdap3 = new SimpleAdapter(getActivity(), LocationList, R.layout.spinneritem, new String[]{"name"}, new int[]{R.id.textView1});
            locationspin.setAdapter(sAdap3);

            // Cities are shown by their "city_name" key, which matches the key downloadStates uses
            // for its placeholder.
            SimpleAdapter sAdap4 = new SimpleAdapter(getActivity(), CityList, R.layout.spinneritem2, new String[]{"city_name"}, new int[]{R.id.textView1});
            cityspin.setAdapter(sAdap4);

            SimpleAdapter sAdap5 = new SimpleAdapter(getActivity(), QuantityList, R.layout.spinneritem2, new String[]{"name"}, new int[]{R.id.textView1});
            txtqty.setAdapter(sAdap5);

            // Runs the buy tab's listener, so a new form starts as BUY with that tab highlighted.
            buyoffers.performClick();
            // These listeners are attached only after the adapters, so a location or product
            // change always has a filled list to read its name from.
            locationspin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    downloadStates();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            productspin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    // Each product selection reloads the grades for that product.
                    downloadGrades();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }

    }


    /**
     * Fetches the grades for the selected product's name. It rebuilds GradeList and gives
     * gradespin a new adapter, instead of notifying the old one.
     */
    public void downloadGrades() {
        String product = ItemList.get(productspin.getSelectedItemPosition()).get("name");
        String url = null;
        try {
            url = "https://trade-portal.example/ws/getFilterGrades.php?product=" + URLEncoder.encode(product, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        JsonArrayRequest arrreq = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        GradeList.clear();

                        Log.d("Country", response.toString());

                        try {
                            // Parsing json array response
                            // loop through each json object
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject jsonobject3 = response.getJSONObject(i);

                                HashMap<String, String> map = new HashMap<String, String>();
                                for (Iterator<String> it3 = jsonobject3.keys(); it3.hasNext(); ) {
                                    String key3 = it3.next();
                                    String val3 = jsonobject3.getString(key3);
                                    map.put(key3, val3);
                                    Log.d("LOGev", key3 + "-" + val3);
                                }
                                GradeList.add(map);
                            }

                            spinnerGrades();

                        }

                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Unable to load grades, please try again", Toast.LENGTH_SHORT).show();
                }
            }
        }
        );

        // Adding request to request queue
        requestQueue.add(arrreq);
    }

    private void spinnerGrades() {

        // A fresh adapter resets gradespin's selection to the first grade of the new list.
        SimpleAdapter sAdap2 = new SimpleAdapter(getActivity(), GradeList, R.layout.spinneritem2, new String[]{"name"}, new int[]{R.id.textView1});
        gradespin.setAdapter(sAdap2);
    }

    /**
     * Fetches the cities for the selected location, sending its "name" value as the country query.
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

        // CityList is reset at once, before the request is sent. A "Select City" placeholder goes
        // at index 0, and server cities are appended after it. If nothing else is chosen, the city
        // parameter is that placeholder text.
        CityList.clear();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("city_name", "Select City");
        CityList.add(map);

        JsonArrayRequest arrreq = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        Log.d("Country", response.toString());

                        try {
                            // Parsing json array response
                            // loop through each json object
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject jsonobject3 = response.getJSONObject(i);

                                HashMap<String, String> map = new HashMap<String, String>();
                                for (Iterator<String> it3 = jsonobject3.keys(); it3.hasNext(); ) {
                                    String key3 = it3.next();
                                    String val3 = jsonobject3.getString(key3);
                                    map.put(key3, val3);
                                    Log.d("LOGev", key3 + "-" + val3);
                                }

                                CityList.add(map);
                            }

                            spinnerState();

                        }

                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Unable to load cities, please try again", Toast.LENGTH_SHORT).show();
                }
            }
        }
        );

        // Adding request to request queue
        requestQueue.add(arrreq);
    }

    private void spinnerState() {

        // A new adapter over CityList makes the spinner show the placeholder plus the loaded
        // cities.
        SimpleAdapter sAdap1 = new SimpleAdapter(getActivity(), CityList, R.layout.spinneritem, new String[]{"city_name"}, new int[]{R.id.textView1});
        cityspin.setAdapter(sAdap1);
    }

    /**
     * Fits the bitmap inside maxWidth by maxHeight and keeps its aspect ratio. Small images are
     * scaled up too. For example, with 1200 by 1200, a 4000x3000 image has ratio 1.33, which is
     * above 1.0, so the height becomes 1200/1.33 = 900, giving 1200x900. A 3000x4000 image gives
     * 900x1200. If either limit is zero or negative, the bitmap is returned unchanged.
     */
    public static Bitmap scale(Bitmap bitmap, int maxWidth, int maxHeight) {
        if (maxHeight > 0 && maxWidth > 0) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float ratioBitmap = (float) width / (float) height;
            float ratioMax = (float) maxWidth / (float) maxHeight;

            int finalWidth = maxWidth;
            int finalHeight = maxHeight;
            if (ratioMax > ratioBitmap) {
                finalWidth = (int) ((float) maxHeight * ratioBitmap);
            } else {
                finalHeight = (int) ((float) maxWidth / ratioBitmap);
            }
            bitmap = Bitmap.createScaledBitmap(bitmap, finalWidth, finalHeight, true);
            return bitmap;
        } else {
            return bitmap;
        }
    }

    /**
     * Compresses at JPEG quality 100 and Base64-encodes the bytes. Base64.DEFAULT inserts line
     * breaks in the output. The result is also stored in encodedImage.
     */
    public String getStringImage(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        return encodedImage;
    }

    /**
     * Collects the form values, maps spinner positions to list entries, checks the required fields
     * and posts the offer. Any exception while collecting shows the same "please fill form" prompt
     * as a failed check.
     */
    private void register() {
        try {
            //getting the record values
            final String price = txtprice.getText().toString();
            final String company = txtcomp.getText().toString();
            final String category = txtcat.getText().toString();
            final String profile = txtprofile.getText().toString();
            final String comment = txtcmnt.getText().toString();
            int selectedId = radioGroup.getCheckedRadioButtonId();
            // find the radiobutton by returned id
            radioButton = (RadioButton) views.findViewById(selectedId);
            // These three spinners' selected items are cast to String, so their adapters must hold
            // plain strings.
            final String payterms = (String) payterm.getSelectedItem();
            final String delterms = (String) delterm.getSelectedItem();
            final String requirement = (String) require.getSelectedItem();
            if (radioButton != null)
                trade_type = radioButton.getText().toString();
            // Each lookup uses the spinner's selected position. A spinner without a selection
            // reports -1, so get throws, and the outer catch reports it as an unfilled form.
            quantity = QuantityList.get(txtqty.getSelectedItemPosition()).get("name").toString();
            product = ItemList.get(productspin.getSelectedItemPosition()).get("name").toString();
            type = TypeList.get(typespin.getSelectedItemPosition()).get("name").toString();
            grade = GradeList.get(gradespin.getSelectedItemPosition()).get("name").toString();
            color = ColorList.get(colorspin.getSelectedItemPosition()).get("name").toString();
            location = LocationList.get(locationspin.getSelectedItemPosition()).get("name").toString();
            city = CityList.get(cityspin.getSelectedItemPosition()).get("city_name").toString();
            // Only quantity, price, category and grade are checked for emptiness. Any empty one
            // blocks the request.
            boolean focusView = false;
            if (quantity.length() < 1) {
                focusView = true;
            }
            if (price.length() < 1) {
                focusView = true;
            }
            if (category.length() < 1) {
                focusView = true;
            }
            if (grade.length() < 1) {
                focusView = true;
            }
            if (focusView) {
                Toast.makeText(getActivity(), "please fill form", Toast.LENGTH_SHORT).show();
            } else {

                final ProgressDialog loading = ProgressDialog.show(getActivity(), "Submitting", "Please wait...", false, false);
                StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://trade-portal.example/ws/createPost.php",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.d("RESPLOGIN",response);
                                loading.dismiss();

                                JSONObject jsonobj = null;
                                try {
                                    jsonobj = new JSONObject(response);
                                    // The reply must be JSON with ErrorStatus and ErrorMessage. If
                                    // either is missing, a JSONException is only logged, and the
                                    // dialog has already been dismissed.
                                    String ErrorStatus = jsonobj.getString("ErrorStatus");
                                    String ErrorMessage = jsonobj.getString("ErrorMessage");

                                    // "success" in any case shows a blocking dialog with the
                                    // server message. Any other status shows that message as a
                                    // toast.
                                    if (ErrorStatus.equalsIgnoreCase("success")) {

                                        final AlertDialog.Builder alert = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogTheme);
                                        alert.setTitle("Trade-Portal");
                                        alert.setCancelable(false);
                                        // Setting Dialog Message
                                        alert.setMessage(ErrorMessage);
                                        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                                // OK opens the posted screen and finishes the host
                                                // activity, so going back does not return to the
                                                // filled form.
                                                Intent i = new Intent(getActivity(), PostedActivity.class);
                                                startActivity(i);
                                                getActivity().finish();
                                            }
                                        });
                                        alert.create().show();

                                    } else {
                                        Toast.makeText(getActivity(), ErrorMessage, Toast.LENGTH_LONG).show();

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                loading.dismiss();
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(), volleyError.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            }
                        }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        //Creating parameters
                        Map<String, String> params = new HashMap<String, String>();

                        //Adding parameters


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
                        // Account values come from static fields on NewHome.
                        params.put("verify_profile", NewHome.verify_profile);
                        params.put("mobile", NewHome.mobile);
                        params.put("id", NewHome.id);
                        params.put("product", product);
                        // Empty string when no image was picked.
                        params.put("uploadImage1", uploadImage1);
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

        } catch (Exception e) {
            // Catches failures such as an empty spinner selection or a null map value, and shows
            // the validation prompt instead of letting the exception escape.
            Toast.makeText(getActivity(), "please fill form", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

}
