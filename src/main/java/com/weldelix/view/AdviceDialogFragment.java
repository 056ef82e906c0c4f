/*
 * Shows a dialog of six advice tabs plus a dismiss button and reports each tab click to a
 * host-supplied callback. The host sets any of the six listeners through the setters, and each
 * click handler reads its field when the click happens. onCreateView inflates the layout, binds
 * the six text views into fields, then attaches the click handlers. highlightTab recolours those
 * same fields, so it depends on onCreateView having run first.
 */
package com.weldelix.view;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import batu84.lib.LibApplication;

import com.weldelix.R;

public class AdviceDialogFragment extends DialogFragment{
	/**
	 * Bound once in bindViews; setClickListeners and highlightTab both use these fields and would
	 * throw if they ran before binding.
	 */
	private TextView appFunctionText;
	private TextView busAdviceText;
	private TextView routeAdviceText;
	private TextView otherAdviceText;
	private TextView notFindStationText;
	private TextView notSetCarText;
	/**
	 * One optional callback per tab. Each stays null until its setter is called.
	 */
	private AppFunctionListener appFunctionListener;
	private BusAdviceListener busAdviceListener;
	private RouteAdviceListener routeAdviceListener;
	private OtherAdviceListener otherAdviceListener;
	private NotFindStationListener notFindStationListener;
	private NotSetCarListener notSetCarListener;
	
	/**
	 * The click handlers read these fields at click time rather than capturing them, so a listener
	 * set after the dialog is shown is still used.
	 */
	public void setBusAdviceListener(BusAdviceListener busAdviceListener) {
		this.busAdviceListener = busAdviceListener;
	}
	
	public void setOtherAdviceListener(
			OtherAdviceListener otherAdviceListener) {
		this.otherAdviceListener = otherAdviceListener;
	}

	public void setRouteAdviceListener(RouteAdviceListener routeAdviceListener) {
		this.routeAdviceListener = routeAdviceListener;
	}
	
	public void setAppFunctionListener(AppFunctionListener appFunctionListener) {
		this.appFunctionListener = appFunctionListener;
	}
	
	public void setNotFindStationListener(
			NotFindStationListener notFindStationListener) {
		this.notFindStationListener = notFindStationListener;
	}

	public void setNotSetCarListener(NotSetCarListener notSetCarListener) {
		this.notSetCarListener = notSetCarListener;
	}
	
	/**
	 * Builds the dialog body; the title is removed first because a window feature must be
	 * requested before content is added.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 去掉标题
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		// attachToRoot is false because the DialogFragment adds the returned view to its own
		// window.
		View view = inflater.inflate(R.layout.advice_type_dialog_view, container,false);
		// Binding must come before setClickListeners, which calls methods on the fields bound
		// here.
		bindViews(view);
		setClickListeners(view);
		return view;
	}
	
	private void bindViews(View view){
		appFunctionText = (TextView) view.findViewById(R.id.tv_app_function);
		busAdviceText = (TextView) view.findViewById(R.id.tv_advice_bus);
		routeAdviceText = (TextView) view.findViewById(R.id.tv_advice_route);
		otherAdviceText = (TextView) view.findViewById(R.id.tv_advice_other);
		notFindStationText = (TextView) view.findViewById(R.id.tv_not_find_station);
		notSetCarText = (TextView) view.findViewById(R.id.tv_not_set_car);
	}
	
	private void setClickListeners(View view){
		appFunctionText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				appFunctionListener.onAppFunctionClick();
			}
		});
		
		busAdviceText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				busAdviceListener.onBusAdviceClick();
			}
		});
		routeAdviceText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				routeAdviceListener.onRouteAdviceClick();
			}
		});
		otherAdviceText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				otherAdviceListener.onOtherAdviceClick();
			}
		});
		
		notFindStationText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This tab and the next check for a null listener, so clicking them with no
				// listener set does nothing.
				if(notFindStationListener != null){
					notFindStationListener.onNotFindStationClick();
				}
			}
		});
		
		notSetCarText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(notSetCarListener != null){
					notSetCarListener.onNotSetCarClick();
				}
			}
		});
		
		// The dismiss button is looked up here only and is not kept in a field; it closes the
		// dialog through the fragment.
		view.findViewById(R.id.iv_dismiss).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AdviceDialogFragment.this.dismiss();
			}
		});
	}
	
	/**
	 * Each tab has its own single-method interface, so a host can implement only the callbacks it
	 * needs.
	 */
	public interface AppFunctionListener {
		public void onAppFunctionClick();
	}
	
	public interface BusAdviceListener {
		public void onBusAdviceClick();
	}
	
	public interface RouteAdviceListener{
		public void onRouteAdviceClick();
	}
	
	public interface OtherAdviceListener{
		public void onOtherAdviceClick();
	}
	
	public interface NotFindStationListener{
		public void onNotFindStationClick();
	}
	
	public interface NotSetCarListener{
		public void onNotSetCarClick();
	}
	
