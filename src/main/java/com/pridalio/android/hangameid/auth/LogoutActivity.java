/*
 * Screen that lists the accounts stored on the device and lets the user delete them one at a time.
 * It also offers a button that logs out of the current session. Deleting a row asks for
 * confirmation first. If the row is the logged-in ID, the activity logs out of the server before
 * revoking that account's simple token; otherwise it only revokes the token. Then the account is
 * removed and its row hidden. An invalid-token error asks for re-login instead, unless one is
 * already in progress. The list is rebuilt on every resume.
 */
package com.pridalio.android.hangameid.auth;

import android.accounts.Account;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridalio.android.hangameid.IxrorioID;
import com.pridalio.android.hangameid.account.AccountHelper;
import com.pridalio.android.hangameid.api.AuthApi;
import com.pridalio.android.hangameid.base.BaseActivity;
import com.pridalio.android.hangameid.exception.InvalidTokenException;
import com.pridalio.android.hangameid.auth.IxrorioLogger;
import com.pridalio.android.hangameid.ui.DialogUtil;
import com.pridalio.android.hangameid.ui.LoadingDialog;
import com.pridalio.android.hangameid.util.IxrorioUiHelper;
import com.pridalio.android.hangameid.widget.IxrorioIDButtonView;
import com.pridalio.android.hangameid.widget.IxrorioIDTextLogoutView;
import com.pridalio.android.hangameid.widget.TitleMenuView;

import org.json.JSONArray;

public class LogoutActivity extends BaseActivity {
    private final static String logTag = LogoutActivity.class.getSimpleName();

    /**
     * Inflated once in onCreate; every later view lookup is done by tag inside it.
     */
    private View rootView;

    private TitleMenuView titleMenu;
    private IxrorioIDButtonView logoutButton;
    private TextView subText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is found by its resource name at run time.
        int layoutId = IxrorioUiHelper.getResourceId(getApplicationContext(), "com_pridalio_android_ixrorio_logout", "layout");
        rootView = LayoutInflater.from(getApplicationContext()).inflate(layoutId, null);
        setContentView(rootView);

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // finish() only schedules the close, so the account list below is still loaded in this
        // case.
        if (!IxrorioID.hasAuthToken()) {
            finish();
        }

