/*
 * Builds a title bar by inflating a layout and adding it as a child of this RelativeLayout. It
 * offers two tab titles with an indicator line that slides between them, a back icon, a right-hand
 * image showing the share icon by default, a center area and a row of up to three center buttons.
 * Each constructor calls initView and then setListeners, in that order, because the listeners
 * attach to views that initView looks up. Every click goes through a DebouncedClickListener to an
 * optional listener field and is dropped while that field is null. selectTab slides the indicator
 * by a distance measured from the title positions after layout.
 */
package com.weldelix.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldelix.R;
import com.weldelix.utils.DebouncedClickListener;

import batu84.lib.util.DensityUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 自定义TitleBar
 */
public class TitleBarView extends RelativeLayout {

    /**
     * 标题栏
     */
    private RelativeLayout topBarLayout;

    /**
     * 分享按钮
     */
    private ImageView rightTitleImage;

    /**
     * 左标题
     */
    private TextView leftTitleView;

    /**
     * 右标题
     */
    private TextView rightTitleView;

    /**
     * 返回按钮
     */
    private ImageView backImage;

    /**
     * 左标题组
     */
    private LinearLayout leftTitleLayout;

    /**
     * 右标题组
     */
    private LinearLayout rightTitleLayout;

    /**
     * 分界线
     */
    private ImageView indexLine;

    /**
     * 上下文
     */
    private Context context;

    /**
     * 中心布局
     */
    private LinearLayout centerLayout;

    /**
     * 出现三个按钮的中心布局
     */
    private LinearLayout centerButtonLayout;

    /**
     * 中心按钮1
     */
    private TextView centerTitle1;

    /**
     * 中心按钮2
     */
    private TextView centerTitle2;

    /**
     * 中心按钮3
     */
    private TextView centerTitle3;

    /**
     * 左标题点击事件
     */
    private OnLeftTitleClickListener leftTitleListener;

    /**
     * 右标题点击事件
     */
    private OnRightTitleClickListener rightTitleListener;

    /**
     * 返回按钮点击事件
     */
    private OnComeBackClickListener comeBackListener;

    /**
     * 分享点击事件
     */
    private OnShareClickListener shareListener;

    /**
     * 中心按钮点击事件
     */
    private OnCenterButtonClickListener centerButtonListener;

    /**
     * 左右标题的偏移量
     */
    private int leftOffset;
    /**
     * Both offsets stay 0 until the runnable posted in initView runs, so a selectTab call before
     * then animates over a distance of 0.
     */
    private int rightOffset;

    /**
     * 左标题对应标志位
     */
    public static final int TAB_LEFT = 1;

    /**
     * 右标题对应标志位
     */
    public static final int TAB_RIGHT = 2;

