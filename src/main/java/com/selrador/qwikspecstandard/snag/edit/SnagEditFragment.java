/*
 * Edits one existing snag: its id comes from the fragment arguments, and the snag, its images and
 * all users are loaded from LocalDataStore and bound into the layout. A new photo comes from the
 * camera (request 1) or the gallery (request 2), and either one is first sent to
 * PhotoEditorActivity (request 5). When the editor returns, its output is compressed, stamped with
 * a date, stored as an Image record and added to the horizontal image list. Saving reads the
 * checked status, the assignee if one is chosen and the comment, writes the snag through
 * SyncManager, and tells the host DraftListener when the write succeeds. The fields cameraFile and
 * imageFile carry state between launching an activity and handling its result.
 */
package com.selrador.qwikspecstandard.snag.edit;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import id.zelory.compressor.Compressor;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.adapters.StringSpinnerAdapter;
import com.selrador.qwikspecstandard.binding.SnagDetailBaseBinding2;
import com.selrador.qwikspecstandard.config.AppConfig;
import com.selrador.qwikspecstandard.photoeditor.PhotoEditorActivity;
import com.selrador.qwikspecstandard.snag.SnagActivity;
import com.selrador.qwikspecstandard.snag.adapter.RecentImageAdapter;
import com.selrador.qwikspecstandard.snag.listener.DraftListener;
import com.selrador.qwikspecstandard.snag.listener.TextListener;
import com.selrador.qwikspecstandard.utils.Toaster;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.Image;
import com.selrador.qwikspecstandard.xlsys.domain.Location;
import com.selrador.qwikspecstandard.xlsys.domain.Snag;
import com.selrador.qwikspecstandard.xlsys.domain.User;
import com.selrador.qwikspecstandard.xlsys.sync.SyncManager;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Plays three listener roles: clicks on the action buttons, selection in the user spinner, and the
 * TextListener callback through which the image adapter reports an image path to delete.
 */
public final class SnagEditFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, TextListener {

    /**
     * Created in onCreateView; every view access in this class goes through it.
     */
    private SnagDetailBaseBinding2 binding;

    /**
     * Read from the "snagId" argument; used for every store query and as part of each new image
     * id.
     */
    private String snagId;
    private Snag snag;
    /**
     * Output file planned by editImage for the photo editor; it must survive until the request 5
     * result arrives, which reads it.
     */
    private File imageFile;
    /**
     * Also handed to the image adapter, so it has to be set before bindImageAdapter runs.
     */
    private DraftListener listener;

    /**
     * saveImageRecord appends to this list in place, while onTextChanged replaces it with a fresh
     * query and builds a new adapter.
     */
    private List<Image> images;

    // camera related
    private File cameraFile;
    /**
     * Controls both whether the user spinner is shown and whether saveSnag applies an assignee.
     */
    private boolean userAssignable;
    private List<User> users;
    /**
     * Set by onItemSelected; null while the placeholder entry at position 0 is selected.
     */
    private User selectedUser;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (DraftListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned root view
        // itself.
        binding = DataBindingUtil.inflate(
                inflater,
                R.layout.fragment_snag_update,
                container,
                false);

        // The order matters: readArguments sets snagId for loadSnagData, which fills snag, images
        // and users for the later steps; the recycler gets its layout manager before its adapter.
        readArguments();
        loadSnagData();
        setupToolbar();
        bindSnagData();
        applyVisibilityFlags();
        setupSwitches();
        showAssigneeSpinner();
        populateUserSpinner();
        setupImageRecycler();
        bindImageAdapter();
        hideKeyboard();

        return binding.getRoot();
    }



    private void applyVisibilityFlags() {
        // Each button becomes visible only when the config enables it; otherwise it keeps the
        // visibility set in the layout. The gallery flag controls videoButton.
        if (AppConfig.load(getContext()).getAddImage().isCameraButtonVisible(getContext())) {
            binding.cameraButton.setVisibility(View.VISIBLE);
        }
        if (AppConfig.load(getContext()).getAddImage().isGalleryButtonVisible(getContext())) {
            binding.videoButton.setVisibility(View.VISIBLE);
        }
    }


