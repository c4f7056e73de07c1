/*
 * Feed adapter that mixes two kinds of item in one raw list: ToutiaoListModel.Data news entries
 * appended through appendItems, and InformationModel entries placed by addInformationList at the
 * 0-based slot given by sort_id minus one. Slots past the current list end are held in
 * deferredPositions and filled by the overridden notifyDataSetChanged once enough news has been
 * appended. The InformationModel whose comments equal 车主资讯 marks ownerNewsPosition. Drawing that
 * row starts one ad request on a background thread, and a successful reply overwrites that entry's
 * title, picture and landing URL. getMaxBehotTime and getMinBehotTime give the newest and oldest
 * behot_time among the news entries.
 */
package com.android.cheyooh.adapter.information;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.cheyooh.Models.adhub.AdHubRep;
import com.android.cheyooh.Models.home.InformationModel;
import com.android.cheyooh.Models.toutiao.ToutiaoListModel;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.LoadingActivity;
import com.android.cheyooh.database.ReadNewsDatabase;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.request.sdk.SdkRequest;
import com.android.cheyooh.adhub.result.AdHubResult;
import com.android.cheyooh.task.NetTask;
import com.android.cheyooh.util.AdHubUtil;
import com.android.cheyooh.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

public class InformationAdapter extends BaseAdapter implements NetTask.TaskListener{

    /**
     * Holds both ToutiaoListModel.Data and InformationModel objects; getItemViewType tells them
     * apart with instanceof. It stays null until appendItems runs.
     */
    List items;

    /**
     * Every InformationModel passed to addInformationList, in arrival order. notifyDataSetChanged
     * scans it from the end, so the latest model for a slot wins.
     */
    List<InformationModel> allModels;

    /**
     * 0-based target slots of the latest batch, kept ascending by the TreeSet. Lower slots are
     * filled first, and each insert shifts later items by one, so every higher slot number still
     * lands at its final index.
     */
    Set<Integer> sortPositions;

    /**
     * Slots that were at or past the list end when their batch arrived. The LinkedHashSet keeps
     * them in the ascending order they were added.
     */
    Set<Integer> deferredPositions;

    /**
     * Slot of the 车主资讯 entry. Only the last matching model of a batch is kept, and the previous
     * value (0 at first) stays when none matches.
     */
    int ownerNewsPosition;

    /**
     * The two values must stay 0 and 1 to fit the count of 2 from getViewTypeCount. This type
     * covers every InformationModel, including the news-style ones.
     */
    public int viewTypeAd = 0;

    public int viewTypeNews = 1;

    private Context context;
    
    /**
     * Set while an ad request runs so that getView does not start another, and cleared only on
     * cancel or error. After onTaskRunSuccessful it stays true, so no further request is started.
     */
    private boolean adRequesting;
    
    /**
     * Interaction data of the filled ad, including landing page URL and third-party trackers; null
     * until an ad reply is applied.
     */
    AdHubRep.SpaceInfoBean.AdResponseBean.InteractInfoBean interactInfo;
    
    public InformationAdapter(Context context) {
        this.context = context;
    }
    
    private void requestAds() {
    	// The flag is set before the thread starts, so rows drawn meanwhile skip the request.
    	// Request code 32 routes the NetTask callbacks below to this request.
    	adRequesting = true;
        SdkRequest request = new SdkRequest(AdHubUtil.buildAdHubRequestJson(context, "1632"));
        NetTask task = new NetTask(context, request, 32);
        task.setCallback(this);
        Thread thread = new Thread(task);
        thread.start();
    }
    
    public AdHubRep.SpaceInfoBean.AdResponseBean.InteractInfoBean getInteractInfo() {
    	return interactInfo;
    }

    public void appendItems(List<ToutiaoListModel.Data> appendingItems) {
        // Creates the list on first use and appends at the end. Pending InformationModel slots are
        // not placed here; that happens on the next notifyDataSetChanged.
        if (items == null) {
            items = new ArrayList();
        }
        items.addAll(appendingItems);
    }
    
