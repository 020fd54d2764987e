package com.ixrorio.android.id.unity.actions;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixrorio.android.id.unity.ActionError;
import com.ixrorio.android.id.unity.ActionData;
import com.ixrorio.android.id.unity.ActionRequest;
import com.ixrorio.android.id.unity.BaseActionActivity;
import com.safedk.android.utils.Logger;
import com.pridalio.android.hangameid.IxrorioID;
import com.pridalio.android.hangameid.IxrorioIDCallback;
import com.pridalio.android.hangameid.IxrorioIDError;
import com.pridalio.android.hangameid.IxrorioIDException;

public class LogoutWithViewActionActivity extends BaseActionActivity<ActionData>
{
	@Override
	public ActionData parseData()
	{
		Intent intent = getIntent();
		// With no launching intent this returns null data instead of throwing.
		if(null==intent){
			return null;
		}
		// getExtras is null when no extras were put, and that null is passed on as is.
		return new ActionData(intent.getExtras());
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		// Both a null exception and code -1 count as a finished logout. Any other code finishes
		// with that code and message.
		IxrorioID.openLogoutView(this, new IxrorioIDCallback() {
			@Override
			public void onCallback(IxrorioIDException ixrorioIDException) {
                // 로그아웃 성공
                if (ixrorioIDException == null || ixrorioIDException.getCode() == IxrorioIDError.SUCCESS) {
                	finishWithSuccess();
                }
				// 로그아웃 실패
				else {
                    finishWithError(new ActionError(ixrorioIDException.getCode(), ixrorioIDException.getMessage(), ixrorioIDException));
                }
			}
		});
	}

	// The logout view's result goes to the SDK, which answers the callback above.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		IxrorioID.onActivityResult(this, requestCode, resultCode, data);
	}

	public static void start(Activity parent, ActionRequest request)
	{
		// The request reaches the new activity only as Bundle extras, which parseData reads back.
		ActionData data = new ActionData(request);

		Intent intent = new Intent(parent, LogoutWithViewActionActivity.class);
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
