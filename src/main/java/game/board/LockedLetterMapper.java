/*
 * Maps a slot to its letter only when the slot is locked and holds a tile with a non-null letter,
 * and to a space otherwise; Board.getWordText joins these.
 */
package game.board;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function1;

final class LockedLetterMapper extends Lambda<CharSequence> implements Function1<Slot, CharSequence> {
    public static final LockedLetterMapper INSTANCE = new LockedLetterMapper();

    LockedLetterMapper() {
        super(1);
    }

    @Override
    public final CharSequence invoke(Slot it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return (!it.isLocked() || it.getTile() == null || it.getTile().getLetter() == null) ? " " : it.getTile().getLetter();
    }
}
