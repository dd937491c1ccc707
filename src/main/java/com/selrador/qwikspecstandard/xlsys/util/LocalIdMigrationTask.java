/*
 * Runs on a background thread after a schema upgrade. It gives each schedule and task whose client
 * id equals its id (ignoring case) a fresh id from IdGenerator, then points dependent rows at the
 * new id. The first pass handles schedules: it saves each one under the new id with a key of
 * company id and new id, and moves its sub-locations, images, sections with their items, items,
 * observations, tasks and event logs. It then deletes the row stored under the old key. The second
 * pass reloads all tasks and does the same for each task, keeping the schedule id in the new keys.
 * A failed bulk save is retried once, and the retry's result is not checked.
 */
package com.selrador.qwikspecstandard.xlsys.util;

import android.content.Context;
import android.os.AsyncTask;

import com.selrador.qwikspecstandard.IdGenerator;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.EventLog;
import com.selrador.qwikspecstandard.xlsys.domain.Image;
import com.selrador.qwikspecstandard.xlsys.domain.Item;
import com.selrador.qwikspecstandard.xlsys.domain.Observation;
import com.selrador.qwikspecstandard.xlsys.domain.Schedule;
import com.selrador.qwikspecstandard.xlsys.domain.Section;
import com.selrador.qwikspecstandard.xlsys.domain.SubLocation;
import com.selrador.qwikspecstandard.xlsys.domain.Task;

import java.util.List;

/**
 * Gives locally created schedules and tasks (whose id still equals their client id) a new id
 * and moves their dependent records over to the new ids and keys.
 */
public class LocalIdMigrationTask extends AsyncTask<Void, Void, Void> {
    private Context context;
    public LocalIdMigrationTask(Context context){
        this.context = context;
    }


