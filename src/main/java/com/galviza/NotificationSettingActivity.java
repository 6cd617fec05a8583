/*
 * Lets the user choose, with checkboxes, which items from a server list they want, and saves that
 * choice to the server. onCreate splits the saved choice in NewHome.buysell_setting and starts
 * getdeliverylist. That request arrives asynchronously, fills MyArrList, and then calls
 * setListitem, which builds one DataModel per item, pre-checked when its name is in the saved
 * choice. Row taps and checkbox clicks both toggle the same DataModel objects in dataModels, which
 * the adapter shares. The button joins the checked names with commas and register posts them with
 * the user's mobile number; on success the screen closes and PostedActivity opens.
 */
package com.galviza;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationSettingActivity extends AppCompatActivity  {
    private ListView lisView1;
    private boolean[] _selected;
    private String TAG;
    RequestQueue requestQueue;
    /**
     * Raw list of DataModel objects. The adapter keeps this same list, so toggles made here show
     * after notifyDataSetChanged.
     */
    private ArrayList dataModels;
    private CustomAdapter adapter;
    /**
     * One map per object in the server's JSON array, with every value stored as a string.
     */
    private ArrayList<HashMap<String, String>> MyArrList;
    /**
     * Names saved earlier, for example "A,B" becomes ["A","B"]; setListitem checks each item name
     * against this array.
     */
    String[] buysell_setting_arr;
    private String selectedValues;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_layout);
        requestQueue = Volley.newRequestQueue(this);
        lisView1 = (ListView) findViewById(R.id.listView1);
        dataModels= new ArrayList<>();
        MyArrList =new ArrayList<>();
        // Splitting an empty setting gives a single empty entry, which matches no item name.
        buysell_setting_arr=NewHome.buysell_setting.split(",");
        getdeliverylist();
        selectedValues="";
        Button btnGet = (Button) findViewById(R.id.btnGetItem);

        btnGet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                selectedValues="";
                // Rebuilt on every press. With A and C checked the value is "A,C,", trailing comma
                // included.
                for (int i = 0; i < dataModels.size(); i++) {
                    DataModel dataModel = (DataModel) dataModels.get(i);

                    if (dataModel.checked ) {
                        Log.d("Item " + i, dataModel.name.toString());
                        selectedValues= selectedValues + dataModel.name + ",";
                    }
                }
                // Sent even when nothing is checked, in which case values is empty.
                register();
            }
        });

    }
    private void register() {
        final ProgressDialog loading = ProgressDialog.show(this,"Saving","Please wait...",false,false);
        // Method 1 is Volley's POST, so the fields from getParams go in the request body.
        StringRequest stringRequest = new StringRequest(1,"https://portal.example/ws/updateUserSetting.php",
                new Response.Listener<String>() {
                    private String strStatus;
                    private String strMsg;

                    @Override
                    public void onResponse(String response) {
                        Log.d("RESPLOGIN",response);
                        loading.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Both keys must be present; a missing key or a non-JSON body throws
                            // and shows the generic failure toast instead.
                            strStatus=jsonObject.getString("ErrorStatus");
                            strMsg=jsonObject.getString("ErrorMessage");
                            Toast.makeText(NotificationSettingActivity.this,strMsg,Toast.LENGTH_LONG).show();
                            // Status is compared case-insensitively; only a success result closes
                            // this screen and opens PostedActivity.
                            if (strStatus.equalsIgnoreCase("success")){
                                finish();
                                startActivity(new Intent(NotificationSettingActivity.this,PostedActivity.class));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(NotificationSettingActivity.this,"Saving failed. Please try again.",Toast.LENGTH_LONG).show();
                        }

                    }

                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        Toast.makeText(NotificationSettingActivity.this,error.getMessage(),Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<>();
                params.put("mobile",NewHome.mobile);
                params.put("values",selectedValues);
                return params;
            }
        };

        requestQueue.add(stringRequest);
    }

    private void getdeliverylist() {
        // Cleared first so a repeated load does not add the same maps again.
        MyArrList.clear();
        String url = "https://portal.example/ws/getPolymers.php?mobile=" + NewHome.mobile;
        final ProgressDialog loading = ProgressDialog.show(this, "", "loading", false, false);

        //creating a JSON array request to the url
        JsonArrayRequest hjr = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Log.e(TAG, response.toString());
                if (response != null) {
                    try {
                        // All keys of each object are copied, and getString turns numbers into
                        // text. If parsing fails partway, the maps added before the failure are
                        // kept.
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject obj = response.getJSONObject(i);
                            HashMap<String, String> map = new HashMap<>();
                            Iterator<String> iterator = obj.keys();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                map.put(key, obj.getString(key));
                            }
                            MyArrList.add(map);
                        }
                    } catch (final JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    Log.e("ServiceHandler", "Couldn't get any data from the url");
                }
                // The list is built after every successful response, even an empty one; a network
                // error only hides the loader, so no rows appear.
                loading.dismiss();
                setListitem();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Server Error: " + error.getMessage());
                loading.dismiss();
            }
        });
        //adding the request to the queue
        requestQueue.add(hjr);

    }
    /**
     * Appends to dataModels without clearing it, creating one DataModel per fetched item.
     */
    private void setListitem(){
        for (int i = 0; i< MyArrList.size(); i++){
            // Matching is exact and case-sensitive against the split saved setting.
            if (Arrays.asList(buysell_setting_arr).contains(MyArrList.get(i).get("name").toString()))
                dataModels.add(new DataModel(MyArrList.get(i).get("name"), true));
            else
            dataModels.add(new DataModel(MyArrList.get(i).get("name"), false));
        }

        adapter= new CustomAdapter(dataModels,getApplicationContext());

        lisView1.setAdapter(adapter);
        lisView1.setClickable(true);

        // Tapping anywhere on a row toggles the item and redraws the list.
        lisView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                DataModel dataModel= (DataModel) dataModels.get(position);
                dataModel.checked = !dataModel.checked;

                adapter.notifyDataSetChanged();

            }
        });
    }
    /**
     * ArrayAdapter over the DataModel list that shows each item's name and checked state. getCount
     * and getItem read the shared list directly.
     */
    public  class CustomAdapter extends ArrayAdapter {

        private ArrayList dataSet;
        Context mContext;

        // View lookup cache
        private  class ViewHolder {
            TextView txtName;
            CheckBox checkBox;
        }

        public CustomAdapter(ArrayList data, Context context) {
            super(context, R.layout.activity_notification_setting, data);
            this.dataSet = data;
            this.mContext=context;

        }
        @Override
        public int getCount() {
            return dataSet.size();
        }

        @Override
        public DataModel getItem(int position){
            return (DataModel) dataSet.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Check if an existing view is being reused, otherwise inflate the view

            final ViewHolder viewHolder; // view lookup cache stored in tag

            final View result;

            // Views are inflated only when there is none to reuse; the ViewHolder kept in the tag
            // saves repeated findViewById calls on recycled rows.
            if (convertView == null) {

                viewHolder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                convertView = inflater.inflate(R.layout.activity_notification_setting, parent, false);
                viewHolder.txtName = (TextView) convertView.findViewById(R.id.ColID);
                viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.ColChk);

                viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    }
                });
                // The tag is set again on every bind, so a recycled checkbox always writes to the
                // item it currently shows.
                viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CheckBox cb = (CheckBox) view ;
                        DataModel dataModel = (DataModel)cb.getTag();
                        dataModel.setChecked(cb.isChecked());
                        adapter.notifyDataSetChanged();
                    }
                });
                result=convertView;

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                result=convertView;
            }

            DataModel item = getItem(position);
            viewHolder.txtName.setText(item.name);
            // setChecked runs before the new tag is set; it triggers only the empty change
            // listener, not the click listener, so binding never changes a model.
            viewHolder.checkBox.setChecked(item.checked);
            viewHolder.checkBox.setTag(item);
            // Return the completed view to render on screen
            return result;
        }
    }

    private class ViewHolder {
        private TextView txtID;
        CheckBox Chk;
    }
}
