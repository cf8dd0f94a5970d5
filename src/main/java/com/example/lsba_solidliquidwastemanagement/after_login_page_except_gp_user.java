/*
 * Landing screen for users who are not panchayat-level. Its single button opens manage_user, and
 * Back asks for confirmation before logging out to login_page.
 */
package com.example.lsba_solidliquidwastemanagement;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

public class after_login_page_except_gp_user extends AppCompatActivity {

    Button btn_manage_user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.after_login_page_except_gp_user);

        btn_manage_user=(Button)findViewById(R.id.btn_after_login_page_except_gp_manage_user);
        btn_manage_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(after_login_page_except_gp_user.this,manage_user.class);
                startActivity(intent);
            }
        });

       //end of on_create method
    }

    @Override
    public void onBackPressed() {
        // "No" only closes the dialog; "Yes" leaves this screen.
        AlertDialog.Builder bldr=Utility.msgdlg(this,"Jeevika","Are you sure? Want to Logout From Application");
        bldr.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        bldr.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Finishing before starting login_page removes this screen from the back stack, so
                // Back from the login page cannot return to it.
                after_login_page_except_gp_user.this.finish();
                Intent sync_intent=new Intent(after_login_page_except_gp_user.this,login_page.class);
                startActivity(sync_intent);
            }
        });
        bldr.show();

    }
}
