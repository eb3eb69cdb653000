/*
 * Resolves data binding lookups for the app's layouts. getLayoutId turns a layout tag string into
 * a layout resource id. getDataBinder turns a layout id and an already inflated root view into the
 * matching binding. convertBrIdToString turns a binding variable id back into its name. The
 * methods share no state beyond the constant name table in InnerBrLookup, and only the home page
 * case also reads the view's own tag, so that view must carry its tag before getDataBinder is
 * called.
 */
package android.databinding;

import android.view.View;

import cn.velrara.velrara.R;
import cn.velrara.velrara.binding.CreditCardServiceBinding;
import cn.velrara.velrara.binding.HomeFragmentBinding;
import cn.velrara.velrara.binding.ItemOnePictureBinding;
import cn.velrara.velrara.binding.TypePrivilegeBinding;
import cn.velrara.velrara.binding.WrapperMessageBlackBinding;

class DataBinderMapper {
  final static int TARGET_MIN_SDK = 16;
  public DataBinderMapper() {
  }

  /**
   * The table sits in a nested class, so Java builds it on the first convertBrIdToString call
   * rather than when DataBinderMapper is loaded.
   */
  private static class InnerBrLookup {
    /**
     * A name's position is its id, looked up by convertBrIdToString(int). For example, 0 is "_all" and 5 is "item".
     */
    static String[] sKeys = new String[]{
        "_all", 
        "creditCycle", 
        "creditDeepModel", 
        "handler", 
        "isVisibility", 
        "item", 
        "num"};
  }

  /**
   * Unknown layout ids return null rather than throwing.
   */
  public ViewDataBinding getDataBinder(DataBindingComponent component,View view, int layoutId) {
    // Every case but the home page hands off to that binding class's static bind(view, component);
    // the home page builds HomeFragmentBinding directly once its tag is checked.
    switch (layoutId) {
      case R.layout.app_fragment_credit_card_service:
        return CreditCardServiceBinding.bind(view, component);
      // Two layout variants share this id and the same binding class (HomeFragmentV2Binding was a
      // copy of HomeFragmentBinding). A missing tag throws RuntimeException and any other tag
      // throws IllegalArgumentException.
      case R.layout.app_fragment_home_page:
         {
            final Object tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            if(tag.equals("layout-v21/app_fragment_home_page_0")) {
                return new HomeFragmentBinding(component, view);
            }
            if(tag.equals("layout/app_fragment_home_page_0")) {
                return new HomeFragmentBinding(component, view);
            }
            throw new IllegalArgumentException("The tag for app_fragment_home_page is invalid. Received: " + tag);
        }
      case R.layout.app_type_one_picture:
        return ItemOnePictureBinding.bind(view, component);
      case R.layout.app_type_privilege:
        return TypePrivilegeBinding.bind(view, component);
      case R.layout.app_wrapper_message_black:
        return WrapperMessageBlackBinding.bind(view, component);
    }
    return null;
  }

  /**
   * The multi-view form returns null for every layout id.
   */
  ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    return null;
  }

  /**
   * Null or unrecognized tags give 0. Both home-page tags map to the same layout id.
   */
  int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Tags must match exactly, folder prefix and _0 suffix included:
    // "layout/app_fragment_credit_card_service_0" gives its layout, but
    // "layout/app_type_privilege_0" gives 0, since only the "layout-v2/" form is listed.
    switch(tag) {
      case "layout-v2/app_type_privilege_0":
        return R.layout.app_type_privilege;
      case "layout-v21/app_fragment_home_page_0":
        return R.layout.app_fragment_home_page;
      case "layout/app_fragment_credit_card_service_0":
        return R.layout.app_fragment_credit_card_service;
      case "layout-v2/app_type_one_picture_0":
        return R.layout.app_type_one_picture;
      case "layout/app_fragment_home_page_0":
        return R.layout.app_fragment_home_page;
      case "layout-v1/app_wrapper_message_black_0":
        return R.layout.app_wrapper_message_black;
    }
    return 0;
  }

  /**
   * For example 6 gives "num", while 7 (the table length) and -1 give null.
   */
  String convertBrIdToString(int localId) {
    // Ids outside the name table give null instead of an index error.
    if (localId >= 0 && localId < InnerBrLookup.sKeys.length) {
      return InnerBrLookup.sKeys[localId];
    }
    return null;
  }
}
