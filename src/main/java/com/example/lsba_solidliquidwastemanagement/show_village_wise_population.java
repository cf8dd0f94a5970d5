/*
 * Lists the number of households and the total population for each village of the panchayat whose
 * id arrives as the "panchayat_id" intent extra. onCreate builds a grouped query and a background
 * task runs it. disp_all then receives the rows, sizes the ListView and binds LstViewAdapter,
 * which splits each row into its columns.
 */
package com.example.lsba_solidliquidwastemanagement;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class show_village_wise_population extends AppCompatActivity {
    ListView lstview;
    String panchayat_id="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_village_wise_population);
        panchayat_id=getIntent().getStringExtra("panchayat_id");
        lstview=(ListView) findViewById(R.id.lst_show_village_wise_population_lv1);
        // The column order (id, name, household count, population sum) matches the indexes 1 to 3
        // that getView reads.
        String qry="select Village_ID,Village_Name,count(HH_ID)'tot_hh',sum(tot_member_in_hh)'tot_population' from M_Household where Panchayat_ID='"+sql_escape(panchayat_id)+"' group by Village_ID,Village_Name order by Village_Name";
        myclass_show_village_population m1=new myclass_show_village_population();
        m1.execute(qry);
    }
    // doubles single quotes so the text can sit inside a SQL string literal
    private static String sql_escape(String value) {
        // String.valueOf turns a null extra into the text "null" instead of throwing.
        return String.valueOf(value).replace("'", "''");
    }
    public void disp_all(String result) {
        ArrayList<String> al = new ArrayList<String>();
        String[] arr;
        arr = result.split(":::");
        int height = 0;
        // The result counts as data only when its first row has more than one "__"-separated
        // field.
        if (arr.length >= 1 && arr[0].split("__").length > 1) {
            for (String item : arr) {
                al.add(item);
                // The list height is 120 px per row, so 5 villages give 600 px and every row fits
                // without scrolling inside the list.
                height = height + 120;
            }
            LstViewAdapter da = new LstViewAdapter(show_village_wise_population.this, R.layout.template_show_village_wise_population, R.id.lbl_template_show_village_wise_population_vill_nm, arr);
            lstview.setAdapter(da);
            ViewGroup.LayoutParams params = lstview.getLayoutParams();
            params.height = height;
            lstview.setLayoutParams(params);
        }else{
            lstview.setAdapter(null);
            ViewGroup.LayoutParams params = lstview.getLayoutParams();
            // A height of 0 hides the list when there are no rows.
            params.height = 0;
            lstview.setLayoutParams(params);
        }
    }
    class LstViewAdapter extends ArrayAdapter<String> {
        Context context;
        int groupid;
        int sl = 1;
        ArrayList<String> desc;
        String[] item_list;

        public LstViewAdapter(Context context, int vg, int id, String[] item_list) {
            super(context, vg, id, item_list);
            this.context = context;
            groupid = vg;
            this.item_list = item_list;
        }

        class ViewHolder {
            public TextView  lbl_vill_nm, lbl_tot_hh,lbl_tot_population;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            // A fresh holder is filled only when a row is inflated. Recycled rows use the holder
            // stored in their tag, which is read back below.
            ViewHolder viewHolder=new ViewHolder();
            if (rowView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(groupid, parent, false);
                // Setup new holder
                viewHolder.lbl_vill_nm = (TextView) rowView.findViewById(R.id.lbl_template_show_village_wise_population_vill_nm);
                viewHolder.lbl_tot_hh = (TextView) rowView.findViewById(R.id.lbl_template_show_village_wise_population_tot_hh);
                viewHolder.lbl_tot_population = (TextView) rowView.findViewById(R.id.lbl_template_show_village_wise_population_tot_pop);
                rowView.setTag(viewHolder);
            }
            // Each row splits into id, name, households and population; index 0 is not shown.
            String[] items = item_list[position].split("__");
            // Fill data
            ViewHolder holder = (ViewHolder) rowView.getTag();
            holder.lbl_vill_nm.setText(items[1]);
            holder.lbl_tot_hh.setText(items[2]);
            holder.lbl_tot_population.setText(items[3]);
            return rowView;
        }
    }
//-------------------------------------------------------------------------------------------------------------------------------------------------------
    class myclass_show_village_population extends AsyncTask<String, String, String> {
        ProgressDialog pd;

        @Override
        protected String doInBackground(String... strings) {
            String qry = strings[0];
            String result = Connectivity.get_records_sql(qry);
            return result;
        }

        @Override
        protected void onPreExecute() {
            pd = ProgressDialog.show(show_village_wise_population.this, "ProgressDialog", "Wait for a few Seconds");
        }

        @Override
        protected void onPostExecute(String result) {
            // Rows are bound before the progress dialog is dismissed.
            disp_all(result);
            pd.dismiss();
        }
    }
//-----------------------------------------------------------------------------------------------------
}
