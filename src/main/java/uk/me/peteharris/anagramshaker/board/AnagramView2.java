/*
 * Draws an anagram board of slots and letter tiles and turns touches into board moves, with a
 * single Board as its only game state. Touch coordinates are divided by density and by 48 so the
 * Board works in tile units. Drawing goes the other way: it scales the canvas by density and
 * multiplies board positions by 48. A new game, a layout pass or a restore replaces or relays the
 * board, and each board the view holds is given the stored completion listener. Taps, drags and
 * double taps change the board and then invalidate so onDraw repaints it, and the board is saved
 * and restored through a Bundle.
 */
package uk.me.peteharris.anagramshaker.board;

import kotlin.jvm.internal.DefaultConstructorMarker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import game.board.Board;
import game.board.Slot;
import game.board.Tile;

import androidx.core.content.res.ResourcesCompat;

import uk.me.peteharris.anagramshaker.R;

public final class AnagramView2 extends View {
    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    static {
        new Companion(null);
    }

    /**
     * Null until newGame or a restore supplies one; until then each accessor below returns false
     * or null instead of touching it.
     */
    private Board board;
    /**
     * Kept on the view so each board created or restored later receives it, not only the board
     * present when it is set.
     */
    private Board.CompletionListener listener;
    private final float density = getResources().getDisplayMetrics().density;
    // Converts screen pixels to board units, one unit being a 48 dp tile
    private final float unitScale = 0.020833334F / density;
    private final Paint fillPaint;
    private final Paint slotPaint;
    private final Paint accentPaint;
    private final Paint textPaint;
    /**
     * Sees every touch before onTouchEvent's own handling, so the events of a double tap also
     * reach the pick-up and release cases.
     */
    private final GestureDetector gestureDetector;

    /**
     * Static bridge that lets the double-tap listener reach the private conversion.
     */
    public static final float convertToBoard(AnagramView2 view, float f) {
        return view.toBoardUnits(f);
    }

    /**
     * Mask 4 keeps the attribute set, since 4 & 2 is 0, and sets the default style to 0, since 4 &
     * 4 is set.
     */
    public AnagramView2(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    public static final Board getBoard(AnagramView2 view) {
        return view.board;
    }

    /**
     * With no board yet only the field is set; newGame or a restore attaches it later.
     */
    public final void setListener(Board.CompletionListener listener) {
        this.listener = listener;
        Board board = this.board;
        if (board != null) {
            board.setListener(this.listener);
        }
    }

    public final boolean isSolved() {
        Board board = this.board;
        return board == null ? false : board.isComplete();
    }

    public final boolean getLocked() {
        Board board = this.board;
        return board == null ? false : board.hasLockedSlots();
    }

    public final String getPositions() {
        Board board = this.board;
        if (board == null) {
            return null;
        }
        return board.getEnteredText();
    }

    public final String getLockedLetters() {
        Board board = this.board;
        return board == null ? null : board.getWordText();
    }

    public final String getPositionsWithSpaces() {
        Board board = this.board;
        return board == null ? null : board.getSolution();
    }

    public final void setLocked(boolean z) {
        Board board = this.board;
        if (board != null) {
            board.setLocked(z);
        }
        invalidate();
    }

    /**
     * Lays the new board out at the view's current size in tile units; before the first layout
     * that size is 0 by 0, and onLayout lays it out again once real bounds exist.
     */
    public final void newGame(String letters, String breakdown, String positions, String locked) {
        Board newBoard = Board.Companion.create(letters, breakdown, positions, locked);
        float width = toBoardUnits(getWidth());
        float height = toBoardUnits(getHeight());
        newBoard.layoutBoard(width, height);
        // The listener may still be null here if setListener has not been called.
        newBoard.setListener(this.listener);
        this.board = newBoard;
        invalidate();
    }

    /**
     * Keeps the same letters and only calls scatterTiles; the view invalidates even when there is
     * no board.
     */
    public final void reset() {
        Board board = this.board;
        if (board != null) {
            board.scatterTiles();
        }
        invalidate();
    }

    /**
     * Bit 2 of i2 replaces the attribute set with null and bit 4 replaces the style attribute with
     * 0; other bits are ignored.
     */
    public AnagramView2(Context context, AttributeSet attributeSet, int i, int i2, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (i2 & 2) != 0 ? (AttributeSet) null : attributeSet, (i2 & 4) != 0 ? 0 : i);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Board board = this.board;
        if (board != null) {
            drawBoard(board, canvas);
        }
    }

