/*
 * A screen where the user writes a description, picks pictures from the camera or gallery,
 * previews or deletes them in a full-screen pager, and uploads them for the station passed in the
 * launching intent. The grid's backing list `pictures` keeps one ADD placeholder as its last
 * entry. A new picture overwrites that placeholder and a fresh one is appended, so the real
 * pictures are every entry before the last. selectedPictures is rebuilt from that list before each
 * preview and is shared with the pager adapter and the delete logic. The upload puts the pictures
 * into a map keyed by file name and turns the server's JSON reply into dialogs, toasts or the
 * login screen.
 */
package com.weldelix.controller.bus;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import batu84.lib.view.CustomProgressDialog;
import batu84.lib.view.ToastUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weldelix.BaseActivity;
import com.weldelix.IApplication;
import com.weldelix.R;
import com.weldelix.adapter.CommonAdapter;
import com.weldelix.adapter.ItemViewHolder;
import com.weldelix.beans.PictureBean;
import com.weldelix.beans.StationBean;
import com.weldelix.controller.common.LoginActivity;
import com.weldelix.upload.MultipartUploader;
import com.weldelix.utils.BitmapUtils;
import com.weldelix.utils.BusAlertDialog;
import com.weldelix.utils.CacheUtil;
import com.weldelix.utils.DebouncedClickListener;
import com.weldelix.utils.ScreenUtils;
import com.weldelix.view.MyGridView;
import com.weldelix.view.PhotoSourceDialog;
import com.weldelix.view.SubmitSuccessDialog;
import com.weldelix.view.TitleBarView;

import org.apache.commons.lang3.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传站点图片页面
 */
public class LoadUpImagesActivity extends BaseActivity {
    @BindView(R.id.tbv_bar)
    TitleBarView tbv_bar;
    @BindView(R.id.et_station_content)
    EditText et_station_content;
    @BindView(R.id.mgv_pictures)
    MyGridView mgv_pictures;
    @BindView(R.id.tv_submit)
    TextView tv_submit;
    @BindView(R.id.iv_back)
    ImageView iv_back;


    /**
     * Read from the launching intent. Its getA1() value forms part of the upload URL, and submit
     * does nothing while it is null.
     */
    private StationBean station;
    private PhotoSourceDialog photoSourceDialog;
    /**
     * The two request codes let handlePickerResult tell camera results from gallery results. Both
     * must stay distinct.
     */
    private final int galleryRequestCode = 2;
    private final int cameraRequestCode = 1;
    private final String imageMimeType = "image/*";
    /**
     * Real pictures come first, then exactly one ADD entry. Code that reads "all but the last" or
     * writes to the last slot relies on that order.
     */
    private List<PictureBean> pictures;
    /**
     * Holds pictures minus the trailing ADD entry. It is the same list object the pager adapter
     * reads, so removals here change the pager's page count.
     */
    private List<PictureBean> selectedPictures = new ArrayList<>();
    private CommonAdapter<PictureBean> pictureAdapter;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed pickers are ignored. The grid stays as it was and the source chooser
        // is left open.
        if (resultCode == RESULT_OK) {
            handlePickerResult(data, requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_up_images);

        ButterKnife.bind(this);

        // The result may be null if the intent lacks this extra. Submit then does nothing.
        station = (StationBean) getIntent().getSerializableExtra("selectBean");
        initViews();
        initPictureGrid();
        bindListeners();
    }

