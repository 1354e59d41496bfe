// Stand-in for Facebook's AppInviteDialog: the user always cancels the invite.
// The outcome reaches the registered callback from the main looper, as after the dialog's activity returns.
package com.facebook.share.widget;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.AppInviteContent;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AppInviteDialog {
	private FacebookCallback<Result> mCallback;

	/**
	 * Always true here; the real check depends on the device.
	 */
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
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onCancel();
			}
		});
	}

	public static final class Result {
	}
}
