package uk.me.peteharris.anagramshaker.storage;

import a2.d_2;

import android.content.Context;

import androidx.room.e0_2;
import androidx.room.f0_2;

import dao.PreviousWordDao;

import j0.a_2;

import l0.b_2;

public abstract class AnagramDatabase extends f0_2 {
    public static final Companion Companion = new Companion(null);
    private static final a_2 MIGRATION_1_2;

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(d_2 defaultConstructorMarker) {
            this();
        }

        public final AnagramDatabase buildDatabase(Context applicationContext) {
            // The migration is registered here so version 1 files upgrade in place with their rows
            // kept.
            f0_2 database = e0_2.a(applicationContext, AnagramDatabase.class, "database-name").a(AnagramDatabase.getMIGRATION_1_2()).b();
            return (AnagramDatabase) database;
        }
    }

    public static final a_2 getMIGRATION_1_2() {
        return MIGRATION_1_2;
    }

    public abstract PreviousWordDao getDao();

    static {
        // Version 2 stores tile positions and locked letters for each previous word
        MIGRATION_1_2 = new a_2(1, 2) {
            @Override
            public void a(b_2 database) {
                // Both columns are nullable TEXT with no default, so existing rows read null
                // positions and locked. They must match the schema that AnagramDatabase_Impl
                // validates.
                database.h("ALTER TABLE `previous_word` ADD COLUMN `positions` TEXT");
                database.h("ALTER TABLE `previous_word` ADD COLUMN `locked` TEXT");
            }
        };
    }
}
