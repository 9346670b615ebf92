/*
 * Reads a student's account id and role from a DataMap.
 */
package com.netease.pangu.werewolf.service.game;

import com.netease.pangu.werewolf.service.DataMap;

public class StudentInfo {
	private Role role;
	private long studentId;

	public Role getRole() {
		return role;
	}

	public long getStudentId() {
		return studentId;
	}
	
	/**
	 * A null DataMap, or any exception while reading, yields null; an unrecognised studentRole
	 * code becomes Role.UNKNOWN through Role.fromCode.
	 */
	public static StudentInfo parse(DataMap dm) {
		StudentInfo info = null;
		try {
			if (dm != null) {
				info = new StudentInfo();
				info.studentId = dm.getLong("studentId");
				info.role = Role.fromCode(dm.getInt("studentRole"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			info = null;
		}
		return info;
	}
}
