package com.pridalio.android.hangameid.auth.scheme;

import android.accounts.Account;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pridalio.android.hangameid.account.AccountHelper;
import com.pridalio.android.hangameid.api.AuthApi;
import com.pridalio.android.hangameid.widget.IxrorioIDAddView;
import com.pridalio.android.hangameid.widget.IxrorioIDTextView;

import org.json.JSONArray;

/**
 * The simple login of a scheme link: the IDs kept on this device. An ID leads to the web view login (back
 * returns here), the add row to the web view login in this one's place; a deleted ID has its simple token
 * revoked and leaves the device. The link's values go on with the arguments.
 */
public class SimpleLoginFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final SchemeLoginActivity activity = (SchemeLoginActivity) getActivity();
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        for (final Account account : AccountHelper.getAccounts()) {
            final IxrorioIDTextView row = new IxrorioIDTextView(activity);
            row.setIdText(account.name);
            row.setIdClickListener(target -> {
                if (target == IxrorioIDTextView.ClickTarget.ID) {
                    activity.launchLoginFragment(getArguments());
                } else {
                    final Runnable forget = () -> {
                        AccountHelper.removeAccount(activity, account.name);
                        row.setVisibility(View.GONE);
                    };
                    AuthApi.requestLogoutSimpleToken(AccountHelper.getSimpleToken(account.name), new AuthApi.ApiCallback<JSONArray>() {
                        @Override
                        public void onSuccess(JSONArray resultValue) {
                            forget.run();
                        }

                        @Override
                        public void onError(Exception e) {
                            forget.run();
                        }
                    });
                }
            });
            list.addView(row);
        }
        IxrorioIDAddView addView = new IxrorioIDAddView(activity);
        addView.setAddClickListener(() -> activity.launchWebViewFragment(getArguments()));
        list.addView(addView);
        return list;
    }
}
