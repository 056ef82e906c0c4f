/*
 * Lets the user pick a place. With an empty search field it lists saved search history for the
 * selected city, and as text is typed it requests place suggestions over HTTP and shows the
 * filtered results in the same list. onCreate resolves the search city, builds the views, fills
 * the adapter from history and then wires the listeners. The suggestions list is shared by every
 * path: history loading, network replies and the clear-history footer all clear or refill it and
 * then notify the adapter. Tapping a row stores it in the LitePal table as history and returns it
 * to the caller under the "Bean" extra.
 */
package com.weldelix.controller.bus;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import batu84.lib.LibApplication;
import batu84.lib.ProgressResponseHandler;
import batu84.lib.util.HttpUtils;
import batu84.lib.util.JsonUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weldelix.BaseActivity;
import com.weldelix.IApplication;
import com.weldelix.R;
import com.weldelix.adapter.SearchSuggestionAdapter;
import com.weldelix.beans.SearchStationFromBaiDuBean;
import com.weldelix.beans.SearchSuggestionBean;
import com.weldelix.utils.ViewUtils;
import com.weldelix.view.AmwellEditTextView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.apache.commons.lang3.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.litepal.crud.DataSupport;

public class SearchStationFromBaiduActivity extends BaseActivity {
    /**
     * Result code passed to setResult with the chosen bean, so the calling screen can tell a pick
     * from a plain back press, which yields RESULT_CANCELED.
     */
    public static final int RESULT_SELECT_STATION = 5;
    
    @BindView(R.id.et_search) AmwellEditTextView edt_middle;
    @BindView(R.id.lvw_stations) ListView lvw_stations;
    @BindView(R.id.rl_top_bar) RelativeLayout rl_top_bar;
    @BindView(R.id.tv_no_content) TextView tv_no_content;
    @BindView(R.id.tv_search_history) TextView tv_search_history;
    protected LibApplication libApplication;

    /**
     * Rows currently shown; the field is never reassigned, so every update clears and refills this
     * one list before notifyDataSetChanged.
     */
    private List<SearchSuggestionBean> suggestions;
    private SearchSuggestionAdapter suggestionAdapter;

