/*
 * Lets the user add or edit one panchayat-level worker. The user first picks a category (driver or
 * swachhata karmi), then one numbered slot within it, then enters a name and mobile number.
 * Choosing a slot stores the slot's label in wt and starts a background lookup of any row already
 * saved for that slot. The lookup fills the fields and relabels the submit button to "Update" when
 * a row is found. On submit, validate() gates a confirmation dialog, and the button label decides
 * whether an insert or an update is sent through a second background task.
 */
package com.example.lsba_solidliquidwastemanagement;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Arrays;

public class add_gp_level_worker extends AppCompatActivity {
    EditText txt_name, txt_mob;
    RadioButton rdo_driver, rdo_swachhata_karmi, rdo_driver1, rdo_driver2, rdo_skarmi1, rdo_skarmi2, rdo_skarmi3, rdo_skarmi4;
    RadioGroup grp_driver, grp_skarmi;
    Button btn_cancel, btn_submit;
    /**
     * worker_type holds the chosen category and only drives validation and which sub-group is
     * shown; wt holds the slot label that is written to the worker_type column and used to look
     * rows up, and it is emptied whenever the category changes.
     */
    String worker_type="",wt="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_gp_level_worker);

        rdo_driver = (RadioButton)findViewById(R.id.rdo_add_gp_worker_driver);
        rdo_swachhata_karmi = (RadioButton)findViewById(R.id.rdo_add_gp_worker_swachhata_karmi);
        rdo_driver1 = (RadioButton)findViewById(R.id.rdo_add_gp_level_worker_driver1);
        rdo_driver2 = (RadioButton)findViewById(R.id.rdo_add_gp_level_worker_driver2);
        rdo_skarmi1 = (RadioButton)findViewById(R.id.rdo_add_gp_level_worker_swachhata_karmi1);
        rdo_skarmi2 = (RadioButton)findViewById(R.id.rdo_add_gp_level_worker_swachhata_karmi2);
        rdo_skarmi3 = (RadioButton)findViewById(R.id.rdo_add_gp_level_worker_swachhata_karmi3);
        rdo_skarmi4 = (RadioButton)findViewById(R.id.rdo_add_gp_level_worker_swachhata_karmi4);

        grp_driver = (RadioGroup)findViewById(R.id.rdogp_add_gp_level_worker_driver);
        grp_skarmi = (RadioGroup)findViewById(R.id.rdogp_add_gp_level_worker_swachhata_karmi);
        // Both slot groups start hidden, so no slot can be picked until a category is chosen.
        grp_skarmi.setVisibility(View.GONE);
        grp_driver.setVisibility(View.GONE);

        txt_name = (EditText)findViewById(R.id.txt_add_gp_worker_nm);
        txt_mob = (EditText)findViewById(R.id.txt_add_gp_worker_mob);
        btn_cancel = (Button)findViewById(R.id.btn_add_gp_level_worker_cancel);
        btn_submit = (Button)findViewById(R.id.btn_add_gp_level_worker_submit);

