/*
 * Shows a list of observations as RecyclerView rows, or a single "no snags" row when the list is
 * null or empty. Binding each row works out its assigned, locked, selected, editable and
 * resolution-colour state, and attaches a checkbox listener that adds or removes task ids in the
 * caller's selectedTaskIds list. Row clicks are sent by view id to IssueEventListener,
 * PositionListener or ObservationCallback, and a toast stops them when the observation is already
 * submitted. Filtering keeps an unfiltered snapshot in allObservations and refills observations in
 * place, while onFlagChanged sorts observations by modified date.
 */
package com.selrador.qwikspecstandard.issues.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.Toast;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.binding.IssuesListBinding;
import com.selrador.qwikspecstandard.binding.TextBaseBinding;
import com.selrador.qwikspecstandard.dashboard.contracts.adapter.FlagListener;
import com.selrador.qwikspecstandard.dashboard.contracts.adapter.PositionListener;
import com.selrador.qwikspecstandard.issues.callbacks.IssueEventListener;
import com.selrador.qwikspecstandard.issues.callbacks.IssueHost;
import com.selrador.qwikspecstandard.rfi.callback.ObservationCallback;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.Observation;
import com.selrador.qwikspecstandard.xlsys.domain.Session;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class IssuesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable, FlagListener {
    private final IssueEventListener issueListener;
    private final PositionListener itemListener;
    /**
     * The caller's list is stored, not copied, so checkbox changes made here are visible to the
     * caller; bind tolerates null, but the checkbox listener uses it without a null check.
     */
    private final ArrayList<String> selectedTaskIds;
    private final ObservationCallback deleteListener;
    private Context context;
    /**
     * The list being displayed; filtering clears and refills it and onFlagChanged sorts it, so the
     * caller's list object changes too.
     */
    private List<Observation> observations;
    /**
     * Unfiltered snapshot that filtering draws from; filled by setObservations, or from
     * observations on the first filter pass if still empty.
     */
    private List<Observation> allObservations = new ArrayList<>();

    public IssuesAdapter(Context context, List<Observation> observations, IssueEventListener snagEventListener,
                         int isRfi, int indexToOpen, int userRole, int siteId,
                         PositionListener listener,
                         ArrayList<String> selectedTaskIds, ObservationCallback deleteListener) {
        this.context = context;
        this.observations = observations;
        this.issueListener = snagEventListener;
        this.itemListener = listener;
        this.selectedTaskIds = selectedTaskIds;
        this.deleteListener = deleteListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType returns 0 whenever there is at least one observation, so every other
        // type gets the empty-list layout.
        if (viewType == 0) {
            IssuesListBinding view = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.adapter_issues_list, parent, false);
            return new IssueViewHolder(view);
        } else {
            TextBaseBinding emptyView = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.adapter_empty_list, parent, false);
            return new EmptyViewHolder(emptyView);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof IssueViewHolder) {
            final IssueViewHolder viewHolder = (IssueViewHolder) holder;
            viewHolder.binding.setObservation(observations.get(position));
            viewHolder.binding.lastModifiedByText.setText(AppUtils.stripParenthetical(observations.get(position).getLastModifiedByNameEmail()));
            // Assigned rows show the indicator; INVISIBLE rather than GONE keeps the row layout
            // the same size either way.
            if (isAssignedToUser(observations.get(position))) {
                viewHolder.binding.setAssigned(true);
                viewHolder.binding.assignedIndicator.setVisibility(View.VISIBLE);
            } else {
                viewHolder.binding.setAssigned(false);
                viewHolder.binding.assignedIndicator.setVisibility(View.INVISIBLE);
            }
            viewHolder.binding.setClickListener(viewHolder);
            // The context must be an IssueHost, or this cast throws ClassCastException.
            viewHolder.binding.setLocked(((IssueHost) context).isTaskClosed(observations.get(position)));
            // A row is selected when its task id is in selectedTaskIds, so selection survives
            // recycling and re-binding.
            if (selectedTaskIds != null && selectedTaskIds.contains(observations.get(position).getTaskId()))
                viewHolder.binding.setSelected(true);
            else
                viewHolder.binding.setSelected(false);
            // The submitted marker is enabled exactly when the observation is submitted.
            viewHolder.binding.submittedView.setEnabled(observations.get(position).isSubmitted());
            // Edit is allowed when not submitted and either the sub-type is not "2" or the task is
            // not closed; e.g. sub-type "2" on a closed task is greyed out, while sub-type "1" on
            // a closed task stays editable.
            if (!observations.get(
                    position).isSubmitted() && (!"2".equalsIgnoreCase(observations.get(
                    position).getObservationSubType()) || !((IssueHost) context).isTaskClosed(observations.get(position)))) {
                viewHolder.binding.editView.setAlpha(1f);
                viewHolder.binding.editView.setEnabled(true);
            } else {
                viewHolder.binding.editView.setAlpha(0.5f);
                viewHolder.binding.editView.setEnabled(false);
            }
            setResolutionColors(viewHolder, observations.get(position));
            // A fresh listener is attached on every bind; it reads getAdapterPosition() when the
            // box changes, not the position bound here.
            setCheckListener(viewHolder);
        } else if (holder instanceof EmptyViewHolder) {
            EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;
            emptyViewHolder.binding.emptyText.setText(R.string.no_snags);
        }
    }

    /**
     * Keeps selectedTaskIds in step with the row checkbox, looking up the task id of the
     * observation at the holder's current adapter position.
     */
    private void setCheckListener(final IssueViewHolder holder) {
        holder.binding.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The list changes only when getAdapterPosition() is non-negative, because that
                // value is then used as an index into observations.
                if (holder.getAdapterPosition() > -1) {
                    if (isChecked) {
                        // The contains check stops a task id from being added twice when the box
                        // is re-checked.
                        if (!selectedTaskIds.contains(observations.get(holder.getAdapterPosition()).getTaskId()))
                            selectedTaskIds.add(observations.get(holder.getAdapterPosition()).getTaskId());
                    } else {
                        // ArrayList.remove(Object) drops only the first matching id.
                        selectedTaskIds.remove(observations.get(holder.getAdapterPosition()).getTaskId());
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns 1 for an empty or null list so the placeholder row from getItemViewType type 1
        // is shown.
        int itemCount = 0;
        if (observations != null && !observations.isEmpty()) {
            itemCount = observations.size();
        } else {
            itemCount = 1;
        }
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // type 1 is the single "no snags" row shown for an empty list
        if (observations != null && !observations.isEmpty()) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Highlights one of accept, reject or hold only when isEdited is "1": resolution "1" colours
     * accept, "0" colours reject, "2" colours hold; any other case leaves all three in
     * colorAccent. For example, resolution "0" with isEdited "0" shows no highlight.
     */
    private void setResolutionColors(IssueViewHolder holder, Observation issue) {
        if (issue.getResolution().equalsIgnoreCase("1") && "1".equalsIgnoreCase(issue.getIsEdited())) {
            holder.binding.acceptView.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context, R.color.color_d2d48c_accept));
            holder.binding.holdView.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context,R.color.colorAccent));
            holder.binding.rejectView.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context,R.color.colorAccent));
        } else if (issue.getResolution().equalsIgnoreCase("0") && "1".equalsIgnoreCase(issue.getIsEdited())) {
            holder.binding.acceptView.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context,R.color.colorAccent));
            holder.binding.holdView.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context,R.color.colorAccent));
            holder.binding.rejectView.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context,R.color.color_ff6347_reject));
        } else if (issue.getResolution().equalsIgnoreCase("2") && "1".equalsIgnoreCase(issue.getIsEdited())) {
            holder.binding.acceptView.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context,R.color.colorAccent));
            holder.binding.holdView.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context,R.color.color_ffa500_hold));
            holder.binding.rejectView.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context,R.color.colorAccent));
        } else {
            holder.binding.acceptView.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context,R.color.colorAccent));
            holder.binding.holdView.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context,R.color.colorAccent));
            holder.binding.rejectView.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context,R.color.colorAccent));
        }
    }

    @Override
    public void onFlagChanged(boolean flag) {
        // flag true sorts ascending by modified date (oldest first), false descending; only
        // observations is sorted, not allObservations, so a later filter returns snapshot order.
        Collections.sort(observations, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareByDate((Observation) o1, (Observation) o2);
            }

            public int compareByDate(Observation lhs, Observation rhs) {
                if (flag)
                    return lhs.getModifiedDate().compareTo(rhs.getModifiedDate());
                else
                    return rhs.getModifiedDate().compareTo(lhs.getModifiedDate());
            }
        });
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        // A new Filter is returned per call, but all state lives in the adapter's fields, so
        // separate Filter instances share the same snapshot.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                List<Observation> filteredObservations = new ArrayList<>();
                // The snapshot is taken lazily so the first filter pass keeps the full list before
                // observations is overwritten.
                if (allObservations.isEmpty())
                    allObservations.addAll(observations);
                // An empty query restores the full snapshot.
                if (charSequence.length() == 0)
                    filteredObservations.addAll(allObservations);
                else {
                    // The key is lower-cased and each field is lower-cased too, so matching is a
                    // case-insensitive substring test.
                    filteredObservations.addAll(filterObservations(charSequence.toString().toLowerCase()));
                }
                FilterResults results = new FilterResults();
                results.values = filteredObservations;
                return results;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Clearing and refilling keeps the same list instance the adapter and caller hold.
                observations.clear();
                observations.addAll((List<Observation>) filterResults.values);
                notifyDataSetChanged();
            }

            // Keeps an observation when the key occurs in any non-null text field or in its
            // modified date formatted as "dd MMM yyyy-HH:mm" in English; e.g. key "jan" matches
            // any observation modified in January.
            protected List<Observation> filterObservations(String key) {
                List<Observation> filterObservations = new ArrayList<>();
                for (Observation obs : allObservations) {
                    String formattedDate = "";
                    if (obs.getModifiedDate() != null) {
                        // The modified date is read as milliseconds since the epoch; a value that
                        // is not numeric makes Long.valueOf throw.
                        Date date = new Date(Long.valueOf(obs.getModifiedDate()));
                        formattedDate = new SimpleDateFormat("dd MMM yyyy-HH:mm", Locale.ENGLISH).format(date);
                    }
                    if ((obs.getRootSectionOneName() != null && obs.getRootSectionOneName().toLowerCase().contains(key)) || (obs.getRootSectionTwoName() != null && obs.getRootSectionTwoName().toLowerCase().contains(key)) || (obs.getSectionName() != null && obs.getSectionName().toLowerCase().contains(key)) || (obs.getLocationName() != null && obs.getLocationName().toLowerCase().contains(key)) || (obs.getComment() != null && obs.getComment().toLowerCase().contains(key)) || (obs.getCurrentStatus() != null && obs.getCurrentStatus().toLowerCase().contains(key)) || (formattedDate != null && formattedDate.toLowerCase().contains(key)))
                        filterObservations.add(obs);
                }
                return filterObservations;
            }
        };
    }

    /**
     * Assignment by key id takes priority: with a key id it is compared case-insensitively to the
     * session user's key id; otherwise the user's designation must appear in the non-empty role
     * names. The session is read from LocalDataStore on each call, which includes every bind.
     */
    private boolean isAssignedToUser(Observation observation) {
        boolean isPresent = false;
        if (observation.getAssigneeKeyId() != null || observation.getAssigneeRoleNames() != null) {
            LocalDataStore localDataStore = new LocalDataStore();
            Session user = localDataStore.getSession(context);
            if (observation.getAssigneeKeyId() == null) {
                if (!observation.getAssigneeRoleNames().isEmpty() && user != null && observation.getAssigneeRoleNames().contains(user.getDesignation())) {
                    isPresent = true;
                }
            } else {
                if (user != null && user.getKeyId() != null && user.getKeyId().equalsIgnoreCase(observation.getAssigneeKeyId())) {
                    isPresent = true;
                }
            }
        }
        return isPresent;
    }

    /**
     * Only the filter snapshot is replaced; the displayed list is not changed and no notify is
     * sent, so the new data appears after the next filter pass.
     */
    public void setObservations(List<Observation> observations) {
        allObservations.clear();
        allObservations.addAll(observations);
    }

    private class EmptyViewHolder extends RecyclerView.ViewHolder {
        private final TextBaseBinding binding;

        public EmptyViewHolder(TextBaseBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * One holder is the click listener for every clickable view in the row, dispatching on view
     * id.
     */
    private class IssueViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final IssuesListBinding binding;

        public IssueViewHolder(IssuesListBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Every branch except delete is blocked with a toast for submitted observations.
                case R.id.btn_pass:
                    if (binding.getObservation().isSubmitted())
                        Toast.makeText(context, R.string.you_have_submitted_this_snag, Toast.LENGTH_LONG).show();
                    else
                        issueListener.onCountChanged(binding.getObservation().getId(), binding.getObservation().getKeyId(), binding.getObservation().getObservationType());
                    break;
                // The "0"/"FAIL" pair matches the resolution code that setResolutionColors paints
                // as reject; accept uses "1"/"PASS" and hold "2"/"HOLD".
                case R.id.btn_reject:
                    if (binding.getObservation().isSubmitted())
                        Toast.makeText(context, R.string.you_have_submitted_this_snag, Toast.LENGTH_LONG).show();
                    else
                        issueListener.onRecordSaved(binding.getObservation().getId(), binding.getObservation().getKeyId(), binding.getObservation().getObservationType(), "0", "FAIL");
                    break;
                case R.id.btn_accept:
                    if (binding.getObservation().isSubmitted())
                        Toast.makeText(context, R.string.you_have_submitted_this_snag, Toast.LENGTH_LONG).show();
                    else
                        issueListener.onRecordSaved(binding.getObservation().getId(), binding.getObservation().getKeyId(), binding.getObservation().getObservationType(), "1", "PASS");
                    break;
                case R.id.btn_hold:
                    if (binding.getObservation().isSubmitted())
                        Toast.makeText(context, R.string.you_have_submitted_this_snag, Toast.LENGTH_LONG).show();
                    else
                        issueListener.onRecordSaved(binding.getObservation().getId(), binding.getObservation().getKeyId(), binding.getObservation().getObservationType(), "2", "HOLD");
                    break;
                case R.id.btn_dbh:
                    if (binding.getObservation().isSubmitted())
                        Toast.makeText(context, R.string.you_have_submitted_this_snag, Toast.LENGTH_LONG).show();
                    else {
                        issueListener.onRecordRemoved(binding.getObservation().getId(), binding.getObservation().getKeyId(), binding.getObservation().getObservationType());
                        // itemListener is told about the position only after issueListener has been given
                        // the observation.
                        itemListener.onPositionRemoved(getAdapterPosition());
                    }
                    break;
                case R.id.btn_cbd:
                    if (binding.getObservation().isSubmitted())
                        Toast.makeText(context, R.string.you_have_submitted_this_snag, Toast.LENGTH_LONG).show();
                    else {
                        // Like the remove branch, the observation is handed over first and then
                        // the position is reported.
                        issueListener.onRecordMoved(binding.getObservation().getId(), binding.getObservation().getKeyId(), binding.getObservation().getObservationType());
                        itemListener.onPositionRemoved(getAdapterPosition());
                    }
                    break;
                case R.id.aciv_edit:
                    if (binding.getObservation().isSubmitted())
                        Toast.makeText(context, R.string.you_have_submitted_this_snag, Toast.LENGTH_LONG).show();
                    else {
                        // onCountChanged is sent only to the assigned user, but itemListener is
                        // told the position whatever the result.
                        if (isAssignedToUser(binding.getObservation())) {
                            issueListener.onCountChanged(binding.getObservation().getId(), binding.getObservation().getKeyId(), binding.getObservation().getObservationType());
                        }
                        itemListener.onPositionRemoved(getAdapterPosition());
                    }
                    break;
                case R.id.aciv_delete:
                    // Delete is not blocked for submitted observations; NO_POSITION is skipped so
                    // the list lookup cannot use -1.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION)
                        deleteListener.onObservationSelected(observations.get(getAdapterPosition()));
                    break;
                // Any other clicked view, such as the row body: sub-type "2" goes to
                // onCountChanged, other sub-types to onRecordToggled with the assigned flag, and
                // the position is then reported either way.
                default:
                    if (binding.getObservation().isSubmitted())
                        Toast.makeText(context, R.string.you_have_submitted_this_snag, Toast.LENGTH_LONG).show();
                    else {
                        if (binding.getObservation().getObservationSubType().equalsIgnoreCase("2")) {
                            if (issueListener != null) {
                                issueListener.onCountChanged(binding.getObservation().getId(), binding.getObservation().getKeyId(),
                                        binding.getObservation().getObservationType());
                            }
                        } else if (issueListener != null){
                            issueListener.onRecordToggled(binding.getObservation().getId(), binding.getObservation().getKeyId(),
                                    binding.getObservation().getObservationType(), isAssignedToUser(binding.getObservation()));
                        }
                        itemListener.onPositionRemoved(getAdapterPosition());
                    }
                    break;
            }
        }
    }
}
