/*
 * Checks the text that Connectivity builds from query results and the values that save_record_sql
 * returns, against the rows each test starts with.
 */
package com.example.lsba_solidliquidwastemanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class ConnectivityTest extends AppTest {

    @Test
    public void rows_join_with_their_separators_and_no_row_reads_empty() {
        // Columns are joined by __ and rows by :::.
        assertEquals("1001__2:::1001__3", Connectivity.get_records_sql("select Panchayat_Code,Ward_Code from M_Ward where Ward_Code in ('2','3') order by Ward_Code"));
        assertEquals("1001__1", Connectivity.get_one_row_sql("select Panchayat_Code,Ward_Code from M_Ward order by Ward_Code"));
        // find_one_record_sql reads only the first column, so the second column's 1 never appears.
        assertEquals("3", Connectivity.find_one_record_sql("select count(*),1 from M_Ward"));
        // No matching row reads as "" from all three readers.
        assertEquals("", Connectivity.get_one_row_sql("select * from M_Ward where Ward_Code='99'"));
        assertEquals("", Connectivity.get_records_sql("select * from M_Ward where Ward_Code='99'"));
        assertEquals("", Connectivity.find_one_record_sql("select Ward_Code from M_Ward where Ward_Code='99'"));
    }

    @Test
    public void a_null_column_reads_as_empty_text() {
        Connectivity.save_record_sql("insert into M_Ward_Worker(Panchayat_ID,Ward_Code) values(?,?)", "1001", "1");
        // The NULL Ward_Member_Name reads as empty text, which leaves "1__".
        assertEquals("1__", Connectivity.get_one_row_sql("select Ward_Code,Ward_Member_Name from M_Ward_Worker"));
    }

    @Test
    public void a_save_that_changes_no_row_or_fails_is_not_1() {
        assertEquals("1", Connectivity.save_record_sql("update login_table set active=1 where user_id='1001'"));
        // An update that matches no row returns "0".
        assertNotEquals("1", Connectivity.save_record_sql("update login_table set active=1 where user_id='nobody'"));
        // A failing statement returns the exception message, which is not "1".
        assertNotEquals("1", Connectivity.save_record_sql("insert into no_such_table values(1)"));
        assertEquals("1", Connectivity.save_record_sql("insert into M_Ward_Worker(Panchayat_ID,Ward_Code) values(?,?)", "1001", "2"));
        // The repeated insert for the same panchayat and ward does not return "1".
        assertNotEquals("1", Connectivity.save_record_sql("insert into M_Ward_Worker(Panchayat_ID,Ward_Code) values(?,?)", "1001", "2"));
    }
}
