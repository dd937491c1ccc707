package com.selrador.qwikspecstandard.xlsys.sync;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import org.apache.http.client.ClientProtocolException;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * HTTP client behind the sync calls. Requests go to AppUtils.serverUrl + path, with the session
 * (pref loggedInUserToken) as ";jsessionid=" before the query. The server answers
 * {"response":{"status":..,"data":..}}. A 4xx throws ClientProtocolException("Unexpected response
 * status: NNN"), as TaskUploader's upload does, so a 401 reaches callers the same way; any other
 * failed status gives null (false for uploads).
 */
public class ApiClient {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();

    /**
     * Posts the params as a form. A failure answer (data not an array, e.g. a message) comes back
     * as [response], so element 0 carries status and data.
     */
    public JsonArray postLogin(String path, Map<String, String> params) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            form.add(entry.getKey(), entry.getValue());
        }
        JsonObject body = parse(send(new Request.Builder().url(AppUtils.serverUrl + path).post(form.build())));
        if (body == null) {
            return null;
        }
        JsonObject response = body.getAsJsonObject("response");
        JsonElement data = response.get("data");
        if (data != null && data.isJsonArray()) {
            return data.getAsJsonArray();
        }
        JsonArray failure = new JsonArray();
        failure.add(response);
        return failure;
    }

    /* GET; returns response.data (null unless it is an array). */
    public JsonArray getJsonArray(Context context, String path, Map<String, String> params) throws IOException {
        return dataOf(fetchJson(context, path, params));
    }

    /* GET; returns the whole body. The params go in the query string. */
    public static JsonObject fetchJson(Context context, String path, Map<String, String> params) throws IOException {
        return parse(send(new Request.Builder().url(url(context, withQuery(path, params))).get()));
    }

    /* POSTs the entity JSON as {"data": json}, as the Retrofit calls send it; returns response.data. */
    public JsonArray postJson(Context context, String path, String json) throws IOException {
        JsonObject envelope = new JsonObject();
        envelope.add("data", new JsonParser().parse(json));
        return dataOf(parse(send(new Request.Builder().url(url(context, path)).post(RequestBody.create(JSON, envelope.toString())))));
    }

    /* An update: POST with pmethod=put, as the Retrofit calls do. */
    public JsonArray putJson(Context context, String path, String json) throws IOException {
        return postJson(context, withQuery(path, Collections.singletonMap("pmethod", "put")), json);
    }

    /**
     * Multipart POST: a text part per map entry and the file at pathOnDisk as part "uploadFile".
     * True on 2xx. A missing local file is skipped and counts as success, as in TaskUploader.
     */
    public static boolean uploadFile(Context context, String path, Map<String, String> params) throws IOException {
        File file = new File(params.get("pathOnDisk"));
        if (!file.exists()) {
            return true;
        }
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            form.addFormDataPart(entry.getKey(), entry.getValue());
        }
        form.addFormDataPart("uploadFile", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
        return send(new Request.Builder().url(url(context, path)).post(form.build())) != null;
    }

    static String appendSession(Context pContext, String path) {
        if (path.indexOf("?") > -1) {
            path = path.replace("?", ";jsessionid=" + AppUtils.getStringPref(pContext, "loggedInUserToken") + "?");
        } else {
            path += ";jsessionid=" + AppUtils.getStringPref(pContext, "loggedInUserToken");
        }
        return path;
    }

    private static String url(Context context, String path) {
        return AppUtils.serverUrl + appendSession(context, path);
    }

    private static String withQuery(String path, Map<String, String> params) throws IOException {
        if (params == null || params.isEmpty()) {
            return path;
        }
        StringBuilder query = new StringBuilder(path).append(path.indexOf("?") > -1 ? "&" : "?");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8")).append("&");
        }
        return query.substring(0, query.length() - 1);
    }

    // Body text on 2xx, null on 5xx and other statuses; a 4xx throws.
    private static String send(Request.Builder request) throws IOException {
        Response response = client.newCall(request.build()).execute();
        try {
            int statusCode = response.code();
            if (statusCode >= 400 && statusCode < 500) {
                throw new ClientProtocolException("Unexpected response status: " + statusCode);
            }
            return response.isSuccessful() ? response.body().string() : null;
        } finally {
            response.close();
        }
    }

    private static JsonObject parse(String body) {
        return body == null ? null : new JsonParser().parse(body).getAsJsonObject();
    }

    private static JsonArray dataOf(JsonObject body) {
        JsonElement data = body == null ? null : body.getAsJsonObject("response").get("data");
        return data != null && data.isJsonArray() ? data.getAsJsonArray() : null;
    }
}
