/*
 * Starts the image screen with the extras a camera photo of an observation gets, taps Save or
 * Edit, and reads the result the activity sets. Pictures are real JPEGs that writeJpeg puts under
 * external storage, and GraphicsMode NATIVE gives real pixel data on decode, so hasRed and isBlue
 * can check the time stamp and the editor's output by colour. The intent flags isFromCamera,
 * isAddTimeStamp and isCompress decide whether Save writes a new picture or hands back the same
 * file.
 */
package com.selrador.qwikspecstandard.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.photoeditor.PhotoEditorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The image screen the photo screens open on a new picture (request 100): Save writes the
 * compressed, time-stamped copy and hands its path back; Edit goes through the photo editor first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageEditActivityTest {

    @Test
    public void saveReturnsACompressedTimeStampedCopyOfACameraPhoto() throws IOException {
        File photo = cameraPhoto();
        ImageEditActivity screen = Robolectric.buildActivity(ImageEditActivity.class, fromCamera(photo)).setup().visible().get();

        // Save finishes the activity with RESULT_OK, option 1 and the path of a new file in the
        // QwikSpec folder.
        screen.findViewById(R.id.acib_save_image).performClick();

        ShadowActivity shadow = shadowOf(screen);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertTrue(screen.isFinishing());
        Intent result = shadow.getResultIntent();
        assertEquals(1, result.getIntExtra("imageEditOption", 0));
        assertTrue(result.getBooleanExtra("isFromCamera", false));
        File saved = new File(result.getStringExtra("imagePath"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "QwikSpec"), saved.getParentFile());
        assertTrue(saved + " is missing", saved.exists());
        Bitmap image = BitmapFactory.decodeFile(saved.getPath());
        // the compressor halves a 1080x1440 photo to fit 540 wide
        assertEquals(540, image.getWidth());
        assertEquals(720, image.getHeight());
        // The stamp is looked for in the band from 30 to 5 pixels above the bottom edge across the
        // first 200 columns; the top-left 200x100 block must hold no red, so the red comes from
        // the stamp and not from the white photo.
        assertTrue("no time stamp at the bottom left", hasRed(image, 0, image.getHeight() - 30, 200, image.getHeight() - 5));
        assertFalse(hasRed(image, 0, 0, 200, 100));
        // the camera's full-size original is removed
        assertFalse(photo.exists());
    }

    @Test
    public void editHandsThePhotoToTheEditorAndReturnsTheMarkedUpCopy() throws IOException {
        File photo = cameraPhoto();
        ImageEditActivity screen = Robolectric.buildActivity(ImageEditActivity.class, fromCamera(photo)).setup().visible().get();

        // Edit starts the photo editor for a result, passing the original path and an output file
        // that already exists.
        screen.findViewById(R.id.acib_edit_image).performClick();

        ShadowActivity.IntentForResult toEditor = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(PhotoEditorActivity.class.getName(), toEditor.intent.getComponent().getClassName());
        // Only the low 16 bits of the request code are compared, since the support library may use
        // the high bits when routing results to fragments.
        assertEquals(1, toEditor.requestCode & 0xffff);
        assertEquals(photo.getAbsolutePath(), toEditor.intent.getStringExtra("selectedImagePath"));
        File output = new File(toEditor.intent.getStringExtra("outputpath"));
        assertTrue(output.exists());
        // the editor writes the marked-up picture to outputpath and answers RESULT_OK
        writeJpeg(output, 800, 600, Color.BLUE);
        // The editor's 800x600 blue picture then goes through the save path: option 2 comes back
        // with a new file whose pixel at (270, 50) is blue, and both the camera original and the
        // editor's output are deleted.
        shadowOf(screen).receiveResult(toEditor.intent, Activity.RESULT_OK, new Intent());
        ShadowLooper.idleMainLooper();

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(2, result.getIntExtra("imageEditOption", 0));
        File saved = new File(result.getStringExtra("imagePath"));
        assertTrue(saved.exists());
        assertNotEquals(output, saved);
        assertTrue(isBlue(BitmapFactory.decodeFile(saved.getPath()).getPixel(270, 50)));
        assertFalse(photo.exists());
        assertFalse(output.exists());
    }

    @Test
    public void aGalleryPictureNeedingNoStampIsReturnedUntouched() throws IOException {
        // With camera, stamp and compress all false, Save must return the same path with the file
        // length unchanged, so the picture is not rewritten.
        File picture = writeJpeg(new File(Environment.getExternalStorageDirectory(), "QwikSpec/image20240605_1031001.jpg"), 1080, 1440, Color.WHITE);
        long size = picture.length();
        Intent intent = fromCamera(picture);
        intent.putExtra("isFromCamera", false);
        intent.putExtra("isAddTimeStamp", false);
        intent.putExtra("isCompress", false);
        ImageEditActivity screen = Robolectric.buildActivity(ImageEditActivity.class, intent).setup().visible().get();

        screen.findViewById(R.id.acib_save_image).performClick();

        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(picture.getAbsolutePath(), result.getStringExtra("imagePath"));
        assertFalse(result.getBooleanExtra("isFromCamera", true));
        assertEquals(size, picture.length());
    }

    @Test
    public void aMissingPictureClosesTheScreenWithAMessage() {
        File gone = new File(Environment.getExternalStorageDirectory(), "QwikSpec/image-gone.jpg");

        // No visible() here: the activity finishes during setup when the file is missing and shows
        // the file-not-found string as a toast.
        ImageEditActivity screen = Robolectric.buildActivity(ImageEditActivity.class, fromCamera(gone)).setup().get();

        assertTrue(screen.isFinishing());
        assertEquals(screen.getString(R.string.actual_file_not_found__), ShadowToast.getTextOfLatestToast());
    }

    /** The intent DashboardActivity.openImageEditor builds for a camera photo of an observation. */
    private static Intent fromCamera(File photo) {
        // With all three flags true, Save compresses and stamps the picture and deletes the camera
        // original, as the first test checks.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageEditActivity.class);
        intent.putExtra("imagePath", photo.getAbsolutePath());
        intent.putExtra("companyId", "1");
        intent.putExtra("observationId", "5d0c1a9e-obs");
        intent.putExtra("isFromCamera", true);
        intent.putExtra("isAddTimeStamp", true);
        intent.putExtra("isCompress", true);
        return intent;
    }

    /** A full-size photo where the observation screens have the camera write it. */
    private static File cameraPhoto() throws IOException {
        return writeJpeg(new File(Environment.getExternalStorageDirectory(), "QwikSpec/image20240605_1030001.jpg"), 1080, 1440, Color.WHITE);
    }

    private static File writeJpeg(File file, int width, int height, int color) throws IOException {
        // The QwikSpec folder may not exist yet, so the parents are made first; the bitmap is
        // filled with one colour and written as a quality-90 JPEG.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static boolean hasRed(Bitmap image, int left, int top, int right, int bottom) {
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                int p = image.getPixel(x, y);
                // A pixel counts as red when red is above 150 and green and blue are below 100;
                // JPEG-compressed white stays near the top of every channel, so it never matches.
                if (Color.red(p) > 150 && Color.green(p) < 100 && Color.blue(p) < 100) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean isBlue(int p) {
        // The thresholds leave room for JPEG colour shifts: blue must be above 200, red and green
        // below 60.
        return Color.blue(p) > 200 && Color.red(p) < 60 && Color.green(p) < 60;
    }
}
