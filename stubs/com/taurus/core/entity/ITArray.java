// 替身：代替 taurus 框架的 com.taurus.core.entity.ITArray（数组），只含本项目调用的成员。
package com.taurus.core.entity;

public interface ITArray {
	int size();

	TDataWrapper get(int index);

	Integer getInt(int index);

	ITObject getTObject(int index);

	void addInt(int value);

	void addTObject(ITObject value);

	void clear();

	String toJson();
}
