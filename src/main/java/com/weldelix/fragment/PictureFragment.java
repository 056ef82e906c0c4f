/*
 * Shows a station's images in a grid and opens a full-screen, swipeable dialog when one is tapped.
 * onActivityCreated reads the StationBean from the arguments, then binds views, builds the grid
 * adapter over the pictures list, installs the click listener and requests the image list last.
 * That order matters because the request callback writes into pictures and adapter, which
 * initAdapter creates. The one pictures list backs both the grid adapter and the pager, so a grid
 * position equals a pager page. The server response decides whether the content layout or the
 * no-data layout is shown.
 */
package com.weldelix.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import batu84.lib.ProgressResponseHandler;
import batu84.lib.util.HttpUtils;
import batu84.lib.util.JsonUtils;

import com.weldelix.IApplication;
import com.weldelix.R;
import com.weldelix.adapter.CommonAdapter;
import com.weldelix.adapter.ItemViewHolder;
import com.weldelix.beans.PictureBean;
import com.weldelix.beans.StationBean;
import com.weldelix.view.MyGridView;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import org.apache.commons.lang3.StringUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加载图片界面
 */
public class PictureFragment extends BaseFragmentV4 {

    /**
     * 内容
     */
    private LinearLayout contentLayout;
    /**
     * 标题
     */
    private TextView titleView;
    /**
     * 图片列表
     */
    private MyGridView pictureGrid;
    /**
     * 上下文
     */
    private Context context;
    /**
     * 适配器
     */
    private CommonAdapter<PictureBean> adapter;
    /**
     * 图片列表
     */
    private List<PictureBean> pictures;
    /**
     * 站点信息
     */
    private StationBean station;
    /**
     * 无数据内容
     */
    private LinearLayout noDataLayout;

