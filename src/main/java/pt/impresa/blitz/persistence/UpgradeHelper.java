/*
 * Runs one-time upgrade work when the app version or the database version changes. upgradeViewer
 * compares the version stored in the "UpgradePrefs" preferences with
 * MainApplication.VIEWER_VERSION. It schedules folder deletions on the background executor, queues
 * entitlement calls for older versions and records the current version. upgradeDatabase applies
 * schema steps by old database version, each guarded by tableExists so that missing tables are
 * skipped. Both paths treat a "cleanDataOnFirstUpgrade" entry in the "library" assets folder as a
 * signal to wipe content, and the cleanup Runnables record their done flags in the same
 * "UpgradePrefs" file.
 */
package pt.impresa.blitz.persistence;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import javax.inject.Inject;
import javax.inject.Singleton;

import pt.impresa.blitz.MainApplication;
import pt.impresa.blitz.entitlement.EntitlementService;
import pt.impresa.blitz.utils.FileUtils;
import pt.impresa.blitz.utils.SharedPreferencesFactory;
import pt.impresa.blitz.utils.Version;
import pt.impresa.blitz.utils.concurrent.BackgroundExecutor;

@Singleton
public class UpgradeHelper {
    
    /**
     * Injected fields are set only after construction, so the Runnable field initializers below
     * read them only when run, never while they are being created.
     */
    @Inject
    SharedPreferencesFactory _sharedPreferencesFactory;
    
    @Inject
    EntitlementService _entitlementService;
    
    @Inject
    FileUtils _fileUtils;
    
    @Inject
    BackgroundExecutor _backgroundExecutor;
    
    /**
     * Upgrade all components of the Viewer as needed.
     */
    public void upgradeViewer() {
        Version currentVersion = MainApplication.VIEWER_VERSION;
        // With no stored version this is built from "0.0.0", which the fresh-install check below
        // relies on.
        Version oldVersion = getOldVersion();
        
        // 0. Clean-up old stray folio directories.
        cleanUpLegacyViewerFoliosIfNeeded();
        boolean shouldCleanData = false;
        try {
            // An IOException leaves shouldCleanData false, so a missing or unreadable asset folder
            // means no wipe.
            String[] libAssets = MainApplication.getAppContext().getAssets().list("library");
            shouldCleanData = Arrays.asList(libAssets)
                    .contains("cleanDataOnFirstUpgrade");
        } catch (IOException e) {
            
        }
        if (shouldCleanData) {
            // Deletion happens on the background executor, so this method can return before the
            // files are gone.
            cleanUpAbrilFoliosIfNeeded();
        }
        
        // When the versions are equal nothing below runs, so the entitlement calls are queued at
        // most once per version change.
        if (!oldVersion.equals(currentVersion)) {
            
            // 1. Is this a fresh install?
            if (oldVersion.equals(new Version(0, 0, 0)) && !oldPreferencesFound()) {
                // A 0.0.0 version with no stored entitlement ticket counts as a fresh install: the
                // current version is stored and no entitlement work is queued. With a ticket, the
                // flow falls through to the checks below.
                setCurrentVersion();
                
                return;
            }
            
            
            // 2. Is this an older version we know?
            if (oldVersion.compareTo(new Version(31, 3)) < 0) {
                // A version that compares below 31.3 also compares below 31.4, so it queues both
                // the re-registration and the authentication.
                _entitlementService.queueReregisterDevice();
            }
            if (oldVersion.compareTo(new Version(31, 4)) < 0) {
                _entitlementService.queueAuthenticate();
            }
            
            // 3. We're current. Update the current Viewer version this is running.
            setCurrentVersion();
        }
        // Else, looks like we're in the latest version. Do nothing.
        
    }
    
    /**
     * Cleans up the legacy Viewer library folders asynchronously.
     */
    protected void cleanUpLegacyViewerFoliosIfNeeded() {
    
        // "UpgradePrefs" holds both the stored version and the cleanup flags.
        final SharedPreferences upgradePrefs = _sharedPreferencesFactory.getSharedPreferences("UpgradePrefs", Context.MODE_PRIVATE);
    
        // The flag defaults to false and is set only by the Runnable after it deletes the folders,
        // so if the process dies first, the cleanup is scheduled again on the next launch.
        boolean cleanUpLegacyFoliosDone = upgradePrefs.getBoolean("cleanUpLegacyFoliosDone", false);
        if (!cleanUpLegacyFoliosDone) {
            _backgroundExecutor.execute(_cleanUpLegacyFolios);
        }
    }
    
