package com.ixrorio.android.freechargesdk;

/**
 * PopcTabFragment class
 * 
 * The IGAWorks offerwall of the app key in the meta-data igaworks_app_key.
 */
public class PopcTabFragment extends BaseTabFragment {
    @Override
    String getUrl() {
        return page("popc").appendQueryParameter("app_key", ((FreeChargeActivity) getActivity()).igaworksAppKey).toString();
    }
}
