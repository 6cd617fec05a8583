/*
 * Collects feedback about a company: a reason picked from a fixed four-item spinner and a required
 * free-text message, posted with the company and trade ids from the launching intent and the phone
 * number in the static NewHome.mobile. onCreate reads the extras, builds the screen and a Volley
 * queue, and wires the submit button, which checks the message before calling submit(). submit()
 * shows a blocking progress dialog and enqueues a form POST whose JSON reply carries ErrorStatus
 * and ErrorMessage. A "success" status toasts the message and closes the screen; any other status
 * toasts it and keeps the form open. The queue is stopped in onDestroy.
 */
package com.galviza;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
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

public class FeedbackCompany extends AppCompatActivity implements View.OnClickListener {
    EditText msg;
    String name = "";
    private Spinner  spinner;
    private EditText feed_name;
    /**
     * Stays empty only when the intent has no extras at all; if extras exist but lack this key,
     * getStringExtra leaves it null.
     */
    private String company_id = "";
    private String feed_email;
    /**
     * Filled in submit() with the selected spinner reason text and posted as the "types"
     * parameter.
     */
    private String feed_msg;
    AppCompatButton btn_submit;
    private RequestQueue requestQueue;
    private String username;
    private String phone;
    /**
     * Null unless the launching intent supplies a "trade_id" extra; it is posted as-is.
     */
    private String trade_id;
    EditText email, number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.companyfeedback);
        if (getIntent().getExtras() != null) {
            company_id = getIntent().getStringExtra("company_id");
            trade_id = getIntent().getStringExtra("trade_id");
            name = getIntent().getStringExtra("name");
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Feedback");
        // The selected entry's text is sent verbatim as "types", so rewording an entry changes the
        // value the server receives.
        String s[]={"Wrong No","Company Closed","Wrong Product", "Write Comment etc"};


        spinner=(Spinner)findViewById(R.id.types);

        ArrayAdapter<String> adapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,s);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        msg = (EditText) findViewById(R.id.feed_msg);
        feed_name = (EditText) findViewById(R.id.feed_name);
        // Pre-fills the name field from the "name" extra; that field's text is never posted.
        feed_name.setText(name);

        btn_submit=(AppCompatButton)findViewById(R.id.btn_submit);
        getApplicationContext().getSharedPreferences("MyPref", 0);


        requestQueue = Volley.newRequestQueue(this);

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                feed_msg = msg.getText().toString().trim();
                // The message is trimmed first, so an all-whitespace entry counts as empty, shows
                // the field error and sends nothing.
                if (feed_msg.length() == 0){
                    msg.requestFocus();
                    msg.setError("TYPE YOUR MESSAGE");
                }else {
                    submit();
                }
            }
        });

        getSupportActionBar().setBackgroundDrawable(
                new ColorDrawable(Color.parseColor("#0087c1")));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatcher threads once the activity is gone, so requests still
        // waiting in it are no longer processed.
        requestQueue.stop();
    }

    @Override
    public void onClick(View view) {
    }

    private void submit() {
        // Not cancelable by the user; both the success listener and the error listener dismiss it,
        // so each outcome clears it.
        final ProgressDialog loading = ProgressDialog.show(this, "Submitting", "Please wait...", false, false);
        // Reads the spinner and the message at press time; these fields are what getParams puts
        // into the request body.
        feed_email = spinner.getSelectedItem().toString();
        feed_msg = msg.getText().toString().trim();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://tradehub.example/ws/feedbackcompany.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("RESPLOGIN",response);
                        loading.dismiss();
                        try {
                            JSONObject jobjt = new JSONObject(response);
                            String strStatus = jobjt.getString("ErrorStatus");
                            String strMsg = jobjt.getString("ErrorMessage");

                            // Case-insensitive match. Only success closes the screen; on failure
                            // the form stays filled so the user can retry.
                            if(strStatus.equalsIgnoreCase("success")){

                                Toast.makeText(FeedbackCompany.this, strMsg, Toast.LENGTH_LONG).show();

                                finish();

                            }
                            else {

                                Toast.makeText(FeedbackCompany.this, strMsg, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(FeedbackCompany.this, "Could not submit feedback. Please try again.", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();

                        Toast.makeText(FeedbackCompany.this, error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                params.put("mobile", NewHome.mobile);
                params.put("types", feed_email);
                params.put("company_id", company_id);
                params.put("strmsg", feed_msg);
                params.put("trade_id",trade_id);

                return params;
            }
        };

        requestQueue.add(stringRequest);

    }

}
