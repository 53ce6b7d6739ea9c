/* Stand-in for the NativeX monetization SDK's inputs of the app (see MonetizationManager). */
package com.nativex.monetization;

public class ApplicationInputs {
	int appId;
	String publisherUserId, applicationName, packageName;

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public void setPublisherUserId(String publisherUserId) {
		this.publisherUserId = publisherUserId;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
}
