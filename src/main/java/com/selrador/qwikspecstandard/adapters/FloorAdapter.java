/*
 * Shows one row per floor of a tower in a RecyclerView and opens UnitActivity for the tapped
 * floor. Each call to getItemCount, populateViewHolder and onItemClicked reads the "role"
 * preference and applies the same role test. That test picks whether rows come from the locations
 * list or the tasks list. The three checks must agree so that an adapter position always indexes
 * the list that was counted. Location rows get their snag count from the local database, while
 * task rows use counts already stored on each LocationTask.
 */
package com.selrador.qwikspecstandard.adapters;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteStatement;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.activities.UnitActivity;
import com.selrador.qwikspecstandard.xlsys.domain.Location;
import com.selrador.qwikspecstandard.xlsys.domain.LocationTask;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;
import com.selrador.qwikspecstandard.xlsys.util.DBHelper;

import java.util.List;

public class FloorAdapter extends RecyclerView.Adapter<FloorAdapter.FloorViewHolder>
{

    /**
     * Rows for the task-based roles: each item supplies the shown name, its task and snag counts,
     * and the key id passed on click.
     */
    private List<LocationTask> tasks;
    Context context;

    LayoutInflater inflater;

    String companyId;
    String scheduleId;
    String siteId;
    String towerName;
    /**
     * Rows for the location-based roles: each item supplies the shown name and the key id used
     * both for the snag count and on click.
     */
    List<Location> locations;
	String towerId;

    public FloorAdapter(Context context,List<LocationTask> tasks, String scheduleId, String companyId, String siteId, String towerName, List<Location> locations,String towerId)
    {
		this.companyId = companyId;
		this.scheduleId = scheduleId;
		this.siteId = siteId;
		this.towerName = towerName;
		this.locations = locations;
		this.context=context;
		this.towerId=towerId;
		this.tasks=tasks;
		// The inflater field is set here, but onCreateViewHolder inflates through the parent's
		// context instead.
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    // FIC, SUB-BIC-P and VENDOR roles see locations; all other roles see location tasks
    @Override
    public int getItemCount() 
    {
	    if(AppUtils.getStringPref(context, "role").equalsIgnoreCase("FIC") || AppUtils.getStringPref(context, "role").equalsIgnoreCase("SUB-BIC-P")
			    || AppUtils.getStringPref(context, "role").equalsIgnoreCase("VENDOR"))
        return locations.size();
	    else
		    return tasks.size();
    }

    @SuppressWarnings("ResourceType")
	@Override
	public FloorViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		// attachToRoot is false because the RecyclerView attaches the row view itself.
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.floor_item, parent, false);
		return new FloorViewHolder(v, viewType,context);
	}
    
    @Override
	public void onBindViewHolder(FloorViewHolder holder, int position)
	{
    	 // The listener is set again on every bind, replacing the previous one on a recycled root.
    	 setItemClickListener(holder);
         populateViewHolder(holder, position);
	}



    private void setItemClickListener(FloorViewHolder holder)
    {
        // The lambda reads the position at click time rather than capturing the bound position, so
        // a holder that was moved or reused opens the row it currently shows.
        holder.root.setOnClickListener(v -> onItemClicked(holder,v));
    }

    private void onItemClicked(FloorViewHolder holder, View v)
    {
        // Uses the same role test as getItemCount, so the clicked position indexes the same list
        // that was counted.
        if(AppUtils.getStringPref(context, "role").equalsIgnoreCase("FIC") || AppUtils.getStringPref(context, "role").equalsIgnoreCase("SUB-BIC-P")
                || AppUtils.getStringPref(context, "role").equalsIgnoreCase("VENDOR"))
        openUnitActivity(locations.get(holder.getAdapterPosition()).getKeyId(), locations.get(holder.getAdapterPosition()).getLocationName());
        else
            openUnitActivity(tasks.get(holder.getAdapterPosition()).getKeyId(),tasks.get(holder.getAdapterPosition()).getName());
    }

	private void populateViewHolder(FloorViewHolder holder, int position)
	{	if(AppUtils.getStringPref(context, "role").equalsIgnoreCase("FIC") || AppUtils.getStringPref(context, "role").equalsIgnoreCase("SUB-BIC-P")
            || AppUtils.getStringPref(context, "role").equalsIgnoreCase("VENDOR"))
	{	long noOfSnags=countSnags(locations.get(position).getKeyId());
		holder.floorName.setText(locations.get(position).getLocationName());
		String intro1 = noOfSnags +  " Snags";

		holder.summary.setText(intro1);
	}
	else
	{
		holder.floorName.setText(tasks.get(position).getName());
		// For example, a task with 5 tasks and 2 snags shows "5 Tasks | 2 Snags".
		String noOftasks=tasks.get(position).getNumoftasks() +" Tasks";
		String noOfSnags=tasks.get(position).getNumofsnags() + " Snags";
		String summary=noOftasks+" | " +noOfSnags;
		holder.summary.setText(summary);
	}

	}

    /**
     * Keeps the row root as the click target and looks up the two text views once per holder.
     */
    public static class FloorViewHolder extends RecyclerView.ViewHolder
    {
        TextView floorName;
        View root;
        TextView summary;
        FloorViewHolder(View v, int position,Context context)
        {
            super(v);
            root=v;
            floorName = (TextView) v.findViewById(R.id.tv_floorName);
            summary=(TextView)v.findViewById(R.id.tv_noOfTask);
        }
    }
	/**
	 * Counts the snag rows whose floorKeyId matches the key. Any exception, including binding a
	 * null key, is caught and leaves the count at 0, so a failure shows as "0 Snags".
	 */
	public long countSnags(String floorKeyId)
	{


		long count=0;
		SQLiteStatement statement = null;

		try
		{
			String query="select count(*) from snag where floorKeyId=?";
			statement = DBHelper.getInstance(context).getReadableDatabase().compileStatement(query);
			statement.bindString(1, floorKeyId);

			count=statement.simpleQueryForLong();

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Closing in finally releases the compiled statement whether the query succeeded or
			// threw.
			if(statement!=null)
				statement.close();
		}
		return count;
	}





    /**
     * floorId carries either a location key or a task key, depending on the role. fromActivity is
     * always the fixed value "JobListActivity", and the tower name goes under the lowercase key
     * "towername".
     */
    private void openUnitActivity(String floorId, String floorName)
    {
        Intent intent = new Intent(context, UnitActivity.class);
        intent.putExtra("companyId", companyId);
        intent.putExtra("scheduleId", scheduleId);
        intent.putExtra("fromActivity","JobListActivity");
        intent.putExtra("floorId", floorId);
        intent.putExtra("towerId", towerId);
        intent.putExtra("towername", towerName);
        intent.putExtra("floorName", floorName);
        context.startActivity(intent);
    }
}
