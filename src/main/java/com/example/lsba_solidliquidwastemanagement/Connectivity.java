package com.example.lsba_solidliquidwastemanagement;

import android.os.StrictMode;
import android.util.Log;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Properties;

// The app's access to its SQL Server over JDBC. Driver, URL, user and password come from
// connectivity.properties on the class path.
public class Connectivity {

    static Connection get_connection() throws Exception {
        // some screens call the database on the UI thread
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        Properties p=new Properties();
        InputStream in=Connectivity.class.getResourceAsStream("/connectivity.properties");
        try {
            p.load(in);
        }
        finally {
            in.close();
        }
        Class.forName(p.getProperty("driver"));
        return DriverManager.getConnection(p.getProperty("url"), p.getProperty("user"), p.getProperty("password"));
    }

    static String get_rows(String qry, int max_rows, boolean first_col_only, String... values) {
        String res="";
        try (Connection con = get_connection(); PreparedStatement st = con.prepareStatement(qry)) {
            for (int i = 0; i < values.length; i++) {
                st.setString(i + 1, values[i]);
            }
            ResultSet rs = st.executeQuery();
            int cols = first_col_only ? 1 : rs.getMetaData().getColumnCount();
            int rows = 0;
            while (rows < max_rows && rs.next()) {
                String row = "";
                for (int i = 1; i <= cols; i++) {
                    String val = rs.getString(i);
                    row += (i > 1 ? "__" : "") + (val == null ? "" : val);
                }
                res += (rows > 0 ? ":::" : "") + row;
                rows++;
            }
        }
        catch (Exception e) {
            Log.e("Connectivity", "" + e.getMessage());
        }
        return res;
    }

    // first row, its columns joined by __; "" when there is no row; values, if any, fill its ? parameters
    public static String get_one_row_sql(String qry, String... values) {
        return get_rows(qry, 1, false, values);
    }

    // every row, columns joined by __, rows joined by :::; "" when none
    public static String get_records_sql(String qry, String... values) {
        return get_rows(qry, Integer.MAX_VALUE, false, values);
    }

    // first column of the first row; "" when none
    public static String find_one_record_sql(String qry, String... values) {
        return get_rows(qry, 1, true, values);
    }

    // "1" when the statement changed a row; values, if any, fill its ? parameters
    public static String save_record_sql(String qry, String... values) {
        try (Connection con = get_connection(); PreparedStatement st = con.prepareStatement(qry)) {
            for (int i = 0; i < values.length; i++) {
                st.setString(i + 1, values[i]);
            }
            return st.executeUpdate() > 0 ? "1" : "0";
        }
        catch (Exception e) {
            Log.e("Connectivity", "" + e.getMessage());
            return "" + e.getMessage();
        }
    }
}
