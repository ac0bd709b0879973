/*
 * Builds one shared holder of server addresses for the process, and every URL is a fixed path
 * appended to a single host. The system property mops.server can replace that host. getInstance
 * creates the instance lazily under the class lock and fills every URL field in the same step, so
 * callers should read the fields only through the object it returns. A property set after the
 * first call has no effect. The static version is separate from the instance and getVersion
 * returns it.
 */
package com.calmeto.mops.common;

/**
 * API调用服务基础地址
 *
 */
public final class ApiUrlConfig {

    /**
     * 配置版本号
     */
    private static int version = 2;

    /**
     * Starts as true, and no code shown here changes it.
     */
    public boolean enabled = true;

    /**
     * 全局服务根地址 正式地址
     */
    public String apiBaseUrl;
    /**
     * 外部资源根地址
     */
    public String blobUrl;

	/**
	 * 客服服务地址
	 */
	public String supportUrl;

	/**
	 * 付款码地址
	 */
	public String paycodeUrl;

	/**
	 * 优惠列表地址
	 */
	public String discountListUrl;

	/**
	 * 等级权益地址
	 */
	public String rolesInfoUrl;

	/**
	 * 分享地址
	 */
	public String shareUrl;

	/**
	 * 帮助地址
	 */
	public String helpUrl;

	/**
	 * 电影地址
	 */
	private String moviesUrl;

	/**
	 * 协议地址
	 */
	public String agreementUrl;

	/**
	 * 保险管理
	 */
	private String insuranceMngUrl;

	/**
	 * 保险详情
	 */
	public String insuranceInfoUrl;

	/**
	 * 家庭账户使用说明
	 */
	public String familyAccountUseUrl;


	/**
	 * 家庭账号协议
	 */
	public String familyAccountAgreementUrl;

	/**
	 * 商户接入协议
	 */
	public String merchantAccessAgreementUrl;

	/**
	 * 面对面付款协议
	 */
	public String faceToFacePayAgreementUrl;

	/**
	 * 服务说明
	 */
	public String serviceUrl;

	/**
	 * 账单
	 */
	public String billUrl;

	/**
	 * 申请银行卡
	 */
	public String applyBankCardUrl;

	/**
	 * 转账说明
	 */
	public String transferInstructionsUrl;

	/**
	 * Stays null until the first getInstance call builds and fills it.
	 */
	private static ApiUrlConfig instance;

	/**
	 * Private, so getInstance is the only way to get the shared object.
	 */
	private ApiUrlConfig() {
	}

	/**
	 * synchronized, so two threads racing on the first call cannot build two instances or see
	 * half-filled fields.
	 */
	public static synchronized ApiUrlConfig getInstance() {
		if (instance == null) {
			instance = new ApiUrlConfig();
			// 服务器地址，可由系统属性mops.server指定
			String host = System.getProperty("mops.server", "https://www.cardservice.example/");

			instance.apiBaseUrl = host + "gateway/api/";
			instance.blobUrl = host + "external-blob?appId=YOUR_APP_ID";
			instance.supportUrl = host + "page/support.html";
			instance.paycodeUrl = host + "page/paycode.html";
			instance.discountListUrl = host + "page/discountlist.html";
			instance.rolesInfoUrl = host + "page/rolesinfo.html";
			instance.shareUrl = host + "page/share.html";
			instance.helpUrl = host + "page/help.html";
			instance.moviesUrl = host + "page/movies.html";
			instance.agreementUrl = host + "page/agreement.html";
			instance.insuranceMngUrl = host + "page/insuranceMng.html";
			instance.insuranceInfoUrl = host + "page/insuranceInfo_bohai.html";
			instance.familyAccountUseUrl = host + "page/familyAccountUse.html";
			instance.familyAccountAgreementUrl = host + "page/familyAccountAgreement.html";
			instance.merchantAccessAgreementUrl = host + "page/merchantAccessAgreement.html";
			instance.faceToFacePayAgreementUrl = host + "page/faceToFacePayAgreement.html";
			instance.serviceUrl = host + "page/service.html";
			instance.billUrl = host + "page/bill.html";
			instance.applyBankCardUrl = host + "page/applyForBankCard.html";
			instance.transferInstructionsUrl = host + "page/html/instructions/transferInstructions.html";
		}

		return instance;
	}

	/**
	 * Reads only the static field and does not call getInstance.
	 */
	public static int getVersion() {
		return version;
	}

}
