/*
 * Robolectric tests that drive the app's price screens from a signed-in session: tabs of scrap,
 * dana, virgin, index and watchlist prices, price detail with history, graph, watchlist and
 * offers, dana polymers, similar offers, and the dialogs an unpaid plan shows. The session lives
 * in static NewHome fields and shared preferences, which as() writes before each test and paid()
 * flips later. Each test opens its first screen through the hub's tile or a tapped notification,
 * and reads each started intent from the Robolectric shadow to build the next activity by hand.
 * Idle.until waits for lists, dialogs and toasts, and assertions read rows the adapters build.
 */
package com.galviza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.RequestQueue;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/** Price tabs, price detail / watchlist / offers, dana polymers and similar offers; plan dialogs and fail answers. */
@RunWith(RobolectricTestRunner.class)
public class PricesTest {

    @Before
    public void signIn() {
        StandIn.start();
        as("9876543210", "1", "Ravi Kumar", "1");
    }

    /** The session NewHome's start-up leaves (profile flags unpaid); verified = the profile's verify_profile. */
    private static void as(String mobile, String id, String name, String verified) {
        // commit() writes synchronously, so the preferences are in place before any activity of
        // the test is created.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", 0).edit()
                .putString("name", name).putString("mobile", mobile).putString("user_id", id).commit();
        NewHome.mobile = mobile;
        NewHome.id = id;
        NewHome.name = name;
        NewHome.verify_profile = verified;
        // Chained assignment sets all six plan flags to "0", the unpaid case; tests needing a plan
        // call paid() once the hub has started.
        NewHome.post = NewHome.trade = NewHome.strPaystatus = NewHome.price_status = NewHome.dana_status = NewHome.graph = "0";
        NewHome.strInternational = NewHome.index_price = "0";
        // These texts are the ones the plan-dialog assertions match exactly; a change here has to
        // match the dialogs the screens show.
        NewHome.iprice_error = "Please subscribe to a plan to see international prices";
        NewHome.strStatus = "success";
        NewHome.preverify = "0";
        NewHome.dprice_error = "Please subscribe to a plan to see domestic prices";
        NewHome.graph_error = "Please subscribe to a plan to see price graphs";
        // A new list each time, so entries left in the static field by an earlier test do not
        // carry over.
        NewHome.movieList = new ArrayList<>();
    }

    /** Test-only: the user's plan paid. */
    private static void paid() {
        // Only these four flags turn "1"; post, trade, strInternational and index_price stay "0".
        NewHome.strPaystatus = NewHome.price_status = NewHome.dana_status = NewHome.graph = "1";
    }

