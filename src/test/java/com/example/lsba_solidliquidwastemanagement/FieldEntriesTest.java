/*
 * Walks the GP user through the data-entry screens for each field topic and checks both the rows
 * written and what each screen loads when a saved entry is opened again. shows() searches the
 * device's screen dump, so dialog messages and widget states are read as text. Some tests write
 * rows directly before or during a screen's use to test loading and refused duplicate saves. The
 * waste processing unit test pairs a Geocoder shadow with a simulated GPS reading, so the place
 * columns saved through Utility's location helpers are known in advance.
 */
package com.example.lsba_solidliquidwastemanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

// Garbage, drains, drain cleaning, waste processing unit, grey water and other income, as the GP user enters them.
public class FieldEntriesTest extends AppTest {

    void shows(String text) {
        String screen = device.screen();
        // The dump is passed as the failure message, so a failed search prints what the screen
        // showed.
        assertTrue(screen, screen.contains(text));
    }

    boolean checked(String id) {
        // Only valid for ids whose view is a RadioButton; any other view fails the cast.
        return ((RadioButton) device.view(id)).isChecked();
    }

    @Test
    public void garbage_is_saved_then_shown_read_only_and_a_second_save_for_a_day_is_refused() throws Exception {
        open_as_gp("menu_garbage_coll").click("img_garbage_coll_entry_doe").date(2024, 3, 5);
        device.type("txt_garbage_coll_entry_wet_waste", "12.5").type("txt_garbage_coll_entry_dry_waste", "4")
                .type("txt_garbage_coll_entry_plastic_waste", "1.5").click("btn_garbage_collection_entry_submit").answer("Yes");
        shows("Successfully Submitted Garbage Collection Data.");
        // Decimals are stored with two places, so 12.5 reads back as 12.50.
        assertEquals("1001__2024-03-05__12.50__4.00__1.50__1001",
                db("select Panchayat_ID,garbage_collection_date,wet_waste,Dry_waste,Plastic,entry_by from Garbage_Collection"));

        device.back().click("img_garbage_coll_entry_doe").date(2024, 3, 6);
        // Picking a date with no saved entry clears the input fields.
        assertEquals("", device.text("txt_garbage_coll_entry_wet_waste"));
        device.type("txt_garbage_coll_entry_wet_waste", "7");
        // meanwhile the 6th is saved from another phone of the panchayat
        Connectivity.save_record_sql("insert into Garbage_Collection(Panchayat_ID,garbage_collection_date,wet_waste) values(?,?,?)", "1001", "2024-03-06", "3");
        device.click("btn_garbage_collection_entry_submit").answer("Yes");
        // The direct insert made for the 6th makes this save fail, and the row already stored
        // keeps its 3.00.
        shows("Data Not Saved Due to Either already saved or internet problem.");
        assertEquals("3.00", db("select wet_waste from Garbage_Collection where garbage_collection_date='2024-03-06'"));

        // Clicking the date label also opens the picker. Picking a saved date loads its values
        // read-only: the inputs are disabled and submit is hidden.
        device.back().click("lbl_garbage_coll_entry_doe").date(2024, 3, 5);
        assertEquals("05 Mar 2024", device.text("lbl_garbage_coll_entry_doe"));
        assertEquals("12.50", device.text("txt_garbage_coll_entry_wet_waste"));
        assertEquals("1.50", device.text("txt_garbage_coll_entry_plastic_waste"));
        assertFalse(device.view("txt_garbage_coll_entry_dry_waste").isEnabled());
        assertEquals(View.GONE, device.view("btn_garbage_collection_entry_submit").getVisibility());
    }

    @Test
    public void garbage_without_a_date_is_refused() throws Exception {
        open_as_gp("menu_garbage_coll").type("txt_garbage_coll_entry_wet_waste", "5").click("btn_garbage_collection_entry_submit");
        shows("Please Select Garbage Collection Date.");
        // No row at all reads as "".
        assertEquals("", db("select * from Garbage_Collection"));
    }

