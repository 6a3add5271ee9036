/*
 * Paged transaction-history query. The request carries the user number, date range, page and page
 * size. The response reads the paging counters plus a data array, which it turns into one
 * EntityPaymentDetail per readable element.
 */
package com.mr.model;

import com.mr.model.entity.EntityPaymentDetail;
import com.mr.utils.bean.BeanMapUtils;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 负责模型
 *
 */
@SuppressWarnings("unchecked")
public class QryAllTransInfo extends BaseModel<QryAllTransInfo.Request, QryAllTransInfo.Response> {
	public QryAllTransInfo() {
		request = new Request();
		response = new Response();
	}
	
	public class Request {

		// 用户号
		public String userNo;
		//起始日期
		public String startDate;
		//结束日期
		public String endDate;
		//页数
		public String pageNo;
		//上限条数
		public String pagNum;
		
		public Map<String, String> toMap() {
			return BeanMapUtils.toMap(this);
		}
	}
	
	public class Response {
		
		//列表对象
		public ArrayList<EntityPaymentDetail> data=new ArrayList<>();
		// 当前分页数
		public String currentPage;
		//查询区间总笔数
		public String limit;
		//总页数
		public String pagCnt;
		//当前实际页总笔数
		public String pagNum;
		
		/**
		 * The list is created once with the Response and never cleared here, so calling this twice
		 * on the same object appends the second reply's items after the first.
		 */
		public void parseResponseParams(JSONObject params) {
			currentPage=params.optString("currentPage");
			limit=params.optString("limit");
			pagCnt=params.optString("pagCnt");
			pagNum=params.optString("pagNum");
			// optJSONArray gives null when data is absent or not an array, and in that case the
			// list is left unchanged.
			JSONArray trans = params.optJSONArray("data");
			if(trans != null){
				for(int i=0;i<trans.length();i++){
					try {
						// An element whose reading throws JSONException is printed and skipped, so
						// data can hold fewer items than the array.
						JSONObject tran=(JSONObject)trans.get(i);
						EntityPaymentDetail tranInfo=new EntityPaymentDetail();
						tranInfo.ordNo=tran.optString("ordNo");//交易流水号]
						tranInfo.sysDt=tran.optString("sysDt");//系统日期]
						tranInfo.sysTm=tran.optString("sysTm");//系统时间]
						tranInfo.crAmt=tran.optString("crAmt");//贷方金额]
						tranInfo.drAmt=tran.optString("drAmt");//借方金额]
						tranInfo.txTyp=tran.optString("txTyp");//交易类型]
						tranInfo.txDesc=tran.optString("txDesc");//交易说明]
						tranInfo.curBal=tran.optString("curBal");//当前余额]
						tranInfo.dcFlg=tran.optString("dcFlg");//借贷标志]
						data.add(tranInfo);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}

	}
	

}
