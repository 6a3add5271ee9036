/*
 * Base for request models; it turns the request object into a string map through BeanMapUtils for
 * sending.
 */
package com.mr.model.bcapi;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

public class BaseRequest {

	public Map<String, String> toMap() {
		return BeanMapUtils.toMap(this);
	}

}
