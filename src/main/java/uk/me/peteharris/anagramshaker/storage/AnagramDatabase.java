/*
 * Declares the Room database for previous words, built at version 2 with one migration from
 * version 1, and exposes a single DAO.
 */
package uk.me.peteharris.anagramshaker.storage;

import kotlin.jvm.internal.DefaultConstructorMarker;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import dao.PreviousWordDao;

import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

public abstract class AnagramDatabase extends RoomDatabase {
    public static final Companion Companion = new Companion(null);
    private static final Migration MIGRATION_1_2;

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Builds a new instance on each call under the file name database-name; a version 1 file
         * is brought to version 2 through MIGRATION_1_2.
         */
        public final AnagramDatabase buildDatabase(Context applicationContext) {
            return Room.databaseBuilder(applicationContext, AnagramDatabase.class, "database-name").addMigrations(AnagramDatabase.getMIGRATION_1_2()).build();
        }
    }

    public static final Migration getMIGRATION_1_2() {
        return MIGRATION_1_2;
    }

    public abstract PreviousWordDao getDao();

    static {
        // Version 2 stores tile positions and locked letters for each previous word
        MIGRATION_1_2 = new Migration(1, 2) {
            @Override
            public void migrate(SupportSQLiteDatabase database) {
                database.execSQL("ALTER TABLE `previous_word` ADD COLUMN `positions` TEXT");
                database.execSQL("ALTER TABLE `previous_word` ADD COLUMN `locked` TEXT");
            }
        };
    }
}
