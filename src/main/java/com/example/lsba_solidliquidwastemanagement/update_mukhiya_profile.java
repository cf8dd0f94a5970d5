/*
 * Loads one row of mukhiya profile columns from M_GP_profile for the logged-in user into nine text
 * fields, and writes the edited values back. onCreate binds the fields, and existing_data then
 * starts a background read whose result fills them. The submit button builds an UPDATE from the
 * current field text and runs it on a second background task. Both tasks take the SQL as their
 * first argument and pass the rest as the query's ? parameters, and each shows a progress dialog
 * while it runs. Typed values are embedded in the SQL text after sql_text doubles their quotes,
 * while the user id always goes in as a parameter.
 */
package com.example.lsba_solidliquidwastemanagement;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Arrays;

public class update_mukhiya_profile extends AppCompatActivity
{
    EditText txt_nm;
    EditText txt_mob;
    EditText txt_tot_erickshaw;
    EditText txt_tot_paidal_rickshaw;
    EditText txt_tot_dustbin_purchased;
    EditText txt_community_bin_purchased;
    EditText txt_tot_wall_painting;
    EditText txt_tot_ward_work_started;
    EditText txt_tot_compost_pit;
    Button btn_cancel;
    Button btn_submit;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_mukhiya_profile);
        txt_nm=findViewById(R.id.txt_update_gp_mukhiya_name);
        txt_mob=findViewById(R.id.txt_update_gp_mukhiya_mobile);
        txt_tot_erickshaw=findViewById(R.id.txt_update_gp_profile_no_of_eriskshaw);
        txt_tot_paidal_rickshaw=findViewById(R.id.txt_update_gp_profile_no_of_paidal_riskshaw);
        txt_tot_dustbin_purchased=findViewById(R.id.txt_update_gp_profile_tot_dustbin_purchase);
        txt_community_bin_purchased=findViewById(R.id.txt_update_gp_profile_tot_community_bin_purchased);
        txt_tot_wall_painting=findViewById(R.id.txt_update_gp_profile_tot_wall_painting);
        txt_tot_ward_work_started=findViewById(R.id.txt_update_gp_profile_tot_ward_work_started);
        txt_tot_compost_pit=findViewById(R.id.txt_update_gp_profile_tot_compost_pit);


        btn_cancel=findViewById(R.id.btn_update_mukhiya_profile_cancel);
        btn_submit=findViewById(R.id.btn_update_mukhiya_profile_submit);
        // Runs after every field is bound, because the read task's onPostExecute writes into all
        // nine of them.
        existing_data();
        btn_cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                update_mukhiya_profile.this.finish();
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The N prefix makes the name a Unicode literal in SQL Server, and getdate()
                // stamps the server time. Every other column gets a plain quoted literal, so a
                // mobile typed as 98'7 goes into the SQL as '98''7'.
                String qry="update M_GP_profile " +
                        "set " +
                        "mukhiya_name=N'"+ sql_text(txt_nm.getText())+"' , " +
                        "Mukhiya_Mob='"+sql_text(txt_mob.getText())+"',"+
                        "Total_Erickshaw='"+sql_text(txt_tot_erickshaw.getText())+"',"+
                        "Total_Paidal_rickshaw='"+sql_text(txt_tot_paidal_rickshaw.getText())+"',"+
                        "Tot_Dustbin_Purchased='"+sql_text(txt_tot_dustbin_purchased.getText())+"',"+
                        "Tot_Community_bin_Purchased='"+sql_text(txt_community_bin_purchased.getText()) + "',"+
                        "Tot_wall_painting='"+sql_text(txt_tot_wall_painting.getText())+"',"+
                        "Tot_Compost_Pit='"+ sql_text(txt_tot_compost_pit.getText())+"',"+
                        "Tot_ward_where_work_started='"+sql_text(txt_tot_ward_work_started.getText())+"' ,"+
                        "Last_update_date=getdate() "+
                        "where user_id=?";
                myclass_save_data m1=new myclass_save_data();
                // user_info.user_id fills the single ? in the where clause, so only that user's
                // row changes.
                m1.execute(qry,user_info.user_id);
            }
        });
    }

    // escapes single quotes for use inside an SQL string literal
    static String sql_text(CharSequence s)
    {
        // Example: D'Souza becomes D''Souza, which SQL reads back as one quote. Other characters
        // pass through unchanged.
        return s.toString().replace("'","''");
    }

    /**
     * isnull turns NULL columns into empty strings, so each of the nine columns is still present
     * in the result. The select order matches arr[0] to arr[8] in onPostExecute, so the two must
     * change together.
     */
    void existing_data()
    {String qry="select isnull(mukhiya_name,''),isnull(mukhiya_mob,''),isnull(Total_Erickshaw,''),isnull(Total_Paidal_rickshaw,''),isnull(Tot_Dustbin_Purchased,''),isnull(Tot_Community_bin_Purchased,''),isnull(Tot_wall_painting,''),isnull(Tot_ward_where_work_started,''),isnull(Tot_Compost_Pit,'') from M_GP_profile where user_id=?";
       myclass_existing_data m1=new myclass_existing_data();
       m1.execute(qry,user_info.user_id);
    }

    class myclass_existing_data extends AsyncTask<String,String,String>
    {
        ProgressDialog pd;
        @Override
        protected String doInBackground(String... params)
        {
            // copyOfRange drops the query, leaving only the parameters. For execute(qry, user_id)
            // that is the one-element array {user_id}.
            String res= Connectivity.get_one_row_sql(params[0], Arrays.copyOfRange(params, 1, params.length));
            return res;
        }

        @Override
        protected void onPreExecute()
        {
            pd=ProgressDialog.show(update_mukhiya_profile.this,"ProgressDialog","Wait for a few Seconds");
        }

        @Override
        protected void onPostExecute(String res)
        {
            pd.dismiss();
            // The limit of -1 keeps trailing empty parts. Example: a result ending in "__4__" with
            // an empty last column still splits into nine parts, whereas a plain split would drop
            // that empty part, return eight, and fail the check below.
            String[] arr=res.split("__",-1);
            // With fewer than nine parts, such as when no row is found, the fields keep whatever
            // they already show.
            if(arr.length>=9)
            {
                txt_nm.setText(arr[0]);
                txt_mob.setText(arr[1]);
                txt_tot_erickshaw.setText(arr[2]);
                txt_tot_paidal_rickshaw.setText(arr[3]);
                txt_tot_dustbin_purchased.setText(arr[4]);
                txt_community_bin_purchased.setText(arr[5]);
                txt_tot_wall_painting.setText(arr[6]);
                txt_tot_ward_work_started.setText(arr[7]);
                txt_tot_compost_pit.setText(arr[8]);
            }
        }
    }

    class myclass_save_data extends AsyncTask<String,String,String>
    {
        ProgressDialog pd;
        @Override
        protected String doInBackground(String... params)
        {
            String res=Connectivity.save_record_sql(params[0], Arrays.copyOfRange(params, 1, params.length));
            return res;
        }

        @Override
        protected void onPreExecute()
        {
            pd=ProgressDialog.show(update_mukhiya_profile.this,"ProgressDialog","Wait for a few Seconds...");
        }

        @Override
        protected void onPostExecute(String res)
        {
            pd.dismiss();
            // Only a result of "1" shows the success dialog. Any other result closes the progress
            // dialog without any message.
            if(res.equalsIgnoreCase("1"))
            {
                Utility.msgdlg(update_mukhiya_profile.this,"LSBA","Successfully Profile Submitted").show();
            }
        }
    }
}
