/*
 * Records one salary disbursement for a worker of the user's panchayat, and shows that worker's
 * most recent recorded payment. Three background tasks form a chain. The worker-type list loads on
 * start; picking a type loads the matching workers, or the user's own profile for "Sanitation
 * Supervisor"; picking a worker fetches the latest payment date and amount. The selected type, id,
 * name and mobile are kept in fields that the submit query reads, together with the picked date,
 * cheque number and amount. Submit validates, asks for confirmation and inserts one row into
 * T_Salary_Disbursment_GP_Worker.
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

public class salary_disb_gp_level_worker extends AppCompatActivity {
    Spinner cmb_worker_type,cmb_worker_name;
    /**
     * Seeds the date picker with the current date and keeps the last date picked; updatedosd()
     * prints it into lbl_select_dosd, which is the value that is submitted.
     */
    Calendar myCalendar_dosd = Calendar.getInstance();
    TextView lbl_select_dosd,lbl_prev_disp_date,lbl_prev_disb_amt;
    ImageView img_select_dosd;

    EditText txt_amt,txt_cheque_no;
    Button btn_cancel, btn_submit;
    /**
     * Filled from the selected spinner rows and reset to empty when a prompt item is picked.
     * validate() checks worker_type and worker_id, and the insert writes all four.
     */
    String worker_type = "",worker_mobile="",worker_name="",worker_id="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.salary_disb_gp_level_worker);

        cmb_worker_type = findViewById(R.id.cmb_salary_disp_gp_worker_type);
        cmb_worker_name = findViewById(R.id.cmb_salary_disp_gp_worker_name);

        txt_amt = findViewById(R.id.txt_salary_disp_gp_worker_amt);
        txt_cheque_no = findViewById(R.id.txt_salary_disp_gp_worker_cheque_no);

        lbl_prev_disp_date = findViewById(R.id.lbl_salary_disp_gp_worker_prev_date);
        lbl_prev_disb_amt = findViewById(R.id.lbl_salary_disp_gp_worker_prev_amt);

        lbl_select_dosd = findViewById(R.id.lbl_sal_disb_gp_level_dosd);
        img_select_dosd = findViewById(R.id.img_sal_disb_gp_level_dosd);

        btn_cancel = findViewById(R.id.btn_salary_disb_gp_worker_cancel);
        btn_submit = findViewById(R.id.btn_salary_disb_gp_worker_submit);

       // <editor-fold defaultstate="collapsed" desc="Add Items to Worker Type Dropdown in GP Level">
        //--- add Worker Types in dropwown ------//
        String qry_wt = "select distinct worker_type,panchayat_ID from M_GP_Worker where panchayat_id=? union select desg,user_id from M_GP_profile where user_id=?";
        // The union returns the distinct worker types of the panchayat plus the user's own
        // designation from M_GP_profile. The query has two ? placeholders, so user_info.user_id is
        // passed twice.
        myclass_add_item_worker_type m1 = new myclass_add_item_worker_type();
        m1.execute(qry_wt,user_info.user_id,user_info.user_id);


    //</editor-fold>

        //<editor-fold defaultstate="collapsed" desc="Cancel">
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //</editor-fold>

        //<editor-fold defaultstate="collapsed" desc="Submit">
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validate()) {
                    //<editor-fold defaultstate="collapsed" desc="Save Data to Server">
                    android.app.AlertDialog.Builder bldr = Utility.msgdlg(salary_disb_gp_level_worker.this, "LSBA", "Are you Sure? Do you want to Submit the Data?");
                    bldr.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            String qry = "insert into T_Salary_Disbursment_GP_Worker(panchayat_ID,Worker_type,Worker_ID,Worker_Name,Mobile,disp_date,Cheque_no,Amount,Entry_By,entry_date) ";
                            // Each text value has its quotes doubled so it stays inside its SQL
                            // literal. The date is taken from the label text in "dd MMM yyyy"
                            // form, and the amount is sent as typed. The two ? placeholders,
                            // panchayat_ID and Entry_By, both receive user_info.user_id, and
                            // entry_date comes from getdate() on the server.
                            qry += " values(?,'" + worker_type.replaceAll("'","''") + "','" + worker_id.replaceAll("'","''") + "',";
                            qry += "'" + worker_name.replaceAll("'","''") + "',";
                            qry += "'" + worker_mobile.replaceAll("'","''") + "',";
                            qry += "'" + lbl_select_dosd.getText().toString().replaceAll("'","''") + "',";
                            qry += "'" + txt_cheque_no.getText().toString().replaceAll("'","''") + "',";
                            qry += "'" + txt_amt.getText().toString().replaceAll("'","''") + "',";
                            qry += "?,getdate())";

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
                    //</editor-fold>
                }
            }
        });

        //</editor-fold>

        //<editor-fold defaultstate="collapsed" desc=" Select DOSD">
        DatePickerDialog.OnDateSetListener dot = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker months are zero-based, like Calendar.MONTH, so the values are stored
                // without adjustment.
                myCalendar_dosd.set(Calendar.YEAR, year);
                myCalendar_dosd.set(Calendar.MONTH, monthOfYear);
                myCalendar_dosd.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updatedosd();
            }
        };
            // The label and the icon open the same picker, seeded from myCalendar_dosd, so
            // reopening it starts at the last date chosen.
            lbl_select_dosd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new DatePickerDialog(salary_disb_gp_level_worker.this, dot, myCalendar_dosd.get(Calendar.YEAR), myCalendar_dosd.get(Calendar.MONTH), myCalendar_dosd.get(Calendar.DAY_OF_MONTH)).show();
                }
            });
        
        img_select_dosd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DatePickerDialog(salary_disb_gp_level_worker.this, dot, myCalendar_dosd.get(Calendar.YEAR), myCalendar_dosd.get(Calendar.MONTH), myCalendar_dosd.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        //</editor-fold>
    }

    //<editor-fold defaultstate="collapsed" desc=" Update DOSD">
    private void updatedosd() {
        // Locale.US keeps month names in English. For example, day 5 of the third month prints as
        // "05 Mar" followed by the four-digit year.
        String myFormat = "dd MMM yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        lbl_select_dosd.setText(sdf.format(myCalendar_dosd.getTime()));
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Validation">
    boolean validate() {
        // Only the first failing check is shown, in this order: date, amount, worker type, worker.
        // The amount is only checked for being non-empty, and the cheque number is not checked.
        boolean flag = true;
        String msg = "";

        if (lbl_select_dosd.getText().length() == 0) {
            flag = false;
            msg = "Please the Salary Disbursment Date.";
        }
        else if (txt_amt.getText().length() == 0) {
            flag = false;
            msg = "Please Enter the Amount.";
        }
        else if (worker_type.length() == 0) {
            flag = false;
            msg = "Please Select Worker Type.";
        }
        else if (worker_id.length() == 0) {
            flag = false;
            msg = "Please Select Worker Name.";
        }

        if (flag == false) {
            Utility.msgdlg(salary_disb_gp_level_worker.this, "LSBA", msg).show();
        }
        return flag;
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Save Data to Server">
    class myclass_save_data extends AsyncTask<String, String, String> {
        ProgressDialog pd;

        @Override
        protected String doInBackground(String... params) {
            String res = Connectivity.save_record_sql(params[0], Arrays.copyOfRange(params, 1, params.length));
            return res;
        }

        @Override
        protected void onPreExecute() {
            pd = ProgressDialog.show(salary_disb_gp_level_worker.this, "ProgressDialog", "Wait for a few Seconds...");
        }

        @Override
        protected void onPostExecute(String result) {
            pd.dismiss();
            // "1" counts as a successful insert. On success only the amount and date are cleared,
            // so the same worker and cheque number stay selected, and validate() requires a new
            // date before the next submit.
            if (result.equals("1")) {
                    Utility.msgdlg(salary_disb_gp_level_worker.this, "LSBA", "Successfully Submitted Data.").show();
                    //<editor-fold defaultstate="collapsed" desc=" After Query Run, the fields were Fixed by Nil">
                    txt_amt.setText("");
                    lbl_select_dosd.setText("");
                    //</editor-fold>
            } else {
                Utility.msgdlg(salary_disb_gp_level_worker.this, "LSBA", "Data Not Saved Due to  internet problem.").show();
            }
        }
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Load Worker Type">
    class myclass_add_item_worker_type extends AsyncTask<String, String, String> {
        String[] arr = null;
        ArrayList<String> al = new ArrayList<>();
        ProgressDialog pd;

        @Override
        protected String doInBackground(String... params) {
            String res = Connectivity.get_records_sql(params[0], Arrays.copyOfRange(params, 1, params.length));
            return res;
        }

        @Override
        protected void onPreExecute() {
            pd = ProgressDialog.show(salary_disb_gp_level_worker.this, "ProgressDialog", "Wait for a few Seconds");
        }

        @Override
        protected void onPostExecute(String result) {
            pd.dismiss();
            // Rows are split on ":::" and columns on "__"; rows with exactly two columns add their
            // first column, the type. Index 0 is the prompt, so spinner position pos is read back
            // from arr[pos - 1].
            arr = result.split(":::");
            if (arr.length >= 1) {
                //Fill Items in Combo Box.
                al.add(0, "---SELECT Worker Type---");
                for (String s : arr) {
                    String[] type = s.split("__");
                    if (type.length==2) {
                        al.add(type[0]);
                    }
                }

                ArrayAdapter<String> da = new ArrayAdapter<String>(salary_disb_gp_level_worker.this, android.R.layout.simple_spinner_item, al);
                da.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                cmb_worker_type.setAdapter(da);

                cmb_worker_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        int pos = cmb_worker_type.getSelectedItemPosition();
                        if (pos > 0) {
                            worker_type = arr[pos - 1].split("__")[0];
                            // By default, workers of the chosen type are read from M_GP_Worker,
                            // keyed by user_info.panchayat_code, and ordered by name.
                            String qry = "select Worker_ID,Name,Mobile from M_GP_Worker where panchayat_id=? and worker_type='" + worker_type.replaceAll("'","''") + "' order by Name";
                            String id = user_info.panchayat_code;

                            // Sanitation Supervisor is read from M_GP_profile using the user's own
                            // id, so choosing that type lists only the user.
                            if (worker_type.equalsIgnoreCase("Sanitation Supervisor")) {
                                qry = "select user_id,Name,Mobile from M_GP_profile where user_id=?";
                                id = user_info.user_id;
                            }

                            myclass_add_item_worker_name m1 = new myclass_add_item_worker_name();
                            m1.execute(qry,id);
                        }
                        else {
                            // Clearing the type on the prompt item makes validate() stop the
                            // submit with the worker-type message.
                            worker_type="";
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
            }
        }
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Load Worker Name">
    class myclass_add_item_worker_name extends AsyncTask<String, String, String> {
        String[] arr = null;
        ArrayList<String> al = new ArrayList<>();
        ProgressDialog pd;

        @Override
        protected String doInBackground(String... params) {
            String res = Connectivity.get_records_sql(params[0], Arrays.copyOfRange(params, 1, params.length));
            return res;
        }

        @Override
        protected void onPreExecute() {
            pd = ProgressDialog.show(salary_disb_gp_level_worker.this, "ProgressDialog", "Wait for a few Seconds");
        }

        @Override
        protected void onPostExecute(String result) {
            pd.dismiss();
            // Rows are split on ":::"; each row is then split with limit -1 so that an empty
            // trailing column, such as a blank mobile, is kept. Each entry reads "name (mobile)";
            // for example, "12__A__" shows "A ()".
            arr = result.split(":::");
            if (arr.length >= 1) {
                //Fill Items in Combo Box.
                al.add(0, "---SELECT Worker Name (Mobile)");
                for (String s : arr) {
                    String[] arr1 = s.split("__", -1);
                    if (arr1.length >= 2) {
                        al.add(arr1[1] + " (" + arr1[2] + ")");
                    }
                }

                ArrayAdapter<String> da = new ArrayAdapter<String>(salary_disb_gp_level_worker.this, android.R.layout.simple_spinner_item, al);
                da.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                cmb_worker_name.setAdapter(da);

                cmb_worker_name.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        //------- Previous Payment Date and Amount Initalised to Blank.
                        lbl_prev_disp_date.setText("");
                        lbl_prev_disb_amt.setText("");

                        int pos = cmb_worker_name.getSelectedItemPosition();
                        if (pos > 0) {
                            //--- 0: Worker ID
                            //--- 1: Worker Name
                            //--- 2: Mobile
                            String arr_res[] = arr[pos-1].split("__", -1);

                            // The column order follows the select: id, name, mobile. For a
                            // Sanitation Supervisor, the id is the user's own user_id.
                            worker_id = arr_res[0];
                            worker_name = arr_res[1];
                            worker_mobile =arr_res[2];

                            //----- Query to fetch the Previous Payment Amount and Date.
                            String qry_prev_data="select top 1 CONVERT(varchar(20), disp_date,106)'disb_date',Amount from T_Salary_Disbursment_GP_Worker where panchayat_ID=? and Worker_type='" +worker_type.replaceAll("'","''")+ "' and Worker_ID='" +worker_id.replaceAll("'","''") + "' order by disp_date desc,sl desc";

                            myclass_show_gp_worker_prev_salary_details m2 = new myclass_show_gp_worker_prev_salary_details();
                            m2.execute(qry_prev_data,user_info.user_id);
                        }
                        else {
                            // Picking the prompt clears the worker, so validate() asks for a
                            // worker name again.
                            worker_id = "";
                            worker_name ="";
                            worker_mobile = "";

                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
            }
        }
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Load Previous Payment">
    class myclass_show_gp_worker_prev_salary_details extends AsyncTask<String, String, String> {
        ProgressDialog pd;

        @Override
        protected String doInBackground(String... params) {
            // The query has one ? placeholder, and the single remaining argument is
            // user_info.user_id.
            String res = Connectivity.get_one_row_sql(params[0], Arrays.copyOfRange(params, 1, params.length));
            return res;
        }

        @Override
        protected void onPreExecute() {
            pd = ProgressDialog.show(salary_disb_gp_level_worker.this, "ProgressDialog", "Please Wait...");
        }

        @Override
        protected void onPostExecute(String res) {
            pd.dismiss();
            String[] arr_res_prev=res.split("__");
            // Only a result with exactly two "__" parts fills the labels; for example, a row
            // ending "__500" shows its date and 500. An empty result leaves both labels blank, as
            // they were cleared when the worker was selected.
            if (arr_res_prev.length==2) {
                //---- Previous Payment Amount and Date.
                lbl_prev_disp_date.setText(arr_res_prev[0]);
                lbl_prev_disb_amt.setText(arr_res_prev[1]);
            }
        }
    }
    //</editor-fold>
}
