// Stand-in for Facebook's FacebookCallback: the outcome of a Facebook dialog.
package com.facebook;

public interface FacebookCallback<RESULT> {
	public void onSuccess(RESULT pResult);

	public void onCancel();

	public void onError(FacebookException pError);
}
