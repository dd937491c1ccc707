/*
 * Drives a sample's photo hand-off end to end under Robolectric with native graphics, so bitmaps
 * are really encoded and decoded. Each test clicks a button in the fragment SampleActivity shows,
 * checks the system intent recorded for a result, and feeds back the answer a camera or gallery
 * would give. It then runs ImageEditActivity from the intent SampleActivity started and returns
 * its Save result. The images LocalDataStore lists for that intent's observationId are what each
 * test checks. setUp must run first: it signs in, builds the sample screen, idles the main looper
 * and clears started activities, so the first intent polled is the one the click starts.
 */
package com.selrador.qwikspecstandard.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;

import com.selrador.qwikspecstandard.AppTestSupport;
import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.sample.SampleActivity;
import com.selrador.qwikspecstandard.sample.SampleActivityTest;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.Image;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * A sample's photo from the camera or the gallery: the system intent the sample screen starts, the
 * answer the system gives, ImageEditActivity with the extras SampleActivity passes, and the saved
 * image the sample keeps.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoHandOffTest {

    private Context context;
    private SampleActivity sample;

    @Before
    public void setUp() throws Exception {
        context = AppTestSupport.signedIn("inspector@example.com", "inspect123");
        // The activity is built from the intent SampleActivityTest.failTap returns for the
        // signed-in context; setup().visible() runs it through resume and attaches its views so
        // clicks reach them.
        sample = Robolectric.buildActivity(SampleActivity.class, SampleActivityTest.failTap(context)).setup().visible().get();
        ShadowLooper.idleMainLooper();
        // Anything SampleActivity started while opening would otherwise be returned by
        // getNextStartedActivityForResult ahead of the camera or gallery intent.
        shadowOf(sample).clearNextStartedActivities();
    }

    @Test
    public void aCameraPhotoGoesThroughImageEditAndIsKeptForTheSample() throws Exception {
        AppTestSupport.installCamera(context);

        editor().findViewById(R.id.acib_add_image).performClick();

        // The click must have started the capture intent for a result; it is first in the queue
        // because setUp cleared it.
        ShadowActivity.IntentForResult capture = shadowOf(sample).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.selrador.qwikspecstandard", output.getAuthority());
        // The bitmask test passes only when the write grant is among the intent's flags, which the
        // camera app needs to write into the app's own uri.
        assertTrue((capture.intent.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
        // the camera app writes the photo through the granted uri and answers OK without data
        try (OutputStream out = context.getContentResolver().openOutputStream(output)) {
            // A 1080 by 1440 grey JPEG at quality 90 is written to the output uri, so the file
            // ImageEdit later receives exists and decodes.
            photo(1080, 1440).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Null data models an OK answer that carries nothing, leaving the photo to be found at the
        // uri given in EXTRA_OUTPUT.
        shadowOf(sample).receiveResult(capture.intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();

        Intent toImageEdit = saveInImageEdit(true);
        assertEquals("1", toImageEdit.getStringExtra("companyId"));
        assertEquals("701", toImageEdit.getStringExtra("taskId"));
        List<Image> kept = imagesOfTheSample(toImageEdit);
        assertEquals(1, kept.size());
        assertTrue(new File(kept.get(0).getPath()).exists());
        // The kept copy sits directly in the QwikSpec folder of external storage.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "QwikSpec"), new File(kept.get(0).getPath()).getParentFile());
    }

    @Test
    public void aGalleryPictureIsCopiedAndKeptForTheSample() throws Exception {
        // A real file is written under external storage's DCIM/Camera before installGallery gets
        // its path, so the app has something to copy.
        File picked = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_20240605_103000.jpg");
        picked.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picked)) {
            photo(800, 600).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        AppTestSupport.installGallery(picked.getAbsolutePath());

        editor().findViewById(R.id.acib_choose_image).performClick();

        ShadowActivity.IntentForResult pick = shadowOf(sample).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        // the gallery answers with the picked picture's media uri
        Intent chosen = new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "31"));
        // Idling afterwards lets SampleActivity handle the result and start ImageEditActivity
        // before saveInImageEdit polls for it.
        shadowOf(sample).receiveResult(pick.intent, Activity.RESULT_OK, chosen);
        ShadowLooper.idleMainLooper();

        Intent toImageEdit = saveInImageEdit(false);
        List<Image> kept = imagesOfTheSample(toImageEdit);
        assertEquals(1, kept.size());
        assertTrue(new File(kept.get(0).getPath()).exists());
        // the gallery's own file stays where it was
        assertTrue(picked.exists());
    }

    /** ImageEditActivity as SampleActivity starts it (request 100); Save; its answer goes back. */
    private Intent saveInImageEdit(boolean fromCamera) {
        // assertNotNull fails the test if handling the camera or gallery answer started nothing
        // for a result.
        ShadowActivity.IntentForResult toImageEdit = shadowOf(sample).getNextStartedActivityForResult();
        assertNotNull(toImageEdit);
        assertEquals(ImageEditActivity.class.getName(), toImageEdit.intent.getComponent().getClassName());
        assertEquals(100, toImageEdit.requestCode);
        // The default is the opposite of the expected value, so a missing isFromCamera extra fails
        // instead of passing by default.
        assertEquals(fromCamera, toImageEdit.intent.getBooleanExtra("isFromCamera", !fromCamera));
        assertTrue(new File(toImageEdit.intent.getStringExtra("imagePath")).exists());
        // Built from exactly the intent SampleActivity sent, so ImageEdit sees the same imagePath
        // and ids.
        ImageEditActivity imageEdit = Robolectric.buildActivity(ImageEditActivity.class, toImageEdit.intent).setup().visible().get();
        imageEdit.findViewById(R.id.acib_save_image).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(imageEdit).getResultCode());
        // The result intent ImageEdit set on Save is delivered to SampleActivity against the same
        // request, and the looper is idled so it is stored before the caller reads LocalDataStore.
        shadowOf(sample).receiveResult(toImageEdit.intent, Activity.RESULT_OK, shadowOf(imageEdit).getResultIntent());
        ShadowLooper.idleMainLooper();
        return toImageEdit.intent;
    }

    private List<Image> imagesOfTheSample(Intent toImageEdit) {
        // Images are looked up by the observationId extra the sample put on the ImageEdit intent,
        // so the test needs no id of its own.
        return new LocalDataStore().findImagesByObservation(context, toImageEdit.getStringExtra("observationId"));
    }

    private View editor() {
        Fragment shown = sample.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        return shown.getView();
    }

    private static Bitmap photo(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A flat light grey fill is enough; the tests only need a decodable picture of a given
        // size.
        bitmap.eraseColor(Color.LTGRAY);
        return bitmap;
    }

}
