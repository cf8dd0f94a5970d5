/*
 * Covers the GP user's data-entry screens that open from the home drawer: profile and mukhiya
 * details, password change, village-wise population, GP and ward workers, ward members and new
 * households. Each test opens a screen with open_as_gp, fills it through the device field, reads
 * the resulting dialog with message and checks stored rows with db. The expected db values join
 * the selected columns with two underscores. Refused input is checked both by its message and by
 * the table staying unchanged. home_total returns to the GP home and refreshes it, so totals can
 * be compared with what the screens saved.
 */
package com.example.lsba_solidliquidwastemanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.RadioButton;

import org.junit.Test;

import stubs.Device;

// Issue 5: profiles, password, village population, GP and ward workers, ward member and households.
public class WorkersProfilesTest extends AppTest {

    /** The message of the dialog on top. */
    String message() {
        // Takes the topmost showing dialog from Device rather than the latest one created, so it
        // reads the message in front. The cast assumes that dialog is an AlertDialog.
        return String.valueOf(shadowOf((AlertDialog) device.dialog()).getMessage());
    }

    /** Closes the screens down to the GP home, refreshes its totals and gives the one asked for. */
    String home_total(String lbl) throws Exception {
        // Each round finishes and settles one activity, letting Device pop it and resume the one
        // below, until the GP home is on top.
        while (!(device.activity() instanceof after_login_gp_level_user)) {
            device.activity().finish();
            device.settle();
        }
        // The tap on the totals panel recomputes the totals before the label is read.
        return device.click("lin_after_login_gp_level_user").text(lbl);
    }

    @Test
    public void update_profile_loads_the_profile_and_saves_the_edit_but_cancel_saves_nothing() throws Exception {
        open_as_gp("menu_update_profile");
        // The profile of user 1001 is expected to load with these values before any edit.
        assertEquals("Sunita Devi", device.text("txt_update_profile_name"));
        assertEquals("9876543210", device.text("txt_update_profile_mob"));
        // Cancel after an edit must leave the stored row as it was, which the next line checks.
        device.type("txt_update_profile_name", "Asha Kumari").click("btn_update_profile_cancel");
        assertEquals("Sunita Devi__9876543210", db("select name,mobile from M_GP_profile where user_id='1001'"));
        device.click("img_custom_action_bar_home").menu("menu_update_profile");
        // The apostrophe in the new name checks that a quote character is saved exactly as typed.
        device.type("txt_update_profile_name", "Asha O'Neil").type("txt_update_profile_mob", "9123456780").click("btn_update_profile_submit");
        assertEquals("Successfully Profile Submitted", message());
        assertEquals("Asha O'Neil__9123456780", db("select name,mobile from M_GP_profile where user_id='1001'"));
    }

    @Test
    public void change_password_saves_the_new_one_and_login_takes_it() throws Exception {
        open_as_gp("menu_change_pwd");
        assertEquals("1001", device.text("lbl_change_password_user_id"));
        device.type("txt_change_password_old_pass", "gp@123").type("txt_change_password_pass1", "new@123")
                .type("txt_change_password_pass2", "new@123").click("btn_change_password_login");
        assertEquals("Successfully Changed Password.", message());
        // OK on the success message leads to the login page, where the new password must be the
        // one accepted.
        device.answer("OK");
        assertTrue(device.activity() instanceof login_page);
        // The screen dump is the assertion message, so a failure shows what the page displayed.
        assertFalse(device.screen(), device.screen().contains("You Can Not Change"));
        assertEquals("new@123", db("select password from login_table where user_id='1001'"));
        login("1001", "new@123");
        assertTrue(device.activity() instanceof after_login_gp_level_user);
    }

    @Test
    public void change_password_refuses_a_wrong_old_an_empty_or_an_unconfirmed_password() throws Exception {
        open_as_gp("menu_change_pwd");
        // The old password is wrong while the two new ones match, so only the old-password check
        // can refuse this.
        device.type("txt_change_password_old_pass", "bad").type("txt_change_password_pass1", "new@123")
                .type("txt_change_password_pass2", "new@123").click("btn_change_password_login");
        assertEquals("Old Password is Wrong.", message());
        // Back closes the message and the typed fields stay. Emptying only the confirmation then
        // gets its own message.
        device.back().type("txt_change_password_pass2", "").click("btn_change_password_login");
        assertEquals("Must input Confirm password.", message());
        // new@124 against new@123 gets past the empty check and reaches the match check.
        device.back().type("txt_change_password_pass2", "new@124").click("btn_change_password_login");
        assertEquals("Password and Confirm Password does not matched", message());
        // None of the three refusals may change the stored password.
        assertEquals("gp@123", db("select password from login_table where user_id='1001'"));
        // The first back closes the message and the second leaves the screen for the GP home.
        device.back().back();
        assertTrue(device.activity() instanceof after_login_gp_level_user);
    }

