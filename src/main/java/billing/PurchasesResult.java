/*
 * Immutable pair of a billing result and a purchases list, returned exactly as passed in; the list
 * reference itself is stored.
 */
package billing;

import com.android.billingclient.api.BillingResult;

import java.util.List;

public final class PurchasesResult
{
    private final List purchasesList;
    private final BillingResult billingResult;

    public PurchasesResult(BillingResult billingResult, List purchasesList)
    {
        this.purchasesList = purchasesList;
        this.billingResult = billingResult;
    }

    public final BillingResult getBillingResult()
    {
        return this.billingResult;
    }

    public final List getPurchasesList()
    {
        return this.purchasesList;
    }
}
