/*
 * Turns a layout resource id and an inflated root view into the matching generated binding for
 * this module's four layouts, and converts binding tags and property ids in both directions. A
 * layout id is first mapped to a small local code. The root view's tag must then match the
 * expected "layout/<name>_0" string before the binding is built. Property ids follow BR, and
 * collectDependencies returns the mappers of four further modules as this one's dependencies.
 */
package com.cyvirel.x5webview;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyvirel.x5webview.databinding.UiHandlerDialogWithOneButtonBindingImpl;
import com.cyvirel.x5webview.databinding.WebviewBaseContentBindingImpl;
import com.cyvirel.x5webview.databinding.WebviewBaseFragmentBindingImpl;
import com.cyvirel.x5webview.databinding.WebviewBaseToolbarBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local codes start at 1 because SparseIntArray.get returns 0 for an absent key, so 0 can only
   * mean "not one of these layouts".
   */
  private static final int LAYOUT_UIHANDLERDIALOGWITHONEBUTTON = 1;

  private static final int LAYOUT_WEBVIEWBASECONTENT = 2;

  private static final int LAYOUT_WEBVIEWBASEFRAGMENT = 3;

  private static final int LAYOUT_WEBVIEWBASETOOLBAR = 4;

  /**
   * Keyed by R.layout id and valued by the local codes above; it is filled once in the static
   * block and only read afterwards.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(4);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ui_handler_dialog_with_one_button, LAYOUT_UIHANDLERDIALOGWITHONEBUTTON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.webview_base_content, LAYOUT_WEBVIEWBASECONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.webview_base_fragment, LAYOUT_WEBVIEWBASEFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.webview_base_toolbar, LAYOUT_WEBVIEWBASETOOLBAR);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For a layout id from another module, get yields 0, the test below fails, and the method
    // returns null rather than throwing.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The root view carries a tag naming its layout. Without one no binding can be chosen, so
      // the method throws rather than returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_UIHANDLERDIALOGWITHONEBUTTON: {
          // Only the _0 tag of each layout is accepted. Any other tag reaches the throw below,
          // which quotes the tag it received.
          if("layout/ui_handler_dialog_with_one_button_0".equals(tag)) {
            return new UiHandlerDialogWithOneButtonBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ui_handler_dialog_with_one_button is invalid. Received: " + tag);
        }
        case  LAYOUT_WEBVIEWBASECONTENT: {
          if("layout/webview_base_content_0".equals(tag)) {
            return new WebviewBaseContentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for webview_base_content is invalid. Received: " + tag);
        }
        case  LAYOUT_WEBVIEWBASEFRAGMENT: {
          if("layout/webview_base_fragment_0".equals(tag)) {
            return new WebviewBaseFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for webview_base_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_WEBVIEWBASETOOLBAR: {
          if("layout/webview_base_toolbar_0".equals(tag)) {
            return new WebviewBaseToolbarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for webview_base_toolbar is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids not in the lookup; every known id either returns a binding or
    // throws above.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // With no views there is nothing to bind, so this returns null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked, and a null tag throws even though no case below
      // builds a binding.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch has no cases, so a known layout id with a tagged view also ends at the null
      // return.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Reverse of the tag check: "layout/webview_base_fragment_0" gives
    // R.layout.webview_base_fragment, while a null or unknown tag gives 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id outside 0..6, so an unknown property id yields null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.cyvirel.common.DataBinderMapperImpl());
    result.add(new com.cyvirel.mvp.DataBinderMapperImpl());
    result.add(new com.cyvirel.permission.DataBinderMapperImpl());
    return result;
  }

  /**
   * Nested holder classes: each table is built by its static block the first time its sKeys field
   * is read, not when the mapper class loads.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(7);

    static {
      // These are the same id-to-name pairs as the BR constants, so both must change together when
      // a property is added.
      sKeys.put(0, "_all");
      sKeys.put(1, "cancelBtnVisible");
      sKeys.put(2, "confirmBackground");
      sKeys.put(3, "confirmTextColor");
      sKeys.put(4, "content");
      sKeys.put(5, "eventHandler");
      sKeys.put(6, "viewModel");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(4);

    static {
      sKeys.put("layout/ui_handler_dialog_with_one_button_0", R.layout.ui_handler_dialog_with_one_button);
      sKeys.put("layout/webview_base_content_0", R.layout.webview_base_content);
      sKeys.put("layout/webview_base_fragment_0", R.layout.webview_base_fragment);
      sKeys.put("layout/webview_base_toolbar_0", R.layout.webview_base_toolbar);
    }
  }
}
