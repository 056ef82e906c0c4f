/*
 * Support-library counterpart of the platform base fragment. After the activity is created, it
 * keeps the application as a LibApplication and passes each touch on the root view to the activity
 * without consuming it. destroyed becomes true once onDestroyView has run.
 */
package com.weldelix.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import batu84.lib.LibApplication;

public class BaseFragmentV4 extends Fragment {

	public LibApplication app = null;
	// 表示该fragment的视图是否已经销毁（onDestroyView之后为true）
	public boolean destroyed = false;


    private void setupTouchListener() {
        // Needs a non-null root view, so subclasses must inflate one in onCreateView before
        // onActivityCreated calls this.
        getView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                getActivity().onTouchEvent(event);
                return false;
            }
        });
    }
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Throws ClassCastException unless the application is a LibApplication.
		this.app = (LibApplication) getActivity().getApplication();
		//设置得到事件
		setupTouchListener();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			 Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	 
	 
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		destroyed = true;
	}

}
