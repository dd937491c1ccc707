/*
 * Edits one inspection observation, or "snag", and records a result, a comment and photos for it
 * in the local store. The fragment loads the observation, then finds or creates an edited child
 * copy whose type is promoted from 3/5/7/9 to 4/6/8/10, and binds that copy to a data-binding
 * layout. Radio groups write the shared `resolution` field, which `saveObservation` turns into
 * result text. Camera and gallery intents come back through `onActivityResult`, where paths go to
 * the host navigator or become `Image` rows. `onCreateView` must call `readArguments` before
 * `loadObservation`, and `loadObservation` before any view setup, because each step reads fields
 * the one before it filled.
 */
package com.selrador.qwikspecstandard.issues.detail;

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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.selrador.qwikspecstandard.IdGenerator;
import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.binding.ObservationBinding;
import com.selrador.qwikspecstandard.config.AppConfig;
import com.selrador.qwikspecstandard.issues.adapter.RecentImagesAdapter;
import com.selrador.qwikspecstandard.issues.callbacks.SnagActionListener;
import com.selrador.qwikspecstandard.rfi.adapter.ColoredSpinnerAdapter;
import com.selrador.qwikspecstandard.rfi.callback.DoneCallback;
import com.selrador.qwikspecstandard.rfi.callback.ImageCallback;
import com.selrador.qwikspecstandard.utils.Toaster;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.Image;
import com.selrador.qwikspecstandard.xlsys.domain.Observation;
import com.selrador.qwikspecstandard.xlsys.domain.User;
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
 * Serves as its own click handler, spinner listener and image-list callbacks, so every user action
 * returns to methods of this fragment.
 */
public class IssueEditFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, ImageCallback, DoneCallback {

    private ArrayList<String> userNames;
    /**
     * Created just before the camera intent starts, and read back when request code 1 returns; the
     * camera writes the photo here through the FileProvider URI.
     */
    private File cameraFile;
    private File imageFile;
    /**
     * Holds "1" for pass, "0" for fail or "2" for hold from the result group, or "CBD"/"DBH" from
     * the status group; null means nothing is chosen yet, and `saveObservation` refuses to save in
     * that case.
     */
    private String resolution;
    private ObservationBinding binding;
    private List<Image> images;
    private SnagActionListener navigator;
    /**
     * The copy being edited and saved; after `loadObservation` it is either an existing edited
     * child or a fresh record whose id is `clientId`.
     */
    private Observation observation;
    /**
     * The observation as loaded by id; it is assigned only when the sub type is not "2", and it is
     * saved alongside the edited copy.
     */
    private Observation originalObservation;
    /**
     * The newest child observation, or the original when there are no children; the new copy takes
     * its comment and fault group from it.
     */
    private Observation lastObservation;
    private List<User> users;

    private User selectedUser;

    private String observationId;
    /**
     * Comes from the arguments but is overridden to 5 or 9 when the stored observation has that
     * type; `loadObservation` maps it to the edited type.
     */
    private int observationType;
    private boolean showUserSpinner;
    /**
     * Filled by `onDone` and reapplied in `bindObservation`, so typed text comes back when the
     * view is created again.
     */
    private String comment;
    private String issuesStatus;
    private List<String> nextStatuses;
    /**
     * Generated once per attach, so each time the fragment attaches a newly created edited copy
     * gets a new id.
     */
    private String clientId;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException unless the host activity implements
        // SnagActionListener.
        navigator = (SnagActionListener) context;
        clientId = IdGenerator.nextId() + "";

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The setup order below matters: `loadObservation` needs the id from `readArguments`.
        // Every later step reads `observation`, `users` or `images`. `setupImageList` must set the
        // layout manager before `showImages` attaches an adapter.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_issues_update, container, false);
        readArguments();
        loadObservation();
        setupToolbar();
        bindObservation();
        setupViews();
        setupRadioGroups();
        setupStatus();
        setupUserSpinnerVisibility();
        setupUserSpinner();
        setupImageList();
        showImages();

        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads from the store so that image rows written while another screen was in front
        // appear when the fragment returns.
        images = new LocalDataStore().getImages(getContext(), observation.getId(), "0", "0");

