package com.galviza;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.toolbox.Volley;
import com.google.firebase.messaging.RemoteMessage;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** J20-J23: company directory, product catalogue, notifications, feedback and the More screens. */
@RunWith(RobolectricTestRunner.class)
public class DirectoryTest {

    @Before
    public void signedIn() {
        StandIn.start();
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("MyPref", 0).edit().putString("name", "Ravi Kumar")
                .putString("mobile", "9876543210").putString("user_id", "1").commit();
        NewHome.name = "Ravi Kumar";
        NewHome.mobile = "9876543210";
        NewHome.id = "1";
        NewHome.company_name = "Kumar Polymers";
        NewHome.state = "Gujarat";
        NewHome.city = "Ahmedabad";
        NewHome.standard = "0";
        NewHome.preverify = "0";
        NewHome.latlong = "";
        NewHome.directory_error = "Please subscribe to a plan to see the company directory";
        NewHome.buysell_setting = "HDPE,";
        NewHome.requestQueue = Volley.newRequestQueue(app);
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void toast(String text) {
        Idle.until("toast \"" + text + "\"", () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void rows(ListView list, int n) {
        BooleanSupplier filled = () -> list.getAdapter() != null && list.getAdapter().getCount() == n;
        Idle.until(n + " rows", filled);
    }

    private static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    private static void tapRow(ListView list, int i) {
        list.performItemClick(row(list, i), i, i);
    }

    private static String dialogMessage() {
        Dialog d = Idle.showingDialog();
        String message = text(d.getWindow().getDecorView(), android.R.id.message);
        d.dismiss();
        return message;
    }

    private static AppCompatActivity host(Fragment fragment) {
        AppCompatActivity host = Robolectric.buildActivity(About.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    /** NewHome's Directory tile: plastic types -> products of PP -> the PP Raffia buyers. */
    @Test
    public void j20DirectoryChainGatedContactAndCompanyFeedback() {
        CompanyGroupActivity types = open(CompanyGroupActivity.class, new Intent());
        GridView grid = types.findViewById(R.id.listview);
        Idle.until("5 plastic types", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 6); // after "Select Type"
        grid.getAdapter().getView(1, null, grid).performClick();
        CompanyProducyActivity products = open(CompanyProducyActivity.class, next(types));
        ListView productList = products.findViewById(R.id.listview);
        rows(productList, 2);
        assertEquals("PP Raffia (2)", text(row(productList, 0), R.id.textView2));
        tapRow(productList, 0);
        Trade_StandardBuyer buyers = open(Trade_StandardBuyer.class, next(products));
        ListView list = buyers.findViewById(R.id.standardbuyer);
        rows(list, 3);
        assertEquals("3 Listing", text(buyers.getWindow().getDecorView(), R.id.ratetype));
        View first = row(list, 0);
        assertEquals("*******", text(first, R.id.companyname));
        assertEquals("Surat Gujarat", text(first, R.id.location));
        first.findViewById(R.id.call).performClick();
        assertEquals(NewHome.directory_error, dialogMessage());
        first.findViewById(R.id.email).performClick();
        assertEquals("Please Upgrade Plan", dialogMessage());
        assertNull(next(buyers));

        NewHome.standard = "1"; // a paid user, set by the test alone
        first = row(list, 0);
        assertEquals("Shah Plastics", text(first, R.id.companyname));
        first.findViewById(R.id.call).performClick();
        assertEquals("tel:9825000101", next(buyers).getData().toString());
        first.findViewById(R.id.feedback).performClick();
        Intent feedback = next(buyers);
        assertEquals("101", feedback.getStringExtra("company_id"));

        FeedbackCompany form = open(FeedbackCompany.class, feedback);
        assertEquals("Shah Plastics", text(form.getWindow().getDecorView(), R.id.feed_name));
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("TYPE YOUR MESSAGE", ((EditText) form.findViewById(R.id.feed_msg)).getError().toString());
        ((EditText) form.findViewById(R.id.feed_msg)).setText("Number does not answer");
        form.findViewById(R.id.btn_submit).performClick();
        toast("Thank you, your feedback on this company has been sent");
        assertTrue(form.isFinishing());
    }

    /** The directory tab lists every buyer; its spinners (getFilters.php) and the search narrow the list. */
    @Test
    public void j20DirectoryTabFiltersAndSearchNarrowBuyers() {
        CompanyDireFrag frag = new CompanyDireFrag();
        AppCompatActivity host = host(frag);
        View root = frag.getView();
        ListView list = root.findViewById(R.id.standardbuyer);
        rows(list, 4);
        assertEquals("PET Bottle, PET Flakes", text(row(list, 3), R.id.productname));
        Spinner company = root.findViewById(R.id.spinner5);
        Idle.until("the company filter", () -> company.getAdapter() != null && company.getCount() == 4);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1)); // the spinners' first layout passes
        company.setSelection(2, false); // Shah Plastics, with the first state and type ("Select ...": any)
        rows(list, 2);
        ((EditText) root.findViewById(R.id.search)).setText("Vapi");
        root.findViewById(R.id.searchbtn).performClick();
        rows(list, 1);
        assertEquals("1 Listing", text(root, R.id.ratetype));
        assertEquals("Vapi Gujarat", text(row(list, 0), R.id.location));
        root.findViewById(R.id.gotop).performClick();
        assertEquals(CompanyGroupActivity.class.getName(), next(host).getComponent().getClassName());
    }

    @Test
    public void j21CatalogueDetailSliderAndEnquiry() {
        ProductdetailActivity catalogue = open(ProductdetailActivity.class, new Intent());
        ListView list = catalogue.findViewById(R.id.listview);
        rows(list, 2);
        assertEquals("Precision Extrusion Works", text(row(list, 0), R.id.textView3));
        tapRow(list, 0);
        ProductDetails detail = open(ProductDetails.class, next(catalogue));
        assertEquals("Twin Screw Extruder TSE-65", text(detail.getWindow().getDecorView(), R.id.title));
        assertEquals(3, ((ViewPager) detail.findViewById(R.id.pager)).getAdapter().getCount());
        detail.findViewById(R.id.callnow).performClick();

        EnquiryActivity enquiry = open(EnquiryActivity.class, next(detail));
        assertEquals("Precision Extrusion Works", text(enquiry.getWindow().getDecorView(), R.id.feed_contact));
        enquiry.findViewById(R.id.btn_submit).performClick();
        toast("Please write your enquiry");
        ((EditText) enquiry.findViewById(R.id.feed_msg)).setText("Price for two machines, delivered to Surat?");
        enquiry.findViewById(R.id.btn_submit).performClick();
        toast("Your enquiry has been sent to Precision Extrusion Works");
    }

    @Test
    public void j21CategoryDetailList() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Detail_list.class)
                .putExtra("tname", "Steel").putExtra("ctname", "HR Plates");
        Detail_list screen = open(Detail_list.class, intent);
        ListView list = screen.findViewById(R.id.category);
        rows(list, 3);
        assertEquals("HRP-12", text(row(list, 1), R.id.code));
        assertEquals("58200", text(row(list, 1), R.id.rate));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.term).getVisibility());
    }

    @Test
    public void j22NotificationsRouteEachTypeToItsScreen() {
        NotificationsActivity screen = open(NotificationsActivity.class, new Intent());
        ListView list = screen.findViewById(R.id.listview);
        rows(list, 13);
        assertEquals("Industry chat", text(row(list, 0), R.id.title));
        assertEquals("13", screen.getSharedPreferences("MyPref", 0).getString("not_id", null));
        Class<?>[] screens = {IndustryChat.class, BreakingNewsActivity.class, AdviceWebFragment.class,
            OilWebFragment.class, MachineListActivity.class, Trade_StandardBuyer.class, IntNewsFragment.class,
            PolymerIndexActivity.class, NewsWebFragment.class, ForwardNewsActivity.class, IndexGroupActivity.class,
            ItemActivity.class, TradeDetailActivity.class};
        for (int i = 0; i < screens.length; i++) {
            tapRow(list, i);
            Intent opened = next(screen);
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            if (screens[i] == NewsWebFragment.class) {
                assertEquals("https://tradeboard.example/news_view.php?id=77", opened.getStringExtra("url"));
            }
            if (screens[i] == Trade_StandardBuyer.class) {
                assertEquals("PP", opened.getStringExtra("ids"));
            }
        }
    }

    @Test
    public void j22NotificationSettingsSaved() throws Exception {
        NotificationSettingActivity screen = open(NotificationSettingActivity.class, new Intent());
        ListView list = screen.findViewById(R.id.listView1);
        rows(list, 5);
        assertTrue(((CheckBox) row(list, 1).findViewById(R.id.ColChk)).isChecked());
        tapRow(list, 0);
        assertTrue(((CheckBox) row(list, 0).findViewById(R.id.ColChk)).isChecked());
        screen.findViewById(R.id.btnGetItem).performClick();
        toast("Notification settings saved");
        assertEquals(PostedActivity.class.getName(), next(screen).getComponent().getClassName());
        assertTrue(StandIn.log().contains("values=PP,HDPE,"));
        // The next start's profile answer brings the saved choice back to NewHome.
        NewHome.buysell_setting = "";
        StartApp.runContentProviders();
        HubTest.open("9876543210", "Ravi Kumar", "1", new Intent());
        Idle.until("the saved setting", () -> "PP,HDPE,".equals(NewHome.buysell_setting));
        ListView again = open(NotificationSettingActivity.class, new Intent()).findViewById(R.id.listView1);
        rows(again, 5);
        assertTrue(((CheckBox) row(again, 0).findViewById(R.id.ColChk)).isChecked());
    }

    @Test
    public void j22PushMessageShownAsNotificationThatOpensItsScreen() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage.Builder("portal@fcm.example")
                .addData("types", "company").addData("title", "New PP buyers")
                .addData("message", "New buyers for PP listed").addData("ids", "PP").build());
        NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("New PP buyers", shadowOf(posted).getContentTitle().toString());
        Intent opens = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(NewHome.class.getName(), opens.getComponent().getClassName());
        assertEquals("company", opens.getStringExtra("types"));
        assertEquals("PP", opens.getStringExtra("ids"));
    }

    @Test
    public void j23FeedbackFieldsThenSuccess() {
        Feedback form = open(Feedback.class, new Intent());
        int[] fields = {R.id.feed_name, R.id.feed_contact, R.id.feed_email, R.id.feed_msg};
        String[] errors = {"TYPE NAME", "TYPE CONTACT NUMBER", "TYPE EMAIL", "TYPE YOUR MESSAGE"};
        String[] values = {"Ravi Kumar", "9876543210", "ravi@kumarpolymers.example", "Please add PET prices"};
        for (int i = 0; i < fields.length; i++) {
            form.findViewById(R.id.btn_submit).performClick();
            assertEquals(errors[i], ((EditText) form.findViewById(fields[i])).getError().toString());
            ((EditText) form.findViewById(fields[i])).setText(values[i]);
        }
        form.findViewById(R.id.btn_submit).performClick();
        toast("Thank you for your feedback");
        Success success = open(Success.class, next(form));
        assertTrue(text(success.getWindow().getDecorView(), R.id.message).startsWith("Thank you Ravi Kumar"));
        success.findViewById(R.id.btn_home).performClick();
        assertEquals(NewHome.class.getName(), next(success).getComponent().getClassName());
    }

    @Test
    public void j23MoreMenuContactPaymentImageAndScreenshotLog() throws Exception {
        MoreFrag more = new MoreFrag();
        AppCompatActivity host = host(more);
        ListView menu = more.getView().findViewById(R.id.listview);
        assertEquals(6, menu.getAdapter().getCount());
        tapRow(menu, 0);
        assertEquals("https://portal.example/payment.php?id=1&mobile=9876543210", next(host).getStringExtra("url"));
        tapRow(menu, 5);
        Contact contact = open(Contact.class, next(host));
        contact.findViewById(R.id.satish).performClick();
        assertEquals(Intent.ACTION_DIAL, next(contact).getAction());

        MoreActivity moreScreen = open(MoreActivity.class, new Intent());
        moreScreen.findViewById(R.id.ce).performClick();
        assertEquals(EventActivity.class.getName(), next(moreScreen).getComponent().getClassName());

        PayMainActivity pay = open(PayMainActivity.class, new Intent());
        assertTrue(text(pay.getWindow().getDecorView(), R.id.field_transaction_id).startsWith("TID"));
        open(FullscreenImageActivity.class, new Intent().putExtra("image_url", "https://portal.example/a.jpg"));

        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screenshots");
        dir.mkdirs();
        ScreenshotDetector detector = new ScreenshotDetector();
        detector.startScreenshotDetection();
        new File(dir, "shot1.png").createNewFile();
        Idle.until("the screenshot log", () -> ShadowLog.getLogsForTag("ScreenshotDetector").stream()
                .anyMatch(l -> l.msg.equals("Screenshot detected: shot1.png")));
        detector.stopScreenshotDetection();
    }
}
