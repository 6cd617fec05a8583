package com.galviza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.api.credentials.Credential;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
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

/** J17-J19 orders, bids and parties against the stand-in (stubs/server/Orders.java, orders-data.txt). */
@RunWith(RobolectricTestRunner.class)
// A tall screen: a list lays out all its (tall) rows, as a user would scroll to them.
@Config(qualifiers = "w360dp-h2000dp")
public class OrdersTest {

    /** Hosts a fragment that no app screen hosts (OrdersFrag). */
    public static class Host extends AppCompatActivity {
        static Fragment fragment;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_frag_host);
            getSupportFragmentManager().beginTransaction().replace(R.id.frag_container, fragment).commitNow();
        }
    }

    @Before
    public void setUp() {
        StandIn.start();
        // A device has an ANDROID_ID (addUser.php gets it); Robolectric's has none.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "4f2a9c1e7b3d5a60");
        signIn("Ravi Kumar", "9876543210", "1", "Kumar Polymers");
        NewHome.verify_profile = "1";
        NewHome.state = "Gujarat";
        NewHome.city = "Ahmedabad";
        NewHome.category = "Trader";
        NewHome.offer_market = "public";
        NewHome.movieList = new ArrayList<>();
        NewHome.preverify = "0";
        NewHome.strStatus = "success";
        NewHome.strPaystatus = "0";
        NewHome.price_status = "0";
        NewHome.item_type = "";
        NewHome.product_type = "";
        NewHome.buysell = "buy";
        // Plan flags as the profile answer gives them: unpaid.
        NewHome.post = "0";
        NewHome.trade = "0";
        NewHome.order_service = "0";
        NewHome.offer_post = "0";
        NewHome.offer_action = "0";
        NewHome.order_error = "Please subscribe to a plan to place orders";
        NewHome.buysell_error = "Please subscribe to a plan to post buy/sell offers";
    }

    private static void signIn(String name, String mobile, String id, String company) {
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", 0).edit()
                .putString("name", name).putString("mobile", mobile).putString("user_id", id).commit();
        NewHome.name = name;
        NewHome.mobile = mobile;
        NewHome.id = id;
        NewHome.company_name = company;
    }

    /** Every text under root, one per line. */
    private static String texts(View root) {
        StringBuilder sb = new StringBuilder();
        collect(root, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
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
        if (root.getId() == listId && root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (texts(((ViewGroup) root).getChildAt(i)).contains(text)) {
                    return ((ViewGroup) root).getChildAt(i);
                }
            }
        }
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
        Idle.until("a row with " + text, () -> row(root, listId, text) != null);
        return row(root, listId, text);
    }

    private static void waitToast(String part) {
        Idle.until("toast " + part, () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains(part));
    }

    /** The next started activity of that class (intents without one, e.g. permission prompts, are skipped). */
    private static Intent waitStarted(Activity a, Class<?> next) {
        Intent[] found = new Intent[1];
        Idle.until(next.getSimpleName() + " to start", () -> {
            Intent i;
            while (found[0] == null && (i = shadowOf(a).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && next.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static int calls(String script) {
        return StandIn.log().split("ws/" + script, -1).length - 1;
    }

    /** The showing dialog with that text (a screen's loading dialog may be shown after it). */
    private static Dialog dialogWith(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && dialogText(d).contains(text)) {
                return d;
            }
        }
        return null;
    }

    private static void press(Dialog d, int which) {
        if (d instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) d).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) d).getButton(which).performClick();
        }
    }

    private static String dialogText(Dialog d) {
        return texts(d.getWindow().getDecorView());
    }

    private static void pickImage(NewOrderActvity screen, int requestCode, String name) {
        Uri uri = Uri.parse("content://media/external/images/media/" + name);
        shadowOf(screen.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(new byte[64]));
        screen.onActivityResult(requestCode, Activity.RESULT_OK, new Intent().setData(uri));
    }

    private static OrderListActivity bulkOrders(Intent intent) {
        int before = calls("getFilters.php");
        OrderListActivity screen = Robolectric.buildActivity(OrderListActivity.class, intent).setup().get();
        Idle.until("the filter answer", () -> calls("getFilters.php") > before);
        return screen;
    }

    /** The order form once its filters and the first product's grades (register reads them) are in. */
    private static NewOrderActvity orderForm() {
        int before = calls("getFilterGrades.php");
        NewOrderActvity screen = Robolectric.buildActivity(NewOrderActvity.class).setup().get();
        Idle.until("the grades", () -> calls("getFilterGrades.php") > before
                && ((Spinner) screen.findViewById(R.id.gradespin)).getCount() > 0);
        return screen;
    }

    @Test
    public void newOrderWithTwoImagesForSelectedPartiesIsListedInMyOrders() {
        NewHome.offer_post = "1";
        NewOrderActvity screen = orderForm();
        assertNull(dialogWith("Sorry You dont have Permission"));
        String note = "Film grade only " + new Random().nextInt(100000);
        ((EditText) screen.findViewById(R.id.txt_product)).setText("PP Raffia");
        ((EditText) screen.findViewById(R.id.txtqty)).setText("4000");
        ((EditText) screen.findViewById(R.id.txtprice)).setText("99");
        ((EditText) screen.findViewById(R.id.txtcat)).setText("30/7/2025");
        ((EditText) screen.findViewById(R.id.txtcmnt)).setText(note);
        screen.findViewById(R.id.parties).performClick();
        pickImage(screen, 2, "101");
        pickImage(screen, 3, "102");
        screen.findViewById(R.id.submit).performClick();

        SelectPartyListActivity select = Robolectric.buildActivity(SelectPartyListActivity.class,
                waitStarted(screen, SelectPartyListActivity.class)).setup().get();
        assertTrue(screen.isFinishing());
        select.findViewById(R.id.newpos).performClick();
        waitToast("please Select Party otherwise will not show order");
        ((CheckBox) waitRow(select.getWindow().getDecorView(), R.id.listview, "Shah Plastics/Anita Shah")
                .findViewById(R.id.checkBox)).setChecked(true);
        select.findViewById(R.id.newpos).performClick();
        waitToast("shared with 1 parties");
        MyOrdersMenu menu = Robolectric.buildActivity(MyOrdersMenu.class, waitStarted(select, MyOrdersMenu.class)).setup().get();

        String row = texts(waitRow(menu.getWindow().getDecorView(), R.id.listview, "Note: " + note));
        assertTrue(row, row.contains("PP Raffia") && row.contains("Buy Offer") && row.contains("View Image"));
        String log = StandIn.log();
        assertTrue(log.contains("image 1: ") && log.contains("image 2: "));

        // Shared with Anita only: she sees it among Kumar Polymers' orders; the blocked user does not.
        signIn("Blocked User", "9000000009", "3", "Closed Traders");
        NewHome.company_id = "1";
        OrderListActivity other = bulkOrders(null);
        waitRow(other.getWindow().getDecorView(), R.id.listview, "PP Raffia");
        assertNull(row(other.getWindow().getDecorView(), R.id.listview, note));
        signIn("Anita Shah", "9123456780", "2", "Shah Plastics");
        OrderListActivity anita = bulkOrders(null);
        waitRow(anita.getWindow().getDecorView(), R.id.listview, note);
    }

    @Test
    public void myOrdersBuyAndSellThenCloseAnOrder() {
        MyOrdersMenu menu = Robolectric.buildActivity(MyOrdersMenu.class).setup().get();
        View root = menu.getWindow().getDecorView();
        waitRow(root, R.id.listview, "PP Raffia");
        root.findViewById(R.id.selloffers).performClick();
        waitRow(root, R.id.listview, "HDPE Blow");
        root.findViewById(R.id.buyoffers).performClick();

        View milky = waitRow(root, R.id.listview, "LDPE Milky");
        milky.findViewById(R.id.remove).performClick();
        Dialog sure = Idle.showingDialog();
        press(sure, DialogInterface.BUTTON_POSITIVE);
        waitToast("Order #5 closed");

        MyOrdersMenu again = Robolectric.buildActivity(MyOrdersMenu.class).setup().get();
        View closed = waitRow(again.getWindow().getDecorView(), R.id.listview, "LDPE Milky");
        assertEquals(View.INVISIBLE, closed.findViewById(R.id.remove).getVisibility());
    }

    @Test
    public void orderDetailsShowTheOrderAndItsOffers() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetails.class)
                .putExtra("title", "HDPE Blow").putExtra("message", "HDPE Blow").putExtra("ids", "2");
        OrderDetails details = Robolectric.buildActivity(OrderDetails.class, intent).setup().get();
        View root = details.getWindow().getDecorView();
        Idle.until("the empty BUY list", () -> details.findViewById(R.id.message).getVisibility() == View.VISIBLE);
        root.findViewById(R.id.selloffers).performClick();
        waitRow(root, R.id.listview, "Order #2");
        String offer = texts(waitRow(root, R.id.listview2, "Accepted"));
        assertTrue(offer, offer.contains("104") && offer.contains("Anita Shah") && offer.contains("1,000"));
    }

    @Test
    public void bidOnACompanyOrderIsSentAndListedPending() {
        signIn("Anita Shah", "9123456780", "2", "Shah Plastics");
        NewHome.trade = "1";
        Host.fragment = new OrdersFrag();
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        View root = host.getWindow().getDecorView();
        View company = waitRow(root, R.id.listview, "Kumar Polymers");
        android.widget.ListView companies = root.findViewById(R.id.listview);
        companies.performItemClick(company, companies.getPositionForView(company), 0);
        Intent list = waitStarted(host, OrderListActivity.class);
        assertEquals("1", NewHome.company_id);

        OrderListActivity orders = bulkOrders(list);
        View order = waitRow(orders.getWindow().getDecorView(), R.id.listview, "Order ID: 1");
        order.findViewById(R.id.btnbid).performClick();
        assertEquals(View.VISIBLE, order.findViewById(R.id.offer_layout).getVisibility());
        String note = "Ready stock " + new Random().nextInt(100000);
        ((EditText) order.findViewById(R.id.edit_bid)).setText("96");
        ((EditText) order.findViewById(R.id.edit_qty)).setText("1200");
        ((EditText) order.findViewById(R.id.edit_comment)).setText(note);
        order.findViewById(R.id.btn_dialog).performClick();
        waitToast("success: offer #");
        Idle.until("the WhatsApp message", () -> shadowOf(orders).peekNextStartedActivity() != null);
        assertTrue(shadowOf(orders).getNextStartedActivity().getData().toString().contains("I+Placed+Sell+Order"));

        Host.fragment = new OrderOfferFrag();
        Host bids = Robolectric.buildActivity(Host.class).setup().get();
        String bid = texts(waitRow(bids.getWindow().getDecorView(), R.id.listview, note));
        assertTrue(bid, bid.contains("Order #1") && bid.contains("Offered Qty: 1200 kgs") && bid.contains("Pending"));
    }

    @Test
    public void receivedOffersAcceptedAndRejectedWithAReason() {
        NewHome.offer_action = "1";
        MyOrdersMenu menu = Robolectric.buildActivity(MyOrdersMenu.class).setup().get();
        ((androidx.viewpager.widget.ViewPager) menu.findViewById(R.id.view_pager)).setCurrentItem(1);
        View root = menu.getWindow().getDecorView();

        waitRow(root, R.id.listview, "Can deliver in a week").findViewById(R.id.txtoffer).performClick();
        Idle.until("the WhatsApp message", () -> shadowOf(menu).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_VIEW, shadowOf(menu).getNextStartedActivity().getAction());
        Idle.until("the accepted offer to leave Pending", () -> row(root, R.id.listview, "Can deliver in a week") == null);

        View lumps = waitRow(root, R.id.listview, "Can lift all lumps");
        lumps.findViewById(R.id.viewdetails).performClick();
        Dialog reason = Idle.showingDialog();
        press(reason, DialogInterface.BUTTON_POSITIVE);
        waitToast("Please Type Reason in Comment");
        lumps.findViewById(R.id.viewdetails).performClick();
        reason = Idle.showingDialog();
        Idle.first(reason.getWindow().getDecorView(), EditText.class).setText("Price too low");
        press(reason, DialogInterface.BUTTON_POSITIVE);
        Idle.until("the rejected offer to leave Pending", () -> row(root, R.id.listview, "Can lift all lumps") == null);

        root.findViewById(R.id.rejectoffers).performClick();
        assertTrue(texts(waitRow(root, R.id.listview, "Can lift all lumps")).contains("Comment:Price too low"));

        // The bidder sees both answers in her Bid Status tab.
        signIn("Anita Shah", "9123456780", "2", "Shah Plastics");
        Host.fragment = new OrderOfferFrag();
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        View sent = host.getWindow().getDecorView();
        sent.findViewById(R.id.selloffers).performClick();
        assertTrue(texts(waitRow(sent, R.id.listview, "Can deliver in a week")).contains("Accepted By Ravi Kumar"));
        sent.findViewById(R.id.rejectoffers).performClick();
        assertTrue(texts(waitRow(sent, R.id.listview, "Can lift all lumps")).contains("Reason:Price too low"));
    }

    @Test
    public void partiesAddFromTheHintLookupThenRemove() {
        signIn("Anita Shah", "9123456780", "2", "Shah Plastics");
        AddPartyActivity add = Robolectric.buildActivity(AddPartyActivity.class).setup().get();
        add.findViewById(R.id.buttonRegister).performClick();
        assertEquals("ENTER 10 DIGIT MOBILE NUMBER", ((EditText) add.findViewById(R.id.editTextPhone)).getError().toString());

        add.onActivityResult(11, Activity.RESULT_OK, new Intent()
                .putExtra(Credential.EXTRA_KEY, new Credential.Builder("+919876543210").build()));
        Idle.until("the lookup", () -> "Kumar Polymers".equals(((EditText) add.findViewById(R.id.editCompany)).getText().toString()));
        assertEquals("Ravi Kumar", ((EditText) add.findViewById(R.id.editTextName)).getText().toString());
        add.findViewById(R.id.buttonRegister).performClick();
        PartyListActivity parties = Robolectric.buildActivity(PartyListActivity.class, waitStarted(add, PartyListActivity.class)).setup().get();
        View root = parties.getWindow().getDecorView();

        ((EditText) parties.findViewById(R.id.searchBar)).setText("kumar");
        waitRow(root, R.id.listview, "Kumar Polymers/Ravi Kumar").findViewById(R.id.remove).performClick();
        waitToast("Ravi Kumar removed from your parties");
        Idle.until("the party to be gone", () -> row(root, R.id.listview, "Ravi Kumar") == null);
    }

    @Test
    public void gatesAndFailAnswers() {
        // Unpaid: new order from My Orders opens the plan dialog; the form itself refuses.
        MyOrdersMenu menu = Robolectric.buildActivity(MyOrdersMenu.class).setup().get();
        menu.findViewById(R.id.newpos).performClick();
        assertTrue(dialogText(Idle.showingDialog()).contains("Please subscribe to a plan to place orders"));
        NewOrderActvity form = orderForm();
        press(dialogWith("Sorry You dont have Permission"), DialogInterface.BUTTON_NEUTRAL);
        Idle.until("Back to close the form", form::isFinishing);

        NewHome.offer_post = "1";
        orderForm().findViewById(R.id.submit).performClick();
        waitToast("please fill form");

        // Offers received without the offer_action permission.
        OrderOfferRecFrag.statusupdate(menu, "1", "Accepted", "https://api.whatsapp.com/send?phone=91");
        assertTrue(dialogText(Idle.showingDialog()).contains("Sorry You dont have Permission"));

        // A party already saved: the server's fail message is shown and the form stays.
        AddPartyActivity add = Robolectric.buildActivity(AddPartyActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.editTextPhone)).setText("9123456780");
        ((EditText) add.findViewById(R.id.editTextName)).setText("Anita Shah");
        add.findViewById(R.id.buttonRegister).performClick();
        waitToast("Anita Shah is already your party");
        assertFalse(add.isFinishing());

        // An unknown number: the invite to install the app.
        ((EditText) add.findViewById(R.id.editTextPhone)).setText("9011122233");
        Idle.until("the invite", () -> texts(add.getWindow().getDecorView()).contains("User Not Found"));
    }
}
