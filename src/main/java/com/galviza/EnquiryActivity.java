/*
 * Lets the user send an enquiry about one item. The launching intent supplies the item id, the
 * names and the seller contact. The submit button posts these, together with the typed message, as
 * a form to a remote script. register() builds a Volley POST whose body is taken from the
 * activity's fields when Volley builds the request. It blocks the screen with a progress dialog
 * and then shows the server's message as a toast. The request queue created in onCreate is stopped
 * in onDestroy.
 */
package com.galviza;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EnquiryActivity extends AppCompatActivity {
    private RequestQueue requestQueue;
    Button bt;
    private String item_id,strStatus, strMsg, comment,venName,sellName,sellCon,phone;
    TextView tv, tv2;
    EditText et1;
    private Trade_CurrentBuyer editTextID;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enquiry);

        requestQueue = Volley.newRequestQueue(this);
        tv = (TextView) findViewById(R.id.feed_name);
        tv2 = (TextView) findViewById(R.id.feed_contact);
        et1=(EditText)findViewById(R.id.feed_msg);
        bt=(Button)findViewById(R.id.btn_submit);

        // getExtras() returns null when the intent carries no extras, so this screen must be
        // started with an intent holding these four string keys.
        Bundle extras = getIntent().getExtras();
        item_id = extras.getString("item_id");
        venName = extras.getString("name");
        sellName=extras.getString("seller_name");
        sellCon=extras.getString("seller_contact");


        // Only the item name and seller name are shown; the seller contact is kept just to be sent
        // with the enquiry.
        tv.setText(venName);
        tv2.setText(sellName);

      bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                register();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestQueue.stop();
    }

    /**
     * No field is checked before sending, so a whitespace-only message is trimmed and goes out as
     * an empty comment.
     */
    private void register() {
        // The last argument makes the dialog non-cancelable, so the screen stays blocked until one
        // of the two listeners below dismisses it.
        final ProgressDialog loading = ProgressDialog.show(this, "Signing", "Please wait...", false, false);
        // Stored in a field rather than a local because getParams() reads it later, when Volley
        // builds the request body.
        comment = et1.getText().toString().trim();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://portal.example/ws/postEnquiry.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("RESPLOGIN", response);

                        loading.dismiss();
                        try {


                            //Getting object of received jsonString
                            JSONObject object = new JSONObject(response);

                            // getString throws JSONException if either key is missing, which skips
                            // the toast; the dialog has already been dismissed above.
                            strStatus = object.getString("ErrorStatus");
                            strMsg = object.getString("ErrorMessage");

                            Toast.makeText(EnquiryActivity.this, strMsg, Toast.LENGTH_LONG).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        Toast.makeText(EnquiryActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Form field names of the POST body; UserMobile and UserName are read from static
                // fields on NewHome, not from this screen's intent.
                Map<String, String> params = new HashMap<>();
                params.put("item_id",item_id);
                params.put("comment", comment);
                params.put("venName",venName);
                params.put("sellName",sellName);
                params.put("sellCon",sellCon);
                params.put("UserMobile", NewHome.mobile);
                params.put("UserName", NewHome.name);

                return params;
            }

        };

        //Adding the string request to the queue
        requestQueue.add(stringRequest);

    }
}
