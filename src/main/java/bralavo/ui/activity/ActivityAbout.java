/*
 * Builds the about screen. onCreate inflates the layout, gives the back button and the terms,
 * privacy and license text views one shared AboutClickListener, and fills the version line from
 * getVersionText. All of the setup runs inside one try block. A failure part way through is only
 * printed, and the views after that point get no text or listener.
 */
package bralavo.ui.activity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.bralavo.MyApp;
import com.bralavo.R;

import kotg.bralavo.ui.activity.base.ActivityBase;

public class ActivityAbout extends ActivityBase {
    @Override
    protected final int getScreenId(){
        // Fixed screen id for this activity; the method is final, so subclasses cannot override
        // it.
        return 1;
    }

    private TextView privacyView;
    private TextView termsView;
    private TextView eulaView;
    private Button backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kotg_activity_about);

        try {
            this.backButton = (Button)findViewById(R.id.btn_back);
            this.termsView = (TextView)findViewById(R.id.txt_terms_conditions);
            this.privacyView = (TextView)findViewById(R.id.txt_privacy_policy);
            this.eulaView = (TextView)findViewById(R.id.txt_end_user_license_agreement);

            TextView versionView = (TextView) findViewById(R.id.txt_version);
            versionView.setText(ActivityAbout.getVersionText(this.getApplicationContext()));

            // One listener instance serves all four views, so it has to tell them apart by the
            // clicked view.
            AboutClickListener listener = new AboutClickListener(this);
            backButton.setOnClickListener(listener);
            termsView.setOnClickListener(listener);
            privacyView.setOnClickListener(listener);
            eulaView.setOnClickListener(listener);
        }
        catch (Exception e) {
            try {
                e.printStackTrace();
            }
            catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Returns the version label, or an empty string when building the label throws.
     */
    private static String getVersionText(Context context){
        String ret = "";
        try {
            // Fallback for when the package lookup fails, since the empty catch below keeps this
            // value.
            String version = "1.0.0";
            try {
                String pkgName = context.getPackageName();
                PackageInfo info = context.getPackageManager().getPackageInfo(pkgName, 0);
                version = info.versionName;
            }
            catch (Exception e) {
            }

            // The label prefix comes from the application-wide MyApp.appContext; the context
            // argument is used only for the package lookup.
            ret = MyApp.appContext.getString(R.string.text_view_version_name) + version;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
