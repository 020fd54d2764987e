/*
 * Drives the platform's ID login screen. Once the platform server, HSPCore and the launching info
 * are set up, opening IxrorioLoginActivity with no kept ID login must report one failed result
 * with detail code 101 and finish. Its OAuth callback must clear the stored access token only for
 * a fixed set of failure codes. On success it records "ixrorio" as the last login provider.
 */
package com.obdano.hsp.auth.hangameid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.standin.PlatformServer;
import com.ixrorio.hsp.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IxrorioLoginActivityTest {

    @Test
    public void silentLoginFailureIsReportedAndTokenLoginFailuresLogOutOfTheIdSdk() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The platform server is started before HSPCore.initialize, and the launching-info request
        // that follows must succeed.
        PlatformServer.start(game);
        HSPCore.initialize(game);
        assertTrue(LncInfoManager.requestLaunchingInfo());
        List<HSPResult> results = new ArrayList<>();
        // Every login result is appended here, so results.get(0) is the first one the screen
        // reports.
        HSPSilosService.setLoginCB(results::add);

        // No ID login was kept: silent login fails with NOT_LOGGED_IN, which is none of the network codes.
        IxrorioLoginActivity activity = Robolectric.buildActivity(IxrorioLoginActivity.class).setup().get();
        assertEquals(-2130653182, results.get(0).getCode());
        assertTrue(results.get(0).toString().contains("detailCode=101"));
        assertTrue(activity.isFinishing());

        SharedPreferences preferences = PreferenceUtil.getPreferencesWithPackageNm(game);
        IxrorioLoginActivity.IxrorioCB callback = activity.new IxrorioCB();
        // Only these five codes are expected to log out of the ID SDK and empty the token. The
        // loop's last two codes must leave the token it stored as it is.
        int[] logoutCodes = { 327697, 8199, 327696, 1310831, 1310829 };
        for (int code : new int[] { 327697, 8199, 327696, 1310831, 1310829, 4108, 16389 }) {
            PreferenceUtil.savePreference(preferences, "silos.login.ixrorio.accesstoken", "token");
            callback.onOAuthLoginListener(HSPResult.getResult("LOGINSERVICE", code, code, "failed"));
            boolean loggedOut = java.util.Arrays.stream(logoutCodes).anyMatch(c -> c == code);
            assertEquals("code " + code, loggedOut ? "" : "token", preferences.getString("silos.login.ixrorio.accesstoken", null));
        }
        callback.onOAuthLoginListener(HSPResult.getResult("LOGINSERVICE", 0));
        assertEquals("ixrorio", PreferenceUtil.getValPreferenceWithPackg("last.login.oauthprovider"));
    }
}
