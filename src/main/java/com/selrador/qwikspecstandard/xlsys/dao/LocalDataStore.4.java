package com.selrador.qwikspecstandard.xlsys.dao;

import android.content.Context;
import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.support.DatabaseConnection;
import com.j256.ormlite.table.TableUtils;
import com.selrador.qwikspecstandard.rfi.model.RfiEntry;
import com.selrador.qwikspecstandard.xlsys.domain.AssetGroup;
import com.selrador.qwikspecstandard.xlsys.domain.AssetType;
import com.selrador.qwikspecstandard.xlsys.domain.Company;
import com.selrador.qwikspecstandard.xlsys.domain.Image;
import com.selrador.qwikspecstandard.xlsys.domain.Location;
import com.selrador.qwikspecstandard.xlsys.domain.PaginatedDownloadEntityStatus;
import com.selrador.qwikspecstandard.xlsys.domain.TaskGroup;
import com.selrador.qwikspecstandard.xlsys.domain.User;
import com.selrador.qwikspecstandard.xlsys.util.DBHelper;

import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements TaskRepository on top of ORMLite. The connection source is static, so every instance
 * shares one database connection source. Each method reopens it from the DBHelper singleton when
 * it is missing or closed. Every method catches SQLException only, prints it and reports failure
 * through its return value, so callers never see the exception.
 */
public class LocalDataStore implements TaskRepository
{
    /**
     * Filled only when the shared connection source has to be rebuilt. Until then it stays null,
     * even on an instance that has already done database work.
     */
    private DBHelper dbHelper;
    /**
     * Static, so a close seen by one instance is repaired by whichever instance calls next.
     */
    private static ConnectionSource connectionSource;
    private String parentIdsChain;
    private String parentNameChain;

