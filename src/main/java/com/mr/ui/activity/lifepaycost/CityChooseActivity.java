/*
 * Lets the user pick a city from an alphabetical list, a letter index bar, a search box or the
 * living city view, and returns the chosen name to the caller with result code 15. initExtras
 * fills cityList and binds it through ItemBeanAdapter. The listeners then share cityList, the two
 * adapters and the views found in initViews. Typing swaps the city container for a search list
 * filtered from the same cityList, and clearing the text swaps it back. Every pick ends in
 * returnCity, which sets the result and finishes.
 */
package com.mr.ui.activity.lifepaycost;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.model.entity.EntityCity;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.view.city.ClearEditText;
import com.mr.ui.view.city.ItemBeanAdapter;
import com.mr.ui.view.city.LetterSortView;
import com.mr.ui.view.city.SearchCityAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市切换
 */
public class CityChooseActivity extends CommonBaseActivity {

    InputMethodManager inputMethodManager;

    ListView cityListView;

    ItemBeanAdapter cityAdapter;

    private List<EntityCity> cityList;

    private ClearEditText searchEditText;

    private FrameLayout searchContentContainer;

    SearchCityAdapter searchAdapter;

    private ListView searchListView;

    TextView livingCityView;

    /**
     * Last text typed in the search box, stored by the text watcher just before it filters.
     */
    String searchText;

    private LetterSortView letterSortView;

    private TextView letterHintView;

