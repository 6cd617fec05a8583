/*
 * Collects a name, contact number, email and message, and posts them as a form to a remote
 * feedback script. The button listener checks the fields in order and stops at the first empty
 * one, focusing it and setting an error; submit() runs only when all four are filled. submit()
 * rereads the trimmed fields, blocks the screen with a progress dialog and sends a Volley POST
 * built from them. If the reply's ErrorStatus equals "success" in any letter case, it closes this
 * screen and opens Success. Any other status only shows the server message and leaves the form for
 * another try.
 */
package com.galviza;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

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

public class Feedback extends AppCompatActivity implements View.OnClickListener {
    EditText email, number, name, msg;
    AppCompatButton btn_submit;
    /**
     * Set by the click listener and again in submit(); getParams() reads them when Volley builds
     * the request body.
     */
    private String feed_email, feed_msg, username, phone;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_feedback);
        // getSupportActionBar() returns null when the theme has no action bar, so this screen
        // needs a theme that provides one.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Trade");
        name = (EditText) findViewById(R.id.feed_name);
        number = (EditText) findViewById(R.id.feed_contact);
        email = (EditText) findViewById(R.id.feed_email);
        msg = (EditText) findViewById(R.id.feed_msg);
        btn_submit = (AppCompatButton) findViewById(R.id.btn_submit);
        getApplicationContext().getSharedPreferences("MyPref", 0);
        requestQueue = Volley.newRequestQueue(this);


        btn_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Values are trimmed, so a field holding only spaces counts as empty; for example
                // "  " trims to "" with length 0, and the name check stops here.
                username = name.getText().toString().trim();
                phone = number.getText().toString().trim();
                feed_email = email.getText().toString().trim();
                feed_msg = msg.getText().toString().trim();
                if (username.length() == 0) {

                    name.requestFocus();
                    name.setError("TYPE NAME");
                } else if (phone.length() == 0) {
                    number.requestFocus();
                    number.setError("TYPE CONTACT NUMBER");

                } else if (feed_email.length() == 0) {
                    email.requestFocus();
                    email.setError("TYPE EMAIL");

                } else if (feed_msg.length() == 0) {
                    msg.requestFocus();
                    msg.setError("TYPE YOUR MESSAGE");

                } else {
                    submit();
                }
            }
        });
        //Action bar color
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable
                (Color.parseColor("#0087c1")));


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the dispatcher threads of the queue created in onCreate.
        requestQueue.stop();
    }

    private void submit() {
        // Non-cancelable, so the form cannot be resubmitted while the request is pending; both
        // listeners dismiss it.
        final ProgressDialog loading = ProgressDialog.show(this, "Submitting", "Please wait...", false, false);
        // Read again here so the posted values match the fields at the moment of sending.
        username = name.getText().toString().trim();
        phone = number.getText().toString().trim();
        feed_email = email.getText().toString().trim();
        feed_msg = msg.getText().toString().trim();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://portal.example/ws/feedback.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("RESPLOGIN", response);

                        loading.dismiss();
                        try {


                            //Getting object of received jsonString
                            JSONObject object = new JSONObject(response);

                            String strStatus = object.getString("ErrorStatus");
                            String strMsg = object.getString("ErrorMessage");

                            if (strStatus.equalsIgnoreCase("success")) {
                                Toast.makeText(Feedback.this, strMsg, Toast.LENGTH_LONG).show();
                                // finish() is called before startActivity, yet Success still
                                // launches; this form leaves the back stack, so Back from Success
                                // does not return to it.
                                finish();
                                startActivity(new Intent(Feedback.this, Success.class));
                            } else {
                                Toast.makeText(Feedback.this, strMsg, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            // After a parse failure the dialog is already gone, so the user is
                            // told the reply could not be read.
                            e.printStackTrace();
                            Toast.makeText(Feedback.this, "Could not read the server reply. Please try again.", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        Toast.makeText(Feedback.this, error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Form field names of the POST body; all four values are non-empty because
                // submit() runs only after validation.
                Map<String, String> params = new HashMap<>();
                params.put("strname", username);
                params.put("stremail", feed_email);
                params.put("strphone", phone);
                params.put("strmsg", feed_msg);
                return params;
            }
        };

        //Adding the string request to the queue
        requestQueue.add(stringRequest);

    }


    @Override
    public void onClick(View v) {

    }
}
