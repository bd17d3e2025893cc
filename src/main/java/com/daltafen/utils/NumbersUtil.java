/*
 * Declares an empty utility class with no fields or methods.
 */
package com.daltafen.utils;

public class NumbersUtil {
}
