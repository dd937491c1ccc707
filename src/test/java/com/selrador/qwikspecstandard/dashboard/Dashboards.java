package com.selrador.qwikspecstandard.dashboard;

import android.content.Context;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selrador.qwikspecstandard.AppTestSupport;
import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.config.AppConfig;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Opens the dashboard as the splash screen does and drives it as the user would. */
public final class Dashboards {

    private Dashboards() {
    }

    /** The dashboard of a signed-in user, once its start-up sync has finished. */
    public static DashboardActivity open(Context context) throws Exception {
        ShadowToast.reset();
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().visible().get();
        AppTestSupport.idleUntil(() -> context.getString(R.string.sync_success_title).equals(ShadowToast.getTextOfLatestToast()));
        ShadowLooper.idleMainLooper();
        // the device has been up a while: the sync button's three-second guard has passed
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        ShadowToast.reset();
        return dashboard;
    }

    /**
     * Adds sections to the configuration the server sent at login, as a company that sets those
     * screen rules would have it.
     */
    public static void configure(Context context, String sectionsJson) {
        JsonObject config = new JsonParser().parse(AppUtils.getStringPref(context, "config")).getAsJsonObject();
        JsonObject sections = new JsonParser().parse(sectionsJson).getAsJsonObject();
        for (String key : sections.keySet()) {
            config.add(key, sections.get(key));
        }
        AppUtils.putStringPref(context, "config", config.toString());
        AppConfig.reset();
    }

    public static Fragment shown(DashboardActivity dashboard) {
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.base_container);
    }

    /** A tap on a toolbar action, as its menu delivers it. */
    public static void toolbarAction(DashboardActivity dashboard, int itemId) {
        Toolbar toolbar = dashboard.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(itemId, 0);
        ShadowLooper.idleMainLooper();
    }

    /** A tap on a drawer entry. */
    public static void drawerItem(DashboardActivity dashboard, int itemId) {
        NavigationView drawer = dashboard.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(itemId, 0);
        ShadowLooper.idleMainLooper();
    }

    /** Lays the list out so that its rows exist. */
    public static RecyclerView laidOut(RecyclerView list) {
        ShadowLooper.idleMainLooper();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    /** The row views of a list, in order. */
    public static List<View> rows(RecyclerView list) {
        laidOut(list);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The row that shows the given text. */
    public static View row(RecyclerView list, String text) {
        for (View row : rows(list)) {
            if (texts(row).contains(text)) {
                return row;
            }
        }
        throw new AssertionError("no row shows " + text + " in " + texts(list));
    }

    /** A tap on a row where the user taps it: its first view that answers clicks. */
    public static void tap(View row) {
        View target = clickable(row);
        if (target == null) {
            throw new AssertionError("nothing to tap in " + texts(row));
        }
        target.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static View clickable(View view) {
        if (view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Every text shown under the view, hidden views left out. */
    public static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return found;
        }
        if (view instanceof TextView) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
