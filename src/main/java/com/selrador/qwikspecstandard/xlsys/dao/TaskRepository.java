package com.selrador.qwikspecstandard.xlsys.dao;

import android.content.Context;

import com.selrador.qwikspecstandard.xlsys.domain.Document;
import com.selrador.qwikspecstandard.xlsys.domain.FaultGroup;
import com.selrador.qwikspecstandard.xlsys.domain.HistoryRfi;
import com.selrador.qwikspecstandard.xlsys.domain.IconGroup;
import com.selrador.qwikspecstandard.xlsys.domain.Location;
import com.selrador.qwikspecstandard.xlsys.domain.ScopedTaskType;
import com.selrador.qwikspecstandard.xlsys.domain.SettingCategory;
import com.selrador.qwikspecstandard.xlsys.domain.Stage;
import com.selrador.qwikspecstandard.xlsys.domain.Task;
import com.selrador.qwikspecstandard.xlsys.domain.TaskType;

import java.util.List;

// Local data access used by the sync and RFI code; LocalDataStore is the implementation.
public interface TaskRepository {

    boolean saveRfiHistory(Context context, List<HistoryRfi> historyRfis);

    Task findTask(Context context, String id);

    boolean saveDocuments(Context context, List<Document> list);

    boolean saveLocations(Context context, List<Location> list);

    boolean replaceLocations(Context context, List<Location> list);

    boolean saveSettingCategories(Context context, List<SettingCategory> list);

    boolean saveFaultGroups(Context context, List<FaultGroup> list);

    boolean saveIconGroups(Context context, List<IconGroup> list);

    boolean saveTaskTypes(Context context, List<TaskType> list);

    List<Task> getTasks(Context context, String scheduleId, String compId);

    // Deletes the task with that primary key; returns the rows deleted.
    int countByStage(Context context, String deleteValue);

    List<Task> getTasksByStage(Context context, String assetId);

    // Deletes the location and its tasks when all are Closed or Reported; returns the rows deleted.
    int countByLocation(Context context, String assetId);

    // The location with that keyId, or null.
    Location getLocation2(Context context, String parentId);

    // The direct children of parentId.
    List<Location> getLocations(Context context, String parentId);

    // The non-archived locations of that locationLevel.
    List<Location> getLocationsByStage(Context context, String stage);

    int countByType(Context context, ScopedTaskType scopedTaskType);

    // Deletes the observation with that primary key; returns the rows deleted.
    int countPending(Context context, String id);

    List<Stage> getStages(Context context);
}
