/*
 * Shows a screen with a web page and three buttons, two of them hidden from the start. It also
 * provides two static checks that post the stored phone to a server and put up a blocking dialog
 * unless the answer is "1". onCreate builds the shared Volley queue that register and
 * standardCheck both use, so the checks depend on this activity having been created earlier in the
 * same process. Both checks write their results into shared static status and message fields.
 * Their dialogs let the user close the calling activity or open a payment page in Web.
 */
package com.galviza;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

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

public class Polymer_Activity extends AppCompatActivity {
    private Button buyer;
    private Button seller;
    private Button post;
    private String android_id;
    private String password;
    private String phone;
    /**
     * Static and created only in onCreate; register and standardCheck send their requests through
     * it.
     */
    private static RequestQueue requestQueue;

    /**
     * Static, so it starts as "fail" and then keeps the last reply's status across calls and
     * instances.
     */
    private static String strStatus = "fail";
    /**
     * Stores the last "standard" value that standardCheck read.
     */
    private static String strStandardStatus;
    private static String strMsg;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0087c1")));

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        WebView webView=(WebView)findViewById(R.id.webview);
        webView.loadUrl("https://portal.example/dis.php");
        buyer = (Button) findViewById(R.id.buyer);
        // This button and seller below are invisible, so post is the only button the user can tap.
        buyer.setVisibility(View.INVISIBLE);

        buyer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        seller = (Button) findViewById(R.id.seller);
        seller.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(Polymer_Activity.this, Trade_Seller.class);
                startActivity(i);
            }
        });
        post = (Button) findViewById(R.id.post);
        post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The post button opens the user's profile screen.
                Intent i = new Intent(Polymer_Activity.this, MyProfileActivity.class);
                startActivity(i);
            }
        });
        seller.setVisibility(View.INVISIBLE);

        NewHome.gAnalytics("Exchange","visit");

    }

    /**
     * Asks the server whether the stored phone belongs to a trade user. cc must be an Activity,
     * because both dialog buttons cast it to one.
     */
    public static void register(final Context cc) {



        final ProgressDialog loading = ProgressDialog.show(cc, "Authentication", "Please wait...", false, false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://portal.example/ws/tradeuser.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("RESPLOGIN", response);
                loading.dismiss();
                try {
                    // A reply that is not JSON, or that lacks ErrorStatus or ErrorMessage, throws
                    // here; the catch only logs it, so no dialog appears and the caller carries
                    // on.
                    JSONObject jsonObject = new JSONObject(response);
                    strStatus = jsonObject.getString("ErrorStatus");
                    strMsg = jsonObject.getString("ErrorMessage");

                    // A status of "1", in any letter case, means the user passes and nothing is
                    // shown; any other value raises a dialog that cannot be cancelled.
                    if(!strStatus.equalsIgnoreCase("1")){
                        AlertDialog.Builder builder = new AlertDialog.Builder(cc, R.style.MyAlertDialogTheme);
                        builder.setTitle("Plastic-ScrapWala");
                        builder.setCancelable(false);
                        builder.setMessage(strMsg);
                        builder.setPositiveButton("EXIT", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                ((Activity)cc).finish();
                            }
                        });

                        builder.setNegativeButton("Check Plan", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent i=new Intent(cc, Web.class);
                                // The payment address takes NewHome.id and NewHome.mobile as query
                                // values, read at the moment the button is tapped.
                                i.putExtra("url","https://portal.example/payment.php?id="+NewHome.id+"&mobile="+NewHome.mobile);
                                cc.startActivity(i);
                                ((Activity)cc).finish();
                            }
                        });
                        builder.create().show();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure only closes the progress dialog; no message is shown,
                        // and the static status keeps its earlier value.
                        loading.dismiss();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sent as form fields: phone comes from NewHome.mobile, and android_id is the
                // fixed value "a".
                Map<String, String> params = new HashMap<String, String>();

                params.put("phone", NewHome.mobile);
                params.put("android_id", "a");

                return params;
            }
        };
        requestQueue.add(stringRequest);
    }
    /**
     * Uses the same endpoint and form as register, but the decision reads the "standard" field,
     * and the dialog shows fixed text instead of the server's message; ErrorMessage is still
     * stored in strMsg.
     */
    public static void standardCheck(final Context cc) {



        final ProgressDialog loading = ProgressDialog.show(cc, "Authentication", "Please wait...", false, false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://portal.example/ws/tradeuser.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("RESPLOGIN", response);
                loading.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    strStandardStatus = jsonObject.getString("standard");
                    strMsg = jsonObject.getString("ErrorMessage");

                    // Any "standard" value other than "1", in any letter case, blocks the caller
                    // with the subscription dialog.
                    if(!strStandardStatus.equalsIgnoreCase("1")){
                        AlertDialog.Builder builder = new AlertDialog.Builder(cc, R.style.MyAlertDialogTheme);
                        builder.setTitle("Plastic-ScrapWala");
                        builder.setCancelable(false);
                        builder.setMessage("Plz Check Subscription Plan in Payment Option.Or Call +91- 0000000000");
                        builder.setPositiveButton("EXIT", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                ((Activity)cc).finish();
                            }
                        });
                        builder.setNegativeButton("Check Plan", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent i=new Intent(cc, Web.class);
                                i.putExtra("url","https://portal.example/payment.php?id="+NewHome.id+"&mobile="+NewHome.mobile);
                                cc.startActivity(i);
                                ((Activity)cc).finish();
                            }
                        });
                        builder.create().show();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Same as register: on error the progress dialog closes and nothing else
                        // happens.
                        loading.dismiss();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("phone", NewHome.mobile);
                params.put("android_id", "a");

                return params;
            }
        };
        requestQueue.add(stringRequest);
    }


}
