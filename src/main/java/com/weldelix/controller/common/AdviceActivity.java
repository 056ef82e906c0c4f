/*
 * Runs a feedback screen where the user picks one of eight issue types, writes at least 20
 * characters and attaches up to three photos from the camera or a gallery picker, then sends
 * everything as one multipart upload. onCreate reads trip-related extras from the launching
 * intent, initViews builds the issue grid, the picture grid and the customer-service phone links,
 * and bindListeners wires the grids, the character counter and the submit button. The pictures
 * list is shared by the grid adapter, the preview pager and the upload, and it always ends with a
 * single ADD placeholder that the grid shows as the add button. Photo results come back through
 * onActivityResult into handlePictureResult, which turns the placeholder into the new picture and
 * appends a fresh placeholder.
 */
package com.weldelix.controller.common;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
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
import com.weldelix.beans.MetaDataBean;
import com.weldelix.beans.PictureBean;
import com.weldelix.beans.PictureBean.PictureType;
import com.weldelix.beans.ReportIssueBean;
import com.weldelix.upload.MultipartUploader;
import com.weldelix.utils.BitmapUtils;
import com.weldelix.utils.BusAlertDialog;
import com.weldelix.utils.ViewUtils;
import com.weldelix.utils.MetaDataManager;
import com.weldelix.utils.DebouncedClickListener;
import com.weldelix.utils.PhoneDialer;
import com.weldelix.view.MyGridView;
import com.weldelix.view.PhotoSourceDialog;
import com.weldelix.view.SubmitSuccessDialog;

import org.apache.commons.lang3.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The views below are injected by ButterKnife.bind in onCreate, so no bound field may be touched
 * before that call; all later state changes run on the UI thread through listeners.
 */
public class AdviceActivity extends BaseActivity {
    /**
     * This value is only displayed in the counter, as in "20/200"; nothing in this class enforces
     * it.
     */
    private final String maxTextLength = "200";
    @BindView(R.id.mgv_content)
    MyGridView mgv_content;
    @BindView(R.id.mgv_pictures)
    MyGridView mgv_pictures;
    @BindView(R.id.et_advice_content)
    EditText et_advice_content;
    @BindView(R.id.tv_count)
    TextView tv_count;
    @BindView(R.id.bus_advice_submit)
    TextView btSubmit;
    @BindView(R.id.rl_top_bar)
    RelativeLayout rl_top_bar;
    @BindView(R.id.tv_middle_title)
    TextView tv_middle_title;
    @BindView(R.id.tv_tel_1)
    TextView tv_tel_1;
    @BindView(R.id.tv_tel_2)
    TextView tv_tel_2;
    @BindView(R.id.ll_contact_service)
    LinearLayout ll_contact_service;
    @BindView(R.id.tv_pic_tip)
    TextView tv_pic_tip;

    /**
     * Holds the eight issue types from loadIssueTypes in shuffled order; the click handler keeps
     * exactly one of them marked selected.
     */
    private List<ReportIssueBean> issues;
    private CommonAdapter<ReportIssueBean> issueAdapter;
    /**
     * Backs the picture grid; the last element is always the ADD placeholder, and every earlier
     * element is a real picture in the order it was added.
     */
    private List<PictureBean> pictures;
    private CommonAdapter<PictureBean> pictureAdapter;
    /**
     * Both request codes go to startActivityForResult and come back to handlePictureResult, which
     * uses them to tell gallery results from camera results.
     */
    private final int galleryRequestCode = 2;
    private final int cameraRequestCode = 1;
    /**
     * Taken from the "entrance" extra; "1" or "2" picks the title, and the value is sent unchanged
     * with the upload.
     */
    private String entrance;
    private final String imageMimeType = "image/*";
    /**
     * The pictures list without its trailing placeholder, rebuilt on every preview; the pager
     * adapter shows this same list, so page indexes match its indexes.
     */
    private List<PictureBean> previewPictures = new ArrayList<>();

