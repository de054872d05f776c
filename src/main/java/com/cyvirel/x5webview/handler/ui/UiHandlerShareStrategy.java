package com.cyvirel.x5webview.handler.ui;

/**
 * The page's "share": the app brings the channels it shares through.
 */
public abstract class UiHandlerShareStrategy implements IUiBridgeHandlerStrategy {
}
