/*
 * Callback receiving a consume result together with the purchase token.
 */
package billing;

import com.android.billingclient.api.BillingResult;

public interface ConsumeListener
{
	void onConsumeResponse(BillingResult responseCode, String purchasedToken);
}
