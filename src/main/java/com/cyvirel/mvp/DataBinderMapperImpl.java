/*
 * Maps layout resources and view tags to the binding classes of this module's two base layouts. A
 * layout resource id is first turned into a small local constant through
 * INTERNAL_LAYOUT_ID_LOOKUP. getDataBinder then checks the root view's tag against the expected
 * tag string before building the matching binding, and getLayoutId goes the other way, from tag
 * string to resource id. Unknown layout ids yield null, and collectDependencies adds the base
 * adapters mapper alongside this one.
 */
package com.cyvirel.mvp;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyvirel.mvp.databinding.BaseBindingActivityBindingImpl;
import com.cyvirel.mvp.databinding.BaseBindingLazyFragmentBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_BASEBINDINGACTIVITY = 1;

  private static final int LAYOUT_BASEBINDINGLAZYFRAGMENT = 2;

  /**
   * Keys are layout resource ids and values the local constants 1 and 2; SparseIntArray.get
   * returns 0 for a missing key, which the > 0 checks treat as an unknown layout.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.base_binding_activity, LAYOUT_BASEBINDINGACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.base_binding_lazy_fragment, LAYOUT_BASEBINDINGLAZYFRAGMENT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // A root without a tag cannot be matched to a layout variant, so it is rejected with an
      // exception rather than a null result.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_BASEBINDINGACTIVITY: {
          // The tag must match exactly: a root from base_binding_activity must carry
          // "layout/base_binding_activity_0", and any other tag under that layout id throws
          // instead of returning null.
          if ("layout/base_binding_activity_0".equals(tag)) {
            return new BaseBindingActivityBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for base_binding_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_BASEBINDINGLAZYFRAGMENT: {
          if ("layout/base_binding_lazy_fragment_0".equals(tag)) {
            return new BaseBindingLazyFragmentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for base_binding_lazy_fragment is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // Multi-root path: a null or empty array yields null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked, and no binding is built here for either known
      // layout, so even a tagged view ends in null.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Reverse lookup from tag to layout: "layout/base_binding_lazy_fragment_0" gives
    // R.layout.base_binding_lazy_fragment, and an unknown tag gives 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for every id except 0, because InnerBrLookup holds only the _all entry.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The data binding library's base adapters mapper is listed so that bindings from that library
    // resolve alongside this module's.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Each table sits in its own nested class, so its static initializer fills it only on first use.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/base_binding_activity_0", R.layout.base_binding_activity);
      sKeys.put("layout/base_binding_lazy_fragment_0", R.layout.base_binding_lazy_fragment);
    }
  }
}
