// 替身：代替游戏平台数据模块的 com.data.bean.AccountBean（账号）。
package com.data.bean;

public class AccountBean {
	public int id;
}
