/* Stand-in for the NativeX monetization SDK's results (see MonetizationManager). */
package com.nativex.monetization.enums;

public enum SDKResult { ACTION_COMPLETE, ACTION_FAILED, LEAVING_APPLICATION }
