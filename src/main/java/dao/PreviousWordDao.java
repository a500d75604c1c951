package dao;

import java.util.List;

import db.PreviousWord;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Maybe;

public interface PreviousWordDao {
    /**
     * All rows, newest first, emitted again whenever `previous_word` changes.
     */
    Flowable<List<PreviousWord>> getAll();

    /**
     * The row for these letters and breakdown, or empty when there is none.
     */
    Maybe<PreviousWord> find(String breakdown, String characters);

    /**
     * Keeps an existing row for the same letters and breakdown as it is.
     */
    Completable insert(PreviousWord previousWord);

    /**
     * Writes date, positions and locked of the row with the same letters and breakdown.
     */
    Completable update(PreviousWord previousWord);

    Completable clear();
}
