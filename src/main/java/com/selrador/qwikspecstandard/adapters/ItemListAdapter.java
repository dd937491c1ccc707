/*
 * Turns a list of inspection items into RecyclerView rows. Each row shows the item's position and
 * name, a count badge colored from stored observation counts, and up to five result buttons taken
 * from the item's icon group. Every observation count or list lookup has a second lookup that is
 * used when the first returns zero or nothing. Tapping a row, or tapping a button whose tagged
 * value is not PASS or N/A, opens SampleActivity with the row's context ids. A PASS or N/A button
 * instead writes an observation at once, updates the item's spot id and the task status, repaints
 * the badge and notifies the PageListener. The hosting Context must be an ItemListActivity,
 * because its spotId and spotName are read throughout, and taps that open a screen report the row
 * through onPageSelected first.
 */
package com.selrador.qwikspecstandard.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrador.qwikspecstandard.IdGenerator;
import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.activities.ItemListActivity;
import com.selrador.qwikspecstandard.binding.ItemResultBindingBase;
import com.selrador.qwikspecstandard.callback.PageListener;
import com.selrador.qwikspecstandard.sample.SampleActivity;
import com.selrador.qwikspecstandard.utils.Toaster;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.IconGroup;
import com.selrador.qwikspecstandard.xlsys.domain.Item;
import com.selrador.qwikspecstandard.xlsys.domain.Observation;
import com.selrador.qwikspecstandard.xlsys.domain.SubLocation;
import com.selrador.qwikspecstandard.xlsys.domain.Task;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.io.Serializable;
import java.util.List;

import tooltip.SimpleTooltip;

/**
 * Each element of items becomes one row. The list is the same object the caller passed in, so
 * items marked edited by saveObservation are visible to the caller. The list is also handed to
 * SampleActivity through a (Serializable) cast, so its runtime type must implement Serializable or
 * the cast throws.
 */
public class ItemListAdapter extends RecyclerView.Adapter<ItemListAdapter.ItemViewHolder> {

    /**
     * This must be an ItemListActivity. The binding code, the click handlers and saveObservation
     * all cast it to read spotId and spotName and to call startActivityForResult, so any other
     * Context throws ClassCastException as soon as a row is bound.
     */
    private final Context context;
    private final List<Item> items;
    /**
     * Created once in the constructor and used for the badge and button counts. The click and save
     * paths create a fresh LocalDataStore for each lookup instead.
     */
    private final LocalDataStore observationQueries;
    /**
     * The adapter does not use these context ids itself; it copies them into every SampleActivity
     * intent and into each saved observation. In the intents, companyId and scheduleId are only
     * defaults that the task's schedule replaces when present. saveObservation always uses the
     * values stored here.
     */
    private final String companyId;
    private final String scheduleId;
    private final String taskId;
    private final String sectionId;
    private final String location;
    private final String roomId;
    private final String title;
    final private String sectionKeyId;
    private final String sectionName;

    /**
     * Receives onPageSelected before a row or button action, and onFinish then onPageRemoved after
     * a successful quick save.
     */
    private final PageListener actionCallback;

    /**
     * The root section names and ids pass through unchanged into intents and saved observations.
     */
    private final String rootSectionOneName;
    private final String rootSectionTwoName;
    private final String rootSectionOneId;
    private final String rootSectionTwoId;

