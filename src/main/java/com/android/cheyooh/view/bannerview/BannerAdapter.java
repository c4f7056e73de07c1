/*
 * Feeds an endlessly looping ViewPager with banner pages built from a list of AdvertisementModel
 * items, mapping each virtual position onto the list by modulo. Items whose title marks a remote
 * ad slot start a background NetTask: task flag 31 for the toutiaobanner slot and flag 32 for the
 * adhub slot. The success callback stores the fetched image and tracking URLs in fields, and for
 * flag 32 it also calls notifyDataSetChanged so the pages are rebuilt with the ad. Click type 50
 * gives a weather page filled from mWeatherOil and mCity. Boolean flags keep each request from
 * running twice at once and limit each impression or click report to one send per adapter.
 */
package com.android.cheyooh.view.bannerview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.cheyooh.R;
import com.android.cheyooh.Models.NewOil;
import com.android.cheyooh.Models.WeatherOfDay;
import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.Models.adhub.AdHubRep;
import com.android.cheyooh.Models.toutiao.BuildRequestUtil;
import com.android.cheyooh.Models.toutiao.ToutiaoBannerModel;
import com.android.cheyooh.activity.ActivitiesActivity;
import com.android.cheyooh.activity.LoadingActivity;
import com.android.cheyooh.activity.home.WeatherActivity;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.request.sdk.SdkRequest;
import com.android.cheyooh.f.a.news.BannerRequest;
import com.android.cheyooh.adhub.result.AdHubResult;
import com.android.cheyooh.f.b.toutiao.ToutiaoBannerResultData;
import com.android.cheyooh.parse.weatheroil.WeatherOilData;
import com.android.cheyooh.task.NetTask;
import com.android.cheyooh.interfaces.OnAdActivityClickListener;
import com.android.cheyooh.util.AdHubUtil;
import com.android.cheyooh.util.CalendarUtil;
import com.android.cheyooh.util.Constants;
import com.android.cheyooh.util.ImageOptionsFactory;
import com.android.cheyooh.util.LogUtil;
import com.android.cheyooh.util.ShareAdHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页banner View适配器
 *
 */
public class BannerAdapter extends PagerAdapter implements NetTask.TaskListener {
    private static final String TAG = "HomeBannerPagerAdapter";

    private Context mContext;
    private List<AdvertisementModel> mList;
    private int mPosition;
    private String mCity;
    private BannerView.BannerWeatherClickListener mListener;
    private WeatherOilData mWeatherOil;
    private OnAdActivityClickListener click;
    /**
     * These four fields are static, so every adapter instance shares them. They are written only
     * in onTaskRunSuccessful for task flag 31, and they stay set after a page or adapter is
     * recreated.
     */
    public static ToutiaoBannerModel model;
    public static String clickUrl;  //点击地址
    public static String showUrl;   //曝光地址
    public static String toutiaoUrl;
    /**
     * True while the flag 31 request is running. It is cleared on success, error and cancel, so a
     * later instantiateItem can retry as long as toutiaoUrl is still empty.
     */
    private boolean isRequestToutiaoAD;
    /**
     * Set when the flag 32 request starts and left true after success; only error or cancel clears
     * it. It blocks duplicate requests and also gates showing the ad.
     */
    private boolean isAdHubLoad;
    /**
     * One-shot guards, one per adapter instance: the impression report for the flag 31 ad, and the
     * impression and click trackers for the flag 32 ad.
     */
    private boolean hasToutiaoReport=false;
    private boolean hasAdHubReport=false;
    private boolean hasAdHubClick=false;
    /**
     * The first ad response of the first space from the flag 32 result. It is null until that
     * result arrives.
     */
    AdHubRep.SpaceInfoBean.AdResponseBean adResponse;

    public BannerAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        // The count is effectively unbounded so the user can swipe in either direction for a long
        // time; instantiateItem folds each position back onto mList.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    @Override
    public int getItemPosition(Object object) {
        // Every notifyDataSetChanged therefore destroys and rebuilds all live pages. This is how
        // fetched ad data and new city or weather values reach pages already on screen.
        return POSITION_NONE;
    }

