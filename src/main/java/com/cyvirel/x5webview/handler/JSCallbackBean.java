/*
 * Carries one reply to the page: a status code, a message and a payload of any type.
 */
package com.cyvirel.x5webview.handler;

/**
 * A reply to the page: state 0 is success.
 */
public class JSCallbackBean<T> {
    public int state;
    public String msg;
    public T data;
}
