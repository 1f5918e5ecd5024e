/*
 * Drives the app screen by screen. Each loop turn builds the activity from the current intent,
 * runs the looper, and saves its window and every shown dialog. It then performs the scripted user
 * actions and follows whichever activity was started next. run advances the paused main-looper
 * clock in step with real time. save and collect turn a view tree into a numbered PNG and text
 * file. The loop ends when no activity was started, or after ten screens.
 */
package com.quateno;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.quateno.activity.AC_Main;
import com.quateno.project.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: the app as the phone runs it. Starts the stand-in server on
 * 127.0.0.1, points the app at it with the server setting, starts the launcher activity from the
 * manifest, lets the main looper run, and writes a PNG and the shown texts of each screen reached
 * (dialogs included) into target/screens/. Like a user on a fresh install it agrees to the privacy
 * terms and opens the main screen's tabs. Not a test: surefire's default names leave it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * The path is relative to the working directory, so files land under target when run from the
     * project root.
     */
    private final File out = new File("target/screens");
    /**
     * A running counter shared by all saves, so file names such as 01_… and 02_… sort in the order
     * the screens were reached.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(0);
        // Set before any activity is built, so the app's first requests already see it.
        System.setProperty("app.server", server.base());
        out.mkdirs();
        Context context = RuntimeEnvironment.getApplication();
        // The launcher intent from the manifest; a null intent skips the loop entirely.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        for (int screens = 0; intent != null && screens < 10; screens++) {
            // The class is loaded by name from the intent, so any started activity can be
            // followed, not only known ones.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup runs create, start, postCreate, resume and visible, so the window exists
            // before the wait.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            run(3000);
            save(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
            // Dismissed dialogs stay in this list, hence the isShowing check. All dialogs of one
            // screen share a name and differ only by their number.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) save(activity.getClass().getSimpleName() + "_dialog", dialog.getWindow().getDecorView());
            }
            // On a fresh install the user agrees to the privacy terms.
            Dialog privacy = ShadowDialog.getLatestDialog();
            // The privacy dialog is recognised by its content view; any other latest dialog is
            // left alone.
            if (privacy != null && privacy.isShowing() && privacy.findViewById(R.id.tv_private_content) != null) {
                privacy.findViewById(R.id.tv_sure).performClick();
                run(3000);
            }
            // On the main screen the user opens each tab.
            if (activity instanceof AC_Main) {
                // Opens vip, then mine, then home, each followed by a one-second run. The main
                // screen therefore ends on its home tab before the next activity is looked up.
                for (int tab : new int[]{R.id.tab_vip_rl, R.id.tab_mine_tv, R.id.tab_home_tv}) {
                    activity.findViewById(tab).performClick();
                    run(1000);
                    save("AC_Main_" + activity.getResources().getResourceEntryName(tab), activity.getWindow().getDecorView());
                }
            }
            // Null when the screen started nothing, which ends the loop. It also picks up an
            // activity started by the privacy or tab clicks.
            intent = shadowOf(activity).getNextStartedActivity();
        }
        server.stop();
    }

    /** Lets the main looper run, its clock keeping step, while the app's background work (network) comes back. */
    private static void run(long millis) throws InterruptedException {
        // Runs in 100 ms steps, so run(3000) makes 30 steps. idleFor moves the main looper's clock
        // and runs due tasks. The real sleep lets network threads finish and post their results.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(100);
        }
        // A final idle runs the tasks posted during the last sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void save(String name, View root) throws Exception {
        String base = String.format("%02d_%s", ++shot, name);
        // A view not yet laid out has size 0, so a 1080×1920 canvas is used instead.
        int w = root.getWidth() > 0 ? root.getWidth() : 1080, h = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream(new File(out, base + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        Files.write(new File(out, base + ".txt").toPath(), texts, StandardCharsets.UTF_8);
    }

    private static void collect(View view, List<String> texts) {
        // Any view that is not visible, whether invisible or gone, is skipped together with its
        // whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Depth-first in child order, so the texts follow the view tree's order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
