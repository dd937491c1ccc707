/*
 * Opens from an intent that carries a file path and flags, shows that file sized to the screen,
 * and can send an image through the photo editor and back. onCreate picks the video pane or the
 * image pane and wires the action button. onEditClicked makes an empty output file and starts the
 * editor, and onActivityResult either passes that file back to the caller or deletes it.
 * editedFile links these three steps and is written to the saved state, so the link survives if
 * the activity is recreated while the editor is open.
 */
package com.selrador.qwikspecstandard.activities;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.MediaController;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.binding.VideoPlayerBaseBinding;
import com.selrador.qwikspecstandard.photoeditor.PhotoEditorActivity;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.io.File;
import java.io.IOException;

/**
 * Shows the image, or with "video" true plays the video, at the "path" extra full screen. With
 * "isEditable" true an edit button opens PhotoEditorActivity on a copy; once the edit is saved
 * this returns RESULT_OK with the copy as "imagePath" and the "imageId" extra unchanged.
 */
public class FullImageActivity extends AppCompatActivity {

    /**
     * Tags the editor launch, and onActivityResult ignores every other request code.
     */
    private static final int EDIT_REQUEST = 1;

    private VideoPlayerBaseBinding binding;
    private String path;
    private String imageId;
    private File editedFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_full_image);
        path = getIntent().getStringExtra("path");
        imageId = getIntent().getStringExtra("imageId");
        // The saved path is present only when an edit had started before this instance was
        // recreated; a fresh launch leaves editedFile null.
        if (savedInstanceState != null) {
            String edited = savedInstanceState.getString("editedFile");
            if (edited != null) {
                editedFile = new File(edited);
            }
        }
        boolean isEditable = getIntent().getBooleanExtra("isEditable", false);
        boolean video = getIntent().getBooleanExtra("video", false);

        if (video) {
            binding.thumbnail.setVisibility(View.GONE);
            binding.videoView.setVisibility(View.VISIBLE);
            binding.videoView.setMediaController(new MediaController(this));
            if (path != null) {
                binding.videoView.setVideoURI(Uri.fromFile(new File(path)));
                binding.videoView.start();
            }
        } else {
            binding.videoView.setVisibility(View.GONE);
            binding.thumbnail.setVisibility(View.VISIBLE);
            if (path != null) {
                // The screen's width and height are the target size handed to the decoder for this
                // image.
                binding.thumbnail.setImageBitmap(AppUtils.decodeSampledBitmap(path,
                        AppUtils.getScreenWidth(this), AppUtils.getScreenHeight(this)));
            }
        }
        // The layout shows the action button only while "playing" is set.
        binding.actionButton.setText(R.string.edit_image);
        binding.setClickHandler(this::onEditClicked);
        // True only for an editable still image with a known path, so onEditClicked can rely on
        // path; a video never gets the edit button.
        binding.setPlaying(isEditable && !video && path != null);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (editedFile != null) {
            outState.putString("editedFile", editedFile.getAbsolutePath());
        }
    }

    private void onEditClicked(View view) {
        File dir = new File(Environment.getExternalStorageDirectory() + "/QwikSpec");
        try {
            // The result of mkdirs is not checked; if the folder cannot be made, createTempFile
            // throws and the catch returns before the editor is started.
            dir.mkdirs();
            // createTempFile puts a unique part between the prefix and the suffix, giving a name
            // like "edited" plus milliseconds plus digits plus ".jpeg", and creates the file
            // empty.
            editedFile = File.createTempFile("edited" + System.currentTimeMillis(), ".jpeg", dir);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        Intent intent = new Intent(this, PhotoEditorActivity.class);
        intent.putExtra("selectedImagePath", path);
        intent.putExtra("outputpath", editedFile.getAbsolutePath());
        startActivityForResult(intent, EDIT_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == EDIT_REQUEST) {
            // editedFile here is the one made in onEditClicked or restored in onCreate, so it is
            // set whenever this request code comes back.
            if (resultCode == RESULT_OK) {
                Intent result = new Intent();
                result.putExtra("imagePath", editedFile.getAbsolutePath());
                result.putExtra("imageId", imageId);
                setResult(RESULT_OK, result);
                finish();
            } else {
                // The empty copy made for the editor is not kept.
                editedFile.delete();
            }
        }
    }
}
