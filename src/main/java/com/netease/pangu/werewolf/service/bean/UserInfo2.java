/*
 * Holds a user's mail, name, avatar, phone, remark and status, with helpers that report which of
 * them are missing. TextUtils.isEmpty treats both null and a zero-length string as empty.
 */
package com.netease.pangu.werewolf.service.bean;

import android.text.TextUtils;

public class UserInfo2 {
	private String mail;
	/**
	 * -1 marks a status that was never set; isStatusUnset tests exactly this value, so
	 * setStatus(-1) makes the status read as unset again.
	 */
	private int status = -1;
	private String name;
	private String avatar;
	private String phone;
	private String remark;
	
	
	
	/**
	 * True for a null or "" mail, so it is true on a new instance.
	 */
	public boolean isMailEmpty(){
		return TextUtils.isEmpty(mail);
	}
	public boolean isAvatarEmpty(){
		return TextUtils.isEmpty(avatar);
	}
	public boolean isNameEmpty(){
		return TextUtils.isEmpty(name);
	}
	public boolean isPhoneEmpty(){
		return TextUtils.isEmpty(phone);
	}
	public boolean isStatusUnset(){
		return status==-1;
	}
	
	public String getMail() {
		return mail;
	}
	public void setMail(String mail) {
		this.mail = mail;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getPhone() {
		return phone;
	}
	
	public void setRemark(String remark){
		this.remark = remark;
	}
	public String getRemark(){
		return this.remark;
	}
	public boolean isRemarkEmpty(){
		return TextUtils.isEmpty(remark);
	}

}
