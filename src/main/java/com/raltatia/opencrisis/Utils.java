/*
 * Declares an empty final class with no fields or methods.
 */
package com.raltatia.opencrisis;

public final class Utils {	
}
