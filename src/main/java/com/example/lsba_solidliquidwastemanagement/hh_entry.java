/*
 * Registers one household for the panchayat identified by user_info.user_id. On start, two
 * background tasks load the ward and village lists into spinners, and the spinner listeners keep
 * ward_code, vill_code and vill_nm in step with the current choice. Submit runs validate, which
 * also checks the server for a household with the same mobile, then asks for confirmation. The
 * insert carries a generated Entry_ID, and the save task uses it to read back the new row's HH_ID
 * for the success message.
 */
package com.example.lsba_solidliquidwastemanagement;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Arrays;

public class hh_entry extends AppCompatActivity {
    EditText txt_name,txt_father_nm,txt_mob,txt_tot_mem_in_hh;
    Button btn_submit,btn_cancel;
    Spinner cmb_ward,cmb_village;
    /**
     * Written only by the spinner listeners. An empty string means no real item is chosen, and
     * validate rejects that. vill_nm is stored in the household row next to vill_code.
     */
    String ward_code="",vill_code="",vill_nm="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hh_entry);
        cmb_ward=(Spinner)findViewById(R.id.cmb_hh_entry_ward);
        cmb_village=(Spinner)findViewById(R.id.cmb_hh_entry_village);
        txt_name=(EditText)findViewById(R.id.txt_hh_entry_name);
        txt_father_nm=(EditText)findViewById(R.id.txt_hh_entry_father_nm);
        txt_mob=(EditText)findViewById(R.id.txt_hh_entry_mobile);
        txt_tot_mem_in_hh=(EditText)findViewById(R.id.txt_hh_entry_tot_mem_in_hh);
        btn_cancel=(Button)findViewById(R.id.btn_hh_entry_cancel);
        btn_submit=(Button)findViewById(R.id.btn_hh_entry_submit);
        // Each task receives the query first and its parameter values after it; user_info.user_id
        // is the value for the panchayat filter. The two tasks run independently, so either
        // spinner may fill first.
        String qry_ward="select Panchayat_Code,Ward_Code from M_Ward where Panchayat_Code=? order by Ward_Code";
        myclass_add_item_in_ward m1=new myclass_add_item_in_ward();
        m1.execute(qry_ward,user_info.user_id);
        String qry_vill="select Village_Code,Village_Name from M_Village  where Panchayat_Code=? order by Village_Name";
        myclass_add_item_in_village m2=new myclass_add_item_in_village();
        m2.execute(qry_vill,user_info.user_id);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // A failing check shows its own message inside validate, so no confirmation dialog
               // appears in that case.
               if(validate()) {
                   AlertDialog.Builder bldr = Utility.msgdlg(hh_entry.this, "LSBA", "Are you Sure? Do you want to Submit the Data?");
                   bldr.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                       @Override
                       public void onClick(DialogInterface dialog, int id) {
                           // Device id, an underscore, then year, month, day, hour, minute, second
                           // and millisecond joined with no separators. The same string is written
                           // into the row and later used to look the row up, so both uses must
                           // receive this exact value.
                           String entry_id=Utility.getDeviceUniqueID(hh_entry.this)+"_"+Utility.get_current_year()+Utility.get_current_month()+Utility.get_current_days()+Utility.get_current_hour()+Utility.get_current_minute()+Utility.get_current_second()+Utility.get_current_millisecond()  ;
                           // Both ? placeholders, Panchayat_ID and Entry_By, are meant for
                           // user_info.user_id. The N prefix makes the two name literals Unicode
                           // strings in SQL Server, and getdate() stamps the server's time.
                           String qry = "insert into M_Household(Panchayat_ID,Village_ID,Village_Name,Ward_Code,Name,Father_Name,Mobile,tot_member_in_hh,Entry_By,Entry_Date,Entry_ID) values(?,'" + vill_code + "','" + sql_text(vill_nm) + "','" + ward_code + "',N'" + sql_text(txt_name.getText()) + "',N'" + sql_text(txt_father_nm.getText()) + "','" + sql_text(txt_mob.getText()) + "','"+sql_text(txt_tot_mem_in_hh.getText())+"',?,getdate(),'"+entry_id+"')";
                           myclass_save_data m1 = new myclass_save_data();
                           // Argument order matters to the task: query, entry id for the HH_ID
                           // lookup, then the user id.
                           m1.execute(qry,entry_id,user_info.user_id);
                       }
                   });
                   bldr.setNegativeButton("No", new DialogInterface.OnClickListener() {
                       @Override
                       public void onClick(DialogInterface dialogInterface, int i) {

                       }
                   });
                   bldr.show();
               }
            }
        });
    }
    // doubles single quotes so user text stays inside the SQL string literal
    static String sql_text(CharSequence value)
    {
        return String.valueOf(value).replace("'","''");
    }
    /**
     * Checks run in a fixed order and only the first failure is reported, in one dialog. It
     * returns true when every check passes.
     */
    boolean validate()
    {
        boolean flag=true;
        String msg="";
        if(ward_code.length()==0)
        {
            flag=false;
            msg="Please Select the Ward No.";
        }
        else if(vill_code.length()==0)
        {
            flag=false;
            msg="Please Select the Village.";
        }
        else if(txt_name.getText().length()==0)
        {
            flag=false;
            msg="Please Enter the Name.";
        }
        else if(txt_father_nm.getText().length()==0)
        {
            flag=false;
            msg="Please Enter the Father's Name";
        }
        else if(txt_mob.getText().length()<10)
        {
            flag=false;
            msg="Please Enter the 10 Digit Valid Mobile Number.";
        }
        else if(txt_tot_mem_in_hh.getText().length()==0)
        {
            flag=false;
            msg="Please Enter the Total Members in Household";
        }
        else if(txt_mob.getText().length()==10)
        {
            String qry="select ward_code from M_Household where mobile='"+sql_text(txt_mob.getText())+"'";
            String res=Connectivity.find_one_record_sql(qry);
            // The lookup returns the ward code of an existing household with this mobile. Any
            // non-empty result blocks the entry and names that ward.
            if(res.length()>0)
            {
                flag=false;
                msg="This Household already entered in ward number :"+res;
            }
        }
        if(flag==false)
        {
            Utility.msgdlg(this,"LSBA",msg).show();

        }
        return flag;
    }
    /**
     * Fills the ward spinner. arr is kept after loading because the selection listener maps
     * spinner positions back into it.
     */
    class myclass_add_item_in_ward extends AsyncTask<String,String,String>
    {
        ProgressDialog pd;
        String[] arr;
        ArrayList<String> al=new ArrayList<>();
        @Override
        protected String doInBackground(String... params) {
            // params[0] is the query; copyOfRange passes the remaining values (here only the user
            // id) along with it.
            String res= Connectivity.get_records_sql(params[0], Arrays.copyOfRange(params, 1, params.length));
            return res;
        }

        @Override
        protected void onPreExecute() {
            // Shown on the UI thread before doInBackground starts and dismissed first thing in
            // onPostExecute.
            pd=ProgressDialog.show(hh_entry.this,"ProgressDialog","Wait for a few Seconds");
        }

        @Override
        protected void onPostExecute(String res) {
            pd.dismiss();
            // Rows are separated by ":::" and fields by "__", so each ward row reads
            // Panchayat_Code__Ward_Code.
            arr=res.split(":::");
            if(arr.length>=1) {
                // The placeholder takes index 0, so spinner position p corresponds to arr[p-1].
                // For example, with "12__3:::12__4", position 2 selects arr[1] and sets ward_code
                // to "4".
                al.add(0,"---SELECT WARD---");
                for (String s : arr) {
                    String[] ward = s.split("__");
                    if (ward.length == 2) {
                        al.add(ward[1]);
                    }
                }
                ArrayAdapter<String> da = new ArrayAdapter<String>(hh_entry.this, android.R.layout.simple_spinner_item, al);
                da.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                cmb_ward.setAdapter(da);
                cmb_ward.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        int pos=cmb_ward.getSelectedItemPosition();
                        // Position 0 is the placeholder, so ward_code is cleared and validate will
                        // ask for a ward.
                        if(pos>0)
                        {
                            ward_code=arr[pos-1].split("__")[1];
                        }
                        else
                        {
                            ward_code="";

                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
            }
        }
    }
    /**
     * Same loading pattern as the ward task, but each row is Village_Code__Village_Name. The
     * spinner shows the name, and the listener stores both parts.
     */
    class myclass_add_item_in_village extends AsyncTask<String,String,String>
    {
        ProgressDialog pd;
        String[] arr;
        ArrayList<String> al=new ArrayList<>();
        @Override
        protected String doInBackground(String... params) {
            String res= Connectivity.get_records_sql(params[0], Arrays.copyOfRange(params, 1, params.length));
            return res;
        }

        @Override
        protected void onPreExecute() {
            pd=ProgressDialog.show(hh_entry.this,"ProgressDialog","Wait for a few Seconds");
        }

        @Override
        protected void onPostExecute(String res) {
            pd.dismiss();
            arr=res.split(":::");
            if(arr.length>=1) {
                al.add(0,"---SELECT VILLAGE---");
                for (String s : arr) {
                    String[] arr1 = s.split("__");
                    if (arr1.length == 2) {
                        al.add(arr1[1]);
                    }
                }
                ArrayAdapter<String> da = new ArrayAdapter<String>(hh_entry.this, android.R.layout.simple_spinner_item, al);
                da.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                cmb_village.setAdapter(da);
                cmb_village.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        int pos=cmb_village.getSelectedItemPosition();
                        if(pos>0)
                        {
                            // For the row "7__North", vill_code becomes "7" and vill_nm "North".
                            vill_code=arr[pos-1].split("__")[0];
                            vill_nm=arr[pos-1].split("__")[1];
                        }
                        else
                        {
                            vill_code="";
                            vill_nm="";

                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
            }
        }
    }
    /**
     * Saves the household and then fetches its server-assigned HH_ID. entry_id and hh_id carry
     * values from doInBackground to onPostExecute.
     */
    class myclass_save_data extends AsyncTask<String,String,String>
    {
        ProgressDialog pd;
        String entry_id="",hh_id="";
        @Override
        protected String doInBackground(String... params) {
            entry_id=params[1];
            // params[2], the user id, is passed twice, once for each ? placeholder in the insert.
            String res=Connectivity.save_record_sql(params[0],params[2],params[2]);
            // "1" means saved. Only then is HH_ID read back, matched on the Entry_ID written by
            // this insert.
            if(res.equals("1"))
            {
                String qry_fetch_hh_id="select HH_ID from M_Household where Entry_ID='"+entry_id+"'";
                hh_id=Connectivity.find_one_record_sql(qry_fetch_hh_id);
            }
            return res;
        }

        @Override
        protected void onPreExecute() {
            pd=ProgressDialog.show(hh_entry.this,"ProgressDialog","Wait for a few Seconds...");
        }

        @Override
        protected void onPostExecute(String res) {
            pd.dismiss();
            if(res.equals("1"))
            {
                // Only the four text fields are cleared. The spinner choices and their codes stay,
                // so the next household can be entered for the same ward and village.
                Utility.msgdlg(hh_entry.this,"LSBA","Successfully Submitted Data.\n and your Household ID is : "+hh_id).show();
                txt_name.setText("");
                txt_mob.setText("");
                txt_father_nm.setText("");
                txt_tot_mem_in_hh.setText("");
            }
            else
            {
                // Any result other than "1" leads here, whatever caused it.
                Utility.msgdlg(hh_entry.this,"LSBA","Data Not Saved Due to  internet problem.").show();

            }
        }
    }
}
