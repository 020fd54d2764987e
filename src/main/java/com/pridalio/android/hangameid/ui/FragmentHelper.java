package com.pridalio.android.hangameid.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.pridalio.android.hangameid.R;

/**
 * Shows a fragment with its arguments in the frame of the layout com_pridalio_android_ixrorio_base_frame:
 * add adds it, replaceWithBackStack puts it in place of the shown one and keeps that on the back stack,
 * replace puts it in place of the shown one.
 */
public class FragmentHelper {
    public static void add(Activity activity, Fragment fragment, Bundle args) {
        show(activity, fragment, args, null, false, false);
    }

    public static void replaceWithBackStack(Activity activity, Fragment fragment, Bundle args) {
        replaceWithBackStack(activity, fragment, args, null);
    }

    public static void replaceWithBackStack(Activity activity, Fragment fragment, Bundle args, String tag) {
        show(activity, fragment, args, tag, true, true);
    }

    public static void replace(Activity activity, Fragment fragment, Bundle args) {
        replace(activity, fragment, args, null);
    }

    public static void replace(Activity activity, Fragment fragment, Bundle args, String tag) {
        show(activity, fragment, args, tag, true, false);
    }

    private static void show(Activity activity, Fragment fragment, Bundle args, String tag, boolean replace, boolean backStack) {
        fragment.setArguments(args);
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        if (replace) {
            transaction.replace(R.id.com_pridalio_android_ixrorio_base_frame, fragment, tag);
        } else {
            transaction.add(R.id.com_pridalio_android_ixrorio_base_frame, fragment, tag);
        }
        if (backStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commit();
    }
}