        showImages();

    }

    /**
     * Both groups write the same `resolution` field, so whichever group changed last decides the
     * value; only the result group recolours the pass/fail/hold buttons.
     */
    private void setupRadioGroups() {
        binding.statusGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.acrb_cbd:
                        resolution = "CBD";
                        break;
                    case R.id.acrb_dbh:
                        resolution = "DBH";
                        break;
                }
            }
        });

        binding.resultRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.acrb_accept:
                        resolution = "1";
                        updateStatusColors();

                        break;
                    case R.id.acrb_reject:
                        resolution = "0";
                        updateStatusColors();

                        break;
                    case R.id.acrb_hold:
                        resolution = "2";
                        updateStatusColors();

                        break;
                }
            }
        });
    }

    private void setupUserSpinnerVisibility() {
        // Only ever makes the spinner visible; when the flag is false, the visibility set in the
        // layout stays.
        if (showUserSpinner) {
            binding.spinnerUser.setVisibility(View.VISIBLE);
        }
    }

    private void setupViews() {
        // The camera button is `attachButton` and the gallery button is `removeButton`, each shown
        // only when the app configuration allows it.
        if (AppConfig.load(getContext()).getAddImage().isCameraButtonVisible(getContext())) {
            binding.attachButton.setVisibility(View.VISIBLE);
        }

        if (AppConfig.load(getContext()).getAddImage().isGalleryButtonVisible(getContext())) {
            binding.removeButton.setVisibility(View.VISIBLE);
        }

        if (observation.getObservationSubType() != null) {

            // For sub type "2" the result choice is hidden and fixed to "0" (fail), so the null
            // check in `saveObservation` passes without user input.
            if (observation.getObservationSubType().equalsIgnoreCase("2")) {
                binding.resultRadioGroup.setVisibility(View.GONE);
                resolution = "0";
            }
        }
        // Does nothing when `resolution` is null, "CBD" or "DBH", because only "1", "0" and "2"
        // have colour rules.
        updateStatusColors();
    }

    private void setupUserSpinner() {
        userNames = new ArrayList<>();
        // Skips users without a name, so spinner positions need not match indexes in `users`;
        // `onItemSelected` therefore matches by name, not by position.
        for (User u : users) {
            if (u.getName() != null) {
                userNames.add(u.getName());
            }
        }

        // The prompt is inserted at position 0 only when at least one name exists;
        // `onItemSelected` treats position 0 as "no user".
        if (userNames != null && userNames.size() > 0) {
            userNames.add(0, getString(R.string.please_select_user));
        }

        ColoredSpinnerAdapter spinnerAdapter = new ColoredSpinnerAdapter(getContext(), R.layout.simple_spinner_item, userNames);
        binding.spinnerUser.setAdapter(spinnerAdapter);
    }

    private void setupImageList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        binding.imagesRecyclerView.setLayoutManager(layoutManager);
    }

    private void showImages() {
        // Builds a new adapter over the current `images` list each time instead of notifying the
        // old one; this fragment is passed as the adapter's callbacks.
        RecentImagesAdapter adapter = new RecentImagesAdapter(getContext(), images, navigator, this, this);
        binding.imagesRecyclerView.setAdapter(adapter);
    }

    private void setupStatus() {
        binding.setShowPass(true);
        binding.setShowDetails(true);
        binding.setShowActions(true);
        binding.setIsSelected(true);
        // Kept in a field but not read anywhere in this class; the observation status group is
        // hidden here.
        nextStatuses = observation.getNextStatusList();
        binding.observationStatusGroup.setVisibility(View.GONE);

        // The status passed in the arguments wins over the stored current status; a value other
        // than "CBD" or "DBH" leaves both radios unchecked.
        if (TextUtils.isEmpty(issuesStatus)) {
            if ("CBD".equalsIgnoreCase(observation.getCurrentStatus())) {
                binding.selectedRadio.setChecked(true);
            } else if ("DBH".equalsIgnoreCase(observation.getCurrentStatus())) {
                binding.openRadio.setChecked(true);
            }


        } else {

            if ("CBD".equalsIgnoreCase(issuesStatus)) {
                binding.selectedRadio.setChecked(true);
            } else if ("DBH".equalsIgnoreCase(issuesStatus)) {
                binding.openRadio.setChecked(true);
            }
        }


    }

    private void bindObservation() {

        // A resolution from the arguments overwrites the stored one; otherwise the stored one is
        // adopted, so the radios below show the saved choice.
        if (resolution != null) {
            observation.setResolution(resolution);
        } else if (!TextUtils.isEmpty(observation.getResolution())) {
            resolution = observation.getResolution();
        }

        // An empty comment leaves the observation's own comment in place, such as the one copied
        // from `lastObservation`.
        if (!TextUtils.isEmpty(comment)) {
            observation.setComment(comment);
        }
        binding.setObservation(observation);
        binding.setPreviousObservation(originalObservation);
        binding.setClickHandler(this);
        binding.spinnerUser.setOnItemSelectedListener(this);

        // These radios are checked before `setupRadioGroups` attaches its listeners, so this does
        // not recolour them; `setupViews` applies the colours later.
        if ("1".equalsIgnoreCase(resolution)) {
            binding.passRadio.setChecked(true);
        } else if ("0".equalsIgnoreCase(resolution)) {
            binding.failRadio.setChecked(true);
        } else if ("2".equalsIgnoreCase(resolution)) {
            binding.holdRadio.setChecked(true);
        }
    }

    private void loadObservation() {
        LocalDataStore localDataStore = new LocalDataStore();

        observation = new LocalDataStore().findObservationById(getContext(), observationId);
        // Sub type "2" skips all of the copy logic, so the loaded observation is edited directly
        // and `originalObservation` stays null.
        if (!observation.getObservationSubType().equalsIgnoreCase("2")) {


            originalObservation = observation;

            // Children are looked up by key id with the filter "0", and the last element of the
            // returned list is taken as the newest.
            List<Observation> observationList = new LocalDataStore().findChildObservations(getContext(), observation.getKeyId(), "0");

            if (observationList != null && observationList.size() > 0) {
                lastObservation = observationList.get(observationList.size() - 1);
            } else {
                lastObservation = originalObservation;
            }

            // Look for an already edited copy of the observation
            List<Observation> observations = new ArrayList<>();
            // Each editable type has one edited type one higher (3 to 4, 5 to 6, 7 to 8, 9 to 10);
            // other types find no edited copy and fall through to creating one.
            switch (originalObservation.getObservationType()) {

                case 3:
                    observations = localDataStore.getEditedObservations(getContext(), observation.getKeyId(), 4);
                    break;
                case 5:
                    observations = localDataStore.getEditedObservations(getContext(), observation.getKeyId(), 6);
                    break;
                case 7:
                    observations = localDataStore.getEditedObservations(getContext(), observation.getKeyId(), 8);
                    break;
                case 9:
                    observations = localDataStore.getEditedObservations(getContext(), observation.getKeyId(), 10);
                    break;
            }
            // Reuses the first edited copy already stored, so that reopening the screen keeps
            // earlier edits instead of starting a new child.
            if (observations.size() > 0) {
                observation = observations.get(0);
            } else {
                // A second lookup by the same id gives the base for the new child, which is then
                // re-keyed with `clientId` and reset.
                observation = localDataStore.findObservationById(getContext(), observationId);

                observation.setId(clientId);
                // Uses the `observationType` field from the arguments, with 5 and 9 already taken
                // from the stored record in `readArguments`; other types keep their stored type.
                if (observationType == 3) {
                    observation.setObservationType(4);

                } else if (observationType == 7) {
                    observation.setObservationType(8);
                } else if (observationType == 9) {
                    observation.setObservationType(10);
                } else if (observationType == 5) {
                    observation.setObservationType(6);
                }

                observation.setParentObservationKeyId(observationId);
                observation.setComment("");
                observation.setResolution("");
                observation.setResolutionText("");
                observation.setParentObservationKeyId(observationId);
                // The comment and fault group are carried over from the newest child, so the edit
                // starts from the latest state rather than from the original.
                observation.setComment(lastObservation.getComment());
                observation.setFaultGroup(lastObservation.getFaultGroup());
                // Images are looked up under the new copy's id, which for a fresh `clientId`
                // normally has no rows yet.
                List<Image> originalImages = new LocalDataStore().findImagesByObservation(getContext(), observation.getId());
                if (originalImages == null || originalImages.size() <= 0) {

                    List<Image> lastImages = new LocalDataStore().findImagesByObservation(getContext(), lastObservation.getId());
                    for (Image image : lastImages) {
                    }
                }

            }
        }

        // Runs for both branches; the filters "0", "0" match those used in `onResume` and
        // `onImageSelected`, so all three list the same rows.
        images = new LocalDataStore().getImages(getContext(), observation.getId(), "0", "0");
        users = localDataStore.findAllUsers(getContext());


    }

    private void setupToolbar() {
        binding.toolbar.setTitle(getString(R.string.edit_snag).toUpperCase());
        binding.toolbar.setNavigationIcon(R.drawable.ic_back_arrow);
        binding.toolbar.setTitleTextColor(ContextCompat.getColor(getContext(), R.color.colorWhite));
        // The back arrow goes through the activity's back handling, so the host decides what
        // leaving the screen does.
        binding.toolbar.setNavigationOnClickListener(view -> {
            getActivity().onBackPressed();
        });
    }

    private void readArguments() {

        if (getArguments() != null) {

            observationId = getArguments().getString("observationId");
            // `getInt` returns 0 when the key is missing, which matches no type mapping in
            // `loadObservation`.
            observationType = getArguments().getInt("observationType");
            issuesStatus = getArguments().getString("issuesStatus");
            resolution = getArguments().getString("resolution");

            // This lookup only serves to correct `observationType`; `loadObservation` fetches the
            // observation again.
            observation = new LocalDataStore().findObservationById(getContext(), observationId);
            if (observation.getObservationType() == 5) {
                observationType = 5;
            } else if (observation.getObservationType() == 9) {
                observationType = 9;
            }
        }
    }

    @Override
    public void onClick(View v) {

        // Views reach this handler through `setClickHandler(this)` in the binding; any other id is
        // ignored.
        switch (v.getId()) {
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

    private void pickImageFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 2 is matched in `onActivityResult`, which resolves the picked content URI
        // to a file path.
        startActivityForResult(intent, 2);
    }

    private void captureImage() {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // The target file must exist before launch; without it the camera has nowhere to write, so
        // the user is told and nothing starts.
        cameraFile = createImageFile();
        if (cameraFile == null) {
            Toaster.showText(getContext(), R.string.please_try_different_image);
            return;
        }

        // The authority string must match the FileProvider declared for the app, or
        // `getUriForFile` throws.
        Uri uri = FileProvider.getUriForFile(getContext(), "com.selrador.qwikspecstandard", cameraFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // From Lollipop the flag alone grants write access to the output URI. On Jelly Bean to
        // KitKat the URI must also be placed in ClipData for the grant to apply.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            intent.setClipData(ClipData.newUri(getContext().getContentResolver(), "A photo", uri));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        // When no camera app can handle the intent, the method returns without any message.
        if (intent.resolveActivity(getContext().getPackageManager()) != null) {
            startActivityForResult(intent, 1);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored entirely, so `cameraFile` can be left as an
        // empty temp file.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case 1:
                    try {
                        if (cameraFile != null) {
                            // A camera photo is not recorded here; the path goes to the navigator
                            // with all three flags true, and its later result reaches code 100 or
                            // 200.
                            navigator.onSnagSubmitted(cameraFile.getAbsolutePath(), observation.getId(), true, true, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toaster.showText(getContext(), R.string.please_try_different_image);
                    }

                    break;

                case 5:
                    try {
                        // Stamps the time onto a compressed copy and records that copy as a new
                        // image of this observation.
                        addImageRecord(stampPhotoAndGetPath());
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toaster.showText(getContext(), R.string.please_try_different_image);
                    }

                    break;

                case 2:
                    try {
                        Uri selectedImage = data.getData();
                        String[] filePath = {MediaStore.Images.Media.DATA};
                        // Asks the media provider for the file-system path of the picked item
                        // through its DATA column, reading the first row.
                        Cursor c = getContext().getContentResolver().query(selectedImage, filePath, null, null, null);
                        assert c != null;
                        String picturePath;
                        try {
                            c.moveToFirst();
                            picturePath = c.getString(c.getColumnIndex(filePath[0]));
                        } finally {
                            c.close();
                        }

                        if (picturePath != null) {

                            File original = new File(picturePath);

                            // When the temp file cannot be created, `toCopy` is null and the copy
                            // or `getAbsolutePath` throws; the outer catch then shows the retry
                            // toast.
                            File toCopy = createImageFile();

                            AppUtils.copyFileQuietly(original, toCopy);

                            boolean fromCamera = false;
                            boolean fromLocal = true;
                            boolean saveFileToGallery = true;

                            // Images already inside the app folder are neither saved again nor marked as external
                            if (original.getAbsolutePath().contains("QwikSpec")) {
                                fromLocal = false;
                                saveFileToGallery = false;


                            }
                            navigator.onSnagSubmitted(toCopy.getAbsolutePath(), observation.getId(), fromCamera, saveFileToGallery, fromLocal);
                        } else {
                            Toaster.showText(getContext(), R.string.actual_file_not_found__);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toaster.showText(getContext(), R.string.please_try_different_image);
                    }


                    break;

                case 100:
                    try {
                        if (data != null) {
                            // Code 100 carries the edited image's path, its source and an edit
                            // option that `handleImageEdit` acts on.
                            handleImageEdit(

                                    data.getExtras().getString("imagePath"),
                                    data.getExtras().getBoolean("isFromCamera"),
                                    data.getExtras().getInt("imageEditOption"));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toaster.showText(getContext(), R.string.please_try_different_image);
                    }

                    break;

                case 200:
                    try {

                        if (data != null) {
                            // Code 200 carries an existing image id and a new path, so the row is
                            // updated instead of a new image being added.
                            saveImageRecord(

                                    data.getExtras().getString("imagePath"),
                                    data.getExtras().getString("imageId"));

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toaster.showText(getContext(), R.string.please_try_different_image);
                    }

                    break;

            }
        }
    }

    /**
     * Options 1 and 2 both just record the image; option 3 records it and then at once starts
     * another capture or pick from the same source. Other values do nothing.
     */
    private void handleImageEdit(String imagePath, boolean isFromCamera, int imageEditOption) {

        switch (imageEditOption) {

            case 1:
                try {
                    addImageRecord(imagePath);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toaster.showText(getContext(), R.string.please_try_different_image);
                }
                break;

            case 2:
                try {

                    addImageRecord(imagePath);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toaster.showText(getContext(), R.string.please_try_different_image);
                }
                break;

            case 3:
                try {

                    addImageRecord(imagePath);

                    if (isFromCamera) {
                        captureImage();
                    } else {
                        pickImageFromGallery();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toaster.showText(getContext(), R.string.please_try_different_image);
                }
                break;

        }


    }

    private void saveImageRecord(String path, String imageId) throws Exception {
        // A missing row makes `loadImage` give nothing to update, and the resulting exception
        // reaches the caller's catch and toast.
        Image image = new LocalDataStore().loadImage(getContext(), imageId);
        // Resets the row to "not uploaded, present on device, absent on server", so the changed
        // file is sent again.
        image.setUploadedStatus("0");
        image.setImage_client_availability("1");
        image.setImage_server_availability("0");
        image.setPath(path);
        image.setModifiedDate(System.currentTimeMillis());
        new LocalDataStore().saveImage(getContext(), image);
    }

    // Compresses the image and draws its modification time onto the compressed copy
    private String stampPhotoAndGetPath() {
        // Works from `this.imageFile`, which shadows this local; the local ends up as the
        // compressed copy, and that copy is the file overwritten and returned.
        File imageFile = null;

        if (this.imageFile != null) {
            imageFile = compressImage(this.imageFile);

            BitmapFactory.Options mutableBitmap = new BitmapFactory.Options();
            // Decoding as mutable is required because a Canvas can only draw into a mutable
            // bitmap.
            mutableBitmap.inMutable = true;
            Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), mutableBitmap);

            Canvas canvas = new Canvas(bitmap);

            Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            // The stamp shows the source file's modification time, not the current time.
            String dateString = sdf.format(this.imageFile.lastModified());

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.RED);
            paint.setTextSize(20);
            paint.setStyle(Paint.Style.FILL);
            paint.setShadowLayer(2f, 2f, 2f, Color.BLACK);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)); // Text Overlapping Pattern

            Rect textRect = new Rect();
            paint.getTextBounds(dateString, 0, dateString.length(), textRect);

            int x = canvas.getWidth() / 2;
            // The text baseline sits 10 px above the bottom edge, starting at the left edge; for a
            // 190 px tall image it is drawn at y = 180.
            int y = (canvas.getHeight() - 10);

            canvas.drawBitmap(bitmap, 0, 0, null);
            canvas.drawText(dateString, 0, y, paint);

            try {
                OutputStream fOut = new FileOutputStream(imageFile);
                // Quality 100 re-encodes the stamped bitmap over the compressed file; the size cap
                // from `compressImage` still applies.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                fOut.flush();
                fOut.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        return imageFile.getAbsolutePath();
    }

    private void addImageRecord(String path) {
        Image image = new Image();
        // The id joins the path and the observation id, so the same file recorded again for the
        // same observation gives the same id.
        image.setId(path + "-" + observation.getId());
        image.setObservationId(observation.getId());
        image.setSampleId(observation.getId());
        image.setPath(path);
        if (observation.getItemId() != null) {

            // For an item id such as "12-34-56", the item becomes "56" and the section "34"; an id
            // with no dash keeps the observation's own item and section.
            String[] items = observation.getItemId().split("-");

            if (items != null && items.length >= 2) {
                image.setItemId(items[items.length - 1]);
                image.setSectionId(items[items.length - 2]);
            } else {
                image.setItemId(observation.getItemId());
                image.setSectionId(observation.getSectionId());
            }
        }
        image.setCompanyId(observation.getCompanyId());
        image.setScheduleId(observation.getScheduleId());
        image.setTaskId(observation.getTaskId());
        // New rows start as not uploaded, present on the device and absent on the server, like the
        // rows updated in `saveImageRecord`.
        image.setUploadedStatus("0");
        image.setImage_client_availability("1");
        image.setImage_server_availability("0");
        image.setCreatedDate(System.currentTimeMillis());
        image.setModifiedDate(System.currentTimeMillis());

        boolean saved = new LocalDataStore().saveImage(getContext(), image);

        // The list and adapter change only after a successful save, so the display never shows an
        // image the store rejected.
        if (saved && images != null) {
            images.add(image);
            binding.imagesRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    private File compressImage(File imageFile) {
        try {
            // Scales to at most 270 by 190 pixels at JPEG quality 30 and writes into the QwikSpec
            // folder on external storage. IOException is rethrown unchecked, so the callers' catch
            // blocks show the retry toast.
            return new id.zelory.compressor.Compressor(getContext())
                    .setMaxWidth(270)
                    .setMaxHeight(190)
                    .setQuality(30)
                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                    .setDestinationDirectoryPath(Environment.getExternalStorageDirectory() + "/QwikSpec")
                    .compressToFile(imageFile);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    private File createImageFile() {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "image" + timeStamp;
        File storageDir = getAlbumDirectory();
        File image = null;
        try {
            // `createTempFile` adds a generated part between prefix and suffix, so two captures
            // within the same second still get different names.
            image = File.createTempFile(
                    imageFileName,  /* prefix */
                    ".jpg",         /* suffix */
                    storageDir  /* directory */
            );
        } catch (IOException e) {
            // On failure the method returns null, which `captureImage` checks before launching the
            // camera.
            e.printStackTrace();
        }
        return image;
    }

    private File getAlbumDirectory() {


        File storageDir = new File(Environment.getExternalStorageDirectory(), "/QwikSpec");
        // `mkdir` creates one level only and its result is not checked; on failure
        // `createTempFile` throws, and the method returns null.
        if (!storageDir.exists()) {
            storageDir.mkdir();
        }

        return storageDir;
    }

    private void saveObservation() {
        // A null `resolution` stops the save, so one of pass, hold or fail (or the fixed fail for
        // sub type "2") is required.
        if (resolution == null) {
            Toast.makeText(getContext(), "Please select result 'PASS','HOLD' OR 'FAIL'.", Toast.LENGTH_LONG).show();
        } else {
            observation.setIsEdited("1");
            // Each save gets a new client id, separate from the `clientId` used as the record id.
            observation.setClientId(IdGenerator.nextId() + "");
            if (!observation.getObservationSubType().equalsIgnoreCase("2")) {

                // Promotes the type again for a copy whose type is still 3/5/7/9; a copy already
                // at 4/6/8/10 matches no case and keeps its type.
                switch (observation.getObservationType()) {

                    case 3:
                        observation.setObservationType(4);
                        break;
                    case 7:
                        observation.setObservationType(8);
                        break;

                    case 9:
                        observation.setObservationType(10);
                        break;
                    case 5:
                        observation.setObservationType(6);
                        break;
                }
                observation.setParentObservationKeyId(observation.getKeyId());
                if (resolution == null) {
                    resolution = originalObservation.getCurrentStatus();
                }
                // "CBD" and "DBH" from the status group match none of the cases, so they give an
                // empty resolution text.
                String resolutionText = "";

                if ("1".equalsIgnoreCase(resolution)) {
                    resolutionText = "PASS";
                } else if ("0".equalsIgnoreCase(resolution)) {
                    resolutionText = "FAIL";
                } else if ("2".equalsIgnoreCase(resolution)) {
                    resolutionText = "HOLD";
                }
                observation.setResolutionText(resolutionText);
                // Status and current status are copied from the original, so editing never moves
                // the snag's workflow status itself.
                observation.setStatus(originalObservation.getStatus());
                observation.setCurrentStatus(originalObservation.getCurrentStatus());
                observation.setResolution(resolution);
                observation.setAddressed(true);

                // The original is also marked edited and addressed, with the same result, so lists
                // reading it reflect the edit.
                originalObservation.setIsEdited("1");
                originalObservation.setResolution(resolution);
                originalObservation.setAddressed(true);
                originalObservation.setResolutionText(resolutionText);
            }
            observation.setIsServerObservation("0");
            // The comment is read straight from the edit box here, overriding any value set
            // earlier from `comment` or `lastObservation`.
            observation.setComment(binding.commentEditText.getText().toString());

            new LocalDataStore().saveObservation(getContext(), originalObservation);
            // Only this second save decides the message; on success the navigator's cancel call
            // closes the screen.
            boolean res = new LocalDataStore().saveObservation(getContext(), observation);
            if (res) {
                Toaster.showHtml(getContext(), getString(R.string.your_observation_saved_and_moved_to_done));
                navigator.onSnagCancelled();
            } else {
                Toaster.showText(getContext(), R.string.something_went_wrong_while_saving);
            }
        }

    }

    @Override
    public void onImageSelected(Image image) {
        // The file is deleted only after its row is deleted, so a failed delete keeps both; the
        // list is then reloaded and rebuilt.
        boolean res = new LocalDataStore().deleteImage(getContext(), image.getId());
        if (res) {
            new AppUtils().deleteFile(getContext(), new File(image.getPath()));
            images = new LocalDataStore().getImages(getContext(), observation.getId(), "0", "0");
            showImages();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.spinner_user) {
            // Position 0 is the "please select" prompt, so it clears the choice; otherwise the
            // first user whose name equals the selected text is taken.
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

    private void updateStatusColors() {

        // The selected button gets its result colour and the other two the accent colour; example:
        // "2" turns hold orange-coded and resets pass and fail.
        if ("1".equalsIgnoreCase(resolution)) {
            binding.passRadio.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_d2d48c_accept));
            binding.holdRadio.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
            binding.failRadio.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        } else if ("0".equalsIgnoreCase(resolution)) {
            binding.passRadio.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
            binding.holdRadio.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
            binding.failRadio.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_ff6347_reject));
        } else if ("2".equalsIgnoreCase(resolution)) {
            binding.passRadio.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
            binding.holdRadio.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_ffa500_hold));
            binding.failRadio.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        }
    }

    @Override
    public void onDone() {
        // Keeps the typed comment in a field so `bindObservation` can restore it the next time the
        // view is created.
        comment = binding.commentEditText.getText().toString();
    }
}
