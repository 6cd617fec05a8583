package com.galviza;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J12-J14 trade board against the stand-in: live posts and detail, my posts, responses, leads, bids. */
@RunWith(RobolectricTestRunner.class)
public class TradeTest {

    /** Signed in as Ravi Kumar (seed user 1), unpaid, as NewHome's start-up leaves the statics. */
    @Before
    public void signIn() {
        StandIn.start();
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", 0).edit()
                .putString("name", "Ravi Kumar").putString("mobile", "9876543210").putString("user_id", "1").commit();
        NewHome.name = "Ravi Kumar";
        NewHome.mobile = "9876543210";
        NewHome.id = "1";
        NewHome.company_name = "Kumar Polymers";
        NewHome.category = "Trader";
        NewHome.verify_profile = "1";
        NewHome.post = "0";
        NewHome.trade = "0";
        NewHome.strStatus = "success";
        NewHome.strPaystatus = "0";
        NewHome.preverify = "0";
        NewHome.buysell_error = "Please subscribe to a plan to post buy/sell offers";
        NewHome.dprice_error = "Please subscribe to a plan to see domestic prices";
        NewHome.buysell = "buy";
        NewHome.item_type = "";
        NewHome.product_type = "";
        NewHome.movieList = new java.util.ArrayList<>(); // no banners
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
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

    private static MyTradePosts myPosts(boolean sell, String counts) {
        MyTradePosts screen = Robolectric.buildActivity(MyTradePosts.class).setup().get();
        Idle.until("the BUY tab", () -> text(screen, R.id.counts).endsWith("BUY inquiries"));
        if (sell) {
            screen.findViewById(R.id.selloffers).performClick();
        }
        waitForText(screen, R.id.counts, counts);
        return screen;
    }

    @Test
    public void groupThenProductPresetsTheBoardThenTabThenDetail() {
        // BuySellActivity's buy button; the hub's "Domesticprice" banner shows above the groups.
        NewHome.movieList.add(new java.util.HashMap<>(java.util.Map.of("types", "Home,Domesticprice",
                "image_full", "https://tradehub.example/banners/pp-granules.png", "mobile", "9000000012", "url", "https://tradehub.example/granules.php")));
        Activity groups = Robolectric.buildActivity(BuysellGroupActivity.class).setup().get();
        Idle.until("the plastic types", () -> rows(groups) == 5);
        assertEquals("PP", ((TextView) row(groups, 0).findViewById(R.id.textView2)).getText().toString());
        row(groups, 0).performClick();
        Activity products = next(groups, BuysellProductActivity.class);
        Idle.until("the PP products", () -> rows(products) == 2);
        assertEquals("PP Raffia (4)", ((TextView) row(products, 0).findViewById(R.id.textView2)).getText().toString());
        row(products, 0).performClick();
        Activity board = next(products, PostedActivity.class);
        waitForText(board, R.id.counts, "1 Buyers Requirements");

        board.findViewById(R.id.selloffers).performClick();
        waitForText(board, R.id.counts, "2 Sellers Offers");
        View first = card(board, 0);
        assertEquals("Kumar Po***", ((TextView) first.findViewById(R.id.txtcompany)).getText().toString());

        first.findViewById(R.id.lay1).performClick();
        Activity detail = next(board, TradeDetailActivity.class);
        RecyclerView one = detail.findViewById(R.id.listview);
        Idle.until("the post", () -> one.getAdapter().getItemCount() == 1);
        assertEquals("PP Raffia", text(detail, R.id.title));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.image).getVisibility());
    }

    @Test
    public void myPostsRepostEditRemoveChangeTheNextFetch() {
        NewHome.mobile = "9123456780"; // Anita Shah, seed user 2, on her own posts 105 and 106
        NewHome.id = "2";
        NewHome.post = "1"; // a paid plan, set by the test alone
        MyTradePosts sell = myPosts(true, "2 SELL inquiries");
        ((TextView) row(sell, 0).findViewById(R.id.editpost)).performClick();
        Dialog edit = alert();
        EditText qty = Idle.first(edit.getWindow().getDecorView(), EditText.class);
        qty.setText("12000");
        ((EditText) ((android.view.ViewGroup) qty.getParent()).getChildAt(1)).setText("90");
        button(edit, DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("Post updated");
        MyTradePosts after = next(sell, MyTradePosts.class);
        after.findViewById(R.id.selloffers).performClick();
        waitForText(after, R.id.counts, "2 SELL inquiries");
        assertEquals("12000", ((TextView) row(after, 0).findViewById(R.id.txtquantity)).getText().toString());

        // The expired post 106 gets a new price and goes live again.
        row(after, 1).findViewById(R.id.repost).performClick();
        Dialog repost = alert();
        Idle.first(repost.getWindow().getDecorView(), EditText.class).setText("64");
        button(repost, DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("Post is live again");
        assertEquals(PostedActivity.class.getName(), shadowOf(after).getNextStartedActivity().getComponent().getClassName());

        MyTradePosts again = myPosts(true, "2 SELL inquiries");
        row(again, 1).findViewById(R.id.remove).performClick();
        button(alert(), DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("Post removed");
        MyTradePosts last = next(again, MyTradePosts.class);
        last.findViewById(R.id.selloffers).performClick();
        waitForText(last, R.id.counts, "1 SELL inquiries");
    }

    @Test
    public void responsesContactsAndSimilarLeadsOfMyPost() {
        MyTradePosts sell = myPosts(true, "2 SELL inquiries");
        View post102 = row(sell, 0);
        assertEquals("1\nResponses", ((TextView) post102.findViewById(R.id.btnresp)).getText().toString());
        post102.findViewById(R.id.btnresp).performClick();
        Activity resp = next(sell, TradeRespActivity.class);
        Idle.until("responses", () -> ((ListView) resp.findViewById(R.id.listview)).getAdapter().getCount() == 1);
        assertEquals("Shah Plast***", ((TextView) row(resp, 0).findViewById(R.id.txtcompany)).getText().toString());

        post102.findViewById(R.id.btnLeads).performClick();
        assertTrue(NewHome.lead_message.length() > 0);
        Activity leads = next(sell, SimilarLeadActivity.class);
        Idle.until("leads", () -> ((ListView) leads.findViewById(R.id.listview)).getAdapter().getCount() == 1);
        assertEquals("5000 kg", ((TextView) row(leads, 0).findViewById(R.id.txtquantity)).getText().toString());

        Activity contacts = Robolectric.buildActivity(ContactsListActivity.class).setup().get();
        Idle.until("contacts", () -> ((ListView) contacts.findViewById(R.id.listview)).getAdapter().getCount() == 2);
    }

    @Test
    public void bidIsPlacedAndListedAmongLeadsGiven() {
        Activity detail = Robolectric.buildActivity(TradeDetailActivity.class,
                new Intent().putExtra("title", "PP Raffia").putExtra("message", "PP Raffia").putExtra("ids", "101")).setup().get();
        PostedActivity.showDialog(detail, "101");
        Dialog bid = Idle.showingDialog();
        ((EditText) bid.findViewById(R.id.edit_bid)).setText("83");
        bid.findViewById(R.id.btn_dialog).performClick();
        waitForToast("Your bid of Rs.83 is sent to Shah Plastics");

        Activity leads = Robolectric.buildActivity(LeadsActivity.class).setup().get();
        ListView list = leads.findViewById(R.id.listview);
        Idle.until("bids received", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("Contact:  ******", ((TextView) row(leads, 0).findViewById(R.id.desc)).getText().toString());
        leads.findViewById(R.id.selloffers).performClick();
        Idle.until("bids given", () -> list.getAdapter().getCount() == 2);
        assertEquals("Bid Amount: Rs.83", ((TextView) row(leads, 1).findViewById(R.id.bidamt)).getText().toString());
    }

    @Test
    public void exchangePageOpensTheSellerBoardAndProductsOpenTheirBuyers() {
        Activity exchange = Robolectric.buildActivity(Polymer_Activity.class).setup().get();
        assertEquals("https://portal.example/dis.php", shadowOf((android.webkit.WebView) exchange.findViewById(R.id.webview)).getLastLoadedUrl());
        exchange.findViewById(R.id.seller).performClick();
        Activity seller = next(exchange, Trade_Seller.class);
        assertTrue(seller.findViewById(R.id.counts) != null);

        // NewHome's "companylist" notification route: the products of a plastic type, then a product's buyers.
        Activity products = Robolectric.buildActivity(CompanyProducyActivity.class, new Intent().putExtra("title", "PP buyers")
                .putExtra("message", "PP buyers").putExtra("ids", "PP").putExtra("polytype", "PP")).setup().get();
        Idle.until("the PP products", () -> rows(products) == 2);
        assertEquals("PP Raffia (2)", ((TextView) row(products, 0).findViewById(R.id.textView2)).getText().toString());
        ListView list = products.findViewById(R.id.listview);
        list.performItemClick(row(products, 0), 0, 0);
        Activity buyers = next(products, Trade_StandardBuyer.class);
        waitForText(buyers, R.id.ratetype, "3 Listing");
        // The menu's notifications item, which only the hub turns into a badge.
        shadowOf(products).clickMenuItem(R.id.badge);
        next(products, NotificationsActivity.class);
    }

    @Test
    public void newPostIsListedInLivePostsAndMyPosts() {
        NewHome.post = "1";
        PostdetailActivity form = Robolectric.buildActivity(PostdetailActivity.class).setup().get();
        Spinner grades = form.findViewById(R.id.gradespin);
        Spinner cities = form.findViewById(R.id.cityspin);
        // The first product (PP Raffia) brings its two grades, the first state (Gujarat) its cities.
        Idle.until("the form's lists", () -> grades.getAdapter() != null && grades.getAdapter().getCount() == 2
                && cities.getAdapter().getCount() == 4 && Idle.showingDialog() == null);
        cities.setSelection(1);
        form.findViewById(R.id.submit).performClick();
        waitForToast("please fill form");
        ((EditText) form.findViewById(R.id.txtprice)).setText("77");
        form.findViewById(R.id.submit).performClick();
        Dialog done = alert();
        assertEquals("Your post is live on the trade board", ((TextView) done.findViewById(android.R.id.message)).getText().toString());
        button(done, DialogInterface.BUTTON_POSITIVE).performClick();

        // The board without a preset sends every filter spinner's choice: the first ones match the new post only.
        Activity board = next(form, PostedActivity.class);
        waitForText(board, R.id.counts, "1 Buyers Requirements");
        assertEquals("Ahmedabad Gujarat", ((TextView) card(board, 0).findViewById(R.id.txtlocation)).getText().toString());
        ((Spinner) board.findViewById(R.id.colorspin)).setSelection(1); // White
        waitForText(board, R.id.counts, "0 Buyers Requirements");
        MyTradePosts mine = myPosts(false, "2 BUY inquiries");
        View listed = row(mine, 1);
        assertEquals("PP Raffia Ahmedabad", ((TextView) listed.findViewById(R.id.txtproducttype)).getText() + " "
                + ((TextView) listed.findViewById(R.id.txtcity)).getText());
        // Removed again, so the other tests see the seed posts only.
        listed.findViewById(R.id.remove).performClick();
        button(alert(), DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("Post removed");
    }

    @Test
    public void unpaidGatesAndServerFailures() {
        Activity board = Robolectric.buildActivity(PostedActivity.class).setup().get();
        board.findViewById(R.id.newpos).performClick();
        assertEquals("Please subscribe to a plan to post buy/sell offers",
                ((TextView) alert().findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(board).getNextStartedActivity());

        MyTradePosts mine = myPosts(false, "1 BUY inquiries");
        Dialog before = Idle.showingDialog();
        NewHome.showDialog2(mine, "102"); // re post needs the post plan: no dialog opens
        shadowOf(getMainLooper()).idle();
        assertTrue(Idle.showingDialog() == before);

        NewHome.post = "1";
        NewHome.showDialog2(mine, "101"); // Anita's post: the stand-in refuses
        Dialog repost = alert();
        Idle.first(repost.getWindow().getDecorView(), EditText.class).setText("99");
        button(repost, DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("Post not found");
        assertNull(shadowOf(mine).getNextStartedActivity());
    }
}
