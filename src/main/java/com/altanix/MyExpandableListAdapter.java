/*
 * Shows an expandable list whose groups are section headings and whose children are links fetched
 * per section from a JSON web service. Four SparseArrays (groups, types, liens, descs) are
 * parallel: the same group position and child index must address the title, type, URL and
 * description of one link. Expanding a group starts GetLien, which shows a blocking dialog, runs
 * getLienPosition off the UI thread to overwrite that group's child entries, then invalidates the
 * adapter so the rows are rebuilt from the new data.
 */
package com.altanix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyExpandableListAdapter extends BaseExpandableListAdapter {
    public Activity activity;
    /**
     * Keyed by group position; getGroupCount and getChildrenCount read only this array, so types,
     * liens and descs need the same keys and at least as many children per group.
     */
    public final SparseArray<Group> groups;
    public LayoutInflater inflater;
    public final SparseArray<Group> types;
    public final SparseArray<Group> liens;
    public final SparseArray<Group> descs;
    public final SparseArray<Group> nivs;
    /**
     * Indexed by group position: idGroup gives the service id, sousGroup the heading level (1 to
     * 4, anything else uses the default layout), isheadGroup picks the heading or plain layout
     * family.
     */
    public int[] idGroup;
	public int[] sousGroup;
	public boolean[] isheadGroup;
    public ProgressDialog pDialog ;
    public int maxChild=40;
    private static final String url0 = "http://www.liens-devoirs.example/fr/json/lien/";
    public static final String L_ID = "id";
	public static final String L_TITRE = "titre";
	public static final String L_DESC = "desc";
	public static final String L_URL = "url";
	public static final String L_TYPE = "type";
	public static final String L_LIEN = "lien";
	/**
	 * Set to 1 while getLienPosition is fetching and back to 0 when it finishes.
	 */
	public int recherche=0;
	/**
	 * One flag per group position, so each group's links are requested at most once per adapter.
	 */
	public boolean[] dejaCherche;

    JSONArray arrayliens = null;

    public MyExpandableListAdapter(Activity act, SparseArray<Group> groups, SparseArray<Group> types,
			SparseArray<Group> liens, SparseArray<Group> descs,  SparseArray<Group> nivs, int[] idGroup, int[] sousGroup, boolean[] isheadGroup) {
        activity = act;
        this.groups = groups;
        inflater = act.getLayoutInflater();
        this.types = types;
        this.liens = liens;
        this.descs = descs;
        this.nivs = nivs;
        this.idGroup = idGroup;
        this.sousGroup = sousGroup;
        this.isheadGroup = isheadGroup;
        // Sized from idGroup, so a group position must also be a valid index into idGroup.
        this.dejaCherche = new boolean[idGroup.length];
        
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).children.get(childPosition);
    }
    
    public Object getChildTypes(int groupPosition, int childPosition) {
        return types.get(groupPosition).children.get(childPosition);
    }
    public Object getChildLiens(int groupPosition, int childPosition) {
        return liens.get(groupPosition).children.get(childPosition);
    }
    public Object getChildDescs(int groupPosition, int childPosition) {
        return descs.get(groupPosition).children.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }
    
    public long getChildTypesId(int groupPosition, int childPosition) {
        return 0;
    }

    @SuppressLint("InflateParams") @Override
    public View getChildView(final int groupPosition, final int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        // The casts assume every child entry in the four arrays is a String.
        final String children = (String) getChild(groupPosition, childPosition);
        final String childTypes = (String) getChildTypes(groupPosition, childPosition);
        final String childrenLien = (String) getChildLiens(groupPosition, childPosition);
        final String childDescs = (String) getChildDescs(groupPosition, childPosition);
        TextView text = null;
        // A recycled row is reused only here; getGroupView always inflates a new view.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listrow_details, null);
        }
        text = (TextView) convertView.findViewById(R.id.textView1);
        text.setText(children);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	String url = "http://" + childrenLien;
    			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    			activity.startActivity(i);
            }
        });
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }





    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
        // A new task is created on every expansion; getLienPosition skips the request if the group
        // was already fetched, but the dialog still shows briefly.
        final GetLien lienTask = new GetLien();
        lienTask.setPosition(groupPosition);
        
        lienTask.execute();
    }

    public void setSuperOnGroupExpanded(int groupPosition) {
        // Invalidation makes the list rebuild all views, so child rows pick up the titles and
        // links written in the background.
        super.notifyDataSetInvalidated();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return  0;
    }
    @SuppressLint("InflateParams") @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
    	// Ten layouts are chosen from two flags, e.g. isheadGroup true with sousGroup 2 gives
    	// listrow_group_h2, while false with sousGroup 7 gives listrow_group.
    	if(isheadGroup[groupPosition]){
    		if (sousGroup[groupPosition]==1){
    			convertView = inflater.inflate(R.layout.listrow_group_h1, null);
    		}else if (sousGroup[groupPosition]==2){
    			convertView = inflater.inflate(R.layout.listrow_group_h2, null);
    		}else if (sousGroup[groupPosition]==3){
    			convertView = inflater.inflate(R.layout.listrow_group_h3, null);
    		}else if (sousGroup[groupPosition]==4){
    			convertView = inflater.inflate(R.layout.listrow_group_h4, null);
    		}else{
    			convertView = inflater.inflate(R.layout.listrow_group_h, null);
    		}
    	}else{
    		if (sousGroup[groupPosition]==1){
    			convertView = inflater.inflate(R.layout.listrow_group1, null);
    		}else if (sousGroup[groupPosition]==2){
    			convertView = inflater.inflate(R.layout.listrow_group2, null);
    		}else if (sousGroup[groupPosition]==3){
    			convertView = inflater.inflate(R.layout.listrow_group3, null);
    		}else if (sousGroup[groupPosition]==4){
    			convertView = inflater.inflate(R.layout.listrow_group4, null);
    		}else{
    			convertView = inflater.inflate(R.layout.listrow_group, null);
    		}
    	}
        // The root of every chosen layout must be a CheckedTextView; its checked state mirrors
        // whether the group is expanded.
        Group group = (Group) getGroup(groupPosition);
        ((CheckedTextView) convertView).setText(group.string);
        ((CheckedTextView) convertView).setChecked(isExpanded);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
    public void getLienPosition(int groupPosition){
    	// The flag is set before the request, so a failed or empty response is not retried on the
    	// next expansion.
    	if(!dejaCherche[groupPosition]){
    		recherche=1;
    		dejaCherche[groupPosition]=true;
    		// Creating service handler class instance
            ServiceHandler sh = new ServiceHandler();

            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(url0  + idGroup[groupPosition]+ ".json", 1);
            // For group 2 with idGroup[2] equal to 17, the request above targets url0 followed by
            // "17.json".
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // Getting JSON Array node
                    arrayliens = jsonObj.getJSONArray(L_LIEN);
                    // set replaces existing entries, so each children list of the four arrays must
                    // already hold at least arrayliens.length() items; list entries beyond the
                    // JSON array keep their earlier values.
                    for (int i = 0; i < arrayliens.length(); i++) {
                        JSONObject c = arrayliens.getJSONObject(i);

                        c.getString(L_ID);
                        // Each occurrence of the literal text "u0092" is replaced with an
                        // apostrophe in titles and descriptions.
                        String titre = c.getString(L_TITRE).replace("u0092", "'");
                        String desc = c.getString(L_DESC).replace("u0092", "'");
                        String url = c.getString(L_URL);
                        String type = c.getString(L_TYPE);

                        // Writing the same index i into all four arrays keeps title, type, URL and
                        // description aligned for getChildView.
                        groups.get(groupPosition).children.set(i, titre);
                        types.get(groupPosition).children.set(i, type);
                        liens.get(groupPosition).children.set(i, url);
                        descs.get(groupPosition).children.set(i, desc);
                        
                    }
                } catch (JSONException e) {
                    // A parse error stops the loop, leaving entries already written for lower
                    // indices in place.
                    e.printStackTrace();
                }

            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }
    		recherche=0;
    	}
    }
    /**
     * Async task class to get json by making HTTP call
     * */
    private class GetLien extends AsyncTask<Void, Void, Void> {
    	/**
    	 * The group position is passed in through setPosition before execute, since the task takes
    	 * no parameters.
    	 */
    	public int groupPosition=0;
    	
    	public void setPosition(int position){
    		groupPosition=position;
    	}

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(activity);
            pDialog.setMessage("Chargement ...");
            // Not cancelable, so the user cannot interact with the list until onPostExecute
            // dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Runs on a background thread and writes directly into the adapter's shared arrays;
            // the list sees the changes only after onPostExecute.
            getLienPosition(groupPosition);
            
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog
            if (pDialog.isShowing())
                pDialog.dismiss();
            // Called on the UI thread after the fetch, so the rebuilt rows show the updated
            // children.
            setSuperOnGroupExpanded(groupPosition);
         }

    }
}