    public int getOwnerNewsPosition() {
    	return ownerNewsPosition;
    }

    public void addInformationList(List<InformationModel> list) {
        if (allModels == null) {
            allModels = new ArrayList<InformationModel>();
        }
        allModels.addAll(list);
        // Both sets are replaced for every batch, so slots still pending from an earlier batch are
        // dropped.
        sortPositions = new TreeSet<Integer>();
        deferredPositions = new LinkedHashSet<Integer>();
        for (InformationModel informationModel : list) {
        	String comments = informationModel.getComments();
        	if (!TextUtils.isEmpty(comments) && comments.equals("车主资讯")) {
        		ownerNewsPosition = informationModel.getSort_id() - 1;
        	}
            // sort_id is 1-based: sort_id 3 targets index 2.
            sortPositions.add(informationModel.getSort_id() - 1);
        }
        // items must already exist, so appendItems has to run first. showIndex follows the list
        // size as inserts grow it. For example, with 10 news items and sort_ids 3 and 15, slot 2
        // is inserted (size becomes 11) and slot 14 is deferred.
        int showIndex = items.size();
        // 遍历排序序号集合
        for (Integer sortId : sortPositions) {
            // Each slot scans the whole batch, so models sharing a sort_id are all inserted at
            // that index, the later one ending up ahead.
            for (InformationModel model : list) {
                if (model.getSort_id() - 1 == sortId) {
                    if (sortId >= showIndex) {
                        deferredPositions.add(sortId);
                    } else {
                        items.add(sortId, model);
                        showIndex++;
                    }
                }
            }
        }
    }
    
    public boolean isAdRequesting() {
    	return adRequesting;
    }

    /**
     * Marks every known slot as pending again, so the next notifyDataSetChanged reinserts the newest
     * model of each slot.
     */
    public void restoreDeferredPositions() {
        // Nothing to restore before the first addInformationList call.
        if (sortPositions == null || deferredPositions == null) {
            return;
        }
        deferredPositions.clear();
        deferredPositions.addAll(sortPositions);
    }

    public List getItems() {
        return items;
    }

    public long getMaxBehotTime() {
        // Starts at -10 so any real behot_time replaces it; -10 comes back when items is null or
        // holds no news entry.
        long maxBehotTime = -10L;
        if (getItems() != null) {
            for (Object item : getItems()) {
                if (item instanceof ToutiaoListModel.Data) {
                    ToutiaoListModel.Data data = (ToutiaoListModel.Data) item;
                    long behotTime = data.getBehot_time();
                    if (behotTime > maxBehotTime) {
                        maxBehotTime = behotTime;
                    }
                }
            }
        }
        return maxBehotTime;
    }

    public long getMinBehotTime() {
        // Starts from StringUtils.currentTimeSeconds(), so that value is returned when there are
        // no news entries, and a behot_time later than it is never reported.
        long minBehotTime = StringUtils.currentTimeSeconds();
        if (getItems() != null) {
            for (Object item : getItems()) {
                if (item instanceof ToutiaoListModel.Data) {
                    ToutiaoListModel.Data data = (ToutiaoListModel.Data) item;
                    long behotTime = data.getBehot_time();
                    if (minBehotTime > behotTime) {
                        minBehotTime = behotTime;
                    }
                }
            }
        }
        return minBehotTime;
    }

