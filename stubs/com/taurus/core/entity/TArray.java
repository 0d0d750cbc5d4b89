// 替身：代替 taurus 框架的 com.taurus.core.entity.TArray，值保存在 ArrayList 中，JSON 交给 org.json。
package com.taurus.core.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class TArray implements ITArray {
	private final List<Object> data = new ArrayList<Object>();

	public static TArray newInstance() {
		return new TArray();
	}

	public static TArray newFromJsonData(String json) {
		return fromJson(new JSONArray(json));
	}

	static TArray fromJson(JSONArray json) {
		TArray arr = new TArray();
		for (int i = 0; i < json.length(); i++) {
			arr.data.add(TObject.fromJsonValue(json.get(i)));
		}
		return arr;
	}

	JSONArray toJsonArray() {
		JSONArray json = new JSONArray();
		for (Object value : data) {
			json.put(TObject.toJsonValue(value));
		}
		return json;
	}

	@Override
	public int size() {
		return data.size();
	}

	@Override
	public TDataWrapper get(int index) {
		return new TDataWrapper(data.get(index));
	}

	@Override
	public Integer getInt(int index) {
		Object value = data.get(index);
		return value == null ? null : ((Number) value).intValue();
	}

	@Override
	public ITObject getTObject(int index) {
		return (ITObject) data.get(index);
	}

	@Override
	public void addInt(int value) {
		data.add(value);
	}

	@Override
	public void addTObject(ITObject value) {
		data.add(value);
	}

	@Override
	public void clear() {
		data.clear();
	}

	@Override
	public String toJson() {
		return toJsonArray().toString();
	}

	@Override
	public String toString() {
		return toJson();
	}
}
