/*
 * Robolectric tests of the hub screen NewHome. They cover its profile line, banners, notification
 * badge, tile grid and options menu, the plan gates for unpaid or unverified users, closing for a
 * blocked user, the update prompt on an app-code mismatch, and routing from a tapped push
 * notification. setUp calls StandIn.start, fixes the device's ANDROID_ID, runs the content
 * providers and gives the location manager an enabled GPS provider with a location. The static
 * helpers sign a user into MyPref before building NewHome: next waits for the Intent the screen
 * starts, and target reduces it to a string to compare. DirectoryTest reuses these helpers.
 */
package com.galviza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.Menu;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import ru.nikartm.support.ImageBadgeView;

/** The hub, its plan gates, blocked user, app-code mismatch and notification routing. */
@RunWith(RobolectricTestRunner.class)
public class HubTest {
    /**
     * The default user's mobile number, which the payment and news addresses in these tests end
     * with.
     */
    static final String RAVI = "9876543210";

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        // A fixed ANDROID_ID gives every run the same device id.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "4f2a9c1e7b3d5a60");
        // Content providers run after the id is written, the same order startRavi follows.
        StartApp.runContentProviders();
        // The device has granted location and has a fix, as the hub asks at start.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The hub's user log is expected to carry this latitude and longitude as
        // "23.0225,72.5714", and the current time keeps the location recent.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(23.0225);
        fix.setLongitude(72.5714);
        fix.setTime(System.currentTimeMillis());
        // The provider is enabled before the location is simulated, so the location arrives on an
        // enabled GPS provider.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(fix);
    }

    /** Opens NewHome for a user signed in as CustomerActivity leaves MyPref. */
    static NewHome open(String mobile, String name, String id, Intent intent) {
        // These are the MyPref keys the hub reads, and commit makes them visible before the
        // activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", 0).edit()
                .putString("name", name).putString("mobile", mobile).putString("user_id", id).commit();
        // setup carries the hub through to resumed with the given Intent, which may bring
        // notification extras.
        return Robolectric.buildActivity(NewHome.class, intent).setup().get();
    }

    static NewHome openRavi(Intent intent) {
        // The default user has id "1", and the returned hub has already received its banner data.
        return waitForBanners(open(RAVI, "Ravi Kumar", "1", intent));
    }

    static NewHome waitForBanners(NewHome home) {
        // The pager has no adapter until banners arrive, and a blocked user's hub never gets one,
        // as blockedUserIsClosedOut checks.
        Idle.until("the banners", () -> ((ViewPager) home.findViewById(R.id.pager)).getAdapter() != null);
        return home;
    }

    /** Ravi's hub as the app starts it on a device (its id and content providers first), its start-up requests cleared. */
    static NewHome startRavi() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Repeats setUp's id and provider steps, so callers from DirectoryTest, which has no such
        // setup, start the hub the same way.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "4f2a9c1e7b3d5a60");
        StartApp.runContentProviders();
        NewHome home = openRavi(new Intent());
        // Drops the Intents the hub started during its own start-up, so the next one read comes
        // from the test's action.
        shadowOf(home).clearNextStartedActivities();
        return home;
    }

    /** The screen the hub's options menu item starts. */
    static Intent menu(NewHome home, int item) {
        // The options menu item is fired directly through the shadow.
        shadowOf(home).clickMenuItem(item);
        return next(home);
    }

    static Intent next(Activity a) {
        // peek leaves the Intent in the queue while the wait runs, and get then takes it;
        // DirectoryTest.next reads without waiting.
        Idle.until("a started screen", () -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    static String target(Intent i) {
        // A component Intent becomes its short class name with the dots removed, so
        // ".NewsWebFragment" gives "NewsWebFragment". Any other Intent gives its action, a space
        // and its data, as the tile list's VIEW entries show.
        return i.getComponent() != null ? i.getComponent().getShortClassName().replace(".", "") : i.getAction() + " " + i.getData();
    }

    @Test
    public void hubShowsProfileBannersGridAndMenu() {
        // Anita's portal profile demands GPS. She has read up to notification 10: of the newer ones,
        // 11 and 12 are for everyone, 13 is Ravi's own.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", 0).edit().putString("not_id", "10").commit();
        // The second user's hub opens with notifications up to 10 already read.
        NewHome home = waitForBanners(open("9123456780", "Anita Shah", "2", new Intent()));
        assertEquals("Welcome, Anita Shah(9123456780)", ((TextView) home.findViewById(R.id.name)).getText().toString());
        // company_name is a static field that the hub fills from the profile answer.
        assertEquals("Shah Plastics", NewHome.company_name);
        // The stand-in seeds three banners for "Home" among its type=banner rows.
        assertEquals(3, ((ViewPager) home.findViewById(R.id.pager)).getAdapter().getCount());
        // The user log request must carry this user's mobile and the simulated location.
        Idle.until("the GPS user log", () -> StandIn.log().lines()
                .anyMatch(l -> l.contains("ws/userlog.php") && l.contains("mobile=9123456780") && l.contains("latitude=23.0225,72.5714")));
        ImageBadgeView badge = Idle.first(home.getWindow().getDecorView(), ImageBadgeView.class);
        // Of the newer notifications 11 to 13, only 11 and 12 count for this user, which gives a
        // badge of "2".
        assertEquals("2", badge.getContentDescription());
        badge.performClick();
        assertEquals("NotificationsActivity", target(next(home)));

        // tiles[pos] is the expected target string for grid position pos, and null marks the
        // paid-only tile 12.
        String[] tiles = {"ItemActivity", "NewsWebFragment", "android.intent.action.VIEW https://www.youtube.com/channel/CHANNEL_ID",
                "BuySellActivity", "PolymerIndexActivity", "BreakingNewsActivity", "MyProfileActivity", "CompanyGroupActivity",
                "IndexGroupActivity", "ForwardNewsActivity", "BusinessReportWeb", "RecycleFragment", null, "AdviceWebFragment",
                "IndustryChat", "MachineListActivity", "OilWebFragment", "WebViewFragment",
                "android.intent.action.VIEW https://tradedesk.example/", "MachineCatActivity"};
        // Empties the queue of started Intents before the grid loop, so each check reads only the
        // tile's own Intent.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // the start's permission requests
        }
        GridView grid = home.findViewById(R.id.listview);
        // The grid must hold exactly as many tiles as the array lists, 20.
        assertEquals(tiles.length, grid.getAdapter().getCount());
        for (int pos = 0; pos < tiles.length; pos++) {
            grid.performItemClick(null, pos, pos);
            if (tiles[pos] == null) {
                // WatchList is a paid service: an unpaid user is told so and stays on the hub.
                assertEquals("Please Upgrade Plan for this service", ShadowToast.getTextOfLatestToast());
                assertEquals(null, shadowOf(home).getNextStartedActivity());
            } else {
                assertEquals("tile " + pos, tiles[pos], target(next(home)));
            }
        }

        // About, share and logout are checked in turn from the options menu.
        shadowOf(home).clickMenuItem(R.id.about);
        assertEquals("About", target(next(home)));
        shadowOf(home).clickMenuItem(R.id.share);
        // The share text contains the store details path for the package.
        assertTrue(next(home).getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.galviza"));
        shadowOf(home).clickMenuItem(R.id.logout);
        assertEquals("SplashScreen", target(next(home)));
        assertTrue(home.isFinishing());
        // Logout clears mobile from MyPref, starts SplashScreen and finishes the hub.
        assertEquals(null, RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", 0).getString("mobile", null));
        // The next user to sign in has read no notification yet.
        int before = StandIn.log().length();
        // Signs the default user in again after the logout.
        open(RAVI, "Ravi Kumar", "1", new Intent());
        // substring(before) limits the search to requests made after the logout, which must send
        // not_id=0.
        Idle.until("Ravi's profile request", () -> StandIn.log().substring(before).lines()
                .anyMatch(l -> l.contains("ws/getCategories.php") && l.contains("phone=" + RAVI) && l.contains("not_id=0")));
    }

    static Menu options(Activity a) {
        // Returns the menu of the first Toolbar found in the activity's view tree.
        return Idle.first(a.getWindow().getDecorView(), Toolbar.class).getMenu();
    }

    @Test
    public void hubMenuEntriesShowOnTheHubAlone() throws Exception {
        NewHome home = startRavi();
        Idle.first(home.getWindow().getDecorView(), ImageBadgeView.class).performClick();
        // The notifications screen is built from the Intent the badge started.
        NotificationsActivity notes = Robolectric.buildActivity(NotificationsActivity.class, next(home)).setup().get();
        // Each of these items must be on the hub's toolbar menu and absent from the notifications
        // screen's menu, while logout is on both.
        for (int item : new int[]{R.id.my_orders, R.id.company_orders, R.id.directory, R.id.events, R.id.experts, R.id.news_poly, R.id.feedback}) {
            assertNotNull(options(home).findItem(item));
            assertNull(options(notes).findItem(item));
        }
        assertNotNull(options(notes).findItem(R.id.logout));
    }

    @Test
    public void unpaidUserGetsThePlanDialogAndCheckPlanOpensThePaymentPage() {
        NewHome home = openRavi(new Intent());
        // The new post button is gated, and for this user it shows the plan dialog.
        home.findViewById(R.id.newpost).performClick();
        AlertDialog dialog = (AlertDialog) Idle.showingDialog();
        assertNotNull(dialog);
        assertEquals("Please subscribe to a plan to post buy/sell offers",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The positive button starts WebViewFragment with the payment page for the user's id and
        // mobile.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent web = next(home);
        assertEquals("WebViewFragment", target(web));
        String payment = "https://tradehub.example/payment.php?id=1&mobile=" + RAVI;
        assertEquals(payment, web.getStringExtra("url"));
        // Building the started screen confirms it loads its url extra into the webview.
        WebViewFragment page = Robolectric.buildActivity(WebViewFragment.class, web).setup().get();
        assertEquals(payment, shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void preverifyUserIsAskedAtThePlanGateToVerifyTheProfile() {
        // Anita's own profile row sets preverify: the gate asks her to verify instead of offering a plan.
        NewHome home = waitForBanners(open("9123456780", "Anita Shah", "2", new Intent()));
        // The same gate for this user asks for verification, and its positive button opens the
        // verification page for id 2 and her mobile.
        home.findViewById(R.id.newpost).performClick();
        AlertDialog dialog = (AlertDialog) Idle.showingDialog();
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().startsWith("Verify Your Profile"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("https://tradehub.example/verification.php?id=2&mobile=9123456780", next(home).getStringExtra("url"));
    }

    @Test
    public void blockedUserIsClosedOut() {
        NewHome home = open("9000000009", "Blocked User", "3", new Intent());
        // The hub closes itself for this user, and its pager never gets a banner adapter.
        Idle.until("the hub to close", home::isFinishing);
        assertEquals(null, ((ViewPager) home.findViewById(R.id.pager)).getAdapter());
    }

    @Test
    public void appCodeMismatchAsksForTheUpdate() {
        // For this user the hub shows an update dialog, whose positive button opens the store page
        // for the package and finishes the hub.
        NewHome home = open("9000000044", "Old Device", "4", new Intent());
        Idle.until("the update dialog", () -> Idle.showingDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) Idle.showingDialog();
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().startsWith("Kindly Update the app"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("android.intent.action.VIEW https://play.google.com/store/apps/details?id=com.galviza", target(next(home)));
        assertTrue(home.isFinishing());
    }

    @Test
    public void notificationOpensTheHubWhichRoutesItsTypes() {
        // create alone is enough before onMessageReceived is called directly.
        ServiceController<MyFirebaseMessagingService> service = Robolectric.buildService(MyFirebaseMessagingService.class).create();
        service.get().onMessageReceived(new RemoteMessage.Builder("portal@fcm").addData("types", "domestic_news")
                .addData("title", "PP prices up").addData("message", "Raffia firm in Ahmedabad").addData("ids", "42").build());
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        // Tapping the notification opens NewHome.
        assertEquals("NewHome", target(tap));

        // Built with the notification's Intent, the hub at once starts NewsWebFragment on
        // news_view.php with the message's ids and the user's mobile, and passes the message title
        // as an extra.
        NewHome home = openRavi(tap);
        Intent news = next(home);
        assertEquals("NewsWebFragment", target(news));
        assertEquals("https://tradehub.example/news_view.php?id=42&mobile=" + RAVI, news.getStringExtra("url"));
        assertEquals("PP prices up", news.getStringExtra("title"));
    }
}
