/*
 * Implements the previous-word DAO over a Room database with hand-written SQL, wrapping each read
 * and write in an RxJava type that does its work only when subscribed. Every write goes through
 * write, which binds arguments by type and runs one statement in a transaction. Every read goes
 * through query, which binds strings and maps cursor rows to PreviousWord. getAll queries again
 * each time the invalidation tracker reports a change to previous_word, so subscribers see changes
 * made through write. No scheduler is chosen here; callers pick one with subscribeOn.
 */
package dao;

import android.database.Cursor;

import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import db.PreviousWord;
import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Maybe;

public final class PreviousWordDao_Impl implements PreviousWordDao {
    private final RoomDatabase __db;

    public PreviousWordDao_Impl(RoomDatabase __db) {
        this.__db = __db;
    }

    @Override
    public Flowable<List<PreviousWord>> getAll() {
        String sql = "SELECT * FROM `previous_word` ORDER BY `date` DESC";
        // LATEST keeps only the newest list for a slow subscriber and drops the lists in between.
        return Flowable.create(emitter -> {
            // The observer is added before the first query, so no change in between is missed.
            InvalidationTracker.Observer observer = new InvalidationTracker.Observer("previous_word") {
                @Override
                public void onInvalidated(Set<String> tables) {
                    // The table set is ignored because only previous_word is observed; the whole
                    // table is read again.
                    emitter.onNext(query(sql));
                }
            };
            __db.getInvalidationTracker().addObserver(observer);
            // Without this the tracker would keep the observer and go on querying after the
            // subscription is cancelled.
            emitter.setCancellable(() -> __db.getInvalidationTracker().removeObserver(observer));
            // The current rows go out at once, so a subscriber gets one list even if the table
            // never changes.
            emitter.onNext(query(sql));
        }, BackpressureStrategy.LATEST);
    }

    @Override
    public Maybe<PreviousWord> find(String breakdown, String characters) {
        // A null from the callable completes the Maybe empty.
        return Maybe.fromCallable(() -> {
            // The arguments follow the placeholder order: the breakdown first, then the letters,
            // which are matched against the word column.
            List<PreviousWord> rows = query("SELECT * FROM `previous_word` WHERE `breakdown` = ? AND `word` = ?", breakdown, characters);
            // If several rows match, the first one the cursor returns is used.
            return rows.isEmpty() ? null : rows.get(0);
        });
    }

    @Override
    public Completable insert(PreviousWord previousWord) {
        // OR IGNORE skips the row when it conflicts with a stored one, so an earlier saved board
        // and date survive a later insert.
        return write("INSERT OR IGNORE INTO `previous_word` (`word`,`breakdown`,`date`,`positions`,`locked`) VALUES (?,?,?,?,?)",
                previousWord.getCharacters(), previousWord.getBreakdown(), previousWord.getDate(),
                previousWord.getPositions(), previousWord.getLockedLetters());
    }

    @Override
    public Completable update(PreviousWord previousWord) {
        // When no row has these letters and breakdown, nothing changes and the Completable still
        // completes; the changed-row count is not checked.
        return write("UPDATE `previous_word` SET `date` = ?,`positions` = ?,`locked` = ? WHERE `word` = ? AND `breakdown` = ?",
                previousWord.getDate(), previousWord.getPositions(), previousWord.getLockedLetters(),
                previousWord.getCharacters(), previousWord.getBreakdown());
    }

    @Override
    public Completable clear() {
        return write("DELETE FROM `previous_word`");
    }

    /**
     * The statement is compiled anew on each subscription, so the same Completable can be
     * subscribed more than once.
     */
    private Completable write(String sql, Object... args) {
        return Completable.fromAction(() -> {
            SupportSQLiteStatement _stmt = __db.compileStatement(sql);
            for (int i = 0; i < args.length; i++) {
                if (args[i] == null) {
                    // SQLite parameters are numbered from 1.
                    _stmt.bindNull(i + 1);
                } else if (args[i] instanceof Long) {
                    _stmt.bindLong(i + 1, (Long) args[i]);
                } else {
                    // Any argument that is neither null nor Long is cast to String, so an Integer
                    // or another type fails with ClassCastException.
                    _stmt.bindString(i + 1, (String) args[i]);
                }
            }
            // Ending the transaction is what tells the invalidation tracker to look for changes.
            __db.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
            } finally {
                // If setTransactionSuccessful was not reached, ending the transaction rolls the
                // statement back, and the error reaches the subscriber.
                __db.endTransaction();
                _stmt.close();
            }
        });
    }

    private List<PreviousWord> query(String sql, String... args) {
        // The query object comes from Room's pool and goes back through release in the finally
        // block.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, args.length);
        for (int i = 0; i < args.length; i++) {
            _statement.bindString(i + 1, args[i]);
        }
        Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Indexes are looked up once by name; a missing column throws IllegalArgumentException
            // before any row is read.
            int _word = CursorUtil.getColumnIndexOrThrow(_cursor, "word");
            int _breakdown = CursorUtil.getColumnIndexOrThrow(_cursor, "breakdown");
            int _date = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            int _positions = CursorUtil.getColumnIndexOrThrow(_cursor, "positions");
            int _locked = CursorUtil.getColumnIndexOrThrow(_cursor, "locked");
            List<PreviousWord> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // positions and locked are checked for null first, so rows saved before a game was
                // left come back with null there.
                _result.add(new PreviousWord(_cursor.getString(_word), _cursor.getString(_breakdown), _cursor.getLong(_date),
                        _cursor.isNull(_positions) ? null : _cursor.getString(_positions),
                        _cursor.isNull(_locked) ? null : _cursor.getString(_locked)));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Every column is a String or a long, so no type converters are required.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
