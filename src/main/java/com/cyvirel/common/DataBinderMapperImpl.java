/*
 * Maps this module's two binding layouts to their generated binding classes. A framework layout id
 * is first turned into a local constant through INTERNAL_LAYOUT_ID_LOOKUP, and then the root
 * view's tag picks the binding. Unknown layouts yield null or 0, so the merged mapper moves on to
 * the next module. The two inner lookups build their tables on first use and serve the reverse
 * directions: tag to layout id, and variable id to name.
 */
package com.cyvirel.common;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyvirel.common.databinding.DataBindingLayoutBindingImpl;
import com.cyvirel.common.databinding.ItemDefaultCommonFooterBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_DATABINDINGLAYOUT = 1;

  private static final int LAYOUT_ITEMDEFAULTCOMMONFOOTER = 2;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.data_binding_layout, LAYOUT_DATABINDINGLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_default_common_footer, LAYOUT_ITEMDEFAULTCOMMONFOOTER);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // SparseIntArray.get gives 0 for a key it does not hold, so any layout of another module falls
    // through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The generated layout's root carries a tag such as layout/data_binding_layout_0; a view
      // inflated some other way has none and fails here.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_DATABINDINGLAYOUT: {
          if ("layout/data_binding_layout_0".equals(tag)) {
            return new DataBindingLayoutBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for data_binding_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDEFAULTCOMMONFOOTER: {
          if ("layout/item_default_common_footer_0".equals(tag)) {
            return new ItemDefaultCommonFooterBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_default_common_footer is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // Bindings made from several root views check the first view's tag only; after that check,
    // every path of this method returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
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
    // Turns a root tag back into its R.layout id, for example layout/item_default_common_footer_0
    // to R.layout.item_default_common_footer; unknown tags give 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Gives null for any id not in InnerBrLookup, such as BR.content (4).
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(BR.eventHandler, "eventHandler");
      sKeys.put(BR.viewModel, "viewModel");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/data_binding_layout_0", R.layout.data_binding_layout);
      sKeys.put("layout/item_default_common_footer_0", R.layout.item_default_common_footer);
    }
  }
}
