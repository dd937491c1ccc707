/*
 * Robolectric tests launch SampleActivity with the intent that a checklist item's FAIL button
 * starts, built by failTap from ChecklistFlowTest's checklist for unit A-101. The activity shows
 * its screen in fragment_container, and shown() reads that fragment after each step. When the
 * intent carries result extras, the screen opens an observation editor, whose save, save-and-next
 * and previous buttons are checked against observations stored for task 701. When those extras are
 * removed, the screen lists the item's samples, and the tests delete a sample there and add a new
 * one.
 */
package com.selrador.qwikspecstandard.sample;

import static com.selrador.qwikspecstandard.snag.SnagActivityTest.laidOut;
import static com.selrador.qwikspecstandard.snag.SnagActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.selrador.qwikspecstandard.AppTestSupport;
import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.activities.ChecklistFlowTest;
import com.selrador.qwikspecstandard.activities.ItemListActivity;
import com.selrador.qwikspecstandard.sample.fragment.EditObservationFragment;
import com.selrador.qwikspecstandard.sample.fragment.SampleObservationsFragment;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.Observation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


import java.util.List;

/** A checklist item's samples: the editor a FAIL tap opens, its save, and the item's list of samples. */
@RunWith(RobolectricTestRunner.class)
public class SampleActivityTest {

    @Test
    public void aFailTapOpensTheEditorAndSaveStoresTheSample() throws Exception {
        Context context = AppTestSupport.signedIn("inspector@example.com", "inspect123");
        // visible() attaches the activity's window so the fragment's views can be found and
        // clicked.
        SampleActivity screen = Robolectric.buildActivity(SampleActivity.class, failTap(context)).setup().visible().get();
        ShadowLooper.idleMainLooper();
        // A FAIL tap carries result extras, so the editor opens first.
        assertTrue(shown(screen) instanceof EditObservationFragment);
        View edit = shown(screen).getView();

        // The comment field is the first EditText found in the editor.
        AppTestSupport.find(edit, EditText.class).setText("Release agent missing on grid C panels");
        edit.findViewById(R.id.acb_save_sample).performClick();
        ShadowLooper.idleMainLooper();

        // Save alone closes the activity.
        assertTrue(screen.isFinishing());
        List<Observation> saved = new LocalDataStore().getObservationsByTaskId(context, "701");
        assertEquals(1, saved.size());
        // The stored result comes from the FAIL tap, the comment from the field, and the item name
        // from the checklist's second item.
        assertEquals("FAIL", saved.get(0).getResult());
        assertEquals("Release agent missing on grid C panels", saved.get(0).getComment());
        assertEquals("Release agent applied", saved.get(0).getItemName());
    }

    @Test
    public void passWithSaveAndNextStartsAnotherSampleAndPreviousGoesBackAnItem() throws Exception {
        Context context = AppTestSupport.signedIn("inspector@example.com", "inspect123");
        SampleActivity screen = Robolectric.buildActivity(SampleActivity.class, failTap(context)).setup().visible().get();
        ShadowLooper.idleMainLooper();
        Fragment first = shown(screen);
        // Tapping Pass replaces the FAIL result the intent brought, as the stored PASS below
        // shows.
        button(first.getView(), "Pass").performClick();
        first.getView().findViewById(R.id.acb_save_and_next_sample).performClick();
        ShadowLooper.idleMainLooper();

        // Save-and-next confirms the save with a toast.
        assertEquals(context.getString(R.string.observation_save_success), ShadowToast.getTextOfLatestToast());
        Fragment next = shown(screen);
        assertTrue(next instanceof EditObservationFragment);
        // A new editor instance with an empty comment replaces the first one.
        assertTrue(next != first);
        assertEquals("", AppTestSupport.find(next.getView(), EditText.class).getText().toString());
        List<Observation> saved = new LocalDataStore().getObservationsByTaskId(context, "701");
        assertEquals(1, saved.size());
        assertEquals("PASS", saved.get(0).getResult());

        // NA is chosen before going back; previous also stores this sample, raising the count to
        // 2.
        button(next.getView(), "NA").performClick();
        next.getView().findViewById(R.id.acb_prev_question).performClick();
        ShadowLooper.idleMainLooper();
        // Previous shows the checklist item before the failed one.
        assertTrue(texts(shown(screen).getView()).contains("Shuttering aligned and braced"));
        assertEquals(2, new LocalDataStore().getObservationsByTaskId(context, "701").size());
    }

