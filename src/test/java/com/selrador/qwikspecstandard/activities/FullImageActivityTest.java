/*
 * Tests FullImageActivity with native graphics, so bitmaps are decoded and drawn with real pixels.
 * The PhotoEditorActivityTest helpers write a solid blue JPEG, draw a stroke and decode the saved
 * file. The editable test chains the full-image screen to PhotoEditorActivity and back, passing
 * the editor's result by hand, then checks the returned id and path and a red pixel in the output.
 * The view-only test checks that the image is shown and that the edit button is hidden.
 */
package com.selrador.qwikspecstandard.activities;

import static com.selrador.qwikspecstandard.photoeditor.PhotoEditorActivityTest.decode;
import static com.selrador.qwikspecstandard.photoeditor.PhotoEditorActivityTest.isRed;
import static com.selrador.qwikspecstandard.photoeditor.PhotoEditorActivityTest.solidJpeg;
import static com.selrador.qwikspecstandard.photoeditor.PhotoEditorActivityTest.strokeAcrossTheMiddle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.photoeditor.PhotoEditorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/** The galleries show a photo full screen; an editable one comes back edited, with its id. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FullImageActivityTest {

    @Test
    public void anEditablePhotoComesBackEditedUnderItsId() throws Exception {
        // A solid blue photo under the QwikSpec folder of external storage is the image both tests
        // open.
        File photo = solidJpeg(new File(Environment.getExternalStorageDirectory(), "QwikSpec/site.jpeg"), Color.BLUE);
        // visible() attaches the activity to a window, so its views are laid out and drawn.
        FullImageActivity screen = Robolectric.buildActivity(FullImageActivity.class, openFullImage(photo, "img-7", true))
                .setup().visible().get();

        editButton(screen).performClick();
        ShadowActivity.IntentForResult toEditor = Shadows.shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(PhotoEditorActivity.class.getName(), toEditor.intent.getComponent().getClassName());
        assertEquals(photo.getAbsolutePath(), toEditor.intent.getStringExtra("selectedImagePath"));
        // Robolectric only records the editor intent, so the test builds the editor from it.
        PhotoEditorActivity editor = Robolectric.buildActivity(PhotoEditorActivity.class, toEditor.intent).setup().visible().get();
        strokeAcrossTheMiddle(((ViewGroup) editor.findViewById(R.id.photo_editor_canvas)).getChildAt(0));
        editor.findViewById(R.id.photo_editor_save).performClick();
        ShadowActivity editorShadow = Shadows.shadowOf(editor);
        // The editor's result is fed back by hand, which makes the full-image screen set its own
        // result and finish.
        Shadows.shadowOf(screen).receiveResult(toEditor.intent, editorShadow.getResultCode(), editorShadow.getResultIntent());

        ShadowActivity shadow = Shadows.shadowOf(screen);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertTrue(screen.isFinishing());
        Intent result = shadow.getResultIntent();
        assertEquals("img-7", result.getExtras().getString("imageId"));
        String imagePath = result.getExtras().getString("imagePath");
        // The edited picture comes back at the outputpath the screen gave the editor, not at the
        // original path.
        assertEquals(toEditor.intent.getStringExtra("outputpath"), imagePath);
        // The source photo was solid blue, so a red pixel in the saved file shows the stroke was
        // drawn into it.
        assertTrue(isRed(decode(new File(imagePath)).getPixel(200, 150)));
    }

    @Test
    public void aViewOnlyPhotoIsShownWithoutAnEditButton() throws Exception {
        File photo = solidJpeg(new File(Environment.getExternalStorageDirectory(), "QwikSpec/site.jpeg"), Color.BLUE);
        FullImageActivity screen = Robolectric.buildActivity(FullImageActivity.class, openFullImage(photo, "img-7", false))
                .setup().visible().get();

        ImageView shown = screen.findViewById(R.id.image);
        assertEquals(View.VISIBLE, shown.getVisibility());
        // The decoded photo is set on the ImageView with an intrinsic width of 400.
        assertEquals(400, shown.getDrawable().getIntrinsicWidth());
        assertEquals(View.GONE, editButton(screen).getVisibility());
    }

    /** The intent RfiActivity, DashboardActivity and SampleActivity build for request 200. */
    private static Intent openFullImage(File photo, String imageId, boolean isEditable) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullImageActivity.class);
        intent.putExtra("path", photo.getAbsolutePath());
        intent.putExtra("imageId", imageId);
        intent.putExtra("isEditable", isEditable);
        return intent;
    }

    /** The layout's one button, which the binding shows for an editable photo. */
    private static Button editButton(Activity activity) {
        // Finds the first Button in the content tree, even one that is GONE, so the view-only test
        // can check its visibility; a layout with no button fails the assert.
        Button button = findButton(activity.findViewById(android.R.id.content));
        assertNotNull(button);
        return button;
    }

    private static Button findButton(View view) {
        // Searches depth-first, checking each view before its children, and returns the first
        // Button it meets.
        if (view instanceof Button) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
