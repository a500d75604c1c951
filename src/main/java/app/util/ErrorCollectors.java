/*
 * Lock-free helpers that gather Throwables in an AtomicReference and seal it with a shared
 * sentinel. A sealed reference accepts no more errors. The class also turns a Throwable into
 * something that can be thrown unchecked.
 */
package app.util;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.rxjava3.exceptions.CompositeException;

/**
 * Helper methods to deal with error collections.
 */
public final class ErrorCollectors {

    /** No more exceptions sentinel. */
    public static final Throwable SENTINEL = new NoMoreExceptionsSentinel();

    public static boolean append(AtomicReference<Throwable> ref, Throwable exception) {

        for (;;) {
            Throwable current = ref.get();
            // Once drained, the reference holds SENTINEL, so new errors are rejected.
            if (current == SENTINEL) {
                return false;
            }
            // For example, adding A stores A, adding B then stores CompositeException(A, B), and
            // adding C wraps that composite with C.
            Throwable update = current == null ? exception : new CompositeException(current, exception);
            // A failed CAS means another thread changed the value, so the loop reads it again and
            // retries.
            if (ref.compareAndSet(current, update)) {
                return true;
            }
        }
    }

    public static Throwable drainException(AtomicReference<Throwable> ref) {
        Throwable e = ref.get();
        // Skips the write when already sealed, so a second drain returns SENTINEL itself, not
        // null.
        if (e != SENTINEL) {
            e = ref.getAndSet(SENTINEL);
        }
        return e;
    }

    public static RuntimeException asRuntime(Throwable error) {
        // Errors are thrown here, RuntimeExceptions are returned as they are, and checked
        // throwables are wrapped.
        if (error instanceof Error) {
            throw (Error) error;
        }
        if (error instanceof RuntimeException) {
            return (RuntimeException) error;
        }
        return new RuntimeException(error);
    }

    static final class NoMoreExceptionsSentinel extends Throwable {

        NoMoreExceptionsSentinel() {
            super("No further exceptions");
        }

        @Override
        public Throwable fillInStackTrace() {
            // The sentinel is a single shared instance, so it skips capturing a stack trace.
            return this;
        }
    }
}
