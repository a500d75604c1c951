package game.board;

import a2.Intrinsics;
import a2.Lambda;

import z1.Function1;

/**
 * An empty slot becomes a space, so each slot still takes up a position.
 */
final class LetterMapper extends Lambda implements Function1<Slot, CharSequence> {
    public static final LetterMapper INSTANCE = new LetterMapper();

    LetterMapper() {
        super(1);
    }

    @Override
    public final CharSequence invoke(Slot it) {
        Intrinsics.d(it, "it");
        return (it.getTile() != null ? it.getTile().getLetter() : " ");
    }
}
