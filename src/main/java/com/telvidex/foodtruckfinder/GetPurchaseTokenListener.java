/*
 * Callback reporting whether a purchase token step succeeded, plus a message.
 */
package com.telvidex.foodtruckfinder;

interface GetPurchaseTokenListener {
    void onGetPurchaseTokenCompleted(boolean success, String msg);
}
