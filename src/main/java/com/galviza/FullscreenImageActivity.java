/*
 * Shows two images full screen in zoomable PhotoView widgets, loading the URLs passed as the
 * "image_url" and "photo_url" intent extras with Glide.
 */
package com.galviza;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;

public class FullscreenImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen_image);

        PhotoView photoView = findViewById(R.id.photo_view);
        PhotoView photoView2 = findViewById(R.id.photo_view2);

        // Get the image URLs from the intent
        String imageUrl = getIntent().getStringExtra("image_url");
        String photoUrl = getIntent().getStringExtra("photo_url");
        System.out.println(imageUrl);
        System.out.println(photoUrl);
        // Load the images with Glide
        Glide.with(this).load(imageUrl).into(photoView);
        Glide.with(this).load(photoUrl).into(photoView2);

    }
}
