// 替身：代替游戏平台的 com.game.GroupPublisherService，把圈子事件发布到 Redis 频道 group_evt。
package com.game;

import com.taurus.core.entity.ITObject;
import com.taurus.core.entity.TObject;
import com.taurus.core.plugin.redis.Redis;

import redis.clients.jedis.Jedis;

public class GroupPublisherService {
	private static final String CHANNEL = "group_evt";

	/** 发布房间解散事件 */
	public static void delRoomEvt(int groupId, String roomId) {
		ITObject evt = TObject.newInstance();
		evt.putString("cmd", "del_room");
		evt.putInt("gid", groupId);
		evt.putString("roomid", roomId);
		try (Jedis jedis = Redis.use("group1_db11").getJedis()) {
			jedis.publish(CHANNEL, evt.toJson());
		}
	}
}
