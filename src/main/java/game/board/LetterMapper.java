/*
 * Maps a slot to its tile's letter, or to a single space when the slot is empty, so that
 * Board.getEnteredText keeps one character per slot.
 */
package game.board;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function1;

final class LetterMapper extends Lambda<CharSequence> implements Function1<Slot, CharSequence> {
    public static final LetterMapper INSTANCE = new LetterMapper();

    LetterMapper() {
        super(1);
    }

    @Override
    public final CharSequence invoke(Slot it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return (it.getTile() != null ? it.getTile().getLetter() : " ");
    }
}
