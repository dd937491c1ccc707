package com.selrador.qwikspecstandard.xlsys.dao;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.support.DatabaseConnection;
import com.j256.ormlite.table.TableUtils;
import com.selrador.qwikspecstandard.rfi.model.RfiEntry;
import com.selrador.qwikspecstandard.xlsys.domain.AssetJson;
import com.selrador.qwikspecstandard.xlsys.domain.HistoryRfi;
import com.selrador.qwikspecstandard.xlsys.domain.Stage;
import com.selrador.qwikspecstandard.xlsys.domain.State;
import com.selrador.qwikspecstandard.xlsys.domain.StateMachine;
import com.selrador.qwikspecstandard.xlsys.domain.Task;
import com.selrador.qwikspecstandard.xlsys.domain.TaskSummary;
import com.selrador.qwikspecstandard.xlsys.util.DBHelper;

import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.List;

// Local database persistence: bulk saves of assets, RFI items, state machines,
// states, stages, RFI history and task summaries, plus a single task lookup by id.
public class LocalDataStore implements TaskRepository {
    private DBHelper dbHelper;
    /**
     * Shared by every instance. Each method rebuilds it through the DBHelper singleton when it is
     * null or closed, so the first call after a close reopens it. dbHelper is set only on those
     * rebuilds, so it stays null on an instance that never rebuilt the source.
     */
    private static ConnectionSource connectionSource;
    private String storedText;
    private String storedLabel;

    public LocalDataStore() {
        Log.d("DevTag", "To b p");
    }

    /**
     * Saves each asset with create-or-update on one thread connection under the "bulk_insert"
     * savepoint. Returns true only when every item changed at least one row. An empty list returns
     * true with no writes. Only SQLException is caught, so a null list throws a
     * NullPointerException to the caller.
     */
    public boolean saveAssets(Context context, List<AssetJson> assets) {
        DatabaseConnection conn = null;
        Dao<AssetJson, Integer> assetDao = null;
        Savepoint savepoint = null;
        try {
            if (connectionSource == null || !connectionSource.isOpen()) {
                dbHelper = DBHelper.getInstance(context);
                connectionSource = new AndroidConnectionSource(dbHelper);
            }
            assetDao = DaoManager.createDao(connectionSource, AssetJson.class);
            // The table is created before the thread connection starts, so the first save on a
            // fresh database has a table to write to.
            TableUtils.createTableIfNotExists(connectionSource, AssetJson.class);
            conn = assetDao.startThreadConnection();
            savepoint = conn.setSavePoint("bulk_insert");
            for (AssetJson asset : assets) {
                // The first item that changes zero rows ends the loop with false, and the
                // remaining items are not attempted.
                if (assetDao.createOrUpdate(asset).getNumLinesChanged() < 1) {
                    return false;
                }
            }
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        } finally {
            // This runs on every exit once a connection exists, including a false return and a
            // caught exception. The commit comes before the thread connection is ended.
            if (conn != null) {
                try {
                    conn.commit(savepoint);
                    assetDao.endThreadConnection(conn);
                } catch (SQLException ec) {
                    ec.printStackTrace();
                }
            }
        }
    }

    /**
     * Same pattern as saveAssets, for RfiEntry rows: true only if every item changed a row, and
     * true for an empty list.
     */
    public boolean saveRfiItems(Context context, List<RfiEntry> rfis) {
        DatabaseConnection conn = null;
        Dao<RfiEntry, Integer> rfiDao = null;
        Savepoint savepoint = null;
        try {
            if (connectionSource == null || !connectionSource.isOpen()) {
                dbHelper = DBHelper.getInstance(context);
                connectionSource = new AndroidConnectionSource(dbHelper);
            }
            rfiDao = DaoManager.createDao(connectionSource, RfiEntry.class);
            TableUtils.createTableIfNotExists(connectionSource, RfiEntry.class);
            conn = rfiDao.startThreadConnection();
            savepoint = conn.setSavePoint("bulk_insert");
            for (RfiEntry rfiEntry : rfis) {
                if (rfiDao.createOrUpdate(rfiEntry).getNumLinesChanged() < 1) {
                    return false;
                }
            }
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (conn != null) {
                try {
                    conn.commit(savepoint);
                    rfiDao.endThreadConnection(conn);
                } catch (SQLException ec) {
                    ec.printStackTrace();
                }
            }
        }
    }

    /**
     * Same pattern as saveAssets, for StateMachine rows.
     */
    public boolean saveStateMachines(Context context, List<StateMachine> stateMachines) {
        DatabaseConnection conn = null;
        Dao<StateMachine, Integer> stateMachinesDao = null;
        Savepoint savepoint = null;
        try {
            if (connectionSource == null || !connectionSource.isOpen()) {
                dbHelper = DBHelper.getInstance(context);
                connectionSource = new AndroidConnectionSource(dbHelper);
            }
            stateMachinesDao = DaoManager.createDao(connectionSource, StateMachine.class);
            TableUtils.createTableIfNotExists(connectionSource, StateMachine.class);
            conn = stateMachinesDao.startThreadConnection();
            savepoint = conn.setSavePoint("bulk_insert");
            for (StateMachine stateMachine : stateMachines) {
                if (stateMachinesDao.createOrUpdate(stateMachine).getNumLinesChanged() < 1) {
                    return false;
                }
            }
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (conn != null) {
                try {
                    conn.commit(savepoint);
                    stateMachinesDao.endThreadConnection(conn);
                } catch (SQLException ec) {
                    ec.printStackTrace();
                }
            }
        }
    }

