MERGE INTO r_sys_config KEY (config_key) VALUES ('rdp.context.path', 'http://localhost:8080/rdp/');

MERGE INTO r_dict KEY (dict_code) VALUES ('D01', 'Sales'), ('D02', 'Research');

-- the sample report: page demo, report staff; arrParams is the lowest salary
MERGE INTO demo_staff KEY (id) VALUES
    (1, 'Ann', 'D01', 5000),
    (2, 'Bob &amp; Co', 'D01,D02', 4000),
    (3, 'Cy', NULL, 3000),
    (4, 'Di', 'D02', 2000);
MERGE INTO r_report KEY (page_id, report_id) VALUES ('demo', 'staff',
    'select name, dept, salary from demo_staff where salary >= ? order by id',
    'select count(*) as "Headcount", sum(salary) as "Total" from demo_staff where salary >= ?');
MERGE INTO r_report_col KEY (page_id, report_id, col_name) VALUES
    ('demo', 'staff', 'name', 'Name', 0, 1),
    ('demo', 'staff', 'dept', 'Department', 1, 2),
    ('demo', 'staff', 'salary', 'Salary', 0, 3);
