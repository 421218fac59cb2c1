package net.zalnoren.common.utils;

/**
 * Conversion of .NET style (PascalCase) names to the Java style (camelCase).
 */
public class DotNetNaming {

    /**
     * Return the name with its first letter in lower case (ie: 'PaymentDesk' gives 'paymentDesk').
     */
    public static String fromDotNetName(String name) {
        // Empty input is returned as is, because charAt(0) would throw on it; null input throws.
        if (name.length() == 0) {
            return name;
        }
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }

}
