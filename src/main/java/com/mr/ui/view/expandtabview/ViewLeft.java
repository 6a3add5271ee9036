/*
 * A two-list area picker: the left list shows area names, and the right list shows the business
 * names of the area chosen on the left. setGroup fills leftItems and groupedItems from the area
 * data; select(leftIndex, rightIndex) copies the chosen group into rightItems and updates
 * showText; getSelectData maps the selected pair back to a business entry and the area id. Clicks
 * reach this view through ViewLeftGroupClickListener and ViewLeftChildClickListener, which are
 * given this instance. The constructor runs initViews before any setGroup call, so the right list
 * starts empty and showText keeps its default.
 */
package com.mr.ui.view.expandtabview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.syrilix.okpayment.android.R;
import com.mr.model.entity.BusinessCircleData;
import com.mr.ui.view.expandtabview.adapter.AllStoreLeftListAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ViewLeft extends LinearLayout implements TabContent{
	private ListView leftListView, rightListView;
	private ArrayList<String> leftItems = new ArrayList<String>();
	LinkedList<String> rightItems = new LinkedList<String>();
	SparseArray<LinkedList<String>> groupedItems = new SparseArray<LinkedList<String>>();//the right list string arrays, by left index
	int leftIndex = 0;
	int rightIndex = 0;
	String showText = "全部商区";
	private String tag = "hehe";	
	private AllStoreLeftListAdapter leftAdapter;		
	AllStoreLeftListAdapter rightAdapter;
	
	
		public interface OnAreaSelectListener{
			public void onSelect(String area);
		}
		OnAreaSelectListener onSelectListener;
		
		public class AreaSelection{
			String businessName;
			String areaId;
			public void setBusinessName(String businessName) {
				this.businessName = businessName;
			}
			public void setAreaId(String areaId) {
				this.areaId = areaId;
			}
			
			
		}

	
	public ViewLeft(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}
	
	/**
	 * init
	 * @param context
	 */
	private void initViews(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaches the inflated layout to this view, which the findViewById calls below depend on.
		inflater.inflate(R.layout.view_region, this, true);
		leftListView = (ListView) findViewById(R.id.listView);
		rightListView = (ListView) findViewById(R.id.listView2);
		
		leftAdapter = new AllStoreLeftListAdapter(context, leftItems, R.color.white, R.color.merchant_view);
		leftAdapter.setTextSize(16.0F);
		leftAdapter.setSelectedPosition(leftIndex);
		leftListView.setAdapter(leftAdapter);
		leftAdapter.setOnItemClickListener(new ViewLeftGroupClickListener(this));
		
		// setGroup stores keys 0 to n-1, so comparing with the entry count works as a bounds
		// check; at construction the map is still empty and this is skipped.
		if (leftIndex < groupedItems.size()) {
			rightItems.addAll(groupedItems.get(leftIndex));
		}
		rightAdapter = new AllStoreLeftListAdapter(context, rightItems, R.color.white, R.color.white);
		rightAdapter.setTextSize(16.0F);
		rightAdapter.setSelectedPosition(rightIndex);
		rightListView.setAdapter(rightAdapter);		
		rightAdapter.setOnItemClickListener(new ViewLeftChildClickListener(this));
		
		// With an empty right list, showText keeps its default text.
		if (rightIndex < rightItems.size()) {
			showText = rightItems.get(rightIndex);
		}
		
		syncSelection();
		
	}
	 
	public void syncSelection() {
		leftListView.setSelection(leftIndex);
		rightListView.setSelection(rightIndex);
	}
	
	public String getShowText() {
		return showText;
	}
	
	public void setOnSelectListener(OnAreaSelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}
	
	
	@Override
	public void reset() {
		
		
	}
	



	/**
	 * Null until setGroup runs, so getSelectData may only be called after setGroup.
	 */
	List<BusinessCircleData.Areas> areas = null;

	/**
	 * Fills the left list with the area names and the right lists with their non-empty business names.
	 * @param areas the areas
	 */
	public void setGroup(List<BusinessCircleData.Areas> areas) {
		this.areas = areas;
		for(int i=0;i<areas.size();i++){
			leftItems.add(areas.get(i).getArea().getAreaname());
			LinkedList<String> right = new LinkedList<String>();
			for(int j=0;j<areas.get(i).getArea().getBusinessInfo().size();j++){
				// Empty names are skipped, so right-list positions can differ from business-info
				// positions, so getSelectData maps rightIndex back by counting the non-empty names.
				if(!"".equals(areas.get(i).getArea().getBusinessInfo().get(j).getBusinessName())){
					right.add(areas.get(i).getArea().getBusinessInfo().get(j).getBusinessName());
				}
				
			}
			// Key i matches the area's position in the left list, which select uses to find the
			// right-hand group.
			groupedItems.put(i, right);
		}
	}
	

	
	
	public void select(int leftIndex, int rightIndex) {
		this.leftIndex = leftIndex;
		this.rightIndex = rightIndex;
		leftAdapter.setSelectedPosition(leftIndex);
		// rightItems is refilled in place rather than replaced, keeping the same list object that
		// was handed to rightAdapter.
		rightItems.clear();
		if (leftIndex < groupedItems.size()) {
			rightItems.addAll(groupedItems.get(leftIndex));
		}
		rightAdapter.setSelectedPosition(rightIndex);
		// rightIndex must be a valid position in the chosen group, or this get throws
		// IndexOutOfBoundsException.
		showText = rightItems.get(rightIndex); 
		syncSelection();
	}

	public int[] getSelectPoint() {
		return new int[] {leftIndex, rightIndex};
	}
	public AreaSelection getSelectData(){
		AreaSelection areaSelection = new AreaSelection();
		int source = -1;
		// n is only incremented for non-empty names, because && skips n++ otherwise. With names
		// "A", "", "B" and rightIndex 1: k=0 counts "A" as 0, k=1 is skipped, k=2 matches n==1, so
		// source is 2 and the loop stops. If no name matches, source stays -1 and the get below
		// throws.
		for (int k = 0, n = 0; source < 0 && k < areas.get(leftIndex).getArea().getBusinessInfo().size(); k++) {
			if (!"".equals(areas.get(leftIndex).getArea().getBusinessInfo().get(k).getBusinessName()) && n++ == rightIndex) {
				source = k;
			}
		}
		areaSelection.setBusinessName(areas.get(leftIndex).getArea().getBusinessInfo().get(source).getBusinessName());
		// The area id comes from the left selection alone; the business name comes from the mapped
		// entry above.
		areaSelection.setAreaId(areas.get(leftIndex).getArea().getAreaid());
		return areaSelection;
	}	
	
	
}
