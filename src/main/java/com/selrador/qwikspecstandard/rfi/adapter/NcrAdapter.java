/*
 * Lists observations as rows with accept, reject and hold actions, colored resolution stripes and
 * a selection checkbox. Each row shows the stored copy from LocalDataStore where one exists. A
 * click is routed by view id to ActionCallback or ObservationCallback, and submitted or closed
 * observations are stopped with a toast. Several checks cast the context to RfiActivity, so the
 * adapter must be built with that activity. Checkbox toggles edit the caller's selectedTaskIds in
 * place. Filtering searches location, section, level-7 name, comment and the formatted modified
 * date, and onFlagChanged re-sorts the shown list by modified date.
 */
package com.selrador.qwikspecstandard.rfi.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.Toast;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.binding.NcrListBinding;
import com.selrador.qwikspecstandard.dashboard.contracts.adapter.FlagListener;
import com.selrador.qwikspecstandard.dashboard.contracts.adapter.PositionListener;
import com.selrador.qwikspecstandard.rfi.RfiActivity;
import com.selrador.qwikspecstandard.rfi.callback.ActionCallback;
import com.selrador.qwikspecstandard.rfi.callback.ObservationCallback;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.Observation;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;
import com.selrador.qwikspecstandard.utils.Toaster;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NcrAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable, FlagListener {

    /**
     * Passed back unchanged in every ActionCallback call, so the receiver can tell which list the
     * action came from.
     */
    private final int type;
    private final ObservationCallback rfiListener;
    private final PositionListener dashboardListener;
    private final ActionCallback actionListener;
    private Context context;
    private List<Observation> observations;
    private List<Observation> unfilteredObservations;
    /**
     * Owned by the caller and changed in place by the checkbox listeners. Adds skip ids already
     * present, so each task id appears at most once.
     */
    private final ArrayList<String> selectedTaskIds;

    public NcrAdapter(Context context, List<Observation> observations,
                      ActionCallback actionListener,
                      PositionListener dashboardListener,
                      int type, ObservationCallback rfiListener,
                      ArrayList<String> selectedTaskIds) {
        this.context = context;
        this.observations = observations;
        this.actionListener = actionListener;
        this.type = type;
        this.rfiListener = rfiListener;
        this.selectedTaskIds = selectedTaskIds;
        this.dashboardListener = dashboardListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        NcrListBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.adapter_ncr_list, parent, false);
        return new NcrViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only one view type exists, so every holder here is an NcrViewHolder.
        NcrViewHolder ncrHolder = (NcrViewHolder) holder;
        // the row shows the stored copy looked up by id; when the store returns null the list
        // element is shown instead
        final Observation stored = new LocalDataStore().findObservationById(context, observations.get(position).getId());
        final Observation observation = stored != null ? stored : observations.get(position);
        if (observation != null) {
            ncrHolder.binding.setObservation(observation);
            String trimmedText = AppUtils.stripParenthetical(observation.getLastModifiedByNameEmail());
            ncrHolder.binding.lastModifiedText.setText(trimmedText);
            ncrHolder.binding.setClickListener(ncrHolder);
            // These casts need the adapter's context to be an RfiActivity.
            ncrHolder.binding.setAssignedToMe(((RfiActivity) context).isAssignedToMe(observation));
            ncrHolder.binding.setTaskClosed(((RfiActivity) context).isTaskClosed(observation));

            // Visibility and checked state read the list element, while the rest of the row reads
            // the stored copy. The checkbox appears only for subtype "2" on a task that is not
            // closed.
            if ("2".equalsIgnoreCase(observations.get(position).getObservationSubType()) && !((RfiActivity) context).isTaskClosed(observations.get(position))) {
                ncrHolder.binding.checkBox.setVisibility(View.VISIBLE);
            } else {
                ncrHolder.binding.checkBox.setVisibility(View.GONE);
            }
            // The checked state is set from list membership on every bind, because recycled
            // holders keep the last checkbox state. It is set before bindCheckListener attaches
            // this bind's listener.
            if (selectedTaskIds.contains(observations.get(position).getTaskId())) {
                ncrHolder.binding.checkBox.setChecked(true);
            } else {
                ncrHolder.binding.checkBox.setChecked(false);
            }

            // Submitted observations get a dimmed, disabled actions container. onClick still
            // checks isSubmitted and shows a toast.
            if (observation.isSubmitted()) {
                ncrHolder.binding.actionsContainer.setAlpha(0.5f);
                ncrHolder.binding.actionsContainer.setEnabled(false);
            } else {
                ncrHolder.binding.actionsContainer.setAlpha(1.0f);
                ncrHolder.binding.actionsContainer.setEnabled(true);
            }

            applyResolutionColors(ncrHolder, observation);
            bindCheckListener(ncrHolder);

        }
    }

    /**
     * Only edited observations (isEdited "1") get a colored stripe. Resolution "1" colors the left
     * stripe with the accept color, "0" the right stripe with the reject color, and "2" the middle
     * stripe with the hold color. Everything else resets all three to the accent color. For
     * example, resolution "0" with isEdited "1" gives accent, accent, reject. getResolution() is
     * dereferenced, so it must not be null.
     */
    private void applyResolutionColors(NcrViewHolder ncrHolder, Observation observation) {
        if (observation.getResolution().equalsIgnoreCase("1") && "1".equalsIgnoreCase(observation.getIsEdited())) {
            ncrHolder.binding.leftStripe.setBackgroundColor(ContextCompat.getColor(context, R.color.color_d2d48c_accept));
            ncrHolder.binding.middleStripe.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent));
            ncrHolder.binding.rightStripe.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent));

        } else if (observation.getResolution().equalsIgnoreCase("0") && "1".equalsIgnoreCase(observation.getIsEdited())) {
            ncrHolder.binding.leftStripe.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent));
            ncrHolder.binding.middleStripe.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent));
            ncrHolder.binding.rightStripe.setBackgroundColor(ContextCompat.getColor(context, R.color.color_ff6347_reject));

        } else if (observation.getResolution().equalsIgnoreCase("2") && "1".equalsIgnoreCase(observation.getIsEdited())) {
            ncrHolder.binding.leftStripe.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent));
            ncrHolder.binding.middleStripe.setBackgroundColor(ContextCompat.getColor(context, R.color.color_ffa500_hold));
            ncrHolder.binding.rightStripe.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent));

        } else {
            ncrHolder.binding.leftStripe.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent));
            ncrHolder.binding.middleStripe.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent));
            ncrHolder.binding.rightStripe.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent));
        }
    }

    /**
     * Position is read through getAdapterPosition when the box changes, not captured at bind time,
     * so the listener affects whatever row the holder shows then. remove drops the id only if it
     * is present.
     */
    private void bindCheckListener(NcrViewHolder holder) {
        holder.binding.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (!selectedTaskIds.contains(observations.get(holder.getAdapterPosition()).getTaskId())) {
                        selectedTaskIds.add(observations.get(holder.getAdapterPosition()).getTaskId());
                    }
                } else {
                    selectedTaskIds.remove(observations.get(holder.getAdapterPosition()).getTaskId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // No placeholder row, so an empty list shows nothing. After filtering this is the filtered
        // count.
        return observations.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence filter) {
                // Same lazy snapshot as in the issue adapter: set on the first run, then every
                // later run searches the full list.
                if (unfilteredObservations == null) {
                    unfilteredObservations = observations;
                }
                List<Observation> list;
                if (filter.length() == 0) {
                    list = unfilteredObservations;
                } else {
                    list = filterObservations(filter.toString().toLowerCase());

                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = list;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                observations = (List<Observation>) results.values;
                notifyDataSetChanged();
            }

            protected List<Observation> filterObservations(String filter) {
                List<Observation> filterList = new ArrayList<>();

                for (Observation observation : unfilteredObservations) {
                    // The modified date is parsed with Long.valueOf as epoch milliseconds, so a
                    // non-numeric value throws. It is formatted as day, English short month, year,
                    // a hyphen, then hour:minute in the default time zone. Any lowercase substring
                    // of that text, such as a month abbreviation, can match.
                    String date = "";
                    if (observation.getModifiedDate() != null) {
                        Date d = new Date(Long.valueOf(observation.getModifiedDate()));
                        date = new SimpleDateFormat("dd MMM yyyy-HH:mm", Locale.ENGLISH).format(d);
                    }
                    // Null text fields are skipped, not treated as failures. An observation is
                    // kept if any one field contains the filter, and snapshot order is preserved.
                    if ((observation != null) && (
                            (observation.getLocationName() != null && observation.getLocationName().toLowerCase().contains(filter))
                                    || (observation.getSectionName() != null && observation.getSectionName().toLowerCase().contains(filter))
                                    || (observation.getLocationLevel7Name() != null
                                    && observation.getLocationLevel7Name().toLowerCase().contains(filter))
                                    || (observation.getComment() != null && observation.getComment().toLowerCase().contains(filter))
                                    || date.toLowerCase().contains(filter))) {
                        filterList.add(observation);
                    }
                }

                return filterList;
            }

        };
    }

    @Override
    public void onFlagChanged(final boolean flag) {
        // Sorts the shown list in place by modified date: ascending when flag is true, descending
        // when false. Every observation in it needs a non-null modified date, because compareTo is
        // called on it.
        Collections.sort(observations, new Comparator() {

            @Override
            public int compare(Object lhs, Object rhs) {
                return compareByModifiedDate((Observation) lhs, (Observation) rhs);
            }

            public int compareByModifiedDate(Observation o1, Observation o2) {
                if (flag) {
                    return o1.getModifiedDate().compareTo(o2.getModifiedDate());
                } else {
                    return o2.getModifiedDate().compareTo(o1.getModifiedDate());
                }
            }

        });
        notifyDataSetChanged();
    }

    /**
     * Each holder is its own click listener through the binding, and reads the observation bound
     * at click time.
     */
    private class NcrViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final NcrListBinding binding;

        public NcrViewHolder(NcrListBinding binding) {
            super(binding.getRoot());
            this.binding = binding;

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                // Accept, reject and hold send resolution codes "1", "0" and "2", the same codes
                // applyResolutionColors uses to pick stripe colors.
                case R.id.btn_accept:
                    if (binding.getObservation().isSubmitted()) {
                        Toast.makeText(context, R.string.you_have_submitted_this_snag, Toast.LENGTH_LONG).show();
                    } else {
                        actionListener.onRecordDetailed(binding.getObservation().getId(), binding.getObservation().getKeyId(),
                                type, getAdapterPosition(), "1", "PASS");
                    }
                    break;
                case R.id.btn_reject:
                    if (binding.getObservation().isSubmitted()) {
                        Toast.makeText(context, R.string.you_have_submitted_this_snag, Toast.LENGTH_LONG).show();
                    } else {
                        actionListener.onRecordDetailed(binding.getObservation().getId(), binding.getObservation().getKeyId(),
                                type, getAdapterPosition(), "0", "FAIL");
                    }
                    break;
                case R.id.btn_hold:
                    if (binding.getObservation().isSubmitted()) {
                        Toast.makeText(context, R.string.you_have_submitted_this_snag, Toast.LENGTH_LONG).show();
                    } else {
                        actionListener.onRecordDetailed(binding.getObservation().getId(), binding.getObservation().getKeyId(),
                                type, getAdapterPosition(), "2", "HOLD");
                    }
                    break;
                // Delete goes straight to the ObservationCallback, with no submitted check.
                case R.id.aciv_delete:
                    rfiListener.onObservationSelected(binding.getObservation());
                    break;
                // Edit is blocked with a toast when submitted. Otherwise it proceeds only for
                // observations assigned to the current user; other users' observations do nothing.
                case R.id.aciv_edit:

                    if (binding.getObservation().isSubmitted()) {
                        Toast.makeText(context, R.string.you_have_submitted_this_snag, Toast.LENGTH_LONG).show();
                    } else {
                        boolean mine = ((RfiActivity) context).isAssignedToMe(binding.getObservation());
                        if (mine) {
                            actionListener.onRecordAdded(binding.getObservation().getId(), binding.getObservation().getKeyId(), type, getAdapterPosition());
                        }
                    }
                    break;
                // Any other clickable view is stopped by a closed task or a submitted observation.
                // Otherwise subtype "2" goes to onRecordAdded and every other subtype to
                // onRecordUpdated with the assigned-to-me flag. getObservationSubType() is
                // dereferenced, so it must not be null.
                default:
                    Observation observation = binding.getObservation();
                    if (((RfiActivity) context).isTaskClosed(observation) || observation.isSubmitted()) {
                        Toaster.showText(context, R.string.this_observation_can_not_be_edited);
                        return;
                    }

                    if (observation.getObservationSubType().equalsIgnoreCase("2")) {
                        actionListener.onRecordAdded(observation.getId(), observation.getKeyId(), type, getAdapterPosition());
                    } else {
                        boolean mine = ((RfiActivity) context).isAssignedToMe(observation);
                        actionListener.onRecordUpdated(observation.getId(), observation.getKeyId(), type, getAdapterPosition(), mine);
                    }
            }
        }
    }
}
