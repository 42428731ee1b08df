/*
 * Callback receiving a billing result and an untyped list of purchases.
 */
package billing;

import com.android.billingclient.api.BillingResult;

import java.util.List;

public interface PurchasesResponseListener
{
	void onPurchasesResponse(BillingResult responseCode, List purchaseList);
}
