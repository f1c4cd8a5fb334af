package com.welvemex.distribution.bean;

/**
 * One invitation reward. Filled by Gson from the items of data.data, so the field names are the
 * JSON keys.
 */
public class RewardInfo {

	private String invitee; // 被邀请人
	private String time; // 时间
	private String registerPhones; // 注册手机
	private String awardAmount; // 奖励金额

	public String getInvitee() {
		return invitee;
	}

	public String getTime() {
		return time;
	}

	public String getRegisterPhones() {
		return registerPhones;
	}

	public String getAwardAmount() {
		return awardAmount;
	}

	@Override
	public String toString() {
		return "RewardInfo [" + "invitee=" + invitee + ", " + "time=" + time + ", " + "registerPhones=" + registerPhones + ", " + "awardAmount=" + awardAmount + "]";
	}
}