    /**
     * Region sent with each suggestion request and compared with each result's city in
     * filterValidSuggestions.
     */
    private String city;
    private String chooseCity;
    private String comeFrom;
    /**
     * Clear-history row, attached only while history is shown and removed while network
     * suggestions are shown.
     */
    private LinearLayout footerView;
    private IApplication app7;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    setContentView(R.layout.activity_search_station_from_baidu);
    ButterKnife.bind(this);
    libApplication = (LibApplication) getApplication();
    comeFrom = getIntent().getStringExtra("comeFrom");
    chooseCity = getIntent().getStringExtra("choose_city");
    app7 = (IApplication) getApplication();
    // The search region is the "choose_city" extra when StringUtils.isNotEmpty accepts it, otherwise the app's
    // selected city.
    city = StringUtils.isNotEmpty(chooseCity) ? chooseCity : app7.selectedCity;
    // Order matters: initViews creates footerView, which initAdapter attaches to the list and
    // bindListeners gives a click handler; run earlier, either would hit a null footerView.
    initViews();
    initAdapter();
    bindListeners();
  }

  private void initViews() {
    setupSearchView();
    footerView = (LinearLayout) getLayoutInflater().inflate(R.layout.list_foot_view, null, false);
    footerView.setBackgroundResource(R.drawable.list_background_normal_white);
  }

  private void setupSearchView() {
    RelativeLayout.LayoutParams hParam = (RelativeLayout.LayoutParams) edt_middle.getLayoutParams();
    hParam.width = RelativeLayout.LayoutParams.MATCH_PARENT;
    edt_middle.setVisibility(View.VISIBLE);
    ViewUtils.setBackgroundCompat(edt_middle, getResources().getDrawable(R.drawable.shape_corner_white_button_normal));
    hParam = (RelativeLayout.LayoutParams) edt_middle.getLayoutParams();
    hParam.width = RelativeLayout.LayoutParams.MATCH_PARENT;
    edt_middle.setHint(R.string.search_key_tip);
  }

  private void initAdapter() {
    suggestions = new ArrayList<>();
    suggestionAdapter = new SearchSuggestionAdapter(this, suggestions);
    suggestionAdapter.setShowDivider(true);
    // The footer is added before setAdapter, which older Android versions require of ListView;
    // loadHistory removes it again if filtering leaves no history.
    lvw_stations.addFooterView(footerView);
    lvw_stations.setAdapter(suggestionAdapter);
    loadHistory();
  }

  private void bindListeners() {
    rl_top_bar.setOnTouchListener(new EdgeTouchListener());
    edt_middle.addTextChangedListener(new TextWatcher() {
      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      // Runs on every edit: an empty field switches back to history, and any other text sends one
      // request per change, with stale replies dropped in onSuccess.
      @Override public void afterTextChanged(Editable s) {
        if ("".equals(s.toString())) {
          loadHistory();
        } else {
          String key = s.toString();
          requestSuggestions(key);
        }
      }
    });
    lvw_stations.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Guards positions past the data such as the footer: with 3 rows the footer sits at
        // position 3, which equals size(), so it returns.
        if (suggestions == null || position >= suggestions.size()) {
          return;
        }
        //1.存一下数据库
        SearchSuggestionBean bean = suggestions.get(position);
        DataSupport existing = findExisting(bean);
        // A current-location bean is skipped only when it is not stored yet; an already stored
        // match is refreshed either way.
        if (existing == null && !bean.isCurrPosition()) {
          //如果是在定位的时候，不存历史记录
          bean.save();
        } else if (existing != null) {
          // Delete then save re-inserts the row with a newer id, so loadHistory's descending-id
          // order lists it first.
          existing.delete();
          existing.save();
        }

        //2.将信息发送回上一个页面
        Intent intent = new Intent();
        intent.putExtra("Bean", bean);
        setResult(RESULT_SELECT_STATION, intent);
        finish();
      }
    });
    footerView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        //1.删除数据库
        DataSupport.deleteAll(SearchSuggestionBean.class);
        suggestions.clear();
        //2.恢复界面
        lvw_stations.removeFooterView(footerView);
        lvw_stations.setVisibility(View.GONE);
        tv_search_history.setVisibility(View.GONE);
        tv_no_content.setVisibility(View.VISIBLE);
        suggestionAdapter.notifyDataSetChanged();
      }
    });
  }

  /**
   * Scans the whole table in order and returns the first row that SearchSuggestionBean.equals
   * matches.
   */
  private SearchSuggestionBean findExisting(SearchSuggestionBean bean) {
    List<SearchSuggestionBean> all = DataSupport.findAll(SearchSuggestionBean.class);
    if (all != null) {
      for (SearchSuggestionBean searchSuggestionBean : all) {
        //相同的数据只保留一条吧
        if (bean.equals(searchSuggestionBean)) {
          return searchSuggestionBean;
        }
      }
    }
    return null;
  }

  private void loadHistory() {
    //如果关键字为空
    suggestions.clear();
    List<SearchSuggestionBean> historys =
        DataSupport.order("id desc").find(SearchSuggestionBean.class);
    // An empty table returns before any view update.
    if (historys == null || historys.size() == 0) {
      suggestionAdapter.notifyDataSetChanged();
      return;
    }
    //过滤掉不是当前城市的搜索历史
    filterHistory(historys);
    suggestions.addAll(historys);
    lvw_stations.setVisibility(View.VISIBLE);
    tv_search_history.setVisibility(View.VISIBLE);
    tv_no_content.setVisibility(View.GONE);
    updateFooterVisibility(historys);
    suggestionAdapter.notifyDataSetChanged();
  }

  private void filterHistory(List<SearchSuggestionBean> historys) {
    for (Iterator<SearchSuggestionBean> iterator = historys.iterator(); iterator.hasNext(); ) {
      SearchSuggestionBean bean = iterator.next();
      // Keeps only type 1 rows whose city equals app7.selectedCity, which is not the city field
      // when a choose_city extra was given.
      if (bean.getType() != 1) {
        iterator.remove();
        continue;
      }
      if (!app7.selectedCity.equals(bean.getCity())) {
        iterator.remove();
      }
    }
  }

  private void updateFooterVisibility(List<SearchSuggestionBean> historys) {
    //更新footer的显示
    if (historys == null || historys.size() == 0) {
      if (lvw_stations.getFooterViewsCount() > 0) {
        lvw_stations.removeFooterView(footerView);
      }
    } else if (lvw_stations.getFooterViewsCount() == 0) {
      lvw_stations.addFooterView(footerView);
    }
  }

  private void requestSuggestions(final String key) {
    // Each call makes its own client and request and earlier ones are not cancelled, so late
    // replies are filtered in onSuccess.
    AsyncHttpClient client = HttpUtils.newClient();
    RequestParams params = new RequestParams();
    params.put("region", city);
    params.put("query", key);
    params.put("output", "json");
    params.put("ak", IApplication.apiSignKey);
    client.get(IApplication.placeApiUrl + "/place/v2/suggestion", params,
        new ProgressResponseHandler(this, false) {
          @Override public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
            // The super call runs before pCallbackValue is read below.
            super.onSuccess(statusCode, headers, responseBytes);
            // Example: typing "ab" then "abc" sends two requests; a reply for "ab" arriving while
            // the field holds "abc", or after it was cleared, is ignored.
            if (!key.equals(edt_middle.getText().toString())) {
              return;
            }
            // An empty body, an unparsable body or a non-zero status returns here and leaves the
            // screen as it was.
            if (StringUtils.isEmpty(pCallbackValue)) {
              return;
            }
            SearchStationFromBaiDuBean bean =
                JsonUtils.fromJson2(pCallbackValue, SearchStationFromBaiDuBean.class);
            if (bean == null) {
              return;
            }
            if (0 != bean.getStatus()) {
              return;
            }
            List<SearchStationFromBaiDuBean.ResultBean> result = bean.getResult();
            // No results hides the list and shows the empty message, but leaves the suggestions
            // list and history label as they were.
            if (result == null || result.size() <= 0) {
              lvw_stations.setVisibility(View.GONE);
              tv_no_content.setVisibility(View.VISIBLE);
              return;
            }
            //将数据进行转换、过滤
            List<SearchSuggestionBean> suggestionBeans = convertToSuggestions(result);
            // If filtering removes every row, the list is still shown, empty, with the no-content
            // text hidden.
            filterValidSuggestions(suggestionBeans);
            //转换之后重复利用suggestionAdapter
            lvw_stations.setVisibility(View.VISIBLE);
            tv_search_history.setVisibility(View.GONE);
            // The clear-history footer belongs to the history view; loadHistory restores it.
            lvw_stations.removeFooterView(footerView);
            tv_no_content.setVisibility(View.GONE);
            suggestions.clear();
            suggestions.addAll(suggestionBeans);
            suggestionAdapter.notifyDataSetChanged();
          }
        });
  }

  private List<SearchSuggestionBean> convertToSuggestions(
      List<SearchStationFromBaiDuBean.ResultBean> result) {
    List<SearchSuggestionBean> beans = new ArrayList<>();
    for (SearchStationFromBaiDuBean.ResultBean resultBean : result) {
      SearchSuggestionBean bean = new SearchSuggestionBean();
      bean.setName(resultBean.getName());
      // Coordinates become strings here and are parsed back into BigDecimal by
      // filterValidSuggestions; without a location the setters are not called.
      if (resultBean.getLocation() != null) {
        bean.setLat(resultBean.getLocation().getLat() + "");
        bean.setLng(resultBean.getLocation().getLng() + "");
      }
      bean.setCity(resultBean.getCity());
      bean.setArea(resultBean.getDistrict());
      // Every converted result is marked type 1, the only type filterHistory and
      // filterValidSuggestions keep.
      bean.setType(1);
      beans.add(bean);
    }
    return beans;
  }

  private void filterValidSuggestions(List<SearchSuggestionBean> root) {
    //去掉不是当前城市的、type不为1的以及坐标无效的结果
    for (Iterator<SearchSuggestionBean> iterator = root.iterator(); iterator.hasNext(); ) {
      SearchSuggestionBean searchSuggestionBean = iterator.next();
      if (!city.equals(searchSuggestionBean.getCity())) {
        iterator.remove();
        continue;
      }
      if (searchSuggestionBean.getType() != 1) {
        iterator.remove();
        continue;
      }
      if (1 == searchSuggestionBean.getType()) {
        BigDecimal lat1 = null;
        BigDecimal lng1 = null;
        // new BigDecimal throws NumberFormatException on a non-numeric string, which would
        // propagate out of onSuccess.
        if (StringUtils.isNotEmpty(searchSuggestionBean.getLat())) {
          lat1 = new BigDecimal(searchSuggestionBean.getLat());
        }
        if (StringUtils.isNotEmpty(searchSuggestionBean.getLng())) {
          lng1 = new BigDecimal(searchSuggestionBean.getLng());
        }
        //坐标为空或者都为0的去掉
        if (lat1 == null || lng1 == null) {
          iterator.remove();
          continue;
        } else if (lat1 != null && lng1 != null) {
          if (lat1.doubleValue() == 0 && lng1.doubleValue() == 0) {
            iterator.remove();
          }
        }
      }
    }
  }
}
