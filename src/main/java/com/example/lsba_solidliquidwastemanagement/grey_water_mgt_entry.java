/*
 * Enters grey-water management counts for one ward of the user's panchayat. onCreate starts
 * myclass_add_item_in_ward, which fills the ward spinner asynchronously and attaches its selection
 * listener. Each selection stores ward_code and calls show_existing_data, which clears the form
 * and loads that ward's saved row through myclass_show_existing_data. Submit validates the fields
 * and sends an UPDATE for the selected ward through myclass_save_data, so ward_code is the shared
 * state that ties the spinner to both the load and the save queries.
 */
package com.example.lsba_solidliquidwastemanagement;

import android.app.ProgressDialog;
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

public class grey_water_mgt_entry extends AppCompatActivity
{
    Button btn_cancel,btn_submit;
    Spinner cmb_ward,cmb_village;
    EditText txt_ind_soakpit,txt_ind_magic_pit,txt_community_soakpit,txt_jn_chamber,txt_nali_point;
    RadioButton rdo_wsp_yes,rdo_wsp_no;
    /**
     * Holds the second column of the selected ward row, or "" while the placeholder is selected;
     * it is concatenated into both the load and the save queries.
     */
    String ward_code="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grey_water_mgt_entry);

        cmb_ward=findViewById(R.id.cmb_grey_water_mgt_ward);
        txt_ind_soakpit=findViewById(R.id.txt_grey_water_mgt_individual_soak_pit);
        txt_ind_magic_pit=findViewById(R.id.txt_grey_water_mgt_individual_magic_pit);
        txt_community_soakpit=findViewById(R.id.txt_grey_water_mgt_community_soak_pit);
        txt_jn_chamber=findViewById(R.id.txt_grey_water_mgt_jn_chamber);
        txt_nali_point=findViewById(R.id.txt_grey_water_mgt_nali_points);

        rdo_wsp_yes=findViewById(R.id.rdo_grey_water_mgt_wsp_yes);
        rdo_wsp_no=findViewById(R.id.rdo_grey_water_mgt_wsp_no);
        btn_cancel=findViewById(R.id.btn_grey_water_mgt_cancel);
        btn_submit=findViewById(R.id.btn_grey_water_mgt_submit);