    /**
     * Cleans up the Viewer library and cache folders asynchronously.
     */
    protected void cleanUpAbrilFoliosIfNeeded() {
        
        final SharedPreferences upgradePrefs = _sharedPreferencesFactory.getSharedPreferences("UpgradePrefs", Context.MODE_PRIVATE);
        
        boolean cleanUpAbrilFoliosDone = upgradePrefs.getBoolean("cleanUpAbrilFoliosDone", false);
        if (!cleanUpAbrilFoliosDone) {
            // This is reached only when the asset marker exists, and it is then skipped once the
            // Runnable has stored its done flag.
            _backgroundExecutor.execute(_cleanUpAbrilFolios);
        }
    }
    
    /**
     * Upgrade the database structure as needed.
     * @param db The database to be upgraded.
     * @param oldVersion The old database version.
     * @param newVersion The new database version.
     */
    public void upgradeDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
        
        // Tables are rebuilt with the new layout by copying into a temporary table and renaming it.
        if (oldVersion < 2) {
            // SELECT * copies columns by position, so the old table must have exactly this column
            // count in this order. A duplicate localStorageId would also break the new primary key
            // and make the insert fail.
            if (tableExists(db, "article")) {
                db.execSQL("CREATE TABLE `article_temp` (`articleScrollPosition` BLOB , `orientations` VARCHAR , `title` VARCHAR , `description` TEXT , `author` VARCHAR , `kicker` VARCHAR , `hasPhoto` SMALLINT , `hasVideo` SMALLINT , `hasAudio` SMALLINT , `hasSlideshow` SMALLINT , `isAdvertisement` SMALLINT , `hideFromToc` SMALLINT , `portraitPages` INTEGER , `landscapePages` INTEGER , `portraitSmoothScrolling` SMALLINT , `landscapeSmoothScrolling` SMALLINT , `targetDimensions` BLOB , `formatVersion` BLOB , `targetViewerVersion` BLOB , `portraitThumbnail` VARCHAR , `landscapeThumbnail` VARCHAR , `tocThumbnail` VARCHAR , `lastUpdated` VARCHAR , `alwaysDisplayOverlays` SMALLINT , `enableZooming` SMALLINT , `collectionData` TEXT , `index` INTEGER , `id` VARCHAR , `folioId` VARCHAR , `section` VARCHAR , `downloadSize` BIGINT , `uncompressedSize` BIGINT , `md5` VARCHAR , `downloadPriority` VARCHAR , `currentServerVersion` INTEGER , `installedVersion` INTEGER , `isInstalled` SMALLINT , `currentStateChangingOperation` VARCHAR , `tempFile` BLOB , `localStorageId` VARCHAR , `localRoot` BLOB , PRIMARY KEY (`localStorageId`) );");
                db.execSQL("INSERT INTO `article_temp` SELECT * FROM `article`;");
                // The original must be dropped before the rename, since the rename would clash
                // with a table that still has the name.
                db.execSQL("DROP TABLE `article`;");
                db.execSQL("ALTER TABLE `article_temp` RENAME TO `article`;");
            }
            
            if (tableExists(db, "otherfoliopart")) {
                db.execSQL("CREATE TABLE `otherfoliopart_temp` (`id` VARCHAR , `folioId` VARCHAR , `section` VARCHAR , `downloadSize` BIGINT , `uncompressedSize` BIGINT , `md5` VARCHAR , `downloadPriority` VARCHAR , `currentServerVersion` INTEGER , `installedVersion` INTEGER , `isInstalled` SMALLINT , `currentStateChangingOperation` VARCHAR , `tempFile` BLOB , `localStorageId` VARCHAR , `localRoot` BLOB , PRIMARY KEY (`localStorageId`) );");
                db.execSQL("INSERT INTO `otherfoliopart_temp` SELECT * FROM `otherfoliopart`;");
                db.execSQL("DROP TABLE `otherfoliopart`;");
                db.execSQL("ALTER TABLE `otherfoliopart_temp` RENAME TO `otherfoliopart`;");
            }
            
            // Unlike the other steps, this drop needs no existence check because of IF EXISTS.
            db.execSQL("DROP TABLE IF EXISTS `partdownload`;");
        }
        
        // The steps are independent ifs, not else branches, so they add up: a database at version
        // 1 runs every block for versions 2 through 6 in order.
        if (oldVersion < 3 && tableExists(db, "folio")) {
            db.execSQL("ALTER TABLE `folio` ADD COLUMN `isInstantViewable` SMALLINT;");
            db.execSQL("ALTER TABLE `folio` ADD COLUMN `storeDescription` TEXT;");
        }
    
        if (oldVersion < 4 && tableExists(db, "article")) {
            db.execSQL("ALTER TABLE `article` ADD COLUMN `isTrustedContent` SMALLINT;");
        }
    
