package com.selrador.qwikspecstandard.xlsys.dao;

import android.content.Context;
import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.selrador.qwikspecstandard.xlsys.domain.Observation;
import com.selrador.qwikspecstandard.xlsys.util.DBHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Every method shares one static ORMLite connection source across all instances. A missing
 * Observation table or an SQLException never reaches the caller: list methods return an empty list
 * and count methods return 0. An empty result therefore does not prove that no matching data
 * exists.
 */
public class LocalDataStore implements TaskRepository {

    /**
     * Created on first use by each public method and recreated whenever it is null or closed.
     * Because it is static, all instances use the same source.
     */
    private static ConnectionSource connectionSource;
    private DBHelper dbHelper;
    private String parentIdsChain;




    /** Returns the list of observations by task type (or type 13), subtype and tower */

    public List<Observation> getObservationsByTypeAndSubType(Context context, int taskType, String subType, String towerId) {
        List<Observation> obsList = new ArrayList<>();

        // The check is repeated in every method so that a source closed elsewhere is replaced
        // before the DAO is built.
        if (connectionSource == null || (connectionSource != null && !connectionSource.isOpen())) {
            DBHelper helper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(helper);

        }


        try {
            Dao<Observation, Integer> observationDao = DaoManager.createDao(connectionSource, Observation.class);
            if (observationDao.isTableExists()) {
                Where<Observation, Integer> query = observationDao.queryBuilder().where();
                // ORMLite pulls the two eq clauses into the or(), then each and() joins the clause
                // before it with the one after. The result is (observationType = taskType OR
                // observationType = 13) AND observationSubType = subType AND towerId = towerId.
                // Type 13 rows are returned for every taskType.
                obsList = query.or(query.eq("observationType", taskType),query.eq("observationType", 13)).and().eq("observationSubType", subType).and().eq("towerId", towerId).query();

            } else {
                // A missing table is only printed to standard output; the caller still gets the
                // empty list created above.
                System.out.println("Table name Observation Does not exists");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }


        return obsList;
    }

    /** Returns observations grouped by location key, by types and subtypes */

    public List<Observation> getObservationsByTypesGrouped(Context context, int taskType, int taskType2, int taskType3, String subType, String subType2, String towerId) {
        List<Observation> obsList = new ArrayList<>();

        if (connectionSource == null || (connectionSource != null && !connectionSource.isOpen())) {
            DBHelper helper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(helper);

        }

        try {
            Dao<Observation, Integer> observationDao = DaoManager.createDao(connectionSource, Observation.class);
            if (observationDao.isTableExists()) {
                // This stays null when taskType is -1, and the null check below turns that into an
                // empty result.
                List<Observation> dataList = null;
                // A taskType of -1 skips the query entirely, so no other argument is read.
                if (taskType != -1) {
                    // Grouping by locationKeyId yields one row per location key. SQLite chooses
                    // which observation in each group supplies the other columns, so each returned
                    // object stands for a location rather than a particular observation.
                    QueryBuilder<Observation, Integer> queryBuilder = observationDao.queryBuilder().groupBy("locationKeyId");
                    Where<Observation, Integer> query = queryBuilder.where();
                    // This reads as (type is taskType, taskType2 or taskType3) AND (subtype is
                    // subType or subType2) AND towerId matches.
                    dataList = query.or(query.eq("observationType", taskType), query.eq("observationType", taskType2), query.eq("observationType", taskType3)).and().or(query.eq("observationSubType", subType), query.eq("observationSubType", subType2)).and().eq("towerId", towerId).query();

                }
                if (dataList != null) {
                    obsList.addAll(dataList);
                }

            } else {
                System.out.println("Table name Observation Does not exists");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return obsList;
    }

    /** Returns the sectionwise observations */

    public List<Observation> getObservationsBySection(Context context, int taskType, String levelName, String sectionName) {
        List<Observation> obsList = new ArrayList<>();
        if (connectionSource == null || (connectionSource != null && !connectionSource.isOpen())) {
            DBHelper helper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(helper);

        }
        try {
            Dao<Observation, Integer> observationDao = DaoManager.createDao(connectionSource, Observation.class);
            if (observationDao.isTableExists()) {
                // levelName is matched against the locationKeyId column.
                obsList = observationDao.queryBuilder().where().eq("observationType", taskType).and().eq("locationKeyId", levelName)
                        .and().eq("rootSectionOneName", sectionName).query();

            } else {
                System.out.println("Table name Observation Does not exists");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return obsList;
    }

    /** Returns the list of observations by status */

    public List<Observation> getObservationsByStatuses(Context context, int taskType, String levelName, String levelValue, String levelValue1, List<String> statuses) {
        List<Observation> obsList = new ArrayList<>();
        if (connectionSource == null || (connectionSource != null && !connectionSource.isOpen())) {
            DBHelper helper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(helper);

        }
        try {
            Dao<Observation, Integer> observationDao = DaoManager.createDao(connectionSource, Observation.class);
            if (observationDao.isTableExists()) {
               // A null or empty statuses list means no status filter at all, not "match nothing".
               if (statuses != null && statuses.size() > 0) {
                    // Runs one query per status and appends the results in list order. Nothing
                    // removes duplicates, so a status listed twice adds its rows twice.
                    for (int i = 0; i < statuses.size(); i++) {
                        String status = statuses.get(i);
                        // levelValue1 only narrows the query when levelValue is also set; with
                        // levelValue null, both section filters are dropped.
                        if (levelValue != null && levelValue1 != null) {
                            obsList.addAll(observationDao.queryBuilder().where().eq("observationType", taskType)
                                    .and().eq("locationKeyId", levelName)
                                    .and().eq("rootSectionOneName", levelValue)
                                    .and().eq("rootSectionTwoName", levelValue1)
                                    .and().eq("currentStatus", status).query());
                        } else if (levelValue != null && levelValue1 == null) {
                            obsList.addAll(observationDao.queryBuilder().where().eq("observationType", taskType)
                                    .and().eq("locationKeyId", levelName)
                                    .and().eq("rootSectionOneName", levelValue)
                                    .and().eq("currentStatus", status).query());
                        } else if (levelValue == null) {
                            obsList.addAll(observationDao.queryBuilder().where().eq("observationType", taskType)
                                    .and().eq("locationKeyId", levelName)
                                    .and().eq("currentStatus", status).query());
                        }

                    }
                }
                else {
                   if (levelValue != null && levelValue1 != null) {
                       obsList.addAll(observationDao.queryBuilder().where().eq("observationType", taskType)
                               .and().eq("locationKeyId", levelName)
                               .and().eq("rootSectionOneName", levelValue)
                               .and().eq("rootSectionTwoName", levelValue1)
                               .query());
                   } else if (levelValue != null && levelValue1 == null) {
                       obsList.addAll(observationDao.queryBuilder().where().eq("observationType", taskType)
                               .and().eq("locationKeyId", levelName)
                               .and().eq("rootSectionOneName", levelValue)
                               .query());
                   } else if (levelValue == null) {
                       obsList.addAll(observationDao.queryBuilder().where().eq("observationType", taskType)
                               .and().eq("locationKeyId", levelName)
                               .query());
                   }
               }

            } else {
                System.out.println("Table name Observation Does not exists");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return obsList;
    }

    /** Returns the list of observations for four task types, subtype, tower and location key */

    public List<Observation> getObservationsByFourTypes(Context context, int taskType1, int taskType2, int taskType3, int taskType4, String subType, String towerId, String locationKey) {
        List<Observation> obsList = new ArrayList<>();

        if (connectionSource == null || (connectionSource != null && !connectionSource.isOpen())) {
            DBHelper helper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(helper);

        }

        try {
            Dao<Observation, Integer> observationDao = DaoManager.createDao(connectionSource, Observation.class);
            if (observationDao.isTableExists()) {
                Where<Observation, Integer> query = observationDao.queryBuilder().where();
                // Same or/and pattern: any of the four types AND subtype AND tower AND location
                // key. Passing the same type more than once does not change the result.
                obsList = query.or(query.eq("observationType", taskType1), query.eq("observationType", taskType2),query.eq("observationType", taskType3),query.eq("observationType", taskType4)).and().eq("observationSubType", subType).and().eq("towerId", towerId).and().eq("locationKeyId", locationKey).query();

            } else {
                System.out.println("Table name Observation Does not exists");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }


        return obsList;
    }

    /** Returns the list of observations by types, subtype, tower, location key and root section */

    public List<Observation> getUnaddressedObservationCount(Context context, int taskType1, int taskType2, int taskType3, int taskType4, String subType, String towerId, String subSectionValue, String sectionName) {
        List<Observation> obsList = new ArrayList<>();

        if (connectionSource == null || (connectionSource != null && !connectionSource.isOpen())) {
            DBHelper helper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(helper);

        }
        try {
            Dao<Observation, Integer> observationDao = DaoManager.createDao(connectionSource, Observation.class);
            if (observationDao.isTableExists()) {
                Where<Observation, Integer> query = observationDao.queryBuilder().where();
                // Returns the matching rows themselves, not a number, and applies no isAddressed
                // filter. subSectionValue is matched against locationKeyId and sectionName against
                // rootSectionOneName.
                obsList = query.or(query.eq("observationType", taskType1), query.eq("observationType", taskType2),query.eq("observationType", taskType3),query.eq("observationType", taskType4)).and().eq("observationSubType", subType).and().eq("towerId", towerId).and().eq("locationKeyId", subSectionValue).and().eq("rootSectionOneName",sectionName).query();

            } else {
                System.out.println("Table name Observation Does not exists");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return obsList;
    }

    /** Returns count of unaddressed observations throughout the tower for various task types*/

    public long countUnaddressedObservations(Context context, int taskType1, int taskType2, int taskType3, int taskType4, String subType, String towerId, String rootSection, String sectionTwo,String subSectionValue) {
        if (connectionSource == null || (connectionSource != null && !connectionSource.isOpen())) {
            DBHelper helper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(helper);

        }
        try {
            Dao<Observation, Integer> observationDao = DaoManager.createDao(connectionSource, Observation.class);
            if (observationDao.isTableExists()) {
                // The three branches cover every combination of rootSection and sectionTwo, so the
                // final return 0 is reached only when the table is missing or a query throws.
                // sectionTwo is ignored whenever rootSection is null.
                if(rootSection != null && sectionTwo != null) {
                    Where<Observation, Integer> query = observationDao.queryBuilder().where();
                    // This builds (any of the four types) AND subtype AND tower AND section one
                    // AND section two AND isAddressed = false.
                    Where<Observation, Integer> finalQuery = query.or(query.eq("observationType", taskType1), query.eq("observationType", taskType2), query.eq("observationType", taskType3), query.eq("observationType", taskType4)).and().eq("observationSubType", subType).and().eq("towerId", towerId).and().eq("rootSectionOneName", rootSection).and().eq("rootSectionTwoName", sectionTwo).and().eq("isAddressed", false);
                    // The Where is changed in place, so the value returned by this and() chain
                    // need not be kept. A null subSectionValue leaves every location key included.
                    if (subSectionValue!= null) {
                        finalQuery.and().eq("locationKeyId", subSectionValue);
                    }


                    // countOf issues a COUNT query on the built conditions without loading any
                    // rows.
                    long count = finalQuery.countOf();
                    return count;
                }else if(rootSection != null && sectionTwo== null)  {
                    Where<Observation, Integer> query = observationDao.queryBuilder().where();
                    Where<Observation, Integer> finalQuery = query.or(query.eq("observationType", taskType1), query.eq("observationType", taskType2), query.eq("observationType", taskType3), query.eq("observationType", taskType4)).and().eq("observationSubType", subType).and().eq("towerId", towerId).and().eq("rootSectionOneName", rootSection).and().eq("isAddressed", false);
                    if (subSectionValue!= null) {
                        finalQuery.and().eq("locationKeyId", subSectionValue);
                    }


                    long sectionOneWiseCount = finalQuery.countOf();
                    return sectionOneWiseCount;

        }
                else if(rootSection == null) {
                    Where<Observation, Integer> query = observationDao.queryBuilder().where();
                    Where<Observation, Integer> finalQuery = query.or(query.eq("observationType", taskType1), query.eq("observationType", taskType2), query.eq("observationType", taskType3), query.eq("observationType", taskType4)).and().eq("observationSubType", subType).and().eq("towerId", towerId).and().eq("isAddressed", false);
                    if (subSectionValue!= null) {
                        finalQuery.and().eq("locationKeyId", subSectionValue);
                    }


                    long count = finalQuery.countOf();
                    return count;
                }

            } else {
                System.out.println("Table name Observation Does not exists");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /** Returns count of all observations throughout the tower for various task types*/

    public long getObservationCount(Context context, int taskType1, int taskType2, int taskType3, int taskType4, String subType, String towerId, String rootSection, String sectionTwo,String subSectionValue) {
        if (connectionSource == null || (connectionSource != null && !connectionSource.isOpen())) {
            DBHelper helper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(helper);

        }
        try {
            Dao<Observation, Integer> observationDao = DaoManager.createDao(connectionSource, Observation.class);
            if (observationDao.isTableExists()) {
                // Same branches as countUnaddressedObservations but without the isAddressed
                // filter. If isAddressed is never null, then for equal arguments this equals the
                // unaddressed count plus the addressed count, e.g. 7 + 5 = 12.
                if(rootSection != null && sectionTwo != null) {
                    Where<Observation, Integer> query = observationDao.queryBuilder().where();
                    Where<Observation, Integer> finalQuery = query.or(query.eq("observationType", taskType1), query.eq("observationType", taskType2), query.eq("observationType", taskType3), query.eq("observationType", taskType4)).and().eq("observationSubType", subType).and().eq("towerId", towerId).and().eq("rootSectionOneName", rootSection).and().eq("rootSectionTwoName", sectionTwo);
                    if (subSectionValue!= null) {
                        finalQuery.and().eq("locationKeyId", subSectionValue);
                    }


                    long count = finalQuery.countOf();
                    return count;
                }else if(rootSection != null && sectionTwo== null)  {
                    Where<Observation, Integer> query = observationDao.queryBuilder().where();
                    Where<Observation, Integer> finalQuery = query.or(query.eq("observationType", taskType1), query.eq("observationType", taskType2), query.eq("observationType", taskType3), query.eq("observationType", taskType4)).and().eq("observationSubType", subType).and().eq("towerId", towerId).and().eq("rootSectionOneName", rootSection);
                    if (subSectionValue!= null) {
                        finalQuery.and().eq("locationKeyId", subSectionValue);
                    }


                    long sectionOneWiseCount = finalQuery.countOf();
                    return sectionOneWiseCount;

                }
                else if(rootSection == null) {
                    Where<Observation, Integer> query = observationDao.queryBuilder().where();
                    Where<Observation, Integer> finalQuery = query.or(query.eq("observationType", taskType1), query.eq("observationType", taskType2), query.eq("observationType", taskType3), query.eq("observationType", taskType4)).and().eq("observationSubType", subType).and().eq("towerId", towerId);
                    if (subSectionValue!= null) {
                        finalQuery.and().eq("locationKeyId", subSectionValue);
                    }


                    long count = finalQuery.countOf();
                    return count;
                }

            } else {
                System.out.println("Table name Observation Does not exists");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /** Returns count of addressed observations throughout the tower for various task types*/

    public long getAddressedObservationCount(Context context, int taskType1, int taskType2, int taskType3, int taskType4, String subType, String towerId, String rootSection,String sectionTwo,String subSectionValue) {
        if (connectionSource == null || (connectionSource != null && !connectionSource.isOpen())) {
            DBHelper helper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(helper);

        }
        try {
            Dao<Observation, Integer> observationDao = DaoManager.createDao(connectionSource, Observation.class);
            if (observationDao.isTableExists()) {
                // Mirrors countUnaddressedObservations with isAddressed = true in place of false.
                if(rootSection != null && sectionTwo != null) {
                    Where<Observation, Integer> query = observationDao.queryBuilder().where();
                    Where<Observation, Integer> finalQuery = query.or(query.eq("observationType", taskType1), query.eq("observationType", taskType2), query.eq("observationType", taskType3), query.eq("observationType", taskType4)).and().eq("observationSubType", subType).and().eq("towerId", towerId).and().eq("rootSectionOneName", rootSection).and().eq("rootSectionTwoName", sectionTwo).and().eq("isAddressed", true);
                    if(subSectionValue!=null){
                        finalQuery.and().eq("locationKeyId", subSectionValue);
                    }

                    long count = finalQuery.countOf();
                    return count;
                }else if(rootSection != null && sectionTwo== null)  {
                    Where<Observation, Integer> query = observationDao.queryBuilder().where();
                    Where<Observation, Integer> finalQuery = query.or(query.eq("observationType", taskType1), query.eq("observationType", taskType2), query.eq("observationType", taskType3), query.eq("observationType", taskType4)).and().eq("observationSubType", subType).and().eq("towerId", towerId).and().eq("rootSectionOneName", rootSection).and().eq("isAddressed", true);
                    if(subSectionValue!=null){
                        finalQuery.and().eq("locationKeyId", subSectionValue);
                    }

                    long sectionOneWiseCount = finalQuery.countOf();
                    return sectionOneWiseCount;

                }
                else if(rootSection == null) {
                    Where<Observation, Integer> query = observationDao.queryBuilder().where();
                    Where<Observation, Integer> finalQuery = query.or(query.eq("observationType", taskType1), query.eq("observationType", taskType2), query.eq("observationType", taskType3), query.eq("observationType", taskType4)).and().eq("observationSubType", subType).and().eq("towerId", towerId).and().eq("isAddressed", true);
                    if(subSectionValue!=null){
                        finalQuery.and().eq("locationKeyId", subSectionValue);
                    }
                    long count = finalQuery.countOf();
                    return count;
                }

            } else {
                System.out.println("Table name Observation Does not exists");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /** Returns count of observations of types 9 and 5 by status for the tower*/

    public long countByStatuses(Context context, int taskType, String subType, String towerId, String levelName, String rootSection,String sectionTwo,List<String> statuses) {

        if (connectionSource == null || (connectionSource != null && !connectionSource.isOpen())) {
            DBHelper helper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(helper);

        }
        // Starting at 0 means a missing table, a failed query or an unmatched branch all return 0.
        long totalCount = 0;

        try {
            Dao <Observation, Integer> observationDao = DaoManager.createDao(connectionSource, Observation.class);
            if (observationDao.isTableExists()) {

                // With a null or empty statuses list, a single count is taken with no status
                // filter. Otherwise the per-status counts are summed, e.g. 4 rows in one status
                // plus 3 in another gives 7. A status listed twice is counted twice.
                if (statuses != null && statuses.size() > 0) {
                    totalCount = 0;
                    for (int i = 0; i < statuses.size(); i++) {
                        String status = statuses.get(i);
                        // sectionTwo only narrows the count when rootSection is also set.
                        if (rootSection != null && sectionTwo != null) {
                            Where<Observation, Integer> query = observationDao.queryBuilder().where();
                            // Observation types 9 and 5 are fixed in every query here. levelName
                            // is matched against locationName, whereas the other methods match
                            // against locationKeyId.
                            long count = query.or(query.eq("observationType", 9), query.eq("observationType", 5)).and().eq("observationSubType", subType).and().eq("towerId", towerId).and().eq("locationName", levelName).and().eq("rootSectionOneName", rootSection).and().eq("rootSectionTwoName", sectionTwo).and().eq("currentStatus", status).countOf();
                            totalCount = totalCount + count;
                        } else if (rootSection != null && sectionTwo == null) {
                            Where<Observation, Integer> query = observationDao.queryBuilder().where();
                            long count = query.or(query.eq("observationType", 9), query.eq("observationType", 5)).and().eq("observationSubType", subType).and().eq("towerId", towerId).and().eq("locationName", levelName).and().eq("rootSectionOneName", rootSection).and().eq("currentStatus", status).countOf();
                            totalCount = totalCount + count;
                        } else if (rootSection == null) {
                            Where<Observation, Integer> query = observationDao.queryBuilder().where();
                            long count = query.or(query.eq("observationType", 9), query.eq("observationType", 5)).and().eq("observationSubType", subType).and().eq("towerId", towerId).and().eq("locationName", levelName).and().eq("currentStatus",status).countOf();
                            totalCount = totalCount + count;
                        }

                    }
                }
                else {
                    if (rootSection != null && sectionTwo != null) {
                        Where<Observation, Integer> query = observationDao.queryBuilder().where();
                        totalCount = query.or(query.eq("observationType", 9), query.eq("observationType", 5)).and().eq("observationSubType", subType).and().eq("towerId", towerId).and().eq("locationName", levelName).and().eq("rootSectionOneName", rootSection).and().eq("rootSectionTwoName", sectionTwo).countOf();
                    } else if (rootSection != null && sectionTwo == null) {
                        Where<Observation, Integer> query = observationDao.queryBuilder().where();
                        totalCount = query.or(query.eq("observationType", 9), query.eq("observationType", 5)).and().eq("observationSubType", subType).and().eq("towerId", towerId).and().eq("locationName", levelName).and().eq("rootSectionOneName", rootSection).countOf();
                    } else if (rootSection == null) {
                        Where<Observation, Integer> query = observationDao.queryBuilder().where();
                        totalCount = query.or(query.eq("observationType", 9), query.eq("observationType", 5)).and().eq("observationSubType", subType).and().eq("towerId", towerId).and().eq("locationName", levelName).countOf();
                    }
                }


            }//end of outer if
            else {
                System.out.println("Table name Observation Does not exists");
                totalCount = 0;
            }


        }catch (SQLException e) {
            e.printStackTrace();
        }
        return totalCount;
    }

    /**
     * Returns observations of any of four types for the subtype, tower and location key, narrowed
     * by section names and, when given, by sub-asset name.
     */
    public List<Observation> getObservationsBySubAsset(Context context, int taskType1, int taskType2, int taskType3, int taskType4, String subType, String towerId, String rootSection, String sectionTwo,String subSectionValue, List<String> statuses, String subAssetName) {
        List<Observation> obsList = new ArrayList<>();

        if (connectionSource == null || (connectionSource != null && !connectionSource.isOpen())) {
            DBHelper helper = DBHelper.getInstance(context);
            connectionSource = new AndroidConnectionSource(helper);

        }

        try {
            Dao<Observation, Integer> observationDao = DaoManager.createDao(connectionSource, Observation.class);
            if (observationDao.isTableExists()) {
                // With both sections set, rows are returned whether addressed or not; the other
                // two branches keep only rows with isAddressed = false.
                if(rootSection != null && sectionTwo != null) {
                    // Unlike the count methods, subSectionValue is always applied to locationKeyId
                    // here. A Where<?, ?> makes query() return List<?>, hence the casts below.
                    Where<?, ?> where = observationDao.queryBuilder().where();
                    where.or(where.eq("observationType", taskType1), where.eq("observationType", taskType2), where.eq("observationType", taskType3), where.eq("observationType", taskType4)).and().eq("observationSubType", subType).and().eq("towerId", towerId).and().eq("locationKeyId", subSectionValue).and().eq("rootSectionOneName", rootSection).and().eq("rootSectionTwoName", sectionTwo);
                    // A null subAssetName leaves sub-assets unfiltered.
                    if(subAssetName != null) {
                        where.and().eq("subAssetName", subAssetName);
                    }
                    obsList = (List<Observation>) where.query();
                }
                else if(rootSection != null && sectionTwo == null) {
                    // Section two is not filtered in this branch, so every sectionTwo under
                    // rootSection matches.
                    Where<?, ?> where = observationDao.queryBuilder().where();
                    where.or(where.eq("observationType", taskType1), where.eq("observationType", taskType2), where.eq("observationType", taskType3), where.eq("observationType", taskType4)).and().eq("observationSubType", subType).and().eq("towerId", towerId).and().eq("locationKeyId", subSectionValue).and().eq("rootSectionOneName", rootSection).and().eq("isAddressed", false);
                    if(subAssetName != null) {
                        where.and().eq("subAssetName", subAssetName);
                    }
                    obsList = (List<Observation>) where.query();

                }
                 else if(rootSection == null ) {
                    Where<?, ?> where = observationDao.queryBuilder().where();
                    where.or(where.eq("observationType", taskType1), where.eq("observationType", taskType2), where.eq("observationType", taskType3), where.eq("observationType", taskType4)).and().eq("observationSubType", subType).and().eq("towerId", towerId).and().eq("locationKeyId", subSectionValue).and().eq("isAddressed", false);
                    if(subAssetName != null) {
                        where.and().eq("subAssetName", subAssetName);
                    }
                    obsList = (List<Observation>) where.query();

                }

            } else {
                System.out.println("Table name Observation Does not exists");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return obsList;
    }


}
