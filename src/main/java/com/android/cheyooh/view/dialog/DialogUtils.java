/*
 * Builds and shows app dialogs through static helpers: one-button and two-button reminders and a
 * daily sign-in dialog. Each helper creates an AlertDialog, shows it, installs a custom layout and
 * wires click listeners. Static fields track the open dialog of each kind, and dismiss listeners
 * clear them. The sign-in dialog starts a background ad request and pages through a 28-cell
 * calendar with matching dots. When today's sign-in is new, it posts a points request and
 * broadcasts on success. getTotalSigns applies the calendar's per-day coin formula to a points
 * total.
 */
package com.android.cheyooh.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.Models.integral.IntegralEvent;
import com.android.cheyooh.R;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.info.AdSignAdsRequest;
import com.android.cheyooh.f.a.integral.AddIntegralRequest;
import com.android.cheyooh.f.a.integral.DuibaUrlRequest;
import com.android.cheyooh.f.b.info.AdGroupResultData;
import com.android.cheyooh.result.integral.AddIntegralResult;
import com.android.cheyooh.result.integral.DuibaUrlResult;
import com.android.cheyooh.task.NetTask;
import com.android.cheyooh.util.DensityUtil;
import com.android.cheyooh.util.ShareAdHelper;
import com.android.cheyooh.util.StatisticsKeys;
import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Random;

/**
 * All members are static and the dialog fields are shared by every caller. Showing a new one- or
 * two-button dialog overwrites its field without dismissing the dialog the field held.
 */
