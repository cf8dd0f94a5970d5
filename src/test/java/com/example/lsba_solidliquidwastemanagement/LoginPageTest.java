/*
 * Checks the login page: the launch screen and its version label, the toast for an empty field and
 * the dialogs for an inactive user or a wrong password. It also checks routing by user level to
 * the two home screens, the device row and mock-location apps saved at each launch, and the close
 * question asked on back.
 */
package com.example.lsba_solidliquidwastemanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class LoginPageTest extends AppTest {

    @Test
    public void launcher_opens_login_page_and_empty_fields_give_the_toast() throws Exception {
        assertTrue(device.activity() instanceof login_page);
        assertEquals("App Version : " + Utility.ver, device.text("lbl_login_page_ver"));
        // Only the password is typed, leaving the user id empty. This case gets a toast, while a
        // wrong password later gets a dialog whose text is capitalised differently.
        device.type("txt_login_page_pwd", "gp@123").click("btn_login_page_submit");
        assertEquals("Invalid user id or password.", device.toast());
        assertTrue(device.activity() instanceof login_page);
    }

    @Test
    public void gp_user_reaches_gp_home_and_other_levels_the_other_home() throws Exception {
        login("1001", "gp@123");
        assertTrue(device.activity() instanceof after_login_gp_level_user);
        assertEquals("GP Level User", user_info.utype);
        // Back on the GP home asks to log out, and Yes returns to the login page so a second user
        // can log in.
        device.back().answer("Yes");
        assertTrue(device.activity() instanceof login_page);
        login("blk01", "blk@123");
        assertTrue(device.activity() instanceof after_login_page_except_gp_user);
        assertEquals("Block Level User", user_info.utype);
    }

    @Test
    public void inactive_user_and_wrong_password_are_refused_with_their_messages() throws Exception {
        login("inact01", "in@123");
        assertEquals("User is not active, Please contact super admin.", message());
        // Back dismisses the inactive-user dialog so that the page can be filled in again.
        device.back();
        login("1001", "wrong");
        assertEquals("Invalid User ID or Password.", message());
        assertTrue(device.activity() instanceof login_page);
    }

    @Test
    public void the_device_is_recorded_then_updated_and_mock_location_apps_listed() throws Exception {
        // A package requesting ACCESS_MOCK_LOCATION is installed in Robolectric's package manager
        // before the second launch below, so that launch can list it.
        PackageInfo mock = new PackageInfo();
        mock.packageName = "com.example.fakegps";
        mock.requestedPermissions = new String[]{"android.permission.ACCESS_MOCK_LOCATION"};
        mock.applicationInfo = new android.content.pm.ApplicationInfo();
        mock.applicationInfo.packageName = mock.packageName;
        shadowOf(device.activity().getPackageManager()).installPackage(mock);
        String dev_id = Utility.getDeviceUniqueID(device.activity());
        // The first launch has already recorded one row for this device id.
        assertEquals("1", db("select count(*) from device_details where dev_id='" + dev_id + "'"));
        String first = db("select last_update from device_details");
        // The pause makes the second launch's last_update differ from the first. The later check
        // compares the values as strings, so it holds only while their text sorts in time order.
        Thread.sleep(20);
        device.start();
        // There is still one row, so the relaunch updates the device's row rather than adding one.
        assertEquals("1", db("select count(*) from device_details"));
        assertTrue(db("select last_update from device_details").compareTo(first) > 0);
        // The expected value is the app name and the device id joined by two underscores.
        assertEquals("com.example.fakegps__" + dev_id, db("select mock_app_name,dev_id from user_mock_location_app_name"));
    }

    @Test
    public void back_asks_then_closes_the_app() throws Exception {
        device.back();
        assertEquals("Are you sure? Want to Close the Application", message());
        device.answer("Yes");
        assertTrue(device.closed());
    }

    /**
     * Reads the message of the latest alert dialog that Robolectric recorded, through its shadow.
     */
    String message() {
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}
