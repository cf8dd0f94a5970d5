/*
 * Shows and updates the project cost stored in M_GP_Profile for user_info.user_id. onCreate reads
 * the current value with find_one_record_sql, called directly on the main thread, and puts it in
 * the amount field. Submit, when the field is non-empty, asks for confirmation and runs an update
 * through a background save task. A result of "1" hides Submit.
 */
package com.example.lsba_solidliquidwastemanagement;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Arrays;

public class gp_project_cost_entry extends AppCompatActivity {

    EditText txt_amount;
    Button btn_cancel,btn_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gp_project_cost_entry);
        txt_amount= (EditText) findViewById(R.id.txt_gp_project_cost_amt);
        btn_cancel=(Button)findViewById(R.id.btn_gp_project_cost_cancel);
        btn_submit=(Button)findViewById(R.id.btn_gp_project_cost_submit);
        String qry="select project_cost from M_GP_Profile where user_id=?";
        // Whatever text the lookup returns is put straight into the field, so the field starts
        // pre-filled with the stored cost.
        String res=Connectivity.find_one_record_sql(qry,user_info.user_id);
        txt_amount.setText(res);

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only emptiness is checked here; the content is not checked further.
                if(txt_amount.getText().length()>0)
                {
                    //Entry point for Submit Data
                    android.app.AlertDialog.Builder bldr=Utility.msgdlg(gp_project_cost_entry.this,"LSBA","Are you Sure? Do you want to Submit the Data?");
                    bldr.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            // single quotes in typed text are doubled so they stay inside the SQL literal
                            String qry="Update M_GP_Profile set Project_Cost='"+txt_amount.getText().toString().replace("'","''")+"', last_update_date=getdate() where user_id=?";
                            myclass_save_data m1= new myclass_save_data();
                            m1.execute(qry,user_info.user_id);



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
                    Utility.msgdlg(gp_project_cost_entry.this,"LSBA","Please Enter the Project Cost Amount.").show();
                }

            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               finish();
            }
        });

    }
    /**
     * Runs the update in the background, with a progress dialog shown from onPreExecute until
     * onPostExecute.
     */
    class myclass_save_data extends AsyncTask<String,String,String>
    {
        ProgressDialog pd;
        @Override
        protected String doInBackground(String... strings) {
            String res= Connectivity.save_record_sql(strings[0], Arrays.copyOfRange(strings, 1, strings.length));
            return res;
        }

        @Override
        protected void onPreExecute() {
            pd= ProgressDialog.show(gp_project_cost_entry.this,"ProgressDialog","Wait for a few Seconds...");
        }

        @Override
        protected void onPostExecute(String res) {
            pd.dismiss();
            // "1" counts as success and hides Submit; any other result shows the failure message.
            if(res.equals("1"))
            {
                Utility.msgdlg(gp_project_cost_entry.this,"LSBA","Successfully Submitted Project Cost Data.").show();
                btn_submit.setVisibility(View.GONE);
            }
            else {
                Utility.msgdlg(gp_project_cost_entry.this,"LSBA","Data Not Saved Due to Either already saved or internet problem.").show();
            }

        }
    }


}
