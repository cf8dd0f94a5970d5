/*
 * Records sale income for the user's panchayat in two kinds, waste sale and composed sale, each
 * given as weight and rate. The activity implements TextWatcher itself, so every edit to the four
 * inputs recomputes both total-amount labels. onCreate first loads the latest saved row of each
 * kind into the "previous" labels. Submit validates that weight and rate come in pairs, then
 * inserts one row per filled kind, each through its own background task.
 */
package com.example.lsba_solidliquidwastemanagement;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.text.DecimalFormat;
import java.util.Arrays;

public class income_from_other_source extends AppCompatActivity implements TextWatcher {
    TextView lbl_prev_entry_date,lbl_prev_waste_tot_weight,lbl_prev_waste_rate,lbl_prev_waste_tot_amt,lbl_prev_composed_tot_weight,lbl_prev_composed_rate,lbl_prev_composed_tot_amt,lbl_waste_tot_amt,lbl_composed_tot_amt;
    EditText txt_waste_tot_weight,txt_waste_rate,txt_composed_tot_weight,txt_composed_rate;
    Button btn_submit,btn_cancel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.income_from_other_source);
        lbl_prev_entry_date=(TextView)findViewById(R.id.lbl_income_from_other_source_waste_prev_entry_date);
        lbl_prev_waste_tot_weight=(TextView)findViewById(R.id.lbl_income_from_other_source_waste_prev_tot_weight);
        lbl_prev_waste_rate=(TextView)findViewById(R.id.lbl_income_from_other_source_waste_prev_rate);
        lbl_prev_waste_tot_amt=(TextView)findViewById(R.id.lbl_income_from_other_source_waste_prev_tot_amt);
        lbl_prev_composed_tot_weight=(TextView)findViewById(R.id.lbl_income_from_other_source_composed_prev_tot_weight);
        lbl_prev_composed_rate=(TextView)findViewById(R.id.lbl_income_from_other_source_composed_prev_rate);
        lbl_prev_composed_tot_amt=(TextView)findViewById(R.id.lbl_income_from_other_source_composed_prev_tot_amt);
        txt_waste_tot_weight=(EditText)findViewById(R.id.txt_income_from_other_source_waste_tot_weight);
        txt_waste_rate=(EditText)findViewById(R.id.txt_income_from_other_source_waste_rate);
        txt_composed_tot_weight=(EditText)findViewById(R.id.txt_income_from_other_source_composed_tot_weight);
        txt_composed_rate=(EditText)findViewById(R.id.txt_income_from_other_source_composed_rate);
        lbl_waste_tot_amt=(TextView)findViewById(R.id.lbl_income_from_other_source_waste_tot_amt);
        lbl_composed_tot_amt=(TextView)findViewById(R.id.lbl_income_from_other_source_composed_tot_amt);
        btn_cancel=(Button)findViewById(R.id.btn_income_from_other_source_cancel);
        btn_submit=(Button)findViewById(R.id.btn_income_from_other_source_submit);
        // Runs synchronously, before the listeners are attached, so the previous-entry labels are
        // set when the screen first appears.
        fetch_prev_data_entry();
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(validate()) {
                    AlertDialog.Builder bldr = Utility.msgdlg(income_from_other_source.this, "LSBA", "Are you Sure? Do you want to Submit the Data?");
                    bldr.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // A kind is inserted only when its weight, rate and total are all
                            // non-empty. Filling both kinds starts two independent tasks, each
                            // with its own progress and result dialog. If both pairs are empty,
                            // validate passes and nothing is inserted.
                            if(txt_waste_tot_weight.getText().length()>0&&txt_waste_rate.getText().length()>0&&lbl_waste_tot_amt.getText().length()>0) {
                                // Both ? placeholders, panchayat_id and entry_by, get
                                // user_info.user_id. The stored total is the label text computed
                                // by afterTextChanged, not a recomputation.
                                String qry_waste = "insert into T_Other_income_Source(panchayat_id,sale_type,weight_in_kg,rate,total_amt,entry_by,entry_date) values(?,'Waste Sale','"+hh_entry.sql_text(txt_waste_tot_weight.getText())+"','"+hh_entry.sql_text(txt_waste_rate.getText())+"','"+hh_entry.sql_text(lbl_waste_tot_amt.getText())+"',?,getdate())";
                                myclass_save_data m1_waste = new myclass_save_data();
                                m1_waste.execute(qry_waste,user_info.user_id,user_info.user_id);
                            }
                            if(txt_composed_rate.getText().length()>0&&txt_composed_tot_weight.getText().length()>0&&lbl_composed_tot_amt.getText().length()>0) {
                                String qry_composed = "insert into T_Other_income_Source(panchayat_id,sale_type,weight_in_kg,rate,total_amt,entry_by,entry_date) values(?,'Composed Sale','"+hh_entry.sql_text(txt_composed_tot_weight.getText())+"','"+hh_entry.sql_text(txt_composed_rate.getText())+"','"+hh_entry.sql_text(lbl_composed_tot_amt.getText())+"',?,getdate())";
                                myclass_save_data m1_composed = new myclass_save_data();
                                m1_composed.execute(qry_composed,user_info.user_id,user_info.user_id);
                            }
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
        // One watcher serves all four fields, so a change to any of them refreshes both totals.
        txt_waste_tot_weight.addTextChangedListener(this);
        txt_waste_rate.addTextChangedListener(this);
        txt_composed_tot_weight.addTextChangedListener(this);
        txt_composed_rate.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Blank or unparsable input counts as 0 through str_to_double, so a half-filled pair shows
        // a total of 0. For example, 12.5 kg at rate 8 gives 100.
        double waste_tot_amt=str_to_double(""+txt_waste_tot_weight.getText())*str_to_double(""+txt_waste_rate.getText());
        double composed_tot_amt=str_to_double(""+txt_composed_tot_weight.getText())*str_to_double(""+txt_composed_rate.getText());
        // "##.##" keeps at most two decimals and drops trailing zeros: 100.0 shows as "100" and
        // 1.25 × 3 shows as "3.75".
        lbl_waste_tot_amt.setText(new DecimalFormat("##.##").format(waste_tot_amt));
        lbl_composed_tot_amt.setText(new DecimalFormat("##.##").format(composed_tot_amt));
    }
    /**
     * Rejects a kind where exactly one of weight and rate is filled. The waste pair is checked
     * first, so only its message shows when both pairs are incomplete.
     */
    boolean validate()
    {
        boolean flag=true;
        String msg="";
        if((txt_waste_tot_weight.getText().length()>0&&txt_waste_rate.getText().length()==0)||(txt_waste_rate.getText().length()>0&&txt_waste_tot_weight.getText().length()==0))
        {
            flag=false;
            msg="Please enter the Weight and Rate of Waste sale.";
        }
        else if((txt_composed_tot_weight.getText().length()>0&&txt_composed_rate.getText().length()==0)||(txt_composed_rate.getText().length()>0&&txt_composed_tot_weight.getText().length()==0))
        {
            flag=false;
            msg="Please enter the Weight and Rate of composed sale.";
        }
        if(flag==false)
        {
            Utility.msgdlg(this,"LSBA",msg).show();
        }
        return flag;
    }
    /**
     * Inserts one income row and reports the outcome. "1" from save_record_sql counts as success.
     */
    class myclass_save_data extends AsyncTask<String,String,String>
    {
        ProgressDialog pd;
        @Override
        protected String doInBackground(String... params) {
            // params[0] is the query; the rest, two copies of the user id here, go with it for its
            // placeholders.
            String res=Connectivity.save_record_sql(params[0], Arrays.copyOfRange(params, 1, params.length));
            return res;
        }

        @Override
        protected void onPreExecute() {
            pd=ProgressDialog.show(income_from_other_source.this,"ProgressDialog","Wait for a few Seconds...");
        }

        @Override
        protected void onPostExecute(String res) {
            pd.dismiss();
            if(res.equals("1"))
            {
                Utility.msgdlg(income_from_other_source.this,"LSBA","Successfully Submitted Data.").show();
            }
            else
            {
                Utility.msgdlg(income_from_other_source.this,"LSBA","Data Not Saved Due to  internet problem.").show();
            }
        }
    }
    /**
     * Returns 0.00 whenever parsing throws, including for empty text and non-numeric input.
     */
    double str_to_double(String str)
    {
        double amt=0.00;
        try
        {
            amt=Double.parseDouble(str);
        }
        catch (Exception ex)
        {

        }
        return amt;
    }
    /**
     * Reads the most recent row (highest sl) of each sale type for this panchayat. Style 106 of
     * convert gives the date as day, abbreviated month and year.
     */
    void fetch_prev_data_entry()
    {
        String qry_prev_waste="select top 1 convert(varchar(20),entry_date,106)'entry_date', weight_in_kg,rate,total_amt from T_Other_income_Source where panchayat_id=? and sale_type='Waste Sale' order by sl desc";
        String qry_prev_composed="select top 1 convert(varchar(20),entry_date,106)'entry_date', weight_in_kg,rate,total_amt from T_Other_income_Source where panchayat_id=? and sale_type='Composed Sale' order by sl desc";
        String res_prev_waste=Connectivity.get_one_row_sql(qry_prev_waste,user_info.user_id);
        String res_prev_composed=Connectivity.get_one_row_sql(qry_prev_composed,user_info.user_id);
        // A row is used only if it splits on "__" into exactly four fields (date, weight, rate,
        // total). Otherwise its labels keep their layout text.
        String[] arr_prev_waste=res_prev_waste.split("__");
        String[] arr_prev_composed=res_prev_composed.split("__");
        if(arr_prev_waste.length==4)
        {
            lbl_prev_entry_date.setText(arr_prev_waste[0]);
            lbl_prev_waste_tot_weight.setText(arr_prev_waste[1]);
            lbl_prev_waste_rate.setText(arr_prev_waste[2]);
            lbl_prev_waste_tot_amt.setText(arr_prev_waste[3]);
        }
        // Both kinds share one date label, so a composed row overwrites the waste date set above.
        if(arr_prev_composed.length==4)
        {
            lbl_prev_entry_date.setText(arr_prev_composed[0]);
            lbl_prev_composed_tot_weight.setText(arr_prev_composed[1]);
            lbl_prev_composed_rate.setText(arr_prev_composed[2]);
            lbl_prev_composed_tot_amt.setText(arr_prev_composed[3]);
        }
        // When both rows exist, the label shows both dates, waste first, separated by a slash.
        if(arr_prev_waste.length==4&&arr_prev_composed.length==4)
        {
            lbl_prev_entry_date.setText(arr_prev_waste[0]+"  /  "+arr_prev_composed[0]);
        }
    }
}
