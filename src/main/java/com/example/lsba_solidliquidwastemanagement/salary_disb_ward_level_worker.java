/*
 * Records a salary disbursement for one ward-level sanitation worker. On creation a background
 * task loads the panchayat's wards. Picking a ward sets ward_code and loads that ward's workers.
 * Picking a worker sets skarmi_mob and skarmi_name and then loads that worker's latest previous
 * payment. Submit checks these shared fields and the typed inputs, asks for confirmation, and then
 * runs the insert in another background task. Each lookup depends on the selection made before it,
 * so the fields fill in ward, then worker, then previous-payment order.
 */
package com.example.lsba_solidliquidwastemanagement;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

public class salary_disb_ward_level_worker extends AppCompatActivity  {
    Spinner cmb_ward,cmb_nm;
    TextView lbl_mobile,lbl_prev_disb_date,lbl_prev_disb_amt,lbl_select_dosd;
    EditText txt_amt,txt_cheque_no;
    ImageView img_select_dosd;
    /**
     * Holds the chosen disbursement date; it starts at the current date and is also the date the
     * picker opens on.
     */
    Calendar myCalendar_dosd = Calendar.getInstance();
    /**
     * An empty string means "nothing selected"; validate() relies on a length of 0 to detect it.
     */
    String ward_code="",skarmi_mob="",skarmi_name="";
    Button btn_cancel,btn_submit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.salary_disb_ward_level_worker);
        cmb_ward=(Spinner) findViewById(R.id.cmb_sal_disb_ward_worker_ward_no);
        cmb_nm=(Spinner) findViewById(R.id.cmb_sal_disb_ward_worker_name);
        lbl_mobile=(TextView) findViewById(R.id.lbl_sal_disb_ward_worker_mobile);
        lbl_prev_disb_date=(TextView) findViewById(R.id.lbl_sal_disb_ward_worker_prev_disp_date);
        lbl_prev_disb_amt=(TextView) findViewById(R.id.lbl_sal_disb_ward_worker_prev_disp_amount);
        txt_amt=(EditText) findViewById(R.id.txt_sal_disb_ward_worker_amount);
        txt_cheque_no=(EditText) findViewById(R.id.txt_sal_disb_ward_worker_cheque_no);
        lbl_select_dosd=(TextView) findViewById(R.id.lbl_sal_disb_ward_level_dosd);
        img_select_dosd=(ImageView) findViewById(R.id.img_sal_disb_ward_level_dosd);
        btn_cancel=(Button) findViewById(R.id.btn_sal_disb_ward_level_cancel);
        btn_submit=(Button) findViewById(R.id.btn_sal_disb_ward_level_submit);
        String qry_ward="select Panchayat_Code,Ward_Code from M_Ward where Panchayat_Code=? order by Ward_Code";
        myclass_add_item_in_ward m1=new myclass_add_item_in_ward();
        // The single ? in Panchayat_Code=? is bound to user_info.user_id, the only extra argument
        // passed.
        m1.execute(qry_ward,user_info.user_id);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                salary_disb_ward_level_worker.this.finish();
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(validate()){
                    AlertDialog.Builder bldr=Utility.msgdlg(salary_disb_ward_level_worker.this,"LSBA","Are you Sure? Do you want to Submit the Data?");
                    bldr.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // The two ? placeholders are filled in order by the two
                            // user_info.user_id arguments, for panchayat_ID and entry_by. The
                            // other values are written inline with their single quotes doubled,
                            // and getdate() stamps the entry time on the server.
                            String qry="insert into T_Salary_Disb_Ward_worker(panchayat_ID,ward_code,Swachhata_Karmi_Name,Swachhata_Karmi_Mob,salary_date,Cheque_no,amount," +
                                    "entry_by,entry_date) values(?,'" + sql_escape(ward_code)
                                    + "','" + sql_escape(skarmi_name) + "','" + sql_escape(skarmi_mob) + "','" + sql_escape(lbl_select_dosd.getText())+"','"+sql_escape(txt_cheque_no.getText())+"','"+sql_escape(txt_amt.getText())
                                    +"',?,getdate())";
                            myclass_save_data m1=new myclass_save_data();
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
        // One listener is shared by the date label and the calendar icon, so both routes update
        // the same calendar and label.
        final DatePickerDialog.OnDateSetListener dot = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // DatePicker months are zero-based like Calendar.MONTH, so monthOfYear can be
                // stored without adjustment.
                myCalendar_dosd.set(Calendar.YEAR, year);
                myCalendar_dosd.set(Calendar.MONTH, monthOfYear);
                myCalendar_dosd.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updatedosd();
            }

        };
        lbl_select_dosd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DatePickerDialog(salary_disb_ward_level_worker.this, dot,
                        myCalendar_dosd.get(Calendar.YEAR), myCalendar_dosd.get(Calendar.MONTH),  myCalendar_dosd.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        img_select_dosd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DatePickerDialog(salary_disb_ward_level_worker.this, dot,
                        myCalendar_dosd.get(Calendar.YEAR), myCalendar_dosd.get(Calendar.MONTH),  myCalendar_dosd.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
    }
    // doubles single quotes so the text can sit inside a SQL string literal
    static String sql_escape(CharSequence value) {
        // For example the text ab'c becomes ab''c.
        return value.toString().replace("'", "''");
    }
    private void updatedosd() {
        String myFormat = "dd MMM yyyy";
        // Locale.US keeps the month abbreviation in English whatever the device language is.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat,Locale.US);
        lbl_select_dosd.setText(sdf.format(myCalendar_dosd.getTime()));
    }
    /**
     * Checks the fields in a fixed order and reports only the first one missing. The date label
     * stays empty until a date is picked, and it is emptied again after a successful save.
     */
    boolean validate() {
        boolean flag = true;
        String msg="";
        if (ward_code.length()==0){
            flag=false;
            msg="Please Select Ward Code.";
        }else if (skarmi_name.length()==0){
            flag=false;
            msg="Please Select Ward Worker Name.";
        }else if (txt_cheque_no.length()==0){
            flag=false;
            msg="Please Enter Cheque Number.";
        }else if (lbl_select_dosd.length()==0){
            flag=false;
            msg="Please Select the Date.";
        }else if (txt_amt.length()==0){
            flag=false;
            msg="Please Enter the amount";
        }
        if (!flag){
            Utility.msgdlg(salary_disb_ward_level_worker.this,"LSBA",msg).show();
        }
        return  flag;
    }

    /**
     * Loads the ward list. arr keeps the raw rows so the selection listener can map a spinner
     * position back to its row; position 0 is a placeholder, so position i uses arr[i-1].
     */
    class myclass_add_item_in_ward extends AsyncTask<String, String, String> {
        ProgressDialog pd;
        String[] arr;
        ArrayList<String> al = new ArrayList<String>();;
        @Override
        protected String doInBackground(String... strings) {
            String qry = strings[0];
            String result = Connectivity.get_records_sql(qry, Arrays.copyOfRange(strings, 1, strings.length));
            return result;
        }

        @Override
        protected void onPreExecute() {
            pd = ProgressDialog.show(salary_disb_ward_level_worker.this, "ProgressDialog", "Wait for a few Seconds");
        }

        @Override
        protected void onPostExecute(String result) {
            pd.dismiss();
            // Rows are separated by ":::" and fields by "__". A row whose second field is "W3"
            // shows as "W3".
            arr = result.split(":::");
            if (arr.length>=1){
                al.add(0,"---SELECT WARD---");
                for(String item:arr){
                    String[] ward=item.split("__");
                    if (ward.length==2){
                        al.add(ward[1]);
                    }
                }
                ArrayAdapter<String> da = new ArrayAdapter<String>(salary_disb_ward_level_worker.this,
                        android.R.layout.simple_spinner_item, al);
                da.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                cmb_ward.setAdapter(da);
                cmb_ward.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // Clears any worker chosen for the previous ward before loading the new
                        // list, so an old worker cannot be submitted against a new ward.
                        int id=cmb_ward.getSelectedItemPosition();
                        skarmi_mob="";
                        skarmi_name="";
                        lbl_mobile.setText("");
                        cmb_nm.setAdapter(null);
                        if (id>0){
                            ward_code=arr[id-1].split("__")[1];
                            // Each ward row holds up to two workers in separate columns, so two
                            // selects are joined with union. Each ? is bound to user_info.user_id,
                            // and rows missing a name or mobile are dropped.
                            String qry="select Swachhata_Karmi1_Mob,Swachhata_Karmi1_Name from  M_Ward_Worker where Panchayat_ID=?"+
                                    " and Ward_Code='"+sql_escape(ward_code)+"' and Swachhata_Karmi1_Name is not null and Swachhata_Karmi1_Mob is not null " +
                                    "union " +
                                    "select Swachhata_Karmi2_Mob,Swachhata_Karmi2_Name from  M_Ward_Worker where Panchayat_ID=?"
                                    +" and Ward_Code='"+sql_escape(ward_code)+"' and Swachhata_Karmi2_Name is not null and Swachhata_Karmi2_Mob is not null";
                            myclass_add_item_in_skarmi m1=new myclass_add_item_in_skarmi();
                            m1.execute(qry,user_info.user_id,user_info.user_id);
                        }else{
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
    //------------------------------------------------------------------------------------------------------
    class myclass_add_item_in_skarmi extends AsyncTask<String, String, String> {
        ProgressDialog pd;
        String[] arr;
        ArrayList<String> al = new ArrayList<String>();;
        @Override
        protected String doInBackground(String... strings) {
            String qry = strings[0];
            String result = Connectivity.get_records_sql(qry, Arrays.copyOfRange(strings, 1, strings.length));
            return result;
        }

        @Override
        protected void onPreExecute() {
            pd = ProgressDialog.show(salary_disb_ward_level_worker.this, "ProgressDialog", "Wait for a few Seconds");
        }

        @Override
        protected void onPostExecute(String result) {
            pd.dismiss();
            arr = result.split(":::");
            if (arr.length>=1){
                // Only builds the list when the first row has exactly two fields, so a result
                // without data leaves the name spinner cleared.
                if (arr[0].split("__").length==2){
                    al.add(0,"-Select Swachhata Karmi-");
                    for(String item:arr){
                        String[] arr_skarmi=item.split("__");
                        if (arr_skarmi.length==2){
                            al.add(arr_skarmi[1]);
                        }
                    }                            ArrayAdapter<String> da = new ArrayAdapter<String>(salary_disb_ward_level_worker.this,
                            android.R.layout.simple_spinner_item, al);
                    da.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                    cmb_nm.setAdapter(da);
                    cmb_nm.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            int id=cmb_nm.getSelectedItemPosition();
                            if (id>0){
                                // Field 0 is the mobile number and field 1 the name, matching the
                                // column order of the union query.
                                skarmi_mob=arr[id-1].split("__")[0];
                                skarmi_name=arr[id-1].split("__")[1];
                                lbl_mobile.setText(skarmi_mob);
                                // Ordering by sl descending with top 1 picks the most recently
                                // inserted payment. Style 106 of convert renders the date as day,
                                // month abbreviation and year.
                                String qry_prev_data="select top 1 convert(varchar(20),salary_date,106) 'sal_date',amount " +
                                        "From T_Salary_Disb_Ward_worker where Swachhata_Karmi_Mob='"+sql_escape(skarmi_mob) +"' " +
                                        "and panchayat_id='"+ user_info.panchayat_code+"' and ward_code='"+sql_escape(ward_code)+"' " +
                                        "order by sl desc";
                                myclass_show_ward_worker_prev_salary_details m2=new myclass_show_ward_worker_prev_salary_details();
                                // The query has no placeholders, so only the query text is passed
                                // and get_one_row_sql is used.
                                m2.execute(qry_prev_data);
                            }else{
                                skarmi_mob="";
                                skarmi_name="";
                                lbl_mobile.setText("");
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });
                }

            }
        }
    }
    //--------------------------------------------------------------------------------------------------------------\
    class myclass_show_ward_worker_prev_salary_details extends AsyncTask<String, String, String> {
        ProgressDialog pd;

        @Override
        protected String doInBackground(String... strings) {
            String qry = strings[0];
            String result = Connectivity.get_one_row_sql(qry);
            return result;
        }

        @Override
        protected void onPreExecute() {
            pd = ProgressDialog.show(salary_disb_ward_level_worker.this, "ProgressDialog", "Please Wait...");
        }

        @Override
        protected void onPostExecute(String result) {
            pd.dismiss();
            // Field 0 is the formatted date and field 1 the amount. If only one field comes back,
            // the amount label is emptied.
            String[] arr_res=result.split("__");
            if(arr_res.length >=1) {
                lbl_prev_disb_date.setText(arr_res[0]);
                lbl_prev_disb_amt.setText(arr_res.length>=2 ? arr_res[1] : "");
            }else{
                lbl_prev_disb_date.setText("");
                lbl_prev_disb_amt.setText("");
            }
        }
    }
//------------------------------------------------------------------------------------------------------
class myclass_save_data extends AsyncTask<String, String, String> {
    ProgressDialog pd;

    @Override
    protected String doInBackground(String... strings) {
        String qry = strings[0];
        String result = Connectivity.save_record_sql(qry, Arrays.copyOfRange(strings, 1, strings.length));
        return result;
    }

    @Override
    protected void onPreExecute() {
        pd = ProgressDialog.show(salary_disb_ward_level_worker.this, "ProgressDialog", "Wait for a few Seconds...");
    }

    @Override
    protected void onPostExecute(String result) {
        pd.dismiss();
        if (result.equals("1")) {
            Utility.msgdlg(salary_disb_ward_level_worker.this, "LSBA", "Successfully Submitted Data.").show();
            // Only the date and the amount are cleared on success. Ward, worker and cheque number
            // stay, so the next entry for the same worker needs just a new date and amount.
            lbl_select_dosd.setText("");
            txt_amt.setText("");
        } else {
            Utility.msgdlg(salary_disb_ward_level_worker.this, "LSBA", "Data Not Saved Due to  internet problem.").show();
        }
    }
}
}
