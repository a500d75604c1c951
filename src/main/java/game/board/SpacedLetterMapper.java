/*
 * Maps a filled slot to its tile's letter, adding a space when the slot ends a word, so the slots
 * C, A, T(end), D, O, G give "CAT DOG". An empty slot fails the not-null check.
 */
package game.board;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function1;

final class SpacedLetterMapper extends Lambda<CharSequence> implements Function1<Slot, CharSequence> {
    public static final SpacedLetterMapper INSTANCE = new SpacedLetterMapper();

    SpacedLetterMapper() {
        super(1);
    }

    @Override
    public final CharSequence invoke(Slot it) {
        Intrinsics.checkNotNullParameter(it, "it");
        Tile tile = it.getTile();
        Intrinsics.checkNotNull(tile);
        String plus = it.isWordEnd() ? " " : "";
        return Intrinsics.stringPlus(tile.getLetter(), plus);
    }
}
