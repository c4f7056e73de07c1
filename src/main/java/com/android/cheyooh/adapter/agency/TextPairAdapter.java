/*
 * Shows string pairs as grid cells, putting the first entry of each array in one text view and the
 * second in the other. AreaAdapter builds one of these for each area to fill that area's grid.
 */
package com.android.cheyooh.adapter.agency;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.cheyooh.R;

import java.util.List;

public class TextPairAdapter extends BaseAdapter{

  private Context context;
  /**
   * Each array must have at least two entries; any entries after the second are ignored.
   */
  private List<String[]> rows;
  private LayoutInflater inflater;

  public TextPairAdapter(Context context, List<String[]> rows) {
    this.context = context;
    this.rows = rows;
    inflater = LayoutInflater.from(this.context);
  }

  @Override
  public int getCount() {
    return rows.size();
  }

  @Override
  public Object getItem(int position) {
    return rows.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.item_choice_province_grid, null);
    }

    TextView t1 = (TextView) convertView.findViewById(R.id.two_text_t1);
    TextView t2 = (TextView) convertView.findViewById(R.id.two_text_t2);

    // A shorter array, such as a one-element row, throws ArrayIndexOutOfBoundsException when
    // row[1] is read.
    String[] row = rows.get(position);
    t1.setText(row[0]);
    t2.setText(row[1]);
    return convertView;
  }

}
