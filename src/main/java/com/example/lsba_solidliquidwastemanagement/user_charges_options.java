/*
 * Shows one button per payer category and opens user_charges_collection with that category's text
 * in the "cat" extra. The collection screen puts this text into its title and queries, and stores
 * it in Category_Name, so each string here must match the category names held in its tables. "HHs"
 * is the one value that switches the collection screen to household records. Every other value
 * makes it list M_User_Charges entries for that category. The buttons differ only in the string
 * they send.
 */
package com.example.lsba_solidliquidwastemanagement;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

public class user_charges_options extends AppCompatActivity {
    Button btn_hh, btn_school,btn_shop,btn_aww,btn_hospital,btn_factory,btn_other;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_charges_options);
        btn_hh=(Button)findViewById(R.id.btn_user_charges_option_hh);
        btn_school=(Button)findViewById(R.id.btn_user_charges_option_school);
        btn_shop=(Button)findViewById(R.id.btn_user_charges_option_shop);
        btn_aww=(Button)findViewById(R.id.btn_user_charges_option_aww);
        btn_hospital=(Button)findViewById(R.id.btn_user_charges_option_hospital);
        btn_factory=(Button)findViewById(R.id.btn_user_charges_option_factory);
        btn_other=(Button)findViewById(R.id.btn_user_charges_option_other);

        btn_hh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent p1=new Intent(user_charges_options.this,user_charges_collection.class);
                // Must stay "HHs" (case aside), because the collection screen compares against it
                // with equalsIgnoreCase to pick the household query and prompt.
                p1.putExtra("cat","HHs");
                startActivity(p1);

            }
        });

        btn_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent p1=new Intent(user_charges_options.this,user_charges_collection.class);
                // Every non-household string is matched exactly against Category_Name in
                // M_User_Charges and T_Charges_Collection.
                p1.putExtra("cat","Shop");
                startActivity(p1);
            }
        });
        btn_school.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent p1=new Intent(user_charges_options.this,user_charges_collection.class);
                p1.putExtra("cat","School");
                startActivity(p1);
            }
        });

        btn_aww.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent p1=new Intent(user_charges_options.this,user_charges_collection.class);
                p1.putExtra("cat","AWW Center");
                startActivity(p1);
            }
        });

        btn_hospital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent p1=new Intent(user_charges_options.this,user_charges_collection.class);
                p1.putExtra("cat","Health Clinic and Hospital");
                startActivity(p1);
            }
        });
        btn_factory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent p1=new Intent(user_charges_options.this,user_charges_collection.class);
                p1.putExtra("cat","Factory and Industry");
                startActivity(p1);
            }
        });
        btn_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent p1=new Intent(user_charges_options.this,user_charges_collection.class);
                p1.putExtra("cat","Other");
                startActivity(p1);
            }
        });
    }

}
