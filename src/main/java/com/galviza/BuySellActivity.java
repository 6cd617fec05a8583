/*
 * Hub screen whose buttons open the buy/sell, post and profile screens. Before launching, some
 * handlers set the static NewHome.buysell, item_type and product_type fields, and the values stay
 * set for whatever screen reads them next. The handlers for CC, edit_profile and edit_post leave
 * those fields unchanged.
 */
package com.galviza;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class BuySellActivity extends AppCompatActivity {

    Button edit_profile,Old,New,CC,edit_post;
    TextView skip;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buysell);
        edit_profile=(Button)findViewById(R.id.edit_profile);
        Old=(Button)findViewById(R.id.Old);
        New=(Button)findViewById(R.id.New);
        CC=(Button)findViewById(R.id.CC);
        edit_post=(Button)findViewById(R.id.edit_post);
        skip=(TextView) findViewById(R.id.skip);

        // Skip resets to buy mode with empty item and product types, then goes straight to
        // PostedActivity.
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewHome.buysell="buy";
                NewHome.item_type="";
                NewHome.product_type="";
                Intent intent = new Intent(BuySellActivity.this, PostedActivity.class);
                startActivity(intent);
            }
        });

        // Old starts group selection in "buy" mode and New in "sell" mode; both open
        // BuysellGroupActivity and leave item_type and product_type as they were.
        Old.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                NewHome.buysell="buy";
                Intent intent = new Intent(BuySellActivity.this, BuysellGroupActivity.class);
                startActivity(intent);
            }
        });
        New.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                NewHome.buysell="sell";
                Intent intent = new Intent(BuySellActivity.this, BuysellGroupActivity.class);
                startActivity(intent);
            }
        });
        // Does not set NewHome.buysell, so PostdetailActivity sees whatever mode an earlier tap or
        // screen left.
        CC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BuySellActivity.this,PostdetailActivity.class);
                startActivity(intent);
            }
        });
        edit_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BuySellActivity.this, MyProfileActivity.class);
                startActivity(intent);            }
        });
        edit_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BuySellActivity.this, MyPostsActivity.class);
                startActivity(intent);            }
        });
    }

}
