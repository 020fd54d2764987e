/*
 * Connects a native-ad request from the host SDK's CustomEventNative contract to an `a` object.
 * loadNativeAd reads appKey and placementId from serverExtras and configures the object with them.
 * It then wraps the object in a ReferenceNativeAd and starts the load. The wrapper registers
 * itself through setNativeAdEventCallbackListener, and its onNativeAdLoadSuccess and
 * onNativeAdLoadFailed methods forward the result to the static nativeAdListener. The static
 * appKey, placementId and nativeAdListener fields are shared by all instances and overwritten on
 * each load. Later, prepare handles impression and click reporting, and destroy releases the
 * object.
 */
package com.igaworks.ssp.part.partner.mopub;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.igaworks.ssp.SSPErrorCode;
import com.igaworks.ssp.common.o.l;
import com.igaworks.ssp.part.nativead.a;
import com.igaworks.ssp.part.nativead.listener.INativeAdEventCallbackListener;
import com.mopub.common.BaseAdapterConfiguration;
import com.mopub.common.Preconditions;
import com.mopub.common.logging.MoPubLog;
import com.mopub.nativeads.BaseNativeAd;
import com.mopub.nativeads.CustomEventNative;
import com.mopub.nativeads.NativeErrorCode;

import java.util.Map;

import static com.mopub.common.logging.MoPubLog.AdapterLogEvent.CLICKED;
import static com.mopub.common.logging.MoPubLog.AdapterLogEvent.CUSTOM;
import static com.mopub.common.logging.MoPubLog.AdapterLogEvent.LOAD_ATTEMPTED;
import static com.mopub.common.logging.MoPubLog.AdapterLogEvent.LOAD_FAILED;
import static com.mopub.common.logging.MoPubLog.AdapterLogEvent.LOAD_SUCCESS;

public class AdPopcornSSPNativeAdapter extends CustomEventNative {

    private static final String TAG = AdPopcornSSPNativeAdapter.class.getSimpleName();
    /**
     * Static, so every ReferenceNativeAd reports load results to whichever listener the most
     * recent constructor stored.
     */
    private static CustomEventNative.CustomEventNativeListener nativeAdListener;
    private final AdpopcornSSPAdapterConfiguration configuration = new AdpopcornSSPAdapterConfiguration();

    /**
     * Overwritten on every load with a non-empty serverExtras; Map.get returns null for a missing
     * key, and that null is stored as is.
     */
    private static String appKey;
    private static String placementId;

    /**
     * Turns a null placementId (before any load, or when the key was absent) into an empty string
     * for the log calls.
     */
    private static String getPlacementId() {
        return placementId == null ? "" : placementId;
    }

