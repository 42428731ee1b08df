/*
 * Immutable holder of a product type, created by the nested builder. build rejects a null type
 * with IllegalArgumentException, then passes the builder itself to the constructor. The
 * constructor copies the type through the static extractProductType accessor and does not use the
 * marker argument.
 */
package billing;

public final class ProductParams
{
    private final String productType;

    ProductParams(ProductParamsBuilder b, ProductParamsMarker p) {

        this.productType = ProductParamsBuilder.extractProductType(b);
    }

    public static ProductParamsBuilder newBuilder()
    {
        return new ProductParamsBuilder(null);
    }

    public final String getProductType()
    {
        return productType;
    }

    public static class ProductParamsBuilder
    {
        private String productType;

        ProductParamsBuilder(ProductBuilderMarker b)
        {
        }

        static String extractProductType(ProductParamsBuilder b)
        {
            return b.productType;
        }

        public ProductParams build()
        {
            if (productType == null)
            {
                throw new IllegalArgumentException("Product type must be set");
            }

            // The type is copied here, so calling setProductType on this builder afterwards does
            // not change the returned instance.
            return new ProductParams(this, null);
        }

        public ProductParamsBuilder setProductType(String productType)
        {
            this.productType = productType;
            return this;
        }
    }
}
