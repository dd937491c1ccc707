/*
 * Hosts the image review screen. It reads the path, record identifiers and the camera, timestamp
 * and compress flags from the launching intent, copies them into an ImageSaveFragment's arguments
 * and shows that fragment. The fragment reports back through ImageEditListener once the image is
 * processed. Each callback returns the final path and the camera flag to the caller as an OK
 * result tagged with imageEditOption, then finishes. Back presses close the activity rather than
 * popping its only fragment.
 */
package com.selrador.qwikspecstandard.image;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.binding.FrameLayoutBinding2;

public class ImageEditActivity extends AppCompatActivity implements ImageEditListener {

    private FrameLayoutBinding2 binding;
    // intent extras
    private String imagePath, companyId, itemId, scheduleId;
    private String observationId, sectionId, taskId;
    private boolean fromCamera;
    private boolean addTimeStamp;
    private boolean compress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_image_edit);
        readIntentExtras();
        // On recreation the fragment manager restores the existing fragment, so only a fresh start
        // adds one; adding it again would stack a second copy on top.
        if (savedInstanceState == null) {
            showImageFragment();
        }
    }

    private void showImageFragment() {
        ImageSaveFragment imageFragment = new ImageSaveFragment();
        Bundle arguments = new Bundle();
        arguments.putString("imagePath", imagePath);
        arguments.putString("companyId", companyId);
        arguments.putString("itemId", itemId);
        arguments.putString("scheduleId", scheduleId);
        arguments.putString("observationId", observationId);
        arguments.putString("sectionId", sectionId);
        arguments.putString("taskId", taskId);
        arguments.putBoolean("isFromCamera", fromCamera);
        arguments.putBoolean("isAddTimeStamp", addTimeStamp);
        arguments.putBoolean("isCompress", compress);
        imageFragment.setArguments(arguments);
        // Added to the back stack, so the stack holds exactly one entry while this screen is open;
        // onBackPressed relies on that count.
        showFragment(imageFragment, true);
    }

    private void readIntentExtras() {
        if (getIntent() != null) {
            imagePath = getIntent().getStringExtra("imagePath");
            companyId = getIntent().getStringExtra("companyId");
            itemId = getIntent().getStringExtra("itemId");
            scheduleId = getIntent().getStringExtra("scheduleId");
            observationId = getIntent().getStringExtra("observationId");
            sectionId = getIntent().getStringExtra("sectionId");
            taskId = getIntent().getStringExtra("taskId");
            // All three flags default to true when the caller leaves them out, which sends the
            // fragment down its compress-and-stamp path.
            fromCamera = getIntent().getBooleanExtra("isFromCamera", true);
            addTimeStamp = getIntent().getBooleanExtra("isAddTimeStamp", true);
            compress = getIntent().getBooleanExtra("isCompress", true);
        }
    }

    private void showFragment(Fragment fragment, boolean addToBackStack) {
        if (addToBackStack) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, fragment)
                    .addToBackStack(fragment.getTag())
                    .commit();
        } else {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, fragment)
                    .commit();
        }
    }

    @Override
    public void onSave(String path) {
        Intent intent = new Intent();
        intent.putExtra("imagePath", path);
        // Option 1 marks a plain save, onEdited sends 2 and onSaveAndCapture sends 3, so the
        // caller tells the three outcomes apart by this value alone.
        intent.putExtra("imageEditOption", 1);
        intent.putExtra("isFromCamera", fromCamera);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onEdited(String path) {
        Intent intent = new Intent();
        intent.putExtra("imagePath", path);
        intent.putExtra("imageEditOption", 2);
        intent.putExtra("isFromCamera", fromCamera);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onSaveAndCapture(String path) {
        Intent intent = new Intent();
        intent.putExtra("imagePath", path);
        intent.putExtra("imageEditOption", 3);
        intent.putExtra("isFromCamera", fromCamera);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // With only the image fragment on the stack (count 1), popping it would leave an empty
        // container, so the activity closes instead; deeper stacks pop normally.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
