// 替身：代替 taurus 框架的 com.taurus.core.entity.TDataWrapper，一个带类型的值。
package com.taurus.core.entity;

public class TDataWrapper {
	private final Object object;

	public TDataWrapper(Object object) {
		this.object = object;
	}

	public TDataType getTypeId() {
		return TDataType.of(object);
	}

	public Object getObject() {
		return object;
	}
}
