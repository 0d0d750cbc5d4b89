/*
 * Puts one robot through one game. It creates a room in the group's play and joins it, then
 * connects a TaurusClient to the server_ip and server_port from the join answer. It sends
 * join_room and then blocks in listen with a HuNanPaoDeKuai listener, which reads the DoTest
 * fields set here.
 */
package hunan;

import com.data.cache.AccountCache;
import com.taurus.core.entity.ITObject;
import com.taurus.core.entity.TObject;
import com.taurus.core.util.Logger;
import com.taurus.web.WebException;

import taurus.client.TaurusClient;
import taurus.client.business.GroupRoomBusiness;

/**
 * 机器人：在玩法中开房、进房，连接游戏服务器打完一局
 */
public class JiQiRens {
	private final static Logger log = Logger.getLogger(JiQiRens.class);

	private static final String PLATFORM = "robot";

	public void tcp_test(int playerId, int playId, int groupId) throws Exception {
		String session = AccountCache.genKey(playerId);
		DoTest.playerId = playerId;
		DoTest.groupId = groupId;
		DoTest.session = session;
		ITObject room;
		try {
			DoTest.roomId = GroupRoomBusiness.createGroupRoom(session, groupId, playId).getString("roomId");
			room = GroupRoomBusiness.joinRoom(groupId, "room:" + DoTest.roomId, session, PLATFORM);
			// The id is taken from joinRoom's answer, because RobotTest expects that answer to be
			// the robot's earlier room while that room still exists.
			DoTest.roomId = room.getString("room_id");
		} catch (WebException e) {
			log.error("机器人:{} 玩法:{} 进房失败 code:{}", playerId, playId, e.getCode());
			return;
		}
		DoTest.client = new TaurusClient(room.getString("server_ip"), Integer.parseInt(room.getString("server_port")));
		ITObject join = TObject.newInstance();
		join.putString("session", session);
		join.putString("room_id", DoTest.roomId);
		DoTest.client.send("join_room", join);
		// 直到游戏结束或连接关闭
		DoTest.client.listen(new HuNanPaoDeKuai());
	}
}
