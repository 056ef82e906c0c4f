/*
 * Shows the refund details of one bus ticket order and sends the refund request. onCreate reads
 * the order from the intent extras and fills the rules list and the reason dialog from cached
 * metadata. It then posts a detail request, and the reply fills the views and stores the ticket
 * list in rebookTickets. Tapping the bottom bar checks the first ticket's refund state, offers
 * rebooking instead, asks for a reason when reasons are configured and posts the refund. A 401
 * error from either request opens login, and a successful login reloads the details.
 */
package com.weldelix.controller.bus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import batu84.lib.ProgressResponseHandler;
import batu84.lib.util.DateUtils;
import batu84.lib.util.DensityUtils;
import batu84.lib.util.HttpUtils;
import batu84.lib.util.JsonUtils;
import batu84.lib.view.ToastUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weldelix.BaseActivity;
import com.weldelix.IApplication;
import com.weldelix.R;
import com.weldelix.adapter.CommonAdapter;
import com.weldelix.adapter.ItemViewHolder;
import com.weldelix.beans.CanReBookTicketBean;
import com.weldelix.beans.CommuterLineTicketDetailBean;
import com.weldelix.beans.EticketBean;
import com.weldelix.beans.MetaDataBean;
import com.weldelix.beans.RefundListBean;
import com.weldelix.beans.RefundReasonBean;
import com.weldelix.controller.common.LoginActivity;
import com.weldelix.fragment.MainFragmentActivity;
import com.weldelix.utils.BusAlertDialog;
import com.weldelix.utils.MetaDataManager;
import com.weldelix.utils.ScreenUtils;
import com.weldelix.utils.ViewUtils;
import com.weldelix.view.MyListView;
import com.weldelix.view.RefundReasonDialogFragment;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.apache.commons.lang3.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BusTicketRefundActivity extends BaseActivity {
  /**
   * Comes from the intent extras and may be null. When it is set, showRefundInfo shows a plate
   * number row, and the same object is handed on to the rebook screen.
   */
  private CommuterLineTicketDetailBean commuterTicketDetail;
  /**
   * Request codes told apart in onActivityResult. Login reloads the details, and rebook closes
   * this screen with the rebook result.
   */
  private static final int LOGIN_REQUEST_CODE = 1;
  private static final int REBOOK_REQUEST_CODE = 3;

  /**
   * orderNo and price are set only from the EticketBean extra in onCreate and stay null without
   * it. Both detail and refund requests send orderNo.
   */
  private String orderNo;
  private String localId;
  private String price;

  /**
   * Without this extra onCreate never calls loadRefundDetail, so the content is never filled and
   * taps on the bottom bar do nothing.
   */
  private EticketBean eticketBean;

  @BindView(R.id.ll_bottom)
  LinearLayout ll_bottom;
  @BindView(R.id.tv_order_no)
  TextView tv_order_no;
  @BindView(R.id.tv_order_time)
  TextView tv_order_time;

  @BindView(R.id.tv_start_mark)
  TextView tv_start_mark;
  @BindView(R.id.tv_start_time)
  TextView tv_start_time;
  @BindView(R.id.tv_start_station)
  TextView tv_start_station;

  @BindView(R.id.ll_line_1)
  LinearLayout ll_line_1;
  @BindView(R.id.tv_license_number)
  TextView tv_license_number;
  @BindView(R.id.vw_line)
  View line;
  @BindView(R.id.tv_aboard_station)
  TextView tv_aboard_station;
  @BindView(R.id.tv_get_off_station)
  TextView tv_get_off_station;
  @BindView(R.id.tv_price)
  TextView tv_price;

  @BindView(R.id.tv_year)
  TextView tv_year;
  @BindView(R.id.tv_date)
  TextView tv_date;
  @BindView(R.id.tv_week)
  TextView tv_week;

  @BindView(R.id.tv_real_pay)
  TextView tv_real_pay;
  @BindView(R.id.tv_coupon_pay)
  TextView tv_coupon_pay;
  @BindView(R.id.tv_refund_money)
  TextView tv_refund_money;


  @BindView(R.id.mlv_rules)
  MyListView mlv_rules;
  @BindView(R.id.sv_content)
  ScrollView sv_content;

  @BindView(R.id.tv_middle_title)
  TextView tv_middle_title;

  /**
   * localIds is the first ticket's id, taken from submitRefund. returnReason may be empty when no
   * reasons are configured.
   */
  private void requestRefund(String localIds, String returnReason) {
    AsyncHttpClient httpClient = HttpUtils.newClient();
    RequestParams params = new RequestParams();
    params.put("localIds", localIds);
    params.put("orderNo", orderNo);
    params.put("returnReason", returnReason);

    httpClient.post(IApplication.appBaseUrl + "/app_payNew/returnOrder.action", params, new ProgressResponseHandler(this, true) {
      @Override
      public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        super.onSuccess(statusCode, headers, responseBody);
        // The reply is read from pCallbackValue only after super.onSuccess. An empty reply, or a
        // screen already destroyed, ends the handler with no feedback.
        if (StringUtils.isEmpty(pCallbackValue)) return;
        if (isDestroyed) return;

        try {

          JSONObject object = new JSONObject(pCallbackValue);
          String a1 = object.optString("a1");
          String errorCode = object.optString("errorCode");
          // The 401 check runs before a1 is read, so an expired session always leads to login,
          // whatever a1 holds.
          if (StringUtils.isNotEmpty(errorCode) && "401".equals(errorCode)) {
            gotoLogin();
            return;
          }

          if ("1".equals(a1)) { //退票成功
            // On success the app returns to the main screen, reports RESULT_OK to the caller and
            // sends the CLOSE_LEFT_DRAWER broadcast to any receiver listening for it. Any a1 other
            // than "1" or "0" shows nothing.
            Intent intent = new Intent(appContext, MainFragmentActivity.class);
            startActivity(intent);
            setResult(Activity.RESULT_OK);
            finish();
            ToastUtils.show(BusTicketRefundActivity.this, getResources().getString(R.string.refund_success));
            Intent localIntent = new Intent("CLOSE_LEFT_DRAWER");
            sendBroadcast(localIntent);


          } else if ("0".equals(a1)) { //退票失败
            ToastUtils.show(BusTicketRefundActivity.this, getResources().getString(R.string.refund_fail));
          }

        } catch (JSONException e) {
          ToastUtils.show(BusTicketRefundActivity.this, getResources().getString(R.string.data_exception));
        }
      }
    });
  }

  /**
   * Filled from the detail reply. It is null until that reply arrives, and only element 0 is ever
   * used.
   */
  private List<CanReBookTicketBean> rebookTickets;
  /**
   * Created in initReturnReasons. bindListeners uses it, so initData must run before
   * bindListeners.
   */
  private RefundReasonDialogFragment reasonDialog;
  /**
   * A non-empty list means the reason dialog is shown before refunding; otherwise the refund is
   * sent with an empty reason.
   */
  private List<String> returnReasons;

  private void loadRefundDetail() {

    AsyncHttpClient httpClient = HttpUtils.newClient();
    RequestParams params = new RequestParams();
    params.put("orderNo", orderNo);
    params.put("localId", localId);
    params.put("price", price);
    // The reply drives the screen. It is parsed into RefundListBean, and a null parse result or
    // empty reply leaves the views untouched.
    httpClient.post(IApplication.appBaseUrl + "/app_ticket/returnTicketDetail_V2_1.action", params, new ProgressResponseHandler(this, true) {
      @Override
      public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        super.onSuccess(statusCode, headers, responseBody);
        if (!StringUtils.isNotEmpty(pCallbackValue)) return;
        if (isDestroyed) return;

        RefundListBean refundListBean = JsonUtils.fromJson2(pCallbackValue, RefundListBean.class);
        if (refundListBean == null) return;

        // Same 401 handling as the refund request. onActivityResult calls this method again after
        // a successful login.
        if (StringUtils.isNotEmpty(refundListBean.getErrorCode()) && "401".equals(refundListBean.getErrorCode())) {
          gotoLogin();
          return;
        }

        if ("1".equals(refundListBean.getA1())) { //a1为1代表数据加载失败
          ToastUtils.show(BusTicketRefundActivity.this, getResources().getString(R.string.data_exception));
        } else {
          showRefundInfo(refundListBean);
        }
      }
    });
  }

  /**
   * 退票改签提醒弹框
   */
  private void showRefundTip() {


    // The dialog needs a live window, so nothing is shown once the activity is destroyed.
    if (isDestroyed) return;

    final BusAlertDialog dialog = new BusAlertDialog(this,
        getResources().getString(R.string.the_tip_by_pig),
        getResources().getString(R.string.refund_dialog_tip),
        getResources().getString(R.string.do_refund_ticket),
        getResources().getString(R.string.keep_rebook_ticket));
    dialog.show();
    // Submit closes the dialog and opens BusRebookActivity for this order with the ticket detail.
    // Its RESULT_OK is passed up in onActivityResult.
    dialog.setSubmitListener(new BusAlertDialog.OnSubmitListener() {
      @Override
      public void onSubmit() {
        dialog.dismiss();

        Intent intent = new Intent(BusTicketRefundActivity.this, BusRebookActivity.class);
        intent.putExtra("orderNo", orderNo);
        Bundle bundle = new Bundle();
        bundle.putParcelable("CommuterLineTicketDetailBean", commuterTicketDetail);
        intent.putExtras(bundle);
        startActivityForResult(intent, REBOOK_REQUEST_CODE);
      }
    });
    // Cancel continues with the refund.
    dialog.setCancelListener(new BusAlertDialog.OnCancelListener() {
      @Override
      public void onCancel() {
        dialog.dismiss();

        if (returnReasons != null && returnReasons.size() > 0) {
          showReasonDialog();
        } else {
          submitRefund("");
        }
      }
    });
  }

  /**
   * 显示退票原因选择对话框
   */
  private void showReasonDialog() {
    reasonDialog.show(getFragmentManager(), "");
  }

  /**
   * The ticket id comes from the first entry of rebookTickets, which the click handler has already
   * checked is present and refundable.
   */
  private void submitRefund(String reason) {
    //传入第一张ticket的localId
    String localIdStr = rebookTickets.get(0).getA1();

    requestRefund(localIdStr, reason);
  }

  /**
   * Rounds half up to one decimal place for display, for example "12.35" gives 12.4 and "7" gives
   * 7.0. A null amount shows as 0.0.
   */
  private double parseMoney(String money) {
    if (money == null) return 0;
    return new BigDecimal(money).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
  }


  /**
   * 根据退票条件状态返回对应的提示文字
   */
  private String getRefundConditionTip(String a6) {

    // Maps a6 values "1" to "5" to their own tip, and any other value, null included, to the
    // unknown condition text. "0" never reaches here because the click handler treats it as
    // refundable.
    String tip = getResources().getString(R.string.unknown_condition);
    if ("1".equals(a6)) {
      tip = getResources().getString(R.string.refund_tip_1);
    } else if ("2".equals(a6)) {
      tip = getResources().getString(R.string.refund_tip_2);
    } else if ("3".equals(a6)) {
      tip = getResources().getString(R.string.refund_tip_3);
    } else if ("4".equals(a6)) {
      tip = getResources().getString(R.string.refund_tip_4);
    } else if ("5".equals(a6)) {
      tip = getString(R.string.refund_tip_5);
    }

    return tip;
  }

  private void gotoLogin() {
    // The extra tells LoginActivity which screen asked for login. The result returns under
    // LOGIN_REQUEST_CODE.
    Intent intent = new Intent(appContext, LoginActivity.class);
    intent.putExtra("EnrollOnlineActivity", "BusTicketRefundActivity");
    startActivityForResult(intent, LOGIN_REQUEST_CODE);
  }


  /**
   * Both steps read cached metadata only, with no network call, so they can run before the detail
   * request.
   */
  private void initData() {
    initWorkLineRules();
    initReturnReasons();
  }


  private void bindListeners() {
    //退票操作
    ll_bottom.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The handler returns quietly until the detail reply has filled rebookTickets, and only
        // the first ticket's a6 decides what happens.
        if (rebookTickets == null || rebookTickets.size() == 0) return;

        CanReBookTicketBean ticketBean = rebookTickets.get(0);

        if ("0".equals(ticketBean.getA6())) {//a6为0可退票
          showRefundTip();
        } else {
          ToastUtils.show(BusTicketRefundActivity.this, getRefundConditionTip(ticketBean.getA6()));
        }
      }
    });


    // When the chosen text equals the "other" reason string, the free text from getOther is sent
    // instead of the label. A null selection only closes the dialog.
    reasonDialog.setReasonSelectListener(new RefundReasonDialogFragment.ReasonSelectListener() {
      @Override
      public void onReasonSelected(RefundReasonBean reason) {
        if (reason != null) {
          String none = appContext.getResources().getString(R.string.refund_reason_other);
          String other = reason.getContent();
          if (none.equals(other)) {
            other = reason.getOther();
          }

          submitRefund(other);
        }

        reasonDialog.dismiss();
      }
    });

  }


  /**
   * Returns null for a null or empty list. Otherwise each string becomes a bean with only its
   * content set, in the same order.
   */
  private List<RefundReasonBean> toReasonBeans(List<String> reasons) {
    if (reasons == null || reasons.size() == 0) return null;

    List<RefundReasonBean> refundReasonBeans = new ArrayList<>();
    RefundReasonBean otherBean;
    for (String reason : reasons) {
      otherBean = new RefundReasonBean();
      otherBean.setContent(reason);
      refundReasonBeans.add(otherBean);
    }

    return refundReasonBeans;
  }

  /**
   * 加载退票原因
   */
  private void initReturnReasons() {

    // The dialog is created even when no reasons are cached, because bindListeners registers its
    // listener without a null check.
    if (reasonDialog == null) {
      reasonDialog = new RefundReasonDialogFragment();
    }
    
    MetaDataBean metaDataBean = new MetaDataManager().readCachedMetaData(appContext);
    if (metaDataBean != null) {
      returnReasons = metaDataBean.getReturnReasons();
      // returnReasons is stored even when empty. showRefundTip then skips the dialog, and
      // setReasons is called only with a non-empty list.
      if (returnReasons != null && returnReasons.size() > 0) {
        reasonDialog.setReasons(toReasonBeans(returnReasons));
      }
    }
  }

  /**
   * 加载线路规则
   */
  private void initWorkLineRules() {
    MetaDataBean metaDataBean = new MetaDataManager().readCachedMetaData(this);
    if (metaDataBean != null) {
      List<String> returnWorkLineRules = metaDataBean.getReturnWorkLineRules();
      if (returnWorkLineRules != null && returnWorkLineRules.size() > 0) {
        // Each rule string is bound to tv_rule in its own row. With no cached rules the list gets
        // no adapter.
        CommonAdapter<String> arrayAdapter = new CommonAdapter<String>(appContext, R.layout.work_line_rebook_rule_item, returnWorkLineRules) {
          @Override
          protected void bindView(ItemViewHolder holder, int position, String item) {
            holder.setText(R.id.tv_rule, item);
          }
        };

        mlv_rules.setAdapter(arrayAdapter);
        // Called after setAdapter so it works with the rows just set.
        ViewUtils.setListViewHeight(mlv_rules);
      }
    }
  }

  /**
   * 让分割线的width为屏幕尺寸的75%
   */
  private void adjustLineWidth() {
    RelativeLayout.LayoutParams lineLp = (RelativeLayout.LayoutParams) line.getLayoutParams();
    lineLp.width = (int) (ScreenUtils.getScreenSize(this) * 0.75);
    line.setLayoutParams(lineLp);

    RelativeLayout.LayoutParams lineLp1 = (RelativeLayout.LayoutParams) ll_line_1.getLayoutParams();
    lineLp1.width = lineLp.width - DensityUtils.dp2px(this, 30.0F);
    ll_line_1.setLayoutParams(lineLp1);
  }

  private void initTitle() {
    tv_middle_title.setText(R.string.refund);
    findViewById(R.id.rl_top_bar).setOnTouchListener(new BaseActivity.EdgeTouchListener());
  }


  /**
   * Called only from the detail reply. It shows the content and bottom bar and copies the reply's
   * fields into the views.
   */
  private void showRefundInfo(RefundListBean refundListBean) {
    sv_content.setVisibility(View.VISIBLE);
    ll_bottom.setVisibility(View.VISIBLE);

    tv_order_no.setText(appContext.getString(R.string.order_number) + refundListBean.getA1());
    tv_order_time.setText(refundListBean.getA5());

    tv_aboard_station.setText(refundListBean.getA9());
    tv_get_off_station.setText(refundListBean.getA10());
    tv_real_pay.setText("" + parseMoney(refundListBean.getA6()));//实付款

    String hasTime = refundListBean.getA13();
    tv_week.setText(DateUtils.getWeekName(hasTime, this));
    // hasTime is expected to start as yyyy-MM-dd. Characters 0 to 4 give the year, shown as
    // "yyyy/", and characters 5 to 10 give "MM-dd", which is split and shown as "MM/dd". Shorter
    // strings leave the year and date unchanged.
    if (StringUtils.length(hasTime) >= 10) {
      String rebookDate = hasTime.substring(5, 10);
      String rebookYear = hasTime.substring(0, 4);
      tv_year.setText(rebookYear + "/");

      String[] splits = rebookDate.split("-");
      if (splits != null && splits.length >= 2) {
        tv_date.setText(splits[0] + "/" + splits[1]);
      }
    }

    tv_refund_money.setText("" + parseMoney(refundListBean.getA8()));//退款金额
    tv_coupon_pay.setText("" + parseMoney(refundListBean.getA12()));//优惠券抵扣


    //==== 可退票(可改签)余票相关信息 ====
    List<CanReBookTicketBean> list = refundListBean.getList();
    rebookTickets = list;
    // The unit price shows only when at least one ticket came back.
    if (rebookTickets != null && rebookTickets.size() > 0) {
      tv_price.setText("" + parseMoney(rebookTickets.get(0).getA3()));//单价
    }

    String a14 = refundListBean.getA14();
    // A non-empty a14 switches the start row to the filled work style with the start time hidden
    // and a14 as the station. Otherwise the green start style shows time a4 and station a11.
    if (StringUtils.isNotEmpty(a14)) {
      tv_start_mark.setText(appContext.getString(R.string.ticket_item_work));
      tv_start_mark.setBackgroundResource(R.drawable.bottom_shadow_button_select);
      tv_start_mark.setTextColor(ContextCompat.getColor(appContext, R.color.white));

      tv_start_time.setVisibility(View.GONE);

      tv_start_station.setText(a14);

    } else {
      tv_start_mark.setBackgroundResource(R.drawable.shape_corner_stoke_green_start);
      tv_start_mark.setText(appContext.getString(R.string.route_list_item_start));
      tv_start_mark.setTextColor(ContextCompat.getColor(appContext, R.color.mine_green_bg));

      tv_start_time.setVisibility(View.VISIBLE);
      tv_start_time.setText(refundListBean.getA4());
      tv_start_station.setText(refundListBean.getA11());
    }

    // Without the ticket detail extra the plate row keeps its layout visibility. With it, an empty
    // vehicle number shows the no-plate text.
    if (commuterTicketDetail != null) {
      tv_license_number.setVisibility(View.VISIBLE);
      if (StringUtils.isNotEmpty(commuterTicketDetail.getVehicleNumber())) {
        tv_license_number.setText(commuterTicketDetail.getVehicleNumber());
      } else {
        tv_license_number.setText(appContext.getString(R.string.no_license_number));
      }
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Results other than RESULT_OK, and any other request code, are ignored.
    switch (requestCode) {
      case LOGIN_REQUEST_CODE:
        if (resultCode == Activity.RESULT_OK) {
          loadRefundDetail();
        }
        break;

      case REBOOK_REQUEST_CODE:
        if (resultCode == Activity.RESULT_OK) {
          // The rebook result intent is passed through unchanged, so the caller sees the same data
          // as if it had started the rebook itself.
          setResult(Activity.RESULT_OK, data);
          finish();
        }
        break;
    }
  }


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_bus_ticket_refund);
    // Binding must follow setContentView and come before every step below, because each of them
    // touches bound views.
    ButterKnife.bind(this);


    // localId from the extras is sent only by loadRefundDetail. The refund request uses the first
    // ticket's id instead.
    commuterTicketDetail = (CommuterLineTicketDetailBean) getIntent().getParcelableExtra("CommuterLineTicketDetailBean");

    localId = getIntent().getStringExtra("localId");
    eticketBean = (EticketBean) getIntent().getSerializableExtra("EticketBean");//从上一页传过来的数据

    adjustLineWidth();
    initTitle();

    initData();
    bindListeners();

    //==== 加载数据 ====
    if (eticketBean != null) {
      orderNo = eticketBean.getOrderNo();
      price = eticketBean.getPrice();
      loadRefundDetail();
    }

  }


}
