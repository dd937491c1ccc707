/*
 * Opens a per-user SQLite database through OrmLite and brings older files up to schema version 4
 * by adding columns with raw ALTER TABLE statements. One shared helper is created lazily: the
 * first getInstance call reads the logged-in user id from preferences and fixes the file name.
 * That name stays until clearInstance drops the helper, so a later call can open another user's
 * file. Upgrades add most columns only when the table already exists, print and swallow SQL
 * errors, and start a LocalIdMigrationTask in the background to re-key locally created records.
 */
package com.selrador.qwikspecstandard.xlsys.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.selrador.qwikspecstandard.xlsys.domain.Activity;
import com.selrador.qwikspecstandard.xlsys.domain.HistoryRfi;
import com.selrador.qwikspecstandard.xlsys.domain.Observation;
import com.selrador.qwikspecstandard.xlsys.domain.QSFile;
import com.selrador.qwikspecstandard.xlsys.domain.Schedule;
import com.selrador.qwikspecstandard.xlsys.domain.Stage;
import com.selrador.qwikspecstandard.xlsys.domain.State;
import com.selrador.qwikspecstandard.xlsys.domain.Task;
import com.selrador.qwikspecstandard.xlsys.domain.TaskSummary;

import java.sql.SQLException;

public class DBHelper extends OrmLiteSqliteOpenHelper {
    private Context context;

    /**
     * This default is replaced in getInstance before the constructor reads it. The constructor
     * uses whatever value this static holds at that moment.
     */
    public static String databaseName = "_QS.db";
    private static DBHelper instance;

    // one database file per logged-in user
    public static DBHelper getInstance(Context context) {
        // Only the first call sets the file name; later calls get the same helper until
        // clearInstance runs, even if the stored user id has changed. For user id 42 the file is
        // qs_42.db.
        if (instance == null) {
            String userId = AppUtils.getStringPref(context, "loggedInUserId");
            databaseName = "qs_" + userId + ".db";
            instance = new DBHelper(context);
        }
        return instance;
    }

