// 替身：代替 taurus 框架的 com.taurus.core.entity.TDataType，TObject/TArray 中值的类型。
package com.taurus.core.entity;

public enum TDataType {
	NULL, BOOL, INT, LONG, DOUBLE, STRING, TARRAY, TOBJECT;

	static TDataType of(Object value) {
		if (value == null) return NULL;
		if (value instanceof Boolean) return BOOL;
		if (value instanceof Integer) return INT;
		if (value instanceof Long) return LONG;
		if (value instanceof Number) return DOUBLE;
		if (value instanceof ITArray) return TARRAY;
		if (value instanceof ITObject) return TOBJECT;
		return STRING;
	}
}
