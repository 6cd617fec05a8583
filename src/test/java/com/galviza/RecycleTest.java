/*
 * Robolectric tests of the recycle market, the machine directory and used machines, each starting
 * from a tile of the signed-in hub. Helpers capture each started intent, assert its target class
 * and build the activity through setup. The tests wait on count texts, fill the posting forms with
 * text and generated JPEG pictures delivered as gallery results, and then check the new posts in
 * the user's lists. Posts get a name with System.nanoTime() so rowOf finds this run's entry, and
 * the served picture URLs are fetched over HTTP to check that they answer 200.
 */
package com.galviza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Recycle market and used machines against the stand-in, with their rules and error paths. */
@RunWith(RobolectricTestRunner.class)
public class RecycleTest {

    @Before
    public void signedIn() throws Exception {
        // The whole HubTest set-up runs on a new instance, so these tests start from the same
        // state as the hub tests.
        new HubTest().setUp(); // the stand-in, the device and its location fix, as the hub starts
        // Ravi has seen the recycle market's intro video (RecycleFragment counts its visits).
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", 0).edit().putInt("recycle", 5).commit();
        NewHome.buymacine = ""; // a fresh process: no machine tab chosen yet
    }

    /** The screen hub tile pos starts on Ravi's hub: 11 recycle market, 15 used machines, 19 machine directory. */
    private static <T extends Activity> T tile(int pos, Class<T> type) throws Exception {
        NewHome home = HubTest.startRavi();
        ((GridView) home.findViewById(R.id.listview)).performItemClick(null, pos, pos);
        return open(type, next(home, type));
    }

