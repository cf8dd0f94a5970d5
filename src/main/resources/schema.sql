-- Schema of the SQL Server database of the app: every table and column that the SQL of the screens names.
-- Plain T-SQL, each statement ends with a semicolon, no GO. Column names are matched case-insensitively,
-- as SQL Server does. Keys marked below are ones the screens rely on: they insert a row
-- so that a later update has a target, and the second such insert must fail.

-- users: login_page, change_password, manage_user
CREATE TABLE login_table (
    user_id varchar(50) NOT NULL PRIMARY KEY,
    password nvarchar(50),
    utype int,
    active int,
    dist_code varchar(10),
    dist_name nvarchar(100),
    block_code varchar(10),
    block_name nvarchar(100),
    panchayat_code varchar(10),
    panchayat_name nvarchar(100),
    dev_id varchar(100)
);

-- one row per device: login_page inserts it, and updates it when the insert fails
CREATE TABLE device_details (
    dev_id varchar(100) NOT NULL PRIMARY KEY,
    lat_val varchar(30),
    long_val varchar(30),
    address nvarchar(500),
    app_download_date datetime,
    last_update datetime,
    last_location nvarchar(500)
);

CREATE TABLE user_mock_location_app_name (
    sl int identity(1,1),
    mock_app_name varchar(200),
    dev_id varchar(100)
);

CREATE TABLE M_Panchayat (
    Panchayat_Code varchar(10) NOT NULL PRIMARY KEY,
    Panchayat_Name nvarchar(100),
    Block_Code varchar(10),
    Dist_Code varchar(10)
);

CREATE TABLE M_Ward (
    Panchayat_Code varchar(10) NOT NULL,
    Ward_Code varchar(10) NOT NULL,
    PRIMARY KEY (Panchayat_Code, Ward_Code)
);

CREATE TABLE M_Village (
    Village_Code varchar(20) NOT NULL PRIMARY KEY,
    Village_Name nvarchar(100),
    Panchayat_Code varchar(10)
);

-- hh_entry: HH_ID is shown to the user after the insert
CREATE TABLE M_Household (
    HH_ID int identity(1,1) PRIMARY KEY,
    Panchayat_ID varchar(10),
    Village_ID varchar(20),
    Village_Name nvarchar(100),
    Ward_Code varchar(10),
    Name nvarchar(100),
    Father_Name nvarchar(100),
    Mobile varchar(15),
    tot_member_in_hh int,
    Entry_By varchar(50),
    Entry_Date datetime,
    Entry_ID varchar(150)
);

-- profile of the GP user (user_id = Panchayat_Code), desg is offered as a worker type
-- in salary_disb_gp_level_worker. The fund amounts and the counts are text: the screens
-- may write an empty string into them and read them back with isnull(x,0) or isnull(x,empty).
CREATE TABLE M_GP_profile (
    user_id varchar(50) NOT NULL PRIMARY KEY,
    Panchayat_Code varchar(10),
    Name nvarchar(100),
    Mobile varchar(15),
    desg nvarchar(50),
    Project_Cost decimal(18,2),
    is_recv_1st_installment varchar(5),
    fund_Recv_1st_SBMG_amount varchar(20),
    fund_Recv_1st_FC_amount varchar(20),
    fund_Recvd_1st_MNGREGA_Amount varchar(20),
    Fund_Recvd_1st_6th_FC_Other_Amount varchar(20),
    is_recv_2nd_installment varchar(5),
    fund_Recv_2nd_SBMG_amount varchar(20),
    fund_Recv_2nd_FC_amount varchar(20),
    fund_Recvd_2nd_MNGREGA_Amount varchar(20),
    Fund_Recvd_2nd_6th_FC_Other_Amount varchar(20),
    mukhiya_name nvarchar(100),
    Mukhiya_Mob varchar(15),
    Total_Erickshaw varchar(10),
    Total_Paidal_rickshaw varchar(10),
    Tot_Dustbin_Purchased varchar(10),
    Tot_Community_bin_Purchased varchar(10),
    Tot_wall_painting varchar(10),
    Tot_ward_where_work_started varchar(10),
    Tot_Compost_Pit varchar(10),
    last_update_date datetime
);

CREATE TABLE M_GP_Worker (
    Worker_ID int identity(1,1) PRIMARY KEY,
    panchayat_id varchar(10),
    worker_type nvarchar(50),
    Name nvarchar(100),
    Mobile varchar(15),
    Entry_By varchar(50),
    Entry_date datetime
);

-- one row per ward: add_ward_level_worker and update_ward_member insert it, then update it
CREATE TABLE M_Ward_Worker (
    Panchayat_ID varchar(10) NOT NULL,
    Ward_Code varchar(10) NOT NULL,
    Swachhata_Karmi1_Name nvarchar(100),
    Swachhata_Karmi1_Mob varchar(15),
    Swachhata_Karmi2_Name nvarchar(100),
    Swachhata_Karmi2_Mob varchar(15),
    Ward_Member_Name nvarchar(100),
    Ward_Member_Mob varchar(15),
    Rout_Chart_Prepared varchar(5),
    Entry_By varchar(50),
    Last_Updated datetime,
    PRIMARY KEY (Panchayat_ID, Ward_Code)
);

