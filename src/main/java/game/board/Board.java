/*
 * Holds a word-puzzle board of letter tiles and answer slots, where drag and tap input moves tiles
 * into and out of slots. Each tile and its slot point at each other, and placeTile and clearSlot
 * keep both sides in step and report completion to the listener. Companion.create builds tiles
 * from one letter per character and slots from a list of word lengths, and can optionally
 * pre-place letters. layoutBoard stores the board size and the row where loose tiles start, which
 * snapToSlot and scatterTiles then use. writeToParcel and CREATOR handle the fields in the same
 * order.
 */
package game.board;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.ranges.RangesKt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import logging.Logger;

import kotlin.collections.CollectionsKt;

public final class Board implements Parcelable {
  public static final Companion Companion = new Companion(null);
  private float boardWidth;
  private float boardHeight;
  /**
   * Active drags keyed by pointer id, so several pointers can each move a tile; an entry is added
   * on pick-up and removed on release.
   */
  private final HashMap<Integer, Pickup> pickups = new HashMap<>();
  /**
   * Top y of the loose-tile area, set by layoutBoard to 1.5 below the last slot row; scatterTiles
   * uses it as the lowest random y.
   */
  private float rowY;

  /**
   * Reads in the order writeToParcel writes: the slot count, then each slot's x, y, word-end flag
   * and locked flag; then the tile count, then each tile's letter, x, y and slot index.
   */
  public static final Creator<Board> CREATOR = new Creator<Board>() {
    public Board createFromParcel(Parcel source) {
      Intrinsics.checkNotNullParameter(source, "source");
      int slotsSize = source.readInt();
      ArrayList<Slot> slots = new ArrayList<Slot>(slotsSize);
      if (slotsSize > 0) {
        int si = 0;
        do {
          float x = source.readFloat();
          float y = source.readFloat();
          boolean isWordEnd = source.readInt() == 1;
          boolean locked = source.readInt() == 1;
          slots.add(new Slot(isWordEnd, x, y, null, locked, 8, null));
        } while (++si < slotsSize);
      }

      int tilesSize = source.readInt();
      ArrayList<Tile> tiles = new ArrayList<Tile>(tilesSize);
      if (tilesSize > 0) {
        int ti = 0;
        do {
          String letter = source.readString();
          Intrinsics.checkNotNull(letter);
          float x = source.readFloat();
          float y = source.readFloat();
          Tile tile = new Tile(letter, x, y, null, false, 24, null);
          int slotId = source.readInt();
          // A slot index of -1 means a loose tile; any other value indexes the slots read above,
          // and both sides of the link are restored.
          if (slotId >= 0) {
            Slot slot = slots.get(slotId);
            tile.setSlot(slot);

            slot.setTile(tile);
          }
          tiles.add(tile);
        } while (++ti < tilesSize);
      }

      return new Board(tiles, slots);
    }

    public Board[] newArray(int size) {
      return new Board[size];
    }
  };
  private ArrayList<Tile> tiles;
  private final ArrayList<Slot> slots;
  private CompletionListener listener;

  public static final class Companion {
    private Companion() {
    }

    public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
      this();
    }

    /**
     * Each token separated by ',' or '-' is one word length, and the last slot of each word gets
     * the word-end flag only if another token follows. For example, "3,4" gives 7 slots with only
     * index 2 marked. A non-numeric token throws NumberFormatException.
     */
    private ArrayList<Slot> parseSlots(String breakdown) {
      StringTokenizer reader = new StringTokenizer(breakdown, ",-");
      ArrayList<Slot> slots = new ArrayList<Slot>(breakdown.length());
      while (reader.hasMoreTokens()) {
        String s = reader.nextToken();
        Intrinsics.checkNotNullExpressionValue(s, "reader.nextToken()");
        int count = Integer.parseInt(s);
        for (int counter = 0; counter < count; counter++) {
          Slot slot = new Slot((counter == count - 1)
              && reader.hasMoreTokens(), 0, 0, null, false, 30, null);
          slots.add(slot);
        }
      }
      return slots;
    }

