/*
 * An empty class that declares no fields, methods or constructors.
 */
package com.lorlavia.maxwjzs.util;

public class HelpUtils {
}
