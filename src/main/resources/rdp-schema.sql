CREATE TABLE IF NOT EXISTS r_sys_config (
    config_key VARCHAR(100) PRIMARY KEY,
    config_value VARCHAR(500)
);
CREATE TABLE IF NOT EXISTS r_dict (
    dict_code VARCHAR(50) PRIMARY KEY,
    dict_name VARCHAR(200)
);
CREATE TABLE IF NOT EXISTS r_report (
    page_id VARCHAR(100),
    report_id VARCHAR(100),
    report_sql VARCHAR(4000),
    stat_sql VARCHAR(4000),
    PRIMARY KEY (page_id, report_id)
);
CREATE TABLE IF NOT EXISTS r_report_col (
    page_id VARCHAR(100),
    report_id VARCHAR(100),
    col_name VARCHAR(100),
    col_label VARCHAR(200),
    is_dict INT DEFAULT 0,
    col_order INT,
    PRIMARY KEY (page_id, report_id, col_name)
);
-- rows of the sample report
CREATE TABLE IF NOT EXISTS demo_staff (
    id INT PRIMARY KEY,
    name VARCHAR(100),
    dept VARCHAR(100),
    salary INT
);
