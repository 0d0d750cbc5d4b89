// 替身：代替湖南跑得快的游戏服务器（不重写真正的游戏服务器），供机器人连接。
// 用法：GameServer 端口 文件。每个连上的机器人发来 join_room 后，按文件逐行发出其他座位的事件，
// 文件每行为「命令 JSON」（空行与 # 开头的行跳过）：deal（机器人的座位与手牌）、play（座位、card_list、remain）、
// prompt（座位与 card_list 对象）。prompt 的座位是机器人的座位时，等机器人的 out_card，
// 再把那些牌连同机器人的剩余牌数作为 play 广播回去；文件结束时发 end。机器人发来的每条命令都打印出来。
package pdk;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import com.taurus.core.entity.ITArray;
import com.taurus.core.entity.ITObject;
import com.taurus.core.entity.TObject;

public class GameServer {
	private final List<String> script;
	private final ServerSocket server;

	public GameServer(int port, String file) throws IOException {
		script = Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8);
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
	}

	public static void main(String[] args) throws IOException {
		GameServer gs = new GameServer(Integer.parseInt(args[0]), args[1]);
		System.out.println("game server on port " + gs.server.getLocalPort());
		gs.serve();
	}

	/** 依次与连上的每个机器人打一局 */
	public void serve() {
		while (true) {
			try (Socket socket = server.accept()) {
				play(socket);
			} catch (IOException e) {
				System.out.println(e);
			}
		}
	}

	private static void send(PrintWriter out, String cmd, ITObject param) {
		ITObject msg = TObject.newInstance();
		msg.putString("cmd", cmd);
		msg.putTObject("param", param);
		out.println(msg.toJson());
	}

	/** 读机器人的一条命令并打印，连接关闭时为 null */
	private static ITObject receive(BufferedReader in) throws IOException {
		String line = in.readLine();
		System.out.println("robot> " + line);
		return line == null ? null : TObject.newFromJsonData(line);
	}

	/** 与一个机器人打完一局 */
	private void play(Socket socket) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
		PrintWriter out = new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8);
		ITObject join = receive(in);
		if (join == null) {
			return;
		}
		send(out, "join_room", join.getTObject("param"));
		int robotSeat = -1;
		int robotRemain = 0;
		for (String line : script) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			int space = line.indexOf(' ');
			String cmd = line.substring(0, space);
			ITObject param = TObject.newFromJsonData(line.substring(space + 1));
			send(out, cmd, param);
			if (cmd.equals("deal")) {
				robotSeat = param.getInt("seat");
				robotRemain = param.getTArray("cards").size();
			} else if (cmd.equals("prompt") && param.getInt("seat") == robotSeat) {
				ITObject reply = receive(in);
				if (reply == null) {
					return;
				}
				ITArray cards = reply.getTObject("param").getTArray("card");
				robotRemain -= cards.size();
				ITObject played = TObject.newInstance();
				played.putInt("seat", robotSeat);
				played.putTArray("card_list", cards);
				played.putInt("remain", robotRemain);
				send(out, "play", played);
			}
		}
		send(out, "end", TObject.newInstance());
	}
}
