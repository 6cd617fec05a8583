/*
 * Exercises the international price and index screens under Robolectric by opening the hub,
 * tapping its tiles, following each started Intent into a newly built activity, and asserting on
 * the rows, chips, dialogs, toasts and URLs those screens produce. Navigation goes through next(),
 * which takes the activity's next started Intent and checks its target class, then open(), which
 * builds that activity and waits in loaded() until no ProgressDialog is showing, so lists are read
 * only after their answers arrive. Plan gates are driven by setting static NewHome flags such as
 * strInternational, strPaystatus, index_price and graph before the screen or control that reads
 * them is used. The unpaid test leaves the flags as the hub set them.
 */
package com.galviza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * International prices (polymer list, prices with chips, item detail with graph and watchlist) and indexes
 * (groups, the first list after the filters, chips, spinners, period presets, a picked date, offers, index detail
 * with graph, watchlist and offer), against the stand-in; the plan gates and offer rules.
 */
@RunWith(RobolectricTestRunner.class)
public class IntPricesTest {

    /**
     * planDialog compares these with equals against the dialog's message view, so each must match
     * the app's wording character for character.
     */
    static final String IPRICE_ERROR = "Please subscribe to a plan to see international prices";
    static final String INDEX_ERROR = "Please subscribe to a plan to see fair value indexes";
    static final String GRAPH_ERROR = "Please subscribe to a plan to see price graphs";

    @Before
    public void setUp() {
        StandIn.start();
    }

    // ---- helpers -------------------------------------------------------------------------

