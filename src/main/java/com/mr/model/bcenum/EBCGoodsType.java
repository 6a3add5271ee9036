/*
 * Three goods kinds with fixed codes 1 to 3. getValue returns the code as text, so CARD_THEME
 * gives "2".
 */
package com.mr.model.bcenum;

public enum EBCGoodsType {
	CARD_TYPE(1),
	CARD_THEME(2),
	CARD_FEST(3);

	private int value;

	private EBCGoodsType(int value){
		this.value = value;
	}

	public String getValue(){
		return value + "";
	}
}
