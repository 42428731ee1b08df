/*
 * Immutable holder of a purchase token, built through the nested builder. The builder collects the
 * token, and build rejects a null one with IllegalArgumentException. It then creates the instance
 * and writes the token through the package-level static setter, because the constructor only takes
 * a marker it ignores.
 */
package billing;

public final class ConsumeParams
{
    private String purchaseToken;

    ConsumeParams(ConsumeParamsMarker marker) {}

    public static ConsumeParamsBuilder newBuilder()
    {
        return new ConsumeParamsBuilder(null);
    }


    public static final class ConsumeParamsBuilder
    {
        private String purchaseToken;

        ConsumeParamsBuilder(ConsumeBuilderMarker marker) {}

        public ConsumeParams build()
        {
            String purchaseToken = this.purchaseToken;
            // An empty string passes this check; only null is rejected.
            if (purchaseToken == null)
            {
                throw new IllegalArgumentException("Purchase token must be set");
            }

            ConsumeParams paramsResult = new ConsumeParams(null);
	        ConsumeParams.setPurchaseToken(paramsResult, purchaseToken);
            return paramsResult;
        }

        public ConsumeParamsBuilder setPurchaseToken(String purchaseToken)
        {
            this.purchaseToken = purchaseToken;
            return this;
        }
    }
    public String getPurchaseToken()
    {
        return purchaseToken;
    }
    static void setPurchaseToken(ConsumeParams consumeParamsRef, String purchaseToken)
    {
        consumeParamsRef.purchaseToken = purchaseToken;
    }
}
