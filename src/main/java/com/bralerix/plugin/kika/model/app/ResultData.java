/*
 * Generic envelope whose data field holds the payload of a server response.
 */
package com.bralerix.plugin.kika.model.app;

public class ResultData<T> {
    public T data;
}
