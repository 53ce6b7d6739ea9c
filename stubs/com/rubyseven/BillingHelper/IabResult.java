/* Stand-in for the Play billing client's result of an operation (see IabHelper). */
package com.rubyseven.BillingHelper;

public class IabResult {
	static final int OK = 0;
	static final int ERROR = 6;

	private final int response;
	private final String message;

	IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() {
		return response == OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	public String getMessage() {
		return message;
	}
}