	/**
	 * 高亮选中tab
	 * @param title
	 */
	public void highlightTab(String title){
		// Compares the title with each tab's localized string in turn; the first match turns that
		// tab green and the other five gray. A title that matches none, including null, leaves
		// every colour unchanged. For example, a title equal to R.string.advice_route takes the
		// third branch and colours only routeAdviceText green. It needs the fragment attached for
		// getResources and the views bound.
		if(getResources().getString(R.string.app_function).equals(title)){
			appFunctionText.setTextColor(ContextCompat.getColor(LibApplication.getContext(), R.color.mine_green_bg));
			busAdviceText.setTextColor(ContextCompat.getColor(LibApplication.getContext(), R.color.route_list_item_gray));
			routeAdviceText.setTextColor(ContextCompat.getColor(LibApplication.getContext(), R.color.route_list_item_gray));
			otherAdviceText.setTextColor(ContextCompat.getColor(LibApplication.getContext(), R.color.route_list_item_gray));
			notFindStationText.setTextColor(ContextCompat.getColor(LibApplication.getContext(), R.color.route_list_item_gray));
			notSetCarText.setTextColor(ContextCompat.getColor(LibApplication.getContext(), R.color.route_list_item_gray));
		}else if(getResources().getString(R.string.advice_bus).equals(title)){
			appFunctionText.setTextColor(ContextCompat.getColor(LibApplication.getContext(), R.color.route_list_item_gray));
			busAdviceText.setTextColor(ContextCompat.getColor(LibApplication.getContext(), R.color.mine_green_bg));
			routeAdviceText.setTextColor(ContextCompat.getColor(LibApplication.getContext(), R.color.route_list_item_gray));
			otherAdviceText.setTextColor(ContextCompat.getColor(LibApplication.getContext(), R.color.route_list_item_gray));
			notFindStationText.setTextColor(ContextCompat.getColor(LibApplication.getContext(), R.color.route_list_item_gray));
			notSetCarText.setTextColor(ContextCompat.getColor(LibApplication.getContext(), R.color.route_list_item_gray));
		}else if(getResources().getString(R.string.advice_route).equals(title)){
			appFunctionText.setTextColor(ContextCompat.getColor(LibApplication.getContext(), R.color.route_list_item_gray));
			busAdviceText.setTextColor(ContextCompat.getColor(LibApplication.getContext(), R.color.route_list_item_gray));
			routeAdviceText.setTextColor(ContextCompat.getColor(LibApplication.getContext(), R.color.mine_green_bg));
			otherAdviceText.setTextColor(ContextCompat.getColor(LibApplication.getContext(), R.color.route_list_item_gray));
			notFindStationText.setTextColor(ContextCompat.getColor(LibApplication.getContext(), R.color.route_list_item_gray));
			notSetCarText.setTextColor(ContextCompat.getColor(LibApplication.getContext(), R.color.route_list_item_gray));
		}else if(getResources().getString(R.string.advice_other).equals(title)){
			appFunctionText.setTextColor(ContextCompat.getColor(LibApplication.getContext(), R.color.route_list_item_gray));
			busAdviceText.setTextColor(ContextCompat.getColor(LibApplication.getContext(), R.color.route_list_item_gray));
			routeAdviceText.setTextColor(ContextCompat.getColor(LibApplication.getContext(), R.color.route_list_item_gray));
			otherAdviceText.setTextColor(ContextCompat.getColor(LibApplication.getContext(), R.color.mine_green_bg));
			notFindStationText.setTextColor(ContextCompat.getColor(LibApplication.getContext(), R.color.route_list_item_gray));
			notSetCarText.setTextColor(ContextCompat.getColor(LibApplication.getContext(), R.color.route_list_item_gray));
		}else if(getResources().getString(R.string.not_find_car).equals(title)){
			appFunctionText.setTextColor(ContextCompat.getColor(LibApplication.getContext(), R.color.route_list_item_gray));
			busAdviceText.setTextColor(ContextCompat.getColor(LibApplication.getContext(), R.color.route_list_item_gray));
			routeAdviceText.setTextColor(ContextCompat.getColor(LibApplication.getContext(), R.color.route_list_item_gray));
			otherAdviceText.setTextColor(ContextCompat.getColor(LibApplication.getContext(), R.color.route_list_item_gray));
			notSetCarText.setTextColor(ContextCompat.getColor(LibApplication.getContext(), R.color.route_list_item_gray));
			// The highlighted view is set last here, but all six calls are independent, so the
			// order has no effect.
			notFindStationText.setTextColor(ContextCompat.getColor(LibApplication.getContext(), R.color.mine_green_bg));
		}else if(getResources().getString(R.string.not_set_car).equals(title)){
			appFunctionText.setTextColor(ContextCompat.getColor(LibApplication.getContext(), R.color.route_list_item_gray));
			busAdviceText.setTextColor(ContextCompat.getColor(LibApplication.getContext(), R.color.route_list_item_gray));
			routeAdviceText.setTextColor(ContextCompat.getColor(LibApplication.getContext(), R.color.route_list_item_gray));
			otherAdviceText.setTextColor(ContextCompat.getColor(LibApplication.getContext(), R.color.route_list_item_gray));
			notFindStationText.setTextColor(ContextCompat.getColor(LibApplication.getContext(), R.color.route_list_item_gray));
			notSetCarText.setTextColor(ContextCompat.getColor(LibApplication.getContext(), R.color.mine_green_bg));
		}
	}
}
