/*
 * Drives the two home screens through the inherited device field. A GP-level login (1001) reaches
 * the GP home. The tests read its header and totals, insert rows with Connectivity.save_record_sql
 * and tap the totals panel to recompute them, then open every drawer item in turn. An admin login
 * reaches the other home, whose manage-user button and back key are checked. Where a test logs
 * out, it does so by pressing back on a home and answering the logout question.
 */
package com.example.lsba_solidliquidwastemanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;

import org.junit.Test;


public class HomeScreensTest extends AppTest {

    @Test
    public void gp_home_shows_header_and_totals_and_a_tap_refreshes_them() throws Exception {
        // Before any household exists, the GP home for 1001 is expected to show 1 worker, 3 wards
        // and 0 households.
        login("1001", "gp@123");
        assertEquals("GP : " + user_info.panchayat_nm, device.text("lbl_nav_header_main_gp_nm"));
        assertEquals("User ID : 1001", device.text("lbl_nav_header_main_user_id"));
        assertEquals("1", device.text("lbl_after_login_gp_user_tot_worker"));
        assertEquals("3", device.text("lbl_after_login_gp_user_tot_wards"));
        assertEquals("0", device.text("lbl_after_login_gp_user_tot_hhs"));
        // Adds one household of 5 members in ward 1 and one drain entry of 120 m serving 4
        // households. The test relies on the tap below to recompute the totals from these rows.
        Connectivity.save_record_sql("insert into M_Household(Panchayat_ID,Ward_Code,Name,Mobile,tot_member_in_hh) values(?,?,?,?,?)", "1001", "1", "Ram", "9876543210", "5");
        Connectivity.save_record_sql("insert into T_Nali_Cons_Entry(Panchayat_Code,Ward_Code,Is_Nali_Constructed,Length_in_M,tot_hh_connected) values(?,?,?,?,?)", "1001", "1", "yes", "120", "4");
        device.click("lin_after_login_gp_level_user");
        assertEquals("1", device.text("lbl_after_login_gp_user_tot_hhs"));
        assertEquals("5", device.text("lbl_after_login_gp_user_tot_population"));
        // The length may come back as a decimal, so a trailing point and zeros are stripped.
        // "120.0" and "120.00" become "120", while "120.5" would stay as it is and fail.
        assertEquals("120", device.text("lbl_after_login_gp_user_tot_nali_constructed").replaceAll("\\.0+$", ""));
        assertEquals("4", device.text("lbl_after_login_gp_user_tot_hhs_con_with_nali"));
    }

    @Test
    public void gp_home_totals_of_a_user_id_with_an_apostrophe() throws Exception {
        // Both the user id and the panchayat code contain an apostrophe. The home must still count
        // the single ward row inserted next, so its queries have to take the quote character as
        // part of the value.
        Connectivity.save_record_sql("insert into login_table(user_id,password,utype,active,panchayat_code,panchayat_name) values(?,?,?,?,?,?)", "gp'02", "gp@456", "4", "1", "gp'02", "Sonpur");
        Connectivity.save_record_sql("insert into M_Ward(Panchayat_Code,Ward_Code) values(?,?)", "gp'02", "1");
        login("gp'02", "gp@456");
        assertEquals("1", device.text("lbl_after_login_gp_user_tot_wards"));
    }

    @Test
    public void home_icon_toggles_the_drawer_and_each_item_opens_its_screen() throws Exception {
        login("1001", "gp@123");
        // The cast keeps a handle on the home activity so that its drawerLayout field can be
        // checked after each tap of the home icon.
        after_login_gp_level_user home = (after_login_gp_level_user) device.activity();
        device.click("img_custom_action_bar_home");
        assertTrue(home.drawerLayout.isDrawerOpen(Gravity.START));
        device.click("img_custom_action_bar_home");
        assertFalse(home.drawerLayout.isDrawerOpen(Gravity.START));
        // Pairs each of the 19 drawer menu ids with the activity class it must open.
        Object[][] items = {
                {"menu_update_profile", update_profile.class}, {"menu_garbage_coll", garbage_collection_entry.class},
                {"menu_user_charges", user_charges_options.class}, {"menu_nali_status", nali_status_entry.class},
                {"menu_nali_cleaning", nali_cleaning_status_entry.class}, {"menu_waste_processing_unit", waste_processing_unit_entry.class},
                {"menu_grey_water_mgt", grey_water_mgt_entry.class}, {"menu_other_income_source", income_from_other_source.class},
                {"menu_master_entry_for_user_charges", data_entry_for_user_charges.class}, {"menu_village_hh_info", show_village_wise_population.class},
                {"menu_add_gp_level_worker", ward_and_gp_worker_entry.class}, {"menu_update_mukhiya_details", update_mukhiya_profile.class},
                {"menu_update_ward_member", update_ward_member.class}, {"menu_add_new_hh", hh_entry.class},
                {"menu_salaray_gp_level", salary_disb_gp_level_worker.class}, {"menu_salaray_ward_level", salary_disb_ward_level_worker.class},
                {"menu_gp_project_cost", gp_project_cost_entry.class}, {"menu_fund_received", gp_project_fund_received.class},
                {"menu_change_pwd", change_password.class}};
        for (Object[] item : items) {
            // Each round first opens the drawer with the home icon, then taps the item.
            device.click("img_custom_action_bar_home").menu((String) item[0]);
            // The menu id is the assertion message, so a failure names the item that opened the
            // wrong screen.
            assertEquals(item[0].toString(), item[1], device.activity().getClass());
            // Finishing alone leaves the activity on Device's stack. settle removes it and resumes
            // the home below, which the next line checks before the next item is tried.
            device.activity().finish();
            device.settle();
            assertTrue(device.activity() instanceof after_login_gp_level_user);
        }
        // With the home on top, back asks to log out rather than leaving at once.
        device.back();
        assertTrue(device.screen().contains("Are you sure? Want to Logout From Application"));
        device.answer("Yes");
        assertTrue(device.activity() instanceof login_page);
    }

    @Test
    public void other_home_opens_manage_user_and_back_logs_out() throws Exception {
        // The admin login is expected to land on the non-GP home, which the back from manage_user
        // returns to.
        login("admin", "admin@123");
        device.click("btn_after_login_page_except_gp_manage_user");
        assertTrue(device.activity() instanceof manage_user);
        device.back();
        assertTrue(device.activity() instanceof after_login_page_except_gp_user);
        // Answering No keeps the user on this home; only Yes leads back to the login page.
        device.back().answer("No");
        assertTrue(device.activity() instanceof after_login_page_except_gp_user);
        device.back().answer("Yes");
        assertTrue(device.activity() instanceof login_page);
    }
}