    /**
     * Stores each argument as given, without checks or copies. items and context are used on the
     * first getItemCount or bind, so neither may be null.
     */
    public ItemListAdapter(Context context, List<Item> items
            , String companyId
            , String scheduleId
            , String taskId
            , String sectionKeyId
            , String sectionId
            , String location
            , String roomId
            , String title
            , String sectionName
            , PageListener actionCallback
            , String rootSectionOneName
            , String rootSectionTwoName
            , String rootSectionOneId
            , String rootSectionTwoId) {
        this.companyId = companyId;
        this.scheduleId = scheduleId;
        this.taskId = taskId;
        this.sectionKeyId = sectionKeyId;
        this.sectionId = sectionId;
        this.context = context;
        this.items = items;
        this.location = location;
        this.roomId = roomId;
        this.title = title;
        this.sectionName = sectionName;
        this.observationQueries = new LocalDataStore();
        this.actionCallback = actionCallback;
        this.rootSectionOneName = rootSectionOneName;
        this.rootSectionTwoName = rootSectionTwoName;
        this.rootSectionOneId = rootSectionOneId;
        this.rootSectionTwoId = rootSectionTwoId;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemResultBindingBase binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                R.layout.layout_items, parent, false);
        return new ItemViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {

        holder.binding.getRoot().setOnClickListener(view -> {
            // Looks up observations for this item and task in the current spot with the "1" flag.
            // The resulting list only affects the outcome for users whose role is not allowed.
            List<Observation> obsList = new LocalDataStore().getObservations(context, items.get(holder.getAdapterPosition()).getKeyId(), "1", taskId,
                    ((ItemListActivity) context).spotId);

            if (obsList == null || obsList.size() == 0) {
                // The second lookup runs only when the first gives null or an empty list; the two
                // results are never merged.
                obsList = new LocalDataStore().getObservationsByItem(context, items.get(holder.getAdapterPosition()).getKeyId(), "1", taskId
                        , ((ItemListActivity) context).spotId);
            }
            // A user whose role is not allowed can only open an item that already has
            // observations; otherwise a toast appears and nothing else happens. An allowed user
            // always opens the item.
            if (!AppUtils.isRoleAllowed(context, taskId)) {

                if (obsList == null || obsList.size() <= 0) {
                    Toaster.showHtml(context, context.getString(R.string.no_obs_task));
                } else {
                    // The intent built here is repeated in the allowed branch below and largely in
                    // openSampleActivity, so a change to the extras must be made in all three
                    // places.
                    actionCallback.onPageSelected(holder.getAdapterPosition());
                    Task task = new LocalDataStore().getTaskById(context, taskId);

                    String subAssetName = "";
                    String subAssetId = "";

                    // The task's first sub-location supplies subAssetName and subAssetId. With no
                    // sub-locations, both stay empty strings.
                    List<SubLocation> subLocation = new LocalDataStore().getSubLocationsByTaskId(context, task.getId());

                    if (subLocation != null && subLocation.size() > 0) {
                        subAssetName = subLocation.get(0).getSubAssetName();
                        subAssetId = subLocation.get(0).getId();
                    }

                    Intent intent = new Intent(context, SampleActivity.class);
                    intent.putExtra("item_list", (Serializable) items);
                    intent.putExtra("position", holder.getAdapterPosition());
                    intent.putExtra("item", items.get(holder.getAdapterPosition()));
                    // The fields are written first as defaults, and the task's schedule values
                    // overwrite them because a second putExtra with the same key replaces the
                    // first. Example: field scheduleId "A" and schedule id "B" send "B"; with no
                    // schedule, "A" is sent.
                    intent.putExtra("companyId", companyId);
                    intent.putExtra("scheduleId", scheduleId);
                    if (task.getSchedule() != null && task.getSchedule().getId() != null)
                        intent.putExtra("scheduleId", task.getSchedule().getId());
                    if (task.getSchedule() != null && task.getSchedule().getCompany() != null)
                        intent.putExtra("companyId", task.getSchedule().getCompany().getId());
                    intent.putExtra("taskId", taskId);
                    intent.putExtra("sectionId", sectionId);
                    intent.putExtra("sectionKeyId", sectionKeyId);
                    // This key alone starts with a capital letter, "SectionName". Intent extra
                    // keys are case-sensitive, so the receiving screen must read it with exactly
                    // that spelling.
                    intent.putExtra("SectionName", sectionName);
                    intent.putExtra("location", location);
                    intent.putExtra("roomId", roomId);
                    intent.putExtra("title", title);
                    intent.putExtra("subAssetName", subAssetName);
                    intent.putExtra("subAssetId", subAssetId);
                    intent.putExtra("rootSectionOneName", rootSectionOneName);
                    intent.putExtra("rootSectionTwoName", rootSectionTwoName);
                    intent.putExtra("rootSectionOneId", rootSectionOneId);
                    intent.putExtra("rootSectionTwoId", rootSectionTwoId);
                    intent.putExtra("spotName", ((ItemListActivity) context).spotName);
                    intent.putExtra("spotId", ((ItemListActivity) context).spotId);

                    ((ItemListActivity) context).startActivityForResult(intent, 2);
                }

            } else {
                // Same launch as the branch above, made without consulting obsList.
                actionCallback.onPageSelected(holder.getAdapterPosition());
                Task task = new LocalDataStore().getTaskById(context, taskId);
                String subAssetName = "";
                String subAssetId = "";

                List<SubLocation> subLocation = new LocalDataStore().getSubLocationsByTaskId(context, task.getId());

                if (subLocation != null && subLocation.size() > 0) {
                    subAssetName = subLocation.get(0).getSubAssetName();
                    subAssetId = subLocation.get(0).getId();
                }

                Intent intent = new Intent(context, SampleActivity.class);
                intent.putExtra("item_list", (Serializable) items);
                intent.putExtra("position", holder.getAdapterPosition());
                intent.putExtra("item", items.get(holder.getAdapterPosition()));
                intent.putExtra("companyId", companyId);
                intent.putExtra("scheduleId", scheduleId);
                if (task.getSchedule() != null && task.getSchedule().getId() != null)
                    intent.putExtra("scheduleId", task.getSchedule().getId());
                if (task.getSchedule() != null && task.getSchedule().getCompany() != null)
                    intent.putExtra("companyId", task.getSchedule().getCompany().getId());
                intent.putExtra("taskId", taskId);
                intent.putExtra("sectionId", sectionId);
                intent.putExtra("sectionKeyId", sectionKeyId);
                intent.putExtra("SectionName", sectionName);
                intent.putExtra("location", location);
                intent.putExtra("roomId", roomId);
                intent.putExtra("title", title);
                intent.putExtra("subAssetName", subAssetName);
                intent.putExtra("subAssetId", subAssetId);
                intent.putExtra("rootSectionOneName", rootSectionOneName);
                intent.putExtra("rootSectionTwoName", rootSectionTwoName);
                intent.putExtra("rootSectionOneId", rootSectionOneId);
                intent.putExtra("rootSectionTwoId", rootSectionTwoId);
                intent.putExtra("spotName", ((ItemListActivity) context).spotName);
                intent.putExtra("spotId", ((ItemListActivity) context).spotId);

                ((ItemListActivity) context).startActivityForResult(intent, 2);
            }

        });

        // Returning true consumes the long press, so releasing the finger afterwards does not also
        // fire the row's click listener.
        holder.binding.getRoot().setOnLongClickListener(view -> {
            showDetailsTip(view);
            return true;
        });

        // Reads the key and value that showIconGroups tagged on this button. A value equal to PASS
        // or N/A (ignoring case) saves an observation at once. Anything else, including a null
        // tag, opens SampleActivity preset with that key and value.
        holder.binding.iconGroupOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionCallback.onPageSelected(holder.getAdapterPosition());

                String obsResultKey = (String) holder.binding.iconGroupOne.getTag(R.id.icon_group_key);
                String obsResultValue = (String) holder.binding.iconGroupOne.getTag(R.id.icon_group_value);

                // By Java precedence this reads as (value != null && PASS) || N/A.
                // equalsIgnoreCase returns false for null, so a null value reaches
                // openSampleActivity. Example: "pass" saves directly, while "Fail" opens the
                // screen.
                if (obsResultValue != null && ("PASS").equalsIgnoreCase(obsResultValue) || ("N/A").equalsIgnoreCase(obsResultValue))
                    saveObservation(holder.getAdapterPosition(), obsResultKey, obsResultValue, holder);
                else
                    openSampleActivity(holder.getAdapterPosition(), obsResultKey, obsResultValue);

            }
        });

        // The second to fifth buttons repeat the first button's handler, each reading its own
        // tags. Any change to the rule must be made in all five.
        holder.binding.iconGroupTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionCallback.onPageSelected(holder.getAdapterPosition());

                String obsResultKey = (String) holder.binding.iconGroupTwo.getTag(R.id.icon_group_key);
                String obsResultValue = (String) holder.binding.iconGroupTwo.getTag(R.id.icon_group_value);

                if (obsResultValue != null && ("PASS").equalsIgnoreCase(obsResultValue) || ("N/A").equalsIgnoreCase(obsResultValue))
                    saveObservation(holder.getAdapterPosition(), obsResultKey, obsResultValue, holder);
                else
                    openSampleActivity(holder.getAdapterPosition(), obsResultKey, obsResultValue);


            }
        });

        holder.binding.iconGroupThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionCallback.onPageSelected(holder.getAdapterPosition());

                String obsResultKey = (String) holder.binding.iconGroupThree.getTag(R.id.icon_group_key);
                String obsResultValue = (String) holder.binding.iconGroupThree.getTag(R.id.icon_group_value);

                if (obsResultValue != null && ("PASS").equalsIgnoreCase(obsResultValue) || ("N/A").equalsIgnoreCase(obsResultValue))
                    saveObservation(holder.getAdapterPosition(), obsResultKey, obsResultValue, holder);

                else
                    openSampleActivity(holder.getAdapterPosition(), obsResultKey, obsResultValue);


            }
        });

        holder.binding.iconGroupFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionCallback.onPageSelected(holder.getAdapterPosition());

                String obsResultKey = (String) holder.binding.iconGroupFour.getTag(R.id.icon_group_key);
                String obsResultValue = (String) holder.binding.iconGroupFour.getTag(R.id.icon_group_value);

                if (obsResultValue != null && ("PASS").equalsIgnoreCase(obsResultValue) || ("N/A").equalsIgnoreCase(obsResultValue))
                    saveObservation(holder.getAdapterPosition(), obsResultKey, obsResultValue, holder);

                else
                    openSampleActivity(holder.getAdapterPosition(), obsResultKey, obsResultValue);


            }
        });

        holder.binding.iconGroupFive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionCallback.onPageSelected(holder.getAdapterPosition());

                String obsResultKey = (String) holder.binding.iconGroupFive.getTag(R.id.icon_group_key);
                String obsResultValue = (String) holder.binding.iconGroupFive.getTag(R.id.icon_group_value);

                if (obsResultValue != null && ("PASS").equalsIgnoreCase(obsResultValue) || ("N/A").equalsIgnoreCase(obsResultValue))
                    saveObservation(holder.getAdapterPosition(), obsResultKey, obsResultValue, holder);
                else
                    openSampleActivity(holder.getAdapterPosition(), obsResultKey, obsResultValue);


            }
        });

        // Content is bound after the listeners. populateItem resets every optional view before
        // deciding what this item shows.
        populateItem(holder, position);

    }

    /**
     * Builds a new tooltip on every long press, with fixed placeholder text and anchored on the
     * pressed row. The gravity is handed to the builder as a raw int.
     */
    private void showDetailsTip(View view) {
        String text = "Details to be displayed here for sometime";
        SimpleTooltip.Builder vwt = new SimpleTooltip.Builder(context);
        vwt.anchorView(view);
        vwt.text(text);
        int x = 48;
        vwt.gravity(x);
        vwt.animated(true);

        vwt.transparentOverlay(true);
        vwt.build().show();

    }

    private void populateItem(ItemViewHolder holder, final int position) {
        // position + 1 is computed as an int before string concatenation starts. For example,
        // position 2 in a list of 12 with an item named Door gives "3/12  Door", not "21/12".
        String itemString = position + 1 + "/" + items.size() + "  " + items.get(position).getName();
        holder.binding.itemName.setText(itemString);
        // Holders are recycled, so every optional view is hidden here first. Otherwise a row could
        // keep buttons or an indicator from the item it showed before. bindResultType later shows
        // the ones this item needs.
        holder.binding.photoButton.setVisibility(View.GONE);
        holder.binding.commentView.setVisibility(View.GONE);
        holder.binding.statusView.setVisibility(View.GONE);
        holder.binding.detailsView.setVisibility(View.GONE);
        holder.binding.iconGroupContainer.setVisibility(View.GONE);
        holder.binding.unaddressedIndicator.setVisibility(View.GONE);
        holder.binding.iconGroupOne.setVisibility(View.GONE);
        holder.binding.iconGroupTwo.setVisibility(View.GONE);
        holder.binding.iconGroupThree.setVisibility(View.GONE);
        holder.binding.iconGroupFour.setVisibility(View.GONE);
        holder.binding.iconGroupFive.setVisibility(View.GONE);


        // The badge number is the size of the list of type "3" observations with flags "1" and "0"
        // for this item and task. When that list is empty, findServerObservations with the same
        // arguments is used instead. Unlike the other counts, these lookups take no spot id.
        long failCount = observationQueries.getObservationsByType(context, items.get(holder.getLayoutPosition()).getKeyId(), String.valueOf(3), "1", taskId, "0").size();
        if (failCount == 0)
            failCount = observationQueries.findServerObservations(context, items.get(holder.getLayoutPosition()).getKeyId(), String.valueOf(3), "1", taskId, "0").size();

        // Cleared first so a recycled badge never shows an older count. A count of zero leaves the
        // badge blank instead of showing 0.
        holder.binding.countBadge.setText("");
        if (failCount > 0) {
            String text = "" + failCount;
            holder.binding.countBadge.setText(text);
        }


        // bindResultType may leave all buttons hidden. updateStatusColors paints the badge border
        // and fill whatever the result type.
        bindResultType(holder);
        updateStatusColors(holder);
    }

    /**
     * Paints the badge from two groups of counts for the current spot. The "1"-flag FAIL count
     * sets only the border; the "0"-flag FAIL, PASS and N/A counts set the fill. Both parts are
     * set on every call, so saveObservation can call this again after a save. The badge background
     * must be a GradientDrawable or the casts throw.
     */
    private void updateStatusColors(ItemViewHolder holder) {
        long failCount;
        // Each count tries countObservationsByResult first and uses countObservationsByItemId only
        // when the first gives zero, so the two sources are never added together.
        failCount = observationQueries.countObservationsByResult(context, items.get(holder.getLayoutPosition()).getKeyId(), taskId, "FAIL", "1", ((ItemListActivity) context).spotId);
        if (failCount == 0)
            failCount = observationQueries.countObservationsByItemId(context, items.get(holder.getLayoutPosition()).getKeyId(), taskId, "FAIL", "1", ((ItemListActivity) context).spotId);
        // The border is 2dp wide either way; only its color depends on the count.
        if (failCount > 0)
            ((GradientDrawable) holder.binding.countBadge.getBackground()).setStroke(dpToPx(2), -65536);
        else
            ((GradientDrawable) holder.binding.countBadge.getBackground()).setStroke(dpToPx(2), ContextCompat.getColor(context, R.color.color_616161));

        // failCount is reused for the "0"-flag count. The border above has already been set from
        // the earlier value.
        failCount = observationQueries.countObservationsByResult(context, items.get(holder.getLayoutPosition()).getKeyId(), taskId, "FAIL", "0", ((ItemListActivity) context).spotId);
        if (failCount == 0)
            failCount = observationQueries.countObservationsByItemId(context, items.get(holder.getLayoutPosition()).getKeyId(), taskId, "FAIL", "0", ((ItemListActivity) context).spotId);
        long nrCount = observationQueries.countObservationsByResult(context, items.get(holder.getLayoutPosition()).getKeyId(), taskId, "N/A", "0", ((ItemListActivity) context).spotId);
        if (nrCount == 0)
            nrCount = observationQueries.countObservationsByItemId(context, items.get(holder.getLayoutPosition()).getKeyId(), taskId, "N/A", "0", ((ItemListActivity) context).spotId);
        long passCount = observationQueries.countObservationsByResult(context, items.get(holder.getLayoutPosition()).getKeyId(), taskId, "PASS", "0", ((ItemListActivity) context).spotId);

        if (passCount == 0)
            passCount = observationQueries.countObservationsByItemId(context, items.get(holder.getLayoutPosition()).getKeyId(), taskId, "PASS", "0", ((ItemListActivity) context).spotId);


        // The fill follows a fixed precedence: FAIL, then PASS, then N/A, then a default. Example:
        // FAIL 0, PASS 3 and N/A 5 pick the PASS fill, while FAIL 1 picks the FAIL fill whatever
        // the others are.
        if (failCount > 0) {
            ((GradientDrawable) holder.binding.countBadge.getBackground()).setColor(-65536);
        } else if (passCount > 0) {
            ((GradientDrawable) holder.binding.countBadge.getBackground()).setColor(-16711936);
        } else if (nrCount > 0) {
            ((GradientDrawable) holder.binding.countBadge.getBackground()).setColor(ContextCompat.getColor(context, R.color.color_696969));
        } else {
            ((GradientDrawable) holder.binding.countBadge.getBackground()).setColor(-1);
        }
    }

    /**
     * Uses the system-wide display density rather than the context's resources, and truncates the
     * result. Example: 2dp at density 2.625 gives 5.25, cast down to 5 px.
     */
    private int dpToPx(int dp) {
        float density = Resources.getSystem()
                .getDisplayMetrics()
                .density;
        return (int) (dp * density);
    }

    /**
     * Only the result types "None" and "IconGroup" show the buttons, matched in exact case because
     * a String switch uses equals. Any other type, or a null type, leaves the buttons hidden as
     * populateItem set them.
     */
    private void bindResultType(ItemViewHolder holder) {
        if (items.get(holder.getLayoutPosition()).getItemResultType() != null) {
            switch (items.get(holder.getLayoutPosition()).getItemResultType()) {
                case "None":
                    showIconGroups(holder);
                    break;
                case "IconGroup":
                    showIconGroups(holder);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Keeps the row's data binding so the bind code reaches views directly. The binding's root
     * view becomes the holder's itemView.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        final ItemResultBindingBase binding;

        ItemViewHolder(ItemResultBindingBase binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

    }


    /**
     * Users whose role is not allowed never see the button container, which populateItem left
     * hidden. Otherwise the item's icon group supplies up to five named slots. Each non-empty name
     * shows its button, tagged with that name as key and its value for the click handlers. A null
     * icon group leaves the container visible with no buttons.
     */
    private void showIconGroups(ItemViewHolder holder) {
        if (!AppUtils.isRoleAllowed(context, taskId))
            return;
        holder.binding.iconGroupContainer.setVisibility(View.VISIBLE);
        IconGroup iconGroup = new LocalDataStore().getIconGroup(context, items.get(holder.getLayoutPosition()).getResultTypeId());

        // The indicator is hidden again here, then turned on by any shown slot whose "0"-flag
        // count is above zero, so it reflects all slots together.
        holder.binding.unaddressedIndicator.setVisibility(View.GONE);

        if (iconGroup != null) {
            // TextUtils.isEmpty already treats null as empty. A blank name hides the slot even
            // when its value is set.
            if (iconGroup.getName1() != null && !TextUtils.isEmpty(iconGroup.getName1())) {
                String buttonTitle = iconGroup.getName1();
                holder.binding.iconGroupOne.setVisibility(View.VISIBLE);
                holder.binding.iconGroupOne.setTag(R.id.icon_group_value, iconGroup.getValue1());
                holder.binding.iconGroupOne.setTag(R.id.icon_group_key, iconGroup.getName1());

                // failCount is the "0"-flag count and passCount the "1"-flag count for this slot's
                // name and value in the current spot. Each falls back to countObservationsByItem
                // when countObservationsByItemKey returns zero.
                long failCount = observationQueries.countObservationsByItemKey(context, items.get(holder.getLayoutPosition()).getKeyId(), taskId, iconGroup.getName1(), iconGroup.getValue1(), "0"
                        , ((ItemListActivity) context).spotId);
                if (failCount == 0)
                    failCount = observationQueries.countObservationsByItem(context, items.get(holder.getLayoutPosition()).getKeyId(), taskId, iconGroup.getName1(), iconGroup.getValue1(), "0"
                            , ((ItemListActivity) context).spotId);
                long passCount = observationQueries.countObservationsByItemKey(context, items.get(holder.getLayoutPosition()).getKeyId(), taskId, iconGroup.getName1(), iconGroup.getValue1(), "1"
                        , ((ItemListActivity) context).spotId);
                if (passCount == 0)
                    passCount = observationQueries.countObservationsByItem(context, items.get(holder.getLayoutPosition()).getKeyId(), taskId, iconGroup.getName1(), iconGroup.getValue1(), "1"
                            , ((ItemListActivity) context).spotId);


                // The title shows the sum of both counts, trailing space included. Example: name
                // "Good" with counts 2 and 1 gives "Good ( 3 ) ".
                buttonTitle = buttonTitle + " ( " + (failCount + passCount) + " ) ";
                holder.binding.iconGroupOne.setText(buttonTitle);
                // Only the first slot changes its enabled state. A nonzero "0"-flag count disables
                // it and shows the indicator; otherwise it is re-enabled, which matters when the
                // holder is recycled.
                if (failCount > 0) {
                    holder.binding.iconGroupOne.setEnabled(false);
                    holder.binding.unaddressedIndicator.setVisibility(View.VISIBLE);
                } else {
                    holder.binding.iconGroupOne.setEnabled(true);

                }
            }
            if (iconGroup.getName2() != null && !TextUtils.isEmpty(iconGroup.getName2())) {
                String buttonTitle = iconGroup.getName2();
                holder.binding.iconGroupTwo.setVisibility(View.VISIBLE);
                holder.binding.iconGroupTwo.setTag(R.id.icon_group_value, iconGroup.getValue2());
                holder.binding.iconGroupTwo.setTag(R.id.icon_group_key, iconGroup.getName2());

                long failCount = observationQueries.countObservationsByItemKey(context, items.get(holder.getLayoutPosition()).getKeyId(), taskId, iconGroup.getName2(), iconGroup.getValue2(), "0"
                        , ((ItemListActivity) context).spotId);
                if (failCount == 0)
                    failCount = observationQueries.countObservationsByItem(context, items.get(holder.getLayoutPosition()).getKeyId(), taskId, iconGroup.getName2(), iconGroup.getValue2(), "0"
                            , ((ItemListActivity) context).spotId);
                long passCount = observationQueries.countObservationsByItemKey(context, items.get(holder.getLayoutPosition()).getKeyId(), taskId, iconGroup.getName2(), iconGroup.getValue2(), "1"
                        , ((ItemListActivity) context).spotId);
                if (passCount == 0)
                    passCount = observationQueries.countObservationsByItem(context, items.get(holder.getLayoutPosition()).getKeyId(), taskId, iconGroup.getName2(), iconGroup.getValue2(), "1"
                            , ((ItemListActivity) context).spotId);


                buttonTitle = buttonTitle + " ( " + (failCount + passCount) + " ) ";
                holder.binding.iconGroupTwo.setText(buttonTitle);
                // For slots two to five, a nonzero "0"-flag count only shows the indicator; the
                // button's enabled state is left as it was.
                if (failCount > 0) {
                    holder.binding.unaddressedIndicator.setVisibility(View.VISIBLE);
                }
            }
            // Same steps as slot two, using the third slot's name and value.
            if (iconGroup.getName3() != null && !TextUtils.isEmpty(iconGroup.getName3())) {
                String buttonTitle = iconGroup.getName3();
                holder.binding.iconGroupThree.setVisibility(View.VISIBLE);
                holder.binding.iconGroupThree.setTag(R.id.icon_group_value, iconGroup.getValue3());
                holder.binding.iconGroupThree.setTag(R.id.icon_group_key, iconGroup.getName3());

                long failCount = observationQueries.countObservationsByItemKey(context, items.get(holder.getLayoutPosition()).getKeyId(), taskId, iconGroup.getName3(), iconGroup.getValue3(), "0"
                        , ((ItemListActivity) context).spotId);
                if (failCount == 0)
                    failCount = observationQueries.countObservationsByItem(context, items.get(holder.getLayoutPosition()).getKeyId(), taskId, iconGroup.getName3(), iconGroup.getValue3(), "0"
                            , ((ItemListActivity) context).spotId);
                long passCount = observationQueries.countObservationsByItemKey(context, items.get(holder.getLayoutPosition()).getKeyId(), taskId, iconGroup.getName3(), iconGroup.getValue3(), "1"
                        , ((ItemListActivity) context).spotId);
                if (passCount == 0)
                    passCount = observationQueries.countObservationsByItem(context, items.get(holder.getLayoutPosition()).getKeyId(), taskId, iconGroup.getName3(), iconGroup.getValue3(), "1"
                            , ((ItemListActivity) context).spotId);


                buttonTitle = buttonTitle + " ( " + (failCount + passCount) + " ) ";
                holder.binding.iconGroupThree.setText(buttonTitle);
                if (failCount > 0) {
                    holder.binding.unaddressedIndicator.setVisibility(View.VISIBLE);
                }
            }
            if (iconGroup.getName4() != null && !TextUtils.isEmpty(iconGroup.getName4())) {
                String buttonTitle = iconGroup.getName4();
                holder.binding.iconGroupFour.setVisibility(View.VISIBLE);
                holder.binding.iconGroupFour.setTag(R.id.icon_group_value, iconGroup.getValue4());
                holder.binding.iconGroupFour.setTag(R.id.icon_group_key, iconGroup.getName4());

                long failCount = observationQueries.countObservationsByItemKey(context, items.get(holder.getLayoutPosition()).getKeyId(), taskId, iconGroup.getName4(), iconGroup.getValue4(), "0"
                        , ((ItemListActivity) context).spotId);
                if (failCount == 0)
                    failCount = observationQueries.countObservationsByItem(context, items.get(holder.getLayoutPosition()).getKeyId(), taskId, iconGroup.getName4(), iconGroup.getValue4(), "0"
                            , ((ItemListActivity) context).spotId);
                long passCount = observationQueries.countObservationsByItemKey(context, items.get(holder.getLayoutPosition()).getKeyId(), taskId, iconGroup.getName4(), iconGroup.getValue4(), "1"
                        , ((ItemListActivity) context).spotId);
                if (passCount == 0)
                    passCount = observationQueries.countObservationsByItem(context, items.get(holder.getLayoutPosition()).getKeyId(), taskId, iconGroup.getName4(), iconGroup.getValue4(), "1"
                            , ((ItemListActivity) context).spotId);


                buttonTitle = buttonTitle + " ( " + (failCount + passCount) + " ) ";
                holder.binding.iconGroupFour.setText(buttonTitle);
                if (failCount > 0) {
                    holder.binding.unaddressedIndicator.setVisibility(View.VISIBLE);
                }
            }
            // Same steps as slot two, using the fifth slot's name and value. This is the last slot
            // the layout offers.
            if (iconGroup.getName5() != null && !TextUtils.isEmpty(iconGroup.getName5())) {
                String buttonTitle = iconGroup.getName5();

                holder.binding.iconGroupFive.setVisibility(View.VISIBLE);
                holder.binding.iconGroupFive.setTag(R.id.icon_group_value, iconGroup.getValue5());
                holder.binding.iconGroupFive.setTag(R.id.icon_group_key, iconGroup.getName5());

                long failCount = observationQueries.countObservationsByItemKey(context, items.get(holder.getLayoutPosition()).getKeyId(), taskId, iconGroup.getName5(), iconGroup.getValue5(), "0"
                        , ((ItemListActivity) context).spotId);
                if (failCount == 0)
                    failCount = observationQueries.countObservationsByItem(context, items.get(holder.getLayoutPosition()).getKeyId(), taskId, iconGroup.getName5(), iconGroup.getValue5(), "0"
                            , ((ItemListActivity) context).spotId);
                long passCount = observationQueries.countObservationsByItemKey(context, items.get(holder.getLayoutPosition()).getKeyId(), taskId, iconGroup.getName5(), iconGroup.getValue5(), "1"
                        , ((ItemListActivity) context).spotId);
                if (passCount == 0)
                    passCount = observationQueries.countObservationsByItem(context, items.get(holder.getLayoutPosition()).getKeyId(), taskId, iconGroup.getName5(), iconGroup.getValue5(), "1"
                            , ((ItemListActivity) context).spotId);


                buttonTitle = buttonTitle + " ( " + (failCount + passCount) + " ) ";
                holder.binding.iconGroupFive.setText(buttonTitle);
                if (failCount > 0) {
                    holder.binding.unaddressedIndicator.setVisibility(View.VISIBLE);
                }

            }
        }
    }

    /**
     * Opens SampleActivity for the item at itemPosition with the same extras as a row tap, plus
     * obsResultKey and obsResultValue from the tapped button. It sends no subAssetName or
     * subAssetId. It also uses request code 2 like the row tap, so the activity's result handling
     * cannot tell the two launches apart by code.
     */
    private void openSampleActivity(int itemPosition, String obsResultKey, String obsResultValue) {
        // The task is read only for the schedule and company overrides below.
        Task task = new LocalDataStore().getTaskById(context, taskId);

        Intent intent = new Intent(context, SampleActivity.class);
        intent.putExtra("item_list", (Serializable) items);
        intent.putExtra("position", itemPosition);
        intent.putExtra("item", items.get(itemPosition));
        intent.putExtra("companyId", companyId);
        intent.putExtra("scheduleId", scheduleId);
        if (task.getSchedule() != null && task.getSchedule().getId() != null)
            intent.putExtra("scheduleId", task.getSchedule().getId());
        if (task.getSchedule() != null && task.getSchedule().getCompany() != null)
            intent.putExtra("companyId", task.getSchedule().getCompany().getId());
        intent.putExtra("taskId", taskId);
        intent.putExtra("sectionId", sectionId);
        intent.putExtra("sectionKeyId", sectionKeyId);
        intent.putExtra("SectionName", sectionName);
        intent.putExtra("location", location);
        intent.putExtra("roomId", roomId);
        intent.putExtra("title", title);
        intent.putExtra("obsResultKey", obsResultKey);
        intent.putExtra("obsResultValue", obsResultValue);
        intent.putExtra("rootSectionOneName", rootSectionOneName);
        intent.putExtra("rootSectionTwoName", rootSectionTwoName);
        intent.putExtra("rootSectionOneId", rootSectionOneId);
        intent.putExtra("rootSectionTwoId", rootSectionTwoId);
        intent.putExtra("spotName", ((ItemListActivity) context).spotName);
        intent.putExtra("spotId", ((ItemListActivity) context).spotId);

        ((ItemListActivity) context).startActivityForResult(intent, 2);
    }

    /**
     * Records a tapped PASS or N/A result as a local observation without opening another screen.
     * It fills the observation from the adapter's context ids, the item and the task, marks the
     * item edited and adds the current spot to it. It then saves the item before the observation,
     * and on success repaints the badge and notifies the listener.
     */
    private void saveObservation(int itemPosition, String obsResultKey, String obsResultValue, final ItemViewHolder holder) {
        Observation qsLocalObservation = new Observation();

        // One generated id serves as the observation's id, created date, modified date and key
        // suffix. Example: item key "K7" with id "1001" gives key "K7-1001", and under section key
        // "S2" the parent chain is "S2-K7-1001".
        String createdDate = "" + IdGenerator.nextId();
        String resKeyId = items.get(itemPosition).getKeyId() + "-" + createdDate;
        String parentIdChain = sectionKeyId + "-" + resKeyId;

        String subAssetName = "";
        String subAssetId = "";

        // Queried by taskId directly. The first sub-location, if any, supplies the sub-asset
        // fields; otherwise they stay empty strings.
        List<SubLocation> subLocation = new LocalDataStore().getSubLocationsByTaskId(context, taskId);

        if (subLocation != null && subLocation.size() > 0) {
            subAssetName = subLocation.get(0).getSubAssetName();
            subAssetId = subLocation.get(0).getId();
        }

        qsLocalObservation.setId(createdDate);
        qsLocalObservation.setCreatedDate(createdDate);
        qsLocalObservation.setCompanyId(companyId);
        qsLocalObservation.setScheduleId(scheduleId);
        qsLocalObservation.setTaskId(taskId);
        qsLocalObservation.setSectionId(this.sectionId);
        qsLocalObservation.setSectionKeyId(this.sectionKeyId);
        qsLocalObservation.setSectionName(this.sectionName);
        qsLocalObservation.setRootSectionOneId(this.rootSectionOneId);
        qsLocalObservation.setRootSectionTwoId(this.rootSectionTwoId);
        qsLocalObservation.setRootSectionOneName(this.rootSectionOneName);
        qsLocalObservation.setRootSectionTwoName(this.rootSectionTwoName);
        qsLocalObservation.setItemId(items.get(itemPosition).getId());
        qsLocalObservation.setItemKeyId(items.get(itemPosition).getKeyId());
        qsLocalObservation.setItemName(items.get(itemPosition).getName());
        qsLocalObservation.setKeyId(resKeyId);
        qsLocalObservation.setComment("");
        qsLocalObservation.setFaultGroup("");
        qsLocalObservation.setFaultCategeory("");
        qsLocalObservation.setParentIdsChain(parentIdChain);
        qsLocalObservation.setModifiedDate(createdDate);
        qsLocalObservation.setObservationType(1);
        qsLocalObservation.setObservationSubType("1");
        qsLocalObservation.setIsServerObservation("0");
        // Rating and result both take the tapped value, and resultKey takes the slot's name,
        // matching the tags set in showIconGroups.
        qsLocalObservation.setRating(obsResultValue);
        qsLocalObservation.setResult(obsResultValue);
        qsLocalObservation.setResultKey(obsResultKey);
        qsLocalObservation.setSubAssetName(subAssetName);
        qsLocalObservation.setSubAssetId(subAssetId);

        qsLocalObservation.setSpotName(((ItemListActivity) context).spotName);
        qsLocalObservation.setSpotId(((ItemListActivity) context).spotId);

        // This changes the item inside the shared list, so the caller's list sees the edit as
        // well.
        items.get(itemPosition).setIsEdited(true);
        Task qsTask = new LocalDataStore().getTaskById(context, taskId);
        qsLocalObservation.setLocationKeyId(qsTask.getAsset().getKeyId());
        qsLocalObservation.setTaskKeyId(qsTask.getKeyId());
        qsLocalObservation.setResolution("2");
        qsLocalObservation.setTaskTypeName(qsTask.getTaskType().getName());
        qsLocalObservation.setTaskTypeId(qsTask.getTaskType().getId());
        qsLocalObservation.setTaskTypeKeyId(qsTask.getTaskType().getKeyId());
        // The first quick save on a task whose status is Open (in any case) moves it to Ongoing
        // and saves the task. Other statuses are left unchanged.
        if (qsTask.getTaskStatus().equalsIgnoreCase("Open")) {
            qsTask.setTaskStatus("Ongoing");
            new LocalDataStore().saveTask(context, qsTask);
        }
        //Update spotid with the current unit chosen while creating observation
        Item item = items.get(itemPosition);
        // The item's spot id is extended, not replaced: "U1" with current spot "U2" becomes
        // "U1_U2", and saving again in "U2" leaves "U1_U2". With no current spot, the all-units
        // string is appended (once) or set instead.
        if (!TextUtils.isEmpty(item.getSpotId())) {
            if (!TextUtils.isEmpty(((ItemListActivity) context).spotId)) {
                if (!item.hasSpotSegment(((ItemListActivity) context).spotId))
                    item.setSpotId(item.getSpotId() + "_" + ((ItemListActivity) context).spotId);
            } else if (!item.hasSpotSegment(context.getString(R.string.all_units)))
                item.setSpotId(item.getSpotId() + "_" + context.getString(R.string.all_units));


        } else {
            if (!TextUtils.isEmpty(((ItemListActivity) context).spotId)) {
                item.setSpotId(((ItemListActivity) context).spotId);
            } else
                item.setSpotId(context.getString(R.string.all_units));

        }
        // The item is saved before the observation, so its edited flag and spot id stay stored
        // even when the observation save below fails.
        new LocalDataStore().saveItem(context, items.get(itemPosition));
        // The JSON is built after every setter so it captures the whole observation. Any field set
        // after this line would be missing from it.
        qsLocalObservation.setResultDataString(new AppUtils().observationToJson(qsLocalObservation, qsTask));
        // On success, the badge is repainted from the new counts, then onFinish is called before
        // onPageRemoved with the saved item's position. On failure, only a toast appears, and the
        // item has already been saved.
        if (new LocalDataStore().saveObservation(context, qsLocalObservation)) {
            Toaster.showText(context, R.string.observation_save_success);
            updateStatusColors(holder);
            actionCallback.onFinish();
            actionCallback.onPageRemoved(itemPosition);
        } else {
            Toaster.showText(context, R.string.something_went_wrong_please_try_again);
        }
    }
}
