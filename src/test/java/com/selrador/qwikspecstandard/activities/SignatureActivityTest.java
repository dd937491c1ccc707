/*
 * Tests that a finger stroke drawn on the signature screen is saved as an image file and handed
 * back to the caller. The test starts the activity with a plain intent and draws one stroke
 * through its signature view. It then taps Save and checks four things: the result code, the
 * "status" and "signaturePath" extras, the folder the file lands in, and two pixels of the decoded
 * image.
 */
package com.selrador.qwikspecstandard.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.photoeditor.PhotoEditorActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/** The sign-off screens take a signature drawn with a finger as a PNG file the upload sends. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignatureActivityTest {

    @Test
    public void aDrawnSignatureIsSavedAndItsPathReturned() throws Exception {
        // TaskSignOff starts it with a bare intent
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SignatureActivity.class);
        // visible() attaches the activity's window, so the signature view is laid out with a real
        // size before the touch events reach it.
        SignatureActivity activity = Robolectric.buildActivity(SignatureActivity.class, start).setup().visible().get();
        // The drawing surface is the first child of the linear_layout_two container, not a view
        // with its own id.
        View signatureView = ((ViewGroup) activity.findViewById(R.id.linear_layout_two)).getChildAt(0);
        // The stroke runs from (20, 20) to (200, 120), so its midpoint (110, 70) is the pixel that
        // must turn black below.
        stroke(signatureView, 20, 20, 200, 120);

        activity.findViewById(R.id.btn_save).performClick();

        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        // The status extra is compared ignoring case, so "DONE" or "Done" would also pass.
        assertTrue("done".equalsIgnoreCase(result.getExtras().getString("status")));
        File saved = new File(result.getExtras().getString("signaturePath"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "QwikSpec"), saved.getParentFile());
        Bitmap image = PhotoEditorActivityTest.decode(saved);
        // The bottom-left corner at (5, height - 5) lies far from the stroke, so it must keep the
        // white background.
        assertEquals(Color.WHITE, image.getPixel(5, image.getHeight() - 5));
        assertEquals(Color.BLACK, image.getPixel(110, 70));
    }

    /** A finger drawn from one point to another, as the window hands the events on. */
    static void stroke(View view, float x1, float y1, float x2, float y2) {
        // All three events share this down time, which makes them one gesture: down at the start,
        // a move to the midpoint 10 ms later, and up at the end 20 ms later.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_UP, x2, y2, 0));
    }
}
