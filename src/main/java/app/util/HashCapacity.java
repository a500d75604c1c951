/*
 * Rounds a capacity up to a power of two for mask-based table indexing.
 */
package app.util;

public final class HashCapacity {
    public static int tableSizeFor(int cap) {
        int n = cap - 1;
        // For example, cap 16 gives n 15 and 1 << 4, which is 16, while cap 17 gives n 16 and 1 <<
        // 5, which is 32.
        return 1 << (32 - Integer.numberOfLeadingZeros(n));
    }
}
