// Stand-in for Facebook's AppInviteDialog: by default the user cancels the invite; only a test may make it succeed.
// The outcome reaches the registered callback from the main looper, as after the dialog's activity returns.
package com.facebook.share.widget;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.AppInviteContent;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AppInviteDialog {
	private static boolean sSucceedForTest;

	private FacebookCallback<Result> mCallback;

	/** For tests only: whether invites sent from now on succeed instead of being cancelled. */
	public static void setSucceedForTest(final boolean pSucceed) {
		sSucceedForTest = pSucceed;
	}

	public static boolean canShow() {
		return true;
	}

	public AppInviteDialog(final Activity pActivity) {
	}

	public void registerCallback(final CallbackManager pCallbackManager, final FacebookCallback<Result> pCallback) {
		this.mCallback = pCallback;
	}

	public void show(final AppInviteContent pContent) {
		final FacebookCallback<Result> callback = this.mCallback;
		if(callback == null) {
			return;
		}
		final boolean succeed = sSucceedForTest;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if(succeed) {
					callback.onSuccess(new Result());
				} else {
					callback.onCancel();
				}
			}
		});
	}

	public static final class Result {
	}
}
