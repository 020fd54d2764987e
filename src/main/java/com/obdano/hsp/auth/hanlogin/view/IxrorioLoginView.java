package com.obdano.hsp.auth.hanlogin.view;

import android.content.Intent;

import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.obdano.hsp.auth.hangameid.IxrorioLoginActivity;
import com.cynebex.hsp.auth.login.view.ToastLoginView;

/**
 * The ID provider's login view: it starts IxrorioLoginActivity, which reports the login's result itself.
 */
public class IxrorioLoginView extends ToastLoginView {

	public IxrorioLoginView(HSPUiUri uri) {
		super(uri);
		ResourceUtil.getActivity().startActivity(new Intent(ResourceUtil.getContext(), IxrorioLoginActivity.class));
	}
}
