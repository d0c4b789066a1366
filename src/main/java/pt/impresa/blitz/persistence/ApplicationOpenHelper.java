/*
 * Opens the app's SQLite database through ORMLite and makes sure the five model tables exist. A
 * fresh database gets every table in onCreate. On a version change, UpgradeHelper migrates first
 * and createMissingTables then adds what is absent, so both paths end with the full TABLES set.
 * Raising DATABASE_VERSION is what triggers onUpgrade.
 */
package pt.impresa.blitz.persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import javax.inject.Inject;

import pt.impresa.blitz.model.Article;
import pt.impresa.blitz.model.Folio;
import pt.impresa.blitz.model.OtherFolioPart;
import pt.impresa.blitz.model.Section;
import pt.impresa.blitz.model.Subscription;

/**
 * The app's database. ORMLite makes this helper; ApplicationModule then injects its fields.
 */
public class ApplicationOpenHelper extends OrmLiteSqliteOpenHelper {

    public static final String DATABASE_NAME = "blitz.db";
    public static final int DATABASE_VERSION = 7;

    /**
     * Every model class stored in the database. A new persisted class must be added here to get
     * its table.
     */
    private static final Class<?>[] TABLES = {
            Folio.class, Article.class, Section.class, OtherFolioPart.class, Subscription.class};

    /**
     * Must be injected before a database at an older version is first opened, because onUpgrade
     * calls it.
     */
    @Inject
    UpgradeHelper _upgradeHelper;

    public ApplicationOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        createMissingTables(connectionSource);
    }

    /**
     * Migrates the tables step by step; any that the migration dropped, or that the old version
     * never had, are then made anew.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        _upgradeHelper.upgradeDatabase(database, oldVersion, newVersion);
        createMissingTables(connectionSource);
    }

    private void createMissingTables(ConnectionSource connectionSource) {
        try {
            for (Class<?> table : TABLES) {
                // IfNotExists makes the call harmless for tables that survived the migration.
                TableUtils.createTableIfNotExists(connectionSource, table);
            }
        } catch (SQLException e) {
            // The lifecycle callbacks cannot throw SQLException, so a failure is rethrown
            // unchecked and opening the database fails.
            throw new IllegalStateException("Could not create the database tables", e);
        }
    }
}
