/*
 * Holds only public string constants, grouped as login, truck profile, location, navigation and
 * subscription keys; nothing here reads or stores them, so how each is used is set by the calling
 * code.
 */
package utils;

// This file contains shared key names used across the app
public class Selector {

    public static final String USER_PREF = "foodtrucklocator";
    /**
     * Some values carry the foodtrucklocator. prefix and others are bare, such as email or
     * truckName, so every value must stay distinct from the rest wherever two keys share one
     * store.
     */
    public static final String USERNAME = "foodtrucklocator.username";

    public static final String EMAIL = "email";
    public static final String PASSWORD = "foodtrucklocator.password";
    public static final String REMEMBER_ME = "foodtrucklocator.remember";

    public static final String TRUCK_NAME = "truckName";
    public static final String PHONE_NUMBER = "phoneNumber";
    public static final String TWITTER = "twitter";
    public static final String FACEBOOK = "facebook";
    public static final String INSTAGRAM = "instagram";
    public static final String WEBSITE = "website";

    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    /**
     * The value differs from the constant's name; lookups match on the value string, so renaming
     * the constant is harmless, but editing the value leaves data saved under the old string
     * unreachable.
     */
    public static final String TRUCK_TYPE = "foodtrucktype";
    public static final String TRUCK_MODEL = "truckModel";
    public static final String TRUCK_DESC = "truckDesc";

    public static final String IS_LOGGED_IN = "foodtrucklocator.isloggedin";

    public static final String About_Us_Type = "about_us_type";
    public static final String CALLER = "caller";

    public static final String SUBSCRIPTION_IS_VALID = "foodtrucklocator.isvalid";
    public static final String SUBSCRIPTION_START_DATE = "foodtrucklocator.subsdate";
    public static final String SUBSCRIPTION_END_DATE = "foodtrucklocator.subsenddate";
    /**
     * Separate from ProductDetails.SKU: that constant holds the subscription product id, while
     * this one is a key string with a different value, so the two are not interchangeable.
     */
    public static final String SKU = "foodtrucklocator.sku";
    public static final String PURCHASE_TOKEN = "foodtrucklocator.purchasetoken";
    public static final String PACKAGE_NAME = "foodtrucklocator.packagename";
    public static final String ORDER_ID = "foodtrucklocator.orderid";
    public static final String PURCHASE_STATE = "foodtrucklocator.purchaseState";
    public static final String DEV_PAYLOAD = "foodtrucklocator.developerPayload";
    public static final String IS_FAVOURITE = "isFavourite";
    public static final String DISTANCE = "distance";
    public static final String TRUCK_INFO_EXISTS = "foodtrucklocator.truckinfoexists";
}
