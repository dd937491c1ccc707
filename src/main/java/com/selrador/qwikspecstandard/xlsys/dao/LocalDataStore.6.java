package com.selrador.qwikspecstandard.xlsys.dao;

import android.content.Context;
import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.selrador.qwikspecstandard.xlsys.domain.AssetGroup;
import com.selrador.qwikspecstandard.xlsys.domain.AssetType;
import com.selrador.qwikspecstandard.xlsys.domain.Company;
import com.selrador.qwikspecstandard.xlsys.domain.IconGroup;
import com.selrador.qwikspecstandard.xlsys.domain.Image;
import com.selrador.qwikspecstandard.xlsys.domain.Item;
import com.selrador.qwikspecstandard.xlsys.domain.Location;
import com.selrador.qwikspecstandard.xlsys.domain.Observation;
import com.selrador.qwikspecstandard.xlsys.domain.Sample;
import com.selrador.qwikspecstandard.xlsys.domain.Section;
import com.selrador.qwikspecstandard.xlsys.domain.SettingCategory;
import com.selrador.qwikspecstandard.xlsys.domain.Task;
import com.selrador.qwikspecstandard.xlsys.util.DBHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Local store for the task data, backed by ORMLite over the helper returned by
 * DBHelper.getInstance. Every method first reopens the shared connection if it is needed. Write
 * methods create their table when it is missing. Read methods check isTableExists instead and fall
 * back to an empty list, null or 0. SQL errors are printed and swallowed, so callers see the same
 * fallback for "missing table", "no match" and "failure".
 */
public class LocalDataStore implements TaskRepository {
	
	/**
	 * Static, so every LocalDataStore instance shares one connection. Once any method has opened
	 * it, later calls ignore their own Context until the connection is found closed.
	 */
	private static ConnectionSource connectionSource;
	/**
	 * Per instance, while the connection it feeds is static. It is only assigned when the shared
	 * connection has to be rebuilt.
	 */
	private DBHelper dbHelper;	
	
	private String parentNameChain;
	private String parentIdsChain;
	
	/**
	 * Returns every row, or an empty list when the table is missing or on an error.
	 */
	public List<IconGroup> getIconGroups(Context context) {
		List<IconGroup> groups = new ArrayList<IconGroup>();
		if( connectionSource == null || !connectionSource.isOpen() ){
			dbHelper = DBHelper.getInstance(context);	
			connectionSource = new AndroidConnectionSource(dbHelper);
		}

		try {
			// DaoManager caches DAOs per connection source and class, so creating one on each call
			// does not rebuild the mapping.
			Dao<IconGroup, Integer> groupDao = DaoManager.createDao(connectionSource,
					IconGroup.class);
			
			if(groupDao.isTableExists()){
				groups = groupDao.queryForAll();
			}else{
				System.out.println("Table name IconGroup Does not exists");
			}		
		} catch (SQLException e) {			
			e.printStackTrace();
		}
		
		return groups;
	}
	
	/**
	 * Returns the row count from createOrUpdate, or 0 on an SQL error. A null or empty id is
	 * replaced by a random UUID on the caller's object before the write. That turns the save into
	 * an insert, and the caller can read the new id back.
	 */
	public int saveSection(Context context, Section section){
		int saved =0;
		if( connectionSource == null || !connectionSource.isOpen() ){
			dbHelper = DBHelper.getInstance(context);		
			connectionSource = new AndroidConnectionSource(dbHelper);
		}
		try {
			Dao<Section, String> dao = DaoManager.createDao(connectionSource,
					Section.class);
			TableUtils.createTableIfNotExists(connectionSource, Section.class);
			
			if(section.getId()==null || section.getId().equalsIgnoreCase(""))
			{
				section.setId(UUID.randomUUID().toString());
				// clientId is set equal to the generated id only when a new id is assigned. A
				// section that already has an id keeps whatever clientId it carries.
				section.setClientId(section.getId());
			}
			saved = dao.createOrUpdate(section).getNumLinesChanged();			
		} catch (SQLException e) {
			saved = 0;
			e.printStackTrace();
		}		
		return saved;
	}
	
