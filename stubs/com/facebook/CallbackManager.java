// Stand-in for Facebook's CallbackManager: takes the activity results meant for Facebook dialogs; no dialog here returns one.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
	public boolean onActivityResult(int pRequestCode, int pResultCode, Intent pData);

	public static class Factory {
		public static CallbackManager create() {
			return new CallbackManager() {
				@Override
				public boolean onActivityResult(final int pRequestCode, final int pResultCode, final Intent pData) {
					return false;
				}
			};
		}
	}
}