    /**
     * 加载站点图片
     */
    private void loadPictures() {
        // A fresh client is built on every call. Nothing cancels the request if the fragment goes
        // away.
        AsyncHttpClient httpClient = HttpUtils.newClient();
        // stationId stays null when no station was passed in the arguments.
        String stationId = null;
        if (station != null) {
            stationId = station.getA1();
        }

        // GET of the station's image list. pCallbackValue, a field inherited from
        // ProgressResponseHandler, is read only after the superclass callback has run.
        httpClient.get(IApplication.appBaseUrl + "/app_lineInfo/stations/" + stationId + "/images", null, new ProgressResponseHandler(context, true){
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                super.onSuccess(i, headers, bytes);
                if (StringUtils.isNotEmpty(pCallbackValue)) {
                    try {
                        JSONObject responseJson = new JSONObject(pCallbackValue);
                        // Only errorCode 0 is handled. Any other code leaves both layouts as they
                        // were. A missing key throws JSONException, which is caught below.
                        int err = responseJson.getInt("errorCode");
                        if (err == 0) {
                            // The TypeToken subclass keeps the generic element type so the JSON
                            // array is turned into PictureBean objects and not raw maps.
                            Type type = new TypeToken<ArrayList<PictureBean>>(){}.getType();
                            List<PictureBean> results = JsonUtils.fromJsonList(responseJson.getJSONArray("images").toString(), type);
                            // The list is cleared and refilled in place because the grid adapter
                            // and any open pager hold this same list instance. Assigning a new
                            // list would leave them showing stale data.
                            if (results != null && results.size() > 0) {
                                pictures.clear();
                                pictures.addAll(results);
                                adapter.notifyDataSetChanged();
                                contentLayout.setVisibility(View.VISIBLE);
                                noDataLayout.setVisibility(View.GONE);
                            } else {
                                contentLayout.setVisibility(View.GONE);
                                noDataLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (JSONException e) {
                        // Malformed JSON is only logged, and the screen keeps whatever layout it
                        // had.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        pictures = new ArrayList<>();
        // Each grid cell uses station_image_item_layout and shows the thumbnail URL, not the
        // original image.
        adapter = new CommonAdapter<PictureBean>(context, R.layout.station_image_item_layout, pictures) {
            @Override
            protected void bindView(ItemViewHolder holder, int position, PictureBean bean) {
                holder.setImageUrl(R.id.iv_picture, bean.getThumbnailUrl());
                holder.setHeightToScreen(R.id.iv_picture, context);
                if (StringUtils.isNotEmpty(bean.getDescription())) {
                    holder.setText(R.id.tv_description, bean.getDescription());
                    holder.setVisibility(R.id.tv_description, View.VISIBLE);
                } else {
                    // INVISIBLE, not GONE, so the cell keeps the caption's space even when there
                    // is no description.
                    holder.setVisibility(R.id.tv_description, View.INVISIBLE);
                }
            }
        };
        pictureGrid.setAdapter(adapter);

        if (station != null) {
            // The title comes from station.getA2() and is left unset when there is no station.
            titleView.setText(station.getA2());
        }
    }

    /**
     * 设置图片点击监听
     */
    private void setItemClickListener() {
        pictureGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The grid position indexes the same pictures list the pager uses, so the tapped
                // bean can be found again with indexOf.
                PictureBean bean = (PictureBean) adapter.getItem(i);
                showFullImage(bean);
            }
        });
    }

    /**
     * 获得控件上的引用
     */
    private void bindViews() {
        // getView() is non-null only after onCreateView has returned, which is why this runs from
        // onActivityCreated.
        contentLayout = (LinearLayout) getView().findViewById(R.id.ll_pic_content);
        titleView = (TextView) getView().findViewById(R.id.tv_pic_title);
        pictureGrid = (MyGridView) getView().findViewById(R.id.mgv_pictures);
        noDataLayout = (LinearLayout) getView().findViewById(R.id.ll_no_data);
    }

    /**
     * 弹出对话框显示全屏图片
     * @param bean 图片对象
     */
    private void showFullImage(PictureBean bean) {
        // A new dialog and a new pager adapter are built on every tap. Nothing is reused between
        // taps.
        final Dialog dialog = new Dialog(context, R.style.Dialog_guide_full_animate);
        View view = LayoutInflater.from(context).inflate(R.layout.full_image_layout, null);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.vp_image);
        final TextView descriptionView = (TextView) view.findViewById(R.id.tv_describe);
        final TextView indexView = (TextView) view.findViewById(R.id.tv_current_index);
        ImageView deleteView = (ImageView) view.findViewById(R.id.iv_image_del);
        ImageView closeView = (ImageView) view.findViewById(R.id.iv_image_close);

        descriptionView.setText(bean.getDescription());
        // The delete button in the shared full-image layout is hidden on this screen.
        deleteView.setVisibility(View.INVISIBLE);
        // Index text is 1-based. For example, tapping the third of five pictures gives indexOf 2,
        // so the text is "3/5".
        indexView.setText(pictures.indexOf(bean)+1 + "/" + pictures.size());

        MyPagerAdapter adapter = new MyPagerAdapter(pictures);
        viewPager.setAdapter(adapter);
        // Opens the pager at the tapped picture rather than at page 0.
        viewPager.setCurrentItem(pictures.indexOf(bean));

        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.show();

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Keeps the caption and index text in step with swiping. For example, moving to page 0 of
        // 5 shows "1/5" and that picture's description.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageSelected(int i) {
                descriptionView.setText(pictures.get(i).getDescription());
                indexView.setText(i+1 + "/" + pictures.size());
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The arguments are expected to carry a serializable StationBean under "selectBean".
        Bundle bundle = getArguments();
        station = (StationBean) bundle.getSerializable("selectBean");

        // The hosting activity is the context used by the adapter, the dialog and the pager's
        // ImageViews.
        context = getActivity();

        bindViews();
        initAdapter();
        setItemClickListener();
        loadPictures();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_picture, container, false);
    }

    /**
     * 全屏展示图片适配器
     */
    private class MyPagerAdapter extends PagerAdapter {

        /**
         * Holds the fragment's list reference, not a copy, so the page count follows changes made
         * by loadPictures.
         */
        private List<PictureBean> pictures;

        public MyPagerAdapter(List<PictureBean> pictures) {
            this.pictures = pictures;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the ImageView that instantiateItem added and returned as this page's key.
            container.removeView((ImageView)object);
        }

        @Override
        public int getCount() {
            return pictures.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // One new ImageView per page, loading the original image URL instead of the thumbnail
            // the grid uses.
            ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            ImageLoader.getInstance().displayImage(pictures.get(position).getOriginalImgUrl(), imageView);
            // FIT_XY stretches the image to fill the page and ignores its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The key object returned by instantiateItem is the page view itself, so identity
            // comparison is enough.
            return view == object;
        }
    }
}
