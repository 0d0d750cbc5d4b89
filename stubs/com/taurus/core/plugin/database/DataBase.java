// 替身：代替 taurus 框架的 com.taurus.core.plugin.database.DataBase，经 JDBC 查询 MariaDB。
// 连接由 db.url、db.user、db.password 设置，默认本机的 robot 库。
package com.taurus.core.plugin.database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

import com.taurus.core.entity.ITArray;
import com.taurus.core.entity.TArray;
import com.taurus.core.entity.TObject;

public class DataBase {
	private static final DataBase INSTANCE = new DataBase();

	public static DataBase use() {
		return INSTANCE;
	}

	/** 执行查询，每一行是一个以列名为键的 TObject */
	public ITArray executeQueryByTArray(String sql) throws SQLException {
		try (Connection conn = DriverManager.getConnection(System.getProperty("db.url", "jdbc:mariadb://localhost:3306/robot"),
				System.getProperty("db.user", "robot"), System.getProperty("db.password", "robot"));
				Statement st = conn.createStatement();
				ResultSet rs = st.executeQuery(sql)) {
			ResultSetMetaData meta = rs.getMetaData();
			ITArray rows = TArray.newInstance();
			while (rs.next()) {
				TObject row = TObject.newInstance();
				for (int i = 1; i <= meta.getColumnCount(); i++) {
					Object value = rs.getObject(i);
					if (value instanceof Number) {
						row.putInt(meta.getColumnLabel(i), ((Number) value).intValue());
					} else if (value != null) {
						row.putString(meta.getColumnLabel(i), value.toString());
					}
				}
				rows.addTObject(row);
			}
			return rows;
		}
	}
}
