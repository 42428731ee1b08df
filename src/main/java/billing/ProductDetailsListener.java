/*
 * Callback receiving a billing result and an untyped list of product details.
 */
package billing;

import com.android.billingclient.api.BillingResult;

import java.util.List;

public interface ProductDetailsListener
{
	void onProductDetailsResponse(BillingResult responseCode, List productDetailsList);
}
