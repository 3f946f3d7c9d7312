package utils;

/**
 * This class defines the type of the application
 * There are two types of application in the design: The app for food truck owner and the app for finder
 */
public class AppType {

    /**
     * Keep the two values distinct so owner and finder types stay distinguishable.
     */
    public static final String TYPE_OWNER = "truck_type_owner";
    public static final String TYPE_Finder = "truck_type_finder";
}