public class DialogUtils {
    /** 商城积分网络任务ID */
    public static int NET_TASK_MALL = 1;
    /** 广告网络任务ID */
    public static int NET_TASK_AD_SIGN = 2;
    /**
     * Non-null only while a sign-in dialog is open. showSignDialog does nothing while it is set,
     * and that dialog's dismiss listener sets it back to null.
     */
    public static AlertDialog callDialog = null;
    /**
     * Latest dialog from either showOneButtonDialog overload. It is cleared on dismiss only when
     * it still refers to the dialog being dismissed.
     */
    public static AlertDialog callOneDialog = null;
    /**
     * Latest two-button dialog. dismissErrorDialog closes it, and its dismiss listener clears the
     * field.
     */
    public static AlertDialog callTwoDialog = null;
    /**
     * Index of the enabled page dot in the sign-in dialog, written by addPageDots and by the pager
     * listener. Being static, it belongs to whichever sign-in dialog set it last.
     */
    private static int selectedDot;
    static String TAG="DialogUtils";
    /**
     * Click ads from the last successful ad load. It is null until then and, being static, is kept
     * across dialogs. Calendar cells pick a random entry from it when clicked.
     */
    static ArrayList<AdvertisementModel> goldADList;
    /**
     *
     * @param context
     * @param content
     * 只有一个按钮的dialog调用
     */
    public static void showOneButtonDialog(Context context, String content, String confirmButtonTips) {

        // Each call replaces callOneDialog. The confirm handler dismisses the dialog created by
        // this call.
        callOneDialog = new AlertDialog.Builder(context,R.style.SetHeadPortraitDialog).create();
        // Kept in a final local so the confirm handler dismisses this dialog even if a later call
        // reassigns callOneDialog.
        final AlertDialog oneDialog = callOneDialog;
        // show() comes before setContentView on the window, because AlertDialog installs its own
        // content when first shown and would replace a layout set earlier.
        callOneDialog.show();
        callOneDialog.getWindow().setContentView(R.layout.dialog_remind_layout);
        callOneDialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Identity check: if another call has already replaced callOneDialog, dismissing
                // this older dialog must not clear the newer reference.
                if (callOneDialog == dialog) {
                    callOneDialog = null;
                }
            }
        });
        TextView remind_content_msg = (TextView) callOneDialog.getWindow().findViewById(R.id.remind_content_msg);
        TextView dialog_confirm_btn = (TextView) callOneDialog.getWindow().findViewById(R.id.dialog_confirm_btn);
        TextView dialog_cancel_btn = (TextView) callOneDialog.getWindow().findViewById(R.id.dialog_cancel_btn);
        View line = callOneDialog.getWindow().findViewById(R.id.line);
        // The remind layout is shared with the two-button dialog. Hiding the cancel button and the
        // divider leaves a single confirm button.
        dialog_cancel_btn.setVisibility(View.GONE);
        line.setVisibility(View.GONE);
        remind_content_msg.setText(content);
        dialog_confirm_btn.setBackgroundResource(R.drawable.dialog_confirm_bg);
        dialog_confirm_btn.setText(confirmButtonTips);
        dialog_confirm_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                oneDialog.dismiss();
            }
        });
    }


    /**
     *
     * @param context
     * @param content
     * 只有一个按钮而且带有回调的dialog调用
     */
    public static void showOneButtonDialog(Context context, String content, String confirmButtonTips, final OnConfirmListener onConfirmListener) {

        // Built the same way as the overload above; only the confirm handler differs.
        callOneDialog = new AlertDialog.Builder(context,R.style.SetHeadPortraitDialog).create();
        final AlertDialog oneDialog = callOneDialog;
        callOneDialog.show();
        callOneDialog.getWindow().setContentView(R.layout.dialog_remind_layout);
        callOneDialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (callOneDialog == dialog) {
                    callOneDialog = null;
                }
            }
        });
        TextView remind_content_msg = (TextView) callOneDialog.getWindow().findViewById(R.id.remind_content_msg);
        TextView dialog_confirm_btn = (TextView) callOneDialog.getWindow().findViewById(R.id.dialog_confirm_btn);
        TextView dialog_cancel_btn = (TextView) callOneDialog.getWindow().findViewById(R.id.dialog_cancel_btn);
        View line = callOneDialog.getWindow().findViewById(R.id.line);
        dialog_cancel_btn.setVisibility(View.GONE);
        line.setVisibility(View.GONE);
        remind_content_msg.setText(content);
        dialog_confirm_btn.setBackgroundResource(R.drawable.dialog_confirm_bg);
        dialog_confirm_btn.setText(confirmButtonTips);
        dialog_confirm_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must be non-null. It runs before dismiss, so the dialog is still
                // showing while it executes.
                onConfirmListener.confirmClick();
                oneDialog.dismiss();
            }
        });
    }

    /**
     * 只有一个按钮而且带有回调的dialog调用
     */
    public static interface OnConfirmListener {
        /**
         * Called when the single button is clicked, just before the dialog is dismissed.
         */
        void confirmClick();
    }

    /**
     *
     * @param context
     * @param content
     * 有两个按钮的dialog调用
     */
    public static void showTwoButtonDialog(Context context, String content, String confirmButtonTips, String cancleButtonTips, final OnButtonClickListener onButtonClickListener) {
        // Uses the same remind layout as the one-button dialogs, but the cancel button and divider
        // stay visible, so both buttons show.
        callTwoDialog = new AlertDialog.Builder(context,R.style.SetHeadPortraitDialog).create();
        final AlertDialog twoDialog = callTwoDialog;
        callTwoDialog.show();
        callTwoDialog.getWindow().setContentView(R.layout.dialog_remind_layout);
        callTwoDialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (callTwoDialog == dialog) {
                    callTwoDialog = null;
                }
            }
        });
        TextView remind_content_msg = (TextView) callTwoDialog.getWindow().findViewById(R.id.remind_content_msg);
        TextView dialog_confirm_btn = (TextView) callTwoDialog.getWindow().findViewById(R.id.dialog_confirm_btn);
        TextView dialog_cancel_btn = (TextView) callTwoDialog.getWindow().findViewById(R.id.dialog_cancel_btn);
        dialog_cancel_btn.setText(cancleButtonTips);
        remind_content_msg.setText(content);
        dialog_confirm_btn.setText(confirmButtonTips);
        dialog_cancel_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each handler runs its callback first and then dismisses its own dialog. The
                // dismiss listener then clears callTwoDialog if it still holds this dialog.
                onButtonClickListener.cancleClick();
                twoDialog.dismiss();
            }
        });
        dialog_confirm_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClickListener.confirmClick();
                twoDialog.dismiss();
            }
        });
    }

    /**
     * 有两个按钮的dialog调用
     */
    public static interface OnButtonClickListener {
        /**
         * Called for the cancel button, before the dialog is dismissed.
         */
        void cancleClick();

        /**
         * Called for the confirm button, before the dialog is dismissed.
         */
        void confirmClick();
    }

    /**
     * 加载签到弹窗里的广告
     * @param context
     * @param iv_guess_img
     * @param tv_guess_title
     * @param tv_guess_sub_title
     * @param go_to_see_btn
     * @param ll_go_to_see
     */
    private static void loadAD(final Context context, final ImageView iv_guess_img, final TextView tv_guess_title,final TextView tv_guess_sub_title,final Button go_to_see_btn,LinearLayout ll_go_to_see){
        // Fills the sign-in dialog's ad slot with one random like-ad and stores the click-ad list
        // for the calendar cells. The request runs on a new plain thread. The cancel and error
        // callbacks do nothing, so the ad views stay as inflated.
        AdSignAdsRequest adSignAdsRequest = new AdSignAdsRequest();
        final NetTask netTask = new NetTask(context, adSignAdsRequest, NET_TASK_AD_SIGN);
        netTask.setCallback(new NetTask.TaskListener() {
            @Override
            public void onTaskRunSuccessful(int taskId, final BaseNetEngine mTaskResult) {
                // Views are touched only for a non-null result with error code 0.
                final AdGroupResultData resultData = (AdGroupResultData) mTaskResult.getResultData();
                if (resultData != null && resultData.getErrorCode() == 0) {
                    final ArrayList<AdvertisementModel> likeAdList=resultData.getLikeList();
                    Random rand = new Random();
                    //拿到点击广告的list
                    goldADList=resultData.getClickList();
                    // goldADList is set before this return, so the cells still get click ads when
                    // the like list is empty. nextInt(size) gives 0 to size-1; with three like
                    // ads, the shown ad is index 0, 1 or 2.
                    if (likeAdList.isEmpty()) {
                        return;
                    }
                    //随机点赞广告List里面的一个广告
                    int ran = rand.nextInt(likeAdList.size());
                    // 随机
                    AdvertisementModel adItem = likeAdList.get(ran);
                    final String pic_url = adItem.getPicUrl();
                    // The picture loads only for a non-empty URL and only when Glide reports the
                    // main thread. Otherwise the image view is left unchanged, while the title and
                    // subtitle below are still set.
                    if (!TextUtils.isEmpty(pic_url)) {
                        if (Util.isOnMainThread()) {
                             Glide.with(context).load(pic_url).crossFade().placeholder(R.drawable.mall_store_list_item_default_bg).error(R.drawable.mall_store_list_item_default_bg).into(iv_guess_img);
                       }
                    }
                    tv_guess_title.setText(adItem.getTitle());
                    tv_guess_sub_title.setText(adItem.getSubTitle());
                    // The button and the surrounding row open the same chosen ad with the same
                    // statistics key.
                    final AdvertisementModel finalAdItem = adItem;
                    go_to_see_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ShareAdHelper.handleAdClick(context, finalAdItem, "ad_cpc_statistics_v5");
                        }
                    });
                    ll_go_to_see.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ShareAdHelper.handleAdClick(context, finalAdItem, "ad_cpc_statistics_v5");
                        }
                    });
                }
            }

            @Override
            public void onTaskRunCanceled(int taskId) {
            }

            @Override
            public void onTaskRunError(int taskId) {

            }
        });
        new Thread(netTask).start();
    }

    /**
     * Pager adapter for the sign-in calendar: four pages of seven cells, one cell per day of a
     * 28-day cycle. Every page view is built once in the constructor. instantiateItem and
     * destroyItem only attach and detach those views.
     */
    static class MyAdapter extends PagerAdapter {
        private ArrayList<View> viewLists;
        private int signDays;

        /**
         * signDays is the count passed by showSignDialog, expected to be 0 to 28. The cell at
         * index signDays is drawn as signed unless signStatus is "1". whetherSatisfaction "1"
         * doubles the coin values of unsigned cells.
         */
        public MyAdapter(String whetherSatisfaction,String signStatus,int signDays,final Context context) {
            viewLists= new ArrayList<>();
            // The outer loop k is the page (week); each page is a horizontal row 68dp high.
            for(int k=0;k<4;k++) {
                LinearLayout.LayoutParams ParamsLinear = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 68.0F));
                final LinearLayout mainLinear = new LinearLayout(context);
                mainLinear.setOrientation(LinearLayout.HORIZONTAL);
                mainLinear.setLayoutParams(ParamsLinear);
                mainLinear.setGravity(Gravity.CENTER_VERTICAL);
                // The inner loop i is the day within the week. Width 0 with weight 1 makes the
                // seven cells share the row equally.
                for(int i=0;i<7;i++){
                    LinearLayout.LayoutParams ParamsChild = new LinearLayout.LayoutParams(0,
                            LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
                    LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    final View item = inflater.inflate(R.layout.item_sign_status,null);
                    // Any cell click opens a random ad from goldADList. Clicks before the ad list
                    // has loaded, or while it is empty, do nothing.
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (goldADList != null && goldADList.size() > 0) {
                                Random rand = new Random();
                                //随机点赞广告List里面的一个广告
                                int ran = rand.nextInt(goldADList.size());
                                // 随机
                                AdvertisementModel adItem = goldADList.get(ran);
                                ShareAdHelper.handleAdClick(context, adItem, "ad_cpc_statistics_v5");
                            }
                        }
                    });
                    ImageView iv_sign = (ImageView) item.findViewById(R.id.iv_sign);
                    TextView tv_sign = (TextView) item.findViewById(R.id.tv_sign);
                    // A full cycle of 28 is drawn as a new cycle starting at 0. The reset happens
                    // on the first pass, and later passes see 0.
                    if(signDays==28){
                        signDays=0;
                    }
                    // limitWeek is the page holding the current cell and limitDay is its position
                    // on that page. For example, signDays = 10 gives limitWeek 1 and limitDay 3.
                    // Page 0 is all signed, cells 0 to 2 on page 1 are signed, and cell 3 depends
                    // on signStatus. Cells 4 to 6 and pages 2 and 3 are unsigned.
                    int limitWeek=signDays/7;
                    int limitDay=signDays%7;
                    if(k<limitWeek){
                        initSignView( whetherSatisfaction, k, i, tv_sign, iv_sign, true);
                    }else if(k==limitWeek){
                        if(i<=limitDay){
                            // With signStatus "1", only cells before limitDay are signed; any
                            // other status also marks the cell at limitDay as signed. For signDays
                            // = 28, reset to 0, cell 0 is signed only when the status is not "1".
                            if(("1").equals(signStatus)){
                                if(i==limitDay)
                                initSignView( whetherSatisfaction, k, i, tv_sign, iv_sign, false);
                                else
                                    initSignView( whetherSatisfaction, k, i, tv_sign, iv_sign, true);
                            }else{
                                initSignView( whetherSatisfaction, k, i, tv_sign, iv_sign, true);
                            }
                        }else{
                            initSignView( whetherSatisfaction, k, i, tv_sign, iv_sign, false);
                        }
                    }else{
                        initSignView( whetherSatisfaction, k, i, tv_sign, iv_sign, false);
                    }
                    mainLinear.addView(item,ParamsChild);
                }
                viewLists.add(mainLinear);
            }
            // Stores the possibly reset count, so an input of 28 is kept as 0.
            this.signDays=signDays;
        }
        /**
         * Signed cells show the signed icon and text, and unsigned cells show the coins for their
         * day. With day number n = k*7+i+1, the coin count is 2n+1. It is doubled when
         * whetherSatisfaction is "1", then capped at 21.
         */
        private void initSignView( String whetherSatisfaction,int k,int i,TextView tv_sign,ImageView iv_sign,boolean isSigned){
            int number=0;
            int maxNumber=21;
            if(isSigned){
                iv_sign.setImageResource(R.drawable.have_signed);
                tv_sign.setText("已签");
            }else{
                iv_sign.setImageResource(R.drawable.not_sign);
                if(("1").equals(whetherSatisfaction)){
                    // For example, k = 0 and i = 3 give n = 4, and 2*4+1 = 9, doubled to 18. With
                    // doubling, n = 5 gives 22, which is capped to 21.
                    number=2*(k*7+i+1)+1;
                    number=number*2;
                }else{
                    number=2*(k*7+i+1)+1;
                }
                // Without doubling, the cap first applies at n = 11, where 2*11+1 = 23 becomes 21.
                if(number>21)
                    number=maxNumber;
                String coin="金币";
                tv_sign.setText(number+coin);
            }
        }
        @Override
        public int getCount() {
            // Always 4, the number of pages built in the constructor.
            return viewLists.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the prebuilt page without discarding it, so instantiateItem can add it
            // again.
            container.removeView(viewLists.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {//这个方法用来实例化页卡(必须返回当前的view）
            container.addView(viewLists.get(position));
            return viewLists.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {//来判断是否由对象产生
            // Identity comparison works because instantiateItem returns the page view itself as
            // its key.
            return arg0 ==arg1 ;
        }
    }
    /**
     * Closes the current two-button dialog if one is open; its dismiss listener then clears
     * callTwoDialog.
     */
    public static void dismissErrorDialog(){
        if(callTwoDialog!=null){
            callTwoDialog.dismiss();
        }
    }
    /**
     *
     * @param context
     * @param signStatus
     * @param signDays
     * @param totalIntegral
     * @param whetherSatisfaction
     * 签到dialog
     */
    public static void showSignDialog(final Context context, String signStatus, String signDays, String totalIntegral, String whetherSatisfaction) {
        // Nothing is shown for an empty sign-in count, nor while a sign-in dialog is already open.
        if(!TextUtils.isEmpty(signDays)){
            if(callDialog==null) {
                // The layout is set after show(), as in the other dialogs. Touches outside the
                // dialog do not cancel it.
                callDialog = new AlertDialog.Builder(context,R.style.SetHeadPortraitDialog).create();
                callDialog.show();
                callDialog.getWindow().setContentView(R.layout.dialog_sign);
                callDialog.setCanceledOnTouchOutside(false);
                callDialog.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // An unconditional reset is enough here, because the null check above
                        // allows only one sign-in dialog at a time.
                        callDialog = null;
                    }
                });
                Button go_to_see_btn = (Button) callDialog.getWindow().findViewById(R.id.go_to_see_btn);
                LinearLayout ll_go_to_see = (LinearLayout) callDialog.getWindow().findViewById(R.id.ll_go_to_see);
                TextView tv_total_integral = (TextView) callDialog.getWindow().findViewById(R.id.tv_total_integral);
                TextView tv_sign_days = (TextView) callDialog.getWindow().findViewById(R.id.tv_sign_days);
                TextView tv_up = (TextView) callDialog.getWindow().findViewById(R.id.tv_up);
                TextView tv_down = (TextView) callDialog.getWindow().findViewById(R.id.tv_down);
                ImageView iv_close_dialog = (ImageView) callDialog.getWindow().findViewById(R.id.iv_close_dialog);
                ImageView iv_guess_img = (ImageView) callDialog.getWindow().findViewById(R.id.iv_guess_img);
                TextView tv_guess_title = (TextView) callDialog.getWindow().findViewById(R.id.tv_guess_title);
                TextView tv_guess_sub_title = (TextView) callDialog.getWindow().findViewById(R.id.tv_guess_sub_title);
                RelativeLayout rl_go_to_mall = (RelativeLayout) callDialog.getWindow().findViewById(R.id.rl_go_to_mall);
                tv_total_integral.setText(totalIntegral);
                // Starts the background ad load; its result fills these views later.
                loadAD(context, iv_guess_img, tv_guess_title, tv_guess_sub_title, go_to_see_btn, ll_go_to_see);
                iv_close_dialog.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callDialog.dismiss();
                    }
                });
                rl_go_to_mall.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes the sign-in dialog first, records an analytics event, then
                        // requests the mall URL on a new thread.
                        callDialog.dismiss();
                        MobclickAgent.onEvent(context, StatisticsKeys.statId4_3_4);
                        DuibaUrlRequest duibaRequest = new DuibaUrlRequest();
                        NetTask duibaTask = new NetTask(context, duibaRequest, NET_TASK_MALL);
                        duibaTask.setCallback(new NetTask.TaskListener() {
                            @Override
                            public void onTaskRunSuccessful(int taskId, BaseNetEngine mTaskResult) {
                                // Success acts only on the mall task id. The cancel and error
                                // callbacks also hide the loading dialog.
                                if (taskId == NET_TASK_MALL) {
                                    LoadingDialog.hideLoadingDialog();
                                    DuibaUrlResult urlResult = (DuibaUrlResult) mTaskResult.getResultData();
                                    if (urlResult != null && urlResult.getErrorCode() == 0) {
                                        String url = urlResult.getUrl();
                                        if (!TextUtils.isEmpty(url)) {
                                            // The page opens only for error code 0 and a non-empty
                                            // URL; otherwise only the loading dialog goes away.
                                            ShareAdHelper.openActivitiesPage(context, url, null);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onTaskRunCanceled(int taskId) {
                                LoadingDialog.hideLoadingDialog();
                            }

                            @Override
                            public void onTaskRunError(int taskId) {
                                LoadingDialog.hideLoadingDialog();
                            }
                        });
                        new Thread(duibaTask).start();
                        // The loading dialog is shown after the thread starts and is hidden by the
                        // task callbacks above.
                        LoadingDialog.createLoadingDialog(context);
                    }
                });
                // Container that receives the four page dots; onPageSelected indexes its children
                // by page position.
                final LinearLayout mainLinear = (LinearLayout) callDialog.getWindow().findViewById(R.id.main_linear);
                int days = 0;
                // A non-numeric count leaves days at 0, which the rest of the method then treats
                // as zero days signed.
                try {
                    days = Integer.parseInt(signDays);
                } catch (NumberFormatException n) {
                    n.printStackTrace();
                }
                // This adds four page dots and sets selectedDot to the starting page. It must run
                // before the page listener below, which reads selectedDot to disable the previous
                // dot.
                addPageDots(context, mainLinear, days);
                ViewPager viewPager = (ViewPager) callDialog.getWindow().findViewById(R.id.viewPager);
                // The adapter gets the same days value as addPageDots, so the starting page, the
                // dots and the cells agree; both treat 28 as 0.
                viewPager.setAdapter(new MyAdapter(whetherSatisfaction, signStatus, days, context));

                // selectedDot is static and shared with addPageDots. onPageSelected disables the
                // dot at selectedDot, enables the new one and stores the new position.
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        mainLinear.getChildAt(selectedDot).setEnabled(false);
                        mainLinear.getChildAt(position).setEnabled(true);
                        selectedDot = position;
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
                // A count of 28 is a finished cycle and shows page 0, as in MyAdapter and
                // addPageDots. Otherwise the page is days / 7. For example, days = 10 opens
                // page 1.
                viewPager.setCurrentItem(days == 28 ? 0 : days / 7);

                // Status "0" means today's sign-in has just succeeded, so the count shown includes
                // today: days + 1. After a full cycle of 28, the display restarts at 1. For
                // example, days = 10 shows 11 days.
                if (("0").equals(signStatus)) {
                    tv_up.setText(R.string.today_sign_success);
                    tv_down.setText(R.string.tomorrow_have_more);
                    if (days == 28) {
                        tv_sign_days.setText("1天");
                    } else {
                        tv_sign_days.setText((days + 1) + "天");
                    }
                    // Credits the day's sign-in points on a new thread under task id 2001. Only a
                    // non-null result with error code 0 triggers the broadcast; cancel and error
                    // do nothing.
                    AddIntegralRequest addIntegralRequest = new AddIntegralRequest(IntegralEvent.day_sign, "");
                    NetTask addIntegralNetTask = new NetTask(context, addIntegralRequest, 2001);
                    addIntegralNetTask.setCallback(new NetTask.TaskListener() {
                        @Override
                        public void onTaskRunSuccessful(int taskId, BaseNetEngine mTaskResult) {
                            AddIntegralResult result = (AddIntegralResult) mTaskResult.getResultData();
                            if (result != null && result.getErrorCode() == 0) {
                                // Notifies any receiver registered for this exact action string.
                                Intent intent = new Intent();
                                intent.setAction("ccom.android.cheyooh.SING_SUCCESS");
                                context.sendBroadcast(intent);
                            }
                        }

                        @Override
                        public void onTaskRunCanceled(int taskId) {

                        }

                        @Override
                        public void onTaskRunError(int taskId) {

                        }
                    });
                    new Thread(addIntegralNetTask).start();
                } else {
                    // Any other status means the user has already signed in today, so the count is
                    // shown as received, without adding today.
                    tv_up.setText(R.string.today_is_signed);
                    tv_down.setText(R.string.only_can_sign_once);
                    tv_sign_days.setText(signDays + "天");
                }
            }
        }
    }

    /**
     * Adds four page dots, all disabled, then enables the dot for the starting page and records it
     * in selectedDot. daysCount is expected to be 0 to 28, so the page is 0 to 3; 28 maps to 0, as
     * in MyAdapter.
     */
    private static void addPageDots(Context context,LinearLayout linearLayout,int daysCount){
        int point=0;
        for(int i=0;i<4;i++) {
            View view = new View(context);
            view.setBackgroundResource(R.drawable.circle_background);
            view.setEnabled(false);
            // LayoutParams take raw pixels here, not dp: each dot is 20 by 20, with a 15-pixel gap
            // before every dot but the first.
            LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(20, 20);
            if (i != 0)
                dotParams.leftMargin = 15;
            linearLayout.addView(view, dotParams);
        }
        if(daysCount==28){
            point=0;
        }else{
            // For example, daysCount = 20 gives 20 / 7 = 2, so the third dot is enabled.
            point=daysCount/7;
        }
        linearLayout.getChildAt(point).setEnabled(true);
        selectedDot=point;
    }

    /**
     * Returns, as a string, the points total to show after today's sign-in. total_signs changes
     * only when signStatus is "0" and both counts are non-empty. Otherwise, or when either count
     * fails to parse, the input total is returned unchanged.
     */
    public static String getTotalSigns(String signStatus, String total_signs, String signDays, String whetherSatisfaction) {
        if (("0").equals(signStatus) && !TextUtils.isEmpty(total_signs) && !TextUtils.isEmpty(signDays)) {
            try {
                int integralSave = Integer.parseInt(total_signs);
                int day = Integer.parseInt(signDays);
                int number = 0;
                // After a full cycle, the total is replaced, not increased, by the first day's
                // coins: 3, or 6 when whetherSatisfaction is "1". number stays 0.
                if (day == 28) {
                    if (("1").equals(whetherSatisfaction))
                        integralSave = 6;
                    else
                        integralSave = 3;
                } else {
                    // Uses the same formula as initSignView, with n = day + 1, the cell today
                    // falls on. For example, total 100 and day 4 give 2*5+1 = 11, so the result is
                    // "111". Doubled, 22 is capped to 21, giving "121".
                    if (("1").equals(whetherSatisfaction)) {
                        number = 2 * (day + 1) + 1;
                        number = number * 2;
                    } else {
                        number = 2 * (day + 1) + 1;
                    }
                    if (number > 21)
                        number = 21;
                }
                // Integer addition runs before the string concatenation, so 100 + 11 + "" yields
                // "111", not "10011".
                total_signs = integralSave + number + "";
            } catch (NumberFormatException n) {
                n.printStackTrace();
            }
        }
        return total_signs;
    }
}
