package game.board;

import a2.Intrinsics;
import a2.Lambda;

import z1.Function1;

/**
 * Adds a space after each word-end slot, so slots "a","b" and "c" with a word end on "b" give "ab
 * c".
 */
final class SpacedLetterMapper extends Lambda implements Function1<Slot, CharSequence> {
    public static final SpacedLetterMapper INSTANCE = new SpacedLetterMapper();

    SpacedLetterMapper() {
        super(1);
    }

    @Override
    public final CharSequence invoke(Slot it) {
        Intrinsics.d(it, "it");
        Tile tile = it.getTile();
        Intrinsics.b(tile);
        String plus = it.isWordEnd() ? " " : "";
        return Intrinsics.i(tile.getLetter(), plus);
    }
}