    /** Waits until no "loading" dialog is up (they are modal: a user can only act after). */
    static void loaded() {
        // Every shown dialog is scanned, not just the latest, because an AlertDialog opened later
        // can sit over a ProgressDialog that is still showing. With no dialogs at all the check
        // passes at once.
        Idle.until("loading to end", () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof ProgressDialog && d.isShowing()) {
                    return false;
                }
            }
            return true;
        });
    }

    static ListView list(Activity a) {
        return a.findViewById(R.id.listview);
    }

    static int rows(Activity a) {
        // A list whose adapter is not set yet counts as 0 rows instead of throwing, so rows() can
        // be polled before an answer lands.
        return list(a).getAdapter() == null ? 0 : list(a).getAdapter().getCount();
    }

    /** The row as the list draws it. */
    static View row(Activity a, int i) {
        // Passing null as convertView makes the adapter build a new view on each call, so two
        // calls for one position return different objects.
        return list(a).getAdapter().getView(i, null, list(a));
    }

    static String text(View root, int id) {
        // Fails with a ClassCastException if the id is not a TextView, and with a
        // NullPointerException if the id is absent under root.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static TextView chip(Activity a, String name) {
        // Every child of linearpoly is cast to TextView, so a non-text child there would throw
        // rather than be skipped.
        LinearLayout chips = a.findViewById(R.id.linearpoly);
        for (int i = 0; i < chips.getChildCount(); i++) {
            if (((TextView) chips.getChildAt(i)).getText().toString().equals(name)) {
                return (TextView) chips.getChildAt(i);
            }
        }
        // Throwing AssertionError makes a missing chip fail the test with the chip's name in the
        // message.
        throw new AssertionError("no chip " + name);
    }

    static boolean highlighted(View chip) {
        // A chip counts as marked only when the shadow records its background as inflated from
        // R.drawable.border1. Any other drawable, or one set in code, reads as unmarked.
        return shadowOf(chip.getBackground()).getCreatedFromResId() == R.drawable.border1;
    }

    /** The plan dialog (NewHome.dialogBox) showing this message, or null. */
    static AlertDialog planDialog(String message) {
        // All shown dialogs are scanned, because an offer or loading dialog may have been shown
        // after the plan dialog. The first showing AlertDialog with an equal message wins.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing()) {
                TextView m = d.findViewById(android.R.id.message);
                if (m != null && message.equals(m.getText().toString())) {
                    return (AlertDialog) d;
                }
            }
        }
        return null;
    }

    static Intent next(Activity a, Class<?> expected) {
        // getNextStartedActivity removes the Intent from the shadow's queue. A second next() for
        // the same start therefore fails, and a later assertNull on the queue sees only starts
        // made after this call.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull("started " + expected.getSimpleName(), i);
        // Class names are compared as strings because the Intent's component holds the target's
        // name, not its Class object.
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs create, start, resume and makes the window visible; loaded() then waits out
        // any loading dialog those steps raised.
        T a = Robolectric.buildActivity(type, intent).setup().get();
        loaded();
        return a;
    }

    /** The screen the hub tile opens (HubTest.startRavi: the profile answer has left every plan flag unpaid). */
    static <T extends Activity> T tile(NewHome home, int tile, Class<T> type) {
        ((GridView) home.findViewById(R.id.listview)).performItemClick(null, tile, tile);
        // The tile position is passed as both position and id to performItemClick, and the started
        // Intent must name type.
        return open(type, next(home, type));
    }

    /** The indexes of the group in that row of the hub's Market Watch groups. */
    static IndexesActivity indexes(IndexGroupActivity groups, int row) {
        // The row click happens through the list shadow, which uses the list's adapter and
        // listener as the app set them.
        shadowOf(list(groups)).performItemClick(row);
        return open(IndexesActivity.class, next(groups, IndexesActivity.class));
    }

    /** The watchlist lists the watched item (by its "item_type item" line); its Remove takes it off. */
    static void removeFromWatchlist(WatcherActivity watchlist, String item) {
        // The steps are ordered: wait for the row, tap its Remove, wait for the removal toast,
        // then wait for the row to vanish. Tapping before the row exists would throw a
        // NullPointerException.
        Idle.until(item + " on the watchlist", () -> watchRow(watchlist, item) != null);
        watchRow(watchlist, item).findViewById(R.id.remove).performClick();
        Idle.until("the removal", () -> "Removed from your watchlist".equals(ShadowToast.getTextOfLatestToast()));
        Idle.until(item + " off the watchlist", () -> watchRow(watchlist, item) == null);
    }

    static View watchRow(WatcherActivity watchlist, String item) {
        // Each position is rebuilt through row() and matched on the exact txtgrade text. The first
        // equal row is returned, or null if none matches.
        for (int i = 0; i < rows(watchlist); i++) {
            if (item.equals(text(row(watchlist, i), R.id.txtgrade))) {
                return row(watchlist, i);
            }
        }
        return null;
    }

    static AlertDialog offerDialog() {
        // showingDialog() is null once the latest dialog is dismissed, and instanceof is false for
        // null, so this waits for a new AlertDialog that is actually showing.
        Idle.until("the offer dialog", () -> Idle.showingDialog() instanceof AlertDialog);
        return (AlertDialog) Idle.showingDialog();
    }

    // ---- International prices ------------------------------------------------------------

    @Test
    public void polymerListToPricesToItemDetailWithGraph() throws Exception {
        // Tile 4 leads to the polymer list: 9 rows, with HD at index 2. The row tap must carry
        // "HD" as item_type.
        PolymerIndexActivity polymers = tile(HubTest.startRavi(), 4, PolymerIndexActivity.class);
        assertEquals(9, rows(polymers));
        assertEquals("HD", text(row(polymers, 2), R.id.textView2));
        shadowOf(list(polymers)).performItemClick(2);
        Intent toPrices = next(polymers, InternationalPriceFragment.class);
        assertEquals("HD", toPrices.getStringExtra("item_type"));

        // Both flags are set only after the polymer list and before the prices screen is built.
        // The prices screen thus runs under a paid plan, while the unpaid test shows "Subscribe"
        // for the same kind of row.
        NewHome.strInternational = "1";
        NewHome.strPaystatus = "1";
        InternationalPriceFragment prices = open(InternationalPriceFragment.class, toPrices);
        assertTrue("the opened type's chip is marked", highlighted(chip(prices, "HD")));
        assertEquals(1, rows(prices));
        View hd = row(prices, 0);
        assertEquals("HDPE Film Middle East", text(hd, R.id.textView2));
        // The expected rate keeps a trailing space, and the change below keeps a leading one ("
        // 15"), exactly as the row's TextViews hold them.
        assertEquals("1150 ", text(hd, R.id.textView5));

        chip(prices, "PP").performClick();
        loaded();
        assertTrue(highlighted(chip(prices, "PP")) && !highlighted(chip(prices, "HD")));
        assertEquals(2, rows(prices));
        View pp = row(prices, 0);
        assertEquals("PP Raffia Far East", text(pp, R.id.textView2));
        assertEquals("30-06-2025", text(pp, R.id.textView3));
        assertEquals(" 15", text(pp, R.id.textView4));
        assertEquals("1040 ", text(pp, R.id.textView5));
        // pp is the view built by row(prices, 0) before this point. Its click still starts the
        // detail for "PP Raffia Far East".
        pp.performClick();
        Intent toDetail = next(prices, Inter_ItemDetailsActivity.class);
        assertEquals("PP Raffia Far East", toDetail.getStringExtra("item"));

        Inter_ItemDetailsActivity detail = open(Inter_ItemDetailsActivity.class, toDetail);
        assertEquals(3, rows(detail));
        // Rate, grade and date live in the activity window rather than in a list row, so they are
        // found through the decor view.
        assertEquals("1040", text(detail.getWindow().getDecorView(), R.id.rate));
        assertEquals("Raffia", text(detail.getWindow().getDecorView(), R.id.grade));
        assertEquals("Date: 30-06-2025", text(detail.getWindow().getDecorView(), R.id.date));
        assertEquals("23-06-2025", text(row(detail, 1), R.id.textView1));
        assertEquals("1025", text(row(detail, 1), R.id.textView2));
        // The graph URL puts the user's mobile in userEmail and percent-encodes the item name. For
        // example, "PP Raffia Far East" becomes PP%20Raffia%20Far%20East.
        assertEquals("https://pricelist.example/getinterItemGraph.php?userEmail=9876543210&itemname=PP%20Raffia%20Far%20East",
                shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl());

        // graph must be "1" before fulls is tapped, or the tap shows GRAPH_ERROR instead of
        // starting GraphViewActivity, as the unpaid test checks. The full graph URL is the inline
        // one with getinterItemGraph2 and &limit=50.
        NewHome.graph = "1";
        detail.findViewById(R.id.fulls).performClick();
        assertEquals("https://pricelist.example/getinterItemGraph2.php?userEmail=9876543210&itemname=PP%20Raffia%20Far%20East&limit=50",
                next(detail, GraphViewActivity.class).getStringExtra("url"));

        assertEquals("Add to Watchlist", text(detail.getWindow().getDecorView(), R.id.wathcher));
        detail.findViewById(R.id.wathcher).performClick();
        Intent toWatchlist = next(detail, WatcherActivity.class);
        // The Intent to WatcherActivity is taken first, but the add is confirmed only by its
        // toast, so the wait is on the toast.
        Idle.until("the watchlist answer", () -> "Added to your watchlist".equals(ShadowToast.getTextOfLatestToast()));
        // Tapping the same row view again builds a new detail screen, which must now read "Already
        // Watchlist" for the watched item.
        pp.performClick();
        Inter_ItemDetailsActivity again = open(Inter_ItemDetailsActivity.class, next(prices, Inter_ItemDetailsActivity.class));
        assertEquals("Already Watchlist", text(again.getWindow().getDecorView(), R.id.wathcher));
        // The watchlist names the row "INT " followed by the item name. Removing it checks the
        // Remove path and takes the item off again.
        removeFromWatchlist(open(WatcherActivity.class, toWatchlist), "INT PP Raffia Far East");

        // The detail's price menu item opens the item list: 10 rows, with PP Raffia Far East at
        // 1040 first. Row 3 opens the detail for the HDPE item.
        shadowOf(detail).clickMenuItem(R.id.price);
        Inter_ItemActivity items = open(Inter_ItemActivity.class, next(detail, Inter_ItemActivity.class));
        assertEquals(10, rows(items));
        assertEquals("PP Raffia Far East", text(row(items, 0), R.id.textView2));
        assertEquals("1040", text(row(items, 0), R.id.textView3));
        shadowOf(list(items)).performItemClick(3);
        assertEquals("HDPE Film Middle East", next(items, Inter_ItemDetailsActivity.class).getStringExtra("item"));
    }

    // ---- Indexes ---------------------------------------------------------------------------

    @Test
    public void indexGroupsToIndexListWithChipsSpinnersPresetsPickedDateAndOffer() throws Exception {
        // Tile 8 leads to the index groups. index_price is set after the groups screen opens but
        // before any indexes screen is built from it.
        IndexGroupActivity groups = tile(HubTest.startRavi(), 8, IndexGroupActivity.class);
        NewHome.index_price = "1";
        assertEquals(3, rows(groups));
        assertEquals("HD", text(row(groups, 1), R.id.textView2));
        // The first list comes once getFilters.php has filled the spinners.
        IndexesActivity indexes = indexes(groups, 1);
        // With index_price "1", no INDEX_ERROR dialog may appear; the unpaid test shows the dialog
        // for the same screen.
        assertNull(planDialog(INDEX_ERROR));
        assertEquals(10, ((Spinner) indexes.findViewById(R.id.productspin)).getCount()); // "Select Product" first
        assertEquals(1, rows(indexes));
        assertEquals("HDPE Film Index", text(row(indexes, 0), R.id.txtitem));
        // The grade line joins grade and location with two spaces on each side of the bar.
        assertEquals("Film  |  Delhi", text(row(indexes, 0), R.id.txtgrade));
        assertEquals(" -1", text(row(indexes, 0), R.id.txtchange));

        // A product narrows the grade spinner (getFilterGrades.php) and reloads the list with that
        // product's index; picked again at its first entry, it narrows nothing more.
        Spinner grades = indexes.findViewById(R.id.gradespin);
        // Before a product is chosen, the grade spinner holds 13 entries. Choosing product
        // position 3 narrows it to 3.
        assertEquals(13, grades.getCount());
        ((Spinner) indexes.findViewById(R.id.productspin)).setSelection(3);
        // The grades shrink on one answer and the list reloads on another, so both the count wait
        // and loaded() are needed before asserting.
        Idle.until("the product's grades", () -> grades.getCount() == 3);
        loaded();
        // Grade spinner items are Maps, and the shown label is under the "name" key.
        assertEquals("Printed", ((Map<?, ?>) grades.getItemAtPosition(2)).get("name"));
        assertEquals("HDPE Film Index", text(row(indexes, 0), R.id.txtitem));
        ((Spinner) indexes.findViewById(R.id.productspin)).setSelection(0, false);

        chip(indexes, "PP").performClick();
        loaded();
        assertTrue(highlighted(chip(indexes, "PP")));
        View pp = row(indexes, 0);
        assertEquals("PP Raffia Index", text(pp, R.id.txtitem));
        assertEquals("103.5", text(pp, R.id.txtrate));
        assertEquals("30-06-2025", text(pp, R.id.txtdate));
        // The change column is " 1.5" by default. The 7-day preset gives " 2.5" and the 30-day
        // preset gives " 5.5" for the same PP row.
        assertEquals(" 1.5", text(pp, R.id.txtchange));

        indexes.findViewById(R.id.d7).performClick();
        loaded();
        assertEquals(" 2.5", text(row(indexes, 0), R.id.txtchange));
        indexes.findViewById(R.id.d30).performClick();
        loaded();
        assertEquals(" 5.5", text(row(indexes, 0), R.id.txtchange));

        indexes.findViewById(R.id.select_date).performClick();
        // The latest dialog after tapping select_date is taken to be the date picker. The month
        // passed to updateDate is zero-based, so 5 is June, and the compares field shows
        // "20/6/2025" with the month plus one and no zero padding.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2025, 5, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        loaded();
        assertEquals("20/6/2025", text(indexes.getWindow().getDecorView(), R.id.compares));
        assertEquals(1, rows(indexes));
        // Comparing with the picked date gives " 3", different from both presets, and the PP chip
        // tapped next keeps that " 3".
        assertEquals(" 3", text(row(indexes, 0), R.id.txtchange));
        // A chip tapped after the pick still compares with the picked date.
        chip(indexes, "PP").performClick();
        loaded();
        assertEquals(" 3", text(row(indexes, 0), R.id.txtchange));

        chip(indexes, "All").performClick();
        loaded();
        // The All chip lists 5 indexes across the polymers.
        assertEquals(5, rows(indexes));

        // An offer starts from the row's rate and is posted on "Yes".
        row(indexes, 0).findViewById(R.id.txtbuy).performClick();
        // The buy offer dialog is titled "New buy Offer" and its first EditText, found depth
        // first, is prefilled with the row's rate, 103.5.
        AlertDialog offer = offerDialog();
        assertEquals("New buy Offer", text(offer.getWindow().getDecorView(), androidx.appcompat.R.id.alertTitle));
        assertEquals("103.5", Idle.first(offer.getWindow().getDecorView(), EditText.class).getText().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Idle.until("the offer answer", () -> "Your buy offer is posted".equals(ShadowToast.getTextOfLatestToast()));
        // A posted offer starts no screen, unlike the refused offer in the last test, which opens
        // the profile.
        assertNull(shadowOf(indexes).getNextStartedActivity());

        // A colour narrows the list to its indexes.
        ((Spinner) indexes.findViewById(R.id.colorspin)).setSelection(2, false);
        // Colour spinner position 2 narrows the list to the single PVC Resin Index row.
        loaded();
        assertEquals(1, rows(indexes));
        assertEquals("PVC Resin Index", text(row(indexes, 0), R.id.txtitem));
    }

    @Test
    public void indexDetailFromTheHubTileWithGraphWatchlistAndOffer() throws Exception {
        // The hub's Market Watch tile -> the index groups -> PP's indexes -> the row's detail (a paid plan).
        IndexGroupActivity groups = tile(HubTest.startRavi(), 8, IndexGroupActivity.class);
        NewHome.index_price = "1";
        // Group row 0 is PP, so its first index row is PP Raffia Index.
        assertEquals("PP", text(row(groups, 0), R.id.textView2));
        IndexesActivity indexes = indexes(groups, 0);
        assertEquals("PP Raffia Index", text(row(indexes, 0), R.id.txtitem));
        row(indexes, 0).performClick();
        IndexDetailActivity detail = open(IndexDetailActivity.class, next(indexes, IndexDetailActivity.class));
        View screen = detail.getWindow().getDecorView();
        assertEquals("PP Raffia Index", text(screen, R.id.txtproducttype));
        assertEquals("103.5", text(screen, R.id.txtaverage));
        // The buyer and seller fields carry a label, a newline, then the offer rate with one
        // decimal.
        assertEquals("Buyer Offer\n103.0", text(screen, R.id.txtlow));
        assertEquals("Seller Offer\n104.0", text(screen, R.id.txthigh));
        assertEquals("30-06-2025", text(screen, R.id.txtdate));
        assertEquals(5, rows(detail));
        // Rates in the detail list carry an "Rs." prefix; the fifth row shows 98.0.
        assertEquals("Rs.98.0", text(row(detail, 4), R.id.textView2));
        // query is shared by both graph URLs. The full-screen one puts &limit=200 just before
        // &itemname.
        String query = "userEmail=9876543210&itemname=PP%20Raffia%20Index&grade=Raffia&location=Mumbai&item_type=PP&color=Natural";
        assertEquals("https://resintrade.example/getIndexGraph.php?" + query,
                shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl());

        detail.findViewById(R.id.fulls).performClick();
        assertEquals("https://resintrade.example/getIndexGraph2.php?" + query.replace("&itemname", "&limit=200&itemname"),
                next(detail, GraphViewActivity.class).getStringExtra("url"));
        // This layout's watch control id is R.id.wathcer, spelled differently from the
        // international detail's R.id.wathcher.
        detail.findViewById(R.id.wathcer).performClick();
        Intent toWatchlist = next(detail, WatcherActivity.class);
        Idle.until("the watchlist answer", () -> "Added to your watchlist".equals(ShadowToast.getTextOfLatestToast()));
        WatcherActivity watchlist = open(WatcherActivity.class, toWatchlist);
        // The watched index opens its rates from the watchlist (a paid plan, set by the test alone).
        NewHome.strPaystatus = "1";
        // Index rows on the watchlist are named item_type then item, for example "PP" plus "PP
        // Raffia Index".
        Idle.until("the index on the watchlist", () -> watchRow(watchlist, "PP PP Raffia Index") != null);
        watchRow(watchlist, "PP PP Raffia Index").performClick();
        // A watched index opens PriceDetailActivity2, which shows the same average, 103.5, and 5
        // rate rows.
        PriceDetailActivity2 rates = open(PriceDetailActivity2.class, next(watchlist, PriceDetailActivity2.class));
        assertEquals("103.5", text(rates.getWindow().getDecorView(), R.id.txtaverage));
        assertEquals(5, rows(rates));
        removeFromWatchlist(watchlist, "PP PP Raffia Index");

        detail.findViewById(R.id.txtsell).performClick();
        AlertDialog offer = offerDialog();
        assertEquals("New sell Offer", text(offer.getWindow().getDecorView(), androidx.appcompat.R.id.alertTitle));
        assertEquals("103.5", Idle.first(offer.getWindow().getDecorView(), EditText.class).getText().toString());
        // The negative button closes the sell offer without posting it, so nothing is started.
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // The detail's price menu item reopens IndexDetailActivity, which again shows 5 rows.
        shadowOf(detail).clickMenuItem(R.id.price);
        IndexDetailActivity again = open(IndexDetailActivity.class, next(detail, IndexDetailActivity.class));
        assertEquals(5, rows(again));
    }

    // ---- rules and error paths ---------------------------------------------------------------

    @Test
    public void unpaidUserSeesSubscribeAndThePlanDialogs() throws Exception {
        NewHome home = HubTest.startRavi();
        PolymerIndexActivity polymers = tile(home, 4, PolymerIndexActivity.class);
        shadowOf(list(polymers)).performItemClick(6); // PVC
        InternationalPriceFragment prices = open(InternationalPriceFragment.class, next(polymers, InternationalPriceFragment.class));
        View pvc = row(prices, 0);
        // Unpaid rows mask the rate as "Subscribe" and the change as "*.*".
        assertEquals("Subscribe", text(pvc, R.id.textView5));
        assertEquals("*.*", text(pvc, R.id.textView4));
        pvc.performClick();
        assertNotNull(planDialog(IPRICE_ERROR));
        // The click shows IPRICE_ERROR instead of starting the detail, so the started-activity
        // queue stays empty.
        assertNull(shadowOf(prices).getNextStartedActivity());

        // Every way into the detail needs strInternational or strPaystatus set, so no control opens it with both "0".
        Inter_ItemDetailsActivity detail = open(Inter_ItemDetailsActivity.class,
                new Intent().putExtra("item", "PVC Suspension CFR India"));
        // Opened directly with both flags unpaid, the detail shows the plan dialog and loads no
        // rows. Its fulls tap shows GRAPH_ERROR and starts nothing.
        assertNotNull(planDialog(IPRICE_ERROR));
        assertEquals(0, rows(detail));
        detail.findViewById(R.id.fulls).performClick();
        assertNotNull(planDialog(GRAPH_ERROR));
        assertNull(shadowOf(detail).getNextStartedActivity());

        // A second tile tap on the same hub opens the groups again. With index_price left unpaid,
        // the indexes screen raises INDEX_ERROR at once.
        IndexesActivity indexes = indexes(tile(home, 8, IndexGroupActivity.class), 0);
        assertNotNull(planDialog(INDEX_ERROR));
        chip(indexes, "PVC").performClick();
        loaded();
        View index = row(indexes, 0);
        assertEquals("Subscribe *.*", text(index, R.id.txtrate));
        // For unpaid users the rate reads "Subscribe *.*" and the row's linear3 block is GONE.
        assertEquals(View.GONE, index.findViewById(R.id.linear3).getVisibility());
        // The neutral button closes the dialog. Waiting until it is gone proves that the dialog
        // found after the row tap is a new one raised by that tap.
        planDialog(INDEX_ERROR).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Idle.until("Back", () -> planDialog(INDEX_ERROR) == null);
        index.performClick();
        assertNotNull(planDialog(INDEX_ERROR));
        assertNull(shadowOf(indexes).getNextStartedActivity());
    }

    @Test
    public void emptyOrRefusedOfferAndAnUnknownIndexSaysNoData() throws Exception {
        IndexGroupActivity groups = tile(HubTest.startRavi(), 8, IndexGroupActivity.class);
        NewHome.index_price = "1";
        IndexesActivity indexes = indexes(groups, 0);
        chip(indexes, "LLD").performClick();
        loaded();
        row(indexes, 0).findViewById(R.id.txtsell).performClick();
        AlertDialog offer = offerDialog();
        EditText price = Idle.first(offer.getWindow().getDecorView(), EditText.class);
        // The LLD sell offer is prefilled with that row's rate, 106.
        assertEquals("106", price.getText().toString());
        price.setText("");
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        loaded();
        // With an empty price, the field gets the error "Type", the dialog closes and the toast
        // reads "Enter a price".
        assertEquals("Type", price.getError().toString());
        assertNull(Idle.showingDialog());
        assertEquals("Enter a price", ShadowToast.getTextOfLatestToast());

        // The portal refuses an unverified user's offer: its message, then the profile screen.
        NewHome.mobile = "9123456780";
        // After NewHome.mobile is switched to another number, the same sell offer gets a refusal
        // message and then starts MyProfileActivity.
        row(indexes, 0).findViewById(R.id.txtsell).performClick();
        offerDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Idle.until("the refusal", () -> "Please verify your profile to post offers".equals(ShadowToast.getTextOfLatestToast()));
        next(indexes, MyProfileActivity.class);

        // The portal lists only the indexes it knows, so no control opens an unknown one.
        IndexDetailActivity detail = open(IndexDetailActivity.class, new Intent().putExtra("item", "No Such Index")
                .putExtra("grade", "").putExtra("item_type", "").putExtra("color", "").putExtra("location", ""));
        // An item the portal does not list ends in the "No data found" toast and an empty list.
        Idle.until("the no-data toast", () -> "No data found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, rows(detail));
    }
}
