/*
 * Helpers for the Robolectric tests. They start StubServer on port 8098 with a data folder, launch
 * the app's first activity, and poll for conditions that background threads satisfy later.
 */
package com.welnero.bagquerymain;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Starts the stand-in server on the app's port and waits for the app's background threads. */
final class TestSupport {
    /**
     * A relative path, resolved against the working directory of the test run.
     */
    static final Path DATA = Paths.get("stubs/server/data");

    static HttpServer server(Path data) throws Exception {
        return StubServer.start(8098, data);
    }

    /** Starts the app as the launcher does, up to its main menu, which sets the host of the later screens. */
    static void launchApp() throws InterruptedException {
        // Only UpdateCheck is built; the intent it starts is awaited, then discarded without being
        // built.
        nextStarted(Robolectric.buildActivity(UpdateCheck.class).setup().get());
    }

    /** Runs the main looper until the condition holds, for 10 s at most. */
    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            // Idling on the test thread delivers posted handler messages that would otherwise
            // never run.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        // Returns false rather than failing; callers assert the result.
        return false;
    }

    /** The next screen the activity opens, or null when it opens none within 10 s. */
    static Intent nextStarted(Activity activity) throws InterruptedException {
        // An array holder because the lambda cannot assign a local; getNextStartedActivity takes
        // the intent off the queue, so it must be kept when read.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }
}