    /** The fragment of that type among the screen's fragments and theirs. */
    static <T extends Fragment> T frag(FragmentActivity a, Class<T> type) {
        // Searches the top-level fragments and then one level of their children, returning the
        // first instance found; deeper nesting is not searched, and null means no match.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            for (Fragment c : f.getChildFragmentManager().getFragments()) {
                if (type.isInstance(c)) {
                    return type.cast(c);
                }
            }
        }
        return null;
    }

    private static AbsListView listOf(View root, int count) {
        AbsListView list = root.findViewById(R.id.listview);
        // Ends only when the adapter is set and holds exactly count rows, so a list that settles
        // on another count never satisfies the wait.
        Idle.until(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list;
    }

    private static View row(AbsListView list, int i) {
        // A new row is built from the adapter with no recycled view, so it reflects the adapter's
        // current data and carries the listeners the adapter attaches, which clicks on it then
        // run.
        return list.getAdapter().getView(i, null, list);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void chip(View root, String name) {
        ViewGroup chips = root.findViewById(R.id.linearpoly);
        for (int i = 0; i < chips.getChildCount(); i++) {
            // Every child is cast to TextView and each one whose text equals name is clicked, so
            // duplicates are all clicked; no match clicks nothing and raises no error.
            if (((TextView) chips.getChildAt(i)).getText().toString().equals(name)) {
                chips.getChildAt(i).performClick();
            }
        }
    }

    /** A user's choice of the named filter in one of the screen's spinners. */
    private static void pick(View root, int spinner, String name) {
        Spinner s = root.findViewById(spinner);
        // The spinner's entries come in asynchronously, so it waits for at least one before
        // searching.
        Idle.until("the filters", () -> s.getCount() > 0);
        for (int i = 0; i < s.getCount(); i++) {
            // Entries are maps, matched on their "name" value; the first match is chosen.
            if (name.equals(((Map<?, ?>) s.getItemAtPosition(i)).get("name"))) {
                // setSelection(i, false) selects without animation, and the true-at-once wait that
                // follows returns as soon as Idle.until checks it.
                s.setSelection(i, false);
                Idle.until("the choice", () -> true);
                return;
            }
        }
        throw new AssertionError(name + " not offered");
    }

    /** Grade and location first, then the type, which reloads its products and the prices. */
    private static void filter(View root, String grade, String location, String type) {
        reload(root, R.id.gradespin, grade);
        reload(root, R.id.locationspin, location);
        reload(root, R.id.typespin, type);
    }

    /** A choice that reloads the prices: done when their answer is listed. */
    private static void reload(View root, int spinner, String name) {
        AbsListView list = root.findViewById(R.id.listview);
        // The adapter object is kept before the pick; the reload counts as done only when the list
        // holds a different adapter object, so a screen that refreshed the same adapter in place
        // would not end this wait.
        Object before = list.getAdapter();
        pick(root, spinner, name);
        Idle.until("the prices of " + name, () -> list.getAdapter() != before);
    }

    /** The row whose "item_type item, location" it shows, once listed; null when the list shows none. */
    private static View rowOf(AbsListView list, String item) {
        // The adapter is re-read each pass and may be null; a row matches when grade and location
        // joined by ", " equal item, e.g. "PP PP Raffia" and "Delhi" give "PP PP Raffia, Delhi".
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = row(list, i);
            if (item.equals(text(row, R.id.txtgrade) + ", " + text(row, R.id.txtlocation))) {
                return row;
            }
        }
        return null;
    }

    private static View listed(AbsListView list, String item) {
        Idle.until(item + " listed", () -> rowOf(list, item) != null);
        // A second lookup after the wait, so the returned row is built anew from the current
        // adapter.
        return rowOf(list, item);
    }

    private static Intent started(Activity a, Class<?> screen) {
        // peek waits without consuming; getNextStartedActivity then takes the intent off the
        // queue, so a later call sees only later starts.
        Idle.until(screen.getSimpleName(), () -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    private static AlertDialog dialogSaying(String message) {
        // Matches only an AlertDialog whose message view text equals message exactly; a dialog
        // with another text keeps the wait going.
        Idle.until("dialog \"" + message + "\"", () -> Idle.showingDialog() instanceof AlertDialog
                && message.equals(((TextView) Idle.showingDialog().findViewById(android.R.id.message)).getText().toString()));
        return (AlertDialog) Idle.showingDialog();
    }

    private static void toast(String text) {
        // Only the latest toast is compared, so a later toast hides an earlier one.
        Idle.until("toast \"" + text + "\"", () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void offer(String price) {
        // Expects the showing dialog to be an AlertDialog; the price goes into the first EditText
        // found in its window, then the positive button submits it.
        AlertDialog d = (AlertDialog) Idle.showingDialog();
        Idle.first(d.getWindow().getDecorView(), EditText.class).setText(price);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The hub's Market Price tile; a paid plan is set (test-only) after the hub's start-up has read the unpaid profile. */
    private static ItemActivity priceTabs(boolean paid) throws Exception {
        NewHome home = HubTest.startRavi();
        if (paid) {
            paid();
        }
        ((GridView) home.findViewById(R.id.listview)).performItemClick(null, 0, 0);
        // The intent the tile started is used to build ItemActivity and take it through setup.
        return Robolectric.buildActivity(ItemActivity.class, started(home, ItemActivity.class)).setup().get();
    }

    /** The screen the hub opens for a tapped notification with these data. */
    private static Intent notified(Class<?> screen, String types, String title, String message, String ids) throws Exception {
        StartApp.runContentProviders();
        ServiceController<MyFirebaseMessagingService> service = Robolectric.buildService(MyFirebaseMessagingService.class).create();
        // The message carries the data keys types, title, message and ids that the notification is
        // built from.
        service.get().onMessageReceived(new RemoteMessage.Builder("portal@fcm").addData("types", types)
                .addData("title", title).addData("message", message).addData("ids", ids).build());
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The first posted notification's contentIntent is unwrapped to the Intent it holds, and
        // the hub is opened with it as a tap would.
        NewHome home = HubTest.openRavi(shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent());
        // A one-element array, because the lambda can only capture an effectively final local.
        Intent[] found = {null};
        Idle.until(screen.getSimpleName(), () -> {
            Intent next = shadowOf(home).getNextStartedActivity(); // past NewHome's permission requests
            // Intents of other screens are consumed and dropped on each pass; the wait ends once
            // the wanted screen's intent has been seen.
            if (next != null && next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void priceTabsListScrapDanaAndWatchlistAndChipsNarrow() throws Exception {
        // A "domestic_price" notification opens the price tabs under its title.
        ItemActivity screen = Robolectric.buildActivity(ItemActivity.class,
                notified(ItemActivity.class, "domestic_price", "Scrap prices today", "PP up", "1")).setup().get();
        // The notification's title becomes the action bar title; there are six tabs, with the
        // watchlist last at index 5.
        assertEquals("Scrap prices today", screen.getSupportActionBar().getTitle());
        TabLayout tabs = screen.findViewById(R.id.tab_layout);
        assertEquals(6, tabs.getTabCount());
        assertEquals("Watchlist", tabs.getTabAt(5).getText().toString());

        View scrap = frag(screen, PriceFrag.class).getView();
        AbsListView list = listOf(scrap, 2);
        assertEquals("PP PP Raffia", text(row(list, 0), R.id.txtgrade));
        // In the unpaid session the average column shows the subscribe text instead of a price.
        assertEquals("Subscribe *.*", text(row(list, 0), R.id.txtaverage));
        // Grade, colour-independent location and type narrow the two scrap rows to one; the HD
        // chip then swaps in HD's one row.
        filter(scrap, "Grey", "Delhi", "PVC");
        assertEquals("PVC PVC Pipe", text(row(listOf(scrap, 1), 0), R.id.txtgrade));
        chip(scrap, "HD");
        list = listOf(scrap, 1);
        assertEquals("HD HDPE Film", text(row(list, 0), R.id.txtgrade));

        ((ViewPager) screen.findViewById(R.id.view_pager)).setCurrentItem(1);
        // Page 1 holds the dana fragment; its filters narrow two rows to one, and the PP chip
        // lists two PP rows.
        View dana = frag(screen, DanaPriceFrag.class).getView();
        assertEquals("Injection Natural", text(row(listOf(dana, 2), 0), R.id.txtproducttype));
        filter(dana, "Hot Washed", "Delhi", "PET");
        assertEquals("PET PET Flakes", text(row(listOf(dana, 1), 0), R.id.txtgrade));
        chip(dana, "PP");
        assertEquals("PP PP Moulding Granules", text(row(listOf(dana, 2), 0), R.id.txtgrade));

        ((ViewPager) screen.findViewById(R.id.view_pager)).setCurrentItem(2);
        View virgin = frag(screen, VirginPriceFrag.class).getView();
        // Virgin prices list ten rows before the HD chip narrows them to one.
        assertEquals("PP Raffia Far East", text(row(listOf(virgin, 10), 0), R.id.textView2));
        chip(virgin, "HD");
        assertEquals("HDPE Film Middle East", text(row(listOf(virgin, 1), 0), R.id.textView2));

        ((ViewPager) screen.findViewById(R.id.view_pager)).setCurrentItem(3);
        View fair = frag(screen, FairIndexFrag.class).getView();
        // The index tab lists five rows, and the White colour choice leaves one.
        listOf(fair, 5);
        reload(fair, R.id.colorspin, "White");
        assertEquals("PVC Resin Index", text(row(listOf(fair, 1), 0), R.id.txtitem));

        ((ViewPager) screen.findViewById(R.id.view_pager)).setCurrentItem(5);
        // The watchlist page is created only when paged to, so the wait covers both the fragment
        // and its view.
        Idle.until("the watchlist tab", () -> frag(screen, WatcherFrag.class) != null && frag(screen, WatcherFrag.class).getView() != null);
        listed(frag(screen, WatcherFrag.class).getView().findViewById(R.id.listview), "PP PP Raffia, Delhi");
    }

    @Test
    public void aColourPickAfterATypePickNarrowsTheScrapPrices() throws Exception {
        View scrap = frag(priceTabs(false), PriceFrag.class).getView();
        listOf(scrap, 2);
        // The PP type keeps both rows, and the later Black colour narrows them to one, so the
        // colour is applied together with the chosen type.
        reload(scrap, R.id.typespin, "PP");
        listOf(scrap, 2);
        reload(scrap, R.id.colorspin, "Black");
        listed(listOf(scrap, 1), "PP PP Raffia, Delhi");
    }

    @Test
    public void aChipTappedBeforeTheLastChipsPricesArriveShowsOnlyTheLast() throws Exception {
        ItemActivity screen = priceTabs(false);
        ((ViewPager) screen.findViewById(R.id.view_pager)).setCurrentItem(2);
        View virgin = frag(screen, VirginPriceFrag.class).getView();
        listOf(virgin, 10);
        AtomicInteger answered = new AtomicInteger();
        // Counts finished getIntPrices.php requests on the fragment's queue, so the test knows
        // when both chips' answers are in.
        RequestQueue.RequestFinishedListener<Object> done = request -> {
            if (request.getUrl().contains("getIntPrices.php")) {
                answered.incrementAndGet();
            }
        };
        VirginPriceFrag.requestQueue.addRequestFinishedListener(done);
        chip(virgin, "PP");
        chip(virgin, "HD"); // before PP's prices arrive
        Idle.until("both price requests", () -> answered.get() == 2);
        // The queue is a static field, so the listener is removed before the assertions to keep it
        // from outliving this test.
        VirginPriceFrag.requestQueue.removeRequestFinishedListener(done);
        AbsListView list = virgin.findViewById(R.id.listview);
        // With both answers in, only HD's single row is listed; the earlier PP answer must not
        // replace it.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("HDPE Film Middle East", text(row(list, 0), R.id.textView2));
    }

    @Test
    public void priceDetailGraphWatchlistAddRemoveAndBuyOffer() throws Exception {
        ItemActivity screen = priceTabs(true);
        AbsListView list = listOf(frag(screen, PriceFrag.class).getView(), 2);
        // With a paid plan the average shows a price instead of the subscribe text.
        assertEquals("62.50", text(row(list, 0), R.id.txtaverage));
        row(list, 0).performClick();
        Intent open = started(screen, PriceDetailActivity2.class);
        // The detail gets the row's id with a type suffix in its "ids" extra.
        assertEquals("101&type=price", open.getStringExtra("ids"));

        PriceDetailActivity2 detail = Robolectric.buildActivity(PriceDetailActivity2.class, open).setup().get();
        // History lists three rows, newest first; the second row shows its price as "Rs.… per kg".
        AbsListView history = listOf(detail.getWindow().getDecorView(), 3);
        assertEquals("14-05-2024", text(row(history, 0), R.id.textView1));
        assertEquals("13-05-2024", text(row(history, 1), R.id.textView1));
        assertEquals("Rs.61.00 per kg", text(row(history, 1), R.id.textView2));
        assertEquals("62.50", text(detail.getWindow().getDecorView(), R.id.txtaverage));
        // The graph page is loaded with the user's mobile and the item's name and grade, the space
        // URL-encoded as %20.
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl()
                .contains("getItemGraph.php?userEmail=9876543210&itemname=PP%20Raffia&grade=Natural"));
        detail.findViewById(R.id.graph_link).performClick();
        assertTrue(started(detail, GraphViewActivity.class).getStringExtra("url").contains("getItemGraph2.php"));

        detail.findViewById(R.id.wathcer).performClick();
        toast("Added to your watchlist");
        // Adding to the watchlist also starts WatcherActivity; removing the Gujarat row leaves the
        // Delhi row listed.
        WatcherActivity watch = Robolectric.buildActivity(WatcherActivity.class, started(detail, WatcherActivity.class)).setup().get();
        AbsListView watched = frag(watch, WatcherFrag.class).getView().findViewById(R.id.listview);
        listed(watched, "PP PP Raffia, Gujarat").findViewById(R.id.remove).performClick();
        toast("Removed from your watchlist");
        Idle.until("the removed row gone", () -> rowOf(watched, "PP PP Raffia, Gujarat") == null);
        listed(watched, "PP PP Raffia, Delhi");

        detail.findViewById(R.id.txtbuy).performClick();
        // After the buy offer is posted the link reads "Similar Offers", and that screen lists two
        // buy rows, the second showing the new offer's price.
        offer("61.75");
        toast("Your buy offer is posted");
        assertEquals("Similar Offers", text(detail.getWindow().getDecorView(), R.id.fulls));
        detail.findViewById(R.id.fulls).performClick();
        SimilarOfferActivity similar = Robolectric.buildActivity(SimilarOfferActivity.class, started(detail, SimilarOfferActivity.class)).setup().get();
        ListView buy = similar.findViewById(R.id.listview);
        Idle.until("similar offers", () -> buy.getAdapter() != null && buy.getAdapter().getCount() == 2);
        assertEquals("₹ 61.75", text(row(buy, 1), R.id.txtprice));
    }

    @Test
    public void danaPolymersOpenTheirPricesAndSimilarOffers() throws Exception {
        ItemActivity tabs = priceTabs(false);
        ((ViewPager) tabs.findViewById(R.id.view_pager)).setCurrentItem(1);
        frag(tabs, DanaPriceFrag.class).getView().findViewById(R.id.gotop).performClick();
        DanaPolymerActivity polymers = Robolectric.buildActivity(DanaPolymerActivity.class, started(tabs, DanaPolymerActivity.class)).setup().get();
        // The polymer list has four rows; row 1, HD, opens the products screen titled "HD Price"
        // with HD preset as the type.
        AbsListView list = listOf(polymers.getWindow().getDecorView(), 4);
        assertEquals("HD", text(row(list, 1), R.id.textView2));
        list.performItemClick(row(list, 1), 1, 0);

        ItemProductActivity products = Robolectric.buildActivity(ItemProductActivity.class, started(polymers, ItemProductActivity.class)).setup().get();
        assertEquals("HD Price", products.getSupportActionBar().getTitle());
        View dana = frag(products, DanaPriceFrag.class).getView();
        listOf(dana, 2);
        // The chosen polymer is the preset type; a product of it lists its prices.
        reload(dana, R.id.gradespin, "Blow Grade");
        reload(dana, R.id.colorspin, "White");
        reload(dana, R.id.locationspin, "Maharashtra");
        reload(dana, R.id.productspin, "HDPE Blow Granules");
        assertEquals("HD HDPE Blow Granules", text(row(listOf(dana, 1), 0), R.id.txtgrade));

        chip(dana, "PP");
        // The plan is flipped just before the tap, since the similar-offers link reads the flags
        // when clicked.
        paid();
        row(listOf(dana, 2), 0).findViewById(R.id.similar).performClick();
        SimilarOfferActivity similar = Robolectric.buildActivity(SimilarOfferActivity.class, started(products, SimilarOfferActivity.class)).setup().get();
        ListView sell = similar.findViewById(R.id.listview2);
        Idle.until("similar sell offers", () -> sell.getAdapter() != null && sell.getAdapter().getCount() == 1);
        assertEquals("Shah Pla***", text(row(sell, 0), R.id.txtcompany));
        // The header joins the polymer, product, colour and grade of the tapped row with " , ".
        assertEquals("PP , PP Moulding Granules , Natural , Injection", text(similar.getWindow().getDecorView(), R.id.textView21));
    }

    @Test
    public void tradePostFromANotificationListsItsSimilarOffers() throws Exception {
        // A tapped "buysell" notification opens the hub, which opens the post; its Similar Offers lists the
        // offers on the post's polymer and product.
        Intent post = notified(TradeDetailActivity.class, "buysell", "New buy post", "Buyer wants PP Raffia", "101");
        TradeDetailActivity detail = Robolectric.buildActivity(TradeDetailActivity.class, post).setup().get();
        detail.findViewById(R.id.similar).performClick();
        SimilarOfferActivity similar = Robolectric.buildActivity(SimilarOfferActivity.class, started(detail, SimilarOfferActivity.class)).setup().get();
        ListView sell = similar.findViewById(R.id.listview2);
        Idle.until("similar sell offers", () -> sell.getAdapter() != null && sell.getAdapter().getCount() == 1);
        // The post's polymer, product, colour and grade head the similar offers, with one sell
        // offer listed.
        assertEquals("PP , PP Raffia , Natural , Natural", text(similar.getWindow().getDecorView(), R.id.textView21));
    }

    @Test
    public void unpaidUserMeetsPlanDialogs() throws Exception {
        // From NewHome's real start-up: the profile answer sets the plan flags and their messages.
        NewHome.price_status = NewHome.dana_status = NewHome.graph = NewHome.dprice_error = NewHome.graph_error = null;
        ItemActivity screen = priceTabs(false);
        AbsListView list = listOf(frag(screen, PriceFrag.class).getView(), 2);
        row(list, 0).performClick();
        dialogSaying("Please subscribe to a plan to see domestic prices").getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        row(list, 0).findViewById(R.id.similar).performClick();
        // The similar-offers link of an unpaid user shows its own dialog.
        dialogSaying("Kindly Check Price in Watchlist").getButton(DialogInterface.BUTTON_NEUTRAL).performClick();

        ((ViewPager) screen.findViewById(R.id.view_pager)).setCurrentItem(1);
        row(listOf(frag(screen, DanaPriceFrag.class).getView(), 2), 0).performClick();
        dialogSaying("Please subscribe to a plan to see domestic prices").getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Closing the dialog starts no screen.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());

        NewHome.dana_status = "1"; // test-only: a plan of dana prices alone opens their detail
        row(listOf(frag(screen, DanaPriceFrag.class).getView(), 2), 0).performClick();
        // With only dana_status set, a dana row opens its detail, while the full-price link and
        // the graph link still show plan dialogs.
        PriceDetailActivity2 detail = Robolectric.buildActivity(PriceDetailActivity2.class, started(screen, PriceDetailActivity2.class)).setup().get();
        listOf(detail.getWindow().getDecorView(), 3);
        detail.findViewById(R.id.fulls).performClick();
        dialogSaying("Please subscribe to a plan to see domestic prices").getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        detail.findViewById(R.id.graph_link).performClick();
        dialogSaying("Please subscribe to a plan to see price graphs");
        // The graph dialog starts no graph screen.
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void serverFailAnswers() throws Exception {
        ItemActivity screen = priceTabs(true);
        AbsListView list = listOf(frag(screen, PriceFrag.class).getView(), 2);
        row(list, 1).findViewById(R.id.btnwish).performClick();
        // Row 1 is already watched, so adding it again shows the refusal toast.
        toast("Already in your watchlist");

        // A second, unverified user with a paid plan posts a sell offer; the offer is refused and
        // the profile screen is started.
        as("9123456780", "2", "Anita Shah", "0");
        paid();
        row(list, 0).findViewById(R.id.txtsell).performClick();
        offer("63");
        toast("Please verify your profile to post offers");
        started(screen, MyProfileActivity.class);
    }
}
