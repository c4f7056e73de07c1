/*
 * Lists one month of stored expenses grouped by day, optionally filtered to one consumption type,
 * together with the month's total. calendar holds the shown month: the previous and next buttons
 * shift it and reload, the type popup sets selectedType and reloads, and onResume reloads as well.
 * loadData queries on a background thread and builds a flat list in which each date header row is
 * followed by that day's record rows. It posts the result to the main thread, where only the most
 * recent load is applied. Tapping a row opens a detail screen with that item.
 */
package com.android.cheyooh.activity.record;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.cheyooh.Models.AccountingModel;
import com.android.cheyooh.Models.ChargeItem;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.adapter.BaseListAdapter;
import com.android.cheyooh.chargerecord.adapter.ChargeItemAdapter;
import com.android.cheyooh.database.AccountingDatabase;
import com.android.cheyooh.view.titlebar.TitleBarLayout;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class RecordDetailActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,TitleBarLayout.TitleBarListener {

    private static final String TAG = RecordDetailActivity.class.getSimpleName();
    /**
     * Holds the shown month; its full yyyy-MM-dd text is what the month queries receive.
     */
    private Calendar calendar;
    private TextView monthText;
    private ImageView prevMonthButton;
    private ImageView nextMonthButton;
    private Button typeButton;
    private ListView detailList;
    private TextView totalText;
    private View waitView;
    private PopupWindow typePopup;
    private AccountingDatabase accountingDao;
    /**
     * Same list the current adapter was built from, so list positions index it directly in
     * onItemClick.
     */
    private List<ChargeItem> chargeItems;
    /**
     * Created without a Looper argument, so it binds to the thread that first loads the class,
     * which is where the activity is created, and its posts run there.
     */
    private static Handler mainHandler = new Handler();
    /**
     * The latest load; posted results compare their own thread against it and drop themselves if a
     * newer load has started.
     */
    private Thread loadThread;
    private double total;
    /**
     * Null means all types.
     */
    private AccountingModel.ConsumptionType selectedType = null;

    /**
     * Built with alwaysFocused false, so focus queries behave as in a plain ListView. The 2dp
     * padding is scaled by density, giving 6px at density 3.
     */
    private ListView createTypeList(final List<String> types) {
        ListView typeList = new FocusableListView(this, false);
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        typeList.setPadding((int) (2 * metrics.density), (int) (2 * metrics.density),
                (int) (2 * metrics.density), (int) (2 * metrics.density));

        TypeAdapter adapter = new TypeAdapter(this);
        adapter.setList(types);
        typeList.setAdapter(adapter);
        typeList.setFocusable(true);
        typeList.setFocusableInTouchMode(true);
        typeList
                .setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        typeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MobclickAgent.onEvent(RecordDetailActivity.this, "3_1_2_2");
                typeButton.setText(types.get(position));
                typePopup.dismiss();
                // 第一项为“全部”，其余项对应消费类型
                if (position == 0) {
                    selectedType = null;
                } else {
                    // Index 0 is the prepended "全部" entry, so position 1 maps to getType(0), the
                    // same index the first type has on the record screen.
                    selectedType = AccountingModel.ConsumptionType.getType(position - 1);
                }
                loadData();
            }
        });

        return typeList;
    }

    private void updateMonthText() {
        // Shows the year and two-digit month of calendar, with the characters of the pattern
        // around them.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy\u5e74MM\u6708");
        String ss = sf.format(calendar.getTime());
        monthText.setText(ss);
    }

    private void loadData() {
        showLoading();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // The date is formatted on the main thread before the thread starts, so a month change
        // during the load cannot alter this query.
        final String dateString = format.format(calendar.getTime());
        loadThread = new Thread() {
            @Override
            public void run() {
                // Captured so the posted runnables can tell whether this thread is still the
                // latest load.
                final Thread loader = this;
                double subTotal = 0;
                // The sum is kept local to this load; only the latest load copies it into total
                // on the main thread.
                double monthTotal = 0;
                List<AccountingModel> models = null;
                // selectedType is read when the thread runs, not when loadData is called.
                if (selectedType == null) {
                    models = accountingDao.queryMonth(dateString);
                } else {
                    models = accountingDao.queryMonthByType(dateString, selectedType);
                }
                // chargeItems is replaced on the main thread together with the adapter, and only
                // by the latest load.
                final List<ChargeItem> items = new ArrayList<ChargeItem>();
                // An empty month still replaces chargeItems with an empty list, so a tap cannot
                // reach rows from an earlier month.
                if (models == null || models.size() == 0) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (loadThread != loader) {
                                return;
                            }
                            chargeItems = items;
                            showEmpty();
                        }
                    });
                    return;
                }
                // Grouping relies on records for the same date being adjacent. For example, dates
                // A, A, B with amounts 10, 5, 7 give header A(15), 10, 5, header B(7), 7, and a
                // month total of 22.
                String lastDate = "";
                ChargeItem lastDateItem = null;
                for (int i = 0; i < models.size(); i++) {
                    AccountingModel model = models.get(i);
                    // lastDate starts as "", so the first record opens a group.
                    if (TextUtils.equals(model.getDate(), lastDate)) {
                        subTotal += model.getAmount();
                    } else {
                        // A new date closes the previous header by writing its subtotal before a
                        // new header is started.
                        if (lastDateItem != null) {
                            lastDateItem.setAmount(subTotal);
                        }
                        lastDate = model.getDate();
                        subTotal = model.getAmount();
                        // 日期分组项
                        ChargeItem dateItem = new ChargeItem();
                        dateItem.setDate(lastDate);
                        // Item type 0 marks a date header and type 1, set in the constructor
                        // below, marks a record row.
                        dateItem.setItemType(0);
                        items.add(dateItem);
                        lastDateItem = dateItem;
                    }

                    ChargeItem item = new ChargeItem(model, 1);
                    items.add(item);
                    monthTotal += model.getAmount();
                }

                // The loop leaves the final group open, so its subtotal is written here.
                lastDateItem.setAmount(subTotal);
                Log.d(TAG, "done:" + items.size());
                final double loadedTotal = monthTotal;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A newer load has replaced loadThread, so this result is discarded to
                        // stop an older month from overwriting a newer one.
                        if (loadThread != loader) {
                            return;
                        }
                        chargeItems = items;
                        total = loadedTotal;
                        ChargeItemAdapter adapter = new ChargeItemAdapter(RecordDetailActivity.this);
                        adapter.setList(chargeItems);
                        detailList.setAdapter(adapter);
                        // The cast truncates, so 22.9 shows as 22, unlike the rounded totals on
                        // the record screen.
                        totalText.setText("总支出：" + (int) total);
                        showList();
                    }
                });
            }
        };
        loadThread.start();
    }

    /**
     * waitView is shared by the loading and empty states; showing the list hides it.
     */
    private void showList() {
        detailList.setVisibility(View.VISIBLE);
        totalText.setVisibility(View.VISIBLE);
        waitView.setVisibility(View.GONE);
    }

    private void showLoading() {
        detailList.setVisibility(View.GONE);
        totalText.setVisibility(View.GONE);
        waitView.setVisibility(View.VISIBLE);
        waitView.findViewById(R.id.wait_view_layout_progress_bar).setVisibility(View.VISIBLE);
        TextView textView = (TextView) waitView
                .findViewById(R.id.wait_view_layout_textview);
        textView.setText(R.string.loading_wait);
    }

    /**
     * Same panel as loading, but with the spinner hidden and a no-records message.
     */
    private void showEmpty() {
        detailList.setVisibility(View.GONE);
        totalText.setVisibility(View.GONE);
        waitView.setVisibility(View.VISIBLE);
        waitView.findViewById(R.id.wait_view_layout_progress_bar).setVisibility(View.GONE);
        TextView textView = (TextView) waitView
                .findViewById(R.id.wait_view_layout_textview);
        textView.setText("当月没有记录");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bill_record_detail_layout;
    }

    @Override
    protected void initViews() {
        monthText = (TextView) findViewById(R.id.charge_detail_month);
        typeButton = (Button) findViewById(R.id.charge_detail_choose_type);
        detailList = (ListView) findViewById(R.id.charge_detail_listview);
        totalText = (TextView) findViewById(R.id.charge_detail_total);
        waitView = findViewById(R.id.wait_view_layout);
        nextMonthButton = (ImageView) findViewById(R.id.charge_detail_next_month);
        nextMonthButton.setOnClickListener(this);
        prevMonthButton = (ImageView) findViewById(R.id.charge_detail_prev_month);
        prevMonthButton.setOnClickListener(this);

        typeButton.setOnClickListener(this);
        detailList.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        accountingDao = AccountingDatabase.getInstance(this);
        // Starts on the current month; the first load comes from onResume, not from here.
        calendar = Calendar.getInstance();
        updateMonthText();
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initTitleBar() {
        ((TitleBarLayout) findViewById(R.id.title_layout)).setTitleBarListener(this);
    }

    @Override
    public void onActionClick() {
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.charge_detail_choose_type:
                // The popup is rebuilt on each click, 160dp wide, and lists "全部" followed by the
                // same consumption_type array the record screen uses.
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                typePopup = new PopupWindow(this);
                typePopup.setOutsideTouchable(true);
                typePopup.setFocusable(true);
                typePopup.setWidth((int) (160 * metrics.density));
                typePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                List<String> types = Arrays.asList(getResources().getStringArray(R.array.consumption_type));
                List<String> typeList = new ArrayList<String>();
                typeList.add(0, "全部");
                typeList.addAll(types);
                typePopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_background));
                typePopup.setContentView(createTypeList(typeList));

                // The negative x offset of 110dp shifts the popup to the left of the button.
                typePopup.showAsDropDown(typeButton, (int) (-110 * metrics.density), 0);
                MobclickAgent.onEvent(context, "z3_1_2_2");
                break;
            case R.id.charge_detail_next_month:
                // Calendar.add rolls into the next year and clamps the day, so December becomes
                // January, and the 31st moved into a 30-day month becomes the 30th.
                calendar.add(Calendar.MONTH, 1);
                updateMonthText();
                loadData();
                MobclickAgent.onEvent(this, "z3_1_2_1");
                break;
            case R.id.charge_detail_prev_month:
                calendar.add(Calendar.MONTH, -1);
                updateMonthText();
                loadData();
                MobclickAgent.onEvent(this, "z3_1_2_1");
                break;
        }
    }

    @Override
    public void onCloseClick() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // chargeItems stays null until the first load is applied. Header rows open the detail
        // screen too, and the event records the item type.
        if (chargeItems != null) {
            ChargeItem item = chargeItems.get(position);
            Intent intent = new Intent(this, RecordDetailInfoActivity.class);
            intent.putExtra("charge_info", item);
            startActivity(intent);
            MobclickAgent.onEvent(this, "z3_1_2_3", item.getItemType() + "");
        }
    }

    @Override
    public void onNaviItemClick(int titleId) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadData();
    }

    /**
     * Each row is the item layout's root view cast to TextView; convertView is reused when the
     * list supplies one.
     */
    class TypeAdapter extends BaseListAdapter<String> {
        public TypeAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = View.inflate(mContext, R.layout.item_record_detail_list_pop, null);
            }
            TextView typeName = (TextView) view;
            typeName.setText(mList.get(position));
            return view;
        }
    }

    /**
     * When alwaysFocused is set, focus queries always report true. touchActive is never assigned
     * here, so it stays false and isInTouchMode defers to ListView. The zero cache colour hint and
     * transparent selector remove row highlighting.
     */
    class FocusableListView extends ListView {
        private boolean touchActive;
        private boolean alwaysFocused;

        public FocusableListView(Context context, boolean focused) {
            super(context, null);
            this.alwaysFocused = focused;
            this.setCacheColorHint(0);
            this.setSelector(R.drawable.transparent);
        }

        @Override
        public boolean hasFocus() {
            return this.alwaysFocused || super.hasFocus();
        }

        @Override
        public boolean hasWindowFocus() {
            return this.alwaysFocused || super.hasWindowFocus();
        }

        @Override
        public boolean isFocused() {
            return this.alwaysFocused || super.isFocused();
        }

        @Override
        public boolean isInTouchMode() {
            return (this.alwaysFocused && this.touchActive) || super.isInTouchMode();
        }

    }

}
