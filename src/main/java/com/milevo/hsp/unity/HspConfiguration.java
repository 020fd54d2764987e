/*
 * Bridges Unity calls to the HSPConfiguration instance obtained for Unity's current activity,
 * choosing a getter or setter by an integer funcKey. hspConfigGet returns the getter's result as a
 * string. hspConfigCall decodes its arguments from a "$"-delimited string with UnityMessage, then
 * calls the matching setter. Both methods map keys 0 to 10 to the same settings, except key 5, and
 * any other key only logs a warning.
 */
package com.milevo.hsp.unity;

import android.util.Log;

import com.ixrorio.hsp.HSPConfiguration;
import com.milevo.googleadwords.UnityMessage;
import com.unity3d.player.UnityPlayer;

public class HspConfiguration {

	public static String hspConfigGet(int funcKey, String param){
		
		HSPConfiguration configInstance = HSPConfiguration.getInstance(UnityPlayer.currentActivity);
		// Stays null for an unsupported funcKey, so the caller receives null after the warning.
		String ret = null;
		switch(funcKey){
		case 0:
			ret = configInstance.getLaunchingZone();
			break;
		case 1:
			ret = configInstance.getDebugLevel();
			break;
		case 2:
			ret = configInstance.getMarketCode();
			break;
		case 3:
			ret = String.valueOf(configInstance.getTimeoutTCP());
			break;
		case 4:
			ret = String.valueOf(configInstance.getTimeoutHTTP());
			break;
		// Keys 5 and 6 both read the version-check flag, while in hspConfigCall key 5 sets
		// nothing.
		case 5:
		case 6:
			ret = String.valueOf(configInstance.isShowUiVersionCheck());
			break;
		case 7:
			ret = String.valueOf(configInstance.isShowUiMaintenance());
			break;
		case 8:
			ret = String.valueOf(configInstance.isUsePush());
			break;
		case 9:
			ret = String.valueOf(configInstance.isWebviewHardwareAccelerate());
			break;
		case 10:
			// Only key 10 uses param, as the name of an arbitrary configuration item.
			ret = configInstance.getConfigurationItem(param);
			break;
		default:
			Log.w("hspConfigGet", String.format("funcKey %d is not supported.", funcKey));
			break;
		}
		
		return ret;
	}
	
	public static void hspConfigCall(int funcKey, String params) {
		
		HSPConfiguration configInstance = HSPConfiguration.getInstance(UnityPlayer.currentActivity);

		// Each case pulls only as many fields as its setter needs, and any extra fields are
		// ignored.
		UnityMessage unityMessage = new UnityMessage(params);
		
		switch(funcKey){
		case 0:
			configInstance.setLaunchingZone(unityMessage.extractStringValue());
			break;
		case 1:
			configInstance.setDebugLevel(unityMessage.extractStringValue());
			break;
		case 2:
			configInstance.setMarketCode(unityMessage.extractStringValue());
			break;
		case 3:
			// A non-numeric field makes getLongValue throw NumberFormatException out of this
			// method.
			configInstance.setTimeoutTCP(unityMessage.getLongValue());
			break;
		case 4:
			configInstance.setTimeoutHTTP(unityMessage.getLongValue());
			break;
		case 5:
			break;
		case 6:
			configInstance.setShowUiVersionCheck(unityMessage.getBoolValue());
			break;
		case 7:
			configInstance.setShowUiMaintenance(unityMessage.getBoolValue());
			break;
		case 8:
			configInstance.setIsUsePush(unityMessage.getBoolValue());
			break;
		case 9:
			configInstance.setWebviewHardwareAccelerate(unityMessage.getBoolValue());
			break;
		case 10:
			// Reads the key, then the value, so "name$abc" sets name to abc. Without a "$", the
			// value is empty.
			String key = unityMessage.extractStringValue();
			String val = unityMessage.extractStringValue();
			configInstance.setConfigurationItem(key, val);
			break;
		default:
			// not supported
			Log.w("hspConfigCall", String.format("funcKey %d is not supported.", funcKey));
			break;
		}
		
	}
	
}
