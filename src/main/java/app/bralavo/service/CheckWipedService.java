/*
 * Asks the server whether the signed-in account has been wiped and, if so, starts the local wipe.
 * The check runs on the intent service's worker thread and is skipped when no auth token is
 * stored. A confirmed wipe sets the wiping flag in AppSetting, broadcasts a need-wipe action and
 * starts ClearService, which does the actual clearing.
 */
package app.bralavo.service;

import android.app.IntentService;
import android.content.Intent;

import com.bralavo.MyApp;
import com.bralavo.config.AppSetting;

import kotg.bralavo.request.WipedStatusRequest;
import kotg.bralavo.util.StringUtils;

public class CheckWipedService extends IntentService {

    public CheckWipedService() {
        super("CheckWipedService");
    }

    private static boolean running = true;

    public static void start() {

        Intent intent = new Intent(MyApp.appContext, CheckWipedService.class);
        MyApp.appContext.startService(intent);
    }

    private synchronized void checkWipe() {
        running = false;
        // Without a stored token there is no account to check, so no request is sent.
        if (StringUtils.isNotBlank(AppSetting.getAuthToken())) {
            WipedStatusRequest request = new WipedStatusRequest();
            request.runSync();
            // The wipe starts only when the request succeeded and reported wiped; a failed request
            // leaves the settings unchanged.
            if (WipedStatusRequest.isOk(request) && request.wiped) {
                AppSetting.setWiping(true);
                Intent it = new Intent("kotg.bralavo.service.CheckWipedService.NEED_WIPE");
                this.sendBroadcast(it);
                ClearService.start();
            }
        }
        running = true;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        checkWipe();
    }
}
