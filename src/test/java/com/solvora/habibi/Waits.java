package com.solvora.habibi;

import android.os.Looper;

import com.cynefen.netsdk.exception.AppException;
import com.cynefen.netsdk.response.RxSubscriber;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: runs the main looper until a condition holds (network and IM answers arrive on
 * other threads and are posted back to it).
 */
public final class Waits {

    public static void until(Callable<Boolean> condition) {
        await(condition, true);
    }

    /**
     * Like until, without running the main looper: what other threads do meanwhile waits in its
     * queue.
     */
    public static void untilElsewhere(Callable<Boolean> condition) {
        await(condition, false);
    }

    private static void await(Callable<Boolean> condition, boolean idle) {
        long end = System.currentTimeMillis() + 30_000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not met in 30 s");
                }
                if (idle) {
                    shadowOf(Looper.getMainLooper()).idle();
                }
                Thread.sleep(10);
            }
            if (idle) {
                shadowOf(Looper.getMainLooper()).idle();
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Like until, with the main looper's clock running meanwhile (for animations and delayed
     * posts), 20 s at most.
     */
    public static void untilPlayed(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20_000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not met in 20 s");
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(2);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Makes an API call and waits for what its subscriber gets; fails with the server's message.
     */
    public static <T> T result(Consumer<RxSubscriber<T>> call) {
        final Object[] got = new Object[2];
        final boolean[] done = new boolean[1];
        call.accept(new RxSubscriber<T>() {
            @Override
            public void onNext(T t) {
                got[0] = t;
            }

            @Override
            public void onCompleted() {
                done[0] = true;
            }

            @Override
            public void onError(AppException e) {
                got[1] = e;
                done[0] = true;
            }
        });
        until(() -> done[0]);
        if (got[1] != null) {
            throw new AssertionError(((AppException) got[1]).getMessage());
        }
        @SuppressWarnings("unchecked")
        T value = (T) got[0];
        return value;
    }
}
