/*
 * Lets the user review and revise one RFI item. It shows the newest saved revision of the item
 * passed in, along with its locations, a status choice and a comment box, and writes a revision on
 * save. During view creation, loadLatestRevision picks latestRfi, which addStatusButtons and
 * showLocations then read, so that order matters. Documents open as fresh copies in an external
 * PDF viewer under request code 5. When the viewer returns OK, the copy becomes imagePath, and it
 * is overwritten as a stamped JPEG if it decodes as a bitmap. saveStatus stores imagePath as an
 * Image record of the revision before the host's RfiCloseListener closes the screen.
 */
package com.selrador.qwikspecstandard.doument.addrfi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.binding.RfiItemBindingBase;
import com.selrador.qwikspecstandard.doument.DocumentDashboard;
import com.selrador.qwikspecstandard.doument.contracts.RfiCloseListener;
import com.selrador.qwikspecstandard.utils.LoadingDialog;
import com.selrador.qwikspecstandard.utils.Toaster;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.Document;
import com.selrador.qwikspecstandard.xlsys.domain.Image;
import com.selrador.qwikspecstandard.xlsys.domain.Location;
import com.selrador.qwikspecstandard.xlsys.domain.RfiItem;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class RfiEditFragment
        extends Fragment
        implements View.OnClickListener {

    private Context context;
    private RfiItemBindingBase binding;
    /**
     * The item passed in under the "rfi" argument; later steps dereference it, so the argument
     * must be present.
     */
    private RfiItem rfi;
    /**
     * Path of the document shown as the edited one. It is set from a stored Image, from a fresh
     * copy, or from the viewer's result, and is saved as an Image record on save.
     */
    private String imagePath;
    private RfiCloseListener listener;
    /**
     * The copy most recently handed to the viewer; addTimestampToPdf works on this file when the
     * result comes back.
     */
    private File editedFile;
    /**
     * True while the original document is being opened, so openInAdobeReader does not adopt that
     * copy as imagePath straight away.
     */
    private boolean openingOriginal;
    /**
     * Newest edited revision of rfi, or rfi itself (the same object) when no revision exists.
     */
    private RfiItem latestRfi;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement RfiCloseListener, otherwise this cast throws.
        listener = (RfiCloseListener) context;
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_rfi_edit, container, false);

        setupToolbar();
        // Must run before addStatusButtons and showLocations, which both read latestRfi.
        loadLatestRevision();
        addStatusButtons();
        showLocations();
        return binding.getRoot();
    }

    public void addStatusButtons() {
        binding.statusRadioGroup.setVisibility(View.VISIBLE);

        if (rfi.getNextStatusList() != null) {
            for (int i = 0; i < rfi.getNextStatusList().size(); i++) {
                RadioButton radioButton = (RadioButton) LayoutInflater.from(getContext()).inflate(R.layout
                        .custom_radio_button, null);

                // Button ids are the list indices, which saveStatus maps back to a status; for a
                // list of "Open" and "Closed", the second button has id 1.
                radioButton.setId(i);
                radioButton.setText("" + rfi.getNextStatusList().get(i));
                radioButton.setVisibility(View.VISIBLE);

                // Matching is case-insensitive, so a latest status of "closed" checks the "Closed"
                // button.
                if (latestRfi.getCurrentStatus().equalsIgnoreCase(rfi.getNextStatusList().get(i))) {
                    radioButton.setChecked(true);
                }

                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                binding.statusRadioGroup.addView(radioButton, params);
            }
        }
    }

    private void setupToolbar() {
        binding.toolbar.setTitle(getString(R.string.edit_rfi).toUpperCase());
        binding.toolbar.setNavigationIcon(R.drawable.ic_back_arrow);
        binding.toolbar.setNavigationOnClickListener(view -> {
            onBackClicked(view);
        });
    }


    private void onBackClicked(View view) {
        ((DocumentDashboard) getContext()).onBackPressed();
    }

    private void showLocations() {
        Gson gson = new Gson();
        Type type = new TypeToken<List<String>>() {
        }.getType();
        // Location key ids are kept as a JSON array of strings; a null result leaves both location
        // views as the layout has them.
        List<String> latLocations = gson.fromJson(latestRfi.getJsonLocationKeyIdList(), type);

        if (latLocations != null) {
            List<String> names = new ArrayList<>();
            for (String locationKeyId : latLocations) {
                List<Location> locations = new LocalDataStore().listLocationsByKeyId(getContext(), locationKeyId);
                if (locations != null) {
                    // Only the first match's serial number is used for each key id.
                    names.add(locations.get(0).getSerialNumber());
                }
            }

            if (names.size() > 0) {
                // String.compareTo is case-sensitive, so uppercase sorts before lowercase: "b",
                // "A", "C" end up as "A", "C", "b".
                Collections.sort(names, new Comparator<String>() {
                    @Override
                    public int compare(String o1, String o2) {
                        // sorting Alphabetically from A-Z
                        return compareNames(o1, o2);
                    }

                    public int compareNames(String str1, String str2) {
                        // Compares names alphabetically and returns an Integer <0, 0, >0
                        return str1.compareTo(str2);
                    }
                });

                binding.locationText.setText(AppUtils.joinWithComma(names));
                binding.locationText.setVisibility(View.VISIBLE);
                binding.assetListImage.setVisibility(View.VISIBLE);


            } else {
                binding.locationText.setVisibility(View.GONE);
                binding.assetListImage.setVisibility(View.GONE);
            }
        }
    }

    private void loadLatestRevision() {

        //get latest QwikDocumentRFI
        List<RfiItem> rfiItems = new LocalDataStore().getEditedRfiItemsByParentKeyId(getContext(), rfi.getKeyId());
        // saveStatus sets each new revision's parent key id to rfi's key id, and that is the key
        // this lookup uses.
        if (rfiItems != null && rfiItems.size() > 0) {
            // Sorting descending by modified date puts the newest revision at index 0. The
            // comparison is on the stored values, which saveStatus writes as millisecond strings.
            if (rfiItems.size() > 1) {
                //latest revision should always be at index 0
                Collections.sort(rfiItems, (rfiItem, rfiItem2) -> rfiItem2.getModifiedDate().compareTo(rfiItem.getModifiedDate()));
            }
            latestRfi = rfiItems.get(0);
        } else {
            latestRfi = rfi;
        }

        binding.setRfiItem(latestRfi);
        binding.setRfiItem(latestRfi);

        //set asset name
        Document document = new LocalDataStore()
                .getDocument(getContext(), latestRfi.getParentQwikDocumentKeyId());
        // Without a matching document, the asset name stays unset.
        if (document != null) {
            binding.setAssetName(document.getTitle());
        }

        //if item is not a child item, show its saved image
        if (latestRfi.getClientId().equalsIgnoreCase(latestRfi.getId())) {
            // A record whose clientId equals its id uses its first stored image as imagePath.
            // saveStatus gives new revisions this shape, so a saved revision reopens with its
            // edited document.
            List<Image> images = new LocalDataStore().getImagesByRfi(getContext(), latestRfi.getKeyId());

            if (images != null && images.size() > 0) {
                binding.dateImage.setVisibility(View.VISIBLE);
                imagePath = images.get(0).getPath();

                if (!TextUtils.isEmpty(imagePath)) {
                    binding.dateImage.setVisibility(View.VISIBLE);
                    binding.editedDocumentContainer.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Otherwise the item's file is fetched and opened at once. openingOriginal is still
            // false here, so the copy becomes imagePath.
            if (latestRfi.getFile() != null) {
                //open drawing
                LoadingDialog.showWithMessage(getContext(), "Downloading drawing");
                AppUtils.downloadFileRecord(
                        getContext(),
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        latestRfi.getFile(),
                        new HashMap<>(),
                        null,
                        latestRfi.getKeyId()
                );
                openInAdobeReader(latestRfi.getFile().getLocalFileURL());
                LoadingDialog.dismiss();
            }
        }

        binding.setClickListener(this);
    }

    /**
     * Copies the file into QwikSpec1 on external storage under a unique name such as
     * "edited<millis><random>.pdf". It returns null if the temp file cannot be created. If the
     * copy itself throws, the created file is deleted and null is returned.
     */
    private File createEditedCopy(File originalFile) {
        String filename = "edited" + new Date().getTime();

        File sourceLocation = new File(Environment.getExternalStorageDirectory() + "/QwikSpec1");
        File destLocation = null;
        try {
            sourceLocation.mkdirs();
            destLocation = File.createTempFile(filename, ".pdf", sourceLocation);
            AppUtils.copyFile(originalFile, destLocation);
        } catch (IOException e) {
            e.printStackTrace();
            if (destLocation != null) {
                destLocation.delete();
            }
            destLocation = null;
        }

        return destLocation;
    }


    /**
     * A NameNotFoundException from the lookup means the package is absent.
     */
    private boolean isPackageInstalled(String packagename) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Each call makes a new copy of filePath, so reopening the edited document copies the previous
     * copy.
     */
    public void openInAdobeReader(String filePath) {
        if (isPackageInstalled("com.adobe.reader")) {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.adobe.reader");
            intent.setPackage("com.adobe.reader");

            File copy = createEditedCopy(new File(filePath));
            if (copy == null) {
                Toaster.showHtml(context, "Unable to open document");
                return;
            }
            // Kept so addTimestampToPdf can find the file the viewer worked on when
            // onActivityResult arrives.
            editedFile = copy;
            intent.setDataAndType(Uri.fromFile(editedFile), "application/pdf");

            //use the created copy only when opening edited file
            if (!openingOriginal) {
                useEditedFile();
            }

            // Request code 5 is the one onActivityResult handles.
            startActivityForResult(intent, 5);
        } else {
            // Without the package, the store listing opens, falling back to the web page when no
            // app handles the market scheme.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.adobe.reader")));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.adobe.reader")));
            }
        }

    }

    private void useEditedFile() {
        // From here on, imagePath names the copy, so the edited-document button opens it and
        // saveStatus records it.
        imagePath = editedFile.getAbsolutePath();

        if (!TextUtils.isEmpty(imagePath)) {
            binding.dateImage.setVisibility(View.VISIBLE);
            binding.editedDocumentContainer.setVisibility(View.VISIBLE);
        }
    }


    private void readArguments() {
        if (getArguments() != null) {
            rfi = (RfiItem) getArguments().getSerializable("rfi");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.edited_doc:
                // Set before opening so openInAdobeReader adopts the copy as the edited document.
                openingOriginal = false;
                // Nothing opens until an edited document path exists.
                if (!TextUtils.isEmpty(imagePath)) {
                    openInAdobeReader(imagePath);
                }
                break;
            case R.id.original_doc:
                // Set before opening so the copy of the original becomes imagePath only if the
                // viewer later returns OK.
                openingOriginal = true;
                // Opens rfi's own file, not the latest revision's.
                if (rfi.getFile() != null) {
                    //open drawing
                    LoadingDialog.showWithMessage(getContext(), "Downloading drawing");
                    AppUtils.downloadFileRecord(
                            getContext(),
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            rfi.getFile(),
                            new HashMap<>(),
                            null,
                            rfi.getKeyId()
                    );
                    openInAdobeReader(rfi.getFile().getLocalFileURL());
                    LoadingDialog.dismiss();
                }
                break;
            case R.id.acb_save_sample:
                // Status and revision are written before the host is told to close.
                saveStatus();
                listener.onClose();
                break;
        }
    }

    private void saveStatus() {
        int selectedId = binding.statusRadioGroup.getCheckedRadioButtonId();
        String status = "";
        // getCheckedRadioButtonId gives -1 when nothing is checked; that, or an index past the
        // list, leaves the status empty.
        if (rfi.getNextStatusList() != null && selectedId >= 0 && rfi.getNextStatusList().size() > selectedId)
            status = rfi.getNextStatusList().get(selectedId);

        // The item passed in is saved with the chosen status first.
        rfi.setCurrentStatus(status);
        new LocalDataStore().saveRfiItem(
                getContext(),
                rfi
        );

        //if item is not a child item
        if (rfi.getId().equalsIgnoreCase(latestRfi.getId())) {
            // When no revision exists, latestRfi is the same object as rfi, so this block turns it
            // into a new record. The parent key is read before the key id is replaced. Then id and
            // clientId both become the new random key id, and the second save below carries that
            // new key.
            latestRfi.setParentQwikDocumentRFIKeyId(rfi.getKeyId());
            latestRfi.setType(2);
            latestRfi.setKeyId(UUID.randomUUID().toString());
            latestRfi.setDocCreationDate(new Date().getTime());
            latestRfi.setId(latestRfi.getKeyId());
            latestRfi.setClientId(latestRfi.getId());
        }

        // Every save refreshes the revision's date, status, edited flag and comment, whether the
        // revision was just created or loaded.
        latestRfi.setModifiedDate("" + new Date().getTime());
        latestRfi.setStatus(status);
        latestRfi.setCurrentStatus(status);
        latestRfi.setIsEdited("1");
        latestRfi.setComment(binding.commentEditText.getText().toString());
        new LocalDataStore().saveRfiItem(
                getContext(),
                latestRfi
        );

        // The edited document is linked to this revision only when a path exists.
        if (!TextUtils.isEmpty(imagePath)) {
            saveImageRecord(imagePath);
        }
    }

    private void saveImageRecord(String path) {

        Image image = new Image();
        // The id combines path and revision key, so the same path saved for two revisions gives
        // two records.
        image.setId(path + "-" + latestRfi.getKeyId());
        image.setRfiId(latestRfi.getKeyId());
        image.setPath(path);
        image.setUploadedStatus("0");
        image.setImage_client_availability("1");
        image.setImage_server_availability("0");
        image.setCreatedDate(System.currentTimeMillis());
        image.setModifiedDate(System.currentTimeMillis());


        new LocalDataStore().saveImage(
                getContext(),
                image
        );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 5 is handled; any other result leaves imagePath as it was.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 5:
                    imagePath = addTimestampToPdf();
                    if (!TextUtils.isEmpty(imagePath)) {
                        binding.dateImage.setVisibility(View.VISIBLE);
                        binding.editedDocumentContainer.setVisibility(View.VISIBLE);
                    }

                    break;
            }

        }
    }

    /**
     * Works on editedFile. If the file decodes as a bitmap, its last-modified time is drawn in red
     * at the bottom left, and the image is written back as a JPEG over the same file, keeping its
     * name. Either way the file's path is returned.
     */
    private String addTimestampToPdf() {
        File pdfFile = null;

        if (editedFile != null) {
            pdfFile = editedFile;

            BitmapFactory.Options options = new BitmapFactory.Options();
            // The bitmap must be mutable for the Canvas to draw on it.
            options.inMutable = true;
            Bitmap bitmap = BitmapFactory.decodeFile(pdfFile.getAbsolutePath(), options);
            // A PDF does not decode to a bitmap, so it is kept as it is, unstamped.
            if (bitmap == null) {
                return pdfFile.getAbsolutePath();
            }
            Canvas canvas = new Canvas(bitmap);


            final Calendar c = Calendar.getInstance();

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

            // The stamp is the file's last-modified time in the default locale, not the time of
            // this call.
            String formattedDate = sdf.format(pdfFile.lastModified());

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.RED);

            paint.setTextSize(20);
            paint.setStyle(Paint.Style.FILL);

            paint.setShadowLayer(2, 2, 2, Color.BLACK);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

            Rect rect = new Rect();
            paint.getTextBounds(formattedDate, 0, formattedDate.length(), rect);
            int x = canvas.getWidth() / 2;
            // The baseline sits 10 pixels above the bottom edge, at 790 on an 800-pixel-high
            // image, and the text starts at x 0.
            int y = canvas.getHeight() - 10;

            canvas.drawBitmap(bitmap, 0f, 0f, null);

            canvas.drawText(formattedDate, 0, y, paint);

            FileOutputStream out = null;
            try {

                out = new FileOutputStream(pdfFile);
                // Quality 100 is the highest JPEG setting, and the output replaces the file's
                // previous bytes.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

                out.flush();
                out.close();

            } catch (Exception e) {
                // A write failure is only logged, and the path is still returned.
                e.printStackTrace();
            }
        }

        return pdfFile.getAbsolutePath();
    }

}