        rdo_driver.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Only the checked transition acts; the clearCheck calls below fire listeners
                    // with b false, which do nothing.
                    if(b) {
                        worker_type="Driver";
                        // Emptying wt and clearing the other group's check keeps a slot from the
                        // previous category from being submitted under the new one.
                        wt="";
                        grp_skarmi.clearCheck();
                        grp_driver.setVisibility(View.VISIBLE);
                        grp_skarmi.setVisibility(View.GONE);
                    }
            }
        });
        rdo_swachhata_karmi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b) {
                    worker_type="Swachhata Karmi";
                    wt="";
                    grp_driver.clearCheck();
                    grp_skarmi.setVisibility(View.VISIBLE);
                    grp_driver.setVisibility(View.GONE);
                }
            }
        });

        rdo_driver1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b) {
                    wt="E-Rickshaw Driver1";
                    // Each slot change runs a fresh lookup, so the fields and button label always
                    // reflect the slot just chosen.
                    fetch_existing_data();
                }
            }
        });
        rdo_driver2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b) {
                    wt="E-Rickshaw Driver2";
                    fetch_existing_data();
                }
            }
        });
        rdo_skarmi1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b) {
                    wt = "Swachhata Karmi1";
                    fetch_existing_data();
                }
            }
        });
        rdo_skarmi2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b) {
                    wt="Swachhata Karmi2";
                    fetch_existing_data();
                }
            }
        });
        rdo_skarmi3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b) {
                    wt="Swachhata Karmi3";
                    fetch_existing_data();
                }
            }
        });
        rdo_skarmi4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b) {
                    wt="Swachhata Karmi4";
                    fetch_existing_data();
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirmation dialog is shown only when validate() passes; on failure
                // validate() has already shown its own message.
                boolean flag=validate();
                if(flag) {
                    AlertDialog.Builder bldr = Utility.msgdlg(add_gp_level_worker.this,"LSBA","Are you Sure? Do you want to Submit the Data?");
                    bldr.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // Single quotes in user input are doubled so they stay inside the SQL literals
                            String name=txt_name.getText().toString().replace("'","''");
                            String mob=txt_mob.getText().toString().replace("'","''");
                            // The first placeholder fills panchayat_id and the second fills
                            // Entry_By, and both are bound to user_info.user_id; the date comes
                            // from the server through getdate().
                            String qry="insert into M_GP_Worker(panchayat_id,worker_type,Name,Mobile,Entry_By,Entry_date) values(?,'"+wt+"',N'"+name+"','"+mob+"',?,getdate())";
                            // The button label written by the lookup task is the only signal of
                            // whether a row exists for this panchayat and slot.
                            if(btn_submit.getText().toString().equalsIgnoreCase("Update")) {
                                // Here Entry_By comes before panchayat_id, the reverse of the
                                // insert, but both placeholders get the same value, so the bind
                                // order stays correct.
                                qry="update M_GP_Worker set Name=N'"+name+"', Mobile='"+mob+"',Entry_By=? , Entry_date=getdate() where panchayat_id=? and worker_type='"+wt+"'";
                            }
                            myclass_save_data m1 = new myclass_save_data();
                            // The first argument is the statement and the rest are its bound
                            // values in placeholder order.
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
            }
        });
    }
    /**
     * Checks run in order and stop at the first failure, so only one message is shown; for
     * example, "Driver" chosen with neither driver slot checked yields "Please Select E-Rickshaw
     * Driver" before wt is looked at.
     */
    boolean validate() {
        boolean flag=true;
        String msg="";
        if(worker_type.length()==0) {
            flag=false;
            msg="Please Select Worker Type.";
        }
        else if(worker_type.equalsIgnoreCase("Driver") && (!rdo_driver1.isChecked()) && (!rdo_driver2.isChecked())) {
            flag = false;
            msg = "Please Select E-Rickshaw Driver";
        }
        else if(worker_type.equalsIgnoreCase("Swachhata Karmi") && (!rdo_skarmi1.isChecked()) && (!rdo_skarmi2.isChecked()) && (!rdo_skarmi3.isChecked()) && (!rdo_skarmi4.isChecked())) {
            flag = false;
            msg = "Please Select Swachhata Karmi";
        }
        else if(wt.length()==0) {
            flag=false;
            msg="Please Select E-Rickshaw Driver or Swachhata Karmi";
        }
        if(!flag)
            Utility.msgdlg(add_gp_level_worker.this,"LSBA",msg).show();
        return flag;
    }

    /**
     * Uses the current wt and user_info.user_id, so it must run after wt is set, as every slot
     * listener does.
     */
    void fetch_existing_data() {
        String qry="select Name,Mobile from M_GP_Worker where panchayat_id=? and worker_type='"+wt+"'";
        myclass_fetch_existing_data m1 = new myclass_fetch_existing_data();
        m1.execute(qry,user_info.user_id);
    }

    class myclass_fetch_existing_data extends AsyncTask<String, String, String> {
        ProgressDialog pd;

        @Override
        protected String doInBackground(String... params) {
            // copyOfRange drops the statement and keeps only the bound values; for (qry, id) it
            // passes [id].
            String res=Connectivity.get_one_row_sql(params[0], Arrays.copyOfRange(params, 1, params.length));
            return res;
        }

        @Override
        protected void onPreExecute() {
            pd=ProgressDialog.show(add_gp_level_worker.this,"ProgressDialog","Wait for a few Seconds");
        }

        @Override
        protected void onPostExecute(String res) { pd.dismiss();
            // The row is expected as its two columns joined by "__". Exactly two parts means an
            // existing record, so the form is filled and switched to update mode. Any other shape
            // clears the form and falls back to insert.
            String [] arr=res.split("__");
            if(arr.length==2) {
                txt_name.setText(arr[0]);
                txt_mob.setText(arr[1]);
                btn_submit.setText("Update");
            }
            else {
                txt_name.setText("");
                txt_mob.setText("");
                btn_submit.setText("Submit");
            }
        }
    }

    class myclass_save_data extends AsyncTask<String, String, String> {
        ProgressDialog pd;

        @Override
        protected String doInBackground(String... params) {
            String res=Connectivity.save_record_sql(params[0], Arrays.copyOfRange(params, 1, params.length));
            return res;
        }

        @Override
        protected void onPreExecute() {
            pd=ProgressDialog.show(add_gp_level_worker.this,"ProgressDialog","Wait for a few Seconds...");
        }

        @Override
        protected void onPostExecute(String res) { pd.dismiss();
            // Only the result "1" counts as success; any other result is reported as a network
            // failure and the entered values are kept.
            if(res.equals("1")) {
                Utility.msgdlg(add_gp_level_worker.this,"LSBA","Successfully Submitted Data.").show();
                txt_name.setText("");
                txt_mob.setText("");
            }
            else {
                Utility.msgdlg(add_gp_level_worker.this,"LSBA","Data Not Saved Due to  internet problem.").show();
            }
        }
    }
}
