/*
 * Calls DoTest.doTest forever, logging any exception and waiting five seconds between rounds, so a
 * failed round does not end the loop.
 */
package hunan;

import com.taurus.core.util.Logger;

/**
 * 机器人服务入口：反复分配机器人
 */
public class Main {
	private final static Logger log = Logger.getLogger(Main.class);

	public static void main(String[] args) throws InterruptedException {
		while (true) {
			try {
				new DoTest().doTest();
			} catch (Exception e) {
				log.error("doTest 异常", e);
			}
			Thread.sleep(5000);
		}
	}
}
