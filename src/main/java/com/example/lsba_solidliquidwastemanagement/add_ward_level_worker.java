/*
 * Edits the names and mobile numbers of the two swachhata karmis kept for each ward of the user's
 * panchayat. onCreate loads that panchayat's ward codes into a spinner through a background task.
 * Picking a ward records ward_code, then a second task inserts a bare row for that ward and reads
 * its current values into the four fields. Submit requires a chosen ward and a confirmation, then
 * sends an update of that ward's row through a third task.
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

public class add_ward_level_worker extends AppCompatActivity {
    EditText txt_skarmi1_nm, txt_skarmi1_mob, txt_skarmi2_nm, txt_skarmi2_mob;
    Spinner cmb_ward;
    Button btn_cancel, btn_submit;
    /**
     * Empty means no ward is chosen. The spinner listener sets or clears it, and the submit
     * handler checks it.
     */
    String ward_code="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_ward_level_worker);
        cmb_ward = (Spinner)findViewById(R.id.cmb_add_ward_level_worker_ward_no);
        txt_skarmi1_nm = (EditText)findViewById(R.id.txt_add_ward_worker1_name);
        txt_skarmi1_mob = (EditText)findViewById(R.id.txt_add_ward_worker1_mob);
        txt_skarmi2_nm = (EditText)findViewById(R.id.txt_add_ward_worker2_name);
        txt_skarmi2_mob = (EditText)findViewById(R.id.txt_add_ward_worker2_mob);
        btn_cancel = (Button)findViewById(R.id.btn_add_ward_worker_cancel);
        btn_submit = (Button)findViewById(R.id.btn_add_ward_worker_submit);

        // user_info.user_id is bound as Panchayat_Code, so only this panchayat's wards are listed,
        // ordered by ward code.
        String qry_ward="select Panchayat_Code,Ward_Code from M_Ward where Panchayat_Code=? order by Ward_Code";
        myclass_add_item_in_ward m1=new myclass_add_item_in_ward();
        m1.execute(qry_ward,user_info.user_id);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submitting is refused until a real ward, not the spinner's first placeholder
                // entry, has been picked.
                if(ward_code.length()>0) {
                    AlertDialog.Builder bldr = Utility.msgdlg(add_ward_level_worker.this, "LSBA", "Are you Sure? Do you want to Submit the Data?");
                    bldr.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // Single quotes in user input are doubled so they stay inside the SQL literals
                            String qry = "update M_Ward_Worker set Swachhata_Karmi1_Name=nullif(N'"+txt_skarmi1_nm.getText().toString().replace("'","''")+"',''),Swachhata_Karmi1_Mob='"+txt_skarmi1_mob.getText().toString().replace("'","''")+"',Swachhata_Karmi2_Name=nullif(N'"+txt_skarmi2_nm.getText().toString().replace("'","''")+"',''),Swachhata_Karmi2_Mob='"+txt_skarmi2_mob.getText().toString().replace("'","''")+"', Entry_By=?, Last_Updated=getdate() where Panchayat_ID=? and Ward_Code='"+ward_code+"'";
                            // nullif stores an empty name as NULL, while an empty mobile number is
                            // stored as an empty string; Entry_By and Panchayat_ID are both bound
                            // to user_info.user_id.
                            myclass_save_data m1 = new myclass_save_data();
                            m1.execute(qry,user_info.user_id,user_info.user_id);
                        }
                    });
                    bldr.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });
                    bldr.show();
                }
                else {
                    String msg="Please Select Ward Number.";
                    Utility.msgdlg(add_ward_level_worker.this,"LSBA",msg).show();
                }
            }
        });
    }

    class myclass_fetch_existing_data extends AsyncTask<String, String, String> {
        ProgressDialog pd;
        String[] arr;
        ArrayList<String> al = new ArrayList<String>();

        @Override
        protected String doInBackground(String... params) {
            // Params arrive as (select, insert, user id). The insert runs first with the user id
            // bound to both of its placeholders, so a ward with no row gets one before it is read.
            // The insert's result is not checked, and the select then runs with the user id.
            Connectivity.save_record_sql(params[1],params[2],params[2]);
            String res = Connectivity.get_one_row_sql(params[0],params[2]);
            return res;
        }

        @Override
        protected void onPreExecute() {
            pd = ProgressDialog.show(add_ward_level_worker.this, "ProgressDialog", "Wait for a few Seconds");
        }

        @Override
        protected void onPostExecute(String res) {
            pd.dismiss();
            // The select replaces every NULL or empty column with '.', so a found row always
            // splits into four non-empty parts; an empty trailing field would be dropped by
            // String.split and fail this length check. With no row, all four fields are cleared.
            String[] arr_res=res.split("__");
            if(arr_res.length==4) {
                txt_skarmi1_nm.setText(arr_res[0]);
                txt_skarmi1_mob.setText(arr_res[1]);
                txt_skarmi2_nm.setText(arr_res[2]);
                txt_skarmi2_mob.setText(arr_res[3]);
            }
            else {
                txt_skarmi1_nm.setText("");
                txt_skarmi1_mob.setText("");
                txt_skarmi2_nm.setText("");
                txt_skarmi2_mob.setText("");
            }
        }
    }
    class myclass_add_item_in_ward extends AsyncTask<String, String, String> {
        ProgressDialog pd;
        String[] arr;
        ArrayList<String> al = new ArrayList<String>();

        @Override
        protected String doInBackground(String... params) {
            String res = Connectivity.get_records_sql(params[0], Arrays.copyOfRange(params, 1, params.length));
            return res;
        }

        @Override
        protected void onPreExecute() {
            pd = ProgressDialog.show(add_ward_level_worker.this, "ProgressDialog", "Wait for a few Seconds");
        }

        @Override
        protected void onPostExecute(String res) {
            pd.dismiss();

            // Rows are expected to be separated by ":::" and each row's two columns by "__". Only
            // the second column, the ward code, is shown in the spinner.
            arr = res.split(":::");
            if (arr.length >= 1) {

                // A placeholder sits at index 0, so spinner positions run one ahead of the row
                // indexes in arr.
                al.add(0, "---SELECT WARD---");
                for (String r : arr) {
                    String[] arr_dd = r.split("__");
                    if (arr_dd.length == 2) {
                        al.add(arr_dd[1]);
                    }
                }
                ArrayAdapter<String> da = new ArrayAdapter<String>(add_ward_level_worker.this, android.R.layout.simple_spinner_item, al);
                da.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                cmb_ward.setAdapter(da);
                cmb_ward.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                        // Position 0 is the placeholder. For position 2 the code reads arr[1], and
                        // a row "P__W2" gives ward_code "W2".
                        int pos = cmb_ward.getSelectedItemPosition();
                        if (pos > 0) {
                            ward_code = arr[pos - 1].split("__")[1];
                            // Makes sure a row exists for this ward so the later update has something to change
                            String qry="insert into M_Ward_Worker(Panchayat_ID,Ward_Code,Entry_By,Last_Updated) values(?,'"+ward_code+"',?,getdate())";

                            // Each CASE turns a NULL or zero-length column into '.', which keeps
                            // four fields in the joined result. Panchayat_ID is bound at run time,
                            // while ward_code is built into the text.
                            String qry_exist_data="select case when LEN (Swachhata_Karmi1_Name)>0 and Swachhata_Karmi1_Name is not null then Swachhata_Karmi1_Name else '.' end as Swachhata_Karmi1_Name,case when LEN (Swachhata_Karmi1_Mob)>0 and Swachhata_Karmi1_Mob is not null then Swachhata_Karmi1_Mob else '.' end as Swachhata_Karmi1_Mob,case when LEN (Swachhata_Karmi2_Name)>0 and Swachhata_Karmi2_Name is not null then Swachhata_Karmi2_Name else '.' end as Swachhata_Karmi2_Name,case when LEN (Swachhata_Karmi2_Mob)>0 and Swachhata_Karmi2_Mob is not null then Swachhata_Karmi2_Mob else '.' end as Swachhata_Karmi2_Mob from M_Ward_Worker where Panchayat_ID=? and Ward_Code='"+ward_code+"'";
                            myclass_fetch_existing_data m1 = new myclass_fetch_existing_data();
                            // Argument order matters: doInBackground takes the select from
                            // params[0], the insert from params[1], and the user id from
                            // params[2].
                            m1.execute(qry_exist_data,qry,user_info.user_id);
                        } else {
                            // Re-selecting the placeholder clears ward_code, so submit again asks
                            // for a ward number.
                            ward_code = "";
                        }

                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
            }
        }
    }
    class myclass_save_data extends AsyncTask<String, String, String> {
        ProgressDialog pd;

        @Override
        protected String doInBackground(String... params) {
            // The statement goes first and the remaining arguments are bound in placeholder order:
            // Entry_By, then Panchayat_ID, both the same user id.
            String res=Connectivity.save_record_sql(params[0], Arrays.copyOfRange(params, 1, params.length));
            return res;
        }

        @Override
        protected void onPreExecute() {
            pd=ProgressDialog.show(add_ward_level_worker.this,"ProgressDialog","Wait for a few Seconds...");
        }

        @Override
        protected void onPostExecute(String res) { pd.dismiss();
            // Only "1" is treated as success; unlike the panchayat-level screen, the fields keep
            // their values afterwards.
            if(res.equals("1")) {
                Utility.msgdlg(add_ward_level_worker.this,"LSBA","Successfully Submitted Data.").show();
            }
            else {
                Utility.msgdlg(add_ward_level_worker.this,"LSBA","Data Not Saved Due to  internet problem.").show();
            }
        }
    }
}
