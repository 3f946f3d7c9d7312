/*
 * Callback receiving a subscription flag, a string and product strings.
 */
package com.telvidex.foodtruckfinder;

import java.util.List;

interface GetSubscriptionListener {
    void onSubscriptionInfoCompleted(boolean b_subscription, String s, List<String> list_product);
}
