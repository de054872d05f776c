/*
 * Data binding asks this mapper for a binding by layout resource id. The id is first turned into a
 * local code, and the root view's tag then picks the implementation class. getLayoutId maps the
 * same tag strings back to layout ids, and convertBrIdToString maps BR ids to names. Layouts
 * outside the table give null, which lets other mappers, such as the one from collectDependencies,
 * answer.
 */
package com.cyvirel.shareutils;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyvirel.shareutils.databinding.ItemShareListBindingImpl;
import com.cyvirel.shareutils.databinding.ShareGridDialogBindingImpl;
import com.cyvirel.xinyjr.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps the share grid's layout ids to their binding classes.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local codes start at 1 because SparseIntArray.get returns 0 for a missing key, and the > 0
   * test reads 0 as not in this table.
   */
  private static final int LAYOUT_ITEMSHARELIST = 1;

  private static final int LAYOUT_SHAREGRIDDIALOG = 2;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_share_list, LAYOUT_ITEMSHARELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.share_grid_dialog, LAYOUT_SHAREGRIDDIALOG);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // A known layout without a tag is an error, so this throws instead of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ITEMSHARELIST: {
          // The tag must match exactly; any other tag on a known layout throws
          // IllegalArgumentException.
          if ("layout/item_share_list_0".equals(tag)) {
            return new ItemShareListBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_share_list is invalid. Received: " + tag);
        }
        case  LAYOUT_SHAREGRIDDIALOG: {
          if ("layout/share_grid_dialog_0".equals(tag)) {
            return new ShareGridDialogBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for share_grid_dialog is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // This mapper binds no layout spread over several root views, so it always returns null.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      // Null and unknown tags both give 0, meaning no layout.
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // An unknown id gives null.
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Adds the base-adapters mapper from the library so its ids resolve through this one too.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Nested holder class, so this table is built only on first use.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(BR._all, "_all");
      sKeys.put(BR.eventHandler, "eventHandler");
    }
  }

  /**
   * Nested holder class, built on the first getLayoutId call.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/item_share_list_0", R.layout.item_share_list);
      sKeys.put("layout/share_grid_dialog_0", R.layout.share_grid_dialog);
    }
  }
}