    private DBHelper(Context context) {
        // Schema version 4. Opening a file recorded with a lower version makes SQLiteOpenHelper
        // call onUpgrade with newVersion 4.
        super(context, databaseName, null, 4);
this.context = context;
    }


    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {


    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {

        // Each branch runs when the file is older than its version, so a file at 1, 2 or 3 gets
        // every step it is missing.
        if (oldVersion < 4 && newVersion > 3) {
            // The branches run newest first, so a file at version 1 gets its version 4 columns
            // before those of versions 3 and 2.
            try {
                Dao dao = DaoManager.createDao(connectionSource, Schedule.class);
                if (dao.isTableExists()) {
                    // SQLite rejects ADD COLUMN when the column already exists. That SQLException
                    // is caught and printed, and the other tables still get their columns because
                    // each table has its own try.
                    dao.executeRaw("ALTER TABLE `Schedule` ADD COLUMN isLocalCreated SMALLINT;");
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
            try {
                Dao dao = DaoManager.createDao(connectionSource, Task.class);
                if (dao.isTableExists()) {
                    dao.executeRaw("ALTER TABLE `Task` ADD COLUMN isLocalCreated SMALLINT;");
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }

            try {
                Dao dao = DaoManager.createDao(connectionSource, Observation.class);
                if (dao.isTableExists()) {
                    dao.executeRaw("ALTER TABLE `Observation` ADD COLUMN sectionKeyId VARCHAR;");
                    // SQLite matches table names without regard to case, so `observation` and
                    // `Observation` name the same table. If the first ALTER here fails, the two
                    // after it are skipped.
                    dao.executeRaw("ALTER TABLE `observation` ADD COLUMN itemKeyId VARCHAR");
                    dao.executeRaw("ALTER TABLE `observation` ADD COLUMN resultDataString VARCHAR");
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }

            // AsyncTask.execute returns at once, so onUpgrade finishes and the database opens
            // while the re-keying still runs on a background thread.
            LocalIdMigrationTask migrationTask = new LocalIdMigrationTask(context);
            migrationTask.execute();


        }

        if (oldVersion < 3 && newVersion > 2) {

            try {
                Dao dao = DaoManager.createDao(connectionSource, Task.class);
                if (dao.isTableExists()) {
                    dao.executeRaw("ALTER TABLE `Task` ADD COLUMN roleListJson VARCHAR;");
                    dao.executeRaw("ALTER TABLE `Task` ADD COLUMN viewRoleListJson VARCHAR;");
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }

            try {
                Dao dao = DaoManager.createDao(connectionSource, QSFile.class);
                if (dao.isTableExists()) {
                    dao.executeRaw("ALTER TABLE `QSFile` ADD COLUMN assetKeyId VARCHAR;");
                    dao.executeRaw("ALTER TABLE `QSFile` ADD COLUMN observationType INTEGER;");
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }

            try {
                Dao dao = DaoManager.createDao(connectionSource, Activity.class);
                if (dao.isTableExists()) {
                    dao.executeRaw("ALTER TABLE `Activity` ADD COLUMN assetTypeId VARCHAR;");
                    dao.executeRaw("ALTER TABLE `Activity` ADD COLUMN assetTypeName VARCHAR;");
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }

            try {
                Dao dao = DaoManager.createDao(connectionSource, Observation.class);
                if (dao.isTableExists()) {
                    dao.executeRaw("ALTER TABLE `Observation` ADD COLUMN lastModifiedByNameEmail VARCHAR;");
                    dao.executeRaw("ALTER TABLE `observation` ADD COLUMN naCategory VARCHAR");
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }

            // When the target is 4 or higher, the version 4 branch has already started a
            // migration; this guard keeps an upgrade from 2 to 4 from running two of them. The
            // object is built either way but executed only for a target of 3.
            LocalIdMigrationTask migrationTask = new LocalIdMigrationTask(context);
            if (newVersion < 4) {
                migrationTask.execute();
            }

        }
        if (oldVersion < 2 && newVersion > 1) {
            // All version 2 steps share one try, so the first failing statement skips every later
            // one in this branch. Several ALTERs run outside their isTableExists check and throw
            // when that table is absent.
            try {
                Dao dao = DaoManager.createDao(connectionSource, Schedule.class);
                if (dao.isTableExists()) {
                    dao.executeRaw("ALTER TABLE `Schedule` ADD COLUMN completionAverage VARCHAR;");
                }

                Dao stateDao = DaoManager.createDao(connectionSource, State.class);
                if (stateDao.isTableExists()) {
                    stateDao.executeRaw("ALTER TABLE `state` ADD COLUMN authorisedDesignationToClose VARCHAR;");
                }
                stateDao.executeRaw("ALTER TABLE `state` ADD COLUMN keyId VARCHAR;");

                Dao taskDao = DaoManager.createDao(connectionSource, Task.class);
                if (taskDao.isTableExists()) {
                    taskDao.executeRaw("ALTER TABLE `task` ADD COLUMN stateKeyId VARCHAR;");
                }
                taskDao.executeRaw("ALTER TABLE `task` ADD COLUMN isParallelTask SMALLINT;");
                taskDao.executeRaw("ALTER TABLE `task` ADD COLUMN completionPercent INTEGER;");

                Dao taskSummaryDao = DaoManager.createDao(connectionSource, TaskSummary.class);
                if (taskSummaryDao.isTableExists()) {
                    taskSummaryDao.executeRaw("ALTER TABLE `TaskSummary` ADD COLUMN completionPercent VARCHAR;");
                }

                Dao obsDao = DaoManager.createDao(connectionSource, Observation.class);
                if (obsDao.isTableExists()) {
                    obsDao.executeRaw("ALTER TABLE `observation` ADD COLUMN assigneeRoleNamesJson VARCHAR");
                }
                obsDao.executeRaw("ALTER TABLE `observation` ADD COLUMN jsonViewRoleList VARCHAR");
                obsDao.executeRaw("ALTER TABLE `observation` ADD COLUMN isStrength SMALLINT");
                obsDao.executeRaw("ALTER TABLE `observation` ADD COLUMN isView SMALLINT");
                obsDao.executeRaw("ALTER TABLE `observation` ADD COLUMN ncrType VARCHAR");

                Dao historyRfiDao = DaoManager.createDao(connectionSource, HistoryRfi.class);
                if (historyRfiDao.isTableExists()) {
                    historyRfiDao.executeRaw("ALTER TABLE `HistoryRfi` ADD COLUMN completionAverage VARCHAR;");
                }

                Dao stageDao = DaoManager.createDao(connectionSource, Stage.class);
                if (stageDao.isTableExists()) {
                    stageDao.executeRaw("ALTER TABLE `stage` ADD COLUMN isParallelTask SMALLINT;");
                }
                stageDao.executeRaw("ALTER TABLE `stage` ADD COLUMN stageKeyId SMALLINT;");
                stageDao.executeRaw("ALTER TABLE `stage` ADD COLUMN keyId VARCHAR;");

                Dao activityDao = DaoManager.createDao(connectionSource, Activity.class);
                if (activityDao.isTableExists()) {
                    activityDao.executeRaw("ALTER TABLE `Activity` ADD COLUMN completionPercent VARCHAR;");
                }

            } catch (SQLException e) {
                e.printStackTrace();
            }


        }

    }

    /**
     * Drops the shared helper so the next getInstance rereads the user id and builds a new file
     * name. The current helper is not closed here.
     */
    public void clearInstance() {
        instance = null;
    }
}
