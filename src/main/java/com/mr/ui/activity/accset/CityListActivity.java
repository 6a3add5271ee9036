/*
 * Fills one ListView with choices picked by the "type" extra and returns the tapped entry to the
 * caller through setResult, then finishes. "industry" loads provinces from AreaRepository, "city"
 * loads the cities of the "province" extra, and "nationality" and "profession" use fixed string
 * lists. Each show method installs its own adapter and item click listener, which puts the chosen
 * name in an Intent under a key and result code that depend on the mode. The show methods use
 * listView, so initData must have found it before initListeners runs.
 */
package com.mr.ui.activity.accset;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syrilix.okpayment.android.R;
import com.mr.app.area.AreaRepository;
import com.mr.app.area.AreaRepository.City;
import com.mr.app.area.AreaRepository.Province;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.base.CommonBaseAdapter;
import com.mr.ui.view.holder.ViewHolder;

import java.util.ArrayList;

/**
 * Shows a list to choose from (nationality, industry, city or profession) and returns the chosen entry as result.
 */
public class CityListActivity extends CommonBaseActivity {
	/**
	 * Shared by all four modes; each show method replaces both its adapter and its item click
	 * listener.
	 */
	private ListView listView;
	/**
	 * Used only for the string modes; kept as a field so the listener in showItemList can read the
	 * tapped string back from it.
	 */
	private CommonBaseAdapter<String> adapter;
	private ArrayList<String> items;
	/**
	 * Read in initListeners to fill the list and read again in showItemList's listener to choose
	 * the result key and code.
	 */
	private String type;
	private String province;

	@Override
	protected void initExtras() {
	}

	@Override
	protected void handleMessage2(Message msgObj) {
	}

	@Override
	protected void initData(Bundle arg0) {
		setContentView(R.layout.activity_city_list);
		listView = (ListView) findView(R.id.lv_city);
	}

	@Override
	protected void initViews() {
		setTitleText("个人信息");
		initBackButton();
		findView(R.id.tv_boder).setVisibility(View.VISIBLE);
	}
	

	@Override
	protected void initListeners() {
		// A type that matches none of the cases leaves the list empty and without a click
		// listener.
		type = extras.getString("type");
		items = new ArrayList<String>();
		switch (type) {
		case "industry":
			ArrayList<Province> provinces = new ArrayList<Province>();
			provinces.clear();
			// Provinces are shown as returned; a tap sends back that province's name and id.
			provinces = AreaRepository.getInstance(context).getProvinces();
			showProvinces(provinces);
			break;
		case "city":
			// This extra selects which province's cities the repository returns; a tap sends back
			// only the city name.
			province = extras.getString("province");
			ArrayList<City> cities = new ArrayList<City>();
			cities.clear();
			cities = AreaRepository.getInstance(context).getCities(province);
			showCities(cities);
			break;
		case "nationality":
			// Two fixed choices; the tapped text itself is returned, not its position.
			items.clear();
			items.add("中国");
			items.add("国外");
			showItemList();
			break;
		case "profession":
			items.clear();
			// Rows appear in this order, and the selected text is returned verbatim under
			// "profession".
			items.add("中国共产党中央委员会和地方各级党组织负责人");
			items.add("国家机关及其工作机构负责人");
			items.add("民主党派和社会团体及其工作机构负责人");
			items.add("事业单位负责人");
			items.add("企业负责人");
			items.add("科学研究人员");
			items.add("工程技术人员");
			items.add("农业技术人员");
			items.add("飞机和船舶技术人员");
			items.add("卫生专业技术人员");
			items.add("经济业务人员");
			items.add("金融业务人员");
			items.add("房地产从业人员");
			items.add("法律专业人员");
			items.add("文学艺术工作人员");
			items.add("体育工作人员");
			items.add("新闻出版、文化工作人员");
			items.add("宗教职业者");
			items.add("行政办公人员");
			items.add("安全保卫和消防工作人员");
			items.add("邮政和电信业务人员");
			items.add("购销人员");
			items.add("仓储人员");
			items.add("餐饮服务人员");
			items.add("饭店、旅游服务人员");
			items.add("健身娱乐场所服务人员");
			items.add("运输服务人员");
			items.add("医疗卫生辅助服务人员");
			items.add("社会服务和居民生活服务人员");
			items.add("种植业生产人员");
			items.add("林业生产及野生动物植物保护人员");
			items.add("畜牧业生产人员");
			items.add("渔业生产人员");
			items.add("水利设施管理养护人员");
			items.add("勘测及矿物开采人员");
			items.add("金属冶炼、轧制人员");
			items.add("化工产品生产人员");
			items.add("机械制造加工人员");
			items.add("机电产品装配人员");
			items.add("机械设备修理人员");
			items.add("电力设备安装、运行、检修及供电人员");
			items.add("电子元器件与设备制造、装配调试及维修人员");
			items.add("橡胶和塑料制品生产人员");
			items.add("纺织、针织、印染人员");
			items.add("裁剪缝纫和皮革、毛皮制品加工制作人员");
			items.add("粮油、食品、饮料生产加工及饲料生产加工人员");
			items.add("烟草及其制品加工人员");
			items.add("药品生产人员");
			items.add("木材加工、人造板生产及木材制品制作人员");
			items.add("制浆、造纸和纸制品生产加工人员");
			items.add("建筑材料生产加工人员");
			items.add("玻璃、陶瓷、搪瓷及其制品生产加工人员");
			items.add("广播影视制品制作、播放及文物保护作业人员");
			items.add("印刷人员");
			items.add("工艺、美术品制人员");
			items.add("文化教育、体育用品制作人员");
			items.add("工程施工人员");
			items.add("运输设备操作人员及有关人员");
			items.add("环境监测与废物处理人员");
			items.add("检验、计量人员");
			items.add("其他生产、运输设备操作人员及有关人员");
			items.add("勘测及矿物开采人员");
			items.add("军人");
			items.add("其他");
			showItemList();
			break;
		}

	}