        // Each result row gives Panchayat_Code and Ward_Code, and only Ward_Code is shown in the
        // spinner.
        String qry_ward="select Panchayat_Code,Ward_Code from M_Ward where Panchayat_Code=? order by Ward_Code";
        myclass_add_item_in_ward m1=new myclass_add_item_in_ward();
        m1.execute(qry_ward,user_info.user_id);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                if(validate())
                {
                    // validate guarantees that one radio is checked, so No here reflects an actual
                    // choice.
                    String is_wsp=(rdo_wsp_yes.isChecked())?"Yes":"No";
                    // single quotes are doubled so entered text cannot break out of the SQL literal
                    String qry="update T_Grey_water_mgt set total_individual_soakpit='" + txt_ind_soakpit.getText().toString().replace("'", "''") + "'," +
                            "total_individual_magic_pit='" + txt_ind_magic_pit.getText().toString().replace("'", "''") + "'," +
                            "total_community_soakpit='" + txt_community_soakpit.getText().toString().replace("'", "''") + "'," +
                            "total_junction_chamber='" + txt_jn_chamber.getText().toString().replace("'", "''") + "'," +
                            "total_nali_outlet_points='" + txt_nali_point.getText().toString().replace("'", "''") + "'," +
                            "is_wsp_duckweed='" + is_wsp + "'," +
                            "entry_by=?,entry_date=getdate() where panchayat_id=? and ward_no='" + ward_code + "'";
                    // Parameters bind in order, entry_by then panchayat_id, which is why
                    // user_info.user_id is passed twice.
                    myclass_save_data m1=new myclass_save_data();
                    m1.execute(qry,user_info.user_id,user_info.user_id);

                }
            }
        });
    }
    /**
     * Stops at the first failing rule and shows that one message. Position 0 is the placeholder,
     * so a ward must be picked; all five counts must be non-empty and a WSP/duckweed option must
     * be chosen.
     */
    boolean validate()
    {
        boolean flag=true;
        String msg="";
        if(cmb_ward.getSelectedItemPosition()==0)
        {
            flag=false;
            msg="Please Select Ward No.";
        }
        else if(txt_ind_soakpit.getText().length()==0 || txt_ind_magic_pit.getText().length()==0 || txt_community_soakpit.getText().length()==0 || txt_jn_chamber.getText().length()==0 || txt_nali_point.getText().length()==0)
        {
            flag=false;
            msg="Please Fill Data in all Fields.";
        }
        else if(!(rdo_wsp_yes.isChecked() || rdo_wsp_no.isChecked()))
        {
            flag=false;
            msg="Please Select WSP/Duckweed Status";
        }
        if(!flag)
        {
            Utility.msgdlg(this,"LSBA",msg).show();
        }
        return flag;
    }

    void show_existing_data()
    {
        // Clearing first means a ward with no saved row shows an empty form rather than the
        // previous ward's values, since the async result overwrites the fields only when it has
        // six parts.
        txt_ind_soakpit.setText("");
        txt_ind_magic_pit.setText("");
        txt_community_soakpit.setText("");
        txt_jn_chamber.setText("");
        txt_nali_point.setText("");
        rdo_wsp_yes.setChecked(false);
        rdo_wsp_no.setChecked(false);

        // isnull supplies 0 for missing counts and a blank for the WSP flag; a blank matches
        // neither yes nor no, which leaves both radios unchecked.
        String qry="select isnull(total_individual_soakpit,0),isnull(total_individual_magic_pit,0),isnull(total_community_soakpit,0),isnull(total_junction_chamber,0),isnull(total_nali_outlet_points,0),isnull(is_wsp_duckweed,' ') from T_Grey_water_mgt where panchayat_id=? and ward_no='" + ward_code + "'";
        myclass_show_existing_data m1=new myclass_show_existing_data();
        m1.execute(qry,user_info.user_id);

    }

    /**
     * Loads one row off the UI thread, then on the UI thread spreads its "__"-joined parts into
     * the form.
     */
    class myclass_show_existing_data extends AsyncTask <String,String,String>
    {
        ProgressDialog pd;
        String arr[];
        ArrayList<String> al = new ArrayList<>();
        @Override
        protected String doInBackground(String... params) {
            String res=Connectivity.get_one_row_sql(params[0], Arrays.copyOfRange(params, 1, params.length));
            return res;
        }
        @Override
        protected void onPreExecute()
        {
            pd = ProgressDialog.show(grey_water_mgt_entry.this, "ProgressDialog", "Wait for a few Seconds");
        }

        @Override
        protected void onPostExecute(String res)
        {
            pd.dismiss();
            String arr[]=res.split("__");
            if(arr.length==6)
            {
                txt_ind_soakpit.setText(arr[0]);
                txt_ind_magic_pit.setText(arr[1]);
                txt_community_soakpit.setText(arr[2]);
                txt_jn_chamber.setText(arr[3]);
                txt_nali_point.setText(arr[4]);
                // The match ignores case, so stored values such as YES or no still select the
                // right radio.
                rdo_wsp_yes.setChecked(arr[5].equalsIgnoreCase("yes"));
                rdo_wsp_no.setChecked(arr[5].equalsIgnoreCase("no"));
            }
        }
    }

    /**
     * Fetches the ward list, splitting rows on ":::" and columns on "__". The spinner list starts
     * with a placeholder and takes column two of each two-column row.
     */
    class myclass_add_item_in_ward extends AsyncTask <String,String,String>
    {
        ProgressDialog pd;
        String arr[];
        ArrayList<String> al = new ArrayList<>();
        @Override
        protected String doInBackground(String... params)
        {
            String res=Connectivity.get_records_sql(params[0], Arrays.copyOfRange(params, 1, params.length));
            return res;
        }
        @Override
        protected void onPreExecute()
        {
            pd = ProgressDialog.show(grey_water_mgt_entry.this, "ProgressDialog", "Wait for a few Seconds");
        }

        @Override
        protected void onPostExecute(String res)
        {
            pd.dismiss();
            arr=res.split(":::");
            if(arr.length>=1)
            {
                al.add(0, "---SELECT WARD---");
                for (String d:arr)
                {
                    String ward[] = d.split("__");
                    if (ward.length == 2) {
                        al.add(ward[1]);
                    }
                }
                ArrayAdapter<String> da = new ArrayAdapter<>(grey_water_mgt_entry.this, android.R.layout.simple_spinner_item, al);
                da.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                cmb_ward.setAdapter(da);

                cmb_ward.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // Position pos maps to arr[pos - 1] because the placeholder sits at index
                        // 0; choosing the third listed ward (pos 3) reads arr[2].
                        int pos = cmb_ward.getSelectedItemPosition();
                        if (pos > 0) {
                            String ward_details[] = arr[pos - 1].split("__");
                            ward_code = ward_details[1];
                        } else {
                            ward_code = "";
                        }
                        // Runs for every selection, including the placeholder, which clears the
                        // form and queries with an empty ward code.
                        show_existing_data();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
            }
        }
    }

    /**
     * Follows the same pattern as the load tasks: params[0] is the SQL and the remaining values
     * bind its ? marks in order.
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
            pd = ProgressDialog.show(grey_water_mgt_entry.this, "ProgressDialog", "Wait for a few Seconds...");
        }
        @Override
        protected void onPostExecute(String res)
        {
            pd.dismiss();
            // Only "1" counts as success; unlike the fund screen, submit stays visible, so the
            // ward can be saved again.
            if(res.equals("1"))
            {
                Utility.msgdlg(grey_water_mgt_entry.this,"LSBA","Successfully Submitted Data").show();

            }
            else
            {
                Utility.msgdlg(grey_water_mgt_entry.this, "LSBA", "Data Not Saved Due to  internet problem.").show();
            }
        }
    }

}
