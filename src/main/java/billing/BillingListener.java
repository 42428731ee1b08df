/*
 * Callback for a billing result, with a separate failure path.
 */
package billing;

import com.android.billingclient.api.BillingResult;

public interface BillingListener
{
	void onBillingResult(BillingResult responseCode);
	void onFailure();
}