	/*
	 * show adapter
	 */
	public void showItemList() {
		// Each row shows the string itself in tv_item_city, using the shared row layout of the
		// other modes.
		adapter = new CommonBaseAdapter<String>(items,
				R.layout.item_city_area_choose) {
			public void bindView(ViewHolder helper, String item) {
				helper.setText(R.id.tv_item_city, item);
			}
		};
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent();
				// showItemList is only reached for these two types; each puts the text under a key
				// equal to the type, with code 43 for nationality and 42 for profession.
				switch (type) {
				case "nationality":
					intent.putExtra("nationality", adapter.getItem(arg2));
					setResult(43, intent);
					break;
				case "profession":
					intent.putExtra("profession", adapter.getItem(arg2));
					setResult(42, intent);
					break;
				}
			
				// Runs after either branch, so the picker closes on every tap.
				finish();
			}
		});
	}

	/*
	 * show adapter
	 */
	public void showProvinces(ArrayList<Province> items) {
		// This local adapter shadows the field; the listener below reads from it, so the field is
		// left unchanged in this mode.
		final CommonBaseAdapter<Province> adapter = new CommonBaseAdapter<Province>(
				items, R.layout.item_city_area_choose) {
			public void bindView(ViewHolder helper, Province item) {
				helper.setText(R.id.tv_item_city, item.name);
			}
		};
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent();
				// Tapping row 3, for example, reads the Province at index 3 and returns its name
				// and id under "province" and "province_id" with code 41.
				intent.putExtra("province", adapter.getItem(arg2).name);
				intent.putExtra("province_id", adapter.getItem(arg2).id);
				setResult(41, intent);
				finish();
			}
		});
	}
	
	/*
	 * show adapter
	 */
	public void showCities(ArrayList<City> items) {
		final CommonBaseAdapter<City> adapter = new CommonBaseAdapter<City>(
				items, R.layout.item_city_area_choose) {
			public void bindView(ViewHolder helper, City item) {
				helper.setText(R.id.tv_item_city, item.name);
			}
		};
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent();
				// Cities return only the name, with code 15, unlike provinces, which also return
				// an id.
				intent.putExtra("city", adapter.getItem(arg2).name);
				setResult(15, intent);
				finish();
			}
		});
	}

}
