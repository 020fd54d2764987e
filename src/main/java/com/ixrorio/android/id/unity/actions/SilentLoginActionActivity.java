package com.ixrorio.android.id.unity.actions;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixrorio.android.id.unity.ActionError;
import com.ixrorio.android.id.unity.ActionData;
import com.ixrorio.android.id.unity.ActionRequest;
import com.ixrorio.android.id.unity.ActionResult;
import com.ixrorio.android.id.unity.BaseActionActivity;
import com.safedk.android.utils.Logger;
import com.pridalio.android.hangameid.IxrorioID;
import com.pridalio.android.hangameid.IxrorioIDDataCallback;
import com.pridalio.android.hangameid.IxrorioIDError;
import com.pridalio.android.hangameid.IxrorioIDException;
import com.pridalio.android.hangameid.auth.AuthToken;

public class SilentLoginActionActivity extends BaseActionActivity<ActionData>
{
	@Override
	public ActionData parseData()
	{
		Intent intent = getIntent();
		// With no launching intent this returns null data instead of throwing.
		if(null==intent){
			return null;
		}
		return new ActionData(intent.getExtras());
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

        IxrorioID.silentLogin(this, new IxrorioIDDataCallback<AuthToken>() {
            @Override
            public void onCallback(AuthToken authToken, IxrorioIDException ixrorioIDException) {
				// Code -1 is treated as success, the same as a null exception.
				if(null!=ixrorioIDException && ixrorioIDException.getCode() != IxrorioIDError.SUCCESS){
					finishWithError(new ActionError(ixrorioIDException.getCode(), ixrorioIDException.getMessage(), ixrorioIDException));
				}else{
					ActionResult result = new ActionResult();
					// A null token still finishes with success, but with an empty result.
					if(null!=authToken){
						// Renaming these keys changes what the caller finds in the result.
						result.put("id", authToken.loginID);
						result.put("accessToken", authToken.accessToken);
						result.put("snsCode", authToken.snsCode);
					}

					finishWithResult(result);
				}
			}
		});
	}

	public static void start(Activity parent, ActionRequest request)
	{
		ActionData data = new ActionData(request);

		// The request reaches the new activity only as Bundle extras, which parseData reads back.
		Intent intent = new Intent(parent, SilentLoginActionActivity.class);
		intent.putExtras(data.toBundle());

		// The wrapper logs the call and skips starting when the intent is null.
		safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(parent,intent);
	}

    public static void safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null)
            return;

        activity.startActivity(intent);
    }
}
