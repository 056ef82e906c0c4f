/*
 * A pull-down panel whose open state is driven entirely by this layout's vertical scroll offset:
 * scrollY 0 shows the inflated station panel and scrollY equal to stationHeight scrolls it out of
 * view. Touches on the handle image either drag the offset directly or, on release, hand off to a
 * Scroller that computeScroll steps frame by frame. isOpen, the handle icon and the optional
 * listener are updated together after each toggle, close, release or setIsOpen.
 * measureStationHeight must run after layout before any animation, because every target offset is
 * derived from stationHeight.
 */
package com.weldelix.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.weldelix.R;
import com.weldelix.utils.ViewUtils;

public class CurtainView extends LinearLayout implements View.OnTouchListener{
	
	private static String TAG = "CurtainView";
	
	private int screenWidth = 0;
	private int screenHeight = 0;
	
	/**
	 * Holds the running scroll animation; animateTo starts it and computeScroll reads its current
	 * position on each frame.
	 */
	private android.widget.Scroller scroller;
	
	private int touchStartY = 0;
	private int touchCurrentY = 0;
	private int touchDeltaY = 0;
	private int touchEndY = 0;
	
	/**
	 * Distance between the open and closed offsets; it stays 0 until the runnable posted by
	 * measureStationHeight runs, and until then every animation and drag moves nothing.
	 */
	private int stationHeight = 0;
	
	private boolean isOpen = false;
	/**
	 * True while an animation runs; onTouch ignores all events until computeScroll sees the
	 * Scroller finish.
	 */
	private boolean isScrolling = false;
	
	private int openDuration = 400;
	private int closeDuration = 400;
	
	private Context context;
	
	private LinearLayout stationLayout;
	private ImageView handleImage;
	
	/**
	 * public method
	 */
	
	public CurtainView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	public CurtainView(Context context, AttributeSet attrs){
		super(context, attrs);
		initView(context);
	}
	
	public CurtainView(Context context){
		super(context);
		initView(context);
	}
	
	private void initView(Context context){
		this.context = context;
		this.scroller = new android.widget.Scroller(context, null);
		this.screenHeight = ViewUtils.getScreenHeight(context);
		this.screenWidth = ViewUtils.getScreenWidth(context);
		
		this.setBackgroundColor(Color.argb(0, 0, 0, 0));
		
		this.setOrientation(LinearLayout.VERTICAL);
		
		View station_view = LayoutInflater.from(this.context).inflate(R.layout.detail_station_view, null);
		this.stationLayout = (LinearLayout) station_view.findViewById(R.id.ll_stations);
		this.handleImage = (ImageView) station_view.findViewById(R.id.img_handle);
		this.addView(station_view);
		bindListeners();
		
	}
	
	private void bindListeners(){
		handleImage.setOnTouchListener(this);
	}
	
	private void setImageViewBackground(boolean isOpen){
		if(!isOpen){
			handleImage.setImageResource(R.drawable.iv_station_pull);
		}else{
			handleImage.setImageResource(R.drawable.iv_station_push);
		}
	}
	
	@Override
	public void computeScroll() {
		// While the Scroller is active, each pass applies its position and posts an invalidate so
		// another pass follows; the pass after it finishes clears isScrolling.
		if(scroller.computeScrollOffset()){
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
			isScrolling = true;
		}else{
			isScrolling = false;
		}
		super.computeScroll();
	}
	
	/**
	 * Closed goes from scrollY stationHeight to 0 and open goes from 0 to stationHeight, so with
	 * stationHeight 300 the deltas are -300 and +300.
	 */
	public void toggle(){
		if(!isOpen){
			animateTo(stationHeight, -stationHeight, closeDuration);
		}else{
			animateTo(0, stationHeight, openDuration);
		}
		isOpen = !isOpen;
		setImageViewBackground(isOpen);
		if(openListener != null) openListener.onOpenChanged(isOpen);
	}
	
	/**
	 * 返回需要自定义触摸事件的view
	 */
	public View getStationView(){
		if(this.stationLayout != null){
			return this.stationLayout;
		}else{
			return null;
		}
	}
	
	public void measureStationHeight(){
		// Posting defers the read until the panel has been laid out; read immediately, its height
		// could still be 0.
		this.stationLayout.post(new Runnable(){

			@Override
			public void run() {
				stationHeight = stationLayout.getHeight();
			}
			
		});
	}
	