    /**
     * These trip fields are copied from intent extras in onCreate and sent unchanged as form
     * fields; a missing extra stays null.
     */
    private String lineType;
    private String lineId;
    private String date;
    private String carNumber;
    private String orderNo;
    /**
     * Kept so handlePictureResult can close the chooser once a photo result has been processed.
     */
    private PhotoSourceDialog photoSourceDialog;

    /**
     * Set first in loadIssueTypes and then on every issue click; its title is sent as
     * feedbackType.
     */
    private ReportIssueBean selectedIssue;


    /**
     * 删除预览图片
     *
     * @param fullImageDialog 预览dialog
     * @param viewPager       当前预览容器
     * @param describe        图片描述
     * @param countView       当前图片索引
     */
    private void removePreviewPicture(Dialog fullImageDialog, ViewPager viewPager,
                                      TextView describe, TextView countView) {
        // With only one picture in the preview, deleting it leaves just the placeholder in the
        // grid, so the preview closes and the hint text is shown again.
        if (previewPictures.size() == 1) {
            pictures.remove(previewPictures.get(0));
            pictureAdapter.notifyDataSetChanged();
            previewPictures.clear();
            fullImageDialog.dismiss();
            tv_pic_tip.setVisibility(View.VISIBLE);
        } else {
            // Page indexes equal previewPictures indexes because the adapter shows that list;
            // removing from pictures by object leaves the placeholder at the end.
            int currentItem = viewPager.getCurrentItem();
            PictureBean pictureBean = this.previewPictures.get(currentItem);
            pictures.remove(pictureBean);
            pictureAdapter.notifyDataSetChanged();
            this.previewPictures.remove(currentItem);
            countView.setText("1" + "/" + previewPictures.size());
            // A new adapter rebuilds every page and returns to the first one, which is why the
            // counter is reset to "1/n": with three previews, deleting on page 2 leaves two and
            // shows "1/2".
            viewPager.setAdapter(new MyPagerAdapter(previewPictures));
        }
    }

