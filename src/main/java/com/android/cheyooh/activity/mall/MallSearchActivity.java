/*
 * A search page for the mall: a text field, a paged grid of hot-search keywords fetched over the
 * network, and a list of past searches. Every search path (the search button, the keyboard Enter
 * key, a hot keyword and a history row) goes through search, which opens MallSearchResultActivity
 * and saves the keyword. The history is one SharedPreferences string with entries joined by single
 * quotes and the newest first; saveSearchHistory rewrites it and loadSearchHistory reads back up
 * to 10 entries. The hot-search task fills a word list that the pager adapter shares, then
 * rebuilds the radio buttons that show which page is selected. onResume reloads the history and
 * opens the soft keyboard.
 */
package com.android.cheyooh.activity.mall;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.cheyooh.R;
import com.android.cheyooh.mall.GridPagerAdapter;
import com.android.cheyooh.mall.HistoryAdapter;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.request.mall.HotSearch;
import com.android.cheyooh.f.b.mall.HotSearchResult;
import com.android.cheyooh.task.NetTask;
import com.android.cheyooh.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

/**
 * 商城的搜索页面
 */
public class MallSearchActivity extends BaseActivity implements View.OnClickListener,
        GridPagerAdapter.OnGridItemClickListener, NetTask.TaskListener, AdapterView.OnItemClickListener {

    /**
     * Hidden in the layout until hot words arrive; made visible in onTaskRunSuccessful.
     */
    private View hotSearchView;
    /**
     * Made visible when stored history exists, and hidden after the history is cleared.
     */
    private View historyView;
    private EditText searchEdit;
    private ListView historyListView;
    private RadioGroup hotSearchGroup;

    private HistoryAdapter historyAdapter;
    private NetTask taskRunner;

    /**
     * The same list instance is given to the adapter, so clearing and refilling it, followed by
     * notifyDataSetChanged, updates the pager.
     */
    private ArrayList<String> hotSearchWords = new ArrayList<String>();
    /**
     * The entries last loaded by refreshHistoryView; onItemClick indexes into it, so it must match
     * what the adapter shows.
     */
    private List<String> historyList;
    private GridPagerAdapter hotSearchAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.mall_search_activity;
    }

    @Override
    protected void initViews() {
        this.hotSearchView = findViewById(R.id.mall_hot_search_view);
        this.historyView = findViewById(R.id.mall_search_history_view);
        this.historyListView = (ListView) findViewById(R.id.mall_search_history_listview);
        this.historyListView.setOnItemClickListener(this);
        // Starts with no data; refreshHistoryView gives it a list when history exists.
        this.historyAdapter = new HistoryAdapter(this, null);
        this.historyListView.setAdapter(historyAdapter);
        this.hotSearchGroup = (RadioGroup) findViewById(R.id.mall_hot_search_radiogroup);

        TextView searchBtn = (TextView) findViewById(R.id.mall_search_btn);
        searchBtn.setOnClickListener(this);

        TextView clearHistoryBtn = (TextView) findViewById(R.id.mall_search_clear_history);
        clearHistoryBtn.setOnClickListener(this);

        this.initSearchInput();
        this.initHotSearchPager();
    }

    private void initSearchInput() {
        this.searchEdit = (EditText) findViewById(R.id.mall_search_text);

        // 搜索事件监听
        this.searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only a hardware-style Enter key-down event triggers a search and is consumed;
                // editor actions with a null event return false.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                        MallSearchActivity.this.search(null);
                        handled = true;
                    
                }

                return handled;
            }
        });
    }

    private void initHotSearchPager() {
        ViewPager hotSearchPager = (ViewPager) findViewById(R.id.mall_search_hotSearchViewPager);
        this.hotSearchAdapter = new GridPagerAdapter(this, this.hotSearchWords);
        this.hotSearchAdapter.setOnItemClickListener(this);
        hotSearchPager.setAdapter(hotSearchAdapter);
        hotSearchPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // Keeps the indicator buttons in step with the page the pager shows.
                MallSearchActivity.this.checkHotSearchItem(arg0);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        
        // Builds indicators for the page count the adapter reports before any hot words have been
        // loaded.
        this.createHotSearchButtons(hotSearchAdapter.getCount());
    }

    private void checkHotSearchItem(int index) {
        int count = this.hotSearchGroup.getChildCount();
        // An index with no matching button changes nothing.
        if (count > index) {
            for (int i = 0; i < count; ++i) {
                if (i == index) {
                    ((RadioButton) this.hotSearchGroup.getChildAt(i)).setChecked(true);
                } else {
                    ((RadioButton) this.hotSearchGroup.getChildAt(i)).setChecked(false);
                }
            }
        }
    }

    private void createHotSearchButtons(int count) {
        this.hotSearchGroup.removeAllViews();
        // One page or none needs no indicator, so the group is hidden.
        if (count < 2) {
            this.hotSearchGroup.setVisibility(View.GONE);
        } else {
            this.hotSearchGroup.setVisibility(View.VISIBLE);
            for (int i = 0; i < count; ++i) {
                RadioButton btn = this.createHotSearchButton();
                if (i == 0) {
                    btn.setChecked(true);
                }

                this.hotSearchGroup.addView(btn);
            }
        }
    }

    private RadioButton createHotSearchButton() {
        RadioButton btn = new RadioButton(this);
        int padding = DensityUtil.dip2px(this, 10.0F);
        // The 10 dp value, converted to pixels, is used as the button width.
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(padding, RadioGroup.LayoutParams.WRAP_CONTENT);
        btn.setLayoutParams(params);
        btn.setGravity(Gravity.CENTER);
        btn.setButtonDrawable(R.drawable.radio_btn_selector);

        return btn;
    }

    /**
     * Splits the stored string on single quotes and returns at most the first 10 entries, newest
     * first. For example, "c'b'a" gives [c, b, a], and 12 stored entries give the first 10. It
     * returns null when nothing is stored.
     */
    private List<String> loadSearchHistory() {
        List<String> list = null;
        SharedPreferences prefs = getSharedPreferences("mall_search_history", Context.MODE_PRIVATE); // 创建一个SharedPreferences
        String str = prefs.getString("mall_search_history_val", null);
        if (str != null) {
            int maxHisLen = 10;
            String[] strList = str.split("'");
            if (strList.length > maxHisLen) {
                str = str.substring(0, str.lastIndexOf("'") + 1);
            } else {
                maxHisLen = strList.length;
            }
            if (strList != null) {
                list = new ArrayList<String>();
                for (int i = 0; i < maxHisLen; ++i) {
                    list.add(strList[i]);
                }
            }
        }

        return list;
    }

    private void clearSearchHistory() {
        SharedPreferences prefs = getSharedPreferences("mall_search_history", Context.MODE_PRIVATE); // 创建一个SharedPreferences

        SharedPreferences.Editor editor = prefs.edit();
        // Writing null for the key removes it, so loadSearchHistory then returns null.
        editor.putString("mall_search_history_val", null);
        editor.commit();
    }

    /**
     * Moves the keyword to the front and drops an earlier copy. For example, stored "b'a" and
     * keyword "a" give [b, a], then [a, b] after the move, which is saved as "a'b". The stored
     * string is not shortened here, because the 10-entry limit applies only when loading.
     */
    private void saveSearchHistory(String keyword) {
        SharedPreferences prefs = getSharedPreferences("mall_search_history", Context.MODE_PRIVATE); // 创建一个SharedPreferences
        String str = prefs.getString("mall_search_history_val", null);
        if (str != null) {
            // The single quote is the separator, so quotes are removed from the keyword before it
            // joins the existing history.
            if (keyword.indexOf("'") != -1) {
                keyword = keyword.replaceAll("'", ""); // 替换掉特殊字符
            }

            // 历史记录以单引号分隔保存，最新的在最前
            String[] strList = str.split("'");
            if (strList != null) {
                List<String> list = new ArrayList<String>();
                for (int i = 0; i < strList.length; ++i) {
                    list.add(strList[i]);
                }

                if (list.contains(keyword)) {
                    // remove(Object) drops the first equal entry, and the loop before guarantees
                    // at most one copy.
                    list.remove(keyword);
                }

                list.add(0, keyword);
                for (int i = 0; i < list.size(); ++i) {
                    if (i == 0) {
                        str = list.get(i);
                    } else {
                        str = str + "'" + list.get(i);
                    }
                }
            }
        } else {
            str = keyword;
        }

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("mall_search_history_val", str);
        editor.commit();
    }

    private void search(String keyword) {
        if (keyword == null) {
            keyword = this.searchEdit.getText().toString();
        }

        // Keywords that are empty or only whitespace are ignored. The keyword is passed and saved
        // untrimmed.
        if (!TextUtils.isEmpty(keyword.trim())) {
            Intent intent = new Intent(this, MallSearchResultActivity.class);
            // The result page reads the keyword under this exact key, spelled "searhValue".
            intent.putExtra("searhValue", keyword);
            startActivity(intent);

            this.saveSearchHistory(keyword);
        }
    }

    @Override
    protected void initData() {
        this.startHotSearchTask();
    }

    private void startHotSearchTask() {
        HotSearch request = new HotSearch();
        // Task id 0 is the id onTaskRunSuccessful checks before casting the result.
        this.taskRunner = new NetTask(this, request, 0);
        this.taskRunner.setCallback(this);
        // The request runs on a new thread, not on the UI thread.
        new Thread(this.taskRunner).start();
    }

    @Override
    public void onTaskRunSuccessful(int taskId, BaseNetEngine netEngine) {
        if (taskId == 0) {
            HotSearchResult result = (HotSearchResult) netEngine.getResultData();
            // A TreeMap iterates in sorted key order, so the words, which are the map's values,
            // appear in that order.
            TreeMap<String, String> hotItems = result.getHotItems();
            Set<String> keys = hotItems.keySet();

            this.hotSearchWords.clear();
            for (String key : keys) {
                this.hotSearchWords.add(hotItems.get(key));
            }

            // An empty result leaves the current words, their visibility and the indicators as
            // they were.
            if (this.hotSearchWords.size() > 0) {
                this.hotSearchAdapter.notifyDataSetChanged();
                this.hotSearchView.setVisibility(View.VISIBLE);
                this.createHotSearchButtons(this.hotSearchAdapter.getCount());
            }

        }
    }

    @Override
    public void onTaskRunError(int taskId) {
    }

    @Override
    public void onTaskRunCanceled(int taskId) {
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initTitleBar() {
        this.initBackButton();
    }
    
    private void initBackButton(){
        ImageView backBtn = (ImageView) this.findViewById(R.id.back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MallSearchActivity.this.finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mall_search_btn) { // 点击搜索按钮
            this.search(null);
        } else if (v.getId() == R.id.mall_search_clear_history) { // 点击清除搜索历史
            // Only the stored history is cleared; historyList keeps its old entries until the next
            // refresh.
            this.clearSearchHistory();
            this.historyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onGridItemClick(String keyword) {
        this.search(keyword);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == this.historyListView) {
            // The position indexes the list from the last refreshHistoryView, which the adapter
            // also shows.
            String str = this.historyList.get(position);
            this.search(str);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        this.showKeyboard();
        this.refreshHistoryView();
    }

    private void showKeyboard() { // 自动弹出输入法键盘
        this.searchEdit.setFocusable(true);
        this.searchEdit.setFocusableInTouchMode(true);
        this.searchEdit.requestFocus();
        // Asks for the soft keyboard after a 1000 ms delay, from the Timer's background thread
        // rather than the UI thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) MallSearchActivity.this.searchEdit.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(MallSearchActivity.this.searchEdit, 0);
            }

        }, 1000);
    }

    private void refreshHistoryView() { // 刷新搜索历史
        historyList = this.loadSearchHistory();
        // With no history the view's visibility is left as it is, so a view hidden by clearing
        // stays hidden.
        if (this.historyList != null && this.historyList.size() > 0) {
            this.historyAdapter.setList(historyList);
            this.historyView.setVisibility(View.VISIBLE);
        }
    }

}
