package game.board;

/**
 * A tile held by one touch. The offset from the touch to the tile is kept, so the tile moves with
 * the touch without jumping under it.
 */
public final class Pickup {
    private final Tile tile;
    private final float offsetX;
    private final float offsetY;

    public Pickup(Tile tile, float x, float y) {
        this.tile = tile;
        this.offsetX = tile.getX() - x;
        this.offsetY = tile.getY() - y;
    }

    public final Tile getTile() {
        return tile;
    }

    public final float getOffsetX() {
        return offsetX;
    }

    public final float getOffsetY() {
        return offsetY;
    }

    public final void setPosition(float x, float y) {
        tile.setPosition(x, y);
    }
}
