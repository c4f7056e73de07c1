/*
 * Feeds a PinnedHeaderListView in which each row is one CityGroup, and the group's type picks the
 * row's layout. Section rows show a title. City rows show a grid of cities, and each bind gives
 * the grid a fresh CityGridAdapter. Any other type shows a location row with an optional function
 * button. Grid and button clicks go to the CityChoiceListener with the chosen city, the city's
 * name or a locate request. getPinnedHeaderState and configurePinnedHeader together let the list
 * keep the current section title pinned at the top and push it up when the next section arrives.
 */
package com.android.cheyooh.activity.city;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.cheyooh.R;
import com.android.cheyooh.view.violate.MyGridView;
import com.android.cheyooh.view.PinnedHeaderListView;

import java.util.List;

/**
 * 城市选择页面的列表适配器。
 * 
 */
public class CityChoiceAdapter extends BaseAdapter implements
        PinnedHeaderListView.PinnedHeaderAdapter {
    private LayoutInflater inflater;

    private List<CityGroup> groups = null;

    private CityChoiceListener listener;
    
    private Context context;

    public CityChoiceAdapter(Context context, List<CityGroup> groups,
            CityChoiceListener listener) {
        inflater = LayoutInflater.from(context);
        this.groups = groups;
        this.listener = listener;
        this.context = context;
    }
    

    
    /**
     * 段落条目不可点击。
     */
    @Override
	public boolean isEnabled(int position) {
		// Section rows return false so they cannot be tapped. Rows of every other type are
		// enabled.
		return groups.get(position).getType() != CityGroup.ITEM_TYPE_SECTION;
	}



	@Override
	public boolean areAllItemsEnabled() {
		// Returning false makes the ListView ask isEnabled for each position instead of assuming
		// every row can be clicked.
		return false;
	}



	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		// With no groups there is nothing to title, so the header keeps its old text.
		if (null == groups || groups.size() == 0) {
			return ;
		}
		String realString = "";
		if (groups.get(position).getType() == CityGroup.ITEM_TYPE_SECTION) {
			realString = groups.get(position).getTitle();
		} else {
			// A non-section row takes the title of the row just above it, which assumes each grid
			// row directly follows its section. For example, a grid at position 3 shows the title
			// of the section at position 2. Positions 0 and 1 get an empty string.
			if (position > 1) {
				realString = groups.get(position - 1).getTitle();
			}
		}
		((TextView)header.findViewById(R.id.header_text)).setText(realString);
	}
	
	

    @Override
    public int getCount() {
        // A null list means an empty list view rather than a crash.
        return groups == null ? 0 : groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The group type is used directly as the view type. ListView therefore recycles section,
        // string, hot and activity rows only among rows of the same type.
        return groups.get(position).getType();
    }

    @Override
    public int getViewTypeCount() {
        // The count must be greater than every type value returned above. Five covers the values 0
        // to 4, and a type of 5 or more would fall outside it.
        return 5;
    }
    
    

    /**
     * 配置列表分组标签哪个该显示字母。
     * 
     * @param position
     *            列表的标签位置
     * @return 0 不显示；1 显示；2 被下一段落推上
     */
    @Override
    public int getPinnedHeaderState(int position) {
    	// A negative position, such as when no row is visible, hides the header.
    	if (position < 0) {
			return 0;
		}
        // State 2 (pushed up) is returned when the next row starts a new section, except at
        // position 0. For the groups [section, grid, section, ...], position 1 returns 2 and
        // position 0 returns 1.
        if (position + 1 < groups.size()) {
            if (groups.get(position + 1).getType() == CityGroup.ITEM_TYPE_SECTION
                    && position != 0) {
                return 2;
            }
        }
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The type is final so the grid click listener below can report it.
        final int type = groups.get(position).getType();
        CityChoiceViewHolder holder;
        switch (type) {
        case CityGroup.ITEM_TYPE_SECTION:
            if (convertView == null) {
                holder = new CityChoiceViewHolder();
                convertView = inflater.inflate(
                        R.layout.item_city_choice_list_section, null);
                holder.titleView = (TextView) convertView
                        .findViewById(R.id.header_text);
                convertView.setTag(holder);
            } else {
                holder = (CityChoiceViewHolder) convertView.getTag();
            }
            holder.titleView.setText(groups.get(position).getTitle());
            break;
        case CityGroup.ITEM_TYPE_ACTIVITY:
        case CityGroup.ITEM_TYPE_STRING:
            if (convertView == null) {
                holder = new CityChoiceViewHolder();
                convertView = inflater.inflate(
                        R.layout.item_city_choice_list_grid, null);
                holder.gridView = (MyGridView) convertView
                        .findViewById(R.id.citys_grid);
                convertView.setTag(holder);
            } else {
                holder = (CityChoiceViewHolder) convertView.getTag();
            }
            // The list is captured per bind, so a recycled grid always maps clicks to this row's
            // cities.
            final List<City> cities = groups.get(position).getCities();
            CityGridAdapter gridAdapter = new CityGridAdapter(context);
            gridAdapter.setList(cities);
            holder.gridView.setAdapter(gridAdapter);
            holder.gridView
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int position, long id) {
                            // Here position is the cell index inside the grid, not the list row;
                            // it shadows the getView parameter.
                            City city = cities.get(position);
                            if (listener != null) {
                                // Passing the row type lets the listener tell activity-grid picks
                                // from string-grid picks.
                                listener.onCitySelected(city, type);
                            }
                        }
                    });
            break;
        case CityGroup.ITEM_TYPE_HOT:
            if (convertView == null) {
                holder = new CityChoiceViewHolder();
                convertView = inflater.inflate(
                		R.layout.item_city_choice_list_grid, null);
                holder.gridView = (MyGridView) convertView.findViewById(R.id.citys_grid);
                convertView.setTag(holder);
            } else {
                holder = (CityChoiceViewHolder) convertView.getTag();
            }
            final List<City> city_list = groups.get(position).getCities();
            CityGridAdapter adapter = new CityGridAdapter(context);
            adapter.setList(city_list);
            // Hot grids are forced to five columns. Because hot rows have their own view type,
            // this setting never reaches a recycled string or activity grid.
            holder.gridView.setNumColumns(5);
            holder.gridView.setAdapter(adapter);
            holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (listener != null) {
						// Hot cities report only the name, through a separate callback from
						// onCitySelected.
						listener.onCityNameSelected(city_list.get(position).getName());
					}
				}
			});
            break;
        default:
            // Any type value not listed above, such as the location row, uses this layout with a
            // title and a function view.
            if (convertView == null) {
                holder = new CityChoiceViewHolder();
                convertView = inflater.inflate(
                		R.layout.item_city_choice_list_location_new, null);
                holder.titleView = (TextView) convertView
                        .findViewById(R.id.city_name);
                holder.funcView = (TextView) convertView.findViewById(R.id.city_func);
                convertView.setTag(holder);
            } else {
                holder = (CityChoiceViewHolder) convertView.getTag();
            }
            //**********定位城市
            holder.titleView.setText(groups.get(position).getTitle());
            
            // Only the row at position 1 can show the function view. It is visible when the
            // group's funcFlag is FUNC_FLAG_RELOCATING, which is also the default for a new
            // CityGroup. The click listener is attached only here, and every other row hides the
            // view.
            if (position == 1) {
            	switch (groups.get(position).getFuncFlag()) {
    			case CityGroup.FUNC_FLAG_RELOCATING:
    				holder.funcView.setVisibility(View.VISIBLE);
                	break;

    			default:
    				holder.funcView.setVisibility(View.GONE);
    				break;
    			}
            	
            	holder.funcView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onLocateClick();
						}
						
						
					}
				});
            }else {
                holder.funcView.setVisibility(View.GONE);
            }
            break;
        }

        return convertView;
    }

    /**
     * 城市列表页面的列表段落、定位、热门城市、按地名列表城市网格的视图容纳类。
     * 
     */
    private class CityChoiceViewHolder {
        /**
         * Each holder sets only the fields its layout needs: titleView for sections, gridView for
         * grids, and titleView with funcView for the location row. The other fields stay null.
         */
        TextView titleView;
        
        TextView funcView;

        MyGridView gridView;
    }

    /**
     * 用户在本页面的操作监听接口。 当前操作都是将操作的实体对象通过此接口回调告诉使用者。
     * 
     */
    public interface CityChoiceListener {
        /**
         * onCitySelected comes from string and activity grids, onLocateClick from the function
         * view, and onCityNameSelected from the hot grid.
         */
        void onCitySelected(City city, int type);

        void onLocateClick();
        
        void onCityNameSelected(String name);
    }
}
