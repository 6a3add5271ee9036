/*
 * Mirrors a nested category list: a CategoryResult wraps one CategoryInfo, which lists its
 * CategorySLInfo sub-categories. Only the wrapped category and a category's name can be set in
 * code. id, slList and the sub-category names have getters only and read as null unless filled
 * from outside, so getSlList may return null.
 */
package com.mr.model.entity;

import java.util.List;

/**
 * Merchant-category filter data: each CategoryResult holds one CategoryInfo (id, name) with its
 * sub-categories.
 */
public class CategoryData {

	/** One entry of the category list. */
	public static class CategoryResult {
		private CategoryInfo category;

		public CategoryInfo getCategory() {
			return category;
		}

		public void setCategory(CategoryInfo category) {
			this.category = category;
		}
	}

	/** A category and its sub-categories. */
	public static class CategoryInfo {
		private String id;
		private String name;
		private List<CategorySLInfo> slList;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public List<CategorySLInfo> getSlList() {
			return slList;
		}
	}

	/** One sub-category. */
	public static class CategorySLInfo {
		private String name;

		public String getName() {
			return name;
		}
	}
}
