// 替身：代替 taurus 框架的 com.taurus.core.entity.ITObject（键值对象），只含本项目调用的成员。
package com.taurus.core.entity;

import java.util.Set;

public interface ITObject {
	Set<String> getKeys();

	boolean containsKey(String key);

	Integer getInt(String key);

	String getString(String key);

	ITArray getTArray(String key);

	ITObject getTObject(String key);

	void putInt(String key, int value);

	void putString(String key, String value);

	void putBoolean(String key, boolean value);

	void putTArray(String key, ITArray value);

	void putTObject(String key, ITObject value);

	void del(String key);

	String toJson();
}
