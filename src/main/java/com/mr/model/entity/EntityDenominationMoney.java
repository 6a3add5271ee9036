/*
 * Bean of five String fields with getter and setter pairs. Nothing is parsed or checked here, so
 * callers convert the amounts themselves.
 */
package com.mr.model.entity;

/**
 * One top-up denomination: face value in yuan, the two prices in fen, the fee and the product id.
 */
public class EntityDenominationMoney {
	private String peamt;
	/**
	 * In fen while peamt is in yuan, so a peamt of "50" equals 5000 fen.
	 */
	private String price;
	private String price2;
	private String fee;
	private String pvid;

	public String getPeamt() {
		return peamt;
	}

	public void setPeamt(String peamt) {
		this.peamt = peamt;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPrice2() {
		return price2;
	}

	public void setPrice2(String price2) {
		this.price2 = price2;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getPvid() {
		return pvid;
	}

	public void setPvid(String pvid) {
		this.pvid = pvid;
	}
}
