// 替身：代替游戏平台数据模块的 com.data.bean.GroupMemberBean（圈子成员）。
package com.data.bean;

public class GroupMemberBean {
	public int groupId;
	public int uid;
}
