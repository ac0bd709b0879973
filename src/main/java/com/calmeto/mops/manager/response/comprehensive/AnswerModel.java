/*
 * Row of a code dictionary shared by transaction codes and application conditions: a code, its
 * meaning and type, how a terminal judges and shows it, and where it applies.
 */
package com.calmeto.mops.manager.response.comprehensive;

import com.calmeto.mops.manager.model.BaseResult;

/**
 * 
 * 交易码字典说明表  和  申请条件字典
 *
 */
public class AnswerModel extends BaseResult {
    
	//申请条件码
	private String code;
	//含义
	private String mean;
	//类型
	private String type;
	//判断方式
	private String term_opr;
	//终端显示区域
	private String term_show;
	//适用条件
	private String applicable_cond;
	
	
	/**
	 * All six properties are plain strings with no defaults, so an unset entry returns null.
	 */
	public String getApplicable_cond() {
		return applicable_cond;
	}
	public void setApplicable_cond(String applicable_cond) {
		this.applicable_cond = applicable_cond;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getMean() {
		return mean;
	}
	public void setMean(String mean) {
		this.mean = mean;
	}
	/**
	 * Snake_case names give accessors such as getTerm_opr, so bean-based mappers see the
	 * properties as term_opr and term_show.
	 */
	public String getTerm_opr() {
		return term_opr;
	}
	public void setTerm_opr(String term_opr) {
		this.term_opr = term_opr;
	}
	public String getTerm_show() {
		return term_show;
	}
	public void setTerm_show(String term_show) {
		this.term_show = term_show;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	
	
	


	
}