    @Override
    public int getCount() {
        // Null-safe because the list only exists after appendItems.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Any InformationModel maps to viewTypeAd; everything else is treated as a news entry and
        // cast to ToutiaoListModel.Data in getView.
        Object item = getItem(position);
        if (item instanceof InformationModel) {
            return viewTypeAd;
        } else {
            return viewTypeNews;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int itemViewType = getItemViewType(position);
        if (itemViewType == viewTypeAd) {
            final InformationModel model = (InformationModel) items.get(position);
            // ad_type 1 and 4 use the news-style information_item_layout; any other ad_type is
            // drawn as a single image from the advertising layout.
            if (model.getAd_type() == 1 || model.getAd_type() == 4) {
                NewsViewHolder holder;
                // Holders are stored with the layout id as tag key. A recycled view of the other
                // layout, which shares this view type, has no such tag and is inflated afresh
                // rather than cast wrongly.
                if (convertView == null || convertView.getTag(R.layout.information_item_layout) == null) {
                    holder = new NewsViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.information_item_layout, null);
                    holder.iconView = (ImageView) convertView.findViewById(R.id.information_item_icon_iv);
                    holder.titleView = (TextView) convertView.findViewById(R.id.information_item_title_tv);
                    holder.dateView = (TextView) convertView.findViewById(R.id.information_item_date_tv);
                    
                    // The 广告 label is attached only at inflation, for the owner-news entry, when
                    // LoadingActivity.sourceFlag is 0.
                    String comments = model.getComments();
                    if (!TextUtils.isEmpty(comments) && comments.equals("车主资讯")) {
                    	if(LoadingActivity.sourceFlag == 0) {
                    		TextView advertising = new TextView(context);
                            advertising.setText("广告");
                            advertising.setTextSize(12.0f);
                            advertising.setTextColor(context.getResources().getColor(R.color.text_grey));
                            advertising.setPadding(5, 1, 5 , 1);
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            params.setMargins(0, 0, 0, 10);
                            RelativeLayout rlFrame = (RelativeLayout) convertView.findViewById(R.id.rl_img_frame);
                            rlFrame.addView(advertising, params);
                    	}
                    }
                    convertView.setTag(R.layout.information_item_layout, holder);
                } else {
                    holder = (NewsViewHolder) convertView.getTag(R.layout.information_item_layout);
                }
                // Glide is called only on the main thread; otherwise, or with no picture URL, the
                // placeholder drawable is set directly.
                if (!TextUtils.isEmpty(model.getPic()) && Util.isOnMainThread()) {
                    Glide.with(context).load(model.getPic()).placeholder(R.drawable.info_list_default_pic).
    				crossFade().into(holder.iconView);
                } else {
                	holder.iconView.setImageResource(R.drawable.info_list_default_pic);
                }
                // 根据文章是否已读设置标题颜色
                boolean hasRead = ReadNewsDatabase.getInstance(context).isRead(model.getId());
                if (hasRead) {
                    holder.titleView.setTextColor(context.getResources().getColor(R.color.color_8b8b8b));
                }else {
                    holder.titleView.setTextColor(context.getResources().getColor(R.color.color_292929));
                }
                holder.titleView.setText(model.getTitle());
                
                String comments = model.getComments();
                if (!TextUtils.isEmpty(comments) && comments.equals("车主资讯")) {
                	// Drawing the owner-news row is what triggers the ad request, only when
                	// adRequesting is false and sourceFlag is 0.
                	if (!adRequesting && LoadingActivity.sourceFlag == 0) {
                		requestAds();
                	}
                }
                
                String subTitle = model.getSub_title();
        		// When sub_title is non-empty, ad_type 1 drops its first five characters, e.g.
        		// abcdefg shows fg, while ad_type 4 shows the model's date. When it is empty,
        		// dateView keeps its previous text.
        		if(!TextUtils.isEmpty(subTitle)) {
                	if (model.getAd_type() == 1) {
                		if (subTitle != null) {
                    		String date = subTitle.substring(5, subTitle.length());
                    		holder.dateView.setText(date);
                    	}
                	} else if (model.getAd_type() == 4) {
                		holder.dateView.setText(model.getDate());
                	}
                }
            } else {
            	AdImageHolder holder;
            	if (convertView == null || convertView.getTag(R.layout.information_item_layout_advertising) == null) {
            		holder = new AdImageHolder();
            		convertView = LayoutInflater.from(context).inflate(
            				R.layout.information_item_layout_advertising, null);
            		holder.imageView = (ImageView) convertView.findViewById(
            				R.id.information_item_advertising);
            		convertView.setTag(R.layout.information_item_layout_advertising, holder);
            	} else {
            		holder = (AdImageHolder) convertView.getTag(R.layout.information_item_layout_advertising);
            	}
            	// Same main-thread and empty-URL rule as the news-style row, with centerCrop
            	// added.
            	if (!TextUtils.isEmpty(model.getPic()) && Util.isOnMainThread()) {
            		Glide.with(context).load(model.getPic()).centerCrop().placeholder(R.drawable.info_list_default_pic).
            		crossFade().into(holder.imageView);
            	} else {
            		holder.imageView.setImageResource(R.drawable.info_list_default_pic);
            	}
            }
        } else if (itemViewType == viewTypeNews) {
            ToutiaoListModel.Data data = (ToutiaoListModel.Data) items.get(position);
            NewsViewHolder holder;
            if (convertView == null || convertView.getTag(R.layout.information_item_layout) == null) {
                holder = new NewsViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.information_item_layout, null);
                holder.iconView = (ImageView) convertView.findViewById(R.id.information_item_icon_iv);
                holder.titleView = (TextView) convertView.findViewById(R.id.information_item_title_tv);
                holder.dateView = (TextView) convertView.findViewById(R.id.information_item_date_tv);
                convertView.setTag(R.layout.information_item_layout, holder);
            } else {
                holder = (NewsViewHolder) convertView.getTag(R.layout.information_item_layout);
            }
            List<ToutiaoListModel.Data.ImageBean> large_images = data.getLarge_image_list();
            List<ToutiaoListModel.Data.ImageBean> images = data.getImage_list();
            ToutiaoListModel.Data.ImageBean middle_images = data.getMiddle_image();
            // Image source order is first large image, then first of image_list, then middle
            // image. When none applies, no image is loaded for this row.
            if (large_images != null && large_images.size() > 0 && Util.isOnMainThread()) {
                Glide.with(context).load(large_images.get(0).getUrl()).centerCrop().placeholder(R.drawable.info_list_default_pic).
				crossFade().into(holder.iconView);
            } else if (images != null && images.size() > 0 && Util.isOnMainThread()) {
                Glide.with(context).load(images.get(0).getUrl()).centerCrop().placeholder(R.drawable.info_list_default_pic).
				crossFade().into(holder.iconView);
            } else if (middle_images != null && Util.isOnMainThread()) {
                Glide.with(context).load(middle_images.getUrl()).centerCrop().placeholder(R.drawable.info_list_default_pic).
				crossFade().into(holder.iconView);
            }
            // Reset to the unread colour because a recycled view may carry the read colour set for
            // an InformationModel row.
            holder.titleView.setTextColor(context.getResources().getColor(R.color.color_292929));
            holder.titleView.setText(data.getTitle());
            // publish_time is multiplied by 1000L to get milliseconds for Date and formatted as
            // yyyy-MM-dd in the default time zone. A zero time leaves the date text untouched.
            if (data.getPublish_time() != 0) {
            	java.text.SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");
            	Date currentDate = new Date(data.getPublish_time() * 1000L);
            	String dateString = date.format(currentDate);
                holder.dateView.setText(dateString);
            }
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two view-type values 0 and 1.
        return 2;
    }

