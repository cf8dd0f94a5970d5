/*
 * Activity for recording one panchayat's waste processing unit details: whether land was
 * identified, in which village, construction status, area and a photo, stored in T_WPU_Entry keyed
 * by user_info.user_id. On creation it loads the village list, ensures a row exists and loads any
 * saved values into the form, each lookup in its own AsyncTask. Radio listeners keep the string
 * fields is_land_identified and wpu_cons_status in step with the checked buttons, and the spinner
 * listener keeps vill_id and vill_nm in step with the chosen village. Submit runs validate(), asks
 * for confirmation, builds one UPDATE from those fields and reloads the form after a successful
 * save.
 */
package com.example.lsba_solidliquidwastemanagement;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class waste_processing_unit_entry extends AppCompatActivity {

    /**
     * Sections shown or hidden by the radio choices: the village and status section appears only
     * for land "Yes", and the area and photo section only for status "Yes" or "In Progress".
     */
    LinearLayout lin_land_identified,lin_cons_status;
    /**
     * Adapter built by the village loader, kept so the existing-data loader can find a village's
     * spinner position by name.
     */
    ArrayAdapter<String> da_vill;
    RadioButton rdo_yes, rdo_no, rdo_cons_yes, rdo_cons_progress, rdo_cons_no;
    Spinner cmb_village;
    EditText txt_area;
    ImageView img_photo;
    Button btn_cancel, btn_submit;

    /**
     * Photo to submit, set either by the camera result or by decoding the stored Base64 value.
     */
    Bitmap bm_photo = null;
    /**
     * Exact text written to the database and tested by validate(): is_land_identified is "Yes" or
     * "No", and wpu_cons_status is "Yes", "In Progress" or "No"; each stays empty until the user
     * or the loaded data picks a value.
     */
    String is_land_identified = "", vill_id = "", wpu_cons_status = "", vill_nm = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.waste_processing_unit_entry);

        lin_land_identified = (LinearLayout) findViewById(R.id.lin_wpu_entry_place_identified);
        lin_cons_status = (LinearLayout) findViewById(R.id.lin_wpu_entry_cons_status);
        // Both sections start hidden and are revealed only when a radio listener fires, either
        // from a user tap or from the loader checking a saved value.
        lin_land_identified.setVisibility(View.GONE);
        lin_cons_status.setVisibility(View.GONE);

        cmb_village = (Spinner) findViewById(R.id.cmb_wpu_entry_village);
        rdo_yes = (RadioButton) findViewById(R.id.rdo_wpu_entry_yes);
        rdo_no = (RadioButton) findViewById(R.id.rdo_wpu_entry_no);

        rdo_cons_yes = (RadioButton) findViewById(R.id.rdo_wpu_entry_cons_yes);
        rdo_cons_progress = (RadioButton) findViewById(R.id.rdo_wpu_entry_cons_progress);
        rdo_cons_no = (RadioButton) findViewById(R.id.rdo_wpu_entry_cons_no);

        txt_area = (EditText) findViewById(R.id.txt_wpu_entry_area);

        img_photo = (ImageView) findViewById(R.id.img_wpu_entry_photo);

        btn_cancel = (Button) findViewById(R.id.btn_wpu_entry_cancel);
        btn_submit = (Button) findViewById(R.id.btn_wpu_entry_submit);

        // The user id is used as the panchayat code, so every query in this activity is scoped to
        // one panchayat's row.
        String qry_vill = "select Village_Code,Village_Name from M_Village where Panchayat_Code='" + sqlText(user_info.user_id) + "' order by Village_Name";
        myclass_add_item_in_village m1 = new myclass_add_item_in_village();
        m1.execute(qry_vill);

        // Make sure a row exists for this panchayat so later updates have a target
        String qry = "insert into T_WPU_Entry(panchayat_Code) values('" + sqlText(user_info.user_id) + "')";
        Connectivity.save_record_sql(qry);

        String qry_existing = "select Is_Land_identified,village_id,village_name,wpu_cons_status,area_in_sqfeet,photo from T_WPU_Entry where panchayat_Code='" + sqlText(user_info.user_id) + "'";
        myclass_fetch_existing_data m2 = new myclass_fetch_existing_data();
        m2.execute(qry_existing);

        rdo_yes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Only the newly checked button acts; when its partner in the group is unchecked,
                // that call arrives with b false and is ignored.
                if (b) {
                    lin_land_identified.setVisibility(View.VISIBLE);
                    is_land_identified = "Yes";
                }
            }
        });

        rdo_no.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    lin_land_identified.setVisibility(View.GONE);
                    is_land_identified = "No";
                }
            }
        });

        rdo_cons_yes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    lin_cons_status.setVisibility(View.VISIBLE);
                    wpu_cons_status = "Yes";
                }
            }
        });

        rdo_cons_progress.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    lin_cons_status.setVisibility(View.VISIBLE);
                    wpu_cons_status = "In Progress";
                }
            }
        });

        rdo_cons_no.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    lin_cons_status.setVisibility(View.GONE);
                    wpu_cons_status = "No";
                }
            }
        });

        img_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent cam = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Request code 0 is not checked in onActivityResult, which takes any returned
                // extras as the photo.
                startActivityForResult(cam, 0);
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!validate())
                    return;

                AlertDialog.Builder bldr = Utility.msgdlg(waste_processing_unit_entry.this, "LSBA", "Are you Sure? Do you want to Submit the Data?");
                bldr.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // Status "No" means there is no construction to record, so any photo held
                        // from earlier is dropped and an empty string is stored.
                        if (rdo_cons_no.isChecked()) {
                            bm_photo = null;
                        }

                        String img_data = "";
                        if (bm_photo != null && bm_photo.getByteCount() > 0) {
                            img_data = encodeTobase64(bm_photo);
                        }

                        double lat_val = Utility.getLat(waste_processing_unit_entry.this);
                        double long_val = Utility.getLong(waste_processing_unit_entry.this);
                        String address = Utility.getCurrentLocation(waste_processing_unit_entry.this);

                        // For status "No" the area is forced to "0" instead of whatever the hidden
                        // text box still holds.
                        String area="";
                        if(rdo_cons_no.isChecked()){
                            area = "0";
                        }else{
                            area = txt_area.getText().toString();
                        }

                        // When land is "No", the village and status are written as empty strings
                        // even if values were picked before switching. Latitude and longitude are
                        // concatenated as raw doubles, and the photo and address go in as N''
                        // literals.
                        String qry = "Update T_WPU_Entry set Is_Land_identified='" + sqlText(is_land_identified) + "',village_id='" + sqlText(rdo_no.isChecked() ? "" : vill_id) + "',Village_name='" + sqlText(rdo_no.isChecked() ? "" : vill_nm) + "',wpu_cons_status='" + sqlText(rdo_no.isChecked() ? "" : wpu_cons_status) + "',area_in_sqfeet='" + sqlText(area) + "',photo=N'" + sqlText(img_data) + "',lat_value='" + lat_val + "',long_value='" + long_val + "',address=N'" + sqlText(address) + "',entry_by='" + sqlText(user_info.user_id) + "',last_updated_date=getdate() where Panchayat_Code='" + sqlText(user_info.user_id) + "'";
                        myclass_save_data m1 = new myclass_save_data();
                        m1.execute(qry);

                    }
                });
                bldr.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
                bldr.show();

            }
        });
    }

    /**
     * PNG is lossless, so the quality argument 90 has no effect. The result uses Base64.DEFAULT,
     * which includes line breaks.
     */
    public String encodeTobase64(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 90, baos);
        byte[] b = baos.toByteArray();
        String imageEncoded = Base64.encodeToString(b, Base64.DEFAULT);
        return imageEncoded;
    }

    /**
     * BitmapFactory returns null when the bytes are not an image. Decoding "" gives zero bytes and
     * so a null bitmap, which leaves bm_photo null.
     */
    public Bitmap decodeBase64(String input) {
        byte[] decodedByte = Base64.decode(input, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
    }

    /**
     * Doubles each single quote so the value can sit inside a quoted SQL literal, for example
     * O'Neil becomes O''Neil. Null is returned as null.
     */
    private static String sqlText(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Camera was cancelled or returned nothing
        if (data == null || data.getExtras() == null)
            return;

        // Without an output URI, ACTION_IMAGE_CAPTURE returns only a small thumbnail in the "data"
        // extra, and that thumbnail is what gets resized and stored.
        Bitmap bm = (Bitmap) data.getExtras().get("data");
        bm = getResizedBitmap(bm, 640, 480);
        bm_photo = bm;
        // Clearing the image and the placeholder background first makes the new photo replace
        // whatever was shown.
        img_photo.setImageBitmap(null);
        img_photo.setBackground(null);
        img_photo.setImageBitmap(bm_photo);


    }

    /**
     * Scales each axis on its own, so the result is about newWidth by newHeight and the aspect
     * ratio is not kept. The call above passes 640 as the height and 480 as the width, so a 160
     * wide by 120 high thumbnail gets scaleWidth 3 and scaleHeight about 5.33 and comes out about
     * 480 wide and 640 high.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
        int width = bm.getWidth();
        int height = bm.getHeight();

        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

        Matrix matrix = new Matrix();

        matrix.postScale(scaleWidth, scaleHeight);

        Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);

        return resizedBitmap;
    }

    /**
     * Checks run in order and only the first failing rule's message is shown. All of them depend
     * on land being "Yes", so a form with land "No" or nothing chosen always passes. For example,
     * land "Yes" with status "In Progress" and no photo fails on the last rule, and a missing area
     * is not required for "In Progress".
     */
    boolean validate() {
        boolean flag = true;
        String msg = "";

        if (is_land_identified.equalsIgnoreCase("Yes") && vill_id.length() == 0) {
            flag = false;
            msg = "Please Select Village.";
        } else if (is_land_identified.equalsIgnoreCase("Yes") && wpu_cons_status.length() == 0) {
            flag = false;
            msg = "Please Select WPU Construction Status.";
        } else if ((is_land_identified.equalsIgnoreCase("Yes") && wpu_cons_status.equalsIgnoreCase("Yes")) && txt_area.getText().length() == 0) {
            flag = false;
            msg = "Please Enter Area in Square Feet.";
        } else if ((is_land_identified.equalsIgnoreCase("Yes") && wpu_cons_status.equalsIgnoreCase("Yes")) && bm_photo == null) {
            flag = false;
            msg = "Please Capture the Image of WPU Construction";
        } else if ((is_land_identified.equalsIgnoreCase("Yes") && wpu_cons_status.equalsIgnoreCase("In Progress")) && bm_photo == null) {
            flag = false;
            msg = "Please Capture the Image of WPU Construction";
        }

        if (flag == false)
            Utility.msgdlg(this, "LSBA", msg).show();

        return flag;
    }

    /**
     * Loads this panchayat's saved row and pushes each value back into the widgets. Checking the
     * radios fires their listeners, which restore is_land_identified and wpu_cons_status and show
     * or hide the sections.
     */
    class myclass_fetch_existing_data extends AsyncTask<String, String, String> {
        ProgressDialog pd;
        String[] arr;
        ArrayList<String> al = new ArrayList<String>();

        @Override
        protected String doInBackground(String... params) {
            String res = Connectivity.get_one_row_sql(params[0]);
            return res;
        }

        @Override
        protected void onPreExecute() {
            pd = ProgressDialog.show(waste_processing_unit_entry.this, "ProgressDialog", "Wait for a few Seconds");
        }

        @Override
        protected void onPostExecute(String res) {
            pd.dismiss();

            // Columns arrive joined by "__" in the SELECT's order: 0 land, 1 village id, 2 village
            // name, 3 status, 4 area, 5 photo. Each index is length-checked because the split
            // drops trailing empty columns. An empty first column means no saved answer, so the
            // form is left as it is.
            arr = res.split("__");
            if (arr.length >= 1 && arr[0].length() > 0) {
                rdo_yes.setChecked(arr[0].equalsIgnoreCase("Yes"));
                rdo_no.setChecked(arr[0].equalsIgnoreCase("No"));
                // The village is found by its name in da_vill, and the selection then fires the
                // spinner listener, which sets vill_id and vill_nm. Column 1 is not read.
                cmb_village.setSelection(da_vill.getPosition((arr.length>2?arr[2]:"")));
                rdo_cons_yes.setChecked((arr.length>3?arr[3].equalsIgnoreCase("Yes"):false));
                rdo_cons_progress.setChecked((arr.length>3?arr[3].equalsIgnoreCase("In Progress"):false));
                rdo_cons_no.setChecked((arr.length>3?arr[3].equalsIgnoreCase("No"):false));
                txt_area.setText((arr.length>4?arr[4]:""));
                bm_photo = decodeBase64((arr.length>5?arr[5]:""));
                img_photo.setImageBitmap(bm_photo);


            }
        }
    }

    /**
     * Runs the UPDATE off the main thread. A result of "1" counts as success, and any other value
     * is reported as a connection problem.
     */
    class myclass_save_data extends AsyncTask<String, String, String> {
        ProgressDialog pd;

        @Override
        protected String doInBackground(String... params) {
            String res = Connectivity.save_record_sql(params[0]);
            return res;
        }

        @Override
        protected void onPreExecute() {
            pd = ProgressDialog.show(waste_processing_unit_entry.this, "ProgressDialog", "Wait for a few Seconds...");
        }

        @Override
        protected void onPostExecute(String res) {
            pd.dismiss();

            if (res.equals("1")) {
                Utility.msgdlg(waste_processing_unit_entry.this, "LSBA", "Successfully Submitted Data.").show();
                // Reloads the saved row so the form shows exactly what the server now holds.
                String qry_existing = "select Is_Land_identified,village_id,village_name,wpu_cons_status,area_in_sqfeet,photo from T_WPU_Entry where panchayat_Code='" + sqlText(user_info.user_id) + "'";
                myclass_fetch_existing_data m2 = new myclass_fetch_existing_data();
                m2.execute(qry_existing);
            } else {
                Utility.msgdlg(waste_processing_unit_entry.this, "LSBA", "Data Not Saved Due to  internet problem.").show();
            }

        }
    }

    /**
     * Fills the village spinner. Records are separated by ":::" and each record is "code__name",
     * with only the name shown.
     */
    class myclass_add_item_in_village extends AsyncTask<String, String, String> {
        ProgressDialog pd;
        String[] arr;
        ArrayList<String> al = new ArrayList<String>();

        @Override
        protected String doInBackground(String... params) {
            String res = Connectivity.get_records_sql(params[0]);
            return res;
        }

        @Override
        protected void onPreExecute() {
            pd = ProgressDialog.show(waste_processing_unit_entry.this, "ProgressDialog", "Wait for a few Seconds");
        }

        @Override
        protected void onPostExecute(String res) {
            pd.dismiss();

            arr = res.split(":::");
            if (arr.length >= 1) {
                // The prompt at position 0 shifts every village by one, so spinner position pos
                // corresponds to arr[pos-1]. This holds while every record splits into exactly two
                // parts.
                al.add(0,"---SELECT VILLAGE---");

                for(String vill:arr){
                    String [] vill_arr = vill.split("__");
                    if(vill_arr.length==2){
                        al.add(vill_arr[1]);
                    }
                }

                ArrayAdapter<String> da = new ArrayAdapter<String>(waste_processing_unit_entry.this, android.R.layout.simple_spinner_item, al);
                da.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                cmb_village.setAdapter(da);
                da_vill = da;


                cmb_village.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        int pos = cmb_village.getSelectedItemPosition();
                        if(pos>0){
                            // Both the code and the name are taken again from the raw record, so
                            // the row keeps the code alongside the displayed name.
                            vill_id = arr[pos-1].split("__")[0];
                            vill_nm = arr[pos-1].split("__")[1];
                        }
                        else{
                            // Choosing the prompt clears the village, which validate() then
                            // reports when land is "Yes".
                            vill_id="";
                            vill_nm="";
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

            }


        }
    }
}
