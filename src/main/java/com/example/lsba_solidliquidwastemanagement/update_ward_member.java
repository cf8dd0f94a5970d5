/*
 * Edits a ward member's name, mobile and route-chart flag in M_Ward_Worker for one ward of the
 * current user's panchayat. onCreate starts a background load of that panchayat's ward codes into
 * the spinner. Picking a ward sets ward_code, inserts a worker row for it, and starts a second
 * task that loads the row into the form. Submit requires ward_code, asks for confirmation, and
 * then runs the UPDATE in a third task. ward_code is the state that ties the spinner choice to the
 * save; an empty ward_code means no ward is chosen.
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
import android.widget.RadioButton;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Arrays;

public class update_ward_member extends AppCompatActivity
{
    Spinner cmb_ward;
    EditText txt_ward_mem_nm;
    EditText txt_ward_mem_mob;
    RadioButton rdo_chart_prepared_yes;
    RadioButton rdo_chart_prepared_no;
    Button btn_cancel;
    Button btn_submit;
    /**
     * Set only when a real ward is selected, and reset to "" when the prompt entry is chosen.
     * Submit refuses to save while it is empty.
     */
    String ward_code="";
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_ward_member);
        cmb_ward=findViewById(R.id.cmb_update_ward_worker_ward_no);
        txt_ward_mem_nm=findViewById(R.id.txt_update_ward_member_name);
        txt_ward_mem_mob=findViewById(R.id.txt_update_ward_member_mob);
        rdo_chart_prepared_yes=findViewById(R.id.rdo_update_ward_member_chart_prepared_yes);
        rdo_chart_prepared_no=findViewById(R.id.rdo_update_ward_member_chart_prepared_no);
        btn_cancel=findViewById(R.id.btn_update_ward_mem_cancel);
        btn_submit=findViewById(R.id.btn_update_ward_mem_submit);
        // The user id is used as the Panchayat_Code value. Rows come back ordered by Ward_Code,
        // and the spinner lists them in that order.
        String qry_ward="select Panchayat_Code,Ward_Code from M_Ward where Panchayat_Code=? order by Ward_Code";
        myclass_add_item_in_ward m1=new myclass_add_item_in_ward();
        m1.execute(qry_ward,user_info.user_id);
        btn_cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                update_ward_member.this.finish();
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // An empty ward_code means the prompt entry is still selected, so the else branch
                // asks the user to pick a ward.
                if(ward_code.length()>0)
                {
                    AlertDialog.Builder bldr=Utility.msgdlg(update_ward_member.this,"LSBA","Are you Sure? Do you want to Submit the Data?");
                    bldr.setPositiveButton("Yes", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int id)
                        {String chart_status;
                            // Any state other than Yes being checked, including neither button
                            // checked, saves "No".
                            if(rdo_chart_prepared_yes.isChecked()){chart_status="Yes";}else{chart_status="No";}
                            // The two ? placeholders, Entry_By and then Panchayat_ID, are filled
                            // in order by the two user_id arguments passed to execute below.
                            // ward_code and the typed text are written directly into the SQL.
                            String qry="update M_Ward_Worker " +
                                    "set Ward_Member_Name=N'"+sql_text(txt_ward_mem_nm.getText()) +"'," +
                                    "Ward_Member_Mob='"+ sql_text(txt_ward_mem_mob.getText()) +"'," +
                                    "Rout_Chart_Prepared='"+ chart_status+"', " +
                                    "Entry_By=?, " +
                                    "Last_Updated=getdate() where Panchayat_ID=? and Ward_Code='"+ward_code+"'";
                            myclass_save_data m1=new myclass_save_data();
                            m1.execute(qry,user_info.user_id,user_info.user_id);
                        }
                    });
                    // Choosing No only closes the dialog, so nothing is saved.
                    bldr.setNegativeButton("No", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i)
                        {
                        }
                    });
                    bldr.show();
                }
                else
                {
                    String msg="Please Select Ward Number.";
                    Utility.msgdlg(update_ward_member.this,"LSBA",msg).show();
                }
            }
        });
    }

    // escapes single quotes for use inside an SQL string literal
    static String sql_text(CharSequence s)
    {
        return s.toString().replace("'","''");
    }

    class myclass_add_item_in_ward extends AsyncTask<String,String,String>
    {
        ProgressDialog pd;
        ArrayList<String> al=new ArrayList<>();
        /**
         * Kept on the task so the selection listener can map a spinner position back to its ward
         * row.
         */
        String[] arr;
        @Override
        protected String doInBackground(String... params)
        {
            String res= Connectivity.get_records_sql(params[0], Arrays.copyOfRange(params, 1, params.length));
            return res;
        }

        @Override
        protected void onPreExecute()
        {
            pd=ProgressDialog.show(update_ward_member.this,"ProgressDialog","Wait for a few Seconds");
        }

        @Override
        protected void onPostExecute(String res)
        {
            pd.dismiss();
            // Rows are separated by ":::" and columns by "__", in the select order Panchayat_Code
            // then Ward_Code.
            arr=res.split(":::");
            if(arr.length>=1)
            {
                // The prompt at index 0 shifts every ward down by one place, which is why the
                // listener reads arr[pos-1]. Example: spinner position 3 reads arr[2].
                al.add(0,"---SELECT WARD---");
                for(String temp:arr)
                {
                    String[] ward=temp.split("__");
                    if(ward.length==2)
                    {
                        // Only the Ward_Code column is shown. Rows without exactly two parts are
                        // not added to the list.
                        al.add(ward[1]);
                    }
                }
                ArrayAdapter<String> da=new ArrayAdapter<>(update_ward_member.this, android.R.layout.simple_spinner_item,al);
                da.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                cmb_ward.setAdapter(da);
                cmb_ward.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
                    {
                        int pos=cmb_ward.getSelectedItemPosition();
                        if(pos>0)
                        {
                            // Index 1 is Ward_Code. Example: a row "12__5" gives ward_code "5".
                            ward_code=arr[pos-1].split("__")[1];

                            // create the ward worker row for this ward before loading its data
                            String qry="insert into M_Ward_Worker(Panchayat_ID,Ward_Code,Entry_By,Last_Updated) values(?,'"+ward_code+"',?,getdate())";
                            // This runs on the listener's own thread, and its result is not
                            // checked. The load below is started whatever it returns. Both ?
                            // placeholders, Panchayat_ID and Entry_By, take the user id.
                            Connectivity.save_record_sql(qry,user_info.user_id,user_info.user_id);
                            String qry_exist_data="select Ward_Member_Name,Ward_Member_Mob,Rout_Chart_Prepared " +
                                    "from M_Ward_Worker " +
                                    "where Panchayat_ID=? and Ward_Code='"+ward_code+"'";
                            myclass_fetch_existing_data m1=new myclass_fetch_existing_data();
                           m1.execute(qry_exist_data,user_info.user_id);
                        }
                        else
                        {
                            ward_code="";
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView)
                    {

                    }
                });
            }
        }
    }
    class myclass_fetch_existing_data extends AsyncTask<String,String,String>
    {
        ProgressDialog pd;
        ArrayList<String> al=new ArrayList<>();
        String[] arr;
        @Override
        protected String doInBackground(String... params)
        {
            String res= Connectivity.get_one_row_sql(params[0], Arrays.copyOfRange(params, 1, params.length));
            return res;
        }

        @Override
        protected void onPreExecute()
        {
            pd=ProgressDialog.show(update_ward_member.this,"ProgressDialog","Wait for a few Seconds");
        }

        @Override
        protected void onPostExecute(String res)
        {pd.dismiss();
            // Exactly three parts are required. Because a split without a limit drops trailing
            // empty parts, a row whose chart column comes back empty gives fewer than three parts
            // and falls to the else branch, which blanks the form and selects No.
            String[] arr_res=res.split("__");
           if(arr_res.length==3)
           {
               txt_ward_mem_nm.setText(arr_res[0]);
               txt_ward_mem_mob.setText(arr_res[1]);
               // Any value other than Yes, in any letter case, checks No.
               if(arr_res[2].equalsIgnoreCase("Yes"))
               {
                   rdo_chart_prepared_yes.setChecked(true);
               }
               else
               {
                   rdo_chart_prepared_no.setChecked(true);
               }
           }
           else
           {
               txt_ward_mem_nm.setText("");
               txt_ward_mem_mob.setText("");
               rdo_chart_prepared_no.setChecked(true);
           }
        }
    }
    class myclass_save_data extends AsyncTask<String,String,String>
    {
        ProgressDialog pd;
        @Override
        protected String doInBackground(String... strings)
        {
            // Arguments after the SQL become its parameters. From the submit handler these are
            // user_id twice, for Entry_By and Panchayat_ID.
            String res=Connectivity.save_record_sql(strings[0], Arrays.copyOfRange(strings, 1, strings.length));
            return res;
        }

        @Override
        protected void onPreExecute()
        {
            pd = ProgressDialog.show(update_ward_member.this, "ProgressDialog", "Wait for a few Seconds...");
        }
        @Override
        protected void onPostExecute(String res)
        {
            pd.dismiss();
            // Any result other than "1" is reported to the user as an internet problem.
            if(res.equals("1"))
            {
                Utility.msgdlg(update_ward_member.this,"LSBA","Successfully Submitted Data.").show();
            }
            else
            {
                Utility.msgdlg(update_ward_member.this,"LSBA","Data Not Saved Due to  internet problem.").show();
            }
        }
    }

}
