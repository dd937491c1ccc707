/*
 * Store.load reads the seed JSON and the files it names into Blob entries, and loadSeed turns each
 * seed list into maps keyed by company-prefixed keys, with raiseNextId placing the id counter
 * above every numeric seed id. Writes go through putTask, putLocation, putSchedule or stamp, which
 * record a per-object time in an identity map that changedSince compares with a caller's since
 * value. The read methods return deep copies built by locationJson, scheduleJson and taskJson,
 * which recompute statistics, activities and checklist sections on each call. Sessions map random
 * hex tokens to user ids, and OTPs are kept per trimmed, lower-cased email.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * In-memory data of the stand-in company server: loaded from the seed file, changed by the app's
 * uploads, and turned into the JSON shapes the app reads (keys = the app's Gson field names).
 * Key ids follow the app: "<companyId>-<id>" for locations, assets, schedules and types,
 * "<companyId>-<scheduleId>-<taskId>" for tasks. Location levels: 4 project, 5 phase, 6 tower,
 * 7 floor; units are assets (they carry an assetTypeId) under a floor. Callers synchronize on it.
 */
final class Store {

    static final String TOP_SECTION = "-100";
    static final int DEFAULT_LIMIT = 10;
    static final long OTP_VALID_MS = 5 * 60 * 1000L;
    static final int OTP_MAX_ATTEMPTS = 3;

    /** A stored upload. */
    static final class Blob {
        final byte[] data;
        final String fileName;
        final String fileType;

        Blob(byte[] data, String fileName, String fileType) {
            this.data = data;
            this.fileName = fileName;
            this.fileType = fileType;
        }
    }

    private static final class Otp {
        final String code;
        final long expiry;

        Otp(String code, long expiry) {
            this.code = code;
            this.expiry = expiry;
        }
    }

    private final SecureRandom random = new SecureRandom();
    /** Server time of the last change of each stored object, for the starttime filters. */
    private final IdentityHashMap<JsonObject, Long> stamps = new IdentityHashMap<>();
    private long lastStamp;
    private long nextId = 1000;

    private String companyId;
    private JsonObject company;
    private JsonObject mobileConfig;
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, JsonObject> locations = new LinkedHashMap<>();
    private final Map<String, JsonObject> assetGroups = new LinkedHashMap<>();
    private final Map<String, JsonObject> assetTypes = new LinkedHashMap<>();
    private final Map<String, JsonObject> taskGroups = new LinkedHashMap<>();
    private final Map<String, JsonObject> taskTypes = new LinkedHashMap<>();
    private final Map<String, JsonObject> stages = new LinkedHashMap<>();
    private final List<JsonObject> iconGroups = new ArrayList<>();
    private final List<JsonObject> faultGroups = new ArrayList<>();
    private final List<JsonObject> settingCategories = new ArrayList<>();
    private final List<JsonObject> stateMachines = new ArrayList<>();
    private final List<JsonObject> chartTemplates = new ArrayList<>();
    private final Map<String, JsonObject> schedules = new LinkedHashMap<>();
    private final Map<String, JsonObject> tasks = new LinkedHashMap<>();
    private final Map<String, JsonObject> snags = new LinkedHashMap<>();
    private final Map<String, JsonObject> observations = new LinkedHashMap<>();
    private final Map<String, JsonObject> rfis = new LinkedHashMap<>();
    private final Map<String, JsonObject> documents = new LinkedHashMap<>();
    private final Map<String, Blob> blobs = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, Otp> otps = new HashMap<>();

    // ------------------------------------------------------------------ seed

