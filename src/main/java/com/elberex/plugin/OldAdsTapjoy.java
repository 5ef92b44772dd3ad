/*
 * Declares an empty public class with no fields or methods.
 */
package com.elberex.plugin;

public class OldAdsTapjoy {
}
