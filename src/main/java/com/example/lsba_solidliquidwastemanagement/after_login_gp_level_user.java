/*
 * Dashboard for a panchayat-level user. It shows five report figures for the panchayat, fills the
 * navigation drawer header from user_info, and opens an entry screen for each drawer item.
 * onCreate binds the views and calls refresh_report. refresh_report builds the SQL text and starts
 * one AsyncTask per figure, passing user_info.user_id as every query parameter, so that id is used
 * as the panchayat code. Each task fetches its value through Connectivity on a background thread
 * and writes it into its TextView in onPostExecute. Tapping the report layout runs the refresh
 * again, while img_home and flag keep track of whether the drawer is open.
 */
package com.example.lsba_solidliquidwastemanagement;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import java.util.Arrays;

public class after_login_gp_level_user extends AppCompatActivity {

    /**
     * Locked closed in onCreate, so the drawer opens and closes only through img_home and the
     * navigation listener.
     */
    public DrawerLayout drawerLayout;
    public ActionBarDrawerToggle actionBarDrawerToggle;

    /**
     * Labels inside the drawer header, filled once in onCreate from user_info.
     */
    TextView lbl_dist,lbl_block,lbl_gp_nm,lbl_uid,lbl_utype;
    ImageView img_home;
    /**
     * True while the drawer is treated as closed. A tap on img_home flips it, and selecting any
     * drawer item sets it back to true.
     */
    boolean flag=true;

