/*
 * Checks that BeanMapUtils.toMap turns a UserLogin.Request into a map of field name to value.
 * Because the maps are compared whole, only the three fields set may appear; unset fields must not
 * show up even as null or empty entries.
 */
package com.mr.utils.bean;

import static org.junit.Assert.assertEquals;

import com.mr.model.UserLogin;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

public class BeanMapUtilsTest {

	@Test
	public void aRequestSendsTheFieldsThatAreSetAndNothingElse() {
		UserLogin.Request request = new UserLogin().request;
		request.userId = "13800000000";
		request.logTyp = "MBL";
		request.gestureFlg = "0";

		Map<String, String> expected = new HashMap<>();
		expected.put("userId", "13800000000");
		expected.put("logTyp", "MBL");
		expected.put("gestureFlg", "0");
		assertEquals(expected, BeanMapUtils.toMap(request));
	}
}