    @Test
    public void drain_status_of_a_ward_is_saved_loaded_again_and_counted_on_the_gp_home() throws Exception {
        open_as_gp("menu_nali_status").pick("cmb_nali_status_entry_ward_no", "2");
        // Just picking a ward writes a row holding only the panchayat and ward, so both drain
        // columns read empty.
        assertEquals("1001__2____", db("select Panchayat_Code,Ward_Code,Is_Nali_Constructed,Length_in_M from T_Nali_Cons_Entry"));
        // "No" is preselected for a ward with no saved status.
        assertTrue(checked("rdo_nali_status_entry_no"));
        device.click("rdo_nali_status_entry_yes").type("txt_nali_status_entry_length", "150")
                .type("txt_nali_status_entry_hh_connected", "12").click("btn_nali_status_entry_submit").answer("Yes");
        shows("Successfully Submitted Data.");
        assertEquals("Yes__150.00__12__1001", db("select Is_Nali_Constructed,Length_in_M,tot_hh_connected,Entry_By from T_Nali_Cons_Entry where Ward_Code='2'"));

        // ward 3 has no drain: "No" hides and clears the length and households, and is saved without them
        device.back().pick("cmb_nali_status_entry_ward_no", "3").click("btn_nali_status_entry_submit").answer("Yes");
        shows("Successfully Submitted Data.");
        assertEquals("No____", db("select Is_Nali_Constructed,Length_in_M,tot_hh_connected from T_Nali_Cons_Entry where Ward_Code='3'"));

        device.back().pick("cmb_nali_status_entry_ward_no", "2");
        assertTrue(checked("rdo_nali_status_entry_yes"));
        assertEquals("150.00", device.text("txt_nali_status_entry_length"));
        assertEquals("12", device.text("txt_nali_status_entry_hh_connected"));

        // Cancel returns to the GP home, where the click on the user panel shows the drain totals.
        device.click("btn_nali_status_entry_cancel").click("lin_after_login_gp_level_user");
        // The regex strips a trailing decimal part of zeros, so "150.00" and "150.0" both compare
        // as "150".
        assertEquals("150", device.text("lbl_after_login_gp_user_tot_nali_constructed").replaceAll("\\.0+$", ""));
        assertEquals("12", device.text("lbl_after_login_gp_user_tot_hhs_con_with_nali"));
    }

    @Test
    public void drain_said_built_without_its_length_is_refused() throws Exception {
        open_as_gp("menu_nali_status").pick("cmb_nali_status_entry_ward_no", "1").click("rdo_nali_status_entry_yes")
                .type("txt_nali_status_entry_hh_connected", "4").click("btn_nali_status_entry_submit");
        shows("Plesae Enter Length of Constructed Nali.");
        assertEquals("", db("select Is_Nali_Constructed from T_Nali_Cons_Entry where Ward_Code='1'"));
    }

    @Test
    public void drain_cleaning_date_of_a_ward_is_saved() throws Exception {
        open_as_gp("menu_nali_cleaning").pick("cmb_nali_cleaning_status_entry_ward_no", "3")
                .click("img_nali_cleaning_status_entry_dosd").date(2024, 6, 15);
        assertEquals("15 Jun 2024", device.text("lbl_nali_cleaning_status_entry_dosd"));
        device.click("btn_nali_cleaning_status_entry_submit").answer("Yes");
        shows("Successfully Submitted Nali Cleaning Data.");
        // count(Entry_Date) in the grouped row shows that exactly one cleaning row was written.
        assertEquals("1001__3__2024-06-15__1001__1",
                db("select Panchayat_Code,Ward_Code,Cleaning_Date,Entry_By,count(Entry_Date) from T_Nali_Cleaning_Entry group by Panchayat_Code,Ward_Code,Cleaning_Date,Entry_By"));
    }

    @Test
    public void drain_cleaning_without_a_ward_is_refused() throws Exception {
        open_as_gp("menu_nali_cleaning").click("lbl_nali_cleaning_status_entry_dosd").date(2024, 6, 15)
                .click("btn_nali_cleaning_status_entry_submit");
        shows("Please Select Ward Code.");
        assertEquals("", db("select * from T_Nali_Cleaning_Entry"));
    }

