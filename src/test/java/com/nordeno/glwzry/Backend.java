package com.nordeno.glwzry;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: starts the backend stand-in, and waits for network callbacks on the main looper.
 */
public final class Backend {
    private static final long TIMEOUT_MS = 30_000;
    private static final Duration STEP = Duration.ofMillis(20);

    private Backend() {
    }

    /** Starts the stand-in server once per JVM (it is also the HTTP proxy for outside URLs). */
    public static void start() {
        stubserver.StubServer.start();
    }

    /**
     * Runs the main looper until the condition holds; fails after 30 s (a loaded machine answers slowly). Each round also moves the
     * looper's clock on by the 20 ms waited, so delayed posts (postDelayed) come due as in real time.
     */
    public static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(STEP);
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met within " + TIMEOUT_MS / 1000 + " s");
            }
            try {
                Thread.sleep(STEP.toMillis());
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                fail("interrupted");
            }
        }
    }
}
