package unnamed;

/**
 * Texts of the update check states, read from the menu resource by MenuParser and shown by
 * StatusMenu.
 */
public final class CheckMessages {
    public static String titleCheckStart = "";
    public static String titleCheckSuccessA = "";
    public static String titleCheckSuccessY = "";
    public static String titleCheckSuccessN = "";
    public static String titleCheckError = "";
}
