package uk.me.peteharris.anagramshaker.storage;

import androidx.room.f0_2;
import androidx.room.g0_2;
import androidx.room.h_2;
import androidx.room.n_2;

import dao.PreviousWordDao;
import dao.PreviousWordDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public final class AnagramDatabase_Impl extends AnagramDatabase {
    /**
     * Volatile plus the locked second null check means only one DAO is ever created and published,
     * even under concurrent first calls.
     */
    private volatile PreviousWordDao dao;

    @Override
    public PreviousWordDao getDao() {
        PreviousWordDao previousWordDao;
        if (this.dao != null) {
            return this.dao;
        }
        synchronized (this) {
            if (this.dao == null) {
                this.dao = new PreviousWordDao_Impl(this);
            }
            previousWordDao = this.dao;
        }
        return previousWordDao;
    }

    @Override
    protected n_2 g() {
        HashMap hashMap = new HashMap(0);
        HashMap hashMap2 = new HashMap(0);
        return new n_2(this, hashMap, hashMap2, "previous_word");
    }

    @Override
    protected l0.c_2 h(h_2 configuration) {
        // Schema version 2 here must equal the target version of MIGRATION_1_2.
        g0_2 openHelperCallback = new g0_2(configuration, new g0_2.a_2(2) {
            @Override
            public void a(l0.b_2 db) {
                // The composite key keeps the same word with different breakdowns as separate
                // rows. A second insert of the same pair conflicts.
                db.h("CREATE TABLE IF NOT EXISTS `previous_word` (`word` TEXT NOT NULL, `breakdown` TEXT NOT NULL, `date` INTEGER NOT NULL, `positions` TEXT, `locked` TEXT, PRIMARY KEY(`word`, `breakdown`))");
                db.h("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This hash must equal the first hash passed to the helper below. Changing only
                // one makes the stored identity disagree.
                db.h("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'cff05d3515f90908d6b8a0add3eb77b8')");
            }

            @Override
            public void b(l0.b_2 db) {
                // Drops every saved word, then notifies the registered callbacks.
                db.h("DROP TABLE IF EXISTS `previous_word`");
                if (AnagramDatabase_Impl.this.h != null) {
                    int size = AnagramDatabase_Impl.this.h.size();
                    for (int i = 0; i < size; i++) {
                        ((f0_2.b_2) AnagramDatabase_Impl.this.h.get(i)).b(db);
                    }
                }
            }

            @Override
            protected void c(l0.b_2 db) {
                if (AnagramDatabase_Impl.this.h != null) {
                    int size = AnagramDatabase_Impl.this.h.size();
                    for (int i = 0; i < size; i++) {
                        ((f0_2.b_2) AnagramDatabase_Impl.this.h.get(i)).a(db);
                    }
                }
            }

            @Override
            public void d(l0.b_2 db) {
                // The database is stored before the callbacks run, so they see the opened
                // instance.
                AnagramDatabase_Impl.this.a = db;
                AnagramDatabase_Impl.this.t(db);
                if (AnagramDatabase_Impl.this.h != null) {
                    int size = AnagramDatabase_Impl.this.h.size();
                    for (int i = 0; i < size; i++) {
                        ((f0_2.b_2) AnagramDatabase_Impl.this.h.get(i)).c(db);
                    }
                }
            }

            @Override
            public void e(l0.b_2 db) {
            }

            @Override
            public void f(l0.b_2 db) {
                k0.c_2.a(db);
            }

            // Compares the expected `previous_word` schema with the one found in the database
            @Override
            protected g0_2.b_2 g(l0.b_2 db) {
                HashMap hashMap = new HashMap(5);
                // These entries must agree with the CREATE statement above. Word and breakdown
                // carry 1 and 2 in the order they appear in the primary key.
                hashMap.put("word", new k0.f_2.a_2("word", "TEXT", true, 1, null, 1));
                hashMap.put("breakdown", new k0.f_2.a_2("breakdown", "TEXT", true, 2, null, 1));
                hashMap.put("date", new k0.f_2.a_2("date", "INTEGER", true, 0, null, 1));
                hashMap.put("positions", new k0.f_2.a_2("positions", "TEXT", false, 0, null, 1));
                hashMap.put("locked", new k0.f_2.a_2("locked", "TEXT", false, 0, null, 1));
                HashSet hashSet = new HashSet(0);
                HashSet hashSet2 = new HashSet(0);
                k0.f_2 expected = new k0.f_2("previous_word", hashMap, hashSet, hashSet2);
                k0.f_2 existing = k0.f_2.a(db, "previous_word");
                // On a mismatch, returns failure with both the expected and found schemas in the
                // message. On a match, returns success with no message.
                return !expected.equals(existing) ? new g0_2.b_2(false, "previous_word(uk.me.peteharris.anagramshaker.storage.PreviousWord).\n Expected:\n" + expected + "\n Found:\n" + existing) : new g0_2.b_2(true, null);
            }
        }, "cff05d3515f90908d6b8a0add3eb77b8", "695e6b04fd5a44ea694bf07d1ec57540");
        l0.c_2.b_2 openHelperConfig = l0.c_2.b_2.a(configuration.b).c(configuration.c).b(openHelperCallback).a();
        return configuration.a.a(openHelperConfig);
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> n() {
        HashMap hashMap = new HashMap();
        hashMap.put(PreviousWordDao.class, PreviousWordDao_Impl.getRequiredConverters());
        return hashMap;
    }
}
