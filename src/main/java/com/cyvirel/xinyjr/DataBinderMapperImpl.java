/*
 * Tells data binding which binding class to build for the app's one data-bound layout, and chains
 * to the library's base adapters mapper for every other layout.
 */
package com.cyvirel.xinyjr;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyvirel.xinyjr.databinding.EaHeadDialogSelectorBindingImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps the app's own data-bound layout to its binding class.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_EAHEADDIALOGSELECTOR = 1;

  /**
   * Maps the layout resource to a local index; SparseIntArray.get gives 0 for any layout not put
   * here.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ea_head_dialog_selector, LAYOUT_EAHEADDIALOGSELECTOR);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Only a positive index means the layout belongs to this module; any other id returns null.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        // The root tag names the layout and its variant, so a missing or mismatched tag throws
        // rather than building the wrong binding.
        throw new RuntimeException("view must have a tag");
      }
      if ("layout/ea_head_dialog_selector_0".equals(tag)) {
        return new EaHeadDialogSelectorBindingImpl(bindingComponent, view);
      }
      throw new IllegalArgumentException("The tag for ea_head_dialog_selector is invalid. Received: " + tag);
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // Always null: this mapper never binds a set of several root views.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // The reverse lookup: the one known tag gives the layout id, and any other tag gives 0.
    return "layout/ea_head_dialog_selector_0".equals(tag) ? R.layout.ea_head_dialog_selector : 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0, the id for all variables, has a name.
    return localId == 0 ? "_all" : null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Lets bindings from the library's base adapters resolve through this mapper's dependencies.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }
}