    @Override
    public void notifyDataSetChanged() {
        // Before refreshing, fills each deferred slot that the list has now grown past, in
        // ascending order, using the newest model from allModels with that sort_id. Filled slots
        // leave the set and the rest stay pending. Each insert grows the list for the next check;
        // e.g. with slot 14 pending and 20 items, the latest sort_id 15 model is inserted at index
        // 14.
        if (deferredPositions != null && deferredPositions.size() > 0) {
            Iterator<Integer> iterator = deferredPositions.iterator();
            while (iterator.hasNext()) {
                Integer deferredSortId = iterator.next();
                if (deferredSortId < items.size()) {
                    for (int i = allModels.size() - 1; i >= 0; i--) {
                        InformationModel model = allModels.get(i);
                        if (model.getSort_id() - 1 == deferredSortId) {
                            items.add(deferredSortId, model);
                            iterator.remove();
                            break;
                        }
                    }
                }
            }
        }
        super.notifyDataSetChanged();
    }
    
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onTaskRunCanceled(int requestCode) {
		if (requestCode == 32) {
			// Clearing the flag lets the next drawing of the owner-news row retry the request.
			adRequesting = false;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onTaskRunError(int requestCode) {
		if (requestCode == 32) {
			adRequesting = false;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onTaskRunSuccessful(int requestCode, BaseNetEngine engine) {
		switch (requestCode) {
			case 32:
				AdHubRep mAdHubRep = ((AdHubResult) engine.getResultData()).getAdHubRep();
				// Only status 0 is applied. The flag is set again here, and no branch of this
				// callback clears it.
				if (null != mAdHubRep && 0 == mAdHubRep.getStatus()) {
					adRequesting = true;
					
					List<AdHubRep.SpaceInfoBean> spaceInfoBeanList = mAdHubRep.getSpaceInfo();
					if (spaceInfoBeanList != null && spaceInfoBeanList.size() > 0) {
						AdHubRep.SpaceInfoBean spaceInfoBean = spaceInfoBeanList.get(0);
						List<AdHubRep.SpaceInfoBean.AdResponseBean> adResponseBeanList = spaceInfoBean.getAdResponse();
						if (adResponseBeanList != null && adResponseBeanList.size() > 0) {
							AdHubRep.SpaceInfoBean.AdResponseBean adResponseBean = adResponseBeanList.get(0);
							// Only the first space and first ad response are used. The owner-news
							// entry is cast to InformationModel and edited in place.
							InformationModel advertisingModel = (InformationModel) items.get(getOwnerNewsPosition());
							List<AdHubRep.SpaceInfoBean.AdResponseBean.ContentInfoBean> contentInfoBeanList = adResponseBean.getContentInfo();
							AdHubRep.SpaceInfoBean.AdResponseBean.ContentInfoBean contentInfoBean = contentInfoBeanList.get(0);
							try {
								// The template is a JSON string. Body is preferred as title,
								// Headline is the fallback, and Image replaces the picture when
								// non-empty. getString throws JSONException for a missing key,
								// which skips the remaining fields but not the code after the
								// catch.
								JSONObject templateObject = new JSONObject(contentInfoBean.getTemplate());
								String body = templateObject.getString("Body");
								if (!TextUtils.isEmpty(body)) {
									advertisingModel.setTitle(body);
								} else {
									String title = templateObject.getString("Headline");
									if (!TextUtils.isEmpty(title)) {
										advertisingModel.setTitle(title);
									}
								}
								String image = templateObject.getString("Image");
								if (!TextUtils.isEmpty(image)) {
									advertisingModel.setPic(image);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							interactInfo = adResponseBean.getInteractInfo();
							// ad_type 4 keeps the row in the news-style layout, where dateView
							// then shows getDate instead of sub_title.
							advertisingModel.setAd_type(4);
							advertisingModel.setAdvertisinUrl(interactInfo.getLandingPageUrl());
							items.set(ownerNewsPosition, advertisingModel);
							// Reports the ad's third-party trackers through AdHubUtil, then
							// refreshes so the edited row is redrawn.
							AdHubUtil.sendThirdPartTrackers(context, interactInfo.getThirdpartInfo(), false);
							notifyDataSetChanged();
						}
					}
				}
				break;
		}
	}
	
    /**
     * Shared by news entries and ad_type 1 and 4 rows, since both use information_item_layout
     * under the same tag key.
     */
    private class NewsViewHolder {
        ImageView iconView;

        TextView titleView;

        TextView dateView;
    }
    
    /**
     * Holder for InformationModel rows whose ad_type is neither 1 nor 4.
     */
    private class AdImageHolder {
    	ImageView imageView;
    }

}
