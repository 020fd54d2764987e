package com.pridalio.android.hangameid.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Log;

import com.pridalio.android.hangameid.ServerType;
import com.pridalio.android.hangameid.util.IxrorioUiHelper;

/**
 * The simple-login IDs kept on this device: accounts of Android's account manager, of the type that the
 * setting com_pridalio_android_ixrorio_account_type names, each with its simple token as the password.
 */
public class AccountHelper {
    private static final String TAG = AccountHelper.class.getSimpleName();
    private static final int MAX_SIMPLE_ACCOUNTS = 5;

    private static Context context;
    private static boolean showLog;

    /**
     * Gives the helper the context of the accounts; with showLog it logs the accounts it removes.
     */
    public static void init(Context context, boolean showLog) {
        AccountHelper.context = context.getApplicationContext();
        AccountHelper.showLog = showLog;
    }

    public static boolean hasSimpleAccount(Context context) {
        return getAccounts(context).length > 0;
    }

    public static Account[] getAccounts() {
        return getAccounts(context);
    }

    public static boolean canAddSimpleAccount() {
        return getAccounts().length < MAX_SIMPLE_ACCOUNTS;
    }

    public static String getSimpleToken(String accountName) {
        return AccountManager.get(context).getPassword(new Account(accountName, getAccountType(context)));
    }

    /**
     * Keeps an ID on this device, with its simple token as the password.
     */
    public static void addAccount(String accountName, String simpleToken) {
        AccountManager.get(context).addAccountExplicitly(new Account(accountName, getAccountType(context)), simpleToken, null);
    }

    public static void removeAccount(Context context, String accountName) {
        if (showLog) {
            Log.d(TAG, "removeAccount() : " + accountName);
        }
        AccountManager.get(context).removeAccountExplicitly(new Account(accountName, getAccountType(context)));
    }

    /**
     * The account name of an ID: the login ID, marked with the server type when that is not REAL.
     */
    public static String toAccountName(ServerType serverType, String loginID) {
        return serverType == ServerType.REAL ? loginID : loginID + " (" + serverType.name().toLowerCase() + ")";
    }

    private static Account[] getAccounts(Context context) {
        return AccountManager.get(context).getAccountsByType(getAccountType(context));
    }

    static String getAccountType(Context context) {
        return IxrorioUiHelper.getString(context, "com_pridalio_android_ixrorio_account_type");
    }
}
