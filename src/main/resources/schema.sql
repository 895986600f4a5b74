-- 手环服务的表（MariaDB），可重复执行
CREATE TABLE IF NOT EXISTS device_binding (
    deviceSN VARCHAR(64) NOT NULL PRIMARY KEY,
    deviceName VARCHAR(64),
    realSN VARCHAR(64),
    deviceId VARCHAR(64),
    userId BIGINT NOT NULL DEFAULT 0,
    unionId VARCHAR(64),
    KEY idx_user (userId),
    KEY idx_union (unionId)
);

CREATE TABLE IF NOT EXISTS training_schedule (
    userId BIGINT NOT NULL,
    scheduleId BIGINT NOT NULL,
    orderType TINYINT NOT NULL DEFAULT 0,
    boxId INT NOT NULL DEFAULT 0,
    scheduleDate DATE,
    startTime DATETIME,
    endTime DATETIME,
    trainingStatus INT NOT NULL DEFAULT 0,
    heartRateRefreshSeconds INT NOT NULL DEFAULT 1,
    totalMP INT NOT NULL DEFAULT 0,
    isBestMP INT NOT NULL DEFAULT 0,
    totalKcal DOUBLE NOT NULL DEFAULT 0,
    isBestKcal INT NOT NULL DEFAULT 0,
    averageHeartRate INT NOT NULL DEFAULT 0,
    topHeartRate INT NOT NULL DEFAULT 0,
    heartRateStage1Seconds INT NOT NULL DEFAULT 0, heartRateStage1MP INT NOT NULL DEFAULT 0,
    heartRateStage1HeartRateMin INT NOT NULL DEFAULT 0, heartRateStage1HeartRateMax INT NOT NULL DEFAULT 0,
    heartRateStage2Seconds INT NOT NULL DEFAULT 0, heartRateStage2MP INT NOT NULL DEFAULT 0,
    heartRateStage2HeartRateMin INT NOT NULL DEFAULT 0, heartRateStage2HeartRateMax INT NOT NULL DEFAULT 0,
    heartRateStage3Seconds INT NOT NULL DEFAULT 0, heartRateStage3MP INT NOT NULL DEFAULT 0,
    heartRateStage3HeartRateMin INT NOT NULL DEFAULT 0, heartRateStage3HeartRateMax INT NOT NULL DEFAULT 0,
    heartRateStage4Seconds INT NOT NULL DEFAULT 0, heartRateStage4MP INT NOT NULL DEFAULT 0,
    heartRateStage4HeartRateMin INT NOT NULL DEFAULT 0, heartRateStage4HeartRateMax INT NOT NULL DEFAULT 0,
    heartRateStage5Seconds INT NOT NULL DEFAULT 0, heartRateStage5MP INT NOT NULL DEFAULT 0,
    heartRateStage5HeartRateMin INT NOT NULL DEFAULT 0, heartRateStage5HeartRateMax INT NOT NULL DEFAULT 0,
    createTime TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP,
    UNIQUE KEY uk_user_schedule (userId, scheduleId),
    KEY idx_schedule (scheduleId)
);

CREATE TABLE IF NOT EXISTS box_device (
    seq_id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    box_id INT NOT NULL,
    device_id VARCHAR(64) NOT NULL,
    KEY idx_box (box_id)
);

CREATE TABLE IF NOT EXISTS user_resting_heart_rate_log (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    userId BIGINT NOT NULL,
    testDate DATE,
    restingHR INT NOT NULL DEFAULT 0,
    KEY idx_user (userId)
);

CREATE TABLE IF NOT EXISTS workout_report (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    sportId INT, trainerUserId BIGINT NOT NULL DEFAULT 0, coachId INT, coachName VARCHAR(64),
    courseId INT, courseName VARCHAR(128), lessonId INT, lessonName VARCHAR(128),
    branchName VARCHAR(128), areaName VARCHAR(128), startTime DATETIME, endTime DATETIME,
    duration INT, number INT
);

CREATE TABLE IF NOT EXISTS workout_user_report (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    userId BIGINT NOT NULL DEFAULT 0, sportId INT, minhr INT, maxhr INT, avghr INT, matchingrate DOUBLE,
    minhrSport INT, maxhrSport INT, kcal DOUBLE,
    KEY idx_user (userId)
);

