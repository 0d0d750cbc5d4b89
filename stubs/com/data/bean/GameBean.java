// 替身：代替游戏平台数据模块的 com.data.bean.GameBean（游戏的房费与倍数配置）。
package com.data.bean;

import java.util.HashMap;
import java.util.Map;

import com.taurus.core.entity.ITObject;
import com.taurus.core.entity.TObject;

public class GameBean {
	public int id;
	/** 房费，键为 pay{opt}_{maxPlayers} */
	public Map<String, Integer> pay = new HashMap<String, Integer>();
	/** 局数选项对应的倍数 */
	public Map<Integer, Integer> opt = new HashMap<Integer, Integer>();

	/** 发给客户端的游戏信息 */
	public ITObject getTObject() {
		ITObject obj = TObject.newInstance();
		obj.putInt("id", id);
		return obj;
	}
}
