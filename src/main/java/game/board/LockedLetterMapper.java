package game.board;

import a2.Intrinsics;
import a2.Lambda;

import z1.Function1;

/**
 * A slot shows its letter only when it is locked and its tile has a letter. Otherwise it shows a
 * space.
 */
final class LockedLetterMapper extends Lambda implements Function1<Slot, CharSequence> {
    public static final LockedLetterMapper INSTANCE = new LockedLetterMapper();

    LockedLetterMapper() {
        super(1);
    }

    @Override
    public final CharSequence invoke(Slot it) {
        Intrinsics.d(it, "it");
        return (!it.isLocked() || it.getTile() == null || it.getTile().getLetter() == null) ? " " : it.getTile().getLetter();
    }
}
