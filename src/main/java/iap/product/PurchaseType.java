package iap.product;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The {@code PurchaseType} annotation marks String values that name a purchase type.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface PurchaseType {
    /**
     * Product type for a one-time product.
     */
    String ONE_TIME = "one-time";
}