    @Test
    public void village_wise_population_shows_each_village_with_its_households_and_people() throws Exception {
        // Inserts three households of panchayat 1001 in two villages and one of panchayat 1002,
        // which must not be counted.
        String qry = "insert into M_Household(Panchayat_ID,Village_ID,Village_Name,Ward_Code,Name,Mobile,tot_member_in_hh) values(?,?,?,?,?,?,?)";
        Connectivity.save_record_sql(qry, "1001", "100101", "Rampur", "1", "Ram", "9000000001", "4");
        Connectivity.save_record_sql(qry, "1001", "100101", "Rampur", "2", "Mohan", "9000000002", "3");
        Connectivity.save_record_sql(qry, "1001", "100102", "Bishunpur", "3", "Sita", "9000000003", "5");
        Connectivity.save_record_sql(qry, "1002", "100201", "Sonpur", "1", "Gita", "9000000004", "6");
        open_as_gp("menu_village_hh_info");
        // Each row gives village, household count and population. Rampur has 2 households with 4 +
        // 3 = 7 people and Bishunpur 1 with 5; Sonpur belongs to 1002 and is absent. The expected
        // order puts Bishunpur first.
        assertEquals("Bishunpur 1 5\nRampur 2 7", device.text("lst_show_village_wise_population_lv1"));
    }

    @Test
    public void worker_entry_asks_for_the_level_and_gp_worker_for_its_type_and_slot() throws Exception {
        // Next with no worker level chosen is refused.
        open_as_gp("menu_add_gp_level_worker").click("btn_ward_and_gp_worker_entry_next");
        assertEquals("Please Select Worker Level", message());
        // Level 1 leads to the GP-worker form, where a submit without a worker type is refused.
        device.back().click("rdo_ward_and_gp_worker_entry1").click("btn_ward_and_gp_worker_entry_next");
        device.click("btn_add_gp_level_worker_submit");
        assertEquals("Please Select Worker Type.", message());
        device.back().click("rdo_add_gp_worker_swachhata_karmi").click("btn_add_gp_level_worker_submit");
        assertEquals("Please Select Swachhata Karmi", message());
        // The test chooses slot 1, switches to driver and back to Swachhata Karmi, and expects the
        // slot choice to be cleared, so the same refusal comes again.
        device.back().click("rdo_add_gp_level_worker_swachhata_karmi1").click("rdo_add_gp_worker_driver")
                .click("rdo_add_gp_level_worker_driver1").click("rdo_add_gp_worker_swachhata_karmi").click("btn_add_gp_level_worker_submit");
        assertEquals("Please Select Swachhata Karmi", message());
        // None of the refused submits may write a worker row.
        assertEquals("0", db("select count(*) from M_GP_Worker"));
    }

    @Test
    public void gp_worker_slot_is_inserted_then_loaded_and_updated_and_the_home_counts_it() throws Exception {
        open_as_gp("menu_add_gp_level_worker").click("rdo_ward_and_gp_worker_entry1").click("btn_ward_and_gp_worker_entry_next");
        // Slot 3 has no stored worker yet, so the button reads Submit.
        device.click("rdo_add_gp_worker_swachhata_karmi").click("rdo_add_gp_level_worker_swachhata_karmi3");
        assertEquals("Submit", device.text("btn_add_gp_level_worker_submit"));
        device.type("txt_add_gp_worker_nm", "Mohan").type("txt_add_gp_worker_mob", "9111111111")
                .click("btn_add_gp_level_worker_submit").answer("Yes");
        assertEquals("Successfully Submitted Data.", message());
        assertEquals("1001__Swachhata Karmi3__Mohan__9111111111", db("select panchayat_id,worker_type,Name,Mobile from M_GP_Worker"));
        // Back closes the success message. Picking slot 1 and then slot 3 again makes the form
        // load the stored slot 3 row.
        device.back().click("rdo_add_gp_level_worker_swachhata_karmi1").click("rdo_add_gp_level_worker_swachhata_karmi3");
        assertEquals("Mohan", device.text("txt_add_gp_worker_nm"));
        // A loaded slot turns the button into Update, and saving it rewrites that row; the count
        // below stays 1.
        assertEquals("Update", device.text("btn_add_gp_level_worker_submit"));
        device.type("txt_add_gp_worker_nm", "Mohan Lal").click("btn_add_gp_level_worker_submit").answer("Yes");
        assertEquals("Mohan Lal__9111111111", db("select Name,Mobile from M_GP_Worker where worker_type='Swachhata Karmi3'"));
        assertEquals("1", db("select count(*) from M_GP_Worker"));
        // The home showed 1 worker before, so the new GP worker makes 2.
        assertEquals("2", home_total("lbl_after_login_gp_user_tot_worker"));
    }

