/* Stand-in for the Amazon purchasing SDK's answer with the user's id (see PurchasingManager). */
package com.amazon.inapp.purchasing;

public class GetUserIdResponse {
	private final String userId;

	GetUserIdResponse(String userId) {
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}
}
