/*
 * Holds one product from QryGoodsAdmin's reply along with local cart state: isChoosed and buyCount
 * are not read from JSON and start as false and 1. getPrice converts the price string through
 * MoneyUtils.parseCents, getSum multiplies that by buyCount, and isFull compares the quantity with
 * 9999.
 */
package com.mr.model.bcapi;

import com.mr.utils.MoneyUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品具体信息
 */
public class QryGoodsAdminRespInfo implements Serializable {

	private static final long serialVersionUID = 2490587193909723779L;

	/** 是否选中 */
	public boolean isChoosed;

	/** 购物数量 */
	public int buyCount = 1;

	/** 产品编号 */
	public String goodId;

	/** 产品菜单编号 */
	public String menuId;

	/** 产品兑换编号 */
	public String dhId;

	/** 产品名称 */
	public String goodNm;

	/** 产品菜单名称 */
	public String menuNm;

	/** 产品价格 */
	public String price; 

	/** 产品详情图片链接地址 */
	public String picDt;

	/** 产品中图链接地址 */
	public String picZt;

	/** 产品小图链接地址 */
	public String picXt;

	/** 优先级 */
	public String priority;

	/** 是否热卖 0:是;1:否 */
	public String hot;

	/** 是否有效，0有效，1无效 */
	public String effFlg;

	/**
	 * Only the server fields are parsed. Invalid JSON is printed and leaves them null, while
	 * isChoosed and buyCount keep their starting values.
	 */
	public QryGoodsAdminRespInfo(String jso) {

		try {
			JSONObject jo = new JSONObject(jso);
			goodId=jo.optString("goodId");    		//产品编号
			menuId = jo.optString("menuId"); 		//产品菜单编号
			dhId = jo.optString("dhId"); 			//产品兑换编号
			goodNm = jo.optString("goodNm"); 		//产品名称
			menuNm = jo.optString("menuNm"); 		//产品菜单名称
			price = jo.optString("price"); 			//产品价格
			picDt = jo.optString("picDt");			//产品详情图片链接地址
			picZt = jo.optString("picZt");			//产品中图链接地址
			picXt = jo.optString("picXt"); 			//产品小图链接地址
			priority = jo.optString("priority"); 	//优先级
			hot = jo.optString("hot"); 				//是否热卖 0:是;1:否
			effFlg = jo.optString("effFlg"); 		//是否有效，0有效，1无效

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String toString() {
		// The labels bcIsChecked and bcNum stand for isChoosed and buyCount.
		return "QryGoodsAdminRespInfo [bcIsChecked=" + isChoosed
				+ ", bcNum=" + buyCount + ", goodId=" + goodId + ", menuId="
				+ menuId + ", dhId=" + dhId + ", goodNm=" + goodNm
				+ ", menuNm=" + menuNm + ", price=" + price + ", picDt="
				+ picDt + ", picZt=" + picZt + ", picXt=" + picXt
				+ ", priority=" + priority + ", hot=" + hot + ", effFlg="
				+ effFlg + "]";
	}

	/**
	 * 获取价格
	 */
	public int getPrice() {
		// Converts the raw price text through MoneyUtils.parseCents; what comes back for an empty
		// price depends on that method.
		return  MoneyUtils.parseCents(price);
	}
	
	/**
	 * get the product's sum price.
	 */
	public int getSum() {
		// Example: if getPrice returns 1250 and buyCount is 3, the result is 3750. The product is
		// computed in int.
		return getPrice() * buyCount;
	}

	/**
	 * 是否满量
	 */
	public boolean isFull() {
	
		// Uses equality, not a greater-or-equal test: 9999 returns true, while 9998 or 10000
		// return false.
		if (9999 == buyCount) {
			return true;
		} else {
			return false;
		}
	
	}
}
