/*
 * Checks that UserUtils keeps one shopping cart per user number in SharedPrefs, under a key built
 * from that number. A good added twice must become one entry with a higher buyCount, and switching
 * the user number must switch carts. The @After clears the user info so that no cart owner carries
 * over.
 */
package com.mr.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mr.model.bcapi.QryGoodsAdminRespInfo;
import com.mr.testing.AppTestRunner;
import com.mr.utils.prefs.SharedPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(AppTestRunner.class)
public class UserUtilsTest {

	@After
	public void logOut() {
		UserUtils.clearUserInfo();
	}

	/**
	 * Builds a good from JSON text with goodId, goodNm and price; the test goods differ only in id
	 * and price.
	 */
	private static QryGoodsAdminRespInfo goods(String goodId, String price) {
		return new QryGoodsAdminRespInfo("{\"goodId\":\"" + goodId + "\",\"goodNm\":\"卡" + goodId
				+ "\",\"price\":\"" + price + "\"}");
	}

	@Test
	public void theShoppingCartIsKeptInThePreferencesForEachUser() {
		UserUtils.setUserNo("U1");
		UserUtils.addToShoppingCar(goods("G1", "100"));
		UserUtils.addToShoppingCar(goods("G2", "50"));
		// G1 again: the cart keeps one G1 entry whose buyCount becomes 2, not a third entry.
		UserUtils.addToShoppingCar(goods("G1", "100"));

		assertTrue(((String) SharedPrefs.get(RuntimeEnvironment.getApplication(), "shopcart_U1", "")).contains("G2"));
		ArrayList<QryGoodsAdminRespInfo> cart = UserUtils.getShopcart();
		assertEquals(2, cart.size());
		assertEquals("G1", cart.get(0).goodId);
		assertEquals(2, cart.get(0).buyCount);
		assertEquals("50", cart.get(1).price);

		cart.remove(1);
		// Writes the one-entry cart, without G2, back under U1's key.
		UserUtils.saveShopcart(cart);
		UserUtils.setUserNo("U2");
		// U2 has nothing saved, so an empty list comes back, not U1's cart.
		assertEquals(0, UserUtils.getShopcart().size());

		UserUtils.setUserNo("U1");
		assertEquals(1, UserUtils.getShopcart().size());
		assertEquals(2, UserUtils.getShopcart().get(0).buyCount);
	}
}
