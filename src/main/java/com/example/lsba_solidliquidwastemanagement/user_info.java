/*
 * Holds static user session values that screens read directly; nothing here sets them.
 */
package com.example.lsba_solidliquidwastemanagement;

public class user_info {
    public static String user_id,user_nm,dist_nm,block_nm,panchayat_nm,dist_code,block_code,panchayat_code,ulevel;
    public static String utype;
    public static int user_role;
}
