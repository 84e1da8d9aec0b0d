/*
 * Base activity that starts a wipe check when it resumes after the app was in the background, and
 * reports a screen name to AnalyticsTracker when it resumes. A NeedWipeReceiver is built in
 * onCreate and unregistered in onDestroy, so the receiver lives as long as the activity does. The
 * needsWipeCheck flag is shared by onStop, which sets it from UiUtils.isAppInForeground, and
 * onResume, which acts on it before setting it again. Subclasses pick their tracked name by
 * overriding getScreenId; the base value 0 matches no case, so the base tracks an empty name.
 */
package kotg.bralavo.ui.activity.base;

import android.app.Activity;
import android.os.Bundle;

import kotg.bralavo.receiver.NeedWipeReceiver;
import app.bralavo.service.CheckWipedService;
import kotg.bralavo.util.AnalyticsTracker;
import kotg.bralavo.util.UiUtils;

public class ActivityBase extends Activity {
        
        // membership ///////////////////////////////////////////////////////////////////////////////
        
        private NeedWipeReceiver wipeReceiver;
        /**
         * True when the last onStop or onResume found the app not in the foreground; onResume
         * reads it before overwriting it, so a true value set in onStop leads to exactly one
         * CheckWipedService start on the next resume.
         */
        private boolean needsWipeCheck = false;
        
        // Activity /////////////////////////////////////////////////////////////////////////////////
        
        @Override
        protected void onCreate(Bundle savedInstanceState)
        {
                super.onCreate(savedInstanceState);
                
                // The null check stops a second onCreate on the same instance from replacing a
                // receiver that onDestroy would then never unregister, since onDestroy only
                // unregisters the one held in this field.
                if (wipeReceiver == null) {
                        wipeReceiver = new NeedWipeReceiver(this);
                }
        }
        
        @Override
        protected void onDestroy()
        {
                // The receiver is unregistered before super.onDestroy runs. Nulling the field
                // makes a repeated call do nothing and lets a later onCreate build a fresh
                // receiver.
                if (wipeReceiver != null) {
                        wipeReceiver.unregister();
                        wipeReceiver = null;
                }
                
                super.onDestroy();
        }
        