        loadAccountList();
    }

    private void removeAccount(Account account) {
        // The account is removed by name through the helper.
        AccountHelper.removeAccount(getApplicationContext(), account.name);
    }

    /**
     * A null account shows nothing. Choosing delete runs logoutSelected with the same row view;
     * cancel has no listener, so it only closes the dialog.
     */
    private void confirmDeleteAccount(final Account account, final View view) {
        if (account != null) {
            DialogInterface.OnClickListener alertListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    logoutSelected(account, view);
                }
            };

            DialogUtil.showAlert(
                    this,
                    null,
                    IxrorioUiHelper.getString(getApplicationContext(), "com_pridalio_android_ixrorio_simple_login_id_delete_msg"),
                    IxrorioUiHelper.getString(getApplicationContext(), "com_pridalio_android_ixrorio_delete"),
                    alertListener,
                    IxrorioUiHelper.getString(getApplicationContext(), "com_pridalio_android_ixrorio_cancel"),
                    null,
                    true);
        }
    }

    /**
     * Tells finishLogout whether to close the screen after hiding the row; a null action behaves
     * like DO_NOTHING.
     */
    private enum LogoutAction {
        DO_NOTHING,
        CLOSE_VIEW
    }

    /**
     * Revokes the account's simple token on the server, and on success removes the account with
     * the given action. An invalid token triggers re-login only when none is running and the
     * action is not CLOSE_VIEW. Every other error still removes the account but passes a null
     * action, so the screen stays open.
     */
    private void logoutSimpleAccount(final Account account, final View view, final @Nullable LogoutAction action) {
        AuthApi.requestLogoutSimpleToken(AccountHelper.getSimpleToken(account.name), new AuthApi.ApiCallback<JSONArray>() {

            @Override
            public void onSuccess(JSONArray resultValue) {
                finishLogout(account, view, action);
            }

            @Override
            public void onError(Exception e) {
                if (e instanceof InvalidTokenException && !isReloginInProgress() && !action.equals(LogoutAction.CLOSE_VIEW)) {
                    LoadingDialog.dismiss();
                    requestRelogin();
                } else {
                    IxrorioLogger.d(logTag, "AuthApi.requestLogoutSimpleToken() call onError():");
                    finishLogout(account, view, null);
                }
            }

        });
    }

    private void logoutSelected(@NonNull Account account, @NonNull View view) {
        // For example, a row whose name equals toAccountName(serverType, loginID) for the current
        // token is the logged-in ID, so its server session is ended too; any other row only has
        // its simple token revoked.
        if (AuthManager.getInstance().getAuthToken() != null && account.name.equals(AccountHelper.toAccountName(IxrorioID.getServerType(), IxrorioID.getAuthToken().loginID))) {
            logoutWithServer(account, view);
        } else {
            logoutSimpleAccount(account, view, LogoutAction.DO_NOTHING);
        }
    }

    /**
     * Dismissing the dialog and removing the account happen on the calling thread, while the row
     * change and the closing are posted to the UI thread.
     */
    private void finishLogout(final Account account, final View view, final @Nullable LogoutAction action) {
        LoadingDialog.dismiss();

        removeAccount(account);

        IxrorioUiHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Skips view work if the activity is already closing, for example after the title
                // menu closed it.
                if (!isFinishing()) {
                    view.setVisibility(View.GONE);

                    if (action != null && action.equals(LogoutAction.CLOSE_VIEW)) {
                        // CLOSE_VIEW is only passed after the server session was dropped, so
                        // RESULT_OK tells the caller that the current session ended.
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            }
        });
    }

    private void logoutWithServer(@NonNull final Account account, @NonNull final View view) {
        // The loading dialog stays up across both requests and is dismissed in finishLogout or
        // before re-login.
        LoadingDialog.show(this);

        AuthToken authToken = AuthManager.getInstance().getAuthToken();
        if (authToken != null) {
            AuthApi.requestLogout(IxrorioID.getConfiguration().getClientId(), authToken.accessToken, new AuthApi.ApiCallback<JSONArray>() {
                @Override
                public void onSuccess(JSONArray resultValue) {
                    AuthManager.getInstance().clearAuthToken();
                    logoutSimpleAccount(account, view, LogoutAction.CLOSE_VIEW);
                }

                @Override
                public void onError(Exception e) {
                    if (e instanceof InvalidTokenException && !isReloginInProgress()) {
                        LoadingDialog.dismiss();
                        requestRelogin();
                    } else {
                        // On any other error, or while a re-login is already running, the local
                        // token is still cleared and the simple token revoked, so logout goes
                        // ahead locally.
                        AuthManager.getInstance().clearAuthToken();
                        logoutSimpleAccount(account, view, LogoutAction.CLOSE_VIEW);
                    }
                }
            });
        }
    }

    /**
     * findViewWithTag returns null when no view carries the tag, so the layout must set each of
     * these tags for the casts and calls below to work.
     */
    private void initViews() {
        titleMenu = (TitleMenuView) rootView.findViewWithTag("com_pridalio_android_ixrorio_title_menu_view");
        titleMenu.setCenterTitle(IxrorioUiHelper.getString(getApplicationContext(), "com_pridalio_android_ixrorio_logout"));

        logoutButton = (IxrorioIDButtonView) rootView.findViewWithTag("com_pridalio_android_ixrorio_logout_btn");

        subText = (TextView) rootView.findViewWithTag("com_pridalio_android_ixrorio_logout_sub_txt");

        IxrorioUiHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final TextView textView = (TextView) rootView.findViewWithTag("com_pridalio_android_ixrorio_logout_main_txt");
                // The main message is a format string filled with the configured service name.
                textView.setText(String.format(
                        IxrorioUiHelper.getString(getApplicationContext(), "com_pridalio_android_ixrorio_logout_main_msg"),
                        IxrorioID.getConfiguration().getServiceName()
                ));
            }
        });

        setListeners();
    }

    private void setListeners() {
        titleMenu.setTitleClickListener(new TitleMenuView.OnTitleClickListener() {
            @Override
            public void onTitleClick(TitleMenuView.Position titleClicked) {
                // The left title acts as back; the right title closes the screen.
                if (TitleMenuView.Position.LEFT.equals(titleClicked)) {
                    onBackPressed();
                } else if (TitleMenuView.Position.RIGHT.equals(titleClicked)) {
                    finish();
                }
            }
        });

        logoutButton.setButtonClickListener(new IxrorioIDButtonView.OnButtonClickListener() {
            @Override
            public void onButtonClick() {
                doLogout();
            }
        });
    }

    private void loadAccountList() {
        if (rootView == null) {
            IxrorioLogger.d(logTag, "rootView should not be null.");
            return;
        }

        final LinearLayout layout = (LinearLayout) rootView.findViewWithTag("com_pridalio_android_ixrorio_ids_wrap");
        // Cleared first so that repeated onResume calls do not stack duplicate rows.
        layout.removeAllViews();

        final Account[] accounts = AccountHelper.getAccounts();
        for (int i = 0; i < accounts.length; i++) {
            // Captured per iteration so that each row's listener deletes its own account.
            final Account account = accounts[i];

            int layoutId = IxrorioUiHelper.getResourceId(getApplicationContext(), "com_pridalio_android_ixrorio_logout_id_item", "layout");
            final IxrorioIDTextLogoutView logoutItem = (IxrorioIDTextLogoutView) getLayoutInflater().inflate(layoutId, null);
            // Row ids start at 100; for example, the third account (i = 2) gets id 102.
            logoutItem.setId(i + 100);
            logoutItem.setIdText(account.name);
            logoutItem.setCheckClickListener(new IxrorioIDTextLogoutView.OnCheckClickListener() {
                @Override
                public void onCheckClick() {
                    confirmDeleteAccount(account, logoutItem);
                }
            });

            layout.addView(logoutItem);
        }

        final int count = accounts.length;
        IxrorioUiHelper.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The hint text only shows when at least one account is listed.
                if (count > 0) {
                    subText.setText(IxrorioUiHelper.getString(getApplicationContext(), "com_pridalio_android_ixrorio_logout_sub_msg"));
                } else {
                    subText.setText("");
                }
            }
        });
    }

    /**
     * Path for the logout button: with no auth token nothing happens. Success, or any error other
     * than an invalid token, clears the token, calls notifyLogout and closes the screen. Unlike
     * deleting a row, this path removes no stored account.
     */
    private void doLogout() {
        AuthToken authToken = AuthManager.getInstance().getAuthToken();
        if (authToken != null) {
            LoadingDialog.show(this);
            final Activity activity = this;
            AuthApi.requestLogout(IxrorioID.getConfiguration().getClientId(), authToken.accessToken, new AuthApi.ApiCallback<JSONArray>() {
                @Override
                public void onSuccess(JSONArray resultValue) {
                    AuthManager.getInstance().clearAuthToken();
                    AuthManager.notifyLogout(activity, null);
                    LoadingDialog.dismiss();
                    finish();
                }

                @Override
                public void onError(Exception e) {
                    // Dismissed before either branch, since both end this request.
                    LoadingDialog.dismiss();
                    if (e instanceof InvalidTokenException && !isReloginInProgress()) {
                        requestRelogin();
                    } else {
                        AuthManager.getInstance().clearAuthToken();
                        IxrorioLogger.d(logTag, "doLogout() failed : " + e.toString());
                        AuthManager.notifyLogout(activity, null);
                        finish();
                    }
                }
            });
        }
    }
}
