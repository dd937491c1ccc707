/*
 * Lists every document in the local store in a vertical list. onCreate reads companyId from the
 * arguments and loads the documents once. onCreateView then builds the list and hands both the
 * documents and companyId to DocumentListAdapter.
 */
package com.selrador.qwikspecstandard.doument.addrfi;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.binding.ToolbarRecyclerBinding;
import com.selrador.qwikspecstandard.doument.adapters.DocumentListAdapter;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.Document;

import java.util.List;

public class DocumentListFragment extends Fragment {

    private ToolbarRecyclerBinding binding;
    private String companyId;
    private List<Document> documents;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
        loadDocuments();
    }

    private void readArguments() {

        if(getArguments() != null){

            companyId = getArguments().getString("companyId");
        }
    }

    private void loadDocuments() {

        // The store is queried for all documents without filtering by companyId, which only goes
        // to the adapter. Because loading happens in onCreate, a view recreated while the fragment
        // lives reuses the same list.
        documents = new LocalDataStore().getAllDocuments(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_document_list, container, false);
        setupRecyclerView();
        return binding.getRoot();
    }

    private void setupRecyclerView(){

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        binding.recyclerView.setLayoutManager(linearLayoutManager);
        // documents is already set here because onCreate runs before onCreateView.
        DocumentListAdapter adapter = new DocumentListAdapter(getContext(), documents, companyId);
        binding.recyclerView.setAdapter(adapter);
    }
}
