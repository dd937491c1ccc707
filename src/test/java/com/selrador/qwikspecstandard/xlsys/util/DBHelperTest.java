/*
 * Runs two Robolectric tests on DBHelper's database. One writes observation and location rows
 * through OrmLite DAOs and reads them back by key, type and parent fields. The other plants a
 * version-2 file holding a bare task table and checks that opening it through the helper adds
 * later columns. Each test passes its own suffix to freshApp, so each uses its own file.
 */
package com.selrador.qwikspecstandard.xlsys.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.selrador.qwikspecstandard.AppTestSupport;
import com.selrador.qwikspecstandard.xlsys.domain.Location;
import com.selrador.qwikspecstandard.xlsys.domain.Observation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    @Test
    public void observationAndLocationRowsRoundTripThroughTheColumnsTheDataLayerQueries() throws Exception {
        Context context = AppTestSupport.freshApp("11");
        ConnectionSource source = DBHelper.getInstance(context).getConnectionSource();
        // The suffix given to freshApp becomes part of the file name, which the second test relies
        // on when it opens qs_12.db itself.
        assertEquals("qs_11.db", DBHelper.databaseName);

        TableUtils.createTableIfNotExists(source, Observation.class);
        Dao<Observation, String> observations = DaoManager.createDao(source, Observation.class);
        observations.create(observation("1", "1-500", 2, "open"));
        observations.create(observation("2", "1-500", 3, "closed"));
        observations.create(observation("3", "1-501", 2, "open"));

        // Only row 1 matches both values: row 2 shares the key but has type 3, and row 3 shares
        // the type but has key 1-501, so a single result shows both fields are applied together.
        Map<String, Object> byKeyAndType = new HashMap<>();
        byKeyAndType.put("keyId", "1-500");
        byKeyAndType.put("observationType", 2);
        List<Observation> found = observations.queryForFieldValues(byKeyAndType);
        assertEquals(1, found.size());
        assertEquals("1", found.get(0).getId());
        assertEquals("open", found.get(0).getComment());

        TableUtils.createTableIfNotExists(source, Location.class);
        Dao<Location, String> locations = DaoManager.createDao(source, Location.class);
        locations.create(location("1-301", "1-200", "Tower A"));
        locations.create(location("1-302", "1-200", "Tower B"));
        locations.create(location("1-401", "1-301", "Floor 1"));

        // Floor 1 sits under 1-301, so exactly the two towers under 1-200 come back.
        List<Location> towers = locations.queryForEq("parentLocationKeyId", "1-200");
        assertEquals(2, towers.size());
        // Looking up 1-401 works only if keyId is the id column, since the id field holds 401.
        assertEquals("Floor 1", locations.queryForId("1-401").getLocationName());
    }

    /** A file an older install left at version 2 gets the columns of versions 3 and 4 when opened. */
    @Test
    public void fileOfAnOlderVersionGetsTheColumnsOfEveryLaterVersion() {
        Context context = AppTestSupport.freshApp("12");
        // Writing the file and stamping version 2 before the helper opens it makes the helper find
        // an older file instead of creating a new one.
        SQLiteDatabase old = context.openOrCreateDatabase("qs_12.db", Context.MODE_PRIVATE, null);
        old.execSQL("CREATE TABLE `task` (`id` VARCHAR PRIMARY KEY, `keyId` VARCHAR, `stateKeyId` VARCHAR)");
        old.setVersion(2);
        old.close();

        List<String> columns = new ArrayList<>();
        try (Cursor info = DBHelper.getInstance(context).getReadableDatabase().rawQuery("PRAGMA table_info(`task`)", null)) {
            while (info.moveToNext()) {
                columns.add(info.getString(info.getColumnIndex("name")));
            }
        }
        // The column list serves as the failure message, so a miss shows which columns the file
        // did get.
        assertTrue(columns.toString(), columns.contains("roleListJson"));
        assertTrue(columns.toString(), columns.contains("isLocalCreated"));
    }

    private static Observation observation(String id, String keyId, int type, String comment) {
        Observation observation = new Observation();
        observation.setId(id);
        observation.setKeyId(keyId);
        observation.setObservationType(type);
        observation.setComment(comment);
        return observation;
    }

    private static Location location(String keyId, String parentKeyId, String name) {
        Location location = new Location();
        location.setKeyId(keyId);
        // Dropping the first two characters turns 1-401 into 401, so the id differs from the key.
        location.setId(keyId.substring(2));
        location.setParentLocationKeyId(parentKeyId);
        location.setLocationName(name);
        return location;
    }
}