    public AnagramView2(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        int accentColor = ResourcesCompat.getColor(this.getResources(), R.color.colorAccent, null);
        int slotColor = ResourcesCompat.getColor(this.getResources(), R.color.slot, null);
        this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.fillPaint.setColor(Color.WHITE);
        this.fillPaint.setStrokeWidth(this.density);
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.slotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.slotPaint.setColor(slotColor);
        this.slotPaint.setStrokeWidth(this.density);
        this.slotPaint.setStyle(Paint.Style.STROKE);
        this.accentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.accentPaint.setColor(accentColor);
        this.accentPaint.setStrokeWidth(this.density);
        this.accentPaint.setStyle(Paint.Style.STROKE);
        this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.textPaint.setColor(Color.BLACK);
        this.textPaint.setTextSize(48.0f);
        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent motionEvent) {
                int actionIndex = motionEvent.getActionIndex();
                float convertToBoard = AnagramView2.convertToBoard(AnagramView2.this, motionEvent.getX(actionIndex));
                float convertToBoard2 = AnagramView2.convertToBoard(AnagramView2.this, motionEvent.getY(actionIndex));
                Board board = AnagramView2.getBoard(AnagramView2.this);
                if (board != null) {
                    board.tapTile(convertToBoard, convertToBoard2);
                }
                AnagramView2.this.invalidate();
                return true;
            }
        });
    }

    private final float tileScale(float f) {
        return 1.0f;
    }

    /**
     * Example on a density-2 screen: 192 px times 1/48, divided by 2, gives 2.0, the left edge of
     * the third tile column.
     */
    private final float toBoardUnits(float f) {
        return f * this.unitScale;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Fed first and unconditionally, so double-tap detection runs even while the board is
        // null.
        this.gestureDetector.onTouchEvent(motionEvent);
        Board board = this.board;
        if (board == null) {
            return super.onTouchEvent(motionEvent);
        }
        // For DOWN and UP the action index is 0; for POINTER_DOWN and POINTER_UP it is the pointer
        // that changed, whose id stays fixed for the whole gesture and keys its pickup in the
        // Board.
        int actionIndex = motionEvent.getActionIndex();
        int pointerId = motionEvent.getPointerId(actionIndex);
        float boardUnits = toBoardUnits(motionEvent.getX(actionIndex));
        float boardUnits2 = toBoardUnits(motionEvent.getY(actionIndex));
        // Any other action goes to the superclass without a redraw.
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                board.pickUpAt(pointerId, boardUnits, boardUnits2);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                board.releasePickup(pointerId);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves report every active pointer, so update each of them
                int pointerCount = motionEvent.getPointerCount();
                if (pointerCount > 0) {
                    int i = 0;
                    // Visits indices 0 to pointerCount - 1; i is incremented first, so i2 trails
                    // it by one, and the guard above keeps the do-while from running with zero
                    // pointers.
                    do {
                        i++;
                        int i2 = i - 1;
                        float boardUnits3 = toBoardUnits(motionEvent.getX(i2));
                        float boardUnits4 = toBoardUnits(motionEvent.getY(i2));
                        board.movePickup(motionEvent.getPointerId(i2), boardUnits3, boardUnits4);
                    } while (i < pointerCount);
                    break;
                }
                break;
            default:
                return super.onTouchEvent(motionEvent);
        }
        // Returning true after a handled action keeps this view receiving the rest of the gesture.
        invalidate();
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Board board = this.board;
        // Relays the board into the new size in tile units, then calls scatterTiles on every
        // layout pass, not only when changed is true.
        if (board != null) {
            board.layoutBoard(toBoardUnits(right - left), toBoardUnits(bottom - top));
        }
        Board board2 = this.board;
        if (board2 != null) {
            board2.scatterTiles();
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable onSaveInstanceState = super.onSaveInstanceState();
        // The Bundle holds both the superclass state and the board, so Board must be Parcelable; a
        // null board is stored as null and comes back as null.
        Bundle bundle = new Bundle();
        bundle.putParcelable("superState", onSaveInstanceState);
        bundle.putParcelable("board", this.board);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable parcelable) {
        // The cast relies on onSaveInstanceState above returning a Bundle; any other Parcelable
        // here would throw ClassCastException.
        Bundle bundle = (Bundle) parcelable;
        super.onRestoreInstanceState(bundle.getParcelable("superState"));
        this.board = (Board) bundle.getParcelable("board");
        Board board = this.board;
        if (board != null) {
            // The restored board gets the view's listener, set in onStart before this restore.
            board.setListener(this.listener);
            board.syncSlots();
        }
    }

    private final void drawBoard(Board board, Canvas canvas) {
        // Scaling by density once lets the slot and tile code draw in dp at 48 units per tile;
        // slots are drawn first so tiles paint over them.
        canvas.save();
        float f = this.density;
        canvas.scale(f, f);
        for (Slot drawUnderline : board.getSlots()) {
            drawUnderline(drawUnderline, canvas);
        }
        for (Tile drawTile : board.getTiles()) {
            drawTile(drawTile, canvas);
        }
        canvas.restore();
    }

    private final void drawTile(Tile tile, Canvas canvas) {
        int i;
        canvas.save();
        // Board positions are in tiles, so multiplying by 48 gives the dp offset; a tile at (1.5,
        // 2) starts at (72, 96).
        canvas.translate(tile.getX() * 48.0f, tile.getY() * 48.0f);
        if (tile.getY() < 0.0f) {
            float tileScale = tileScale(tile.getY());
            canvas.scale(tileScale, tileScale);
        }
        float f = (float) 48;
        canvas.drawRect(0.0f, 0.0f, f, f, this.fillPaint);
        // White fill first, then an outline in the accent colour while the tile is picked up, or
        // in the slot colour otherwise.
        canvas.drawRect(0.0f, 0.0f, f, f, tile.isPickedUp() ? this.accentPaint : this.slotPaint);
        float measureText = this.textPaint.measureText(tile.getLetter());
        // textPaint is shared by all tiles, so its colour is set again before every letter instead
        // of carrying over from the previous tile.
        Paint paint = this.textPaint;
        // A tile with no slot counts as not highlighted.
        Slot slot = tile.getSlot();
        if (slot != null) {
            i = slot.isHighlighted() ? 1 : 0;
        } else {
            i = 0;
        }
        // Red letter when the tile sits in a highlighted slot, black otherwise
        paint.setColor(i != 0 ? Color.RED : Color.BLACK);
        // Text size 48 is also multiplied by the canvas density scale; the x offset centres the
        // letter, so a letter 28 wide starts at 10, and 40 is the baseline inside the 48-unit box.
        canvas.drawText(tile.getLetter(), (48.0f - measureText) / 2.0f, 40.0f, this.textPaint);
        canvas.restore();
    }

    private final void drawUnderline(Slot slot, Canvas canvas) {
        canvas.save();
        canvas.translate(slot.getX() * 48.0f, slot.getY() * 48.0f);
        // The underline runs along the bottom edge from 0 to 46, 2 units short of the tile width,
        // which keeps the lines of neighbouring slots apart.
        canvas.drawLine(0.0f, (float) 48, (float) 46, (float) 48, this.slotPaint);
        canvas.restore();
    }
}
