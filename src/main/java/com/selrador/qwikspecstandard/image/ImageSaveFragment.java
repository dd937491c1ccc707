/*
 * Shows a photo with its EXIF rotation applied and lets the user save it, save it and capture
 * another, or open PhotoEditorActivity to annotate it. Arguments from the host fill the fields in
 * onCreate before onCreateView draws the image. The host, cast to ImageEditListener in onAttach,
 * receives the resulting path. Saving runs processImage: when any of the camera, timestamp or
 * compress flags is set, it shrinks the photo to a .jpeg copy, stamps the source file's
 * modification time on it, rewrites it and, for camera shots, deletes the originals. Editing
 * records the editor's output path and finishes the save when the editor returns OK.
 */
package com.selrador.qwikspecstandard.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.binding.ButtonToolbarBinding;
import com.selrador.qwikspecstandard.photoeditor.PhotoEditorActivity;
import com.selrador.qwikspecstandard.utils.Toaster;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ImageSaveFragment extends Fragment implements View.OnClickListener {

    private ButtonToolbarBinding binding;
    private String imagePath;
    /**
     * The host activity; onAttach throws ClassCastException if it does not implement
     * ImageEditListener.
     */
    private ImageEditListener listener;
    /**
     * Output path reserved for PhotoEditorActivity by launchEditor; when set, an OK result from
     * the editor saves this file through onEdited instead of the original through onSave.
     */
    private String editedPath;

    // fragment arguments
    private String companyId, itemId, scheduleId;
    private String observationId, sectionId, taskId;
    private boolean fromCamera;
    private boolean addTimeStamp;
    private boolean compress;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (ImageEditListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadArguments();
    }

    private void loadArguments() {
        if (getArguments() != null) {
            imagePath = getArguments().getString("imagePath");
            companyId = getArguments().getString("companyId");
            itemId = getArguments().getString("itemId");
            scheduleId = getArguments().getString("scheduleId");
            observationId = getArguments().getString("observationId");
            sectionId = getArguments().getString("sectionId");
            taskId = getArguments().getString("taskId");
            // Unlike the other two flags this one defaults to false, but ImageEditActivity always
            // puts all three keys.
            fromCamera = getArguments().getBoolean("isFromCamera");
            addTimeStamp = getArguments().getBoolean("isAddTimeStamp", true);
            compress = getArguments().getBoolean("isCompress", true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_sample_save_image, container, false);
        showImage();
        setupToolbar();
        return binding.getRoot();
    }

    private void showImage() {
        // Hands this fragment to the layout binding as its click listener; onClick then dispatches
        // on the three button ids.
        binding.setOnClickListener(this);
        // A missing file ends the whole activity with a toast rather than leaving an empty screen.
        if (new File(imagePath).exists()) {
            Matrix matrix = new Matrix();
            // Only the displayed bitmap is rotated, by the degrees from getExifRotation (e.g. 90
            // for ORIENTATION_ROTATE_90); the file on disk is left as it is.
            matrix.setRotate(getExifRotation());
            Bitmap sourceBitmap = AppUtils.decodeSampledBitmap(imagePath, 1024, 1024);

            if (sourceBitmap != null) {
                // createBitmap with the rotation matrix builds a new upright bitmap; for 90 or 270
                // degrees its width and height swap.
                Bitmap bitmap = Bitmap.createBitmap(
                        sourceBitmap, 0, 0,
                        sourceBitmap.getWidth(), sourceBitmap.getHeight(),
                        matrix, true);

                binding.itemImage.setImageBitmap(bitmap);
            } else {
                Toaster.showHtml(getContext(), "Sorry, could not decode image");
            }

        }else {
            Toaster.showText(getContext(), R.string.actual_file_not_found__);
            getActivity().finish();
        }

    }

    /**
     * Maps the file's EXIF orientation tag to degrees: ROTATE_90, ROTATE_180 and ROTATE_270 give
     * 90, 180 and 270. Any other value, a missing tag or any exception while reading gives 0, so
     * the image is then shown as stored.
     */
    private int getExifRotation() {

        Uri mImageUri = Uri.parse(imagePath);
        int degree = 0;
        try {

            // getContext() is null once the fragment is detached; the resulting exception is
            // caught and the method returns 0.
            Context cr = getContext();
            cr.getContentResolver().notifyChange(mImageUri, null);
            File f = new File(imagePath);

            ExifInterface exif = new ExifInterface(f.getAbsolutePath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
            }
            Log.v("TAG", "Exif orientation: " + orientation);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return degree;
    }

    private void setupToolbar() {
            binding.toolbar.setTitle(getString(R.string.image).toUpperCase());

        binding.toolbar.setNavigationIcon(R.drawable.ic_back_arrow);

        // Routes the toolbar arrow through the activity's onBackPressed, which closes the screen
        // while only this fragment is on the back stack.
        binding.toolbar.setNavigationOnClickListener(this::onNavigationClick);
    }

    private void onNavigationClick(View view) {
        ((ImageEditActivity) getContext()).onBackPressed();
    }

    /**
     * Save and save-and-capture process the shown image at once. Edit only launches the editor,
     * and the save then waits for onActivityResult. Any exception from these paths ends here as a
     * toast.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.acib_edit_image:
                    editedPath = launchEditor();
                    break;
                case R.id.acib_save_and_capture_next:
                    saveAndCapture(imagePath);
                    break;
                case R.id.acib_save_image:
                    save(imagePath);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toaster.showText(getContext(), R.string.please_try_different_image);
        }
    }

    private void saveAndCapture(String path) throws Exception {
        String imagePath = processImage(path);
        listener.onSaveAndCapture(imagePath);
    }

    /**
     * Used only when the editor returns OK with an output path; processImage runs on the edited
     * file, and with fromCamera it also removes the original capture held in the imagePath field.
     */
    private void saveEdited(String path) throws Exception {
        String imagePath = processImage(path);
        listener.onEdited(imagePath);
    }

    private void save(String path) throws Exception {
        String imagePath = processImage(path);
        listener.onSave(imagePath);
    }

    /**
     * Returns the path the host should receive. If any of addTimeStamp, compress or fromCamera is
     * set, the image goes through compressImage, is stamped and is rewritten; only with all three
     * false is the input path returned untouched. Whichever flag selects the branch, both
     * compression and stamping happen.
     */
    private String processImage(String path) throws Exception {

        // Any exception thrown here reaches the toast in onClick.
        File sourceFile = new File(path);
        File file = null;
        String filePath = null;
        if (addTimeStamp || compress || fromCamera) {
            file = compressImage(sourceFile);

            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inMutable = true;
            // inMutable lets the Canvas below draw straight onto the decoded pixels, because the
            // Canvas constructor rejects an immutable bitmap.
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), opt);

            Canvas canvas = new Canvas(bitmap);

            Calendar calendar = Calendar.getInstance();

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            // The stamp shows when the source file was last modified, formatted in the device's
            // default locale, not the current time.
            String dateTime = simpleDateFormat.format(sourceFile.lastModified());

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.RED); // Text Color
            paint.setTextSize(20); // Text Size
            paint.setStyle(Paint.Style.FILL);
            paint.setShadowLayer(2f, 2f, 2f, Color.BLACK);
            paint.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_OVER));

            Rect bounds = new Rect();
            paint.getTextBounds(dateTime, 0, dateTime.length(), bounds);
            int x = (canvas.getWidth() / 2);
            // Baseline 10 pixels above the bottom edge, so the 20-pixel text sits inside the
            // image: for example y = 370 for an image 380 pixels high.
            int y = (canvas.getHeight() - 10);

            canvas.drawBitmap(bitmap, 0, 0, null);

            // timestamp in the bottom-left corner
            canvas.drawText(dateTime, 0, y, paint);

            OutputStream fout = null;
            try {
                fout = new FileOutputStream(file);
                // Overwrites the compressed copy in place at JPEG quality 100; a false return from
                // compress becomes an IOException, which reaches the toast in onClick.
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout))
                    throw new IOException("Could not write image");
                fout.flush();
                fout.close();
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            } finally {
                if (fout != null)
                    fout.close();
            }
        }else {
            file = new File(path);
        }


        // For camera shots this removes both the input file and the original capture named by the
        // imagePath field once the processed copy exists. In a plain save these are the same file;
        // after an edit they are the edited output and the original.
        if (fromCamera)
            new AppUtils().deleteFile(getContext(), sourceFile);
        if (fromCamera)
            new AppUtils().deleteFile(getContext(), new File(imagePath));

        return file != null ? file.getAbsolutePath() : filePath;
    }

    /**
     * Limits the image to 540 by 380 pixels at JPEG quality 70 in the QwikSpec folder on external
     * storage. The copy is named after the source with its last extension swapped: IMG_1.jpg
     * becomes IMG_1.jpeg, a.b.png becomes a.b.jpeg, and a name without a dot just gains .jpeg.
     */
    private File compressImage(File sourceFile) throws Exception {

        // The copy gets a name of its own (".jpeg"): the compressor opens its output before it
        // reads the source, and camera photos already sit in the output folder.
        File file = new Compressor(getContext())
                .setMaxWidth(540)
                .setMaxHeight(380)
                .setQuality(70)
                .setCompressFormat(Bitmap.CompressFormat.JPEG)
                .setDestinationDirectoryPath(Environment.getExternalStorageDirectory() + "/QwikSpec")
                .compressToFile(sourceFile, sourceFile.getName().replaceFirst("\\.[^.]*$", "") + ".jpeg");

        return file;
    }

    /**
     * Creates an empty output file in the QwikSpec1 folder, named "annotation" plus the current
     * milliseconds, and hands it to PhotoEditorActivity with the current image under request code
     * 1. createTempFile inserts a unique part before .jpeg, so repeated edits get distinct files.
     * onClick stores the returned path in editedPath, and onActivityResult performs the actual
     * save.
     */
    private String launchEditor() throws Exception {
        File sourceImageFile = new File(imagePath);
        String file_name = "annotation" + new Date().getTime();
        File file = null;
        File storageDir = new File(Environment.getExternalStorageDirectory() + "/QwikSpec1");
        File image = null;
        try {
            storageDir.mkdirs();
            image = File.createTempFile(file_name, ".jpeg", storageDir);
        } catch (IOException e) {
            e.printStackTrace();
        }
        file = image;

        Intent intent = new Intent(getContext(), PhotoEditorActivity.class);
        intent.putExtra("selectedImagePath", sourceImageFile.getAbsolutePath());
        intent.putExtra("outputpath", file.getAbsolutePath());
        startActivityForResult(intent, 1);

        return file != null ? file.getAbsolutePath() : null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only OK results act; a cancelled editor leaves the screen as it was, with editedPath
        // still set.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Request 3 resolves a content URI to a file path through the MediaStore DATA
                // column, makes it the current image and redisplays it rotated, the same way
                // showImage does.
                case 3:
                    try {
                        Uri selectedImage = data.getData();
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};

                        Cursor cursor = getContext().getContentResolver().query(
                                selectedImage, filePathColumn, null, null, null);
                        assert cursor != null;
                        String imagePath;
                        try {
                            cursor.moveToFirst();
                            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                            imagePath = cursor.getString(columnIndex);
                        } finally {
                            cursor.close();
                        }

                        this.imagePath = imagePath;
                        Matrix matrix = new Matrix();
                        matrix.setRotate(getExifRotation());
                        Bitmap sourceBitmap = AppUtils.decodeSampledBitmap(imagePath, 1024, 1024);

                        Bitmap bitmap = Bitmap.createBitmap(
                                sourceBitmap, 0, 0,
                                sourceBitmap.getWidth(), sourceBitmap.getHeight(),
                                matrix, true);

                        binding.itemImage.setImageBitmap(bitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toaster.showText(getContext(), R.string.please_try_different_image);
                    }
                    break;
                // Request 1 is the editor returning: with editedPath set, its output is processed
                // and reported through onEdited; otherwise the current image goes through a plain
                // save.
                case 1:
                    try {
                        if (editedPath!=null)
                            saveEdited(editedPath);
                        else
                            save(imagePath);

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toaster.showText(getContext(), R.string.please_try_different_image);
                    }
                    break;
            }
        }
    }
}
