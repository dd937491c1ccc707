/*
 * Edits a stored observation by working on a child edit record and then saving both the child and
 * its parent to LocalDataStore. onCreateView must read the arguments first, because
 * loadObservation needs the id and type. loadObservation finds the record, then reuses an existing
 * child or builds a new one with the mapped type (3 becomes 4, 7 becomes 8). Only then do the
 * binding, PASS/FAIL/HOLD radio group, user spinner and image list get set up. Images arrive
 * through camera (request 1), gallery (2) and results 100, 200 and 5; camera and gallery paths are
 * passed to the host through LocationCallback.onOptionsConfirmed. The fields observation,
 * resolution, resolutionText and images are shared by all of these steps, and saveObservation
 * reports back through onLocationSelected.
 */
package com.selrador.qwikspecstandard.rfi.fragment;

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
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.selrador.qwikspecstandard.IdGenerator;
import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.binding.ObservationItemBindingBase;
import com.selrador.qwikspecstandard.config.AppConfig;
import com.selrador.qwikspecstandard.rfi.RfiActivity;
import com.selrador.qwikspecstandard.rfi.adapter.ColoredSpinnerAdapter;
import com.selrador.qwikspecstandard.rfi.adapter.RecentImageAdapter;
import com.selrador.qwikspecstandard.rfi.callback.DoneCallback;
import com.selrador.qwikspecstandard.rfi.callback.ImageCallback;
import com.selrador.qwikspecstandard.rfi.callback.ImageIndexCallback;
import com.selrador.qwikspecstandard.rfi.callback.LocationCallback;
import com.selrador.qwikspecstandard.utils.LoadingDialog;
import com.selrador.qwikspecstandard.utils.Toaster;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.Image;
import com.selrador.qwikspecstandard.xlsys.domain.Observation;
import com.selrador.qwikspecstandard.xlsys.domain.QSFile;
import com.selrador.qwikspecstandard.xlsys.domain.User;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import id.zelory.compressor.Compressor;

/**
 * The fragment passes itself three times to RecentImageAdapter, so the adapter can call back into
 * onImageSelected, onImageReplaced and onDone; it also receives clicks from the data-bound layout
 * and selections from the user spinner.
 */
