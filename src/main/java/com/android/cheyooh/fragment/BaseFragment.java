/*
 * Abstract fragment that inflates its layout once, runs the subclass setup hooks in a fixed order,
 * and returns the same root view on later onCreateView calls. Subclasses supply the layout id and
 * implement initViews, initData, setListeners and loadData. onFragmentStart is an optional hook
 * called from onStart. navigateTo starts an activity, with extras when a Bundle is given.
 */
package com.android.cheyooh.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {

    protected Context context;
    protected View rootView;

    @Override
    public void onAttach(Activity activity) {
        this.context = getActivity();
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The hooks run only on the first call, in the order initViews, initData, setListeners,
        // loadData, so loadData sees views and listeners already set up.
        if (rootView == null) {
            // Inflated against the container without attaching, so the root's layout params
            // resolve from it.
            rootView = inflater.inflate(getLayoutId(), container, false);
            initViews(rootView);
            initData();
            setListeners(rootView);
            //call this function to load data
            loadData();
        }

        // A reused root view can still be attached to its previous parent, and is removed from it
        // before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        this.onFragmentStart();
    }

    protected void onFragmentStart() {
    }

    protected abstract void initViews(View view);
    protected abstract void initData();
    protected abstract void setListeners(View view);
    protected abstract void loadData();
    protected abstract int getLayoutId();

    // Jump to the designated activity, no parameter
    protected void navigateTo(Class clazz)
    {
        navigateTo(clazz, null);
    }

    // Jump to the designated activity, with parameters
    protected void navigateTo(Class clazz, Bundle params)
    {
        // Uses the context stored in onAttach, so it must be called while the fragment is
        // attached.
        Intent intent = new Intent(context, clazz);
        if (params != null)
            intent.putExtras(params );
        startActivity(intent);
    }

}
