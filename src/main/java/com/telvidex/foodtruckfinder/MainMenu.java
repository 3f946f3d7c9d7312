/*
 * An empty interface: it declares no methods, and no shown class implements it.
 */
package com.telvidex.foodtruckfinder;

public interface MainMenu {
}
