package com.mr.model.entity;

/**
 * {
	"cardId": "xxx",
	"walletId": "xxx",
	"mainBody": "运营主体（5G钱包机构号）",
	"cardSn": "xxx",
	"bindCardAt": "12",
	"type": "IUCM-ORDC001 ",
	"panTyp": "020000",
	"status": "NORMAL",
	"isForbidden": "1",
	"isUnbind": "0",
	"balanceValue": "0",
	"bindingno": "MetroCard",
	"faceValue": "20",
	"frozenValue": "0",
	"vllidatetill": "01012021",
	"frozenAt": "0",
	"ceatedAt": "04012021",
	"crdOrder": "0",
	"cradPwd": "0000",
	"crdScale": 6
}
 */
public class EntityQryBleCrdInfo {
	/**
	 * Fields mirror the server names as spelled, including vllidatetill, ceatedAt and cradPwd.
	 */
	public String cardId;
	public String walletId;
	public String mainBody;
	public String cardSn;
	public String bindCardAt;
	public String type;
	public String panTyp;
    public String status;
	public String isForbidden;
	public String isUnbind;
	public String balanceValue;
	public String bindingno;
	public String faceValue;
	public String frozenValue;
	public String vllidatetill;
	public String frozenAt;
	public String ceatedAt;
	public String crdOrder;//排序
	public String cradPwd;
	public String crdSts;
	/**
	 * crdScale is the only numeric field; the rest stay strings.
	 */
	public int crdScale;

	/**
	 * Free slot for attaching extra data to a card.
	 */
	public Object obj;
}