    public TitleBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
        setListeners();
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
        setListeners();
    }

    public TitleBarView(Context context) {
        super(context);
        this.context = context;
        initView();
        setListeners();
    }

    /**
     * 点击事件
     */
    private void setListeners() {
        // All handlers below share one shape: each forwards to a single listener field only once
        // it has been set, so taps before the matching setter is called are ignored.
        leftTitleLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View v) {
                if (leftTitleListener != null) {
                    leftTitleListener.onLeftTitleClick();
                }
            }
        });
        rightTitleLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View v) {
                if (rightTitleListener != null) {
                    rightTitleListener.onRightTitleClick();
                }
            }
        });
        backImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View v) {
                if (comeBackListener != null) {
                    comeBackListener.onComeBackClick();
                }
            }
        });
        rightTitleImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View v) {
                if (shareListener != null) {
                    shareListener.onShareClick();
                }
            }
        });
        centerTitle1.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View v) {
                if (centerButtonListener != null) {
                    // The button's current text is passed, so the listener tells the three buttons
                    // apart by what they display rather than by position.
                    centerButtonListener.onCenterButtonClick(centerTitle1.getText().toString());
                }
            }
        });
        centerTitle2.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View v) {
                if (centerButtonListener != null) {
                    centerButtonListener.onCenterButtonClick(centerTitle2.getText().toString());
                }
            }
        });
        centerTitle3.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View v) {
                if (centerButtonListener != null) {
                    centerButtonListener.onCenterButtonClick(centerTitle3.getText().toString());
                }
            }
        });
    }

    /**
     * 初始化View
     */
    private void initView() {
        // Inflated without a parent, so the layout root's own layout_ attributes are not applied;
        // addView at the end gives it this container's default parameters.
        View topBarView = LayoutInflater.from(context).inflate(R.layout.top_bar_transparent_layout, null);
        topBarLayout = (RelativeLayout) topBarView.findViewById(R.id.rl_top_bar);
        rightTitleImage = (ImageView) topBarView.findViewById(R.id.iv_right_title);
        // The right image starts visible with the share icon; setRightImageResuoce and the
        // visibility methods change it later.
        rightTitleImage.setVisibility(VISIBLE);
        rightTitleImage.setImageResource(R.drawable.iv_share_transparent);
        indexLine = (ImageView) topBarView.findViewById(R.id.iv_index_line);
        leftTitleLayout = (LinearLayout) topBarView.findViewById(R.id.ll_title_left);
        rightTitleLayout = (LinearLayout) topBarView.findViewById(R.id.ll_title_right);
        leftTitleView = (TextView) topBarView.findViewById(R.id.tv_title_left);
        rightTitleView = (TextView) topBarView.findViewById(R.id.tv_title_right);
        backImage = (ImageView) topBarView.findViewById(R.id.iv_back);
        centerLayout = (LinearLayout) topBarView.findViewById(R.id.ll_top_center);
        centerButtonLayout = (LinearLayout) topBarView.findViewById(R.id.ll_center_button);
        centerTitle1 = (TextView) topBarView.findViewById(R.id.tv_title_1);
        centerTitle2 = (TextView) topBarView.findViewById(R.id.tv_title_2);
        centerTitle3 = (TextView) topBarView.findViewById(R.id.tv_title_3);
        // Posting defers the measurement until after construction returns, when the titles can
        // have a laid-out position; before layout their visible rects carry no usable coordinates.
        leftTitleView.post(new Runnable() {
            @Override
            public void run() {
                Rect frame = new Rect();
                leftTitleView.getGlobalVisibleRect(frame);
                RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) indexLine.getLayoutParams();
                // The indicator is placed 2 dp left of the left title: with the title at x = 100
                // px and a density of 3, 2 dp is 6 px and the margin becomes 94.
                leftOffset = frame.left - DensityUtils.dp2px(context, 2.0F);
                linearParams.leftMargin = leftOffset;
                indexLine.setLayoutParams(linearParams);
                Rect frame1 = new Rect();
                rightTitleView.getGlobalVisibleRect(frame1);
                // rightOffset is never applied as a margin; only its difference from leftOffset is
                // used, as the translationX the indicator slides by. With the right title at 400
                // px and the same density, rightOffset is 394 and the slide is 394 - 94 = 300 px.
                rightOffset = frame1.left - DensityUtils.dp2px(context, 2.0F);
            }
        });
        // Initial colors match the left tab being selected: black for the selected title, gray for
        // the other.
        leftTitleView.setTextColor(ContextCompat.getColor(context, R.color.black));
        rightTitleView.setTextColor(ContextCompat.getColor(context, R.color.bar_title_gray));
        addView(topBarView);
    }

    /**
     * 设置中心布局
     */
    public void setCenterLayoutHidden(boolean hide) {
        if (hide) {
            // INVISIBLE keeps the center area's space, so neighbouring views do not shift.
            centerLayout.setVisibility(View.INVISIBLE);
        } else {
            centerLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏分享按钮
     */
    public void hideShareIcon() {
        // Same effect as setShareVisible(false).
        rightTitleImage.setVisibility(View.INVISIBLE);
    }

    /**
     * 显示或隐藏分享按钮，隐藏时保留其位置
     */
    public void setShareVisible(boolean visible) {
        rightTitleImage.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 显示返回按钮
     */
    public void showBackButton() {
        backImage.setVisibility(View.VISIBLE);
    }

    /**
     * 重新布局，在改变标题栏位置或边距后调用
     */
    public void refresh() {
        // requestLayout re-runs measure and layout, and invalidate asks for a redraw of this view.
        requestLayout();
        invalidate();
    }

    /**
     * 加载中左右标题不响应点击
     */
    public void setLoading(boolean loading) {
        // A disabled view does not deliver clicks, so both tab titles ignore taps while loading;
        // the back icon, share image and center buttons stay active.
        leftTitleLayout.setEnabled(!loading);
        rightTitleLayout.setEnabled(!loading);
    }

    /**
     * 设置标题栏背景透明(true)或白色(false)
     */
    public void setTransparent(boolean transparent) {
        if (transparent) {
            topBarLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        } else {
            topBarLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        }
    }

    /**
     * 设置中心按钮点击事件
     */
    public void setOnCenterButtonClickListener(OnCenterButtonClickListener listener) {
        this.centerButtonListener = listener;
    }

    /**
     * 中心按钮接口回调
     */
    public interface OnCenterButtonClickListener {
        void onCenterButtonClick(String title);
    }

    /**
     * 【事件处理回调类集合】
     */

    /**
     * 设置返回事件的回调集
     */
    public void setOnComeBackClickListener(OnComeBackClickListener listener) {
        comeBackListener = listener;
    }

    public interface OnComeBackClickListener {
        void onComeBackClick();
    }

    /**
     * 设置左标题事件的回调集
     */
    public void setOnLeftTitleClickListener(OnLeftTitleClickListener listener) {
        this.leftTitleListener = listener;
    }

    public interface OnLeftTitleClickListener {
        void onLeftTitleClick();
    }

    /**
     * 设置右标题事件的回调集
     */
    public void setOnRightTitleClickListener(OnRightTitleClickListener listener) {
        this.rightTitleListener = listener;
    }

    public interface OnRightTitleClickListener {
        void onRightTitleClick();
    }

    /**
     * 设置分享事件的回调集
     */
    public void setOnShareClickListener(OnShareClickListener listener) {
        this.shareListener = listener;
    }

    public interface OnShareClickListener {
        void onShareClick();
    }

    /**
     * 设置对应资源
     */
    public void setRightImageResuoce(int resourece) {
        rightTitleImage.setImageResource(resourece);
    }

    /**
     * 设置标题
     */
    public void setTitles(String leftTitle, String rightTitle) {
        leftTitleView.setText(leftTitle);
        // The left title is made bold here whatever tab selectTab last chose.
        leftTitleView.getPaint().setFakeBoldText(true);
        // StringUtils.isEmpty is true for both null and "", so either hides the right tab and the
        // indicator with GONE, leaving a single title.
        if (StringUtils.isEmpty(rightTitle)) {
            rightTitleLayout.setVisibility(View.GONE);
            indexLine.setVisibility(View.GONE);
        } else {
            indexLine.setVisibility(View.VISIBLE);
            rightTitleLayout.setVisibility(View.VISIBLE);
            rightTitleView.setText(rightTitle);
        }
    }

    /**
     * 选择对应的标签切换动画
     */
    public void selectTab(int tab, int duration) {
        // Values other than TAB_LEFT and TAB_RIGHT change nothing.
        if (tab == TAB_LEFT) {
            leftTitleView.getPaint().setFakeBoldText(true);
            rightTitleView.getPaint().setFakeBoldText(false);
            // Colors follow parameter order: the first text view passed (leftTitleView in both
            // branches) and the second swap black and gray, so the chosen tab ends black and the
            // other gray.
            slideIndicatorToLeft(indexLine, leftTitleView, rightTitleView, duration);
        } else if (tab == TAB_RIGHT) {
            slideIndicatorToRight(indexLine, leftTitleView, rightTitleView, duration);
            leftTitleView.getPaint().setFakeBoldText(false);
            rightTitleView.getPaint().setFakeBoldText(true);
        }
    }

    /**
     * 左划动画
     */
    private void slideIndicatorToLeft(ImageView indicator, TextView normalTextView, TextView selectedTextView, int duration) {
        // Starts from the right tab's position, rightOffset - leftOffset, and ends at 0, where the
        // indicator rests at its left margin; the start value does not depend on where the
        // indicator currently is.
        ObjectAnimator animator = ObjectAnimator.ofFloat(indicator, "translationX", rightOffset - leftOffset, 0.0F);
        animator.setDuration(duration);
        animator.start();
        normalTextView.setTextColor(ContextCompat.getColor(context, R.color.black));
        selectedTextView.setTextColor(ContextCompat.getColor(context, R.color.bar_title_gray));
    }

    /**
     * 右划动画
     */
    private void slideIndicatorToRight(ImageView indicator, TextView normalTextView, TextView selectedTextView, int duration) {
        // The reverse path, from 0 to the right tab's distance; translationX adds to the left
        // margin set in initView, so the margin itself never changes.
        ObjectAnimator animator = ObjectAnimator.ofFloat(indicator, "translationX", 0.0F, rightOffset - leftOffset);
        animator.setDuration(duration);
        animator.start();
        normalTextView.setTextColor(ContextCompat.getColor(context, R.color.bar_title_gray));
        selectedTextView.setTextColor(ContextCompat.getColor(context, R.color.black));
    }

    /**
     * 显示中心按钮布局
     */
    public void showCenterButtons(boolean isFirst, boolean isSecond, boolean isThird) {
        // Shows the button row in place of the center layout, which is GONE rather than INVISIBLE
        // so it gives up its space.
        centerButtonLayout.setVisibility(VISIBLE);
        centerLayout.setVisibility(GONE);
        // Hidden buttons use GONE, so with flags true, false, true the second button takes no
        // space in the row.
        if (isFirst) {
            centerTitle1.setVisibility(VISIBLE);
        } else centerTitle1.setVisibility(GONE);
        if (isSecond) {
            centerTitle2.setVisibility(VISIBLE);
        } else centerTitle2.setVisibility(GONE);
        if (isThird) {
            centerTitle3.setVisibility(VISIBLE);
        } else centerTitle3.setVisibility(GONE);
    }
}