    private void hideKeyboard(){
        // Focus is cleared first so the comment field does not keep input focus once the keyboard
        // is hidden.
        binding.commentInput.clearFocus();
        AppUtils.hideKeyboard(getActivity());
    }

    private void showAssigneeSpinner() {
        if (userAssignable) {
            binding.spinnerUser.setVisibility(View.VISIBLE);
        }
    }

    private void populateUserSpinner() {
        // Users without a name are skipped. For example, [A, unnamed, B] becomes [placeholder, A,
        // B]. With no named users the list stays empty and gets no placeholder.
        ArrayList<String> userNames = new ArrayList<>();

        for (User user : users) {
            if (user.getName() != null) {
                userNames.add(user.getName());
            }
        }
        if (userNames.size() > 0) {
            userNames.add(0, getString(R.string.please_select_user));
        }

        StringSpinnerAdapter adapter = new StringSpinnerAdapter(getContext(),
                                                                R.layout.simple_spinner_item,
                                                                userNames);

        binding.spinnerUser.setAdapter(adapter);
    }

    private void setupImageRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        binding.imageList.setLayoutManager(layoutManager);
    }

    private void bindImageAdapter() {
        // The fragment is passed as the TextListener so the adapter can send a removed image path
        // to onTextChanged.
        RecentImageAdapter adapter = new RecentImageAdapter(getContext(), images, listener, this);
        binding.imageList.setAdapter(adapter);
    }

    private void setupSwitches() {
        binding.setShowOpen(true);
        binding.setShowClosed(true);
        binding.setShowFixed(true);
        binding.setShowCa(true);
    }

    private void bindSnagData() {
        binding.setSnag(snag);
        binding.setClickListener(this);

        // Only "1" (compared ignoring case) counts as edited; any other value, including null,
        // gives false.
        if ("1".equalsIgnoreCase(snag.getIsEdited())) {
            binding.setIsEdited(true);
        } else {
            binding.setIsEdited(false);
        }

        binding.spinnerUser.setOnItemSelectedListener(this);
    }

    private void loadSnagData() {
        LocalDataStore store = new LocalDataStore();
        snag = store.getSnag(getContext(), snagId);
        images = store.getImagesBySnagAndStatus(getContext(), snagId, "0", "0");

        users = store.findAllUsers(getContext());
    }

    private void setupToolbar() {
        LocalDataStore store = new LocalDataStore();
        // locations.get(0) needs at least one location for the snag's asset key; an empty list
        // throws IndexOutOfBoundsException. The title is the edit_snag text, " / " and the serial
        // number, all uppercased.
        List<Location> locations = store.listLocationsByKeyId(getContext(), snag.getAssetKeyId());

        binding.toolbar.setTitle(
                (getString(R.string.edit_snag) + " / " + locations.get(0).getSerialNumber()).toUpperCase());
        binding.toolbar.setNavigationIcon(R.drawable.ic_back_arrow);
        binding.toolbar.setTitleTextColor(ContextCompat.getColor(getContext(), R.color.colorWhite));
        binding.toolbar.setNavigationOnClickListener(view -> navigateBack(view));

    }

    private void navigateBack(View view) {
        ((SnagActivity) getContext()).onBackPressed();
    }

    private void readArguments() {
        // Without arguments snagId stays null, and the later store queries receive null.
        if (getArguments() != null) {
            snagId = getArguments().getString("snagId");
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks on any other view id are ignored.
        switch (view.getId()) {
          case R.id.acib_add_image:
              captureImage();
              break;
          case R.id.acib_choose_image:
              pickImageFromGallery();
              break;
          case R.id.acb_save_snag:
              saveSnag();
              break;
        }
    }

    private void pickImageFromGallery() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 2 sends the result to the gallery branch of onActivityResult.
        startActivityForResult(photoPickerIntent, 2);
    }

    private void captureImage() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Kept in a field so that the request 1 result can find the file the camera wrote.
        cameraFile = createImageFile();
        // If the temp file could not be created, the capture is dropped without any message.
        if (cameraFile == null) {
            return;
        }

        // The camera app gets a content URI from this FileProvider authority instead of a raw file
        // path.
        Uri imageUri = FileProvider.getUriForFile(getContext(),
                "com.selrador.qwikspecstandard",
                cameraFile);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

        // let the camera app write to the output uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Below Lollipop the output extra is not copied into the clip data, so the URI is
            // added there to make the write grant reach the camera app. Below Jelly Bean no grant
            // is added.
            intent.setClipData(ClipData.newUri(getContext().getContentResolver(), "A photo", imageUri));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        // The camera is launched only if some activity can handle the capture intent; otherwise
        // nothing happens and cameraFile stays an empty temp file.
        if (intent.resolveActivity(getContext().getPackageManager()) != null) {
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored, and imageFile keeps its earlier value.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
              case 2:
                  // The gallery returns a content URI, which is turned into a file path through
                  // the DATA column.
                  Uri imgUri = data.getData();
                  String[] filePathColumn = {MediaStore.Images.Media.DATA};

                  Cursor cursor = getContext().getContentResolver().query(imgUri, filePathColumn, null, null, null);
                  if (cursor == null) {
                      break;
                  }

                  int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                  // The path is null when the cursor has no rows or lacks the column, and the pick
                  // is then dropped.
                  String imagePath = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                  cursor.close();
                  if (imagePath == null) {
                      break;
                  }

                  // editImage returns the planned editor output, so imageFile points at the edited
                  // copy, not the source.
                  imageFile = editImage(new File(imagePath));
                  break;
              case 1:
                  imageFile = editImage(cameraFile);
                  break;
              case 5:
                  // imageFile is null when editImage could not create its output file.
                  if (imageFile == null) {
                      break;
                  }
                  String filePath = stampTimestampAndGetPath();
                  saveImageRecord(filePath);
                  break;
            }
        }
    }

    /**
     * Compresses the edited file, decodes the result as a mutable bitmap, draws the file's
     * modification time onto it and overwrites the compressed file at JPEG quality 100. The return
     * value is the compressed file's path.
     */
    private String stampTimestampAndGetPath() {
        File mySnapImage = null;
        if (imageFile != null) {
            mySnapImage = compressImage(imageFile);

            BitmapFactory.Options options = new BitmapFactory.Options();
            // Canvas requires a mutable bitmap, so decoding with inMutable lets the text be drawn
            // onto it.
            options.inMutable = true;
            Bitmap bitmap = BitmapFactory.decodeFile(mySnapImage.getAbsolutePath(), options);
            Canvas canvas = new Canvas(bitmap);
            Calendar cal = java.util.Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            // The stamp is the last-modified time of the editor output, formatted as yyyy-MM-dd
            // HH:mm:ss in the default locale.
            String strDate = sdf.format(imageFile.lastModified());

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            paint.setColor(Color.RED);
            paint.setTextSize(20);
            paint.setStyle(Paint.Style.FILL);
            paint.setShadowLayer(2f, 2f, 2f, Color.BLACK);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

            //y position as 10 px above the bottom
            Rect textBounds = new Rect();
            paint.getTextBounds(strDate, 0, strDate.length(), textBounds);
            int xPos = canvas.getWidth() / 2;
            // The text baseline sits 10 px above the bottom, so a 380 px high image gets y = 370,
            // drawn at x = 0.
            int yPos = canvas.getHeight() - 10;

            canvas.drawBitmap(bitmap, 0, 0, null);
            canvas.drawText(strDate, 0f, yPos, paint);
            OutputStream fOutputStream;
            try {

                // Write errors are only logged; the path is returned even if the stamp was not
                // saved.
                fOutputStream = new FileOutputStream(mySnapImage);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOutputStream);
                fOutputStream.flush();
                fOutputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return mySnapImage.getAbsolutePath();
    }

    private void saveImageRecord(String filePath) {

        Image mImage = new Image();
        mImage.setSnagId(snagId);
        mImage.setPath(filePath);
        // The id joins the path and the snag id, for example "/…/a.jpg-42", so the same file under
        // another snag gets a different id.
        mImage.setId(filePath + "-" + snagId);
        mImage.setUploadedStatus("0");
        mImage.setImage_client_availability("1");
        mImage.setImage_server_availability("0");
        mImage.setCreatedDate(System.currentTimeMillis());
        mImage.setModifiedDate(System.currentTimeMillis());

        boolean success = new LocalDataStore().saveImage(getContext(), mImage);

        // The list and the adapter change only when the store reports success; a failure gives the
        // user no feedback.
        if (success) {
            images.add(mImage);
            binding.imageList.getAdapter().notifyDataSetChanged();
        }
    }
    private File compressImage(File file) {
        try {
            // Scales the image to fit within 540×380 at JPEG quality 30 into the QwikSpec folder
            // on external storage. An IOException is rethrown unchecked and escapes
            // onActivityResult.
            return new Compressor(getContext())
                    .setMaxWidth(540)
                    .setMaxHeight(380)
                    .setQuality(30)
                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                    .setDestinationDirectoryPath(Environment.getExternalStorageDirectory() + "/QwikSpec")
                    .compressToFile(file);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /**
     * Creates a unique output file in QwikSpec1, starts the editor with the source and output
     * paths under request 5, and returns the output file before the editor has written it. It
     * returns null without starting the editor if the file cannot be created.
     */
    private File editImage(File file) {
        String fileName = "edited" + new Date().getTime();
        File photoEditorDir = new File(Environment.getExternalStorageDirectory() + "/QwikSpec1");
        File editedfile = null;

        try {
            photoEditorDir.mkdirs();
            editedfile = File.createTempFile(fileName, ".jpeg", photoEditorDir);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        Intent intent = new Intent(getContext(), PhotoEditorActivity.class);
        intent.putExtra("selectedImagePath", file.getAbsolutePath());
        intent.putExtra("outputpath", editedfile.getAbsolutePath());
        startActivityForResult(intent, 5);
        return editedfile;
    }

    private File createImageFile() {
        File imageFile = null;

        // createTempFile adds random digits after this prefix, so two photos taken in the same
        // second still get distinct files. It returns null on IOException.
        String fileName = "image" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File storageDir = getImageDirectory();

        try {
            imageFile = File.createTempFile(fileName, ".jpg", storageDir);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return imageFile;
    }

    private File getImageDirectory() {
        File rootDir = new File(Environment.getExternalStorageDirectory(), "/QwikSpec");

        if (!rootDir.exists()) {
            // mkdir creates only the final folder, and its result is not checked.
            rootDir.mkdir();
        }

        return rootDir;
    }

    private void saveSnag() {

        // Marked as edited before anything else, so the mark is set even when the write below
        // fails.
        snag.setIsEdited("1");

        // If no radio button is checked, the status is saved as an empty string.
        String status = "";

        int checkedId = binding.statusGroup.getCheckedRadioButtonId();

        switch (checkedId) {
          case R.id.acrb_open:
              status = "Open";
              break;

          case R.id.acrb_ca:
              status = "CA";
              break;

          case R.id.acrb_close:
              status = "Closed";
              break;

          case R.id.acrb_fixed:
              status = "Fixed";
              break;
        }

        if (userAssignable) {
            // The toast does not stop the save; the snag keeps its previous assignee.
            if (selectedUser == null) {
                Toaster.showText(getContext(), R.string.please_select_user);
            } else {
                snag.setAssigneeName(selectedUser.getName());
                snag.setAssigneeKeyId(selectedUser.getKeyId());
            }
        }

        snag.setStatus(status);
        snag.setLastComment(binding.commentInput.getText().toString());

        int code = new SyncManager().saveSnag(getContext(), snag);

        // A return code of 1 from saveSnag (one row written) means the update was accepted, and
        // the draft is then cleared through the host.
        if (code == 1) {
            listener.onDraftCleared();
        } else {
            Toaster.showText(getContext(), R.string.something_went_wrong_while_saving);
        }

    }

    @Override
    public void onTextChanged(String imagePath) {
        boolean success = new LocalDataStore().deleteImage(getContext(), imagePath);
        if (success) {
            images = new LocalDataStore().getImagesBySnagAndStatus(getContext(), snagId, "0", "0");
            bindImageAdapter();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Only the user spinner is handled.
        switch (parent.getId()) {
            case R.id.spinner_user:
                // Position 0 is the placeholder. Names are matched in list order, so with
                // duplicate names the first matching user is chosen.
                if (position != 0) {
                    for (User mUser : users) {
                        if (parent.getSelectedItem().equals(mUser.getName())) {
                            selectedUser = mUser;
                            break;
                        }
                    }
                } else {
                    selectedUser = null;
                }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}
}
