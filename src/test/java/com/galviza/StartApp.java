package com.galviza;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README "Start": no test (surefire does not pick this name up), run with
 * {@code mvn test -Dtest=StartApp} (add {@code -Dstart.mobile=9876543210} to start signed in).
 * Starts the stand-in portal, runs the manifest's content providers as the host would, launches
 * SplashScreen, follows the app from screen to screen until it settles, prints the screen it
 * reached with its visible texts and saves it as target/start-screen.png (a dialog showing on
 * top also goes to target/start-dialog.png).
 * With start.mobile, that mobile first signs in through CustomerActivity with an OTP (read from
 * the stand-in's log), so MyPref holds it as after a real sign-in and the start reaches NewHome.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp")
public class StartApp {
    static final long SETTLE_MS = 5000;
    static final long LIMIT_MS = 60000;

    @Test
    public void start() throws Exception {
        StandIn.start();
        // A device has an ANDROID_ID (the app sends it); Robolectric's has none.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "4f2a9c1e7b3d5a60");
        runContentProviders();
        String mobile = System.getProperty("start.mobile", "");
        if (!mobile.isEmpty()) {
            signIn(mobile);
        }

        Activity current = Robolectric.buildActivity(SplashScreen.class).setup().get();
        System.out.println("START: " + current.getClass().getSimpleName());
        long end = System.currentTimeMillis() + LIMIT_MS;
        long lastChange = System.currentTimeMillis();
        while (System.currentTimeMillis() - lastChange < SETTLE_MS && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getPackageName().equals(current.getPackageName())) {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                System.out.println("START: -> " + type.getSimpleName());
                current = Robolectric.buildActivity(type, next).setup().get();
                lastChange = System.currentTimeMillis();
            } else if (next != null) {
                System.out.println("START: (leaves the app: " + next + ")");
            }
        }

        System.out.println("START: reached " + current.getClass().getName()
                + (current.isFinishing() ? " (finishing)" : ""));
        View decor = current.getWindow().getDecorView();
        for (String text : texts(decor, new ArrayList<>())) {
            System.out.println("START: text: " + text);
        }
        File png = new File("target/start-screen.png");
        save(decor, png);
        System.out.println("START: screen saved to " + png.getAbsolutePath());

        Dialog dialog = Idle.showingDialog();
        if (dialog != null) {
            View dialogDecor = dialog.getWindow().getDecorView();
            for (String text : texts(dialogDecor, new ArrayList<>())) {
                System.out.println("START: dialog text: " + text);
            }
            File dialogPng = new File("target/start-dialog.png");
            save(dialogDecor, dialogPng);
            System.out.println("START: dialog saved to " + dialogPng.getAbsolutePath());
        }
    }

    /** Creates the merged manifest's content providers, highest initOrder first, as the host does at start. */
    static void runContentProviders() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ProviderInfo[] providers = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        if (providers == null) {
            return;
        }
        Arrays.sort(providers, (a, b) -> Integer.compare(b.initOrder, a.initOrder));
        for (ProviderInfo p : providers) {
            try {
                @SuppressWarnings("unchecked")
                Class<? extends ContentProvider> type = (Class<? extends ContentProvider>) Class.forName(p.name);
                Robolectric.setupContentProvider(type, p.authority);
                System.out.println("START: provider " + p.name);
            } catch (Throwable e) {
                System.out.println("START: provider " + p.name + " failed: " + e);
            }
        }
    }

    /** Signs mobile in through CustomerActivity's OTP sign-in, reading the OTP from the stand-in's log. */
    static void signIn(String mobile) {
        CustomerActivity screen = Robolectric.buildActivity(CustomerActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.mobile)).setText(mobile);
        screen.findViewById(R.id.loginotp).performClick();
        Idle.until("the OTP dialog", () -> Idle.showingDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) Idle.showingDialog();
        Idle.first(dialog.getWindow().getDecorView(), EditText.class).setText(StandIn.lastOtp(mobile));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Idle.until("sign-in", () -> shadowOf(screen).peekNextStartedActivity() != null);
        shadowOf(screen).getNextStartedActivity();
        System.out.println("START: signed in as " + mobile);
    }

    static List<String> texts(View v, List<String> out) {
        if (!v.isShown()) {
            return out;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            CharSequence s = t.getText().length() > 0 ? t.getText() : t.getHint();
            if (s != null && s.length() > 0) {
                out.add(t instanceof EditText && t.getText().length() == 0 ? "[" + s + "]" : s.toString());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                texts(g.getChildAt(i), out);
            }
        }
        return out;
    }

    static void save(View view, File file) throws Exception {
        int w = view.getWidth() > 0 ? view.getWidth() : 1080;
        int h = view.getHeight() > 0 ? view.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
