/*
 * Serializable line item of a name with integer money and number, all set by the constructor.
 * toString prints the three values in brackets under the label BCOrderProofInfo.
 */
package com.mr.model.bcentity;

import java.io.Serializable;

public class BCOrderProofUI implements Serializable{

	private static final long serialVersionUID = 1782336161098113692L;
	
	public String name;
	public int    money;
	public int    number;
	
	public BCOrderProofUI(String name, int money, int number){
		this.name   = name;
		this.money  = money;
		this.number = number;
	}
	
	@Override
	public String toString() {
		return "BCOrderProofInfo [name=" + name + ", money=" + money + ", number=" + number + "]";
	}
}
