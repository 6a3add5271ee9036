/*
 * Wraps one URL string as a BaseKEYS value, which the constructor stores unchanged in the public
 * url field.
 */
package com.mr.model.keys;

import com.mr.model.BaseKEYS;

public class MerchantKEYS implements BaseKEYS {
	
	private static final long serialVersionUID = 4133335314365163773L;

	public MerchantKEYS(String url) {
		this.url = url;
	}

	public String url;
	
	@Override
	public String toString() {
		return "MerchantKEYS [url=" + url + "]";
	}

}
