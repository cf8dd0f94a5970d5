/*
 * Lets the logged-in user change their password. On save, validate checks the three fields. If
 * they pass, an update statement that matches both the user id and the old password runs through
 * Connectivity.save_record_sql on a background thread. A result of "1" is reported as success and
 * leads back to login_page; any other result is reported as a wrong old password.
 */
package com.example.lsba_solidliquidwastemanagement;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class change_password extends AppCompatActivity {
    TextView lbl_user_id;
    EditText txt_old_pass,txt_new_pass1,txt_new_pass2;
    Button btn_close,btn_save;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password);

        lbl_user_id=(TextView)findViewById(R.id.lbl_change_password_user_id);
        txt_old_pass=(EditText)findViewById(R.id.txt_change_password_old_pass);
        txt_new_pass1=(EditText)findViewById(R.id.txt_change_password_pass1);
        txt_new_pass2=(EditText)findViewById(R.id.txt_change_password_pass2);
        btn_close=(Button)findViewById(R.id.btn_change_password_close);
        btn_save=(Button)findViewById(R.id.btn_change_password_login);
        // The update below reads the user id back from this label, so the label must hold
        // user_info.user_id before saving.
        lbl_user_id.setText(user_info.user_id);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(validate()==true)
                {
                  // Every value goes through sql_escape before being placed in the SQL text. The
                  // old password sits in the WHERE clause, so a wrong old password matches no row.
                  String qry="update login_table set password='"+sql_escape(txt_new_pass1.getText().toString())+"' where user_id='"+sql_escape(lbl_user_id.getText().toString())+"' and password='"+sql_escape(txt_old_pass.getText().toString())+"'";
                   myclass_change_password update_task=new myclass_change_password();
                   update_task.execute(new String[]{qry});

                }
            }
        });
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                change_password.this.finish();
            }
        });

    }

    // doubles single quotes so the value stays inside its SQL string literal
    static String sql_escape(String value) {
        return value.replace("'", "''");
    }


    @Override
    public void onBackPressed() {

        finish();


    }

    /**
     * Only the first failing check sets msg, so the user sees one message at a time.
     */
    public boolean validate() {

        boolean flag = true;
        String msg = "";
        // Emptiness is checked on trimmed text, so a password made only of spaces counts as empty.
        if (txt_old_pass.getText().toString().trim().length() == 0) {
            flag = false;
            msg = "Must input old password.";
        }
         else if (txt_new_pass1.getText().toString().trim().length() == 0) {
            flag = false;
            msg = "Must input New password.";
        }
        else if (txt_new_pass2.getText().toString().trim().length() == 0) {
            flag = false;
            msg = "Must input Confirm password.";
        }
        else  if(!txt_new_pass1.getText().toString().equals(txt_new_pass2.getText().toString()))
        {flag=false;
        msg="Password and Confirm Password does not matched";}



        if (flag == false) {
            Utility.msgdlg(this, "Jeevika", msg).show();
        }
        return flag;
    }

    /**
     * strings[0] is the complete update statement; save_record_sql takes no separate parameters.
     */
    class  myclass_change_password extends AsyncTask<String,String,String>
    {
        ProgressDialog pd;
        @Override
        protected String doInBackground(String... strings) {
            String res= Connectivity.save_record_sql(strings[0]);
            return res;
        }


        @Override
        protected void onPreExecute() {
            pd=ProgressDialog.show(change_password.this,"ProgressDialog","Update Data, Wait for a few Seconds");
        }

        @Override
        protected void onPostExecute(String res) {
            pd.dismiss();
            // Only the exact string "1" counts as success. Any other returned value, including an
            // error text, falls to the wrong-password message.
            if(res.equals("1"))
            {
                AlertDialog.Builder bldr=Utility.msgdlg(change_password.this,"JEEViKA","Successfully Changed Password.");
                bldr.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Sends the user back to login_page after the change and finishes this
                        // screen.
                        Intent intent=new Intent(change_password.this, login_page.class);
                        startActivity(intent);
                        change_password.this.finish();                    }
                });
                bldr.show();


            }
            else{
                Utility.msgdlg(change_password.this,"Jeevika","Old Password is Wrong.").show();
            }
        }
    }
}
