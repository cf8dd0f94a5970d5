/*
 * Records one day's garbage collection quantities (wet, dry and plastic) for the panchayat given
 * by user_info.user_id. Tapping the date label or its icon opens a date picker; updatedoe writes
 * the picked date into the label and then looks up any row already saved for that date. If a row
 * is found, its values are shown locked and Submit is hidden; otherwise the fields are cleared,
 * enabled, and Submit is shown. The label text is shared state: it serves as the displayed date,
 * the insert's date value and the lookup's match value.
 */
package com.example.lsba_solidliquidwastemanagement;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

public class garbage_collection_entry extends AppCompatActivity {
  TextView lbl_select_doe;
  ImageView img_select_doe;
  EditText txt_wet_waste,txt_dry_waste,txt_plastic;
  /**
   * Starts at the current date and keeps the last picked date, so the picker reopens on it.
   */
  Calendar myCalendar_doe = Calendar.getInstance();
  Button btn_cancel,btn_submit;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.garbage_collection_entry);

      lbl_select_doe=(TextView) findViewById(R.id.lbl_garbage_coll_entry_doe);
      img_select_doe=(ImageView) findViewById(R.id.img_garbage_coll_entry_doe);
      txt_wet_waste=(EditText)findViewById(R.id.txt_garbage_coll_entry_wet_waste);
      txt_dry_waste=(EditText)findViewById(R.id.txt_garbage_coll_entry_dry_waste);
      txt_plastic=(EditText)findViewById(R.id.txt_garbage_coll_entry_plastic_waste);
      btn_cancel=(Button)findViewById(R.id.btn_garbage_collection_entry_cancel);
      btn_submit=(Button)findViewById(R.id.btn_garbage_collection_entry_submit);


        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(validate()==true) {
                    android.app.AlertDialog.Builder bldr=Utility.msgdlg(garbage_collection_entry.this,"LSBA","Are you Sure? Do you want to Submit the Data?");
                    bldr.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            String wet,dry,plas;
                            // Blank quantities are sent as "0". validate has already ensured that
                            // at least one of the three is filled.
                            if (txt_wet_waste.length() == 0) {
                                wet = "0";
                            } else {
                                wet = txt_wet_waste.getText().toString();
                            }
                            if (txt_dry_waste.length() == 0) {
                                dry = "0";
                            } else {
                                dry = txt_dry_waste.getText().toString();
                            }


                            if (txt_plastic.length() == 0) {
                                plas = "0";
                            } else {
                                plas = txt_plastic.getText().toString();
                            }
                            // single quotes in typed text are doubled so they stay inside the SQL literals
                            wet = wet.replace("'", "''");
                            dry = dry.replace("'", "''");
                            plas = plas.replace("'", "''");
                            // Two ? marks take the user id in order, first Panchayat_ID, then
                            // entry_by. The collection date is the label text in the "dd MMM yyyy"
                            // form set by updatedoe.
                            String qry = "insert into Garbage_Collection(Panchayat_ID,garbage_collection_date,wet_waste,Dry_waste,Plastic," +
                                    "entry_by,entry_date) values(?,'" + lbl_select_doe.getText()+ "','" + wet + "'," +
                                    "'" + dry + "','" + plas + "',?,getdate())";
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
            }
        });

        // monthOfYear is zero-based, which is the same numbering Calendar.MONTH uses, so it is
        // stored unchanged.
        DatePickerDialog.OnDateSetListener dot = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar_doe.set(Calendar.YEAR, year);
                myCalendar_doe.set(Calendar.MONTH, monthOfYear);
                myCalendar_doe.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updatedoe();
            }

        };
        // The label and the icon open the same picker with the same listener.
        lbl_select_doe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DatePickerDialog(garbage_collection_entry.this, dot, myCalendar_doe.get(Calendar.YEAR),
                        myCalendar_doe.get(Calendar.MONTH),
                        myCalendar_doe.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        img_select_doe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DatePickerDialog(garbage_collection_entry.this, dot, myCalendar_doe.get(Calendar.YEAR),
                        myCalendar_doe.get(Calendar.MONTH),
                        myCalendar_doe.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
    }
    /**
     * Locale.US keeps the month abbreviation in English whatever the device language. The lookup
     * compares this text with the server's CONVERT style 106, which is also "dd mon yyyy".
     */
    private void updatedoe()
    {
        String myFormat = "dd MMM yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        lbl_select_doe.setText(sdf.format(myCalendar_doe.getTime()));
        if(lbl_select_doe.getText().length()>0) {
            show_existing_data();
        }
    }

    /**
     * Requires a date in the label and at least one non-empty quantity; only the first failing
     * check is reported.
     */
    boolean validate()
    {
        boolean flag=true;
        String msg="";
        if (lbl_select_doe.getText().length()==0)
        {
            flag=false;
            msg="Please Select Garbage Collection Date.";
        }
        else if (txt_wet_waste.getText().length()==0 && txt_dry_waste.getText().length()==0 && txt_plastic.getText().length()==0)
        {
            flag=false;
            msg="Please Enter the waste material quantity.";
        }

        if(flag==false){
            Utility.msgdlg(this, "LSBA", msg).show();
        }
        return flag;
    }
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
            pd= ProgressDialog.show(garbage_collection_entry.this,"ProgressDialog","Wait for a few Seconds...");
        }

        @Override
        protected void onPostExecute(String res) {
            pd.dismiss();
            // Hiding Submit stops the same date from being sent twice from this screen. Picking a
            // date again reruns the lookup, which sets Submit's visibility from the result.
            if(res.equals("1"))
            {
                Utility.msgdlg(garbage_collection_entry.this,"LSBA","Successfully Submitted Garbage Collection Data.").show();
                btn_submit.setVisibility(View.GONE);
            }
            else {
                // Any result other than "1" shows this combined message.
                Utility.msgdlg(garbage_collection_entry.this,"LSBA","Data Not Saved Due to Either already saved or internet problem.").show();
            }

        }
    }

    void show_existing_data()
    {
        // The stored date is converted to text with style 106 and compared with the label text, so
        // both must use the same day-month-year form.
        String qry="select wet_waste,dry_waste,plastic from Garbage_collection where panchayat_Id=? and convert(varchar(20), garbage_collection_date,106)='"+lbl_select_doe.getText()+"'";
        myclass_show_existing_data m1=new myclass_show_existing_data();
        m1.execute(qry,user_info.user_id);
    }
    class myclass_show_existing_data extends AsyncTask<String,String,String>
    {
        ProgressDialog pd;
        @Override
        protected String doInBackground(String... strings) {
            // get_one_row_sql returns one row, with its columns joined by "__".
            String res= Connectivity.get_one_row_sql(strings[0], Arrays.copyOfRange(strings, 1, strings.length));
            return res;
        }

        @Override
        protected void onPreExecute() {
            pd= ProgressDialog.show(garbage_collection_entry.this,"ProgressDialog","Wait for a few Seconds");
        }

        @Override
        protected void onPostExecute(String res) {
            pd.dismiss();
            String[] arr=res.split("__");

            // Exactly three parts means a saved row exists. Any other count, including an empty
            // result, is treated as no row, and the fields are reopened for entry.
            if(arr.length==3)
            {
                txt_wet_waste.setText(arr[0]);
                txt_dry_waste.setText(arr[1]);
                txt_plastic.setText(arr[2]);
                txt_wet_waste.setEnabled(false);
                txt_dry_waste.setEnabled(false);
                txt_plastic.setEnabled(false);
                btn_submit.setVisibility(View.GONE);
            }
            else
            {
                txt_wet_waste.setText("");
                txt_dry_waste.setText("");
                txt_plastic.setText("");
                txt_wet_waste.setEnabled(true);
                txt_dry_waste.setEnabled(true);
                txt_plastic.setEnabled(true);
                btn_submit.setVisibility(View.VISIBLE);
            }
        }
    }
}
