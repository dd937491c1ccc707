/*
 * Tests the role rules in the stored company config. The config's "sync" value is itself a JSON
 * string, and AppConfig.load reads it from preferences. Each can-method compares the stored "role"
 * preference with the rule's list of roles. An empty list allows any role, and a missing rule
 * denies.
 */
package com.selrador.qwikspecstandard.config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.selrador.qwikspecstandard.AppTestSupport;
import com.selrador.qwikspecstandard.config.rules.DownloadDocRules;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigRulesTest {

    private Context context;

    @Before
    public void setUp() {
        // Each test starts with a fresh app, so no config or role is carried over from another
        // test.
        context = AppTestSupport.freshApp("11");
        AppUtils.putStringPref(context, "role", "INSPECTOR");
    }

    @Test
    public void roleListsAllowTheStoredRoleOrEveryoneWhenEmptyAndDenyOtherwise() {
        // Stored as the server sends it: the nested object quoted and escaped.
        AppUtils.putStringPref(context, "config", "{\"sync\":\"{\\\"upload\\\":{\\\"upload_wir\\\":[\\\"INSPECTOR\\\"]},"
                + "\\\"download\\\":{\\\"download_wir\\\":[],\\\"download_task\\\":[\\\"MANAGER\\\"]}}\"}");

        // The config is parsed once here, but the role is read again on each check.
        AppConfig config = AppConfig.load(context);
        assertTrue(config.getSync().getUpload().canUploadWir(context));
        DownloadDocRules download = config.getSync().getDownload();
        // download_wir is an empty list, so any role may download WIRs.
        assertTrue(download.canDownloadWir(context));
        assertFalse(download.canDownloadTask(context));
        // No download_doc entry exists, so the check denies.
        assertFalse(download.canDownloadDoc(context));

        // The same config object now answers for MANAGER, which shows the role is read from
        // preferences at call time.
        AppUtils.putStringPref(context, "role", "MANAGER");
        assertFalse(config.getSync().getUpload().canUploadWir(context));
        assertTrue(download.canDownloadTask(context));
    }
}
