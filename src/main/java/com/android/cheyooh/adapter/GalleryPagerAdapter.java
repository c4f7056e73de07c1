package com.android.cheyooh.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.android.cheyooh.Models.car.PicModel;
import com.android.cheyooh.view.car.BigImageBrowseViewLogic;
import com.android.cheyooh.view.scaleimageview.DragToBoundaryListener;

import java.util.List;

/**
 * One zoomable picture a page. Each page loads its picture when it is first built; its drag
 * and tap events go to the gallery screen.
 */
public class GalleryPagerAdapter extends PagerAdapter {

    private final Context context;
    private final List<PicModel> pics;
    private final DragToBoundaryListener dragListener;
    private final View.OnClickListener clickListener;

    public GalleryPagerAdapter(Context context, List<PicModel> pics,
            DragToBoundaryListener dragListener, View.OnClickListener clickListener) {
        this.context = context;
        this.pics = pics;
        this.dragListener = dragListener;
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        // A null list shows no pages.
        return pics == null ? 0 : pics.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        BigImageBrowseViewLogic page = new BigImageBrowseViewLogic(context,
                pics.get(position).getUrl());
        page.setDragToBoundaryListener(dragListener);
        page.setGestureImageViewClickListener(clickListener);
        // The view is attached before its picture is loaded.
        container.addView(page.getView());
        page.loadAndShowImage();
        // The view itself is the page key. isViewFromObject compares it by identity, and
        // destroyItem casts it back to a View.
        return page.getView();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Nothing else refers to the page's logic object once its view is removed.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
