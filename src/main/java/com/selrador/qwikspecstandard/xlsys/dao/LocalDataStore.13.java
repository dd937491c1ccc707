package com.selrador.qwikspecstandard.xlsys.dao;

import android.content.Context;
import android.util.Log;
import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.selrador.qwikspecstandard.xlsys.domain.HistoryRfi;
import com.selrador.qwikspecstandard.xlsys.domain.Image;
import com.selrador.qwikspecstandard.xlsys.domain.Observation;
import com.selrador.qwikspecstandard.xlsys.domain.Schedule;
import com.selrador.qwikspecstandard.xlsys.domain.Task;
import com.selrador.qwikspecstandard.xlsys.util.DBHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Observation, schedule, task and image lookups against the local database.
public class LocalDataStore implements TaskRepository {

    /**
     * Static, so every LocalDataStore shares one connection source. Each lookup recreates it from
     * the DBHelper singleton when it is null or has been closed, so the first call after a close
     * reopens it instead of failing.
     */
    private static ConnectionSource connectionSource;
    private String parentNameChain;
    private String parentIdsChain;
    private DBHelper dbHelper;

    /**
     * Returns unaddressed observations (isAddressed false) whose type matches any of the four type
     * arguments and whose subtype, tower and location all match. When level1 and level2 are both
     * set, both root section names are matched. When only level1 is set, only section one is
     * matched. A null level1 ignores level2 entirely. A non-null analyticsSubComponent adds a
     * subAssetName match. A missing table or a failed query gives an empty list.
     */
    public List<Observation> findUnaddressedObservations(Context context, int observationType1, int observationType2, int observationType3, int observationType4, String tagSubType,
                                                         String towerId, String locationId, String level1, String level2, List<String> statusNames, String analyticsSubComponent) {
        List<Observation> observationList = new ArrayList<>();
        try {
            if (connectionSource == null || !connectionSource.isOpen()) {
                DBHelper dbHelper = DBHelper.getInstance(context);
                connectionSource = new AndroidConnectionSource(dbHelper);
            }
            Dao<Observation, String> dao = DaoManager.createDao(connectionSource, Observation.class);

            if (dao.isTableExists()) {
                if (level1 != null && level2 != null) {
                    // The four eq clauses are built first, and or(...) folds them into one group.
                    // The and() chain that follows then joins that group with the other matches,
                    // giving (type1 OR type2 OR type3 OR type4) AND subtype AND tower and so on.
                    // Reordering these steps changes what ends up grouped. Passing the same type
                    // twice only repeats an OR term.
                    Where<Observation, String> where = dao.queryBuilder().where();
                    where.or(
                            where.eq("observationType", observationType1),
                            where.eq("observationType", observationType2),
                            where.eq("observationType", observationType3),
                            where.eq("observationType", observationType4));

                    where.and().eq("observationSubType", tagSubType).and().eq("towerId", towerId).and().eq("locationKeyId", locationId).and()
                            .eq("rootSectionOneName", level1).and().eq("rootSectionTwoName", level2).and()
                            .eq("isAddressed", false);
                    // This is appended after the main chain as one more AND term. A null value
                    // means no sub-asset filter at all; it does not match rows whose subAssetName
                    // is null.
                    if (analyticsSubComponent != null) {
                        where.and().eq("subAssetName", analyticsSubComponent);
                    }
                    observationList = where.query();
                } else if (level1 != null && level2 == null) {
                    Where<Observation, String> where = dao.queryBuilder().where();
                    where.or(
                            where.eq("observationType", observationType1),
                            where.eq("observationType", observationType2),
                            where.eq("observationType", observationType3),
                            where.eq("observationType", observationType4));

                    where.and().eq("observationSubType", tagSubType).and().eq("towerId", towerId).and().eq("locationKeyId", locationId).and()
                            .eq("rootSectionOneName", level1).and().eq("isAddressed", false);

                    if (analyticsSubComponent != null) {
                        where.and().eq("subAssetName", analyticsSubComponent);
                    }
                    observationList = where.query();
                } else if (level1 == null) {
                    // level2 is not consulted here, so a level2 given without level1 has no
                    // effect.
                    Where<Observation, String> where = dao.queryBuilder().where();
                    where.or(
                            where.eq("observationType", observationType1),
                            where.eq("observationType", observationType2),
                            where.eq("observationType", observationType3),
                            where.eq("observationType", observationType4));

                    where.and().eq("observationSubType", tagSubType).and().eq("towerId", towerId).and().eq("locationKeyId", locationId).and()
                            .eq("isAddressed", false);
                    if (analyticsSubComponent != null) {
                        where.and().eq("subAssetName", analyticsSubComponent);
                    }
                    observationList = where.query();
                }
            } else System.out.println(("Table name Observation Does not exists"));
        } catch (SQLException e) {
            // The exception is only printed. The caller gets the empty list and cannot tell a
            // failure from no matches.
            e.printStackTrace();
        }
        return observationList;
    }

