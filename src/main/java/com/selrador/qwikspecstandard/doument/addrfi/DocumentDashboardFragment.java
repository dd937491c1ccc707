/*
 * Shows a two-tab screen of documents. onCreateView inflates the tabs layout and copies the
 * companyId and locationKeyId arguments into fields. It then attaches a pager adapter to the view
 * pager, links the tab strip to the pager, and installs the toolbar on the host activity. The
 * inner adapter reads those fields whenever the pager asks for a page, giving locationKeyId to the
 * RFI list tab and companyId to the document list tab. The host activity must be a
 * DocumentDashboard, because both the toolbar setup and the back navigation cast to it.
 */
package com.selrador.qwikspecstandard.doument.addrfi;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.binding.TabsBinding;
import com.selrador.qwikspecstandard.doument.DocumentDashboard;

public class DocumentDashboardFragment extends Fragment {

    private TabsBinding binding;
    private String locationKeyId;
    private String companyId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_dashboard, container, false);
        // Arguments are read before the tabs are built so the adapter finds the ids already set
        // when it creates its pages. Without arguments both ids stay null and are passed on as
        // null.
        readArguments();
        setupTabs();
        setupToolbar();
        return binding.getRoot();
    }

    private void readArguments(){

        if(getArguments() != null){

            companyId = getArguments().getString("companyId");
            locationKeyId = getArguments().getString("locationKeyId");
        }
    }

    private void setupToolbar() {

        binding.toolbar.setTitle(getString(R.string.documents).toUpperCase());
        ((DocumentDashboard) getActivity()).setSupportActionBar(binding.toolbar);
        binding.toolbar.setNavigationIcon(R.drawable.ic_back_arrow);
        binding.toolbar.setNavigationOnClickListener(view -> onNavigationClick(view));
    }

    private void onNavigationClick(View v){

        ((DocumentDashboard)getContext()).onBackPressed();
    }

    private void setupTabs() {

        setupViewPager();
        // setupWithViewPager takes its tab labels from the adapter's getPageTitle, so the adapter
        // must be set on the pager first, as setupViewPager does.
        binding.tabLayout.setupWithViewPager(binding.viewPager);
    }

    private void setupViewPager() {

        // The child fragment manager keeps the page fragments owned by this fragment rather than
        // by the activity.
        DashboardPagerAdapter adapter = new DashboardPagerAdapter(getChildFragmentManager());
        binding.viewPager.setAdapter(adapter);
    }

    /**
     * A non-static inner class, so getItem can read the outer fragment's current locationKeyId and
     * companyId.
     */
    private class DashboardPagerAdapter extends FragmentPagerAdapter {

        public DashboardPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            switch (position){

                case 0:

                    RfiListFragment rfiListFragment = new RfiListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("locationKeyId", locationKeyId);
                    rfiListFragment.setArguments(bundle);
                    return rfiListFragment;

                case 1:

                    DocumentListFragment documentListFragment = new DocumentListFragment();
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("companyId", companyId);
                    documentListFragment.setArguments(bundle1);
                    return documentListFragment;

                // getCount returns 2, so the pager asks only for positions 0 and 1. This fallback
                // would give an RFI list page with no locationKeyId argument.
                default:

                    return new RfiListFragment();
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {

            switch (position){

                case 0:
                    return getString(R.string.rif_list);

                case 1:
                    return getString(R.string.document_list);

                default:
                    return getString(R.string.rif_list);
            }
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