        // Add a new column: downloadEntitlementType, based on the old ones: entitlementType and isFree.
        if (oldVersion < 4 && tableExists(db, "folio")) {
    
            db.execSQL("ALTER TABLE `folio` ADD `downloadEntitlementType` VARCHAR;");
    
            // CASE has no ELSE, so a row where isFree is 1 gets 'free', a row where it is 0 copies
            // entitlementType, and any other isFree value gives NULL. Rows with installedVersion
            // -1 keep NULL.
            db.execSQL("UPDATE `folio` " +
                    "SET `downloadEntitlementType` = " +
                    "CASE `isFree` " +
                    "WHEN 1 THEN 'free' " +
                    "WHEN 0 THEN `entitlementType` END " +
                    "WHERE `installedVersion` > -1;"
            );
        }
        if (oldVersion < 5 && tableExists(db, "folio")) {
            db.execSQL("ALTER TABLE `folio` ADD `priceAmountMicros` VARCHAR;");
            db.execSQL("ALTER TABLE `folio` ADD `priceCurrencyCode` VARCHAR;");
        }
        
        if (oldVersion < 6) {
            if (tableExists(db, "folio")) {
                // Currently-installed folios should persist
                db.execSQL("ALTER TABLE `folio` ADD `shouldPersist` SMALLINT;");
                // Every existing row gets 1, whatever its installedVersion.
                String updateFolioShouldPersistToTrue =
                        "UPDATE `folio` SET `shouldPersist` = 1;";
                db.execSQL(updateFolioShouldPersistToTrue);
                
                // Folios which are not installed get a null localRoot
                db.execSQL("ALTER TABLE `folio` ADD `volumeId` VARCHAR;");
                String updateFolioLocalRootToNull =
                        "UPDATE `folio` SET `localRoot` = NULL WHERE `installedVersion` == -1;";
                // installedVersion -1 marks a folio that is not installed. Rows at -1 lose
                // localRoot, rows above -1 get 'internal' below, and rows with a NULL
                // installedVersion match neither update.
                db.execSQL(updateFolioLocalRootToNull);
                
                // Installed folios are stored in the 'internal' storage volume.
                String updateFolioVolumeIdToInternal =
                        "UPDATE `folio` SET `volumeId` = 'internal' WHERE `installedVersion` > -1;";
                db.execSQL(updateFolioVolumeIdToInternal);
            }
            
            if (tableExists(db, "article")) {
                // Currently-installed articles should persist.
                db.execSQL("ALTER TABLE `article` ADD `shouldPersist` SMALLINT;");
                String updateArticleShouldPersistToTrue =
                        "UPDATE `article` SET `shouldPersist` = 1;";
                db.execSQL(updateArticleShouldPersistToTrue);
                
                // For article, section and otherfoliopart, volumeId is added without a value, so
                // it stays NULL on existing rows.
                db.execSQL("ALTER TABLE `article` ADD `volumeId` VARCHAR;");
            }
            
            if (tableExists(db, "section")) {
                // Currently-installed sections should persist.
                db.execSQL("ALTER TABLE `section` ADD `shouldPersist` SMALLINT;");
                String updateSectionShouldPersistToTrue =
                        "UPDATE `section` SET `shouldPersist` = 1;";
                db.execSQL(updateSectionShouldPersistToTrue);
                
                db.execSQL("ALTER TABLE `section` ADD `volumeId` VARCHAR;");
            }
            
            if (tableExists(db, "otherfoliopart")) {
                // Currently-installed otherfoliopart should persist.
                db.execSQL("ALTER TABLE `otherfoliopart` ADD `shouldPersist` SMALLINT;");
                String updateOtherFolioPartShouldPersistToTrue =
                        "UPDATE `otherfoliopart` SET `shouldPersist` = 1;";
                db.execSQL(updateOtherFolioPartShouldPersistToTrue);
                
                db.execSQL("ALTER TABLE `otherfoliopart` ADD `volumeId` VARCHAR;");
            }
        }
        
