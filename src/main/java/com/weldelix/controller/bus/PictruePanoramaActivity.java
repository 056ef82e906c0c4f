/*
 * Switches between two fragments in one container: a picture fragment and a panorama fragment for
 * a station passed in as "selectBean". onCreate reads the station and the "comeFrom" string, sets
 * up the title bar, shows the picture fragment first and then wires the tab, upload and back
 * listeners. Both fragments stay added and are swapped with hide and show, with currentFragment
 * tracking the visible one; tags let showInitialFragment reuse fragments the FragmentManager
 * already holds after recreation.
 */
package com.weldelix.controller.bus;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weldelix.BaseActivity;
import com.weldelix.R;
import com.weldelix.beans.StationBean;
import com.weldelix.fragment.PanoramaFragment;
import com.weldelix.fragment.PictureFragment;
import com.weldelix.utils.DebouncedClickListener;
import com.weldelix.utils.ScreenUtils;
import com.weldelix.view.TitleBarView;

public class PictruePanoramaActivity extends BaseActivity {

    @BindView(R.id.tbv_bar)
    TitleBarView tbv_bar;
    @BindView(R.id.fl_content)
    FrameLayout fl_content;
    @BindView(R.id.tv_load_up)
    TextView tv_load_up;
    @BindView(R.id.iv_back)
    ImageView iv_back;

    /**
     * Tags under which each fragment is added, so findFragmentByTag can find existing instances.
     */
    private static final String TAG_PICTURE = "picture";
    private static final String TAG_PANORAMA = "panorama";

    /**
     * The fragment last shown; switchFragment hides it before showing the next one and then
     * replaces it.
     */
    private Fragment currentFragment;
    private FragmentManager fragmentManager;
    private PictureFragment pictureFragment;
    private PanoramaFragment panoramaFragment;
    private StationBean station;
    private String comeFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pictrue_panorama);
        ButterKnife.bind(this);
        fragmentManager = getSupportFragmentManager();
        station = (StationBean) getIntent().getSerializableExtra("selectBean");
        comeFrom=getIntent().getStringExtra("comeFrom");
        initView();
        showInitialFragment();
        setListeners();
    }

    private void setListeners() {
        tbv_bar.setOnLeftTitleClickListener(new TitleBarView.OnLeftTitleClickListener() {

            @Override
            public void onLeftTitleClick() {
                // Picture tab: shows the picture fragment and makes the upload button visible; it
                // is visible only while pictures are shown.
                if (pictureFragment == null) {
                    pictureFragment = new PictureFragment();
                }
                switchFragment(pictureFragment);
                tbv_bar.selectTab(1, 300);
                tv_load_up.setVisibility(View.VISIBLE);
            }
        });
        tbv_bar.setOnRightTitleClickListener(new TitleBarView.OnRightTitleClickListener() {

            @Override
            public void onRightTitleClick() {
                // Panorama tab: the fragment is created on first use with the station and comeFrom
                // as arguments, and the upload button becomes INVISIBLE, keeping its space in the
                // layout.
                if (null == panoramaFragment) {
                    panoramaFragment = new PanoramaFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("selectBean",station);
                    bundle.putString("comeFrom",comeFrom);
                    panoramaFragment.setArguments(bundle);
                }
                switchFragment(panoramaFragment);
                tbv_bar.selectTab(2, 300);
                tv_load_up.setVisibility(View.INVISIBLE);
            }
        });
        tv_load_up.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View v) {
                // Opens LoadUpImagesActivity for the same station.
                Intent intent=new Intent(appContext, LoadUpImagesActivity.class);
                intent.putExtra("selectBean", station);
                startActivity(intent);
            }
        });
        tbv_bar.setOnComeBackClickListener(new TitleBarView.OnComeBackClickListener() {

            @Override
            public void onComeBackClick() {
                finish();
            }
        });
    }

    /**
     * On a fresh start currentFragment is null: fragments are looked up by tag and a new picture
     * fragment carrying the station is made only if none exists. A leftover panorama fragment is
     * hidden, then the current fragment is shown if already added, or added under its tag.
     */
    private void showInitialFragment() {
        if (currentFragment == null) {
            pictureFragment = (PictureFragment) fragmentManager.findFragmentByTag(TAG_PICTURE);
            panoramaFragment = (PanoramaFragment) fragmentManager.findFragmentByTag(TAG_PANORAMA);
            if (pictureFragment == null) {
                pictureFragment = new PictureFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("selectBean",station);
                pictureFragment.setArguments(bundle);
            }
            currentFragment = pictureFragment;
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (panoramaFragment != null && panoramaFragment.isAdded() && panoramaFragment != currentFragment) {
            ft.hide(panoramaFragment);
        }
        if (currentFragment.isAdded()) {
            ft.show(currentFragment).commit();
        } else {
            ft.add(R.id.fl_content, currentFragment, tagFor(currentFragment)).commit();
        }
    }

    /**
     * Any fragment that is not a PanoramaFragment gets the picture tag.
     */
    private String tagFor(Fragment fragment) {
        return fragment instanceof PanoramaFragment ? TAG_PANORAMA : TAG_PICTURE;
    }

    private void initTitleBar(){
        //调整标题栏位置以适配状态栏
        adjustTitleBarTopMargin(tbv_bar);
        tbv_bar.setTitles("图片", "全景");
        iv_back.setImageResource(R.drawable.top_back);
        // setPadding takes pixels, so these values are not scaled for screen density.
        iv_back.setPadding(7, 20, 20, 20);
    }

    private void initView() {
        initTitleBar();
    }

    /**
     * 调整TitleBarView顶部边距以适应状态栏高度
     * 仅在Android 4.4及以上版本生效
     * 
     * @param titleBarView 需要调整的TitleBarView实例
     */
    private void adjustTitleBarTopMargin(TitleBarView titleBarView) {
        // Example: with a 72 px status bar the title bar's top margin becomes 72 px; below KitKat
        // the layout is left unchanged. The cast requires tbv_bar's parent to be a RelativeLayout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleBarView.getLayoutParams();
            layoutParams.topMargin = ScreenUtils.getStatusBarHeight(appContext);
            titleBarView.setLayoutParams(layoutParams);
            titleBarView.refresh();
        }
    }

    /**
     * Does nothing while finishing or destroyed, or when the fragment is already current.
     * Otherwise one transaction hides the current fragment, if any, and adds the target under its
     * tag or shows it when already added; currentFragment changes only after commit, so a caught
     * exception leaves it unchanged and is printed.
     */
    private void switchFragment(Fragment fragment) {
        try {
            if (isFinishing() || isDestroyed) return;
            if (currentFragment != fragment) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                if (!fragment.isAdded()) {
                    if (currentFragment != null) {
                        ft.hide(currentFragment).add(R.id.fl_content, fragment, tagFor(fragment)).commit();
                    } else {
                        ft.add(R.id.fl_content, fragment, tagFor(fragment)).commit();
                    }
                } else {
                    if (currentFragment != null) {
                        ft.hide(currentFragment).show(fragment).commit();
                    } else {
                        ft.show(fragment).commit();
                    }
                }
                currentFragment = fragment;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