    /**
     * Report figures; each is written by exactly one AsyncTask started in refresh_report.
     */
    TextView lbl_tot_workers,lbl_tot_wards,lbl_tot_population,lbl_tot_hh,lbl_tot_nali_constructed,lbl_tot_hh_connected_with_nali;
    LinearLayout lin1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.after_login_gp_level_user);

        drawerLayout=(DrawerLayout)findViewById(R.id.my_drawer_layout);
        // Locking the drawer closed disables swipe gestures, so its state changes only in code
        // that also updates flag and the home icon, keeping the icon and the drawer in step.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowCustomEnabled(true);
        // The custom action bar layout holds img_home, which is why the next line can find it by
        // id on the activity.
        ab.setCustomView(R.layout.custom_action_bar);
        img_home=(ImageView)findViewById(R.id.img_custom_action_bar_home);
        img_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon shows the action the next tap will take. While closed, the tap shows
                // ic_close and opens the drawer; while open, it shows the home icon and closes it.
                if(flag==true){
                    img_home.setImageResource(R.drawable.ic_close);
                    drawerLayout.openDrawer(Gravity.LEFT);
                    flag=false;
                }
                else{
                    img_home.setImageResource(R.drawable.ic_actionbar_home);
                    drawerLayout.closeDrawer(Gravity.START);
                    flag=true;

                }
            }
        });


        lin1=(LinearLayout)findViewById(R.id.lin_after_login_gp_level_user);

        lbl_tot_workers=(TextView)findViewById(R.id.lbl_after_login_gp_user_tot_worker);
        lbl_tot_wards=(TextView)findViewById(R.id.lbl_after_login_gp_user_tot_wards);
        lbl_tot_population=(TextView)findViewById(R.id.lbl_after_login_gp_user_tot_population);
        lbl_tot_hh=(TextView)findViewById(R.id.lbl_after_login_gp_user_tot_hhs);
        lbl_tot_nali_constructed=(TextView)findViewById(R.id.lbl_after_login_gp_user_tot_nali_constructed);
        lbl_tot_hh_connected_with_nali=(TextView)findViewById(R.id.lbl_after_login_gp_user_tot_hhs_con_with_nali);

        // Loads the figures once when the screen is created.
        refresh_report();

        // Each tap on the report layout repeats the whole refresh, creating five new tasks and
        // queries.
        lin1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh_report();
            }
        });

       //working with header file
        NavigationView navigationView=(NavigationView)findViewById(R.id.drawer_navigation);
        // The labels below sit in the navigation view's first header view, so they are looked up
        // on header_view rather than on the activity.
        View header_view=navigationView.getHeaderView(0);
        lbl_dist=(TextView)header_view.findViewById(R.id.lbl_nav_header_main_dist_nm);
        lbl_block=(TextView)header_view.findViewById(R.id.lbl_nav_header_main_block_nm);
        lbl_gp_nm=(TextView)header_view.findViewById(R.id.lbl_nav_header_main_gp_nm);
        lbl_uid=(TextView)header_view.findViewById(R.id.lbl_nav_header_main_user_id);
        lbl_utype=(TextView)header_view.findViewById(R.id.lbl_nav_header_main_user_type);

        lbl_dist.setText("District : "+user_info.dist_nm);
        lbl_block.setText("Block : "+user_info.block_nm);
        lbl_gp_nm.setText("GP : "+user_info.panchayat_nm);
        lbl_uid.setText("User ID : "+user_info.user_id);
        // The user type is fixed text here and is not read from user_info.
        lbl_utype.setText("User Type : Sanitation Supervisor");

        //working with navigation click item options
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {

                // The if/else chain starts one activity per menu id. An id that matches no branch
                // starts nothing, but still falls through to close the drawer below.
                if(menuItem.getItemId()==R.id.menu_update_profile){
                    Intent intent=new Intent(after_login_gp_level_user.this,update_profile.class);
                    startActivity(intent);
                }


                else if(menuItem.getItemId()==R.id.menu_garbage_coll)
                {
                    Intent intent=new Intent(after_login_gp_level_user.this,garbage_collection_entry.class);
                    startActivity(intent);
                }
                else if(menuItem.getItemId()==R.id.menu_user_charges)
                {
                    Intent intent=new Intent(after_login_gp_level_user.this,user_charges_options.class);
                    startActivity(intent);
                }
                else if(menuItem.getItemId()==R.id.menu_nali_status)
                {
                    Intent intent=new Intent(after_login_gp_level_user.this,nali_status_entry.class);
                    startActivity(intent);
                }
                else if(menuItem.getItemId()==R.id.menu_nali_cleaning)
                {
                    Intent intent=new Intent(after_login_gp_level_user.this,nali_cleaning_status_entry.class);
                    startActivity(intent);
                }
                else if(menuItem.getItemId()==R.id.menu_waste_processing_unit)
                {
                    Intent intent=new Intent(after_login_gp_level_user.this,waste_processing_unit_entry.class);
                    startActivity(intent);
                }
                else if(menuItem.getItemId()==R.id.menu_grey_water_mgt)
                {
                    Intent intent=new Intent(after_login_gp_level_user.this,grey_water_mgt_entry.class);
                    startActivity(intent);
                }
                else if(menuItem.getItemId()==R.id.menu_other_income_source)
                {
                    Intent intent=new Intent(after_login_gp_level_user.this,income_from_other_source.class);
                    startActivity(intent);
                }
                else if(menuItem.getItemId()==R.id.menu_master_entry_for_user_charges)
                {
                    Intent intent=new Intent(after_login_gp_level_user.this,data_entry_for_user_charges.class);
                    startActivity(intent);
                }
                else if(menuItem.getItemId()==R.id.menu_village_hh_info)
                {
                    Intent intent=new Intent(after_login_gp_level_user.this,show_village_wise_population.class);
                    // show_village_wise_population gets the user id under the key panchayat_id,
                    // which matches the report queries that use the same id as the panchayat code.
                    intent.putExtra("panchayat_id",user_info.user_id);
                    startActivity(intent);
                }
                else if(menuItem.getItemId()==R.id.menu_add_gp_level_worker)
                {
                    Intent intent=new Intent(after_login_gp_level_user.this,ward_and_gp_worker_entry.class);
                    startActivity(intent);
                }
                else if(menuItem.getItemId()==R.id.menu_update_mukhiya_details)
                {
                    Intent intent=new Intent(after_login_gp_level_user.this,update_mukhiya_profile.class);
                    startActivity(intent);
                }
                else if(menuItem.getItemId()==R.id.menu_update_ward_member)
                {
                    Intent intent=new Intent(after_login_gp_level_user.this,update_ward_member.class);
                    startActivity(intent);
                }

                else if(menuItem.getItemId()==R.id.menu_add_new_hh)
                {
                    Intent intent=new Intent(after_login_gp_level_user.this,hh_entry.class);
                    startActivity(intent);
                }

                else if(menuItem.getItemId()==R.id.menu_salaray_gp_level)
                {
                    Intent intent=new Intent(after_login_gp_level_user.this,salary_disb_gp_level_worker.class);
                    startActivity(intent);
                }

                else if(menuItem.getItemId()==R.id.menu_salaray_ward_level)
                {
                    Intent intent=new Intent(after_login_gp_level_user.this,salary_disb_ward_level_worker.class);
                    startActivity(intent);
                }

                else if(menuItem.getItemId()==R.id.menu_gp_project_cost)
                {
                    Intent intent=new Intent(after_login_gp_level_user.this,gp_project_cost_entry.class);
                    startActivity(intent);
                }
                else if(menuItem.getItemId()==R.id.menu_fund_received)
                {
                    Intent intent=new Intent(after_login_gp_level_user.this,gp_project_fund_received.class);
                    startActivity(intent);
                }
                else if(menuItem.getItemId()==R.id.menu_change_pwd)
                {
                    Intent intent=new Intent(after_login_gp_level_user.this,change_password.class);
                    startActivity(intent);
                }

                // Resets the icon and flag whatever item was chosen, so the next home tap opens
                // the drawer again.
                img_home.setImageResource(R.drawable.ic_actionbar_home);
                flag=true;
                drawerLayout.closeDrawer(Gravity.START);
                // Returning false tells NavigationView not to show the tapped item as selected.
                return false;
            }
        });



        //end of onCreate method
    }

    @Override
    public void onBackPressed() {
        // Back does not leave directly; it asks for logout confirmation. "No" only dismisses the
        // dialog.
        AlertDialog.Builder bldr=Utility.msgdlg(this,"Jeevika","Are you sure? Want to Logout From Application");
        bldr.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        bldr.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Finishing first removes this dashboard from the back stack, so Back on the login
                // page does not return here.
                after_login_gp_level_user.this.finish();
                Intent sync_intent=new Intent(after_login_gp_level_user.this,login_page.class);
                startActivity(sync_intent);
            }
        });
        bldr.show();

    }
    /**
     * New task objects are built on every call because an AsyncTask instance can be executed only
     * once.
     */
    void refresh_report()
    {  myclass_show_tot_worker tot_worker_task=new myclass_show_tot_worker();

        myclass_show_tot_wards tot_wards_task=new myclass_show_tot_wards();
        myclass_show_tot_pop_in_panchayat tot_pop_task=new myclass_show_tot_pop_in_panchayat();
        myclass_show_tot_hh_in_panchayat tot_hh_task=new myclass_show_tot_hh_in_panchayat();
        myclass_show_nali_cons_hhs_connected nali_con_hh_task=new myclass_show_nali_cons_hhs_connected();

       // Sums three counts for the panchayat: rows in M_GP_Worker, plus the non-null Karmi1/Karmi2
       // names in M_Ward_Worker (0 to 2 per row), plus the M_GP_profile rows for the id. Each part
       // is wrapped in isnull so a missing group adds 0. For example, 3 GP workers, ward rows
       // holding 5 names, and 1 profile row give 3+5+1 = 9.
       String qry_tot_worker="select isnull(t1.c1,0)+isnull(t2.c2,0)+isnull(t3.c3,0) as tot_worker from (select * from M_Panchayat where Panchayat_Code=?) t0 " +
               "left join " +
               "(select count(*) c1,panchayat_id   from M_GP_Worker where Panchayat_id=? group by panchayat_id) t1 on t0.Panchayat_Code=t1.panchayat_id " +
               "full join " +
               "(select sum(case when Swachhata_Karmi1_Name is not null then 1 else 0 end)+sum(case when Swachhata_Karmi2_Name is not null then 1 else 0 end) as c2,Panchayat_ID from M_Ward_Worker where Panchayat_ID=? group by Panchayat_ID)" +
               " t2 on t0.Panchayat_Code=t2.Panchayat_ID full join" +
               " (select count(*) c3,user_id from M_GP_profile t3 where user_id=? group by user_id) t3 on t0.Panchayat_Code=t3.user_id";

        String qry_tot_wards="select count(*)'tot_wards' from M_Ward  where Panchayat_Code=? ";
        // SUM adds up tot_member_in_hh across households, while qry_tot_hh below counts the
        // household rows themselves.
        String qry_tot_pop="select sum(tot_member_in_hh)'tot_population_in_panchayat' from M_Household where Panchayat_ID=? ";
        String qry_tot_hh="select count(hh_id)'tot_hh_in_panchayat' from M_Household where Panchayat_ID=? ";

        // Only rows with Is_Nali_Constructed='yes' are summed. With no such rows both SUMs are
        // NULL, and the outer isnull turns them into 0 and 0.
        String qry_nali_hhs_status="select isnull(tt1.Nali_constructed_in_Meter,0) as Nali_constructed_in_Meter,isnull(tt1.Tot_HH_connected,0) as Tot_HH_connected from " +
                "(select sum(Length_in_M)'Nali_constructed_in_Meter',sum(tot_hh_connected)'Tot_HH_connected' from T_Nali_Cons_Entry where Panchayat_Code=? and Is_Nali_Constructed='yes') tt1";



        String uid=user_info.user_id;
        // The four uid copies fill the four placeholders of qry_tot_worker in order, for t0, t1,
        // t2 and t3.
        tot_worker_task.execute(new String[]{qry_tot_worker,uid,uid,uid,uid});
        tot_wards_task.execute(new String[]{qry_tot_wards,uid});
        tot_pop_task.execute(new String[]{qry_tot_pop,uid});
        tot_hh_task.execute(new String[]{qry_tot_hh,uid});
        // Each execute runs that task's onPreExecute at once on the UI thread, so five progress
        // dialogs appear. Each one is dismissed only when its own result arrives.
        nali_con_hh_task.execute(new String[]{qry_nali_hhs_status,uid});


    }
    /**
     * Element 0 of the array is the SQL and the remaining elements are its parameters in
     * placeholder order; the result string goes straight into lbl_tot_workers.
     */
    class  myclass_show_tot_worker extends AsyncTask<String,String,String>
    {
        ProgressDialog pd;
        @Override
        protected String doInBackground(String... strings) {
            // copyOfRange drops the query text, so only the parameter values are passed. For the
            // worker query that is the four uid copies.
            String res= Connectivity.find_one_record_sql(strings[0], Arrays.copyOfRange(strings, 1, strings.length));
            return res;
        }


        @Override
        protected void onPreExecute() {
            pd=ProgressDialog.show(after_login_gp_level_user.this,"ProgressDialog","Refreshing...");
        }

        @Override
        protected void onPostExecute(String res) {
            pd.dismiss();
            lbl_tot_workers.setText(res);
        }
    }

    /**
     * Same flow as the worker task, with one parameter and the result shown in lbl_tot_wards.
     */
    class  myclass_show_tot_wards extends AsyncTask<String,String,String>
    {
        ProgressDialog pd;
        @Override
        protected String doInBackground(String... strings) {
            String res= Connectivity.find_one_record_sql(strings[0], Arrays.copyOfRange(strings, 1, strings.length));
            return res;
        }


        @Override
        protected void onPreExecute() {
            pd=ProgressDialog.show(after_login_gp_level_user.this,"ProgressDialog","Refreshing...");
        }

        @Override
        protected void onPostExecute(String res) {
            pd.dismiss();
            lbl_tot_wards.setText(res);
        }
    }


    /**
     * Same flow, with the summed population shown in lbl_tot_population.
     */
    class  myclass_show_tot_pop_in_panchayat extends AsyncTask<String,String,String>
    {
        ProgressDialog pd;
        @Override
        protected String doInBackground(String... strings) {
            String res= Connectivity.find_one_record_sql(strings[0], Arrays.copyOfRange(strings, 1, strings.length));
            return res;
        }


        @Override
        protected void onPreExecute() {
            pd=ProgressDialog.show(after_login_gp_level_user.this,"ProgressDialog","Refreshing...");
        }

        @Override
        protected void onPostExecute(String res) {
            pd.dismiss();
            lbl_tot_population.setText(res);
        }
    }

    /**
     * Same flow, with the household count shown in lbl_tot_hh.
     */
    class  myclass_show_tot_hh_in_panchayat extends AsyncTask<String,String,String>
    {
        ProgressDialog pd;
        @Override
        protected String doInBackground(String... strings) {
            String res= Connectivity.find_one_record_sql(strings[0], Arrays.copyOfRange(strings, 1, strings.length));
            return res;
        }


        @Override
        protected void onPreExecute() {
            pd=ProgressDialog.show(after_login_gp_level_user.this,"ProgressDialog","Refreshing...");
        }

        @Override
        protected void onPostExecute(String res) {
            pd.dismiss();
            lbl_tot_hh.setText(res);
        }
    }


    /**
     * Unlike the other four tasks, this one reads a whole row through get_one_row_sql, because the
     * query returns two columns.
     */
    class  myclass_show_nali_cons_hhs_connected extends AsyncTask<String,String,String>
    {
        ProgressDialog pd;
        @Override
        protected String doInBackground(String... strings) {
            String res= Connectivity.get_one_row_sql(strings[0], Arrays.copyOfRange(strings, 1, strings.length));
            return res;
        }


        @Override
        protected void onPreExecute() {
            pd=ProgressDialog.show(after_login_gp_level_user.this,"ProgressDialog","Refreshing...");
        }

        @Override
        protected void onPostExecute(String res) {
            pd.dismiss();
            // The row is expected as the two column values joined by "__", in query order: first
            // the constructed length in meters, then the connected households.
            String arr[]= res.split("__");
            lbl_tot_nali_constructed.setText(arr[0]);
            lbl_tot_hh_connected_with_nali.setText(arr[1]);
        }
    }



}
