package com.pridalio.android.paycologin;

import org.json.JSONObject;

/**
 * The member profile as the member API gives it (the data object of its answer).
 */
public interface OnMemberProfileListener {
    void onMemberProfile(JSONObject memberProfile);

    void onFail(PaycoLoginError error);
}
