/*
 * Shows one of three fixed HTML texts under a matching title. A non-empty intent extra picks the
 * privacy policy; otherwise a saved preference picks between two about texts. The back label
 * closes the screen.
 */
package com.telvidex.foodtruckfinder;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class AboutActivity extends FragmentActivity {

    private TextView txtAbout;
    private TextView txtBack;
    private TextView txtTitle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This has to come before setContentView on the next line, because window features cannot
        // be requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.about);
        txtBack = (TextView) findViewById(R.id.txtBack);
        txtAbout = (TextView) findViewById(R.id.txtAbout);
        // The title goes into the view with id txtStatus.
        txtTitle = (TextView) findViewById(R.id.txtStatus);
        SharedPreferences pref = getSharedPreferences("foodtrucklocator", MODE_PRIVATE);
        Bundle b = getIntent().getExtras();
        // These "" defaults keep texttouse non-null when the activity was started without any
        // extras.
        String texttouse = "";
        String title = "";
        if(b!=null){
            texttouse = b.getString("about_us_type");
        }

        // Without a type the about text for the current app flavour is shown, otherwise the privacy policy
        if (texttouse.isEmpty() || texttouse.equals("")) {
            title = getResources().getString(R.string.about_us);
            // Only the exact value "truck_type_owner" selects the owner text. An unset
            // preference reads as "" and gets the finder text.
            if (!pref.getString("foodtrucktype", "").equals("truck_type_owner")) {
                texttouse = AboutUsText.FinderString;
            } else {
                texttouse = AboutUsText.OwnerString;
            }
        } else {
            // The extra's value is never compared with anything, so every non-empty string shows
            // the policy.
            texttouse = AboutUsText.PrivacyPolicy;
            title = getResources().getString(R.string.privacy_policy);
        }
        txtTitle.setText(title);
        txtAbout.setText(Html.fromHtml(texttouse));

        txtBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts as the system back key does for this screen.
                onBackPressed();
            }
        });
    }


}
