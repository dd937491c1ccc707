package com.selrador.qwikspecstandard.issues;

import static com.selrador.qwikspecstandard.snag.SnagActivityTest.laidOut;
import static com.selrador.qwikspecstandard.snag.SnagActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.selrador.qwikspecstandard.AppTestSupport;
import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.issues.detail.IssueDetailFragment;
import com.selrador.qwikspecstandard.issues.detail.IssueEditFragment;
import com.selrador.qwikspecstandard.issues.detail.IssuesListFragment;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.Image;
import com.selrador.qwikspecstandard.xlsys.domain.Observation;
import com.selrador.qwikspecstandard.xlsys.domain.QSFile;
import com.selrador.qwikspecstandard.xlsys.domain.Schedule;
import com.selrador.qwikspecstandard.xlsys.sync.SyncManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** The Issues menu of a task's checklist: the task asset's issues, one opened, and its resolution saved. */
@RunWith(RobolectricTestRunner.class)
public class IssuesActivityTest {

    @Test
    public void anIssueAssignedToMeIsResolvedAsANewRevision() throws Exception {
        Context context = AppTestSupport.signedIn("inspector@example.com", "inspect123");
        // The tower download that the full sync runs brings the issues raised in each tower.
        assertTrue(new SyncManager().syncLocationSettings(context));
        IssuesActivity screen = openIssues(context);
        assertTrue(shown(screen) instanceof IssuesListFragment);
        View list = shown(screen).getView();

        ((RadioButton) list.findViewById(R.id.acrb_observation_type_todo)).performClick();
        assertEquals("ToDo (1)", ((RadioButton) list.findViewById(R.id.acrb_observation_type_todo)).getText().toString());
        RecyclerView rows = laidOut(list.findViewById(R.id.rv_observation_list));
        assertEquals(1, rows.getAdapter().getItemCount());
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(texts(row).contains("Door frame out of plumb"));

        // The click's results, such as the fragment switch, are applied only once the main looper
        // is idled.
        row.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(screen) instanceof IssueDetailFragment);
        assertTrue(texts(shown(screen).getView()).contains("Door frame out of plumb"));
        shown(screen).getView().findViewById(R.id.acb_edit).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(shown(screen) instanceof IssueEditFragment);
        View edit = shown(screen).getView();
        ((RadioButton) edit.findViewById(R.id.acrb_accept)).performClick();
        AppTestSupport.find(edit, EditText.class).setText("Frame re-fixed and checked with a level");
        edit.findViewById(R.id.acb_save_snag).performClick();
        ShadowLooper.idleMainLooper();

        // The toast confirms the move to done, and saving returns the screen to the list.
        assertEquals(context.getString(R.string.your_observation_saved_and_moved_to_done), ShadowToast.getTextOfLatestToast());
        assertTrue(shown(screen) instanceof IssuesListFragment);
        // Observation 961 is the issue shown; saving marks it addressed with resolution "1".
        Observation original = new LocalDataStore().findObservationById(context, "961");
        assertTrue(original.isAddressed());
        assertEquals("1", original.getResolution());
        // The edit is kept as a separate revision under key id 1-961, fetched here with a limit of
        // 10; exactly one must exist, carrying PASS, the typed comment and the edited flag.
        List<Observation> revisions = new LocalDataStore().getEditedObservations(context, "1-961", 10);
        assertEquals(1, revisions.size());
        Observation revision = revisions.get(0);
        assertEquals("PASS", revision.getResolutionText());
        assertEquals("Frame re-fixed and checked with a level", revision.getComment());
        assertEquals("1", revision.getIsEdited());

        // A fresh view is taken because the list fragment was shown again after saving; under the
        // Done filter the issue must now be the first row.
        View back = shown(screen).getView();
        ((RadioButton) back.findViewById(R.id.acrb_observation_type_done)).performClick();
        RecyclerView done = laidOut(back.findViewById(R.id.rv_observation_list));
        assertTrue(texts(done.findViewHolderForAdapterPosition(0).itemView).contains("Door frame out of plumb"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the downloaded photo is decoded
    public void aFollowUpPhotoMissingOnTheDeviceIsDownloadedIntoTheFollowUpList() throws Exception {
        Context context = AppTestSupport.signedIn("inspector@example.com", "inspect123");
        assertTrue(new SyncManager().syncLocationSettings(context));
        // a follow-up of the issue whose photo is only on the server
        Observation followUp = new Observation();
        followUp.setId("9611");
        followUp.setKeyId("1-9611");
        followUp.setParentObservationKeyId("1-961");
        followUp.setIsEdited("1");
        followUp.setComment("Frame re-fixed");
        new LocalDataStore().saveObservation(context, followUp);
        QSFile onServer = new QSFile();
        onServer.setFileName("NC-952-photo.jpg");
        Image photo = new Image();
        photo.setId("9612");
        photo.setObservationId("9611");
        // The image path is the QSFile's local file URL for the same file name, which is where the
        // wait below expects the download to land.
        photo.setPath(onServer.getLocalFileURL());
        photo.setBlobKey("nc-952-photo");
        photo.setFileName("NC-952-photo.jpg");
        photo.setFileType("image/jpeg");
        new LocalDataStore().saveImage(context, photo);

        IssuesActivity screen = openIssues(context);
        View list = shown(screen).getView();
        ((RadioButton) list.findViewById(R.id.acrb_observation_type_todo)).performClick();
        laidOut(list.findViewById(R.id.rv_observation_list)).findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(screen) instanceof IssueDetailFragment);
        View detail = shown(screen).getView();
        // Before any tap the thumbnail shows the download icon, since no file exists at the image
        // path yet.
        assertEquals(R.drawable.ic_file_download_black_24dp, followUpIcon(detail));

        laidOut(detail.findViewById(R.id.rv_my_image_list)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.aciv_image).performClick();
        // Both conditions must hold before the wait ends: the file has appeared at the saved path
        // and the thumbnail no longer shows the download resource.
        AppTestSupport.idleUntil(() -> new File(photo.getPath()).exists() && followUpIcon(detail) != R.drawable.ic_file_download_black_24dp);
    }

    /** The resource the first follow-up thumbnail shows, or -1 for a picture. */
    private static int followUpIcon(View detail) {
        ImageView icon = laidOut(detail.findViewById(R.id.rv_my_image_list)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.aciv_image);
        // Robolectric's drawable shadow reports the resource id the drawable was created from.
        return Shadows.shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    /** The intent ItemListActivity's Issues menu builds for task 701 of schedule 601. */
    private static IssuesActivity openIssues(Context context) {
        // The tower id comes from the location of schedule 601 in the local store, so the sync
        // must have run before this is called.
        Schedule schedule = new LocalDataStore().getSchedule(context, "601", "1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IssuesActivity.class);
        intent.putExtra("towerId", schedule.getLocation().getId());
        intent.putExtra("taskId", "701");
        IssuesActivity screen = Robolectric.buildActivity(IssuesActivity.class, intent).setup().visible().get();
        // Idling lets the first fragment be added before tests read fragment_container.
        ShadowLooper.idleMainLooper();
        return screen;
    }

    private static Fragment shown(IssuesActivity screen) {
        return screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
