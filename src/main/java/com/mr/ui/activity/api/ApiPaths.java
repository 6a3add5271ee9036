/*
 * Holds only string constants and is never instantiated. Several constants are aliases of one
 * value, so checking a listener's type against either name matches the same reply. Values are sent
 * exactly as written: renaming a constant leaves requests unchanged, but changing a value calls a
 * different server method.
 */
package com.mr.ui.activity.api;

/**
 * Server method names. Each constant is the method a request is posted to
 * ({@code Config.getPayUrl() + method + suffix}) and the name that comes back as the first
 * argument of {@code IRequestListener.onResponse}. Constants that name the same method share
 * its value. GET_ADVERT goes to the life server instead of the pay server.
 */
public final class ApiPaths {

	/**
	 * Private so the class serves only as a namespace for the constants.
	 */
	private ApiPaths() {
	}

	// Version, advert
	public static final String CHK_VERSION = "ChkVersion";
	/**
	 * Starts with a lowercase letter, unlike most values, and equals the name of the getAdvert
	 * model class.
	 */
	public static final String GET_ADVERT = "getAdvert";

	// Login, registration, session
	public static final String USER_LOGIN = "UserLogin";
	/**
	 * An alias defined from another constant is still a compile-time constant with the same value,
	 * so it works as a switch label like the original.
	 */
	public static final String UserLogin = USER_LOGIN;
	public static final String REMOVE = "Remove";
	public static final String SEND_SMS_CODE = "SendSmsCode";
	public static final String sendSmsCode = SEND_SMS_CODE;
	public static final String GET_IMAGE_CODE = "GetImageCode";
	public static final String imageCode = GET_IMAGE_CODE;
	/**
	 * NewRegister and Register are separate methods, not aliases.
	 */
	public static final String NEW_REGISTER = "NewRegister";
	public static final String REGISTER = "Register";
	/**
	 * The constant name says LOGIN_PWD, but the value sent is the shorter ResetLogPwd.
	 */
	public static final String RESET_LOGIN_PWD = "ResetLogPwd";
	public static final String resetLogPwd = RESET_LOGIN_PWD;
	public static final String CONFIRM_LOGIN = "ConfirmLogin";

	// Old wallet migration
	public static final String QRY_V3_USR_ID = "QryV3UsrId";
	public static final String JDG_OPEN_PKG_V3 = "JdgOpenPkgV3";
	public static final String OK_QUICK_SEND_SMS_CODE = "OKQuickSendSmsCode";
	public static final String GET_CRD_PKG_ID = "GetCrdPkgId";
	public static final String OK_CRD_PKG = "OKCrdPkg";

	// Account and balance
	public static final String QRY_USER_INFO = "QryUserInfo";
	/**
	 * Aliases share one string, so a switch on type cannot list QRY_USER_INFO and QUERY_USER_INFO
	 * as separate cases; that would be a duplicate label.
	 */
	public static final String QUERY_USER_INFO = QRY_USER_INFO;
	public static final String QRY_WALLET_INFO = "QryWalletInfo";
	/**
	 * The value is sent verbatim; any change to its spelling calls a different method.
	 */
	public static final String CANCEL_ACCOUNT = "CancleAccount";
	public static final String VIP_ACCOUNT_UPGRADE = "VipAccountUpgrade";

	// Security settings
	public static final String SET_PAY_PWD = "SetPayPwd";
	public static final String QRY_QES = "QryQes";
	public static final String CHECK_QES = "CheckQes";
	public static final String RESET_QES = "ResetQes";
	public static final String RESET_PAY_PWD = "ResetPayPwd";
	public static final String UPDATE_PAY_PWD = "UpdatePayPwd";
	public static final String UPDATE_PAY_PSWD_CHK_SMS_CODE = "UpdatePayPswdChkSmsCode";
	/**
	 * The _URL suffix belongs to the constant name only; the value is a bare method name like the
	 * rest.
	 */
	public static final String UPDATE_LOGIN_PWD_URL = "UpdateLogPwd";
	public static final String UPDATE_MBL_CHK = "UpdateMblChk";
	public static final String UPDATE_MBL_SEND_MSG = "UpdateMblSendMsg";
	public static final String UPDATE_MBL = "UpdateMbl";
	public static final String BIND_EMAIL = "BindEmailTrans";
	public static final String UNBIND_EMAIL_URL = "UnBindEmailTrans";
	public static final String UPDATE_BIND_EMAIL_URL = "UpdateBindEmailTrans";
	public static final String SET_ANTI_FISH_INFO = "SetAntiFishInfo";

