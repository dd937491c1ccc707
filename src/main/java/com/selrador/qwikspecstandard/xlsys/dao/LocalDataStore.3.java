package com.selrador.qwikspecstandard.xlsys.dao;

import android.content.Context;
import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.support.DatabaseConnection;
import com.j256.ormlite.table.TableUtils;
import com.selrador.qwikspecstandard.xlsys.domain.Document;
import com.selrador.qwikspecstandard.xlsys.domain.DocumentRevision;
import com.selrador.qwikspecstandard.xlsys.domain.FaultGroup;
import com.selrador.qwikspecstandard.xlsys.domain.IconGroup;
import com.selrador.qwikspecstandard.xlsys.domain.Location;
import com.selrador.qwikspecstandard.xlsys.domain.SettingCategory;
import com.selrador.qwikspecstandard.xlsys.domain.TaskType;
import com.selrador.qwikspecstandard.xlsys.util.DBHelper;

import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.List;

/**
 * Writes each entity type to the local database through ORMLite. Every save method upserts its
 * list under one savepoint on a thread-bound connection, and returns false at the first row that
 * changes nothing or on an SQLException.
 */
public class LocalDataStore implements TaskRepository {

    /**
     * Static, so it is shared by every instance. Whichever save call finds it null or closed
     * rebuilds it.
     */
    private static ConnectionSource connectionSource;
    private DBHelper dbHelper;

    // --- Synchronous calls --- //

