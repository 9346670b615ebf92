package im.yixin.common.db;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The tables of one database and the schema version. Each table lists its migrations (the
 * version it was created or changed in). A new database creates every table at its latest
 * migration up to the schema version; an upgrade creates the tables that did not exist at the old
 * version and asks the others for the statements that bring them up to date.
 */
public class DbSchema implements DatabaseCallback {
    private final List<DbTable> tables;
    private final int version;

    public DbSchema(Collection<DbTable> tables, int version) {
        this.tables = new ArrayList<DbTable>(tables);
        this.version = version;
    }

    @Override
    public final int getVersion() {
        return version;
    }

    @Override
    public final void init(SQLiteDatabase db, int version) {
        for (DbTable table : tables) {
            DbMigration step = table.stepAt(version);
            if (step != null) {
                exec(db, step.createStatements(db));
            }
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (DbTable table : tables) {
            DbMigration to = table.stepAt(newVersion);
            if (to == null) {
                continue;
            }
            DbMigration from = table.stepAt(oldVersion);
            if (from == null) {
                exec(db, to.createStatements(db));
            } else if (from != to) {
                exec(db, to.upgradeStatements(db, from));
            }
        }
    }

    private static void exec(SQLiteDatabase db, String[] statements) {
        if (statements == null) {
            return;
        }
        for (String sql : statements) {
            // Run directly, not through SqliteUtils: a failure must abort the transaction.
            db.execSQL(sql);
        }
    }

    public static class DbTable {
        private final String name;
        private final List<DbMigration> steps = new ArrayList<DbMigration>();

        public DbTable(String name) {
            this.name = name;
        }

        public final String getName() {
            return name;
        }

        /** Adds the migration of a later version than those added before. */
        public final DbTable addStep(DbMigration step) {
            steps.add(step);
            return this;
        }

        /** The latest migration at or below the version, or null if the table did not exist. */
        final DbMigration stepAt(int version) {
            DbMigration found = null;
            for (DbMigration step : steps) {
                if (step.version <= version && (found == null || step.version > found.version)) {
                    found = step;
                }
            }
            return found;
        }
    }

    public abstract static class DbMigration {
        private final int version;

        public DbMigration(int version) {
            this.version = version;
        }

        /** Statements creating the table as it is at this version. */
        protected abstract String[] createStatements(SQLiteDatabase db);

        /** Statements bringing the table from the older migration to this one; null for none. */
        protected abstract String[] upgradeStatements(SQLiteDatabase db, DbMigration from);
    }
}