    @Test
    public void theItemsSamplesAreListedAndOneIsDeleted() throws Exception {
        Context context = AppTestSupport.signedIn("inspector@example.com", "inspect123");
        Intent failTap = failTap(context);
        SampleActivity editor = Robolectric.buildActivity(SampleActivity.class, failTap).setup().visible().get();
        ShadowLooper.idleMainLooper();
        AppTestSupport.find(shown(editor).getView(), EditText.class).setText("Release agent missing on grid C panels");
        // A sample is saved first so the list below has one entry.
        shown(editor).getView().findViewById(R.id.acb_save_sample).performClick();

        // The row itself (not a result button) opens the item's samples: no result extras.
        Intent row = new Intent(failTap);
        // Without result extras the activity shows the item's sample list instead of the editor.
        row.removeExtra("obsResultKey");
        row.removeExtra("obsResultValue");
        SampleActivity screen = Robolectric.buildActivity(SampleActivity.class, row).setup().visible().get();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(screen) instanceof SampleObservationsFragment);
        // laidOut lays the list out so view holders exist for findViewHolderForAdapterPosition.
        RecyclerView samples = laidOut(shown(screen).getView().findViewById(R.id.rv_sample_list));
        assertEquals(1, samples.getAdapter().getItemCount());
        View sample = samples.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(texts(sample).contains("Release agent missing on grid C panels"));

        // Delete asks for confirmation first.
        sample.findViewById(R.id.aciv_delete_sample).performClick();
        android.app.Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirmation may be a support or a framework AlertDialog, so both are handled.
        if (confirm instanceof android.support.v7.app.AlertDialog) {
            ((android.support.v7.app.AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        ShadowLooper.idleMainLooper();
        // The list is laid out again to read the count after the delete.
        assertEquals(0, laidOut(samples).getAdapter().getItemCount());
        assertEquals(0, new LocalDataStore().getObservationsByTaskId(context, "701").size());

        // The list's add button opens a fresh editor.
        shown(screen).getView().findViewById(R.id.acb_add_sample).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(screen) instanceof EditObservationFragment);
    }

    /** The checklist of A-101's Formwork section, and the FAIL button of its second item. */
    public static Intent failTap(Context context) {
        // Opens the checklist of unit key 1-501's task "Slab pour check A-101" at section index 1.
        ItemListActivity checklist = ChecklistFlowTest.openChecklist(context, "1-501", "Slab pour check A-101", 1);
        RecyclerView rows = laidOut(checklist.findViewById(R.id.rv_item));
        // Adapter position 1 is the second item; btn_result_two is the button that starts the
        // sample screen.
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_result_two).performClick();
        // The sample screen is started for a result; its intent is captured and not run here.
        Intent sample = Shadows.shadowOf(checklist).getNextStartedActivityForResult().intent;
        assertNotNull(sample);
        return sample;
    }

    /** The result button showing this label. */
    private static View button(View view, String label) {
        // contentEquals compares the label with any CharSequence text, styled text included.
        if (view instanceof android.widget.TextView && label.contentEquals(((android.widget.TextView) view).getText())) {
            return view;
        }
        // Children are searched depth-first; the first match wins and null means no view shows the
        // label.
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = button(group.getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Fragment shown(SampleActivity screen) {
        // The screen SampleActivity shows is the fragment in fragment_container.
        return screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