    @Override
    protected Void doInBackground(Void... voids) {
        LocalDataStore localDataStore = new LocalDataStore();

        List<Schedule> scheduleList = new LocalDataStore().findSchedulesForUser(context);
        if (scheduleList != null && scheduleList.size() > 0) {

            for (Schedule schedule : scheduleList) {
                // A client id equal to the id selects the record for re-keying; a null client id
                // skips it.
                if( schedule.getClientId() != null && schedule.getClientId().equalsIgnoreCase( schedule.getId() ) ) {
                    // The old id and key are captured before the setters overwrite them, because
                    // every lookup below must still find dependents by the old values.
                    String companyId = schedule.getCompany().getId();
                    String oldScheduleId = schedule.getId();
                    String oldKeyId = schedule.getKeyId();
                    String newId = "" + IdGenerator.nextId();
                    schedule.setId(newId);
                    // For company 7 and new id 900, the key becomes 7-900.
                    schedule.setKeyId(companyId + "-" + newId);
                    schedule.setLocalCreated(true);
                    localDataStore.saveSchedule(context, schedule);

                    // Sub-locations are saved one at a time, and a failed save is only printed,
                    // not retried.
                    List<SubLocation> subLocations = new LocalDataStore().getSubLocationsByScheduleId(context, oldScheduleId);
                    if (subLocations != null) {
                        for (SubLocation subLocation : subLocations) {
                            subLocation.setScheduleId(schedule.getId());
                            boolean isUpdated = localDataStore.saveSubLocation(context, subLocation);
                            System.out.println("is image updated ? " + isUpdated);
                        }
                    }

                    List<Image> images = localDataStore.getImagesBySchedule(context, oldScheduleId);
                    if (images != null && images.size() > 0) {
                        for (Image image : images) {
                            image.setScheduleId(schedule.getId());
                        }
                        // A failed bulk save is tried once more, and the second result is ignored.
                        boolean isUpdated = localDataStore.saveImages(context, images);
                        if (!isUpdated) {
                            localDataStore.saveImages(context, images);
                        }
                    }

                    List<Section> sections = localDataStore.getSectionsBySchedule(context, oldScheduleId);
                    if (sections != null) {
                        for (Section section : sections) {
                            String oldSectionKeyId = section.getKeyId();
                            section.setScheduleId(schedule.getId());
                            // Section keys follow company-schedule-task-section, for example
                            // 7-900-12-3 for task 12 and section 3.
                            section.setKeyId(companyId + "-" + schedule.getId() + "-" + section.getTaskId() + "-" + section.getId());
                            //update items
                            List<Item> items = localDataStore.listItemsBySection(context, oldSectionKeyId);
                            // Items are found by the old section key before the section is saved.
                            // They are re-parented to the new key so they still belong to the
                            // section once the old row is deleted.
                            if (items != null && items.size() > 0) {
                                for (Item item : items) {
                                    item.setParentSectionId(section.getKeyId());
                                }
                                boolean isUpdated = localDataStore.saveItems(context, items);
                                if (!isUpdated) {
                                    localDataStore.saveItems(context, items);
                                }
                            }
                            int responseCode = localDataStore.saveSection(context, section);
                            System.out.println("is sample updated ? " + responseCode);
                            // The old section row is deleted only when the save reports a positive
                            // count, so a failed save leaves the old row and its key in place.
                            if (responseCode > 0) {
                                localDataStore.deleteSection(context, oldSectionKeyId);
                            }
                        }
                    }
                    // Items are looked up by the old schedule id, which the section step did not
                    // change, so items re-parented there are found again here.
                    List<Item> items = localDataStore.getItemsBySchedule(context, oldScheduleId);
                    if (items != null && items.size() > 0) {

                        for (Item item : items) {
                            item.setScheduleId(schedule.getId());
                        }
                        boolean isUpdated = localDataStore.saveItems(context, items);
                        if (!isUpdated) {
                            localDataStore.saveItems(context, items);
                        }
                    }

                    // Unlike images and items, an empty non-null list still reaches
                    // saveObservations.
                    List<Observation> observations = localDataStore.getObservationsByScheduleId(context, oldScheduleId);
                    if (observations != null) {
                        for (Observation observation : observations) {
                            observation.setScheduleId(schedule.getId());
                        }
                        boolean isUpdated = localDataStore.saveObservations(context, observations);
                        if (!isUpdated) {
                            localDataStore.saveObservations(context, observations);
                        }
                    }

                    List<Task> tasks = localDataStore.getTasks(context, oldScheduleId, companyId);
                    if (tasks != null) {
                        for (Task task : tasks) {
                            if (localDataStore.countByStage(context, task.getKeyId()) < 1) {
                                localDataStore.countByStage(context, task.getKeyId());
                            }
                            // Event logs are fetched while the task still references its old
                            // schedule. After setSchedule, the old ids can no longer be reached
                            // from the task.
                            List<EventLog> eventLogs = localDataStore.getEventLogs(context, task.getSchedule().getCompany().getId(), task.getSchedule().getId(), task.getId());
                            task.setSchedule(schedule);
                            // The new key uses the migrated schedule's id, for example 7-900-12.
                            task.setKeyId(task.getSchedule().getCompany().getId() + "-" + task.getSchedule().getId() + "-" + task.getId());
                            localDataStore.saveTask(context, task);
                            // A null log list or a failing save throws here. The catch stops the
                            // remaining logs for this task, but the loop goes on to the next task.
                            try {
                                for (EventLog log : eventLogs) {
                                    log.setKeyId(task.getSchedule().getCompany().getId() + "-" + task.getSchedule().getId() + "-" + task.getId());
                                    localDataStore.saveEventLog(context, log);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    //schedule is migrated now delete
                    localDataStore.deleteSchedule(context, oldKeyId);

                }
            }
        }
                //now handling locally created tasks
        List<Task> localTasks = new LocalDataStore().getAllTasks(context);
        // Tasks are reloaded after the schedule pass. A task moved there keeps its id, so it is
        // re-keyed again here if its client id still equals that id.
        if (localTasks != null && localTasks.size() > 0) {

            for (Task task : localTasks) {
                if (task.getClientId() != null && task.getClientId().equalsIgnoreCase(task.getId())) {
                    String companyId = task.getSchedule().getCompany().getId();

                    // This pass does not change the schedule id; it is kept so the new key and the
                    // event-log lookup match the task's schedule.
                    String oldScheduleId = task.getSchedule().getId();
                    String oldTaskId = task.getId();
                    String oldTaskkeyId = task.getKeyId();
                    task.setId("" + IdGenerator.nextId());
                    // For company 7, schedule 900 and new id 950, the key becomes 7-900-950.
                    task.setKeyId(companyId + "-" + oldScheduleId + "-" + task.getId());
                    task.setLocalCreated(true);
                    localDataStore.saveTask(context,task);


                    List<SubLocation> subLocations= new LocalDataStore().getSubLocationsByTaskId(context,oldTaskId);
                    if(subLocations != null){
                        for(SubLocation subLocation: subLocations){
                            subLocation.setTaskId(task.getId());
                            boolean isUpdated =localDataStore.saveSubLocation(context,subLocation);
                            System.out.println("is image updated ? " +isUpdated);
                        }
                    }

                    List<Image> images = localDataStore.getImagesByTask(context, oldTaskId);
                    if (images != null && images.size() > 0) {
                        for (Image image : images) {
                            image.setTaskId(task.getId());
                        }
                        boolean isUpdated = localDataStore.saveImages(context, images);
                        if (!isUpdated) {
                            localDataStore.saveImages(context, images);
                        }
                    }

                    List<Section> sections = localDataStore.getSectionsByTask(context, oldTaskId);
                    if (sections != null) {
                        for (Section section : sections) {

                            String oldSectionKeyId = section.getKeyId();
                            section.setTaskId(task.getId());
                            // The key uses the section's own schedule id, not oldScheduleId, so it
                            // follows whatever schedule the section row holds.
                            section.setKeyId(companyId + "-" + section.getScheduleId() + "-" + task.getId() + "-" + section.getId());
                            //update items
                            List<Item> items = localDataStore.listItemsBySection(context, oldSectionKeyId);
                            if (items != null && items.size() > 0) {
                                for (Item item : items) {
                                    item.setParentSectionId(section.getKeyId());
                                    // Items are saved one by one here so their observations can be
                                    // updated right after. The observations are found by the
                                    // item's key, which this pass leaves unchanged.
                                    localDataStore.saveItem(context, item);

                                    List<Observation> observations = localDataStore.listObservationsByItem(context, item.getKeyId());
                                    if (observations != null && observations.size() > 0) {
                                        for (Observation observation : observations) {
                                            // Observations are pointed at the item and at the
                                            // section's new id and key.
                                            observation.setItemId(item.getId());
                                            observation.setItemKeyId(item.getKeyId());
                                            observation.setSectionId(section.getId());
                                            observation.setSectionKeyId(section.getKeyId());
                                        }
                                        localDataStore.saveObservations(context, observations);
                                    }


                                }

                            }
                            int responseCode = localDataStore.saveSection(context, section);
                            System.out.println("is sample updated ? " + responseCode);
                            if (responseCode > 0) {
                                localDataStore.deleteSection(context, oldSectionKeyId);

                            }
                        }
                    }
                    // Unlike the sections step, an empty non-null list still reaches saveItems.
                    List<Item> items = localDataStore.getItemsByTask(context, oldTaskId);
                    if (items != null) {
                        for (Item item : items) {
                            item.setTaskId(task.getId());

                        }
                        boolean isUpdated = localDataStore.saveItems(context, items);
                        if (!isUpdated) {
                            localDataStore.saveItems(context, items);
                        }
                    }

                    List<Observation> observations = localDataStore.getObservationsByTaskId2(context, oldTaskId);
                    if (observations != null && observations.size() > 0) {
                        for (Observation observation : observations) {
                            observation.setTaskId(task.getId());
                        }
                        boolean isUpdated = localDataStore.saveObservations(context, observations);
                        if (!isUpdated) {
                            localDataStore.saveObservations(context, observations);
                        }
                    }

                    // Logs are found with the old task id and re-keyed to the new one, while the
                    // company and schedule parts of the key stay the same.
                    List<EventLog> eventLogs = localDataStore.getEventLogs(context, companyId, oldScheduleId, oldTaskId);
                    try {

                        for (EventLog log : eventLogs) {
                            log.setKeyId(companyId + "-" + oldScheduleId + "-" + task.getId());
                            localDataStore.saveEventLog(context, log);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }



                    localDataStore.countByStage(context,oldTaskkeyId);

                }
            }
        }

        // AsyncTask needs a return value; the results of the work are the changes made through the
        // store.
        return null;
    }
}