-- data_entry_for_user_charges (as M_user_Charges), user_charges_collection
CREATE TABLE M_User_Charges (
    ID int identity(1,1) PRIMARY KEY,
    Panchayat_Code varchar(10),
    Category_Name nvarchar(100),
    Name nvarchar(200),
    Mobile varchar(15),
    Ward_Code varchar(10),
    Village_Code varchar(20),
    Village_Name nvarchar(100),
    Entry_By varchar(50),
    Entry_Date datetime
);

-- HH_ID holds an M_Household.HH_ID or an M_User_Charges.ID
CREATE TABLE T_Charges_Collection (
    sl int identity(1,1) PRIMARY KEY,
    Panchayat_ID varchar(10),
    Ward_Code varchar(10),
    Village_id varchar(20),
    Category_Name nvarchar(100),
    HH_ID int,
    Entry_date datetime,
    Amount decimal(12,2),
    Entry_By varchar(50)
);

-- one row per panchayat and day
CREATE TABLE Garbage_Collection (
    sl int identity(1,1),
    Panchayat_ID varchar(10) NOT NULL,
    garbage_collection_date date NOT NULL,
    wet_waste decimal(10,2),
    Dry_waste decimal(10,2),
    Plastic decimal(10,2),
    entry_by varchar(50),
    entry_date datetime,
    PRIMARY KEY (Panchayat_ID, garbage_collection_date)
);

-- one row per ward: nali_status_entry inserts it, then updates it
CREATE TABLE T_Nali_Cons_Entry (
    sl int identity(1,1),
    Panchayat_Code varchar(10) NOT NULL,
    Ward_Code varchar(10) NOT NULL,
    Is_Nali_Constructed varchar(5),
    Length_in_M decimal(10,2),
    tot_hh_connected int,
    Entry_By varchar(50),
    Last_Updated_date datetime,
    PRIMARY KEY (Panchayat_Code, Ward_Code)
);

-- drain cleaning dates, one row per cleaning
CREATE TABLE T_Nali_Cleaning_Entry (
    sl int identity(1,1) PRIMARY KEY,
    Panchayat_Code varchar(10),
    Ward_Code varchar(10),
    Cleaning_Date date,
    Entry_By varchar(50),
    Entry_Date datetime
);

-- one row per ward, made with the wards of the panchayat, grey_water_mgt_entry only updates it
CREATE TABLE T_Grey_water_mgt (
    panchayat_id varchar(10) NOT NULL,
    ward_no varchar(10) NOT NULL,
    total_individual_soakpit int,
    total_individual_magic_pit int,
    total_community_soakpit int,
    total_junction_chamber int,
    total_nali_outlet_points int,
    is_wsp_duckweed varchar(5),
    entry_by varchar(50),
    entry_date datetime,
    PRIMARY KEY (panchayat_id, ward_no)
);

-- one row per panchayat: waste_processing_unit_entry inserts it, then updates it.
-- area_in_sqfeet is text: the screen writes an empty string when no area was asked for.
CREATE TABLE T_WPU_Entry (
    panchayat_Code varchar(10) NOT NULL PRIMARY KEY,
    Is_Land_identified varchar(5),
    village_id varchar(20),
    village_name nvarchar(100),
    wpu_cons_status varchar(20),
    area_in_sqfeet varchar(20),
    photo nvarchar(max),
    lat_value varchar(30),
    long_value varchar(30),
    address nvarchar(500),
    entry_by varchar(50),
    last_updated_date datetime
);

CREATE TABLE T_Other_income_Source (
    sl int identity(1,1) PRIMARY KEY,
    panchayat_id varchar(10),
    sale_type varchar(50),
    weight_in_kg decimal(12,2),
    rate decimal(12,2),
    total_amt decimal(14,2),
    entry_by varchar(50),
    entry_date datetime
);

-- Worker_ID is an M_GP_Worker.Worker_ID, or the user_id of the profile for the Sanitation Supervisor
CREATE TABLE T_Salary_Disbursment_GP_Worker (
    sl int identity(1,1) PRIMARY KEY,
    panchayat_ID varchar(10),
    Worker_type nvarchar(50),
    Worker_ID varchar(50),
    Worker_Name nvarchar(100),
    Mobile varchar(15),
    disp_date date,
    Cheque_no varchar(50),
    Amount decimal(12,2),
    Entry_By varchar(50),
    entry_date datetime
);

CREATE TABLE T_Salary_Disb_Ward_worker (
    sl int identity(1,1) PRIMARY KEY,
    panchayat_ID varchar(10),
    ward_code varchar(10),
    Swachhata_Karmi_Name nvarchar(100),
    Swachhata_Karmi_Mob varchar(15),
    salary_date date,
    Cheque_no varchar(50),
    amount decimal(12,2),
    entry_by varchar(50),
    entry_date datetime
);
