// Stand-in for Facebook's AppInviteContent: what an app invite links to.
package com.facebook.share.model;

public class AppInviteContent {
	public static class Builder {
		/**
		 * The link is dropped here.
		 */
		public Builder setApplinkUrl(final String pApplinkUrl) {
			return this;
		}

		public AppInviteContent build() {
			return new AppInviteContent();
		}
	}
}