    /**
     * Writes all task groups on one thread-bound connection under a savepoint. Returns true only
     * when every row reported at least one changed line. An empty list writes nothing and returns
     * true. A null list throws NullPointerException, which is not caught here.
     */
    public boolean saveTaskGroups(Context context, List<TaskGroup> taskGroups)
    {
        Dao<TaskGroup, String> taskGroupDao = null;
        DatabaseConnection connection = null;
        boolean result = false;
        Savepoint savePoint = null;

        try
        {
            // Rebuilt when null or closed, so a closed source is replaced rather than used.
            if(connectionSource == null || !connectionSource.isOpen())
            {
                dbHelper = DBHelper.getInstance(context);
                connectionSource = new AndroidConnectionSource(dbHelper);
            }
            taskGroupDao = DaoManager.createDao(connectionSource, TaskGroup.class);

            // The table must exist before the thread connection is taken and rows are written;
            // reads elsewhere in this class never create it.
            TableUtils.createTableIfNotExists(connectionSource, TaskGroup.class);

            // Binds the connection to this thread so every createOrUpdate in the loop uses it and
            // its savepoint, instead of a separate connection each.
            connection = taskGroupDao.startThreadConnection();

            savePoint = connection.setSavePoint("bulk_insert");

            for (TaskGroup taskGroup : taskGroups)
            {
                // Zero changed lines stops the loop at this row. Later rows are not attempted.
                int numOfLines = taskGroupDao.createOrUpdate(taskGroup).getNumLinesChanged();
                if(numOfLines < 1)
                {
                    result = false;
                    // The finally block still runs on this return, so rows written before this one
                    // are committed and the method reports false.
                    return result;
                }
            }
            result = true;
        }
        catch (SQLException exception)
        {
            result = false;
            exception.printStackTrace();
        }
        finally
        {
            // Runs on success, on the early return and after a caught SQLException. Commit and
            // release are tied to the connection having been obtained.
            try
            {
                if(connection != null)
                {
                    // This commit must come before endThreadConnection, which releases the thread
                    // binding.
                    connection.commit(savePoint);
                    taskGroupDao.endThreadConnection(connection);
                }
            }
            catch (SQLException e)
            {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Same savepoint batch as saveTaskGroups, for asset groups: true only if every row changed at
     * least one line, true for an empty list.
     */
    public boolean saveAssetGroups(Context context, List<AssetGroup> assetGroups)
    {
        Dao<AssetGroup, String> assetGroupDao = null;
        DatabaseConnection connection = null;
        boolean result = false;
        Savepoint savePoint = null;

        try
        {
            if(connectionSource == null || !connectionSource.isOpen())
            {
                dbHelper = DBHelper.getInstance(context);
                connectionSource = new AndroidConnectionSource(dbHelper);
            }
            assetGroupDao = DaoManager.createDao(connectionSource, AssetGroup.class);

            TableUtils.createTableIfNotExists(connectionSource, AssetGroup.class);

            connection = assetGroupDao.startThreadConnection();

            savePoint = connection.setSavePoint("bulk_insert");

            for (AssetGroup assetGroup : assetGroups)
            {
                int numOfLines = assetGroupDao.createOrUpdate(assetGroup).getNumLinesChanged();
                if(numOfLines < 1)
                {
                    result = false;
                    return result;
                }
            }
            result = true;
        }
        catch (SQLException exception)
        {
            result = false;
            exception.printStackTrace();
        }
        finally
        {
            try
            {
                if(connection != null)
                {
                    connection.commit(savePoint);
                    assetGroupDao.endThreadConnection(connection);
                }
            }
            catch (SQLException e)
            {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Same savepoint batch as saveTaskGroups, for users: true only if every row changed at least
     * one line, true for an empty list.
     */
    public boolean saveUsers(Context context, List<User> users)
    {
        Dao<User, String> userDao = null;
        DatabaseConnection connection = null;
        boolean result = false;
        Savepoint savePoint = null;

        try
        {
            if(connectionSource == null || !connectionSource.isOpen())
            {
                dbHelper = DBHelper.getInstance(context);
                connectionSource = new AndroidConnectionSource(dbHelper);
            }
            userDao = DaoManager.createDao(connectionSource, User.class);

            TableUtils.createTableIfNotExists(connectionSource, User.class);

            connection = userDao.startThreadConnection();

            savePoint = connection.setSavePoint("bulk_insert");

            for (User user : users)
            {
                int numOfLines = userDao.createOrUpdate(user).getNumLinesChanged();
                if(numOfLines < 1)
                {
                    result = false;
                    return result;
                }
            }
            result = true;
        }
        catch (SQLException exception)
        {
            result = false;
            exception.printStackTrace();
        }
        finally
        {
            try
            {
                if(connection != null)
                {
                    connection.commit(savePoint);
                    userDao.endThreadConnection(connection);
                }
            }
            catch (SQLException e)
            {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Same savepoint batch as saveTaskGroups, for companies: true only if every row changed at
     * least one line, true for an empty list.
     */
    public boolean saveCompanies(Context context, List<Company> companies)
    {
        Dao<Company, String> companyDao = null;
        DatabaseConnection connection = null;
        boolean result = false;
        Savepoint savePoint = null;

        try
        {
            if(connectionSource == null || !connectionSource.isOpen())
            {
                dbHelper = DBHelper.getInstance(context);
                connectionSource = new AndroidConnectionSource(dbHelper);
            }
            companyDao = DaoManager.createDao(connectionSource, Company.class);

            TableUtils.createTableIfNotExists(connectionSource, Company.class);

            connection = companyDao.startThreadConnection();

            savePoint = connection.setSavePoint("bulk_insert");

            for (Company company : companies)
            {
                int numOfLines = companyDao.createOrUpdate(company).getNumLinesChanged();
                if(numOfLines < 1)
                {
                    result = false;
                    return result;
                }
            }
            result = true;
        }
        catch (SQLException exception)
        {
            result = false;
            exception.printStackTrace();
        }
        finally
        {
            try
            {
                if(connection != null)
                {
                    connection.commit(savePoint);
                    companyDao.endThreadConnection(connection);
                }
            }
            catch (SQLException e)
            {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Same savepoint batch as saveTaskGroups, for asset types: true only if every row changed at
     * least one line, true for an empty list.
     */
    public boolean saveAssetTypes(Context context, List<AssetType> assetType)
    {
        Dao<AssetType, String> assetTypeDao = null;
        DatabaseConnection connection = null;
        boolean result = false;
        Savepoint savePoint = null;

        try
        {
            if(connectionSource == null || !connectionSource.isOpen())
            {
                dbHelper = DBHelper.getInstance(context);
                connectionSource = new AndroidConnectionSource(dbHelper);
            }
            assetTypeDao = DaoManager.createDao(connectionSource, AssetType.class);

            TableUtils.createTableIfNotExists(connectionSource, AssetType.class);

            connection = assetTypeDao.startThreadConnection();

            savePoint = connection.setSavePoint("bulk_insert");

            for (AssetType tempData : assetType)
            {
                int numOfLines = assetTypeDao.createOrUpdate(tempData).getNumLinesChanged();
                if(numOfLines < 1)
                {
                    result = false;
                    return result;
                }
            }
            result = true;
        }
        catch (SQLException exception)
        {
            result = false;
            exception.printStackTrace();
        }
        finally
        {
            try
            {
                if(connection != null)
                {
                    connection.commit(savePoint);
                    assetTypeDao.endThreadConnection(connection);
                }
            }
            catch (SQLException e)
            {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Single-row upsert without a thread connection or savepoint. True only when at least one line
     * changed. False on SQLException.
     */
    public boolean saveDownloadStatus(Context context, PaginatedDownloadEntityStatus downloadStatus)
    {
        boolean result = false;

        // This check sits outside the try, unlike the batch savers, because building the source
        // throws no SQLException here.
        if(connectionSource == null || !connectionSource.isOpen())
        {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        try
        {
            Dao<PaginatedDownloadEntityStatus, String> downloadStatusDao = DaoManager.createDao(connectionSource, PaginatedDownloadEntityStatus.class);
            TableUtils.createTableIfNotExists(connectionSource, PaginatedDownloadEntityStatus.class);

            int numOfLines = downloadStatusDao.createOrUpdate(downloadStatus).getNumLinesChanged();
            if(numOfLines > 0)
            {
                result = true;
            }
        }
        catch (SQLException exception)
        {
            result = false;
            exception.printStackTrace();
        }
        return result;
    }

    /**
     * Returns every status row whose url column equals the argument. The result is an empty list,
     * never null, when the table does not exist or the query fails.
     */
    public List<PaginatedDownloadEntityStatus> findDownloadStatusesByUrl(Context context, String url)
    {
        List<PaginatedDownloadEntityStatus> downloadStatusList = new ArrayList<>();

        if(connectionSource == null || !connectionSource.isOpen())
        {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        try
        {
            Dao<PaginatedDownloadEntityStatus, String> downloadStatusDao = DaoManager.createDao(connectionSource, PaginatedDownloadEntityStatus.class);
            // Reads never create the table, so a missing table leaves the empty default.
            if(downloadStatusDao.isTableExists())
            {
                Map<String, Object> fieldValues = new HashMap<String, Object>();
                // Map keys are column names, and all entries must match, joined with AND.
                fieldValues.put("url", url);

                downloadStatusList = downloadStatusDao.queryForFieldValues(fieldValues);
            }
        }
        catch (SQLException exception)
        {
            exception.printStackTrace();
        }
        return downloadStatusList;
    }

    /**
     * Matches both url and towerId. Both must equal the row's values, and the result is empty,
     * never null, on a missing table or an error.
     */
    public List<PaginatedDownloadEntityStatus> findDownloadStatusesByUrlAndTowerId(Context context, String url, String towerId)
    {
        List<PaginatedDownloadEntityStatus> downloadStatusList = new ArrayList<>();

        if(connectionSource == null || !connectionSource.isOpen())
        {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        try
        {
            Dao<PaginatedDownloadEntityStatus, String> downloadStatusDao = DaoManager.createDao(connectionSource, PaginatedDownloadEntityStatus.class);
            if(downloadStatusDao.isTableExists())
            {
                Map<String, Object> fieldValues = new HashMap<String, Object>();
                fieldValues.put("url", url);
                fieldValues.put("towerId", towerId);

                downloadStatusList = downloadStatusDao.queryForFieldValues(fieldValues);
            }
        }
        catch (SQLException exception)
        {
            exception.printStackTrace();
        }
        return downloadStatusList;
    }

    /**
     * Returns unlocked locations whose assetLocalStatus is "confirmed". The result is an empty
     * list, never null, when the table is missing or the query fails.
     */
    public List<Location> findConfirmedLocations(Context context)
    {
        List<Location> locations  = new ArrayList<>();

        if(connectionSource == null || !connectionSource.isOpen())
        {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }
        try
        {
            Dao<Location, String> locationsDao = DaoManager.createDao(connectionSource, Location.class);
            if(locationsDao.isTableExists())
            {
                Map<String, Object> fieldValues = new HashMap<String, Object>();
                // Matched exactly as written, so the value must use the same spelling and case
                // that was stored.
                fieldValues.put("assetLocalStatus", "confirmed");
                // Only rows with lock equal to 0 are returned.
                fieldValues.put("lock", 0);

                locations = locationsDao.queryForFieldValues(fieldValues);
            }
            else
            {
                System.out.println("Table name Asset Does not exists");
            }
        }
        catch (SQLException exception)
        {
            exception.printStackTrace();
        }
        return locations;
    }

    /**
     * Returns unlocked locations whose assetLocalStatus is "Reassigned". The capital R is part of
     * the stored value being matched.
     */
    public List<Location> findReassignedLocations(Context context)
    {
        List<Location> locations  = new ArrayList<>();

        if(connectionSource == null || !connectionSource.isOpen())
        {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }
        try
        {
            Dao<Location, String> locationsDao = DaoManager.createDao(connectionSource, Location.class);
            if(locationsDao.isTableExists())
            {
                Map<String, Object> fieldValues = new HashMap<String, Object>();
                fieldValues.put("assetLocalStatus", "Reassigned");
                fieldValues.put("lock", 0);

                locations = locationsDao.queryForFieldValues(fieldValues);
            }
            else
            {
                System.out.println("Table name Asset Does not exists");
            }
        }
        catch (SQLException exception)
        {
            exception.printStackTrace();
        }
        return locations;
    }


    /**
     * Unlike the other finders, this returns null, not an empty list, when the table does not
     * exist or the query throws. Callers must check for null.
     */
    public List<Image> findImagesByPathAndTaskId(Context context, String path, String taskId)
    {
        List<Image> images = null;

        if(connectionSource == null || !connectionSource.isOpen())
        {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        try
        {
            Dao<Image, String> imageDao = DaoManager.createDao(connectionSource, Image.class);
            if(imageDao.isTableExists())
            {
                Map<String, Object> fieldValues = new HashMap<String, Object>();
                fieldValues.put("path", path);
                fieldValues.put("taskId", taskId);

                images = imageDao.queryForFieldValues(fieldValues);
            }
        }
        catch (SQLException exception)
        {
            exception.printStackTrace();
        }
        return images;
    }

    /**
     * Returns null, not an empty list, on a missing table or an SQLException. Otherwise it returns
     * rows matching both path and rfiId.
     */
    public List<Image> findImagesByPathAndRfiId(Context context, String path, String rfiId)
    {
        List<Image> images = null;

        if(connectionSource == null || !connectionSource.isOpen())
        {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        try
        {
            Dao<Image, String> imageDao = DaoManager.createDao(connectionSource, Image.class);
            if(imageDao.isTableExists())
            {
                Map<String, Object> fieldValues = new HashMap<String, Object>();
                fieldValues.put("path", path);
                fieldValues.put("rfiId", rfiId);

                images = imageDao.queryForFieldValues(fieldValues);
            }
        }
        catch (SQLException exception)
        {
            exception.printStackTrace();
        }
        return images;
    }

    /**
     * Returns null, not an empty list, on a missing table or an SQLException. Otherwise it returns
     * rows matching both path and observationId.
     */
    public List<Image> findImagesByPathAndObservationId(Context context, String path, String observationId)
    {
        List<Image> images = null;

        if(connectionSource == null || !connectionSource.isOpen())
        {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        try
        {
            Dao<Image, String> imageDao = DaoManager.createDao(connectionSource, Image.class);
            if(imageDao.isTableExists())
            {
                Map<String, Object> fieldValues = new HashMap<String, Object>();
                fieldValues.put("path", path);
                fieldValues.put("observationId", observationId);

                images = imageDao.queryForFieldValues(fieldValues);
            }
        }
        catch (SQLException exception)
        {
            exception.printStackTrace();
        }
        return images;
    }

    /**
     * Returns null, not an empty list, on a missing table or an SQLException. Otherwise it returns
     * rows matching both path and snagId.
     */
    public List<Image> findImagesByPathAndSnagId(Context context, String path, String snagId)
    {
        List<Image> images = null;

        if(connectionSource == null || !connectionSource.isOpen())
        {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        try
        {
            Dao<Image, String> imageDao = DaoManager.createDao(connectionSource, Image.class);
            if(imageDao.isTableExists())
            {
                Map<String, Object> fieldValues = new HashMap<String, Object>();
                fieldValues.put("path", path);
                fieldValues.put("snagId", snagId);

                images = imageDao.queryForFieldValues(fieldValues);
            }
        }
        catch (SQLException exception)
        {
            exception.printStackTrace();
        }
        return images;
    }

    /**
     * Returns every stored user. The result is an empty list, never null, when the table is
     * missing or the query fails.
     */
    public List<User> findAllUsers(Context context)
    {
        List<User> users  = new ArrayList<>();

        if(connectionSource == null || !connectionSource.isOpen())
        {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }
        try
        {
            Dao<User, String> userDao = DaoManager.createDao(connectionSource, User.class);
            if(userDao.isTableExists())
            {
                users = userDao.queryForAll();
            }
            else
            {
                System.out.println("Table name AssetGroup Does not exists");
            }
        }
        catch (SQLException exception)
        {
            exception.printStackTrace();
        }
        return users;
    }

    /**
     * Upserts one RFI entry and returns the number of lines changed, widened to long. 0 means
     * either no change or a caught SQLException; the caller cannot tell which.
     */
    public long saveRfiRecord(Context context, RfiEntry record)
    {
        int result = 0;
        if(connectionSource == null || !connectionSource.isOpen())
        {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }
        Dao<RfiEntry,String> observationDao = null;
        try
        {
            observationDao = DaoManager.createDao(connectionSource, RfiEntry.class);
            TableUtils.createTableIfNotExists(connectionSource, RfiEntry.class);

            /*
             * try to create if already exists it will update
             */
            result = observationDao.createOrUpdate(record).getNumLinesChanged();
        } catch (SQLException e)
        {
            e.printStackTrace();
        }
        return result;
    }
}
