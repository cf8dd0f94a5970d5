/*
 * Records, for one ward of the user's panchayat, whether a nali has been constructed and, if so,
 * its length and the number of households connected to it. On start, a background query fills the
 * ward spinner. Picking a ward inserts a row for that ward in T_Nali_Cons_Entry, then reads the
 * row back to prefill the Yes/No choice and the two fields. Submit validates, asks for
 * confirmation and then updates that same row, so a ward must be picked before a save can work.
 * ward_code and is_nali_cons are shared by the listeners, validate() and the query builders.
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Arrays;

public class nali_status_entry extends AppCompatActivity {
    /**
     * ward_code holds the second column of the chosen ward row and is empty while the prompt item
     * is selected. is_nali_cons is "Yes", "No" or empty until a radio button is checked; both are
     * read by validate() and by the update query.
     */
    String ward_code = "", is_nali_cons = "";
    Spinner cmb_ward;
    RadioButton rdo_yes, rdo_no;
    EditText txt_length, txt_tot_hh_connected;
    Button btn_cancel, btn_submit;
    LinearLayout lin_nali_cons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nali_status_entry);

        cmb_ward = findViewById(R.id.cmb_nali_status_entry_ward_no);

        lin_nali_cons = findViewById(R.id.lin_nali_status_entry_construction);
        // The length and household fields stay hidden until Yes is checked or the saved data for
        // the ward is loaded with three columns.
        lin_nali_cons.setVisibility(View.GONE);

        rdo_yes = findViewById(R.id.rdo_nali_status_entry_yes);
        rdo_no = findViewById(R.id.rdo_nali_status_entry_no);

        txt_length = findViewById(R.id.txt_nali_status_entry_length);
        txt_tot_hh_connected = findViewById(R.id.txt_nali_status_entry_hh_connected);

        btn_cancel = findViewById(R.id.btn_nali_status_entry_cancel);
        btn_submit = findViewById(R.id.btn_nali_status_entry_submit);

       // <editor-fold defaultstate="collapsed" desc="Add Items to Ward Dropdown in GP Level">
        //--- add Ward Items ------//
        String qry_ward = "select Panchayat_Code,Ward_Code from M_Ward where Panchayat_Code=? order by Ward_Code";
        // The query has one ? placeholder and one user_id argument; the rows come back to
        // myclass_add_item_in_ward, which builds the spinner and attaches its selection listener.
        myclass_add_item_in_ward m1 = new myclass_add_item_in_ward();
        m1.execute(qry_ward,user_info.user_id);

    //</editor-fold>

        rdo_yes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Acts only on becoming checked; the unchecking side of a switch is handled by the
                // other button's listener.
                if (isChecked) {
                    lin_nali_cons.setVisibility(View.VISIBLE);
                    is_nali_cons = "Yes";
                }
            }
        });

        rdo_no.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    lin_nali_cons.setVisibility(View.GONE);
                    is_nali_cons = "No";
                    // Clearing both fields on No means the update below writes NULL for them,
                    // because nullif turns an empty value into NULL.
                    txt_length.setText("");
                    txt_tot_hh_connected.setText("");
                }
            }
        });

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
                    android.app.AlertDialog.Builder bldr = Utility.msgdlg(nali_status_entry.this, "LSBA", "Are you Sure? Do you want to Submit the Data?");
                    bldr.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // Quotes inside each value are doubled so it stays inside its SQL
                            // string literal. The query has two ? placeholders, Entry_By and
                            // Panchayat_Code, and both receive user_info.user_id. Only an update
                            // is sent: the ward's row was inserted when the ward was picked, in
                            // fetch_existing_data.
                            String qry = "update T_Nali_Cons_Entry set Is_Nali_Constructed='" + is_nali_cons .replaceAll("'","''")+ "',";
                            qry += "Length_in_M=nullif('" + txt_length.getText() .toString().replaceAll("'","''")+ "',''),";
                            qry += "tot_hh_connected=nullif('" + txt_tot_hh_connected.getText() .toString().replaceAll("'","''")+ "',''),";
                            qry += "Entry_By=?,";
                            qry += " Last_Updated_date=getdate() where Panchayat_Code=?";
                            qry += " and Ward_Code='" + ward_code .replaceAll("'","''")+ "'";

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
    }

    //<editor-fold defaultstate="collapsed" desc="Validation">
    boolean validate() {
        // Only the first failing check is reported, in this order: no ward, then a missing length,
        // then a missing household count. The last two apply only when is_nali_cons is "Yes", so
        // an empty or "No" choice passes with just a ward.
        boolean flag = true;
        String msg = "";

        if   (ward_code.length() == 0) {
            flag = false;
            msg = "Please Select Ward Code.";
        }

        else if (is_nali_cons.equals("Yes") && txt_length.getText().length() == 0) {
            flag = false;
            msg = "Plesae Enter Length of Constructed Nali.";
        }

        else if (is_nali_cons.equals("Yes") && txt_tot_hh_connected.getText().length() == 0) {
            flag = false;
            msg = "Plesae Enter Total HHs That connected with this Nali.";
        }

        if (flag == false) {
            Utility.msgdlg(nali_status_entry.this, "LSBA", msg).show();
        }
        return flag;
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Fetch the Existing Data">
    void fetch_existing_data(String qry_insert) {
        // The insert passed in as qry_insert runs before this select inside the same background
        // task. Both queries use the one user_id argument for their placeholder.
        String qry = "select Is_Nali_Constructed,Length_in_M,tot_hh_connected from T_Nali_Cons_Entry where Panchayat_Code=? and Ward_Code='" + ward_code.replaceAll("'","''") + "'";
        myclass_fetch_existing_data m1 = new myclass_fetch_existing_data();
        m1.execute(qry,qry_insert,user_info.user_id);
    }

    class myclass_fetch_existing_data extends AsyncTask<String, String, String> {
        ProgressDialog pd;

        @Override
        protected String doInBackground(String... params) {
            // params[1] is the insert and params[2] is the user id shared by both queries; the
            // insert's own result is not checked.
            Connectivity.save_record_sql(params[1],params[2]);
            String res = Connectivity.get_one_row_sql(params[0],params[2]);
            return res;
        }

        @Override
        protected void onPreExecute() {
            pd = ProgressDialog.show(nali_status_entry.this, "ProgressDialog", "Wait for a few Seconds");
        }

        @Override
        protected void onPostExecute(String res) {
            pd.dismiss();
            // Columns come back joined by "__", and fewer than three parts counts as no saved
            // data. For example, "Yes__120__15" checks Yes and fills 120 and 15. Because split
            // drops trailing empty strings, "No____" becomes one part and also falls to the No
            // branch, as does an empty result.
            String[] res_arr=res.split("__");

            if (res_arr.length>=3) {
                // The panel is shown whenever three columns are present, whatever the stored
                // answer is.
                rdo_yes.setChecked(res_arr[0].equalsIgnoreCase("Yes"));
                txt_length.setText(res_arr[1]);
                txt_tot_hh_connected.setText(res_arr[2]);
                lin_nali_cons.setVisibility(View.VISIBLE);
            }
            else {
                // setChecked fires the No listener only if the button was not already checked, and
                // that listener is what sets is_nali_cons to "No".
                rdo_no.setChecked(true);
                txt_length.setText("");
                txt_tot_hh_connected.setText("");
                lin_nali_cons.setVisibility(View.GONE);
            }
        }
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Save Data to Server">
    class myclass_save_data extends AsyncTask<String, String, String> {
        ProgressDialog pd;

        @Override
        protected String doInBackground(String... params) {
            // Everything after the query is passed on as extra arguments. The result string "1" is
            // treated as success below; any other value shows the internet-problem message.
            String res = Connectivity.save_record_sql(params[0], Arrays.copyOfRange(params, 1, params.length));
            return res;
        }

        @Override
        protected void onPreExecute() {
            pd = ProgressDialog.show(nali_status_entry.this, "ProgressDialog", "Wait for a few Seconds...");
        }

        @Override
        protected void onPostExecute(String result) {
            pd.dismiss();
            if (result.equals("1")) {
                    Utility.msgdlg(nali_status_entry.this, "LSBA", "Successfully Submitted Data.").show();
            } else {
                Utility.msgdlg(nali_status_entry.this, "LSBA", "Data Not Saved Due to  internet problem.").show();
            }
        }
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Load Ward">
    class myclass_add_item_in_ward extends AsyncTask<String, String, String> {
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
            pd = ProgressDialog.show(nali_status_entry.this, "ProgressDialog", "Wait for a few Seconds");
        }

        @Override
        protected void onPostExecute(String result) {
            pd.dismiss();
            // Rows are split on ":::" and columns on "__". Only rows with exactly two columns are
            // listed, each showing its Ward_Code column. Index 0 is the prompt, so spinner
            // position pos maps back to arr[pos - 1]; for example, position 1 reads arr[0].
            arr = result.split(":::");
            if (arr.length >= 1) {
                //Fill Items in Combo Box.
                al.add(0, "---SELECT WARD---");
                for(String s : arr) {
                    String[] ward= s.split("__");
                    if (ward.length==2) {
                        al.add(ward[1]);
                    }
                }

                ArrayAdapter<String> da = new ArrayAdapter<String>(nali_status_entry.this, android.R.layout.simple_spinner_item, al);
                da.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                cmb_ward.setAdapter(da);

                cmb_ward.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        int pos = cmb_ward.getSelectedItemPosition();
                        // Selecting the prompt clears ward_code, which makes validate() block
                        // submit. Selecting any real ward triggers the insert-then-read in
                        // fetch_existing_data, which prefills the form from the server.
                        if (pos > 0) {
                            ward_code = arr[pos - 1].split("__")[1];

                            //------- Entry to Query before Next Entry.
                            String qry = "insert into T_Nali_Cons_Entry(Panchayat_Code,Ward_Code) values(?,'" + ward_code.replaceAll("'","''") + "')";
                            fetch_existing_data(qry);
                            } else {
                            ward_code = "";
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

}
