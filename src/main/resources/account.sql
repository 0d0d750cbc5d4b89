-- GroupDatas 查询空闲机器人、AccountCache 载入账号所用的 account 表
CREATE TABLE IF NOT EXISTS `account` (
	`id` INT NOT NULL PRIMARY KEY,
	`diamo` INT NOT NULL DEFAULT 0,
	`jiqiren` INT NOT NULL DEFAULT 0,
	`start` INT NOT NULL DEFAULT 0
);