	/**
	 * Works like saveSection, but only the id is generated. No clientId is set here.
	 */
	public int saveItem(Context context, Item item){
		int saved =0;
		if( connectionSource == null || !connectionSource.isOpen() ){
			dbHelper = DBHelper.getInstance(context);		
			connectionSource = new AndroidConnectionSource(dbHelper);
		}
		try {
			Dao<Item, String> dao = DaoManager.createDao(connectionSource,
					Item.class);
			TableUtils.createTableIfNotExists(connectionSource, Item.class);
			
			if(item.getId()==null || item.getId().equalsIgnoreCase(""))
			{
				item.setId(UUID.randomUUID().toString());
			}
			saved = dao.createOrUpdate(item).getNumLinesChanged();			
		} catch (SQLException e) {
			saved = 0;
			e.printStackTrace();
		}		
		return saved;
	}
	
	/**
	 * Returns true only when at least one row was deleted. False means the table was missing, no
	 * item had this scheduleId, or any exception occurred, not just an SQL one.
	 */
	public boolean deleteItemsBySchedule(Context context, String scheduleId) {
		int deleted =0;
		try {
			if (connectionSource == null || !connectionSource.isOpen()) {
				// Unlike the other methods, an existing helper is reused and only the connection
				// is rebuilt.
				if (dbHelper == null)
					dbHelper = DBHelper.getInstance(context);
				connectionSource = new AndroidConnectionSource(dbHelper);
			}

			Dao<Item, String> dao = DaoManager.createDao(connectionSource,
					Item.class);	
			
			
			if(dao.isTableExists()){
				DeleteBuilder<Item, String> deleteBuilder = dao.deleteBuilder();
				deleteBuilder.where()
					.eq("scheduleId", scheduleId);
				deleted = deleteBuilder.delete();				
			}
			else
			{
				System.out.println("Table name Item Does not exists");
			}
			
		} catch (Exception e) {
			System.out.println("Exception during deleting item");
			e.printStackTrace();
			return false;
		}
		return deleted>0;
	}	
	
