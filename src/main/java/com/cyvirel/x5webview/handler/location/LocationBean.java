/*
 * Carries position values for the page, each one as a string.
 */
package com.cyvirel.x5webview.handler.location;

/**
 * The device's position as the page gets it.
 */
public class LocationBean {
    public String latitude;
    public String longitude;
    public String speed;
    public String accuracy;
}
