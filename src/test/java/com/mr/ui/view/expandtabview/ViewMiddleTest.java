package com.mr.ui.view.expandtabview;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mr.model.entity.CategoryData;
import com.mr.testing.AppTestRunner;
import com.syrilix.okpayment.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The category filter: the left list shows the categories, "全部" renamed and put first, and the
 * row tapped there is the category it gives.
 */
@RunWith(AppTestRunner.class)
public class ViewMiddleTest {

	// "全部" in the middle moves to the front as 全部分类 and every other category still shows once.
	@Test
	public void allCategoryMovesFirstAndKeepsTheOthers() throws Exception {
		ViewMiddle filter = new ViewMiddle(RuntimeEnvironment.getApplication(), null);
		filter.setGroup(new ArrayList<>(Arrays.asList(category("10", "A", "A1"), category("0", "全部", "不限"), category("20", "B", "B1"))));
		filter.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
		filter.layout(0, 0, 320, 470);

		ListView left = filter.findViewById(R.id.listView);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < left.getChildCount(); i++) {
			rows.add(((TextView) left.getChildAt(i)).getText().toString());
		}
		assertEquals(Arrays.asList("全部分类", "A", "B"), rows);

		left.getChildAt(2).performClick();
		assertEquals("20", filter.getSelectData().categoryId);
	}

	/** A category as the category list answer gives it, with one sub category. */
	private static CategoryData.CategoryResult category(String id, String name, String subName) throws Exception {
		CategoryData.CategorySLInfo sub = new CategoryData.CategorySLInfo();
		set(sub, "name", subName);
		CategoryData.CategoryInfo info = new CategoryData.CategoryInfo();
		set(info, "id", id);
		info.setName(name);
		set(info, "slList", Collections.singletonList(sub));
		CategoryData.CategoryResult result = new CategoryData.CategoryResult();
		result.setCategory(info);
		return result;
	}

	private static void set(Object owner, String name, Object value) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		field.set(owner, value);
	}
}