	/**
	 * Returns every row, or an empty list when the table is missing or on an error.
	 */
	public List<SettingCategory> getSettingCategories(Context context) {
		List<SettingCategory> categories = new ArrayList<SettingCategory>();
		if( connectionSource == null || !connectionSource.isOpen() ){
			dbHelper = DBHelper.getInstance(context);	
			connectionSource = new AndroidConnectionSource(dbHelper);
		}

		try {
			Dao<SettingCategory, Integer> categoryDao = DaoManager.createDao(connectionSource,
					SettingCategory.class);
			if(categoryDao.isTableExists()){
				categories = categoryDao.queryForAll();
			}else{
				System.out.println("Table name SettingCategory Does not exists");
			}		
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return categories;
	}	
	
	/**
	 * Returns the number of changed rows, or 0 on an SQL error. The id is taken from the object as
	 * is.
	 */
	public int saveAssetType(Context context, AssetType assetType){
		int saved =0;
		if( connectionSource == null || !connectionSource.isOpen() ){
			dbHelper = DBHelper.getInstance(context);	
			connectionSource = new AndroidConnectionSource(dbHelper);
		}
		try {
			Dao<AssetType, String> assetTypeDao = DaoManager.createDao(connectionSource,
					AssetType.class);	
			TableUtils.createTableIfNotExists(connectionSource, AssetType.class);
			saved = assetTypeDao.createOrUpdate(assetType).getNumLinesChanged();			
		} catch (SQLException e) {
			saved = 0;
			e.printStackTrace();
		}
		return saved;
	}
		
	/**
	 * Returns the number of changed rows, or 0 on an SQL error. The id is taken from the object as
	 * is.
	 */
	public int saveAssetGroup(Context context, AssetGroup assetGroup){
		int saved =0;
		if( connectionSource == null || !connectionSource.isOpen() ){
			dbHelper = DBHelper.getInstance(context);	
			connectionSource = new AndroidConnectionSource(dbHelper);
		}
		
		try {
			Dao<AssetGroup, String> assetGroupDao = DaoManager.createDao(connectionSource,
					AssetGroup.class);
			
			
			TableUtils.createTableIfNotExists(connectionSource, AssetGroup.class);
			saved = assetGroupDao.createOrUpdate(assetGroup).getNumLinesChanged();			
		} catch (SQLException e) {
			saved = 0;
			e.printStackTrace();
		}	
		
		return saved;
	}

	/**
	 * Null when the id is not found, when the table is missing, or on an SQL error.
	 */
	public Company getCompany2(Context context, String companyId) {
		
		if( connectionSource == null || !connectionSource.isOpen() ){
			dbHelper = DBHelper.getInstance(context);	
			connectionSource = new AndroidConnectionSource(dbHelper);
		}
		
		Company company = null;

		try {
			Dao<Company, String> companyDao = DaoManager.createDao(connectionSource,
					Company.class);
			
			if(companyDao.isTableExists()){
				company = companyDao.queryForId(companyId);				
			}else{
				System.out.println("Table name Company does not exists");
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return company;
	}

	/**
	 * Returns the number of changed rows, or 0 on an SQL error.
	 */
	public int saveCompany(Context context, Company company) {
		int saved =0;
		if( connectionSource == null || !connectionSource.isOpen() ){
			dbHelper = DBHelper.getInstance(context);	
			connectionSource = new AndroidConnectionSource(dbHelper);
		}
		try {
			Dao<Company, String> companyDao = DaoManager.createDao(connectionSource,
					Company.class);	
			
			TableUtils.createTableIfNotExists(connectionSource, AssetType.class);
			saved = companyDao.createOrUpdate(company).getNumLinesChanged();			
		} catch (SQLException e) {
			saved = 0;
			e.printStackTrace();
		}
		return saved;
	}
	
	/**
	 * Null when the id is not found, when the table is missing, or on an SQL error.
	 */
	public AssetType getAssetType2(Context context, String assetTypeId) {
		
		if( connectionSource == null || !connectionSource.isOpen() ){
			dbHelper = DBHelper.getInstance(context);	
			connectionSource = new AndroidConnectionSource(dbHelper);
		}
		
		AssetType assetType = null;

		try {
			Dao<AssetType, String> assetTypeDao = DaoManager.createDao(connectionSource,
					AssetType.class);
			
			if(assetTypeDao.isTableExists()){
				assetType = assetTypeDao.queryForId(assetTypeId);				
			}else{
				System.out.println("Table name AssetType Does not exists");
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return assetType;
	}
	
	
	/**
	 * Null when the id is not found, when the table is missing, or on an SQL error.
	 */
	public Section getSection(Context context, String sectionId) {
		
		if( connectionSource == null || !connectionSource.isOpen() ){
			dbHelper = DBHelper.getInstance(context);	
			connectionSource = new AndroidConnectionSource(dbHelper);
		}
		
		Section section = null;

		try {
			Dao<Section, String> sectionDao = DaoManager.createDao(connectionSource,
					Section.class);
			
			if(sectionDao.isTableExists()){
				section = sectionDao.queryForId(sectionId);				
			}else{
				System.out.println("Table name Section does not exists");
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return section;
	}
	
	public List<Item> getItemsByTask(Context context, String taskId) {
		
		if( connectionSource == null || !connectionSource.isOpen() ){
			dbHelper = DBHelper.getInstance(context);	
			connectionSource = new AndroidConnectionSource(dbHelper);
		}
		
		// Stays null, not empty, when the table is missing or the query fails. Callers must
		// null-check it.
		List<Item> items = null;

		try {
			Dao<Item, String> itemDao = DaoManager.createDao(connectionSource,
					Item.class);
			
			if(itemDao.isTableExists()){
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("taskId", taskId);			
				items = itemDao.queryForFieldValues(params);				
			}else{
				System.out.println("Table name Section does not exists");
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return items;
	}
	
	public List<Item> getItemsBySchedule(Context context, String scheduleId) {
		
		if( connectionSource == null || !connectionSource.isOpen() ){
			dbHelper = DBHelper.getInstance(context);	
			connectionSource = new AndroidConnectionSource(dbHelper);
		}
		
		// Null, not an empty list, when the table is missing or on an error.
		List<Item> items = null;

		try {
			Dao<Item, String> itemDao = DaoManager.createDao(connectionSource,
					Item.class);
			
			if(itemDao.isTableExists()){
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("scheduleId", scheduleId);			
				items = itemDao.queryForFieldValues(params);				
			}else{
				System.out.println("Table name Section does not exists");
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return items;
	}
	
	public List<Section> getSectionsBySchedule(Context context, String scheduleId) {
		
		if( connectionSource == null || !connectionSource.isOpen() ){
			dbHelper = DBHelper.getInstance(context);	
			connectionSource = new AndroidConnectionSource(dbHelper);
		}
		
		// Null, not an empty list, when the table is missing or on an error.
		List<Section> sections = null;
		try {
			Dao<Section, String> sectionDao = DaoManager.createDao(connectionSource,
					Section.class);
			
			if(sectionDao.isTableExists()){
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("scheduleId", scheduleId);				
				sections = sectionDao.queryForFieldValues(params);
				
			}else{
				System.out.println("Table name Section does not exists");
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return sections;
	}	
	
	public List<Section> getSectionsByTask(Context context, String taskId) {
		
		if( connectionSource == null || !connectionSource.isOpen() ){
			dbHelper = DBHelper.getInstance(context);	
			connectionSource = new AndroidConnectionSource(dbHelper);
		}
		
		// Null when the table is missing or on an error. The result is the same as
		// getSectionsForTask, which uses queryForEq on the same column.
		List<Section> sections = null;
		try {
			Dao<Section, String> sectionDao = DaoManager.createDao(connectionSource,
					Section.class);
			
			if(sectionDao.isTableExists()){
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("taskId", taskId);				
				sections = sectionDao.queryForFieldValues(params);
				
			}else{
				System.out.println("Table name Section does not exists");
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return sections;
	}


	public List<Section> getSectionsForTask(Context context, String taskId) {
		
		if( connectionSource == null || !connectionSource.isOpen() ){
			dbHelper = DBHelper.getInstance(context);	
			connectionSource = new AndroidConnectionSource(dbHelper);
		}
		
		// Null when the table is missing or on an error.
		List<Section> sections = null;
		try {
			Dao<Section, String> sectionDao = DaoManager.createDao(connectionSource,
					Section.class);
			
			if(sectionDao.isTableExists()){
				sections = sectionDao.queryForEq("taskId", taskId);				
			}else{
				System.out.println("Table name Section does not exists");
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return sections;
	}
	
	/**
	 * parentItemNo is matched against parentSectionId, searchType against nodeType and scope
	 * against the int scope column. All four must match. Returns an empty list, never null, when
	 * the table is missing or an error occurs.
	 */
	public List<Section> findChildSections(Context context, String taskId, 
			String parentItemNo, String searchType, int scope) {
		
		List<Section> sections = new ArrayList<Section>();
		if( connectionSource == null || !connectionSource.isOpen() ){
			dbHelper = DBHelper.getInstance(context);		
			connectionSource = new AndroidConnectionSource(dbHelper);
		}
		
		try {
			Dao<Section, String> sectionDao = DaoManager.createDao(connectionSource,
					Section.class);
			if (sectionDao.isTableExists()) {
								
				
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("taskId", taskId);
				params.put("parentSectionId", parentItemNo);
				params.put("nodeType", searchType);
				params.put("scope", scope);
				
				sections = sectionDao.queryForFieldValues(params);				
				

			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return sections;
	}
	
	/**
	 * itemNo is compared with itemId and fromSpot with spotName. Returns an empty list when the
	 * table is missing.
	 */
	public List<Sample> getSamplesByItemAndSpot(Context context, String itemNo, String fromSpot){
		List<Sample> samples = new ArrayList<Sample>();
		if( connectionSource == null || !connectionSource.isOpen() ){
			dbHelper = DBHelper.getInstance(context);		
			connectionSource = new AndroidConnectionSource(dbHelper);
		}
		
		try {
			Dao<Sample, String> sampleDao = DaoManager.createDao(connectionSource,
					Sample.class);
			if (sampleDao.isTableExists()) {
								
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("itemId", itemNo);
				params.put("spotName", fromSpot);				
				samples = sampleDao.queryForFieldValues(params);				
				 
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return samples;
	}
		
	/**
	 * All four values must match. itemRefNo is compared with itemKeyId and spotName with spotId.
	 * The result is unordered, and it is an empty list when the table is missing.
	 */
	public List<Observation> getObservations(Context context, 
			String itemRefNo, String type, String taskId, String spotName){
		List<Observation> observations = new ArrayList<Observation>();
		if( connectionSource == null || !connectionSource.isOpen() ){
			dbHelper = DBHelper.getInstance(context);		
			connectionSource = new AndroidConnectionSource(dbHelper);
		}
		
		try {
			Dao<Observation, String> observationDao = DaoManager.createDao(connectionSource,
					Observation.class);
			
			if (observationDao.isTableExists()) {								
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("itemKeyId", itemRefNo);
				params.put("observationSubType", type);
				params.put("taskId", taskId);
				params.put("spotId", spotName);
				
				observations = observationDao.queryForFieldValues(params);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return observations;
	}
	
	/**
	 * Identical to getObservations except that itemRefNo is compared with itemId instead of
	 * itemKeyId.
	 */
	public List<Observation> getObservationsByItem(Context context, 
			String itemRefNo, String type, String taskId, String spotName){
		List<Observation> observations = new ArrayList<Observation>();
		if( connectionSource == null || !connectionSource.isOpen() ){
			dbHelper = DBHelper.getInstance(context);		
			connectionSource = new AndroidConnectionSource(dbHelper);
		}
		
		try {
			Dao<Observation, String> observationDao = DaoManager.createDao(connectionSource,
					Observation.class);
			
			if (observationDao.isTableExists()) {								
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("itemId", itemRefNo);
				params.put("observationSubType", type);
				params.put("taskId", taskId);
				params.put("spotId", spotName);
				
				observations = observationDao.queryForFieldValues(params);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return observations;
	}
	
	/**
	 * All five conditions are ANDed. imageType is compared with the isServerObservation column.
	 * Results are sorted by createdDate, oldest first.
	 */
	public List<Observation> findObservations(Context context,
			String itemKeyId, 
			String attributeId, 
			String taskId, 
			String imageType,
			String spotId
			) {
		List<Observation> observations = new ArrayList<Observation>();
		if( connectionSource == null || !connectionSource.isOpen() ){
			dbHelper = DBHelper.getInstance(context);		
			connectionSource = new AndroidConnectionSource(dbHelper);
		}
		
		try {
			Dao<Observation, String> observationDao = DaoManager.createDao(connectionSource,
					Observation.class);			
			
			if (observationDao.isTableExists()) {													
				QueryBuilder<Observation, String> itemQb = observationDao.queryBuilder();
				Where<Observation, String> where = itemQb.where();
				
				where.eq("itemKeyId", itemKeyId);
				where.and();
				where.eq("observationSubType", attributeId);
				where.and();
				where.eq("taskId", taskId);
				where.and();			
				where.eq("isServerObservation", imageType);
				where.and();
				where.eq("spotId", spotId);
				
				itemQb.orderBy("createdDate", true);	
				
				observations = itemQb.query();								
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return observations;
	}
	
	/**
	 * Same as findObservations but keyed on itemId instead of itemKeyId.
	 */
	public List<Observation> findObservationsByItem(Context context,
			String itemNo, 
			String attributeId, 
			String taskId,
			String imageType,
			String spotId
			) {
		List<Observation> observations = new ArrayList<Observation>();
		if( connectionSource == null || !connectionSource.isOpen() ){
			dbHelper = DBHelper.getInstance(context);		
			connectionSource = new AndroidConnectionSource(dbHelper);
		}
		
		try {
			Dao<Observation, String> observationDao = DaoManager.createDao(connectionSource,
					Observation.class);			
			
			if (observationDao.isTableExists()) {													
				QueryBuilder<Observation, String> itemQb = observationDao.queryBuilder();
				Where<Observation, String> where = itemQb.where();
				
				where.eq("itemId", itemNo);
				where.and();
				where.eq("observationSubType", attributeId);
				where.and();
				where.eq("taskId", taskId);
				where.and();			
				where.eq("isServerObservation", imageType);
				where.and();
				where.eq("spotId", spotId);
				
				itemQb.orderBy("createdDate", true);	
				
				observations = itemQb.query();								
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return observations;
	}
	
	/**
	 * sectionId is matched against observationSubType and imageType against isServerObservation.
	 * There is no spot filter here, so observations from every spot are returned.
	 */
	public List<Observation> listObservationsByItemAndSection(Context context,
			String itemNo, String sectionId, String taskId,
			String imageType) {
		List<Observation> observations = new ArrayList<Observation>();
		if( connectionSource == null || !connectionSource.isOpen() ){
			dbHelper = DBHelper.getInstance(context);		
			connectionSource = new AndroidConnectionSource(dbHelper);
		}
		
		try {
			Dao<Observation, String> observationDao = DaoManager.createDao(connectionSource,
					Observation.class);

			if (observationDao.isTableExists()) {								

				QueryBuilder<Observation, String> itemQb = observationDao.queryBuilder();
				Where<Observation, String> where = itemQb.where();
				
				where.eq("itemId", itemNo);
				where.and();
				where.eq("observationSubType", sectionId);
				where.and();
				where.eq("taskId", taskId);
				where.and();			
				where.eq("isServerObservation", imageType);
				
				itemQb.orderBy("createdDate", true);	
				
				observations = itemQb.query();
				
			}
        } catch (SQLException e) {
			e.printStackTrace();
		}
		return observations;
	}

	/**
	 * itemNo is matched against observationType, not itemId. imageType is matched against
	 * isServerObservation. The result order is whatever the database returns.
	 */
	public List<Observation> findServerObservations(Context context,
			String itemKeyId, String itemNo, String attributeId, 
			String taskId,
			String imageType) {
		List<Observation> observations = new ArrayList<Observation>();
		if( connectionSource == null || !connectionSource.isOpen() ){
			dbHelper = DBHelper.getInstance(context);		
			connectionSource = new AndroidConnectionSource(dbHelper);
		}
		
		try {
			Dao<Observation, String> observationDao = DaoManager.createDao(connectionSource,
					Observation.class);			
			
			if (observationDao.isTableExists()) {								
				
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("itemKeyId", itemKeyId);
				params.put("observationType", itemNo);
				params.put("observationSubType", attributeId);
				params.put("taskId", taskId);
				params.put("isServerObservation", imageType);
				
				observations = observationDao.queryForFieldValues(params);
				
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return observations;
	}
	
	/**
	 * Every parameter is an equality filter combined with AND. imageType is compared with
	 * isServerObservation.
	 */
	public List<Observation> getObservationsByType(Context context,
			String itemNo, String type, String subtype, String taskId,
			String imageType) {
		List<Observation> observations = new ArrayList<Observation>();
		if( connectionSource == null || !connectionSource.isOpen() ){
			dbHelper = DBHelper.getInstance(context);		
			connectionSource = new AndroidConnectionSource(dbHelper);
		}
		
		try {
			Dao<Observation, String> observationDao = DaoManager.createDao(connectionSource,
					Observation.class);			
			
			if (observationDao.isTableExists()) {								
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("itemId", itemNo);
				params.put("observationType", type);
				params.put("observationSubType", subtype);
				params.put("taskId", taskId);
				params.put("isServerObservation", imageType);

				observations = observationDao.queryForFieldValues(params);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return observations;
	}
	
	/**
	 * Active means taskStatus is exactly "Confirmed" or "Reassigned", sorted by createdDate,
	 * oldest first. countActiveTasks uses the same filter, and the two must be changed together.
	 */
	public List<Task> getActiveTasks(Context context) {			
		List<Task> tasks = new ArrayList<Task>();
		if( connectionSource == null || !connectionSource.isOpen() ){
			dbHelper = DBHelper.getInstance(context);		
			connectionSource = new AndroidConnectionSource(dbHelper);
		}
		

		try {
			Dao<Task, String> taskDao = DaoManager.createDao(connectionSource,
					Task.class);		
			
			if( taskDao.isTableExists() ){				
				QueryBuilder<Task, String> taskQB = taskDao.queryBuilder();				
				taskQB.where().eq("taskStatus", "Confirmed")
					.or()
					.eq("taskStatus", "Reassigned");				
				
				taskQB.orderBy("createdDate", true);
				
				tasks = taskQB.query();					
								
			}			
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return tasks;
	}	
	
	/**
	 * Counts the same statuses as getActiveTasks without loading the rows. Returns 0 when the
	 * table is missing or on an error.
	 */
	public long countActiveTasks(Context context) {			
		List<Task> tasks = new ArrayList<Task>();
		if( connectionSource == null || !connectionSource.isOpen() ){
			dbHelper = DBHelper.getInstance(context);		
			connectionSource = new AndroidConnectionSource(dbHelper);
		}
		long count = 0;

		try {
			Dao<Task, String> taskDao = DaoManager.createDao(connectionSource,
					Task.class);		
			
			if( taskDao.isTableExists() ){				
				count = taskDao.queryBuilder().where().eq("taskStatus", "Confirmed")
					.or()
					.eq("taskStatus", "Reassigned")
					.countOf();
								
			}			
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return count;
	}

	/**
	 * attributeId is matched against resultKey, status against result and imageType against
	 * isServerObservation. All six conditions must match.
	 */
	public long countObservationsByItemKey(Context context,
			String itemKeyId, String taskId, String attributeId,
			String status, String imageType, String spotId) {
		
		if( connectionSource == null || !connectionSource.isOpen() ){
			dbHelper = DBHelper.getInstance(context);		
			connectionSource = new AndroidConnectionSource(dbHelper);
		}
		long count = 0;
		try {
			Dao<Observation, String> observationDao = DaoManager.createDao(connectionSource,
					Observation.class);			
			
			if (observationDao.isTableExists()) {								
				count = observationDao.queryBuilder().where().eq("itemKeyId", itemKeyId)
					.and()
					.eq("taskId", taskId)
					.and()
					.eq("result", status)
					.and()
					.eq("resultKey", attributeId)			
					.and()
					.eq("isServerObservation", imageType)
					.and()
					.eq("spotId", spotId)
					.countOf();		
								
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return count;
	}

	/**
	 * Same as countObservationsByItemKey but keyed on itemId. observationType is compared with
	 * isServerObservation.
	 */
	public long countObservationsByItem(Context context,
			String itemId, String taskId, String attributeId,
			String status, String observationType, String spotId) {
		
		if( connectionSource == null || !connectionSource.isOpen() ){
			dbHelper = DBHelper.getInstance(context);		
			connectionSource = new AndroidConnectionSource(dbHelper);
		}
		long count = 0;
		try {
			Dao<Observation, String> observationDao = DaoManager.createDao(connectionSource,
					Observation.class);			
			
			if (observationDao.isTableExists()) {								
				count = observationDao.queryBuilder().where().eq("itemId", itemId)
					.and()
					.eq("taskId", taskId)
					.and()
					.eq("result", status)
					.and()
					.eq("resultKey", attributeId)			
					.and()
					.eq("isServerObservation", observationType)
					.and()
					.eq("spotId", spotId)
					.countOf();		
								
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return count;
	}

	/**
	 * Like countObservationsByItemKey without the resultKey condition, so all result keys are
	 * counted together.
	 */
	public long countObservationsByResult(Context context, String itemKeyId,
			String taskId, String status, String isServerObservation,
			String spotId) {
		if( connectionSource == null || !connectionSource.isOpen() ){
			dbHelper = DBHelper.getInstance(context);		
			connectionSource = new AndroidConnectionSource(dbHelper);
		}
		long count = 0;
		try {
			Dao<Observation, String> observationDao = DaoManager.createDao(connectionSource,
					Observation.class);			
			
			if (observationDao.isTableExists()) {								
				count = observationDao.queryBuilder().where().eq("itemKeyId", itemKeyId)
					.and()
					.eq("taskId", taskId)
					.and()
					.eq("result", status)
					.and()
					.eq("isServerObservation", isServerObservation)
					.and()
					.eq("spotId", spotId)
					.countOf();		
								
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return count;
	}

	/**
	 * Same as countObservationsByResult but keyed on itemId instead of itemKeyId.
	 */
	public long countObservationsByItemId(Context context, String itemNo,
			String taskId, String status, String isServerObservation,
			String spotId) {
		
		if( connectionSource == null || !connectionSource.isOpen() ){
			dbHelper = DBHelper.getInstance(context);		
			connectionSource = new AndroidConnectionSource(dbHelper);
		}
		long count = 0;
		try {
			Dao<Observation, String> observationDao = DaoManager.createDao(connectionSource,
					Observation.class);			
			
			if (observationDao.isTableExists()) {								
				count = observationDao.queryBuilder().where().eq("itemId", itemNo)
					.and()
					.eq("taskId", taskId)
					.and()
					.eq("result", status)
					.and()
					.eq("isServerObservation", isServerObservation)
					.and()
					.eq("spotId", spotId)
					.countOf();		
								
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return count;
	}

	/**
	 * Counts every row. The result is 0 both for an empty table and for a missing one.
	 */
	public long countLocations(Context context) {
		
		if( connectionSource == null || !connectionSource.isOpen() ){
			dbHelper = DBHelper.getInstance(context);		
			connectionSource = new AndroidConnectionSource(dbHelper);
		}
		
		long count = 0;
		
		try {
			Dao<Location, String> locationDao = DaoManager.createDao(connectionSource,
					Location.class);
			if (locationDao.isTableExists()) {
				count = locationDao.countOf();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return count;
	}

	/**
	 * True only if createOrUpdate reported at least one changed row. No id is generated here, so
	 * the sample must already carry its id.
	 */
	public boolean saveSample(Context context, Sample sample) {
		if( connectionSource == null || !connectionSource.isOpen() ){
			dbHelper = DBHelper.getInstance(context);		
			connectionSource = new AndroidConnectionSource(dbHelper);
		}
		boolean status = false;
		try {
			Dao<Sample, String> sampleDao = DaoManager.createDao(connectionSource,
					Sample.class);
			
			
			TableUtils.createTableIfNotExists(connectionSource, Sample.class);
			int updated = sampleDao.createOrUpdate(sample).getNumLinesChanged();
			
			status = updated > 0;
			
		} catch (SQLException e) {
			e.printStackTrace();
			status = false;
		}
		
		return status;
	}

	/**
	 * When the table exists, the query result is returned as is. The empty list is returned only
	 * when the table is missing or on an error.
	 */
	public List<Image> getImages(Context context, String sampleId) {

		ArrayList<Image> images = new ArrayList<Image>();
		if( connectionSource == null || !connectionSource.isOpen() ){
			dbHelper = DBHelper.getInstance(context);		
			connectionSource = new AndroidConnectionSource(dbHelper);
		}
		
		try {
			Dao<Image, String> imageDao = DaoManager.createDao(connectionSource,
					Image.class);
			
			if( imageDao.isTableExists() ){
				Map<String, Object> params = new HashMap<String, Object>();
				// Only images whose sampleId equals the argument are returned.
				params.put("sampleId", sampleId);
				
				return imageDao.queryForFieldValues(params);
			}
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return images;
	}
	
}
