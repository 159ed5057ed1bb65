/*
 * Declares an empty public utility class with no fields or methods.
 */
package com.torridex.commonlib;

public class CommUtil {
}
