/*
 * Hosts all snag screens in one container. It starts with a list fragment built from the asset
 * extras in the launching intent. It then swaps in detail, edit and image-gallery fragments as
 * those fragments report events through the listener interfaces, and opens FullImageActivity for
 * image paths. Every fragment, including the first, goes on the back stack, so onBackPressed
 * finishes the activity when one entry remains instead of popping to an empty container.
 */
package com.selrador.qwikspecstandard.snag;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.activities.FullImageActivity;
import com.selrador.qwikspecstandard.binding.FrameLayoutBinding;
import com.selrador.qwikspecstandard.snag.edit.SnagDetailFragment;
import com.selrador.qwikspecstandard.snag.edit.SnagEditFragment;
import com.selrador.qwikspecstandard.snag.edit.SnagListFragment;
import com.selrador.qwikspecstandard.snag.edit.ImageGalleryFragment;
import com.selrador.qwikspecstandard.snag.listener.DraftListener;
import com.selrador.qwikspecstandard.snag.listener.NameListener;
import com.selrador.qwikspecstandard.snag.listener.SelectionListener;
import com.selrador.qwikspecstandard.snag.listener.SignOffListener;

public final class SnagActivity extends AppCompatActivity
        implements SignOffListener, NameListener, SelectionListener, DraftListener {

    private FrameLayoutBinding binding;
    /**
     * These four values are copied from the intent extras and passed unchanged to the list
     * fragment; each is null when the extra is absent.
     */
    private String assetKeyId;
    private String floorName;
    private String assetSerialNumber;
    private String assetTypeKeyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_snag);
        readIntentExtras();

        SnagListFragment snagListFragment = new SnagListFragment();
        Bundle bundle = new Bundle();
        // The keys, including the lower-case "floorname", must match the ones the list fragment
        // reads.
        bundle.putString("assetKeyId", this.assetKeyId);
        bundle.putString("assetSerialNumber", this.assetSerialNumber);
        bundle.putString("floorname", this.floorName);
        bundle.putString("assetTypeKeyId", this.assetTypeKeyId);
        snagListFragment.setArguments(bundle);
        showFragment(snagListFragment, true);
    }


    private void readIntentExtras() {
        // Without an intent all four fields stay null, and the list fragment still gets a bundle
        // holding null values.
        if (getIntent() != null) {
            this.assetKeyId = getIntent().getStringExtra("assetKeyId");
            this.floorName = getIntent().getStringExtra("floorname");
            this.assetSerialNumber = getIntent().getStringExtra("assetSerialNumber");
            this.assetTypeKeyId = getIntent().getStringExtra("assetTypeKeyId");
        }
    }

    /**
     * Replaces whatever the container holds. Both branches call addToBackStack, so the transaction
     * is always recorded and the flag only picks the entry name. For a newly created fragment
     * getTag() is still null at this point, so the name is null in either case.
     */
    private void showFragment(Fragment fragment, boolean addToBackStack) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .addToBackStack(addToBackStack ? fragment.getTag() : null)
                .commit();
    }

    @Override
    public void onBackPressed() {
        // The first list fragment is itself a back-stack entry, so a count of 1 means only the
        // list is showing; popping it would leave the container empty.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            // We have only one fragment in the stack. So finish activity.
            finish();
        } else {
            // We have more than one fragments in the stack. So change fragments.
            super.onBackPressed();
        }
    }

    @Override
    public void onItemSelected(String id) {
        // A selected snag id opens its detail screen above the current one.
        SnagDetailFragment snagDetailFragment = new SnagDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("snagId", id);
        snagDetailFragment.setArguments(bundle);
        showFragment(snagDetailFragment, true);
    }

    @Override
    public void onError(String snagid) {
        // This callback opens the edit screen for the given snag id.
        SnagEditFragment snagEditFragment = new SnagEditFragment();
        Bundle bundle = new Bundle();
        bundle.putString("snagId", snagid);
        snagEditFragment.setArguments(bundle);
        showFragment(snagEditFragment, true);
    }

    @Override
    public void onCancel(String snagid) {
        // Opens the gallery read-only; canDeleteImage false reaches the gallery adapter as its
        // delete flag.
        ImageGalleryFragment imageGalleryFragment = new ImageGalleryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("snagId", snagid);
        bundle.putBoolean("canDeleteImage", false);
        imageGalleryFragment.setArguments(bundle);
        showFragment(imageGalleryFragment, true);
    }

    @Override
    public void onSubmit(String msg, String msg2, boolean isFileExists) {
        // Only msg is used, as the image path; msg2 and isFileExists are ignored.
        Intent intent = new Intent(this, FullImageActivity.class);
        intent.putExtra("path", msg);
        startActivity(intent);
    }

    @Override
    public void onNameChanged(String fileUrl) {
        Intent intent = new Intent(this, FullImageActivity.class);
        intent.putExtra("path", fileUrl);
        startActivity(intent);
    }

    @Override
    public void onDraftDeleted(String tag) {
    }

    @Override
    public void onDraftCleared() {
        // popBackStack is asynchronous, so the count read next still includes the entry just
        // queued for removal. With three entries the check sees 3, pops twice, and leaves the
        // list; with two entries it pops once.
        getSupportFragmentManager().popBackStack();
        if (getSupportFragmentManager().getBackStackEntryCount() > 2) {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onDraftSaved(String snagId) {
        // Opens the gallery with deletion allowed, on top of the current screen.
        ImageGalleryFragment imageGalleryFragment = new ImageGalleryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("snagId", snagId);
        bundle.putBoolean("canDeleteImage", true);
        imageGalleryFragment.setArguments(bundle);
        showFragment(imageGalleryFragment, true);
    }
}
