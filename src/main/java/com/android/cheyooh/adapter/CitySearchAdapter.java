/*
 * Backs a searchable city list in which allCities keeps the full list and filteredCities the
 * current matches. The view methods read only filteredCities. getFilter hands out one CityFilter:
 * its performFiltering builds a new match list off the UI thread, and its publishResults swaps
 * that list in and refreshes. An empty query restores a copy of every row, while a non-empty one
 * keeps only TYPE_CITY rows, each name at most once.
 */
package com.android.cheyooh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.android.cheyooh.Models.CityRule;
import com.android.cheyooh.R;

import java.util.ArrayList;

public class CitySearchAdapter extends BaseAdapter implements Filterable{
	private ArrayList<CityRule> filteredCities;
	private LayoutInflater inflater;
	private CityFilter filter;
	
	private ArrayList<CityRule> allCities;
	private final Object lock = new Object();

	public CitySearchAdapter(Context context, ArrayList<CityRule> cities) {
		// Both lists are copies, so later changes to the caller's list do not reach the adapter.
		this.allCities = new ArrayList<CityRule>(cities);
		this.filteredCities  = new ArrayList<CityRule>(cities);
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public ArrayList<CityRule> getFilteredCities() {
		return filteredCities;
	}

	@Override
	public int getCount() {
		return filteredCities.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the city's name string rather than the CityRule; use getFilteredCities to reach
		// the model at a position.
		return filteredCities.get(position).getName();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return bindView(position, convertView, parent);
	}
	
	@Override
	public View getDropDownView(int position, View convertView,ViewGroup parent) {
		return bindView(position, convertView, parent);
	}
	
	/**
	 * Shared by getView and getDropDownView, so both show the same single-name row.
	 */
	private View bindView(int position, View view, ViewGroup parent){
        ViewHolder holder;  
        if (view == null) {  
        	view = inflater.inflate(R.layout.city_search_list_item, null);  
            holder = new ViewHolder();
            holder.nameView = (TextView)view.findViewById(R.id.city_seach_name);
            view.setTag(holder);  
        } else {  
            holder = (ViewHolder) view.getTag();  
        }  
        holder.nameView.setText(filteredCities.get(position).getName());
        return view;  
	}
	
	/**
     * Cache of the children views for a list item.
     */
    static class ViewHolder {
    	TextView nameView;
    }
	
	@Override
	public Filter getFilter() {
		// Created lazily and reused, so repeated getFilter calls share one filter.
		if (filter == null) {
            filter = new CityFilter();
        }
        return filter;
	}
	
	private class CityFilter extends Filter{

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();  
            // A null or empty query skips matching and takes the else branch below.
            if (constraint != null && constraint.length()!=0) {  
                // 过滤操作就是使用文本框传递过来的字符  
                String matcherStr = constraint.toString().toLowerCase(); 
                // 原始数据集合  
                ArrayList<CityRule> values = allCities;  
                final int count = values.size();  
                final ArrayList<CityRule> newValues = new ArrayList<CityRule>(count);  
                for (int i = 0; i < count; i++) {  
                    CityRule city = values.get(i);
                    // Rows with a null or blank py are never matched, not even by name.
                    if(city.getPy() == null || city.getPy().trim().equals(""))continue;
                    String key = city.getName().toLowerCase();
                    String keypy = city.getPy().toLowerCase();
                    
                   
                    //如果名称或拼音以输入的字符开头
                    if(key.startsWith(matcherStr) || keypy.startsWith(matcherStr)){  
                    	// A prefix of the whole name or py string counts as a match. Only
                    	// TYPE_CITY rows are kept, and the scan of newValues drops a second row
                    	// with the same name.
                    	if(city.getType() == CityRule.TYPE_CITY){//非字母
                    		boolean flag = true;
                    		for(CityRule data:newValues){
                    			if(data.getName().equals(city.getName())){
                    				flag = false;
                    				break;
                    			}
                    		}
                    		if(flag){
                    			newValues.add(city); 
                    		}
                    	}
                    }else{ 
                    	// When the whole string is not a prefix match, each space-separated word
                    	// of the name is tried, then each word of py. For the query "jing", a py
                    	// of "bei jing" fails as a whole, but its word "jing" matches.
                    	boolean matched = false;
                        String[] names = key.split(" "); 
                        for(String name:names){
                        	if(name.startsWith(matcherStr)){
                        		if(city.getType() == CityRule.TYPE_CITY){//非字母
                        			boolean flag = true;
                            		for(CityRule data:newValues){
                            			if(data.getName().equals(city.getName())){
                            				flag = false;
                            				break;
                            			}
                            		}
                            		if(flag){
                            			newValues.add(city); 
                            		}
                        		}
                        		matched = true; 
                        		break;
                        	}
                        }  
                        // A name-word match skips the py words, so the row cannot be added twice.
                        if(matched){
                        	continue;
                        }
                        String[] spells = keypy.split(" ");
                        for (String spell : spells) {  
                            if (spell.startsWith(matcherStr)) {  
                            	if(city.getType() == CityRule.TYPE_CITY){//非字母
                            		boolean flag = true;
                            		for(CityRule data:newValues){
                            			if(data.getName().equals(city.getName())){
                            				flag = false;
                            				break;
                            			}
                            		}
                            		if(flag){
                            			newValues.add(city); 
                            		}
                            	}
                                break;  
                            }  
                        }  
                    }  
                    
                }  
  
                results.values = newValues;  
                results.count = newValues.size(); 
            } else { 
            	// The lock is taken only here, while copying allCities for an empty query.
            	synchronized (lock) {  
                    ArrayList<CityRule> list = new ArrayList<CityRule>(allCities);  
                    results.values = list;  
                    results.count = list.size();  
                } 
            }
            return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Replaces the list the view methods read; Filter calls publishResults on the UI
			// thread.
			filteredCities = (ArrayList<CityRule>) results.values;  
			// With no matches the data set is invalidated rather than just marked changed.
			if(results.count > 0){
				notifyDataSetChanged();
			}else{
				 notifyDataSetInvalidated();
			}
		}
		
	}

}
