/*
 * Adds a party, meaning another person, to the user's list by phone number. On start it asks for
 * notification permission on API 33 and above and opens a phone-number hint picker, whose pick
 * fills the phone field with "+91" removed. Once the phone field holds ten or more characters,
 * fetch2 looks the number up. setField then fills name, state, city, GST and company from the
 * first match, or offers a WhatsApp invite when there is no match. The register button checks for
 * a ten-digit phone and a name, then register posts the form and moves to PartyListActivity on a
 * "success" status. One Volley queue serves both requests and is stopped in onDestroy.
 */
package com.galviza;

import android.Manifest;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.ActivityCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.Credentials;
import com.google.android.gms.auth.api.credentials.CredentialsOptions;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddPartyActivity extends AppCompatActivity implements View.OnClickListener {
    private FirebaseAuth mAuth;
    /**
     * Created in onCreate and shared by fetch2 and register; stopping it in onDestroy halts both.
     */
    private RequestQueue requestQueue;
    private EditText editTextName, editGst, editComment, editState, editCompany, editCity,
            editTextPhone;
    private TextView signup;
    private String android_id;
    private String phone;
    private AppCompatButton buttonLogin;
    /**
     * Hold the ErrorStatus and ErrorMessage of the last register response.
     */
    private String strStatus, strMsg;
    private Button customersupport;
    /**
     * Request code 11 ties the hint picker started in requestHint to the check in
     * onActivityResult.
     */
    private int RESOLVE_HINT = 11;
    private String msg, password;
    private Tracker mTracker;
    /**
     * Rows of the last lookup, each JSON object flattened to a key-to-string map; setField reads
     * only index 0.
     */
    ArrayList<HashMap<String, String>> UserList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.add_party);
        getSupportActionBar().setTitle("Add Party");
        UserList = new ArrayList<>();

        editTextName = (EditText) findViewById(R.id.editTextName);
        editComment = (EditText) findViewById(R.id.editComment);
        editTextPhone = (EditText) findViewById(R.id.editTextPhone);
        editState = (EditText) findViewById(R.id.editState);
        editCompany = (EditText) findViewById(R.id.editCompany);
        editCity = (EditText) findViewById(R.id.editCity);
        TextView cleartext = (TextView) findViewById(R.id.cleartext);
        editGst = (EditText) findViewById(R.id.editGst);

        // Sent to the server as the "android_id" register parameter.
        android_id = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        MyApplication application = (MyApplication) getApplication();
        buttonLogin = (AppCompatButton) findViewById(R.id.buttonRegister);
        // Clears all seven fields locally; no request is sent and UserList is kept.
        cleartext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editTextName.setText("");
                editComment.setText("");
                editTextPhone.setText("");
                editState.setText("");
                editCompany.setText("");
                editCity.setText("");
                editGst.setText("");
            }
        });

        editTextPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Fires on every edit while the length is 10 or more, so typing an eleventh digit
                // sends another lookup; onResponse drops replies whose number no longer matches
                // the field.
                if (editable.length() >= 10) {
                    fetch2();
                }

            }
        });

        requestQueue = Volley.newRequestQueue(this);
        buttonLogin.setOnClickListener(this);
        mAuth = FirebaseAuth.getInstance();

        request_notification_api13_permission();
        requestHint();


    }

    private void request_notification_api13_permission() {
        int permissionCheck = PackageManager.PERMISSION_GRANTED;
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older devices skip the
        // check and the dialog.
        if (Build.VERSION.SDK_INT >= 33){
            permissionCheck = checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.POST_NOTIFICATIONS},22);
            }
        }
    }

    private void requestHint() {
        try {
            HintRequest hintRequest = new HintRequest.Builder()
                    .setPhoneNumberIdentifierSupported(true)
                    .build();
            CredentialsOptions options = new CredentialsOptions.Builder()
                    .forceEnableSaveDialog()
                    .build();

            // Builds the picker intent for phone-number hints; the picked credential comes back
            // through onActivityResult with RESOLVE_HINT.
            PendingIntent intent = Credentials.getClient(getApplicationContext(), options).getHintPickerIntent(hintRequest);
            startIntentSenderForResult(intent.getIntentSender(), RESOLVE_HINT, null, 0, 67108864, 0, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void fetch2() {
        UserList.clear();
        StringBuilder url = new StringBuilder();
        // The query sends the typed number as "type" and the user's own number as "mobile", e.g.
        // "?type=9876543210&mobile=" followed by NewHome.mobile.
        url.append("https://recyclenews.example/ws/getUserDetail.php" + "?type=");
        final String typed = editTextPhone.getText().toString();
        url.append(typed + "&mobile=" + NewHome.mobile);
        Log.d("url", "" + url.toString());

        JsonArrayRequest getRequest = new JsonArrayRequest(url.toString(),
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d("fav", "" + response.toString());
                        // If the field changed after this request went out, e.g. from "9876543210"
                        // to "98765432101", this reply is stale and is ignored so it can't
                        // overwrite newer data.
                        if (!typed.equals(editTextPhone.getText().toString())) {
                            return;
                        }
                        if (response != null) {
                            UserList.clear();
                            try {
                                // getString turns every value into text, so numbers and nested
                                // values are stored as strings.
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject c = response.getJSONObject(i);
                                    HashMap<String, String> map = new HashMap<String, String>();

                                    @SuppressWarnings("rawtypes")
                                    Iterator iter = c.keys();
                                    while (iter.hasNext()) {
                                        String key = (String) iter.next();
                                        String value = c.getString(key);

                                        map.put(key, value);
                                    }
                                    UserList.add(map);
                                }

                                // Runs even for an empty array, which takes setField's "not found"
                                // path.
                                setField();

                            } catch (final JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Log.e("ServiceHandler", "Couldn't get any data from the url");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("fav", "Server Error: " + error.getMessage());
                    }
                });
        requestQueue.add(getRequest);

    }

    /**
     * The server's "district" value goes into the city field. Other keys from the response are
     * ignored.
     */
    public void setField() {
        if (UserList.size() > 0) {
            editTextName.setText(UserList.get(0).get("name"));
            editState.setText(UserList.get(0).get("state"));
            editCity.setText(UserList.get(0).get("district"));
            editGst.setText(UserList.get(0).get("gst_no"));
            editCompany.setText(UserList.get(0).get("company_name"));
        } else {
            // The activity is captured once so the Snackbar action lambda can reach its fields and
            // start the WhatsApp intent.
            AddPartyActivity activity = AddPartyActivity.this;
            // LENGTH_INDEFINITE keeps the bar visible until its "Send" action is pressed or it is
            // dismissed.
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "User Not Found, please Inform Person to " +
                    "download PlasticScrapwala App", Snackbar.LENGTH_INDEFINITE)
                    .setAction("Send", view -> {
                        // The invite text carries the sender's profile from NewHome's static
                        // fields.
                        String share = "Hi please download and Register on PlasticScrapwala App:play.google.com/store/apps/details?id=com.galviza" +
                                "\n\nFrom\nMy Profile is:-\nName:" + NewHome.name
                                + "\nCompany Name:" + NewHome.company_name
                                + "\nMobile:" + NewHome.mobile
                                + "\nState:" + NewHome.state
                                + "\nCity:" + NewHome.city;

                        String url = null;
                        try {
                            // The typed number gets the "91" country prefix, and the message is
                            // URL-encoded so its line breaks and colons survive in the query. For
                            // example, 9876543210 becomes phone=919876543210.
                            url = "https://api.whatsapp.com/send?phone=91" +
                                    activity.editTextPhone.getText().toString() + "&text=" + URLEncoder.encode(share, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();

                        }


                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));


                    });
            snackbar.getView().setBackgroundColor(Color.WHITE);
            snackbar.show();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful hint pick is handled; a cancelled picker leaves the phone field
        // untouched.
        if (requestCode == RESOLVE_HINT && resultCode == RESULT_OK) {
            Credential credential = (Credential) data.getParcelableExtra(Credential.EXTRA_KEY);
            // For example, "+919876543210" becomes "9876543210". Setting it fires the TextWatcher,
            // so fetch2 runs at once for a ten-digit result.
            String phoneNumber = credential.getId().replace("+91", "");
            editTextPhone.setText(phoneNumber);
            Log.i("reg", phoneNumber);
        }
    }

    private void register() {
        //progress bar
        final ProgressDialog loading = ProgressDialog.show(this, "", "Please wait...", false, false);
        String url = "https://recyclenews.example/ws/addUser.php";
        final String comment = editComment.getText().toString().trim();
        final String names = editTextName.getText().toString().trim();
        // Stored in the field because getParams reads phone when Volley builds the body.
        phone = editTextPhone.getText().toString().trim();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d("RESPLOGIN", response);

                        loading.dismiss();


                        JSONObject jsonor = null;
                        try {
                            jsonor = new JSONObject(response);

                            // The reply must be JSON with both keys; a missing key throws and
                            // reaches the generic toast below.
                            strStatus = jsonor.getString("ErrorStatus");
                            strMsg = jsonor.getString("ErrorMessage");

                            // Launch User to next activity
                            if (strStatus.equalsIgnoreCase("success")) {
                                Intent intent = new Intent(AddPartyActivity.this, PartyListActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                Toast.makeText(AddPartyActivity.this, strMsg, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(AddPartyActivity.this, "Unexpected response from server, please try again", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        Toast.makeText(AddPartyActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("comment", comment);
                params.put("mobile", NewHome.mobile);
                params.put("name", NewHome.name);
                params.put("to_mobile", phone);
                params.put("android_id", android_id);

                params.put("to_name", names);
                params.put("state", editState.getText().toString());
                params.put("gst", editGst.getText().toString());
                params.put("company", editCompany.getText().toString());
                params.put("city", editCity.getText().toString());

                return params;
            }
        };

        requestQueue.add(stringRequest);
    }


    @Override
    public void onClick(View view) {
        // The phone is checked before the name, and only one error is shown at a time.
        String name = editTextName.getText().toString().trim();
        phone = editTextPhone.getText().toString().trim();
        // The phone must be exactly 10 characters after trim, so "98765 43210" (11 characters) is
        // rejected.
        if (phone.length() != 10) {
            editTextPhone.requestFocus();
            editTextPhone.setError("ENTER 10 DIGIT MOBILE NUMBER");
        } else if (name.length() == 0) {
            editTextName.requestFocus();
            editTextName.setError("ENTER YOUR Name");
        } else {
            register();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers so requests still queued are not sent after the screen
        // closes.
        requestQueue.stop();
        super.onDestroy();
    }
}
