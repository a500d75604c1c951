package app.util;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Simple class that helps collecting exceptions and later examining the error status.
 */
public final class ErrorCollector extends AtomicReference<Throwable> {

    /**
     * Adds the given exception to the collection unless the
     * {@link #getAndClear()} was called before.
     * @param ex the exception to add
     * @return true if the operation was successful, false if the
     * {@link #getAndClear()} was already called.
     */
    public boolean addException(Throwable ex) {
        // Concurrent adds are merged into a CompositeException with the stored error instead of
        // replacing it.
        return ErrorCollectors.append(this, ex);
    }

    /**
     * Returns the currently stored exception or null if none
     * and sets a sentinel which will make sure an exception added
     * later won't get stored inside this collector.
     *
     * @return the exception or null if none
     */
    public Throwable getAndClear() {
        // The collector stays closed afterwards. A second call returns the sentinel itself, not
        // null.
        return ErrorCollectors.drainException(this);
    }
}
