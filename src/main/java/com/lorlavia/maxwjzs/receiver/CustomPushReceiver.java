/*
 * Declares an empty class with no fields, methods or declared supertype.
 */
package com.lorlavia.maxwjzs.receiver;

public  class CustomPushReceiver {
}
