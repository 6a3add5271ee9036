/*
 * Parses one pre-order record from JSON text into public string fields and turns its raw codes
 * into display labels or a CustomerType. The constructor reads every key with optString, so a
 * missing key becomes an empty string, while invalid JSON prints the stack trace and leaves all
 * fields null. The getters return mapped labels, not the raw fields, falling back to a default for
 * unknown codes; tag is never set here.
 */
package com.mr.model.entity.buyproductcard;

import com.mr.app.enums.CustomerType;
import com.mr.app.constants.OrderStatusHelper;
import com.mr.model.BaseInfo;
import com.mr.utils.MoneyUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class EntityQryPreOrderList implements BaseInfo {
    private static final long serialVersionUID = 7130043585215620844L;
    public String odrerNo;
    public String cDate;
    public String orderSum;
    public String orderSts;
    public String paySum;
    public String payTyp;
    public String paySts;
    public String payTime;
    public String invTit;
    public String cusNm;
    public String phNum;
    public String getAddr;
    public String storeId;
    public String freight;
    public String poundage;
    public String priSum;
    public String payNo;
    public String ip;
    public String yard;
    public String conNum;
    public String pathWay;
    public String op;
    public String dsfzUpload;
    public String dsfzType;
    public String type;
    public String tag;

    public EntityQryPreOrderList(String strJson) {
        try {
            JSONObject jsonObject = new JSONObject(strJson);
            odrerNo = jsonObject.optString("odrerNo");
            cDate = jsonObject.optString("cDate");
            orderSum = jsonObject.optString("orderSum");
            orderSts = jsonObject.optString("orderSts");
            paySum = jsonObject.optString("paySum");
            payTyp = jsonObject.optString("payTyp");
            paySts = jsonObject.optString("paySts");
            payTime = jsonObject.optString("payTime");
            invTit = jsonObject.optString("invTit");
            cusNm = jsonObject.optString("cusNm");
            phNum = jsonObject.optString("phNum");
            getAddr = jsonObject.optString("getAddr");
            storeId = jsonObject.optString("storeId");
            freight = jsonObject.optString("freight");
            poundage = jsonObject.optString("poundage");
            priSum = jsonObject.optString("priSum");
            payNo = jsonObject.optString("payNo");
            ip = jsonObject.optString("ip");
            yard = jsonObject.optString("yard");
            conNum = jsonObject.optString("conNum");
            pathWay = jsonObject.optString("pathWay");
            op = jsonObject.optString("op");
            dsfzUpload = jsonObject.optString("dsfzUpload");
            dsfzType = jsonObject.optString("dsfzType");
            type = jsonObject.optString("type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getOrderSts() {
        return OrderStatusHelper.getStatusDesc(orderSts);
    }

    /**
     * Maps 1 to the uploaded label; 0, an empty value and any other code give the not-uploaded
     * label, the same literal that EntityBuyCardRecordDetail.isNotUpload checks for.
     */
    public String getDsfzUpload() {
        // A switch on a String needs a non-null value, which holds once the constructor has parsed
        // its JSON.
        switch (dsfzUpload) {
            case "0":
                return "未上传";
            case "1":
                return "已上传";
        }
        return "未上传";
    }

    /**
     * Maps the three codes 01 to 03 to upload-channel labels and returns an empty string for
     * anything else.
     */
    public String getDsfzType() {
        switch (dsfzType) {
            case "01":
                return "在线上传";
            case "02":
                return "邮箱上传";
            case "03":
                return "传真上传";
        }
        return "";
    }

    /**
     * Maps the six codes 00 to 05 to payment-method labels; unknown codes give an empty string
     * rather than the 00 label.
     */
    public String getPayTyp() {
        switch (payTyp) {
            case "00":
                return "支付方式未定";
            case "01":
                return "企业网银";
            case "02":
                return "汇款划账";
            case "03":
                return "支票";
            case "04":
                return "POS刷卡";
            case "05":
                return "在线支付（个人）";
        }
        return "";
    }

    /**
     * Only 00 and 01 are mapped; other codes give an empty string.
     */
    public String getPaySts() {
        switch (paySts) {
            case "00":
                return "未支付";
            case "01":
                return "已支付";
        }
        return "";
    }

    /**
     * Type 01 is split by the raw payTyp code, not its label: payTyp 05 gives PERSON_ONLINE, any
     * other payTyp, including empty, gives PERSON_OFFLINE; type 02 is ENTERPRICE and everything
     * else UNKOWN.
     */
    public CustomerType getType() {
        switch (type) {
            case "01":
                return payTyp.equals("05") ? CustomerType.PERSON_ONLINE : CustomerType.PERSON_OFFLINE;
            case "02":
                return CustomerType.ENTERPRICE;
        }
        return CustomerType.UNKOWN;

    }

    /**
     * Compares MoneyUtils.parseCents(orderSum) with 10000 * 100 = 1000000, so the parsed value
     * must reach 1000000 to return true.
     */
    public boolean isBigThan1W() {
        return MoneyUtils.parseCents(orderSum) >= 10000 * 100;
    }

}
