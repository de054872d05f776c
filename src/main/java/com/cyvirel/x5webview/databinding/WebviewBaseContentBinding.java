/*
 * Gives typed access to the two named views of the web content layout: the refresh layout that
 * wraps the web view, and the frame that full-screen video is placed into.
 */
package com.cyvirel.x5webview.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.cyvirel.x5webview.core.widget.RefreshWebLayout;

/**
 * Binding for webview_base_content: the web view in its RefreshWebLayout, and flVideo for full-screen video.
 */
public abstract class WebviewBaseContentBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout flVideo;

  @NonNull
  public final RefreshWebLayout refreshWebLayout;

  /**
   * The views arrive already found and cast by the subclass; this constructor only stores them.
   */
  protected WebviewBaseContentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout flVideo,
      RefreshWebLayout refreshWebLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flVideo = flVideo;
    this.refreshWebLayout = refreshWebLayout;
  }
}
