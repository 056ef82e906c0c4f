/*
 * Lists the signed-in user's metro cards and lets the user open one to unbind it or go add a new
 * one. onCreate binds the views, sets the titles and empty-state artwork, and creates the adapter
 * over cardList. It then either sends the user to login or requests the card list by telephone.
 * Cards from the response are appended to cardList and redrawn through the adapter, and an
 * empty-state panel replaces the list when there are none. A successful result for
 * REQUEST_BIND_CARD repeats the request.
 */
package com.weldelix.controller.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import batu84.lib.ProgressResponseHandler;
import batu84.lib.util.HttpUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weldelix.BaseActivity;
import com.weldelix.IApplication;
import com.weldelix.R;
import com.weldelix.adapter.MetroCardAdapter;
import com.weldelix.beans.MetroCardResultBean;
import com.weldelix.utils.CacheUtil;
import com.weldelix.utils.DebouncedClickListener;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MetroCardActivity extends BaseActivity {
	private static final int REQUEST_BIND_CARD = 1;
	@BindView(R.id.rl_top_bar)
	RelativeLayout rl_top_bar;
	@BindView(R.id.tv_middle_title)
	TextView tv_middle_title;
	@BindView(R.id.tv_right_title)
	TextView tv_right_title;
	@BindView(R.id.lv_metro_card_content)
	ListView lv_metro_card_content;
	@BindView(R.id.iv_empty_tip)
	ImageView iv_empty_tip;
	@BindView(R.id.tv_empty_tip)
	TextView tv_empty_tip;
	@BindView(R.id.rl_empty_data)
	RelativeLayout rl_empty_data;
	private MetroCardAdapter adapter;
	/**
	 * initAdapter replaces this list before any use, and the adapter holds that replacement. Cards
	 * must be added to the field's current list for the list view to show them.
	 */
	private List<MetroCardResultBean.CardListBean> cardList = new ArrayList<MetroCardResultBean.CardListBean>();
	private String statusText;
	private JSONArray cardListJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_metro_card);
		// Binding must come before initViews, which writes to the bound views.
		ButterKnife.bind(this);
		initViews();
		// The adapter must exist before setupListeners runs, because the card request started
		// there calls notifyDataSetChanged on it when the response arrives.
		initAdapter();
		setupListeners();
	}

	@Override
    protected void onDestroy() {
        super.onDestroy();
        this.finish();
    }

	List<MetroCardResultBean.CardListBean> fetchedCards = null;

	private void loadCards() {
		AsyncHttpClient client = HttpUtils.newClient();
		RequestParams params = new RequestParams();
		// The current user's A6 value is sent as the telephone parameter. setupListeners checks
		// currentUser for null before its call here.
		params.put("telephone", IApplication.currentUser.getA6());
		client.get(appContext, IApplication.appBaseUrl +
						"/app_loginAndRegister/getPsCard",
				params, new ProgressResponseHandler(this, true) {
					@Override
					public void onSuccess(int pResultCode, Header[] headers, byte[] pResponseEntivity) {
						super.onSuccess(pResultCode, headers, pResponseEntivity);
						// The body is handled only when it is non-empty and isDestroyed is false,
						// so a late response does not touch the views.
						if (StringUtils.isNotEmpty(pCallbackValue) && !isDestroyed) {
							CacheUtil.handleResponse(pCallbackValue);
							try {
								JSONObject job = new JSONObject(pCallbackValue);
								String returnCode = job.optString("returnCode");
								cardListJson = job.optJSONArray("cardList");
								// The text is parsed twice: first as a JSONObject to test for the
								// cardList array, then by Gson into MetroCardResultBean only when
								// that array exists.
								if (cardListJson != null) {
									MetroCardResultBean result = new Gson().fromJson(pCallbackValue, MetroCardResultBean.class);
									fetchedCards = result.getCardList();
								}
								// The list and add button are shown first, then the empty panel
								// replaces the list when no cards came back. For example, an empty
								// cardList array gives size 0, which shows the empty panel while
								// the add button stays visible.
								rl_empty_data.setVisibility(View.GONE);
								lv_metro_card_content.setVisibility(View.VISIBLE);
								tv_right_title.setVisibility(View.VISIBLE);
								if (fetchedCards == null || fetchedCards.size() == 0) {
									rl_empty_data.setVisibility(View.VISIBLE);
									lv_metro_card_content.setVisibility(View.GONE);
								} else {
									if (fetchedCards != null && fetchedCards.size() > 0) {
										cardList.addAll(fetchedCards);
										adapter.notifyDataSetChanged();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}
					@Override
					public void onFailure(int pResultCode, Header[] headers, byte[] pResponseEntivity, Throwable throwable) {
						super.onFailure(pResultCode, headers, pResponseEntivity, throwable);
						// On failure the empty panel appears only if no cards are already listed,
						// so a failed reload keeps the existing list on screen.
						if (!isDestroyed && (cardList == null || cardList.size() == 0)) {
							rl_empty_data.setVisibility(View.VISIBLE);
							lv_metro_card_content.setVisibility(View.GONE);
						}
					}
				});
	}

	private void goToLogin() {
		Intent intent = new Intent(appContext,
				com.weldelix.controller.common.LoginActivity.class);
		// Names this screen to LoginActivity under the key EnrollOnlineActivity. Finishing here
		// removes this screen from the back stack.
		intent.putExtra("EnrollOnlineActivity", "MetroCardActivity");
		startActivity(intent);
		finish();
	}

	private void initAdapter() {
		cardList = new ArrayList<MetroCardResultBean.CardListBean>();
		adapter = new MetroCardAdapter(this,cardList);
		lv_metro_card_content.setAdapter(adapter);
	}

    /**
     * 配置监听器
     */
    private void setupListeners() {
    	if (IApplication.currentUser == null) {
			goToLogin();
    	} else {
			loadCards();
		}
		rl_top_bar.setOnTouchListener(new EdgeTouchListener());

		this.tv_right_title.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void singleClick(View v) {
				Intent intent = new Intent(appContext, BindCardActivity.class);
				startActivity(intent);

			}
		});

		lv_metro_card_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter item is cast to a card bean. If it is null, UnBindCardActivity
				// starts with an empty bundle; otherwise it receives CardTypeName, CardNo and
				// CardType.
				MetroCardResultBean.CardListBean cardBean = (MetroCardResultBean.CardListBean) adapter.getItem(position);

				Intent intent = new Intent(MetroCardActivity.this,UnBindCardActivity.class);
				Bundle bundle = new Bundle();
				if(cardBean != null){
					bundle.putString("CardTypeName", cardBean.getCardTypeName());
					bundle.putString("CardNo", cardBean.getCardNo());
					bundle.putString("CardType", cardBean.getCardType());
				}
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
    }

	private void setupTitleBar() {
    	this.tv_middle_title.setText(getResources().getString(R.string.bus_bing_card));
		this.tv_right_title.setText(appContext.getString(R.string.add_metro_card));
		this.tv_right_title.setTextSize(16f);
	}

	private void initViews() {
        setupTitleBar();
		this.tv_empty_tip.setText(getString(R.string.metro_card_empty_tip));
		this.iv_empty_tip.setImageResource(R.drawable.icon_metro_empty);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK for this request code reloads; cancelled or other results leave the list
		// as it is.
		if (requestCode == REQUEST_BIND_CARD) {
			if (resultCode == RESULT_OK) {
				loadCards();
			}
		}
	}
}
