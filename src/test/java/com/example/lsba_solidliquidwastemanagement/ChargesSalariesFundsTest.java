/*
 * Drives the GP user's screens for user-charge establishments and their collection, GP-level and
 * ward-level worker salaries, project cost and funds received, then checks the rows they wrote
 * with direct SQL. Several tests seed rows with Connectivity.save_record_sql before opening a
 * screen, so the screen finds them when it loads. Dialog text is read with message(). A refused
 * submit is followed by back() to close the dialog before the next input, and answer("Yes")
 * confirms each save prompt.
 */
package com.example.lsba_solidliquidwastemanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChargesSalariesFundsTest extends AppTest {

    /** The message of the dialog that shows. */
    String message() {
        // (?s) lets .* cross newlines. The pattern keeps the text after "-- dialog: LSBA | " up to
        // the line end and drops a trailing " [Yes] [No]", so the dump line "-- dialog: LSBA |
        // Saved [Yes] [No]" yields "Saved". When no dialog line matches, the whole dump is
        // returned unchanged and the assertion fails showing it.
        return device.screen().replaceAll("(?s).*-- dialog: LSBA \\| (.*?)( \\[Yes\\] \\[No\\])?\\n.*", "$1");
    }

    /**
     * Fills the establishment form for ward 3 and a fixed village, then submits; the caller
     * handles whatever dialog follows.
     */
    void enter_establishment(String cat, String name, String mob) throws Exception {
        device.pick("cmb_data_entry_for_user_charges_cat", cat).pick("cmb_data_entry_for_user_charges_ward", "3")
                .pick("cmb_data_entry_for_user_charges_village", "Bishunpur")
                .type("txt_data_entry_for_user_charges_name", name).type("txt_data_entry_for_user_charges_mob", mob)
                .click("btn_data_entry_for_user_charges_submit");
    }

    @Test
    public void master_entry_saves_an_establishment_and_refuses_a_short_mobile() throws Exception {
        open_as_gp("menu_master_entry_for_user_charges");
        // A five-digit mobile is refused before anything is written, which the count of 0 below
        // confirms.
        enter_establishment("School", "Govt. Middle School", "98765");
        assertEquals("Please Enter the 10 Digit Valid Mobile Number.", message());
        device.back();
        assertEquals("0", db("select count(*) from M_User_Charges"));
        enter_establishment("School", "Govt. Middle School", "9876512345");
        device.answer("Yes");
        assertEquals("Successfully Submitted Data.", message());
        // A successful save clears the name field for the next entry.
        assertEquals("", device.text("txt_data_entry_for_user_charges_name"));
        // Both Panchayat_Code and Entry_By come out as the logged-in user's id, and Village_Code
        // is the code the database holds for the picked village.
        assertEquals("1001__School__Govt. Middle School__9876512345__3__100102__Bishunpur__1001",
                db("select Panchayat_Code,Category_Name,Name,Mobile,Ward_Code,Village_Code,Village_Name,Entry_By from M_User_Charges"));
    }

    @Test
    public void household_collection_lists_the_ward_shows_the_previous_one_and_saves_an_amount() throws Exception {
        // Two households are seeded, one in ward 1 and one in ward 2. An earlier collection of 30
        // for household 1 becomes sl 1, so the save below is sl 2.
        String hh = "insert into M_Household(Panchayat_ID,Village_ID,Ward_Code,Name,Father_Name,Mobile) values(?,?,?,?,?,?)";
        Connectivity.save_record_sql(hh, "1001", "100101", "1", "Ram Kumar", "Shyam Lal", "9876500001");
        Connectivity.save_record_sql(hh, "1001", "100101", "2", "Mohan Das", "Hari Das", "9876500002");
        Connectivity.save_record_sql("insert into T_Charges_Collection(Panchayat_ID,Ward_Code,Village_id,Category_Name,HH_ID,Entry_date,Amount,Entry_By) values(?,?,?,?,?,?,?,?)",
                "1001", "1", "100101", "HHs", "1", "2024-03-05", "30", "1001");
        open_as_gp("menu_user_charges").click("btn_user_charges_option_hh");
        assertEquals("Select HHs", device.text("lbl_user_charges_collection_selection_title"));
        device.pick("cmb_user_charges_collection_ward", "1");
        // The combo text is a two-line header, then a "Name (ID)" line and a "Father (Mobile)"
        // line per household. Only the ward-1 household is listed.
        assertEquals("---SELECT HH Name (ID) \nFather Name(Mobile)---\nRam Kumar (1)\nShyam Lal (9876500001)", device.text("cmb_user_charges_collection_hh"));
        device.pick("cmb_user_charges_collection_hh", "Ram Kumar");
        // The previous collection is shown as dd MMM yyyy and its amount with two decimals.
        assertEquals("05 Mar 2024", device.text("lbl_user_charges_collection_prev_coll_date"));
        assertEquals("30.00", device.text("lbl_user_charges_collection_prev_coll_amount"));
        device.click("btn_user_charges_collection_submit");
        // Submitting with no amount is refused before the confirmation prompt.
        assertEquals("Please Enter the Amount.", message());
        device.back().type("txt_user_charges_collection_amount", "40").click("btn_user_charges_collection_submit").answer("Yes");
        assertEquals("Successfully Submitted Data.", message());
        assertEquals("1001__1__100101__HHs__1__40.00__1001",
                db("select Panchayat_ID,Ward_Code,Village_id,Category_Name,HH_ID,Amount,Entry_By from T_Charges_Collection where sl=2"));
    }

    @Test
    public void each_category_entered_in_the_master_entry_is_collected_from_its_own_button() throws Exception {
        open_as_gp("menu_master_entry_for_user_charges");
        // The category combo's items, one per line, drive the loop. The check at the end requires
        // the option buttons to follow the same order.
        List<String> categories = Arrays.asList(device.text("cmb_data_entry_for_user_charges_cat").split("\n"));
        for (String cat : categories) {
            // AWW Center is entered with a number as its name; every other category with
            // "<category> One".
            enter_establishment(cat, cat.equals("AWW Center") ? "17" : cat + " One", "9000000000");
            assertEquals(cat.equals("AWW Center") ? "AWW Center Number" : "Name Of " + cat, device.text("lbl_data_entry_for_user_charges_selection_cat_title"));
            // Confirms the save, then back() closes the success dialog so the next category starts
            // on the same form.
            device.answer("Yes").back();
        }
        // This extra back() leaves the master-entry screen before opening the collection options
        // from the drawer.
        device.back().click("img_custom_action_bar_home").menu("menu_user_charges");
        List<String> sent = new ArrayList<>();
        String[] buttons = {"school", "shop", "aww", "hospital", "factory", "other"};
        for (int i = 0; i < buttons.length; i++) {
            device.click("btn_user_charges_option_" + buttons[i]);
            assertTrue(device.activity() instanceof user_charges_collection);
            String cat = device.text("lbl_user_charges_collection_selection_title").replace("Select ", "");
            sent.add(cat);
            String name = cat.equals("AWW Center") ? "17" : cat + " One";
            device.pick("cmb_user_charges_collection_ward", "3");
            // The id is i + 1 because the i-th button's category was the (i+1)-th establishment
            // saved above, each under ward 3.
            assertEquals("---SELECT " + cat + " Name (ID) \nVillage (Mobile)---\n" + name + " (" + (i + 1) + ")\nBishunpur (9000000000)",
                    device.text("cmb_user_charges_collection_hh"));
            device.pick("cmb_user_charges_collection_hh", name).type("txt_user_charges_collection_amount", "25")
                    .click("btn_user_charges_collection_submit").answer("Yes");
            assertEquals("Successfully Submitted Data.", message());
            // The first back() closes the success dialog and the second leaves the collection
            // screen.
            device.back().back();
            assertTrue(device.activity() instanceof user_charges_options);
        }
        assertEquals(categories, sent);
        // Other is the sixth category, so its establishment id is 6.
        assertEquals("1001__3__100102__Other__6__25.00",
                db("select Panchayat_ID,Ward_Code,Village_id,Category_Name,HH_ID,Amount from T_Charges_Collection where Category_Name='Other'"));
        assertEquals("6", db("select count(*) from T_Charges_Collection"));
    }

    @Test
    public void gp_worker_salary_lists_types_and_workers_shows_the_previous_payment_and_saves_one() throws Exception {
        // Seeds two workers of two types and a 6000 payment dated 2024-01-31 for worker 1, which
        // becomes sl 1.
        String w = "insert into M_GP_Worker(panchayat_id,worker_type,Name,Mobile) values(?,?,?,?)";
        Connectivity.save_record_sql(w, "1001", "E-Rickshaw Driver1", "Ramesh", "9000000001");
        Connectivity.save_record_sql(w, "1001", "Swachhata Karmi1", "Mohan", "");
        Connectivity.save_record_sql("insert into T_Salary_Disbursment_GP_Worker(panchayat_ID,Worker_type,Worker_ID,Worker_Name,Mobile,disp_date,Amount) values(?,?,?,?,?,?,?)",
                "1001", "E-Rickshaw Driver1", "1", "Ramesh", "9000000001", "2024-01-31", "6000");
        open_as_gp("menu_salaray_gp_level");
        String types = device.text("cmb_salary_disp_gp_worker_type");
        // Four lines: the header plus three types. Sanitation Supervisor is not inserted here, so
        // it and its worker already exist in the database.
        assertEquals(4, types.split("\n").length);
        assertTrue(types.contains("E-Rickshaw Driver1") && types.contains("Swachhata Karmi1") && types.contains("Sanitation Supervisor"));
        device.pick("cmb_salary_disp_gp_worker_type", "Swachhata Karmi1");
        // A worker with an empty mobile shows as "Name ()".
        assertEquals("---SELECT Worker Name (Mobile)\nMohan ()", device.text("cmb_salary_disp_gp_worker_name"));
        device.pick("cmb_salary_disp_gp_worker_name", "Mohan");
        // A worker with no earlier payment leaves the previous-date label blank.
        assertEquals("", device.text("lbl_salary_disp_gp_worker_prev_date"));
        device.pick("cmb_salary_disp_gp_worker_type", "Sanitation Supervisor");
        assertEquals("---SELECT Worker Name (Mobile)\nSunita Devi (9876543210)", device.text("cmb_salary_disp_gp_worker_name"));
        device.pick("cmb_salary_disp_gp_worker_type", "E-Rickshaw Driver1").pick("cmb_salary_disp_gp_worker_name", "Ramesh");
        assertEquals("31 Jan 2024", device.text("lbl_salary_disp_gp_worker_prev_date"));
        assertEquals("6000.00", device.text("lbl_salary_disp_gp_worker_prev_amt"));
        device.type("txt_salary_disp_gp_worker_cheque_no", "CHQ123").type("txt_salary_disp_gp_worker_amt", "6500")
                .click("btn_salary_disb_gp_worker_submit");
        // Amount and cheque number are filled, so only the missing date stops the save.
        assertEquals("Please the Salary Disbursment Date.", message());
        device.back().click("img_sal_disb_gp_level_dosd").date(2024, 2, 29);
        // The picked date is shown as dd MMM yyyy and is stored as 2024-02-29 below.
        assertEquals("29 Feb 2024", device.text("lbl_sal_disb_gp_level_dosd"));
        device.click("btn_salary_disb_gp_worker_submit").answer("Yes");
        assertEquals("Successfully Submitted Data.", message());
        assertEquals("1001__E-Rickshaw Driver1__1__Ramesh__9000000001__2024-02-29__CHQ123__6500.00__1001",
                db("select panchayat_ID,Worker_type,Worker_ID,Worker_Name,Mobile,disp_date,Cheque_no,Amount,Entry_By from T_Salary_Disbursment_GP_Worker where sl=2"));
    }

    @Test
    public void gp_worker_salary_without_a_worker_is_refused() throws Exception {
        open_as_gp("menu_salaray_gp_level").click("img_sal_disb_gp_level_dosd").date(2024, 2, 29);
        device.type("txt_salary_disp_gp_worker_amt", "6500").click("btn_salary_disb_gp_worker_submit");
        // Worker type is checked before worker name, so each missing choice gets its own message
        // in turn.
        assertEquals("Please Select Worker Type.", message());
        device.back().pick("cmb_salary_disp_gp_worker_type", "Sanitation Supervisor").click("btn_salary_disb_gp_worker_submit");
        assertEquals("Please Select Worker Name.", message());
        assertEquals("0", db("select count(*) from T_Salary_Disbursment_GP_Worker"));
    }

    @Test
    public void ward_worker_salary_forgets_the_worker_when_the_ward_changes() throws Exception {
        Connectivity.save_record_sql("insert into M_Ward_Worker(Panchayat_ID,Ward_Code,Swachhata_Karmi1_Name,Swachhata_Karmi1_Mob) values(?,?,?,?)", "1001", "1", "Sita", "9100000001");
        open_as_gp("menu_salaray_ward_level").pick("cmb_sal_disb_ward_worker_ward_no", "1").pick("cmb_sal_disb_ward_worker_name", "Sita");
        // Changing the ward clears the chosen worker and the mobile shown for them.
        device.pick("cmb_sal_disb_ward_worker_ward_no", "3");
        assertEquals("", device.text("cmb_sal_disb_ward_worker_name"));
        assertEquals("", device.text("lbl_sal_disb_ward_worker_mobile"));
        device.type("txt_sal_disb_ward_worker_cheque_no", "CHQ77").type("txt_sal_disb_ward_worker_amount", "3200")
                .click("lbl_sal_disb_ward_level_dosd").date(2024, 5, 31).click("btn_sal_disb_ward_level_submit");
        // Every other field is filled, so the cleared worker alone stops the save.
        assertEquals("Please Select Ward Worker Name.", message());
        assertEquals("0", db("select count(*) from T_Salary_Disb_Ward_worker"));
    }

    @Test
    public void ward_worker_salary_lists_the_ward_workers_shows_mobile_and_previous_payment_and_saves_one() throws Exception {
        String w = "insert into M_Ward_Worker(Panchayat_ID,Ward_Code,Swachhata_Karmi1_Name,Swachhata_Karmi1_Mob,Swachhata_Karmi2_Name,Swachhata_Karmi2_Mob) values(?,?,?,?,?,?)";
        Connectivity.save_record_sql(w, "1001", "1", "Sita", "9100000001", "Gita", "9100000002");
        Connectivity.save_record_sql(w, "1001", "2", "Rita", "9100000003", "Mita", "9100000004");
        Connectivity.save_record_sql("insert into T_Salary_Disb_Ward_worker(panchayat_ID,ward_code,Swachhata_Karmi_Name,Swachhata_Karmi_Mob,salary_date,amount) values(?,?,?,?,?,?)",
                "1001", "1", "Gita", "9100000002", "2024-04-30", "3000");
        open_as_gp("menu_salaray_ward_level").pick("cmb_sal_disb_ward_worker_ward_no", "1");
        List<String> names = Arrays.asList(device.text("cmb_sal_disb_ward_worker_name").split("\n"));
        // Three entries: the header plus the two workers stored for ward 1.
        assertEquals(3, names.size());
        assertTrue(names.contains("Sita") && names.contains("Gita"));
        device.pick("cmb_sal_disb_ward_worker_name", "Gita");
        assertEquals("9100000002", device.text("lbl_sal_disb_ward_worker_mobile"));
        assertEquals("30 Apr 2024", device.text("lbl_sal_disb_ward_worker_prev_disp_date"));
        assertEquals("3000.00", device.text("lbl_sal_disb_ward_worker_prev_disp_amount"));
        device.type("txt_sal_disb_ward_worker_amount", "3200").click("btn_sal_disb_ward_level_submit");
        // The cheque number is checked before the salary date.
        assertEquals("Please Enter Cheque Number.", message());
        device.back().type("txt_sal_disb_ward_worker_cheque_no", "CHQ77").click("lbl_sal_disb_ward_level_dosd").date(2024, 5, 31)
                .click("btn_sal_disb_ward_level_submit").answer("Yes");
        assertEquals("Successfully Submitted Data.", message());
        assertEquals("1001__1__Gita__9100000002__2024-05-31__CHQ77__3200.00__1001",
                db("select panchayat_ID,ward_code,Swachhata_Karmi_Name,Swachhata_Karmi_Mob,salary_date,Cheque_no,amount,entry_by from T_Salary_Disb_Ward_worker where sl=2"));
    }

    @Test
    public void project_cost_loads_the_current_cost_and_saves_a_new_one() throws Exception {
        open_as_gp("menu_gp_project_cost");
        // The form opens with the profile's current cost, formatted with two decimals.
        assertEquals("2500000.00", device.text("txt_gp_project_cost_amt"));
        device.type("txt_gp_project_cost_amt", "").click("btn_gp_project_cost_submit");
        assertEquals("Please Enter the Project Cost Amount.", message());
        device.back().type("txt_gp_project_cost_amt", "3100000").click("btn_gp_project_cost_submit").answer("Yes");
        assertEquals("Successfully Submitted Project Cost Data.", message());
        // After a save the submit button is hidden.
        assertEquals(View.GONE, device.view("btn_gp_project_cost_submit").getVisibility());
        assertEquals("3100000.00", db("select Project_Cost from M_GP_profile where user_id='1001'"));
    }

    @Test
    public void fund_received_saves_the_checked_instalment_and_shows_it_on_reopening() throws Exception {
        open_as_gp("menu_fund_received");
        // Amount fields open at "0" before any fund has been saved.
        assertEquals("0", device.text("txt_gp_fund_recv_1st_sbmg_amt"));
        assertEquals("0", device.text("txt_gp_fund_recv_2nd_other"));
        device.click("btn_fund_recvd_submit");
        // At least one instalment box must be checked before saving.
        assertEquals("Please Select Installment Option.", message());
        device.back().click("chk_gp_project_fund_recvd_1st_installment")
                .type("txt_gp_fund_recv_1st_sbmg_amt", "100000").type("txt_gp_fund_recv_1st_fc_amt", "50000")
                .click("btn_fund_recvd_submit").answer("Yes");
        assertEquals("Successfully Submitted Project Fund Received Information Data.", message());
        // The unchecked second instalment is saved as "No" with zero amounts, and unfilled
        // first-instalment amounts are saved as 0.
        assertEquals("Yes__100000__50000__0__0__No__0__0__0__0", db("select is_recv_1st_installment,fund_Recv_1st_SBMG_amount,fund_Recv_1st_FC_amount,"
                + "fund_Recvd_1st_MNGREGA_Amount,Fund_Recvd_1st_6th_FC_Other_Amount,is_recv_2nd_installment,fund_Recv_2nd_SBMG_amount,"
                + "fund_Recv_2nd_FC_amount,fund_Recvd_2nd_MNGREGA_Amount,Fund_Recvd_2nd_6th_FC_Other_Amount from M_GP_profile"));
        // The two back() calls close the dialog and then the screen; reopening from the drawer
        // makes the form load what was saved.
        device.back().back().click("img_custom_action_bar_home").menu("menu_fund_received");
        // The screen dump marks a checked box with [x] and an unchecked one with [ ].
        assertTrue(device.screen().contains("chk_gp_project_fund_recvd_1st_installment: 1st Installment [x]"));
        assertTrue(device.screen().contains("chk_gp_project_fund_recvd_2nd_installment: 2nd Installment [ ]"));
        assertEquals("100000", device.text("txt_gp_fund_recv_1st_sbmg_amt"));
        assertEquals("50000", device.text("txt_gp_fund_recv_1st_fc_amt"));
    }
}
