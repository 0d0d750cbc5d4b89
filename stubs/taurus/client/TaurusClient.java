// 替身：代替 taurus 框架的网络客户端 taurus.client.TaurusClient。
// 协议：TCP 上每行一个 JSON 对象 {"cmd":命令,"param":{...}}，双向相同。
package taurus.client;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import com.taurus.core.entity.ITObject;
import com.taurus.core.entity.TObject;

public class TaurusClient {
	/** 收到服务器命令时回调 */
	public interface IEventListener {
		void onEvent(String cmd, ITObject param);
	}

	private final Socket socket;
	private final BufferedReader reader;
	private final PrintWriter writer;

	public TaurusClient(String host, int port) throws IOException {
		socket = new Socket(host, port);
		reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
		writer = new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8);
	}

	public void send(String cmd, ITObject param) {
		ITObject msg = TObject.newInstance();
		msg.putString("cmd", cmd);
		msg.putTObject("param", param);
		writer.println(msg.toJson());
	}

	/** 把服务器发来的每条命令交给 listener，直到连接关闭 */
	public void listen(IEventListener listener) {
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				ITObject msg = TObject.newFromJsonData(line);
				listener.onEvent(msg.getString("cmd"), msg.getTObject("param"));
			}
		} catch (IOException e) {
			// 连接已关闭
		}
	}

	public void close() {
		try {
			socket.close();
		} catch (IOException e) {
			// 已关闭
		}
	}
}
