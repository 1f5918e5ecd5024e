/*
 * Shared helpers that let Robolectric tests run the app against a local HTTP stub and reset
 * process-wide state between tests. server() starts one StubServer on a free port the first time
 * it is called and writes its base URL into the app.server system property on every call, while
 * heldServer points that same property at a separate loopback server whose answers wait on a
 * latch. settle and both runUntil overloads pump the Robolectric main looper in a wall-clock loop,
 * because network answers are delivered there; settle treats a steady stub request count as the
 * sign that traffic is over. resetClicks and freshAdSdk overwrite static fields by reflection, so
 * they must run before the code under test reads those fields.
 */
package com.quateno;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.android.library_common.util_common.ClickUtil;
import com.qb.adsdk.AdSdk;

import org.robolectric.util.ReflectionHelpers;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: the stand-in server the app is pointed at, and running the main looper. */
public final class TestApp {
    /**
     * One server for the whole JVM, created under the lock of server(); settle reads it without
     * that lock and does nothing until server() has run once.
     */
    private static StubServer server;

    private TestApp() {
    }

    /** Starts the stand-in server once and points the app at it through the server setting. */
    public static synchronized StubServer server() {
        if (server == null) {
            // Port 0 lets the system pick a free port, and base() then carries the real one.
            server = StubServer.start(0);
        }
        // Set on every call, not only the first, because heldServer may have pointed the property
        // somewhere else in an earlier test.
        System.setProperty("app.server", server.base());
        return server;
    }

    /** The double-tap filter keeps its last tap across tests, while each test's clock starts anew: forget it. */
    public static void resetClicks() {
        // The fields are looked up by name at run time, so renaming them in ClickUtil breaks this
        // line at run time instead of at compile time.
        ReflectionHelpers.setStaticField(ClickUtil.class, "lastCanClickTime", 0L);
        ReflectionHelpers.setStaticField(ClickUtil.class, "lastValidClickTime", 0L);
    }

    /** AdSdk is a process-wide singleton: each test (a new Application) gets an uninitialised one. */
    public static void freshAdSdk() throws ClassNotFoundException {
        // The holder's instance is swapped for a newly constructed AdSdk, so later getInstance
        // calls see it, while references taken before the swap keep the old object.
        ReflectionHelpers.setStaticField(Class.forName("com.qb.adsdk.AdSdk$SingletonHolder"), "instance",
                ReflectionHelpers.callConstructor(AdSdk.class));
    }

    /** The first view at or below this one that shows exactly the text, or null. */
    public static View viewWithText(View view, String text) {
        // Pre-order depth-first search: the view is checked before its children, and children in
        // index order. The text is compared exactly through toString, so surrounding whitespace
        // makes a view fail to match.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View v = viewWithText(((ViewGroup) view).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /**
     * Lets the last test's requests finish: until the stand-in server has had no new request for
     * a while, the main looper runs their answers. Robolectric clears the app before the next test
     * sets it up anew, and an answer that comes back in between would run without an application.
     */
    public static void settle() {
        if (server == null) return;
        // A hard cap of five seconds of wall-clock time, so a server that never goes quiet cannot
        // stall the test; settle then returns without failing.
        long end = System.currentTimeMillis() + 5000;
        // A size is never -1, so the first round always records the count and starts the quiet
        // timer.
        int seen = -1;
        long quietSince = 0;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            int now = server.requests().size();
            if (now != seen) {
                seen = now;
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 300) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends settling early, and the interrupt flag is not restored.
                return;
            }
        }
    }

    /** Runs the main looper until the condition holds (network answers come back on it), or fails. */
    public static void runUntil(BooleanSupplier done, long millis) {
        runUntil(done, millis, 0);
    }

    /**
     * The same, the main looper's clock moving on by step milliseconds a round, for what is posted
     * with a delay (the stand-in ad networks answer so).
     */
    public static void runUntil(BooleanSupplier done, long millis, long step) {
        // The deadline uses wall-clock time, separate from the looper clock that idleFor moves
        // forward.
        long end = System.currentTimeMillis() + millis;
        while (true) {
            // With a step, the looper's clock jumps step milliseconds each round, so delayed posts
            // come due. Without one, only tasks that are already due run.
            if (step > 0) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            } else {
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The condition is checked after each pump and before the timeout check, so a round
            // that finishes the work still succeeds even when it ends past the deadline.
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                // With step 10, each round moves the looper 10 ms but sleeps only 2 ms, so looper
                // time runs ahead of real time by about five to one, less the cost of pumping.
                Thread.sleep(step > 0 ? 2 : 20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A loopback server the app is pointed at that answers every request with body, only once letGo is let go. */
    public static HttpServer heldServer(CountDownLatch letGo, Supplier<byte[]> body) throws IOException {
        // Binds to the loopback address on a free port. A backlog of 0 leaves the queue length to
        // the system default.
        HttpServer held = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        held.createContext("/", ex -> {
            try {
                // Each request blocks its handler thread until the latch reaches zero, so the test
                // decides when answers come back. An interrupt drops the exchange without
                // answering or closing it.
                letGo.await();
            } catch (InterruptedException e) {
                return;
            }
            // The body is fetched once per request, when the answer is sent, so it can reflect
            // state the test set after the server started.
            byte[] answer = body.get();
            ex.sendResponseHeaders(200, answer.length);
            ex.getResponseBody().write(answer);
            ex.close();
        });
        held.start();
        System.setProperty("app.server", "http://127.0.0.1:" + held.getAddress().getPort());
        return held;
    }
}