    private void initViews() {
        // The cursor stays hidden until the field is tapped. Tapping also clears the hint so
        // typing starts on an empty line.
        et_station_content.setCursorVisible(false);
        et_station_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_station_content.setCursorVisible(true);
                et_station_content.setHint("");
            }
        });
        et_station_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the field brings back the hint and hides the cursor, returning to the
                // state set when the screen opened.
                if (s.length() == 0) {
                    et_station_content.setHint(getResources().getString(R.string.upload_station_iamge_tip));
                    et_station_content.setCursorVisible(false);
                } else {
                    et_station_content.setHint("");
                    et_station_content.setCursorVisible(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        applyStatusBarInset(tbv_bar);
        tbv_bar.setTitles("上传图片", null);
        tbv_bar.refresh();

        iv_back.setImageResource(R.drawable.top_back);
        iv_back.setPadding(7, 20, 20, 20);
    }

    private void applyStatusBarInset(TitleBarView titleBar) {
        // Below API 19 the title bar keeps its layout margin. From 19 on, its top margin is set to
        // the status bar height. The cast requires the bar's parent to be a RelativeLayout.
        if (Build.VERSION.SDK_INT < 19) return;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleBar.getLayoutParams();
        lp.topMargin = ScreenUtils.getStatusBarHeight(appContext);
        titleBar.setLayoutParams(lp);
    }

    /**
     * 初始化九宫格控件
     */
    private void initPictureGrid() {
        pictures = new ArrayList<>();
        // The placeholder is added before the adapter exists, so the grid first shows a single add
        // cell.
        addAddButton();
        pictureAdapter = new CommonAdapter<PictureBean>(appContext, R.layout.picture_item_layout, pictures) {
            @Override
            protected void bindView(ItemViewHolder viewHolder, int position, PictureBean item) {
                viewHolder.setSizeToPicture(R.id.iv_picture);
                viewHolder.setImageBitmap(R.id.iv_picture, item.getmBitmap());
                // With four entries, that is three pictures plus ADD, the add cell's image is
                // hidden. Below four entries every cell's image is shown.
                if (pictures.size() >= 4) {
                    if (item.getPictureType() == PictureBean.PictureType.ADD) {
                        viewHolder.setVisibility(R.id.iv_picture, View.GONE);
                    } else {
                        viewHolder.setVisibility(R.id.iv_picture, View.VISIBLE);
                    }
                } else {
                    viewHolder.setVisibility(R.id.iv_picture, View.VISIBLE);
                }
            }
        };

        mgv_pictures.setAdapter(pictureAdapter);
    }

    private void addAddButton() {
        // The drawable is decoded again on every call, so each new ADD entry gets its own bitmap.
        Bitmap addBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.iv_picture_add);
        PictureBean pb = new PictureBean();
        pb.setmBitmap(addBitmap);
        pb.setPictureType(PictureBean.PictureType.ADD);
        pictures.add(pb);
    }

    private void bindListeners() {
        mgv_pictures.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An ADD cell opens the photo-source chooser. A picture cell opens the full-screen
                // preview at that picture.
                PictureBean item = (PictureBean) pictureAdapter.getItem(position);
                if (item.getPictureType() == PictureBean.PictureType.ADD) {//添加照片
                    showImageSourceDialog();
                } else if (item.getPictureType() == PictureBean.PictureType.PICTURE) {
                    showPreviewDialog(item);
                }
            }
        });

        tv_submit.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View v) {
                if (station != null) {
                    uploadStationImages();
                }
            }
        });

        tbv_bar.setOnComeBackClickListener(new TitleBarView.OnComeBackClickListener() {
            @Override
            public void onComeBackClick() {
                finish();
            }
        });
    }

    private void showPreviewDialog(final PictureBean clickedPicture) {
        final Dialog mFullDialog = new Dialog(this, R.style.Dialog_guide_full_animate);
        View view = LayoutInflater.from(this).inflate(R.layout.full_image_layout, null);
        final ViewPager vp_image = (ViewPager) view.findViewById(R.id.vp_image);
        final TextView tv_describe = (TextView) view.findViewById(R.id.tv_describe);
        final TextView tv_current_index = (TextView) view.findViewById(R.id.tv_current_index);
        ImageView iv_image_del = (ImageView) view.findViewById(R.id.iv_image_del);
        ImageView iv_image_close = (ImageView) view.findViewById(R.id.iv_image_close);

        // The list is rebuilt before indexing so pager positions match grid positions. For
        // example, tapping the second of three pictures shows "2/3" and opens page 1.
        syncSelectedPictures();
        tv_current_index.setText((selectedPictures.indexOf(clickedPicture) + 1) + "/" + selectedPictures.size());
        // The adapter gets the selectedPictures list itself, not a copy, so deletions in
        // removePicture are seen by it.
        MyPagerAdapter mAdapter = new MyPagerAdapter(selectedPictures);
        vp_image.setAdapter(mAdapter);
        vp_image.setCurrentItem(selectedPictures.indexOf(clickedPicture));

        // Because the dialog is cancelable, back or an outside tap closes the preview, just like
        // the close icon.
        mFullDialog.setContentView(view);
        mFullDialog.setCancelable(true);
        mFullDialog.show();

        //关闭按钮的点击事件
        iv_image_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFullDialog.dismiss();
            }
        });
        //删除按钮点击事件监听
        iv_image_del.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View v) {
                confirmDeletePicture(mFullDialog, vp_image, tv_describe, tv_current_index);
            }
        });

        //ページング
        vp_image.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            // The total is read from selectedPictures on every page change, so after a deletion
            // the counter shows the smaller size.
            @Override
            public void onPageSelected(int arg0) {
                //替换文字
                tv_current_index.setText((arg0 + 1) + "/" + selectedPictures.size());
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * 删除图片确认提醒
     *
     * @param mFullDialog      dialog
     * @param vp_image         viewpager
     * @param tv_describe      图片描述（简介）
     * @param tv_current_index 当前页面index
     */
    private void confirmDeletePicture(final Dialog mFullDialog, final ViewPager vp_image, final TextView tv_describe, final TextView tv_current_index) {
        // Deletion only happens after the user confirms. Cancel just closes the prompt and leaves
        // both lists untouched.
        final BusAlertDialog confirmDialog = new BusAlertDialog(appContext, null, "确认删除该图片", "取消", "确认");
        confirmDialog.setSubmitListener(new BusAlertDialog.OnSubmitListener() {
            @Override
            public void onSubmit() {
                removePicture(mFullDialog, vp_image, tv_describe, tv_current_index);
                confirmDialog.dismiss();
            }
        });
        confirmDialog.setCancelListener(new BusAlertDialog.OnCancelListener() {
            @Override
            public void onCancel() {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    private void removePicture(Dialog mFullDialog, ViewPager vp_image, TextView tv_describe, TextView tv_current_index) {
        // Deleting the only remaining picture leaves just the ADD entry. The preview is then
        // closed and submit is disabled.
        if (selectedPictures.size() == 1) {
            pictures.remove(selectedPictures.get(0));
            pictureAdapter.notifyDataSetChanged();
            selectedPictures.clear();
            mFullDialog.dismiss();
            tv_submit.setEnabled(false);
        } else {
            // The picture on the current page is removed from both lists by the same position. A
            // new adapter is then set, and the counter is reset to page 1 to match.
            int currentIndex = vp_image.getCurrentItem();
            pictures.remove(selectedPictures.get(currentIndex));
            pictureAdapter.notifyDataSetChanged();
            selectedPictures.remove(currentIndex);
            tv_current_index.setText("1" + "/" + selectedPictures.size());
            vp_image.setAdapter(new MyPagerAdapter(selectedPictures));
        }
    }

    /**
     * Rebuilds the preview list from the grid list every time, so it never keeps entries from an
     * earlier preview.
     */
    private void syncSelectedPictures() {
        selectedPictures.clear();
        // The loop stops one short of the end to leave out the trailing ADD entry. For example,
        // [p1, p2, ADD] gives [p1, p2].
        for (int i = 0; i < pictures.size() - 1; i++) {
            selectedPictures.add(pictures.get(i));
        }
    }

    /**
     * 预览图窗口的adapter
     */
    private class MyPagerAdapter extends PagerAdapter {

        /**
         * Shares the caller's list, so getCount follows any removal made through selectedPictures.
         */
        private List<PictureBean> pictures;

        public MyPagerAdapter(List<PictureBean> pictures) {
            this.pictures = pictures;
        }

        @Override
        public int getCount() {
            return pictures.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page's key object is the ImageView returned by instantiateItem, so a page
            // matches only its own view.
            return arg0 == arg1;
        }

        /**
         * Builds a new full-size ImageView for each page and stretches the picture to fill it with
         * FIT_XY.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // 放大图片
            ImageView imageView = new ImageView(appContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(params);
            Bitmap bitmap = pictures.get(position).getmBitmap();
            imageView.setImageBitmap(bitmap);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            container.addView(imageView);
            return imageView;
        }

        /**
         * Drops the view created for this page so the pager does not keep unused image views.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((ImageView) object);
        }

    }

    private void showImageSourceDialog() {
        // The source chooser appears only after read-external-storage permission is granted.
        // Otherwise a toast reports the refusal.
        requestPermissionsWithCallback(new PermissionCallback() {
            @Override
            public void onResult(boolean granted) {
                if (granted) {
                    // A new chooser is built for each grant and kept in the field so
                    // handlePickerResult can close it once a picture arrives.
                    photoSourceDialog = new PhotoSourceDialog(appContext, R.style.dialogStyle);
                    photoSourceDialog.getWindow().setWindowAnimations(R.style.main_menu_animstyle);
                    photoSourceDialog.show();
                    photoSourceDialog.setOnCameraClickListener(new PhotoSourceDialog.OnCameraClickListener() {
                        @Override
                        public void onClick() {
                            try {
                                // The camera is told to write its picture to a named file. From
                                // Android 7.0 a FileProvider content Uri is used, because plain
                                // file Uris cannot be passed to other apps there.
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                File file = BitmapUtils.createPictureFile("Felix.png");
                                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    //如果在Android7.0以上,使用FileProvider获取Uri
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(appContext, "com.weldelix.fileprovider", file));
                                } else {
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                                }
                                startPickerActivity(intent, cameraRequestCode);

                            } catch (IOException e) {
                                // If the file cannot be created, the camera is not started and the
                                // chooser stays open.
                                e.printStackTrace();
                            }
                        }
                    });
                    photoSourceDialog.setOnGalleryClickListener(new PhotoSourceDialog.OnGalleryClickListener() {
                        @Override
                        public void onClick() {
                            // Lets the user pick any image type, with the result handled under
                            // galleryRequestCode.
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType(imageMimeType);
                            startPickerActivity(intent, galleryRequestCode);
                        }
                    });
                    photoSourceDialog.setOnCancelClickListener(new PhotoSourceDialog.OnCancelClickListener() {
                        @Override
                        public void cancel() {
                            photoSourceDialog.dismiss();
                        }
                    });
                } else {
                    ToastUtils.showToast(appContext, "权限被拒绝！");
                }
            }
        }, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});
    }

    private void startPickerActivity(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    /**
     * Turns a picker result into a bitmap and a path. It stores them in place of the ADD entry,
     * appends a new ADD entry, then closes the chooser.
     */
    private void handlePickerResult(Intent data, int type) {
        Uri uri = null;
        Bitmap bitmap = null, defaultBitmap = null;
        // Camera results are not read from data. The saved picture is loaded and compressed
        // through BitmapUtils, and the result is dropped if external storage is not mounted.
        if (type == cameraRequestCode) {
            String status = Environment.getExternalStorageState();
            if (!status.equals(Environment.MEDIA_MOUNTED)) {
                return;
            }
            defaultBitmap = BitmapUtils.loadDefaultBitmap();
            bitmap = BitmapUtils.compressBitmap(defaultBitmap);
        } else if (type == galleryRequestCode) {
            // When the result has no Uri, a bitmap under the "data" extra is inserted into the
            // media store to get one. A null insert result abandons the pick with a toast.
            uri = data == null ? null : data.getData();
            Bundle bundle = data == null ? null : data.getExtras();
            Bitmap photo = bundle == null ? null : (Bitmap) bundle.get("data");
            if (uri == null) {
                String rute = MediaStore.Images.Media.insertImage(getContentResolver(), photo, null, null);
                if (rute == null) {
                    ToastUtils.showToast(appContext, "未知错误");
                    return;
                }
                uri = Uri.parse(rute);
            }
            try {
                // Decoding errors are swallowed here. They show up as a null bitmap, which the
                // next check reports as a wrong image format.
                bitmap = BitmapUtils.decodeSampledUri(appContext, uri);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bitmap == null) {
                ToastUtils.showToast(appContext, "请选择正确的图片格式");
                return;
            }
            // Rotation is corrected from the image's stored orientation. If that read fails, the
            // unrotated bitmap is still used, after the cache is cleared and the error logged.
            try {
                bitmap = BitmapUtils.rotateBitmap(bitmap, BitmapUtils.getImageRotation(appContext, uri));
            } catch (IOException e) {
                e.printStackTrace();
                CacheUtil.getInstance().clearCache(true);
                CacheUtil.logError("UploadImages", e.toString());
            }
        }

        // For example, with [p1, ADD] the new picture p2 overwrites ADD to give [p1, p2], then a
        // fresh ADD is appended, giving [p1, p2, ADD].
        if (bitmap != null) {
            PictureBean pb = new PictureBean();
            pb.setPictureType(PictureBean.PictureType.PICTURE);
            pb.setmBitmap(bitmap);
            // Camera pictures have no Uri, so they take the fixed image path. The path's last
            // segment later names the upload part.
            pb.setPath(uri != null ? BitmapUtils.getPathFromUri(appContext, uri) : BitmapUtils.getFelixImagePath());
            pictures.set(pictures.size() - 1, pb);
            addAddButton();
            pictureAdapter.notifyDataSetChanged();
            tv_submit.setEnabled(true);
        }

        // This runs even when no bitmap was produced, so any finished pick closes the chooser.
        if (photoSourceDialog != null && photoSourceDialog.isShowing()) {
            photoSourceDialog.dismiss();
        }
    }

    /**
     * Sends the description as "desc" and each picture as a named image to the station's images
     * endpoint. It shows a progress dialog that outside taps cannot dismiss, then handles the
     * reply.
     */
    private void uploadStationImages() {
        MultipartUploader multipartUploader = new MultipartUploader();

        Map<String, String> params = new HashMap<>();
        params.put("desc", et_station_content.getText().toString());

        Map<String, Bitmap> images = new HashMap<>();

        for (PictureBean pb :
                pictures) {
            // Real pictures always come before the single ADD entry, so stopping at ADD still
            // visits every picture.
            if (pb.getPictureType() != PictureBean.PictureType.ADD) {
                // The key is the last path segment, e.g. "/sdcard/DCIM/a.jpg" gives "a.jpg". A
                // repeated file name gets a numeric prefix so every picture is sent.
                String[] tempPath = pb.getPath().split("/");
                String key = tempPath[tempPath.length - 1];
                while (images.containsKey(key)) {
                    // For example, a second "a.jpg" while the map holds one entry becomes
                    // "1_a.jpg". If that name is also taken, the prefix is added again, giving
                    // "1_1_a.jpg".
                    key = images.size() + "_" + key;
                }
                images.put(key, pb.getmBitmap());
            } else {
                break;
            }
        }

        // station is non-null here because the submit listener checks it before calling this
        // method.
        multipartUploader.upload(1,
                IApplication.appBaseUrl + "/app_lineInfo/stations/" + station.getA1() + "/images",
                params, images);

        final CustomProgressDialog progressDialog = new CustomProgressDialog(appContext);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);
        progressDialog.show();

        multipartUploader.setListener(new MultipartUploader.UploadListener() {
            @Override
            public void onSuccess(int requestId, String responseBody) {
                progressDialog.dismiss();
                // errorCode 0 with status 0 shows a thank-you dialog that closes this screen when
                // dismissed. Status 1 asks the user to wait, and status -1 asks them to retry.
                // errorCode 401 opens login with this screen named as the origin. Empty bodies,
                // other codes and unparsable JSON only close the progress dialog.
                if (!StringUtils.isEmpty(responseBody)) {
                    try {
                        JSONObject result = new JSONObject(responseBody);

                        int errorCode = result.getInt("errorCode");
                        if (errorCode == 0) {
                            int status = result.getInt("status");
                            if (status == 0) {//成功
                                final SubmitSuccessDialog successDialog = new SubmitSuccessDialog(appContext);
                                successDialog.setContent("感谢您上传站点图片，该图片将会帮助更多用户找到站点。");
                                successDialog.showDialog();
                                successDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialogInterface) {
                                        finish();
                                    }
                                });
                            } else if (status == 1) {
                                ToastUtils.showToast(appContext, "您已上传了很多站点图片了，请休息一会儿再来吧");
                            } else if (status == -1) {//其他
                                ToastUtils.showToast(appContext, "请您重新尝试提交站点图片");
                            }
                        } else if (errorCode == 401) {
                            Intent intent = new Intent(appContext, LoginActivity.class);
                            intent.putExtra("EnrollOnlineActivity", "LoadUpImagesActivity");
                            startActivity(intent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // A timeout closes the progress dialog and asks for a retry. The pictures and text
            // stay, so submitting again resends them.
            @Override
            public void onTimeout(int requestId) {
                progressDialog.dismiss();
                ToastUtils.showToast(appContext, "请您重新尝试提交站点图片");
            }

            // On failure the screen state is left as it was, the same as on timeout, so the user
            // can resubmit unchanged.
            @Override
            public void onFailure(int requestId, int retryTime, String error) {
                ToastUtils.showToast(appContext, "请您重新尝试提交站点图片");
                progressDialog.dismiss();
            }
        });
    }
}