    /**
     * Makes one unslotted tile at (0,0) per character, so "CAT" gives the tiles C, A and T in that
     * order.
     */
    private ArrayList<Tile> parseTiles(String letters) {
      ArrayList<Tile> tiles = new ArrayList<>(letters.length());
      int end = letters.length() - 1;
      if (end >= 0) {
        int i = 0;
        while (true) {
          int i2 = i + 1;
          String substring = letters.substring(i, i2);
          Intrinsics.checkNotNullExpressionValue(substring, "(this as java.lang.Strin\u2026ing(startIndex, endIndex)");
          Tile tile = new Tile(substring, 0, 0, null, false, 30, null);
          tiles.add(tile);
          if (i2 > end) {
            break;
          }
          i = i2;
        }
      }
      return tiles;
    }

    /**
     * Tile letters and slot lengths come from separate strings, so the tile and slot counts need
     * not match. Letters are pre-placed only when both letters and anchors are given.
     */
    public final Board create(String newLetters, String breakdown,
                              String letters, String anchors) {
      Intrinsics.checkNotNullParameter(newLetters, "newLetters");
      Intrinsics.checkNotNullParameter(breakdown, "breakdown");
      ArrayList<Tile> tiles = parseTiles(newLetters);
      ArrayList<Slot> slots = parseSlots(breakdown);
      Board board = new Board(tiles, slots);


      if (letters != null && anchors != null) {
        applyLettersStatic(board, letters, anchors);
      }

      return board;
    }
  }

  public Board(ArrayList<Tile> tiles, ArrayList<Slot> slots) {
    super();
    Intrinsics.checkNotNullParameter(tiles, "tiles");
    Intrinsics.checkNotNullParameter(slots, "slots");
    this.tiles = tiles;
    this.slots = slots;
  }

  public final ArrayList<Tile> getTiles() {
    return this.tiles;
  }

  /**
   * Takes "any slot locked" as the current state and does nothing if it already matches. Locking
   * marks only the slots that hold a tile, while unlocking clears the flag on every slot.
   */
  public final void setLocked(boolean locked) {
    ArrayList<Slot> slots = this.slots;
    Collection collection = slots;
    boolean anyLocked = false;
    if (!collection.isEmpty()) {
      Iterator it = collection.iterator();
      while (it.hasNext()) {
        if (((Slot) it.next()).isLocked()) {
          anyLocked = true;
          break;
        }
      }
    }

    if (anyLocked == locked) {
      return;
    }

    if (locked) {
      for (Slot slot : getSlots()) {
        if (slot.getTile() != null) {
          slot.setLocked(true);
        }
      }
    } else {
      for (Slot slot : getSlots()) {
        slot.setLocked(false);
      }
    }
  }

  /**
   * Ignores pointer ids that have no active drag.
   */
  public final void movePickup(int touchId, float x, float y) {
    Pickup pickup = pickups.get(touchId);
    if (pickup != null) {
      snapToSlot(pickup, x, y);
    }
  }

  /**
   * Each tile is a 1x1 square whose top-left corner is (getX, getY), tested with strict bounds.
   * For example, a tile at (2,3) is hit by (2.5,3.5) but not by (2,3.5). The first tile in list
   * order wins.
   */
  public final void pickUpAt(int touchId, float x, float y) {
    Tile tile = null;
    Iterator iterator = tiles.iterator();
    while (iterator.hasNext()) {
      Object next = iterator.next();
      Tile it = (Tile) next;
      boolean inside = x > it.getX()
          && x < it.getX() + 1
          && y > it.getY()
          && y < it.getY() + 1;
      if (inside) {
        tile = (Tile) next;
        break;
      }
    }
    if (tile == null) return;

    Slot slot = tile.getSlot();
    boolean isLocked = slot != null && slot.isLocked();
    // A tile sitting in a locked slot cannot be dragged.
    if (isLocked) return;

    pickUpTile(tile, touchId, x, y);
  }

  public final void releasePickup(int touchId) {
    dropPickup(touchId);
  }

  /**
   * Frees the tile's slot at once, and clearSlot then re-runs the completion check, so a complete
   * board reports incomplete as soon as a tile is lifted.
   */
  private final void pickUpTile(Tile tile, int touchId, float x, float y) {
    Pickup pickup = new Pickup(tile, x, y);
    pickups.put(touchId, pickup);
    tile.setPickedUp(true);

    Slot s = tile.getSlot();
    if (s != null) {
      clearSlot(s);
    }
  }

  /**
   * On release, the tile goes to the nearest usable slot within 0.5 on both axes, measured by
   * |dx|+|dy|. If no slot is close enough, the tile stays loose at its dragged position.
   */
  private final void dropPickup(int touchId) {
    Pickup pickup = pickups.remove(touchId);
    if (pickup != null) {
      pickup.getTile().setPickedUp(false);

      Slot targetSlot = null;
      float minDist = 0F;
      for (Slot slot : getSlots()) {
        // skip slots that hold another tile, as another pointer may have filled one meanwhile
        if ((slot.getTile() != null) && slot.getTile() != pickup.getTile()) {
          continue;
        }
        if (!isNearSlot(slot, pickup.getTile().getX(), pickup.getTile().getY())) {
          continue;
        }
        // keep the closest slot
        float dist = Math.abs(slot.getX() - pickup.getTile().getX())
                + Math.abs(slot.getY() - pickup.getTile().getY());
        // The strict comparison keeps the earlier slot in list order when two distances are equal.
        if (targetSlot == null || Float.compare(minDist, dist) > 0) {
          targetSlot = slot;
          minDist = dist;
        }
      }


      if (targetSlot != null) {
        placeTile(targetSlot, pickup.getTile());
      }
    }
  }

  /**
   * Rebuilds each tile's slot link and position from the slot side, for when slot contents were
   * set directly.
   */
  public final void syncSlots() {
    for (Slot slot : slots) {
      Tile tile = slot.getTile();
      if (tile == null)
        continue;

      tile.setSlot(slot);
      tile.setX(slot.getX());
      tile.setY(slot.getY());
    }
  }

  /**
   * Takes the tapped tile out of its slot and puts it into the first empty slot in list order.
   * That can be the slot it just left, so tapping the first filled slot of a full row puts the
   * tile back where it was.
   */
  public final void tapTile(float x, float y) {
    Tile tile = null;
    Iterator iterator = tiles.iterator();
    while (iterator.hasNext()) {
      Object next = iterator.next();
      Tile it = (Tile) next;
      boolean inside = x > it.getX()
          && x < it.getX() + 1
          && y > it.getY()
          && y < it.getY() + 1;
      if (inside) {
        tile = (Tile) next;
        break;
      }
    }
    if (tile != null) {
      Slot s = tile.getSlot();
      boolean locked = s != null && s.isLocked();
      // Don't tap locked slots
      if (locked) return;

      Slot current = tile.getSlot();
      if (current != null) {
        clearSlot(current);
      }

      Slot targetSlot = null;
      for (Slot slot : getSlots()) {
        if (slot.getTile() == null) {
          targetSlot = slot;
          break;
        }
      }
      // Only reached when the tile was loose and every slot is already full.
      if (targetSlot == null) return;

      placeTile(targetSlot, tile);
    }
  }

  /**
   * Requires the slot to hold a tile, and throws otherwise; callers check the tile's slot before
   * calling.
   */
  private final void clearSlot(Slot slot) {
    Tile t = slot.getTile();
    if (t != null) {
      t.setSlot(null);

    } else {
      throw new IllegalStateException("Slot is already clear");
    }

    slot.setTile(null);

    checkCompletion();
  }

  /**
   * The target is the pointer plus the pickup offset, clamped so the 1-unit tile stays inside the
   * board; for example, width 6 turns px 7.2 into 5. A free slot within 0.5 snaps the target onto
   * that slot. Otherwise the move is dropped whenever another tile lies within 0.5 on both axes,
   * which stops tiles from stacking.
   */
  private final void snapToSlot(Pickup pickup, float x, float y) {
    float px = x + pickup.getOffsetX();
    float py = y + pickup.getOffsetY();

    px = RangesKt.coerceAtMost(RangesKt.coerceAtLeast(0F, px), boardWidth - 1);
    py = RangesKt.coerceAtMost(RangesKt.coerceAtLeast(0F, py), boardHeight - 1);

    Slot targetSlot = null;
    float minDist = 0F;
    for (Slot slot : slots) {
      // only free slots or the one holding this tile
      if ((slot.getTile() != null) && !Intrinsics.areEqual(slot.getTile(), pickup.getTile())) {
        continue;
      }
      if (!isNearSlot(slot, px, py)) {
        continue;
      }
      // keep the closest slot
      float dist = Math.abs(slot.getX() - px) + Math.abs(slot.getY() - py);
      if (targetSlot == null || Float.compare(minDist, dist) > 0) {
        targetSlot = slot;
        minDist = dist;
      }
    }
    if (targetSlot != null) {
      px = targetSlot.getX();
      py = targetSlot.getY();

    } else {
      // only check if there are no slots nearby
      boolean near = false;
      for (Tile tile : tiles) {
        if (!Intrinsics.areEqual(tile, pickup.getTile()) && isNearTile(tile, px, py, 0.5F)) {
          near = true;
          break;
        }
      }
      if (near) return;
    }

    pickup.setPosition(px, py);
  }

  /**
   * A square test rather than a distance: both axes must differ by less than 0.5.
   */
  private final boolean isNearSlot(Slot slot, float x, float y) {
    final float LEEWAY = 0.5F;
    return Math.abs(x - slot.getX()) < LEEWAY
        && Math.abs(y - slot.getY()) < LEEWAY;
  }

  private final boolean isNearTile(Tile tile, float x, float y, float leeway) {
    return Math.abs(x - tile.getX()) < leeway
        && Math.abs(y - tile.getY()) < leeway;
  }

  /**
   * Both sides must be free beforehand, which is why callers clear the old slot first. The tile is
   * then moved onto the slot's coordinates and completion is re-checked.
   */
  private final void placeTile(Slot slot, Tile tile) {
    if (slot.getTile() != null) {
      throw new IllegalStateException("Cannot assign to occupied slot");
    }
    if (tile.getSlot() != null) {
      throw new IllegalStateException("Cannot reassign tile");
    }

    slot.setTile(tile);

    tile.setSlot(slot);

    tile.setPosition(slot.getX(), slot.getY());

    checkCompletion();
  }

  /**
   * Runs on every place and clear and reports the current state even when it has not changed, so
   * listeners may see repeated values.
   */
  private final void checkCompletion() {
    boolean complete = isComplete();
    Logger.Companion.log("Check for completion: " + complete);

    if (listener != null) {
      listener.onCompletionChanged(complete);
    }
  }

  /**
   * Both strings give one character per slot index and must be as long as the tile count. A space
   * leaves the slot empty. Any other letter takes the first loose tile with that letter, and a
   * non-space anchor at the same index locks the slot. For example, "C T" with "x  " puts C into
   * slot 0 locked and T into slot 2 unlocked. If no loose tile has the letter,
   * NoSuchElementException is thrown.
   */
  private final void applyLetters(String newLetters, String anchors) {
    if (newLetters.length() == anchors.length() && newLetters.length() == this.tiles.size()) {
      int end = newLetters.length() - 1;
      if (end >= 0) {
        int i = 0;
        while (true) {
          int i2 = i + 1;
          if (newLetters.charAt(i) == ' ') {
          } else {
            Tile tile = null;
            Iterator<Tile> iterator = tiles.iterator();
            while (true) {
              if (iterator.hasNext()) {
                Tile it = iterator.next();
                if ((it.getSlot() == null) && Intrinsics.areEqual(it.getLetter(),
                        String.valueOf(newLetters.charAt(i)))) {
                  tile = it;
                  break;
                }
              } else {
                throw new NoSuchElementException("Collection contains no element matching the predicate.");
              }
            }

            Slot slot = getSlots().get(i);
            Intrinsics.checkNotNullExpressionValue(slot, "slots[i]");
            placeTile(slot, tile);

            if (anchors.charAt(i) != ' ') {
              this.slots.get(i).setLocked(true);
            }
          }
          if (i2 > end) {
            return;
          }
          i = i2;
        }
      } else {
        return;
      }
    } else {
      // The error message lists both strings and the current tile letters, to show which one has
      // the wrong length.
      Object[] os = new Object[3];
      os[0] = newLetters;
      os[1] = anchors;
      Iterable tileList = tiles;
      Collection letters = new ArrayList(CollectionsKt.collectionSizeOrDefault(tileList, 10));
      for (Object item : tileList) {
        Tile it = (Tile) item;
        letters.add(it.getLetter());
      }
      os[2] = (List) letters;
      String format = String
              .format("Positions or locked doesn't match newLetters: '%s' '%s' '%s'", Arrays.copyOf(os, 3));
      Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(format, *args)");
      throw new IllegalArgumentException(format);
    }
  }

  /**
   * Gives each loose tile a random spot with x in [0, width-1) and y in [rowY, height-1).
   */
  public final void scatterTiles() {
    int end = this.tiles.size() - 1;
    if (end >= 0) {
      int i = 0;
      while (true) {
        int i2 = i + 1;
        Tile tile = tiles.get(i);
        Intrinsics.checkNotNullExpressionValue(tile, "tiles[i]");
        if (tile.getSlot() == null) {
          int attempts = 10;
          float x;
          float y;
          boolean tAttempt;
          // Tries at most 11 spots, counting down attempts from 10 down past zero, and keeps the
          // last one even if it is still crowded.
          while (true) {
            double x2 = Math.random();
            double boardWidth2 = boardWidth - 1;
            x = (float) (x2 * boardWidth2);
            float minY = rowY;
            double randomY = Math.random();
            double rangeY = (boardHeight - 1) - rowY;
            y = (float) (minY + (float) (randomY * rangeY));

            Logger.Companion.log("Trying " + x + "," + y);

            // only compare against tiles already placed
            tAttempt = false;
            // Checks only earlier tiles in list order, slotted ones included, because later tiles
            // have not been placed yet.
            for (int j = 0; j < i; j++) {
              Tile tN = tiles.get(j);
              Intrinsics.checkNotNullExpressionValue(tN, "tiles[j]");
              if (isNearTile(tN, x, y, 1F)) {
                tAttempt = true;
                break;
              }
            }
            if (!tAttempt) {
              break;
            }
            if (attempts-- <= 0) {
              break;
            }
          }

          if (attempts == 0) {
            Logger.Companion.log("Aborted");
          }
          tile.setPosition(x, y);
        }
        if (i2 > end) {
          return;
        }
        i = i2;
      }
    } else {
      return;
    }
  }

  /**
   * A width of 0 is ignored. Slots fill rows left to right in 1-unit cells, and a row wraps 1.2
   * lower when the next cell would pass the width.
   */
  public final void layoutBoard(float width, float height) {
    if (width == 0F) return;

    final float padding = 0.2F;
    this.boardWidth = width;
    this.boardHeight = height;

    int totalSlots = slots.size();
    float x = 0F;
    float y = 0F;
    if (totalSlots > 0) {
      int index = 0;
      while (true) {
        int currentIdx = index + 1;

        Slot slot = slots.get(index);
        Intrinsics.checkNotNullExpressionValue(slot, "slots[i]");
        if (x + 1 > width) {
          x = 0F;
          y += 1F + padding;
        }
        slot.setPosition(x, y);

        Tile slotTile = slot.getTile();
        if (slotTile != null) {
          slotTile.setX(x);
          slotTile.setY(y);
        }

        // advance by one tile
        x += 1F;

        // if this slot ends a word
        if (slot.isWordEnd()) {
          // After a word end, a 0.2 gap is added and wordLength counts the slots up to and
          // including the next word end. If no word end follows, wordLength becomes 0. For
          // example, "2,2,2" with width 5: after slot 1, x is 2.2, and 2+2.2+1 > 5 wraps slots 2
          // and 3 onto row 1.2. After slot 3, the last word gives 0+2.2+1 ≤ 5, so slots 4 and 5
          // stay on that row at 2.2 and 3.2.
          x += 0.2F;
          // find the length of the next word
          int wordLength = 0;
          boolean found = false;
          for (Slot c2 : slots.subList(currentIdx, slots.size())) {
            if (c2.isWordEnd()) {
              found = true;
              break;
            }

            wordLength++;
          }
          if (!found) {
            wordLength = -1;
          }
          wordLength += 1;
          Logger.Companion.log("New word " + wordLength + " long");

          // if word doesn't fit horizontally (space + word length)
          if (wordLength + x + 1 > width) {
            Logger.Companion.log("NEW LINE");
            // move to new row
            x = 0F;
            y += 1F + padding;
          }
        }

        if (currentIdx >= totalSlots) {
          break;
        }
        index = currentIdx;
      }
    }
    // Loose tiles are laid in whole-unit rows starting 1.5 below the last slot row; slotted tiles
    // were already moved onto their slots above.
    rowY = y + 1.5F;
    float tileY = rowY;
    x = 0F;
    List<Tile> looseTiles = new ArrayList<>();
    for (Tile tile : this.tiles) {
      if (tile.getSlot() == null) {
        looseTiles.add(tile);
      }
    }
    Iterator iterator2 = looseTiles.iterator();
    while (iterator2.hasNext()) {
      Tile tile = (Tile) iterator2.next();

      if (x + 1 > width) {
        // reset x coordinate to the beginning
        x = 0F;
        // move to next row
        tileY += 1;
      }

      // place tile on grid
      tile.setPosition(x, tileY);

      // move over for next tile
      x += 1;
    }
  }

  public final ArrayList<Slot> getSlots() {
    return this.slots;
  }

  public final void setListener(CompletionListener listener) {
    this.listener = listener;
  }

  /**
   * Equality and hash use only the tile and slot lists, not the size, pickups or listener.
   */
  public int hashCode() {
    return (this.tiles.hashCode() * 31) + this.slots.hashCode();
  }

  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof Board)) {
      return false;
    }
    Board board = (Board) other;
    if (!Intrinsics.areEqual(this.tiles, board.tiles)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.slots, board.slots)) {
      return false;
    }
    return true;
  }

  /**
   * Gives one character per slot: a letter only where a locked slot holds a tile, otherwise a
   * space. A limit of -1 means the text is never cut short.
   */
  public final String getWordText() {
    return CollectionsKt.joinToString(
        this.slots
        , (CharSequence) "",
        (CharSequence) "",
        (CharSequence) "",
        -1,
        (CharSequence) "...", LockedLetterMapper.INSTANCE);
  }

  public final boolean hasLockedSlots() {
    Collection collection = this.slots;
    if ((collection instanceof Collection) && collection.isEmpty()) {
      return false;
    }
    Iterator it = collection.iterator();
    while (it.hasNext()) {
      if (((Slot) it.next()).isLocked()) {
        return true;
      }
    }
    return false;
  }

  /**
   * Gives the placed letters in slot order, with a space for each empty slot.
   */
  public final String getEnteredText() {
    return CollectionsKt.joinToString(
            this.slots
            , (CharSequence) "",
            (CharSequence) "",
            (CharSequence) "",
            -1,
            (CharSequence) "...", LetterMapper.INSTANCE);
  }

  /**
   * Returns null until every tile is in a slot, then joins the letters with a space after each
   * word-end slot.
   */
  public final String getSolution() {
    return !isComplete()
            ? null
            : CollectionsKt.joinToString(
            this.slots
            , (CharSequence) "",
            (CharSequence) "",
            (CharSequence) "",
            -1,
            (CharSequence) "...", SpacedLetterMapper.INSTANCE);
  }

  /**
   * Checks only that every tile sits in some slot, not that the letters are correct; an empty tile
   * list counts as complete.
   */
  public final boolean isComplete() {
    Collection collection = this.tiles;
    if ((collection instanceof Collection) && collection.isEmpty()) {
      return true;
    }
    Iterator it = collection.iterator();
    while (it.hasNext()) {
      if (((Tile) it.next()).getSlot() == null)
        return false;

    }
    return true;
  }

  public String toString() {
    return "Board(tiles=" + this.tiles + ", slots=" + this.slots + ')';
  }

  public int describeContents() {
    return 0;
  }

  /**
   * The order must match CREATOR. Slots are written first so that each tile can be stored as its
   * slot's list index, or -1 when it is loose.
   */
  public void writeToParcel(Parcel dest, int i) {
    Intrinsics.checkNotNullParameter(dest, "dest");

    // SLOTS
    dest.writeInt(slots.size());
    for (Slot slot : slots) {
      dest.writeFloat(slot.getX());
      dest.writeFloat(slot.getY());
      dest.writeInt(slot.isWordEnd() ? 1 : 0);
      dest.writeInt(slot.isLocked() ? 1 : 0);
    }

    // TILES
    dest.writeInt(tiles.size());
    for (Tile tile : tiles) {
      dest.writeString(tile.getLetter());
      dest.writeFloat(tile.getX());
      dest.writeFloat(tile.getY());
      // link slots
      Slot s = tile.getSlot();
      dest.writeInt(s == null ? -1 : getSlots().indexOf(s));
    }
  }

  /**
   * Called from checkCompletion after every tile placement or removal.
   */
  public interface CompletionListener {
    void onCompletionChanged(boolean complete);
  }

  /**
   * Lets Companion.create run applyLetters on a board it has just built.
   */
  public static final void applyLettersStatic(Board board, String newLetters, String anchors) {
    board.applyLetters(newLetters, anchors);
  }
}