    public void setBannerItmeClickListener(OnAdActivityClickListener click) {
        this.click = click;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        View v = null;
        // Holds the most recently instantiated position. Because the pager also builds
        // neighbouring pages, this is not always the page being shown.
        mPosition = position;
        // mList must be set and non-empty before the pager asks for pages. For example, with 3
        // items, position 7 maps to index 1.
        final int realPosition = position % mList.size();
        final AdvertisementModel advertisement = mList.get(realPosition);

        // Click types 0, 1 and 2 give an image page and type 50 gives a weather page. Any other
        // type returns null and nothing is added to the container.
        if (advertisement.getClickType() == 0
                || advertisement.getClickType() == 2
                || advertisement.getClickType() == 1) {

            // The first time this slot is built, with no image URL and no request running, a fetch
            // starts. Until toutiaoUrl is set, the slot falls through to the ordinary picUrl
            // branch. The flag 31 success does not notify, so the fetched image appears only when
            // the page is next instantiated.
            if("activity_target=toutiaobanner".equals(advertisement.getTitle())){     //头条banner图片
                if(TextUtils.isEmpty(toutiaoUrl)&&!isRequestToutiaoAD){
                    loadToutiao();
                }
            }else if(advertisement.getTitle().contains("activity_target=adhub")){      //sdk 广告图片
                // The adhub request is made only when LoadingActivity.sourceFlag is 0, no response
                // is stored yet, and no request is running.
                if(adResponse==null&&!isAdHubLoad && LoadingActivity.sourceFlag==0)
                    loadAdHub();
            }

            v = LayoutInflater.from(mContext).inflate(R.layout.image_banner_layout, null);
            ImageView imagev = (ImageView) v.findViewById(R.id.image_banner_bg);
            // Glide is used only on the main thread. Off it, this branch is skipped and the page
            // is built by one of the later branches.
            if("activity_target=toutiaobanner".equals(advertisement.getTitle())&&!TextUtils.isEmpty(toutiaoUrl)&& Util.isOnMainThread()){
                Glide.with(mContext).load(toutiaoUrl).crossFade().into(new GlideDrawableImageViewTarget(imagev) {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                        super.onResourceReady(resource, animation);
                        // The impression URL is requested once per adapter, after the image first
                        // finishes loading, and only if the response supplied a show URL.
                        if(!TextUtils.isEmpty(showUrl)&&!hasToutiaoReport) {
                            BuildRequestUtil.requestToutiaoStatistics(showUrl,mContext);
                            hasToutiaoReport=true;
                        }

                    }
                });

                imagev.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!TextUtils.isEmpty(clickUrl)){
                            BuildRequestUtil.requestToutiaoStatistics(clickUrl,mContext);
                        }
                        // Copies the first ad's id, title and target link into an
                        // AdvertisementModel so the shared click listener handles it like an
                        // ordinary banner.
                        if(model!=null){
                            AdvertisementModel activityModel=new AdvertisementModel();
                            activityModel.setAdId(model.ads.get(0).ad_id + "");
                            activityModel.setTitle(model.ads.get(0).creative.title);
                            activityModel.setLinkUrl(model.ads.get(0).creative.target_url);
                            if (click != null) {
                                click.onAdItemClick(activityModel);
                            }

                        }
                    }
                });

            }else if(advertisement.getTitle().contains("activity_target=adhub")&&isAdHubLoad&&adResponse!=null){      //sdk 广告图片

               // Reached only after the flag 32 response has arrived. The inflated root is cast to
               // RelativeLayout, and a grey text label is pinned to its bottom edge.
               RelativeLayout relativeLayout=(RelativeLayout) v;
               TextView textView = new TextView(mContext);
                textView.setText("广告");
                textView.setTextSize(14f);
                textView.setBackgroundColor(Color.parseColor("#818181"));
                textView.setTextColor(Color.WHITE);
                textView.setPadding(5,1,5,1);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0,0,0,6);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                relativeLayout.addView(textView,params);
                try {
                    // The first content entry's template is a JSON string whose "Image" key holds
                    // the picture URL. A missing key throws JSONException, and because the click
                    // handler is set inside the same try, it is then skipped too.
                    JSONObject jsonObject=new JSONObject(adResponse.getContentInfo().get(0).getTemplate());
                    String imageUrl=jsonObject.getString("Image");
                    if(!TextUtils.isEmpty(imageUrl)&& Util.isOnMainThread()){
                        Glide.with(mContext).load(imageUrl).crossFade().into(new GlideDrawableImageViewTarget(imagev) {
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                                super.onResourceReady(resource, animation);
                            }
                        });
                    }
                    imagev.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // This local clickUrl hides the static field of the same name; it
                            // holds the ad's landing page.
                            String clickUrl=adResponse.getInteractInfo().getLandingPageUrl();

                            // Links ending in .apk go through the download confirmation. Any other
                            // link opens in ActivitiesActivity, with FLAG_ACTIVITY_NEW_TASK so the
                            // start works from a non-Activity context.
                            if(clickUrl.endsWith(".apk")){
                                ShareAdHelper.confirmAndDownloadApk(mContext, clickUrl);
                            }else {
                                Intent intent = new Intent();
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setClass(mContext, ActivitiesActivity.class);
                                intent.putExtra("url",clickUrl);
                                mContext.startActivity(intent);
                                // Click trackers are sent at most once per adapter, and only on
                                // the non-apk path.
                                if(!hasAdHubClick){
                                    hasAdHubClick=true;
                                    AdHubUtil.sendThirdPartTrackers(mContext,adResponse.getInteractInfo().getThirdpartInfo(),true);
                                }
                            }

                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }else{

                // Ordinary banners, and ad slots whose data is not ready yet, load picUrl with
                // default_banner_bg as the placeholder.
                ImageLoader.getInstance().displayImage(advertisement.getPicUrl(), imagev, ImageOptionsFactory.getInstance().createDisplayOptions(R.drawable
                          .default_banner_bg));
                imagev.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (click != null) {
                            click.onAdItemClick(advertisement);
                        }
                    }
                });
            }
        } else if (advertisement.getClickType() == 50) { // 天气banner
            v = LayoutInflater.from(mContext)
                    .inflate(
                            R.layout.weather_banner_layout,
                            null);
            setWeatherView(v);
        }
        if (v != null) {
            // Pages fill the container. A null page is not added but is still returned to the
            // pager.
            container.addView(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return v;
    }

    /**
     * Tapping the city or the icon records an analytics event and forwards to mListener. The date
     * line comes from the device clock and the rest from the first day of mWeatherOil. Without
     * weather data, only the city and date are filled.
     */
    private void setWeatherView(View view) {
        TextView cityTv = (TextView) view.findViewById(R.id.weather_banner_city);
        cityTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    MobclickAgent.onEvent(mContext, "1_1");
                    mListener.onCityChoose();
                }
            }
        });

        ImageView weatherIv = (ImageView) view.findViewById(R.id.weather_banner_icon);
        weatherIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    MobclickAgent.onEvent(mContext, "1_2");
                    mListener.onWeatherDetail();
                }
            }
        });

        final RelativeLayout weatherBgLayout = (RelativeLayout) view.findViewById(R.id.home_banner_weather_bg);
        TextView cityText = (TextView) view.findViewById(R.id.weather_banner_city);
        TextView weekText = (TextView) view.findViewById(R.id.weather_banner_weekday);
        TextView dateText = (TextView) view.findViewById(R.id.weather_banner_date);
        TextView tempText = (TextView) view.findViewById(R.id.weather_banner_temp);
        TextView washCarText = (TextView) view.findViewById(R.id.weather_banner_car_wash);
        TextView restrict_1 = (TextView) view.findViewById(R.id.weather_banner_restrict1);
        TextView restrict_2 = (TextView) view.findViewById(R.id.weather_banner_restrict2);
        TextView restrict_3 = (TextView) view.findViewById(R.id.weather_banner_restrict3);
        cityText.setText(mCity);

        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so 1 is added; for example, January gives 0 and is shown
        // as 1.
        int month = calendar.get(Calendar.MONTH) + 1;
        int date = calendar.get(Calendar.DAY_OF_MONTH);
        int year = calendar.get(Calendar.YEAR);
        CalendarUtil calendarUtil = new CalendarUtil(year, month, date);
        String chineseWeek = calendarUtil.getChineseWeek();
        dateText.setText(String.format(mContext.getString(R.string.date_format), month, date));
        weekText.setText(mContext.getResources().getString(R.string.week) + chineseWeek);

        if (null == mWeatherOil) {
            LogUtil.debug(TAG, "no weather oil data");
        } else {
            ArrayList<WeatherOfDay> weatherList = mWeatherOil.getWeathers();
            if (weatherList != null && weatherList.size() > 0) {
                final WeatherOfDay weatherOfToday = weatherList.get(0);
                // The icon is picked by the day's pic id, and the same id then chooses the
                // background through WeatherActivity.getWeatherBackground.
                displayImage(weatherIv, Constants.WeatherIconType.middle, weatherOfToday.getPicId(), R.drawable.weather_default_middle);

                String weatherType = weatherOfToday.getPicId();
                weatherBgLayout.setBackgroundResource(WeatherActivity.getWeatherBackground(1, weatherType));
                tempText.setText(weatherOfToday.getTemperatureLow() + "/" + weatherOfToday.getTemperatureHight() + "℃");
                if (!TextUtils.isEmpty(weatherOfToday.getWashCar())) {
                    // Advice equal to the has_no_wash_info string is hidden with INVISIBLE, so its
                    // space in the layout is kept.
                    if (mContext.getResources().getString(R.string.has_no_wash_info).equals(weatherOfToday.getWashCar()) || weatherOfToday.getWashCar().equals("")) {
                        washCarText.setVisibility(View.INVISIBLE);
                    } else {
                        washCarText.setVisibility(View.VISIBLE);
                        washCarText.setText(weatherOfToday.getWashCar());
                    }
                }

                View restrictView = view.findViewById(R.id.weather_banner_restrict_view);

                //设置限行动态写入
                String restrict = weatherOfToday.getRestrict();
                if (TextUtils.isEmpty(restrict)) {      //如果限行为空就将布局隐藏
                    restrictView.setVisibility(View.GONE);
                } else {
                    restrictView.setVisibility(View.VISIBLE);
                    // The restriction text is comma-separated and fills up to three views; for
                    // example, "1,6" fills the first two. Views beyond the split length are not
                    // touched and keep whatever visibility they already had.
                    String[] retrict_arr = restrict.split(",");
                    if (!TextUtils.isEmpty(retrict_arr[0])) {
                        restrict_1.setVisibility(View.VISIBLE);
                        restrict_1.setText(retrict_arr[0]);
                    } else {
                        restrict_1.setVisibility(View.GONE);
                    }
                    if (retrict_arr.length > 1) {
                        if (!TextUtils.isEmpty(retrict_arr[1])) {
                            restrict_2.setVisibility(View.VISIBLE);
                            restrict_2.setText(retrict_arr[1]);
                        } else {
                            restrict_2.setVisibility(View.GONE);
                        }
                    }
                    if (retrict_arr.length > 2) {
                        if (!TextUtils.isEmpty(retrict_arr[2])) {
                            restrict_3.setVisibility(View.VISIBLE);
                            restrict_3.setText(retrict_arr[2]);
                        } else {
                            restrict_3.setVisibility(View.GONE);
                        }
                    }
                }
            }

        }
    }

    // 取油品名称中从第一个数字开始的部分
    private String getOilViewName(String name) {
        // Returns the name from its first digit onward; for example, "X92" gives "92". A name
        // without any digit is returned whole.
        Matcher matcher = Pattern.compile("[0-9]").matcher(name);
        return matcher.find() ? name.substring(name.indexOf(matcher.group())) : name;
    }

    /**
     * Fills up to four name/price pairs whose ids, oil_o1_name through oil_o4_price, are looked up
     * by reflection on the app's R$id class. Slot i shows sorted entry i+1, and a slot whose i+1
     * runs past the end shows entry 0. For example, with 3 oils the slots show entries 1, 2 and 0,
     * and slot 4 is left untouched.
     */
    private void setOilViews(View view) {
        View oilLayout = view.findViewById(R.id.oil_layout);
        Class idClass;
        try {
            idClass = Class.forName(mContext.getPackageName() + ".R$id");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            idClass = null;
        }
        if (idClass != null) {
            if (mWeatherOil != null && mWeatherOil.getOils() != null) {
                oilLayout.setVisibility(View.VISIBLE);
                ArrayList oilList = mWeatherOil.getOils();
                // Sorts by the elements' natural order, so NewOil must be Comparable, or the sort
                // throws ClassCastException.
                Collections.sort(oilList);
                for (int i = 0; i < 4; i++) {
                    int nameId = 0;
                    int priceId;
                    try {
                        Field nameField = idClass.getField("oil_o" + (i + 1) + "_name");
                        Field priceField = idClass.getField("oil_o" + (i + 1) + "_price");
                        nameId = nameField.getInt(null);
                        priceId = priceField.getInt(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        priceId = 0;
                    }
                    // If any id is missing, filling stops for that slot and for every slot after
                    // it.
                    if (nameId == 0 || priceId == 0) {
                        LogUtil.debug(TAG, "failed to get name or price id");
                        return;
                    }
                    TextView nameText = (TextView) view.findViewById(nameId);
                    TextView priceText = (TextView) view.findViewById(priceId);
                    if (i < oilList.size()) {
                        NewOil oil;
                        if (i + 1 < oilList.size()) {
                            oil = (NewOil) oilList.get(i + 1);
                        } else {
                            oil = (NewOil) oilList.get(0);
                        }
                        nameText.setText(getOilViewName(oil.getName()));
                        priceText.setText(oil.getPrice());
                    }
                }
                return;
            }
            LogUtil.debug(TAG, "oil data is null");
        }
    }

    /**
     * Formats the icon type and pic id into a drawable name and resolves it at runtime.
     * getIdentifier returns 0 when no such drawable exists, and the default icon is then used.
     */
    private void displayImage(ImageView imageView, Constants.WeatherIconType iconType, String picId, int defaultIcon) {
        String iconRes = String.format("weather_icon_%s_%s", iconType, picId);
        int id = mContext.getResources().getIdentifier(iconRes, "drawable", mContext.getPackageName());
        if (0 == id) {
            id = defaultIcon;
        }
        imageView.setImageResource(id);
    }

    public int getPosition() {
        return mPosition;
    }

    /**
     * Gives the real number of items, unlike getCount, which returns an effectively unbounded
     * count for looping.
     */
    public int getSize() {
        return mList != null ? mList.size() : 0;
    }

    /**
     * Replaces the list and, because getItemPosition returns POSITION_NONE, rebuilds every live
     * page.
     */
    public void setBanners(List<AdvertisementModel> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public List<AdvertisementModel> getmList() {
        return mList;
    }

    public void setCity(String city) {
        mCity = city;
        notifyDataSetChanged();
    }

    public void setmListener(BannerView.BannerWeatherClickListener listener) {
        mListener = listener;
    }

    /**
     * Does not notify, so the new data shows only when pages are next rebuilt.
     * setWeatherOilAndNotifyChange rebuilds them at once.
     */
    public void setWeatherOil(WeatherOilData data) {
        mWeatherOil = data;
    }

    public void setWeatherOilAndNotifyChange(WeatherOilData data) {
        mWeatherOil = data;
        notifyDataSetChanged();
    }

    /**
     * Prefers creative.image.url, then the first non-empty URL in image_list. If none is found,
     * the last URL tried is returned, which can be empty or null.
     */
    private String getImageUrl(ToutiaoBannerModel.Creative creative){         //得到头条的首页图片接口
        String imageUrl;
        imageUrl = creative.image.url;
        if(TextUtils.isEmpty(imageUrl)){
            for(ToutiaoBannerModel.Image image:creative.image_list){
                imageUrl=image.url;
                if(!TextUtils.isEmpty(imageUrl))
                    break;
            }
        }
        return imageUrl;
    }

    public void loadToutiao(){
        // The flag is set before the thread starts, so instantiateItem calls made while the
        // request runs do not start a second one. Task flag 31 routes the result in the callbacks.
        isRequestToutiaoAD=true;
        BannerRequest aRequest=new BannerRequest();
        NetTask aTask=new NetTask(mContext, aRequest, 31);
        aTask.setCallback(this);
        new Thread(aTask).start();
    }

    public void loadAdHub(){
        // The adhub request is built with the id "1612" and sent as task flag 32 on its own
        // thread.
        isAdHubLoad=true;
        SdkRequest aRequest=new SdkRequest(AdHubUtil.buildAdHubRequestJson(mContext, "1612"));
        NetTask aTask = new NetTask(mContext, aRequest, 32);
        aTask.setCallback(this);
        new Thread(aTask).start();
    }

    /**
     * 网络成功响应
     */
    @Override
    public void onTaskRunSuccessful(int taskFlag, BaseNetEngine netEngine) {
        if(taskFlag==31){
            isRequestToutiaoAD=false;
            ToutiaoBannerResultData resultData = (ToutiaoBannerResultData) netEngine.getResultData();
            if(resultData!=null){
                // Only the first ad is used. Its image URL, first click URL and first show URL are
                // stored in the shared static fields.
                model = resultData.getBannerModel();
                if (model.ads.size() > 0) {
                    ToutiaoBannerModel.Creative creative = model.ads.get(0).creative;
                    toutiaoUrl = getImageUrl(creative);
                    LogUtil.debug("BannerAdapter", "请求成功URL： " + toutiaoUrl);
                    if (creative.click_url.size() > 0) {
                        clickUrl = creative.click_url.get(0);
                    }
                    if (creative.show_url.size() > 0) {
                        showUrl = creative.show_url.get(0);
                    }
                }
            }
        }else if(taskFlag==32){           //动态清单banner图片广告
            // isAdHubLoad stays true after success, so the stored response keeps being shown and
            // no new request is made. Pages are rebuilt only when a response was actually found.
            isAdHubLoad=true;
            AdHubResult adHubResult=(AdHubResult)netEngine.getResultData();
            AdHubRep adHubrep= adHubResult.getAdHubRep();

            if(adHubrep!=null) {
                List<AdHubRep.SpaceInfoBean> spaceInfoBeans = adHubrep.getSpaceInfo();
                if (spaceInfoBeans != null && spaceInfoBeans.size() > 0) {
                    List<AdHubRep.SpaceInfoBean.AdResponseBean> adResponseBeans = spaceInfoBeans.get(0).getAdResponse();
                    if (adResponseBeans != null && adResponseBeans.size() > 0) {
                        adResponse = adResponseBeans.get(0);
                        notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    public void onTaskRunError(int taskFlag) {
        // Clears the request flag so the next build of that slot can retry; adHubResult above is
        // assumed to be non-null.
        if(taskFlag==31){
            isRequestToutiaoAD=false;
        }else if(taskFlag==32){           //动态清单网络错误
            isAdHubLoad=false;
        }

    }

    @Override
    public void onTaskRunCanceled(int taskFlag) {
        if(taskFlag==31){
            isRequestToutiaoAD=false;
        }else if(taskFlag==32){           //动态清单网络取消
            isAdHubLoad=false;
        }

    }

    /**
     * position indexes mList directly, so callers must pass the real item index, not the looping
     * pager position. The impression trackers go out once per adapter; the false argument marks
     * this as the show report, while clicks pass true.
     */
    public void reportAdhubShow(int position){
        if(mList.get(position).getTitle().contains("activity_target=adhub")&&isAdHubLoad&&adResponse!=null&&!hasAdHubReport){
            AdHubUtil.sendThirdPartTrackers(mContext,adResponse.getInteractInfo().getThirdpartInfo(),false);
            hasAdHubReport=true;
        }
    }

}
