/*
 * Activity that shows a form for posting a buy or sell trade and sends it to the server as a
 * form-encoded POST. The product and industry spinners use fixed arrays, while the location
 * spinners are filled from the server in two steps: a country list loads once, and a city list
 * loads for each country the user selects. At startup a second request checks whether the user may
 * post, and blocks the form with a dialog if not. The post button copies the text fields into
 * String fields, validates them, and calls register, whose request reads those fields plus the two
 * location lists and an optional picked image encoded as Base64 JPEG. All requests go through one
 * shared Volley queue, and their responses update fields and spinners on this activity.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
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
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Trade_Post extends AppCompatActivity implements View.OnClickListener {

    /**
     * Shared by the auth, country, city and trade requests so they all run on one queue tied to
     * this activity.
     */
    private RequestQueue requestQueue;
    private EditText quantity, productprice, companyname, comment;
    /**
     * Trimmed copies of the EditText contents, taken in onClick and read later in register's
     * getParams when Volley builds the request body.
     */
    private String quantity1, productprice1, companyname1, comment1;
    private Button post;
    private Spinner product, spinnerProduct;
    private String product1, product_name;
    private String city_name;
    private String category_name;
    private RadioButton sell, buy;
    private RadioGroup radioGroup;
    private String sell1, buy1;
    private Button buttonimage;
    private String encodedImage;
    /**
     * Request code passed to the image chooser and matched in onActivityResult to recognise the
     * picked image.
     */
    private static int RESULT_LOAD_IMAGE = 1;
    /**
     * Holds the last image decoded from the chooser; when it is null, register sends an empty
     * image string.
     */
    private Bitmap bitmap;
    private Uri filePath;
    private EditText location;
    private String location1;
    private String cityname, statename;
    private String strStatus,strPost,strMsg;
    private Spinner spinnerCategory, category;
    //Declaring Views
    private Spinner spinnerCountry, spinnerState;
    /**
     * Parsed city rows for the current country. The list object also marks the latest city
     * request, because downloadStates creates a new one per call and stale responses compare
     * against it.
     */
    private ArrayList<HashMap<String, String>> StateList;
    /**
     * Parsed country rows, one map per JSON object, used as the country spinner's data and read
     * again by downloadStates and register.
     */
    private ArrayList<HashMap<String, String>> CountryList;
    private String country_id, urlCountry = "", country_name, state_name;
    private String uploadImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post);

        requestQueue = Volley.newRequestQueue(this);
        radioGroup = findViewById(R.id.radioGroup);
        buy = findViewById(R.id.buy);
        sell = findViewById(R.id.sell);

        // Default price. onClick overwrites it with the field text before register runs, so an
        // empty price field is sent as empty text, not "0".
        productprice1 = "0";

        // Fixed product names. register sends the selected entry's text as product_name.
        String[] items = new String[]{"Pet Bottle Scrap Bale", "Pet Bottle Grinding", "Pet Bottle Green Bale",
                "Pet Bottle Brown Bale", "Pet Bottle Mix Colors",
                "Pet Flakes Clear", "Pet Flakes Green", "Pet Flakes Blue Mix", "Pet Flakes Imported", "Pet Flakes Brown",
                "Pet Sheet Cutting",
                "Pet Priform Scrap", "Pet Priform Grinding",
                "Pet Bottle Neck Scrap", "Pet Strap Grinding",
                "PSF 1.4 Dn. HT.", "PSF 1.4 Dn. MT.", "Hollow Silicon 15 Dn.", "Hollow Dry 15 Dn.", "Hollow Conjugate Silicon 15Dn.", "PSF 1.2 Dn. to 15 Dn.",
                "Pet Lumps", "POY - Wairy Scrap", "Pet Fines Unwashed", "Pet Fines Washed",
                "Pet Granual - Dana",
                "PP- HD Cap and Floating",
                "Low Melt Pet"
        };

        spinnerProduct = findViewById(R.id.product);
        ArrayAdapter<String> adapterProduct = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items);
        adapterProduct.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerProduct.setAdapter(adapterProduct);

        quantity = findViewById(R.id.quantity);
        productprice = findViewById(R.id.productprice);
        comment = findViewById(R.id.comment);
        companyname = findViewById(R.id.companyname);
        buttonimage = findViewById(R.id.button);

        AdView mAdView = findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad for the view.
        mAdView.loadAd(adRequest);

        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Fixed industry names. register sends the selected entry's text as category_name.
        String[] itemsIndustry = new String[]{"Balers", "Washing Plant", "Fibre Plant", "Trader", "Grinding", "Agent", "Strapping Plant", "Monofilament Plant"};
        spinnerCategory = findViewById(R.id.category);
        ArrayAdapter<String> adapterIndustry = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, itemsIndustry);
        adapterIndustry.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCategory.setAdapter(adapterIndustry);

        // Opens a chooser for any image type. The result arrives in onActivityResult under
        // RESULT_LOAD_IMAGE.
        buttonimage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent();

                intent.setType("image/*");

                intent.setAction(Intent.ACTION_GET_CONTENT);

                startActivityForResult(Intent.createChooser(intent, "Select Picture"), RESULT_LOAD_IMAGE);
            }
        });
        post = findViewById(R.id.post);
        post.setOnClickListener(this);
        // Starts the posting check before the location lists load. The two requests run
        // independently, and only the check's response can close the activity.
        auth();

        spinnerCountry = findViewById(R.id.spinnerCountry);
        spinnerState = findViewById(R.id.spinnerState);
        // Loads the countries. The city list cannot be fetched until CountryList has rows, because
        // downloadStates indexes it by the spinner's selected position.
        downloadAreas();

        // Each country selection starts a new city request for that country, replacing StateList.
        spinnerCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long itemId) {
                downloadStates();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Passes a screen and action label to NewHome.gAnalytics.
        NewHome.gAnalytics("Post Trade", "Form");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Acts only on a successful result of this activity's own request that carries a content
        // URI. Cancelling the chooser keeps any earlier bitmap.
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK
                && null != data && data.getData() != null) {

            filePath = data.getData();
            try {
                // Decodes the full-size image from the content URI. On IOException, bitmap keeps
                // its previous value and a toast reports the failure.
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, "Could not load the selected image", Toast.LENGTH_LONG).show();
            }

        }
    }

    //Converting Image to Base64 string
    public String getStringImage(Bitmap bmp) {
        // Compresses at JPEG quality 100 into memory, then Base64-encodes the bytes. With
        // Base64.DEFAULT the output contains line breaks. The result is also kept in encodedImage.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        return encodedImage;
    }

    /**
     * Each JSON object is flattened into a string map holding all of its keys, so numeric values
     * arrive as text. The adapter is set only after the whole array is parsed, so one bad element
     * leaves the spinner empty. Network errors are reported in a toast.
     */
    public void downloadAreas() {
        // A fresh list per call, so a repeat call does not append to earlier rows.
        CountryList = new ArrayList<>();
        JsonArrayRequest jArr = new JsonArrayRequest("https://tradeportal.example/ws/getStates.php", new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Log.d("Country", response.toString());
                try {
                    for (int i = 0; i < response.length(); i++) {
                        //Getting json object
                        JSONObject json = response.getJSONObject(i);
                        //Adding necessary values to list
                        HashMap<String, String> data = new HashMap<String, String>();
                        // Every key is copied with getString, so numbers in the JSON become text,
                        // for example 5 becomes "5".
                        Iterator<String> iter = json.keys();
                        while (iter.hasNext()) {
                            String key = iter.next();
                            String value = json.getString(key);
                            data.put(key, value);
                            Log.d("LOGev", key + "-" + value);
                        }

                        CountryList.add(data);
                    }

                    // Sets the adapter only after every element is parsed. A JSONException on any
                    // element skips this call and leaves the spinner empty.
                    spinnerCountry();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Trade_Post.this, "Could not load the country list", Toast.LENGTH_LONG).show();
            }
        });
        requestQueue.add(jArr);
    }

    /**
     * Reads the selected country's row by spinner position. This needs CountryList loaded and a
     * valid selection, otherwise get throws. The name is URL-encoded as UTF-8 into the city
     * request's query string, so a name like "Tamil Nadu" is sent as "Tamil+Nadu".
     */
    public void downloadStates() {
        country_id = CountryList.get(spinnerCountry.getSelectedItemPosition()).get("city_id");
        country_name = CountryList.get(spinnerCountry.getSelectedItemPosition()).get("city_state");
        String url = null;
        try {
            url = "https://tradeportal.example/ws/getCity.php?country=" + URLEncoder.encode(country_name, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Toast.makeText(this, url, Toast.LENGTH_LONG);
        // A new list is created and published as StateList before the request is queued. Its
        // identity marks this request as the newest one.
        final ArrayList<HashMap<String, String>> states = new ArrayList<>();
        StateList = states;
        JsonArrayRequest jArr = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // Drops a response from an older request. Example: the user picks country A, then
                // B. B's call replaces StateList, so when A's response arrives its captured list
                // is no longer StateList and it returns without touching the spinner.
                if (states != StateList) {
                    return;
                }
                Log.d("Country", response.toString());
                try {
                    for (int i = 0; i < response.length(); i++) {
                        //Getting json object
                        JSONObject json = response.getJSONObject(i);
                        //Adding necessary values to list
                        HashMap<String, String> data = new HashMap<String, String>();
                        Iterator<String> iter = json.keys();
                        while (iter.hasNext()) {
                            String key = iter.next();
                            String value = json.getString(key);
                            data.put(key, value);
                            Log.d("LOGev", key + "-" + value);
                        }

                        // Rows go into StateList, which at this point is the same object as the
                        // captured states list.
                        StateList.add(data);
                    }

                    // Rebuilds the city adapter only once the whole array has parsed, replacing
                    // any list shown for an earlier country.
                    spinnerState();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        requestQueue.add(jArr);
    }

    /**
     * Shows each country row's "city_state" value in textView1 of the spinneritem layout. The
     * selected position indexes straight back into CountryList.
     */
    public void spinnerCountry() {
        SimpleAdapter adapter = new SimpleAdapter(Trade_Post.this, CountryList, R.layout.spinneritem,
                new String[]{"city_state"}, new int[]{R.id.textView1});
        spinnerCountry.setAdapter(adapter);
    }

    /**
     * Shows each city row's "city_name" value. The selected position indexes straight back into
     * StateList, which register relies on.
     */
    private void spinnerState() {
        SimpleAdapter adapter = new SimpleAdapter(Trade_Post.this, StateList, R.layout.spinneritem,
                new String[]{"city_name"}, new int[]{R.id.textView1});
        spinnerState.setAdapter(adapter);
    }

    /**
     * Shows a non-cancellable progress dialog and posts the stored mobile number to the user check
     * endpoint. Only the response's ErrorPost value decides the outcome. "1" leaves the form
     * usable, and any other value shows a blocking dialog.
     */
    private void auth() {
        final ProgressDialog loading = ProgressDialog.show(this, "Authentication", "Please wait...", false, false);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://tradeportal.example/ws/tradeuser.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("RESPLOGIN", response);
                        loading.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // All three keys must be present. A missing key throws JSONException,
                            // which is only logged, so the form stays usable.
                            strStatus = jsonObject.getString("ErrorStatus");
                            strPost = jsonObject.getString("ErrorPost");
                            strMsg = jsonObject.getString("ErrorMessage");
                            // Case-insensitive text comparison, so ErrorPost must be exactly the
                            // string "1". The values "0" or "true" both block posting.
                            if (!strPost.equalsIgnoreCase("1")){
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(Trade_Post.this,
                                        R.style.MyAlertDialogTheme);
                                alertDialog.setTitle("Plastic-ScrapWala");
                                // Not cancellable, so the user must either leave the activity or
                                // open the payment page. Both buttons finish this activity.
                                alertDialog.setCancelable(false);
                                alertDialog.setMessage("Plz Check Subscription Plan in Payment Option.Or Call +91- 9000000000");
                                alertDialog.setPositiveButton("EXIT",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                Trade_Post.this.finish();
                                            }
                                        });
                                alertDialog.setNegativeButton("Check Plan",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Opens the Web activity with a payment URL built
                                                // from NewHome.id and NewHome.mobile in the "url"
                                                // extra, then finishes the form.
                                                Intent web = new Intent(getBaseContext(), Web.class);
                                                web.putExtra("url", "https://tradeportal.example/payment.php?id=" + NewHome.id + "&mobile=" + NewHome.mobile);
                                                startActivity(web);
                                                finish();
                                            }
                                        });
                                alertDialog.create().show();
                            }
                        } catch (JSONException e) {

                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A network failure only closes the progress dialog. No dialog is shown
                        // and the form stays open.
                        loading.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Sent as form fields of the POST body, built by Volley when the request is sent.
                params.put("phone", NewHome.mobile);
                params.put("android_id", "a");
                return params;
            }
        };

        requestQueue.add(stringRequest);

    }

    /**
     * Collects the values that are not text fields, shows a progress dialog and queues the trade
     * request. It expects the country and city lists to be loaded and a radio button checked. If
     * the city list is empty or no button is checked, an exception is thrown here and caught in
     * onClick.
     */
    private void register() {
        // With no picked image, the image field is sent as an empty string instead of being left
        // out.
        if (bitmap == null) {
            uploadImage = "";
        } else {
            uploadImage = getStringImage(bitmap);
        }
        // state_name comes from the country row's "city_state", the same value downloadStates used
        // as country_name.
        state_name = CountryList.get(spinnerCountry.getSelectedItemPosition()).get("city_state");
        city_name = StateList.get(spinnerState.getSelectedItemPosition()).get("city_name");
        product_name = spinnerProduct.getSelectedItem().toString();
        category_name = spinnerCategory.getSelectedItem().toString();
        final ProgressDialog loading = ProgressDialog.show(this, "Submitting", "Please wait...", false, false);
        // The checked button's label text, for example "Buy" or "Sell", becomes the type field.
        // getCheckedRadioButtonId returns -1 when none is checked, so findViewById returns null
        // and getText throws.
        int selectedId = radioGroup.getCheckedRadioButtonId();
        RadioButton radioButton = (RadioButton) findViewById(selectedId);
        final String type = radioButton.getText().toString();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://tradeportal.example/ws/createTrade.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("RESPLOGIN", response);
                        loading.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String STATUS = jsonObject.getString("ErrorStatus");
                            String MESSAGE = jsonObject.getString("ErrorMessage");
                            // Case-insensitive match on "success". Any other status shows the
                            // server's message in a toast and keeps the form open for another try.
                            if (STATUS.equalsIgnoreCase("success")) {

                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(Trade_Post.this,
                                        R.style.MyAlertDialogTheme);
                                alertDialog.setTitle("Plastic-ScrapWala");
                                // Not cancellable, so confirming with OK is the only way out, and
                                // OK closes the form.
                                alertDialog.setCancelable(false);
                                alertDialog.setMessage(MESSAGE);
                                alertDialog.setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                Trade_Post.this.finish();
                                            }
                                        });

                                alertDialog.create().show();

                            } else {
                                Toast.makeText(Trade_Post.this, MESSAGE, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {

                            e.printStackTrace();
                            Toast.makeText(Trade_Post.this, "Could not confirm the trade. Please check your posts before trying again.", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        loading.dismiss();
                        // Shows VolleyError's message, which may be null for some failures, for
                        // example a timeout.
                        Toast.makeText(Trade_Post.this, volleyError.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                // Logs every value before adding it. The same set of values is put into the form
                // body below.
                Log.d("quantity", quantity1);
                Log.d("price", productprice1);
                Log.d("type", type);
                Log.d("contact", NewHome.mobile);
                Log.d("company", companyname1);
                Log.d("state_name", state_name);
                Log.d("city_name", city_name);
                Log.d("product_name", product_name);
                Log.d("category_name", category_name);
                Log.d("uploadImage", uploadImage);
                Log.d("uploadImage", uploadImage);

                params.put("quantity", quantity1);
                params.put("price", productprice1);
                params.put("type", type);
                params.put("contact", NewHome.mobile);
                params.put("company", companyname1);
                params.put("state_name", state_name);
                params.put("city_name", city_name);
                params.put("product_name", product_name);
                params.put("category_name", category_name);
                params.put("uploadImage", uploadImage);
                // The comment is sent as typed, trimmed but not checked. An empty comment is sent
                // as empty text.
                params.put("comment", comment1);

                return params;
            }
        };

        requestQueue.add(stringRequest);

    }

    /**
     * Handles only the post button, which is the only view registered with this listener.
     */
    @Override
    public void onClick(View view) {

        // Captures all four fields at click time. getParams reads these copies later, so edits
        // made after the click are not sent.
        quantity1 = quantity.getText().toString().trim();
        productprice1 = productprice.getText().toString().trim();
        comment1 = comment.getText().toString().trim();
        companyname1 = companyname.getText().toString().trim();

        // Checks quantity first, then company name. Only the first empty field gets focus and an
        // error. Example: with both empty, only quantity is flagged. Price and comment are
        // optional.
        if (quantity1.length()==0) {
            quantity.requestFocus();
            quantity.setError("Enter quantity");
        } else if (companyname1.length()==0) {
            companyname.requestFocus();
            companyname.setError("Enter Company Name");
        } else {
            // Any exception from register, such as an unloaded city list or no radio button
            // checked, is caught here and shown as a "Try Again" toast.
            try {
                register();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(Trade_Post.this, "Try Again", Toast.LENGTH_LONG).show();
            }
        }
    }

}
