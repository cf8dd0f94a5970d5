/*
 * Records whether a gram panchayat received its first and second installments and the four amounts
 * of each, loading the saved row when the screen opens and writing it back on submit. onCreate
 * binds the views, calls show_existing_data to fill them from M_GP_Profile, and only then attaches
 * the listeners, so the loaded values must set the panels directly. Each installment checkbox
 * shows its panel and ticks its Yes radio, and that radio in turn shows the amount fields. Submit
 * runs validate, asks for confirmation, builds an UPDATE and hands it to myclass_save_data, which
 * runs it off the UI thread and reports the outcome.
 */
package com.example.lsba_solidliquidwastemanagement;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Arrays;

public class gp_project_fund_received extends AppCompatActivity
{
    /**
     * The outer panels appear when an installment checkbox is ticked; the _yes panels hold the
     * amount fields and appear when the matching Yes radio is checked.
     */
    LinearLayout lin_1st_installement,lin_2nd_installement,lin_1st_installement_yes,lin_2nd_installement_yes;
    CheckBox chk_1st_installement,chk_2nd_installement;
    Button btn_cancel,btn_submit;
    /**
     * Amount fields for each installment are bound in the order SBMG, FC, MGNREGA, other, which
     * matches the column order of the SELECT and UPDATE below.
     */
    EditText txt_1st_amt1,txt_1st_amt2,txt_1st_amt3,txt_1st_amt4;
    EditText txt_2nd_amt1,txt_2nd_amt2,txt_2nd_amt3,txt_2nd_amt4;
    RadioButton rdo_1st_installement_yes,rdo_1st_installement_no,rdo_2nd_installement_yes,rdo_2nd_installement_no;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gp_project_fund_received);
        btn_cancel=findViewById(R.id.btn_fund_recvd_cancel);
        btn_submit=findViewById(R.id.btn_fund_recvd_submit);

        txt_1st_amt1=findViewById(R.id.txt_gp_fund_recv_1st_sbmg_amt);
        txt_1st_amt2=findViewById(R.id.txt_gp_fund_recv_1st_fc_amt);
        txt_1st_amt3=findViewById(R.id.txt_gp_fund_recvd_1st_recv_mgnrega);
        txt_1st_amt4=findViewById(R.id.txt_gp_fund_recv_1st_other);

        txt_2nd_amt1=findViewById(R.id.txt_gp_fund_recv_2nd_sbmg_amt);
        txt_2nd_amt2=findViewById(R.id.txt_gp_fund_recv_2nd_fc_amt);
        txt_2nd_amt3=findViewById(R.id.txt_gp_fund_recvd_2nd_recv_mgnrega);
        txt_2nd_amt4=findViewById(R.id.txt_gp_fund_recv_2nd_other);

        lin_1st_installement=findViewById(R.id.lin_gp_project_fund_recvd_1st_installment);
        lin_2nd_installement=findViewById(R.id.lin_gp_project_fund_recvd_2nd_installment);
        lin_1st_installement_yes=findViewById(R.id.lin_gp_project_fund_recvd_1st_installment_yes);
        lin_2nd_installement_yes=findViewById(R.id.lin_gp_project_fund_recvd_2nd_installment_yes);
        chk_1st_installement=findViewById(R.id.chk_gp_project_fund_recvd_1st_installment);
        chk_2nd_installement=findViewById(R.id.chk_gp_project_fund_recvd_2nd_installment);

        rdo_1st_installement_yes=findViewById(R.id.rdo_gp_project_fund_recvd_1st_installment_yes);
        rdo_1st_installement_no=findViewById(R.id.rdo_gp_project_fund_recvd_1st_installment_no);
        rdo_2nd_installement_yes=findViewById(R.id.rdo_gp_project_fund_recvd_2nd_installment_yes);
        rdo_2nd_installement_no=findViewById(R.id.rdo_gp_project_fund_recvd_2nd_installment_no);

        //cal function to show existing data
        show_existing_data();

        // Unticking hides the panel and clears the Yes radio, whose own listener then hides the
        // amount panel; the No radio is left as it was.
        chk_1st_installement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b)
            {
                lin_1st_installement.setVisibility((b)?View.VISIBLE:View.GONE);
                rdo_1st_installement_yes.setChecked(b);
            }
        });

        chk_2nd_installement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b)
            {
                lin_2nd_installement.setVisibility((b)?View.VISIBLE:View.GONE);
                rdo_2nd_installement_yes.setChecked(b);
            }
        });

        // The panel is hidden first and shown only when checked, so every state change leaves the
        // amount panel matching the radio.
        rdo_1st_installement_yes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b)
            {
                lin_1st_installement_yes.setVisibility(View.GONE);
                if(b) {
                    lin_1st_installement_yes.setVisibility(View.VISIBLE);
                }
            }
        });

        rdo_2nd_installement_yes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b)
            {
                lin_2nd_installement_yes.setVisibility(View.GONE);
                if(b) {
                    lin_2nd_installement_yes.setVisibility(View.VISIBLE);
                }
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Nothing is asked or saved unless validate passes; validate itself shows the
               // reason for a failure.
               if(validate()) {
                   AlertDialog.Builder bldr = Utility.msgdlg(gp_project_fund_received.this, "LSBA", "Are you Sure? Do you want to Submit the Data?" );

                   bldr.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                       @Override
                       public void onClick(DialogInterface dialog, int id)
                       {
                           // The saved flags come from the Yes radios, not the checkboxes, so a
                           // ticked checkbox with No selected is saved as No.
                           String is_recv_1st_installment = rdo_1st_installement_yes.isChecked() ? "Yes" : "No";
                           String is_recv_2nd_installment = rdo_2nd_installement_yes.isChecked() ? "Yes" : "No";

                           // single quotes are doubled so entered text cannot break out of the SQL literal
                           String amt1_1 = rdo_1st_installement_yes.isChecked() ? txt_1st_amt1.getText().toString().replace("'", "''") : "0";
                           String amt1_2 = rdo_1st_installement_yes.isChecked() ? txt_1st_amt2.getText().toString().replace("'", "''") : "0";
                           String amt1_3 = rdo_1st_installement_yes.isChecked() ? txt_1st_amt3.getText().toString().replace("'", "''") : "0";
                           String amt1_4 = rdo_1st_installement_yes.isChecked() ? txt_1st_amt4.getText().toString().replace("'", "''") : "0";

                           // For an installment not marked Yes, all four amounts are stored as "0"
                           // whatever the fields hold; for example, 2nd = No with 500 typed in the
                           // SBMG field saves '0'.
                           String amt2_1 = rdo_2nd_installement_yes.isChecked() ? txt_2nd_amt1.getText().toString().replace("'", "''") : "0";
                           String amt2_2 = rdo_2nd_installement_yes.isChecked() ? txt_2nd_amt2.getText().toString().replace("'", "''") : "0";
                           String amt2_3 = rdo_2nd_installement_yes.isChecked() ? txt_2nd_amt3.getText().toString().replace("'", "''") : "0";
                           String amt2_4 = rdo_2nd_installement_yes.isChecked() ? txt_2nd_amt4.getText().toString().replace("'", "''") : "0";

                           // Flags and amounts are written as quoted literals; only the panchayat
                           // code is a bind parameter, and that single ? is filled with
                           // user_info.user_id at execute time.
                           String qry = "Update M_GP_Profile set is_recv_1st_installment='" + is_recv_1st_installment + "', " +
                                   "fund_Recv_1st_SBMG_amount='" + amt1_1 + "'," +
                                   "fund_Recv_1st_FC_amount='" + amt1_2 + "'," +
                                   "fund_Recvd_1st_MNGREGA_Amount='" + amt1_3 + "'," +
                                   "Fund_Recvd_1st_6th_FC_Other_Amount='" + amt1_4 + "'," +
                                   "is_recv_2nd_installment='" + is_recv_2nd_installment + "'," +
                                   "fund_Recv_2nd_SBMG_amount='" + amt2_1 + "'," +
                                   "fund_Recv_2nd_FC_amount='" + amt2_2 + "'," +
                                   "fund_Recvd_2nd_MNGREGA_Amount='" + amt2_3 + "'," +
                                   "Fund_Recvd_2nd_6th_FC_Other_Amount='" + amt2_4 + "', " +
                                   "last_update_date=getdate() where panchayat_code=?";

                           myclass_save_data m1 = new myclass_save_data();
                           // The first argument is the SQL and the rest fill its ? placeholders in
                           // order.
                           m1.execute(qry,user_info.user_id);
                       }
                   });

                   bldr.setNegativeButton("No", new DialogInterface.OnClickListener() {
                       @Override
                       public void onClick(DialogInterface dialog, int id) {

                       }
                   });

                   bldr.show();
               }
            }
        });
    }

    /**
     * Checks the rules in order and reports only the first failure, in a dialog; it returns true
     * when none fail. An installment marked Yes passes if any one of its four amounts is
     * non-empty, so 1st = Yes with only the MGNREGA field filled is accepted.
     */
    boolean validate()
    {
        boolean flag=true;
        String msg="";
        if(!(chk_1st_installement.isChecked() || chk_2nd_installement.isChecked()))
        {
            flag=false;
            msg="Please Select Installment Option.";
        }
        else if (rdo_1st_installement_yes.isChecked() && txt_1st_amt1.getText().length()==0 && txt_1st_amt2.getText().length()==0 &&
                 txt_1st_amt3.getText().length()==0 && txt_1st_amt4.getText().length()==0)
        {
            flag=false;
            msg="Please Enter the 1st installment amount";
        }
        else if(rdo_2nd_installement_yes.isChecked() && txt_2nd_amt1.getText().length()==0 && txt_2nd_amt2.getText().length()==0 &&
                txt_2nd_amt3.getText().length()==0 && txt_2nd_amt4.getText().length()==0)
        {
            flag=false;
            msg="Please Enter the 2nd installment amount";
        }
        if(!flag)
        {
            Utility.msgdlg(this,"LSBA",msg).show();
        }
        return flag;
    }

    void show_existing_data()
    {
        // isnull turns missing amounts into 0 so each amount column yields a value; the two
        // installment flags are not wrapped.
        String qry_exist="select is_recv_1st_installment,isnull(fund_Recv_1st_SBMG_amount,0),isnull(fund_Recv_1st_FC_amount,0),isnull(fund_Recvd_1st_MNGREGA_Amount,0),isnull(Fund_Recvd_1st_6th_FC_Other_Amount,0),is_recv_2nd_installment,isnull(fund_Recv_2nd_SBMG_amount,0),isnull(fund_Recv_2nd_FC_amount,0),isnull(fund_Recvd_2nd_MNGREGA_Amount,0),isnull(Fund_Recvd_2nd_6th_FC_Other_Amount,0) from M_GP_profile where Panchayat_code=?";
        String res=Connectivity.get_one_row_sql(qry_exist,user_info.user_id);

        // The row arrives as one string joined by "__"; anything other than exactly ten parts,
        // such as no row found, leaves the form untouched.
        String[] arr_res=res.split("__");
        if(arr_res.length==10)
        {
            chk_1st_installement.setChecked(arr_res[0].equalsIgnoreCase("Yes"));
            txt_1st_amt1.setText(arr_res[1]);
            txt_1st_amt2.setText(arr_res[2]);
            txt_1st_amt3.setText(arr_res[3]);
            txt_1st_amt4.setText(arr_res[4]);
            chk_2nd_installement.setChecked(arr_res[5].equalsIgnoreCase("Yes"));
            txt_2nd_amt1.setText(arr_res[6]);
            txt_2nd_amt2.setText(arr_res[7]);
            txt_2nd_amt3.setText(arr_res[8]);
            txt_2nd_amt4.setText(arr_res[9]);
            // When this runs from onCreate the listeners are not yet attached, so the Yes radios
            // and the outer panels are set here explicitly.
            rdo_1st_installement_yes.setChecked(chk_1st_installement.isChecked());
            rdo_2nd_installement_yes.setChecked(chk_2nd_installement.isChecked());

            lin_1st_installement.setVisibility((chk_1st_installement.isChecked())?View.VISIBLE:View.GONE);
            lin_2nd_installement.setVisibility((chk_2nd_installement.isChecked())?View.VISIBLE:View.GONE);
        }
    }


    /**
     * Runs a save statement off the UI thread behind a progress dialog. doInBackground treats
     * params[0] as the SQL and the rest as bind values, so execute(qry, id) passes [id] through
     * copyOfRange.
     */
    class myclass_save_data extends AsyncTask <String,String,String>
    {
        ProgressDialog pd;
        @Override
        protected String doInBackground(String... params)
        {
            String res=Connectivity.save_record_sql(params[0], Arrays.copyOfRange(params, 1, params.length));
            return res;
        }
        @Override
        protected void onPreExecute()
        {
            pd = ProgressDialog.show(gp_project_fund_received.this, "ProgressDialog", "Wait for a few Seconds...");
        }
        @Override
        protected void onPostExecute(String res)
        {
            pd.dismiss();
            // Only the string "1" counts as success; hiding submit then stops the same data being
            // sent again from this screen.
            if(res.equals("1"))
            {
                Utility.msgdlg(gp_project_fund_received.this,"LSBA","Successfully Submitted Project Fund Received Information Data.").show();
                btn_submit.setVisibility(View.GONE);
            }
            else
            {
                Utility.msgdlg(gp_project_fund_received.this, "LSBA", "Data Not Saved Due to Either already saved or internet problem.").show();
            }
        }
    }
}
