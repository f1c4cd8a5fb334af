/*
 * The logged-in user's profile as public string fields that are read and written directly, with no
 * getters or setters. Every value, including money, score and grade, is text.
 */
package com.welvemex.ui.bean;

import java.io.Serializable;

/**
 * 登录用户信息, 由PreferencesUtils保存. 未登录时各字段为null
 */
public class User implements Serializable {

	private static final long serialVersionUID = 4650193418220354817L;

	/** 用户ID **/
	public String id;
	public String username;
	/**
	 * toString leaves this field out, as it does token.
	 */
	public String password;
	public String nickname;
	/** 1男 2女 **/
	public String sex;
	public String realname;
	public String email;
	/** 绑定的手机号 **/
	public String tel;
	/** 头像URL **/
	public String face;
	/** 余额 **/
	public String money;
	/** 可提现金额 **/
	public String can_with_cash;
	/** 积分 **/
	public String score;
	public String pointsRules;
	public String redCount;
	public String referrer;
	public String partner;
	public String gold_total;
	/** 会员等级 **/
	public String grade;
	public String gradeValue;
	/** "1"表示已设置支付密码 **/
	public String isSetPayPwd;
	public String token;
	/** 第三方登录 **/
	public String loginType;
	public String openid;
	public String thirdNickname;
	/** 默认收货地址 **/
	public String defaultAddressId;
	public String trueName;
	public String phoneNumber;
	public String location;
	public String fullAddress;

	/**
	 * Prints only identity and account fields; password, token, openid and the address details are
	 * left out.
	 */
	@Override
	public String toString() {
		return "User [id=" + id + ", username=" + username + ", nickname=" + nickname
				+ ", tel=" + tel + ", money=" + money + ", score=" + score + ", grade=" + grade
				+ ", isSetPayPwd=" + isSetPayPwd + ", defaultAddressId=" + defaultAddressId + "]";
	}
}
