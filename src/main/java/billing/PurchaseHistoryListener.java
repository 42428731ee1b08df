/*
 * Callback receiving a billing result and an untyped list of purchase history records.
 */
package billing;

import com.android.billingclient.api.BillingResult;

import java.util.List;

public interface PurchaseHistoryListener
{
	void onPurchaseHistoryResponse(BillingResult responseCode, List purchaseHistoryRecordList);
}
