package com.galviza;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The user's own buy/sell posts: MyTradePostsFrag (active and in-active posts, contacts of the
 * posts), opened wherever the app shows "my posts".
 */
public class MyPostsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frag_host);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("My Posts");
        }
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frag_container, new MyTradePostsFrag())
                    .commit();
        }
    }
}
