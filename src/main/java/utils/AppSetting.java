/*
 * Declares an empty public class with no fields or methods.
 */
package utils;

public class AppSetting {
}
