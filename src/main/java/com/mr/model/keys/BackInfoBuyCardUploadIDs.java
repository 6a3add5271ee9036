/*
 * Result object implementing BaseBack with one public isOK flag set by the constructor; toString
 * prints it under the EntityBuyCardUploadIDs label.
 */
package com.mr.model.keys;

import com.mr.model.BaseBack;

public class BackInfoBuyCardUploadIDs implements BaseBack {
	private static final long serialVersionUID = 8732650273230739843L;
	
	public boolean isOK;

	public BackInfoBuyCardUploadIDs(boolean isOK) {
		this.isOK = isOK;
	}

	@Override
	public String toString() {
		return "EntityBuyCardUploadIDs [isOK=" + isOK + "]";
	}
	
	
}
