// 替身：代替游戏平台数据模块的 com.data.cache.GameCache。
// 游戏是 db1 中的哈希 game:{gameId}：pay 为 {"pay{opt}_{maxPlayers}":房费} 的 JSON，opt 为 {"opt":倍数} 的 JSON。
package com.data.cache;

import java.util.List;

import com.data.bean.GameBean;
import com.taurus.core.entity.ITObject;
import com.taurus.core.entity.TObject;
import com.taurus.core.plugin.redis.Redis;

public class GameCache {
	/** 游戏不存在时为 null */
	public static GameBean getGame(int gameId) {
		List<String> fields = Redis.use("group1_db1").hmget("game:" + gameId, "pay", "opt");
		if (fields.get(0) == null) {
			return null;
		}
		GameBean bean = new GameBean();
		bean.id = gameId;
		ITObject payObj = TObject.newFromJsonData(fields.get(0));
		for (String name : payObj.getKeys()) {
			bean.pay.put(name, payObj.getInt(name));
		}
		ITObject optObj = TObject.newFromJsonData(fields.get(1));
		for (String name : optObj.getKeys()) {
			bean.opt.put(Integer.parseInt(name), optObj.getInt(name));
		}
		return bean;
	}
}
