package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

public class BaseRequest {

	/**
	 * 获取Map
	 * <p>子类可覆盖</p>
	 */
	public Map<String, String> toMap(){
		// Serializes this request's fields through BeanMapUtils; subclasses override this to send a
		// different key set.
		return BeanMapUtils.toMap(this);
	}
}
