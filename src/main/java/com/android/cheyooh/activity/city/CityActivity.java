/*
 * Shows a city picker. The city list is parsed from an asset XML on a background thread and
 * flattened into a searchable list. Back on the UI thread, the list gets a GPS location row, a
 * more-cities header and a letter index, then goes to CityChoiceAdapter inside a pinned-header
 * list. A search overlay filters the flat list by Chinese characters, pinyin syllables or pinyin
 * initials as the user types. A pick from the adapter, the search results or the located row goes
 * through finishWithCity, which returns the name and code under request code 1003 or opens a
 * target activity with them. Group index 1 of sections is the location row, replaced in place by
 * the location callbacks, and most actions also send a Umeng analytics event whose id depends on
 * the from extra.
 */
package com.android.cheyooh.activity.city;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.android.cheyooh.CheyoohApp;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.util.LocationHelper;
import com.android.cheyooh.util.StringUtils;
import com.android.cheyooh.view.PinnedHeaderListView;
import com.android.cheyooh.view.titlebar.TitleBarLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the listener for its own buttons, list clicks, CityChoiceAdapter callbacks, location
 * results and title bar events.
 */
public class CityActivity extends BaseActivity 
        implements View.OnClickListener, AdapterView.OnItemClickListener, CityChoiceAdapter.CityChoiceListener, 
        LocationHelper.LocationCallback, TitleBarLayout.TitleBarListener {
    
    private PinnedHeaderListView cityListView = null;
    private ImageButton toTopButton;
    
    /*搜索需要用到的View*/
    private View searchView;
    private View searchResultView;
    private TextView searchEntry;
    private View clearButton;
    private ListView searchResultList;
    private EditText searchEdit;
    /**
     * Created from the first non-empty search and then refilled in place, so the search adapter
     * keeps pointing at one list; result clicks index into it by position.
     */
    private List<City> searchResults;
    private CitySearchAdapter searchAdapter;
    
    /**
     * Origin code from the from extra, default 0; in the log methods 0 selects the z0 event ids
     * and 1 or 2 the z1 ones.
     */
    private int from;
    /**
     * When non-empty, it is shown inside the search entry hint.
     */
    private String defaultCity;
    /**
     * When set, the chosen city is sent to this activity instead of being returned as a result.
     */
    private Class<? extends Activity> targetActivity;    
    private CityChoiceAdapter cityAdapter;    
    /**
     * Replaced with a new instance on every location request.
     */
    private LocationHelper locationHelper;
    
    /*保持城市列表以供使用*/
    private List<CityGroup> sections = new ArrayList<CityGroup>();
    /**
     * Flat list of every city from the parsed groups, assigned on the loader thread and used by
     * search and by findCityByName.
     */
    private List<City> cityList;
    
    /**
     * Starting through the fragment makes the result, with cityName and cityId extras, arrive in
     * that fragment's onActivityResult under request code 1003; context only builds the intent.
     */
    public static void startFromFragment(Context context, Fragment fragment,
            String defaultCity, int from) {
        Intent intent = new Intent(context, CityActivity.class);        
        Bundle bundle = new Bundle();      
        bundle.putInt("from", from);
        bundle.putString("defaultCity", defaultCity);
        intent.putExtras(bundle);
        
        fragment.startActivityForResult(intent, 1003);
    }
    
    /**
     * Context must be an Activity, because it is cast to start the picker for a result with
     * request code 1003.
     */
    public static void startFromContext(Context context, String defaultCity,
        int from) {
        Intent intent = new Intent(context, CityActivity.class);        
        Bundle bundle = new Bundle();      
        bundle.putString("defaultCity", defaultCity);
        bundle.putInt("from", from);
        intent.putExtras(bundle);
        
        ((Activity) context).startActivityForResult(intent, 1003);
    }
    
    /**
     * Like startFromContext, but it also passes a target class; on selection the picker starts
     * that class with the city extras instead of returning a result.
     */
    public static void startWithTarget(Context context, String defaultCity,
            int from, Class<? extends Activity> target) {
        Intent intent = new Intent(context, CityActivity.class);        
        Bundle bundle = new Bundle();      
        bundle.putInt("from", from);
        bundle.putString("defaultCity", defaultCity);
        bundle.putSerializable("targetActivity", target);
        intent.putExtras(bundle);
        
        ((Activity) context).startActivityForResult(intent, 1003);
    }
    
    /**
     * 将列表数据保持为平面表
     */
    private List<City> extractCities(List<CityGroup> sections) {
        // Only groups of type ITEM_TYPE_STRING contribute. This runs on the parsed groups before
        // buildCityList inserts the GPS, more-cities and letter groups, so those groups never
        // reach the search list.
        List<City> list = new ArrayList<City>();
        for (int i = 0; i < sections.size(); i++) {
            CityGroup section = sections.get(i);
            if (section.getType() == CityGroup.ITEM_TYPE_STRING) {
                list.addAll(sections.get(i).getCities());
            }
        }
        return list;
    }
    
    /**
     * 根据输入进行搜索
     * 
     * 支持输入单个汉字，拼音等匹配
     * 
     * @param name 搜索内容
     */
    private List<City> filterCities(List<City> cities, String name) {
        // Null or empty input yields null, not an empty list.
        if (cities == null || cities.size() == 0) {
            return null;
        }
        List<City> r = new ArrayList<City>();
        for (int i = 0; i < cities.size(); i++) {
            City city = cities.get(i);
            String cityName = city.getName();
            String cityPinyin = city.getPinyin();
            // A city missing either its name or its pinyin can never match.
            if (cityPinyin == null || cityName == null)
                continue;
            
            // For one letter such as b, a pinyin like bei jing matches by its start and he bei
            // matches by the space before bei. A single Chinese character matches any name
            // containing it.
            if (name.length() == 1) {
                /* 输入单个汉字或拼音
                 * 
                 * 1.匹配中文时，直接在名称内容中搜索
                 * 2.匹配英文时，在拼音开头或拼音中某个字的开头搜索
                 * 
                 */
                if (StringUtils.isChineseOnly(name)) {
                    if (cityName.indexOf(name) > -1) {
                        addUniqueCity(r, city);
                    }
                } else {
                    if (cityPinyin.startsWith(name)) {
                        // 拼音开始匹配
                         addUniqueCity(r, city);
                    } else if (cityPinyin.indexOf(" " + name) > 0) {
                        // 拼音中某个字的开头匹配
                         addUniqueCity(r, city);
                    }
                }                
            } else {
                /* 输入多个汉字或拼音
                 * 
                 * 1.全是汉字时，城市名称包含搜索内容，或搜索内容包含城市名称
                 * 2.否则在拼音的各个字与缩写中匹配
                 */
                if (StringUtils.isChineseOnly(name)) {
                    // 汉字输入
                    if (cityName.length() > name.length()) {
                        // 如果选项名称比搜索内容长，要考虑部分匹配
                        if (cityName.indexOf(name) > -1) {
                            addUniqueCity(r, city);
                        }
                    } else {
                        // 如果选项名称不比搜索内容长，搜索内容需完全包含城市名称
                        if (name.indexOf(cityName) > -1) {
                            // For example, input 北京市 against city 北京: the name is not longer than
                            // the input, so it matches because the input contains it.
                            addUniqueCity(r, city);
                        }
                    }
                } else {
                    // 全文字符输入搜索
                    if (cityPinyin.indexOf(" ") > 0) {
                        // Each space-separated syllable is tested for containing the input, so
                        // jing matches bei jing. Pinyin without a space skips this step and can
                        // match only through its initials below.
                        String[] pinyinSplit = cityPinyin.split(" ");
                        for (int j = 0; j < pinyinSplit.length; j++) {
                            if (pinyinSplit[j].indexOf(name) > -1) {
                                addUniqueCity(r, city);
                                break;
                            }
                        }
                    }
                    // Initials are searched too, so input bj finds a city whose short pinyin
                    // contains bj; a city already added by a syllable match is not added twice.
                    String shortPy = city.getShortPy();
                    if (shortPy != null && shortPy.indexOf(name) > -1) {
                        if (!r.contains(city)) {                            
                            addUniqueCity(r, city);
                        }
                    }
                }
            }
        }
        return r;
    }
    
    /**
     * Deduplicates by name, not by object, so two entries sharing a name give one result. A city
     * with a null name is never added, and each add scans the whole list.
     */
    private void addUniqueCity(List<City> list, City city) {
        String name = city.getName();
        boolean w = false;
        if (name != null) {
            for (int i = 0; i < list.size(); i++) {
                if (name.equals(list.get(i).getName())) {
                    w = true;
                    break;
                }
            }            
            if (!w) {
                list.add(city);
            }
        }
    }
    
    /**
     * Runs on every text change. Non-empty input refills searchResults, empty input clears it, and
     * the adapter is refreshed either way.
     */
    private void searchCities(CharSequence name) {
        if (name.length() > 0) {
            List<City> r = filterCities(cityList, name.toString());
            // The first result list is adopted as is; later searches copy into it, so
            // searchResults stays the same object the adapter holds.
            if (searchResults == null) {
                searchResults = r;
            } else {
                searchResults.clear();
                searchResults.addAll(r);
            }
            searchAdapter.setList(searchResults);
        } else if (searchResults != null) {
            searchResults.clear();
            searchAdapter.setList(searchResults);
        }
    }

    /**
     * Starts from the z0 id, so from 0 and any unlisted value log the z0 id and only 1 or 2 switch
     * to z1.
     */
    private void logBackToTop() {
        String eventId = "z0_2_8";
        switch (from) {
        case 0:
            eventId = "z0_2_8";
            break;
        case 1:
        case 2:
            eventId = "z1_1_8";
        default:
            break;
        }
        MobclickAgent.onEvent(this, eventId);
    }
    
    /**
     * Logs the picked name under an id chosen from from, like the other log methods.
     */
    private void logSelectCity(String cityName) {
        String eventId = null;
        switch (from) {
        case 0:
            eventId = "z0_2_1";
            break;
        case 1:
        case 2:
            eventId = "z1_1_1";
        default:
            break;
        }
        MobclickAgent.onEvent(this, eventId, cityName);
    }
    
    /**
     * Logs first, then ends the picker in one of two ways, both carrying cityName and cityId
     * extras. With a targetActivity passed in, it starts that activity; otherwise it sets
     * RESULT_OK for the caller that used request code 1003.
     */
    private void finishWithCity(String cityName, String cityCode) {
        logSelectCity(cityName);
        if (targetActivity != null) {
            Intent intent = new Intent(this, targetActivity);
            Bundle bundle = new Bundle();
            bundle.putString("cityName", cityName);
            bundle.putString("cityId", cityCode);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("cityName", cityName);
            bundle.putString("cityId", cityCode);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);   
            finish();
        }
    }    

    /**
     * Sends success or failure as the event value under a from-dependent id; in this class it is
     * called only from the failure path of onLocationResult.
     */
    private void logLocationResult(boolean success) {
        String eventId = null;
        switch (from) {
        case 0:
            eventId = "z0_2_2";
            break;
        case 1:
        case 2:
            eventId = "z1_1_2";
            break;
        default:
            break;
        }
        if (success) {
            MobclickAgent.onEvent(this, eventId, "定位成功");
        } else {
            MobclickAgent.onEvent(this, eventId, "定位失败");
        }
    }
    
    /**
     * The letter tapped in the index is the event value; from 0 and unlisted values keep the z0
     * id.
     */
    private void logLetterClick(String letter) {
        String eventId = "z0_2_5";
        switch (from) {
        case 0:
            eventId = "z0_2_5";
            break;
        case 1:
        case 2:
            eventId = "z1_1_5";
            break;
        default:
            break;
        }
        MobclickAgent.onEvent(this, eventId, letter);
    }
    
    /**
     * 点击搜索到的城市后的log
     */
    private void logSearchResultClick(String cityName) {
        String eventId = null;
        switch (from) {
        case 0:
            eventId = "z0_2_7";
            break;
        case 1:
        case 2:
            eventId = "z1_1_7";
            break;
        default:
            break;
        }
        MobclickAgent.onEvent(this, eventId, cityName);
    }

    /**
     * 在本地城市列表中查找与给定的字符串名称相互包含的城市
     * 
     * @param name
     * @return 城市名称与城市编码
     */
    private String[] findCityByName(String name) {
        // Starts from the given name and an empty code, so an unmatched or empty name comes back
        // unchanged with no code.
        String [] r = new String[] {name, ""};
        if (!TextUtils.isEmpty(name)) {
            boolean found = false;
            // Takes the first city in list order whose name equals the input, contains it or is
            // contained by it. For example, a located 北京市 matches the entry 北京 because the longer
            // string contains the shorter, returning 北京 and its code.
            for (int i = 0; i < cityList.size(); i++) {
                City city = cityList.get(i);                
                if (name.length() == city.getName().length()) {
                    if (name.equals(city.getName())) {
                        found = true;
                    }
                } else if (name.length() > city.getName().length()) {
                    if (name.indexOf(city.getName()) != -1) {
                        found = true;
                    }
                } else {
                    if (city.getName().indexOf(name) != -1) {
                        found = true;
                    }
                }
                if (found) {
                    r[0] = city.getName();
                    r[1] = city.getCode();
                    break;
                }
            }            
        }
        return r;
    }
    
    /**
     * Used when the located GPS row is tapped, with the city title as the value.
     */
    private void logHotCityClick(String city) {
        String eventId = null;
        switch (from) {
        case 0:
            eventId = "z0_2_3";
            break;
        case 1:
        case 2:
            eventId = "z1_1_3";
            break;
        default:
            break;
        }
        MobclickAgent.onEvent(this, eventId, city);
    }

    /**
     * Compares the key only with header groups (ITEM_TYPE_SECTION) and uses the group index as the
     * list position. A null or unmatched key jumps to the top.
     */
    private void scrollToSection(String key) {
        int index = -1;
        for (int i = 0; i < sections.size(); i++) {
            if (sections.get(i).getType() == CityGroup.ITEM_TYPE_SECTION) {
                if (key != null && key.equals(sections.get(i).getTitle())) {
                    index = i;
                    break;
                }
            }
        }
        if (index == -1) {
            index = 0;
        }
        cityListView.setSelection(index);
    }

    /**
     * Parsing runs off the UI thread and assigns sections and cityList there. postBuildCityList
     * then hands the build step back to the UI thread, where views and the adapter must be
     * touched.
     */
    private void loadCityData() {
        new Thread(new Runnable() {     
            @Override
            public void run() {
                sections = readCitiesFromAssets();
                cityList = extractCities(sections);

                postBuildCityList();
            }
        }).start();
    }
    
    private void postBuildCityList() {
        runOnUiThread(new Runnable() {          
            @Override
            public void run() {
                buildCityList();
            }
        });
    }

    /**
     * If the parse gave no groups, no adapter is set, sections stays empty and onResume tries
     * loading again.
     */
    private void buildCityList() {
        if (sections.size() == 0)
            return;
        
        // Retypes the parsed group at index 1 before anything is inserted, so that group ends up
        // at index 3 once the two GPS groups go in front.
        sections.get(1).setType(4);
        
        //添加GPS定位
        CityGroup locationSection = new CityGroup();
        locationSection.setType(CityGroup.ITEM_TYPE_SECTION);
        locationSection.setTitle("GPS定位城市");
        // The GPS header takes index 0 and the location row index 1. onItemClick, onLocationResult
        // and onLocateClick all address the row by index 1.
        sections.add(0, locationSection);
        
        CityGroup locationCitySection = new CityGroup();
        locationCitySection.setType(1);
        locationCitySection.setTitle("正在定位");
        locationCitySection.setFuncFlag(2); // Locating
        // Starts the first location request; its callback replaces the row at index 1 that is
        // inserted next.
        startLocating();
        sections.add(1, locationCitySection);
        
        //添加更多城市
        CityGroup more = new CityGroup();
        more.setType(CityGroup.ITEM_TYPE_SECTION);
        more.setTitle("更多城市");
        // Positions count the two GPS groups. With six or more groups the header goes to index 4,
        // and then with seven or more the letter group goes to index 5. For example, 4 parsed
        // groups become 6, the header makes 7, and the letter group follows.
        if (sections.size() > 5)
            sections.add(4, more);                    
        
        // 字母表
        CityGroup letterGroup = new CityGroup();
        letterGroup.setType(3);
        letterGroup.setCities(buildLetterList());
        if (sections.size() > 6)
            sections.add(5, letterGroup);
        
        cityAdapter = new CityChoiceAdapter(this, sections, this);
        cityListView.setAdapter(cityAdapter);
        searchEntry.setClickable(true);
    }
    
    private void initSearchEntry() {
        searchEntry = (TextView) findViewById(R.id.city_choose_search_edit);
        searchEntry.setClickable(false);
        searchEntry.setOnClickListener(this);
        if (TextUtils.isEmpty(defaultCity)) {
            searchEntry.setText(R.string.city_new_search_hint);
        } else {
            searchEntry.setText(getString(R.string.city_new_search_hint2, defaultCity));
        }
    }    
    
    /**
     * Walks the ASCII codes of A (0x41) to Z (0x5a), skipping I, O, U and V, which gives 22
     * single-letter entries for the letter group.
     */
    private List<City> buildLetterList() {
        List<City> ret = new ArrayList<City>();
        for (int i = 0x41; i < 0x5b; i++) {
            if (i == 'O' || i == 'U' || i == 'I' || i == 'V') {
                continue;
            }
            char letter = (char)i;
            String letterStr = String.valueOf(letter);
            ret.add(new City(letterStr, "", "", "", 1));
        }
        return ret;
    }

    /**
     * Parses the bundled simple_city_1.xml with CityListParser; on any exception it prints the
     * trace and returns null.
     */
    private List<CityGroup> readCitiesFromAssets() {
        List<CityGroup> r = null;
        CityListParser parser = new CityListParser();
        try {
            r = parser.parse(getResources().getAssets().open("simple_city_1.xml"));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return r;
    }

    private void initListView() {
        toTopButton = (ImageButton) findViewById(R.id.city_choose_btn_toup);
        toTopButton.setOnClickListener(this);
        
        cityListView = (PinnedHeaderListView) findViewById(R.id.city_choose_listview);
        cityListView.setOnItemClickListener(this);
        // The header view is inflated against the list for layout params but not attached to it.
        cityListView.setPinnedHeaderView(getLayoutInflater().inflate(R.layout.item_city_choice_list_section, 
                cityListView, false));
        cityListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, 
                    int visibleItemCount, int totalItemCount) {
                // Does nothing while the list is hidden.
                if (view.getVisibility() == View.GONE) {
                    return;
                }
                // Lets the pinned header follow the first visible row.
                if (view instanceof PinnedHeaderListView) {
                    ((PinnedHeaderListView)view).configureHeaderView(firstVisibleItem);
                }
                // The top button appears once the first visible row is at position 4 or later.
                if (firstVisibleItem > 3) {
                    toTopButton.setVisibility(View.VISIBLE);
                } else {
                    toTopButton.setVisibility(View.GONE);
                }
            }
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {}
        });
    }

    private void initSearchViews() {
        searchAdapter = new CitySearchAdapter(this);
        searchResultList = (ListView) findViewById(R.id.city_search_result_list);
        searchResultList.setAdapter(searchAdapter);
        searchResultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // The position indexes straight into searchResults, the list last given to
                // searchAdapter. The click is logged after finishWithCity has already called
                // finish.
                City city = searchResults.get(position);
                finishWithCity(city.getName(), city.getCode());
                logSearchResultClick(city.getName());
            }
        });
        // Hides the keyboard on any touch of the results, and returns false so the list still
        // scrolls and handles clicks.
        searchResultList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager inputMethodManager =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }
        });        
        
        searchView = findViewById(R.id.city_choose_search_view);
        searchResultView = findViewById(R.id.city_search_result_view);
        clearButton = findViewById(R.id.city_search_edit_clear);
        
        View searchCancelButton = findViewById(R.id.city_search_cancel);
        searchCancelButton.setOnClickListener(this);
        // onClick has no branch for these two container ids, so clicking them triggers nothing.
        searchView.setOnClickListener(this);
        searchResultView.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        
        searchEdit = (EditText) findViewById(R.id.city_search_edit);
        searchEdit.addTextChangedListener(new TextWatcher() {            
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {}            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {}            
            @Override
            public void afterTextChanged(Editable s) {
                // The clear button appears only while there is text to clear.
                if (s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
                // Every edit reruns the search, including the clears done by showSearchMode and by
                // the clear button.
                searchCities(s);
            }
        });
    }
    
    private void showSearchMode() {
        searchView.setVisibility(View.GONE);
        searchResultView.setVisibility(View.VISIBLE);
        
        searchEdit.setText("");
        searchEdit.setFocusable(true);
        searchEdit.setFocusableInTouchMode(true);
        // The field needs focus before showSoftInput below, which opens the keyboard for the
        // focused view.
        searchEdit.requestFocus();        
        
        InputMethodManager inputManager = (InputMethodManager) getSystemService(
                   Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(searchEdit, 0);
        
        // setText("") above already ran searchCities with empty input; this also drops any stale
        // results and refreshes the adapter.
        if (searchResults != null) {
            searchResults.clear();
            searchAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Leaves the typed text in place; showSearchMode empties it on the next open.
     */
    private void hideSearchMode() {
        searchView.setVisibility(View.VISIBLE);
        searchResultView.setVisibility(View.GONE);
        
        InputMethodManager inputManager =
               (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }
    
    @Override
    protected void initData() {}

    /**
     * 开始定位
     */
    private void startLocating() {
        // Results come back through onLocationResult on this activity.
        locationHelper = new LocationHelper(this, this);
        locationHelper.requestLocation();
    }

    private void scrollToTop() {
        cityListView.setSelection(0);
        logBackToTop();
    }
    
    @Override
    public void onLocationResult(AMapLocation location, int error) {
        // With error 0, the fix is stored in CheyoohApp.location and its city name is mapped onto
        // the local list. When no entry matches, the located name is kept with an empty code, and
        // the row is still marked located.
        String cityCode = null;
        String cityName = null;
        if (error == 0) {// 定位成功
            CheyoohApp.location = location;
            String locatedCity = location.getCity();
            cityCode = location.getCityCode();
            
            String[] cityCodeAndName = findCityByName(locatedCity);
            cityName = cityCodeAndName[0];
            cityCode = cityCodeAndName[1];
        }
        
        CityGroup locationCitySection = new CityGroup();
        locationCitySection.setType(1);
        
        // A non-zero error leaves both values null and gives the failure row. A fix whose city is
        // null also fails, because findCityByName returns that null name unchanged.
        if (cityCode != null && cityName != null) {
            // 定位成功
            locationCitySection.setTitle(cityName);
            // The code is kept in the letter field, which onItemClick reads back as the city id.
            locationCitySection.setLetter(cityCode);
            locationCitySection.setFuncFlag(1); // Located
        } else {
            // 定位失败
            locationCitySection.setTitle("定位失败");
            locationCitySection.setFuncFlag(0); // Failed to locate
            logLocationResult(false);
        }
        
        // Replaces the row at index 1 rather than changing it, then refreshes the list.
        sections.set(1, locationCitySection);
        cityAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCitySelected(City city, int type) {
        // The adapter's type is passed on only to choose the analytics event.
        finishWithCity(city.getName(), city.getCode());
        logCityEvent(city.getName(), type);
    }
    
    /**
     * Type 2 and type 4 each pick a from-dependent id; any other type logs under the default
     * z0_2_6.
     */
    private void logCityEvent(String cityName, int type) {
        String eventId = "z0_2_6";
        if (type == 2) { // 点击了城市items
          switch (from) {
          case 0:
              eventId = "z0_2_6";
              break;
          case 1:
          case 2:
              eventId = "z1_1_6";
              break;
          default:
              break;
          }
        } else if (type == 4) {
          switch (from) {
          case 0:
              eventId = "z0_2_4";
              break;
          case 1:
          case 2:
              eventId = "z1_1_4";
              break;
          default:
              break;
          }
        }
        
        MobclickAgent.onEvent(this, eventId, cityName);
    }    

    @Override
    public void onCityNameSelected(String name) {
        // 点击字母表
        scrollToSection(name);
        // Shown right away after the jump, rather than waiting for onScroll to decide.
        toTopButton.setVisibility(View.VISIBLE);
        logLetterClick(name);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_city_new;
    }

    @Override
    protected void initViews() {
        initSearchViews();
        initListView();
        initSearchEntry();
    }

    @Override
    protected void initListeners() {
        Intent intent = getIntent();
        
        // from is read on its own with default 0. The bundle supplies the optional defaultCity and
        // targetActivity, both left null when absent or when there are no extras.
        from = intent.getIntExtra("from", 0);
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            defaultCity = bundle.getString("defaultCity");
            targetActivity = (Class<? extends Activity>) bundle.getSerializable("targetActivity");
        }
    }

    @Override
    protected void initTitleBar() {
        TitleBarLayout titleBar = (TitleBarLayout) findViewById(R.id.title_layout);
        titleBar.showNavigation(false);
        titleBar.setTitleText(R.string.choose_city);
        titleBar.setTitleBarListener(this);
    }

    @Override
    public void onNaviItemClick(int position) { }

    @Override
    public void onLocateClick() {
        // Restarts location and shows the locating row at index 1 until onLocationResult replaces
        // it.
        startLocating();
        CityGroup locationCitySection = new CityGroup();
        locationCitySection.setType(1);
        locationCitySection.setTitle("正在定位");
        locationCitySection.setFuncFlag(2); // Locating
        
        sections.set(1, locationCitySection);
        cityAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActionClick() { }

    @Override
    public void onBackClick() {
        // The title-bar back button first closes the search overlay, the same way onBackPressed
        // does.
        if (searchResultView.getVisibility() == View.VISIBLE) {
            hideSearchMode();
        } else {
            finish();
        }
    }

    @Override
    public void onCloseClick() {}
    
    @Override
    public void onBackPressed() {
        if (searchResultView.getVisibility() == View.VISIBLE) {
            hideSearchMode();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; ids without a branch are ignored.
        if (view.getId() == R.id.city_choose_btn_toup) {
            scrollToTop();
        } else if (view.getId() == R.id.city_choose_search_edit) {
            showSearchMode();
        } else if (view.getId() == R.id.city_search_cancel) {
            hideSearchMode();
        } else if (view.getId() == R.id.city_search_edit_clear) {
            // Clearing goes through afterTextChanged, which hides this button and empties the
            // results.
            searchEdit.setText("");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // 点击GPS定位城市后的处理
        if (position == 1) {
            // Only the location row at position 1 reacts, and only in the located state (func flag
            // 1). Its title is the city name and its letter field holds the code.
            CityGroup section = sections.get(position);
            if (section.getFuncFlag() == 1) {
                finishWithCity(section.getTitle(), section.getLetter());
                logHotCityClick(section.getTitle());
            }
        }        
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Loads on the first resume. Once buildCityList has inserted its groups, sections is
        // non-empty and later resumes skip reloading.
        if (sections.size() == 0) {
            loadCityData();
        }
    }

}
