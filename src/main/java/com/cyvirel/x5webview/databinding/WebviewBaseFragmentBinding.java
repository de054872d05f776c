/*
 * Exposes the three vertical slots of the base web page layout, so the header, content and bottom
 * views can be placed into them by reference rather than by id lookup.
 */
package com.cyvirel.x5webview.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for webview_base_fragment: the page's three slots: toolbar (customHeader), content (customContent) and bottom (customBottom).
 */
public abstract class WebviewBaseFragmentBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout customHeader;

  @NonNull
  public final LinearLayout customContent;

  @NonNull
  public final LinearLayout customBottom;

  /**
   * Only stores the views the subclass has found and cast; _localFieldCount is 0 from the one
   * subclass shown.
   */
  protected WebviewBaseFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout customHeader,
      LinearLayout customContent,
      LinearLayout customBottom) {
    super(_bindingComponent, _root, _localFieldCount);
    this.customHeader = customHeader;
    this.customContent = customContent;
    this.customBottom = customBottom;
  }
}