    static Store load(Path seedFile) throws IOException {
        String text = new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8);
        Store store = new Store();
        JsonObject seed = new JsonParser().parse(text).getAsJsonObject();
        store.loadSeed(seed);
        // Files the seed's records name by blobKey, read from paths beside the seed file.
        for (JsonObject f : objects(seed, "files")) {
            byte[] data = Files.readAllBytes(seedFile.resolveSibling(str(f, "path")));
            store.blobs.put(str(f, "blobKey"), new Blob(data, str(f, "fileName"), str(f, "fileType")));
        }
        return store;
    }

    private void loadSeed(JsonObject seed) {
        company = seed.getAsJsonObject("company");
        companyId = str(company, "id");
        mobileConfig = seed.getAsJsonObject("mobileConfig");
        for (JsonObject u : objects(seed, "users")) {
            JsonObject user = u.deepCopy();
            passwords.put(str(u, "id"), str(u, "password"));
            user.remove("password");
            user.addProperty("keyId", key(str(u, "id")));
            user.addProperty("companyId", companyId);
            user.addProperty("designationName", str(u, "designation"));
            users.put(str(u, "id"), user);
        }
        for (JsonObject g : objects(seed, "assetGroups")) {
            assetGroups.put(str(g, "id"), g.deepCopy());
        }
        for (JsonObject a : objects(seed, "assetTypes")) {
            JsonObject type = a.deepCopy();
            type.addProperty("keyId", key(str(a, "id")));
            type.add("company", companyRef());
            JsonObject group = assetGroups.get(str(a, "assetGroupId"));
            if (group != null) {
                type.add("assetGroup", group.deepCopy());
                type.addProperty("assetGroupName", str(group, "name"));
            }
            defaultArray(type, "attributes");
            defaultArray(type, "subAssetTypes");
            defaultArray(type, "taskTypeMap");
            assetTypes.put(str(a, "id"), type);
        }
        for (JsonObject l : objects(seed, "locations")) {
            JsonObject loc = l.deepCopy();
            loc.remove("parentId");
            String parent = str(l, "parentId") == null ? null : key(str(l, "parentId"));
            loc.addProperty("keyId", key(str(l, "id")));
            loc.addProperty("parentLocationKeyId", parent);
            loc.addProperty("locationKeyId", parent);
            loc.addProperty("companyId", companyId);
            loc.addProperty("archived", "false");
            loc.addProperty("lock", 0);
            if (str(l, "assetStatus") == null) {
                loc.addProperty("assetStatus", "Active");
            }
            defaultArray(loc, "attributes");
            defaultArray(loc, "fileList");
            JsonObject type = assetTypes.get(str(l, "assetTypeId"));
            if (type != null) {
                loc.addProperty("assetTypeName", str(type, "name"));
            }
            putLocation(loc);
        }
        for (JsonObject g : objects(seed, "taskGroups")) {
            taskGroups.put(str(g, "id"), g.deepCopy());
        }
        for (JsonObject t : objects(seed, "taskTypes")) {
            JsonObject type = t.deepCopy();
            type.addProperty("keyId", key(str(t, "id")));
            type.add("company", companyRef());
            JsonObject group = taskGroups.get(str(t, "taskGroupId"));
            if (group != null) {
                type.add("taskGroup", group.deepCopy());
                type.addProperty("taskGroupName", str(group, "name"));
            }
            type.addProperty("isFolder", false);
            defaultArray(type, "checklistNodes");
            normalizeSections(type.getAsJsonArray("checklistNodes"));
            taskTypes.put(str(t, "id"), type);
        }
        for (JsonObject s : objects(seed, "stages")) {
            JsonObject stage = s.deepCopy();
            stage.addProperty("keyId", key(str(s, "id")));
            stage.addProperty("stageKeyId", key(str(s, "id")));
            if (str(s, "assetTypeId") != null) {
                stage.addProperty("assetTypeKeyId", key(str(s, "assetTypeId")));
            }
            stages.put(str(s, "id"), stage);
        }
        for (JsonObject m : objects(seed, "stateMachines")) {
            JsonObject machine = m.deepCopy();
            machine.addProperty("keyId", key(str(m, "id")));
            for (JsonObject state : objects(machine, "states")) {
                state.addProperty("keyId", key(str(state, "id")));
                state.addProperty("parentKeyId", key(str(m, "id")));
                defaultArray(state, "roleList");
                defaultArray(state, "nextStatusList");
            }
            List<JsonObject> states = objects(machine, "states");
            if (!states.isEmpty()) {
                machine.addProperty("firstStateKeyId", str(states.get(0), "keyId"));
            }
            stateMachines.add(machine);
        }
        for (JsonObject c : objects(seed, "chartTemplates")) {
            chartTemplates.add(c.deepCopy());
        }
        for (JsonObject o : objects(seed, "iconGroups")) {
            iconGroups.add(o.deepCopy());
        }
        for (JsonObject o : objects(seed, "faultGroups")) {
            faultGroups.add(o.deepCopy());
        }
        for (JsonObject o : objects(seed, "settingCategories")) {
            settingCategories.add(o.deepCopy());
        }
        for (JsonObject s : objects(seed, "schedules")) {
            JsonObject schedule = s.deepCopy();
            schedule.remove("locationId");
            schedule.addProperty("keyId", key(str(s, "id")));
            schedule.addProperty("companyId", companyId);
            schedule.addProperty("locationKeyId", key(str(s, "locationId")));
            if (str(schedule, "jobStatus") == null) {
                schedule.addProperty("jobStatus", "Open");
            }
            putSchedule(schedule);
        }
        for (JsonObject t : objects(seed, "tasks")) {
            JsonObject task = t.deepCopy();
            String scheduleId = str(t, "scheduleId");
            task.remove("inspectorId");
            task.remove("stageId");
            task.addProperty("keyId", companyId + "-" + scheduleId + "-" + str(t, "id"));
            task.addProperty("companyId", companyId);
            task.addProperty("assetKeyId", key(str(t, "assetId")));
            JsonObject type = taskTypes.get(str(t, "taskTypeId"));
            if (type != null) {
                task.addProperty("taskTypeName", str(type, "name"));
            }
            setInspector(task, users.get(str(t, "inspectorId")));
            if (str(t, "stageId") != null) {
                task.addProperty("stageKeyId", key(str(t, "stageId")));
            }
            if (str(task, "taskStatus") == null) {
                task.addProperty("taskStatus", "Open");
            }
            // the day the task was done, or is due while open
            task.addProperty("actualTaskDate", str(t, str(t, "closeDate") != null ? "closeDate" : "scheduledDate"));
            task.addProperty("completionPercent", 0);
            putTask(task);
        }
        for (JsonObject s : objects(seed, "snags")) {
            JsonObject snag = s.deepCopy();
            snag.remove("assetId");
            String assetKey = key(str(s, "assetId"));
            JsonObject asset = locations.get(assetKey);
            snag.addProperty("assetId", str(s, "assetId"));
            snag.addProperty("assetKeyId", assetKey);
            snag.addProperty("companyId", companyId);
            if (asset != null) {
                snag.addProperty("floorKeyId", str(asset, "parentLocationKeyId"));
                snag.addProperty("parentlocationKeyId", str(asset, "parentLocationKeyId"));
                snag.addProperty("towerKeyId", ancestorKey(assetKey, "6"));
            }
            defaultArray(snag, "fileList");
            if (!snag.has("createdDate")) {
                snag.addProperty("createdDate", System.currentTimeMillis());
            }
            // The snag screens show this text form of the date (dd/MM/yyyy HH:mm, GMT).
            java.text.SimpleDateFormat shown = new java.text.SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US);
            shown.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
            snag.addProperty("createdDateEdited", shown.format(new java.util.Date(snag.get("createdDate").getAsLong())));
            snags.put(str(snag, "id"), snag);
            stamp(snag);
        }
        for (JsonObject o : objects(seed, "observations")) {
            JsonObject obs = o.deepCopy();
            obs.remove("assetId");
            obs.addProperty("locationKeyId", key(str(o, "assetId")));
            obs.addProperty("assetKeyId", key(str(o, "assetId")));
            obs.addProperty("companyId", companyId);
            if (str(obs, "keyId") == null) {
                obs.addProperty("keyId", str(obs, "id"));
            }
            defaultArray(obs, "fileList");
            observations.put(str(obs, "id"), obs);
            stamp(obs);
        }
        for (JsonObject r : objects(seed, "rfis")) {
            JsonObject rfi = r.deepCopy();
            rfi.remove("projectId");
            rfi.addProperty("keyId", key(str(r, "id")));
            rfi.addProperty("projectKeyId", key(str(r, "projectId")));
            rfis.put(str(rfi, "keyId"), rfi);
            stamp(rfi);
        }
        for (JsonObject d : objects(seed, "documents")) {
            JsonObject doc = d.deepCopy();
            doc.remove("projectId");
            doc.addProperty("keyId", key(str(d, "id")));
            doc.addProperty("projectKeyId", key(str(d, "projectId")));
            documents.put(str(doc, "keyId"), doc);
            stamp(doc);
        }
        raiseNextId(seed);
    }

    /** New ids continue above every numeric "id" in the seed. */
    private void raiseNextId(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                JsonElement v = entry.getValue();
                if (entry.getKey().equals("id") && v.isJsonPrimitive() && v.getAsString().matches("\\d{1,15}")) {
                    nextId = Math.max(nextId, Long.parseLong(v.getAsString()) + 1);
                }
                raiseNextId(v);
            }
        } else if (e.isJsonArray()) {
            for (JsonElement child : e.getAsJsonArray()) {
                raiseNextId(child);
            }
        }
    }

    // ------------------------------------------------------------------ sessions, passwords, OTP

    /** Returns a new session token, or null when the email or password does not match. */
    String login(String email, String password) {
        JsonObject user = userByEmail(email);
        if (user == null || password == null || !password.equals(passwords.get(str(user, "id")))) {
            return null;
        }
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        sessions.put(token.toString(), str(user, "id"));
        return token.toString();
    }

    JsonObject userForToken(String token) {
        return token == null ? null : users.get(sessions.get(token));
    }

    void logout(String token) {
        sessions.remove(token);
    }

    /** The login answer's Session object (Session's field names) with the role config. */
    JsonObject sessionJson(JsonObject user, String token) {
        JsonObject s = new JsonObject();
        s.addProperty("id", str(user, "id"));
        s.addProperty("email", str(user, "email"));
        s.addProperty("name", str(user, "name"));
        s.addProperty("designation", str(user, "designation"));
        s.addProperty("isPrimary", "true");
        s.addProperty("acronymCode", str(user, "acronymCode"));
        s.addProperty("companyId", companyId);
        s.addProperty("namespace", str(company, "namespace"));
        s.addProperty("jsessionid", token);
        s.add("mobileConfigData", mobileConfig == null ? new JsonObject() : mobileConfig.deepCopy());
        return s;
    }

    /** Creates an OTP for the user; null when no user has this email. */
    JsonObject requestOtp(String email) {
        JsonObject user = userByEmail(email);
        if (user == null) {
            return null;
        }
        String code = String.format("%06d", random.nextInt(1000000));
        long now = System.currentTimeMillis();
        otps.put(email.trim().toLowerCase(Locale.ROOT), new Otp(code, now + OTP_VALID_MS));
        String mobile = str(user, "mobileNumber") == null ? "" : str(user, "mobileNumber");
        JsonObject data = new JsonObject();
        data.addProperty("mobileNumber", mobile.length() > 4
                ? mobile.substring(0, mobile.length() - 4).replaceAll("\\d", "*") + mobile.substring(mobile.length() - 4)
                : mobile);
        data.addProperty("expiryTime", now + OTP_VALID_MS);
        data.addProperty("serverTime", now);
        data.addProperty("maxAttempts", OTP_MAX_ATTEMPTS);
        return data;
    }

    /** Sets a new password when the OTP matches and has not expired; returns an error or null. */
    String resetPassword(String email, String otp, String newPassword) {
        JsonObject user = userByEmail(email);
        if (user == null) {
            return "No user is registered with this email.";
        }
        Otp stored = otps.get(email.trim().toLowerCase(Locale.ROOT));
        if (stored == null || otp == null || !stored.code.equals(otp.trim())) {
            return "The OTP is not valid.";
        }
        if (System.currentTimeMillis() > stored.expiry) {
            otps.remove(email.trim().toLowerCase(Locale.ROOT));
            return "The OTP has expired. Please request a new one.";
        }
        if (newPassword == null || newPassword.trim().isEmpty()) {
            return "The new password cannot be empty.";
        }
        passwords.put(str(user, "id"), newPassword);
        otps.remove(email.trim().toLowerCase(Locale.ROOT));
        return null;
    }

    String lastOtp(String email) {
        Otp otp = email == null ? null : otps.get(email.trim().toLowerCase(Locale.ROOT));
        return otp == null ? null : otp.code;
    }

    // ------------------------------------------------------------------ plain lists

    boolean knownCompany(String id) {
        return companyId.equals(id);
    }

    JsonArray companies() {
        return array(Arrays.asList(companyRef()));
    }

    JsonArray users() {
        return copies(users.values());
    }

    JsonArray assetGroups() {
        return copies(assetGroups.values());
    }

    JsonArray assetTypes() {
        return copies(assetTypes.values());
    }

    JsonArray taskTypes() {
        return copies(taskTypes.values());
    }

    JsonArray iconGroups() {
        return copies(iconGroups);
    }

    JsonArray faultGroups() {
        return copies(faultGroups);
    }

    JsonArray settingCategories() {
        return copies(settingCategories);
    }

    JsonArray stateMachines() {
        return copies(stateMachines);
    }

    JsonArray chartTemplates() {
        return copies(chartTemplates);
    }

    List<JsonObject> stages(long since) {
        return changedSince(stages.values(), since);
    }

    /** Locations of levels 4 to 7 (assets excluded), with their task statistics. */
    List<JsonObject> locations(long since) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject loc : changedSince(locations.values(), since)) {
            if (!isAsset(loc)) {
                out.add(locationJson(loc));
            }
        }
        return out;
    }

    /** Assets, optionally only those under a tower; with payload each comes with its activities. */
    List<JsonObject> assets(String towerKeyId, boolean payload, long since) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject loc : changedSince(locations.values(), since)) {
            if (!isAsset(loc) || (towerKeyId != null && !isUnder(str(loc, "keyId"), towerKeyId))) {
                continue;
            }
            if (payload) {
                JsonObject item = new JsonObject();
                item.add("asset", locationJson(loc));
                JsonObject stateTable = new JsonObject();
                stateTable.add("activities", activities(loc));
                item.add("stateTable", stateTable);
                out.add(item);
            } else {
                out.add(locationJson(loc));
            }
        }
        return out;
    }

    // ------------------------------------------------------------------ schedules and tasks

    /**
     * Schedules that hold a pending task of the user, or that the user created, and a tower's
     * NC/OBS schedule (department level 4) under a location assigned to the user.
     */
    JsonArray schedulesFor(JsonObject user) {
        JsonArray out = new JsonArray();
        for (JsonObject schedule : schedules.values()) {
            boolean mine = str(user, "id").equals(str(schedule, "createdBy"));
            if ("4".equals(str(schedule, "departmentLevel")) && user.get("userAssignedLocations") != null) {
                for (JsonElement assigned : user.getAsJsonArray("userAssignedLocations")) {
                    mine |= isUnder(str(schedule, "locationKeyId"), assigned.getAsString());
                }
            }
            for (JsonObject task : tasksOf(schedule)) {
                mine |= pendingFor(user, task);
            }
            if (mine) {
                out.add(scheduleJson(schedule, user));
            }
        }
        return out;
    }

    boolean hasSchedule(String company, String scheduleId) {
        return schedules.containsKey(company + "-" + scheduleId);
    }

    /** Stores a schedule made on the device under a new server id (once per clientId). */
    JsonObject createSchedule(String company, JsonObject body, JsonObject user) {
        String clientId = str(body, "clientId");
        for (JsonObject existing : schedules.values()) {
            if (clientId != null && clientId.equals(str(existing, "clientId"))) {
                return scheduleJson(existing, user);
            }
        }
        String locationKey = body.get("location") != null && body.get("location").isJsonObject()
                ? adoptLocation(body.getAsJsonObject("location")) : str(body, "locationKeyId");
        if (locationKey == null || !locations.containsKey(locationKey)) {
            return null;
        }
        JsonObject schedule = copyWithout(body, "id", "keyId", "company", "location", "companyId");
        String id = nextId();
        schedule.addProperty("id", id);
        schedule.addProperty("keyId", company + "-" + id);
        schedule.addProperty("companyId", company);
        schedule.addProperty("locationKeyId", locationKey);
        schedule.addProperty("isLocalCreated", false);
        schedule.addProperty("createdBy", str(user, "id"));
        if (str(schedule, "jobStatus") == null) {
            schedule.addProperty("jobStatus", "Open");
        }
        putSchedule(schedule);
        return scheduleJson(schedule, user);
    }

    /** Task types used by the schedule's tasks, scoped to the schedule. */
    JsonArray scopedTaskTypes(String company, String scheduleId) {
        JsonObject schedule = schedules.get(company + "-" + scheduleId);
        Map<String, JsonObject> out = new LinkedHashMap<>();
        for (JsonObject task : tasksOf(schedule)) {
            JsonObject type = taskTypes.get(str(task, "taskTypeId"));
            if (type != null && !out.containsKey(str(type, "id"))) {
                JsonObject scoped = new JsonObject();
                scoped.addProperty("keyId", str(schedule, "keyId") + "-" + str(type, "id"));
                scoped.addProperty("id", str(type, "id"));
                scoped.addProperty("taskTypeId", str(type, "id"));
                scoped.addProperty("name", str(type, "name"));
                scoped.addProperty("scheduleKeyId", str(schedule, "keyId"));
                scoped.add("checklistNodes", type.get("checklistNodes").deepCopy());
                out.put(str(type, "id"), scoped);
            }
        }
        return copies(out.values());
    }

    /**
     * The schedule's tasks. With forinspector only the user's pending ones; with locationid only
     * those whose asset lies under that location. A task the app already holds (its id is in
     * clienttaskidlist) comes as {id, keyId = id}, which the app keeps without parsing it again.
     */
    JsonArray tasks(String company, String scheduleId, boolean forInspector, Set<String> clientTaskIds,
                    String locationId, JsonObject user) {
        JsonArray out = new JsonArray();
        for (JsonObject task : tasksOf(schedules.get(company + "-" + scheduleId))) {
            if (forInspector && !pendingFor(user, task)) {
                continue;
            }
            if (locationId != null && !locationId.isEmpty() && !isUnder(str(task, "assetKeyId"), locationId)) {
                continue;
            }
            if (clientTaskIds.contains(str(task, "id"))) {
                JsonObject stub = new JsonObject();
                stub.addProperty("id", str(task, "id"));
                stub.addProperty("keyId", str(task, "id"));
                out.add(stub);
            } else {
                out.add(taskJson(task));
            }
        }
        return out;
    }

    /** Stores a task made on the device under a new server id; a repeated clientId updates it. */
    JsonObject createTask(String company, String scheduleId, JsonObject body, JsonObject user) {
        String clientId = str(body, "clientId");
        for (JsonObject existing : tasksOf(schedules.get(company + "-" + scheduleId))) {
            if (clientId != null && clientId.equals(str(existing, "clientId"))) {
                return applyTaskUpdate(existing, body, user);
            }
        }
        String id = nextId();
        JsonObject task = new JsonObject();
        task.addProperty("id", id);
        task.addProperty("keyId", company + "-" + scheduleId + "-" + id);
        task.addProperty("companyId", company);
        task.addProperty("scheduleId", scheduleId);
        task.addProperty("taskStatus", "Ongoing");
        task.addProperty("completionPercent", 0);
        setInspector(task, user);
        return applyTaskUpdate(task, body, user);
    }

    /**
     * Updates the task named by keyId "<c>-<s>-<id>" (or by id, taskServerId or clientId within
     * the schedule). Returns null when there is no such task.
     */
    JsonObject updateTask(String company, String scheduleId, JsonObject body, JsonObject user) {
        String prefix = company + "-" + scheduleId + "-";
        JsonObject task = tasks.get(str(body, "keyId"));
        if (task == null || !str(task, "keyId").startsWith(prefix)) {
            task = tasks.get(prefix + str(body, "id"));
        }
        if (task == null) {
            task = tasks.get(prefix + str(body, "taskServerId"));
        }
        if (task == null && str(body, "clientId") != null) {
            for (JsonObject t : tasksOf(schedules.get(company + "-" + scheduleId))) {
                if (str(body, "clientId").equals(str(t, "clientId"))) {
                    task = t;
                }
            }
        }
        return task == null ? null : applyTaskUpdate(task, body, user);
    }

    private JsonObject applyTaskUpdate(JsonObject task, JsonObject body, JsonObject user) {
        String before = str(task, "taskStatus");
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            if (!e.getValue().isJsonNull() && !Arrays.asList("id", "keyId", "companyId", "scheduleId", "schedule",
                    "asset", "taskType", "taskServerId", "snagList").contains(e.getKey())) {
                task.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        if (body.get("asset") != null && body.get("asset").isJsonObject()) {
            String assetKey = adoptLocation(body.getAsJsonObject("asset"));
            task.addProperty("assetKeyId", assetKey);
            task.addProperty("assetId", str(locations.get(assetKey), "id"));
        } else if (str(task, "assetKeyId") == null && str(body, "assetId") != null) {
            task.addProperty("assetKeyId", key(str(body, "assetId")));
        }
        JsonObject type = taskTypes.get(str(task, "taskTypeId"));
        if (str(task, "taskTypeName") == null && type != null) {
            task.addProperty("taskTypeName", str(type, "name"));
        }
        String status = str(task, "taskStatus");
        // the app uploads a reassigned task as Confirmed with the new user's key: it goes to that user
        if (str(body, "reassignUserKeyId") != null) {
            JsonObject to = userByAnyId(str(body, "reassignUserKeyId"));
            if (to != null) {
                setInspector(task, to);
                status = "Reassigned";
                task.addProperty("taskStatus", status);
            }
            task.remove("reassignUserKeyId");
        }
        if (("Confirmed".equalsIgnoreCase(status) || "Closed".equalsIgnoreCase(status))
                && !status.equalsIgnoreCase(before)) {
            task.addProperty("closeDate", String.valueOf(System.currentTimeMillis()));
            task.addProperty("closedByName", str(user, "name"));
            task.addProperty("closedByEmail", str(user, "email"));
            task.addProperty("completionPercent", 100);
        }
        putTask(task);
        return taskJson(task);
    }

    /** Finished schedules (every task Confirmed or Closed) under a tower, as RFI history. */
    JsonArray rfiHistory(String towerKeyId, long since) {
        JsonArray out = new JsonArray();
        for (JsonObject schedule : changedSince(schedules.values(), since)) {
            List<JsonObject> own = tasksOf(schedule);
            if (own.isEmpty() || !isUnder(str(schedule, "locationKeyId"), towerKeyId)) {
                continue;
            }
            JsonArray summaries = new JsonArray();
            boolean finished = true;
            for (JsonObject task : own) {
                finished &= isDone(task);
                JsonObject asset = locations.get(str(task, "assetKeyId"));
                JsonObject summary = new JsonObject();
                summary.addProperty("taskKeyId", str(task, "keyId"));
                summary.addProperty("taskName", str(task, "taskName"));
                // the app joins these into assetNames and offers them as unit names
                JsonArray assetList = new JsonArray();
                assetList.add(asset == null ? str(task, "assetKeyId") : str(asset, "locationName"));
                summary.add("assetList", assetList);
                summary.addProperty("assetNames", asset == null ? null : str(asset, "locationName"));
                summary.addProperty("taskStatus", str(task, "taskStatus"));
                summary.addProperty("taskResult", str(task, "taskResult"));
                summary.addProperty("closeDate", str(task, "closeDate"));
                summary.addProperty("closedByName", str(task, "closedByName"));
                summary.addProperty("closedByEmail", str(task, "closedByEmail"));
                summary.addProperty("completionPercent", "100");
                summaries.add(summary);
            }
            if (!finished) {
                continue;
            }
            JsonObject location = locations.get(str(schedule, "locationKeyId"));
            JsonObject history = new JsonObject();
            history.addProperty("rfikeyId", str(schedule, "keyId"));
            history.addProperty("locationKeyId", str(schedule, "locationKeyId"));
            history.addProperty("locationName", location == null ? null : str(location, "locationName"));
            history.addProperty("jobStatus", "Closed");
            history.addProperty("jobNumber", str(schedule, "jobNumber"));
            history.addProperty("isChained", false);
            history.addProperty("completionAverage", "100");
            history.add("taskSummaryList", summaries);
            out.add(history);
        }
        return out;
    }

    // ------------------------------------------------------------------ snags

    /** Top-level snags at a location key (asset, floor or tower) with their child snags. */
    JsonArray snags(String locationKey, String status) {
        JsonArray out = new JsonArray();
        for (JsonObject snag : snags.values()) {
            if (str(snag, "parentSnagId") != null && !str(snag, "parentSnagId").isEmpty()) {
                continue;
            }
            boolean here = locationKey == null || locationKey.equals(str(snag, "assetKeyId"))
                    || locationKey.equals(str(snag, "floorKeyId")) || locationKey.equals(str(snag, "towerKeyId"))
                    || locationKey.equals(str(snag, "parentlocationKeyId"));
            if (!here || (status != null && !status.equalsIgnoreCase(str(snag, "status")))) {
                continue;
            }
            JsonObject copy = snag.deepCopy();
            JsonArray logs = new JsonArray();
            for (JsonObject child : snags.values()) {
                if (str(snag, "id").equals(str(child, "parentSnagId"))) {
                    logs.add(child.deepCopy());
                }
            }
            copy.add("snagLogs", logs);
            out.add(copy);
        }
        return out;
    }

    JsonObject snag(String id) {
        JsonObject snag = snags.get(id);
        return snag == null ? null : snag.deepCopy();
    }

    JsonObject saveSnag(JsonObject body, String locationKey, JsonObject user) {
        JsonObject snag = body.deepCopy();
        if (str(snag, "id") == null) {
            snag.addProperty("id", nextId());
        }
        JsonObject existing = snags.get(str(snag, "id"));
        if (existing != null && (snag.get("fileList") == null || !snag.get("fileList").isJsonArray())) {
            snag.add("fileList", existing.get("fileList").deepCopy());
        }
        if (str(snag, "floorKeyId") == null && locationKey != null) {
            snag.addProperty("floorKeyId", locationKey);
        }
        if (str(snag, "towerKeyId") == null && str(snag, "assetKeyId") != null) {
            snag.addProperty("towerKeyId", ancestorKey(str(snag, "assetKeyId"), "6"));
        }
        if (str(snag, "raisedByUser") == null) {
            snag.addProperty("raisedByUser", str(user, "name"));
        }
        defaultArray(snag, "fileList");
        snags.put(str(snag, "id"), snag);
        stamp(snag);
        return snag.deepCopy();
    }

    // ------------------------------------------------------------------ observations, files, RFIs

    /** Stores an observation from obupload; its files join the stored fileList. */
    JsonObject saveObservation(String id, JsonObject data, List<JsonObject> files, JsonObject user) {
        String obsId = id != null && !id.isEmpty() ? id : str(data, "id") != null ? str(data, "id") : nextId();
        JsonObject existing = observations.get(obsId);
        JsonObject obs = data.deepCopy();
        obs.addProperty("id", obsId);
        if (str(obs, "keyId") == null) {
            obs.addProperty("keyId", existing != null ? str(existing, "keyId") : obsId);
        }
        if (str(obs, "companyId") == null) {
            obs.addProperty("companyId", companyId);
        }
        JsonObject on = locations.get(str(obs, "locationKeyId"));
        if (str(obs, "assetKeyId") == null && on != null && isAsset(on)) {
            obs.addProperty("assetKeyId", str(obs, "locationKeyId"));
        }
        if (str(obs, "createByUserKeyId") == null) {
            obs.addProperty("createByUserKeyId", str(user, "keyId"));
        }
        if (str(obs, "createdByUserName") == null) {
            obs.addProperty("createdByUserName", str(user, "name"));
        }
        JsonArray fileList = existing != null && existing.get("fileList") != null && existing.get("fileList").isJsonArray()
                ? existing.getAsJsonArray("fileList").deepCopy() : new JsonArray();
        for (JsonObject file : files) {
            fileList.add(file);
        }
        obs.add("fileList", fileList);
        observations.put(obsId, obs);
        stamp(obs);
        return obs;
    }

    /** Observations of the company whose location lies in the tower (id), in the order stored. */
    List<JsonObject> observationsOfTower(String company, String towerId, long since) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject obs : changedSince(observations.values(), since)) {
            String obsCompany = str(obs, "companyId");
            String lk = str(obs, "locationKeyId");
            String tower = lk == null ? null : ancestorKey(lk, "6");
            boolean inTower = tower != null ? tower.equals(key(towerId)) || tower.equals(towerId)
                    : towerId.equals(str(obs, "towerId"));
            if ((obsCompany == null || obsCompany.equals(company)) && inTower) {
                out.add(obs.deepCopy());
            }
        }
        return out;
    }

    /** Observations raised at one location (the app's "issues" of an asset). */
    JsonArray observationsAt(String company, String locationId, long since) {
        JsonArray out = new JsonArray();
        for (JsonObject obs : changedSince(observations.values(), since)) {
            String lk = str(obs, "locationKeyId");
            if (lk != null && (lk.equals(company + "-" + locationId) || lk.equals(locationId))) {
                out.add(obs.deepCopy());
            }
        }
        return out;
    }

    /** Keeps an uploaded file; returns its {fileName, blobKey, fileType} entry. */
    JsonObject saveBlob(byte[] data, String fileName, String partType) {
        String blobKey = UUID.randomUUID().toString().replace("-", "");
        String type = fileName == null ? null : URLConnection.guessContentTypeFromName(fileName);
        if (type == null) {
            type = partType != null && !partType.toLowerCase(Locale.ROOT).startsWith("multipart/")
                    ? partType : "application/octet-stream";
        }
        blobs.put(blobKey, new Blob(data, fileName, type));
        JsonObject entry = new JsonObject();
        entry.addProperty("fileName", fileName);
        entry.addProperty("blobKey", blobKey);
        entry.addProperty("fileType", type);
        return entry;
    }

    Blob blob(String blobKey) {
        return blobKey == null ? null : blobs.get(blobKey);
    }

    /**
     * Attaches a /fileupload file to what its text parts name: a snag image ("SNAGFile", id =
     * snag id, replacing the entry whose fileName is the device path), or a task item image
     * ("TaskItem": to the observation when observationId is set, else to the item's result).
     * Event files (signatures) are only kept as blobs.
     */
    void attachUpload(Map<String, String> fields, JsonObject file) {
        String type = fields.get("type");
        if ("SNAGFile".equalsIgnoreCase(type)) {
            JsonObject snag = snags.get(fields.get("id"));
            if (snag != null) {
                replaceOrAdd(snag.getAsJsonArray("fileList"), fields.get("pathOnDisk"), file);
                stamp(snag);
            }
        } else if ("TaskItem".equalsIgnoreCase(type)) {
            JsonObject obs = observations.get(fields.get("observationId"));
            if (obs != null) {
                defaultArray(obs, "fileList");
                obs.getAsJsonArray("fileList").add(file);
                stamp(obs);
                return;
            }
            String company = fields.get("companyId") != null ? fields.get("companyId") : companyId;
            JsonObject task = tasks.get(company + "-" + fields.get("parentid") + "-" + fields.get("id"));
            if (task == null) {
                return;
            }
            if (task.get("sectionResults") == null || !task.get("sectionResults").isJsonArray()) {
                task.add("sectionResults", checklistOf(str(task, "taskTypeId")));
            }
            for (JsonObject section : objects(task, "sectionResults")) {
                for (JsonObject item : objects(section, "checklistNodes")) {
                    if (String.valueOf(fields.get("sectionId")).equals(str(section, "id"))
                            && String.valueOf(fields.get("itemId")).equals(str(item, "id"))) {
                        if (item.get("result") == null || !item.get("result").isJsonObject()) {
                            item.add("result", new JsonObject());
                        }
                        item.getAsJsonObject("result").add("image", file.deepCopy());
                        putTask(task);
                    }
                }
            }
        }
    }

    List<JsonObject> rfisOf(String company, String locationId, long since) {
        return ofProject(rfis.values(), company + "-" + locationId, since);
    }

    List<JsonObject> documentsOf(String company, String locationId, long since) {
        return ofProject(documents.values(), company + "-" + locationId, since);
    }

    /** Stores a WIR sent to platformwir as an RFI of its project (the first project if unnamed). */
    void saveWir(JsonObject data) {
        JsonObject rfi = data.deepCopy();
        if (str(rfi, "id") == null) {
            rfi.addProperty("id", nextId());
        }
        if (str(rfi, "keyId") == null) {
            rfi.addProperty("keyId", key(str(rfi, "id")));
        }
        if (str(rfi, "projectKeyId") == null) {
            for (JsonObject loc : locations.values()) {
                if ("4".equals(str(loc, "locationLevel"))) {
                    rfi.addProperty("projectKeyId", str(loc, "keyId"));
                    break;
                }
            }
        }
        rfis.put(str(rfi, "keyId"), rfi);
        stamp(rfi);
    }

    /** For the server's in-process API: copies of what is stored. */
    JsonObject task(String keyId) {
        JsonObject task = tasks.get(keyId);
        return task == null ? null : task.deepCopy();
    }

    List<JsonObject> allSchedules() {
        return deepCopies(schedules.values());
    }

    List<JsonObject> allTasks() {
        return deepCopies(tasks.values());
    }

    List<JsonObject> allObservations() {
        return deepCopies(observations.values());
    }

    private static List<JsonObject> deepCopies(Collection<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : rows) {
            out.add(row.deepCopy());
        }
        return out;
    }

    long now() {
        return Math.max(System.currentTimeMillis(), lastStamp);
    }

    // ------------------------------------------------------------------ JSON shapes

    private JsonObject companyRef() {
        return company.deepCopy();
    }

    /** A location or asset as the app's Location: company, asset type, and task statistics. */
    private JsonObject locationJson(JsonObject loc) {
        JsonObject out = loc.deepCopy();
        out.add("company", companyRef());
        JsonObject type = assetTypes.get(str(loc, "assetTypeId"));
        if (type != null) {
            out.add("assettype", type.deepCopy());
            out.add("assetType", type.deepCopy());
        }
        out.add("stats", stats(str(loc, "keyId")));
        return out;
    }

    /** stats[chartId][statsId] = number of tasks in that status at or under the location. */
    private JsonObject stats(String locationKey) {
        Map<String, Integer> byStatus = new HashMap<>();
        for (JsonObject task : tasks.values()) {
            if (isUnder(str(task, "assetKeyId"), locationKey)) {
                byStatus.merge(String.valueOf(str(task, "taskStatus")).toLowerCase(Locale.ROOT), 1, Integer::sum);
            }
        }
        JsonObject stats = new JsonObject();
        for (JsonObject template : chartTemplates) {
            JsonObject values = new JsonObject();
            for (JsonObject field : objects(template, "fieldDefinitions")) {
                String statsId = str(field, "statsId");
                values.addProperty(statsId, byStatus.getOrDefault(statsId.toLowerCase(Locale.ROOT), 0));
            }
            stats.add(str(template, "chartId"), values);
        }
        // the stats dialogs: observations by type and status, schedules and units by status
        JsonObject observationStats = new JsonObject();
        for (JsonObject obs : observations.values()) {
            String status = str(obs, "currentStatus") != null ? str(obs, "currentStatus") : str(obs, "status");
            if (status != null && isUnder(str(obs, "locationKeyId"), locationKey)) {
                String type = str(obs, "observationType");
                if (!observationStats.has(type)) {
                    observationStats.add(type, new JsonObject());
                }
                count(observationStats.getAsJsonObject(type), status);
            }
        }
        stats.add("observationStatusStats", observationStats);
        JsonObject scheduleStats = new JsonObject();
        for (JsonObject schedule : schedules.values()) {
            if (str(schedule, "jobStatus") != null && isUnder(str(schedule, "locationKeyId"), locationKey)) {
                // the app counts open schedules as ACTIVE
                count(scheduleStats, "Open".equalsIgnoreCase(str(schedule, "jobStatus")) ? "ACTIVE" : str(schedule, "jobStatus"));
            }
        }
        stats.add("scheduleJobStatusStats", scheduleStats);
        // a unit with unfinished work is ONGOING, one whose tasks are all done is handed over
        Map<String, String> unitStates = new HashMap<>();
        for (JsonObject task : tasks.values()) {
            unitStates.merge(str(task, "assetKeyId"), isDone(task) ? "H/O" : "ONGOING",
                    (one, other) -> "ONGOING".equals(one) ? one : other);
        }
        JsonObject assetStats = new JsonObject();
        for (JsonObject loc : locations.values()) {
            if (isAsset(loc) && isUnder(str(loc, "keyId"), locationKey)) {
                count(assetStats, unitStates.getOrDefault(str(loc, "keyId"), "UNASSIGNED"));
            }
        }
        stats.add("assetStatusStats", assetStats);
        return stats;
    }

    private static void count(JsonObject counts, String status) {
        String key = status.toUpperCase(Locale.ROOT);
        counts.addProperty(key, counts.has(key) ? counts.get(key).getAsInt() + 1 : 1);
    }

    /**
     * The asset's activities: one per task type whose phase (acronymCode) names a stage of the
     * asset's type. Status "1" while a WIR may still be raised for it, "0" once the asset has a
     * task of that type.
     */
    private JsonArray activities(JsonObject asset) {
        JsonArray out = new JsonArray();
        for (JsonObject stage : stages.values()) {
            if (!String.valueOf(str(asset, "assetTypeId")).equals(str(stage, "assetTypeId"))) {
                continue;
            }
            for (JsonObject type : taskTypes.values()) {
                if (!String.valueOf(str(stage, "name")).equalsIgnoreCase(str(type, "acronymCode"))) {
                    continue;
                }
                JsonObject task = null;
                for (JsonObject t : tasks.values()) {
                    if (str(asset, "keyId").equals(str(t, "assetKeyId")) && str(type, "id").equals(str(t, "taskTypeId"))) {
                        task = t;
                    }
                }
                JsonObject a = new JsonObject();
                // the app keeps activities by id, so each asset's own
                a.addProperty("id", str(asset, "id") + "-" + str(type, "id"));
                a.addProperty("taskTypeName", str(type, "name"));
                a.addProperty("taskTypeKeyId", str(type, "keyId"));
                a.addProperty("activityStatus", task == null ? "1" : "0");
                a.addProperty("stageKeyId", str(stage, "keyId"));
                a.addProperty("stageName", str(stage, "name"));
                a.addProperty("locationKeyId", str(asset, "keyId"));
                a.addProperty("locationName", str(asset, "locationName"));
                a.addProperty("parentLocationKeyId", str(asset, "parentLocationKeyId"));
                a.addProperty("completionPercent", task == null ? "0" : str(task, "completionPercent"));
                a.addProperty("createdDate", str(asset, "createdDate"));
                a.addProperty("modifiedDate", task == null ? str(asset, "modifiedDate") : str(task, "modifiedDate"));
                a.addProperty("archived", "false");
                out.add(a);
            }
        }
        return out;
    }

    private JsonObject scheduleJson(JsonObject schedule, JsonObject user) {
        JsonObject out = scheduleRef(schedule);
        for (Map.Entry<String, JsonElement> e : schedule.entrySet()) {
            if (!out.has(e.getKey())) {
                out.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        List<JsonObject> all = tasksOf(schedule);
        JsonArray mine = new JsonArray();
        Map<String, JsonObject> byFloor = new LinkedHashMap<>();
        for (JsonObject task : all) {
            if (!pendingFor(user, task)) {
                continue;
            }
            mine.add(str(task, "id"));
            JsonObject asset = locations.get(str(task, "assetKeyId"));
            String floorKey = asset == null ? null : str(asset, "parentLocationKeyId");
            JsonObject floor = floorKey == null ? null : locations.get(floorKey);
            if (floor == null) {
                continue;
            }
            JsonObject entry = byFloor.get(floorKey);
            if (entry == null) {
                entry = new JsonObject();
                entry.addProperty("keyId", floorKey);
                entry.addProperty("id", str(floor, "id"));
                entry.addProperty("name", str(floor, "locationName"));
                entry.addProperty("numoftasks", 0);
                int open = 0;
                for (JsonObject snag : snags.values()) {
                    if (floorKey.equals(str(snag, "floorKeyId")) && str(snag, "parentSnagId") == null
                            && !"Closed".equalsIgnoreCase(str(snag, "status"))) {
                        open++;
                    }
                }
                entry.addProperty("numofsnags", open);
                byFloor.put(floorKey, entry);
            }
            entry.addProperty("numoftasks", entry.get("numoftasks").getAsInt() + 1);
        }
        JsonObject otherDetails = new JsonObject();
        otherDetails.add("locationTasks", copies(byFloor.values()));
        out.add("otherDetails", otherDetails);
        out.addProperty("noOfTasks", all.size());
        out.addProperty("noOfTaskForInspector", mine.size());
        out.add("taskIdsForInspector", mine);
        defaultArray(out, "subLocationList");
        defaultArray(out, "fileList");
        out.remove("createdBy");
        return out;
    }

    private JsonObject scheduleRef(JsonObject schedule) {
        JsonObject out = new JsonObject();
        JsonObject location = locations.get(str(schedule, "locationKeyId"));
        out.addProperty("id", str(schedule, "id"));
        out.addProperty("keyId", str(schedule, "keyId"));
        out.addProperty("companyId", str(schedule, "companyId"));
        out.add("company", companyRef());
        out.add("location", location == null ? JsonNull.INSTANCE : locationJson(location));
        out.addProperty("locationKeyId", str(schedule, "locationKeyId"));
        out.addProperty("locationName", location == null ? null : str(location, "locationName"));
        out.addProperty("jobNumber", str(schedule, "jobNumber"));
        out.addProperty("jobStatus", str(schedule, "jobStatus"));
        return out;
    }

    /** A task as the app's task download reads it (see SyncManager parseAndSaveTask). */
    private JsonObject taskJson(JsonObject task) {
        JsonObject out = task.deepCopy();
        JsonObject schedule = schedules.get(str(task, "companyId") + "-" + str(task, "scheduleId"));
        out.add("schedule", schedule == null ? JsonNull.INSTANCE : scheduleRef(schedule));
        JsonObject asset = locations.get(str(task, "assetKeyId"));
        JsonArray assetKeys = new JsonArray();
        JsonArray snagList = new JsonArray();
        if (asset != null) {
            out.add("asset", locationJson(asset));
            out.addProperty("assetId", str(asset, "id"));
            assetKeys.add(str(asset, "keyId"));
            JsonObject type = assetTypes.get(str(asset, "assetTypeId"));
            if (type != null) {
                out.add("assetType", type.deepCopy());
                out.addProperty("assetTypeId", str(type, "id"));
                out.addProperty("assetTypeName", str(type, "name"));
            }
            for (JsonObject snag : snags.values()) {
                if (str(asset, "keyId").equals(str(snag, "assetKeyId"))) {
                    snagList.add(snag.deepCopy());
                }
            }
        }
        out.add("snagList", snagList);
        if (out.get("sectionResults") == null || !out.get("sectionResults").isJsonArray()) {
            out.add("sectionResults", checklistOf(str(task, "taskTypeId")));
        } else {
            normalizeSections(out.getAsJsonArray("sectionResults"));
        }
        if (out.get("assetKeyIdList") == null || !out.get("assetKeyIdList").isJsonArray()) {
            out.add("assetKeyIdList", assetKeys);
        }
        defaultArray(out, "activityIdList");
        defaultArray(out, "subLocationList");
        if (out.get("roleList") == null || !out.get("roleList").isJsonArray()) {
            // the assigned inspector's role may work on the task
            JsonArray roles = new JsonArray();
            JsonObject inspector = users.get(String.valueOf(str(task, "scheduledInspectorId")));
            if (inspector != null) {
                roles.add(str(inspector, "designation"));
            }
            out.add("roleList", roles);
        }
        defaultArray(out, "viewRoleList");
        return out;
    }

    /** The task type's checklist as task sections: every item gets an empty result. */
    private JsonArray checklistOf(String taskTypeId) {
        JsonObject type = taskTypes.get(taskTypeId);
        JsonArray sections = type == null ? new JsonArray() : type.getAsJsonArray("checklistNodes").deepCopy();
        normalizeSections(sections);
        return sections;
    }

    /** Sections need parentSectionId and checklistNodes, items need a result object. */
    private static void normalizeSections(JsonArray sections) {
        for (JsonElement e : sections) {
            if (!e.isJsonObject()) {
                continue;
            }
            JsonObject section = e.getAsJsonObject();
            if (str(section, "parentSectionId") == null) {
                section.addProperty("parentSectionId", TOP_SECTION);
            }
            // the app finds a task's sections by nodeType "section"
            if (str(section, "nodeType") == null) {
                section.addProperty("nodeType", "section");
            }
            defaultArray(section, "checklistNodes");
            for (JsonObject item : objects(section, "checklistNodes")) {
                // a checklist node carries its name as "name" too, which the checklist rows show
                if (str(item, "name") == null && str(item, "itemName") != null) {
                    item.addProperty("name", str(item, "itemName"));
                }
                if (item.get("result") == null || !item.get("result").isJsonObject()) {
                    item.add("result", new JsonObject());
                }
            }
        }
    }

    // ------------------------------------------------------------------ helpers

    private void putLocation(JsonObject loc) {
        locations.put(str(loc, "keyId"), loc);
        touch(loc);
    }

    private void putSchedule(JsonObject schedule) {
        schedules.put(str(schedule, "keyId"), schedule);
        touch(schedule);
    }

    /** Stores a task and marks it, its schedule and its asset with its parents as changed. */
    private void putTask(JsonObject task) {
        tasks.put(str(task, "keyId"), task);
        touch(task);
        JsonObject schedule = schedules.get(str(task, "companyId") + "-" + str(task, "scheduleId"));
        if (schedule != null) {
            touch(schedule);
        }
        for (String k = str(task, "assetKeyId"); k != null && locations.containsKey(k);
             k = str(locations.get(k), "parentLocationKeyId")) {
            touch(locations.get(k));
        }
    }

    /** Stamps an entity of the app's AbstractEntity kind and sets its created/modified dates. */
    private void touch(JsonObject o) {
        long t = stamp(o);
        if (str(o, "createdDate") == null) {
            o.addProperty("createdDate", String.valueOf(t));
        }
        o.addProperty("modifiedDate", String.valueOf(t));
    }

    private long stamp(JsonObject o) {
        lastStamp = now();
        stamps.put(o, lastStamp);
        return lastStamp;
    }

    private List<JsonObject> changedSince(Collection<JsonObject> rows, long since) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : rows) {
            Long t = stamps.get(row);
            if (t == null || t >= since) {
                out.add(row);
            }
        }
        return out; // in stored order, so a change does not move rows between pages
    }

    private List<JsonObject> ofProject(Collection<JsonObject> rows, String projectKey, long since) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : changedSince(rows, since)) {
            if (projectKey.equals(str(row, "projectKeyId"))) {
                out.add(row.deepCopy());
            }
        }
        return out;
    }

    /** Stores a location sent by the app when the server does not know its key; returns the key. */
    private String adoptLocation(JsonObject sent) {
        String k = str(sent, "keyId");
        if (k == null) {
            k = key(str(sent, "id") != null ? str(sent, "id") : nextId());
        }
        if (!locations.containsKey(k)) {
            JsonObject loc = copyWithout(sent, "company", "assettype", "assetType", "stats");
            loc.addProperty("keyId", k);
            if (str(loc, "id") == null) {
                loc.addProperty("id", k.substring(k.indexOf('-') + 1));
            }
            JsonElement type = sent.get("assettype") != null ? sent.get("assettype") : sent.get("assetType");
            if (type != null && type.isJsonObject() && str(type.getAsJsonObject(), "id") != null) {
                loc.addProperty("assetTypeId", str(type.getAsJsonObject(), "id"));
            }
            defaultArray(loc, "attributes");
            defaultArray(loc, "fileList");
            putLocation(loc);
        }
        return k;
    }

    private List<JsonObject> tasksOf(JsonObject schedule) {
        List<JsonObject> out = new ArrayList<>();
        if (schedule == null) {
            return out;
        }
        for (JsonObject task : tasks.values()) {
            if (str(schedule, "id").equals(str(task, "scheduleId"))
                    && str(schedule, "companyId").equals(str(task, "companyId"))) {
                out.add(task);
            }
        }
        return out;
    }

    private static boolean isDone(JsonObject task) {
        return "Confirmed".equalsIgnoreCase(str(task, "taskStatus")) || "Closed".equalsIgnoreCase(str(task, "taskStatus"));
    }

    /** A task still to inspect by this user (no inspector set counts as anyone's). */
    private static boolean pendingFor(JsonObject user, JsonObject task) {
        String inspector = str(task, "scheduledInspectorId");
        return !isDone(task) && (inspector == null || inspector.equals(str(user, "id")));
    }

    private static void setInspector(JsonObject task, JsonObject user) {
        if (user != null) {
            task.addProperty("scheduledInspectorId", str(user, "id"));
            task.addProperty("inspectorName", str(user, "name"));
        }
    }

    private static boolean isAsset(JsonObject loc) {
        return str(loc, "assetTypeId") != null;
    }

    /** True when the location key is target (a key or a plain id) or lies under it. */
    private boolean isUnder(String locationKey, String target) {
        for (String k = locationKey; k != null; k = locations.containsKey(k) ? str(locations.get(k), "parentLocationKeyId") : null) {
            if (k.equals(target) || k.equals(key(target))) {
                return true;
            }
        }
        return false;
    }

    /** Key of the ancestor (or self) at the given level, or null. */
    private String ancestorKey(String locationKey, String level) {
        for (String k = locationKey; k != null && locations.containsKey(k); k = str(locations.get(k), "parentLocationKeyId")) {
            if (level.equals(str(locations.get(k), "locationLevel"))) {
                return k;
            }
        }
        return null;
    }

    private JsonObject userByEmail(String email) {
        for (JsonObject user : users.values()) {
            if (email != null && email.trim().equalsIgnoreCase(str(user, "email"))) {
                return user;
            }
        }
        return null;
    }

    private JsonObject userByAnyId(String id) {
        for (JsonObject user : users.values()) {
            if (id.equals(str(user, "id")) || id.equals(str(user, "keyId")) || id.equalsIgnoreCase(str(user, "email"))) {
                return user;
            }
        }
        return null;
    }

    private String key(String id) {
        return companyId + "-" + id;
    }

    private String nextId() {
        return String.valueOf(nextId++);
    }

    private static void replaceOrAdd(JsonArray list, String devicePath, JsonObject file) {
        for (JsonElement e : list) {
            if (e.isJsonObject() && devicePath != null && devicePath.equals(str(e.getAsJsonObject(), "fileName"))) {
                for (Map.Entry<String, JsonElement> f : file.entrySet()) {
                    e.getAsJsonObject().add(f.getKey(), f.getValue().deepCopy());
                }
                return;
            }
        }
        list.add(file.deepCopy());
    }

    private static JsonObject copyWithout(JsonObject o, String... names) {
        JsonObject copy = o.deepCopy();
        for (String name : names) {
            copy.remove(name);
        }
        return copy;
    }

    static String str(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    static List<JsonObject> objects(JsonObject o, String name) {
        List<JsonObject> out = new ArrayList<>();
        JsonElement e = o == null ? null : o.get(name);
        if (e != null && e.isJsonArray()) {
            for (JsonElement child : e.getAsJsonArray()) {
                if (child.isJsonObject()) {
                    out.add(child.getAsJsonObject());
                }
            }
        }
        return out;
    }

    private static void defaultArray(JsonObject o, String name) {
        if (o.get(name) == null || !o.get(name).isJsonArray()) {
            o.add(name, new JsonArray());
        }
    }

    private static JsonArray copies(Collection<JsonObject> rows) {
        JsonArray out = new JsonArray();
        for (JsonObject row : rows) {
            out.add(row.deepCopy());
        }
        return out;
    }

    static JsonArray array(List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        for (JsonObject row : rows) {
            out.add(row);
        }
        return out;
    }

    static Set<String> splitIds(String csv) {
        Set<String> out = new HashSet<>();
        if (csv != null) {
            for (String id : csv.split(",")) {
                if (!id.trim().isEmpty()) {
                    out.add(id.trim());
                }
            }
        }
        return out;
    }
}
