/*
 * Implements the Room database for the single previous_word table: it creates and validates the
 * table, forwards open-helper events and hands out one lazily made DAO. createOpenHelper builds a
 * RoomOpenHelper whose delegate works at schema version 2. The delegate's CREATE TABLE must match
 * the columns checked in onValidateSchema. Callbacks registered with the database are told about
 * creation, opening and destructive migration, and the invalidation tracker watches that one
 * table.
 */
package uk.me.peteharris.anagramshaker.storage;

import androidx.room.RoomOpenHelper;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import dao.PreviousWordDao;
import dao.PreviousWordDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public final class AnagramDatabase_Impl extends AnagramDatabase {
    /**
     * volatile so the lock-free read in getDao sees a fully built DAO written under the lock.
     */
    private volatile PreviousWordDao dao;

    @Override
    public PreviousWordDao getDao() {
        PreviousWordDao previousWordDao;
        if (this.dao != null) {
            return this.dao;
        }
        // The second null check inside the lock stops two threads that both passed the first check
        // from building two DAOs.
        synchronized (this) {
            if (this.dao == null) {
                this.dao = new PreviousWordDao_Impl(this);
            }
            previousWordDao = this.dao;
        }
        return previousWordDao;
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, before any SQL runs.
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            db.execSQL("DELETE FROM `previous_word`");
            super.setTransactionSuccessful();
        } finally {
            // endTransaction in finally commits only if setTransactionSuccessful was reached; if
            // the DELETE throws, it is rolled back.
            super.endTransaction();
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        HashMap hashMap = new HashMap(0);
        HashMap hashMap2 = new HashMap(0);
        // Empty maps mean no shadow tables and no views, so only previous_word is watched for
        // changes.
        return new InvalidationTracker(this, hashMap, hashMap2, "previous_word");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        RoomOpenHelper openHelperCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // The primary key is the pair (word, breakdown), so one word can have rows for
                // several breakdowns; positions and locked may be null.
                db.execSQL("CREATE TABLE IF NOT EXISTS `previous_word` (`word` TEXT NOT NULL, `breakdown` TEXT NOT NULL, `date` INTEGER NOT NULL, `positions` TEXT, `locked` TEXT, PRIMARY KEY(`word`, `breakdown`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Writes the same identity hash that is passed to RoomOpenHelper below, so a later
                // open can compare the two.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'cff05d3515f90908d6b8a0add3eb77b8')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `previous_word`");
                // mCallbacks may be null when no callbacks were added; otherwise each one is
                // notified after the table is dropped.
                if (AnagramDatabase_Impl.this.mCallbacks != null) {
                    int size = AnagramDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        AnagramDatabase_Impl.this.mCallbacks.get(i).onDestructiveMigration(db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
                if (AnagramDatabase_Impl.this.mCallbacks != null) {
                    int size = AnagramDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        AnagramDatabase_Impl.this.mCallbacks.get(i).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // The database is stored and the invalidation tracker is set up before any
                // callback is notified of the open.
                AnagramDatabase_Impl.this.mDatabase = db;
                AnagramDatabase_Impl.this.internalInitInvalidationTracker(db);
                if (AnagramDatabase_Impl.this.mCallbacks != null) {
                    int size = AnagramDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        AnagramDatabase_Impl.this.mCallbacks.get(i).onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
                DBUtil.dropFtsSyncTriggers(db);
            }

            // Compares the expected `previous_word` schema with the one found in the database
            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                HashMap hashMap = new HashMap(5);
                // The not-null flags and primary-key positions 1 and 2 mirror the CREATE TABLE
                // above; date, positions and locked have position 0, meaning they are not part of
                // the key.
                hashMap.put("word", new TableInfo.Column("word", "TEXT", true, 1, null, 1));
                hashMap.put("breakdown", new TableInfo.Column("breakdown", "TEXT", true, 2, null, 1));
                hashMap.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, 1));
                hashMap.put("positions", new TableInfo.Column("positions", "TEXT", false, 0, null, 1));
                hashMap.put("locked", new TableInfo.Column("locked", "TEXT", false, 0, null, 1));
                HashSet hashSet = new HashSet(0);
                HashSet hashSet2 = new HashSet(0);
                TableInfo expected = new TableInfo("previous_word", hashMap, hashSet, hashSet2);
                TableInfo existing = TableInfo.read(db, "previous_word");
                // A mismatch fails validation with a message that prints both the expected and the
                // found table info.
                return !expected.equals(existing) ? new RoomOpenHelper.ValidationResult(false, "previous_word(uk.me.peteharris.anagramshaker.storage.PreviousWord).\n Expected:\n" + expected + "\n Found:\n" + existing) : new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "cff05d3515f90908d6b8a0add3eb77b8", "695e6b04fd5a44ea694bf07d1ec57540");
        SupportSQLiteOpenHelper.Configuration openHelperConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(openHelperCallback).build();
        return configuration.sqliteOpenHelperFactory.create(openHelperConfig);
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap hashMap = new HashMap();
        // Maps the DAO class to the converter classes its implementation reports needing.
        hashMap.put(PreviousWordDao.class, PreviousWordDao_Impl.getRequiredConverters());
        return hashMap;
    }
}
