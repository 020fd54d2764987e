package com.ixrorio.android.freechargesdk;

import android.os.AsyncTask;

/**
 * PaycoTabFragment class
 * 
 * The Payco offerwall of the configuration's user, auth flag and game number.
 */
public class PaycoTabFragment extends BaseTabFragment {
    /**
     * True while a Payco page is open. A tap on the Payco tab then runs PaycoTask.
     */
    public static boolean paycoEnabled = false;

    /**
     * The open Payco page, or null.
     */
    private static PaycoTabFragment openPage = null;

    static String getStartUrl() {
        FreeChargeConfiguration config = FreeChargeManager.freeChargeConfiguration;
        return page("payco").appendQueryParameter("auth_yn", config.getAuthFlag() ? "Y" : "N")
                            .appendQueryParameter("ne_game_no", config.getNe_game_no())
                            .toString();
    }

    @Override
    String getUrl() {
        return getStartUrl();
    }

    @Override
    public void activate() {
        super.activate();
        openPage = this;
        paycoEnabled = true;
    }

    @Override
    public void release() {
        super.release();
        if (openPage == this) {
            openPage = null;
            paycoEnabled = false;
        }
    }

    /**
     * Shows the open Payco page again from its start page.
     */
    public static class PaycoTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            return getStartUrl();
        }

        @Override
        protected void onPostExecute(String url) {
            PaycoTabFragment fragment = openPage;

            if (fragment == null) {
                return;
            }

            FreeChargeActivity activity = (FreeChargeActivity) fragment.getActivity();
            activity.setTabSelection(activity.paycoIndex);

            if (fragment.webView != null) {
                fragment.webView.loadUrl(url);
            }
        }
    }
}