public class NcrUpdateFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, ImageCallback, ImageIndexCallback, DoneCallback {
    private ObservationItemBindingBase binding;
    private Observation observation;
    /**
     * Holds the last record in the edited-children list, or the original when that list is empty;
     * a new child copies its comment and fault group from it.
     */
    private Observation previousObservation;
    /**
     * The stored parent record, the same object first loaded by id; saveObservation marks it
     * edited, copies the result into it and saves it. It is set only for sub types other than "2".
     */
    private Observation originalObservation;
    /**
     * The host activity, cast in onAttach; a host that does not implement LocationCallback makes
     * the cast throw at attach time.
     */
    private LocationCallback callback;
    private String observationId;
    /**
     * Rebuilt from LocalDataStore in loadObservation, in onResume and after a delete;
     * addImageToObservation appends to it in place.
     */
    private List<Image> images = new ArrayList<>();
    /**
     * Read only by showAssigneeSpinner; while it stays false the spinner keeps the visibility set
     * in the layout.
     */
    private boolean assigneeSpinnerEnabled;
    private List<User> users;
    private ArrayList<String> userNames;
    private User selectedUser;
    /**
     * Row position from the caller's arguments; it is handed back unchanged through
     * onLocationSelected after a successful save.
     */
    private int adapterPosition;
    /**
     * clientId is generated once per attach and becomes the id of a newly built child. resolution
     * holds "1" for PASS, "0" for FAIL or "2" for HOLD, or null until it is chosen, passed in or
     * loaded; saveObservation refuses to save while it is null.
     */
    private String clientId, resolution;
    private int observationType;
    private String resolutionText;
    /**
     * Created before the camera is launched so the camera can write into it; request 1 reads it
     * back.
     */
    private File cameraOutputFile;
    /**
     * The source file that stampImageWithDate compresses and stamps for request 5.
     */
    private File imageToStamp;
    /**
     * Comment text kept by onDone and written back into the observation by bindObservation when it
     * is not empty.
     */
    private String comment;
    /**
     * selectedImage and imagePosition are set together by onImageReplaced; ImageDownloadTask reads
     * selectedImage to download it and imagePosition to refresh that row.
     */
    private Image selectedImage;
    private int imagePosition;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        callback = (LocationCallback) context;
        clientId = "" + IdGenerator.nextId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_ncr_update, container, false);

        readArguments();
        loadObservation();
        setupToolbar();
        bindObservation();
        updateVisibilityByPermission();
        enableFields();
        showAssigneeSpinner();
        setupUserSpinner();
        setupImageRecycler();
        updateImageAdapter();
        setupResultRadioGroup();

        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (observation != null) {
            images = new LocalDataStore().getImages(getContext(), observation.getId(), "0", "0");
            updateImageAdapter();
        }
    }

    private void setupResultRadioGroup() {
        binding.resultRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each case writes the code and label into both the fields and the bound
                // observation, then recolours the buttons; ids that match no case change nothing.
                switch (checkedId) {
                    case R.id.acrb_accept:
                        resolution = "1";
                        resolutionText = "PASS";
                        observation.setResolutionText(resolutionText);
                        observation.setResolution(resolution);
                        updateResultColors();
                        break;
                    case R.id.acrb_reject:
                        resolution = "0";
                        resolutionText = "FAIL";
                        observation.setResolutionText(resolutionText);
                        observation.setResolution(resolution);
                        updateResultColors();
                        break;
                    case R.id.acrb_hold:
                        resolution = "2";
                        resolutionText = "HOLD";
                        observation.setResolutionText(resolutionText);
                        observation.setResolution(resolution);
                        updateResultColors();
                        break;
                }
            }
        });
    }

    /**
     * Gives the chosen button its result colour and the other two the accent colour; a null or
     * unknown resolution leaves all colours as they were.
     */
    private void updateResultColors() {
        if ("1".equalsIgnoreCase(resolution)) {
            binding.acrbAccept.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_d2d48c_accept));
            binding.acrbHold.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
            binding.acrbReject.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        } else if (("0").equalsIgnoreCase(resolution)) {
            binding.acrbAccept.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
            binding.acrbHold.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
            binding.acrbReject.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_ff6347_reject));
        } else if (("2").equalsIgnoreCase(resolution)) {
            binding.acrbAccept.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
            binding.acrbHold.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_ffa500_hold));
            binding.acrbReject.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        }
    }

    /**
     * Camera and gallery buttons are only ever made visible here, according to AppConfig. They are
     * not hidden when the config says no, so the layout's default applies.
     */
    private void updateVisibilityByPermission() {
        if (AppConfig.load(getContext()).getAddImage().isCameraButtonVisible(getContext()))
            binding.attachButton.setVisibility(View.VISIBLE);
        if (AppConfig.load(getContext()).getAddImage().isGalleryButtonVisible(getContext()))
            binding.galleryButton.setVisibility(View.VISIBLE);
        // Sub type "2" has no result choice: the group is hidden and FAIL ("0") is forced into the
        // fields. This keeps resolution non-null, so saveObservation's null check passes even
        // though the user cannot pick a result.
        if (observation != null && observation.getObservationSubType() != null && observation.getObservationSubType().equalsIgnoreCase("2")) {
            binding.resultRadioGroup.setVisibility(View.GONE);
            resolution = "0";
            resolutionText = "FAIL";
        }
        // Runs after the possible FAIL override, so the colours match the resolution from the
        // arguments, the stored record or the forced value.
        updateResultColors();

    }

    private void showAssigneeSpinner() {
        if (assigneeSpinnerEnabled) {
            binding.spinnerUser.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the name list, skipping users with a null name. The prompt is inserted at index 0
     * only when at least one name exists, and onItemSelected treats position 0 as no selection.
     * When users is null (for example after a failed load) no adapter is set.
     */
    private void setupUserSpinner() {
        userNames = new ArrayList<>();
        if (users != null) {
            for (User user : users) {
                if (user.getName() != null) {
                    userNames.add(user.getName());
                }
            }

            if (userNames != null && userNames.size() > 0)
                userNames.add(0, getString(R.string.please_select_user));

            ColoredSpinnerAdapter adapter = new ColoredSpinnerAdapter(getContext(), R.layout.simple_spinner_item, userNames);
            binding.spinnerUser.setAdapter(adapter);
        }
    }

    /**
     * Horizontal, non-reversed list of image thumbnails.
     */
    private void setupImageRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        binding.imageRecyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Replaces the adapter each time with the current images list, so a reassigned list (onResume,
     * onImageSelected) is what gets displayed.
     */
    private void updateImageAdapter() {
        RecentImageAdapter adapter = new RecentImageAdapter(getContext(), images, callback, this, this, this);
        binding.imageRecyclerView.setAdapter(adapter);
    }

    /**
     * The binding flags are set only for a loaded observation; otherwise the layout's defaults
     * stay in force.
     */
    private void enableFields() {
        if (observation != null) {
            binding.setIsEditable(true);
            binding.setShowImages(true);
            binding.setShowResult(true);
            binding.setShowComment(true);
        }
    }

    /**
     * The resolution from the arguments wins over the stored one; when the arguments have none,
     * the stored value is copied into the field. Example: arguments "2" against stored "1" gives
     * HOLD checked and "2" written into the observation. Without an observation, no listener is
     * attached, including the spinner's.
     */
    private void bindObservation() {
        if (observation != null) {
            if (!TextUtils.isEmpty(comment)) {
                observation.setComment(comment);
            }
            if (resolution != null) {
                observation.setResolution(resolution);
            } else if (!TextUtils.isEmpty(observation.getResolution())) {
                resolution = observation.getResolution();
            }
            binding.setObservation(observation);
            binding.setClickListener(this);
            binding.spinnerUser.setOnItemSelectedListener(this);
            // The check happens before setupResultRadioGroup adds its listener, so it sets the
            // button state without running the listener.
            if ("1".equalsIgnoreCase(resolution)) {
                binding.acrbAccept.setChecked(true);
            } else if (("0").equalsIgnoreCase(resolution)) {
                binding.acrbReject.setChecked(true);
            } else if (("2").equalsIgnoreCase(resolution)) {
                binding.acrbHold.setChecked(true);
            }
        }

    }

    /**
     * Any exception thrown here (including a missing record or a null sub type) is caught, sets
     * observation to null and shows a toast. All later setup steps guard on null, so the screen
     * opens empty instead of crashing.
     */
    private void loadObservation() {
        try {
            LocalDataStore localDataStore = new LocalDataStore();

            observation = new LocalDataStore().findObservationById(getContext(), observationId);
            if (observation != null) {
                // Records with sub type "2" are edited directly. No child is looked up or created,
                // and originalObservation stays null.
                if (!observation.getObservationSubType().equalsIgnoreCase("2")) {
                    originalObservation = observation;
                    // The last element of the edited-children list is treated as the latest edit,
                    // and its details seed a new child.
                    List<Observation> previousEditedList = new LocalDataStore().findEditedChildObservations(getContext(), observation.getKeyId(), "0");
                    if (previousEditedList != null && previousEditedList.size() > 0) {
                        previousObservation = previousEditedList.get(previousEditedList.size() - 1);
                    } else {
                        previousObservation = originalObservation;
                    }
                    // Maps the incoming type to the child type, 3 to 4 and 7 to 8; any other type
                    // looks up children of type 0.
                    int updatedType = 0;
                    if (observationType == 3) {
                        updatedType = 4;
                    } else if (observationType == 7) {
                        updatedType = 8;
                    }
                    List<Observation> childs = localDataStore.getEditedObservations(getContext(), observation.getKeyId(), updatedType);
                    // An existing child of the mapped type is reused, first match only, so
                    // reopening the screen continues the same edit instead of creating another
                    // child.
                    if (childs.size() > 0) {
                        observation = childs.get(0);
                    } else {
                        // A fresh copy is loaded rather than changing the object already held.
                        // originalObservation refers to that first object, and changing it would
                        // also change the parent that saveObservation saves.
                        observation = localDataStore.findObservationById(getContext(), observationId);
                        // The child gets its own id, clientId, so saving it does not overwrite the
                        // parent's row, which is stored under observationId.
                        observation.setId(clientId);

                        if (observationType == 3) {
                            observation.setObservationType(4);
                        } else if (observationType == 7) {
                            observation.setObservationType(8);
                        }
                        // saveObservation later sets the parent key again, from getKeyId(), before
                        // saving.
                        observation.setParentObservationKeyId(observationId);

                        // Clearing the result means a new child starts with no PASS/FAIL/HOLD
                        // unless the arguments supply one. The comment cleared here is replaced
                        // right after by the previous record's comment.
                        observation.setComment("");
                        observation.setResolution("");
                        observation.setResolutionText("");
                        observation.setParentObservationKeyId(observationId);

                        //Old observation details
                        observation.setComment(previousObservation.getComment());
                        // The fault group is carried over from the latest edit, or from the
                        // original when there is none.
                        observation.setFaultGroup(previousObservation.getFaultGroup());
                        List<Image> existingImages = new LocalDataStore().findImagesByObservation(getContext(), observation.getId());
                        if (existingImages == null || existingImages.size() <= 0) {
                            List<Image> images = new LocalDataStore().findImagesByObservation(getContext(), previousObservation.getId());
                            for (Image image : images) {
                            }
                        }
                    }
                }
                // Loads images for whichever record ended up bound: the reused child, the new
                // child's id, or the sub type "2" record itself.
                images = new LocalDataStore().getImages(getContext(), observation.getId(), "0", "0");
                // The user list feeds setupUserSpinner and the name matching in onItemSelected.
                users = localDataStore.findAllUsers(getContext());
            }
        } catch (Exception e) {
            // Setting observation to null here is what makes bindObservation, enableFields and
            // onResume skip their work.
            e.printStackTrace();
            observation = null;
            Toast.makeText(getContext(), "Could not load this observation.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A title is set only for types 3 and 7. The back arrow casts the context to RfiActivity, so
     * this fragment needs that activity as its host.
     */
    private void setupToolbar() {

        if (observationType == 3) {
            binding.toolbar.setTitle(getString(R.string.edit_nc).toUpperCase());
        } else if (observationType == 7) {
            binding.toolbar.setTitle(getString(R.string.edit_obs).toUpperCase());
        }

        binding.toolbar.setNavigationIcon(R.drawable.ic_back_arrow);
        binding.toolbar.setTitleTextColor(ContextCompat.getColor(getContext(), R.color.colorWhite));
        binding.toolbar.setNavigationOnClickListener(view -> onBackNavigationClick(view));
    }

    private void onBackNavigationClick(View view) {
        ((RfiActivity) getContext()).onBackPressed();
    }

    /**
     * Missing int arguments read as 0, which matches neither type 3 nor 7. The key spelling
     * "adapter_postion" must match the one the caller uses.
     */
    private void readArguments() {
        if (getArguments() != null) {
            observationId = getArguments().getString("observationId");
            observationType = getArguments().getInt("observationType");
            adapterPosition = getArguments().getInt("adapter_postion");
            resolution = getArguments().getString("resolution");
            resolutionText = getArguments().getString("resolutionText");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.acib_add_image:
                captureImage();
                break;
            case R.id.acib_choose_image:
                pickImageFromGallery();
                break;
            case R.id.acb_save_snag:
                saveObservation();
                break;

        }
    }

    /**
     * Request code 2 is handled in onActivityResult, which turns the returned content Uri into a
     * file path.
     */
    private void pickImageFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 2);
    }

    /**
     * If the file cannot be created, a toast is shown and nothing else happens. If no app can take
     * the capture intent, the method returns without any message and the empty file stays in the
     * folder.
     */
    private void captureImage() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraOutputFile = createImageFile();
        if (cameraOutputFile == null) {
            Toaster.showText(getContext(), R.string.please_try_different_image);
            return;
        }
        // The authority string must match a FileProvider declared by the app; otherwise
        // getUriForFile throws.
        Uri fileUri = FileProvider.getUriForFile(getContext(), "com.selrador.qwikspecstandard", cameraOutputFile);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        // From Lollipop on, the write grant on the intent reaches the EXTRA_OUTPUT Uri by itself.
        // On Jelly Bean to KitKat the Uri must also be placed in ClipData for the grant flag to
        // apply to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ClipData clip = ClipData.newUri(getContext().getContentResolver(), "A photo", fileUri);
            intent.setClipData(clip);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }

        if (intent.resolveActivity(getContext().getPackageManager()) != null) {
            //start camera activity
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            Cursor cursor = null;
            switch (requestCode) {
                // Result 100 carries the path, its source and an edit option as extras. A missing
                // extras bundle throws inside the try and ends in the toast.
                case 100:
                    try {
                        if (data != null) {
                            String imagePath = data.getExtras().getString("imagePath");
                            boolean isFromCamera = data.getExtras().getBoolean("isFromCamera");
                            int imageEditOption = data.getExtras().getInt("imageEditOption");
                            handleCapturedImage(imagePath, isFromCamera, imageEditOption);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toaster.showText(getContext(), R.string.please_try_different_image);
                    }
                    break;
                // Result 200 points an existing image record, found by id, at a new file path.
                case 200:
                    try {
                        if (data != null) {
                            String imagePath = data.getExtras().getString("imagePath");
                            String imageId = data.getExtras().getString("imageId");
                            updateImagePath(imagePath, imageId);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toaster.showText(getContext(), R.string.please_try_different_image);
                    }
                    break;
                // The path comes from the field set by captureImage, not from the returned intent.
                // If that field is null, the exception is caught and the toast is shown.
                case 1:
                    try {
                        File file = cameraOutputFile;
                        if (file.exists()) {
                            String imagePath = file.getAbsolutePath();
                            // Passes the captured file and the child observation's id to the host
                            // with all three flags true.
                            callback.onOptionsConfirmed(imagePath, observation.getId(), true, true, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toaster.showText(getContext(), R.string.please_try_different_image);
                    }
                    break;
                // Looks up the picked Uri's file path through the MediaStore DATA column, then
                // copies the file into the app's image folder so later steps work on the copy.
                case 2:
                    try {
                        Uri uriFromPath = data.getData();
                        String[] projection = {MediaStore.Images.Media.DATA};

                        cursor = getContext().getContentResolver().query(uriFromPath, projection, null, null, null);
                        assert cursor != null;
                        cursor.moveToFirst();

                        String imagePath = cursor.getString(cursor.getColumnIndex(projection[0]));
                        cursor.close();
                        if (imagePath != null) {
                            File sourceFile = new File(imagePath);
                            File destinationFile = createImageFile();
                            AppUtils.copyFileQuietly(sourceFile, destinationFile);
                            boolean isSharedPath = true;
                            boolean isFromCamera = false;
                            boolean isFromExternalSource = true;
                            File file = sourceFile;
                            // A source already inside a "QwikSpec" path is reported as neither
                            // shared nor external. Example: /storage/emulated/0/QwikSpec/a.jpg
                            // gives false, false; /DCIM/b.jpg gives true, true.
                            if (file.getAbsolutePath().contains("QwikSpec")) {
                                isSharedPath = false;
                                isFromExternalSource = false;
                            }

                            // The host is given the copy's path, not the original gallery path.
                            imagePath = destinationFile.getAbsolutePath();

                            callback.onOptionsConfirmed(imagePath, observation.getId(), isFromCamera, isFromExternalSource, isSharedPath);
                        } else {
                            Toaster.showText(getContext(), R.string.actual_file_not_found__);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The cursor is closed here only on failure; the success path already
                        // closed it right after reading the path.
                        if (cursor != null) cursor.close();
                        Toaster.showText(getContext(), R.string.please_try_different_image);
                    }
                    break;
                // Result 5 stamps the date onto imageToStamp and records the stamped copy as a new
                // image of this observation.
                case 5:
                    try {
                        String imagePath = stampImageWithDate();
                        addImageToObservation(imagePath);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toaster.showText(getContext(), R.string.please_try_different_image);
                    }
                    break;
            }

        }
    }

    /**
     * A null result from loadImage throws here and is caught by the request 200 handler. The
     * availability and upload flags are reset to the same values a new image gets in
     * addImageToObservation.
     */
    private void updateImagePath(String imagePath, String imageId) throws Exception {
        Image image = new LocalDataStore().loadImage(getContext(), imageId);
        image.setUploadedStatus("0");
        image.setImage_client_availability("1");
        image.setImage_server_availability("0");
        image.setPath(imagePath);
        image.setModifiedDate(System.currentTimeMillis());
        new LocalDataStore().saveImage(getContext(), image);
    }

    /**
     * Options 1 and 2 both just add the image. Option 3 adds it and then starts the same source
     * again (camera or gallery) for the next one. Other values do nothing.
     */
    private void handleCapturedImage(String imagePath, boolean isFromCamera, int imageEditOption) {
        switch (imageEditOption) {
            case 1:
                try {
                    addImageToObservation(imagePath);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toaster.showText(getContext(), R.string.please_try_different_image);
                }
                break;
            case 2:
                try {
                    addImageToObservation(imagePath);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toaster.showText(getContext(), R.string.please_try_different_image);
                }
                break;
            case 3:
                // add the image, then let the user take or pick the next one
                try {
                    addImageToObservation(imagePath);
                    if (isFromCamera) {
                        captureImage();
                    } else {
                        pickImageFromGallery();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toaster.showText(getContext(), R.string.please_try_different_image);
                }
                break;
        }
    }

    /**
     * Compresses the source into the app folder at up to 540x380, then draws the source file's
     * last-modified time (yyyy-MM-dd HH:mm:ss) in red 20 px text with a black shadow. The result
     * is written back over the compressed file as JPEG at quality 100, and its path is returned.
     */
    private String stampImageWithDate() throws Exception {
        File outputFile = null;
        if (imageToStamp != null) {
            outputFile = compressImage(imageToStamp);

            BitmapFactory.Options options = new BitmapFactory.Options();
            // Canvas can only draw into a mutable bitmap, so decoding must request one.
            options.inMutable = true;

            Bitmap image = BitmapFactory.decodeFile(outputFile.getAbsolutePath(), options);
            Canvas canvas = new Canvas(image);
            Calendar.getInstance();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            // The stamp uses the source file's modification time, not the moment of stamping.
            String date = simpleDateFormat.format(imageToStamp.lastModified());
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.RED);
            paint.setTextSize(20);
            paint.setStyle(Paint.Style.FILL);
            paint.setShadowLayer(2f, 2f, 2f, Color.BLACK);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            Rect textRect = new Rect();
            paint.getTextBounds(date, 0, date.length(), textRect);

            int posX = canvas.getWidth() / 2;
            // The baseline is 10 px above the bottom and text starts at x 0. Example: a 380 px
            // tall image gets its baseline at y 370.
            int posY = canvas.getHeight() - 10;
            canvas.drawBitmap(image, 0, 0, null);
            canvas.drawText(date, 0, posY, paint);

            try {
                // Overwrites the compressed copy in place. A write failure is only printed, and
                // the path is still returned.
                FileOutputStream out = new FileOutputStream(outputFile);
                image.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return outputFile.getAbsolutePath();
    }


    /**
     * Builds a new Image record for the bound observation and saves it. The list and adapter are
     * updated only when saveImage reports success.
     */
    private void addImageToObservation(String imagePath) throws Exception {
        Image image = new Image();
        image.setObservationId(observation.getId());
        image.setSampleId(observation.getId());
        image.setPath(imagePath);
        if (observation.getItemId() != null) {
            // Splits the item id on "-" and takes the last two parts. Example: "12-34-56" gives
            // item "56" and section "34". A value without "-" gives one part, so the observation's
            // own item and section ids are used.
            String[] arr = observation.getItemId().split("-");
            if (arr != null && arr.length >= 2) {
                image.setItemId(arr[arr.length - 1]);
                image.setSectionId(arr[arr.length - 2]);
            } else {
                image.setItemId(observation.getItemId());
                image.setSectionId(observation.getSectionId());
            }
        }
        image.setCompanyId(observation.getCompanyId());
        image.setScheduleId(observation.getScheduleId());
        image.setTaskId(observation.getTaskId());
        // The id combines the path and the observation id, so adding the same file twice to one
        // observation produces the same image id.
        image.setId(image.getPath() + "-" + observation.getId());
        image.setUploadedStatus("0");
        image.setImage_client_availability("1");
        image.setImage_server_availability("0");
        image.setCreatedDate(System.currentTimeMillis());
        image.setModifiedDate(System.currentTimeMillis());
        if (new LocalDataStore().saveImage(getContext(), image)) {
            if (images != null) {
                images.add(image);
                // Notifies the adapter already attached to the recycler; the new image was
                // appended to the images list in place.
                binding.imageRecyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    }

    private File compressImage(File imageFile) throws Exception {
        // Scales down to fit 540x380, encodes JPEG at quality 70 and writes into the QwikSpec
        // folder on external storage.
        return new Compressor(getContext())
                .setMaxWidth(540)
                .setMaxHeight(380)
                .setQuality(70)
                .setCompressFormat(Bitmap.CompressFormat.JPEG)
                .setDestinationDirectoryPath(Environment.getExternalStorageDirectory() + "/QwikSpec")
                .compressToFile(imageFile);
    }

    private File createImageFile() {
        // createTempFile inserts random digits between the prefix and ".jpg", so two files made in
        // the same second still get different names. Returns null when creation fails.
        String timeStamp = "image" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File storageDir = getImageDirectory();
        File image = null;
        try {
            image = File.createTempFile(timeStamp, ".jpg", storageDir);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    private File getImageDirectory() {
        // mkdir creates only this one level, and its result is ignored.
        File dir = new File(Environment.getExternalStorageDirectory(), "/QwikSpec");
        if (!dir.exists()) {
            dir.mkdir();
        }
        return dir;
    }


    /**
     * Refuses to save without a resolution. For sub types other than "2", it sets the child type,
     * parent key, result and addressed flag, and copies the same result onto the original. The
     * parent is saved first and its result is not checked; success is judged only by saving the
     * child, which then notifies the host.
     */
    private void saveObservation() {
        if (resolution == null) {
            Toast.makeText(getContext(), "Please select result 'PASS','HOLD' OR 'FAIL'.", Toast.LENGTH_LONG).show();
        } else {
            observation.setIsEdited("1");
            // A new client id is generated on every save, separate from the clientId field used as
            // the new child's id.
            observation.setClientId("" + IdGenerator.nextId());
            if (!observation.getObservationSubType().equalsIgnoreCase("2")) {
                if (observationType == 3) {
                    observation.setObservationType(4);
                } else if (observationType == 7) {
                    observation.setObservationType(8);
                }

                // The parent key is set to the child's own key id, replacing the observationId
                // value given when the child was built.
                observation.setParentObservationKeyId(observation.getKeyId());
                int id = binding.statusRadioGroup.getCheckedRadioButtonId();

                observation.setResolution(resolution);
                observation.setResolutionText(resolutionText);
                observation.setAddressed(true);

                originalObservation.setIsEdited("1");
                originalObservation.setResolution(resolution);
                originalObservation.setResolutionText(resolutionText);
                originalObservation.setAddressed(true);
            }


            observation.setIsServerObservation("0");
            // The comment is read from the edit text at save time, overriding whatever
            // bindObservation or onDone placed in the observation.
            observation.setComment(binding.commentEditText.getText().toString());
            new LocalDataStore().saveObservation(getContext(), originalObservation);
            if (new LocalDataStore().saveObservation(getContext(), observation)) {
                Toaster.showHtml(getContext(), getString(R.string.your_observation_saved_and_moved_to_done));
                callback.onLocationSelected(adapterPosition, -1, null, null, null, false);
            } else {
                Toaster.showText(getContext(), R.string.something_went_wrong_while_saving);
            }
        }

    }

    @Override
    public void onImageSelected(Image image) {
        if (new LocalDataStore().deleteImage(getContext(), image.getId())) {
            new AppUtils().deleteFile(getContext(), new File(image.getPath()));
            images = new LocalDataStore().getImages(getContext(), observation.getId(), "0", "0");
            updateImageAdapter();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.spinner_user) {
            if (position != 0) {
                for (User user : users) {
                    if (parent.getSelectedItem().equals(user.getName())) {
                        selectedUser = user;
                        break;
                    }
                }
            } else {
                selectedUser = null;
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onImageReplaced(int imagePosition, Image selectedImage) {
        this.imagePosition = imagePosition;
        this.selectedImage = selectedImage;
        downloadImage(imagePosition);
    }

    /**
     * Copies only the non-null file type, blob key and file name into the request, plus the
     * observation id. The loading dialog shown here is dismissed in the task's onPostExecute.
     */
    private void downloadImage(int position) {
        QSFile uploadedFile = new QSFile();
        if (selectedImage.getFileType() != null) {
            uploadedFile.setFileType(selectedImage.getFileType());
        }
        if (selectedImage.getBlobKey() != null) {
            uploadedFile.setBlobKey(selectedImage.getBlobKey());
        }
        if (selectedImage.getFileName() != null) {
            uploadedFile.setFileName(selectedImage.getFileName());
        }

        uploadedFile.setObservationId(selectedImage.getObservationId());
        LoadingDialog.showWithMessage(getContext(), "Downloading Image");
        new ImageDownloadTask().execute(uploadedFile);

    }

    @Override
    public void onDone() {
        comment = binding.commentEditText.getText().toString();
    }

    /**
     * An inner (non-static) task, so it reads the fragment's selectedImage, imagePosition and
     * binding. The download runs on a background thread; the dialog and row refresh happen in
     * onPostExecute on the main thread.
     */
    public class ImageDownloadTask extends AsyncTask<QSFile, Void, Boolean> {
        @Override
        protected Boolean doInBackground(QSFile... params) {
            return uploadImage(params);
        }

        @Override
        protected void onPostExecute(Boolean flag) {
            onUploadFinished(flag);
        }

        protected Boolean uploadImage(QSFile... params) {
            QSFile uploadedFile = params[0];
            // Only the observation id and the file record carry values into the download call. Its
            // outcome is not checked, so the method returns true whenever the call returns.
            AppUtils.downloadFileRecord(getContext(), "", "", "", "", "", selectedImage.getObservationId(), "", uploadedFile, new HashMap<>(), null, null);
            return true;

        }

        protected void onUploadFinished(Boolean uploadSuccess) {
            super.onPostExecute(uploadSuccess);
            LoadingDialog.dismiss();
            // Refreshes only the row that was replaced, using imagePosition saved by
            // onImageReplaced.
            binding.imageRecyclerView.getAdapter().notifyItemChanged(imagePosition);
        }
    }
}
