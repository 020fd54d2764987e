package com.ixrorio.hsp.payment.core.manager;

import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.HSPPaymentResult;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.util.HttpUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.StringUtil;

import org.json.JSONObject;

import java.io.IOException;

/**
 * The payment's requests to the platform's store gateway, which the launching info names (paymentUrl,
 * storeGatewayUrl). They make requests: call them off the UI thread.
 */
public final class ServerRequestManager {
	private static final String TAG = "ServerRequestManager";

	private ServerRequestManager() {
	}

	/** Asks the gateway to give the purchase's item for the store's receipt; 528389 when it cannot be asked. */
	public static HSPPaymentResult requestAddItem(PaymentHeader header, String storeAddInfo, String receiptInfo) {
		try {
			JSONObject json = HttpUtil.getJSON(getStoreGatewayUrl() + "addItem?" + getHeaderQuery(header)
					+ "&storeAddInfo=" + StringUtil.getUrlEncodedString(storeAddInfo) + "&receiptInfo=" + StringUtil.getUrlEncodedString(receiptInfo));
			return new HSPPaymentResult(json.getInt("resultCode"), json.optString("resultMessage"));
		} catch (Exception e) {
			Log.e(TAG, "requestAddItem failed : " + e);
			return new HSPPaymentResult(528389, "addItem failed : " + e);
		}
	}

	/** Reports the purchase's state to the gateway. */
	public static void sendClientStatus(ClientStatusData data) {
		try {
			HttpUtil.getJSON(getStoreGatewayUrl() + "clientStatus?" + getHeaderQuery(data.getHeader())
					+ "&detail=" + StringUtil.getUrlEncodedString(data.getDetailMessage()));
		} catch (Exception e) {
			Log.w(TAG, "sendClientStatus failed : " + e);
		}
	}

	private static String getStoreGatewayUrl() throws IOException {
		if (!LncInfoManager.requestLaunchingInfo()) {
			throw new IOException("No launching info");
		}
		return (String) LncInfoManager.getPaymentUrlMap().get("storeGatewayUrl");
	}

	private static String getHeaderQuery(PaymentHeader header) {
		return "txId=" + header.getTxId() + "&memberNo=" + header.getMemberNo() + "&productId=" + StringUtil.getUrlEncodedString(header.getProductId())
				+ "&status=" + header.getStatus() + "&code=" + header.getCode();
	}
}
