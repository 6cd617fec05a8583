/*
 * Runs three server flows that share the str* fields. The click handlers validate a form and copy
 * its trimmed text into those fields, and the request builders read them later in getParams.
 * Password sign-in posts straight to login. OTP sign-in and registration go through sendOtp, then
 * the OTP dialog, then confirm, which reopens the dialog on failure. Every success ends in
 * signedIn, which writes MyPref and replaces this screen with NewHome. Each request shows a
 * progress dialog that cannot be dismissed by the user and is closed before the reply is handled.
 */
package com.galviza;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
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

/**
 * Sign-in and registration. Signs in with mobile and password (LOGIN_URL) or with an OTP
 * (LOGINOTP_URL sends it, CONFIRM_URL checks it); registers with name, mobile, company and
 * password (REGISTER_URL sends the OTP, CONFIRM_URL checks it and creates the user); opens
 * ForgotPassword. Signed in, the reply's name, mobile and user_id go to MyPref and NewHome opens.
 */
public class CustomerActivity extends AppCompatActivity {

    /**
     * Two forms share this screen: mobile and password for sign-in, and the reg* fields for
     * registration.
     */
    private EditText mobile, password, regName, regMobile, regCompany, regPassword;
    private Button login, loginOtp, register;
    private TextView forgot;
    private RequestQueue requestQueue;
    /**
     * Set by the click handlers and read by getParams and the OTP dialog. strMobile is shared, so
     * the form submitted last decides which number gets the OTP and is confirmed.
     */
    private String strMobile, strPassword, strName, strCompany, strOtp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer);
        getSupportActionBar().setTitle("Sign In");

        requestQueue = Volley.newRequestQueue(this);

        mobile = (EditText) findViewById(R.id.mobile);
        password = (EditText) findViewById(R.id.password);
        login = (Button) findViewById(R.id.login);
        loginOtp = (Button) findViewById(R.id.loginotp);
        forgot = (TextView) findViewById(R.id.forgot);
        regName = (EditText) findViewById(R.id.reg_name);
        regMobile = (EditText) findViewById(R.id.reg_mobile);
        regCompany = (EditText) findViewById(R.id.reg_company);
        regPassword = (EditText) findViewById(R.id.reg_password);
        register = (Button) findViewById(R.id.register);

        login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                strMobile = mobile.getText().toString().trim();
                strPassword = password.getText().toString().trim();
                // Length is the only check here: any 10 characters left after trimming pass.
                if (strMobile.length() != 10) {
                    mobile.requestFocus();
                    mobile.setError("ENTER 10 DIGIT MOBILE NUMBER");
                } else if (strPassword.length() == 0) {
                    password.requestFocus();
                    password.setError("ENTER PASSWORD");
                } else {
                    login();
                }
            }
        });

        loginOtp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                strMobile = mobile.getText().toString().trim();
                if (strMobile.length() != 10) {
                    mobile.requestFocus();
                    mobile.setError("ENTER 10 DIGIT MOBILE NUMBER");
                } else {
                    // OTP sign-in reads only the mobile field. For this URL, getParams sends no
                    // name, company or password.
                    sendOtp(Config.LOGINOTP_URL);
                }
            }
        });

        register.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                strName = regName.getText().toString().trim();
                strMobile = regMobile.getText().toString().trim();
                strCompany = regCompany.getText().toString().trim();
                strPassword = regPassword.getText().toString().trim();
                // Fields are checked top to bottom, and only the first empty or wrong one gets
                // focus and an error, so each tap reports one problem.
                if (strName.length() == 0) {
                    regName.requestFocus();
                    regName.setError("ENTER YOUR NAME");
                } else if (strMobile.length() != 10) {
                    regMobile.requestFocus();
                    regMobile.setError("ENTER 10 DIGIT MOBILE NUMBER");
                } else if (strCompany.length() == 0) {
                    regCompany.requestFocus();
                    regCompany.setError("ENTER COMPANY NAME");
                } else if (strPassword.length() == 0) {
                    regPassword.requestFocus();
                    regPassword.setError("ENTER PASSWORD");
                } else {
                    // Uses the same sendOtp path as OTP sign-in. Passing REGISTER_URL is what
                    // makes getParams add the name, company and password.
                    sendOtp(Config.REGISTER_URL);
                }
            }
        });

        forgot.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(CustomerActivity.this, ForgotPassword.class));
            }
        });
    }

    /**
     * Posts mobile and password. A "success" reply signs in; otherwise its message is shown.
     */
    private void login() {
        // Neither the back key nor a touch outside closes this dialog; only the reply or error
        // handler dismisses it.
        final ProgressDialog loading = ProgressDialog.show(this, "Please wait", "Signing in...", false, false);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.LOGIN_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("RESPLOGIN", response);
                        loading.dismiss();
                        try {
                            JSONObject object = new JSONObject(response);
                            // Both keys must be present. A reply missing either one goes to the
                            // catch and shows the generic toast.
                            String strStatus = object.getString("ErrorStatus");
                            String strMsg = object.getString(Config.TAG_RESPONSE);

                            // The server's message is shown on success and on failure alike.
                            Toast.makeText(CustomerActivity.this, strMsg, Toast.LENGTH_LONG).show();
                            // The comparison ignores case, so "Success" or "SUCCESS" also signs
                            // in.
                            if (strStatus.equalsIgnoreCase("success")) {
                                signedIn(object);
                            }
                        } catch (JSONException e) {
                            // This also catches a missing name, mobile or user_id in signedIn.
                            // Those are read before commit, so MyPref stays unchanged and NewHome
                            // does not open.
                            e.printStackTrace();
                            Toast.makeText(CustomerActivity.this, "Unable to sign in. Please try again.", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        Toast.makeText(CustomerActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put(Config.KEY_USERNAME, strMobile);
                params.put(Config.KEY_PASSWORD, strPassword);
                return params;
            }
        };

        requestQueue.add(stringRequest);
    }

    /**
     * Asks the server to send an OTP to strMobile: REGISTER_URL with the registration fields, or
     * LOGINOTP_URL with the mobile alone. A "success" reply opens the OTP dialog.
     */
    private void sendOtp(final String url) {
        // The same progress text is used for registration and for OTP sign-in.
        final ProgressDialog loading = ProgressDialog.show(this, "Please wait", "OTP is generating...", false, false);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("RESPOTP", response);
                        loading.dismiss();
                        try {
                            JSONObject object = new JSONObject(response);
                            String strStatus = object.getString("ErrorStatus");
                            String strMsg = object.getString(Config.TAG_RESPONSE);

                            Toast.makeText(CustomerActivity.this, strMsg, Toast.LENGTH_LONG).show();
                            // Only a success reply opens the OTP dialog. On failure the user stays
                            // on the form, with the server's message shown.
                            if (strStatus.equalsIgnoreCase("success")) {
                                otpDialog();
                            }
                        } catch (JSONException e) {
                            // An unparseable reply is only logged; the user sees only that the
                            // progress dialog has closed.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        Toast.makeText(CustomerActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put(Config.KEY_PHONE, strMobile);
                // The URL string decides the body. For REGISTER_URL the name goes under
                // KEY_USERNAME, the same key that carries the mobile in login.
                if (url.equals(Config.REGISTER_URL)) {
                    params.put(Config.KEY_USERNAME, strName);
                    params.put(Config.KEY_COMPANY, strCompany);
                    params.put(Config.KEY_PASSWORD, strPassword);
                }
                return params;
            }
        };

        requestQueue.add(stringRequest);
    }

    /**
     * Asks for the OTP sent to strMobile and confirms it. An empty entry asks again.
     */
    private void otpDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogTheme);
        builder.setTitle("Enter the OTP sent to " + strMobile);
        // The dialog cannot be cancelled, so it closes only through Cancel or Confirm.
        builder.setCancelable(false);
        // A new EditText is made each time the dialog is built, so a reopened dialog starts empty.
        final EditText txtOtp = new EditText(this);
        txtOtp.setInputType(InputType.TYPE_CLASS_NUMBER);
        builder.setView(txtOtp);

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel ends the OTP flow; getting a new code means tapping the sign-in or
                // register button again.
                dialog.dismiss();
            }
        });

        builder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                strOtp = txtOtp.getText().toString().trim();
                dialog.dismiss();
                // An empty entry shows a toast and builds a new dialog, with no limit on retries.
                if (strOtp.length() == 0) {
                    Toast.makeText(CustomerActivity.this, "ENTER OTP", Toast.LENGTH_LONG).show();
                    otpDialog();
                } else {
                    confirm();
                }
            }
        });
        AlertDialog dlg = builder.create();
        dlg.show();
    }

    /**
     * Posts mobile and OTP. A "success" reply signs in; otherwise its message is shown and the
     * OTP is asked again.
     */
    private void confirm() {
        final ProgressDialog loading = ProgressDialog.show(this, "Please wait", "Verifying OTP...", false, false);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.CONFIRM_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("RESPCONFIRM", response);
                        loading.dismiss();
                        try {
                            JSONObject object = new JSONObject(response);
                            String strStatus = object.getString("ErrorStatus");
                            String strMsg = object.getString(Config.TAG_RESPONSE);

                            Toast.makeText(CustomerActivity.this, strMsg, Toast.LENGTH_LONG).show();
                            // Any non-success status, such as a wrong OTP, reopens the dialog for
                            // the same mobile; it does not request a new OTP.
                            if (strStatus.equalsIgnoreCase("success")) {
                                signedIn(object);
                            } else {
                                otpDialog();
                            }
                        } catch (JSONException e) {
                            // A missing key read in signedIn also lands here, before commit, so
                            // nothing is saved.
                            e.printStackTrace();
                            Toast.makeText(CustomerActivity.this, "Unable to sign in. Please try again.", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        Toast.makeText(CustomerActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put(Config.KEY_PHONE, strMobile);
                params.put(Config.KEY_OTP, strOtp);
                return params;
            }
        };

        requestQueue.add(stringRequest);
    }

    /**
     * Keeps the signed-in user's name, mobile and user_id in MyPref, which SplashScreen and
     * NewHome read, then opens NewHome in place of this screen.
     */
    private void signedIn(JSONObject object) throws JSONException {
        // Mode 0 is MODE_PRIVATE, the same file and mode the directory screens use to read these
        // keys.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("name", object.getString("name"));
        editor.putString("mobile", object.getString("mobile"));
        editor.putString("user_id", object.getString("user_id"));
        // commit writes synchronously, so the values are stored before NewHome starts and reads
        // them.
        editor.commit();

        startActivity(new Intent(CustomerActivity.this, NewHome.class));
        // finish removes the sign-in screen, so going back from NewHome does not return here.
        finish();
    }
}
