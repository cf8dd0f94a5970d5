/*
 * Records one user-charges entry (a category, a name or number, a mobile number, a ward and a
 * village) as a row in M_user_Charges. onCreate starts two background lookups keyed by
 * user_info.user_id. Their results fill the ward and village spinners and install listeners that
 * copy the chosen row into the shared fields ward_code, vill_code and vill_nm. The category
 * spinner switches the label and keyboard type of the name field. Submit runs validate, asks for
 * confirmation, then builds the insert from those shared fields and passes it to a background save
 * task, which treats the result "1" as success.
 */
package com.example.lsba_solidliquidwastemanagement;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Arrays;

public class data_entry_for_user_charges extends AppCompatActivity {

    Spinner cmb_cat,cmb_ward,cmb_village;
    EditText txt_name,txt_mob;
    Button btn_cancel,btn_submit;
    /**
     * These hold the current selections, and an empty string means nothing is chosen. The spinner
     * listeners reset ward_code, vill_code and vill_nm to empty when the placeholder row is
     * picked, and validate rejects empty ward and village codes.
     */
    String sel_cat="",ward_code="",vill_code="",vill_nm="";
    TextView lbl_cat_title;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.data_entry_for_user_charges);
        cmb_cat=(Spinner)findViewById(R.id.cmb_data_entry_for_user_charges_cat);
        cmb_ward=(Spinner)findViewById(R.id.cmb_data_entry_for_user_charges_ward);
        cmb_village=(Spinner)findViewById(R.id.cmb_data_entry_for_user_charges_village);
        lbl_cat_title=(TextView) findViewById(R.id.lbl_data_entry_for_user_charges_selection_cat_title);
        txt_name=(EditText)findViewById(R.id.txt_data_entry_for_user_charges_name);
        txt_mob=(EditText)findViewById(R.id.txt_data_entry_for_user_charges_mob);
        btn_cancel=(Button)findViewById(R.id.btn_data_entry_for_user_charges_cancel);
        btn_submit=(Button)findViewById(R.id.btn_data_entry_for_user_charges_submit);

        String qry_ward="select Panchayat_Code,Ward_Code from M_Ward where Panchayat_Code=? order by Ward_Code";
        myclass_add_item_in_ward m1= new myclass_add_item_in_ward();
        // The ward and village lookups run as two separate tasks, each with its own progress
        // dialog. Either may finish first, and each spinner only gets its items and listener when
        // its own task completes.
        m1.execute(qry_ward,user_info.user_id);

        String qry_vill="select Village_Code,Village_Name from M_Village  where Panchayat_Code=? order by Village_Name";
        myclass_add_item_in_village m2= new myclass_add_item_in_village();
        m2.execute(qry_vill,user_info.user_id);

        cmb_cat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                sel_cat=cmb_cat.getSelectedItem().toString();
                // The match ignores case. "AWW Center" gets a numeric keyboard and the label "AWW
                // Center Number"; every other category gets a text keyboard and "Name Of
                // <category>".
                if(sel_cat.equalsIgnoreCase("AWW Center"))
                {
                    lbl_cat_title.setText(sel_cat+" Number");
                    txt_name.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
                else
                {
                    lbl_cat_title.setText("Name Of "+sel_cat);
                    txt_name.setInputType(InputType.TYPE_CLASS_TEXT);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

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

                // On failure validate has already shown its own message, so nothing else happens
                // here.
                if(validate())
                {
                    android.app.AlertDialog.Builder bldr=Utility.msgdlg(data_entry_for_user_charges.this,"LSBA","Are you Sure? Do you want to Submit the Data?");
                    bldr.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // single quotes in typed text are doubled so they stay inside the SQL literals
                            String qry="insert into M_user_Charges(Panchayat_Code,Category_Name,Name,Mobile,Ward_Code," +
                                    "Village_Code,Village_Name,Entry_By,Entry_Date) " +
                                    "values(?,'"+sel_cat+"',N'"+txt_name.getText().toString().replace("'","''")+"','"+txt_mob.getText().toString().replace("'","''")+"','"+ward_code+"','"+vill_code+"'," +
                                    "'"+vill_nm+"',?,getdate())";
                            myclass_save_data m1= new myclass_save_data();
                            // The user id is passed twice, matching the two ? marks in order:
                            // first Panchayat_Code, then Entry_By. Entry_Date comes from the
                            // server's getdate().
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
     * The checks run in a fixed order and only the first failure is reported. The mobile check is
     * only a minimum length: "98765" fails, while twelve characters pass.
     */
    boolean validate()
    {
        boolean flag=true;
        String msg="";
        if(txt_name.getText().length()==0)
        {
            flag=false;
            // The category is read again here so the message names the category currently
            // selected.
            sel_cat=cmb_cat.getSelectedItem().toString();
            msg="Please Enter the Name Of "+sel_cat;
        }else if (txt_mob.getText().length()<10)
        {
            flag=false;
            msg="Please Enter the 10 Digit Valid Mobile Number.";
        }else if (ward_code.length()==0)
        {
            flag=false;
            msg="Please Select the Ward No.";
        }else if (vill_code.length()==0)
        {
            flag=false;
            msg="Please Select the Village.";
        }
        if(flag==false)
        {
            Utility.msgdlg(this,"LSBA",msg).show();
        }
        return flag;
    }
    /**
     * Fills the village spinner. The result is rows joined by ":::", each in the form
     * "code__name". For example, "A1__X:::A2__Y" gives the items [---SELECT VILLAGE---, X, Y]. arr
     * keeps the raw rows so the listener can map a position back to its code.
     */
    class myclass_add_item_in_village extends AsyncTask<String,String,String> {
        ProgressDialog pd;
        String[] arr;
        ArrayList<String> al=new ArrayList<>();
        @Override
        protected String doInBackground(String... strings) {
            String res= Connectivity.get_records_sql(strings[0], Arrays.copyOfRange(strings, 1, strings.length));
            return res;
        }

        @Override
        protected void onPreExecute() {
            pd= ProgressDialog.show(data_entry_for_user_charges.this,"ProgressDialog","Wait for a few Seconds");
        }

        @Override
        protected void onPostExecute(String res) {
            pd.dismiss();
            arr=res.split(":::");
            if(arr.length>=1)
            {
                // The placeholder sits at index 0, so each real item is shifted one place up from
                // its row in arr.
                al.add(0,"---SELECT VILLAGE---");
                for (String s : arr)
                {
                    String[] v = s.split("__");
                    // A row that does not split into exactly two parts is left out of the spinner.
                    if (v.length == 2) {
                        al.add(v[1]);
                    }
                }
                ArrayAdapter<String> da=new ArrayAdapter<>(data_entry_for_user_charges.this, android.R.layout.simple_spinner_item,al);
                da.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                cmb_village.setAdapter(da);

                cmb_village.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        int pos=cmb_village.getSelectedItemPosition();
                        if(pos>0)
                        {
                            // Position pos maps to arr[pos-1] because of the placeholder. This
                            // lines up only while every row had two parts. Example: pos 2 on
                            // "A1__X:::A2__Y" reads "A2__Y", giving vill_code "A2" and vill_nm
                            // "Y".
                            vill_code=arr[pos-1].split("__")[0];
                            vill_nm=arr[pos-1].split("__")[1];
                        }
                        else
                        {
                            // Choosing the placeholder clears both values, so validate then asks
                            // for a village.
                            vill_code="";vill_nm="";
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
            }
        }
    }
    /**
     * Fills the ward spinner in the same way. The query returns Panchayat_Code then Ward_Code, so
     * each row is "panchayat__ward" and the spinner shows the ward code.
     */
    class myclass_add_item_in_ward extends AsyncTask<String,String,String> {
        ProgressDialog pd;
        String[] arr;
        ArrayList<String> al=new ArrayList<>();
        @Override
        protected String doInBackground(String... strings) {
            String res= Connectivity.get_records_sql(strings[0], Arrays.copyOfRange(strings, 1, strings.length));
            return res;
        }

        @Override
        protected void onPreExecute() {
            pd= ProgressDialog.show(data_entry_for_user_charges.this,"ProgressDialog","Wait for a few Seconds");
        }

        @Override
        protected void onPostExecute(String res) {
            pd.dismiss();
            arr=res.split(":::");
            if(arr.length>=1)
            {
                al.add(0,"---SELECT WARD---");
                for (String s : arr)
                {
                    String[] ward = s.split("__");
                    if (ward.length == 2) {
                        al.add(ward[1]);
                    }
                }
                ArrayAdapter<String> da=new ArrayAdapter<>(data_entry_for_user_charges.this, android.R.layout.simple_spinner_item,al);
                da.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                cmb_ward.setAdapter(da);

                cmb_ward.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        int pos=cmb_ward.getSelectedItemPosition();
                        if(pos>0)
                        {
                            // Here the second part is taken. For example, pos 1 on "P__3:::P__4"
                            // reads "P__3" and sets ward_code to "3".
                            ward_code=arr[pos-1].split("__")[1];
                        }
                        else
                        {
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

    /**
     * Runs the insert in the background. "1" from save_record_sql counts as success.
     */
    class myclass_save_data extends AsyncTask<String,String,String> {
        ProgressDialog pd;
        @Override
        protected String doInBackground(String... strings) {
            String res= Connectivity.save_record_sql(strings[0], Arrays.copyOfRange(strings, 1, strings.length));
            return res;
        }

        @Override
        protected void onPreExecute() {
            pd= ProgressDialog.show(data_entry_for_user_charges.this,"ProgressDialog","Wait for a few Seconds...");
        }

        @Override
        protected void onPostExecute(String res) {
            pd.dismiss();
            if(res.equals("1"))
            {
                Utility.msgdlg(data_entry_for_user_charges.this,"LSBA","Successfully Submitted Data.").show();
                txt_name.setText("");
                // Only the name and mobile fields are cleared. The category, ward and village
                // selections stay for the next entry.
                txt_mob.setText("");
            }
            else {
                // Any result other than "1" gets this message.
                Utility.msgdlg(data_entry_for_user_charges.this,"LSBA","Data Not Saved Due to  internet problem.").show();
            }

        }
    }

}
