/*
 * Fetches the contract records for the stored school and organization ids from a REST endpoint and
 * turns each JSON array entry into a string map. It then inflates one card per map into a vertical
 * container. onCreate must build the preference store and find the container before getContract
 * starts the request. setContract runs only after a whole response parses with at least one entry,
 * and it reads the shared arrayList that the success callback filled. Each card's agreement text
 * is a template whose {{...}} placeholders are filled from the map, from three named terms, or
 * with fixed "---" or empty values.
 */
package com.velmemex.spartner;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velmemex.spartner.restapi.ParseController;
import com.velmemex.spartner.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Contract extends AppCompatActivity
{
    /**
     * Supplies the school and organization ids that getContract puts into the request address, so
     * it has to exist before that call.
     */
    private UserPreference userPreference;
    /**
     * These view fields are reassigned for every card in setContract, so once the loop ends they
     * refer to the last card's views only.
     */
    private TextView contractName, contractDate, org_name,
            org_address, school_name, school_address;
    private LinearLayout linearLayout;
    /**
     * Filled by the success callback and read by setContract. Nothing clears it; getContract runs
     * once per onCreate.
     */
    private ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract);
        userPreference = new UserPreference(Contract.this);

        // Found before the request starts because setContract adds every inflated card to this
        // container.
        linearLayout = findViewById(R.id.linContract);
        getContract();
    }

    private void getContract() {
        HashMap<String, String> map = new HashMap<>();
        // ParseController reads the full request address, ids included, from the "url" key of this
        // map.
        map.put("url", "https://backend.example/school/get_contract?" +
                "school_id=" + userPreference.getSchoolId() + "&Org_ID=" + userPreference.getOrgId());
        // The listener gets onSuccess with the raw response body or onFailed with a message. Both
        // callbacks touch this activity's views and arrayList.
        new ParseController(Contract.this, ParseController.HttpMethod.GET, map, true, "Loading......",
                new ParseController.AsyncTaskCompleteListener() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            // The body must be a top-level JSON array. Any missing key makes
                            // getString throw. The catch logs it and tells the user, so setContract
                            // is skipped and no card is shown, even for entries parsed before it.
                            JSONArray array = new JSONArray(response);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                HashMap<String, String> hashMap = new HashMap<>();
                                hashMap.put("agreement_Id", object.getString("Agreement_Identifier"));
                                hashMap.put("name", object.getString("Agreement_Name"));
                                hashMap.put("type", object.getString("Agreement_Type"));
                                hashMap.put("desc", object.getString("Agreement_Description"));
                                hashMap.put("details", object.getString("Agreement_Details"));
                                hashMap.put("agree_date", object.getString("Agreement_Date"));
                                hashMap.put("sDate", object.getString("Start_Date"));
                                hashMap.put("eDate", object.getString("End_Date"));
                                hashMap.put("s3_url", object.getString("Agreement_s3_URL"));
                                hashMap.put("sch_rep_name", object.getString("School_Representative_Name"));
                                hashMap.put("sch_rep_date", object.getString("School_Executed_Date"));
                                hashMap.put("sch_witness_name", object.getString("School_Witness_Name"));
                                hashMap.put("sch_witness_date", object.getString("School_Witness_Date"));
                                hashMap.put("org_rep_name", object.getString("Organization_Representative_Name"));
                                hashMap.put("org_rep_date", object.getString("Organization_Executed_Date"));
                                hashMap.put("org_witness_name", object.getString("Organization_Witness_Name"));
                                hashMap.put("org_witness_date", object.getString("Organization_Witness_Date"));
                                hashMap.put("term_name", object.getString("Term_Name"));
                                hashMap.put("term_value", object.getString("TermValue"));
                                hashMap.put("cBy", object.getString("Created_By"));
                                hashMap.put("sch_logo", object.getString("School_Logo"));
                                hashMap.put("sch_Name", object.getString("School_Name"));
                                hashMap.put("org_name", object.getString("Organization_Name"));
                                hashMap.put("sAddress1", object.getString("School_Address_1"));
                                hashMap.put("sAddress2", object.getString("School_Address_2"));
                                hashMap.put("sCity", object.getString("School_City"));
                                hashMap.put("oAddress1", object.getString("Org_Address_1"));
                                hashMap.put("oAddress2", object.getString("Org_Address_2"));
                                hashMap.put("oCity", object.getString("Org_City"));
                                arrayList.add(hashMap);
                            }

                            // An empty array gives no cards and no toast, so the screen stays
                            // blank without telling the user.
                            if (arrayList.size() > 0) {
                                setContract();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Utils.showToast(Contract.this, getString(R.string.no_details_found));
                        }
                    }

                    @Override
                    public void onFailed(String message) {
                        // A failed request shows the same toast as a parse error, so the user
                        // cannot tell the two apart.
                        Utils.showToast(Contract.this, getString(R.string.no_details_found));
                    }
                });
    }

    private void setContract()
    {
        LayoutInflater inflater = LayoutInflater.from(Contract.this);
        View v;
        for (int i = 0; i < arrayList.size(); i++)
        {
            // attachToRoot is false so the card picks up layout params from linearLayout without
            // being added yet. It is added explicitly at the end of the loop body, after its views
            // are filled.
            v = inflater.inflate(R.layout.layout_contracts, linearLayout,
                    false);

            contractName = v.findViewById(R.id.txtContractName);
            contractDate = v.findViewById(R.id.txtContractDate);
            school_name = v.findViewById(R.id.txtOrgMainName);
            school_address = v.findViewById(R.id.txtOrgMainAddress);
            org_name = v.findViewById(R.id.txtOrgSubName);
            org_address = v.findViewById(R.id.txtOrgOrgAddress);
            TextView  details = v.findViewById(R.id.txtContractDetails);
            ImageView org_logo = v.findViewById(R.id.imgOrgLogo);

            HashMap<String, String> hashMap = arrayList.get(i);
            // Each of these stays "---" when its term name is absent from the term list, and that
            // text is what lands in the template.
            String strNumShop = "---", Lease_Date = "---", Rent_Fee="---";

            // terms come as two parallel comma-separated lists of names and values
            String[] split_term = hashMap.get("term_name").split(",");
            String[] split_term_value = hashMap.get("term_value").split(",");
            String agreement_date = Utils.getFormatDateAPP(hashMap.get("agree_date"));
            String school_date = hashMap.get("sDate");

            // Values are taken by the same index j, so the value list must have at least as many
            // entries as the name list; otherwise indexing split_term_value throws. Example:
            // term_name "Rent_Fee,Num_Shops" and term_value "500,3" give Rent_Fee "500",
            // strNumShop "3" and Lease_Date "---".
            for (int j = 0; j < split_term.length; j++)
            {
                // Matching is exact and case-sensitive, and split does not trim. A name written as
                // " Rent_Fee" with a leading space after the comma is not matched.
                if (split_term[j].equals("Rent_Fee"))
                    Rent_Fee = split_term_value[j];

                if (split_term[j].equals("Lease Date"))
                    Lease_Date = split_term_value[j];

                if (split_term[j].equals("Num_Shops"))
                    strNumShop = split_term_value[j];
            }


            contractName.setText(hashMap.get("name"));
            contractDate.setText(Utils.getFormatDateAPP(hashMap.get("agree_date")));
            school_name.setText(hashMap.get("sch_Name"));
            // Only the first address line and the city are shown; sAddress2 is parsed but not used
            // here.
            school_address.setText(hashMap.get("sAddress1") + "\n"+ hashMap.get("sCity"));

            org_name.setText(hashMap.get("org_name"));
            org_address.setText(hashMap.get("oAddress1") + "\n"+hashMap.get("oCity"));

            // The school logo arrives as a Base64 string. When decoding yields null, the image
            // view keeps whatever the layout gives it.
            Bitmap bitmap = Constant.decodeBase64(hashMap.get("sch_logo"));
            if (bitmap != null)
                org_logo.setImageBitmap(bitmap);

            // String.replace swaps every literal occurrence, with no regex, so a placeholder that
            // appears twice is filled both times. Placeholders not listed below stay in the text
            // unchanged.
            String str_details = hashMap.get("details");
            str_details = str_details.replace("{{aggreement_Date}}", agreement_date);
            str_details = str_details.replace("{{Org_Address}}", "---");
            str_details = str_details.replace("{{num_shops}}", strNumShop);
            str_details = str_details.replace("{{location_shop}}", "---");

            str_details = str_details.replace("{{rent_fee}}", Rent_Fee);
            // The start date goes in as the raw sDate string, while the other dates pass through
            // getFormatDateAPP first.
            str_details = str_details.replace("{{start_date}}", hashMap.get("sDate"));
            // The {{lease_fee}} placeholder receives the value of the "Lease Date" term.
            str_details = str_details.replace("{{lease_fee}}", Lease_Date);

            str_details = str_details.replace("{{Shop_Name}}", hashMap.get("org_name"));
            str_details = str_details.replace("{{Shop_Location}}", "---");

            str_details = str_details.replace("{{School_Rep_Name}}", hashMap.get("sch_rep_name"));
            // Signature placeholders are replaced with empty strings, so they vanish from the
            // shown text rather than reading "---".
            str_details = str_details.replace("{{School_Rep_Sig}}",  "");

            str_details = str_details.replace("{{School_Witness_Sig}}",  "");
            str_details = str_details.replace("{{School_Witness_Date}}",  Utils.getFormatDateAPP(hashMap.get("sch_witness_date")));

            str_details = str_details.replace("{{Org_Rep_Name}}",  hashMap.get("org_rep_name"));
            str_details = str_details.replace("{{Org_Rep_Date}}",  Utils.getFormatDateAPP(hashMap.get("org_rep_date")));

            str_details = str_details.replace("{{Org_Rep_Signature}}",  "");
            str_details = str_details.replace("{{Org_Witness_Name}}",  hashMap.get("org_witness_name"));
            str_details = str_details.replace("{{Org_Witness_Sig}}",  "");
            str_details = str_details.replace("{{Org_Witness_Date}}",  Utils.getFormatDateAPP(hashMap.get("org_witness_date")));

            details.setText(str_details);

            // Cards are added in response order, so the first array entry appears at the top of
            // the container.
            linearLayout.addView(v);
        }
    }
}
