/*
 * Starts a separate login activity as soon as the view is built, then turns the result that
 * activity returns into an HSPResult, stores it through HSPSilosService and closes all views. The
 * constructor and onActivityResult must use the same request code, 9003. A success result returns
 * early, so no login result is stored and no view is closed here.
 */
package com.cynebex.hsp.auth.login.view;

import android.content.Intent;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.cynebex.hsp.auth.login.GoogleLoginActivity;

public class GoogleLoginView extends ToastLoginView {

    private static final String TAG = GoogleLoginView.class.getSimpleName();

    /**
     * 생성자
     *
     * @param uri 서비스 Uri
     */
    public GoogleLoginView(HSPUiUri uri) {
        super(uri);
        Log.d(TAG, "GoogleLoginView( " + uri + " )");

        Intent intent = new Intent(ResourceUtil.getContext(), GoogleLoginActivity.class);
        // This request code must match the check in onActivityResult, or the returned result is
        // ignored.
        ResourceUtil.getActivity().startActivityForResult(intent, 9003);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult : " + requestCode + " : " + resultCode);
        // The base class handles every result before this view filters for its own request code.
        super.onActivityResult(requestCode, resultCode, data);

        // 9003: request code used when starting GoogleLoginActivity
        if(requestCode == 9003) {

            // These defaults cover any result code not listed in the switch, so an unlisted code
            // such as 0 is reported as a generic Google login error.
            int hspResultCode = 16385;
            String resultDetail = "RESULT_CODE_ERROR_GOOGLE_LOGIN";

            // Map the activity's result code to an HSP result code
            switch(resultCode) {
                case 7101:
                    Log.d(TAG, "Google Login Result : RESULT_CODE_SUCCEEDED");
                    return;
                case 7106:
                    // The three connection-related codes share one HSP code and differ only in the
                    // detail text.
                    hspResultCode = -2130653182;
                    resultDetail = "RESULT_CODE_ERROR_GOOGLE_CONNECTION";
                    break;
                case 7107:
                    hspResultCode = -2130653182;
                    resultDetail = "RESULT_CODE_ERROR_GOOGLE_PLAY_SERVICES_UNAVAILABLE";
                    break;
                case 7108:
                    hspResultCode = -2130653182;
                    resultDetail = "RESULT_CODE_ERROR_GOOGLE_CONNECTION_RETRY_COUNT";
                    break;
                case 7105:
                    hspResultCode = 16393;
                    resultDetail = "RESULT_CODE_ERROR_ACTIVITY_DESTROYED";
                    break;
                case 7103:
                    hspResultCode = 16389;
                    resultDetail = "RESULT_CODE_ERROR_USER_CANCELED";
                    break;
            }

            int detailCode = 0;
            String detail = "";
            // If data is null, the call throws, and the catch leaves detailCode at 0 and detail
            // empty.
            try{
                detailCode = data.getIntExtra("detail_code", 0);
                detail = " :: " + data.getStringExtra("detail_message");
            } catch (Exception e) {
                Log.w(TAG, "An error from getting intent : " + e.getMessage());
            }

            // For 7103 the message becomes "RESULT_CODE_ERROR_USER_CANCELED :: " followed by the
            // activity's detail_message extra.
            HSPResult result = HSPResult.getResult("LOGINSERVICE",
                    hspResultCode,
                    detailCode,
                    resultDetail + detail);

            HSPSilosService.setLoginResult(result);
            closeAllView();
        }
    }
}
