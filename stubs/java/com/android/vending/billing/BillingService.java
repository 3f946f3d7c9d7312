// Stand-in for the Google Play in-app billing service (the store is not rebuilt here): answers
// unpaid. Billing is supported, and a purchase is answered "user cancelled" unless a test has set
// paid, in which case it is answered OK with a new purchase token. No payment takes place.
package com.android.vending.billing;

import java.util.UUID;

public class BillingService {

	public static final int RESULT_OK = 0;
	public static final int RESULT_USER_CANCELED = 1;

	// Only test code may set this; the app never does.
	public static boolean paid = false;

	private final String base64Key;

	public BillingService(String base64Key) {
		this.base64Key = base64Key;
	}

	public boolean isBillingSupported() {
		return true;
	}

	public Result purchase(String sku) {
		if (paid)
			return new Result(RESULT_OK, "OK", "token-" + UUID.randomUUID());
		return new Result(RESULT_USER_CANCELED, "User cancelled", null);
	}

	public static class Result {

		public final int responseCode;
		public final String message;
		// null unless responseCode is RESULT_OK.
		public final String token;

		Result(int responseCode, String message, String token) {
			this.responseCode = responseCode;
			this.message = message;
			this.token = token;
		}
	}
}
