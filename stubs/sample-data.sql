-- 示例数据，代替游戏平台 Web 服务器保存的账号：两个空闲机器人（jiqiren 9998、start 0）与一个圈主（不是机器人）
INSERT INTO `account` (id, diamo, jiqiren, start) VALUES
	(10001, 0, 9998, 0),
	(10002, 0, 9998, 0),
	(20001, 1000, 0, 0);
