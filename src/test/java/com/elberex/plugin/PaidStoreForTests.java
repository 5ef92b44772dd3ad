package com.elberex.plugin;

/** Makes the billing stand-in (IabHelper) take payment while a test sets it; the app has no such class. */
public class PaidStoreForTests {
    public static boolean paid;
}