    /**
     * Gathers the typed text, the selected issue title and the intent extras as form fields, plus
     * a file-name-to-bitmap map of the attached pictures, and posts them with request code 1; a
     * progress dialog stays up until the listener reports success, timeout or failure.
     */
    private void submitAdvice() {
        MultipartUploader uploader = new MultipartUploader();
        Map<String, String> params = new HashMap<>();
        params.put("context", et_advice_content.getText().toString());
        params.put("feedbackType", selectedIssue.getIssueTtile());
        params.put("entrance", entrance);
        params.put("lineType", lineType);
        params.put("lineId", lineId);
        params.put("date", date);
        params.put("orderNo", orderNo);
        params.put("carNumber", carNumber);
        Map<String, Bitmap> pictures = new HashMap<>();
        for (PictureBean pictureBean : this.pictures) {
            // The placeholder is always last, so stopping at it still covers every real picture.
            if (pictureBean.getPictureType() == PictureType.ADD) {
                break;
            } else {
                String path = pictureBean.getPath();
                // The map key is the last path segment. When two pictures end in the same file
                // name, the later one gets a numeric prefix so both are sent.
                String[] splits = path.split("/");
                String name = splits[splits.length - 1];
                // For example, with "a.jpg" already in a map of size 1, a second "a.jpg" is stored
                // as "1_a.jpg"; the loop repeats if the prefixed name is taken too.
                while (pictures.containsKey(name)) {
                    name = pictures.size() + "_" + name;
                }
                pictures.put(name, pictureBean.getmBitmap());
            }
        }
        String url = IApplication.appBaseUrl + "/sysCommon/help";
        uploader.upload(1, url, params, pictures);
        // Back can close the progress dialog, but a touch outside it cannot.
        final CustomProgressDialog dialog = new CustomProgressDialog(appContext);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.show();
        uploader.setListener(new MultipartUploader.UploadListener() {
            @Override
            public void onSuccess(int requestCode, String result) {
                dialog.dismiss();
                // An empty response only closes the progress dialog; no message is shown.
                if (!StringUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // errorCode 为 0 表示请求正常，为 401 表示需要登录
                        String errorCode = jsonObject.getString("errorCode");
                        if ("0".equals(errorCode)) {
                            // status 为 0 表示提交反馈成功， 为 1 表示已提交过反馈
                            String status = jsonObject.getString("status");
                            if ("0".equals(status)) {
                                SubmitSuccessDialog dialog = new SubmitSuccessDialog(appContext);
                                dialog.setContent("您的反馈已经提交，感谢您的支持");
                                dialog.showDialog();
                                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        AdviceActivity.this.finish();
                                    }
                                });
                            } else if ("1".equals(status)) {
                                ToastUtils.show(appContext, "您已经反馈过问题啦，休息一下再来吧");
                            } else if ("-1".equals(status)) {
                                ToastUtils.show(appContext, "反馈失败");
                            }
                        } else if ("401".equals(errorCode)) {
                            // Only the login screen is opened; this form stays open underneath
                            // with its content, and the extra names this screen to the login flow.
                            Intent intent = new Intent(appContext, LoginActivity.class);
                            intent.putExtra("EnrollOnlineActivity", "AdviceActivity");
                            startActivity(intent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onTimeout(int requestCode) {
                dialog.dismiss();
                ToastUtils.show(appContext, "图片上传失败!");
            }

            @Override
            public void onFailure(int requestCode, int errorCode, String result) {
                ToastUtils.show(appContext, "图片上传失败!");
                dialog.dismiss();
            }
        });
    }

    /**
     * The request code given here is the one onActivityResult later passes to handlePictureResult.
     */
    private void launchForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    /**
     * Turns an accepted result into a bitmap: camera results ignore the intent and load and
     * compress the bitmap through BitmapUtils, while gallery results are decoded from the returned
     * URI and then rotated to match the image's stored orientation.
     */
    private void handlePictureResult(Intent data, int requestCode) {
        Bitmap bitmap = null;
        Uri dataUri = null;
        if (requestCode == cameraRequestCode) {
            // Without mounted external storage the camera result is dropped and the chooser dialog
            // stays open.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                //压缩图片
                Bitmap compress = BitmapUtils.compressBitmap(BitmapUtils.loadDefaultBitmap());
                //更新图片内容
                bitmap = compress;
            } else {
                return;
            }
        } else if (requestCode == galleryRequestCode) {
            // 图库
            dataUri = data == null ? null : data.getData();
            Bundle bundles = data == null ? null : data.getExtras();
            Bitmap bmp = bundles == null ? null : (Bitmap) bundles.get("data");
            // Some pickers return only a bitmap under the "data" extra and no URI; insertImage
            // saves that bitmap to the media store and returns its content URI string, or null
            // when saving fails.
            if (dataUri == null) {
                String path = MediaStore.Images.Media.insertImage(getContentResolver(), bmp, null, null);
                if (path == null) {
                    ToastUtils.show(appContext, "未知错误");
                    return;
                }
                dataUri = Uri.parse(path);
            }
            try {
                Bitmap bitmap1 = BitmapUtils.decodeSampledUri(appContext, dataUri);
                bitmap = bitmap1;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A decoding exception is caught above and leaves bitmap null, so it ends here with a
            // format message.
            if (bitmap == null) {
                ToastUtils.show(appContext, "请选择正确的图片格式");
                return;
            }
            // If the orientation cannot be read, the unrotated bitmap is kept and still added.
            try {
                // 得到原始图片的旋转角度
                int rotation = BitmapUtils.getImageRotation(appContext, dataUri);
                // 修正图片角度
                bitmap = BitmapUtils.rotateBitmap(bitmap, rotation);
            } catch (IOException e) {
                e.printStackTrace();
                ToastUtils.show(appContext, "数据异常");
            }
        }
        // A request code that matches neither branch reaches here with a null bitmap and only
        // closes the chooser.
        if (bitmap != null) {
            //图片处理完成，更新原始数据，刷新列表
            PictureBean pictureBean = new PictureBean();
            pictureBean.setPictureType(PictureType.PICTURE);
            pictureBean.setmBitmap(bitmap);
            // dataUri is set only on the gallery path, so it tells the two sources apart.
            if (dataUri != null) {
                //系统图库取的图片
                String pathFromUri = BitmapUtils.getPathFromUri(appContext, dataUri);
                pictureBean.setPath(pathFromUri);
            } else {
                //相机拍摄的图片
                pictureBean.setPath(BitmapUtils.getDefaultPicturePath());
            }
            // Replacing the placeholder in place and then appending a new one keeps pictures in
            // the order added and the placeholder last, e.g. [ADD] becomes [P1, ADD].
            pictures.set(pictures.size() - 1, pictureBean);
            addAddPictureButton();
            pictureAdapter.notifyDataSetChanged();
            // The hint hides once any picture exists; removePreviewPicture shows it again when the
            // last one is deleted.
            tv_pic_tip.setVisibility(View.GONE);
        }
        if (photoSourceDialog != null && photoSourceDialog.isShowing()) {
            photoSourceDialog.dismiss();
        }
    }

    //计算出除了最后一张添加图片之外的图片，存放到预览容器里面
    private void syncPreviewPictures() {
        // Clearing first stops the shared list from growing across previews; the loop skips the
        // last element, so [P1, P2, ADD] gives [P1, P2].
        previewPictures.clear();
        for (int i = 0; i < pictures.size() - 1; i++) {
            previewPictures.add(pictures.get(i));
        }
    }

    //添加添加图片的按钮(一个添加图片的图片占位）
    private void addAddPictureButton() {
        // A new bitmap is decoded for every placeholder; the grid draws it like a picture, and
        // only its ADD type makes a click open the chooser.
        Bitmap filler = BitmapFactory.decodeResource(getResources(), R.drawable.iv_picture_add);
        PictureBean pictureBean = new PictureBean();
        pictureBean.setmBitmap(filler);
        pictureBean.setPictureType(PictureType.ADD);
        pictures.add(pictureBean);
    }

    /**
     * Must run after ButterKnife.bind and after the entrance extra is read, since it fills views
     * and picks the title from that extra.
     */
    private void initViews() {
        //初始化问题类型
        issues = new ArrayList<>();
        // The issue list is filled, shuffled and given its first selection before the adapter is
        // built over it.
        loadIssueTypes();
        issueAdapter = new CommonAdapter<ReportIssueBean>(appContext, R.layout.issue_item_layout, issues) {
            @Override
            protected void bindView(ItemViewHolder holder, int position, ReportIssueBean item) {
                holder.setText(R.id.tv_issue, item.getIssueTtile());
                // Selection is drawn as a chosen or unchosen icon, so the grid acts like a radio
                // group.
                if (item.isSelected()) {
                    holder.setImageResource(R.id.iv_choose, R.drawable.iv_choose);
                } else {
                    holder.setImageResource(R.id.iv_choose, R.drawable.iv_un_choose);
                }
            }
        };
        mgv_content.setHaveScrollbar(false);
        mgv_content.setAdapter(issueAdapter);

        //初始化问题图片
        pictures = new ArrayList<>();
        addAddPictureButton();
        pictureAdapter = new CommonAdapter<PictureBean>(appContext, R.layout.picture_item_layout, pictures) {
            @Override
            protected void bindView(ItemViewHolder holder, int position, PictureBean item) {
                holder.setSizeToPicture(R.id.iv_picture);
                holder.setImageBitmap(R.id.iv_picture, item.getmBitmap());
                // Four entries means three pictures plus the placeholder, so the add cell's image
                // is hidden and no fourth picture can be chosen; after a deletion the size drops
                // to three and it shows again.
                if (pictures.size() >= 4) {
                    if (item.getPictureType() == PictureType.ADD) {
                        holder.setVisibility(R.id.iv_picture, View.GONE);
                    } else {
                        holder.setVisibility(R.id.iv_picture, View.VISIBLE);
                    }
                } else {
                    holder.setVisibility(R.id.iv_picture, View.VISIBLE);
                }
            }
        };
        mgv_pictures.setAdapter(pictureAdapter);

        //不同入口的相关处理
        if("2".equals(entrance)){
            tv_middle_title.setText(R.string.tou_shu_jian_yi);
        }else if("1".equals(entrance)){
            tv_middle_title.setText(getResources().getString(R.string.bus_setting_advice));
        }

        //联系客服入口
        MetaDataManager manager = new MetaDataManager();
        // Phone numbers come from cached metadata; with nothing cached or an empty list, this code
        // never makes the contact row visible.
        MetaDataBean cached = manager.readCachedMetaData(AdviceActivity.this);
        if (cached != null) {
            List<String> customerService = cached.getCustomerService();
            if (customerService != null && customerService.size() > 0) {
                ll_contact_service.setVisibility(View.VISIBLE);
                // Only one or two numbers are wired up; with three or more the row is shown but
                // neither phone view is filled here.
                if (customerService.size() == 1) {
                    tv_tel_1.setVisibility(View.VISIBLE);
                    tv_tel_1.setText(customerService.get(0));
                    ViewUtils.underline(tv_tel_1);
                    tv_tel_1.setOnClickListener(new DebouncedClickListener() {
                        @Override
                        public void singleClick(View v) {
                            // The number is read from the view text at click time;
                            // DebouncedClickListener forwards a click to singleClick.
                            PhoneDialer.call(appContext, tv_tel_1.getText().toString());
                        }
                    });
                } else if (customerService.size() == 2) {
                    tv_tel_1.setVisibility(View.VISIBLE);
                    tv_tel_1.setText(customerService.get(0));
                    tv_tel_2.setVisibility(View.VISIBLE);
                    tv_tel_2.setText(customerService.get(1));
                    ViewUtils.underline(tv_tel_1);
                    ViewUtils.underline(tv_tel_2);
                    tv_tel_1.setOnClickListener(new DebouncedClickListener() {
                        @Override
                        public void singleClick(View v) {
                            PhoneDialer.call(appContext, tv_tel_1.getText().toString());
                        }
                    });
                    tv_tel_2.setOnClickListener(new DebouncedClickListener() {
                        @Override
                        public void singleClick(View v) {
                            PhoneDialer.call(appContext, tv_tel_2.getText().toString());
                        }
                    });
                }
            }
        }
    }

    private void bindListeners() {
        mgv_pictures.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem returns Object, so the entry is cast back; the placeholder opens the
                // chooser and a real picture opens the preview.
                PictureBean pictureBean = (PictureBean) pictureAdapter.getItem(position);
                if (pictureBean.getPictureType() == PictureType.ADD) {
                    // 选择照片
                    openPhotoChooser();
                } else if (pictureBean.getPictureType() == PictureType.PICTURE) {
                    //预览图片
                    showPicturePreview(pictureBean);
                }
            }
        });

        mgv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clearing every flag before setting the clicked one keeps exactly one issue
                // selected.
                for (ReportIssueBean bean : issues) {
                    bean.setSelected(false);
                }
                ReportIssueBean item = (ReportIssueBean) issueAdapter.getItem(position);
                item.setSelected(true);
                issueAdapter.notifyDataSetChanged();

                // The hint follows the chosen type even while hidden, so it is current when the
                // last picture is deleted.
                tv_pic_tip.setText(item.getIssueDescribe());

                selectedIssue = item;
            }
        });

        et_advice_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For example, 19 characters shows "19/200" and keeps submit disabled; the 20th
                // enables it and swaps the background.
                int length = s.length();
                tv_count.setText(length + "/" + maxTextLength);
                // Submitting is allowed only from 20 characters on. The field's maxLength keeps the
                // text within the 200 of the counter.
                if(length>=20){
                    btSubmit.setEnabled(true);
                    btSubmit.setBackgroundResource(R.drawable.bottom_shadow_button_select);
                }else{
                    btSubmit.setEnabled(false);
                    btSubmit.setBackgroundResource(R.drawable.bottom_shadow_button);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btSubmit.setOnClickListener(new SubmitClickListener());

        rl_top_bar.setOnTouchListener(new EdgeTouchListener());
    }

    /**
     * Builds the eight fixed issue types with their hint texts, shuffles them so the order changes
     * on each visit, and preselects the first, so selectedIssue is set before any submit.
     */
    private void loadIssueTypes(){

        ReportIssueBean bean01 = new ReportIssueBean();
        bean01.setIssueTtile("线路问题");
        bean01.setIssueDescribe("请上传您需要投诉的线路问题图片，例如线路规划不合理");
        issues.add(bean01);

        ReportIssueBean bean02 = new ReportIssueBean();
        bean02.setIssueTtile("车辆环境");
        bean02.setIssueDescribe("请上传您需要投诉的车辆问题图片，例如没有安全带的座位");
        issues.add(bean02);

        ReportIssueBean bean03 = new ReportIssueBean();
        bean03.setIssueTtile("司机问题");
        bean03.setIssueDescribe("请上传您需要投诉的司机问题图片，例如司机开车过程中打电话");
        issues.add(bean03);

        ReportIssueBean bean04 = new ReportIssueBean();
        bean04.setIssueTtile("车辆定位");
        bean04.setIssueDescribe("请上传您需要投诉的车辆定位图片，例如无法查看车辆位置的截图");
        issues.add(bean04);

        ReportIssueBean bean05 = new ReportIssueBean();
        bean05.setIssueTtile("找不到站点");
        bean05.setIssueDescribe("请上传您需要投诉的站点问题图片，例如标识站点与实际站点位置不符合");
        issues.add(bean05);

        ReportIssueBean bean06 = new ReportIssueBean();
        bean06.setIssueTtile("没坐上车");
        bean06.setIssueDescribe("请上传您需要投诉的没坐上车问题图片，例如车辆驶过未停靠");
        issues.add(bean06);

        ReportIssueBean bean07 = new ReportIssueBean();
        bean07.setIssueTtile("APP问题");
        bean07.setIssueDescribe("请上传您需要反馈的APP问题图片，例如描述不准确的页面截图");
        issues.add(bean07);

        ReportIssueBean bean08 = new ReportIssueBean();
        bean08.setIssueTtile("其它");
        bean08.setIssueDescribe("请上传您需要反馈的问题图片");
        issues.add(bean08);

        Collections.shuffle(issues);
        issues.get(0).setSelected(true);
        tv_pic_tip.setText(issues.get(0).getIssueDescribe());

        selectedIssue = issues.get(0);
    }

    //确认删除图片
    private void confirmDeletePicture(Dialog fullImageDialog, ViewPager viewPager, TextView
            describe, TextView countView) {
        // The dialog has no title, a confirmation message, and cancel and confirm buttons; confirm
        // deletes the current picture first and then closes the dialog.
        final BusAlertDialog dialog = new BusAlertDialog(appContext, null,
                "确认删除该图片", "取消", "确认");
        dialog.setSubmitListener(new BusAlertDialog.OnSubmitListener() {
            @Override
            public void onSubmit() {
                removePreviewPicture(fullImageDialog, viewPager, describe, countView);
                dialog.dismiss();
            }
        });
        dialog.setCancelListener(new BusAlertDialog.OnCancelListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //预览图片
    private void showPicturePreview(PictureBean clickedPictureBean) {
        // 全屏预览
        final Dialog fullImageDialog = new Dialog(this, R.style.Dialog_guide_full_animate);
        LayoutInflater inflater = LayoutInflater.from(this);
        View content = inflater.inflate(R.layout.full_image_layout, null);
        ViewPager viewPager = content.findViewById(R.id.vp_image);
        final TextView describe = content.findViewById(R.id.tv_describe);
        final TextView countView = content.findViewById(R.id.tv_current_index);
        final ImageView fullDelImageView = content.findViewById(R.id.iv_image_del);
        ImageView fullCloImageView = content.findViewById(R.id.iv_image_close);

        // Rebuilt on each open so the preview reflects pictures added or deleted since the last
        // one.
        syncPreviewPictures();

        int currentIndex = previewPictures.indexOf(clickedPictureBean);
        // Clicking the second of three pictures gives index 1 and shows "2/3".
        countView.setText(currentIndex + 1 + "/" + previewPictures.size());
        // The adapter shows previewPictures directly, so the pager, the counter and
        // removePreviewPicture all work on the same list.
        viewPager.setAdapter(new MyPagerAdapter(previewPictures));
        viewPager.setCurrentItem(currentIndex);

        fullImageDialog.setContentView(content);
        fullImageDialog.setCancelable(true);
        fullImageDialog.show();
        fullCloImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fullImageDialog.dismiss();
            }
        });
        fullDelImageView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View v) {
                confirmDeletePicture(fullImageDialog, viewPager, describe, countView);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int
                    positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions start at 0, so one is added for the counter.
                countView.setText((position + 1) + "/" + previewPictures.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 初始化相册dialog并展示
     */
    private void openPhotoChooser() {
        // The chooser is built only after READ_EXTERNAL_STORAGE is granted; a denial shows a toast
        // and nothing else. Each grant creates a new dialog and replaces the field.
        requestPermissionsWithCallback(new PermissionCallback() {
            @Override
            public void onResult(boolean granted) {
                if(granted){
                    photoSourceDialog = new PhotoSourceDialog(appContext, R.style.dialogStyle);
                    photoSourceDialog.getWindow().setWindowAnimations(R.style.main_menu_animstyle);
                    photoSourceDialog.show();
                    photoSourceDialog.setOnCameraClickListener(new PhotoSourceDialog.OnCameraClickListener() {
                        @Override
                        public void onClick() {
                            try {
                                //点击相机，启动相机
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                String name = "Felix.png";
                                File file = BitmapUtils.createPictureFile(name);
                                if (android.os.Build.VERSION.SDK_INT >= 24) {
                                    //android 7.0版本文件打开需要转换
                                    Uri uri = FileProvider.getUriForFile(appContext, "com.weldelix.fileprovider", file);
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                } else {
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                                }
                                launchForResult(intent, cameraRequestCode);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    photoSourceDialog.setOnGalleryClickListener(new PhotoSourceDialog.OnGalleryClickListener() {
                        @Override
                        public void onClick() {
                            // ACTION_GET_CONTENT with an image MIME type lets any installed picker
                            // return an image; the result comes back under galleryRequestCode.
                            Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
                            photoPickerIntent.setType(imageMimeType);
                            launchForResult(photoPickerIntent, galleryRequestCode);
                        }
                    });
                    photoSourceDialog.setOnCancelClickListener(new PhotoSourceDialog.OnCancelClickListener() {
                        @Override
                        public void cancel() {
                            photoSourceDialog.dismiss();
                        }
                    });
                }else{
                    ToastUtils.show(appContext, "权限被拒绝！");
                }
            }
        }, new String[]{"android.permission.READ_EXTERNAL_STORAGE"});
    }

    /**
     * Submit is only clickable once the text watcher has enabled it at 20 or more characters.
     */
    class SubmitClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            submitAdvice();
        }
    }

    /**
     * 预览图片适配器
     */
    private class MyPagerAdapter extends PagerAdapter {
        /**
         * Holds the list it was given rather than its own copy, so it reads the activity's
         * previewPictures.
         */
        private List<PictureBean> pages;

        public MyPagerAdapter(List<PictureBean> pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so identity is enough
            // to match a view to its page.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same ImageView that instantiateItem added for this page.
            container.removeView((ImageView) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(appContext);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                    .MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            PictureBean pictureBean = pages.get(position);
            imageView.setImageBitmap(pictureBean.getmBitmap());
            // FIT_XY stretches the bitmap to fill the page without keeping its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            container.addView(imageView);
            return imageView;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so the chooser dialog stays open for another try.
        if (resultCode == RESULT_OK) {
            handlePictureResult(data, requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advice);
        // Binding has to come first because initViews and bindListeners use the injected views.
        ButterKnife.bind(this);

        Intent intent = getIntent();
        // Extras are read before initViews because the entrance value chooses the title there.
        this.entrance = intent.getStringExtra("entrance");
        this.lineType = intent.getStringExtra("lineType");
        this.lineId = intent.getStringExtra("lineId");
        this.date = intent.getStringExtra("date");
        this.carNumber = intent.getStringExtra("carNumber");
        this.orderNo = intent.getStringExtra("orderNo");

        initViews();
        bindListeners();
    }

}
