// 替身：代替游戏平台数据模块的 com.data.cache.GroupMemberCache。
package com.data.cache;

public class GroupMemberCache {
	/** db10 中圈子成员的哈希（ban、hp、lev、black、autoscore、parentId） */
	public static String genKey(int groupId, int uid) {
		return "g{" + groupId + "}:m" + uid;
	}
}