    /**
     * Same pattern as saveAssets, for State rows.
     */
    public boolean saveStates(Context context, List<State> states) {
        DatabaseConnection conn = null;
        Dao<State, Integer> stateDao = null;
        Savepoint savepoint = null;
        try {
            if (connectionSource == null || !connectionSource.isOpen()) {
                dbHelper = DBHelper.getInstance(context);
                connectionSource = new AndroidConnectionSource(dbHelper);
            }
            stateDao = DaoManager.createDao(connectionSource, State.class);
            TableUtils.createTableIfNotExists(connectionSource, State.class);
            conn = stateDao.startThreadConnection();
            savepoint = conn.setSavePoint("bulk_insert");
            for (State state : states) {
                if (stateDao.createOrUpdate(state).getNumLinesChanged() < 1) {
                    return false;
                }
            }
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (conn != null) {
                try {
                    conn.commit(savepoint);
                    stateDao.endThreadConnection(conn);
                } catch (SQLException ec) {
                    ec.printStackTrace();
                }
            }
        }
    }

    /**
     * Same pattern as saveAssets, for Stage rows.
     */
    public boolean saveStages(Context context, List<Stage> stages) {
        DatabaseConnection conn = null;
        Dao<Stage, Integer> stageDao = null;
        Savepoint savepoint = null;
        try {
            if (connectionSource == null || !connectionSource.isOpen()) {
                dbHelper = DBHelper.getInstance(context);
                connectionSource = new AndroidConnectionSource(dbHelper);
            }
            stageDao = DaoManager.createDao(connectionSource, Stage.class);
            TableUtils.createTableIfNotExists(connectionSource, Stage.class);
            conn = stageDao.startThreadConnection();
            savepoint = conn.setSavePoint("bulk_insert");
            for (Stage stage : stages) {
                if (stageDao.createOrUpdate(stage).getNumLinesChanged() < 1) {
                    return false;
                }
            }
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (conn != null) {
                try {
                    conn.commit(savepoint);
                    stageDao.endThreadConnection(conn);
                } catch (SQLException ec) {
                    ec.printStackTrace();
                }
            }
        }
    }

    /**
     * Same pattern as saveAssets, for HistoryRfi rows.
     */
    @Override
    public boolean saveRfiHistory(Context context, List<HistoryRfi> historyRfis) {
        DatabaseConnection conn = null;
        Dao<HistoryRfi, Integer> rfiHistoryDao = null;
        Savepoint savepoint = null;
        try {
            if (connectionSource == null || !connectionSource.isOpen()) {
                dbHelper = DBHelper.getInstance(context);
                connectionSource = new AndroidConnectionSource(dbHelper);
            }
            rfiHistoryDao = DaoManager.createDao(connectionSource, HistoryRfi.class);
            TableUtils.createTableIfNotExists(connectionSource, HistoryRfi.class);
            conn = rfiHistoryDao.startThreadConnection();
            savepoint = conn.setSavePoint("bulk_insert");
            for (HistoryRfi historyRfi : historyRfis) {
                if (rfiHistoryDao.createOrUpdate(historyRfi).getNumLinesChanged() < 1) {
                    return false;
                }
            }
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (conn != null) {
                try {
                    conn.commit(savepoint);
                    rfiHistoryDao.endThreadConnection(conn);
                } catch (SQLException ec) {
                    ec.printStackTrace();
                }
            }
        }
    }

    /**
     * Same pattern as saveAssets, except that each summary's asset and sub-asset lists are
     * flattened into comma-joined name fields before it is written.
     */
    public boolean saveTaskSummaries(Context context, List<TaskSummary> taskSummaries) {
        DatabaseConnection conn = null;
        Dao<TaskSummary, Integer> taskDao = null;
        Savepoint savepoint = null;
        try {
            if (connectionSource == null || !connectionSource.isOpen()) {
                dbHelper = DBHelper.getInstance(context);
                connectionSource = new AndroidConnectionSource(dbHelper);
            }
            taskDao = DaoManager.createDao(connectionSource, TaskSummary.class);
            TableUtils.createTableIfNotExists(connectionSource, TaskSummary.class);
            conn = taskDao.startThreadConnection();
            savepoint = conn.setSavePoint("bulk_insert");

            for (TaskSummary task: taskSummaries) {
                // convert asset and subAssetLists to "," separated Strings
                if (task.getAssetList() != null) {
                    // For example, a list of "A" and "B" becomes "A,B", and an empty list becomes
                    // an empty string. A null list leaves the stored asset names as they were.
                    String assetNames = TextUtils.join(",", task.getAssetList());
                    task.setAssetNames(assetNames);
                }
                // A null sub-asset list likewise leaves the sub-asset names unchanged.
                if (task.getSubAssetList() != null) {
                    String assetNames = TextUtils.join(",", task.getSubAssetList());
                    task.setSubAssetNames(assetNames);
                }
                // The joining runs before the write, so the saved row carries the joined strings.
                if (taskDao.createOrUpdate(task).getNumLinesChanged() < 1) {
                   return false;
                }
            }
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (conn != null) {
                try {
                    conn.commit(savepoint);
                    taskDao.endThreadConnection(conn);
                } catch (SQLException ec) {
                    ec.printStackTrace();
                }
            }
        }
    }

    /**
     * Looks up one Task by its String key. Returns null when the table does not exist, when no row
     * has that id, or when a SQLException is caught.
     */
    @Override
    public Task findTask(Context context, String id) {
        if (connectionSource == null || !connectionSource.isOpen()) {
            dbHelper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(dbHelper);
        }

        try {
            Dao<Task, String> taskDao = DaoManager.createDao(connectionSource, Task.class);
            // This only checks for the table and never creates it, so a lookup on a fresh database
            // returns null and leaves the schema unchanged.
            if (taskDao.isTableExists()) {
                return taskDao.queryForId(id);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
}
