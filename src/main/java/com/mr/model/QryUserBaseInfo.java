package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

public class QryUserBaseInfo extends BaseModel<QryUserBaseInfo.Request, QryUserBaseInfo.Response> {
	public QryUserBaseInfo() {
		request = new Request();
		response = new Response();
	}

	public class Request {
		public String userNo;// 商户号
		public Map<String, String> toMap() {
			return BeanMapUtils.toMap(this);
		}
	}

	/**
	 * Code fields such as nation, ciSex and usrProf are kept as the raw server strings; mapping
	 * them to labels is left to callers.
	 */
	public class Response {
		public String cusNm; //C..50		客户姓名	
		public String regMbl; //	C	C..100	注册手机号码
		public String nation; //	C	C..2	国籍		01-中国
		public String idcardBeg; //	C	C..8	证件有效开始日期
		public String idcardEnd; //	C	C..8	证件有效结束日期
		public String usrProv; //	C	C..4	用户所在省份
		public String userCity; //	C	C..6	用户市id
		public String userCityNm; //	C	C..6	用户市名
		public String ciSex; //	C	C..1	用户性别	M、F、N
		public String usrProf; //	C	C..1	客户职业	01-公司职员、02-教师、03-政府公务员、04-银行职员、05-个体工商户及自由职业者、06-私营业主、07-科研人员、08-私立学院学生、09-事业单位、10-公立学校学生、11-医务人员、12-律师、13-退休人员、14-其它
		public String realNmFlg; //	C	C..1	是否实名	Y/N
		public String idNo; //	C	C..10	客户身份证号码
		/**
		 * Every field falls back to "" when its key is missing, so the flag stays "" rather than N
		 * when realNmFlg is absent.
		 */
		public void parseResponseParams(JSONObject jsonObj) {
			this.cusNm = jsonObj.optString("cusNm");
			this.regMbl = jsonObj.optString("regMbl");
			this.nation = jsonObj.optString("nation");
			this.idcardBeg = jsonObj.optString("idcardBeg");
			this.idcardEnd = jsonObj.optString("idcardEnd");
			this.usrProv = jsonObj.optString("usrProv");
			this.userCity = jsonObj.optString("userCity");
			this.userCityNm = jsonObj.optString("userCityNm");
			this.ciSex = jsonObj.optString("ciSex");
			this.usrProf = jsonObj.optString("usrProf");
			this.realNmFlg = jsonObj.optString("realNmFlg");
			this.idNo = jsonObj.optString("idNo");

		}
	}
}
