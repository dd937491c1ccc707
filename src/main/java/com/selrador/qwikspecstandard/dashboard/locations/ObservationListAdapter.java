/*
 * Lists observations in a RecyclerView and shows a single "no issues" row when the list is null or
 * empty. onFlagChanged sorts the shown list by modified date, and getFilter narrows it by a
 * case-insensitive substring search over location and section names. Row clicks are routed by view
 * id to QuantityListener callbacks, and each click then reports the row position to the
 * PositionListener. The pass button first records a status change in the local store.
 * isAssignedToUser matches an observation's assignee key or role names against the logged-in
 * session, both when binding and when deciding whether an edit is forwarded.
 */
package com.selrador.qwikspecstandard.dashboard.locations;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.selrador.qwikspecstandard.IdGenerator;
import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.binding.IssuesListBinding;
import com.selrador.qwikspecstandard.binding.TextBaseBinding;
import com.selrador.qwikspecstandard.config.AppConfig;
import com.selrador.qwikspecstandard.dashboard.contracts.QuantityListener;
import com.selrador.qwikspecstandard.dashboard.contracts.adapter.FlagListener;
import com.selrador.qwikspecstandard.dashboard.contracts.adapter.PositionListener;
import com.selrador.qwikspecstandard.utils.Toaster;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.Observation;
import com.selrador.qwikspecstandard.xlsys.domain.Session;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ObservationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    implements Filterable, FlagListener {
  private final int viewMode;
  private final QuantityListener actionListener;
  private final PositionListener refreshCallback;
  private Context context;
  /**
   * observations is the list on screen. allObservations is set to that same list object on the
   * first filter call without being copied. The two stay one object until a non-empty filter
   * replaces observations with a new list.
   */
  private List<Observation> observations, allObservations;

  public ObservationListAdapter(Context context, List<Observation> observations,
      QuantityListener actionListener, int viewMode, PositionListener refreshCallback) {
    this.context = context;
    this.observations = observations;
    this.actionListener = actionListener;
    this.viewMode = viewMode;
    this.refreshCallback = refreshCallback;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Type 0 comes from getItemViewType when there is data; any other type inflates the empty-list
    // placeholder.
    if (viewType == 0) {
      IssuesListBinding issuesListBinding = DataBindingUtil.inflate(LayoutInflater.from(context),
          R.layout.adapter_issues_list, parent, false);
      return new IssueViewHolder(issuesListBinding);
    } else {
      TextBaseBinding emptyListBinding = DataBindingUtil.inflate(LayoutInflater.from(context),
          R.layout.adapter_empty_list, parent, false);
      return new EmptyListViewHolder(emptyListBinding);
    }
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (holder instanceof IssueViewHolder) {
      IssueViewHolder vh = (IssueViewHolder) holder;
      vh.binding.setObservation(observations.get(position));

      vh.binding.lastModifiedByText.setText(
          AppUtils.stripParenthetical(observations.get(position).getLastModifiedByNameEmail()));
      // This reads the session from the local store on every bind, so a change of login shows up
      // the next time the row is bound.
      vh.binding.setAssigned(isAssignedToUser(observations.get(position)));

      // The config is loaded separately for each flag; the two flags control whether the CBD and
      // DBH controls are visible in the row.
      vh.binding.setCbdStatus(AppConfig.load(context).getRfiTab().getIssueTab().isCbdVisible(context));
      vh.binding.setDbhStatus(AppConfig.load(context).getRfiTab().getIssueTab().isDbhVisible(context));
      // The holder itself handles clicks for the row's views and dispatches them by view id in
      // onClick.
      vh.binding.setClickListener(vh);
    } else if (holder instanceof EmptyListViewHolder) {
      EmptyListViewHolder vh = (EmptyListViewHolder) holder;
      vh.binding.emptyText.setText(R.string.no_issues);
    }
  }

  @Override
  public int getItemCount() {
    // A null or empty list still reports one item. For example, with 0 observations the count is
    // 1, getItemViewType returns 1, and the placeholder row is shown.
    return observations != null && !observations.isEmpty() ? observations.size() : 1;
  }

  @Override
  public int getItemViewType(int position) {
    return observations != null && !observations.isEmpty() ? 0 : 1;
  }

  @Override
  public void onFlagChanged(boolean ascending) {
    // The sort is in place on the list currently shown, which may be a filtered subset. When
    // ascending is true, smaller modified dates come first; when false, the comparison is
    // reversed.
    Collections.sort(observations, new Comparator<Observation>() {
      @Override
      public int compare(Observation obs1, Observation obs2) {
        return compareByModifiedDate(obs1, obs2);
      }

      public int compareByModifiedDate(Observation obs1, Observation obs2) {
        return ascending
            ? obs1.getModifiedDate().compareTo(obs2.getModifiedDate())
            : obs2.getModifiedDate().compareTo(obs1.getModifiedDate());
      }
    });

    notifyDataSetChanged();
  }

  @Override
  public Filter getFilter() {
    return new Filter() {
      @Override
      protected FilterResults performFiltering(CharSequence constraint) {
        // allObservations is captured lazily here, on the first filter pass, rather than in the
        // constructor.
        if (ObservationListAdapter.this.allObservations == null) {
          ObservationListAdapter.this.allObservations = observations;
        }

        // An empty constraint restores the full captured list. Otherwise the constraint is
        // lowercased, and the field values are lowercased too, so matching ignores case.
        List<Observation> filteredObservations =
            constraint.length() == 0 ? allObservations : filterObservations(constraint.toString().toLowerCase());

        FilterResults results = new FilterResults();
        results.values = filteredObservations;
        return results;
      }

      @Override
      protected void publishResults(CharSequence constraint, FilterResults results) {
        // The cast holds because performFiltering always stores a List of Observation in values.
        ObservationListAdapter.this.observations = (List<Observation>) results.values;
        notifyDataSetChanged();
      }

      protected List<Observation> filterObservations(String constraint) {
        List<Observation> filteredList = new ArrayList<>();

        // The fields searched depend on which names are set. With all three, any of them may
        // match. With root one and location, those two. Otherwise location and section name, either
        // of which may be missing. For example, "lobby" matches a location "Main Lobby".
        for (Observation observation : ObservationListAdapter.this.allObservations) {
          if (observation.getRootSectionOneName() != null
              && observation.getRootSectionTwoName() != null
              && observation.getLocationName() != null) {
            if ((observation.getLocationName().toLowerCase().contains(constraint))
                || (observation.getRootSectionOneName().toLowerCase().contains(constraint))
                || (observation.getRootSectionTwoName().toLowerCase().contains(constraint))) {
              filteredList.add(observation);
            }
          } else if (observation.getRootSectionOneName() != null
              && observation.getLocationName() != null) {
            if ((observation.getLocationName().toLowerCase().contains(constraint))
                || (observation.getRootSectionOneName().toLowerCase().contains(constraint))) {
              filteredList.add(observation);
            }
          } else {
            // Each field is null-checked separately here. For example, an observation with root
            // section one "Tower A" but no location name falls into this branch and is matched
            // only on its section name, so "tower" does not match it.
            if ((observation.getLocationName() != null && observation.getLocationName().toLowerCase().contains(constraint))
                || (observation.getSectionName() != null && observation.getSectionName().toLowerCase().contains(constraint))) {
              filteredList.add(observation);
            }
          }
        }

        return filteredList;
      }
    };
  }

  /**
   * Returns false when neither an assignee key nor assignee role names are set. A set key takes
   * priority over role names.
   */
  private boolean isAssignedToUser(Observation observation) {
    if (observation.getAssigneeKeyId() == null && observation.getAssigneeRoleNames() == null) {
      return false;
    }

    boolean isAssigneeLoggedInUser = false;
    Session loggedInSession = new LocalDataStore().getSession(context);

    // Without a key, the role names must be non-empty and contain the session's designation. For
    // example, roles containing "Inspector" and a designation of "Inspector" give true. With a
    // key, the key must equal the session key, ignoring case.
    if (observation.getAssigneeKeyId() == null) {
      isAssigneeLoggedInUser = !observation.getAssigneeRoleNames().isEmpty()
          && loggedInSession != null
          && observation.getAssigneeRoleNames().contains(loggedInSession.getDesignation());
    } else {
      isAssigneeLoggedInUser = loggedInSession != null && loggedInSession.getKeyId() != null
          && loggedInSession.getKeyId().equalsIgnoreCase(observation.getAssigneeKeyId());
    }

    return isAssigneeLoggedInUser;
  }

  private class EmptyListViewHolder extends RecyclerView.ViewHolder {
    private final TextBaseBinding binding;

    public EmptyListViewHolder(TextBaseBinding binding) {
      super(binding.getRoot());
      this.binding = binding;
    }
  }

  private class IssueViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final IssuesListBinding binding;

    public IssueViewHolder(IssuesListBinding binding) {
      super(binding.getRoot());
      this.binding = binding;
    }

    @Override
    public void onClick(View v) {
      int clickedButtonId = v.getId();
      // Every branch ends by reporting the clicked adapter position to refreshCallback.
      switch (clickedButtonId) {
        case R.id.aciv_edit:
          // The edit is forwarded only for the assigned user, but the position is reported to
          // refreshCallback either way.
          if (isAssignedToUser(binding.getObservation())) {
            actionListener.onQuantityAdded(binding.getObservation().getId(), binding.getObservation().getKeyId(), viewMode);
          }

          refreshCallback.onPositionRemoved(getAdapterPosition());

          break;
        case R.id.btn_cbd:
          actionListener.onQuantityUpdated(binding.getObservation().getId(), binding.getObservation().getKeyId(), viewMode);
          refreshCallback.onPositionRemoved(getAdapterPosition());

          break;
        case R.id.btn_dbh:
          ObservationListAdapter.this.actionListener.onQuantityRemoved(binding.getObservation().getId(),
              binding.getObservation().getKeyId(),
              viewMode);
          refreshCallback.onPositionRemoved(getAdapterPosition());

          break;
        case R.id.btn_pass:
          // If cloning fails, the stack trace is printed and the click still goes on to the
          // refresh callbacks below.
          try {
            saveStatusChange(binding.getObservation());
          } catch (CloneNotSupportedException e) {
            e.printStackTrace();
          }

          // The same position is reported as added and then as removed.
          refreshCallback.onPositionAdded(getAdapterPosition());
          refreshCallback.onPositionRemoved(getAdapterPosition());

          break;
        default:
          // Subtype "2" goes to onQuantityAdded. Every other subtype goes to onQuantityAddedFlag,
          // which also receives whether the current user is the assignee.
          if (binding.getObservation().getObservationSubType().equalsIgnoreCase("2")) {
            if (actionListener != null)
              actionListener.onQuantityAdded(binding.getObservation().getId(), binding.getObservation().getKeyId(), viewMode);
          } else {
            if (actionListener != null) {
              actionListener.onQuantityAddedFlag(binding.getObservation().getId(), binding.getObservation().getKeyId(),
                  viewMode, isAssignedToUser(binding.getObservation()));
            }
          }

          refreshCallback.onPositionRemoved(getAdapterPosition());
      }
    }
  }

  /**
   * Records the configured pass state against an observation. It looks up an existing edited
   * sub-issue of type 10 for the record's key and reuses the first one found. If none exists, it
   * clones the record into a new sub-issue. It then saves the parent record and the sub-issue.
   */
  private void saveStatusChange(Observation clientRecord) throws CloneNotSupportedException {
    Observation observationToSave;
    List<Observation> subIssueList =
        new LocalDataStore().getEditedObservations(context, clientRecord.getKeyId(), 10);

    String statusName = AppConfig.load(context).getRfiTab().getIssueTab().getPassState(context);

    if (subIssueList.isEmpty() || subIssueList.size() <= 0) {
      // IdGenerator.nextId is called separately for the record id and for the client id. The clone
      // is marked as edited, as not from the server, and as a child of the original through its
      // key id, and its comment is cleared.
      String newIssueId = IdGenerator.nextId() + "";
      observationToSave = (Observation) clientRecord.clone();

      observationToSave.setId(newIssueId);
      observationToSave.setObservationType(10);
      observationToSave.setParentObservationKeyId(clientRecord.getKeyId());
      observationToSave.setIsEdited("1");
      observationToSave.setClientId(IdGenerator.nextId() + "");
      observationToSave.setComment("");
      observationToSave.setIsServerObservation("0");
    } else {
      observationToSave = subIssueList.get(0);
    }

    /* Apply the configured status to the sub-issue, whether existing or newly created */
    if (!TextUtils.isEmpty(statusName)) {
      observationToSave.setStatus(statusName);
      observationToSave.setCurrentStatus(statusName);
      clientRecord.setCurrentStatus(statusName);
    }

    // The parent is saved first, and the result of that save is not checked.
    new LocalDataStore().saveObservation(context, clientRecord);

    // save the sub-issue record
    boolean isObservationSaved =
        new LocalDataStore().saveObservation(context, observationToSave);

    // The toast reports only whether the sub-issue save succeeded.
    if (isObservationSaved) {
      Toaster.showText(context, R.string.observation_save_success);
    } else {
      Toaster.showText(context, R.string.something_went_wrong_please_try_again);
    }
  }
}
