// 替身：代替 taurus 框架的 com.taurus.core.util.Logger，交给 slf4j 输出（{} 占位符相同）。
package com.taurus.core.util;

import org.slf4j.LoggerFactory;

public class Logger {
	private final org.slf4j.Logger logger;

	private Logger(Class<?> clazz) {
		this.logger = LoggerFactory.getLogger(clazz);
	}

	public static Logger getLogger(Class<?> clazz) {
		return new Logger(clazz);
	}

	public void info(String format, Object... args) {
		logger.info(format, args);
	}

	public void warn(String format, Object... args) {
		logger.warn(format, args);
	}

	public void error(String format, Object... args) {
		logger.error(format, args);
	}
}
