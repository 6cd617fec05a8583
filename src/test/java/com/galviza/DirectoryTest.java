/*
 * Robolectric tests that drive the directory, catalogue, notification, notification-setting,
 * feedback and contact screens end to end, each following the Intent one screen starts into the
 * next activity. Before every test, signedIn calls StandIn.start, writes the user into MyPref and
 * fills NewHome's static profile fields, with standard "0", which the tests treat as an unpaid
 * user. One test then sets standard to "1" to reach the paid path. Helpers cover the common steps:
 * opening the screen an Intent names, reading text, waiting through Idle.until for row counts or
 * toasts, tapping or touching rows, and picking spinner entries by name.
 */
package com.galviza;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.toolbox.Volley;
import com.google.firebase.messaging.RemoteMessage;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ru.nikartm.support.ImageBadgeView;

/** Company directory, product catalogue, notifications, feedback and contact. */
@RunWith(RobolectricTestRunner.class)
public class DirectoryTest {

    @Before
    public void signedIn() {
        StandIn.start();
        Context app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so every activity built later in the test reads these name,
        // mobile and user_id values at once.
        app.getSharedPreferences("MyPref", 0).edit().putString("name", "Ravi Kumar")
                .putString("mobile", "9876543210").putString("user_id", "1").commit();
        // Other screens read the profile from NewHome's static fields, so the fields are filled
        // here and a screen opened straight from an Intent starts with a complete profile.
        NewHome.name = "Ravi Kumar";
        NewHome.mobile = "9876543210";
        NewHome.id = "1";
        NewHome.company_name = "Kumar Polymers";
        NewHome.state = "Gujarat";
        NewHome.city = "Ahmedabad";
        // "0" is the unpaid state that the directory test later switches to "1".
        NewHome.standard = "0";
        NewHome.preverify = "0";
        NewHome.latlong = "";
        // The gated call button shows this same field's text, which the directory test compares
        // against.
        NewHome.directory_error = "Please subscribe to a plan to see the company directory";
        // A saved notification choice that the settings helper clears before it waits for the
        // profile answer.
        NewHome.buysell_setting = "HD,";
        // A new Volley queue on this run's application context, ready for the screens' network
        // requests.
        NewHome.requestQueue = Volley.newRequestQueue(app);
    }

    /** The screen the intent names, as started. */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Asserts that the Intent targets the expected class before building it, so a wrong
        // navigation fails here and does not start the wrong screen.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The screen Ravi's hub starts from its grid tile at pos. */
    private static Intent tile(int pos) throws Exception {
        // startRavi clears the hub's start-up Intents, so the next started activity read here
        // comes from the tile click.
        NewHome home = HubTest.startRavi();
        ((GridView) home.findViewById(R.id.listview)).performItemClick(null, pos, pos);
        return HubTest.next(home);
    }

