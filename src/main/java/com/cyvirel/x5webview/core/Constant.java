package com.cyvirel.x5webview.core;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Values the bridge and its handlers share.
 */
public class Constant {
    /**
     * Image localId (eaimg://...) handed to the page -> path of the local file it stands for.
     */
    public static final Map<String, String> mImgMappings = Collections.synchronizedMap(new HashMap<String, String>());
}
