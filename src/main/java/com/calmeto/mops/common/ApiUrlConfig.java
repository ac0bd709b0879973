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

	private static ApiUrlConfig instance;

	private ApiUrlConfig() {
	}

	public static ApiUrlConfig getInstance() {
		if (instance == null) {
			instance = new ApiUrlConfig();

			instance.apiBaseUrl = "https://www.cardservice.example/gateway/api/";
			instance.blobUrl = "https://www.cardservice.example/external-blob?appId=YOUR_APP_ID";
			instance.supportUrl = "https://www.cardservice.example/page/support.html";
			instance.paycodeUrl = "https://www.cardservice.example/page/paycode.html";
			instance.discountListUrl = "https://www.cardservice.example/page/discountlist.html";
			instance.rolesInfoUrl = "https://www.cardservice.example/page/rolesinfo.html";
			instance.shareUrl = "https://www.cardservice.example/page/share.html";
			instance.helpUrl = "https://www.cardservice.example/page/help.html";
			instance.moviesUrl = "https://www.cardservice.example/page/movies.html";
			instance.agreementUrl = "https://www.cardservice.example/page/agreement.html";
			instance.insuranceMngUrl = "https://www.cardservice.example/page/insuranceMng.html";
			instance.insuranceInfoUrl = "https://www.cardservice.example/page/insuranceInfo_bohai.html";
			instance.familyAccountUseUrl = "https://www.cardservice.example/page/familyAccountUse.html";
			instance.familyAccountAgreementUrl = "https://www.cardservice.example/page/familyAccountAgreement.html";
			instance.merchantAccessAgreementUrl = "https://www.cardservice.example/page/merchantAccessAgreement.html";
			instance.faceToFacePayAgreementUrl = "https://www.cardservice.example/page/faceToFacePayAgreement.html";
			instance.serviceUrl = "https://www.cardservice.example/page/service.html ";
			instance.billUrl = "https://www.cardservice.example/page/bill.html";
			instance.applyBankCardUrl = "https://www.cardservice.example/page/applyForBankCard.html";
			instance.transferInstructionsUrl = "https://www.cardservice.example/page/html/instructions/transferInstructions.html";
		}

		return instance;
	}

	public static int getVersion() {
		return version;
	}

}
