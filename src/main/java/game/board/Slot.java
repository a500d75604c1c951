package game.board;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * One place for a letter in the answer. Its tile is left out of equals, hashCode and toString,
 * since the tile points back at its slot.
 */
public final class Slot {
    private final boolean isWordEnd;
    private float x;
    private float y;
    private Tile tile;
    private boolean locked;

    /**
     * The mask marks defaulted arguments: bit 2 x, bit 4 y, bit 8 tile and bit 16 locked.
     */
    public Slot(boolean isWordEnd, float x, float y, Tile tile, boolean locked, int mask, DefaultConstructorMarker marker) {
        this.isWordEnd = isWordEnd;
        this.x = (mask & 2) != 0 ? 0F : x;
        this.y = (mask & 4) != 0 ? 0F : y;
        this.tile = (mask & 8) != 0 ? null : tile;
        this.locked = (mask & 16) == 0 && locked;
    }

    public final boolean isWordEnd() {
        return isWordEnd;
    }

    public final float getX() {
        return x;
    }

    public final float getY() {
        return y;
    }

    public final void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public final Tile getTile() {
        return tile;
    }

    public final void setTile(Tile tile) {
        this.tile = tile;
    }

    public final boolean isLocked() {
        return locked;
    }

    public final void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * A slot is highlighted while it is locked, so its letter is drawn red.
     */
    public final boolean isHighlighted() {
        return locked;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Slot)) {
            return false;
        }
        Slot slot = (Slot) other;
        return isWordEnd == slot.isWordEnd && Float.compare(x, slot.x) == 0
                && Float.compare(y, slot.y) == 0 && locked == slot.locked;
    }

    @Override
    public int hashCode() {
        return ((Boolean.hashCode(isWordEnd) * 31 + Float.hashCode(x)) * 31 + Float.hashCode(y)) * 31 + Boolean.hashCode(locked);
    }

    @Override
    public String toString() {
        return "Slot(isWordEnd=" + isWordEnd + ", x=" + x + ", y=" + y + ", locked=" + locked + ')';
    }
}
