package com.selrador.qwikspecstandard.xlsys.dao;

import android.content.Context;
import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.selrador.qwikspecstandard.IdGenerator;
import com.selrador.qwikspecstandard.xlsys.domain.Document;
import com.selrador.qwikspecstandard.xlsys.domain.Location;
import com.selrador.qwikspecstandard.xlsys.domain.QSFile;
import com.selrador.qwikspecstandard.xlsys.domain.Schedule;
import com.selrador.qwikspecstandard.xlsys.domain.Session;
import com.selrador.qwikspecstandard.xlsys.domain.Snag;
import com.selrador.qwikspecstandard.xlsys.domain.Task;
import com.selrador.qwikspecstandard.xlsys.sync.SyncManager;
import com.selrador.qwikspecstandard.xlsys.util.DBHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class LocalDataStore implements TaskRepository {

    /**
     * Static, so every LocalDataStore shares one connection source. Each method opens it lazily
     * and reopens it once it is closed. dbHelper is per instance and is set only when a reopen
     * happens.
     */
    private static ConnectionSource connectionSource;
    private DBHelper dbHelper;

    public String saveLocation(Context paramContext, Location paramLocation) {
        String clientId = "";

        // Every public method repeats this open-if-needed check before touching a DAO, so any of
        // them may be called first.
        if ((connectionSource == null) || (!connectionSource.isOpen())) {
            this.dbHelper = DBHelper.getInstance(paramContext);
            connectionSource = new AndroidConnectionSource(this.dbHelper);
        }

        // A location with no company is never written, and "" is returned. "" is also returned
        // when the write fails.
        if ((paramLocation.getCompany() == null) || (paramLocation.getCompany().equals("")))
            return "";


        try {
            Dao locationDao = DaoManager.createDao(connectionSource, Location.class);
            // The table is created before writing, so a first save works on an empty database. The
            // read methods instead check isTableExists and return their default.
            TableUtils.createTableIfNotExists(connectionSource, Location.class);

            // clientId must be filled before id, because a missing id is copied from clientId. A
            // new location therefore gets id == clientId, a random UUID.
            if ((paramLocation.getClientId() == null)
                    || (paramLocation.getClientId().equalsIgnoreCase(""))) {
                paramLocation.setClientId(UUID.randomUUID().toString());
            }

            if ((paramLocation.getId() == null)
                    || (paramLocation.getId().equalsIgnoreCase("")))
                paramLocation.setId(paramLocation.getClientId());

            // keyId is companyId-id and is recomputed on every save. getLocation3 looks locations
            // up by this shape.
            paramLocation.setKeyId(paramLocation.getCompany().getId() + "-"
                    + paramLocation.getId());

            // createOrUpdate matches on the DAO id field, so saving again replaces the row instead
            // of duplicating it.
            locationDao.createOrUpdate(paramLocation);
            clientId = paramLocation.getClientId();
        } catch (SQLException localSQLException) {
            localSQLException.printStackTrace();
        }
        return clientId;
    }

    public List<QSFile> findDownloadableFilesByAsset(Context paramContext, String paramString) {
        List localObject3 = new ArrayList();

        if ((connectionSource == null) || (!connectionSource.isOpen())) {
            this.dbHelper = DBHelper.getInstance(paramContext);
            connectionSource = new AndroidConnectionSource(this.dbHelper);
        }

        try {
            Dao fileDao = DaoManager.createDao(connectionSource, QSFile.class);
            if (fileDao.isTableExists()) {
                QueryBuilder fileQB = fileDao.queryBuilder();
                // limit(1) means this returns at most one file, not every match.
                fileQB.limit(1L);
                fileQB.where().eq("isDownloadable", Boolean.valueOf(true)).and().eq("assetKeyId", paramString);
                localObject3 = fileQB.query();
            } else {
                System.out.println("Table name QsFile Does not exists");
            }
        } catch (SQLException localSQLException) {
            localSQLException.printStackTrace();
        }
        return localObject3;
    }

    public List<QSFile> findFilesByObservation(Context paramContext, String paramString) {
        List localObject3 = new ArrayList();

        if ((connectionSource == null) || (!connectionSource.isOpen())) {
            this.dbHelper = DBHelper.getInstance(paramContext);
            connectionSource = new AndroidConnectionSource(this.dbHelper);
        }

        try {
            Dao fileDao = DaoManager.createDao(connectionSource, QSFile.class);
            if (fileDao.isTableExists()) {
                QueryBuilder fileQB = fileDao.queryBuilder();
                // At most one file per observation is returned, because of limit(1).
                fileQB.limit(1L);
                fileQB.where().eq("observationId", paramString);
                localObject3 = fileQB.query();
            } else {
                System.out.println("Table name QsFile Does not exists");
            }
        } catch (SQLException localSQLException) {
            localSQLException.printStackTrace();
        }
        return localObject3;
    }

    public List<QSFile> findDownloadableFiles(Context paramContext) {
        List localObject3 = new ArrayList();

        if ((connectionSource == null) || (!connectionSource.isOpen())) {
            this.dbHelper = DBHelper.getInstance(paramContext);
            connectionSource = new AndroidConnectionSource(this.dbHelper);
        }

        try {
            Dao fileDao = DaoManager.createDao(connectionSource, QSFile.class);
            if (fileDao.isTableExists()) {
                QueryBuilder fileQB = fileDao.queryBuilder();
                // At most one downloadable file is returned, because of limit(1).
                fileQB.limit(1L);
                fileQB.where().eq("isDownloadable", Boolean.valueOf(true));
                localObject3 = fileQB.query();
            } else {
                System.out.println("Table name QsFile Does not exists");
            }
        } catch (SQLException localSQLException) {
            localSQLException.printStackTrace();
        }
        return localObject3;
    }

    public long countDownloadableFilesByAsset(Context paramContext, String paramString) {
        if ((connectionSource == null) || (!connectionSource.isOpen())) {
            this.dbHelper = DBHelper.getInstance(paramContext);
            connectionSource = new AndroidConnectionSource(this.dbHelper);
        }

        try {
            Dao fileDao = DaoManager.createDao(connectionSource, QSFile.class);
            if (fileDao.isTableExists()) {
                QueryBuilder fileQB = fileDao.queryBuilder();
                fileQB.where().eq("isDownloadable", Boolean.valueOf(true)).and().eq("assetKeyId", paramString);
                // Counts every match, with no limit, unlike findDownloadableFilesByAsset. A
                // missing table or an SQLException gives 0.
                return fileQB.countOf();
            } else {
                System.out.println("Table name QsFile Does not exists");
            }
        } catch (SQLException localSQLException) {
            localSQLException.printStackTrace();
        }
        return 0;
    }

    public long countFilesOfTypesByAsset(Context paramContext, String paramString) {
        if ((connectionSource == null) || (!connectionSource.isOpen())) {
            this.dbHelper = DBHelper.getInstance(paramContext);
            connectionSource = new AndroidConnectionSource(this.dbHelper);
        }

        try {
            Dao fileDao = DaoManager.createDao(connectionSource, QSFile.class);
            if (fileDao.isTableExists()) {
                QueryBuilder fileQB = fileDao.queryBuilder();
                Where fileW = fileQB.where();
                // ORMLite wraps the or() terms in parentheses, so the assetKeyId condition applies
                // to every type. Types 5 through 10 inclusive are counted.
                fileW.or(fileW.eq("observationType", 5),
                        fileW.eq("observationType", 6),
                        fileW.eq("observationType", 7),
                        fileW.eq("observationType", 8),
                        fileW.eq("observationType", 9),
                        fileW.eq("observationType", 10)
                ).and().eq("assetKeyId", paramString);
                return fileW.countOf();
            } else {
                System.out.println("Table name QsFile Does not exists");
            }
        } catch (SQLException localSQLException) {
            localSQLException.printStackTrace();
        }
        return 0;
    }

    public long countDownloadableFiles(Context paramContext) {
        if ((connectionSource == null) || (!connectionSource.isOpen())) {
            this.dbHelper = DBHelper.getInstance(paramContext);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }
        try {
            Dao fileDao = DaoManager.createDao(connectionSource, QSFile.class);
            if (fileDao.isTableExists()) {
                QueryBuilder fileQB = fileDao.queryBuilder();
                fileQB.where().eq("isDownloadable", Boolean.valueOf(true));
                return fileQB.countOf();
            } else {
                System.out.println("Table name QsFile Does not exists");
            }
        } catch (SQLException localSQLException) {
            localSQLException.printStackTrace();
        }
        return 0;
    }

    public boolean deleteFile(Context paramContext, QSFile paramQSFile) {
        if ((connectionSource == null) || (!connectionSource.isOpen())) {
            this.dbHelper = DBHelper.getInstance(paramContext);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }
        try {
            Dao fileDao = DaoManager.createDao(connectionSource, QSFile.class);
            if (fileDao.isTableExists()) {
                // True only when exactly one row was removed. Any exception, or a table that does
                // not exist, gives false.
                if (fileDao.delete(paramQSFile) == 1) {
                    return true;
                }
            } else {
                System.out.println("Table name QsFile Does not exists");
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        return false;
    }

    public boolean updateFile(Context paramContext, QSFile paramQSFile) {
        if ((connectionSource == null) || (!connectionSource.isOpen())) {
            this.dbHelper = DBHelper.getInstance(paramContext);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }
        try {
            Dao fileDao = DaoManager.createDao(connectionSource, QSFile.class);
            if (fileDao.isTableExists()) {
                // True only when exactly one row matched the object's id.
                if (fileDao.update(paramQSFile) == 1) {
                    return true;
                }
            } else {
                System.out.println("Table name QsFile Does not exists");
            }
        } catch (SQLException localException) {
            localException.printStackTrace();
        }
        return false;
    }

    public Location getLocation3(Context paramContext, String companyId, String locationId) {
        // Returns an empty Location, never null, when nothing matches or the query fails, so
        // callers cannot test for null.
        Location result = new Location();

        if ((connectionSource == null) ||
                (!connectionSource.isOpen())) {
            dbHelper = DBHelper.getInstance(paramContext);
            connectionSource = new AndroidConnectionSource(this.dbHelper);
        }

        try {
            Dao localObject2 = DaoManager.createDao(connectionSource, Location.class);
            if (localObject2.isTableExists()) {
                // keyId has the shape companyId-locationId that saveLocation writes.
                List locList = localObject2.queryForEq("keyId", companyId + "-" + locationId);
                if ((locList != null) && (!locList.isEmpty()))
                    result = (Location) locList.get(0);
            } else {
                System.out.println("Table name Asset Does not exists");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }

    public List<Location> findLocationsByParent(Context context, String paramString) {
        List resultList = new ArrayList();

        if ((connectionSource == null) || (!connectionSource.isOpen())) {
            this.dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(this.dbHelper);
        }

        try {
            Dao assetDao = DaoManager.createDao(connectionSource, Location.class);
            if (assetDao.isTableExists()) {
                resultList = assetDao.queryForEq("parentLocationKeyId", paramString);
            } else {
                System.out.println("Table name Asset Does not exists");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return resultList;
    }

    public List<Location> findLocationsByParentAndStatus(Context context, String paramString1,
                                                         String paramString2) {
        List resultList = new ArrayList();

        if ((connectionSource == null) || (!connectionSource.isOpen())) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(this.dbHelper);
        }

        try {
            Dao assetDao = DaoManager.createDao(connectionSource, Location.class);
            if (assetDao.isTableExists()) {
                Map localHashMap = new HashMap();
                localHashMap.put("parentLocationKeyId", paramString1);
                localHashMap.put("assetStatus", paramString2);
                // Both fields must match exactly. A null value in the map is not treated as a
                // wildcard.
                resultList = assetDao.queryForFieldValues(localHashMap);
            } else {
                System.out.println("Table name Asset Does not exists");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return resultList;
    }

    public Task getTask(Context context, String paramString) {
        Task resultTask = null;
        if ((connectionSource == null) || (!connectionSource.isOpen())) {
            this.dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(this.dbHelper);
        }
        try {
            Dao taskDao = DaoManager.createDao(connectionSource, Task.class);
            if (taskDao.isTableExists()) {
                Map localHashMap = new HashMap();
                localHashMap.put("keyId", paramString);
                List aList = taskDao.queryForFieldValues(localHashMap);
                if ((aList != null) && (!aList.isEmpty()))
                    resultTask = (Task) aList.get(0);

            } else {
                System.out.println("Table name Task Does not exists");
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return resultTask;
    }

    public List<Task> findTasksBySchedule(Context context, String scheduleId) {
        // Stays null when the table is missing or the query fails, unlike the list methods that
        // start from an empty list.
        List localObject3 = null;

        if ((connectionSource == null) || (!connectionSource.isOpen())) {
            this.dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(this.dbHelper);
        }

        try {
            Dao taskDao = DaoManager.createDao(connectionSource, Task.class);
            if (taskDao.isTableExists()) {
                Map localHashMap = new HashMap();
                localHashMap.put("schedule_Id", scheduleId);
                localObject3 = taskDao.queryForFieldValues(localHashMap);
            } else {
                System.out.println("Table name Task Does not exists");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return localObject3;
    }

    public List<Task> findUnconfirmedTasksBySchedule(Context context, String scheduleId) {
        // Null, not an empty list, when the table is missing or the query fails.
        List resultList = null;
        if ((connectionSource == null) || (!connectionSource.isOpen())) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        try {
            Dao taskDao = DaoManager.createDao(connectionSource, Task.class);
            if (taskDao.isTableExists()) {
                QueryBuilder taskQB = taskDao.queryBuilder();
                Where taskW = taskQB.where();
                resultList = taskW.eq("schedule_Id", scheduleId).and().ne("taskStatus", "Confirmed").query();
            } else {
                System.out.println("Table name Task Does not exists");
            }
        } catch (SQLException localSQLException) {
            localSQLException.printStackTrace();
        }

        return resultList;
    }

    public long countTasksByRole(Context context, String scheduleId, String paramString) {
        long taskCount = 0;
        //FINDING BY ROLE
        if ((connectionSource == null) || (!connectionSource.isOpen())) {
            this.dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(this.dbHelper);
        }

        try {
            Dao taskDao = DaoManager.createDao(connectionSource, Task.class);
            if (taskDao.isTableExists()) {
                QueryBuilder taskQB = taskDao.queryBuilder();
                Where taskW = taskQB.where();
                // LIKE with wildcards is a substring match over the stored JSON text, not a
                // comparison per list element. Confirmed tasks are not counted.
                taskCount = taskW.like("roleListJson", "%" + paramString + "%").
                        and().eq("schedule_Id", scheduleId).and().ne("taskStatus", "Confirmed").countOf();
            }
        } catch (Exception localSQLException) {
            localSQLException.printStackTrace();
        }

        return taskCount;
    }

    public List<Task> findTasksByScheduleAndStatus(Context context, String scheduleId,
                                                   String paramString2) {
        // Null when the table is missing or the query fails. Tasks of type
        // MAKE-OF-MATERIAL-CHECKLIST are always excluded, whatever the status.
        List resultList = null;

        if ((connectionSource == null) || (!connectionSource.isOpen())) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        try {
            Dao taskDao = DaoManager.createDao(connectionSource, Task.class);
            if (taskDao.isTableExists()) {
                QueryBuilder taskQB = taskDao.queryBuilder();
                Where taskW = taskQB.where();
                resultList = taskW.eq("schedule_Id", scheduleId).and().
                        eq("taskStatus", paramString2).and().
                        ne("taskTypeName", "MAKE-OF-MATERIAL-CHECKLIST").query();

            } else {
                System.out.println("Table named Table Does not exists");
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return resultList;
    }

    public List<Snag> getAllSnags(Context context) {
        List localObject2 = new ArrayList();

        if ((connectionSource == null) || (!connectionSource.isOpen())) {
            this.dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(this.dbHelper);
        }

        try {
            Dao snagDAO = DaoManager.createDao(connectionSource, Snag.class);
            // There is no table-existence check here. A missing table raises SQLException, and the
            // empty list is returned.
            localObject2 = snagDAO.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return localObject2;
    }

    public List<Schedule> findLocalSchedules(Context context) {
        List localObject2 = new ArrayList();

        if ((connectionSource == null) || (!connectionSource.isOpen())) {
            this.dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(this.dbHelper);
        }

        try {
            Dao scheduleDAO = DaoManager.createDao(connectionSource, Schedule.class);
            if (scheduleDAO.isTableExists()) {
                QueryBuilder scheduleQB = scheduleDAO.queryBuilder();
                Where scheduleW = scheduleQB.where();
                scheduleW.eq("isLocalCreated", true);

                // Oldest createdDate first, the opposite of the modifiedDate order used by
                // findSchedulesForUser.
                scheduleQB.orderBy("createdDate", true);
                localObject2 = scheduleQB.query();
            } else {
                System.out.println("No Schedule data found locally");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return localObject2;
    }

    public List<Schedule> findSchedulesForUser(Context context) {
        List<Schedule> localObject2 = new ArrayList<>();

        if ((connectionSource == null) || (!connectionSource.isOpen())) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        try {
            Dao scheduleDAO = DaoManager.createDao(connectionSource, Schedule.class);
            // Requires a stored session. With none, getSession returns null and getEmail throws
            // NullPointerException, which the SQLException handler does not catch.
            Session thisSession = getSession(context);
            String email = thisSession.getEmail();
            if (scheduleDAO.isTableExists()) {
                localObject2 = scheduleDAO.queryForAll();
                Iterator localIterator = localObject2.iterator();
                while (true) {
                    if (!localIterator.hasNext())
                        break;
                    Schedule localSchedule2 = (Schedule) localIterator.next();
                    // Keeps only schedules downloaded for the current session's email, ignoring
                    // case and surrounding spaces. Every schedule needs a non-null downloadedFor
                    // here; saveSchedule always sets it.
                    if (!email.trim().equalsIgnoreCase(localSchedule2.getDownloadedFor().trim())) {
                        System.out.println("Removing one schedule since it does not belong to "
                                + email + " but belongs to "
                                + localSchedule2.getDownloadedFor());
                        localIterator.remove();
                    }
                }
            } else {
                System.out.println("No Schedule data found locally");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        //sorting the modified dates to latest
        Collections.sort(localObject2, (schedule1, schedule2) ->
                compareSchedulesByModifiedDate(schedule1, schedule2));

        return localObject2;
    }

    /**
     * Orders newest first: the result is the seconds between schedule2's and schedule1's
     * modifiedDate, so 2500 vs 5000 gives (5000-2500)/1000 = 2 and puts schedule1 after schedule2.
     * Dates less than a second apart compare equal, and a date that does not parse as a long makes
     * the pair equal. findSchedulesForUser calls this for its sort, which runs even when the list
     * is empty or the query failed.
     */
    private static int compareSchedulesByModifiedDate(Schedule schedule1, Schedule schedule2) {
        long count = 0;
        try {
            long modifiedDateTs1 = Long.parseLong(schedule2.getModifiedDate());
            long modifiedDateTs2 = Long.parseLong(schedule1.getModifiedDate());
            count = (modifiedDateTs1 - modifiedDateTs2) / 1000;
        } catch (Exception localException) {
            return 0;
        }

        return ((int) count);
    }

    public List<Document> getAllDocuments(Context context) {
        List localObject2 = new ArrayList();
        if ((this.connectionSource == null)
                || (!this.connectionSource.isOpen())) {
            this.dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(this.dbHelper);
        }
        try {
            Dao documentDAO = DaoManager.createDao(this.connectionSource, Document.class);
            if (documentDAO.isTableExists()) {
                localObject2 = documentDAO.queryForAll();
            } else {
                System.out.println("No Document data found locally");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return localObject2;
    }

    public Document getDocument(Context paramContext, String paramString) {
        Document localObject2 = null;
        if ((this.connectionSource == null)
                || (!this.connectionSource.isOpen())) {
            this.dbHelper = DBHelper.getInstance(paramContext);
            this.connectionSource = new AndroidConnectionSource(
                    this.dbHelper);
        }
        try {
            Dao documentDAO = DaoManager
                    .createDao(this.connectionSource, Document.class);
            if (documentDAO.isTableExists()) {
                // Looks up by the DAO id field. Null is returned when there is no match, no table,
                // or an error.
                localObject2 = (Document) documentDAO
                        .queryForId(paramString);
            } else {
                System.out.println("No Document data found locally");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return localObject2;
    }

    public List<Document> findDocumentsByStage(Context context, String stageKeyid) {
        List localObject2 = new ArrayList();
        if ((connectionSource == null)
                || (!connectionSource.isOpen())) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }
        try {
            Dao documentDAO = DaoManager
                    .createDao(connectionSource, Document.class);
            if (documentDAO.isTableExists()) {
                // distinct() stops one document being returned more than once.
                QueryBuilder documentQB = documentDAO.queryBuilder().distinct();
                // The stage key is wrapped in double quotes, so only a whole JSON string element
                // matches. "12" does not match inside "123".
                localObject2 = documentQB.where().like("jsonStageKeyIdList",
                        "%" + "\"" + stageKeyid + "\"" + "%").query();
            } else {
                System.out.println("No Document data found locally");
            }
        } catch (SQLException localSQLException) {
            localSQLException.printStackTrace();
        }

        return localObject2;
    }

    public Schedule getSchedule(Context context, String paramString1, String paramString2) {
        Schedule resultSchedule = null;

        if ((connectionSource == null) || (!connectionSource.isOpen())) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        try {
            Dao scheduleDao = DaoManager.createDao(connectionSource, Schedule.class);
            if (scheduleDao.isTableExists()) {
                // Builds the key as paramString2-paramString1, so paramString2 takes the company
                // id position used by saveSchedule and paramString1 the schedule id.
                List aList = scheduleDao.queryForEq("keyId", paramString2 + "-" + paramString1);
                if ((aList != null) && (!aList.isEmpty()))
                    resultSchedule = (Schedule) aList.get(0);

            } else {
                System.out.println("Table name Schedule Does not exists");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return resultSchedule;
    }

    public Task findTask(Context context, String compId, String scheduleId, String taskId) {
        Task theTask = null;
        if ((connectionSource == null) || (!connectionSource.isOpen())) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        try {
            Dao taskDAO = DaoManager.createDao(connectionSource, Task.class);
            if (taskDAO.isTableExists()) {
                // Must match the companyId-scheduleId-taskId shape that saveTask writes, e.g.
                // "7-42-99".
                List aList = taskDAO.queryForEq("keyId", compId + "-" + scheduleId + "-" + taskId);
                if ((aList != null) && (!aList.isEmpty()))
                    theTask = (Task) aList.get(0);

            } else {
                System.out.println("Table name Task Does not exists");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return theTask;
    }

    public int saveTask(Context context, Task paramTask) {
        // Dates are stored as millisecond timestamp strings and are set only when null. An empty
        // string is kept, and the comparators then treat it as equal to everything.
        if (paramTask.getModifiedDate() == null) {
            paramTask.setModifiedDate("" + new Date().getTime());
        }

        if (paramTask.getCreatedDate() == null) {
            paramTask.setCreatedDate("" + new Date().getTime());
        }

        int i = 0;

        if ((connectionSource == null) || (!connectionSource.isOpen())) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        try {
            Dao taskDao = DaoManager.createDao(connectionSource, Task.class);
            TableUtils.createTableIfNotExists(connectionSource, Task.class);
            if ((paramTask.getClientId() == null) || (paramTask.getClientId().equalsIgnoreCase(""))) {
                // clientId and id come from separate nextId calls, so for a new task they differ.
                paramTask.setClientId("" + IdGenerator.nextId());
            }

            if ((paramTask.getId() == null) || (paramTask.getId().equalsIgnoreCase(""))) {
                paramTask.setId("" + IdGenerator.nextId());

                // keyId is set only when a new id is generated. A task that arrives with an id
                // keeps whatever keyId it already has, so callers must fill it in themselves. The
                // schedule and its company must be non-null here.
                paramTask.setKeyId(paramTask.getSchedule().getCompany().getId() + "-" +
                        paramTask.getSchedule().getId() + "-" + paramTask.getId());
            }

            paramTask.setSectionResults(paramTask.getSectionResults());
            // Returns 1 when a row was inserted or updated, and 0 when an SQLException occurred.
            i = taskDao.createOrUpdate(paramTask).getNumLinesChanged();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return i;
    }

    public int saveSchedule(Context context, Schedule paramSchedule) {
        int i = 0;
        if (paramSchedule.getModifiedDate() == null) {
            paramSchedule.setModifiedDate("" + new Date().getTime());
        }
        if (paramSchedule.getCreatedDate() == null) {
            paramSchedule.setCreatedDate("" + new Date().getTime());
        }

        SyncManager localSyncManager = new SyncManager();
        if ((connectionSource == null) || (!connectionSource.isOpen())) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        try {
            Dao scheduleDAO = DaoManager.createDao(connectionSource, Schedule.class);
            TableUtils.createTableIfNotExists(connectionSource, Schedule.class);
            Session thisSession = getSession(context);
            // downloadedFor is overwritten on every save, so re-saving a schedule under another
            // login moves it to that user for findSchedulesForUser. This needs a stored session,
            // just as findSchedulesForUser does.
            paramSchedule.setDownloadedFor(thisSession.getEmail());
            if ((paramSchedule.getClientId() == null)
                    || (paramSchedule.getClientId().equalsIgnoreCase(""))) {
                paramSchedule.setClientId("" + IdGenerator.nextId());
            }
            if ((paramSchedule.getId() == null)
                    || (paramSchedule.getId().equalsIgnoreCase("")))
                paramSchedule.setId("" + IdGenerator.nextId());

            // keyId is rebuilt on every save as companyId-id, e.g. company 7 and id 42 give
            // "7-42". getSchedule, getTasks and findTask look records up by this shape. A null
            // company throws outside the SQLException handler.
            paramSchedule.setKeyId(paramSchedule.getCompany().getId() + "-"
                    + paramSchedule.getId());


            // Returns 1 on insert or update, and 0 when an SQLException occurred.
            i = scheduleDAO.createOrUpdate(paramSchedule).getNumLinesChanged();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return i;
    }

    @Override
    public List<Task> getTasks(Context context, String scheduleId, String compId) {
        List result = new ArrayList();
        if ((connectionSource == null) || (!connectionSource.isOpen())) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        try {
            Dao taskDAO = DaoManager.createDao(connectionSource, Task.class);
            if (taskDAO.isTableExists()) {
                // The value has the schedule keyId shape compId-scheduleId, e.g. "7-42", not the
                // bare schedule id.
                result = taskDAO.queryForEq("schedule_id", compId + "-" + scheduleId);
            } else {
                System.out.println("Table name Task Does not exists");
            }
        } catch (SQLException localSQLException) {
            localSQLException.printStackTrace();
        }

        return result;
    }

    public int clearSessions(Context context) {
        int count = 0;
        if ((connectionSource == null) || (!connectionSource.isOpen())) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }
        try {
            Dao sessionDao = DaoManager.createDao(connectionSource, Session.class);
            if (sessionDao.isTableExists()) {
                // Returns the number of rows removed, and 0 when there is no session table.
                count = TableUtils.clearTable(connectionSource, Session.class);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return count;
    }

    public List<Task> getAllTasks(Context context) {
        List<Task> localObject2 = new ArrayList<>();
        if ((connectionSource == null) || (!connectionSource.isOpen())) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        try {
            Dao taskDAO = DaoManager.createDao(connectionSource, Task.class);
            if (taskDAO.isTableExists())
                localObject2 = taskDAO.queryForAll();
            else {
                System.out.println("No task data found locally");
            }
        } catch (SQLException localSQLException) {
            localSQLException.printStackTrace();
        }

        // Sorting happens after the catch, so a failed query still yields an empty, already-sorted
        // list rather than null.
        Collections.sort(localObject2, (task1, task2) ->
                compareTasksByModifiedDate(task1, task2));

        return localObject2;
    }

    /**
     * Same rule as compareSchedulesByModifiedDate, applied to tasks: newest modifiedDate first,
     * whole seconds only, and a missing or non-numeric date compares equal. saveTask stores the
     * dates as millisecond strings, so tasks it saved always parse.
     */
    private static int compareTasksByModifiedDate(Task task1, Task task2) {
        long count = 0;
        try {
            long modifiedDateTs1 = Long.parseLong(task2.getModifiedDate());
            long modifiedDateTs2 = Long.parseLong(task1.getModifiedDate());

            count = (modifiedDateTs1 - modifiedDateTs2) / 1000;

        } catch (Exception localException) {
            return 0;
        }
        return (int) count;
    }

    public Session getSession(Context context) {
        Session userSession = null;

        if ((connectionSource == null) || (!connectionSource.isOpen())) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }
        try {
            Dao sessionDao = DaoManager.createDao(connectionSource,
                    Session.class);
            if (sessionDao.isTableExists()) {
                // Only the first row returned is used, and no ordering is requested. Null is
                // returned when there are no sessions or no table.
                List<Session> localList3 = sessionDao.queryForAll();
                if ((localList3 != null) && (!localList3.isEmpty()))
                    userSession = (Session) localList3.get(0);

            } else {
                System.out.println("No logged In User found locally");
            }
        } catch (SQLException localSQLException) {
            localSQLException.printStackTrace();
        }
        return userSession;
    }

}
