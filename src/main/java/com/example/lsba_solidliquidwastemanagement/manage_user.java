/*
 * Lets an administrator search login accounts by user id prefix and, from a long press on a
 * result, delete the account or view its password. Typing more than three characters runs
 * myclass_show_all_users, whose ":::" separated rows reach disp_all. disp_all stores them in
 * item_array and binds them through LstViewAdapter. The long-press handler reads that same array
 * by list position, so list and array are always replaced together. A successful delete sets the
 * search text to itself, which fires the watcher again and reloads the list.
 */
package com.example.lsba_solidliquidwastemanagement;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class manage_user extends AppCompatActivity{
    EditText txt_srch;
    ListView lstview;
    /**
     * Rows from the last search, each "user_id__panchayat_name__active__role", indexed the same as
     * list positions.
     */
    String[] item_array;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manage_user);

        txt_srch=(EditText) findViewById(R.id.txt_manage_user_srch);
        lstview=(ListView) findViewById(R.id.lst_manage_user_lv1);

        txt_srch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Only four or more characters start a search, and each further keystroke starts
                // another task; utype 1 accounts are excluded, and utype 2, 3 and 4 are given role
                // labels.
                if(txt_srch.getText().length()>3){
                    String qry="select user_id,panchayat_name,active,case when utype=4 then 'GP User' when utype=3 then 'Block User' when utype=2 then 'District User' end utype from login_table where utype!=1 and " +
                            "user_id like '"+txt_srch.getText().toString().replace("'","''")+"%'";
                    myclass_show_all_users m1=new myclass_show_all_users();
                    m1.execute(qry);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        lstview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                final CharSequence[] items = { "Delete User", "Show Password" };
                AlertDialog.Builder builder = new AlertDialog.Builder(manage_user.this);
                // Field 0 is the user id and field 1 the panchayat name, which the title shows as
                // the user name.
                String[] sel_user_arr=item_array[i].split("__");
                builder.setTitle("Selected User ID : "+sel_user_arr[0]+"\nUser Name : "+sel_user_arr[1]);
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        String action=""+items[item];
                        /////// Delete User code
                        if(action.equalsIgnoreCase("Delete User")){
                            AlertDialog.Builder bldr= Utility.msgdlg(manage_user.this,"Jeevika","Are you sure? you Want to Delete this user?");
                            bldr.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {

                                }
                            });
                            bldr.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    myclass_delete_user m1=new myclass_delete_user();
                                    // Only the user id reaches the delete task, which binds it as
                                    // a query parameter.
                                    m1.execute(sel_user_arr[0]);
                                }
                            });
                            bldr.show();
                        }
                        ////// Show Password Code
                        if(action.equalsIgnoreCase("Show Password")){

                            // The password is looked up at the moment of the click, and whatever
                            // string comes back is shown beside the user id.
                            String res=Connectivity.find_one_record_sql("select password from login_table where user_id='"+sel_user_arr[0]+"'");
                            Utility.msgdlg(manage_user.this,"","Password of "+sel_user_arr[0]+" is : "+res).show();
                        }
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
                // Returning false reports the long press as not consumed.
                return false;
            }
        });
    }


    public void disp_all(String res){
        ArrayList<String> al=new ArrayList<String>();
        item_array=res.split(":::");
        // split returns at least one element, so the first test always passes; a first row without
        // "__", such as an empty reply, is what clears the list.
        if(item_array.length>=1&&item_array[0].split("__").length>1){
            for(String str:item_array){
                al.add(str);
            }
            LstViewAdapter adapter = new LstViewAdapter(this,R.layout.template_user_permission,R.id.txt_template_users_activate_permission_user_id,item_array);
            lstview.setAdapter(adapter);
        }
        else{
            lstview.setAdapter(null);
        }
    }
    /**
     * Reuses row views through a ViewHolder kept as each row's tag, so the child lookups run only
     * when a row is first inflated.
     */
    class LstViewAdapter extends ArrayAdapter<String> {
        Context context;
        int  groupid;
        String[] item_list;
        ArrayList<String> desc;

        public LstViewAdapter(Context context, int vg, int id, String[] item_list) {
            super(context, vg, id,item_list);
            this.context = context;
            this.groupid = vg;
            this.item_list = item_list;
        }

        class ViewHolder
        {
            public TextView  txt_nm,txt_uid,txt_active,txt_role;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View rowView = convertView;

            if (rowView == null)
            {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(groupid, parent, false);

                holder = new ViewHolder();

                holder.txt_nm = (TextView) rowView.findViewById(R.id.txt_template_users_activate_permission_nm);
                holder.txt_uid = (TextView) rowView.findViewById(R.id.txt_template_users_activate_permission_user_id);
                holder.txt_active=(TextView) rowView.findViewById(R.id.lbl_template_users_activate_permission_active);
                holder.txt_role=(TextView) rowView.findViewById(R.id.txt_template_users_activate_permission_role);

                rowView.setTag(holder);
            }
            // The -1 limit keeps trailing empty fields: "u1__GP1__1__" still yields four items, so
            // items[3] exists even when the role is empty.
            String[] items = item_list[position].split("__",-1);
            // Reading the tag after the null branch covers both freshly inflated and recycled
            // rows.
            holder = (ViewHolder) rowView.getTag();
            holder.txt_nm.setText(items[1]);
            holder.txt_uid.setText(items[0]);
            // Only the exact text "1" shows True; anything else, including an empty field, shows
            // False.
            holder.txt_active.setText(items[2].equals("1")?"True":"False");
            holder.txt_role.setText(items[3]);

            // The underline flag is OR-ed in, so a recycled row that already has it is unchanged.
            holder.txt_nm.setPaintFlags(holder.txt_nm.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            return rowView;
        }

    }
    class myclass_show_all_users extends AsyncTask<String,String,String> {
        ProgressDialog pd;
        @Override
        protected String doInBackground(String... strings) {
            String res=Connectivity.get_records_sql(strings[0]);
            return res;
        }
        @SuppressLint("WrongThread")
        protected void onPreExecute(){
            pd=ProgressDialog.show(manage_user.this,"ProgressDialog", "Wait for a few Seconds");
        }
        @SuppressLint("WrongThread")
        protected void onPostExecute(String s){
            // disp_all runs before the dialog closes, so the list is already replaced when the
            // dialog disappears.
            disp_all(s);
            pd.dismiss();
        }
    }
    class myclass_delete_user extends AsyncTask<String,String,String> {
        ProgressDialog pd;
        @Override
        protected String doInBackground(String... strings) {
            String res=Connectivity.save_record_sql("delete from login_table where user_id=?",strings[0]);
            return res;
        }
        @SuppressLint("WrongThread")
        protected void onPreExecute(){
            pd=ProgressDialog.show(manage_user.this,"ProgressDialog", "Wait for a few Seconds");
        }
        @SuppressLint("WrongThread")
        protected void onPostExecute(String res){
            pd.dismiss();
            if(res.equalsIgnoreCase("1")){
                Utility.msgdlg(manage_user.this,"Jeevika","User Deleted Successfully.").show();
                // Setting the text to its current value triggers onTextChanged, which reruns the
                // same prefix search so the deleted user drops out; the reload happens only while
                // the text is longer than three characters.
                txt_srch.setText(txt_srch.getText().toString());
            }
            else{
                Utility.msgdlg(manage_user.this,"Jeevika","User not Deleted, Please try again.").show();
            }
        }
    }
}