    /**
     * Uses the same filters and level rules as findUnaddressedObservations, but keeps only rows
     * with isAddressed true.
     */
    public List<Observation> findAddressedObservations(Context context, int observationType1, int observationType2, int observationType3, int observationType4, String tagSubType,
                                                       String towerId, String locationId, String level1, String level2, List<String> statusNames, String analyticsSubComponent) {
        List<Observation> observationList = new ArrayList<>();
        try {
            if (connectionSource == null || !connectionSource.isOpen()) {
                DBHelper dbHelper = DBHelper.getInstance(context);
                connectionSource = new AndroidConnectionSource(dbHelper);
            }
            Dao<Observation, String> dao = DaoManager.createDao(connectionSource, Observation.class);

            if (dao.isTableExists()) {
                if (level1!= null && level2!= null) {
                    Where<Observation, String> where = dao.queryBuilder().where();
                    where.or(
                            where.eq("observationType", observationType1),
                            where.eq("observationType", observationType2),
                            where.eq("observationType", observationType3),
                            where.eq("observationType", observationType4)
                    );
                    where.and().eq("observationSubType", tagSubType).and().eq("towerId", towerId).and().eq("locationKeyId", locationId).and()
                            .eq("rootSectionOneName", level1).and().eq("rootSectionTwoName", level2).and()
                            .eq("isAddressed", true);
                    if (analyticsSubComponent != null) {
                        where.and().eq("subAssetName", analyticsSubComponent);
                    }
                    observationList = where.query();
                } else if (level1!= null && level2== null) {
                    Where<Observation, String> where = dao.queryBuilder().where();
                    where.or(
                            where.eq("observationType", observationType1),
                            where.eq("observationType", observationType2),
                            where.eq("observationType", observationType3),
                            where.eq("observationType", observationType4)
                    );

                    where.and().eq("observationSubType", tagSubType).and().eq("towerId", towerId).and().eq("locationKeyId", locationId).and()
                            .eq("rootSectionOneName", level1).and().eq("isAddressed", true);

                    if (analyticsSubComponent != null) {
                        where.and().eq("subAssetName", analyticsSubComponent);
                    }
                    observationList = where.query();
                } else if (level1 == null) {
                    Where<Observation, String> where = dao.queryBuilder().where();

                    where.or(
                            where.eq("observationType", observationType1),
                            where.eq("observationType", observationType2),
                            where.eq("observationType", observationType3),
                            where.eq("observationType", observationType4)
                    );

                    where.and().eq("observationSubType", tagSubType).and().eq("towerId", towerId).and().eq("locationKeyId", locationId).and()
                            .eq("isAddressed", true);
                    if (analyticsSubComponent != null) {
                        where.and().eq("subAssetName", analyticsSubComponent);
                    }
                    observationList = where.query();
                }
            } else System.out.println(("Table name Observation Does not exists"));
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return observationList;
    }

    /**
     * Matches on type, subtype, tower and the same level1/level2 section rules, plus each status
     * in statusNames when any are given. Unlike the addressed lookups, locationId is optional
     * here: a null value drops the location filter. A null or empty statusNames returns rows of
     * every status.
     */
    public List<Observation> findObservationsByStatuses(Context context, int observationType1, int observationType2, int observationType3, int observationType4, String tagSubType,
                                                        String towerId, String locationId, String level1, String level2, List<String> statusNames) {
        List<Observation> observationList = new ArrayList<>();
        try {
            if (connectionSource == null || !connectionSource.isOpen()) {
                DBHelper dbHelper = DBHelper.getInstance(context);
                connectionSource = new AndroidConnectionSource(dbHelper);
            }
            Dao<Observation, String> dao = DaoManager.createDao(connectionSource, Observation.class);
            if (dao.isTableExists()) {
                // Runs one query per status name and appends the rows in list order, so results
                // come grouped by status. A status listed twice returns its rows twice. If a later
                // query throws, rows already collected for earlier statuses are still returned.
                if (statusNames != null && statusNames.size() > 0) {
                    for (int i = 0; i < statusNames.size(); i++) {
                        String statusName = statusNames.get(i);
                        if (level1 != null && level2 != null) {
                            // A fresh Where is built for each status, so each query carries only
                            // that status's currentStatus term.
                            Where<Observation, String> where = dao.queryBuilder().where();
                            where.or(
                                    where.eq("observationType", observationType1),
                                    where.eq("observationType", observationType2),
                                    where.eq("observationType", observationType3),
                                    where.eq("observationType", observationType4)
                            );
                            Where<Observation, String> where1 = where.and().eq("observationSubType", tagSubType).and().eq("towerId", towerId).and()
                                    .eq("rootSectionOneName", level1).and().eq("rootSectionTwoName", level2).and()
                                    .eq("currentStatus", statusName);
                            // Appended as one more AND term. A null locationId leaves rows from
                            // every location in the result.
                            if (locationId != null)
                                where1.and().eq("locationKeyId", locationId);
                            observationList.addAll(where1.query());
                        } else if (level1 != null && level2 == null) {
                            Where<Observation, String> where = dao.queryBuilder().where();
                            where.or(
                                    where.eq("observationType", observationType1),
                                    where.eq("observationType", observationType2),
                                    where.eq("observationType", observationType3),
                                    where.eq("observationType", observationType4)
                            );
                            Where<Observation, String> where1 = where.and().eq("observationSubType", tagSubType).and().eq("towerId", towerId).and()
                                    .eq("rootSectionOneName", level1).and()
                                    .eq("currentStatus", statusName);
                            if (locationId != null)
                                where1.and().eq("locationKeyId", locationId);
                            observationList.addAll(where1.query());
                        } else if (level1 == null) {
                            Where<Observation, String> where = dao.queryBuilder().where();
                            where.or(
                                    where.eq("observationType", observationType1),
                                    where.eq("observationType", observationType2),
                                    where.eq("observationType", observationType3),
                                    where.eq("observationType", observationType4)
                            );

                            Where<Observation, String> where1 = where.and().eq("observationSubType", tagSubType).and().eq("towerId", towerId).and()
                                    .eq("currentStatus", statusName);
                            if (locationId != null)
                                where1.and().eq("locationKeyId", locationId);
                            observationList.addAll(where1.query());
                        }
                    }
                } else {
                    // Without statuses, a single query is run and its result replaces the
                    // initially empty list.
                    if (level1 != null && level2 != null) {
                        Where<Observation, String> where = dao.queryBuilder().where();
                        where.or(
                                where.eq("observationType", observationType1),
                                where.eq("observationType", observationType2),
                                where.eq("observationType", observationType3),
                                where.eq("observationType", observationType4)
                        );

                        Where<Observation, String> where1 = where.and().eq("observationSubType", tagSubType).and().eq("towerId", towerId).and()
                                .eq("rootSectionOneName", level1).and().eq("rootSectionTwoName", level2);
                        if (locationId != null)
                            where1.and().eq("locationKeyId", locationId);
                        observationList = where1.query();
                    } else if (level1 != null && level2 == null) {
                        Where<Observation, String> where = dao.queryBuilder().where();
                        where.or(
                                where.eq("observationType", observationType1),
                                where.eq("observationType", observationType2),
                                where.eq("observationType", observationType3),
                                where.eq("observationType", observationType4)
                        );

                        Where<Observation, String> where1 = where.and().eq("observationSubType", tagSubType).and().eq("towerId", towerId).and()
                                .eq("rootSectionOneName", level1);
                        if (locationId != null)
                            where1.and().eq("locationKeyId", locationId);
                        observationList = where1.query();
                    } else if (level1 == null) {
                        Where<Observation, String> where = dao.queryBuilder().where();
                        where.or(
                                where.eq("observationType", observationType1),
                                where.eq("observationType", observationType2),
                                where.eq("observationType", observationType3),
                                where.eq("observationType", observationType4)
                        );

                        Where<Observation, String> where1 = where.and().eq("observationSubType", tagSubType).and().eq("towerId", towerId);
                        if (locationId != null)
                            where1.and().eq("locationKeyId", locationId);
                        observationList = where1.query();
                    }
                }
            } else System.out.println(("Table name Observation Does not exists"));
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return observationList;
    }

    /**
     * Works like findObservationsByStatuses, plus a subAssetName match when analyticsSubComponent
     * is non-null. Both optional filters are ANDed after the status match, so the order in which
     * they are added does not change the result.
     */
    public List<Observation> findObservationsByStatusesAndSubAsset(Context context, int observationType1, int observationType2, int observationType3, int observationType4, String tagSubType,
                                                                   String towerId, String locationId, String level1, String level2, List<String> statusNames, String analyticsSubComponent) {
        List<Observation> observationList = new ArrayList<>();
        try {
            if (connectionSource == null || !connectionSource.isOpen()) {
                DBHelper dbHelper = DBHelper.getInstance(context);
                connectionSource = new AndroidConnectionSource(dbHelper);
            }
            Dao<Observation, String> dao = DaoManager.createDao(connectionSource, Observation.class);

            if (dao.isTableExists()) {
                if (statusNames != null && statusNames.size() > 0) {
                    for (int i = 0; i < statusNames.size(); i++) {
                        String statusName = statusNames.get(i);
                        if (level1 != null && level2 != null) {
                            Where<Observation, String> where = dao.queryBuilder().where();
                            where.or(
                                    where.eq("observationType", observationType1),
                                    where.eq("observationType", observationType2),
                                    where.eq("observationType", observationType3),
                                    where.eq("observationType", observationType4)
                            );
                            Where<Observation, String> where1 = where.and().eq("observationSubType", tagSubType).and().eq("towerId", towerId).and()
                                    .eq("rootSectionOneName", level1).and().eq("rootSectionTwoName", level2).and()
                                    .eq("currentStatus", statusName);
                            if (analyticsSubComponent != null)
                                where1.and().eq("subAssetName", analyticsSubComponent);
                            if (locationId != null)
                                where1.and().eq("locationKeyId", locationId);
                            // Rows from each status query are appended, so a status repeated in
                            // statusNames repeats its rows here too.
                            observationList.addAll(where1.query());
                        } else if (level1 != null && level2 == null) {
                            Where<Observation, String> where = dao.queryBuilder().where();
                            where.or(
                                    where.eq("observationType", observationType1),
                                    where.eq("observationType", observationType2),
                                    where.eq("observationType", observationType3),
                                    where.eq("observationType", observationType4)
                            );
                            Where<Observation, String> where1 = where.and().eq("observationSubType", tagSubType).and().eq("towerId", towerId).and()
                                    .eq("rootSectionOneName", level1).and()
                                    .eq("currentStatus", statusName);
                            if (analyticsSubComponent != null)
                                where1.and().eq("subAssetName", analyticsSubComponent);
                            if (locationId != null)
                                where1.and().eq("locationKeyId", locationId);
                            observationList.addAll(where1.query());
                        } else if (level1 == null) {
                            Where<Observation, String> where = dao.queryBuilder().where();
                            where.or(
                                    where.eq("observationType", observationType1),
                                    where.eq("observationType", observationType2),
                                    where.eq("observationType", observationType3),
                                    where.eq("observationType", observationType4)
                            );
                            Where<Observation, String> where1 = where.and().eq("observationSubType", tagSubType).and().eq("towerId", towerId).and()
                                    .eq("currentStatus", statusName);
                            if (analyticsSubComponent != null)
                                where1.and().eq("subAssetName", analyticsSubComponent);
                            if (locationId != null)
                                where1.and().eq("locationKeyId", locationId);
                            observationList.addAll(where1.query());
                        }
                    }
                } else {
                    if (level1 != null && level2 != null) {
                        Where<Observation, String> where = dao.queryBuilder().where();
                        where.or(
                                where.eq("observationType", observationType1),
                                where.eq("observationType", observationType2),
                                where.eq("observationType", observationType3),
                                where.eq("observationType", observationType4)
                        );
                        Where<Observation, String> where1 = where.and().eq("observationSubType", tagSubType).and().eq("towerId", towerId).and()
                                .eq("rootSectionOneName", level1).and().eq("rootSectionTwoName", level2);
                        if (analyticsSubComponent != null)
                            where1.and().eq("subAssetName", analyticsSubComponent);
                        if (locationId != null)
                            where1.and().eq("locationKeyId", locationId);
                        observationList = where1.query();
                    } else if (level1 != null && level2 == null) {
                        Where<Observation, String> where = dao.queryBuilder().where();
                        where.or(
                                where.eq("observationType", observationType1),
                                where.eq("observationType", observationType2),
                                where.eq("observationType", observationType3),
                                where.eq("observationType", observationType4)
                        );
                        Where<Observation, String> where1 = where.and().eq("observationSubType", tagSubType).and().eq("towerId", towerId).and()
                                .eq("rootSectionOneName", level1);
                        if (analyticsSubComponent != null)
                            where1.and().eq("subAssetName", analyticsSubComponent);
                        if (locationId != null)
                            where1.and().eq("locationKeyId", locationId);
                        observationList = where1.query();
                    } else if (level1 == null) {
                        Where<Observation, String> where = dao.queryBuilder().where();
                        where.or(
                                where.eq("observationType", observationType1),
                                where.eq("observationType", observationType2),
                                where.eq("observationType", observationType3),
                                where.eq("observationType", observationType4)
                        );
                        Where<Observation, String> where1 = where.and().eq("observationSubType", tagSubType).and().eq("towerId", towerId);
                        if (analyticsSubComponent != null)
                            where1.and().eq("subAssetName", analyticsSubComponent);

                        if (locationId != null)
                            where1.and().eq("locationKeyId", locationId);
                        observationList = where1.query();
                    }
                }
            } else System.out.println(("Table name Observation Does not exists"));
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return observationList;
    }

    /**
     * Returns observations of one type on one task whose currentStatus is not "CLOSED".
     */
    public List<Observation> findOpenObservationsByTypeAndTask(Context context, int observationType, String taskId) {
        List<Observation> observationList = new ArrayList<>();
        try {
            if (connectionSource == null || !connectionSource.isOpen()) {
                DBHelper dbHelper = DBHelper.getInstance(context);
                connectionSource = new AndroidConnectionSource(dbHelper);
            }
            Dao<Observation, String> dao = DaoManager.createDao(connectionSource, Observation.class);
            // The comparison is exact, so a status stored as "Closed" or "closed" still counts as
            // open. In SQL a NULL currentStatus fails the <> test, so rows with no status are left
            // out as well. A missing table or a failed query gives an empty list.
            if (dao.isTableExists())
                observationList = dao.queryBuilder().where().eq("observationType", observationType)
                        .and().ne("currentStatus", "Closed".toUpperCase()).and().eq("taskKeyId", taskId).query();
            else System.out.println("Table name Observation Does not exists");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return observationList;
    }


    /**
     * Returns the first schedule whose location_Id and departmentLevel both match. No row order is
     * set, so with several matches the one returned is not fixed. Returns null when nothing
     * matches, the table is missing or the query fails.
     */
    public Schedule findScheduleByLocationAndLevel(Context context, String locationKeyId, int locationLevel) {
        try {
            if (connectionSource == null || !connectionSource.isOpen()) {
                DBHelper dbHelper = DBHelper.getInstance(context);
                connectionSource = new AndroidConnectionSource(dbHelper);
            }
            Dao<Schedule, String> dao = DaoManager.createDao(connectionSource, Schedule.class);
            if (dao.isTableExists()) {
                Map<String, Object> paramMap = new HashMap<String, Object>();
                paramMap.put("location_Id", locationKeyId);
                paramMap.put("departmentLevel", locationLevel);
                List<Schedule> scheduleList = (List) dao.queryForFieldValues(paramMap);
                if (scheduleList != null && scheduleList.size() > 0)
                    return scheduleList.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Counts tasks whose taskStatus equals statusName. A missing table or a failed query also
     * yields 0, so those cases look the same as having no matching tasks.
     */
    public long countTasksByStatus(Context context, String statusName) {
        long unplannedTaskCount = 0;
        try {
            if (connectionSource == null || !connectionSource.isOpen()) {
                // This method stores the helper in the dbHelper field, while the other lookups
                // keep it in a local.
                dbHelper = DBHelper.getInstance(context);
                connectionSource = new AndroidConnectionSource(dbHelper);
            }
            Dao<Task, String> dao = DaoManager.createDao(connectionSource, Task.class);
            if (dao.isTableExists())
                unplannedTaskCount = dao.queryBuilder().where().eq("taskStatus", statusName).countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return unplannedTaskCount;
    }

    /**
     * Returns tasks matching both taskTypeName and schedule_Id. The result is an empty list when
     * none match, but null when the table is missing or the query fails, so callers must check for
     * null.
     */
    public List<Task> findTasksByTypeAndSchedule(Context context, String taskType, String scheduleId) {
        try {
            if (connectionSource == null || !connectionSource.isOpen()) {
                DBHelper dbHelper = DBHelper.getInstance(context);
                connectionSource = new AndroidConnectionSource(dbHelper);
            }
            Dao<Task, String> dao = DaoManager.createDao(connectionSource, Task.class);
            if (dao.isTableExists()) {
                Map<String, Object> paramMap = new HashMap<String, Object>();
                paramMap.put("taskTypeName", taskType);
                paramMap.put("schedule_Id", scheduleId);
                List<Task> taskList = (List) dao.queryForFieldValues(paramMap);
                // Logs the whole list at error level on every successful call.
                Log.e(" task list ", " task list >>>>>>>>>>  "+ taskList);
                return taskList;
            }
        } catch (SQLException e) {
            Log.e("exception ", "exception>>>>>>>>>>>>>>>>>>>>");
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Finds the schedule through an "id" field match and returns the first row. Returns null when
     * nothing matches, the table is missing or the query fails.
     */
    public Schedule findScheduleById(Context context, String scheduleId) {
        try {
            if (connectionSource == null || !connectionSource.isOpen()) {
                DBHelper dbHelper = DBHelper.getInstance(context);
                connectionSource = new AndroidConnectionSource(dbHelper);
            }
            Dao<Schedule, String> dao = DaoManager.createDao(connectionSource, Schedule.class);
            if (dao.isTableExists()) {
                Map<String, Object> paramMap = new HashMap<String, Object>();
                paramMap.put("id", scheduleId);
                List<Schedule> scheduleList = (List) dao.queryForFieldValues(paramMap);
                if (scheduleList != null && scheduleList.size() > 0)
                    return scheduleList.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns schedules with the given location_Id. A missing table or a failed query gives an
     * empty list, never null.
     */
    public List<Schedule> findSchedulesByLocation(Context context, String locationId) {
        List<Schedule> scheduleList = new ArrayList<>();
        try {
            if (connectionSource == null || !connectionSource.isOpen()) {
                DBHelper dbHelper = DBHelper.getInstance(context);
                connectionSource = new AndroidConnectionSource(dbHelper);
            }
            Dao<Schedule, String> dao = DaoManager.createDao(connectionSource, Schedule.class);
            if (dao.isTableExists()) {
                Map<String, Object> paramMap = new HashMap<String, Object>();
                paramMap.put("location_Id", locationId);
                // Returns the library's list directly. The empty list built above is returned only
                // on the missing-table and failure paths.
                return (List) dao.queryForFieldValues(paramMap);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return scheduleList;
    }

    /**
     * Returns HistoryRfi rows by locationKeyId. Unlike findSchedulesByLocation, a missing table or
     * a failed query returns null instead of an empty list.
     */
    public List<HistoryRfi> findHistoryRfisByLocation(Context context, String locationId) {
        try {
            if (connectionSource == null || !connectionSource.isOpen()) {
                DBHelper dbHelper = DBHelper.getInstance(context);
                connectionSource = new AndroidConnectionSource(dbHelper);
            }
            Dao<HistoryRfi, String> dao = DaoManager.createDao(connectionSource, HistoryRfi.class);
            if (dao.isTableExists()) {
                Map<String, Object> paramMap = new HashMap<String, Object>();
                paramMap.put("locationKeyId", locationId);
                return (List) dao.queryForFieldValues(paramMap);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns images linked to observationId. A missing table or a failed query gives an empty
     * list.
     */
    public List<Image> findImagesByObservation(Context context, String observationId) {
        List<Image> imageList = new ArrayList<>();
        try {
            if (connectionSource == null || !connectionSource.isOpen()) {
                DBHelper dbHelper = DBHelper.getInstance(context);
                connectionSource = new AndroidConnectionSource(dbHelper);
            }
            Dao<Image, String> dao = DaoManager.createDao(connectionSource, Image.class);
            if (dao.isTableExists()) {
                Map<String, Object> paramMap = new HashMap<String, Object>();
                paramMap.put("observationId", observationId);
                return (List) dao.queryForFieldValues(paramMap);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return imageList;
    }

    /**
     * Looks the observation up by primary key. queryForId returns null when no row has that id,
     * and null is also returned for a missing table or a failed query.
     */
    public Observation findObservationById(Context context, String observationId) {
        try {
            if (connectionSource == null || !connectionSource.isOpen()) {
                DBHelper dbHelper = DBHelper.getInstance(context);
                connectionSource = new AndroidConnectionSource(dbHelper);
            }
            Dao<Observation, String> dao = DaoManager.createDao(connectionSource, Observation.class);
            if (dao.isTableExists())
                return dao.queryForId(observationId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns children of parentKeyId whose isEdited column equals the given string, oldest
     * createdDate first. A missing table or a failed query gives an empty list.
     */
    public List<Observation> findChildObservations(Context context, String parentKeyId, String isEdited) {
        List<Observation> observationList = new ArrayList<>();
        try {
            if (connectionSource == null || !connectionSource.isOpen()) {
                DBHelper dbHelper = DBHelper.getInstance(context);
                connectionSource = new AndroidConnectionSource(dbHelper);
            }
            Dao<Observation, String> dao = DaoManager.createDao(connectionSource, Observation.class);
            if (dao.isTableExists()) {
                QueryBuilder<Observation, String> queryBuilder = dao.queryBuilder();
                Where<Observation, String> where = queryBuilder.where();
                where.eq("parentObservationKeyId", parentKeyId);
                where.and();
                where.eq("isEdited", isEdited);
                // Ascending order puts the earliest child first.
                queryBuilder.orderBy("createdDate", true);
                observationList = queryBuilder.query();
            } else System.out.println(("Table name Observation Does not exists"));
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return observationList;
    }

    /**
     * Builds the same query as findChildObservations. Which children come back depends only on the
     * isEdited argument passed in.
     */
    public List<Observation> findEditedChildObservations(Context context, String parentKeyId, String isEdited) {
        List<Observation> observationList = new ArrayList<>();
        try {
            if (connectionSource == null || !connectionSource.isOpen()) {
                DBHelper dbHelper = DBHelper.getInstance(context);
                connectionSource = new AndroidConnectionSource(dbHelper);
            }
            Dao<Observation, String> dao = DaoManager.createDao(connectionSource, Observation.class);
            if (dao.isTableExists()) {
                QueryBuilder<Observation, String> queryBuilder = dao.queryBuilder();
                Where<Observation, String> where = queryBuilder.where();
                where.eq("parentObservationKeyId", parentKeyId);
                where.and();
                where.eq("isEdited", isEdited);
                queryBuilder.orderBy("createdDate", true);
                observationList = queryBuilder.query();
            } else System.out.println(("Table name Observation Does not exists"));
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return observationList;
    }

}
