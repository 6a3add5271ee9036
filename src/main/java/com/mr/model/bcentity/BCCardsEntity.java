/*
 * Serializable holder of a title and a parentID, both fixed by the constructor. The
 * dataSourceHeader list stays null until a caller assigns it.
 */
package com.mr.model.bcentity;

import com.mr.model.bcapi.SecGuidManageRespInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class BCCardsEntity implements Serializable{
	
	private static final long serialVersionUID = 7816177023826672289L;
	
	public String   title;
	public String   parentID;
	public ArrayList<SecGuidManageRespInfo> dataSourceHeader;
	
	public BCCardsEntity(String title, String parentID){
		this.title    = title;
		this.parentID = parentID;
	}
}
