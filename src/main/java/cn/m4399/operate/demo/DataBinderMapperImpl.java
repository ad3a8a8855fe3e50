/*
 * Picks the binding class for an inflated layout from its resource id and the tag on its root
 * view. A static SparseIntArray turns each of the eight known layout ids into a small local
 * number. getDataBinder switches on that number, then compares the tag string to choose the
 * binding class. Two layouts, ea_demo_layout and online_demo_layout, have a default and a portrait
 * variant with different classes. Unknown layout ids give null. collectDependencies adds the base
 * adapters mapper.
 */
package cn.m4399.operate.demo;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

import app.binding2.CloudArchiveBinding;
import app.binding2.CouponFragmentBinding;
import app.binding2.EaDemoBindingImpl;
import app.binding2.EaDemoSimpleBindingImpl;
import app.binding2.EaLoginFormBinding;
import app.binding2.FrameListBinding;
import app.binding2.OnlineDemoBindingImpl;
import app.binding2.OnlineDemoBindingPortImpl;
import app.binding2.SingleDemoBindingImpl;
import app.binding2.TimeInfoBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local numbers start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 means
   * the layout is not one of these eight.
   */
  private static final int LAYOUT_ACLOUDARCHIVEDEMOITEMLAYOUT = 1;

  private static final int LAYOUT_ACLOUDARCHIVEDEMOLAYOUT = 2;

  private static final int LAYOUT_ACLOUDARCHIVEDEMOLISTDIALOGLAYOUT = 3;

  private static final int LAYOUT_ACLOUDGAMECOUPONFRAGMENT = 4;

  private static final int LAYOUT_AEAAPILAYOUT = 5;

  private static final int LAYOUT_AEADEMOLAYOUT = 6;

  private static final int LAYOUT_AONLINEDEMOLAYOUT = 7;

  private static final int LAYOUT_ASINGLEDEMOLAYOUT = 8;

  /**
   * The initial capacity of 8 matches the eight entries put in the static block.
   */
  private static final android.util.SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new android.util.SparseIntArray(8);

  static {
    // The table is filled once, when the class loads, and is only read afterwards.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cloud_archive_demo_item_layout, LAYOUT_ACLOUDARCHIVEDEMOITEMLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cloud_archive_demo_layout, LAYOUT_ACLOUDARCHIVEDEMOLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cloud_archive_demo_list_dialog_layout, LAYOUT_ACLOUDARCHIVEDEMOLISTDIALOGLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cloud_game_coupon_fragment, LAYOUT_ACLOUDGAMECOUPONFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ea_api_layout, LAYOUT_AEAAPILAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ea_demo_layout, LAYOUT_AEADEMOLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.online_demo_layout, LAYOUT_AONLINEDEMOLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.single_demo_layout, LAYOUT_ASINGLEDEMOLAYOUT);
  }

  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // Example: a layout id not in the table gives 0, skips the whole switch and returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag names the resource folder and file, which is how the default and portrait variants
      // of one layout are told apart.
      final Object tag = view.getTag();
      if(tag == null) {
        // A known layout whose root view has no tag is treated as an error rather than answered
        // with null.
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACLOUDARCHIVEDEMOITEMLAYOUT: {
          // Each known case either returns a binding or throws, so only unknown layouts reach the
          // final null.
          if("layout/cloud_archive_demo_item_layout_0".equals(tag)) {
            return new TimeInfoBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for cloud_archive_demo_item_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ACLOUDARCHIVEDEMOLAYOUT: {
          if("layout/cloud_archive_demo_layout_0".equals(tag)) {
            return new CloudArchiveBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for cloud_archive_demo_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ACLOUDARCHIVEDEMOLISTDIALOGLAYOUT: {
          if("layout/cloud_archive_demo_list_dialog_layout_0".equals(tag)) {
            return new FrameListBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for cloud_archive_demo_list_dialog_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ACLOUDGAMECOUPONFRAGMENT: {
          if("layout/cloud_game_coupon_fragment_0".equals(tag)) {
            return new CouponFragmentBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for cloud_game_coupon_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_AEAAPILAYOUT: {
          if("layout/ea_api_layout_0".equals(tag)) {
            return new EaLoginFormBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for ea_api_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_AEADEMOLAYOUT: {
          if("layout/ea_demo_layout_0".equals(tag)) {
            return new EaDemoBindingImpl(bindingComponent, view);
          }
          // ea_demo_layout has a separate portrait file, and that file gets
          // EaDemoSimpleBindingImpl instead of EaDemoBindingImpl.
          if("layout-port/ea_demo_layout_0".equals(tag)) {
            return new EaDemoSimpleBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for ea_demo_layout is invalid. Received: " + tag);
        }
        // online_demo_layout also has two variants; the portrait one binds to
        // OnlineDemoBindingPortImpl.
        case  LAYOUT_AONLINEDEMOLAYOUT: {
          if("layout-port/online_demo_layout_0".equals(tag)) {
            return new OnlineDemoBindingPortImpl(bindingComponent, view);
          }
          if("layout/online_demo_layout_0".equals(tag)) {
            return new OnlineDemoBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for online_demo_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ASINGLEDEMOLAYOUT: {
          if("layout/single_demo_layout_0".equals(tag)) {
            return new SingleDemoBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for single_demo_layout is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // An empty array returns null before the lookup, so views[0] is never read from an empty
    // array.
    if(views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked; no layout is matched in this overload, so a tagged
      // view also ends in null.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public final List<DataBinderMapper> collectDependencies() {
    // The capacity of one matches the single dependency added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }
}
