package com.galviza;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Trade board against the stand-in: live posts and detail, my posts, responses, leads, bids. */
@RunWith(RobolectricTestRunner.class)
public class TradeTest {

    @Before
    public void start() throws Exception {
        new HubTest().setUp(); // the stand-in, the device and its location fix, as the hub starts
        NewHome.item_type = ""; // a fresh process: no plastic type or product chosen yet
        NewHome.product_type = "";
    }

    /** NewHome for a user signed in as CustomerActivity leaves MyPref, once its profile answer is read. */
    private static NewHome home(String mobile, String name, String id) {
        NewHome.offer_action = null;
        NewHome home = HubTest.waitForBanners(HubTest.open(mobile, name, id, new Intent()));
        Idle.until("the profile", () -> NewHome.offer_action != null && (NewHome.gps_perm.contains("0") || NewHome.latlong.length() > 8));
        while (shadowOf(home).getNextStartedActivity() != null) {
            // the start's permission requests
        }
        return home;
    }

    private static NewHome ravi() {
        return home("9876543210", "Ravi Kumar", "1");
    }

    /** The hub's "Buyer Seller Contact" tile. */
    private static BuySellActivity buySell(NewHome home) {
        ((GridView) home.findViewById(R.id.listview)).performItemClick(null, 3, 3);
        return next(home, BuySellActivity.class);
    }

