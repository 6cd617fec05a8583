/*
 * Shows the catalog items for one category. The activity reads the category and title from the
 * launching intent and the user details from shared preferences, then starts a background task
 * that sends the mobile number and category to a web service. The task turns each object in the
 * JSON "data" array into a string map and binds the maps to the ListView through a SimpleAdapter.
 * Words in the category name decide whether a terms label with a dialog is shown and which number
 * the call menu item dials. The options menu also clears the stored preferences on logout and
 * opens other screens.
 */
package com.galviza;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Detail_list extends AppCompatActivity {

ListView cat;
SharedPreferences pref;
TextView info;
private TextView term;

/**
 * Filled by the background task with one map per JSON item, keys and values all as strings, and
 * read by the adapter on the main thread once the task ends.
 */
ArrayList<HashMap<String, String>> Studentlist;
String urlStudentlist = "https://catalog.example/ws/getItems.php";
/**
 * Read from shared preferences in onCreate and null when a key is absent; String.valueOf then
 * sends the text "null" as the phone parameter.
 */
String name,mobile,id;
/**
 * Category name from the "ctname" extra, used as the action bar title, as the request parameter
 * and, lowercased, for the keyword checks that pick terms and dial numbers.
 */
private String ctname;
private  String tname;
/**
 * Kept in a field so onDestroy can reach the task's progress dialog.
 */
private GetStudentDetails task;

@Override

protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen from sleeping while this activity is in front.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.detail_list);
        cat=(ListView)findViewById(R.id.category);

        term = (TextView) findViewById(R.id.term);
        ActionBar bar=getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setDisplayShowHomeEnabled(true);
        bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0087c1")));

        Bundle extras = getIntent().getExtras();
        if(extras !=null)
        {
            tname=extras.getString("tname");

        }
        // setTitle is called again with ctname further down in this method, so that later value is
        // the title that stays.
        getSupportActionBar().setTitle(tname);

        SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", 0); // 0 - for private mode
        name= pref.getString("name", null); // getting String
        mobile= pref.getString("mobile", null); // getting String
        id= pref.getString("user_id", null); // getting String


            Bundle extra = getIntent().getExtras();
            if(extra !=null)
            {
                ctname = extra.getString("ctname");

            }

        getSupportActionBar().setTitle(ctname);
        // The request runs off the main thread while onPreExecute shows the progress dialog on the
        // main thread, so the terms setup below runs while data loads.
        task = new GetStudentDetails();
        task.execute();

        // The label is hidden by default and shown only on a keyword match. The three checks are
        // separate ifs, so a name that matches more than one keeps the last listener: a name with
        // both "plates" and "rolling" ends up showing the rolling terms.
        term.setVisibility(View.GONE);

        if (ctname.toLowerCase().contains("plates")) {
            term.setVisibility(View.VISIBLE);
            term.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(Detail_list.this)
                            .setIcon(R.drawable.smmain)
                            .setTitle("Terms")
                            .setMessage("1.Rates are Subject To Prior Confirmation.\n\n2.Rates are For Standard Size Material.\n\n3." +
                                    "For Every Single Cut Rs.250/- PMT will be Charged Extra.\n\n4. Loading will be RS. 150/- PMT." +
                                    "\n\n5.Payment Terms For Above Rates Will be 40 Days .\n\n6.Rates Are Ex-Kalamboli.\n\n4. Late Payment " +
                                    "Charges will be 24\u2105 P.A. If payment Received after Due Date.")
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                // The empty handler still closes the dialog, since AlertDialog
                                // buttons dismiss it on click.
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();
                }
            });

        }

        if (ctname.toLowerCase().contains("structural steels-main")) {

            term.setVisibility(View.VISIBLE);
            term.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(Detail_list.this)
                            .setIcon(R.drawable.smmain)
                            .setTitle("Terms")
                            .setMessage("1.Rates are Subject To Prior Confirmation.\n\n2.Rates are For Full Length Material.\n\n3." +
                                    "For Every Single Cut Rs.250/- PMT will be Charged Extra.\n\n4. Loading will be 225/- PMT for " +
                                    "Short as well as full length material." +
                                    "\n\n5.Payment Terms For Above Rates Will be 30 Days .\n\n6.Rates Are Ex-Kalamboli.\n\n4. Late Payment " +
                                    "Charges will be 24\u2105 P.A. If payment Received after Due Date.")
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();
                }
            });

        }

        if (ctname.toLowerCase().contains("rolling")) {

            term.setVisibility(View.VISIBLE);
            term.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                new AlertDialog.Builder(Detail_list.this)
                        .setIcon(R.drawable.smmain)
                        .setTitle("Terms")
                        .setMessage("1. Price subject to Prior Confirmation.\n\n2. For Full Length Materials Rate Rs:500 per M/Tonne" +
                                " will be charged extra.\n\n3. Kindly Confirm Rates for Specific Cut length Size." +
                                "\n\n4. Late Payment Charges will be 24\u2105 P.A. If payment Received after Due Date.")
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();
            }});
        }


}



    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu2, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.logout) {


            // Clearing every key removes the name, mobile and user_id entries that onCreate reads,
            // so the next screen starts without them.
            SharedPreferences pref = getSharedPreferences("MyPref", 0); // 0 - for private mode
            SharedPreferences.Editor editor = pref.edit();
            editor.clear();
            editor.commit();


            // Relaunches the app's launch activity; FLAG_ACTIVITY_CLEAR_TOP closes the activities
            // above it when it is already in the task.
            Intent i = getBaseContext().getPackageManager().
                    getLaunchIntentForPackage( getBaseContext().getPackageName() );
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);

            return true;
        }
        if(id==R.id.about)
        {
            Intent i= new Intent(this,About.class);
            startActivity(i);
            return true;
        }
        if(id==R.id.contact)
        {
            Intent i= new Intent(this,Contact.class);
            startActivity(i);
            return true;
        }
        if(id==R.id.web)
        {
            Intent i= new Intent(this,Web.class);
            startActivity(i);
            return true;
        }


        if(id==R.id.badge)
        {
            Intent i= new Intent(this,NotificationsActivity.class);
            startActivity(i);
            return true;
        }

        if(id==R.id.home)
        {
            Intent i= new Intent(this,SplashScreen.class);
            startActivity(i);
            return true;
        }
        if(id==R.id.price)
        {


            Intent i= new Intent(this,Success.class);
            startActivity(i);
            return true;
        }
        if(id == R.id.action_call)
        {




            // The first matching keyword wins, so "rolling tmt" dials the rolling number.
            // "structural steels-main" gets the same number as the final else, so both paths dial
            // alike.
            if (ctname.toLowerCase().contains("rolling")) {
                callphone(" 02200000011");
            }
            else if (ctname.toLowerCase().contains("tmt")){
                callphone("9800000000");
            }
            else if (ctname.toLowerCase().contains("plates")){
                callphone("02200000023");
            }
            else if (ctname.toLowerCase().contains("coil")){
                callphone("02200000024");
            }
            else if (ctname.toLowerCase().contains("sheets")){
                callphone("02200000023");
            }
                else if (ctname.toLowerCase().contains("structural steels-main")){
                callphone("02200000008");
            }
                else{
                callphone("02200000008");
            }


            return true;
        }


        return super.onOptionsItemSelected(item);
    }





    /**
     * Dismissing the dialog here keeps its window from outliving the activity when it is destroyed
     * before the task finishes.
     */
    @Override
    protected void onDestroy() {
        if (task != null && task.pDialog != null && task.pDialog.isShowing())
            task.pDialog.dismiss();
        super.onDestroy();
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; the user still has to place the
     * call.
     */
    public void callphone(String phoneNum) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phoneNum));
        startActivity(intent);
    }



    /**
     * onPreExecute and onPostExecute run on the main thread and doInBackground on a worker thread.
     * Results pass through the outer Studentlist field instead of the return value, which is
     * always null.
     */
    private class GetStudentDetails extends AsyncTask<Void, Void, Void> {

    // Progress Dialog
    ProgressDialog pDialog;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Showing progress dialog
        pDialog = new ProgressDialog(Detail_list.this);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        pDialog.show();

    }

    @Override
    protected Void doInBackground(Void... arg0) {


        // A fresh list on each run, so results never pile up across runs. When the request or
        // parsing fails it stays empty and the adapter shows no rows.
        Studentlist = new ArrayList<HashMap<String, String>>();


        WebRequest webreq = new WebRequest();

        // Making a request to url and getting response
        String url=urlStudentlist;

        HashMap<String, String> params = new HashMap<>();
        params.put("phone", String.valueOf(mobile));
        params.put("itemCategory", String.valueOf(ctname));


        // A null response takes the else branch below and leaves the list empty.
        String jsonStr = webreq.makeWebServiceCall(url, 2,params);

        Log.d("Response: ", "> " + jsonStr);


        if (jsonStr != null) {
            try {
                JSONObject jsonObj = new JSONObject(jsonStr);



                // getString throws JSONException when the key is missing, which skips the whole
                // parse before any item is added.
                String status = jsonObj.getString("ErrorStatus");
                Log.d("SUC",status);
                String msg = jsonObj.getString("ErrorMessage");

                // Getting JSON Array
                String data = jsonObj.getString("data");
                // If "data" is not a JSON array, getJSONArray throws and the list stays empty.
                JSONArray student = jsonObj.getJSONArray("data");



                for (int i = 0; i < student.length(); i++) {
                    JSONObject childJSONObject = student.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<String, String>();
                    // Every key of the item is copied, with getString turning numbers and booleans
                    // into text, so keys the adapter does not use are kept as well.
                    Iterator keys = childJSONObject.keys();


                    while( keys.hasNext() ){
                        String key = (String) keys.next();
                        String value = childJSONObject.getString(key);
                        map.put(key,value);
                    }

                    // If a later element is not an object, getJSONObject throws and the items
                    // added before it stay in the list.
                    Studentlist.add(map);



                }



            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            Log.e("ServiceHandler", "Couldn't get any data from the url");
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Dismiss the progress dialog
        if (pDialog.isShowing())
            pDialog.dismiss();
        /**
         * Updating parsed JSON data into ListView
         * */


        Handler handler = new Handler();
        // onPostExecute already runs on the main thread. The Handler is bound to that thread's
        // looper, so the binding runs as a later message on the same thread.
        handler.post(new Runnable() {
            public void run() {

                try {

                    // Only these five keys are bound, matched to the five view ids by position; an
                    // item missing a key shows empty text in that view.
                    ListAdapter adapter = new SimpleAdapter(Detail_list.this,
                                Studentlist, R.layout.activity_column,
                                new String[] { "itemCode", "itemSize", "itemGrade", "itemMake","itemRate" },
                                new int[] { R.id.code, R.id.size,
                                        R.id.grade, R.id.make,R.id.rate });

                        cat.setAdapter(adapter);


                 }
                catch(Exception ae) {
                                 ae.printStackTrace();
                                    }

            }
                                });
                                   }

    }
}
