// Stand-in for Facebook's AppInviteContent: what an app invite links to.
package com.facebook.share.model;

public class AppInviteContent {
	private final String mApplinkUrl;

	private AppInviteContent(final Builder pBuilder) {
		this.mApplinkUrl = pBuilder.mApplinkUrl;
	}

	public static class Builder {
		private String mApplinkUrl;

		public Builder setApplinkUrl(final String pApplinkUrl) {
			this.mApplinkUrl = pApplinkUrl;
			return this;
		}

		public AppInviteContent build() {
			return new AppInviteContent(this);
		}
	}
}