	// Bank cards
	public static final String QRY_BIND_CRD_INFO = "QryBindCrdInfo";
	/**
	 * Three names for QryBindCrdInfo; a reply comes back with that one value whichever name built
	 * the request.
	 */
	public static final String QRY_BIND_CARD_LIST = QRY_BIND_CRD_INFO;
	public static final String queryBindCardPath = QRY_BIND_CRD_INFO;
	public static final String BIND_SEND_SMS_CODE = "BindSendSmsCode";
	public static final String BIND_QUICK_CARD = "BindQuickCrd";
	/**
	 * camelCase names sit beside UPPER_CASE ones here; the naming style carries no meaning.
	 */
	public static final String deleteBindCardPath = "DeleteBindCrd";

	// Transfers
	public static final String QRY_TRANSFER_CONT_NM = "QryTransferContNm";
	public static final String TRANSFER_TO_ACC = "TransferToAcc";
	public static final String TRANSFER_TO_ACCOUNT = TRANSFER_TO_ACC;
	public static final String BNK_CRD_TRANSFER_TO_ACC = "BnkCrdTransferToAcc";
	public static final String BANK_CARD_TRANSFER = BNK_CRD_TRANSFER_TO_ACC;

	// Recharge and withdraw
	public static final String QP_SEND_SMS_CODE = "QpSendSmsCode";
	public static final String QUICK_RECHARGE = "QuickRecharge";
	public static final String eleCrdChargePath = "EleCrdCharge";
	public static final String WITHDRAW = "Withdraw";

	// Member, point and OK cards (card package)
	public static final String QRY_BLE_CRD_INFO = "QryBleCrdInfo";
	/**
	 * QryBleCrdInfo has four names in all, counting the original.
	 */
	public static final String QRY_BLE_CARD_LIST = QRY_BLE_CRD_INFO;
	public static final String qryBleCrdInfoPath = QRY_BLE_CRD_INFO;
	public static final String queryBleCards = QRY_BLE_CRD_INFO;
	public static final String QUERY_CARD_INFO = "QueryCardInfo";
	public static final String queryCardInfo = QUERY_CARD_INFO;
	public static final String QRY_OK_CARD_BIND_INFO = "QryOkCardBindInfo";
	public static final String queryOkCardBindInfo = QRY_OK_CARD_BIND_INFO;
	public static final String UNBIND_BLE_CRD = "UnBindBleCrd";
	public static final String UNBIND_CARD = UNBIND_BLE_CRD;
	public static final String queryUnBindCard = UNBIND_BLE_CRD;
	public static final String setCrdBlock = "SetCrdBlock";
	public static final String SET_WITHHOLD_ORDER = "SetWithholdOrder";
	public static final String setWithholdOrder = SET_WITHHOLD_ORDER;
	public static final String BIND_OK_CRD = "BindOKCrd";
	public static final String BIND_SCAL_CRD = "BindScalCrd";
	/**
	 * BIND_CARD means scale-card binding, not BIND_OK_CRD.
	 */
	public static final String BIND_CARD = BIND_SCAL_CRD;
	public static final String ACT_MEM_CRD = "ActMemCrd";
	public static final String CRD_PASSWORD_CHECK = "CrdPasswordCheck";
	public static final String SCORE_CARD_PWD_CHECK = "ScorecrdpwdCheck";
	public static final String OK_CRD_QRY_MAIN_BODY = "OkCrdQryMainBody";
	public static final String QRY_MAIN_BODY = OK_CRD_QRY_MAIN_BODY;
	public static final String OK_CRD_QRY_CHECK_MAIN_BODY = "OkCrdQryCheckMainBody";
	public static final String OK_CRD_QUERY = "OKCrdQuery";
	public static final String QRY_CARD_INFO = "QryCardInfo";
	public static final String ALTER_CARD_INFO = "AlterCardInfo";
	public static final String CRD_SCORE_INQUIRY = "CrdScoreInquiry";
	public static final String CARD_SCORE_INQUIRY = CRD_SCORE_INQUIRY;
	public static final String CRD_SCORE_DELAY = "CrdScoreDelay";
	public static final String QRY_MEM_CRD_POINT = "QryMemCrdPoint";
	/**
	 * This value uses an upper-case OK, unlike OkCrdQryMainBody; each must be kept as written.
	 */
	public static final String OK_CRD_RECHARGE = "OKCrdRecharge";
	public static final String OK_CARD_RECHARGE = OK_CRD_RECHARGE;
	public static final String OK_CRD_TRANSFER = "OKCrdTransfer";
	/**
	 * TRANSFER is the OK-card transfer, not the account transfer TRANSFER_TO_ACC.
	 */
	public static final String TRANSFER = OK_CRD_TRANSFER;
	public static final String SEND_MS_CODE = "SendMsCode";
	public static final String CHECK_MS_CODE = "CheckMsCode";
	public static final String OK_CRD_BIND_MBL_NO = "OkCrdBindMblNo";
	public static final String QRY_CARD_BIND_MBL = "QryCardBindMbl";
	public static final String RESET_BIND_CRD_MBL = "ResetBindCrdMbl";
	/**
	 * RESET_BIND_CRD_MBL and RESET_BIND_CRD_MBL_NO are different methods, not aliases.
	 */
	public static final String RESET_BIND_CRD_MBL_NO = "ResetBindCrdMblNo";
	public static final String UPDATE_OK_CRD_PSWD = "UpdateOkCrdPswd";
	public static final String OK_CRD_QUERY_DETAILS = "OKCrdQueryDetails";
	public static final String CRD_SCORE_INQUIRY_DETAILS = "CrdScoreInquiryDetails";
	public static final String QRY_BLE_CRD_INFO_DETAILS = "QryBleCrdInfoDetails";
	/**
	 * The URL_ aliases also hold bare method names.
	 */
	public static final String URL_QRY_BLE_CRD_INFO_DETAILS = QRY_BLE_CRD_INFO_DETAILS;
	public static final String QRY_MIG_HISTORY = "QryMigHistory";
	public static final String URL_QRY_MIG_HISTORY = QRY_MIG_HISTORY;
	public static final String QRY_OK_CRD_TRANS_DETAILS = "QryOkCrdTransDetails";
	public static final String URL_QRY_OK_CRD_TRANS_DETAILS = QRY_OK_CRD_TRANS_DETAILS;