        boolean shouldCleanData = false;
        try {
            // The same asset check as in upgradeViewer is repeated here, because this method can
            // run separately from upgradeViewer.
            String[] libAssets = MainApplication.getAppContext().getAssets().list("library");
            shouldCleanData = Arrays.asList(libAssets)
                    .contains("cleanDataOnFirstUpgrade");
        } catch (IOException e) {
    
        }
        // This runs after all the schema steps above, so for a marked install below version 7
        // those changes are dropped together with the tables.
        if (oldVersion < 7 && shouldCleanData) {
            // Drop the tables that the older App had.
            db.execSQL("DROP TABLE IF EXISTS `folio`;");
            db.execSQL("DROP TABLE IF EXISTS `article`;");
            db.execSQL("DROP TABLE IF EXISTS `otherfoliopart`;");
            db.execSQL("DROP TABLE IF EXISTS `section`;");
            db.execSQL("DROP TABLE IF EXISTS `foliodownload`;");
            db.execSQL("DROP TABLE IF EXISTS `sectiondownload`;");
            db.execSQL("DROP TABLE IF EXISTS `folioupdate`;");
            db.execSQL("DROP TABLE IF EXISTS `folioarchive`;");
            db.execSQL("DROP TABLE IF EXISTS `sectionupdate`;");
            db.execSQL("DROP TABLE IF EXISTS `subscription`;");
            db.execSQL("DROP TABLE IF EXISTS `foliopreviewrecord`;");
        }
    }
    
    /**
     * Determine whether older preferences are present.
     * @return true if an entitlement ticket is stored in the old preferences.
     */
    private boolean oldPreferencesFound() {
    
        SharedPreferences entPrefs = _sharedPreferencesFactory.getSharedPreferences("EntitlementPrefs", Context.MODE_PRIVATE);
        String ticket = entPrefs.getString("entitlementTicket", null);
        // Only a missing value counts as not found; any stored string, including an empty one,
        // returns true.
        return ticket != null;
    }
    
    private Version getOldVersion() {
    
        SharedPreferences upgradePrefs = _sharedPreferencesFactory.getSharedPreferences("UpgradePrefs", Context.MODE_PRIVATE);
        String oldViewerVersionString = upgradePrefs.getString("oldViewerVersion", "0.0.0");
        return Version.fromString(oldViewerVersionString);
    }
    
    private void setCurrentVersion() {
    
        SharedPreferences upgradePrefs = _sharedPreferencesFactory.getSharedPreferences("UpgradePrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = upgradePrefs.edit();
        prefsEditor.putString("oldViewerVersion", MainApplication.VIEWER_VERSION.toString());
        // apply updates the in-memory preferences at once and writes to disk asynchronously, so
        // later reads in this process already see the new version.
        prefsEditor.apply();
    }
    
    /**
     * Check if the specified table exists in the database.
     * @param db The database to check.
     * @param tableName The name of the table to check.
     * @return true if the table exists.
     */
    private boolean tableExists(SQLiteDatabase db, String tableName) {
        // The name is bound as a parameter and matched against every sqlite_master entry, so an
        // index, view or trigger with that name also makes this return true.
        Cursor c = db.rawQuery("SELECT `name` FROM `sqlite_master` WHERE `name` = ?;", new String[]{tableName});
        if (c != null) {
            if (c.getCount() > 0) {
                // The cursor is closed on both the found path and the not-found path. A null
                // cursor yields false.
                c.close();
                return true;
            }
            c.close();
        }
        
        return false;
    }

        /* Runnables used for deleting content files asynchronously */

    protected Runnable _cleanUpLegacyFolios = new Runnable() {
        @Override
        public void run() {
    
            SharedPreferences upgradePrefs = _sharedPreferencesFactory.getSharedPreferences("UpgradePrefs", Context.MODE_PRIVATE);

            // getExternalFilesDir can return null when shared storage is unavailable.
            File oldRootDirectory = MainApplication.getAppContext().getExternalFilesDir(null);

            String[] oldSubDirectories =
                    new String[]{".library", ".previews", ".temp"};
            
            for (int i=0;i<oldSubDirectories.length;i++) {
                
                String subDirName = oldSubDirectories[i];
                
                File subDir = _fileUtils.createFile(oldRootDirectory, subDirName);
                // Only existing directories are deleted; a missing name is skipped and the loop
                // continues.
                if (subDir.exists() && subDir.isDirectory()) {
                    _fileUtils.recursiveDelete(subDir, null);
                }
            }

            SharedPreferences.Editor prefsEditor = upgradePrefs.edit();
            // The flag is stored after the loop, so an exception during deletion leaves it unset
            // and the cleanup runs again on a later launch.
            prefsEditor.putBoolean("cleanUpLegacyFoliosDone", true);
            prefsEditor.apply();
        }
    };
    
    protected Runnable _cleanUpAbrilFolios = new Runnable() {
        @Override
        public void run() {
        
            SharedPreferences upgradePrefs = _sharedPreferencesFactory.getSharedPreferences("UpgradePrefs", Context.MODE_PRIVATE);
        
            File libraryDirectory = MainApplication.getAppContext().getExternalFilesDir(null);
            File cacheDirectory = MainApplication.getAppContext().getCacheDir();
            
            // Unlike the legacy cleanup, this passes the root external files directory and the
            // cache directory themselves, not named subfolders.
            _fileUtils.recursiveDelete(libraryDirectory, null);
            _fileUtils.recursiveDelete(cacheDirectory, null);
            
            SharedPreferences.Editor prefsEditor = upgradePrefs.edit();
            // Once this flag is stored, cleanUpAbrilFoliosIfNeeded stops scheduling the wipe, even
            // though the asset marker stays in place.
            prefsEditor.putBoolean("cleanUpAbrilFoliosDone", true);
            prefsEditor.apply();
        }
    };
    
}