    private static Intent next(Activity a) {
        // Unlike HubTest.next, this reads the next started activity at once, with no waiting, and
        // yields null when nothing was started; the gated-contact check relies on that null.
        return shadowOf(a).getNextStartedActivity();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void toast(String text) {
        // Only the newest toast counts, and its text must match exactly.
        Idle.until("toast \"" + text + "\"", () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void rows(ListView list, int n) {
        // The null check keeps the condition false until an adapter is set, and the count must
        // equal n exactly, so a list with more rows also keeps waiting.
        BooleanSupplier filled = () -> list.getAdapter() != null && list.getAdapter().getCount() == n;
        Idle.until(n + " rows", filled);
    }

    private static View row(ListView list, int i) {
        // Builds a new row view from the adapter with no recycled view, so it shows the adapter's
        // current data; the paid check depends on this after NewHome.standard changes.
        return list.getAdapter().getView(i, null, list);
    }

    private static void tapRow(ListView list, int i) {
        // Passes the built view with i as both position and id, so the list's item click listener
        // runs without any layout.
        list.performItemClick(row(list, i), i, i);
    }

    /** A finger's tap on the row beside its buttons, once the list is laid out. */
    private static void touch(ListView list, int i) {
        // One idle second lets the list measure and lay out its children, so getChildAt(i) exists.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // x is half the list width, for example 540 on a list 1080 wide, and y is two pixels below
        // row i's top edge, so the touch lands inside that row.
        float x = list.getWidth() / 2f, y = list.getChildAt(i).getTop() + 2;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make a tap for the ListView's own touch
        // handling, and the second idle lets the click it produces run.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String dialogMessage() {
        // The message is read from the dialog's standard message view, and the dialog is dismissed
        // before returning so it no longer shows.
        Dialog d = Idle.showingDialog();
        String message = text(d.getWindow().getDecorView(), android.R.id.message);
        d.dismiss();
        return message;
    }

    /** Chooses the spinner's entry of that name. */
    private static void choose(Spinner spinner, String name) {
        // Each spinner item is a map matched on its "name" key, and the test fails when no entry
        // matches.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (name.equals(((Map<?, ?>) spinner.getItemAtPosition(i)).get("name"))) {
                // The false turns off the selection animation.
                spinner.setSelection(i, false);
                return;
            }
        }
        fail("no " + name + " in the spinner");
    }

    /** NewHome's Directory tile: plastic types -> products of PP -> the PP Raffia buyers. */
    @Test
    public void directoryChainGatedContactAndCompanyFeedback() throws Exception {
        // Tile 7 of the hub grid is the company directory's type list.
        CompanyGroupActivity types = open(CompanyGroupActivity.class, tile(7));
        GridView grid = types.findViewById(R.id.listview);
        Idle.until("5 plastic types", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 6); // after "Select Type"
        // Position 1 is the first entry after the placeholder; the products screen then lists PP
        // Raffia, which shows it is PP.
        grid.getAdapter().getView(1, null, grid).performClick();
        CompanyProducyActivity products = open(CompanyProducyActivity.class, next(types));
        ListView productList = products.findViewById(R.id.listview);
        rows(productList, 2);
        // Each product row carries its buyer count in brackets.
        assertEquals("PP Raffia (2)", text(row(productList, 0), R.id.textView2));
        tapRow(productList, 0);
        Trade_StandardBuyer buyers = open(Trade_StandardBuyer.class, next(products));
        ListView list = buyers.findViewById(R.id.standardbuyer);
        rows(list, 3);
        // The buyers screen shows its row count as "N Listing", so three rows give "3 Listing".
        assertEquals("3 Listing", text(buyers.getWindow().getDecorView(), R.id.ratetype));
        View first = row(list, 0);
        // With standard "0" the company name is masked, the call button shows directory_error and
        // the email button asks for an upgrade, and the null from next shows that neither starts a
        // screen.
        assertEquals("*******", text(first, R.id.companyname));
        assertEquals("Surat Gujarat", text(first, R.id.location));
        first.findViewById(R.id.call).performClick();
        assertEquals(NewHome.directory_error, dialogMessage());
        first.findViewById(R.id.email).performClick();
        assertEquals("Please Upgrade Plan", dialogMessage());
        assertNull(next(buyers));

        NewHome.standard = "1"; // a paid user, set by the test alone
        // The row is built again because the earlier view was made under the unpaid setting.
        first = row(list, 0);
        assertEquals("Shah Plastics", text(first, R.id.companyname));
        first.findViewById(R.id.call).performClick();
        // On the paid path the call button starts a dial Intent whose data is a tel: number.
        assertEquals("tel:9825000101", next(buyers).getData().toString());
        first.findViewById(R.id.feedback).performClick();
        Intent feedback = next(buyers);
        // The feedback Intent carries the company's id as a string extra.
        assertEquals("101", feedback.getStringExtra("company_id"));

        FeedbackCompany form = open(FeedbackCompany.class, feedback);
        assertEquals("Shah Plastics", text(form.getWindow().getDecorView(), R.id.feed_name));
        // An empty submit only marks the message field, and the form stays open until a message is
        // typed and sent.
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("TYPE YOUR MESSAGE", ((EditText) form.findViewById(R.id.feed_msg)).getError().toString());
        ((EditText) form.findViewById(R.id.feed_msg)).setText("Number does not answer");
        form.findViewById(R.id.btn_submit).performClick();
        toast("Thank you, your feedback on this company has been sent");
        // isFinishing shows that the form closed itself after sending.
        assertTrue(form.isFinishing());
    }

    /** The hub's Company Directory lists every buyer; its spinners (getFilters.php) and the search narrow the list. */
    @Test
    public void directoryFromTheHubMenuFiltersAndSearchNarrowBuyers() throws Exception {
        // The hub's directory menu item starts MainActivity, whose content sits inside
        // frag_container.
        MainActivity directory = open(MainActivity.class, HubTest.menu(HubTest.startRavi(), R.id.directory));
        View root = directory.findViewById(R.id.frag_container);
        ListView list = root.findViewById(R.id.standardbuyer);
        // With no filter the list holds four buyers.
        rows(list, 4);
        assertEquals("PET Bottle, PET Flakes", text(row(list, 3), R.id.productname));
        Spinner company = root.findViewById(R.id.spinner5);
        Idle.until("the company filter", () -> company.getAdapter() != null && company.getCount() > 0);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1)); // the spinners' first layout passes
        choose(company, "Shah Plastics");
        // Choosing a company in spinner5 cuts four rows to two, and the text search then applies
        // on top of that choice and leaves one.
        rows(list, 2);
        ((EditText) root.findViewById(R.id.search)).setText("Vapi");
        root.findViewById(R.id.searchbtn).performClick();
        rows(list, 1);
        assertEquals("1 Listing", text(root, R.id.ratetype));
        assertEquals("Vapi Gujarat", text(row(list, 0), R.id.location));
        // The gotop button leads to the plastic type grid, the same one the Directory tile opens.
        root.findViewById(R.id.gotop).performClick();
        CompanyGroupActivity types = open(CompanyGroupActivity.class, next(directory));
        GridView grid = types.findViewById(R.id.listview);
        Idle.until("5 plastic types", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 6); // after "Select Type"
    }

    /** A row picked in the hub's scrap price list (the list's own item click) opens the catalogue. */
    @Test
    public void catalogueDetailSliderAndEnquiry() throws Exception {
        // Tile 0 of the hub grid is the scrap price list.
        ItemActivity prices = open(ItemActivity.class, tile(0));
        ListView scrap = prices.findViewById(R.id.listview);
        rows(scrap, 2);
        // The row view is passed so the list's own item click listener runs, as the test's summary
        // says.
        scrap.performItemClick(row(scrap, 0), 0, 0);
        ProductdetailActivity catalogue = open(ProductdetailActivity.class, next(prices));
        ListView list = catalogue.findViewById(R.id.listview);
        rows(list, 2);
        assertEquals("Precision Extrusion Works", text(row(list, 0), R.id.textView3));
        // The catalogue row is opened through a real touch instead of performItemClick.
        touch(list, 0);
        ProductDetails detail = open(ProductDetails.class, next(catalogue));
        assertEquals("Twin Screw Extruder TSE-65", text(detail.getWindow().getDecorView(), R.id.title));
        // The product detail slider has three pages.
        assertEquals(3, ((ViewPager) detail.findViewById(R.id.pager)).getAdapter().getCount());
        detail.findViewById(R.id.callnow).performClick();

        EnquiryActivity enquiry = open(EnquiryActivity.class, next(detail));
        assertEquals("Precision Extrusion Works", text(enquiry.getWindow().getDecorView(), R.id.feed_contact));
        // An empty enquiry gives only a toast; once the text is filled, the sent toast names the
        // supplier.
        enquiry.findViewById(R.id.btn_submit).performClick();
        toast("Please write your enquiry");
        ((EditText) enquiry.findViewById(R.id.feed_msg)).setText("Price for two machines, delivered to Surat?");
        enquiry.findViewById(R.id.btn_submit).performClick();
        toast("Your enquiry has been sent to Precision Extrusion Works");
    }

    @Test
    public void categoryDetailList() {
        // Detail_list is opened directly with its two category extras, without going through the
        // hub.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Detail_list.class)
                .putExtra("tname", "Steel").putExtra("ctname", "HR Plates");
        Detail_list screen = open(Detail_list.class, intent);
        ListView list = screen.findViewById(R.id.category);
        rows(list, 3);
        // Row 1 shows both a code and a rate.
        assertEquals("HRP-12", text(row(list, 1), R.id.code));
        assertEquals("58200", text(row(list, 1), R.id.rate));
        // The term view is checked to be visible.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.term).getVisibility());
    }

    /** The hub's badge opens the notifications; each type opens its screen, a new post its trade post. */
    @Test
    public void notificationsRouteEachTypeToItsScreen() throws Exception {
        NewHome home = HubTest.startRavi();
        // The badge is the first ImageBadgeView in the hub's view tree.
        Idle.first(home.getWindow().getDecorView(), ImageBadgeView.class).performClick();
        NotificationsActivity screen = open(NotificationsActivity.class, HubTest.next(home));
        ListView list = screen.findViewById(R.id.listview);
        rows(list, 13);
        assertEquals("Industry chat", text(row(list, 0), R.id.title));
        // Opening the list stores "13" as not_id in MyPref, the key HubTest seeds to mark
        // notifications already read.
        assertEquals("13", screen.getSharedPreferences("MyPref", 0).getString("not_id", null));
        // screens[i] is the screen that row i must open, one per notification type, and its 13
        // entries match the 13 rows.
        Class<?>[] screens = {IndustryChat.class, BreakingNewsActivity.class, AdviceWebFragment.class,
            OilWebFragment.class, MachineListActivity.class, Trade_StandardBuyer.class, IntNewsFragment.class,
            PolymerIndexActivity.class, NewsWebFragment.class, ForwardNewsActivity.class, IndexGroupActivity.class,
            ItemActivity.class, TradeDetailActivity.class};
        // Every row is tapped on the same open screen, and next(screen) takes the started Intents
        // one by one in order.
        for (int i = 0; i < screens.length; i++) {
            tapRow(list, i);
            Intent opened = next(screen);
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            // Only these routes are checked for their extras: the news route for its url and the
            // buyer list for its ids.
            if (screens[i] == NewsWebFragment.class) {
                assertEquals("https://tradeboard.example/news_view.php?id=77", opened.getStringExtra("url"));
            }
            if (screens[i] == Trade_StandardBuyer.class) {
                assertEquals("PP", opened.getStringExtra("ids"));
            }
            if (screens[i] == TradeDetailActivity.class) {
                // The trade post a notification opens must show exactly the one post it names.
                TradeDetailActivity post = open(TradeDetailActivity.class, opened);
                RecyclerView one = post.findViewById(R.id.listview);
                Idle.until("the buy post it names", () -> one.getAdapter().getItemCount() == 1);
            }
        }
    }

    /** Ravi's notification settings from the hub's menu, once the hub's profile answer has brought his saved choice. */
    private static NotificationSettingActivity settings(String saved) throws Exception {
        // Clearing the field means the wait below passes only after the hub's profile answer
        // writes a value.
        NewHome.buysell_setting = "";
        NewHome home = HubTest.startRavi();
        Idle.until("the saved setting " + saved, () -> saved.equals(NewHome.buysell_setting));
        NotificationSettingActivity screen = open(NotificationSettingActivity.class, HubTest.menu(home, R.id.notification));
        // The settings list has five rows.
        rows(screen.findViewById(R.id.listView1), 5);
        return screen;
    }

    private static boolean checked(ListView list, int i) {
        return ((CheckBox) row(list, i).findViewById(R.id.ColChk)).isChecked();
    }

    @Test
    public void notificationSettingsSaved() throws Exception {
        // The settings are opened through the helper.
        NotificationSettingActivity screen = settings("0"); // the profile's answer while nothing is saved
        ListView list = screen.findViewById(R.id.listView1);
        // Under "0" row 1 starts unchecked; tapping rows 0 and 1 checks both.
        assertFalse(checked(list, 1));
        tapRow(list, 0);
        tapRow(list, 1);
        assertTrue(checked(list, 0) && checked(list, 1));
        // Saving toasts, starts PostedActivity and logs the request values as "PP,HD,", each
        // checked entry followed by a comma.
        screen.findViewById(R.id.btnGetItem).performClick();
        toast("Notification settings saved");
        assertEquals(PostedActivity.class.getName(), next(screen).getComponent().getClassName());
        assertTrue(StandIn.log().contains("values=PP,HD,"));
        // The next start's profile answer brings the saved choice back to NewHome.
        ListView again = settings("PP,HD,").findViewById(R.id.listView1);
        // Both rows read back as checked, since "PP,HD," came back from the profile answer.
        assertTrue(checked(again, 0) && checked(again, 1));
    }

    @Test
    public void pushMessageShownAsNotificationThatOpensItsScreen() {
        // setupService creates the service, and the message's data carries the type, title, text
        // and ids.
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage.Builder("portal@fcm.example")
                .addData("types", "company").addData("title", "New PP buyers")
                .addData("message", "New buyers for PP listed").addData("ids", "PP").build());
        NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first posted notification carries the title, and its content PendingIntent opens
        // NewHome with types and ids copied as extras.
        Notification posted = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("New PP buyers", shadowOf(posted).getContentTitle().toString());
        Intent opens = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(NewHome.class.getName(), opens.getComponent().getClassName());
        assertEquals("company", opens.getStringExtra("types"));
        assertEquals("PP", opens.getStringExtra("ids"));
    }

    /** The hub's Feedback form: each empty field is marked, then the sent form leads to Success and back home. */
    @Test
    public void feedbackFromTheHubMenuThenSuccess() throws Exception {
        Feedback form = open(Feedback.class, HubTest.menu(HubTest.startRavi(), R.id.feedback));
        // fields, errors and values are parallel arrays: index i names a field, the error it gets
        // while empty, and the text then typed into it.
        int[] fields = {R.id.feed_name, R.id.feed_contact, R.id.feed_email, R.id.feed_msg};
        String[] errors = {"TYPE NAME", "TYPE CONTACT NUMBER", "TYPE EMAIL", "TYPE YOUR MESSAGE"};
        String[] values = {"Ravi Kumar", "9876543210", "ravi@kumarpolymers.example", "Please add PET prices"};
        // Each pass submits with only the fields before i filled, so field i is the first empty
        // one and gets its error. On pass 0 every field is empty, so the name field shows "TYPE
        // NAME".
        for (int i = 0; i < fields.length; i++) {
            form.findViewById(R.id.btn_submit).performClick();
            assertEquals(errors[i], ((EditText) form.findViewById(fields[i])).getError().toString());
            ((EditText) form.findViewById(fields[i])).setText(values[i]);
        }
        // With all four fields filled, the submit toasts and starts Success.
        form.findViewById(R.id.btn_submit).performClick();
        toast("Thank you for your feedback");
        Success success = open(Success.class, next(form));
        // The Success message starts with a thank-you that names the user.
        assertTrue(text(success.getWindow().getDecorView(), R.id.message).startsWith("Thank you Ravi Kumar"));
        // The home button on Success goes back to NewHome.
        success.findViewById(R.id.btn_home).performClick();
        assertEquals(NewHome.class.getName(), next(success).getComponent().getClassName());
    }

    /** The hub's Contact Us button opens the portal's contact page for the user, under its banner. */
    @Test
    public void contactUsOpensTheContactPage() throws Exception {
        NewHome home = HubTest.startRavi();
        // The hub's contact button starts ContectusWeb, whose webview loads the contact page with
        // the user's id and mobile as query values.
        home.findViewById(R.id.contact).performClick();
        ContectusWeb page = open(ContectusWeb.class, HubTest.next(home));
        assertEquals("https://tradehub.example/contact.php?id=1&mobile=9876543210",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        // The stand-in's one banner for "Contactus".
        assertEquals(1, ((ViewPager) page.findViewById(R.id.pager)).getAdapter().getCount());
    }
}
