/*
 * Finds the data-binding object for an inflated layout in two lookups. A static table turns each
 * known layout id into a dense number from 1 to 106. That number picks one of three private
 * factory methods, each covering up to 50 numbers. Inside a factory, a switch on the number
 * compares the root view's tag with one expected string, then either constructs the matching
 * binding class or throws when the tag differs. Ids missing from the table get null, as do numbers
 * no switch case matches. The table is filled once in the static initializer and only read
 * afterwards.
 */
package com.selrador.qwikspecstandard;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Overrides both getDataBinder overloads and collectDependencies. All per-layout knowledge lives
 * in two places: layoutIdMap and the case labels of the three createGroup methods. The two must
 * stay in step: a number put in the map must have a case with the same number in the factory its
 * group selects. A layout added to the map without a matching case falls through to return null.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Maps a layout id to its dense number. The initial capacity of 106 equals the number of put
   * calls below, so filling the map does not grow its arrays. SparseIntArray.get returns 0 for a
   * key that was never put. The numbers therefore start at 1, leaving 0 to mean "not a known
   * layout", and getDataBinder tests for a value above 0.
   */
  private static final SparseIntArray layoutIdMap = new SparseIntArray(106);

  static {
      // Numbers run consecutively from 1 with no gaps, and both the group arithmetic in
      // getDataBinder and the factory case labels rely on that exact numbering. Inserting a layout
      // in the middle shifts every later number. Each later case label would then have to move
      // too, or views would meet the wrong expected tag and throw. A repeated key would replace
      // its earlier value, since put overwrites.
      layoutIdMap.put(R.layout.about_app_fragment_layout, 1);
      layoutIdMap.put(R.layout.activity_add_item, 2);
      layoutIdMap.put(R.layout.activity_add_rfi, 3);
      layoutIdMap.put(R.layout.activity_add_rfi_for_drawing, 4);
      layoutIdMap.put(R.layout.activity_asset_complete_dialog, 5);
      layoutIdMap.put(R.layout.activity_document_dashboard, 6);
      layoutIdMap.put(R.layout.activity_full_image, 7);
      layoutIdMap.put(R.layout.activity_image_edit, 8);
      layoutIdMap.put(R.layout.activity_issues, 9);
      layoutIdMap.put(R.layout.activity_item_list, 10);
      layoutIdMap.put(R.layout.activity_rfi2, 11);
      layoutIdMap.put(R.layout.activity_rft_list, 12);
      layoutIdMap.put(R.layout.activity_sample, 13);
      layoutIdMap.put(R.layout.activity_signature, 14);
      layoutIdMap.put(R.layout.activity_snag, 15);
      layoutIdMap.put(R.layout.activity_splash_screen, 16);
      layoutIdMap.put(R.layout.activity_task_sign_off, 17);
      layoutIdMap.put(R.layout.activity_task_summary_list, 18);
      layoutIdMap.put(R.layout.adapter_documet_list, 19);
      // Layouts 20, 21, 31 and 40 each get their own number and their own case. This holds even
      // where layouts look alike, because the expected tag string differs per layout.
      layoutIdMap.put(R.layout.adapter_empty_list, 20);
      layoutIdMap.put(R.layout.adapter_empty_rfi_list, 21);
      layoutIdMap.put(R.layout.adapter_history_rfi, 22);
      layoutIdMap.put(R.layout.adapter_image_gallery, 23);
      layoutIdMap.put(R.layout.adapter_image_list, 24);
      layoutIdMap.put(R.layout.adapter_issueasset_list, 25);
      layoutIdMap.put(R.layout.adapter_issues_list, 26);
      layoutIdMap.put(R.layout.adapter_ncr_list, 27);
      layoutIdMap.put(R.layout.adapter_observation_history, 28);
      layoutIdMap.put(R.layout.adapter_recent_image_list, 29);
      layoutIdMap.put(R.layout.adapter_rfi_comment, 30);
      layoutIdMap.put(R.layout.adapter_rfi_empty_list, 31);
      layoutIdMap.put(R.layout.adapter_rfi_list, 32);
      layoutIdMap.put(R.layout.adapter_sample_image_gallery, 33);
      layoutIdMap.put(R.layout.adapter_sample_image_list, 34);
      layoutIdMap.put(R.layout.adapter_sample_list, 35);
      layoutIdMap.put(R.layout.adapter_snag_comment, 36);
      layoutIdMap.put(R.layout.adapter_snag_list, 37);
      layoutIdMap.put(R.layout.adapter_task_selector_list, 38);
      layoutIdMap.put(R.layout.adapter_task_summary, 39);
      layoutIdMap.put(R.layout.adapter_wir_empty_list, 40);
      layoutIdMap.put(R.layout.add_rfi_fragment_layout, 41);
      layoutIdMap.put(R.layout.chart_dashboard_layout, 42);
      layoutIdMap.put(R.layout.content_add_rfi, 43);
      layoutIdMap.put(R.layout.content_add_rfi_for_drawing, 44);
      layoutIdMap.put(R.layout.content_chart, 45);
      layoutIdMap.put(R.layout.content_document_dash_board, 46);
      layoutIdMap.put(R.layout.content_item_list, 47);
      layoutIdMap.put(R.layout.content_splash_screen, 48);
      layoutIdMap.put(R.layout.custom_dialog_fragment, 49);
      // Number 50 is the last one handled by createGroupOneBinding, since (50 - 1) / 50 is 0.
      layoutIdMap.put(R.layout.filter_dialog_fragment, 50);
      // Number 51 starts the second group: (51 - 1) / 50 is 1, so its case lives in
      // createGroupTwoBinding.
      layoutIdMap.put(R.layout.filter_dialog_item, 51);
      layoutIdMap.put(R.layout.floor_fragment_layout, 52);
      layoutIdMap.put(R.layout.fragment_add_nc_temp, 53);
      layoutIdMap.put(R.layout.fragment_add_ncr, 54);
      layoutIdMap.put(R.layout.fragment_add_task, 55);
      layoutIdMap.put(R.layout.fragment_asset_list, 56);
      layoutIdMap.put(R.layout.fragment_change_password, 57);
      layoutIdMap.put(R.layout.fragment_dashboard, 58);
      layoutIdMap.put(R.layout.fragment_document_list, 59);
      layoutIdMap.put(R.layout.fragment_issues_ceo_list, 60);
      layoutIdMap.put(R.layout.fragment_issues_detail, 61);
      layoutIdMap.put(R.layout.fragment_issues_list, 62);
      layoutIdMap.put(R.layout.fragment_issues_update, 63);
      layoutIdMap.put(R.layout.fragment_login, 64);
      layoutIdMap.put(R.layout.fragment_ncr_detail, 65);
      layoutIdMap.put(R.layout.fragment_ncr_list, 66);
      layoutIdMap.put(R.layout.fragment_ncr_update, 67);
      layoutIdMap.put(R.layout.fragment_password, 68);
      layoutIdMap.put(R.layout.fragment_request_otp, 69);
      layoutIdMap.put(R.layout.fragment_rfi_details, 70);
      layoutIdMap.put(R.layout.fragment_rfi_edit, 71);
      layoutIdMap.put(R.layout.fragment_sample_edit, 72);
      layoutIdMap.put(R.layout.fragment_sample_image_detail, 73);
      layoutIdMap.put(R.layout.fragment_sample_image_gallery, 74);
      layoutIdMap.put(R.layout.fragment_sample_list, 75);
      layoutIdMap.put(R.layout.fragment_sample_save_image, 76);
      layoutIdMap.put(R.layout.fragment_snag_detail, 77);
      layoutIdMap.put(R.layout.fragment_snag_gallery, 78);
      layoutIdMap.put(R.layout.fragment_snag_list, 79);
      layoutIdMap.put(R.layout.fragment_snag_slideshow, 80);
      layoutIdMap.put(R.layout.fragment_snag_update, 81);
      layoutIdMap.put(R.layout.fragment_splash_screen, 82);
      layoutIdMap.put(R.layout.fragment_write_db_alert_password, 83);
      layoutIdMap.put(R.layout.layout_asset_checkbox, 84);
      layoutIdMap.put(R.layout.layout_floor_list_item, 85);
      layoutIdMap.put(R.layout.layout_items, 86);
      layoutIdMap.put(R.layout.layout_multichoice_with_message, 87);
      layoutIdMap.put(R.layout.layout_phase_list_item, 88);
      layoutIdMap.put(R.layout.layout_project_list_item, 89);
      layoutIdMap.put(R.layout.layout_scheduleitems, 90);
      layoutIdMap.put(R.layout.layout_select_unit_items, 91);
      layoutIdMap.put(R.layout.layout_stats_info, 92);
      layoutIdMap.put(R.layout.layout_stats_project_list_item, 93);
      layoutIdMap.put(R.layout.layout_tower_list_item, 94);
      layoutIdMap.put(R.layout.layout_unit_task_item, 95);
      layoutIdMap.put(R.layout.nav_header_dash_board, 96);
      layoutIdMap.put(R.layout.phase_fragment_layout, 97);
      layoutIdMap.put(R.layout.project_fragment_layout, 98);
      layoutIdMap.put(R.layout.project_stats_fragment_layout, 99);
      // Number 100 is the last of group two, since (100 - 1) / 50 is still 1.
      layoutIdMap.put(R.layout.setting_fragment_layout, 100);
      // Number 101 gives (101 - 1) / 50 = 2, so it is handled by createGroupThreeBinding.
      layoutIdMap.put(R.layout.support_fragment_layout, 101);
      layoutIdMap.put(R.layout.task_fragment_layout, 102);
      layoutIdMap.put(R.layout.tower_fragment_layout, 103);
      layoutIdMap.put(R.layout.unit_search_empty_list, 104);
      layoutIdMap.put(R.layout.unit_search_fragment_layout, 105);
      // Highest number, 106. A layout appended after this would take 107, still in group 2.
      // Numbers up to 150 stay in that group; 151 gives (151 - 1) / 50 = 3, which has no case in
      // getDataBinder's switch, so such a view would get null.
      layoutIdMap.put(R.layout.unit_serach_item, 106);
  }

  /**
   * Single-view lookup. It translates layoutId to its dense number, requires a tag on the view,
   * then delegates to the factory for that number's group. It returns null for unmapped ids. It
   * throws RuntimeException for a missing tag, and the factory throws IllegalArgumentException for
   * a tag that does not match the layout.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // An id that was never put in the map yields 0 here rather than an exception.
    int localizedLayoutId = layoutIdMap.get(layoutId);
    // The tag is read only for known layouts. An unknown id goes straight to return null without
    // touching the view, so an untagged view from an unrelated layout does not throw.
    if(localizedLayoutId > 0) {
      // The tag is read once and passed down, so the factory compares the same object that was
      // null-checked here.
      final Object tag = view.getTag();
      // A known layout whose view carries no tag cannot match any expected tag string. It
      // therefore fails here with a RuntimeException, before any factory is chosen.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // layouts are split into groups of 50, one factory method per group
      switch((localizedLayoutId - 1) / 50) {
        // Numbers 1 to 50 divide to 0. For example, activity_snag is 15, and (15 - 1) / 50 = 0.
        case 0:
          return createGroupOneBinding(bindingComponent, view, localizedLayoutId, tag);
        // Numbers 51 to 100 divide to 1. For example, fragment_login is 64, and (64 - 1) / 50 = 1.
        case 1:
          return createGroupTwoBinding(bindingComponent, view, localizedLayoutId, tag);
        // Numbers 101 to 106 divide to 2. For example, unit_serach_item is 106, and (106 - 1) / 50
        // = 2. No number in the map divides to 3 or more, so the missing default case is not
        // reached by any mapped id.
        case 2:
          return createGroupThreeBinding(bindingComponent, view, localizedLayoutId, tag);
      }
    }
    // Reached for unmapped ids, and also for any quotient without a case label above.
    return null;
  }

  /**
   * Multi-view lookup for layouts whose inflation yields several root views. It applies the same
   * unknown-id rule and the same tag requirement, checking only the first view. It has no switch
   * to a factory, so every path that does not throw ends in return null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // A null or empty array returns null before the map is read, so views[0] below is never
    // evaluated on an empty array.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same translation as the single-view overload: 0 marks an id the map does not hold.
    int localizedLayoutId = layoutIdMap.get(layoutId);
    // An unknown id skips the tag check, so untagged views from other layouts pass through to
    // null.
    if(localizedLayoutId > 0) {
      // Only the first view's tag is examined; tags on views[1] onward are not read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Returned both for unmapped ids and for mapped ids whose first view has a tag; the only other
    // outcome is the throw above.
    return null;
  }
  /**
   * Handles numbers 1 to 50. Each case compares the tag with the string "layout/" + layout name +
   * "_0". On a match it constructs one binding class, passing bindingComponent and view through
   * unchanged. Any other tag throws IllegalArgumentException naming the layout and the tag
   * received. The method is private and is called only from the single-view getDataBinder after
   * the null-tag check.
   */
  private final ViewDataBinding createGroupOneBinding(DataBindingComponent bindingComponent, View view, int localizedLayoutId, Object tag) {
    // Only numbers the caller computed as group 0 arrive here. A number outside 1 to 50 would
    // match no case and fall to return null.
    switch(localizedLayoutId) {
      // Each case body is braced and ends in either return or throw, so no case falls through into
      // the next one.
      case  1 : {
        // equals is called on the string literal rather than on tag. A tag of another type, such
        // as an Integer, therefore compares false and leads to the throw below, not to a cast
        // error.
        if("layout/about_app_fragment_layout_0".equals(tag)) {
          // A match returns at once, so the throw on the following statement runs only when the
          // tag differs.
          return new com.selrador.qwikspecstandard.binding.MemoryInfoBinding(bindingComponent, view);
        }
          // Concatenating tag uses its toString, so the message shows whatever object was set. For
          // example, a view tagged "layout/activity_add_rfi_0" but looked up with the id for
          // about_app_fragment_layout gets number 1. The comparison fails, and the message reads
          // "Received: layout/activity_add_rfi_0".
          throw new IllegalArgumentException("The tag for about_app_fragment_layout is invalid. Received: " + tag);
      }
      case  2 : {
        if("layout/activity_add_item_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.AddQuestionBindingImpl(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for activity_add_item is invalid. Received: " + tag);
      }
      case  3 : {
        if("layout/activity_add_rfi_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.AddRfiBinding(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for activity_add_rfi is invalid. Received: " + tag);
      }
      case  4 : {
        if("layout/activity_add_rfi_for_drawing_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.AddRfiBinding2(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for activity_add_rfi_for_drawing is invalid. Received: " + tag);
      }
      case  5 : {
        if("layout/activity_asset_complete_dialog_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.TaskSummaryBinding2(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for activity_asset_complete_dialog is invalid. Received: " + tag);
      }
      case  6 : {
        if("layout/activity_document_dashboard_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.DocumentDashboardBinding(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for activity_document_dashboard is invalid. Received: " + tag);
      }
      case  7 : {
        if("layout/activity_full_image_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.VideoPageBindingImpl(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for activity_full_image is invalid. Received: " + tag);
      }
      case  8 : {
        if("layout/activity_image_edit_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.FrameLayoutBindingImpl2(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for activity_image_edit is invalid. Received: " + tag);
      }
      case  9 : {
        if("layout/activity_issues_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.FrameContainerBindingImpl2(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for activity_issues is invalid. Received: " + tag);
      }
      case  10 : {
        if("layout/activity_item_list_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.AppBarContentBindingImpl(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for activity_item_list is invalid. Received: " + tag);
      }
      case  11 : {
        if("layout/activity_rfi2_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.TabsBindingImpl(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for activity_rfi2 is invalid. Received: " + tag);
      }
      case  12 : {
        if("layout/activity_rft_list_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.RfiListBindingImpl(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for activity_rft_list is invalid. Received: " + tag);
      }
      case  13 : {
        if("layout/activity_sample_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.FrameHolderBindingImpl(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for activity_sample is invalid. Received: " + tag);
      }
      case  14 : {
        if("layout/activity_signature_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.SignatureLayoutBindingImpl(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for activity_signature is invalid. Received: " + tag);
      }
      case  15 : {
        if("layout/activity_snag_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.FrameLayoutBindingImpl(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for activity_snag is invalid. Received: " + tag);
      }
      case  16 : {
        if("layout/activity_splash_screen_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.FrameContainerBindingImpl(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for activity_splash_screen is invalid. Received: " + tag);
      }
      case  17 : {
        if("layout/activity_task_sign_off_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.InspectionFormBinding(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for activity_task_sign_off is invalid. Received: " + tag);
      }
      case  18 : {
        if("layout/activity_task_summary_list_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.TaskSummaryBinding(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for activity_task_summary_list is invalid. Received: " + tag);
      }
      case  19 : {
        if("layout/adapter_documet_list_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.DocumentItemBinding(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for adapter_documet_list is invalid. Received: " + tag);
      }
      case  20 : {
        // Each case carries its own tag string. Copying a case without changing the string would
        // make that layout throw even for views that are tagged correctly.
        if("layout/adapter_empty_list_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.EmptyTextBinding(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for adapter_empty_list is invalid. Received: " + tag);
      }
      case  21 : {
        if("layout/adapter_empty_rfi_list_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.SimpleLayoutBinding(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for adapter_empty_rfi_list is invalid. Received: " + tag);
      }
      case  22 : {
        if("layout/adapter_history_rfi_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.RfiSummaryBinding(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for adapter_history_rfi is invalid. Received: " + tag);
      }
      case  23 : {
        if("layout/adapter_image_gallery_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.ImageActionVisibilityBinding(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for adapter_image_gallery is invalid. Received: " + tag);
      }
      case  24 : {
        if("layout/adapter_image_list_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.ImageTextRowBinding(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for adapter_image_list is invalid. Received: " + tag);
      }
      case  25 : {
        if("layout/adapter_issueasset_list_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.IssueStatusBinding(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for adapter_issueasset_list is invalid. Received: " + tag);
      }
      case  26 : {
        if("layout/adapter_issues_list_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.ObservationItemBinding(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for adapter_issues_list is invalid. Received: " + tag);
      }
      case  27 : {
        if("layout/adapter_ncr_list_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.ObservationItemBinding2(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for adapter_ncr_list is invalid. Received: " + tag);
      }
      case  28 : {
        if("layout/adapter_observation_history_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.ObservationCommentBinding(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for adapter_observation_history is invalid. Received: " + tag);
      }
      case  29 : {
        if("layout/adapter_recent_image_list_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.PrimaryRowBindingImpl(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for adapter_recent_image_list is invalid. Received: " + tag);
      }
      case  30 : {
        if("layout/adapter_rfi_comment_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.RfiCommentBindingImpl(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for adapter_rfi_comment is invalid. Received: " + tag);
      }
      case  31 : {
        if("layout/adapter_rfi_empty_list_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.EmptyTextBindingImpl(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for adapter_rfi_empty_list is invalid. Received: " + tag);
      }
      case  32 : {
        if("layout/adapter_rfi_list_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.RfiDetailBindingImpl(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for adapter_rfi_list is invalid. Received: " + tag);
      }
      case  33 : {
        if("layout/adapter_sample_image_gallery_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.ToggleImageBindingImpl(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for adapter_sample_image_gallery is invalid. Received: " + tag);
      }
      case  34 : {
        if("layout/adapter_sample_image_list_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.SecondaryRowBindingImpl(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for adapter_sample_image_list is invalid. Received: " + tag);
      }
      case  35 : {
        if("layout/adapter_sample_list_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.ObservationItemBindingImpl(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for adapter_sample_list is invalid. Received: " + tag);
      }
      case  36 : {
        if("layout/adapter_snag_comment_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.SnagItemBindingImpl(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for adapter_snag_comment is invalid. Received: " + tag);
      }
      case  37 : {
        if("layout/adapter_snag_list_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.SnagDetailBindingImpl(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for adapter_snag_list is invalid. Received: " + tag);
      }
      case  38 : {
        if("layout/adapter_task_selector_list_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.TaskChooserBindingImpl(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for adapter_task_selector_list is invalid. Received: " + tag);
      }
      case  39 : {
        if("layout/adapter_task_summary_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.TaskSummaryItemBindingImpl(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for adapter_task_summary is invalid. Received: " + tag);
      }
      case  40 : {
        if("layout/adapter_wir_empty_list_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.EmptyTextBindingImpl2(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for adapter_wir_empty_list is invalid. Received: " + tag);
      }
      case  41 : {
        if("layout/add_rfi_fragment_layout_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.LinearRootBindingImpl(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for add_rfi_fragment_layout is invalid. Received: " + tag);
      }
      case  42 : {
        if("layout/chart_dashboard_layout_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.WebViewBindingImpl(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for chart_dashboard_layout is invalid. Received: " + tag);
      }
      case  43 : {
        if("layout/content_add_rfi_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.RecyclerFormBindingImpl(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for content_add_rfi is invalid. Received: " + tag);
      }
      case  44 : {
        if("layout/content_add_rfi_for_drawing_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.ToolbarFormBindingImpl(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for content_add_rfi_for_drawing is invalid. Received: " + tag);
      }
      case  45 : {
        if("layout/content_chart_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.ConstraintWebBindingImpl(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for content_chart is invalid. Received: " + tag);
      }
      case  46 : {
        if("layout/content_document_dash_board_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.FrameBindingImpl(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for content_document_dash_board is invalid. Received: " + tag);
      }
      case  47 : {
        if("layout/content_item_list_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.SpinnerListBindingImpl(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for content_item_list is invalid. Received: " + tag);
      }
      case  48 : {
        if("layout/content_splash_screen_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.ButtonPairBindingImpl(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for content_splash_screen is invalid. Received: " + tag);
      }
      case  49 : {
        if("layout/custom_dialog_fragment_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.RecyclerTitleBindingImpl(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for custom_dialog_fragment is invalid. Received: " + tag);
      }
      // Number 50 is the highest this method handles. Moving this case to another factory, or a
      // later case into this one, would make it unreachable from getDataBinder, because the group
      // is chosen before the switch.
      case  50 : {
        if("layout/filter_dialog_fragment_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.FilterDialogBindingImpl(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for filter_dialog_fragment is invalid. Received: " + tag);
      }
    }
    // Reached only when a number has no case here; the throws inside the cases never fall through
    // to it.
    return null;
  }

  /**
   * Handles numbers 51 to 100 with the same tag comparison and throw pattern as
   * createGroupOneBinding. It is reached only when (number - 1) / 50 equals 1.
   */
  private final ViewDataBinding createGroupTwoBinding(DataBindingComponent bindingComponent, View view, int localizedLayoutId, Object tag) {
    // A number below 51 or above 100 matches no case here and returns null.
    switch(localizedLayoutId) {
      // For example, a view looked up as filter_dialog_item maps to 51 and arrives here because
      // (51 - 1) / 50 = 1. It must carry the tag "layout/filter_dialog_item_0" to get an
      // ItemBindingImpl.
      case  51 : {
        if("layout/filter_dialog_item_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.ItemBindingImpl(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for filter_dialog_item is invalid. Received: " + tag);
      }
      case  52 : {
        if("layout/floor_fragment_layout_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.FloorListBindingImpl(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for floor_fragment_layout is invalid. Received: " + tag);
      }
      case  53 : {
        if("layout/fragment_add_nc_temp_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.CreateTaskBindingImpl(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for fragment_add_nc_temp is invalid. Received: " + tag);
      }
      case  54 : {
        if("layout/fragment_add_ncr_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.AssetTaskBindingImpl(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for fragment_add_ncr is invalid. Received: " + tag);
      }
      case  55 : {
        if("layout/fragment_add_task_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.SubLocationBindingImpl(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for fragment_add_task is invalid. Received: " + tag);
      }
      case  56 : {
        if("layout/fragment_asset_list_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.AssetListBindingImpl(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for fragment_asset_list is invalid. Received: " + tag);
      }
      case  57 : {
        if("layout/fragment_change_password_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.ResetPasswordBindingImpl(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for fragment_change_password is invalid. Received: " + tag);
      }
      case  58 : {
        if("layout/fragment_dashboard_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.AppBarTabsBinding(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for fragment_dashboard is invalid. Received: " + tag);
      }
      case  59 : {
        if("layout/fragment_document_list_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.ToolbarListBinding(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for fragment_document_list is invalid. Received: " + tag);
      }
      case  60 : {
        if("layout/fragment_issues_ceo_list_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.ObservationFilterBinding(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for fragment_issues_ceo_list is invalid. Received: " + tag);
      }
      case  61 : {
        if("layout/fragment_issues_detail_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.ObservationDetailBinding2(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for fragment_issues_detail is invalid. Received: " + tag);
      }
      case  62 : {
        if("layout/fragment_issues_list_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.ObservationListBinding(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for fragment_issues_list is invalid. Received: " + tag);
      }
      case  63 : {
        if("layout/fragment_issues_update_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.ObservationBindingImpl(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for fragment_issues_update is invalid. Received: " + tag);
      }
      // Tag strings are compared exactly, including case and the "_0" suffix. A tag of
      // "layout/fragment_login" without the suffix would throw for number 64.
      case  64 : {
        if("layout/fragment_login_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.LoginBindingImpl(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for fragment_login is invalid. Received: " + tag);
      }
      case  65 : {
        if("layout/fragment_ncr_detail_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.ObservationDetailBinding3(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for fragment_ncr_detail is invalid. Received: " + tag);
      }
      case  66 : {
        if("layout/fragment_ncr_list_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.ObservationFilterBinding2(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for fragment_ncr_list is invalid. Received: " + tag);
      }
      case  67 : {
        if("layout/fragment_ncr_update_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.ObservationItemBinding4(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for fragment_ncr_update is invalid. Received: " + tag);
      }
      case  68 : {
        if("layout/fragment_password_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.LoginBinding2(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for fragment_password is invalid. Received: " + tag);
      }
      case  69 : {
        if("layout/fragment_request_otp_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.OtpRequestBinding(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for fragment_request_otp is invalid. Received: " + tag);
      }
      case  70 : {
        if("layout/fragment_rfi_details_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.RfiDetailBinding(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for fragment_rfi_details is invalid. Received: " + tag);
      }
      case  71 : {
        if("layout/fragment_rfi_edit_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.RfiItemBinding2(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for fragment_rfi_edit is invalid. Received: " + tag);
      }
      case  72 : {
        if("layout/fragment_sample_edit_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.ObservationBinding2(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for fragment_sample_edit is invalid. Received: " + tag);
      }
      case  73 : {
        if("layout/fragment_sample_image_detail_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.ImageBinding(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for fragment_sample_image_detail is invalid. Received: " + tag);
      }
      case  74 : {
        if("layout/fragment_sample_image_gallery_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.ImageGalleryBinding(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for fragment_sample_image_gallery is invalid. Received: " + tag);
      }
      case  75 : {
        if("layout/fragment_sample_list_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.ObservationDetailBinding4(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for fragment_sample_list is invalid. Received: " + tag);
      }
      case  76 : {
        if("layout/fragment_sample_save_image_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.ImageButtonsBinding(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for fragment_sample_save_image is invalid. Received: " + tag);
      }
      case  77 : {
        if("layout/fragment_snag_detail_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.SnagDetailBinding(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for fragment_snag_detail is invalid. Received: " + tag);
      }
      case  78 : {
        if("layout/fragment_snag_gallery_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.ImageGalleryBinding2(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for fragment_snag_gallery is invalid. Received: " + tag);
      }
      case  79 : {
        if("layout/fragment_snag_list_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.RoomSnagListBinding(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for fragment_snag_list is invalid. Received: " + tag);
      }
      case  80 : {
        if("layout/fragment_snag_slideshow_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.ToolbarImageBinding(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for fragment_snag_slideshow is invalid. Received: " + tag);
      }
      case  81 : {
        if("layout/fragment_snag_update_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.SnagDetailBinding2(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for fragment_snag_update is invalid. Received: " + tag);
      }
      case  82 : {
        if("layout/fragment_splash_screen_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.SplashScreenBinding(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for fragment_splash_screen is invalid. Received: " + tag);
      }
      case  83 : {
        if("layout/fragment_write_db_alert_password_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.PasswordDialogBinding(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for fragment_write_db_alert_password is invalid. Received: " + tag);
      }
      case  84 : {
        if("layout/layout_asset_checkbox_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.AssetItemBinding(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for layout_asset_checkbox is invalid. Received: " + tag);
      }
      case  85 : {
        if("layout/layout_floor_list_item_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.SnagIssueBinding(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for layout_floor_list_item is invalid. Received: " + tag);
      }
      case  86 : {
        if("layout/layout_items_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.ItemResultBinding(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for layout_items is invalid. Received: " + tag);
      }
      case  87 : {
        if("layout/layout_multichoice_with_message_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.TaskSelectorBinding(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for layout_multichoice_with_message is invalid. Received: " + tag);
      }
      case  88 : {
        if("layout/layout_phase_list_item_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.SnagLocationBinding(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for layout_phase_list_item is invalid. Received: " + tag);
      }
      case  89 : {
        if("layout/layout_project_list_item_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.ProjectCardBinding(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for layout_project_list_item is invalid. Received: " + tag);
      }
      case  90 : {
        if("layout/layout_scheduleitems_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.RfiDetailBinding2(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for layout_scheduleitems is invalid. Received: " + tag);
      }
      case  91 : {
        if("layout/layout_select_unit_items_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.TaskItemBindingImpl(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for layout_select_unit_items is invalid. Received: " + tag);
      }
      case  92 : {
        if("layout/layout_stats_info_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.StatsSummaryBinding(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for layout_stats_info is invalid. Received: " + tag);
      }
      case  93 : {
        if("layout/layout_stats_project_list_item_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.LocationItemBindingImpl(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for layout_stats_project_list_item is invalid. Received: " + tag);
      }
      case  94 : {
        if("layout/layout_tower_list_item_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.BatchItemBinding(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for layout_tower_list_item is invalid. Received: " + tag);
      }
      case  95 : {
        if("layout/layout_unit_task_item_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.AssetDetailBinding(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for layout_unit_task_item is invalid. Received: " + tag);
      }
      case  96 : {
        if("layout/nav_header_dash_board_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.UserProfileBinding(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for nav_header_dash_board is invalid. Received: " + tag);
      }
      case  97 : {
        if("layout/phase_fragment_layout_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.PhaseListBinding(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for phase_fragment_layout is invalid. Received: " + tag);
      }
      case  98 : {
        if("layout/project_fragment_layout_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.ProjectListBinding(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for project_fragment_layout is invalid. Received: " + tag);
      }
      case  99 : {
        if("layout/project_stats_fragment_layout_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.ProjectListBinding2(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for project_stats_fragment_layout is invalid. Received: " + tag);
      }
      // Number 100 is the last case in this group; 101 and above go to createGroupThreeBinding.
      case  100 : {
        if("layout/setting_fragment_layout_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.SyncSettingsBinding(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for setting_fragment_layout is invalid. Received: " + tag);
      }
    }
    // Reached for any number without a case label here.
    return null;
  }

  /**
   * Handles numbers 101 to 106, the remainder after two full groups of 50. Numbers 107 to 150
   * would also be routed here, so 44 more cases fit before a fourth group is needed.
   */
  private final ViewDataBinding createGroupThreeBinding(DataBindingComponent bindingComponent, View view, int localizedLayoutId, Object tag) {
    switch(localizedLayoutId) {
      // For example, support_fragment_layout maps to 101, and (101 - 1) / 50 = 2 sends it here.
      // Its view must carry "layout/support_fragment_layout_0".
      case  101 : {
        if("layout/support_fragment_layout_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.SupportContactBinding(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for support_fragment_layout is invalid. Received: " + tag);
      }
      case  102 : {
        if("layout/task_fragment_layout_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.TaskListBinding(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for task_fragment_layout is invalid. Received: " + tag);
      }
      case  103 : {
        if("layout/tower_fragment_layout_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.TowerListBinding(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for tower_fragment_layout is invalid. Received: " + tag);
      }
      case  104 : {
        if("layout/unit_search_empty_list_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.SingleTextBinding(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for unit_search_empty_list is invalid. Received: " + tag);
      }
      case  105 : {
        if("layout/unit_search_fragment_layout_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.UnitSearchBinding(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for unit_search_fragment_layout is invalid. Received: " + tag);
      }
      // Last mapped number, 106. A view looked up as unit_serach_item must carry
      // "layout/unit_serach_item_0" with that exact spelling, since the tag is compared as a whole
      // string.
      case  106 : {
        if("layout/unit_serach_item_0".equals(tag)) {
          return new com.selrador.qwikspecstandard.binding.AssetBinding(bindingComponent, view);
        }
          throw new IllegalArgumentException("The tag for unit_serach_item is invalid. Received: " + tag);
      }
    }
    // Reached for any number without a case label here.
    return null;
  }

    /**
     * Returns a list holding one mapper instance from the base adapters library. A fresh list and
     * a fresh instance are built on every call, and nothing from this class's table is passed to
     * it.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Capacity 1 matches the single element added below.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        // The fully qualified name is required because this class is also named
        // DataBinderMapperImpl; the simple name would resolve to this class itself.
        result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
        // Returned as a List, so the caller gets the ArrayList through that interface.
        return result;
    }
}
