/*
 * Edits the name and Mobile columns of the current user's M_GP_profile row. existing_data reads
 * them into two text fields, and submit writes them back with an UPDATE. Unlike the other profile
 * screens, both the read and the write call Connectivity directly in the activity's own callbacks,
 * with no background task.
 */
package com.example.lsba_solidliquidwastemanagement;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

public class update_profile extends AppCompatActivity
{
    EditText txt_nm;
    EditText txt_mob;
    Button btn_cancel;
    Button btn_submit;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_profile);
        txt_nm=findViewById(R.id.txt_update_profile_name);
        txt_mob=findViewById(R.id.txt_update_profile_mob);
        btn_cancel=findViewById(R.id.btn_update_profile_cancel);
        btn_submit=findViewById(R.id.btn_update_profile_submit);
        existing_data();
        btn_cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                update_profile.this.finish();
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Quotes are doubled by sql_text, and the name uses an N'' Unicode literal. The
                // user id is bound to the single ?.
                String qry="update M_GP_profile set name=N'"+ sql_text(txt_nm.getText())+"' , Mobile='"+sql_text(txt_mob.getText())+"',Last_update_date=getdate() where user_id=?";
                String res=Connectivity.save_record_sql(qry,user_info.user_id);
                // Only "1" produces the success dialog. Any other result shows nothing.
                if(res.equalsIgnoreCase("1"))
                {
                    Utility.msgdlg(update_profile.this,"LSBA","Successfully Profile Submitted").show();
                }

            }
            });
    }

    // escapes single quotes for use inside an SQL string literal
    static String sql_text(CharSequence s)
    {
        return s.toString().replace("'","''");
    }

    void existing_data()
    {
        String qry="select name,mobile from M_GP_profile where user_id=?";
        // A split without a limit drops trailing empty parts, so a result of "Ram__" becomes just
        // ["Ram"].
        String[] arr=Connectivity.get_one_row_sql(qry,user_info.user_id).split("__");
        if(arr.length>=1)
        {
            txt_nm.setText(arr[0]);
            // If the mobile part was dropped, the field is cleared rather than reading past the
            // end of the array.
            txt_mob.setText((arr.length==2) ? arr[1] : "" );}
    }
}
