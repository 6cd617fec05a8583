/*
 * Checks the hub's web and news screens under Robolectric. Tiles, the notification badge and the
 * menu each start an Intent. follow() takes it with HubTest.next, checks the target class and
 * builds that activity, and the test then reads the WebView shadow's last loaded URL or the
 * showing dialog. Page navigation is simulated by calling the installed WebViewClient's
 * onPageStarted or onReceivedError through start(), so each test sees only the screen's handling
 * of that address. Plan gates come from static NewHome flags set before a screen opens, and the
 * product-news test counts entries in StandIn.log() to time a destroy between an answer and its
 * handling.
 */
package com.galviza;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;

import ru.nikartm.support.ImageBadgeView;

/** News and info web screens, news by polymer, events and experts, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    /**
     * MOBILE is expected in every user URL below. DEVICE must equal the deviceno value the news
     * pages carry.
     */
    static final String MOBILE = "9876543210";
    static final String DEVICE = "4f2a9c1e7b3d5a60";

    @Before
    public void standIn() {
        StandIn.start();
    }

    /** The screen the hub's tile at pos starts, set up from the intent the hub started. */
    private static <T extends Activity> T tile(NewHome home, int pos, Class<T> screen) {
        ((GridView) home.findViewById(R.id.listview)).performItemClick(null, pos, pos);
        // The tile position is passed as both position and id, and the screen is built from the
        // Intent the hub started.
        return follow(home, screen);
    }

    /** International news, which the hub reaches through its badge's notifications (the international news row). */
    private static IntNewsFragment intNews(NewHome home) {
        // The first ImageBadgeView in the hub window, searched depth first, is tapped as the badge
        // that opens the notifications.
        Idle.first(home.getWindow().getDecorView(), ImageBadgeView.class).performClick();
        NotificationsActivity notes = follow(home, NotificationsActivity.class);
        ListView list = notes.findViewById(R.id.listview);
        // The notifications list must reach exactly 13 rows before row 6, the international news
        // row, is tapped.
        Idle.until("the notifications", () -> list.getAdapter() != null && list.getAdapter().getCount() == 13);
        tapRow(list, 6);
        return follow(notes, IntNewsFragment.class);
    }

    /** The screen a started, set up from the intent a started. */
    private static <T extends Activity> T follow(Activity a, Class<T> screen) {
        Intent i = HubTest.next(a);
        // The class names must match, or the test fails before the wrong screen is built.
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return open(screen, i);
    }

    private static Intent next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull("a started screen", i);
        return i;
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Unlike IntPricesTest.open, no wait for loading dialogs follows, so tests that need an
        // answer poll with Idle.until themselves.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static WebView page(Activity a) {
        return a.findViewById(R.id.webview);
    }

    private static String loaded(Activity a) {
        // This is null when the WebView never loaded a URL; the unpaid tests rely on that.
        return shadowOf(page(a)).getLastLoadedUrl();
    }

    /** Drives the page-start callback as the WebView would when it goes to url. */
    private static void start(WebView v, String url) {
        // The client is called with a null favicon, and the WebView itself loads nothing.
        // getLastLoadedUrl stays as it was, and only the client's reaction shows.
        shadowOf(v).getWebViewClient().onPageStarted(v, url, null);
    }

    private static String dialogMessage() {
        // The cast fails if the latest showing dialog is not an AlertDialog, and the assertion
        // fails if no dialog is showing.
        AlertDialog d = (AlertDialog) Idle.showingDialog();
        assertNotNull("a dialog", d);
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void hubTilesOpenTheirPagesForTheUser() throws Exception {
        NewHome home = HubTest.startRavi();
        String user = "id=1&mobile=" + MOBILE;
        // Each row holds a tile position, the screen it must start, and the URL that screen must
        // load. The bare tile sends no polymer or product, so the news URL carries the text null
        // for both.
        Object[][] tiles = {
                {1, NewsWebFragment.class, "https://www.portal.example/news2.php?a=a&mobile=" + MOBILE
                        + "&polymer=null&product=null&deviceno=" + DEVICE},
                {5, BreakingNewsActivity.class, "https://tradehub.example/breaking_news.php?" + user + "&mobile=" + MOBILE},
                {6, MyProfileActivity.class, "https://galviza.com/profile.php?mobile=" + MOBILE},
                {9, ForwardNewsActivity.class, "https://www.tradehub.example/index_news.php?mobile=" + MOBILE},
                {10, BusinessReportWeb.class, "https://tradehub.example/about.php?" + user},
                {14, IndustryChat.class, "https://tradehub.example/industrynews.php?" + user},
                {17, WebViewFragment.class, "https://tradehub.example/payment.php?" + user},
        };
        for (Object[] t : tiles) {
            Activity screen = tile(home, (Integer) t[0], (Class<? extends Activity>) t[1]);
            // The profile screen keeps its page in R.id.wv, while every other screen in the table
            // uses R.id.webview.
            WebView v = screen.findViewById(screen instanceof MyProfileActivity ? R.id.wv : R.id.webview);
            assertEquals(t[2], shadowOf(v).getLastLoadedUrl());
        }
    }

    @Test
    public void unpaidPlanShowsItsDialogInsteadOfThePage() throws Exception {
        NewHome home = HubTest.startRavi();
        AdviceWebFragment advice = tile(home, 13, AdviceWebFragment.class);
        // Each gated screen shows its own NewHome error message and leaves its WebView with no
        // loaded URL.
        assertEquals(NewHome.market_error, dialogMessage());
        assertNull(loaded(advice));

        OilWebFragment oil = tile(home, 16, OilWebFragment.class);
        assertEquals(NewHome.oil_error, dialogMessage());
        assertNull(loaded(oil));

        IntNewsFragment intNews = intNews(home);
        assertEquals(NewHome.inews_error, dialogMessage());
        assertNull(loaded(intNews));

        // A news page opens; an article (news_view) is behind the plan: its dialog's Check Plan opens payment.
        NewsWebFragment news = tile(home, 1, NewsWebFragment.class);
        // A news_view address starting inside the news page counts as an article and triggers the
        // dnews plan dialog.
        start(page(news), "https://www.portal.example/news_view.php?id=42&mobile=" + MOBILE);
        assertEquals(NewHome.dnews_error, dialogMessage());
        // The page is hidden as INVISIBLE, not GONE, while the dialog is up.
        assertEquals(View.INVISIBLE, page(news).getVisibility());
        ((AlertDialog) Idle.showingDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // peekNextStartedActivity leaves the Intent queued, so next() can still take it after the
        // wait.
        Idle.until("the payment page", () -> shadowOf(news).peekNextStartedActivity() != null);
        Intent pay = next(news);
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        // The payment page opens outside the app as ACTION_VIEW with polytype=null, and the news
        // screen finishes.
        assertEquals("https://portal.example/payment.php?id=1&mobile=" + MOBILE + "&polytype=null", pay.getDataString());
        assertTrue(news.isFinishing());
    }

    @Test
    public void paidPlanLoadsTheGatedPages() throws Exception {
        NewHome home = HubTest.startRavi();
        // Set paid by the test alone; the stand-in always answers unpaid.
        NewHome.strInternational = "1";
        NewHome.strPaystatus = "1";
        // With these three flags set, the advice, reports and international news screens load
        // their pages and no dialog is left showing.
        NewHome.market_advise = "1";
        assertEquals("https://www.recyclenews.example/advise.php?mobile=" + MOBILE,
                loaded(tile(home, 13, AdviceWebFragment.class)));
        assertEquals("https://www.recyclehub.example/reports.php?mobile=" + MOBILE,
                loaded(tile(home, 16, OilWebFragment.class)));
        assertEquals("https://www.tradeportal.example/intnews.php?mobile=" + MOBILE,
                loaded(intNews(home)));
        assertNull(Idle.showingDialog());
    }

    @Test
    public void pageLinksLeaveTheScreenAsWritten() throws Exception {
        NewHome home = HubTest.startRavi();
        // thankyou goes back to the hub; whatsapp, tel and mailto links open outside; errors show "Error".
        BreakingNewsActivity breaking = tile(home, 5, BreakingNewsActivity.class);
        // A thankyou address on breaking news starts the hub and finishes the screen.
        start(page(breaking), "https://tradehub.example/thankyou.php");
        assertEquals(NewHome.class.getName(), next(breaking).getComponent().getClassName());
        assertTrue(breaking.isFinishing());

        // A page whose address holds "tel" (Patel) is no tel: link: it stays in the screen.
        ForwardNewsActivity patel = tile(home, 9, ForwardNewsActivity.class);
        start(page(patel), "https://www.tradehub.example/index_news.php?company=Patel+Recyclers");
        assertNull(shadowOf(patel).getNextStartedActivity());
        assertFalse(patel.isFinishing());
        // Each link gets a new screen, because a handed-off link finishes the one it started in.
        for (String link : new String[]{"tel:09000000003", "https://api.whatsapp.com/send?phone=910000000001"}) {
            ForwardNewsActivity fwd = tile(home, 9, ForwardNewsActivity.class);
            start(page(fwd), link);
            Intent out = next(fwd);
            assertEquals(Intent.ACTION_VIEW, out.getAction());
            assertEquals(link, out.getDataString());
            assertTrue(fwd.isFinishing());
        }
        // The hub's contact button opens ContectusWeb, whose mailto link is handed out as the
        // Intent's data.
        home.findViewById(R.id.contact).performClick();
        ContectusWeb contact = follow(home, ContectusWeb.class);
        start(page(contact), "mailto:desk@tradehub.example");
        assertEquals("mailto:desk@tradehub.example", next(contact).getDataString());

        NewsWebFragment news = tile(home, 1, NewsWebFragment.class);
        // On error code -2, the page is replaced through loadDataWithBaseURL with the text
        // "Error".
        shadowOf(page(news)).getWebViewClient().onReceivedError(page(news), -2, "offline", "https://www.portal.example/news2.php");
        assertEquals("Error", shadowOf(page(news)).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void aPageWhoseAddressHoldsApiStaysInTheScreen() throws Exception {
        NewHome home = HubTest.startRavi();
        // "Vapi" holds "api": the page is no chat link and is not handed to another app.
        String vapi = "https://tradehub.example/company.php?city=Vapi";
        BusinessReportWeb report = tile(home, 10, BusinessReportWeb.class);
        // The report screen and the contact screen both keep the page in place; neither starts
        // anything, and the contact screen stays open.
        start(page(report), vapi);
        assertNull(shadowOf(report).getNextStartedActivity());
        home.findViewById(R.id.contact).performClick();
        ContectusWeb contact = follow(home, ContectusWeb.class);
        start(page(contact), vapi);
        assertNull(shadowOf(contact).getNextStartedActivity());
        assertFalse(contact.isFinishing());
    }

    @Test
    public void readAloudBackThroughHistoryAndContactMenu() throws Exception {
        NewHome home = HubTest.startRavi();
        ForwardNewsActivity fwd = tile(home, 9, ForwardNewsActivity.class);
        WebView v = page(fwd);
        // The bridge is registered as "AndroidFunction". Its methods are called by reflection
        // because the test holds it only as an Object.
        Object bridge = shadowOf(v).getJavascriptInterface("AndroidFunction");
        bridge.getClass().getMethod("showToast", String.class).invoke(bridge, "PP prices up by 2 rupees");
        // showToast speaks its text through the last TextToSpeech instance created, and stopToast
        // stops that instance.
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertEquals("PP prices up by 2 rupees", tts.getLastSpokenText());
        bridge.getClass().getMethod("stopToast", String.class).invoke(bridge, "");
        assertTrue(tts.isStopped());

        // While the WebView can go back, Back steps back once and keeps the screen; without
        // history, Back finishes it.
        shadowOf(v).setCanGoBack(true);
        fwd.onBackPressed();
        assertEquals(1, shadowOf(v).getGoBackInvocations());
        assertFalse(fwd.isFinishing());
        shadowOf(v).setCanGoBack(false);
        fwd.onBackPressed();
        assertTrue(fwd.isFinishing());

        // The contact page is asked for with the user's id.
        NewsWebFragment news = tile(home, 1, NewsWebFragment.class);
        shadowOf(news).clickMenuItem(R.id.contact);
        // The contact menu item passes the contact page URL, with the user's id, as the "url"
        // extra.
        assertEquals("https://portal.example/contact.php?id=1&mobile=" + MOBILE, next(news).getStringExtra("url"));
    }

    @Test
    public void reportsTabCountsItsOwnIntroVisits() throws Exception {
        NewHome home = HubTest.startRavi();
        SharedPreferences pref = RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", 0);
        // The counters are read before the tab opens, so the check holds whatever earlier runs
        // stored in MyPref.
        int oil = pref.getInt("oil", 0);
        int dnews = pref.getInt("dnews", 0);
        ((GridView) home.findViewById(R.id.listview)).performItemClick(null, 0, 0);
        // Hub tile 0 opens ItemActivity, whose pager position 4 is the reports tab.
        ItemActivity prices = open(ItemActivity.class, HubTest.next(home));
        ((ViewPager) prices.findViewById(R.id.view_pager)).setCurrentItem(4);
        Idle.until("the reports tab", () -> PricesTest.frag(prices, OilWebFrag.class) != null && PricesTest.frag(prices, OilWebFrag.class).getView() != null);
        // Opening the reports tab raises "oil" by one and leaves "dnews" unchanged.
        assertEquals(oil + 1, pref.getInt("oil", 0));
        assertEquals(dnews, pref.getInt("dnews", 0));
    }

    private static void tapRow(AdapterView<?> list, int position) {
        // The row view is built and passed in, with the position used as the id too, as a real tap
        // on that row would supply.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** The product news the hub's news-by-polymer grid opens for the polymer in that grid row. */
    private static Intent polymerNews(int row) throws Exception {
        NewsPolyActivity poly = open(NewsPolyActivity.class, HubTest.menu(HubTest.startRavi(), R.id.news_poly));
        AdapterView<?> grid = poly.findViewById(R.id.listview);
        // The polymer grid must reach 3 entries before a row is tapped. Row 0 is PP and row 1 is
        // the HD polymer used below.
        Idle.until("the polymer grid", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        tapRow(grid, row);
        return next(poly);
    }

    @Test
    public void newsByPolymerLeadsToTheProductNewsPage() throws Exception {
        Intent i = polymerNews(0);
        assertEquals("PP", i.getStringExtra("polymer"));

        NewsProductActivity products = open(NewsProductActivity.class, i);
        ListView list = products.findViewById(R.id.listview);
        Idle.until("the PP products", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        TextView third = list.getAdapter().getView(2, null, list).findViewById(R.id.textView2);
        assertEquals("Recycled PP Granules", third.getText().toString());

        // Unpaid: the price plan dialog.
        tapRow(list, 2);
        // With price_status unpaid, the product tap shows this dialog and starts nothing. With
        // "1", it opens the product's news page.
        assertEquals("Kindly Check Price in Watchlist", dialogMessage());
        assertNull(shadowOf(products).getNextStartedActivity());

        NewHome.price_status = "1";
        tapRow(list, 2);
        NewsWebFragment news = open(NewsWebFragment.class, next(products));
        assertEquals("Recycled PP Granules Recycle News", news.getSupportActionBar().getTitle());
        // The product's news URL fills polymer and product from the tapped row, with spaces left
        // as written in the expected string.
        assertEquals("https://www.portal.example/news2.php?a=a&mobile=" + MOBILE + "&polymer=PP&product=Recycled PP Granules&deviceno=" + DEVICE,
                loaded(news));
        // A recycle group's thank-you page leads to the user's recycle posts.
        start(page(news), "https://www.portal.example/thankyou.php");
        // On this screen the thankyou address leads to MyRecyclePosts, while on breaking news it
        // leads back to the hub.
        assertEquals(MyRecyclePosts.class.getName(), next(news).getComponent().getClassName());
    }

    @Test
    public void productNewsClosedWhileItsListIsOnTheWayBuildsNothingMore() throws Exception {
        Intent hd = polymerNews(1);
        // split's length is one more than the number of "newsProduct.php" entries in the log, so
        // the loop below exits once a new answer is logged.
        int answered = StandIn.log().split("newsProduct.php").length;
        // Only create() runs, so the screen has sent its request but is never resumed.
        ActivityController<NewsProductActivity> products = Robolectric.buildActivity(NewsProductActivity.class, hd).create();
        ListView list = products.get().findViewById(R.id.listview);
        // The screen closes (the user turns the phone) once the stand-in has answered, before the
        // app has handled the answer.
        for (long end = System.currentTimeMillis() + Idle.LIMIT_MS; StandIn.log().split("newsProduct.php").length == answered; ) {
            // Polling gives up after Idle.LIMIT_MS, the same limit Idle.until uses.
            assertTrue("the product answer", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        // The adapter is kept before destroy, so assertSame can show that handling the late answer
        // put no new adapter on the list.
        Object shown = list.getAdapter();
        products.destroy();
        // The pause lets the answer's delivery be posted to the main looper; idle() then runs it
        // after the destroy.
        Thread.sleep(500);
        shadowOf(getMainLooper()).idle();
        assertSame(shown, list.getAdapter());
    }

    @Test
    public void eventsFromTheHubMenuListTheStandInsEvents() throws Exception {
        MoreActivity more = open(MoreActivity.class, HubTest.menu(HubTest.startRavi(), R.id.events));
        more.findViewById(R.id.ce).performClick();
        // The events list must reach 2 rows. Row 0's website button opens Web with the event URL,
        // and its call button sends a tel: Intent.
        EventActivity events = open(EventActivity.class, next(more));
        ListView list = events.findViewById(R.id.listview);
        Idle.until("the events", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Plastindia Expo", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("Exhibition", ((TextView) row.findViewById(R.id.type)).getText().toString());
        row.findViewById(R.id.website).performClick();
        Intent web = next(events);
        assertEquals(Web.class.getName(), web.getComponent().getClassName());
        assertEquals("https://portal.example/events/plastindia.php", web.getStringExtra("url"));
        row.findViewById(R.id.call).performClick();
        assertEquals("tel:9000000011", next(events).getDataString());

        // The menu's Contact screen dials the portal's desk.
        shadowOf(events).clickMenuItem(R.id.contact);
        // The menu's Contact screen dials with ACTION_DIAL and a tel: address.
        Contact contact = open(Contact.class, next(events));
        contact.findViewById(R.id.satish).performClick();
        Intent dial = next(contact);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550100100", dial.getDataString());
    }

    @Test
    public void expertsFromTheHubMenuShowTheExpertBanners() throws Exception {
        // The experts pager must hold exactly one page.
        Expert2Activity experts = open(Expert2Activity.class, HubTest.menu(HubTest.startRavi(), R.id.experts));
        // The stand-in's one banner for "Expertspeaks".
        assertEquals(1, ((ViewPager) experts.findViewById(R.id.pager)).getAdapter().getCount());
    }
}
