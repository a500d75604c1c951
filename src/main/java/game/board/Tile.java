package game.board;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * One letter tile. Its slot is left out of equals, hashCode and toString, since the slot points
 * back at its tile.
 */
public final class Tile {
    private final String letter;
    private float x;
    private float y;
    private Slot slot;
    private boolean pickedUp;

    /**
     * The mask marks defaulted arguments: bit 2 x, bit 4 y, bit 8 slot and bit 16 pickedUp.
     */
    public Tile(String letter, float x, float y, Slot slot, boolean pickedUp, int mask, DefaultConstructorMarker marker) {
        this.letter = letter;
        this.x = (mask & 2) != 0 ? 0F : x;
        this.y = (mask & 4) != 0 ? 0F : y;
        this.slot = (mask & 8) != 0 ? null : slot;
        this.pickedUp = (mask & 16) == 0 && pickedUp;
    }

    public final String getLetter() {
        return letter;
    }

    public final float getX() {
        return x;
    }

    public final void setX(float x) {
        this.x = x;
    }

    public final float getY() {
        return y;
    }

    public final void setY(float y) {
        this.y = y;
    }

    public final void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public final Slot getSlot() {
        return slot;
    }

    public final void setSlot(Slot slot) {
        this.slot = slot;
    }

    /**
     * True while a touch holds the tile.
     */
    public final boolean isPickedUp() {
        return pickedUp;
    }

    public final void setPickedUp(boolean pickedUp) {
        this.pickedUp = pickedUp;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Tile)) {
            return false;
        }
        Tile tile = (Tile) other;
        return letter.equals(tile.letter) && Float.compare(x, tile.x) == 0
                && Float.compare(y, tile.y) == 0 && pickedUp == tile.pickedUp;
    }

    @Override
    public int hashCode() {
        return ((letter.hashCode() * 31 + Float.hashCode(x)) * 31 + Float.hashCode(y)) * 31 + Boolean.hashCode(pickedUp);
    }

    @Override
    public String toString() {
        return "Tile(letter=" + letter + ", x=" + x + ", y=" + y + ", pickedUp=" + pickedUp + ')';
    }
}
