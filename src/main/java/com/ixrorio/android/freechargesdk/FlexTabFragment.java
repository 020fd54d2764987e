package com.ixrorio.android.freechargesdk;

/**
 * FlexTabFragment class
 * 
 * The Flex offerwall of the configuration's offer code and code.
 */
public class FlexTabFragment extends BaseTabFragment {
    @Override
    String getUrl() {
        FreeChargeConfiguration config = FreeChargeManager.freeChargeConfiguration;
        return page("flex").appendQueryParameter("offercode", config.getFlexOffercode())
                           .appendQueryParameter("code", config.getFlexcode())
                           .toString();
    }
}