        @Override
        protected void onResume()
        {
                super.onResume();
                
                // Check for a pending wipe when coming back from the background
                if (needsWipeCheck) CheckWipedService.start();
                
                // Remember whether the app is in the background
                needsWipeCheck = !UiUtils.isAppInForeground(this);
                
                // The lookup and tracking sit in a try, so an exception from a subclass's
                // getScreenId or from AnalyticsTracker is printed and onResume still returns
                // normally.
                try {
                        // Stays empty for any id with no case, such as the base default 0 or any
                        // id from 45 to 50, and that empty value is still passed to trackScreen.
                        String screenName = "";
                        
                        // Ids 1 to 44, 51 and 52 each map to one fixed name. For example, a
                        // subclass whose getScreenId returns 13 reaches the Document case and
                        // tracks that name.
                        switch (getScreenId()) {
                        case 1:
                                screenName = "KOTG - Android - About";
                                break;
                        case 2:
                                screenName = "KOTG - Android - AddContact";
                                break;
                        case 3:
                                screenName = "KOTG - Android - AddGroup";
                                break;
                        case 4:
                                screenName = "KOTG - Android - CaptureUrl";
                                break;
                        case 5:
                                screenName = "KOTG - Android - CCILogin";
                                break;
                        case 6:
                                screenName = "KOTG - Android - CommentList";
                                break;
                        case 7:
                                screenName = "KOTG - Android - CommentListOfDocument";
                                break;
                        case 8:
                                screenName = "KOTG - Android - Contact";
                                break;
                        case 9:
                                screenName = "KOTG - Android - CreateNote";
                                break;
                        case 10:
                                screenName = "KOTG - Android - CreateVoiceNote";
                                break;
                        case 11:
                                screenName = "KOTG - Android - DeleteContact";
                                break;
                        case 12:
                                screenName = "KOTG - Android - DeleteGroup";
                                break;
                        case 13:
                                screenName = "KOTG - Android - Document";
                                break;
                        case 14:
                                screenName = "KOTG - Android - DocumentListOfTag";
                                break;
                        case 15:
                                screenName = "KOTG - Android - DriveFolderList";
                                break;
                        case 16:
                                screenName = "KOTG - Android - DriveInput";
                                break;
                        case 17:
                                screenName = "KOTG - Android - DriveLogin";
                                break;
                        case 18:
                                screenName = "KOTG - Android - DriveSearchList";
                                break;
                        case 19:
                                screenName = "KOTG - Android - DriveViewContent";
                                break;
                        case 20:
                                screenName = "KOTG - Android - GroupManager";
                                break;
                        case 21:
                                screenName = "KOTG - Android - Help";
                                break;
                        case 22:
                                screenName = "KOTG - Android - Input";
                                break;
                        case 23:
                                screenName = "KOTG - Android - InputAnnotation";
                                break;
                        case 24:
                                screenName = "KOTG - Android - InputComment";
                                break;
                        case 25:
                                screenName = "KOTG - Android - InputTagName";
                                break;
                        case 26:
                                screenName = "KOTG - Android - NotificationSwitcher";
                                break;
                        case 27:
                                screenName = "KOTG - Android - PreLogin";
                                break;
                        case 28:
                                screenName = "KOTG - Android - Register";
                                break;
                        case 29:
                                screenName = "KOTG - Android - SelectContact";
                                break;
                        case 30:
                                screenName = "KOTG - Android - SelectContactForShareDocument";
                                break;
                        case 31:
                                screenName = "KOTG - Android - SelectLanguage";
                                break;
                        case 32:
                                screenName = "KOTG - Android - SelectTag";
                                break;
                        case 33:
                                screenName = "KOTG - Android - Settings";
                                break;
                        case 34:
                                screenName = "KOTG - Android - ShareDocument";
                                break;
                        case 35:
                                screenName = "KOTG - Android - ShareTag";
                                break;
                        case 36:
                                screenName = "KOTG - Android - ShareTagToAll";
                                break;
                        case 37:
                                screenName = "KOTG - Android - Splash";
                                break;
                        case 38:
                                screenName = "KOTG - Android - Support";
                                break;
                        case 39:
                                screenName = "KOTG - Android - TagManager";
                                break;
                        case 40:
                                screenName = "KOTG - Android - UploadFile";
                                break;
                        case 41:
                                screenName = "KOTG - Android - UserHome";
                                break;
                        case 42:
                                screenName = "KOTG - Android - UserInfo";
                                break;
                        case 43:
                                screenName = "KOTG - Android - Web";
                                break;
                        case 44:
                                screenName = "KOTG - Android - Main";
                                break;
                        case 51:
                                screenName = "KOTG - Android - SearchDocument";
                                break;
                        case 52:
                                screenName = "KOTG - Android - SearchTag";
                                break;
                        }
                        
                        // Runs after the switch whether or not a case matched.
                        AnalyticsTracker.trackScreen(screenName);
                        
                } catch (Exception e) {
                        e.printStackTrace();
                }
        }
        
        @Override
        protected void onStop()
        {
                // Recording the flag here means the next onResume of this instance knows whether
                // UiUtils.isAppInForeground reported false after this stop. onResume reads the
                // flag before refreshing it, so that order must stay as it is.
                super.onStop();
                
                // Remember whether the app is in the background
                needsWipeCheck = !UiUtils.isAppInForeground(this);
        }
        
        // methods for subclasses ///////////////////////////////////////////////////////////////////
        
        // returns the id of screen
        protected int getScreenId()
        {
                // Subclasses override this to choose a case in the onResume switch; the base value
                // 0 has no case, so the base tracks an empty name.
                return 0;
        }
}
