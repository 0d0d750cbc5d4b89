/*
 * Resets shared state before each test. It empties the MariaDB account table and runs
 * stubs/sample-data.sql, flushes every Redis database, and replays stubs/sample-data.redis one
 * command per line. It then points svr:1 in db0 at a GameServer double that is started once per
 * JVM on a free port.
 */
package hunan;

import com.taurus.core.plugin.redis.Redis;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pdk.GameServer;
import redis.clients.jedis.Jedis;
import redis.clients.jedis.Protocol;

/**
 * 测试数据：清空 Redis 与 account 表后载入 stubs/ 的示例数据，游戏服务器替身在本机空闲端口上
 */
public class TestData {
	private static int serverPort = 0;

	/** 载入示例数据并把 svr:1 指向游戏服务器替身 */
	public static void seed() throws Exception {
		try (Connection conn = DriverManager.getConnection("jdbc:mariadb://localhost:3306/robot", "robot", "robot");
				Statement st = conn.createStatement()) {
			st.execute("DELETE FROM account");
			st.execute(new String(Files.readAllBytes(Paths.get("stubs/sample-data.sql")), StandardCharsets.UTF_8));
		}
		try (Jedis jedis = Redis.use().getJedis()) {
			jedis.flushAll();
			// An argument is either a single-quoted string, with the quotes dropped and the spaces
			// kept, or a run of non-space characters; a line starting with # yields no arguments
			// and is skipped.
			Pattern arg = Pattern.compile("'([^']*)'|(\\S+)");
			for (String line : Files.readAllLines(Paths.get("stubs/sample-data.redis"), StandardCharsets.UTF_8)) {
				List<String> args = new ArrayList<String>();
				Matcher m = arg.matcher(line);
				while (!line.startsWith("#") && m.find()) {
					args.add(m.group(1) != null ? m.group(1) : m.group(2));
				}
				if (!args.isEmpty()) {
					jedis.sendCommand(Protocol.Command.valueOf(args.get(0)), args.subList(1, args.size()).toArray(new String[0]));
				}
			}
			// Reselects db0, so svr:1 lands there whatever database the replayed commands left
			// selected.
			jedis.select(0);
			jedis.hset("svr:1", "port", startGameServer() + "");
		}
	}

	/** 游戏服务器替身只启动一次，返回它的端口 */
	private static synchronized int startGameServer() throws Exception {
		// serverPort stays 0 only until the first call, so later seeds reuse the running server;
		// the thread is a daemon, so it does not keep the JVM alive.
		if (serverPort == 0) {
			try (ServerSocket free = new ServerSocket(0)) {
				serverPort = free.getLocalPort();
			}
			GameServer server = new GameServer(serverPort, "stubs/pdk/game.txt");
			Thread thread = new Thread(() -> server.serve());
			thread.setDaemon(true);
			thread.start();
		}
		return serverPort;
	}
}
