package utils;

/**
 * This class contains infos for subscription
 */
public class ProductDetails {

    // Below are the products details for our subscription (in-app billing).
    public final static String SKU = "subscription_foodtruck";
    public static final String BASE_64_KEY = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
}
