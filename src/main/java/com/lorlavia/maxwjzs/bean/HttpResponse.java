/*
 * Generic holder exposing a single public int result field.
 */
package com.lorlavia.maxwjzs.bean;

public class HttpResponse<T> {
    public int result;
}