    /** The phone's geocoder, which knows the address of where it stands. */
    @Implements(Geocoder.class)
    public static class geocoder_with_address {
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            Address adr = new Address(Locale.US);
            adr.setAddressLine(0, "Bishunpur, Phulwari, Patna");
            return Collections.singletonList(adr);
        }
    }

    @Test
    @Config(shadows = geocoder_with_address.class)
    public void waste_processing_unit_is_saved_with_photo_and_place_and_shown_again() throws Exception {
        // Without this permission getLastLocation catches the SecurityException and finds no
        // location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(25.5941);
        here.setLongitude(85.1376);
        // The simulated reading becomes the GPS provider's last known location, which supplies the
        // saved latitude and longitude.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(here);

        open_as_gp("menu_waste_processing_unit");
        // Opening the screen writes a row with only the panchayat code, so the land answer reads
        // empty.
        assertEquals("1001__", db("select panchayat_Code,Is_Land_identified from T_WPU_Entry"));
        device.click("rdo_wpu_entry_yes").pick("cmb_wpu_entry_village", "Bishunpur").click("rdo_wpu_entry_cons_yes")
                .type("txt_wpu_entry_area", "1200").click("img_wpu_entry_photo").photo()
                .click("btn_wpu_entry_submit").answer("Yes");
        shows("Successfully Submitted Data.");
        assertEquals("Yes__100102__Bishunpur__Yes__1200__25.5941__85.1376__Bishunpur, Phulwari, Patna__1001",
                db("select Is_Land_identified,village_id,village_name,wpu_cons_status,area_in_sqfeet,lat_value,long_value,address,entry_by from T_WPU_Entry"));
        // The photo is stored as text longer than 100 characters, so only its length is checked.
        assertTrue(db("select photo from T_WPU_Entry").length() > 100);

        device.click("btn_wpu_entry_cancel").click("img_custom_action_bar_home").menu("menu_waste_processing_unit");
        assertTrue(device.activity() instanceof waste_processing_unit_entry);
        assertTrue(checked("rdo_wpu_entry_yes"));
        // Reopening restores the saved village as the combo's selection.
        shows("cmb_wpu_entry_village: [---SELECT VILLAGE---, Bishunpur, Rampur] selected: Bishunpur");
        assertTrue(checked("rdo_wpu_entry_cons_yes"));
        assertEquals("1200", device.text("txt_wpu_entry_area"));
        assertNotNull(((ImageView) device.view("img_wpu_entry_photo")).getDrawable());
        // Reopening and loading does not add a second row.
        assertEquals("1", db("select count(*) from T_WPU_Entry"));
    }

    @Test
    public void waste_processing_unit_saved_without_land_shows_no_on_reopening() throws Exception {
        open_as_gp("menu_waste_processing_unit").click("rdo_wpu_entry_no").click("btn_wpu_entry_submit").answer("Yes");
        shows("Successfully Submitted Data.");
        device.back().click("btn_wpu_entry_cancel").click("img_custom_action_bar_home").menu("menu_waste_processing_unit");
        assertTrue(checked("rdo_wpu_entry_no"));
        // Resaving the reloaded "No" still stores "No" in the single row.
        device.click("btn_wpu_entry_submit").answer("Yes");
        assertEquals("No", db("select Is_Land_identified from T_WPU_Entry"));
    }

    @Test
    public void waste_processing_unit_land_without_a_village_is_refused() throws Exception {
        open_as_gp("menu_waste_processing_unit").click("rdo_wpu_entry_yes").click("btn_wpu_entry_submit");
        shows("Please Select Village.");
        assertEquals("", db("select Is_Land_identified from T_WPU_Entry"));
    }

    @Test
    public void grey_water_counts_of_a_ward_are_loaded_changed_and_saved() throws Exception {
        // Rows for the wards already exist, so this update seeds ward 2's counts.
        Connectivity.save_record_sql("update T_Grey_water_mgt set total_individual_soakpit=?,total_individual_magic_pit=?,total_community_soakpit=?,"
                + "total_junction_chamber=?,total_nali_outlet_points=?,is_wsp_duckweed=? where ward_no=?", "1", "2", "3", "4", "5", "No", "2");
        open_as_gp("menu_grey_water_mgt").pick("cmb_grey_water_mgt_ward", "2");
        assertEquals("1", device.text("txt_grey_water_mgt_individual_soak_pit"));
        assertEquals("5", device.text("txt_grey_water_mgt_nali_points"));
        assertTrue(checked("rdo_grey_water_mgt_wsp_no"));
        device.type("txt_grey_water_mgt_individual_soak_pit", "9").type("txt_grey_water_mgt_jn_chamber", "6")
                .click("rdo_grey_water_mgt_wsp_yes").click("btn_grey_water_mgt_submit");
        shows("Successfully Submitted Data");
        assertEquals("9__2__3__6__5__Yes__1001",
                db("select total_individual_soakpit,total_individual_magic_pit,total_community_soakpit,total_junction_chamber,"
                        + "total_nali_outlet_points,is_wsp_duckweed,entry_by from T_Grey_water_mgt where ward_no='2'"));
        // Removing the ::: row separators leaves "" only if every other ward's duckweed value is
        // empty, so the save touched ward 2 alone.
        assertEquals("", db("select is_wsp_duckweed from T_Grey_water_mgt where ward_no<>'2'").replace(":::", ""));
    }

    @Test
    public void grey_water_without_a_ward_is_refused() throws Exception {
        open_as_gp("menu_grey_water_mgt").type("txt_grey_water_mgt_individual_soak_pit", "3").click("btn_grey_water_mgt_submit");
        shows("Please Select Ward No.");
        assertEquals("", db("select total_individual_soakpit from T_Grey_water_mgt").replace(":::", ""));
    }

    @Test
    public void other_income_totals_are_computed_both_sales_saved_and_shown_on_reopening() throws Exception {
        open_as_gp("menu_other_income_source").type("txt_income_from_other_source_waste_tot_weight", "2.5")
                .type("txt_income_from_other_source_waste_rate", "3.3");
        // Total is weight times rate, updated as the user types: 2.5 × 3.3 = 8.25.
        assertEquals("8.25", device.text("lbl_income_from_other_source_waste_tot_amt"));
        device.type("txt_income_from_other_source_composed_tot_weight", "20").type("txt_income_from_other_source_composed_rate", "5.5");
        // 20 × 5.5 shows as 110, with no decimals on this live total.
        assertEquals("110", device.text("lbl_income_from_other_source_composed_tot_amt"));
        device.click("btn_income_from_other_source_submit").answer("Yes");
        shows("Successfully Submitted Data.");
        // One submit writes two rows, waste sale then composed sale, with totals stored to two
        // decimals.
        assertEquals("Waste Sale__2.50__3.30__8.25__1001:::Composed Sale__20.00__5.50__110.00__1001",
                db("select sale_type,weight_in_kg,rate,total_amt,entry_by from T_Other_income_Source where panchayat_id='1001' order by sl"));

        device.click("btn_income_from_other_source_cancel").click("img_custom_action_bar_home").menu("menu_other_income_source");
        String today = new SimpleDateFormat("dd MMM yyyy", Locale.US).format(new Date());
        // Both sales were saved today, so the previous-entry label shows today's date twice,
        // joined by "  /  ".
        assertEquals(today + "  /  " + today, device.text("lbl_income_from_other_source_waste_prev_entry_date"));
        assertEquals("2.50", device.text("lbl_income_from_other_source_waste_prev_tot_weight"));
        assertEquals("3.30", device.text("lbl_income_from_other_source_waste_prev_rate"));
        assertEquals("8.25", device.text("lbl_income_from_other_source_waste_prev_tot_amt"));
        assertEquals("20.00", device.text("lbl_income_from_other_source_composed_prev_tot_weight"));
        assertEquals("110.00", device.text("lbl_income_from_other_source_composed_prev_tot_amt"));
    }

    @Test
    public void other_income_weight_without_rate_is_refused() throws Exception {
        open_as_gp("menu_other_income_source").type("txt_income_from_other_source_waste_tot_weight", "10")
                .click("btn_income_from_other_source_submit");
        shows("Please enter the Weight and Rate of Waste sale.");
        assertEquals("", db("select * from T_Other_income_Source"));
    }
}
