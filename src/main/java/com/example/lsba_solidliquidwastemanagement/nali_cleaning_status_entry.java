/*
 * Records a Nali cleaning date for one ward. On opening, myclass_add_item_in_ward loads the wards
 * into the spinner, and the spinner's selection sets ward_code. The date label and its icon both
 * open a picker that writes into myCalendar_dosd. Submit runs validate, asks for confirmation,
 * then has myclass_save_data insert panchayat, ward, date and entering user, with the server's
 * current time as entry date. Both tasks pass the SQL first and its bound parameters after it.
 */
package com.example.lsba_solidliquidwastemanagement;

import android.annotation.SuppressLint;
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
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

public class nali_cleaning_status_entry extends AppCompatActivity {
    TextView lbl_select_dosd;
    ImageView img_select_dosd;
    /**
     * Starts at the current time, so the picker opens on today until a date is chosen, and the
     * saved date is whatever this calendar holds at submit.
     */
    Calendar myCalendar_dosd = Calendar.getInstance();
    Button btn_submit,btn_cancel;
    Spinner cmb_ward;
    /**
     * Empty until a ward is picked, and reset to empty when the placeholder is picked; validate
     * reads empty as no selection.
     */
    String ward_code="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nali_cleaning_status_entry);

        cmb_ward=(Spinner) findViewById(R.id.cmb_nali_cleaning_status_entry_ward_no);
        lbl_select_dosd=(TextView) findViewById(R.id.lbl_nali_cleaning_status_entry_dosd);
        img_select_dosd=(ImageView) findViewById(R.id.img_nali_cleaning_status_entry_dosd);
        btn_cancel=(Button) findViewById(R.id.btn_nali_cleaning_status_entry_cancel);
        btn_submit=(Button) findViewById(R.id.btn_nali_cleaning_status_entry_submit);

        String qry_ward="select Panchayat_Code,Ward_Code from M_Ward where Panchayat_Code=? order by Ward_Code";
        myclass_add_item_in_ward m1=new myclass_add_item_in_ward();
        // user_info.user_id is bound as the Panchayat_Code, so the wards listed are those whose
        // panchayat code equals the signed-in user id.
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
                if(validate()){
                    AlertDialog.Builder bldr= Utility.msgdlg(nali_cleaning_status_entry.this,"LSBA","Are you Sure? Do you want to Submit the Data?");
                    bldr.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            String qry="insert into T_Nali_Cleaning_Entry(Panchayat_Code,Ward_Code,Cleaning_Date,Entry_By,Entry_Date) values(?,?,?,?,getdate())";
                            // Locale.US fixes the digits and separators whatever the device
                            // locale; only the date part of the calendar is sent.
                            String cleaning_date=new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(myCalendar_dosd.getTime());
                            myclass_save_data m1=new myclass_save_data();
                            // Parameters fill the four placeholders in order: user id as
                            // Panchayat_Code, ward_code, the cleaning date, and user id again as
                            // Entry_By.
                            m1.execute(qry,user_info.user_id,ward_code,cleaning_date,user_info.user_id);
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
        // Copies only year, month and day into the calendar, keeping its time of day, then
        // refreshes the label.
        DatePickerDialog.OnDateSetListener dot = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar_dosd.set(Calendar.YEAR, year);
                myCalendar_dosd.set(Calendar.MONTH, monthOfYear);
                myCalendar_dosd.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updatedosd();
            }
        };
        lbl_select_dosd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DatePickerDialog(nali_cleaning_status_entry.this, dot,
                        myCalendar_dosd.get(Calendar.YEAR),
                        myCalendar_dosd.get(Calendar.MONTH),
                        myCalendar_dosd.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        img_select_dosd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DatePickerDialog(nali_cleaning_status_entry.this,dot,
                        myCalendar_dosd.get(Calendar.YEAR),
                        myCalendar_dosd.get(Calendar.MONTH),
                        myCalendar_dosd.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
    }
    private void updatedosd() {
        // Gives a two-digit day, abbreviated English month and four-digit year; this label text is
        // what validate checks.
        String myFormat = "dd MMM yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        lbl_select_dosd.setText(sdf.format(myCalendar_dosd.getTime()));
    }
    /**
     * Checks ward before date and reports only the first missing one in a single dialog.
     */
    boolean validate(){
        boolean flag=true;
        String msg="";
        if(ward_code.length()==0){
            flag=false;
            msg="Please Select Ward Code.";
        }
        else if(lbl_select_dosd.getText().length()==0){
            flag=false;
            msg="Please Select Date of Nali Cleaning.";
        }

        if(flag==false){
            Utility.msgdlg(nali_cleaning_status_entry.this,"LSBA",msg).show();
        }
        return flag;
    }
    class myclass_save_data extends AsyncTask<String,String,String>{
        ProgressDialog pd;
        @Override
        protected String doInBackground(String... strings) {
            // Forwards the SQL and its four parameters; onPostExecute reads "1" as success and
            // anything else as a failed save.
            String res=Connectivity.save_record_sql(strings[0],strings[1],strings[2],strings[3],strings[4]);
            return res;
        }

        @Override
        protected void onPreExecute(){
            pd=ProgressDialog.show(nali_cleaning_status_entry.this,"ProgressDialog","Wait for a few Seconds...");
        }

        @Override
        protected void onPostExecute(String res){
            pd.dismiss();
            if(res.equals("1")){
                Utility.msgdlg(nali_cleaning_status_entry.this,"LSBA","Successfully Submitted Nali Cleaning Data.").show();
            }
            else{
                Utility.msgdlg(nali_cleaning_status_entry.this,"LSBA","Data Not Saved Due to  internet problem.").show();
            }
        }
    }
    class myclass_add_item_in_ward extends AsyncTask<String,String,String>{
        ProgressDialog pd;
        ArrayList<String> al=new ArrayList<String>();
        String arr[];
        @Override
        protected String doInBackground(String... strings) {
            // The first argument is the SQL and the rest, here only the user id, become its
            // parameters.
            String res=Connectivity.get_records_sql(strings[0], Arrays.copyOfRange(strings, 1, strings.length));
            return res;
        }

        @SuppressLint("WrongThread")
        protected void onPreExecute(){
            pd=ProgressDialog.show(nali_cleaning_status_entry.this,"ProgressDialog", "Wait for a few Seconds");
        }
        @SuppressLint("WrongThread")
        protected void onPostExecute(String res){
            pd.dismiss();
            // split returns at least one element, so the spinner is rebuilt on every reply; an
            // empty reply leaves only the placeholder, and rows without exactly two "__" fields
            // are left out.
            arr=res.split(":::");
            if(arr.length>=1){
                al.add(0,"---SELECT WARD---");
                for(String st:arr) {
                    String ward[] = st.split("__");
                    if(ward.length==2)
                        al.add(ward[1]);
                }
                ArrayAdapter<String> da = new ArrayAdapter<String>(nali_cleaning_status_entry.this, android.R.layout.simple_spinner_item, al);
                da.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                cmb_ward.setAdapter(da);

                cmb_ward.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        int pos=cmb_ward.getSelectedItemPosition();
                        if(pos>0){
                            // Spinner position p maps to arr[p-1] because the placeholder sits at
                            // 0; this lines up only while every row passed the two-field check.
                            // Field 1 is Ward_Code.
                            ward_code=arr[pos-1].split("__")[1];
                        }
                        else{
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
}
