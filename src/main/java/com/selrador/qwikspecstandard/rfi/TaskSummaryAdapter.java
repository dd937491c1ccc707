/*
 * Renders a list of TaskSummary entries in which entries flagged as section headers show only a
 * header name and the rest show a data-bound summary row. getItemViewType maps each entry to 0 for
 * a header or 1 for a summary, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder casts the holder by that same type before filling it. The list is held by
 * reference as passed in, so the rows shown are whatever the caller's list contains.
 */
package com.selrador.qwikspecstandard.rfi;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.binding.AdapterTaskSummaryBinding;
import com.selrador.qwikspecstandard.xlsys.domain.TaskSummary;

import java.util.List;

class TaskSummaryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<TaskSummary> items;

    public TaskSummaryAdapter(Context context, List<TaskSummary> items) {
        this.context = context;
        this.items = items;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only types 0 and 1 are ever produced by getItemViewType, so everything other than a
        // summary gets the header layout.
        if (viewType == 1) {
            AdapterTaskSummaryBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.adapter_task_summary, parent, false);
            return new TaskSummaryViewHolder(binding);
        } else {
            // The header layout is inflated with the parent's context, unlike the summary layout,
            // which uses the stored context.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_section_header, parent, false);
            return new SectionHeaderViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TaskSummary item = items.get(position);
        if (holder.getItemViewType() == 1) { // task summary type
            TaskSummaryViewHolder summaryViewHolder = (TaskSummaryViewHolder) holder;
            summaryViewHolder.binding.setTaskSummary(item);
            // The percentage must be null or a whole-number string, since Integer.parseInt rejects
            // anything else; for example "40" shows "Completion Percentage: 40", while "0" or null
            // hides the view.
            if (items.get(position).getCompletionPercent() != null) {
                if (Integer.parseInt(items.get(position).getCompletionPercent()) > 0) {
                    String completionPercentMessage = "Completion Percentage: " + items.get(position).getCompletionPercent();
                    summaryViewHolder.binding.completionView.setText(completionPercentMessage);
                    // Every branch sets the visibility explicitly because holders are recycled,
                    // and a row would otherwise keep the previous row's state.
                    summaryViewHolder.binding.completionView.setVisibility(View.VISIBLE);
                } else {
                    summaryViewHolder.binding.completionView.setVisibility(View.GONE);
                }
            } else {
                summaryViewHolder.binding.completionView.setVisibility(View.GONE);
            }

        } else {
            SectionHeaderViewHolder sectionHeaderViewHolder = (SectionHeaderViewHolder) holder;
            // Header entries carry only the section header name, so no other field is read for
            // them.
            sectionHeaderViewHolder.headerText.setText(item.getSectionHeaderName());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).isSectionHeader() ? 0 : 1;
    }

    public class TaskSummaryViewHolder extends RecyclerView.ViewHolder {
        private final AdapterTaskSummaryBinding binding;

        public TaskSummaryViewHolder(AdapterTaskSummaryBinding binding) {
            super(binding.getRoot());
            this.binding = binding;

        }
    }

    private class SectionHeaderViewHolder extends RecyclerView.ViewHolder {

        private final TextView headerText;

        public SectionHeaderViewHolder(View view) {
            super(view);
            headerText = (TextView) view.findViewById(R.id.section_header_text_view);
        }

    }
}
