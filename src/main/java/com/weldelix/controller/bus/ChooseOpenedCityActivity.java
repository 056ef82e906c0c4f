/*
 * Shows the cities the service is open in and lets the user pick one, either from the list or by
 * tapping the located city shown above it. onCreate binds the views, builds the list and its
 * adapter, and wires the click handlers. It then fills the list from cached metadata, or fetches
 * the metadata when no cache is present. A pick is returned to the caller as a "city" extra with
 * RESULT_OK. Unless the caller identified itself as CustomIndividualLineActivity, the pick is also
 * stored in app.selectedCity and in private preferences under LAST_CITY_KEY.
 */
package com.weldelix.controller.bus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import batu84.lib.util.PrefsUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weldelix.BaseActivity;
import com.weldelix.R;
import com.weldelix.adapter.CityAdapter;
import com.weldelix.beans.MetaDataBean;
import com.weldelix.utils.MetaDataManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择开通城市
 *
 */
public class ChooseOpenedCityActivity extends BaseActivity {
    /**
     * Preference key under which the last chosen city is saved; both click handlers write it when
     * the caller is not the custom line screen.
     */
    private static final String LAST_CITY_KEY = "last_city";
    @BindView(R.id.tv_middle_title)
    TextView tv_middle_title;
    @BindView(R.id.rl_top_bar)
    RelativeLayout rl_top_bar;
    @BindView(R.id.tv_location_city)
    TextView tv_location_city;
    @BindView(R.id.layout_middle)
    LinearLayout layout_middle;
    @BindView(R.id.lv_content)
    ListView lv_content;

    private SharedPreferences cityPrefs;
    private ArrayList<String> cityList;
    private CityAdapter cityAdapter;

    /**
     * Caller tag from the "comeFrom" extra; it decides whether a pick is only returned or is also
     * saved.
     */
    private String comeFrom;

    /**
     * Fills cityList from cached metadata when a cache exists, replacing the rows only if the
     * cached list is non-empty. Without a cache it requests the metadata and fills the list in the
     * listener. There an empty or unparsable result adds the choose_cities_tip text as a single
     * row, which the item click handler recognises and ignores.
     */
    private void loadCities() {
        MetaDataBean metaData = new MetaDataManager().readCachedMetaData(appContext);
        if (metaData != null) {
            List<String> cities = metaData.getCities();
            if (cities != null && cities.size() > 0) {
                cityList.clear();
                cityList.addAll(cities);
                cityAdapter.notifyDataSetChanged();
            }
        } else {
            final MetaDataManager manager = new MetaDataManager();
            manager.fetchMetaData(appContext, true);
            manager.setListener(new MetaDataManager.MetaDataListener() {
                @Override
                public void onLoaded(String metaData) {
                    // The response may arrive after the screen is gone, so the list and adapter
                    // are left alone once isDestroyed is set.
                    if (isDestroyed) {
                        return;
                    }
                    MetaDataBean metaDataBean = manager.parseMetaData(metaData);
                    if (metaDataBean != null) {
                        List<String> cities = metaDataBean.getCities();
                        if (cities != null && cities.size() > 0) {
                            cityList.clear();
                            cityList.addAll(cities);
                        } else {
                            cityList.add(getResources().getString(R.string.choose_cities_tip));
                        }
                        cityAdapter.notifyDataSetChanged();
                    } else {
                        cityList.add(getResources().getString(R.string.choose_cities_tip));
                        cityAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailed() {

                }
            });
        }
    }

    /**
     * Creates the list that the adapter shares; loadCities and the click handler both use this
     * same list, so it must exist before loadCities runs. The header row shows the located city
     * from app.city.
     */
    private void initData() {
        cityList = new ArrayList<>();
        cityAdapter = new CityAdapter(this, cityList);
        lv_content.setAdapter(cityAdapter);
        tv_location_city.setText(app.city);//定位城市
        cityPrefs = getSharedPreferences("city_shareprefe", MODE_PRIVATE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_opened_city);
        // Views must be bound before initData and setListeners touch them.
        ButterKnife.bind(this);

        comeFrom = getIntent().getStringExtra("comeFrom");
        setMiddleTitle();
        initData();
        setListeners();
        loadCities();
    }

    private void setListeners() {
        rl_top_bar.setOnTouchListener(new EdgeTouchListener());

        lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String city = (String) cityAdapter.getItem(position);
                // The placeholder row is matched by its text, so tapping it does nothing and the
                // screen stays open.
                if (getResources().getString(R.string.choose_cities_tip).equals(city)) {
                    return;
                }
                // The custom line screen only receives the city back; every other caller also has
                // it saved as the current and last chosen city.
                if ("CustomIndividualLineActivity".equals(comeFrom)) {
                    Intent intent = new Intent();
                    intent.putExtra("city", city);
                    setResult(RESULT_OK, intent);
                } else {
                    //保存用户选择城市
                    app.selectedCity = city;
                    PrefsUtils.putString(cityPrefs, LAST_CITY_KEY, city);
                    setResult(RESULT_OK, new Intent().putExtra("city", city));
                }
                finish();
            }
        });

        // Tapping the located-city row picks app.city and follows the same two routes as a pick
        // from the list.
        layout_middle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("CustomIndividualLineActivity".equals(comeFrom)) {
                    setResult(RESULT_OK, new Intent().putExtra("city", app.city));
                } else {
                    //保存用户选择城市
                    app.selectedCity = app.city;
                    PrefsUtils.putString(cityPrefs, LAST_CITY_KEY, app.city);
                    setResult(RESULT_OK, new Intent().putExtra("city", app.city));
                }
                finish();
            }
        });
    }

    private void setMiddleTitle() {
        tv_middle_title.setText(getResources().getString(R.string.choose_cities));
    }

}
