// 替身：代替 taurus 框架的 com.taurus.core.util.StringUtil，只含本项目调用的成员。
package com.taurus.core.util;

public class StringUtil {
	public static boolean isEmpty(String str) {
		return str == null || str.isEmpty();
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}
}