	// Card purchase
	public static final String QRY_OFFLINE_MERC_LIST = "QryOfflineMercList";

	// Life payments and mobile recharge
	public static final String QRY_PAY_UNIT_LIST = "QryPayUnitList";
	public static final String QRY_PAY_AREA_LIST = "QryPayAreaList";
	public static final String LIFE_ORDER_QUERY = "LifeOrderQuery";
	public static final String PAY_LIFE_ORDER = "PayLifeOrder";
	public static final String QRY_HISTORY_CODE = "QryHistoryCode";
	/**
	 * The constant and value names differ: QUERY_DENOMINATIONS sends QryDenominationMoney.
	 */
	public static final String QUERY_DENOMINATIONS = "QryDenominationMoney";
	/**
	 * The value has a LifePay prefix that the constant name leaves out.
	 */
	public static final String CREATE_PRE_ORDER = "LifePayCreatePreOrder";
	public static final String QRY_LIFE_PAY_RESULT = "QryLifePayResult";
	public static final String lifePayResult = QRY_LIFE_PAY_RESULT;
	public static final String QRY_MBL_RESULT = "QryMblResult";
	public static final String mblResult = QRY_MBL_RESULT;

	// Scan, payee and payment codes, merchant and cashier payments
	public static final String QRY_QR_INFO = "QryQrInfo";
	public static final String QRY_MERC_MTXA = "QryMercMtxa";
	public static final String GEN_PAY_ORDER = "GenPayOrder";
	public static final String PAYEE_CODE = "PayeeCode";
	/**
	 * The value shortens Type to Typ, and the server name must match it.
	 */
	public static final String SET_PAY_TYPE_AND_GET_PAY_CODE = "SetPayTypAndGetPayCode";
	public static final String QRY_PAY_RESULT = "QryPayResult";
	public static final String PAY_CODE_COMMIT = "PayCodeCommit";
	public static final String CALCEL_ORD_PAY = "CalcelOrdPay";
	public static final String QUICK_PAY_SEND_MSG_CODE = "QuickPaySendMsgCode";
	public static final String QUICK_CRD_PAY = "QuickCrdPay";
	public static final String ACC_PAY = "AccPay";
	public static final String OK_CRD_PAY = "OKCrdPay";

	// Bills and history
	public static final String QRY_ALL_TRANS_INFO = "QryAllTransInfo";
	public static final String QRY_PAY_LIST = "QryPayList";
	public static final String QRY_PAY_DETAILS = "QryPayDetails";
	public static final String QRY_CONSUME_DETAILS = "QryConsumeDetails";
	public static final String QRY_ORDER_INFO_TO_CASH = "QryOrderInfoToCash";
	public static final String REG_TOKEN_INFO = "RegTokenInfo";
	public static final String QRY_RECHANGE_DETAILS = "QryRechangeDetails";
	/**
	 * QRY_RECHARGE_DETAILS is an alias holding the value exactly as the server names it.
	 */
	public static final String QRY_RECHARGE_DETAILS = QRY_RECHANGE_DETAILS;
	public static final String QRY_TRANSFER_DETAILS = "QryTransferDetails";
	public static final String QRY_WITHDRAW_DETAILS = "QryWithdrawDetails";
}
