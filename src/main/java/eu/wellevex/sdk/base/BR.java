/*
 * Fixed integer ids for data-binding variables; _all, at zero, stands for every variable.
 */
package eu.wellevex.sdk.base;

/**
 * Ids of the data-binding variables, in the shape the data-binding compiler gives (written by
 * hand, as nothing here runs that compiler).
 */
public class BR {
    public static final int _all = 0;

    public static final int data = 1;

    public static final int style = 2;
}
