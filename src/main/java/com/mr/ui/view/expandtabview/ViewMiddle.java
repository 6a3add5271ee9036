package com.mr.ui.view.expandtabview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.syrilix.okpayment.android.R;
import com.mr.model.entity.CategoryData;
import com.mr.ui.view.expandtabview.adapter.AllStoreLeftListAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Two linked lists: the left list holds the categories, and the right list holds the sub category
 * names of the selected category.
 */
public class ViewMiddle extends LinearLayout implements TabContent{
	private ListView leftListView, rightListView;
	private ArrayList<String> leftItems = new ArrayList<String>();
	LinkedList<String> rightItems = new LinkedList<String>();
	SparseArray<LinkedList<String>> groupedItems = new SparseArray<LinkedList<String>>();//the right list string arrays, by left index
	int leftIndex = 0;
	int rightIndex = 0;
	String showText = "不限";
	
	private String tag = "hehe";	
	private AllStoreLeftListAdapter leftAdapter;		
	AllStoreLeftListAdapter rightAdapter;
	
	
		public interface OnCategorySelectListener{
			public void onSelect(String category);
		}
		OnCategorySelectListener onSelectListener;
		
		public class CategorySelection{
			String categoryId;
			String subCategoryName;
			public void setCategoryId(String categoryId) {
				this.categoryId = categoryId;
			}
			public void setSubCategoryName(String subCategoryName) {
				this.subCategoryName = subCategoryName;
			}			
		}

	/**
	 * Moves obj, an element of the list, to index; the elements between shift one place back.
	 * @param list the list, changed in place
	 * @param index the target index
	 * @param obj the element to move
	 * @return the same list
	 */
	public static List insertAt(List list, int index, Object obj) {
		// The list size stays the same. For example, [a,b,c] with index 0 and obj b becomes
		// [b,a,c].
		for (int i = list.indexOf(obj); i > index; i--) {
			list.set(i, list.get(i - 1));
		}
		list.set(index, obj);
		return list;
	}
	
	public ViewMiddle(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}
	
	/**
	 * init
	 * @param context
	 */
	private void initViews(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_region, this, true);
		leftListView = (ListView) findViewById(R.id.listView);
		rightListView = (ListView) findViewById(R.id.listView2);
		
		leftAdapter = new AllStoreLeftListAdapter(context, leftItems, R.color.white, R.color.merchant_view);
		leftAdapter.setTextSize(16.0F);
		leftAdapter.setSelectedPosition(leftIndex);
		leftListView.setAdapter(leftAdapter);
		leftAdapter.setOnItemClickListener(new ViewMiddleGroupClickListener(this));
		
		if (leftIndex < groupedItems.size()) {
			rightItems.addAll(groupedItems.get(leftIndex));
		}
		rightAdapter = new AllStoreLeftListAdapter(context, rightItems, R.color.white, R.color.white);
		rightAdapter.setTextSize(16.0F);
		rightAdapter.setSelectedPosition(rightIndex);
		rightListView.setAdapter(rightAdapter);		
		rightAdapter.setOnItemClickListener(new ViewMiddleChildClickListener(this));
		
		if (rightIndex < rightItems.size()) {
			showText = rightItems.get(rightIndex);
		}
		// Strips the "不限" marker from the label, so a default entry shows as an empty or shorter
		// text.
		if(showText.contains("不限")){
			showText =showText.replace("不限", "");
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
	
	public void setOnSelectListener(OnCategorySelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}
	

	@Override
	public void reset() {
		
		
	}
	



	List<CategoryData.CategoryResult> categories = null;

	/**
	 * Renames the "全部" category and moves it to the front, then fills the left list
	 * with the category names and the right lists with their sub category names.
	 * @param categoryResuls the categories
	 */
	public void setGroup(List<CategoryData.CategoryResult> categoryResuls) {
		for(int n=0;n<categoryResuls.size();n++){
			// Throws if a category name is null. The match is exact, so a renamed "全部分类" is not
			// matched again.
			if((categoryResuls.get(n).getCategory().getName()).equals("全部")){
				CategoryData.CategoryResult cr = categoryResuls.get(n);
				CategoryData.CategoryInfo ci = cr.getCategory();
				ci.setName("全部分类");
				cr.setCategory(ci);
				// The list is changed in place, so the caller's list changes as well.
				categoryResuls = insertAt(categoryResuls,0,cr);
				
			}
		}
		this.categories = categoryResuls;
		for(int i=0;i<categoryResuls.size();i++){
			leftItems.add(categoryResuls.get(i).getCategory().getName());
			LinkedList<String> right = new LinkedList<String>();
			// Unlike in ViewLeft, no names are filtered here, so right positions line up with
			// getSlList indices.
			for(int j=0;j<categoryResuls.get(i).getCategory().getSlList().size();j++){
				right.add(categoryResuls.get(i).getCategory().getSlList().get(j).getName());
			}
			groupedItems.put(i, right);
		}
	}
	

	
	public void select(int leftIndex, int rightIndex) {
		this.leftIndex = leftIndex;
		this.rightIndex = rightIndex;
		leftAdapter.setSelectedPosition(leftIndex);
		rightItems.clear();
		if (leftIndex < groupedItems.size()) {
			rightItems.addAll(groupedItems.get(leftIndex));
		}
		rightAdapter.setSelectedPosition(rightIndex);
		// Unlike initViews, this does not strip "不限", so the label can differ after a selection.
		showText = rightItems.get(rightIndex); 
		syncSelection();
	}

	public int[] getSelectPoint() {
		return new int[] {leftIndex, rightIndex};
	}
	public CategorySelection getSelectData(){
		CategorySelection categorySelection = new CategorySelection();
		// Reads the reordered list kept by setGroup, so leftIndex matches the displayed order.
		categorySelection.setCategoryId(categories.get(leftIndex).getCategory().getId());
		categorySelection.setSubCategoryName(categories.get(leftIndex).getCategory().getSlList().get(rightIndex).getName());
		return categorySelection;
	}	
	
	
}