    @Test
    public void ward_workers_are_created_and_updated_and_the_home_counts_them() throws Exception {
        open_as_gp("menu_add_gp_level_worker").click("rdo_ward_and_gp_worker_entry2").click("btn_ward_and_gp_worker_entry_next");
        // Submit with no ward chosen is refused.
        device.click("btn_add_ward_worker_submit");
        assertEquals("Please Select Ward Number.", message());
        // Picking ward 2 already creates the M_Ward_Worker row for that ward, before any submit.
        device.back().pick("cmb_add_ward_level_worker_ward_no", "2");
        assertEquals("1", db("select count(*) from M_Ward_Worker where Panchayat_ID='1001' and Ward_Code='2'"));
        device.type("txt_add_ward_worker1_name", "Raju").type("txt_add_ward_worker1_mob", "9222222221")
                .type("txt_add_ward_worker2_name", "Sonu").type("txt_add_ward_worker2_mob", "9222222222")
                .click("btn_add_ward_worker_submit").answer("Yes");
        assertEquals("Successfully Submitted Data.", message());
        String qry = "select Swachhata_Karmi1_Name,Swachhata_Karmi1_Mob,Swachhata_Karmi2_Name,Swachhata_Karmi2_Mob from M_Ward_Worker where Ward_Code='2'";
        assertEquals("Raju__9222222221__Sonu__9222222222", db(qry));
        // The 1 worker from before plus the two ward workers gives 3.
        assertEquals("3", home_total("lbl_after_login_gp_user_tot_worker"));
        device.click("img_custom_action_bar_home").menu("menu_add_gp_level_worker").click("rdo_ward_and_gp_worker_entry2")
                .click("btn_ward_and_gp_worker_entry_next").pick("cmb_add_ward_level_worker_ward_no", "2");
        assertEquals("Sonu", device.text("txt_add_ward_worker2_name"));
        // Worker 1 is renamed, and worker 2's name and mobile are cleared.
        device.type("txt_add_ward_worker1_name", "Raju Ram").type("txt_add_ward_worker2_name", "").type("txt_add_ward_worker2_mob", "")
                .click("btn_add_ward_worker_submit").answer("Yes");
        // The two cleared columns come back empty, so the value ends in four underscores: "Raju
        // Ram", "9222222221", "" and "" joined by two underscores each.
        assertEquals("Raju Ram__9222222221____", db(qry));
        // With worker 2 cleared, the home counts 1 + 1 = 2, so an emptied slot is no longer
        // counted.
        assertEquals("2", home_total("lbl_after_login_gp_user_tot_worker"));
    }

    @Test
    public void mukhiya_profile_saves_and_loads_all_nine_fields_but_cancel_saves_nothing() throws Exception {
        open_as_gp("menu_update_mukhiya_details");
        // The mukhiya fields of 1001 start empty.
        assertEquals("", device.text("txt_update_gp_mukhiya_name"));
        device.type("txt_update_gp_mukhiya_name", "Ramesh").click("btn_update_mukhiya_profile_cancel");
        assertEquals("", db("select mukhiya_name from M_GP_profile where user_id='1001'"));
        // ids and values are matched by index: each field gets the value at the same position.
        String[] ids = {"txt_update_gp_mukhiya_name", "txt_update_gp_mukhiya_mobile", "txt_update_gp_profile_no_of_eriskshaw",
                "txt_update_gp_profile_no_of_paidal_riskshaw", "txt_update_gp_profile_tot_dustbin_purchase",
                "txt_update_gp_profile_tot_community_bin_purchased", "txt_update_gp_profile_tot_wall_painting",
                "txt_update_gp_profile_tot_ward_work_started", "txt_update_gp_profile_tot_compost_pit"};
        String[] values = {"Ramesh Singh", "9333333333", "2", "3", "150", "12", "8", "3", "4"};
        device.click("img_custom_action_bar_home").menu("menu_update_mukhiya_details");
        for (int i = 0; i < ids.length; i++) {
            device.type(ids[i], values[i]);
        }
        device.click("btn_update_mukhiya_profile_submit");
        assertEquals("Successfully Profile Submitted", message());
        // The nine columns are selected in the same order as ids, so the joined values must match
        // them one for one.
        assertEquals(String.join("__", values), db("select mukhiya_name,Mukhiya_Mob,Total_Erickshaw,Total_Paidal_rickshaw,Tot_Dustbin_Purchased,"
                + "Tot_Community_bin_Purchased,Tot_wall_painting,Tot_ward_where_work_started,Tot_Compost_Pit from M_GP_profile where user_id='1001'"));
        // Back closes the success message and cancel leaves the screen. Reopening the screen shows
        // what is loaded from the table.
        device.back().click("btn_update_mukhiya_profile_cancel").click("img_custom_action_bar_home").menu("menu_update_mukhiya_details");
        for (int i = 0; i < ids.length; i++) {
            // The field id is the assertion message, naming the field whose loaded value differs.
            assertEquals(ids[i], values[i], device.text(ids[i]));
        }
    }

