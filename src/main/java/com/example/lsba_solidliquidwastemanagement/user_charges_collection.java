/*
 * Records one charge payment for a household or another kind of payer, the kind coming from the
 * "cat" extra that starts this screen. onCreate loads the ward list through
 * myclass_add_item_in_ward. Picking a ward sets ward_code and starts myclass_add_item_in_hh, which
 * fills the payer spinner. Picking a payer sets hh_id and vill_id and shows that payer's last
 * collection. Submit runs validate, asks for confirmation, then inserts the row through
 * myclass_save_data. The String fields are the shared state: spinner listeners write them, and
 * validate and the insert read them.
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
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Arrays;

public class user_charges_collection extends AppCompatActivity {
    TextView lbl_selection_title,lbl_prev_coll_date,lbl_prev_coll_amt;
    Spinner cmb_ward,cmb_hh;
    EditText txt_amount;
    Button btn_cancel,btn_submit;
    /**
     * Start as empty strings so that validate's length checks fail until a ward and a payer are
     * chosen; listeners set them back to "" when a spinner returns to its placeholder.
     */
    String category="",ward_code="",hh_id="",hh_nm="",vill_id="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_charges_collection);
        // category drives the title, the payer query chosen in the ward listener, the prompt text
        // and the Category_Name column of the insert.
        category=getIntent().getStringExtra("cat");
        lbl_selection_title=(TextView)findViewById(R.id.lbl_user_charges_collection_selection_title);
        lbl_prev_coll_date=(TextView)findViewById(R.id.lbl_user_charges_collection_prev_coll_date);
        lbl_prev_coll_amt=(TextView)findViewById(R.id.lbl_user_charges_collection_prev_coll_amount);
        cmb_ward=(Spinner)findViewById(R.id.cmb_user_charges_collection_ward);
        cmb_hh=(Spinner)findViewById(R.id.cmb_user_charges_collection_hh);
        txt_amount=(EditText) findViewById(R.id.txt_user_charges_collection_amount);
        btn_cancel=(Button) findViewById(R.id.btn_user_charges_collection_cancel);
        btn_submit=(Button) findViewById(R.id.btn_user_charges_collection_submit);

        lbl_selection_title.setText("Select "+category);

        String qry_ward="select Panchayat_Code,Ward_Code from M_Ward where Panchayat_Code=? order by Ward_Code";
        // Every loader takes the SQL as its first argument and the bind values after it; here
        // user_info.user_id fills the Panchayat_Code placeholder.
        myclass_add_item_in_ward m1=new myclass_add_item_in_ward();m1.execute(qry_ward,user_info.user_id);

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
                    final AlertDialog.Builder bldr=Utility.msgdlg(user_charges_collection.this,"LSBA","Are you Sure? Do you want to Submit the Data?");
                    bldr.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // The seven placeholders are filled in order by the execute call
                            // below, with user_info.user_id given for both Panchayat_ID and
                            // Entry_By; the entry date comes from the server's getdate().
                            String qry="insert into T_Charges_Collection(Panchayat_ID,Ward_Code,Village_id,Category_Name,HH_ID,Entry_date,Amount,Entry_By) " +
                                    "values(?,?,?,?,?,getdate(),?,?)";
                            myclass_save_data m1=new myclass_save_data();
                            m1.execute(qry,user_info.user_id,ward_code,vill_id,category,hh_id,txt_amount.getText().toString(),user_info.user_id);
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
     * Checks ward, then payer, then amount, and shows only the first failure; the amount is only
     * checked for being non-empty.
     */
    boolean validate(){
        boolean flag=true;String msg="";
        if (ward_code.length()==0){
            flag=false;
            msg="Please Select the Ward No.";
        }
        else if (hh_id.length()==0){
            flag=false;
            msg="Please Select the "+category;
        }
        else if (txt_amount.getText().length()==0){
            flag=false;
            msg="Please Enter the Amount.";
        }
        if (!flag){
            Utility.msgdlg(user_charges_collection.this,"LSBA",msg).show();
        }
        return flag;
    }
    /**
     * Fills the payer spinner. Records in the response are split on ":::" and fields on "__"; arr
     * keeps the raw records so the selection listener can read the id and village field that are
     * not shown.
     */
    class myclass_add_item_in_hh extends AsyncTask<String,String,String> {
        ArrayList<String> al=new ArrayList<String>();
        ProgressDialog pd;String[] arr;
        @Override
        protected String doInBackground(String... params) {
            String res= Connectivity.get_records_sql(params[0], Arrays.copyOfRange(params, 1, params.length));
            return res;
        }
        @Override
        protected void onPreExecute() {
            pd=ProgressDialog.show(user_charges_collection.this,"ProgressDialog","Wait for a few Seconds");
        }

        @Override
        protected void onPostExecute(String res) {
            pd.dismiss();
            arr=res.split(":::");
            if(arr.length>=1){
                if(category.equalsIgnoreCase("HHs")){
                    // The placeholder takes index 0, which is why the selection listener reads
                    // arr[pos-1].
                    al.add(0,"---SELECT HH Name (ID) \nFather Name(Mobile)---");
                }
                else
                    al.add(0,"---SELECT "+category+" Name (ID) \nVillage (Mobile)---");
               for(String str:arr){
                   String[] arr1=str.split("__");
                   // Records with fewer than two fields are skipped; a missing third or fourth
                   // field shows as empty text.
                   if(arr1.length>=2){
                       String fnm="",mob="";
                       if(arr1.length>=3)
                           fnm=arr1[2];
                       if(arr1.length>=4)
                           mob=arr1[3];
                       // For example, record "H7__A__B__C" shows as "A (H7)" on the first line and
                       // "B (C)" on the second.
                       al.add(arr1[1]+" ("+arr1[0]+")"+"\n"+fnm+" ("+mob+")");

                   }
               }
               final ArrayAdapter<String> da=new ArrayAdapter<String>(user_charges_collection.this,android.R.layout.simple_spinner_item,al);
                da.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
               cmb_hh.setAdapter(da);
               cmb_hh.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                   @Override
                   public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                       // Cleared first so labels from a previous payer never stay on screen when
                       // the new lookup finds nothing.
                       lbl_prev_coll_date.setText("");
                       lbl_prev_coll_amt.setText("");
                       int pos=cmb_hh.getSelectedItemPosition();
                       if(pos>0){
                           String[] arr_res=arr[pos-1].split("__");
                           // Field 0 is the id and field 1 the name. Field 4 is the village column
                           // of either payer query and stays empty if the record has fewer than
                           // five fields.
                           hh_id=arr_res[0];hh_nm=arr_res[1];
                           vill_id=arr_res.length>=5?arr_res[4]:"";
                           // Takes the newest entry for this payer by highest sl; SQL Server
                           // convert style 106 formats the date as day, short month name and year.
                           String qry_prev_data="select top 1 convert(varchar(20),Entry_date,106)'prev_entry_date',Amount from T_Charges_Collection where Panchayat_ID=? and Ward_Code='"+ward_code+"' and Category_Name='"+category+"' and HH_ID='"+hh_id+"' order by sl desc";
                           String res=Connectivity.get_one_row_sql(qry_prev_data,user_info.user_id);
                           String[] arr_res_prev=res.split("__");
                           // Expects "date__amount"; any other shape leaves both labels blank.
                           if (arr_res_prev.length==2){
                               lbl_prev_coll_date.setText(arr_res_prev[0]);
                               lbl_prev_coll_amt.setText(arr_res_prev[1]);
                           }
                       }
                        else{
                           hh_id="";hh_nm="";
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
     * Fills the ward spinner from "Panchayat_Code__Ward_Code" records, showing the ward code only;
     * records without exactly two fields are skipped.
     */
    class myclass_add_item_in_ward extends AsyncTask<String,String,String>{
        ProgressDialog pd;ArrayList<String> al=new ArrayList<String>();String[] arr;
        @Override
        protected String doInBackground(String... strings) {
            String res=Connectivity.get_records_sql(strings[0], Arrays.copyOfRange(strings, 1, strings.length));
            return res;
        }

        @Override
        protected void onPreExecute() {
            pd=ProgressDialog.show(user_charges_collection.this,"ProgressDialog","Wait for a few Seconds");
        }

        @Override
        protected void onPostExecute(String s) {
            pd.dismiss();
            arr=s.split(":::");
            if(arr.length>=1){
                al.add(0,"---SELECT WARD---");
                for(String st:arr){
                    String[] ward=st.split("__");
                    if(ward.length==2){
                        al.add(ward[1]);
                    }
                }
                ArrayAdapter<String>da=new ArrayAdapter<String>(user_charges_collection.this,android.R.layout.simple_spinner_item,al);
                da.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                cmb_ward.setAdapter(da);
                cmb_ward.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        int pos=cmb_ward.getSelectedItemPosition();
                        if(pos>0){
                            // Takes the ward code from the record behind the chosen position,
                            // which is one less because of the placeholder.
                            ward_code=arr[pos-1].split("__")[1];
                            // "HHs" (in any letter case) reads M_Household; any other category
                            // reads M_User_Charges filtered by Category_Name. Both queries return
                            // id, name, a second label, mobile and village in that order, so one
                            // parser handles both.
                            if(category.equalsIgnoreCase("HHs")){
                                String qry="select HH_ID,Name,Father_Name,Mobile,village_id from M_Household where panchayat_id=? and Ward_Code='"+ward_code+"' order by HH_ID";
                                myclass_add_item_in_hh m1=new myclass_add_item_in_hh();m1.execute(qry,user_info.user_id);
                            }
                            else{
                                String qry="select ID,Name,Village_name,Mobile,village_code from M_User_Charges where Category_Name='"+category+"' and Ward_Code='"+ward_code+"' and Panchayat_code=? order by ID";
                                myclass_add_item_in_hh m1=new myclass_add_item_in_hh();m1.execute(qry,user_info.user_id);
                            }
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
    class myclass_save_data extends AsyncTask<String,String,String>{
        ProgressDialog pd;
        @Override
        protected String doInBackground(String... strings) {
            String res=Connectivity.save_record_sql(strings[0], Arrays.copyOfRange(strings, 1, strings.length));
            return res;
        }

        @Override
        protected void onPreExecute() {
            pd=ProgressDialog.show(user_charges_collection.this,"ProgressDialog","Wait for a few Seconds...");
        }

        @Override
        protected void onPostExecute(String s) {
            pd.dismiss();
            // Only the reply "1" counts as saved, and any other reply shows the failure message.
            // On success only the amount is cleared, so the ward and payer stay selected for the
            // next entry.
            if(s.equals("1")){
                Utility.msgdlg(user_charges_collection.this,"LSBA","Successfully Submitted Data.").show();
                txt_amount.setText("");
            }
            else{
                Utility.msgdlg(user_charges_collection.this,"LSBA","Data Not Saved Due to  internet problem.").show();
            }
        }
    }
}
