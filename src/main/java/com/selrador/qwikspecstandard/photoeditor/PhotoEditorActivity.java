/*
 * Decodes the image with AppUtils.decodeSampledBitmap, bounded by the screen size, and shows it in
 * EditorView, which records finger strokes in one Path kept in image coordinates. Two matrices,
 * rebuilt on each size change, map image to view for drawing and view to image for touches. Save
 * copies the image, paints the path on the copy and writes it as JPEG.
 */
package com.selrador.qwikspecstandard.photoeditor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.utils.Toaster;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Lets the user draw on the image named by the "selectedImagePath" extra with a finger. Save
 * writes the image with the drawing as a JPEG to the "outputpath" extra and returns RESULT_OK;
 * back returns RESULT_CANCELED and leaves the output file as it was.
 */
public class PhotoEditorActivity extends AppCompatActivity {

    private String outputPath;
    private EditorView editorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_editor);
        String selectedImagePath = getIntent().getStringExtra("selectedImagePath");
        outputPath = getIntent().getStringExtra("outputpath");
        Bitmap bitmap = selectedImagePath != null ? AppUtils.decodeSampledBitmap(selectedImagePath,
                AppUtils.getScreenWidth(this), AppUtils.getScreenHeight(this)) : null;
        // Either missing value ends the activity before editorView exists, so the save handler
        // never runs without both.
        if (bitmap == null || outputPath == null) {
            Toaster.showText(this, R.string.please_try_different_image);
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }
        editorView = new EditorView(this, bitmap);
        FrameLayout canvasLayout = findViewById(R.id.photo_editor_canvas);
        canvasLayout.addView(editorView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        findViewById(R.id.photo_editor_clear).setOnClickListener(v -> editorView.clear());
        findViewById(R.id.photo_editor_save).setOnClickListener(this::onSaveClicked);
    }

    private void onSaveClicked(View view) {
        // The stream is closed on success and on failure; after an IOException the activity stays
        // open for another try.
        try (FileOutputStream out = new FileOutputStream(outputPath)) {
            editorView.render().compress(Bitmap.CompressFormat.JPEG, 90, out);
            setResult(Activity.RESULT_OK);
            finish();
        } catch (IOException e) {
            e.printStackTrace();
            Toaster.showText(this, R.string.something_went_wrong_while_saving);
        }
    }

    /**
     * Shows the image fitted to the view and keeps the strokes in image coordinates, so that they
     * land at the same place on the full-size image that is saved.
     */
    private static class EditorView extends View {

        private final Bitmap image;
        /**
         * Holds every stroke in image coordinates; each ACTION_DOWN starts a new stroke with
         * moveTo, so strokes stay separate.
         */
        private final Path path = new Path();
        private final Paint paint = new Paint();
        private final Matrix imageToView = new Matrix();
        private final Matrix viewToImage = new Matrix();

        EditorView(Context context, Bitmap image) {
            super(context);
            this.image = image;
            paint.setAntiAlias(true);
            paint.setColor(Color.RED);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }

        void clear() {
            path.reset();
            invalidate();
        }

        Bitmap render() {
            // Draws on a new mutable ARGB_8888 copy, so the bitmap on screen stays untouched.
            Bitmap result = image.copy(Bitmap.Config.ARGB_8888, true);
            // No matrix is applied here: the path is already in image pixels, so it lands where it
            // appeared on screen.
            new Canvas(result).drawPath(path, paint);
            return result;
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // CENTER keeps the aspect ratio and centres the image: a 2000x1000 image in a
            // 1000x1000 view scales by 0.5, is 500 high and sits 250 pixels down.
            imageToView.setRectToRect(new RectF(0, 0, image.getWidth(), image.getHeight()),
                    new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
            imageToView.invert(viewToImage);
            // About 4 dp on screen, whatever the image's own size.
            float[] values = new float[9];
            imageToView.getValues(values);
            // Dividing by the scale undoes the zoom: at density 2 and scale 0.5 the width is 16
            // image pixels, shown as 8 screen pixels (4 dp). render uses this same paint, so the
            // saved stroke is 16 pixels wide.
            paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density / values[Matrix.MSCALE_X]);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.save();
            // concat adds the mapping on top of the canvas's own, so the bitmap and the path are
            // both drawn in image coordinates; restore removes it afterwards.
            canvas.concat(imageToView);
            canvas.drawBitmap(image, 0, 0, null);
            canvas.drawPath(path, paint);
            canvas.restore();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float[] point = {event.getX(), event.getY()};
            viewToImage.mapPoints(point);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    path.moveTo(point[0], point[1]);
                    break;
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    path.lineTo(point[0], point[1]);
                    break;
                default:
                    return false;
            }
            invalidate();
            // Returning true on ACTION_DOWN is what lets the view receive the MOVE and UP events
            // that follow.
            return true;
        }
    }
}
