/*
 * Shows order filter choices in a dialog fragment pinned to the bottom of the screen. Six option
 * labels each forward a debounced tap to their own single-method listener, and a seventh listener
 * hears about dismissal. None of the option handlers dismisses the dialog, so closing it after a
 * choice is left to the listener. Window placement and size are reapplied in every onResume, once
 * the dialog window exists. Listeners live only in fields set through the setters, so a fragment
 * instance the framework recreates on its own starts with none of them.
 */
package com.weldelix.view;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.weldelix.R;
import com.weldelix.utils.DebouncedClickListener;
import com.weldelix.utils.ScreenUtils;

/**
 * 订单筛选
 */
public class TypeChoicesDialog extends DialogFragment {

    private AllOrderListener allOrderListener;

    private WaitOrderListener waitOrderListener;

    private WaitPayOrderListener waitPayOrderListener;

    private AdvanceOrderListener advanceOrderListener;

    private RefundedOrderListener refundedOrderListener;

    private FinishOrderListener finishOrderListener;

    private DismissListener dismissListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the fragment creates its dialog, which happens after
        // onCreate; STYLE_NO_TITLE drops the dialog's title area.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog_guide);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the DialogFragment itself places the returned view into
        // its dialog.
        View view = inflater.inflate(R.layout.layout_select, container, false);
        TextView tvAllOrder = (TextView) view.findViewById(R.id.tv_all_order);
        // Every option below is handled alike: a tap is forwarded only when its listener has been
        // set, otherwise it is ignored.
        tvAllOrder.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View v) {
                if (allOrderListener != null) {
                    allOrderListener.onClick();
                }
            }
        });
        TextView tvWaitOrder = (TextView) view.findViewById(R.id.tv_wait_order);
        tvWaitOrder.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View v) {
                if (waitOrderListener != null) {
                    waitOrderListener.onClick();
                }
            }
        });
        TextView tvWaitPayOrder = (TextView) view.findViewById(R.id.tv_wait_pay_order);
        tvWaitPayOrder.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View v) {
                if (waitPayOrderListener != null) {
                    waitPayOrderListener.onClick();
                }
            }
        });
        TextView tvAdvateOrder = (TextView) view.findViewById(R.id.tv_advance_order);
        tvAdvateOrder.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View v) {
                if (advanceOrderListener != null) {
                    advanceOrderListener.onClick();
                }
            }
        });
        TextView tvRefundedOrder = (TextView) view.findViewById(R.id.tv_refunded_order);
        tvRefundedOrder.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View v) {
                if (refundedOrderListener != null) {
                    refundedOrderListener.onClick();
                }
            }
        });
        TextView tvFinishOrder = (TextView) view.findViewById(R.id.tv_finish_order);
        tvFinishOrder.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View v) {
                if (finishOrderListener != null) {
                    finishOrderListener.onClick();
                }
            }
        });
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The framework's dismiss handling runs first, then the optional listener.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    public void setAdvanceOrderListener(AdvanceOrderListener advanceOrderListener) {
        this.advanceOrderListener = advanceOrderListener;
    }

    public void setAllOrderListener(AllOrderListener allOrderListener) {
        this.allOrderListener = allOrderListener;
    }

    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    public void setFinishOrderListener(FinishOrderListener finishOrderListener) {
        this.finishOrderListener = finishOrderListener;
    }

    public void setRefundedOrderListener(RefundedOrderListener refundedOrderListener) {
        this.refundedOrderListener = refundedOrderListener;
    }

    public void setWaitOrderListener(WaitOrderListener waitOrderListener) {
        this.waitOrderListener = waitOrderListener;
    }

    public void setWaitPayOrderListener(WaitPayOrderListener waitPayOrderListener) {
        this.waitPayOrderListener = waitPayOrderListener;
    }

    private void setWindowLayout() {
        Dialog orderPopView = getDialog();
        Window window = orderPopView.getWindow();
        // With BOTTOM gravity the window rests on the bottom edge, and the y offset set below
        // moves it up from there.
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final WindowManager.LayoutParams windowParams = window.getAttributes();
        // This width is later replaced by setLayout; the gravity and y offset stay.
        windowParams.width = (int) ScreenUtils.getScreenWidth(getActivity());
        // The offset is in pixels and not scaled by density, so the gap appears smaller on denser
        // screens.
        windowParams.y = 110;
        window.setAttributes(windowParams);
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            // Final size is 95% of the display width and 26% of its height: a 1080 by 1920 display
            // gives 1026 by 499 pixels, the cast dropping the fraction of 499.2.
            dialog.getWindow().setLayout((int) (width * 0.95), (int) (height * 0.26));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Running here sets size and position once the dialog's window exists, and again whenever
        // the fragment resumes.
        setWindowLayout();
    }

    /**
     * Each interface carries one no-argument onClick, so a caller needing several filters sets one
     * listener per option.
     */
    public interface AllOrderListener {
        void onClick();
    }

    public interface WaitOrderListener {
        void onClick();
    }

    public interface WaitPayOrderListener {
        void onClick();
    }

    public interface AdvanceOrderListener {
        void onClick();
    }

    public interface RefundedOrderListener {
        void onClick();
    }

    public interface FinishOrderListener {
        void onClick();
    }

    public interface DismissListener {
        void onDismiss();
    }
}
