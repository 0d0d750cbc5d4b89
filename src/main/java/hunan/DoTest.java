/*
 * Loads a fresh snapshot of groups, play ids and idle robot ids from GroupDatas into the shared
 * static datas. It then walks each group's play list and hands out robots one at a time, calling
 * JiQiRens.tcp_test for each play whose Redis hash still reports leftover_robot above zero. A
 * single robot index is shared across all groups, so once the robot list runs out no further
 * tcp_test calls are made. After a non-empty run, both arrays in datas are cleared and several
 * static fields are reset.
 */
package hunan;

import com.taurus.core.entity.ITArray;
import com.taurus.core.entity.TDataType;
import com.taurus.core.entity.TDataWrapper;
import com.taurus.core.entity.TObject;
import com.taurus.core.plugin.redis.Redis;
import com.taurus.core.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import redis.clients.jedis.Jedis;

import taurus.client.TaurusClient;
import taurus.util.GroupDatas;

public class DoTest {
	/** 现手牌 */
	public static List<Integer> cardInhand = new ArrayList<Integer>();

	/** * 工厂获取一个日志记录器 */
	private final static Logger log = Logger.getLogger(DoTest.class);
	// 卡所在座位号,卡牌
	public static String card = "";
	public static int seat = 0;

	public static int playerId = 0;
	public static String password = "123456";
	public static String session = "";
	public static String token = "";
	public static String wanfaId = "";
	/** 对应客户端 类对象 */
	public static TaurusClient client = null;
	public static TObject datas = null;
	public static int groupId = 0;
	public static String roomId = "";
	public static int count = 0;

	/**
	 * Replaces datas with a newly built object on every doTest call, so nothing from a previous
	 * run is reused.
	 */
	final static void get() {

		datas = GroupDatas.getData();
	}

	public String doTest() throws Exception {
		get();
		ITArray group = datas.getTArray("groupid");

		
		Jedis jedis11 = Redis.use("group1_db11").getJedis();
		Jedis jedis0 = null;
		try {
			jedis0 = Redis.use("group1_db0").getJedis();
			// When no group has a play needing robots, nothing is logged or cleared and the method
			// just returns the empty string.
			if (group.size() != 0) {
				
				log.info("数据--------{}", datas);
				// 从datas 中提取机器人Id
				ITArray robotIds = datas.getTArray("robotIds");		
				// 下一个待分配的机器人下标
				int robotIndex = 0; 
				// Each entry built by GroupDatas is a TObject keyed by a group id string and
				// mapped to an array of play ids; entries that are not objects are skipped.
				for (int i = 0; i < group.size(); i++) {
					TDataWrapper tDataWrapper = group.get(i);
					if (tDataWrapper.getTypeId() == TDataType.TOBJECT) {
						// 包含groupId和playId的 tarray
						TObject roomObj = (TObject) tDataWrapper.getObject();
						Set<String> keySet = roomObj.getKeys();
						for (String groupIdStr : keySet) {

							int currentGroupId = Integer.parseInt(groupIdStr);
							ITArray roomArray = roomObj.getTArray(groupIdStr);
							// robotIndex only advances when a robot is actually dispatched: with
							// robots [101,102] and plays [5,6,7] where play 6 now has
							// leftover_robot 0, play 5 gets 101 and play 7 gets 102.
							for (int j = 0; j < roomArray.size() && robotIndex < robotIds.size(); j++) {
								int currentPlayId = roomArray.getInt(j);
								int currentPlayerId = robotIds.getInt(robotIndex);  // 根据 robotIndex 获取机器人ID

								// 打印当前组、玩家、机器人ID的信息
								System.out.println("玩家id: " + currentPlayerId + ", 玩法id: " + currentPlayId + ", 圈子id: " + currentGroupId);

								// 运行测试
								JiQiRens jiQiRen = new JiQiRens();
								// Must match the key format GroupDatas scans,
								// g{groupId}:play:playId.
								String playKey = "g{" + groupIdStr + "}:play:" + currentPlayId;
								String leftover_robot = jedis11.hget(playKey, "leftover_robot");// 房间中剩餘機器人數量
								// leftover_robot is read again from Redis here instead of taken
								// from the snapshot, so a play filled since getData is skipped; a
								// non-numeric value throws NumberFormatException.
								if (jedis11.hget(playKey, "leftover_robot") != null && Integer.parseInt(leftover_robot) > 0) {	
									jiQiRen.tcp_test(currentPlayerId, currentPlayId, currentGroupId);							
									robotIndex++;  // 移动到下一个机器人ID
								}
							}
						}
					}
				}
				// Clears the arrays inside the shared datas and resets the static fields, so a
				// later call starts from empty state.
				datas.getTArray("robotIds").clear();
				datas.getTArray("groupid").clear();				
				 playerId = 0;
				 roomId = "";
				 groupId = 0;
				 count = 0;
				log.info(" ++++++++++ 清空数据");
			}
		} finally {
			// jedis11 is obtained before the try, so it is still closed if obtaining jedis0
			// throws; that is also why jedis0 needs the null check.
			jedis11.close();
			if (jedis0 != null) {
				jedis0.close();
			}
		}
		return "";
	}
}
