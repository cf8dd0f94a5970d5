/*
 * Signs a user in against a remote login table and, on each opening, reports this device and any
 * installed apps that request mock-location permission. onCreate fills the version label, starts
 * both background reports, and wires the login button. The button runs myclass_check_login with a
 * query built from the typed id and password. That task splits the returned row on "__", copies
 * its fields into the static user_info fields, stores the device id on the user's row, and opens
 * the activity for the user's level. Every server call goes through Connectivity.
 */
package com.example.lsba_solidliquidwastemanagement;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class login_page extends AppCompatActivity {

    TextView lbl_ver;
    EditText txt_uid, txt_pwd;
    Button btn_login,btn_new_regs,btn_your_entry;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_page);

        lbl_ver=(TextView) findViewById(R.id.lbl_login_page_ver);
        txt_uid=(EditText) findViewById(R.id.txt_login_page_user_id);
        txt_pwd=(EditText) findViewById(R.id.txt_login_page_pwd);
        btn_login=(Button) findViewById(R.id.btn_login_page_submit);
        btn_new_regs=(Button) findViewById(R.id.btn_login_page_new_regs);
        btn_your_entry=(Button) findViewById(R.id.btn_login_page_show_your_entry);

        lbl_ver.setText("App Version : "+Utility.ver);
        // Both reports start before anyone signs in, so they run on every opening of this screen
        // whatever the login outcome.
        save_device_details();
        save_mock_application_app();
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only entries are rejected without a server call; the values
                // sent are untrimmed, so surrounding spaces still take part in the match.
                if((txt_uid.getText().toString().trim().length()>0)&&(txt_pwd.getText().toString().trim().length()>0)) {
                    // quotes are doubled so typed input cannot break out of the SQL literal
                    String qry="select user_id,utype,active,dist_code,case when dist_name is null then '.' else dist_name end 'district',block_code,case when block_name is null then '.' else BLOCK_NAME end 'Block',panchayat_code,case when panchayat_name='' then '.' else panchayat_name end 'Panchayat_Name' from login_table where user_id='"+txt_uid.getText().toString().replace("'","''")+"' and password='"+txt_pwd.getText().toString().replace("'","''")+"'";
                    myclass_check_login m1=new myclass_check_login();
                    m1.execute(qry);
                }
                else{
                    Toast.makeText(login_page.this,"Invalid user id or password.",Toast.LENGTH_LONG).show();
                }
            }
        });
    }
    /**
     * Builds an insert of device id, coordinates and address, with both timestamps taken from the
     * server clock; myclass_get_mobile_details falls back to an update when this insert does not
     * report "1".
     */
    void save_device_details(){
        String dev_id= Utility.getDeviceUniqueID(this);
        String lat_val=""+ Utility.getLat(this);
        String long_val=""+ Utility.getLong(this);
        String address=Utility.getCurrentLocation(this);
        String qry= "insert into device_details(dev_id,lat_val,long_val,address,app_download_date,last_update,last_location) values('"+dev_id+"','"+lat_val+"','"+long_val+"',N'"+address+"',getdate(),getdate(),N'"+address+"')";
        myclass_get_mobile_details m1=new myclass_get_mobile_details();
        m1.execute(qry);
    }

    void save_mock_application_app(){
        String str=getMockPermissionApps(this);
        String[] mock_apps=str.split(":::");

        // An empty result still splits into one empty element, so mock_apps.length is at least 1
        // in every case; the length check is what skips the empty result, since any recorded name
        // carries a ":::" suffix.
        if(str.length()>=3&&(mock_apps.length>=1)){
            String qry="";
            String dev_id= Utility.getDeviceUniqueID(this);
            for(String mock_app:mock_apps){
                // Statements are joined with ":::" so the task can split them apart again; the
                // trailing separator yields no extra statement because split drops trailing empty
                // strings.
                qry+="insert into user_mock_location_app_name(mock_app_name,dev_id) values('"+mock_app+"','"+dev_id+"'):::";
            }
            myclass_save_mock_app_details m1=new myclass_save_mock_app_details();
            m1.execute(qry);
        }
    }
    /**
     * Returns the package names, other than this app, whose requested permissions include
     * ACCESS_MOCK_LOCATION, each followed by ":::"; two matches give "a.b:::c.d:::" and none give
     * an empty string.
     */
    public static String getMockPermissionApps(Context context) {
        String str="";
        int count = 0;
        final PackageManager pm = context.getPackageManager();
        //get a list of installed apps.
        List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo applicationInfo : packages) {
            try {
                // A package that cannot be read is logged by the catch below and skipped, so one
                // failure does not stop the scan.
                PackageInfo packageInfo = pm.getPackageInfo(applicationInfo.packageName, PackageManager.GET_PERMISSIONS);
                // Get Permissions
                String[] requestedPermissions = packageInfo.requestedPermissions;
                if (requestedPermissions != null) {
                    for (int i = 0; i < requestedPermissions.length; i++) {
                        if (requestedPermissions[i]
                                .equals("android.permission.ACCESS_MOCK_LOCATION")
                                && !applicationInfo.packageName.equals(context.getPackageName())) {
                            str+=applicationInfo.packageName+":::";
                            count++;
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("Got exception ", e.getMessage());
            }
        }
        return str;
    }

    @Override
    public void onBackPressed() {
        // Only Yes finishes the activity; No leaves everything as it was.
        AlertDialog.Builder bldr=Utility.msgdlg(this,"Jeevika","Are you sure? Want to Close the Application");
        bldr.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        bldr.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                finish();
            }
        });
        bldr.show();
    }

    class myclass_check_login extends AsyncTask<String,String,String>{
        ProgressDialog pd;
        ArrayList<String> al=new ArrayList<String>();
        @Override
        protected String doInBackground(String... strings) {
            String res=Connectivity.get_one_row_sql(strings[0]);
            return res;
        }

        @SuppressLint("WrongThread")
        protected void onPreExecute(){
            pd=ProgressDialog.show(login_page.this,"ProgressDialog", "Wait for a few Seconds");
        }
        @SuppressLint("WrongThread")
        protected void onPostExecute(String res){
            pd.dismiss();
            // Fields follow the select order: 0 user_id, 1 utype, 2 active, 3 and 4 district, 5
            // and 6 block, 7 and 8 panchayat. The query turns null district and block names and an
            // empty panchayat name into '.', which keeps those fields non-empty so split, which
            // drops trailing empty strings, still returns them.
            String arr[]=res.split("__");
            // A reply without any "__" separator splits into a single element and is treated as a
            // wrong id or password.
            if(arr.length>1){
                // The active flag must be "1"; any other value blocks sign-in with the
                // inactive-user message.
                if(arr[2].equalsIgnoreCase("1")){
                    user_info.ulevel=arr[1];
                    // Levels 1, 2, 3, 4 and 100 get a readable type; any other level leaves
                    // user_info.utype unchanged.
                    if(user_info.ulevel.equalsIgnoreCase("1")){
                        user_info.utype="State Level User";
                    }
                    else if(user_info.ulevel.equalsIgnoreCase("2")){
                        user_info.utype="District Level User";
                    }
                    else if(user_info.ulevel.equalsIgnoreCase("3")){
                        user_info.utype="Block Level User";
                    }
                    else if(user_info.ulevel.equalsIgnoreCase("4")){
                        user_info.utype="GP Level User";
                    }
                    else if(user_info.ulevel.equalsIgnoreCase("100")){
                        user_info.utype="Admin Level User";
                    }
                    user_info.user_id=txt_uid.getText().toString();
                    user_info.dist_code=arr[3];
                    user_info.dist_nm=arr[4];
                    user_info.block_code=arr[5];
                    user_info.block_nm=arr[6];
                    user_info.panchayat_code=arr[7];
                    user_info.panchayat_nm=arr[8];
                    //// Update Device id in login table///
                    String dev_id= Utility.getDeviceUniqueID(login_page.this);
                    // The user id gets the same quote doubling here as in the login query.
                    Connectivity.save_record_sql("update login_table set dev_id='"+dev_id+"' where user_id='"+txt_uid.getText().toString().replace("'","''")+"'");
                    ///redirect page according to user level
                    if(user_info.ulevel.equalsIgnoreCase("4")){
                        Intent p1=new Intent(login_page.this,after_login_gp_level_user.class);
                        startActivity(p1);
                        finish();
                    }
                    else{
                        Intent p1=new Intent(login_page.this,after_login_page_except_gp_user.class);
                        startActivity(p1);
                        finish();
                    }


                }
                else{
                    Utility.msgdlg(login_page.this, "Jeevika", "User is not active, Please contact super admin.").show();
                }
            }
            else{
                Utility.msgdlg(login_page.this,"Jeevika","Invalid User ID or Password.").show();
            }
        }
    }
    class myclass_get_mobile_details extends AsyncTask<String,String,String>{
        ProgressDialog pd;
        @Override
        protected String doInBackground(String... strings) {
            publishProgress("Please Wait...");
            String res=Connectivity.save_record_sql(strings[0]);
            return res;
        }

        @SuppressLint("WrongThread")
        protected void onPreExecute(){
            pd=ProgressDialog.show(login_page.this,"ProgressDialog", " Wait for a few Seconds");
        }
        @SuppressLint("WrongThread")
        protected void onPostExecute(String res){
            pd.dismiss();

            // Any result other than "1" is treated as the insert not taking effect, and the
            // device's existing row gets a fresh last_update and last_location instead.
            if(!res.equalsIgnoreCase("1")){
                String dev_id= Utility.getDeviceUniqueID(login_page.this);
                String address=Utility.getCurrentLocation(login_page.this);
                Connectivity.save_record_sql("Update device_details set last_update=getdate(),last_location=N'"+address+"' where dev_id='"+dev_id+"'");
            }
        }
    }

    class myclass_save_mock_app_details extends AsyncTask<String,String,String>{
        ProgressDialog pd;
        @Override
        protected String doInBackground(String... strings) {
            publishProgress("Please Wait...");
            String res="";
            // Each ":::" separated insert runs in turn; the returned string is the concatenated
            // per-statement results, and onPostExecute only closes the dialog.
            String arr[]=strings[0].split(":::");
            for(String qry:arr){
                res+=Connectivity.save_record_sql(qry);
            }
            return res;
        }

        @SuppressLint("WrongThread")
        protected void onPreExecute(){
            pd=ProgressDialog.show(login_page.this,"ProgressDialog", " Wait for a few Seconds");
        }
        @SuppressLint("WrongThread")
        protected void onPostExecute(String res){
            pd.dismiss();
        }
    }
}
