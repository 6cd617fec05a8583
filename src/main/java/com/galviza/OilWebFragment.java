/*
 * An activity that keeps the screen on and loads the reports page for the user's mobile number in
 * an AdvancedWebView. The page is only loaded when NewHome's international and pay-status values
 * allow it; otherwise an error dialog is shown instead. A progress dialog is shown at the start of
 * each navigation and closed when the page finishes or fails. Navigations to thank-you, WhatsApp
 * or tel: addresses leave this screen for another screen or app. The banner pager is hidden at
 * start; setListitem still fills and rotates it when matching banners exist, and the options menu
 * opens a video or a contact page.
 */
package com.galviza;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.galviza.adapters.BannerAdapter;

import im.delight.android.webview.AdvancedWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class OilWebFragment extends AppCompatActivity implements AdvancedWebView.Listener {
   private static final String TEXT_FRAGMENT = "";
   private ProgressDialog loading;
   private ViewPager slide;
   private ArrayList<HashMap<String,String>> bannerList;
   private AdvancedWebView wv1;
   private String url1;
   /**
    * Base report address; onCreate appends the mobile query parameter to form burl.
    */
   String url = "https://www.recyclehub.example/reports.php";
   private Timer timer;
   private String burl="";
   /**
    * Shared between the UI-thread touch listener and the timer thread.
    */
   private volatile boolean touchs=false;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      getWindow().setFlags(
              WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
              WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      setContentView(R.layout.web);
      loading = ProgressDialog.show(this, "", "loading", false, false);
      slide = findViewById(R.id.pager);
      slide.setVisibility(View.GONE);

      wv1 = findViewById(R.id.webview);
      // Unlike the fragment, this screen refuses mixed HTTP content inside HTTPS pages.
      wv1.setMixedContentAllowed(false);
      wv1.setOnLongClickListener(new View.OnLongClickListener() {
         @Override
         public boolean onLongClick(View v) {
            return true; //Do nothing
         }
      });
      // Long presses are both consumed by the listener and switched off on the view.
      wv1.setLongClickable(false);
      wv1.getSettings().setJavaScriptEnabled(true);
      wv1.setListener(this, this);
      wv1.setCookiesEnabled(true);

      burl=url+"?mobile="+ NewHome.mobile;

      loading.dismiss();
      NewHome.gAnalytics("Web",url);
      setListitem();
      int oil =0;

      SharedPreferences prefs = getApplicationContext().getSharedPreferences("MyPref", 0);
      if (prefs.contains("oil"))
      {
         oil=prefs.getInt("oil",0);
      }
      // The page loads only when strInternational is not "0" and strPaystatus contains no "0"; for
      // example, a status of "10" contains "0" and shows the dialog instead.
      if(!NewHome.strInternational.equalsIgnoreCase("0") &&
              (!NewHome.strPaystatus.contains("0")) )
         wv1.loadUrl(burl);
      else
         NewHome.dialogBox(NewHome.oil_error,this);

      // Same five-launch counter as the fragment; commit writes it synchronously.
      if(oil<5)
      {
         SharedPreferences.Editor editor = prefs.edit();
         editor.putInt("oil", oil+1);
         editor.commit();
         NewHome.handleInfoButtonPressed("gAJZHS4zTEo", this, "SKIP");
      }
   }
   @Override
   public void onResume() {
      super.onResume();
      wv1.onResume();

   }

   @Override
   public void onPause() {
      wv1.onPause();
      super.onPause();

   }

   @Override
   public void onDestroy() {
      // Closing the dialog here keeps it from outliving the activity's window.
      loading.dismiss();
      if (timer != null) timer.cancel();
      wv1.onDestroy();
      super.onDestroy();
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent intent) {
      super.onActivityResult(requestCode, resultCode, intent);
      wv1.onActivityResult(requestCode, resultCode, intent);
   }
   @Override
   public void onPageStarted(String url, Bitmap favicon) {
      System.out.println("urls "+url);
      // The dialog reappears for each navigation inside the page; onPageFinished and onPageError
      // close it.
      if(!loading.isShowing())
         loading.show();
      if(url.contains("thankyou"))
      {
         Intent intent= new Intent(this,NewHome.class);
         // The destination is picked by a case-sensitive match on burl: Recycle opens
         // MyRecyclePosts, otherwise Machine opens MyMachinePosts, otherwise NewHome.
         if(burl.contains("Recycle"))
            intent = new Intent(this,MyRecyclePosts.class);
         else if(burl.contains("Machine"))
            intent = new Intent(this,MyMachinePosts.class);

         startActivity(intent);
         finish();
      }
      // A missing handler app is only logged; the activity finishes either way.
      if(url.contains("whatsapp") || url.startsWith("tel:"))
      {
         Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
         try {
            startActivity(intent);
         } catch (ActivityNotFoundException e) {
            e.printStackTrace();
         }
         finish();
      }
   }

   private void setListitem() {
      bannerList = new  ArrayList<HashMap<String,String>>();



      for(int k=0;k<NewHome.movieList.size();k++) {
         if (NewHome.movieList.get(k).get("types").contains("Domesticnews")) {

            bannerList.add(NewHome.movieList.get(k));

         }
      }
      if (bannerList.size()==0)
      {
         slide.setVisibility(View.GONE);
         return;
      }
      // Looks the pager up again; it is the same view found in onCreate.
      slide=(ViewPager) findViewById(R.id.pager);
      BannerAdapter adapter = new BannerAdapter(bannerList,this);
      slide.setAdapter(adapter);

      // Advances the banner every 3 seconds unless the user is swiping it
      TimerTask timerTask = new TimerTask() {
         @Override
         public void run() {

            if(!touchs) {
               slide.post(new Runnable() {
                  @Override
                  public void run() {
                     // Example: with 4 banners and item 3 showing, (3 + 1) % 4 shows item 0.
                     slide.setCurrentItem((slide.getCurrentItem() + 1) % bannerList.size());
                  }
               });

            }
         }
      };
      timer = new Timer();
      timer.schedule(timerTask, 3000, 3000);


      slide.setOnTouchListener(new View.OnTouchListener() {
         private int tolerance = 50;
         private float pointX;
         private float pointY;

         @Override public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
               case MotionEvent.ACTION_DOWN:touchs=false;
                  break;
               case MotionEvent.ACTION_UP:
                  touchs=false;
                  break;
               case MotionEvent.ACTION_MOVE:
                  touchs=true;
            }
            return false;
         }
      });
   }

   @Override
   public void onPageFinished(String url) {
      loading.dismiss();
      System.out.println("urlsf "+url);
   }



   @Override
   public void onPageError(int errorCode, String description, String failingUrl) {
      // Only the dialog is closed; the web view keeps whatever it shows.
      loading.dismiss();
      }

   @Override
   public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {

   }

   @Override
   public void onExternalPageRequest(String url) {
      System.out.println("urle "+url);
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      // Inflate the menu; this adds items to the action bar if it is present.
      menu.clear();
      // The menu is cleared first so repeated calls do not add the items twice.
      getMenuInflater().inflate(R.menu.menu3, menu);
      return true;
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      int id = item.getItemId();

      //noinspection SimplifiableIfStatement
      if (id == R.id.youtube) {
         Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse("https://youtu.be/5ckSLu-8p1E"));
         startActivity(in);

         return true;
      }
      if (id == R.id.contact) {
         Intent nextScreen = new Intent(getBaseContext(), ContectusWeb.class);
         // The contact page gets the user's id and mobile number in the url extra.
         nextScreen.putExtra("url", "https://recyclehub.example/contact.php?id=" + NewHome.id + "&mobile=" + NewHome.mobile);
         startActivity(nextScreen);
         return true;
      }

      return super.onOptionsItemSelected(item);
   }

}
