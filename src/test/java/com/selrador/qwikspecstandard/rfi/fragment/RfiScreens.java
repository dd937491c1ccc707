package com.selrador.qwikspecstandard.rfi.fragment;

import static com.selrador.qwikspecstandard.dashboard.Dashboards.texts;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.rfi.RfiActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** What the RFI screen tests do as the user: open a tower, pick tabs and suggestions, read rows. */
final class RfiScreens {

    static final int TAB_WIR = 0, TAB_WIR_HISTORY = 1, TAB_NC = 2, TAB_OBS = 3, TAB_ISSUES = 4;

    private RfiScreens() {
    }

    /** RfiActivity for Tower A, with the extras the dashboard's tower card passes. */
    static RfiActivity openTowerA(Context context) {
        Intent intent = new Intent(context, RfiActivity.class);
        intent.putExtra("companyId", "1");
        intent.putExtra("towerId", "301");
        intent.putExtra("towerKeyId", "1-301");
        intent.putExtra("towerName", "Tower A");
        return open(intent);
    }

    static RfiActivity open(Intent intent) {
        RfiActivity rfi = Robolectric.buildActivity(RfiActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return rfi;
    }

    static void selectTab(RfiActivity rfi, int index) {
        ((TabLayout) rfi.findViewById(R.id.tabs)).getTabAt(index).select();
        ShadowLooper.idleMainLooper();
    }

    /** The tab page of this type the user sees. */
    static <T extends Fragment> T page(RfiActivity rfi, Class<T> type) {
        for (Fragment fragment : rfi.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isVisible() && fragment.getUserVisibleHint()) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /** The detail screen covering the tabs, or null. */
    static Fragment detail(RfiActivity rfi) {
        return rfi.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Picks a suggestion as the user does: the typed text filters the suggestions, then the tap on
     * the one shown replaces the text and fires the item click.
     */
    static void pick(AutoCompleteTextView field, String value) {
        ListAdapter adapter = field.getAdapter();
        assertNotNull("no suggestions in " + field.getHint(), adapter);
        field.setText(value);
        for (int tries = 0; tries < 1000; tries++) {
            ShadowLooper.idleMainLooper();
            for (int i = 0; i < adapter.getCount(); i++) {
                if (value.equals(adapter.getItem(i))) {
                    ListView popup = new ListView(field.getContext());
                    popup.setAdapter(adapter);
                    field.getOnItemClickListener().onItemClick(popup, null, i, i);
                    ShadowLooper.idleMainLooper();
                    return;
                }
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError(value + " not offered in " + field.getHint());
    }

    static void select(Spinner spinner, String value) {
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (value.equals(spinner.getAdapter().getItem(i))) {
                spinner.setSelection(i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError(value + " not offered");
    }

    static AlertDialog latestAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void press(int which) {
        latestAlert().getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    static void confirm() {
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /** The visible row views of a list, laid out. */
    static List<View> rows(RecyclerView list) {
        // layout binds the rows; the rows' data bindings then run on the main looper
        for (int pass = 0; pass < 2; pass++) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            ShadowLooper.idleMainLooper();
        }
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(list.getChildAt(i));
        }
        return out;
    }

    /** The first row showing this text. */
    static View row(RecyclerView list, String text) {
        for (View row : rows(list)) {
            if (texts(row).contains(text)) {
                return row;
            }
        }
        throw new AssertionError(text + " not in " + texts(list));
    }
}