    @Override
    public boolean saveDocuments(Context context, List<Document> list) {

        Dao<Document, String> documentDao = null;
        Dao<DocumentRevision, Integer> revisionDao = null;
        Savepoint pool = null;
        DatabaseConnection connection = null;

        try {
            //establish connection source
            if(connectionSource == null || !connectionSource.isOpen()){
                // Overwritten on every rebuild. It is only used to construct the connection
                // source.
                dbHelper = DBHelper.getInstance(context);
                connectionSource = new AndroidConnectionSource(dbHelper);
            }

            documentDao = DaoManager.createDao(connectionSource, Document.class);
            revisionDao = DaoManager.createDao(connectionSource, DocumentRevision.class);
            // Runs on every call, so a save also works against a fresh database that has no tables
            // yet.
            TableUtils.createTableIfNotExists(connectionSource, Document.class);
            TableUtils.createTableIfNotExists(connectionSource, DocumentRevision.class);

            // Binds one connection to this thread so both DAOs' createOrUpdate calls go through it
            // and fall under the savepoint below.
            connection = documentDao.startThreadConnection();
            pool = connection.setSavePoint("bulk_insert");

            // An empty list touches no rows, still commits and returns true. A null list throws a
            // NullPointerException that is not caught here, after the finally block commits.
            for (Document document : list) {
                //create or update document
                Dao.CreateOrUpdateStatus statusDocument = documentDao.createOrUpdate(document);

                //create or update active revision
                DocumentRevision revision = document.getActiveQwikDocumentRevision();
                // Both upserts run before either status check, so the revision is written even
                // when its document changed no rows.
                Dao.CreateOrUpdateStatus statusRevision = revisionDao.createOrUpdate(revision);

                // Fewer than one changed row counts as failure. Items after this one are never
                // attempted.
                if(statusDocument.getNumLinesChanged() < 1){
                    //stop on document failure
                    return false;
                }

                if(statusRevision.getNumLinesChanged() < 1){
                    //stop on revision failure
                    return false;
                }
            }

        } catch (SQLException e) {
            // Also reached when table creation or DAO creation fails. In that case no connection
            // exists, so finally does nothing.
            e.printStackTrace();
            return false;
        } finally {
            // Runs on every exit, including the early returns above, so rows written before a
            // failure are committed, not rolled back.
            try {
                if (connection != null) {
                    // When commit throws, endThreadConnection is skipped, the error is only
                    // printed, and the method's return value stands.
                    connection.commit(pool);
                    documentDao.endThreadConnection(connection);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        // Reached only when every item changed at least one row, or the list was empty.
        return true;
    }

    /**
     * Same savepoint-and-upsert steps as saveDocuments, with a single Location write per item.
     */
    @Override
    public boolean saveLocations(Context context, List<Location> list) {

        Dao<Location, String> locationDao = null;
        Savepoint pool = null;
        DatabaseConnection connection = null;

        try {
            //establish connection source
            if(connectionSource == null || !connectionSource.isOpen()){
                dbHelper = DBHelper.getInstance(context);
                connectionSource = new AndroidConnectionSource(dbHelper);
            }

            locationDao = DaoManager.createDao(connectionSource, Location.class);
            TableUtils.createTableIfNotExists(connectionSource, Location.class);

            connection = locationDao.startThreadConnection();
            pool = connection.setSavePoint("bulk_insert");

            for (Location location : list) {
                //create or update location
                Dao.CreateOrUpdateStatus statusLocation = locationDao.createOrUpdate(location);

                if (statusLocation.getNumLinesChanged() < 1) {
                    //stop on location failure
                    return false;
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (connection != null) {
                    connection.commit(pool);
                    locationDao.endThreadConnection(connection);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Identical to saveLocations. Nothing is deleted, so stored locations absent from the list
     * remain in the table.
     */
    @Override
    public boolean replaceLocations(Context context, List<Location> list) {

        Dao<Location, String> locationDao = null;
        Savepoint pool = null;
        DatabaseConnection connection = null;

        try {
            //establish connection source
            if(connectionSource == null || !connectionSource.isOpen()){
                dbHelper = DBHelper.getInstance(context);
                connectionSource = new AndroidConnectionSource(dbHelper);
            }

            locationDao = DaoManager.createDao(connectionSource, Location.class);
            TableUtils.createTableIfNotExists(connectionSource, Location.class);

            connection = locationDao.startThreadConnection();
            pool = connection.setSavePoint("bulk_insert");

            for (Location location : list) {
                //create or update location
                Dao.CreateOrUpdateStatus statusLocation = locationDao.createOrUpdate(location);

                if (statusLocation.getNumLinesChanged() < 1) {
                    //stop on location failure
                    return false;
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (connection != null) {
                    connection.commit(pool);
                    locationDao.endThreadConnection(connection);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Same steps as saveLocations, for SettingCategory rows.
     */
    @Override
    public boolean saveSettingCategories(Context context, List<SettingCategory> list) {

        Dao<SettingCategory, String> settingCategoryDao = null;
        Savepoint pool = null;
        DatabaseConnection connection = null;

        try {
            //establish connection source
            if(connectionSource == null || !connectionSource.isOpen()){
                dbHelper = DBHelper.getInstance(context);
                connectionSource = new AndroidConnectionSource(dbHelper);
            }

            settingCategoryDao = DaoManager.createDao(connectionSource, SettingCategory.class);
            TableUtils.createTableIfNotExists(connectionSource, SettingCategory.class);

            connection = settingCategoryDao.startThreadConnection();
            pool = connection.setSavePoint("bulk_insert");

            for (SettingCategory category : list) {
                //create or update setting category
                Dao.CreateOrUpdateStatus statusCategory = settingCategoryDao.createOrUpdate(category);

                if (statusCategory.getNumLinesChanged() < 1) {
                    //stop on setting category failure
                    return false;
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (connection != null) {
                    connection.commit(pool);
                    settingCategoryDao.endThreadConnection(connection);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Same steps as saveLocations, for FaultGroup rows.
     */
    @Override
    public boolean saveFaultGroups(Context context, List<FaultGroup> list) {

        Dao<FaultGroup, String> faultGroupDao = null;
        Savepoint pool = null;
        DatabaseConnection connection = null;

        try {
            //establish connection source
            if(connectionSource == null || !connectionSource.isOpen()){
                dbHelper = DBHelper.getInstance(context);
                connectionSource = new AndroidConnectionSource(dbHelper);
            }

            faultGroupDao = DaoManager.createDao(connectionSource, FaultGroup.class);
            TableUtils.createTableIfNotExists(connectionSource, FaultGroup.class);

            connection = faultGroupDao.startThreadConnection();
            pool = connection.setSavePoint("bulk_insert");

            for (FaultGroup group : list) {
                //create or update fault group
                Dao.CreateOrUpdateStatus statusCategory = faultGroupDao.createOrUpdate(group);

                if (statusCategory.getNumLinesChanged() < 1) {
                    //stop on fault group failure
                    return false;
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (connection != null) {
                    connection.commit(pool);
                    faultGroupDao.endThreadConnection(connection);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Same steps as saveLocations, for IconGroup rows.
     */
    @Override
    public boolean saveIconGroups(Context context, List<IconGroup> list) {

        Dao<IconGroup, String> iconGroupDao = null;
        Savepoint pool = null;
        DatabaseConnection connection = null;

        try {
            //establish connection source
            if(connectionSource == null || !connectionSource.isOpen()){
                dbHelper = DBHelper.getInstance(context);
                connectionSource = new AndroidConnectionSource(dbHelper);
            }

            iconGroupDao = DaoManager.createDao(connectionSource, IconGroup.class);
            TableUtils.createTableIfNotExists(connectionSource, IconGroup.class);

            connection = iconGroupDao.startThreadConnection();
            pool = connection.setSavePoint("bulk_insert");

            for (IconGroup group : list) {
                //create or update icon group
                Dao.CreateOrUpdateStatus statusCategory = iconGroupDao.createOrUpdate(group);

                if (statusCategory.getNumLinesChanged() < 1) {
                    //stop on icon group failure
                    return false;
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (connection != null) {
                    connection.commit(pool);
                    iconGroupDao.endThreadConnection(connection);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Same steps as saveLocations, for TaskType rows.
     */
    @Override
    public boolean saveTaskTypes(Context context, List<TaskType> list) {

        Dao<TaskType, String> taskTypeDao = null;
        Savepoint pool = null;
        DatabaseConnection connection = null;

        try {
            //establish connection source
            if(connectionSource == null || !connectionSource.isOpen()){
                dbHelper = DBHelper.getInstance(context);
                connectionSource = new AndroidConnectionSource(dbHelper);
            }

            taskTypeDao = DaoManager.createDao(connectionSource, TaskType.class);
            TableUtils.createTableIfNotExists(connectionSource, TaskType.class);

            connection = taskTypeDao.startThreadConnection();
            pool = connection.setSavePoint("bulk_insert");

            for (TaskType type : list) {
                //create or update task type
                Dao.CreateOrUpdateStatus statusCategory = taskTypeDao.createOrUpdate(type);

                if (statusCategory.getNumLinesChanged() < 1) {
                    //stop on task type failure
                    return false;
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (connection != null) {
                    connection.commit(pool);
                    taskTypeDao.endThreadConnection(connection);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return true;
    }
}
