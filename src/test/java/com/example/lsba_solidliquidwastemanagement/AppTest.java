package com.example.lsba_solidliquidwastemanagement;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.Device;
import stubs.SqlServerStandIn;

// Each test starts on a fresh stand-in database, with the app on its launcher screen.
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    Device device;

    @Before
    public void start_app() throws Exception {
        SqlServerStandIn.reset();
        device = new Device();
        device.start();
    }

    Device login(String user_id, String password) throws Exception {
        return device.type("txt_login_page_user_id", user_id).type("txt_login_page_pwd", password).click("btn_login_page_submit");
    }

    /** Logs in as the sample GP user and opens a drawer item. */
    Device open_as_gp(String menu_id) throws Exception {
        return login("1001", "gp@123").click("img_custom_action_bar_home").menu(menu_id);
    }

    String db(String qry) {
        return Connectivity.get_records_sql(qry);
    }
}
