/*
 * Robolectric tests drive the order, bid and party screens reached from NewHome's menu, with every
 * request answered by StandIn. Each test signs a user in through home, then moves between screens
 * with menu and follow, which take the next started intent of a given activity class and build
 * that screen from it. Answers arrive asynchronously, so page, waitRow, waitToast and Idle.until
 * poll until the expected view, row, toast or request count is there before asserting. The helper
 * calls counts requests in StandIn's log, so a wait can require a fresh request rather than one an
 * earlier screen made. Tests that need a paid plan set NewHome's static flags only after home
 * returns.
 */
package com.galviza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.material.tabs.TabLayout;

import java.io.ByteArrayInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Orders, bids and parties against the stand-in (stubs/server/Orders.java, orders-data.txt),
 * each reached from NewHome's menu: My Orders (MyOrdersMenu) and Company Orders (OrdersActivity).
 */
@RunWith(RobolectricTestRunner.class)
// A tall screen: a list lays out all its (tall) rows, as a user would scroll to them.
@Config(qualifiers = "w360dp-h2000dp")
public class OrdersTest {
    /**
     * Sign-in mobile of user id 1, whose orders fill My Orders and whose company row the other
     * user opens in Company Orders.
     */
    static final String RAVI = "9876543210";
    /**
     * Sign-in mobile of user id 2, the bidder and party in these tests; gatesAndFailAnswers also
     * enters it as a party that is already saved.
     */
    static final String ANITA = "9123456780";

    @Before
    public void setUp() throws Exception {
        // Started before anything else in setUp, so no screen built later finds it down.
        StandIn.start();
        // A device has an ANDROID_ID (addUser.php gets it); Robolectric's has none.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "4f2a9c1e7b3d5a60");
        StartApp.runContentProviders();
        // A fresh start: no product preset left by the trade board.
        NewHome.product_type = "";
        NewHome.item_type = "";
    }

    /** NewHome for a signed-in user, once its profile answer (the plan flags, unpaid) is in. */
    private static NewHome home(String mobile, String name, String id) {
        // HubTest.open signs in with an empty Intent; waitForBanners hands back the NewHome only
        // after its profile answer, so plan flags a test sets afterwards are set after that
        // answer.
        return HubTest.waitForBanners(HubTest.open(mobile, name, id, new Intent()));
    }

    /** The screen a NewHome menu item opens. */
    private static <T extends Activity> T menu(NewHome home, int item, Class<T> type) {
        // The shadow's clickMenuItem sends the item through the activity's options-menu handling,
        // as a tap on the menu would.
        shadowOf(home).clickMenuItem(item);
        return follow(home, type);
    }

    /** The next screen of that class the app started from a, built from the app's intent. */
    private static <T extends Activity> T follow(Activity a, Class<T> type) {
        // Building from the intent the app started hands the new screen that intent's extras, and
        // setup runs it through create, start, resume and visible; the starting screen is left as
        // it is, so tests check its finishing separately.
        return Robolectric.buildActivity(type, waitStarted(a, type)).setup().get();
    }

    /** Selects a tab of the screen's tab strip. */
    private static void tab(Activity a, int position) {
        ((TabLayout) a.findViewById(R.id.tab_layout)).getTabAt(position).select();
    }

    /** The view of the page (fragment) of that class on the screen, once it has one. */
    private static View page(FragmentActivity a, Class<? extends Fragment> type) {
        // A one-element array carries the fragment out of the lambda, which can only capture
        // effectively final locals.
        Fragment[] found = new Fragment[1];
        // Both the fragment and its view are waited for, since a tab's page can be in the manager
        // before its view exists.
        Idle.until(type.getSimpleName(), () -> (found[0] = find(a.getSupportFragmentManager(), type)) != null && found[0].getView() != null);
        return found[0].getView();
    }

