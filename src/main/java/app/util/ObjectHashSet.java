package app.util;

/**
 * A simplified open addressing hash-table set.
 * @param <T> the value type
 */
public final class ObjectHashSet<T> {

    /**
     * The table to store the values in.
     */
    T[] table;

    /**
     * The current minus one table length to mask hashes.
     */
    int mask;

    /**
     * The current occupation.
     */
    int size;

    /**
     * The load factor to use.
     */
    final float loadFactor;

    /**
     * The threshold after which the table should be resized.
     */
    int threshold;

    /**
     * Constructs this hash-table with 16 table size
     * and 0.75 load factor.
     */
    public ObjectHashSet() {
        this(16, 0.75f);
    }

    /**
     * Constructs this hash-table with the
     * given expected size and load factor.
     * @param expectedSize the expected number of elements
     * @param loadFactor the load factor to use
     */
    @SuppressWarnings("unchecked")
    public ObjectHashSet(int expectedSize, float loadFactor) {
        this.loadFactor = loadFactor;
        // The capacity is rounded up to a power of two so the mask works. For example, 16 gives
        // capacity 16, mask 15 and threshold 12.
        int c = HashCapacity.tableSizeFor(expectedSize);
        mask = c - 1;
        threshold = (int) (loadFactor * c);
        this.table = (T[]) new Object[c];
    }

    /**
     * Spread an int hash.
     * @param h the hash to spread
     * @return the spread hash
     */
    static int spread(final int h) {
        // The mask keeps only the low bits, so the multiply mixes the bits and the xor folds the
        // high half down.
        int x = h * 0x9e3779b9;
        return x ^ (x >>> 16);
    }

    /**
     * Add the given element.
     * @param e the element
     * @return if the element was added (unique)
     */
    public boolean add(T e) {
        T[] tab = table;
        int m = mask;
        // e must not be null, since calling hashCode on null throws.
        int i = spread(e.hashCode()) & m;
        T key = tab[i];
        if (key != null) {
            if (key.equals(e)) {
                return false;
            }
            // Linear probing needs at least one empty slot, which holds while loadFactor is below
            // 1.
            for (;;) {
                i = (i + 1) & m;
                key = tab[i];
                if (key == null) {
                    break;
                }
                if (key.equals(e)) {
                    return false;
                }
            }
        }
        tab[i] = e;
        // With the defaults, the twelfth add doubles the table from 16 to 32 slots.
        if (++size >= threshold) {
            resize();
        }
        return true;
    }

    /**
     * Returns the internal table of this set. This
     * might contain {@code null}!
     * @return the raw table
     */
    public Object[] toArray() {
        // This is the live table, not a copy. Slots follow hash order.
        return table;
    }

    /**
     * Double the table size.
     */
    @SuppressWarnings("unchecked")
    void resize() {
        T[] old = table;
        int len = old.length;
        int n = len << 1;
        int m = n - 1;
        T[] newTab = (T[]) new Object[n];
        // Exactly size keys are occupied, so the backward scan never runs past the first slot.
        for (int j = size; j-- > 0;) {
            // walk the old table backwards to the next occupied slot
            while (old[--len] == null) { }
            T key = old[len];
            int i = spread(key.hashCode()) & m;
            // Keys are already unique, so finding a free slot needs no equals check.
            if (newTab[i] != null) {
                for (;;) {
                    i = (i + 1) & m;
                    if (newTab[i] == null) {
                        break;
                    }
                }
            }
            newTab[i] = key;
        }
        mask = m;
        threshold = (int) (n * loadFactor);
        table = newTab;
    }

    /**
     * Removal shifts later keys back instead of leaving markers, so lookups still stop at the
     * first null.
     */
    public boolean remove(T e) {
        T[] tab = table;
        int m = mask;
        int i = spread(e.hashCode()) & m;
        T key = tab[i];
        if (key == null) {
            return false;
        }
        if (key.equals(e)) {
            return shiftBackKeys(i, tab, m);
        }
        for (;;) {
            i = (i + 1) & m;
            key = tab[i];
            if (key == null) {
                return false;
            }
            if (key.equals(e)) {
                return shiftBackKeys(i, tab, m);
            }
        }
    }

    /**
     * The gap at o is filled with keys further along its probe run, until an empty slot ends the
     * run.
     */
    boolean shiftBackKeys(int o, final T[] tab, final int m) {
        size--;

        for (;;) {
            int last = o;

            for (T key;;) {
                o = (o + 1) & m;
                key = tab[o];

                if (key == null) {
                    tab[last] = null;
                    return true;
                }

                int slot = spread(key.hashCode()) & m;
                // A key moves into the gap only if its home slot is not cyclically within (last,
                // o]. Otherwise it would sit before its home slot and become unreachable.
                if (last <= o ? (last >= slot || slot > o) : (last >= slot && slot > o)) {
                    break;
                }
            }

            // The moved key's old slot becomes the new gap.
            tab[last] = tab[o];
        }
    }
}
