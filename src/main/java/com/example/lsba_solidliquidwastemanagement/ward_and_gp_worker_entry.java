/*
 * Asks whether a panchayat-level or a ward-level worker is being added, using two radio buttons,
 * and on Next opens add_gp_level_worker or add_ward_level_worker to match. If neither button is
 * checked, a prompt is shown and the screen stays open. The screen keeps no state of its own and
 * reads both buttons only when Next is pressed.
 */
package com.example.lsba_solidliquidwastemanagement;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;

public class ward_and_gp_worker_entry extends AppCompatActivity {
    RadioButton rdo_gp_worker,rdo_ward_worker;
    Button btn_next;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ward_and_gp_worker_entry);

        rdo_gp_worker=(RadioButton)findViewById(R.id.rdo_ward_and_gp_worker_entry1);
        rdo_ward_worker=(RadioButton)findViewById(R.id.rdo_ward_and_gp_worker_entry2);
        btn_next=(Button)findViewById(R.id.btn_ward_and_gp_worker_entry_next);

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The GP-level button is tested first, so it wins if both are ever checked.
                if(rdo_gp_worker.isChecked()){
                    Intent p1=new Intent(ward_and_gp_worker_entry.this,add_gp_level_worker.class);
                    startActivity(p1);
                }
                else if (rdo_ward_worker.isChecked()){
                    Intent p1=new Intent(ward_and_gp_worker_entry.this,add_ward_level_worker.class);
                    startActivity(p1);
                }
                else{
                    Utility.msgdlg(ward_and_gp_worker_entry.this,"LSBA","Please Select Worker Level").show();
                }
            }
        });
    }
}