    /**
     * Depth-first search through the manager and every nested child manager, returning the first
     * fragment of the class; null tells page to keep polling.
     */
    private static Fragment find(FragmentManager fm, Class<? extends Fragment> type) {
        for (Fragment f : fm.getFragments()) {
            // Only added fragments are searched inside, since getChildFragmentManager throws for a
            // fragment not attached to a host.
            Fragment inner = type.isInstance(f) ? f : f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** Company Orders: the company's row tapped, its bulk orders once their filters are in. */
    private static OrderListActivity bulkOrders(OrdersActivity screen, String company) {
        // The company list is a fragment page, so the row is looked up in that page's view.
        View companies = page(screen, OrderCompanyFrag.class);
        View row = waitRow(companies, R.id.listview, company);
        ListView list = companies.findViewById(R.id.listview);
        // Counted before the tap, so the wait below needs a getFilters.php request made by the new
        // screen, not one already in the log.
        int before = calls("getFilters.php");
        // The row's own position is passed so the list's item-click listener sees what a real tap
        // on that row gives.
        list.performItemClick(row, list.getPositionForView(row), 0);
        OrderListActivity orders = follow(screen, OrderListActivity.class);
        // Returning only after the filter request means the list screen's first load has started
        // before the test touches its spinners.
        Idle.until("the filter answer", () -> calls("getFilters.php") > before);
        return orders;
    }

    /** The order form My Orders' New Order opens, once its filters and the first product's grades are in. */
    private static NewOrderActvity orderForm(MyOrdersMenu menu) {
        // The count is taken before New Order is tapped, for the same reason as in bulkOrders.
        int before = calls("getFilterGrades.php");
        page(menu, MyOrdersFrag.class).findViewById(R.id.newpos).performClick();
        NewOrderActvity screen = follow(menu, NewOrderActvity.class);
        // The request being logged does not mean its answer is applied, so the grade spinner must
        // also have entries.
        Idle.until("the grades", () -> calls("getFilterGrades.php") > before
                && ((Spinner) screen.findViewById(R.id.gradespin)).getCount() > 0);
        return screen;
    }

    /** Picks a picture for an image button as the gallery would answer. */
    private static void pickImage(NewOrderActvity screen, int button, String name) {
        // The button starts a chooser for a result; the next line takes that request so the answer
        // can be matched to it.
        screen.findViewById(button).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        Uri uri = Uri.parse("content://media/external/images/media/" + name);
        // Sixty-four zero bytes registered for the uri let the screen open a stream on the picture
        // it is given.
        shadowOf(screen.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(new byte[64]));
        // receiveResult hands the result to onActivityResult with the request code the screen used
        // for that chooser.
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /**
     * A plain HTTP request to the URL; a test treats 200 as the picture being served.
     */
    private static int status(String url) throws Exception {
        return ((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
    }

    /** Every text under root, one per line. */
    private static String texts(View root) {
        StringBuilder sb = new StringBuilder();
        collect(root, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // A hidden or gone view and all views under it add nothing, so only what a user could see
        // is matched.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            // EditText and Button are TextViews too, so typed values and button labels count as
            // texts.
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /** The list row (child of any list with the given id) whose texts contain text. */
    private static View row(View root, int listId, String text) {
        // Rows are the list's direct children, so only rows already laid out are found; the tall
        // screen in the class config lets every row be laid out.
        if (root.getId() == listId && root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (texts(((ViewGroup) root).getChildAt(i)).contains(text)) {
                    return ((ViewGroup) root).getChildAt(i);
                }
            }
        }
        // Descends only into visible groups, so a list on a hidden tab or panel is not searched.
        if (root instanceof ViewGroup && root.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = row(((ViewGroup) root).getChildAt(i), listId, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View waitRow(View root, int listId, String text) {
        // The condition's result cannot leave the lambda, so the row is looked up once more after
        // the wait.
        Idle.until("a row with " + text, () -> row(root, listId, text) != null);
        return row(root, listId, text);
    }

    private static void waitToast(String part) {
        // String.valueOf turns a missing toast into "null", so the check does not throw before the
        // first toast, and contains lets the toast carry more text than the part.
        Idle.until("toast " + part, () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains(part));
    }

    /** The next started activity of that class (intents without one, e.g. permission prompts, are skipped). */
    private static Intent waitStarted(Activity a, Class<?> next) {
        Intent[] found = new Intent[1];
        Idle.until(next.getSimpleName() + " to start", () -> {
            Intent i;
            // Each getNextStartedActivity removes an intent from the queue, so intents before the
            // match are dropped for good, while the loop stops at the match and leaves later ones
            // queued.
            while (found[0] == null && (i = shadowOf(a).getNextStartedActivity()) != null) {
                // Implicit intents have no component and are skipped without a null-pointer
                // failure.
                if (i.getComponent() != null && next.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static int calls(String script) {
        // The limit -1 keeps trailing empty pieces, so a log ending with the script still counts:
        // "a ws/x b ws/x" splits into three pieces, giving 2, where the default split would drop
        // the last piece and give 1.
        return StandIn.log().split("ws/" + script, -1).length - 1;
    }

    /** The showing dialog with that text (a screen's loading dialog may be shown after it). */
    private static Dialog dialogWith(String text) {
        // getShownDialogs keeps dialogs that were dismissed, hence the isShowing check; the first
        // match in showing order wins, and null when none lets a test assert a dialog is absent.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && dialogText(d).contains(text)) {
                return d;
            }
        }
        return null;
    }

    private static void press(Dialog d, int which) {
        // The AndroidX and framework AlertDialog are separate classes with their own getButton, so
        // the dialog is cast to whichever it is; any other dialog type would fail the cast.
        if (d instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) d).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) d).getButton(which).performClick();
        }
    }

    private static String dialogText(Dialog d) {
        // The decor view holds the title, message, custom views and buttons, so all their texts
        // are searched.
        return texts(d.getWindow().getDecorView());
    }

    @Test
    public void orderDetailsHideTheEmptyMessageAndListEachFilterOnce() {
        MyOrdersMenu menu = menu(home(RAVI, "Ravi Kumar", "1"), R.id.my_orders, MyOrdersMenu.class);
        View mine = page(menu, MyOrdersFrag.class);
        // The HDPE Blow order is on the sell side of My Orders.
        mine.findViewById(R.id.selloffers).performClick();
        waitRow(mine, R.id.listview, "HDPE Blow").findViewById(R.id.txtDepth).performClick();
        OrderDetails details = follow(menu, OrderDetails.class);
        // The details screen first shows its buy list, empty for this order, and the switch waits
        // until that load has shown its empty message.
        Idle.until("the empty BUY list", () -> details.findViewById(R.id.message).getVisibility() == View.VISIBLE);
        // The SELL side has the order: the empty list's message goes.
        details.findViewById(R.id.selloffers).performClick();
        waitRow(details.getWindow().getDecorView(), R.id.listview, "Order #2");
        assertEquals(View.GONE, details.findViewById(R.id.message).getVisibility());

        // Clear Filter tapped twice: each product is listed once.
        Spinner products = details.findViewById(R.id.productspin);
        // The first tap loads the product filters into the spinner.
        details.findViewById(R.id.btnRegister).performClick();
        Idle.until("the filters", () -> products.getAdapter() != null);
        // The first adapter is kept, so the second wait needs a new adapter instance rather than
        // the one already there.
        Object first = products.getAdapter();
        int once = products.getAdapter().getCount();
        details.findViewById(R.id.btnRegister).performClick();
        Idle.until("the filters again", () -> products.getAdapter() != first);
        // An equal count shows the second load replaced the products instead of adding them after
        // the first set.
        assertEquals(once, products.getAdapter().getCount());
    }

    @Test
    public void newOrderWithTwoImagesForSelectedPartiesIsListedInMyOrders() throws Exception {
        NewHome home = home(RAVI, "Ravi Kumar", "1");
        // Test-only: the order plan paid.
        NewHome.order_service = "1";
        NewHome.offer_post = "1";
        NewOrderActvity screen = orderForm(menu(home, R.id.my_orders, MyOrdersMenu.class));
        assertEquals(null, dialogWith("Sorry You dont have Permission"));
        // A random suffix makes the note pick out this order's row among any others carrying a
        // similar note.
        String note = "Film grade only " + new Random().nextInt(100000);
        ((EditText) screen.findViewById(R.id.txt_product)).setText("PP Raffia");
        ((EditText) screen.findViewById(R.id.txtqty)).setText("4000");
        ((EditText) screen.findViewById(R.id.txtprice)).setText("99");
        ((EditText) screen.findViewById(R.id.txtcat)).setText("30/7/2025");
        ((EditText) screen.findViewById(R.id.txtcmnt)).setText(note);
        screen.findViewById(R.id.parties).performClick();
        pickImage(screen, R.id.image1, "101");
        pickImage(screen, R.id.image2, "102");
        // Submitting moves to the party picker and finishes the form, as the next two lines check.
        screen.findViewById(R.id.submit).performClick();

        SelectPartyListActivity select = follow(screen, SelectPartyListActivity.class);
        assertTrue(screen.isFinishing());
        // The first tap, with no party checked, must only warn; the second, after checking one
        // row, shares with exactly that party.
        select.findViewById(R.id.newpos).performClick();
        waitToast("please Select Party otherwise will not show order");
        ((CheckBox) waitRow(select.getWindow().getDecorView(), R.id.listview, "Shah Plastics/Anita Shah")
                .findViewById(R.id.checkBox)).setChecked(true);
        select.findViewById(R.id.newpos).performClick();
        waitToast("shared with 1 parties");
        MyOrdersMenu menu = follow(select, MyOrdersMenu.class);

        View order = waitRow(page(menu, MyOrdersFrag.class), R.id.listview, "Note: " + note);
        String row = texts(order);
        // The row's texts are the failure message, so a failed check shows what the row held.
        assertTrue(row, row.contains("PP Raffia") && row.contains("Buy Offer") && row.contains("View Image"));
        // Both pictures are served where the order lists them.
        order.findViewById(R.id.txtImage).performClick();
        // The image row starts a full-screen viewer whose extras name both pictures' URLs.
        Intent pictures = waitStarted(menu, FullscreenImageActivity.class);
        assertEquals(200, status(pictures.getStringExtra("image_url")));
        assertEquals(200, status(pictures.getStringExtra("photo_url")));

        // Shared with Anita: she sees it among Kumar Polymers' orders.
        OrdersActivity companies = menu(home(ANITA, "Anita Shah", "2"), R.id.company_orders, OrdersActivity.class);
        // Signed in as the other user, the shared order must appear under the owner's company in
        // Company Orders.
        OrderListActivity anita = bulkOrders(companies, "Kumar Polymers");
        waitRow(anita.getWindow().getDecorView(), R.id.listview, note);
    }

    @Test
    public void myOrdersBuyAndSellThenCloseAnOrder() {
        NewHome home = home(RAVI, "Ravi Kumar", "1");
        View mine = page(menu(home, R.id.my_orders, MyOrdersMenu.class), MyOrdersFrag.class);
        // The buy side is listed first; the test switches to sell and back to buy before closing
        // an order.
        waitRow(mine, R.id.listview, "PP Raffia");
        mine.findViewById(R.id.selloffers).performClick();
        waitRow(mine, R.id.listview, "HDPE Blow");
        mine.findViewById(R.id.buyoffers).performClick();

        View milky = waitRow(mine, R.id.listview, "LDPE Film");
        milky.findViewById(R.id.remove).performClick();
        // Removing asks for confirmation first; only the positive button closes the order.
        Dialog sure = Idle.showingDialog();
        press(sure, DialogInterface.BUTTON_POSITIVE);
        waitToast("Order #5 closed");

        // My Orders is opened again so the row comes from a new load, not the screen that closed
        // it.
        View again = page(menu(home, R.id.my_orders, MyOrdersMenu.class), MyOrdersFrag.class);
        View closed = waitRow(again, R.id.listview, "LDPE Film");
        // A closed order keeps its row but its remove button is invisible.
        assertEquals(View.INVISIBLE, closed.findViewById(R.id.remove).getVisibility());
    }

    @Test
    public void rePostedOrderShowsItsNewPriceInMyOrders() {
        NewHome home = home(ANITA, "Anita Shah", "2");
        // Test-only: the posting plan paid.
        NewHome.post = "1";
        MyOrdersMenu menu = menu(home, R.id.my_orders, MyOrdersMenu.class);
        // Anita's PVC Pipe order is closed: it offers Re Post.
        View pipe = waitRow(page(menu, MyOrdersFrag.class), R.id.listview, "PVC Pipe");
        // nextInt(20) gives 0 to 19, so the price is 71 to 90 and differs between runs, showing
        // the list holds the new price and not an old one.
        String price = String.valueOf(71 + new Random().nextInt(20));
        pipe.findViewById(R.id.repost).performClick();
        Dialog dialog = Idle.showingDialog();
        assertTrue(dialogText(dialog).contains("Type Your Price"));
        // The price dialog's first EditText takes the new price.
        Idle.first(dialog.getWindow().getDecorView(), EditText.class).setText(price);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        waitToast("Order #4 re-posted at " + price);
        // Re-posting also starts the order form and finishes My Orders.
        waitStarted(menu, NewOrderActvity.class);
        assertTrue(menu.isFinishing());

        View again = waitRow(page(menu(home, R.id.my_orders, MyOrdersMenu.class), MyOrdersFrag.class), R.id.listview, "PVC Pipe");
        assertEquals(price, ((TextView) again.findViewById(R.id.txtprice)).getText().toString());
        // Once re-posted, the order no longer offers Re Post.
        assertEquals(View.INVISIBLE, again.findViewById(R.id.repost).getVisibility());
    }

    @Test
    public void orderDetailsShowTheOrderAndItsOffers() {
        MyOrdersMenu menu = menu(home(RAVI, "Ravi Kumar", "1"), R.id.my_orders, MyOrdersMenu.class);
        View mine = page(menu, MyOrdersFrag.class);
        mine.findViewById(R.id.selloffers).performClick();
        waitRow(mine, R.id.listview, "HDPE Blow").findViewById(R.id.txtDepth).performClick();
        OrderDetails details = follow(menu, OrderDetails.class);
        View root = details.getWindow().getDecorView();
        // Waits for the empty buy list to settle before switching sides.
        Idle.until("the empty BUY list", () -> details.findViewById(R.id.message).getVisibility() == View.VISIBLE);
        root.findViewById(R.id.selloffers).performClick();
        waitRow(root, R.id.listview, "Order #2");
        // listview2 is the details screen's second list, holding offers made on the order; the
        // accepted one is found by its status text.
        String offer = texts(waitRow(root, R.id.listview2, "Accepted"));
        // The quantity is checked with a grouping comma, as the screen formats it.
        assertTrue(offer, offer.contains("104") && offer.contains("Anita Shah") && offer.contains("1,000"));
    }

    @Test
    public void bidOnACompanyOrderIsSentAndListedPending() {
        NewHome home = home(ANITA, "Anita Shah", "2");
        // Test-only: the trade plan paid.
        NewHome.trade = "1";
        OrderListActivity orders = bulkOrders(menu(home, R.id.company_orders, OrdersActivity.class), "Kumar Polymers");
        // Picking the company row stores its id in NewHome's static company_id.
        assertEquals("1", NewHome.company_id);
        View order = waitRow(orders.getWindow().getDecorView(), R.id.listview, "Order ID: 1");
        // Bid opens the offer fields inside the row itself, not in a dialog.
        order.findViewById(R.id.btnbid).performClick();
        assertEquals(View.VISIBLE, order.findViewById(R.id.offer_layout).getVisibility());
        String note = "Ready stock " + new Random().nextInt(100000);
        ((EditText) order.findViewById(R.id.edit_bid)).setText("96");
        ((EditText) order.findViewById(R.id.edit_qty)).setText("1200");
        ((EditText) order.findViewById(R.id.edit_comment)).setText(note);
        order.findViewById(R.id.btn_dialog).performClick();
        waitToast("success: offer #");
        // peek waits without taking the intent off the queue; the next line takes it and checks
        // its URL-encoded text, where spaces become plus signs.
        Idle.until("the WhatsApp message", () -> shadowOf(orders).peekNextStartedActivity() != null);
        assertTrue(shadowOf(orders).getNextStartedActivity().getData().toString().contains("I+Placed+Sell+Order"));

        OrdersActivity again = menu(home, R.id.company_orders, OrdersActivity.class);
        // The second tab of Company Orders lists the user's own bids.
        tab(again, 1);
        String bid = texts(waitRow(page(again, OrderOfferFrag.class), R.id.listview, note));
        assertTrue(bid, bid.contains("Order #1") && bid.contains("Offered Qty: 1200 kgs") && bid.contains("Pending"));
    }

    @Test
    public void bulkOrdersOfAnOrdersOwnTypeKeepIt() {
        OrderListActivity orders = bulkOrders(menu(home(ANITA, "Anita Shah", "2"), R.id.company_orders, OrdersActivity.class), "Kumar Polymers");
        Spinner types = orders.findViewById(R.id.typespin);
        TextView counts = orders.findViewById(R.id.counts);
        // More than two types are needed for position 2 to exist, and a non-empty count shows the
        // first list has loaded.
        Idle.until("the first list", () -> types.getCount() > 2 && counts.getText().length() > 0);
        orders.findViewById(R.id.selloffers).performClick();
        Idle.until("Ravi's sell order", () -> "1 Orders".equals(counts.getText().toString()));
        // Its type, HD: the products come with their "Select Product" first, and the list is asked again.
        int before = calls("userTradeList.php");
        // Passing false selects without animation; the selection listener still runs and asks for
        // the list again.
        types.setSelection(2, false);
        // The loading dialog being gone means the new answer has been applied before the count is
        // read.
        Idle.until("the HD list", () -> calls("userTradeList.php") > before && Idle.showingDialog() == null);
        // The count staying at one shows the HD type keeps the sell order of that type.
        assertEquals("1 Orders", counts.getText().toString());
    }

    @Test
    public void receivedOffersAcceptedAndRejectedWithAReason() {
        NewHome home = home(RAVI, "Ravi Kumar", "1");
        // Test-only: the offer plan paid.
        NewHome.offer_action = "1";
        MyOrdersMenu menu = menu(home, R.id.my_orders, MyOrdersMenu.class);
        // The second tab of My Orders holds offers received on the user's orders.
        tab(menu, 1);
        View root = page(menu, OrderOfferRecFrag.class);

        // Tapping the offer's txtoffer accepts it and then opens a messaging intent.
        waitRow(root, R.id.listview, "Can deliver in a week").findViewById(R.id.txtoffer).performClick();
        // The WhatsApp message (a permission prompt of the GPS log may come first).
        Idle.until("the WhatsApp message", () -> {
            Intent i = shadowOf(menu).getNextStartedActivity();
            return i != null && Intent.ACTION_VIEW.equals(i.getAction());
        });
        Idle.until("the accepted offer to leave Pending", () -> row(root, R.id.listview, "Can deliver in a week") == null);

        View lumps = waitRow(root, R.id.listview, "Can lift all lumps");
        // viewdetails rejects the offer through a reason dialog.
        lumps.findViewById(R.id.viewdetails).performClick();
        Dialog reason = Idle.showingDialog();
        // Confirming with an empty comment only warns, and the offer stays pending.
        press(reason, DialogInterface.BUTTON_POSITIVE);
        waitToast("Please Type Reason in Comment");
        lumps.findViewById(R.id.viewdetails).performClick();
        reason = Idle.showingDialog();
        Idle.first(reason.getWindow().getDecorView(), EditText.class).setText("Price too low");
        press(reason, DialogInterface.BUTTON_POSITIVE);
        Idle.until("the rejected offer to leave Pending", () -> row(root, R.id.listview, "Can lift all lumps") == null);

        // The rejected list shows the comment given on rejection.
        root.findViewById(R.id.rejectoffers).performClick();
        assertTrue(texts(waitRow(root, R.id.listview, "Can lift all lumps")).contains("Comment:Price too low"));

        // The bidder sees both answers in Company Orders' Bid Status tab.
        OrdersActivity orders = menu(home(ANITA, "Anita Shah", "2"), R.id.company_orders, OrdersActivity.class);
        tab(orders, 1);
        View sent = page(orders, OrderOfferFrag.class);
        // On the bidder's side, the Bid Status tab lists answers by side and status, so each
        // filter is tapped before its row is looked for.
        sent.findViewById(R.id.selloffers).performClick();
        assertTrue(texts(waitRow(sent, R.id.listview, "Can deliver in a week")).contains("Accepted By Ravi Kumar"));
        sent.findViewById(R.id.rejectoffers).performClick();
        assertTrue(texts(waitRow(sent, R.id.listview, "Can lift all lumps")).contains("Reason:Price too low"));
    }

    @Test
    public void partiesAddFromTheHintLookupThenRemove() {
        NewHome home = home(ANITA, "Anita Shah", "2");
        // Test-only: the order plan paid.
        NewHome.order_service = "1";
        MyOrdersMenu menu = menu(home, R.id.my_orders, MyOrdersMenu.class);
        // The third tab of My Orders is the party list.
        tab(menu, 2);
        page(menu, PartyListFrag.class).findViewById(R.id.newpos).performClick();
        AddPartyActivity add = follow(menu, AddPartyActivity.class);
        // Registering with an empty phone sets this error on the phone field and goes no further.
        add.findViewById(R.id.buttonRegister).performClick();
        assertEquals("ENTER 10 DIGIT MOBILE NUMBER", ((EditText) add.findViewById(R.id.editTextPhone)).getError().toString());

        // The phone-number hint picker's answer.
        add.onActivityResult(11, Activity.RESULT_OK, new Intent()
                .putExtra(Credential.EXTRA_KEY, new Credential.Builder("+91" + RAVI).build()));
        // The hint number has a country-code prefix, yet the lookup must still fill the company
        // and name of the user signed in as RAVI.
        Idle.until("the lookup", () -> "Kumar Polymers".equals(((EditText) add.findViewById(R.id.editCompany)).getText().toString()));
        assertEquals("Ravi Kumar", ((EditText) add.findViewById(R.id.editTextName)).getText().toString());
        add.findViewById(R.id.buttonRegister).performClick();
        // A saved party leads on to the party list.
        PartyListActivity parties = follow(add, PartyListActivity.class);
        View root = parties.getWindow().getDecorView();

        ((EditText) parties.findViewById(R.id.searchBar)).setText("kumar");
        // The search text filters the list before the row is found and its remove tapped.
        waitRow(root, R.id.listview, "Kumar Polymers/Ravi Kumar").findViewById(R.id.remove).performClick();
        waitToast("Ravi Kumar removed from your parties");
        // The removed party's row must leave the list.
        Idle.until("the party to be gone", () -> row(root, R.id.listview, "Ravi Kumar") == null);
    }

    @Test
    public void gatesAndFailAnswers() {
        // Unpaid: New Order in My Orders opens the plan dialog.
        NewHome home = home(RAVI, "Ravi Kumar", "1");
        MyOrdersMenu menu = menu(home, R.id.my_orders, MyOrdersMenu.class);
        // With no flags set after sign-in, New Order shows the plan dialog instead of opening the
        // form.
        page(menu, MyOrdersFrag.class).findViewById(R.id.newpos).performClick();
        assertTrue(dialogText(Idle.showingDialog()).contains("Please subscribe to a plan to place orders"));

        // With the order plan but without offer_post, the form itself refuses.
        NewHome.order_service = "1";
        // The form still opens and loads its grades; the permission dialog sits over it.
        NewOrderActvity form = orderForm(menu);
        // Its neutral button closes the form, as the wait checks.
        press(dialogWith("Sorry You dont have Permission"), DialogInterface.BUTTON_NEUTRAL);
        Idle.until("Back to close the form", form::isFinishing);

        NewHome.offer_post = "1";
        // With both flags the form accepts a submit, and an empty form only warns.
        orderForm(menu).findViewById(R.id.submit).performClick();
        waitToast("please fill form");

        // A party already saved: the server's fail message is shown and the form stays.
        tab(menu, 2);
        page(menu, PartyListFrag.class).findViewById(R.id.newpos).performClick();
        AddPartyActivity add = follow(menu, AddPartyActivity.class);
        ((EditText) add.findViewById(R.id.editTextPhone)).setText(ANITA);
        ((EditText) add.findViewById(R.id.editTextName)).setText("Anita Shah");
        // ANITA, already a party of this user, is refused with the server's message.
        add.findViewById(R.id.buttonRegister).performClick();
        waitToast("Anita Shah is already your party");
        // A refused party keeps the form open for another number.
        assertFalse(add.isFinishing());

        // An unknown number: the invite to install the app.
        ((EditText) add.findViewById(R.id.editTextPhone)).setText("9011122233");
        // Typing an unknown number with no further tap is enough to bring up the invite.
        Idle.until("the invite", () -> texts(add.getWindow().getDecorView()).contains("User Not Found"));

        // Offers received without the offer_action permission.
        MyOrdersMenu anita = menu(home(ANITA, "Anita Shah", "2"), R.id.my_orders, MyOrdersMenu.class);
        // ANITA has no offer_action flag, so acting on a received offer shows the permission
        // dialog.
        tab(anita, 1);
        waitRow(page(anita, OrderOfferRecFrag.class), R.id.listview, "Need it by month end").findViewById(R.id.txtoffer).performClick();
        assertTrue(dialogText(Idle.showingDialog()).contains("Sorry You dont have Permission"));
    }

    @Test
    public void orderFormListsEveryProductAgainWhenSelectTypeIsPickedAgain() {
        NewHome home = home(RAVI, "Ravi Kumar", "1");
        // Test-only: the order plan paid.
        NewHome.order_service = "1";
        NewHome.offer_post = "1";
        NewOrderActvity form = orderForm(menu(home, R.id.my_orders, MyOrdersMenu.class));
        Spinner types = form.findViewById(R.id.typespin);
        Spinner products = form.findViewById(R.id.productspin);
        // Counted with Select Type, so every product is listed.
        int all = products.getCount();
        // The request count before picking a type lets the wait need a new product request.
        int before = calls("getFilterProducts.php");
        // HD: its products only, after "Select Product".
        types.setSelection(2, false);
        // Three entries are "Select Product" and HD's two products.
        Idle.until("the HD products", () -> calls("getFilterProducts.php") > before && products.getCount() == 3);
        // "Select Type" again: every product is listed again.
        types.setSelection(0, false);
        // Choosing Select Type again must bring back the count first seen.
        Idle.until("every product", () -> products.getCount() == all);
        // Position 0 is the "Select Product" entry, so position 1 is the first real product.
        assertTrue(String.valueOf(products.getItemAtPosition(1)).contains("name=PP Raffia"));
    }
}
