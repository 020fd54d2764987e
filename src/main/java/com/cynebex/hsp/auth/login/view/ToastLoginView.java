package com.cynebex.hsp.auth.login.view;

import com.ixrorio.hsp.ui.ContentViewContainer;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;

/**
 * The base of the providers' login views.
 */
public class ToastLoginView extends ContentViewContainer {

    public ToastLoginView(HSPUiUri uri) {
        super(uri);
    }

    /** Closes the platform's views, this one with them. */
    protected void closeAllView() {
        HSPUiLauncher.getInstance().closeAllView();
    }
}
