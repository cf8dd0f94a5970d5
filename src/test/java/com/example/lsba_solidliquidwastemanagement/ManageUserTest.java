/*
 * Exercises the manage-user list reached from the admin home. A search shows matching users, a
 * long press offers to show the password or delete the user, and a deleted user can no longer log
 * in.
 */
package com.example.lsba_solidliquidwastemanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ManageUserTest extends AppTest {

    void open_manage_user() throws Exception {
        login("admin", "admin@123").click("btn_after_login_page_except_gp_manage_user");
    }

    @Test
    public void search_show_password_and_delete_a_user() throws Exception {
        open_manage_user();
        // Four characters are enough to fill the list with the blk01 row.
        device.type("txt_manage_user_srch", "blk0");
        assertEquals("Block User blk01 Active:  True", device.text("lst_manage_user_lv1").trim());
        device.long_press("lst_manage_user_lv1", "blk01").answer("Show Password");
        assertTrue(device.screen().contains("Password of blk01 is : blk@123"));
        // Back first closes the password dialog, so the long press reaches the list again.
        device.back().long_press("lst_manage_user_lv1", "blk01").answer("Delete User");
        assertTrue(device.screen().contains("Are you sure? you Want to Delete this user?"));
        device.answer("Yes");
        assertTrue(device.screen().contains("User Deleted Successfully."));
        assertEquals("0", db("select count(*) from login_table where user_id='blk01'"));
        assertEquals("", device.text("lst_manage_user_lv1"));
        // The three backs close the success message, leave the list and bring up the logout
        // question on the admin home.
        device.back().back().back().answer("Yes");
        login("blk01", "blk@123");
        assertTrue(device.screen().contains("Invalid User ID or Password."));
    }

    @Test
    public void a_search_of_three_characters_or_fewer_lists_nothing() throws Exception {
        open_manage_user();
        // Three characters give an empty list, while the four of "admi" give at least one row.
        device.type("txt_manage_user_srch", "blk");
        assertEquals("", device.text("lst_manage_user_lv1"));
        device.type("txt_manage_user_srch", "admi");
        assertFalse(device.text("lst_manage_user_lv1").isEmpty());
    }
}