-- Table Store 的 stand-in
CREATE TABLE IF NOT EXISTS user_heart_rate_log (
    userId BIGINT NOT NULL,
    ctime BIGINT NOT NULL,
    hr BIGINT NOT NULL DEFAULT 0,
    PRIMARY KEY (userId, ctime)
);

CREATE TABLE IF NOT EXISTS userinfo (
    userId BIGINT NOT NULL PRIMARY KEY,
    wxopenid VARCHAR(64), unionid VARCHAR(64), nickname VARCHAR(64), face VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS user_ext (
    userId BIGINT NOT NULL PRIMARY KEY,
    truename VARCHAR(64), birthday DATE, actuallyGender INT NOT NULL DEFAULT 0,
    height INT NOT NULL DEFAULT 0, weight DOUBLE NOT NULL DEFAULT 0,
    restingHR INT NOT NULL DEFAULT 0, maxHR INT NOT NULL DEFAULT 0, heartRateReserve INT NOT NULL DEFAULT 0,
    heartRateStage1HeartRateMin INT NOT NULL DEFAULT 0, heartRateStage1HeartRateMax INT NOT NULL DEFAULT 0,
    heartRateStage2HeartRateMin INT NOT NULL DEFAULT 0, heartRateStage2HeartRateMax INT NOT NULL DEFAULT 0,
    heartRateStage3HeartRateMin INT NOT NULL DEFAULT 0, heartRateStage3HeartRateMax INT NOT NULL DEFAULT 0,
    heartRateStage4HeartRateMin INT NOT NULL DEFAULT 0, heartRateStage4HeartRateMax INT NOT NULL DEFAULT 0,
    heartRateStage5HeartRateMin INT NOT NULL DEFAULT 0, heartRateStage5HeartRateMax INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS userorder (
    orderId BIGINT NOT NULL PRIMARY KEY,
    userId BIGINT NOT NULL, boxId INT NOT NULL DEFAULT 0, orderType TINYINT NOT NULL DEFAULT 0,
    status INT NOT NULL DEFAULT 0, classScheduleId BIGINT NOT NULL DEFAULT 0,
    KEY idx_schedule (classScheduleId)
);

CREATE TABLE IF NOT EXISTS boxinfo (
    boxId INT NOT NULL PRIMARY KEY,
    boxname VARCHAR(64),
    images VARCHAR(1024) NOT NULL DEFAULT ''
);

CREATE TABLE IF NOT EXISTS classschedule (
    scheduleId BIGINT NOT NULL PRIMARY KEY,
    classId INT NOT NULL, boxId INT NOT NULL,
    scheduleDate DATE, startTime DATETIME, endTime DATETIME,
    KEY idx_date (scheduleDate)
);

CREATE TABLE IF NOT EXISTS classbooking (
    orderId BIGINT NOT NULL PRIMARY KEY,
    userId BIGINT NOT NULL, scheduleId BIGINT NOT NULL,
    status INT NOT NULL DEFAULT 1, checkin INT NOT NULL DEFAULT 0,
    KEY idx_user_schedule (userId, scheduleId)
);

CREATE TABLE IF NOT EXISTS superclass (
    classId INT NOT NULL PRIMARY KEY,
    className VARCHAR(64),
    images VARCHAR(1024) NOT NULL DEFAULT ''
);

-- 课表的教练艺名
CREATE TABLE IF NOT EXISTS classschedule_trainer (
    scheduleId BIGINT NOT NULL,
    stageName VARCHAR(64) NOT NULL,
    KEY idx_schedule (scheduleId)
);

-- 按 userId % 1000 分表的训练心率
DELIMITER //
BEGIN NOT ATOMIC
    FOR i IN 0..999 DO
        EXECUTE IMMEDIATE CONCAT('CREATE TABLE IF NOT EXISTS user_training_heart_rate_', i, ' (',
            'userId BIGINT NOT NULL, scheduleId BIGINT NOT NULL, ctime BIGINT NOT NULL, hr INT NOT NULL DEFAULT 0, ',
            'mp INT NOT NULL DEFAULT 0, kcal DOUBLE NOT NULL DEFAULT 0, heartRateStage INT NOT NULL DEFAULT 0, hrTime DATETIME, ',
            'UNIQUE KEY uk_user_schedule_time (userId, scheduleId, ctime))');
    END FOR;
END //
DELIMITER ;
