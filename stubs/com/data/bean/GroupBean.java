// 替身：代替游戏平台数据模块的 com.data.bean.GroupBean（圈子）。
package com.data.bean;

public class GroupBean {
	public int owner;
	public int ban;
	public boolean ban_chat1;
	public boolean ban_chat2;
	/** 解散选项 1..4 */
	public int dissolve_opt;
	/** 踢人选项 1..4 */
	public int kick_opt;
}
