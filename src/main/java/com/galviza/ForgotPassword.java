/*
 * Runs a two-step password reset on one screen with a single button. Each press calls password(),
 * which posts the phone number, the device ANDROID_ID and the current OTP and new-password texts.
 * The first press sends those two fields while they are still hidden. Any reply that parses as
 * JSON with ErrorStatus and ErrorMessage reveals the OTP and password fields and toasts the
 * message. A later press repeats the same request, now carrying whatever the user typed. The
 * stored status does not change which step the screen is in.
 */
package com.galviza;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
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

public class ForgotPassword extends AppCompatActivity {

    private EditText phone;
    private EditText otp;
    private EditText password;
    private Button get;
    private RequestQueue requestQueue;
    /**
     * Read once in onCreate from Settings.Secure and sent with every request so the server can tie
     * the OTP to this device.
     */
    private String android_id;
    /**
     * Hold the last parsed reply; they are overwritten on each successful parse and read nowhere
     * else in this class.
     */
    private String strStatus;
    private String strMsg;
    /**
     * Captured on each press, so editing the phone field between presses sends the new number.
     */
    private String mobilenumber = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setContentView(R.layout.forget);


        requestQueue = Volley.newRequestQueue(this);

        android_id= Settings.Secure.getString(this.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        phone = (EditText) findViewById(R.id.phone);
        otp = (EditText) findViewById(R.id.otp);
        password = (EditText) findViewById(R.id.password);
        get = (Button)findViewById(R.id.forgotpassword);

        // INVISIBLE keeps their layout space, so revealing them later does not shift the button.
        // Their current text is still posted while they are hidden.
        otp.setVisibility(View.INVISIBLE);
        password.setVisibility(View.INVISIBLE);

        get.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                password();

            }

        });




    }

    /**
     * Serves both steps: the server tells them apart by whether the otp and password parameters
     * are filled.
     */
    private void password() {

        // Not cancelable; it is dismissed in both the response listener and the error listener.
        final ProgressDialog loading = ProgressDialog.show(this, "Please wait", "OTP is generating...", false, false);
        mobilenumber = phone.getText().toString().trim();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://tradehub.example/ws/forgetpass.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("RESPFORGETPASSWORD",response);
                        loading.dismiss();
                        try {

                            JSONObject jobjt = new JSONObject(response);
                            strStatus = jobjt.getString("ErrorStatus");
                            strMsg = jobjt.getString("ErrorMessage");
                            // The fields are revealed for any well-formed reply, including one
                            // reporting an error, so the user sees the server's message next to
                            // them.
                            otp.setVisibility(View.VISIBLE);
                            password.setVisibility(View.VISIBLE);
                            Toast.makeText(ForgotPassword.this, strMsg, Toast.LENGTH_LONG).show();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(ForgotPassword.this, "Unable to read server response", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();

                        Toast.makeText(ForgotPassword.this, error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                params.put("phone", mobilenumber);
                params.put("android_id", android_id);
                params.put("otp", otp.getText().toString().trim());
                params.put("password", password.getText().toString().trim());

                return params;
            }
        };

        requestQueue.add(stringRequest);

    }
}