    @Override
    protected void loadNativeAd(Context context, final CustomEventNative.CustomEventNativeListener customEventNativeListener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(customEventNativeListener);
        Preconditions.checkNotNull(localExtras);
        Preconditions.checkNotNull(serverExtras);

        // An empty map carries neither key, so the load fails at once as NETWORK_NO_FILL and no ad
        // object is created.
        if (serverExtras.isEmpty()) {
            customEventNativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_NO_FILL);
            MoPubLog.log(getPlacementId(), LOAD_FAILED, TAG, NativeErrorCode.NETWORK_NO_FILL.getIntCode(), NativeErrorCode.NETWORK_NO_FILL);
        } else {

            appKey = serverExtras.get("appKey");
            placementId = serverExtras.get("placementId");
            ((BaseAdapterConfiguration) configuration).setCachedInitializationParameters(context, serverExtras);

            a sspAd = new a(context);
            sspAd.setPlacementAppKey(appKey);
            sspAd.setPlacementId(placementId);
            // The constructor stores customEventNativeListener in the static field and registers
            // the wrapper for callbacks, so it has to run before load().
            final ReferenceNativeAd ad = new ReferenceNativeAd(sspAd, customEventNativeListener);
            ad.load();

            // Attached after load() has started; both callbacks only write a log line.
            ad.setNativeEventListener(new BaseNativeAd.NativeEventListener() {
                @Override
                public void onAdClicked() {
                    MoPubLog.log(CUSTOM, TAG, "BaseNativeAd.NativeEventListener onAdClicked");
                }

                @Override
                public void onAdImpressed() {
                    MoPubLog.log(CUSTOM, TAG, "BaseNativeAd.NativeEventListener onAdImpressed");
                }
            });
        }
    }

    /**
     * Getters read from getNativeData() and return null when no data is present or after destroy
     * has cleared sspAd. getAdvertiserName and getSponsoredName always return null.
     */
    public static class ReferenceNativeAd extends BaseNativeAd implements INativeAdEventCallbackListener {

        private a sspAd;

        ReferenceNativeAd(a sspAd, CustomEventNativeListener listener) {
            this.sspAd = sspAd;
            nativeAdListener = listener;
            this.sspAd.setNativeAdEventCallbackListener(this);
        }

        void load() {
            // LOAD_ATTEMPTED is logged after the call on sspAd. The result is reported through
            // onNativeAdLoadSuccess or onNativeAdLoadFailed.
            sspAd.c();
            MoPubLog.log(getPlacementId(), LOAD_ATTEMPTED, TAG);
        }

        // BaseNativeAd Lifecycle
        @Override
        public void clear(View view) {
            MoPubLog.log(CUSTOM, TAG, "clear");
            // Nothing is detached from the view here; the only effect is to reject a null view.
            Preconditions.checkNotNull(view);
        }

        @Override
        public void destroy() {
            MoPubLog.log(CUSTOM, TAG, "destroy");

            // Nulling sspAd makes a second destroy a no-op and makes every getter return null
            // afterwards.
            if (sspAd != null) {
                sspAd.a();
                sspAd = null;
            }
        }

        public final String getAdvertiserName() {
            return null;
        }

        public final String getCallToAction() {
            if (sspAd != null && sspAd.getNativeData() != null)
                return sspAd.getNativeData().a();

            return null;
        }

        public final String getIconImageUrl() {
            if (sspAd != null && sspAd.getNativeData() != null)
                return sspAd.getNativeData().c();

            return null;
        }

        public final String getMainImageUrl() {
            if (sspAd != null && sspAd.getNativeData() != null)
                return sspAd.getNativeData().e();

            return null;
        }

        public final String getPrivacyInformationIconClickThroughUrl() {
            if (sspAd != null && sspAd.getNativeData() != null)
                return sspAd.getNativeData().f();

            return null;
        }

        public final String getSponsoredName() {
            return null;
        }

        public final String getText() {
            if (sspAd != null && sspAd.getNativeData() != null)
                return sspAd.getNativeData().b();

            return null;
        }

        public final String getTitle() {
            if (sspAd != null && sspAd.getNativeData() != null)
                return sspAd.getNativeData().g();

            return null;
        }

        @Override
        public void onNativeAdLoadSuccess() {
            if (nativeAdListener != null) {
                nativeAdListener.onNativeAdLoaded(this);
            }
            MoPubLog.log(getPlacementId(), LOAD_SUCCESS, TAG);
        }

        @Override
        public void onNativeAdLoadFailed(SSPErrorCode sspErrorCode) {
            // Every SSPErrorCode is reported as NETWORK_NO_FILL; the received code is neither
            // logged nor passed on.
            MoPubLog.log(getPlacementId(), LOAD_FAILED, TAG, NativeErrorCode.NETWORK_NO_FILL.getIntCode(), NativeErrorCode.NETWORK_NO_FILL);
            if (nativeAdListener != null) {
                nativeAdListener.onNativeAdFailed(NativeErrorCode.NETWORK_NO_FILL);
            }
        }

        /**
         * Empty; impression and click reporting to the host is done in prepare and in its click
         * handler instead.
         */
        @Override
        public void onImpression() {

        }

        @Override
        public void onClicked() {

        }

        @Override
        public void prepare(View view) {
            MoPubLog.log(CUSTOM, TAG, "prepare");

            if (sspAd != null) {
                sspAd.e();
            }

            // The impression is reported as soon as prepare runs, without waiting for the view to
            // be shown.
            notifyAdImpressed();

            // Replaces any click listener the view already has.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MoPubLog.log(getPlacementId(), CLICKED, TAG);

                    if (sspAd != null) {
                        sspAd.d();
                    }

                    notifyAdClicked();

                    try {
                        // The URL from getNativeData().d() is opened only if l.a returns true. Any
                        // exception here, including one from startActivity, is caught and printed
                        // rather than thrown from onClick.
                        if (l.a(sspAd.getNativeData().d())) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // Needed because the activity is started from the application context,
                            // which is not an Activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setData(Uri.parse(sspAd.getNativeData().d()));
                            v.getContext().getApplicationContext().startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
