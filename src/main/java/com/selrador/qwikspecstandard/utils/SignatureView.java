/*
 * Builds one Path from touch events and redraws it on each invalidate; saveSignature renders the
 * given view into a bitmap the size of parent and stores the file's absolute path for
 * getSignaturepath, which is null until a save succeeds. clear empties the strokes but keeps that
 * path.
 */
package com.selrador.qwikspecstandard.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Draws the strokes of a finger in black. saveSignature writes what the given view shows to a
 * PNG in the QwikSpec folder, where the sign-off upload reads it from.
 */
public class SignatureView extends View {

    private final Paint paint = new Paint();
    private final Path path = new Path();
    /**
     * Its width and height size the saved bitmap; it must already be laid out, as
     * Bitmap.createBitmap rejects a zero size.
     */
    private final LinearLayout parent;
    private String signaturePath;

    public SignatureView(Context context, AttributeSet attrs, LinearLayout parent) {
        super(context, attrs);
        this.parent = parent;
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(5f);
    }

    public void clear() {
        path.reset();
        invalidate();
    }

    /**
     * The image has the size of the parent layout. On a write failure the path stays null.
     */
    public void saveSignature(View view) {
        Bitmap bitmap = Bitmap.createBitmap(parent.getWidth(), parent.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        File dir = new File(Environment.getExternalStorageDirectory() + "/QwikSpec");
        dir.mkdirs();
        // Each save makes a new file named by the current time in milliseconds; if the folder
        // could not be made, opening the stream throws and is caught below.
        File file = new File(dir, "signature" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            signaturePath = file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getSignaturepath() {
        return signaturePath;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            // Returning true for the down event makes the view receive the move and up events;
            // each down starts a new subpath, so earlier strokes stay.
            case MotionEvent.ACTION_DOWN:
                path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // A move event batches points gathered since the last one; adding them first keeps
                // fast strokes from becoming straight chords.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    path.lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                path.lineTo(x, y);
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }
}
