/*
 * Activity that hosts the RFI screens for one company and location by swapping fragments in a
 * single container. It reads companyId and locationKeyId from the launching Intent, shows the list
 * fragment first, and passes those two values on to the add screen, while the edit and detail
 * screens get the chosen RfiItem instead. Every fragment change here goes through showFragment, so
 * each screen is its own back-stack entry. The callbacks that close a screen (onDismiss, onReset,
 * onClose) all route through onBackPressed.
 */
package com.selrador.qwikspecstandard.doument;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.binding.DocumentDashboardBaseBinding;
import com.selrador.qwikspecstandard.doument.addrfi.AddRfiForDrawingFragment;
import com.selrador.qwikspecstandard.doument.addrfi.DocumentDashboardFragment;
import com.selrador.qwikspecstandard.doument.addrfi.RfiDetailFragment;
import com.selrador.qwikspecstandard.doument.addrfi.RfiEditFragment;
import com.selrador.qwikspecstandard.doument.contracts.RfiActionListener;
import com.selrador.qwikspecstandard.doument.contracts.RfiCloseListener;
import com.selrador.qwikspecstandard.doument.contracts.RfiItemListener;
import com.selrador.qwikspecstandard.doument.contracts.RfiResetListener;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.RfiItem;

public class DocumentDashboard extends AppCompatActivity implements RfiItemListener, RfiCloseListener, RfiResetListener, RfiActionListener {
    /**
     * Read once from the launching Intent, and null when that extra is absent. Copied into the
     * arguments of the list and add fragments.
     */
    private String companyId;
    private String locationKeyId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Default VM policy, so file URIs can be handed to other apps
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        DocumentDashboardBaseBinding documentDashboardBaseBinding =
                DataBindingUtil.setContentView(this, R.layout.activity_document_dashboard);
        // Extras must be loaded before showListFragment, because that method copies them into the
        // fragment arguments.
        loadIntentExtras();
        // Any exception from building or committing the first fragment is only printed, not
        // rethrown.
        try {
            showListFragment();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadIntentExtras() {
        companyId = getIntent().getStringExtra("companyId");
        locationKeyId = getIntent().getStringExtra("locationKeyId");
    }
    private void showListFragment() {
        DocumentDashboardFragment documentDashboardFragment = new DocumentDashboardFragment();
        Bundle bundle = new Bundle();
        bundle.putString("companyId", companyId);
        bundle.putString("locationKeyId", locationKeyId);
        documentDashboardFragment.setArguments(bundle);
        // The list screen itself becomes the first back-stack entry, which is why onBackPressed
        // finishes the activity at a count of one.
        showFragment(documentDashboardFragment, true);
    }

    @Override
    public void onDone() {
        // Opens the add screen with the same company and location ids the list screen received.
        AddRfiForDrawingFragment addRfiForDrawingFragment = new AddRfiForDrawingFragment();
        Bundle bundle = new Bundle();
        bundle.putString("companyId", companyId);
        bundle.putString("locationKeyId", locationKeyId);
        addRfiForDrawingFragment.setArguments(bundle);
        showFragment(addRfiForDrawingFragment, true);
    }

    /**
     * The detail screen's close button goes back one screen.
     */
    @Override
    public void onDismiss() {
        onBackPressed();
    }

    @Override
    public void onApprove(RfiItem rfiItem) {
        // Removes the RFI record and its images from local storage by the item's key id.
        // RfiListAdapter calls this just before it drops the row from its own list.
        new LocalDataStore().deleteRfiItemById(DocumentDashboard.this, rfiItem.getKeyId());
        new LocalDataStore().deleteImagesByRfiId(DocumentDashboard.this, rfiItem.getKeyId());
    }

    private void showFragment(Fragment fragment, boolean showBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Fade in for the incoming screen and fade out for the outgoing one.
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        // addToBackStack runs in both cases, and the flag only picks the entry name. A fragment
        // that has not been added yet has a null tag. replace removes whatever is in
        // base_container, so the previous screen comes back only when the back stack is popped.
        transaction.replace(R.id.base_container, fragment).addToBackStack(showBackStack ? fragment.getTag() : null).commit();
    }

    /**
     * Reset and close do the same thing: they pop the current screen, or finish the activity when
     * only the list is left.
     */
    @Override
    public void onReset() {
        onBackPressed();
    }

    @Override
    public void onClose() {
        onBackPressed();
    }

    @Override
    public void onReject(RfiItem rfiItem) {
        // The edit screen gets the item as a Serializable under the key rfi, the same key used for
        // the detail screen.
        RfiEditFragment rfiEditFragment = new RfiEditFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("rfi", rfiItem);
        rfiEditFragment.setArguments(bundle);
        showFragment(rfiEditFragment, true);
    }

    @Override
    public void onComment(RfiItem rfiItem) {
        // The comment action opens the read-only detail screen instead of the edit screen.
        RfiDetailFragment rfiDetailFragment = new RfiDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("rfi", rfiItem);
        rfiDetailFragment.setArguments(bundle);
        showFragment(rfiDetailFragment, true);
    }

    @Override
    public void onBackPressed() {
        // A count of one means only the list screen remains. Popping it would leave an empty
        // container, so the activity finishes instead. With any other count, the default handling
        // runs.
        int count = getSupportFragmentManager().getBackStackEntryCount();
        if (count == 1) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onItemChanged(RfiItem rfiItem) {
        // Opens the same edit screen as onReject, reached when an item changes.
        RfiEditFragment rfiEditFragment = new RfiEditFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("rfi", rfiItem);
        rfiEditFragment.setArguments(bundle);
        showFragment(rfiEditFragment, true);
    }
}
