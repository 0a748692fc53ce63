/*
 * onCreateView takes the root from getRootView, then runs initView and then initData. It registers
 * with the default EventBus when isOnEventBus() is true and unregisters in onDestroyView.
 */
package com.solvora.libhabibicommon.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the app's fragments: shows getRootView(), then initView() and initData(); with
 * isOnEventBus() it receives EventBus events while its view exists.
 */
public abstract class HabibiBaseFragment extends Fragment {
    protected boolean isRtl;
    private View rootView;

    protected abstract View getRootView(LayoutInflater inflater, ViewGroup container);

    protected void initView() {
    }

    protected void initData() {
    }

    protected boolean isOnEventBus() {
        return false;
    }

    /**
     * Only valid once getRootView has returned in onCreateView; before that, rootView is null.
     */
    public View findViewById(int id) {
        return rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read again on every view creation, so a recreated view picks up a changed default
        // locale.
        isRtl = AppLanguageUtils.isRtl();
        rootView = getRootView(inflater, container);
        initView();
        initData();
        // Registered after initView and initData, so events posted during those calls are not
        // received here.
        if (isOnEventBus()) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // isOnEventBus must give the same answer here as it did at registration, or register and
        // unregister will not pair.
        if (isOnEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }
}