    /** My posts from the buy/sell start screen: the user's active posts (MyTradePostsFrag lists both sides). */
    private static MyPostsActivity myPosts(Activity from, int control, String counts) {
        from.findViewById(control).performClick();
        MyPostsActivity mine = next(from, MyPostsActivity.class);
        waitForText(mine, R.id.counts, counts);
        return mine;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void waitForText(Activity a, int id, String expected) {
        Idle.until("\"" + expected + "\"", () -> expected.equals(text(a, id)));
    }

    private static void waitForToast(String text) {
        Idle.until("toast \"" + text + "\"", () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Idle.until("a started screen", () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(type, i).setup().get();
    }

    /** Row pos of a list- or grid-backed screen, built by the screen's own adapter. */
    private static View row(Activity a, int pos) {
        android.widget.AdapterView<?> list = a.findViewById(R.id.listview);
        return list.getAdapter().getView(pos, null, list);
    }

    private static int rows(Activity a) {
        android.widget.AdapterView<?> list = a.findViewById(R.id.listview);
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    /** Card pos of the live board (a RecyclerView), bound by TradeRecyclerAdapter. */
    private static View card(Activity board, int pos) {
        RecyclerView list = board.findViewById(R.id.listview);
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, pos);
        return holder.itemView;
    }

    /** The showing alert: the app builds both AppCompat and framework ones. */
    private static Dialog alert() {
        Idle.until("a dialog", () -> Idle.showingDialog() instanceof AlertDialog
                || Idle.showingDialog() instanceof android.app.AlertDialog && !(Idle.showingDialog() instanceof ProgressDialog));
        return Idle.showingDialog();
    }

    private static Button button(Dialog alert, int which) {
        return alert instanceof AlertDialog ? ((AlertDialog) alert).getButton(which)
                : ((android.app.AlertDialog) alert).getButton(which);
    }

    /** The shown name of a spinner's entry (a list row of the filter answers), or null. */
    private static String entry(Spinner spinner, int pos) {
        if (spinner.getAdapter() == null || spinner.getAdapter().getCount() <= pos) {
            return null;
        }
        java.util.Map<?, ?> row = (java.util.Map<?, ?>) spinner.getAdapter().getItem(pos);
        return (String) (row.containsKey("city_name") ? row.get("city_name") : row.get("name"));
    }

    /**
     * Chooses entry pos of a form or filter spinner once it shows name. The two-argument
     * setSelection selects as the device does, with one onItemSelected (Robolectric's one-argument
     * form calls the listener itself and then again from the layout).
     */
    private static Spinner choose(Spinner spinner, int pos, String name) {
        Idle.until("\"" + name + "\" listed", () -> name.equals(entry(spinner, pos)) && Idle.showingDialog() == null);
        spinner.setSelection(pos, false);
        return spinner;
    }

    @Test
    public void groupThenProductPresetsTheBoardThenTabThenDetail() {
        BuySellActivity start = buySell(ravi());
        start.findViewById(R.id.Old).performClick(); // buy
        Activity groups = next(start, BuysellGroupActivity.class);
        Idle.until("the plastic types", () -> rows(groups) == 6);
        assertEquals("PP", text(row(groups, 1), R.id.textView2)); // after the list's "Select Type"
        row(groups, 1).performClick();
        Activity products = next(groups, BuysellProductActivity.class);
        Idle.until("the PP products", () -> rows(products) == 2);
        // The live buy posts of each product (101); the expired and removed ones don't count.
        assertEquals("PP Raffia (1)", text(row(products, 0), R.id.textView2));
        row(products, 0).performClick();
        Activity board = next(products, PostedActivity.class);
        waitForText(board, R.id.counts, "1 Buyers Requirements");

        board.findViewById(R.id.selloffers).performClick();
        waitForText(board, R.id.counts, "2 Sellers Offers");
        View first = card(board, 0);
        assertEquals("Kumar Po***", text(first, R.id.txtcompany));

        first.findViewById(R.id.lay1).performClick();
        Activity detail = next(board, TradeDetailActivity.class);
        RecyclerView one = detail.findViewById(R.id.listview);
        Idle.until("the post", () -> one.getAdapter().getItemCount() == 1);
        assertEquals("PP Raffia", text(detail, R.id.title));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.image).getVisibility());
    }

    @Test
    public void myPostsShowResponsesLeadsAndContacts() {
        // Anita calls on Ravi's buy post 103 from the board (a paid trade plan, set by the test alone).
        BuySellActivity start = buySell(home("9123456780", "Anita Shah", "2"));
        NewHome.trade = "1";
        start.findViewById(R.id.skip).performClick();
        Activity board = next(start, PostedActivity.class);
        Idle.until("the buy posts", () -> ((RecyclerView) board.findViewById(R.id.listview)).getAdapter().getItemCount() == 2);
        card(board, 1).findViewById(R.id.txtoffer).performClick();
        Idle.until("the logged call", () -> StandIn.log().lines().anyMatch(l -> l.contains("ws/tradelog.php") && l.contains("trade_id=103")));

        // Ravi's posts 102 and 103 (live) and 104 (expired), buy and sell alike.
        MyPostsActivity mine = myPosts(buySell(ravi()), R.id.edit_post, "3 all inquiries");
        View post102 = row(mine, 0);
        assertEquals("1\nResponses", text(post102, R.id.btnresp));
        assertEquals("2\nResponses", text(row(mine, 1), R.id.btnresp));
        assertEquals(View.VISIBLE, row(mine, 2).findViewById(R.id.repost).getVisibility());
        post102.findViewById(R.id.btnresp).performClick();
        Activity resp = next(mine, TradeRespActivity.class);
        Idle.until("responses", () -> rows(resp) == 1);
        assertEquals("Shah Plast***", text(row(resp, 0), R.id.txtcompany));

        post102.findViewById(R.id.btnLeads).performClick();
        assertTrue(NewHome.lead_message.length() > 0);
        Activity leads = next(mine, SimilarLeadActivity.class);
        Idle.until("leads", () -> rows(leads) == 1);
        assertEquals("5000 kg", text(row(leads, 0), R.id.txtquantity));

        mine.findViewById(R.id.contactlist).performClick();
        Activity contacts = next(mine, ContactsListActivity.class);
        Idle.until("contacts", () -> rows(contacts) == 3); // the responses to 102 and 103, Anita's call last
        assertEquals("1500 kg", text(row(contacts, 1), R.id.txtquantity));
        View call = row(contacts, 2);
        assertEquals("Anita Shah*** 3000 kg " + java.time.LocalDate.now(),
                text(call, R.id.txtcompany) + " " + text(call, R.id.txtquantity) + " " + text(call, R.id.txtlocation));
    }

    @Test
    public void myPostsFilterPickedAfterClearFilterListsOnlyItsPosts() {
        MyPostsActivity mine = myPosts(buySell(ravi()), R.id.edit_post, "3 all inquiries");
        mine.findViewById(R.id.btnRegister).performClick();
        Spinner types = mine.findViewById(R.id.typespin);
        Idle.until("the filters", () -> "HD".equals(entry(types, 2)) && Idle.showingDialog() == null);
        RecycleTest.tap(mine, R.id.typespin);
        choose(types, 2, "HD");
        waitForText(mine, R.id.counts, "1 all inquiries");
        assertEquals("HDPE Film", text(row(mine, 0), R.id.txtproducttype));
    }

    @Test
    public void myPostsEditRepostRemoveThenInActive() {
        NewHome home = home("9123456780", "Anita Shah", "2"); // on her own posts 101, 105 and 106 (expired)
        NewHome.post = "1"; // a paid plan, set by the test alone
        MyPostsActivity mine = myPosts(buySell(home), R.id.edit_post, "3 all inquiries");
        row(mine, 1).findViewById(R.id.editpost).performClick();
        Dialog edit = alert();
        EditText qty = Idle.first(edit.getWindow().getDecorView(), EditText.class);
        qty.setText("12000");
        ((EditText) ((android.view.ViewGroup) qty.getParent()).getChildAt(1)).setText("90");
        button(edit, DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("Post updated");
        Idle.until("the edited post", () -> rows(mine) > 1 && "12000".equals(text(row(mine, 1), R.id.txtquantity)));

        // The expired post 106 gets a new price and is live again on the board's sell side.
        row(mine, 2).findViewById(R.id.repost).performClick();
        Dialog repost = alert();
        Idle.first(repost.getWindow().getDecorView(), EditText.class).setText("64");
        button(repost, DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("Post is live again");
        Activity board = next(mine, PostedActivity.class);
        waitForText(board, R.id.counts, "2 Buyers Requirements");
        board.findViewById(R.id.selloffers).performClick();
        waitForText(board, R.id.counts, "3 Sellers Offers");

        MyPostsActivity again = myPosts(board, R.id.mypost, "3 all inquiries");
        row(again, 2).findViewById(R.id.remove).performClick();
        button(alert(), DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("Post removed");
        MyPostsActivity last = next(again, MyPostsActivity.class);
        waitForText(last, R.id.counts, "2 all inquiries");
        last.findViewById(R.id.deletedpost).performClick();
        waitForText(last, R.id.counts, "1 all inquiries");
        assertEquals("PVC Pipe", text(row(last, 0), R.id.txtproducttype));
        assertEquals(View.VISIBLE, row(last, 0).findViewById(R.id.repost).getVisibility());
    }

    @Test
    public void oneDigitPriceEditsThePost() {
        NewHome home = home("9123456780", "Anita Shah", "2"); // her posts 101 and 105 lead her list
        NewHome.post = "1"; // a paid plan, set by the test alone
        BuySellActivity start = buySell(home);
        start.findViewById(R.id.edit_post).performClick();
        MyPostsActivity mine = next(start, MyPostsActivity.class);
        Idle.until("her posts", () -> rows(mine) > 1);
        row(mine, 1).findViewById(R.id.editpost).performClick();
        Dialog edit = alert();
        EditText qty = Idle.first(edit.getWindow().getDecorView(), EditText.class);
        qty.setText("8000");
        ((EditText) ((android.view.ViewGroup) qty.getParent()).getChildAt(1)).setText("9");
        button(edit, DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("Post updated");
        Idle.until("the new price", () -> rows(mine) > 1 && "\u20B9 9".equals(text(row(mine, 1), R.id.txtprice)));
    }

    @Test
    public void bidIsPlacedAndListedAmongLeadsGiven() {
        BuySellActivity start = buySell(ravi());
        start.findViewById(R.id.skip).performClick();
        Activity board = next(start, PostedActivity.class);
        Idle.until("the buy posts", () -> ((RecyclerView) board.findViewById(R.id.listview)).getAdapter().getItemCount() > 0);
        card(board, 0).findViewById(R.id.lay1).performClick(); // 101, Anita's
        Activity detail = next(board, TradeDetailActivity.class);
        Idle.until("the post", () -> ((RecyclerView) detail.findViewById(R.id.listview)).getAdapter().getItemCount() == 1);
        // The cards keep their bid button hidden: the bid dialog as the board's rows hold it.
        PostedActivity.showDialog(detail, "101");
        Dialog bid = Idle.showingDialog();
        ((EditText) bid.findViewById(R.id.edit_bid)).setText("83");
        bid.findViewById(R.id.btn_dialog).performClick();
        waitForToast("Your bid of Rs.83 is sent to Shah Plastics");

        board.findViewById(R.id.Post).performClick();
        Activity leads = next(board, LeadsActivity.class);
        ListView list = leads.findViewById(R.id.listview);
        Idle.until("bids received", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("Contact:  ******", text(row(leads, 0), R.id.desc));
        leads.findViewById(R.id.selloffers).performClick();
        Idle.until("bids given", () -> list.getAdapter().getCount() == 2);
        assertEquals("Bid Amount: Rs.83", text(row(leads, 1), R.id.bidamt));
    }

    @Test
    public void companylistNotificationOpensProductsThenBuyersAndExchangePageTheSellerBoard() {
        // A pushed "companylist" message's notification opens the hub, which routes it to the products
        // of a plastic type; then a product's buyers.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage.Builder("portal@fcm")
                .addData("types", "companylist").addData("title", "PP buyers").addData("message", "PP buyers").addData("ids", "PP").build());
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        NewHome home = HubTest.openRavi(shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent());
        Intent route = HubTest.next(home);
        while (!CompanyProducyActivity.class.getName().equals(route.getComponent().getClassName())) {
            route = HubTest.next(home); // the start's permission requests
        }
        Activity products = Robolectric.buildActivity(CompanyProducyActivity.class, route).setup().get();
        Idle.until("the PP products", () -> rows(products) == 2);
        assertEquals("PP Raffia (2)", text(row(products, 0), R.id.textView2));
        ListView list = products.findViewById(R.id.listview);
        list.performItemClick(row(products, 0), 0, 0);
        Activity buyers = next(products, Trade_StandardBuyer.class);
        waitForText(buyers, R.id.ratetype, "3 Listing");
        // The menu's notifications item, which only the hub turns into a badge.
        shadowOf(products).clickMenuItem(R.id.badge);
        next(products, NotificationsActivity.class);

        // Polymer_Activity is kept but opened by nothing: its seller button opens the seller board.
        Activity exchange = Robolectric.buildActivity(Polymer_Activity.class).setup().get();
        assertEquals("https://portal.example/dis.php", shadowOf((android.webkit.WebView) exchange.findViewById(R.id.webview)).getLastLoadedUrl());
        exchange.findViewById(R.id.seller).performClick();
        Activity seller = next(exchange, Trade_Seller.class);
        assertTrue(seller.findViewById(R.id.counts) != null);
    }

    @Test
    public void newPostOfAChosenTypeIsListedOnTheBoardAndInMyPosts() {
        NewHome home = ravi();
        NewHome.post = "1"; // a paid plan, set by the test alone
        home.findViewById(R.id.newpost).performClick();
        PostdetailActivity form = next(home, PostdetailActivity.class);
        // Each list starts with its "Select ..." entry: the type brings its products, the product its grades.
        choose(form.findViewById(R.id.typespin), 2, "HD");
        Spinner products = form.findViewById(R.id.productspin);
        choose(products, 2, "HDPE Blow Granules");
        assertEquals(3, products.getAdapter().getCount());
        Spinner grades = choose(form.findViewById(R.id.gradespin), 1, "Blow Grade");
        assertEquals(2, grades.getAdapter().getCount());
        choose(form.findViewById(R.id.colorspin), 1, "Natural");
        choose(form.findViewById(R.id.locationspin), 1, "Gujarat");
        choose(form.findViewById(R.id.cityspin), 1, "Ahmedabad");
        form.findViewById(R.id.submit).performClick();
        waitForToast("please fill form");
        ((EditText) form.findViewById(R.id.txtprice)).setText("77");
        form.findViewById(R.id.submit).performClick();
        Dialog done = alert();
        assertEquals("Your post is live on the trade board", ((TextView) done.findViewById(android.R.id.message)).getText().toString());
        button(done, DialogInterface.BUTTON_POSITIVE).performClick();

        // The board without a preset sends each filter's "Select ..." entry: every live buy post (101, 103, the new one).
        Activity board = next(form, PostedActivity.class);
        waitForText(board, R.id.counts, "3 Buyers Requirements");
        // A type alone (its products' and grades' lists start with "Select ..."): its live buy posts, 103 and the new one.
        choose(board.findViewById(R.id.typespin), 2, "HD");
        waitForText(board, R.id.counts, "2 Buyers Requirements");
        choose(board.findViewById(R.id.productspin), 2, "HDPE Blow Granules");
        Idle.until("the new post alone", () -> "1 Buyers Requirements".equals(text(board, R.id.counts))
                && ((RecyclerView) board.findViewById(R.id.listview)).getAdapter().getItemCount() == 1);
        assertEquals("Ahmedabad Gujarat", text(card(board, 0), R.id.txtlocation));

        MyPostsActivity mine = myPosts(board, R.id.mypost, "4 all inquiries");
        View listed = row(mine, 3);
        assertEquals("HDPE Blow Granules Blow Grade Ahmedabad", text(listed, R.id.txtproducttype) + " "
                + text(listed, R.id.txtgrade) + " " + text(listed, R.id.txtcity));
        // Removed again, so the other tests see the seed posts only.
        listed.findViewById(R.id.remove).performClick();
        button(alert(), DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("Post removed");
    }

    @Test
    public void unpaidGates() {
        BuySellActivity start = buySell(ravi());
        start.findViewById(R.id.skip).performClick();
        Activity board = next(start, PostedActivity.class);
        board.findViewById(R.id.newpos).performClick();
        assertEquals("Please subscribe to a plan to post buy/sell offers",
                ((TextView) alert().findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(board).getNextStartedActivity());

        MyPostsActivity mine = myPosts(board, R.id.mypost, "3 all inquiries");
        Dialog before = Idle.showingDialog();
        row(mine, 2).findViewById(R.id.repost).performClick(); // re post needs the post plan: no dialog opens
        shadowOf(getMainLooper()).idle();
        assertTrue(Idle.showingDialog() == before);
    }
}
