/*
 * Runs PhotoEditorActivity under Robolectric with native graphics. Each test launches it with an
 * intent that carries a source picture path and an output file path, then reads the result code
 * and the output file. In the success test, a solid blue 400x300 JPEG is stroked horizontally
 * through the canvas view and saved. The decoded output must keep the source size, be red under
 * the stroke and stay blue away from it. In the failure test, the source file was never written,
 * so the editor must cancel and leave the output at zero bytes.
 */
package com.selrador.qwikspecstandard.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.selrador.qwikspecstandard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/** The photo screens hand a picture to the editor and read the marked-up copy from outputpath. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditorActivityTest {

    @Test
    public void theMarkedUpImageIsWrittenToTheOutputPath() throws IOException {
        // A uniform blue background means any pixel that is still blue afterwards was not touched
        // by the stroke, and any red pixel must have come from it.
        File photo = solidJpeg(new File(Environment.getExternalStorageDirectory(), "QwikSpec/photo.jpeg"), Color.BLUE);
        // The output file already exists and is empty, so a decodable image in it afterwards can
        // only have been written by the editor.
        File output = emptyOutputFile();
        // visible() attaches the window so views are laid out with a real width and height;
        // strokeAcrossTheMiddle reads those sizes, and with zero sizes every point would sit at
        // the corner.
        PhotoEditorActivity editor = Robolectric.buildActivity(PhotoEditorActivity.class, editorIntent(photo, output))
                .setup().visible().get();

        View canvas = ((ViewGroup) editor.findViewById(R.id.photo_editor_canvas)).getChildAt(0);
        strokeAcrossTheMiddle(canvas);
        editor.findViewById(R.id.photo_editor_save).performClick();

        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(editor).getResultCode());
        assertTrue(editor.isFinishing());
        Bitmap saved = decode(output);
        // The saved image keeps the source picture's 400x300 pixels, not the size of the on-screen
        // canvas.
        assertEquals(400, saved.getWidth());
        assertEquals(300, saved.getHeight());
        // (200, 150) is the centre of the 400x300 image, where a stroke drawn at half the view's
        // height should land once it is mapped back onto the picture.
        assertTrue(isRed(saved.getPixel(200, 150)));
        // Row 20 is far above the centre line, so it must still show the original blue.
        assertTrue(isBlue(saved.getPixel(200, 20)));
    }

    @Test
    public void aPictureThatCannotBeReadIsCancelledAndLeavesTheOutputEmpty() throws IOException {
        // Nothing is ever written to this path, so the editor has no picture to decode.
        File notAPicture = new File(Environment.getExternalStorageDirectory(), "QwikSpec/missing.jpeg");
        File output = emptyOutputFile();
        // visible() is not called because the editor is expected to finish during setup, before it
        // is shown.
        PhotoEditorActivity editor = Robolectric.buildActivity(PhotoEditorActivity.class, editorIntent(notAPicture, output))
                .setup().get();

        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(editor).getResultCode());
        assertTrue(editor.isFinishing());
        // A length of 0 shows the editor did not write even a partial file when it cancelled.
        assertEquals(0, output.length());
    }

    /** The intent ImageSaveFragment and SnagEditFragment build. */
    private static Intent editorIntent(File source, File output) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoEditorActivity.class);
        // These extra keys must match the ones PhotoEditorActivity reads; a mismatch would make it
        // see no source or output path.
        intent.putExtra("selectedImagePath", source.getAbsolutePath());
        intent.putExtra("outputpath", output.getAbsolutePath());
        return intent;
    }

    /** The empty temp file the callers make in QwikSpec1 for the editor to fill. */
    private static File emptyOutputFile() throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory() + "/QwikSpec1");
        dir.mkdirs();
        // createTempFile adds a unique suffix to the timestamped prefix and creates the file
        // empty, so repeated runs never collide.
        return File.createTempFile("annotation" + System.currentTimeMillis(), ".jpeg", dir);
    }

    /** A 400x300 JPEG of one colour, as a camera would leave it. */
    public static File solidJpeg(File file, int color) throws IOException {
        // Creates the parent folder, which may not exist yet in a fresh emulated storage, because
        // FileOutputStream does not create directories.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 keeps JPEG artefacts small enough for the colour thresholds in isRed and
            // isBlue to hold.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    /** A finger moved from the left edge to the right edge through the middle of the view. */
    public static void strokeAcrossTheMiddle(View view) {
        // The whole gesture stays on one horizontal line at half the view's height; a 300-high
        // view gives y = 150.
        float y = view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // All three events share the same down time so the view treats them as one gesture; for a
        // 400-wide view they run x = 0, 200, 400 at +0, +10 and +20 ms.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 0, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, view.getWidth() / 2f, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_UP, view.getWidth(), y, 0));
    }

    public static Bitmap decode(File file) throws IOException {
        try (FileInputStream in = new FileInputStream(file)) {
            // BitmapFactory.decodeStream returns null for bytes it cannot decode, so a caller
            // reading width or height would then fail with a NullPointerException.
            return BitmapFactory.decodeStream(in);
        }
    }

    public static boolean isRed(int pixel) {
        // These are loose bounds rather than exact matches, so slightly shifted JPEG colours (for
        // example 250, 10, 5) still count.
        return Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) < 60;
    }

    public static boolean isBlue(int pixel) {
        return Color.blue(pixel) > 200 && Color.red(pixel) < 60 && Color.green(pixel) < 60;
    }
}
