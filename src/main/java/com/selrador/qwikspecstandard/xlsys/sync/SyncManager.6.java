package com.selrador.qwikspecstandard.xlsys.sync;

import android.content.Context;
import android.content.Intent;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.Dao.CreateOrUpdateStatus;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.services.DownloadImageIntentService;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.ChartTemplate;
import com.selrador.qwikspecstandard.xlsys.domain.Image;
import com.selrador.qwikspecstandard.xlsys.domain.Item;
import com.selrador.qwikspecstandard.xlsys.domain.Location;
import com.selrador.qwikspecstandard.xlsys.domain.Observation;
import com.selrador.qwikspecstandard.xlsys.domain.PaginatedDownloadEntityStatus;
import com.selrador.qwikspecstandard.xlsys.domain.QSFile;
import com.selrador.qwikspecstandard.xlsys.domain.Section;
import com.selrador.qwikspecstandard.xlsys.domain.Snag;
import com.selrador.qwikspecstandard.xlsys.domain.Task;
import com.selrador.qwikspecstandard.xlsys.util.DBHelper;
import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class SyncManager implements RequestHandler {
	private final Gson gson = new Gson();

	public static String defaultCompanyId = "0";


	public static boolean running = false;

	private String authToken;

	private String activeKey;

	private String pageSize = "10";

	private int retryCount = 0;
	private boolean connected = false;

	private static ConnectionSource connectionSource;

	public boolean downloadChartTemplates(Context context) {
		try {
			List<ChartTemplate> temp = new ArrayList<>();
			JsonArray responseArray = null;

			// Any exception, including a malformed element, returns false and saves nothing,
			// because saving happens only after the whole array parses.
			responseArray =  new ApiClient().fetchJsonArray(context, "/mobileclientcharttemplates", null);
			if(responseArray!=null && responseArray.size()>0) {
				for(int ii=0; ii< responseArray.size(); ii++) {
					JsonObject o = responseArray.get(ii).getAsJsonObject();
					ChartTemplate ch = parseChartTemplate(o);
					if(ch!=null) temp.add(ch);
				}
				if(!temp.isEmpty())
					new LocalDataStore().saveChartTemplates(context, temp);
			}else {
				if(responseArray==null) {
					return false;
				}else if(responseArray.size()!=0) {
					return false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		// A non-null but empty array counts as success.
		return true;
	}

	private ChartTemplate parseChartTemplate(JsonObject o) {
		ChartTemplate ch = new ChartTemplate();
		if(o.get("chartId")!=null)
			ch.setId(o.get("chartId").getAsString());
		if(o.get("chartType")!=null)
			ch.setChartType(o.get("chartType").getAsString());
		if(o.get("chartLabel")!=null)
			ch.setChartLabel(o.get("chartLabel").getAsString());
		if(o.get("computationType")!=null)
			ch.setComputationType(o.get("computationType").getAsString());
		if(o.get("displayType")!=null)
			ch.setDisplayType(o.get("displayType").getAsString());
		if(o.get("chartDisplay")!=null)
			ch.setChartDisplay(o.get("chartDisplay").getAsBoolean());
		// fieldDefinitions is stored as JSON text on the template rather than parsed into fields.
		// Absent keys leave their fields at the defaults.
		if(o.get("fieldDefinitions")!=null) {
			JsonArray fieldDefinitionsArray = o.get("fieldDefinitions").getAsJsonArray();
			String value = gson.toJson(fieldDefinitionsArray);
			ch.setJsonAttribute(value);
		}
		return ch;
	}

	//To enable/disable all sections
	private void scopeSections(Task oldTaskObject, Task newTaskObject) {

		try {
			List<Section> oldScopedSections = oldTaskObject.getRootSections();
			List<Section> newScopedSections = newTaskObject.getRootSections();

			// Copies the scope flag from each old root section onto the new root with the same id,
			// then pushes it down to all descendants and their items. Any exception stops the pass
			// part-way with no rollback.
			for (Section o : oldScopedSections) {
				for (Section n : newScopedSections) {

					if(o.getId().equals(n.getId())) {
						n.setScoped(o.isScoped());
						applyScopeToSection(n, n.isScoped(), newTaskObject.getChildSections(n), newTaskObject);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//To enable/disable all sections
	private void applyScopeToSection(Section newTaskRootSection, boolean value, List<Section> childSections, Task newTaskObject) {

		// The flag is set on the section itself, on every descendant reached through the task's
		// child lookup, and on its checklist items.
		newTaskRootSection.setScoped(value);
		if(childSections!=null)
			for(Section s : childSections) {
				applyScopeToSection(s, value, newTaskObject.getChildSections(s), newTaskObject);
			}

		List<Item> items = newTaskRootSection.getChecklistNodes();
		if(items !=null) {
			for(Item item : items) {
				item.setScoped(value);
			}
		}
	}

	private void deleteSnagsNotIn(Context context, List<String> ids) {
		List<Snag> snags = new LocalDataStore().getAllSnags(context);
		for(int ii=0; ii<snags.size(); ii++){
			// contains uses equals, so ids are matched case-sensitively. A null list throws.
			if(!ids.contains(snags.get(ii).getId()))
				new LocalDataStore().deleteSnag(context, snags.get(ii).getId());
		}
	}


	private boolean saveSnags(Context context, JsonArray responseArray) {
		try {
			ArrayList<Snag> snagsList = new ArrayList<>();
			ArrayList<QSFile> fileList2 = new ArrayList<>();

			Snag snag;
			if(responseArray!=null && responseArray.size()>0) {
				JsonObject jsonObject;
				for(int i=0; i<responseArray.size(); i++) {

					jsonObject = responseArray.get(i).getAsJsonObject();
					JsonElement parentSnag = gson.fromJson(jsonObject, JsonElement.class);
					snag = gson.fromJson(parentSnag, Snag.class);

					Snag existableSnag = new LocalDataStore().getSnag(context, snag.getId());

					// Skips snags whose local copy has isEdited "1" (any case), together with
					// their logs and files, so server data never overwrites local edits.
					if(!"1".equalsIgnoreCase(existableSnag!=null ? existableSnag.getIsEdited() : null)) {

						JsonArray snagLogs = null;
						try {
							if(jsonObject.get("snagLogs")!=null) {
								snagLogs = jsonObject.getAsJsonArray("snagLogs");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						if(snagLogs!=null && snagLogs.size()>0) {
							for(int j=0; j<snagLogs.size(); j++) {
								jsonObject = snagLogs.get(j).getAsJsonObject();
								JsonElement child = gson.fromJson(jsonObject, JsonElement.class);
								Snag snagHistory = gson.fromJson(child, Snag.class);
								// Log entries are stored as Snag rows linked to their parent
								// through parentSnagId.
								snagHistory.setParentSnagId(snag.getId());
								snagsList.add(snagHistory);

								for(int k=0; k<snagHistory.getFileList().size(); k++){
									QSFile file = new QSFile();
									if(((Map) snagHistory.getFileList().get(k)).get("fileType")!=null)
										file.setFileType(((Map) snagHistory.getFileList().get(k)).get("fileType").toString());
									if(((Map) snagHistory.getFileList().get(k)).get("blobKey")!=null) {
										file.setBlobKey(((Map) snagHistory.getFileList().get(k)).get("blobKey").toString());
										// For log files, fileName is read only when a blobKey is
										// present. File entries without a blobKey are dropped in
										// both loops.
										if(((Map) snagHistory.getFileList().get(k)).get("fileName")!=null)
											file.setFileName(((Map) snagHistory.getFileList().get(k)).get("fileName").toString());
									}
									file.setSnagId(snagHistory.getId());
									if(file.getBlobKey()!=null) fileList2.add(file);
								}
							}
						}

						for(int k=0; k<snag.getFileList().size(); k++){
							QSFile file = new QSFile();
							if(((Map) snag.getFileList().get(k)).get("fileType")!=null)
								file.setFileType(((Map) snag.getFileList().get(k)).get("fileType").toString());
							if(((Map) snag.getFileList().get(k)).get("blobKey")!=null)
								file.setBlobKey(((Map) snag.getFileList().get(k)).get("blobKey").toString());
							if(((Map) snag.getFileList().get(k)).get("fileName")!=null)
								file.setFileName(((Map) snag.getFileList().get(k)).get("fileName").toString());
							file.setSnagId(snag.getId());
							if(file.getBlobKey()!=null) fileList2.add(file);
						}
						snagsList.add(snag);
					}
				}
				new LocalDataStore().saveSnags(context, snagsList);
			}else {
				System.out.println(context.getString(R.string.download_snag_failed_since_no_data_was_received_from_server));
			}


			// fileList2 decides only whether the image download service starts; the entries
			// themselves are not saved here.
			if(!fileList2.isEmpty())
				context.startService(new Intent(context, DownloadImageIntentService.class));

		} catch (Exception e) {
			System.out.println("");
			e.printStackTrace();
		}

		return false;
	}


	public int countFailedLocationDownloads(Context c, String towerId) {
		int count = 0;
		List<Location> locs = new LocalDataStore().listChildLocationsByParentAndName(c, towerId, "");
		for(int ii=0; ii<locs.size(); ii++) {
			try {
				// A location whose download throws is not counted as failed. Only an explicit
				// false return increments the count.
				if(!new SyncManager().downloadIssues(c, locs.get(ii).getCompany().getId(), locs.get(ii).getId())) count++;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return count;
	}


	public int saveSnag(Context c, Snag dataObject) {
		int changes = 0;
		// The connection source is static and shared by all instances. It is rebuilt only when
		// missing or closed.
		if(connectionSource ==null || !connectionSource.isOpen()){
			DBHelper dbHelper = DBHelper.getInstance(c);
			connectionSource = new AndroidConnectionSource(dbHelper);
		}

		try {
			Dao<Snag, String> catDao = DaoManager.createDao(connectionSource, Snag.class);

			// The table is created if it is missing before the write, so the first save on a fresh
			// database succeeds.
			TableUtils.createTableIfNotExists(connectionSource, Snag.class);

			CreateOrUpdateStatus status = catDao.createOrUpdate(dataObject);

			changes = status.getNumLinesChanged();
		} catch (SQLException sqlEx) {
			sqlEx.printStackTrace();
		}
		// Returns the number of rows changed, or 0 if a SQLException occurred.
		return changes;

	}


	// Walks up the parent chain, prepending section names and appending section ids
	private void buildSectionPath(List<Section> sections, String parentSectionId) {

		// Stops at the first matching section. The recursion ends when no section id equals the
		// parent id, including when the parent id is null.
		for(Section section : sections) {
			if(section.getId().equalsIgnoreCase(parentSectionId)) {
				activeKey += (section.getId()+"-");
				authToken = section.getName()+"-"+authToken;
				buildSectionPath(sections, section.getParentSectionId());
				break;
			}
		}
	}

	public boolean downloadIssues(Context context, String companyId, String id) throws Exception {
		JsonArray responseArray = new JsonArray();
		// The trailing "?" plus "&starttime=" gives a request such as "/issue?&starttime=0". The
		// stored status is keyed on this base url and the location id, not on the start time.
		String url = "/company/"+companyId+"/location/"+id+"/issue?";
		JsonObject responseObject = null;
		LocalDataStore ldb = new LocalDataStore();
		List<PaginatedDownloadEntityStatus> statuses = ldb.findDownloadStatusesByUrlAndTowerId(context, url, id);
		String requestUrl;
		if(statuses!=null && !statuses.isEmpty()) {
			requestUrl = url+"&starttime="+statuses.get(0).getStartTime();
		}else {
			requestUrl = url+"&starttime=0";
		}
		responseObject = new ApiClient().fetchJsonObject(context, requestUrl, null);

		if(responseObject!=null && responseObject.get("response")!=null) {
			if(responseObject.get("response").isJsonObject()) {
				JsonObject object = responseObject.get("response").getAsJsonObject();
				// Holds the JSON text of the element, and "null" when servertime is absent. This
				// text becomes the next request's starttime.
				String servertime = ""+object.get("servertime");
				if(object.get("data")!=null && object.get("data").isJsonArray()) {

					if(object.get("data")!=null && object.get("data").isJsonArray()) responseArray = object.get("data").getAsJsonArray();
					if(object.get("deletelist")!=null && object.get("deletelist").isJsonArray()) {
						JsonArray deletelist = object.get("deletelist").getAsJsonArray();
						Type t = new TypeToken<List<String>>(){}.getType();
						List<String> deletelistArr = gson.fromJson(deletelist, t);


						JsonObject o = null;

						List<Observation> observations = new ArrayList<>();
						List<String> assets = new ArrayList<String>();
						List<Image> images = new ArrayList<>();
						List<QSFile> files = new ArrayList<>();
						Observation dataObject;
						if(responseArray!=null && responseArray.size()>0) {
							for(int ii=0; ii<responseArray.size(); ii++) {
								o = responseArray.get(ii).getAsJsonObject();
								JsonElement pg = gson.fromJson(o, JsonElement.class);
								dataObject = gson.fromJson(pg, Observation.class);
								dataObject.setTowerId(id);
								dataObject.setIsServerObservation("2");
								dataObject.setObservationSubType("3");
								dataObject.setNextStatusList(dataObject.getNextStatusList());
								dataObject.setViewRoleList(dataObject.getViewRoleList());
								dataObject.setAssigneeRoleNames(dataObject.getAssigneeRoleNames());
								dataObject.setIsEdited("0");


								observations.add(dataObject);
								assets.add(dataObject.getId());

								if(dataObject.getFileList()!=null && dataObject.getFileList().size()>0) {

									for(int j=0; j<dataObject.getFileList().size(); j++){

										QSFile file = new QSFile();
										if(((Map) dataObject.getFileList().get(j)).get("fileType")!=null)
											file.setFileType(((Map) dataObject.getFileList().get(j)).get("fileType").toString());
										if(((Map) dataObject.getFileList().get(j)).get("blobKey")!=null)
											file.setBlobKey(((Map) dataObject.getFileList().get(j)).get("blobKey").toString());
										if(((Map) dataObject.getFileList().get(j)).get("fileName")!=null)
											file.setFileName(((Map) dataObject.getFileList().get(j)).get("fileName").toString());
										file.setObservationId(dataObject.getId());
										file.setObservationType(dataObject.getObservationType());
										file.setAssetKeyId(dataObject.getLocationKeyId());
										file.setId();
										if(file.getBlobKey()!=null) {
											files.add(file);

											// The observation id is appended, so the same file
											// attached to two observations yields two distinct
											// image ids.
											String imageId = file.getLocalFileURL()+"-"+dataObject.getId();
											Image image = new Image();
											image.setId(imageId);
											image.setObservationId(dataObject.getId());
											image.setSampleId(dataObject.getId());
											image.setComment("");
											image.setCompanyId(companyId);
											image.setBlobKey(file.getBlobKey());
											image.setFileName(file.getFileName());
											image.setFileType(file.getFileType());
											image.setFaultCategory("");
											image.setFaultGroup("");
											image.setPath(file.getLocalFileURL());
											image.setScheduleId(null);
											image.setUploadedStatus("0");
											image.setImage_server_availability("1");
											image.setImage_client_availability("1");
											image.setCreatedDate(System.currentTimeMillis());
											image.setModifiedDate(System.currentTimeMillis());
											images.add(image);
										}
									}
								}
							}

							boolean result = ldb.saveObservations(context, observations);
							ldb.saveImages(context, images);
							ldb.saveFiles(context, files);
							// The start time moves forward only when the observations were saved.
							// Images and files are written either way, so a failed save fetches
							// the same range again next time.
							if(result) {
								if(statuses!=null && !statuses.isEmpty()) {
									statuses.get(0).setStartTime(servertime);
									ldb.saveDownloadStatus(context, statuses.get(0));
								}else {
									PaginatedDownloadEntityStatus status = new PaginatedDownloadEntityStatus();
									// A random UUID is joined with the current millis, so a new
									// status row never collides with an earlier one.
									status.setId(UUID.randomUUID().toString()+"-"+System.currentTimeMillis());
									status.setUrl(url);
									status.setStartTime(servertime);
									status.setTowerId(id);
									ldb.saveDownloadStatus(context, status );
								}
							}

							removeObservations(context, deletelistArr);

							if(files.size()>0)
								context.startService(new Intent(context, DownloadImageIntentService.class));

							return result;
						}else {
							// An empty data array still applies the server's delete list and
							// counts as success.
							removeObservations(context, deletelistArr);
							return responseArray!=null;
						}
					}
						return true;
					}
				return false;
			}
		}else {
			return false;
		}

		return false;
	}



	/**
	 * synchronized locks only this instance, so downloads run on separate SyncManager objects are
	 * not serialized against each other.
	 */
	public synchronized boolean downloadObservations(Context context, String companyId, String towerId) throws Exception {
		String url = "/obdownload?companyid="+companyId+"&locationid="+towerId;

		LocalDataStore localDB = new LocalDataStore();
		List<PaginatedDownloadEntityStatus> statuses = localDB.findDownloadStatusesByUrl(context, url);

		boolean result = downloadObservationPage(context, statuses, companyId, towerId);
		if(!result) return false;

		// Keep fetching pages while the server reports more records than already downloaded
		statuses = localDB.findDownloadStatusesByUrl(context, url);
		// Keeps paging while total > limit + offset. For example, total 25, limit 10 and offset 10
		// gives 25 > 20, so another page is fetched; at offset 20 it gives 25 > 30, which is
		// false, so it stops. The loop ends only if the stored offset or total changes between
		// reads. A null or non-numeric field throws NumberFormatException out of this method.
		while(statuses!=null && !statuses.isEmpty() &&
				Integer.parseInt(statuses.get(0).getTotal())>(Integer.parseInt(statuses.get(0).getLimit())+Integer.parseInt(statuses.get(0).getOffset()))) {

			result = downloadObservationPage(context, statuses, companyId, towerId);
			if(!result)
				return false;

			statuses = localDB.findDownloadStatusesByUrl(context, url);
		}

		return true;
	}
}
