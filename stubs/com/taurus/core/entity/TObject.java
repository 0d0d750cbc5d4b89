// 替身：代替 taurus 框架的 com.taurus.core.entity.TObject，键值保存在 LinkedHashMap 中，JSON 交给 org.json。
package com.taurus.core.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class TObject implements ITObject {
	private final Map<String, Object> data = new LinkedHashMap<String, Object>();

	public static TObject newInstance() {
		return new TObject();
	}

	public static TObject newFromJsonData(String json) {
		return fromJson(new JSONObject(json));
	}

	static TObject fromJson(JSONObject json) {
		TObject obj = new TObject();
		for (String key : json.keySet()) {
			obj.data.put(key, fromJsonValue(json.get(key)));
		}
		return obj;
	}

	/** JSON 值转换为 TObject/TArray 中的值 */
	static Object fromJsonValue(Object value) {
		if (value instanceof JSONObject) return fromJson((JSONObject) value);
		if (value instanceof JSONArray) return TArray.fromJson((JSONArray) value);
		if (value == JSONObject.NULL) return null;
		return value;
	}

	/** TObject/TArray 中的值转换为 JSON 值 */
	static Object toJsonValue(Object value) {
		if (value instanceof TObject) return ((TObject) value).toJsonObject();
		if (value instanceof TArray) return ((TArray) value).toJsonArray();
		return value == null ? JSONObject.NULL : value;
	}

	JSONObject toJsonObject() {
		JSONObject json = new JSONObject();
		for (Map.Entry<String, Object> entry : data.entrySet()) {
			json.put(entry.getKey(), toJsonValue(entry.getValue()));
		}
		return json;
	}

	@Override
	public Set<String> getKeys() {
		return data.keySet();
	}

	@Override
	public boolean containsKey(String key) {
		return data.containsKey(key);
	}

	@Override
	public Integer getInt(String key) {
		Object value = data.get(key);
		return value == null ? null : ((Number) value).intValue();
	}

	@Override
	public String getString(String key) {
		Object value = data.get(key);
		return value == null ? null : value.toString();
	}

	@Override
	public ITArray getTArray(String key) {
		return (ITArray) data.get(key);
	}

	@Override
	public ITObject getTObject(String key) {
		return (ITObject) data.get(key);
	}

	@Override
	public void putInt(String key, int value) {
		data.put(key, value);
	}

	@Override
	public void putString(String key, String value) {
		data.put(key, value);
	}

	@Override
	public void putBoolean(String key, boolean value) {
		data.put(key, value);
	}

	@Override
	public void putTArray(String key, ITArray value) {
		data.put(key, value);
	}

	@Override
	public void putTObject(String key, ITObject value) {
		data.put(key, value);
	}

	@Override
	public void del(String key) {
		data.remove(key);
	}

	@Override
	public String toJson() {
		return toJsonObject().toString();
	}

	@Override
	public String toString() {
		return toJson();
	}
}
