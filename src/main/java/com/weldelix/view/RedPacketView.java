/*
 * Shows a dialog offering red packets, choosing by count between a cover-flow carousel (more than
 * one) and a single image (exactly one). Taps on either go to one shared handler, which reads the
 * packet's category: 0 notifies the registered RedPacketCallback, and 1 starts
 * OpenRedPacketActivity with the packet content as its "url" extra and then dismisses the dialog.
 * The dialog is held in a field so that the close icon and that handler can both dismiss it.
 */
package com.weldelix.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.weldelix.R;
import com.weldelix.adapter.MyCoverFlowAdapter;
import com.weldelix.beans.WorkLinePayResultBean;
import com.weldelix.controller.bus.OpenRedPacketActivity;
import com.weldelix.utils.DebouncedClickListener;

/**
 * 红包视图
 */
public class RedPacketView {
    private Context context;
    private RedPacketCallback mCallback;
    private Dialog mDialog;

    public RedPacketView(Context context){
        this.context = context;
    }

    /**
     * 获取的红包包
     */
    private WorkLinePayResultBean.RedPacketBean getRedPacket() {
        return null;
    }

    /**
     * 红包被点击
     */
    private void handleRedPacketClick() {
        WorkLinePayResultBean.RedPacketBean redPacket = getRedPacket();
        // Without a packet the tap does nothing, and categories other than 0 and 1 are ignored as
        // well.
        if(redPacket != null) {
            int category = redPacket.getCategory();
            String content = redPacket.getContent();
            if(category == 0){
                if(mCallback != null){
                    mCallback.onRedPacketClicked();
                }
            }else if(category == 1){
                Intent intent = new Intent(context, OpenRedPacketActivity.class);
                // OpenRedPacketActivity has to read the content under this same "url" key.
                intent.putExtra("url", content);
                context.startActivity(intent);
                // The activity is started first and the dialog closed after. mDialog is only set
                // by showDialog, hence the null check.
                if(mDialog != null) {
                    mDialog.dismiss();
                }
            }
        }

    }

    /**
     * 显示
     *
     * @param redpackets 红包数量
     */
    private void showDialog(int redpackets) {
        mDialog = new Dialog(context, R.style.Dialog_guide);

        LayoutInflater factory = LayoutInflater.from(context);
        View viewAction = factory.inflate(R.layout.red_packet_dialog_view, null);

        CoverFlowView coverFlowView = (CoverFlowView) viewAction.findViewById(R.id.coverflow);
        ImageView imageView = (ImageView) viewAction.findViewById(R.id.iv_red_packet);
		// For 2 or more packets the carousel replaces the single image. Every carousel item calls
		// the same handler, because the tapped position is not passed on.
		if(redpackets > 1){//多个红包
            coverFlowView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            //设置适配器
            coverFlowView.setAdapter(new MyCoverFlowAdapter(context));

            coverFlowView.setCoverFlowListener(new CoverFlowView.CoverFlowListener<MyCoverFlowAdapter>() {
                @Override
                public void onScrolled(CoverFlowView<MyCoverFlowAdapter> view, int position, float touchX, float touchY, float scaleX, float scaleY) {

                }

                @Override
                public void onItemClick(CoverFlowView<MyCoverFlowAdapter> view, int position) {
					handleRedPacketClick();
                }

                @Override
                public void onScrollEnd() {

                }
            });
        }
        ImageView ivClose = (ImageView) viewAction.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View v) {
                mDialog.dismiss();
            }
        });

        // For exactly one packet the image replaces the carousel. A count of 0 or less matches
        // neither branch, so both views keep the visibility the layout gives them.
        if(redpackets == 1){//一个红包
            coverFlowView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            imageView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void singleClick(View v) {
                    handleRedPacketClick();
                }
            });
        }

        mDialog.setContentView(viewAction);
        mDialog.setCancelable(true);
        // Back closes the dialog, but a touch outside it does not.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    public interface RedPacketCallback{
        public void onRedPacketClicked();
    }

    private void setCallback(RedPacketCallback callback){
        this.mCallback = callback;
    }
}