    /** The recycle market's New Post form, its lists loaded. */
    private static PostRecycleActivity recycleForm(RecycleFragment market) {
        market.findViewById(R.id.newpost).performClick();
        PostRecycleActivity form = open(PostRecycleActivity.class, next(market, PostRecycleActivity.class));
        // The form is returned only once its spinners are loaded, so tests can fill it at once.
        formReady(form);
        return form;
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent next(Activity from, Class<?> expected) {
        // Takes the intent off the queue; null fails with the expected screen's name, and another
        // target fails the class assertion.
        Intent in = shadowOf(from).getNextStartedActivity();
        assertNotNull("a started " + expected.getSimpleName(), in);
        assertEquals(expected.getName(), in.getComponent().getClassName());
        return in;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void waitText(Activity a, int id, String expected) {
        Idle.until(expected, () -> expected.equals(text(a, id)));
    }

    /** Waits for a posting form's lists: getFilters (whose grades its first product, "Select Product", has too), then the first state's cities. */
    private static void formReady(Activity a) {
        Spinner grades = a.findViewById(R.id.gradespin);
        Spinner cities = a.findViewById(R.id.cityspin);
        // Cities need more than one entry, since the first entry alone does not show the first
        // state's cities have arrived.
        Idle.until("the form's lists", () -> cities.getAdapter() != null && cities.getAdapter().getCount() > 1
                && grades.getAdapter() != null && grades.getAdapter().getCount() > 0);
    }

    private static void select(Activity a, int spinnerId, String name) {
        Spinner s = a.findViewById(spinnerId);
        for (int i = 0; i < s.getCount(); i++) {
            // containsValue matches any value of the entry, not only its name, so the first entry
            // holding name under any key is chosen.
            if (((HashMap<?, ?>) s.getItemAtPosition(i)).containsValue(name)) {
                s.setSelection(i, false);
                // The always-true wait returns as soon as Idle.until checks it.
                Idle.until("selection", () -> true);
                return;
            }
        }
        throw new AssertionError(name + " not offered");
    }

    /** A finger's tap on a spinner, as before it picks an entry from its list. */
    static void tap(Activity a, int spinnerId) {
        View s = a.findViewById(spinnerId);
        long t = SystemClock.uptimeMillis();
        // A down at (1,1) and an up 50 ms later at the same point, both with meta state 0.
        s.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        s.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Picks a picture for an image button as the gallery would answer. */
    private static void pickImage(Activity a, int buttonId, int n) throws Exception {
        a.findViewById(buttonId).performClick();
        // The result intent is kept to answer the pick; the next plain started intent is also
        // taken off the queue, so a later next() on this screen does not return it.
        Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).getNextStartedActivity();
        // 40×30 RGB with one red pixel at (n, n), so each n gives a different picture; n must stay
        // below 30 or setRGB throws.
        BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        img.setRGB(n, n, 0xff0000);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", jpeg);
        Uri uri = Uri.parse("content://media/external/images/media/" + n);
        // The JPEG bytes are served for a content URI ending in n, and the result is delivered as
        // RESULT_OK with that URI as data.
        shadowOf(a.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Taps submit and YES on the confirmation. */
    private static void submit(Activity a) {
        a.findViewById(R.id.submit).performClick();
        ((AlertDialog) Idle.showingDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static int rowOf(ListView list, String key, String value) {
        // Returns the first row whose map holds value under key, or -1 when none does.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (value.equals(((HashMap<?, ?>) list.getAdapter().getItem(i)).get(key))) {
                return i;
            }
        }
        return -1;
    }

    private static int status(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // getResponseCode sends the request and returns the HTTP status.
        return c.getResponseCode();
    }

    @Test
    public void recycleMarketDetailPostAndMyPosts() throws Exception {
        // The first entry of each filter list ("Select ...": any), then Maharashtra.
        RecycleFragment market = tile(11, RecycleFragment.class);
        // All four offers first; Maharashtra leaves one, whose detail shows its title and price.
        waitText(market, R.id.counts, "4 Products");
        select(market, R.id.locationspin, "Maharashtra");
        waitText(market, R.id.counts, "1 Products");
        ListView list = market.findViewById(R.id.listview);
        list.performItemClick(null, 0, 0);
        RecycleProduct detail = open(RecycleProduct.class, next(market, RecycleProduct.class));
        assertEquals("PP Raffia Sacks", text(detail, R.id.title));
        assertEquals("Rs. 70", text(detail, R.id.price));

        // Post a listing with two pictures.
        PostRecycleActivity form = recycleForm(market);
        // The nanoTime suffix keeps this post's name unique from earlier runs' posts on the same
        // lists.
        String name = "PP Lumps " + System.nanoTime();
        // Pictures go to slots 1 and 3, leaving slot 2 empty; the posted entry later has image2 ""
        // and two slides.
        pickImage(form, R.id.image1, 1);
        pickImage(form, R.id.image3, 3);
        type(form, R.id.product_name, name);
        type(form, R.id.txtprice, "47");
        type(form, R.id.txtcmnt, "Grey PP lumps");
        submit(form);
        // Waits for a dialog whose message starts with the saved-listing text, then its positive
        // button leads to the payment page.
        Idle.until("Make Payment", () -> Idle.showingDialog() != null && ((TextView) Idle.showingDialog().findViewById(android.R.id.message)) != null
                && text2(Idle.showingDialog().findViewById(android.R.id.message)).startsWith("Your listing is saved"));
        ((AlertDialog) Idle.showingDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Idle.until("OK", () -> true);
        Intent pay = next(form, Web.class);
        assertTrue(pay.getStringExtra("url").startsWith("https://www.recyclemart.example/payforRecycle.php?id="));

        // My recycle posts list it, unpaid, with its pictures served back.
        market.findViewById(R.id.mypost).performClick();
        MyRecyclePosts mine = open(MyRecyclePosts.class, next(market, MyRecyclePosts.class));
        ListView myList = mine.findViewById(R.id.listview);
        Idle.until("my new post", () -> myList.getAdapter() != null && rowOf(myList, "product_name", name) >= 0);
        int row = rowOf(myList, "product_name", name);
        // A visible pay link marks the new post as unpaid.
        assertEquals(View.VISIBLE, myList.getAdapter().getView(row, null, myList).findViewById(R.id.payLink).getVisibility());
        myList.performItemClick(null, row, row);
        // The detail was started for a result, so its intent is read from that queue.
        RecycleProduct mineDetail = open(RecycleProduct.class, shadowOf(mine).getNextStartedActivityForResult().intent);
        ViewPager slides = mineDetail.findViewById(R.id.pager);
        assertEquals(2, slides.getAdapter().getCount());
        Idle.until("the first slide", () -> slides.getChildCount() > 0);
        slides.getChildAt(0).findViewById(R.id.flag1).performClick();
        // The picture viewer's start is read from the application's queue, not the screen's.
        MyDiaryPager photos = open(MyDiaryPager.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(2, ((ViewPager) photos.findViewById(R.id.viewpager)).getAdapter().getCount());
        HashMap<?, ?> posted = (HashMap<?, ?>) myList.getAdapter().getItem(row);
        assertEquals("", posted.get("image2"));
        // The third picture's served URL answers 200.
        assertEquals(200, status((String) posted.get("image3")));
    }

    private static String text2(View v) {
        return ((TextView) v).getText().toString();
    }

    @Test
    public void recycleFilterSetBackToItsFirstEntryListsEveryOfferAgain() throws Exception {
        RecycleFragment market = tile(11, RecycleFragment.class);
        Idle.until("the offers", () -> text(market, R.id.counts).endsWith(" Products"));
        // The count text shown with every filter at its first entry is kept to compare after the
        // reset.
        String all = text(market, R.id.counts);
        tap(market, R.id.locationspin);
        select(market, R.id.locationspin, "Maharashtra");
        Idle.until("one state's offers", () -> !all.equals(text(market, R.id.counts)));
        tap(market, R.id.locationspin);
        select(market, R.id.locationspin, "Select State");
        // Picking the first entry again must bring back exactly the starting count text.
        waitText(market, R.id.counts, all);
    }

    @Test
    public void recyclePostWithoutPriceIsRefused() throws Exception {
        PostRecycleActivity form = recycleForm(tile(11, RecycleFragment.class));
        // An empty price is submitted, and the form refuses it with a toast.
        type(form, R.id.txtprice, "");
        submit(form);
        Idle.until("the refusal", () -> "Please enter the price".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void machineCompaniesOfACategoryFromTheHubNarrowedByFilters() throws Exception {
        MachineCatActivity cats = tile(19, MachineCatActivity.class);
        ListView catList = cats.findViewById(R.id.listview);
        // Three categories; row 2 shows its name with a count of two in brackets and opens a list
        // of two companies.
        Idle.until("categories", () -> catList.getAdapter() != null && catList.getAdapter().getCount() == 3);
        assertEquals("Recycling Plant (2)", text2(catList.getAdapter().getView(2, null, catList).findViewById(R.id.textView2)));
        catList.performItemClick(null, 2, 2);
        Machine_CompanyList companies = open(Machine_CompanyList.class, next(cats, Machine_CompanyList.class));
        waitText(companies, R.id.ratetype, "2 Listing");
        Spinner categories = companies.findViewById(R.id.spinner5);
        Idle.until("the filter lists", () -> categories.getAdapter() != null && categories.getAdapter().getCount() > 0);

        // State Delhi, then the category its machines work: Delhi Pelletizer Works alone.
        select(companies, R.id.spinner4, "Delhi");
        // The state choice must change the count before the category is picked, so the category is
        // applied on top of the state.
        Idle.until("the state's companies", () -> !"2 Listing".equals(text(companies, R.id.ratetype)));
        select(companies, R.id.spinner5, "Dana");
        ListView list = companies.findViewById(R.id.standardbuyer);
        Idle.until("1 Listing", () -> list.getAdapter().getCount() == 1 && "1 Listing".equals(text(companies, R.id.ratetype)));
        assertEquals("Delhi Pelletizer Works", ((HashMap<?, ?>) list.getAdapter().getItem(0)).get("name"));
    }

    @Test
    public void usedMachinesListsPostAndRemove() throws Exception {
        // Used machines from the hub: sell tab (NewHome.buymacine not "yes") of any type and state, then LD, then the buy tab.
        MachineListActivity machines = tile(15, MachineListActivity.class);
        // Three sell machines first; LD leaves one, and the buy tab lists one buy machine.
        waitText(machines, R.id.counts, "3 SELL Machines");
        select(machines, R.id.typespin, "LD");
        waitText(machines, R.id.counts, "1 SELL Machines");
        machines.findViewById(R.id.buyoffers).performClick();
        waitText(machines, R.id.counts, "1 BUY Machines");

        // Post a machine with a photo; My machine posts opens the payment page and lists it.
        machines.findViewById(R.id.newpost).performClick();
        PostMachineActivity form = open(PostMachineActivity.class, next(machines, PostMachineActivity.class));
        formReady(form);
        String name = "Granulator " + System.nanoTime();
        pickImage(form, R.id.image1, 2);
        type(form, R.id.product_name, name);
        type(form, R.id.txtprice, "175000");
        submit(form);
        // The form shows its toast and starts My machine posts together, so waiting for the start
        // also covers the toast.
        Idle.until("the posted toast", () -> shadowOf(form).peekNextStartedActivity() != null);
        assertEquals("Your machine is posted. Pay the listing fee to publish it.", ShadowToast.getTextOfLatestToast());
        MyMachinePosts mine = open(MyMachinePosts.class, next(form, MyMachinePosts.class));
        // My machine posts itself starts the payment page for the new post at once.
        assertTrue(next(mine, Web.class).getStringExtra("url").startsWith("https://www.tradeboard.example/payforMachineDetail.php?id="));
        ListView myList = mine.findViewById(R.id.listview);
        Idle.until("my new machine", () -> myList.getAdapter() != null && rowOf(myList, "product_name", name) >= 0);
        int row = rowOf(myList, "product_name", name);
        View rowView = myList.getAdapter().getView(row, null, myList);
        // Both the picture and the pay link show on the new, unpaid row, and its picture URL
        // answers 200.
        assertEquals(View.VISIBLE, rowView.findViewById(R.id.image1).getVisibility());
        assertEquals(View.VISIBLE, rowView.findViewById(R.id.payLink).getVisibility());
        assertEquals(200, status((String) ((HashMap<?, ?>) myList.getAdapter().getItem(row)).get("image1")));

        // Remove it: the reopened list no longer has it.
        rowView.findViewById(R.id.remove).performClick();
        ((AlertDialog) Idle.showingDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the confirmed removal the screen starts itself anew; the reopened list drops the
        // new machine and keeps the existing one.
        Idle.until("removed", () -> "Post removed".equals(ShadowToast.getTextOfLatestToast()));
        MyMachinePosts reopened = open(MyMachinePosts.class, next(mine, MyMachinePosts.class));
        ListView after = reopened.findViewById(R.id.listview);
        Idle.until("my machines again", () -> after.getAdapter() != null);
        assertEquals(-1, rowOf(after, "product_name", name));
        assertTrue(rowOf(after, "product_name", "Injection Moulding Machine") >= 0);
    }

    @Test
    public void usedMachineFilterSetBackToItsFirstEntryListsEveryMachineAgain() throws Exception {
        MachineListActivity machines = tile(15, MachineListActivity.class);
        Idle.until("the machines", () -> text(machines, R.id.counts).endsWith(" SELL Machines"));
        String all = text(machines, R.id.counts);
        tap(machines, R.id.typespin);
        select(machines, R.id.typespin, "LD");
        Idle.until("one type's machines", () -> !all.equals(text(machines, R.id.counts)));
        tap(machines, R.id.typespin);
        select(machines, R.id.typespin, "Select Type");
        // Selecting "Select Type" again must restore the starting count text.
        waitText(machines, R.id.counts, all);
    }

    @Test
    public void machineContactIsBehindThePlanDialog() throws Exception {
        MachineListActivity machines = tile(15, MachineListActivity.class);
        waitText(machines, R.id.counts, "3 SELL Machines");
        ListView list = machines.findViewById(R.id.listview);
        View row = list.getAdapter().getView(0, null, list);
        // Unpaid users see the company masked.
        assertEquals("*******", text2(row.findViewById(R.id.txtcompany)));
        row.findViewById(R.id.txtbooknow).performClick();
        Idle.until("the plan dialog", () -> Idle.showingDialog() != null);
        // The contact tap shows the machine plan message and starts nothing.
        assertEquals(NewHome.machine_error, text2(Idle.showingDialog().findViewById(android.R.id.message)));
        assertEquals(null, shadowOf(machines).getNextStartedActivity());

        // The row is built again after the flag changes, and the contact tap then starts a chat
        // link whose number is prefixed with 91.
        NewHome.machine_status = "1"; // a paid user, set by the test alone
        row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.txtbooknow).performClick();
        Intent whatsapp = shadowOf(machines).getNextStartedActivity();
        assertNotNull(whatsapp);
        assertTrue(whatsapp.getDataString().startsWith("https://api.whatsapp.com/send?phone=91"));
    }
}
