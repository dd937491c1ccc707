/*
 * Lists every snag in the given list, one row per snag, by handing each Snag to the row binding,
 * which fills the row's views. The rows have no click handling.
 */
package com.selrador.qwikspecstandard.snag.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.binding.SnagItemBinding;
import com.selrador.qwikspecstandard.xlsys.domain.Snag;

import java.util.List;

public final class SnagCommentAdapter extends RecyclerView.Adapter<SnagCommentAdapter.CommentViewHolder> {

    private final Context context;
    private final List<Snag> snags;

    public SnagCommentAdapter(Context context, List<Snag> snags) {
        this.context = context;
        this.snags = snags;
    }


    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SnagItemBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.adapter_snag_comment,
                parent, false);
        return new CommentViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
         // A recycled holder only gets the new snag; no other view state is reset here.
         holder.binding.setSnag(snags.get(position));
    }

    @Override
    public int getItemCount() {
        // One row per snag, so an empty list shows no rows.
        return snags.size();
    }

    final class CommentViewHolder extends RecyclerView.ViewHolder {

        private final SnagItemBinding binding;

        CommentViewHolder(SnagItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

}