    private View cityContentContainer;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_city_choose);

        inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);

        cityListView = (ListView) findViewById(R.id.list);

        searchEditText = (ClearEditText) findViewById(R.id.et_msg_search);

        //******************************【右边的A B C】*********************
        letterSortView = (LetterSortView) findViewById(R.id.right_letter);
        // 中间
        letterHintView = (TextView) findViewById(R.id.tv_mid_letter);
        letterSortView.setTextView(letterHintView);

        //******************************搜索添加
        cityContentContainer = findViewById(R.id.city_content_container);
        searchContentContainer = (FrameLayout) findViewById(R.id.search_content_container);
        searchListView = (ListView) findViewById(R.id.search_list);
        // The search results stay hidden until filterCities receives non-empty text while cities
        // exist.
        searchContentContainer.setVisibility(View.GONE);

        livingCityView = findView(R.id.tv_living_city);
    }

    protected void initTitle() {
        setTitleRes(R.string.title_city_choose);
        initBackButton();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initExtras() {
        initTitle();
        // cityList has to exist before loadCities adds to it and before ItemBeanAdapter is built
        // on it.
        cityList = new ArrayList<>();
        loadCities();

        cityAdapter = new ItemBeanAdapter(this, cityList);
        // 设置加载的空白布局
        cityListView.setEmptyView(findViewById(R.id.citys_list_load));
        // 数据填充
        cityListView.setAdapter(cityAdapter);
    }

    @Override
    protected void initListeners() {
        cityListView.setOnItemClickListener(new CityItemClickListener(this));

        cityListView.setOnTouchListener(new CityListTouchListener(this));

        letterSortView.setOnTouchingLetterChangedListener(new CityLetterChangeListener(this));

        searchEditText.addTextChangedListener(new CitySearchTextWatcher(this));

        searchListView.setOnItemClickListener(new CitySearchItemClickListener(this));

        livingCityView.setOnClickListener(new LivingCityClickListener(this));
    }

    @Override
    protected void handleMessage2(Message msg) {

    }

    /**
     * Rebuilds the search adapter over the whole cityList on every edit. If there are no cities or
     * the text is empty, the full list container is shown; otherwise the search container is shown
     * and the adapter's filter narrows it by filterStr. Example: typing Q shows the search list
     * filtered on Q, and deleting it shows the city list again.
     */
    private void filterCities( String filterStr) {
        searchAdapter = new SearchCityAdapter(this, cityList);
        searchListView.setAdapter(searchAdapter);//listview绑定匹配筛选过的字符串的城市集合
        searchListView.setTextFilterEnabled(true);// 设置listview可过滤
        if (cityList.size() < 1 || TextUtils.isEmpty(filterStr)) { // 没有城市数据 或者 没有搜索输入值的情况
            cityContentContainer.setVisibility(View.VISIBLE);
            searchContentContainer.setVisibility(View.INVISIBLE);
        } else {
            cityContentContainer.setVisibility(View.INVISIBLE);
            searchContentContainer.setVisibility(View.VISIBLE);
            searchAdapter.getFilter().filter(filterStr); // 过滤字符串
        }
    }

    private void loadCities() {
        // Adds the same six cities six times over, so cityList ends with 36 entries, six for each
        // city. Each entry gets a letter such as A or Q and two uppercase spellings.
        for (int i = 0; i < 6; i++) {
            cityList.add(new EntityCity("", getString(R.string.city_ansha), "12", "A","ANSHAN", "AS"));
            cityList.add(new EntityCity("", getString(R.string.city_qingdao), "12", "Q", "QINGDAO","QD"));
            cityList.add(new EntityCity("", getString(R.string.city_weifang), "12", "W","WEIFANG", "WF"));
            cityList.add(new EntityCity("", getString(R.string.city_jinan), "12", "J", "JINAN","JN"));
            cityList.add(new EntityCity("", getString(R.string.city_taishan), "12", "T","TAISHAN", "TS"));
            cityList.add(new EntityCity("", getString(R.string.city_dongying), "12", "D","DONGYING", "DY"));
        }
    }

    /** A city of the list is the chosen city. */
    static class CityItemClickListener implements AdapterView.OnItemClickListener {
        private final CityChooseActivity activity;

        CityItemClickListener(CityChooseActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes cityAdapter, the adapter of the list that was tapped, and the
            // adapter was built on cityList.
            activity.returnCity(activity.cityAdapter.getItem(position).cityName);
        }
    }

    /** Touching the list hides the soft keyboard. */
    static class CityListTouchListener implements View.OnTouchListener {
        private final CityChooseActivity activity;

        CityListTouchListener(CityChooseActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false leaves the event to the list, so scrolling and item clicks still
            // work after the keyboard is hidden.
            activity.inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            return false;
        }
    }

    /** The letter bar scrolls the list to the first city of the letter. */
    static class CityLetterChangeListener implements LetterSortView.OnTouchingLetterChangedListener {
        private final CityChooseActivity activity;

        CityLetterChangeListener(CityChooseActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onTouchingLetterChanged(String letter) {
            // When the adapter answers -1 for the letter, the list stays where it is.
            int position = activity.cityAdapter.getPositionForLetter(letter);
            if (position != -1) {
                activity.cityListView.setSelection(position);
            }
        }
    }

    /** Typing filters the cities. */
    static class CitySearchTextWatcher implements TextWatcher {
        private final CityChooseActivity activity;

        CitySearchTextWatcher(CityChooseActivity activity) {
            this.activity = activity;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every edit, including clearing the box, runs filterCities again with the new text.
            activity.searchText = s.toString();
            activity.filterCities(activity.searchText);
        }
    }

    /** A city of the search results is the chosen city. */
    static class CitySearchItemClickListener implements AdapterView.OnItemClickListener {
        private final CityChooseActivity activity;

        CitySearchItemClickListener(CityChooseActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position is looked up in searchAdapter, the adapter bound to the search list
            // that was tapped.
            activity.returnCity(activity.searchAdapter.getItem(position).cityName);
        }
    }

    /** The city the user lives in is the chosen city. */
    static class LivingCityClickListener implements View.OnClickListener {
        private final CityChooseActivity activity;

        LivingCityClickListener(CityChooseActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Returns whatever text the living city view shows at the moment of the tap.
            activity.returnCity(activity.livingCityView.getText().toString());
        }
    }

    /** Gives the chosen city back to the caller (result 15) and closes. */
    void returnCity(String city) {
        // The name goes back under the key city with result code 15. The fee screens'
        // onActivityResult reads that code to set their title city.
        Intent intent = new Intent();
        intent.putExtra("city", city);
        setResult(15, intent);
        finish();
    }
}