	/**
	 * startY is an absolute scrollY and deltaY an offset, so the animation ends at startY +
	 * deltaY; invalidate triggers the first computeScroll.
	 */
	public void animateTo(int startY, int deltaY, int duration){
		this.isScrolling = true;
		scroller.startScroll(0, startY, 0, deltaY, duration);
		invalidate();
	}
	
	public void close(){
		// Only acts when open, so repeated calls after the first do nothing and do not notify the
		// listener again.
		if(isOpen){
			this.animateTo(0, stationHeight, openDuration);
			isOpen = !isOpen;
			setImageViewBackground(isOpen);
			if(openListener != null) openListener.onOpenChanged(isOpen);
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(!isScrolling){
			int action = event.getAction();
			switch(action){
			case MotionEvent.ACTION_DOWN:
				this.touchStartY = (int) event.getRawY();
				event.getX();
				// Consuming DOWN makes the handle keep receiving the MOVE and UP events of the
				// same gesture.
				return true;
			case MotionEvent.ACTION_MOVE:
				this.touchCurrentY = (int) event.getRawY();
				this.touchDeltaY = touchCurrentY - touchStartY;
				// Dragging up only moves an open panel and dragging down only a closed one; drags
				// beyond the panel's extent are not applied.
				if(this.touchDeltaY < 0){
					if(isOpen){
						if(Math.abs(touchDeltaY) <= stationLayout.getBottom() - 0){
							this.scrollTo(0, -touchDeltaY);
						}
					}
				}else{
					if(!isOpen){
						if(touchDeltaY <= stationHeight){
							this.scrollTo(0, stationHeight - touchDeltaY);
						}
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				this.touchEndY = (int) event.getRawY();
				// a short movement counts as a tap on the handle
				if(Math.abs(touchEndY - touchStartY) < 10){
					toggle();
				}else{
					// Released past half the height, the panel completes the move, otherwise it
					// snaps back: open, stationHeight 300, dragged up 200 gives scrollY 200, 200 >
					// 150, so it animates by 100 to 300 and closes; dragged up 100, it animates by
					// -100 to 0 and stays open.
					if(touchStartY > touchEndY){
						if(isOpen){
							if(Math.abs(touchDeltaY) > stationHeight/2){
								animateTo(getScrollY(),stationHeight - getScrollY(), openDuration);
								isOpen = false;
							}else{
								animateTo(getScrollY(), -getScrollY(), openDuration);
								isOpen = true;
							}
						}
					}else if(!isOpen){
						if(touchDeltaY > stationHeight/2){
							animateTo(getScrollY(), -getScrollY(), openDuration);
							isOpen = true;
						}else{
							animateTo(getScrollY(), stationHeight - getScrollY(), openDuration);
							isOpen = false;
						}
					}
					if(openListener != null) openListener.onOpenChanged(isOpen);
					setImageViewBackground(isOpen);
				}
			}
		}
		// Only DOWN is consumed; MOVE and UP return false.
		return false;
	}
	
	public void setIsOpen(boolean aIsOpen){
		// Applies the state without animation; the scroll is posted to the panel's queue, so it
		// uses the measured height only if measureStationHeight was posted first.
		this.isOpen = aIsOpen;
		setImageViewBackground(aIsOpen);
		this.stationLayout.post(new Runnable(){
			@Override
			public void run() {
				if(!aIsOpen){
					scrollTo(0, stationHeight);
					stationLayout.setVisibility(View.VISIBLE);
					handleImage.setVisibility(View.VISIBLE);
				}else{
					scrollTo(0, 0);
				}
			}
		});
		if(openListener != null) openListener.onOpenChanged(aIsOpen);
	}
	
	/**
	 * May be null; every notifying path checks it first.
	 */
	OnOpenListener openListener;
	
	/**
	 * 设置窗口状态监听器
	 * @param openListener
	 */
	public void setOnOpenLister(OnOpenListener openListener){
		this.openListener = openListener;
	}
	
	public void setVisibilityImgHandle(int aVisibility){
		this.handleImage.setVisibility(aVisibility);
	}
	
	public void setVisibilityLLstation(int aVisibility){
		this.stationLayout.setVisibility(aVisibility);
	}
	
	public interface OnOpenListener{
		public void onOpenChanged(boolean isOpen);
	}

}
