/*
 * Checks that a GlobalExceptionHandler built with a null argument hands an uncaught throwable on
 * to the default handler that was installed before it. The test's recording lambda is that earlier
 * default.
 */
package com.selvetor.android.common;

import static org.junit.Assert.assertSame;

import org.junit.Test;

public class GlobalExceptionHandlerTest {
    @Test
    public void uncaughtExceptionGoesOnToTheEarlierDefault() {
        Thread.UncaughtExceptionHandler was = Thread.getDefaultUncaughtExceptionHandler();
        Throwable[] got = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> got[0] = e);
        try {
            RuntimeException e = new RuntimeException("boom");
            new GlobalExceptionHandler(null).uncaughtException(Thread.currentThread(), e);
            assertSame(e, got[0]);
        } finally {
            // Restores the JVM-wide default so later tests in the same JVM keep no recording
            // lambda.
            Thread.setDefaultUncaughtExceptionHandler(was);
        }
    }
}
