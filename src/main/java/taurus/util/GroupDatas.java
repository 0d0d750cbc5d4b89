/*
 * Builds the parameter object DoTest consumes. Its "robotIds" array holds idle robot account ids
 * read from the database. Its "groupid" array holds one-key objects, each mapping a group id
 * string to the play ids in that group whose Redis hash in database 11 has a non-zero
 * leftover_robot. Groups are found by scanning keys matching group:*, and plays by scanning
 * g{id}:play:*. Any failure is printed and rethrown as a RuntimeException.
 */
package taurus.util;

import com.taurus.core.entity.ITArray;
import com.taurus.core.entity.ITObject;
import com.taurus.core.entity.TArray;
import com.taurus.core.entity.TObject;
import com.taurus.core.plugin.database.DataBase;
import com.taurus.core.plugin.redis.Redis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import redis.clients.jedis.Jedis;

public class GroupDatas {
	public static TObject getData() {
		// 获取 数据库资源
		Jedis jedis0 = Redis.use("group1_db0").getJedis();
		Jedis jedis11 = null;

		TObject param = TObject.newInstance();

		// 初始化Set
		Set<Integer> pids = new HashSet<>();// 玩法Id
		Set<Integer> gids = new HashSet<>();// 圈子ID

		TArray groupid = TArray.newInstance();
		TArray robotid = TArray.newInstance();

		try {
			jedis11 = Redis.use("group1_db11").getJedis();

			// 获取空闲的机器人
			String sql = String.format("SELECT id FROM `account` WHERE jiqiren=9998 and start = 0");
			// Each row comes back as an object with an id column; ids are copied in query order,
			// which is the order DoTest assigns them.
			ITArray robotIds = DataBase.use().executeQueryByTArray(sql);
			for (int i = 0; i < robotIds.size(); i++) {
				ITObject robot = robotIds.getTObject(i);
				Integer robotId = robot.getInt("id");

				robotid.addInt(robotId);
			}
			// 查询圈子
			Set<String> groupIds = jedis11.keys("group:*");
			for (String group : groupIds) {
				// The group id is everything after the first colon, e.g. "group:12" gives "12".
				String groupId = group.substring(group.indexOf(":") + 1);
				String groupKey = "g{" + groupId + "}:play:*";// 房间
				Set<String> playIds = jedis11.keys(groupKey);
				for (String pid : playIds) {
					// The play id is the text after "play:", e.g. "g{12}:play:305" gives "305".
					String playId = pid.substring(pid.indexOf("play:") + 5);
					String playKey = "g{" + groupId + "}:play:" + playId;
					// A missing leftover_robot field counts as 0, so that play is not collected; a
					// negative count is non-zero and is collected.
					String leftover_robot = "0";// 房间中剩餘機器人數量
					if (jedis11.hget(playKey, "leftover_robot") != null) {
						leftover_robot = jedis11.hget(playKey, "leftover_robot");
					}
					if (Integer.parseInt(leftover_robot) != 0) {				
						// pids and gids are flat sets, so the pairing between a play and its group
						// is lost here and rebuilt below.
						pids.add(Integer.parseInt(playId));
						gids.add(Integer.parseInt(groupId));
					}
				}
			}
			// 按圈子归类玩法
			Map<String, List<Integer>> groupRoomMap = new HashMap<>();
			// Every gid is tried against every pid, and a pair is kept only if that key's groupId
			// field equals gid; for example, play 305 found under group 12 is also probed as
			// g{7}:play:305 but kept there only if that hash reads groupId 7.
			for (Integer gid : gids) {
				for (Integer pid : pids) {
					String key = "g{" + gid + "}:play:" + pid;
					if (jedis11.hget(key, "groupId") != null) {
						String groupId = jedis11.hget(key, "groupId");
						if (gid == Integer.parseInt(groupId)) {							
							groupRoomMap.computeIfAbsent(String.valueOf(gid), k -> new ArrayList<>()).add(pid);
						}
					}
				}
			}

			for (Map.Entry<String, List<Integer>> entry : groupRoomMap.entrySet()) {
				TObject groupPlay = TObject.newInstance();
				// The list's toString, e.g. "[305, 306]", is parsed as JSON to build the TArray.
				groupPlay.putTArray(entry.getKey(), TArray.newFromJsonData(entry.getValue().toString()));
				groupid.addTObject(groupPlay);
			}

			// 加入圈子及机器人数组
			param.putTArray("groupid", groupid);
			param.putTArray("robotIds", robotid);
		} catch (Exception e) {
			System.out.println(e);
			throw new RuntimeException(e);
		} finally {
			jedis0.close();
			// jedis11 is acquired inside the try, so it may be null if that acquisition failed.
			if (jedis11 != null) {
				jedis11.close();
			}
		}
		return param;

	}
}