    @Test
    public void ward_member_row_is_made_on_pick_then_saved_and_loaded() throws Exception {
        // Submit with no ward chosen is refused.
        open_as_gp("menu_update_ward_member").click("btn_update_ward_mem_submit");
        assertEquals("Please Select Ward Number.", message());
        // Picking ward 3 creates its M_Ward_Worker row at once, with no member name yet.
        device.back().pick("cmb_update_ward_worker_ward_no", "3");
        assertEquals("1", db("select count(*) from M_Ward_Worker where Panchayat_ID='1001' and Ward_Code='3'"));
        assertEquals("", device.text("txt_update_ward_member_name"));
        device.type("txt_update_ward_member_name", "Kamla Devi").type("txt_update_ward_member_mob", "9444444444")
                .click("rdo_update_ward_member_chart_prepared_yes").click("btn_update_ward_mem_submit").answer("Yes");
        assertEquals("Successfully Submitted Data.", message());
        // The chart radio button is stored as the text Yes.
        assertEquals("Kamla Devi__9444444444__Yes", db("select Ward_Member_Name,Ward_Member_Mob,Rout_Chart_Prepared from M_Ward_Worker where Ward_Code='3'"));
        device.back().click("btn_update_ward_mem_cancel").click("img_custom_action_bar_home").menu("menu_update_ward_member")
                .pick("cmb_update_ward_worker_ward_no", "3");
        assertEquals("Kamla Devi", device.text("txt_update_ward_member_name"));
        assertEquals("9444444444", device.text("txt_update_ward_member_mob"));
        // Reloading ward 3 must also check the Yes radio button from the stored value.
        assertTrue(((RadioButton) device.view("rdo_update_ward_member_chart_prepared_yes")).isChecked());
    }

    /**
     * Fills every household field with fixed values except ward and mobile, and returns the device
     * so a tap can follow. The village spinner must hold an item containing Bishunpur, since pick
     * takes the first item whose text contains it.
     */
    Device fill_household(String ward, String mobile) throws Exception {
        return device.pick("cmb_hh_entry_ward", ward).pick("cmb_hh_entry_village", "Bishunpur").type("txt_hh_entry_name", "Ram Prasad")
                .type("txt_hh_entry_father_nm", "Shyam Prasad").type("txt_hh_entry_mobile", mobile).type("txt_hh_entry_tot_mem_in_hh", "5");
    }

    @Test
    public void new_household_is_saved_with_its_id_shown_and_the_home_totals_follow() throws Exception {
        open_as_gp("menu_add_new_hh");
        fill_household("2", "9000000001").click("btn_hh_entry_submit").answer("Yes");
        // The first household gets ID 1, and the success message shows it.
        assertEquals("Successfully Submitted Data.\n and your Household ID is : 1", message());
        // Village_ID 100102 is expected for Bishunpur, and Entry_By holds the user id 1001 that
        // saved the row.
        assertEquals("1__1001__100102__Bishunpur__2__Ram Prasad__Shyam Prasad__9000000001__5__1001",
                db("select HH_ID,Panchayat_ID,Village_ID,Village_Name,Ward_Code,Name,Father_Name,Mobile,tot_member_in_hh,Entry_By from M_Household"));
        // The form is cleared after a save, ready for the next household.
        assertEquals("", device.text("txt_hh_entry_name"));
        // One household of 5 members makes the home totals 1 and 5.
        assertEquals("1", home_total("lbl_after_login_gp_user_tot_hhs"));
        assertEquals("5", device.text("lbl_after_login_gp_user_tot_population"));
    }

    @Test
    public void household_with_a_short_or_a_known_mobile_is_refused() throws Exception {
        open_as_gp("menu_add_new_hh");
        // A 9-digit mobile is refused by the length check.
        fill_household("2", "900000001").click("btn_hh_entry_submit");
        assertEquals("Please Enter the 10 Digit Valid Mobile Number.", message());
        // Back closes the message, and with 10 digits the household is saved in ward 2. The next
        // back closes the success message.
        device.back().type("txt_hh_entry_mobile", "9000000001").click("btn_hh_entry_submit").answer("Yes");
        device.back();
        // The same mobile in another ward is refused, and the message names ward 2, where it was
        // first entered.
        fill_household("1", "9000000001").click("btn_hh_entry_submit");
        assertEquals("This Household already entered in ward number :2", message());
        // Only the first save wrote a row.
        assertEquals("1", db("select count(*) from M_Household"));
    }
}
