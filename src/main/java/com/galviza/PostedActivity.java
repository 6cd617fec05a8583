package com.galviza;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.toolbox.Volley;

/**
 * Live buy/sell offers screen. The board itself is TradeFrag (layout activity_posted); callers
 * preset its filters through NewHome.product_type, NewHome.item_type and NewHome.buysell before
 * starting this activity. The rows' bid button opens showDialog.
 */
public class PostedActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frag_host);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Live Offers");
        }
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frag_container, new TradeFrag())
                    .commit();
        }
        NewHome.gAnalytics("Live Offers", "visit");
    }

    /**
     * Bid dialog for one trade post. A bid of at least two characters is sent with
     * TradeFrag.placeBid, which toasts the server's reply.
     */
    public static void showDialog(final Activity activity, final String trade_id) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.biddialog);

        final EditText edit_bid = (EditText) dialog.findViewById(R.id.edit_bid);
        EditText edit_qty = (EditText) dialog.findViewById(R.id.edit_qty);
        // place_bid takes the amount only.
        edit_qty.setVisibility(View.GONE);

        TextView btn_cancel = (TextView) dialog.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button btn_dialog = (Button) dialog.findViewById(R.id.btn_dialog);
        btn_dialog.setText("Place Bid");
        btn_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String bid = edit_bid.getText().toString();
                if (bid.length() > 1) {
                    // The rows that call this also live in TradeSellFrag, whose view does not
                    // create TradeFrag's queue.
                    if (TradeFrag.requestQueue == null) {
                        TradeFrag.requestQueue = Volley.newRequestQueue(activity.getApplicationContext());
                    }
                    TradeFrag.placeBid(trade_id, bid, activity);
                    dialog.dismiss();
                } else {
                    edit_bid.setError("Type Your Bid");
                }
            }
        });

        dialog.show();
    }
}
