CREATE TABLE IF NOT EXISTS access_token (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  code VARCHAR(64),
  code_used INT NOT NULL DEFAULT 0,
  create_time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
  token VARCHAR(64),
  refresh_token VARCHAR(64),
  expires_time DATETIME,
  refresh_expires_time DATETIME,
  phone VARCHAR(20),
  KEY idx_code (code), KEY idx_token (token), KEY idx_refresh_token (refresh_token)
);

CREATE TABLE IF NOT EXISTS haipay_open (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  code VARCHAR(64),
  scope VARCHAR(32),
  token VARCHAR(64),
  create_time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE IF NOT EXISTS gold_user (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  phone VARCHAR(20) NOT NULL UNIQUE,
  ali_openid VARCHAR(64),
  wx_openid VARCHAR(64),
  last_login_time DATETIME,
  create_time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP
);

-- 金币活动商户的来源表，由活动系统写入
CREATE TABLE IF NOT EXISTS act_merc_intf (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  gold_act_id BIGINT,
  gold_act_code VARCHAR(64),
  merc_id INT,
  polyme_merc_code VARCHAR(64),
  is_read INT NOT NULL DEFAULT 0,
  read_date DATETIME,
  create_date DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP
);

-- 每晚同步的活动商户
CREATE TABLE IF NOT EXISTS act_merchant (
  id BIGINT PRIMARY KEY,
  act_merc_intf_id BIGINT,
  gold_act_id BIGINT,
  gold_act_code VARCHAR(64),
  merc_id INT,
  polyme_merc_code VARCHAR(64),
  is_read INT,
  read_date DATETIME,
  create_date DATETIME,
  KEY idx_merc_id (merc_id)
);
