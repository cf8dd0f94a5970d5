-- Sample data of the SQL Server stand-in (stubs.SqlServerStandIn), loaded after schema.sql.
-- For tests and the start only, not part of the app. No households, workers or drain rows:
-- the app makes those.

-- users: a GP level user whose user_id is its panchayat code, a block level user,
-- an admin and an inactive GP level user
INSERT INTO login_table (user_id, password, utype, active, dist_code, dist_name, block_code, block_name, panchayat_code, panchayat_name)
VALUES ('1001', 'gp@123', 4, 1, '10', N'Patna', '105', N'Phulwari', '1001', N'Rampur');
INSERT INTO login_table (user_id, password, utype, active, dist_code, dist_name, block_code, block_name, panchayat_code, panchayat_name)
VALUES ('blk01', 'blk@123', 3, 1, '10', N'Patna', '105', N'Phulwari', '', '');
INSERT INTO login_table (user_id, password, utype, active, dist_code, dist_name, block_code, block_name, panchayat_code, panchayat_name)
VALUES ('admin', 'admin@123', 100, 1, '', NULL, '', NULL, '', '');
INSERT INTO login_table (user_id, password, utype, active, dist_code, dist_name, block_code, block_name, panchayat_code, panchayat_name)
VALUES ('inact01', 'in@123', 4, 0, '10', N'Patna', '105', N'Phulwari', '1002', N'Sonpur');

-- the panchayat of user 1001, its wards and villages
INSERT INTO M_Panchayat (Panchayat_Code, Panchayat_Name, Block_Code, Dist_Code) VALUES ('1001', N'Rampur', '105', '10');

INSERT INTO M_Ward (Panchayat_Code, Ward_Code) VALUES ('1001', '1');
INSERT INTO M_Ward (Panchayat_Code, Ward_Code) VALUES ('1001', '2');
INSERT INTO M_Ward (Panchayat_Code, Ward_Code) VALUES ('1001', '3');

INSERT INTO M_Village (Village_Code, Village_Name, Panchayat_Code) VALUES ('100101', N'Rampur', '1001');
INSERT INTO M_Village (Village_Code, Village_Name, Panchayat_Code) VALUES ('100102', N'Bishunpur', '1001');

-- the profile of the GP user (its Sanitation Supervisor)
INSERT INTO M_GP_profile (user_id, Panchayat_Code, Name, Mobile, desg, Project_Cost)
VALUES ('1001', '1001', N'Sunita Devi', '9876543210', N'Sanitation Supervisor', 2500000.00);

-- one grey water row per ward, filled in by grey_water_mgt_entry
INSERT INTO T_Grey_water_mgt (panchayat_id, ward_no) VALUES ('1001', '1');
INSERT INTO T_Grey_water_mgt (panchayat_id, ward_no) VALUES ('1001', '2');
INSERT INTO T_Grey_water_mgt (panchayat_id, ward_no) VALUES ('1001', '3');
