// 替身：代替游戏平台数据模块的 com.data.bean.GroupPlayBean（圈子玩法）。
package com.data.bean;

public class GroupPlayBean {
	public int gameId;
	/** 玩法配置 JSON，含 opt */
	public String config;
	public int maxPlayers;
	public int hpOnOff;
	/** 体力值配置 JSON，可含 limitInRoom */
	public String hpConfig;
	public int hp_times;
	public int ban;
	public int rewardType;
	public int rewardValueType;
	public int xipai_rewardType;
	public int xipai_rewardValueType;
}
