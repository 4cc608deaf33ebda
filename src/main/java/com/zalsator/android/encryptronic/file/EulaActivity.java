/*
 * Gates the app behind license acceptance stored in the shared settings. Agree stores APP_VERSION
 * under the eula_agree_version key and opens the dashboard; disagree removes that key and runs the
 * default back behaviour. On creation, if the stored value equals APP_VERSION, the dashboard opens
 * at once, so changing APP_VERSION makes users agree again.
 */
package com.zalsator.android.encryptronic.file;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zalsator.android.util.SettingsPropProvider;

/**
 * Activity containing information relevant to license of application.
 */
public class EulaActivity extends Activity {

    private static String APP_VERSION = "1.1";
    private static String EULA_AGREE_VERSION = "eula_agree_version";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eula_layout);

        // Initialize buttons
        final Button agreeButton = (Button) this.findViewById(R.id.eulaAgreeButton);
        final Button disagreeButton = (Button) this.findViewById(R.id.eulaDisagreeButton);

        // Set listener for agree
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reloading before the edit keeps settings written elsewhere from being
                // overwritten by a stale copy when saveProp runs.
                SettingsPropProvider.getInstance().reloadProp(); //just in case reload setting

                //Save agree version

                final String version = APP_VERSION;

                SettingsPropProvider.getInstance().getProp().put(EULA_AGREE_VERSION, version);
                SettingsPropProvider.getInstance().saveProp();

                continueApplication();
            }
        });

        // Set listener for disagree
        disagreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SettingsPropProvider.getInstance().reloadProp(); //just in case reload setting


                //Remove for cases if it exists
                SettingsPropProvider.getInstance().getProp().remove(EULA_AGREE_VERSION);
                SettingsPropProvider.getInstance().saveProp();

                EulaActivity.this.onBackPressed();
            }
        });

        // Check eula state
        SettingsPropProvider.getInstance().reloadProp();

        // A missing key or any other stored value leaves the license page showing.
        final Object eulaProp = SettingsPropProvider.getInstance().getProp().get(EULA_AGREE_VERSION);

        final String version = APP_VERSION;

        if (eulaProp != null) {
            if (version.equals(eulaProp)) {
                continueApplication();
            }
        }

    }

    private void continueApplication() {
        Intent newIntent = new Intent(this, EncryptraActivity.class);
        // finish removes this page, so back from the dashboard does not return here.
        newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(newIntent);
        finish();
    }
}
