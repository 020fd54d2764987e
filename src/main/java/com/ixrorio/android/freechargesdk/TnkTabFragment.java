package com.ixrorio.android.freechargesdk;

/**
 * TnkTabFragment class
 * 
 * The Tnk offerwall of the app id in the meta-data tnkad_app_id.
 */
public class TnkTabFragment extends BaseTabFragment {
    @Override
    String getUrl() {
        return page("tnk").appendQueryParameter("app_id", ((FreeChargeActivity) getActivity()).tnkAppId).toString();
    }
}
