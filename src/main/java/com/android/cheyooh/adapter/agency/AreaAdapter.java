/*
 * Lists areas, each shown as a title over a grid of province text pairs, and reports which grid
 * cell was tapped. getView reuses the inflated row but rebuilds the grid's TextPairAdapter and
 * click listener on every call. A recycled row therefore always shows and reports the area at its
 * current position. The OnAreaSelectListener receives the area index and the index of the cell
 * within that area's grid.
 */
package com.android.cheyooh.adapter.agency;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.cheyooh.Models.violate.AreaData;
import com.android.cheyooh.R;
import com.android.cheyooh.view.violate.MyGridView;

import java.util.List;

public class AreaAdapter extends BaseAdapter {

  private Context context;
  private List<AreaData> areas;
  /**
   * May be null, in which case grid taps are ignored.
   */
  private OnAreaSelectListener listener;
  private LayoutInflater inflater;

  public AreaAdapter(Context context, List<AreaData> areas, OnAreaSelectListener onAreaSelectListener) {
    this.context = context;
    this.areas = areas;
    this.listener = onAreaSelectListener;
    inflater = LayoutInflater.from(this.context);
  }

  @Override
  public int getCount() {
    return areas.size();
  }

  @Override
  public Object getItem(int position) {
    return areas.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.item_choice_province_list, null);
    }

    // No holder is kept, so both child views are looked up on every bind.
    TextView areaText = (TextView) convertView.findViewById(R.id.pro_list_area);
    MyGridView gridView = (MyGridView) convertView.findViewById(R.id.pro_list_grid);
    areaText.setText(areas.get(position).getArea());
    gridView.setAdapter(new TextPairAdapter(context, areas.get(position).getList()));
    // The captured final position pairs the grid's cell index with this row's area; the listener
    // is replaced on each bind so a recycled row never reports an earlier area.
    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int provincePosition, long id) {
        if (null != listener) {
          listener.onItemSelected(position, provincePosition);
        }
      }
    });
    return convertView;
  }

  /**
   * Receives the area and cell pair, for example (2, 0) for the first cell in the third area's
   * grid.
   */
  public interface OnAreaSelectListener {
    void onItemSelected(int areaPosition, int provincePosition);
  }
}
