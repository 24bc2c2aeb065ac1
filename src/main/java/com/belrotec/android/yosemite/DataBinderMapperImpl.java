/*
 * Maps a layout resource id and an inflated root view to the binding class for that layout. A
 * static table turns each of twenty layout resource ids into a small local id. The single-view
 * getDataBinder switches on that id, checks the view's tag against the tag expected for that
 * layout, and constructs the matching binding. Layouts missing from the table give null.
 * collectDependencies returns the base adapters mapper as the only other mapper.
 */
package com.belrotec.android.yosemite;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.belrotec.android.yosemite.binding.ClassReportBindingImpl;
import com.belrotec.android.yosemite.binding.CodeLoginBinding;
import com.belrotec.android.yosemite.binding.CourseItemBinding;
import com.belrotec.android.yosemite.binding.CourseListBinding;
import com.belrotec.android.yosemite.binding.CourseListPageBinding;
import com.belrotec.android.yosemite.binding.EmptyTrophyBinding;
import com.belrotec.android.yosemite.binding.LoginBinding;
import com.belrotec.android.yosemite.binding.LoginBindingImpl;
import com.belrotec.android.yosemite.binding.MainActivityBinding;
import com.belrotec.android.yosemite.binding.MainBindingImpl;
import com.belrotec.android.yosemite.binding.ReadBinding;
import com.belrotec.android.yosemite.binding.RecordingBinding;
import com.belrotec.android.yosemite.binding.ResetPasswordBindingImpl;
import com.belrotec.android.yosemite.binding.ReviewBinding;
import com.belrotec.android.yosemite.binding.ServiceBinding;
import com.belrotec.android.yosemite.binding.TestViewBinding;
import com.belrotec.android.yosemite.binding.TopTrophiesBinding;
import com.belrotec.android.yosemite.binding.TotalTrophyBindingImpl;
import com.belrotec.android.yosemite.binding.WebViewBinding;
import com.belrotec.android.yosemite.databinding.FragmentMyCourseListBinding;
import com.belrotec.magicbunny.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no instance state; every lookup reads the static layoutIds table, which is filled once
 * when the class loads.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Capacity 20 matches the number of entries added below.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(20);

  static {
    // Local ids run from 1 to 20 and are the case labels in getDataBinder. 0 is never assigned
    // because SparseIntArray.get returns 0 for a missing key.
    layoutIds.put(R.layout.activity_class_report, 1);
    layoutIds.put(R.layout.activity_login, 2);
    layoutIds.put(R.layout.activity_main, 3);
    layoutIds.put(R.layout.activity_reset_password, 4);
    layoutIds.put(R.layout.activity_review, 5);
    layoutIds.put(R.layout.activity_web, 6);
    layoutIds.put(R.layout.fragment_ai_course_list, 7);
    layoutIds.put(R.layout.fragment_course_info, 8);
    layoutIds.put(R.layout.fragment_follow_read, 9);
    layoutIds.put(R.layout.fragment_main_course_list, 10);
    layoutIds.put(R.layout.fragment_main_course_navigation, 11);
    layoutIds.put(R.layout.fragment_review, 12);
    layoutIds.put(R.layout.layout_evaluating, 13);
    layoutIds.put(R.layout.layout_reset_password, 14);
    layoutIds.put(R.layout.layout_review_total_trophy, 15);
    layoutIds.put(R.layout.layout_review_trophy, 16);
    layoutIds.put(R.layout.layout_single_trophy, 17);
    layoutIds.put(R.layout.login_code, 18);
    layoutIds.put(R.layout.panel_service_list, 19);
    // fragment_mycourse_list takes the last id, 20, and its binding class comes from the
    // databinding package rather than the binding package used by the other nineteen.
    layoutIds.put(R.layout.fragment_mycourse_list, 20);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // A layout id absent from the table yields 0 here, so all tag checks are skipped and the
    // method falls through to return null; a resource id for any other layout never reaches the
    // tag test.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      Object tag = view.getTag();
      // The tag check runs before the switch, so any known layout whose root has no tag fails with
      // RuntimeException rather than the IllegalArgumentException thrown for a wrong tag.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only the string made from its layout name plus the suffix _0 and
      // otherwise throws IllegalArgumentException carrying the received tag; equals is called on
      // the literal, so a tag of a non-String type simply fails to match.
      switch(localizedLayoutId) {
        case  1: {
          if ("layout/activity_class_report_0".equals(tag)) {
            return new ClassReportBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_class_report is invalid. Received: " + tag);
        }
        case  2: {
          // Example: R.layout.activity_login maps to 2, so a root tagged layout/activity_login_0
          // yields a new LoginBindingImpl, while the same layout id with a root tagged
          // layout/activity_main_0 throws.
          if ("layout/activity_login_0".equals(tag)) {
            return new LoginBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/activity_main_0".equals(tag)) {
            return new MainBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/activity_reset_password_0".equals(tag)) {
            // This case pairs activity_reset_password with CodeLoginBinding, while
            // layout_reset_password in case 14 builds ResetPasswordBindingImpl.
            return new CodeLoginBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_reset_password is invalid. Received: " + tag);
        }
        case  5: {
          if ("layout/activity_review_0".equals(tag)) {
            return new ReviewBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_review is invalid. Received: " + tag);
        }
        case  6: {
          if ("layout/activity_web_0".equals(tag)) {
            return new WebViewBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_web is invalid. Received: " + tag);
        }
        case  7: {
          if ("layout/fragment_ai_course_list_0".equals(tag)) {
            return new CourseListBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_ai_course_list is invalid. Received: " + tag);
        }
        case  8: {
          if ("layout/fragment_course_info_0".equals(tag)) {
            return new CourseItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_course_info is invalid. Received: " + tag);
        }
        case  9: {
          if ("layout/fragment_follow_read_0".equals(tag)) {
            return new ReadBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_follow_read is invalid. Received: " + tag);
        }
        case  10: {
          if ("layout/fragment_main_course_list_0".equals(tag)) {
            return new CourseListPageBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_main_course_list is invalid. Received: " + tag);
        }
        case  11: {
          if ("layout/fragment_main_course_navigation_0".equals(tag)) {
            return new MainActivityBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_main_course_navigation is invalid. Received: " + tag);
        }
        case  12: {
          if ("layout/fragment_review_0".equals(tag)) {
            return new TestViewBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_review is invalid. Received: " + tag);
        }
        case  13: {
          if ("layout/layout_evaluating_0".equals(tag)) {
            return new RecordingBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_evaluating is invalid. Received: " + tag);
        }
        case  14: {
          if ("layout/layout_reset_password_0".equals(tag)) {
            return new ResetPasswordBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_reset_password is invalid. Received: " + tag);
        }
        case  15: {
          if ("layout/layout_review_total_trophy_0".equals(tag)) {
            return new TotalTrophyBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_review_total_trophy is invalid. Received: " + tag);
        }
        case  16: {
          if ("layout/layout_review_trophy_0".equals(tag)) {
            return new TopTrophiesBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_review_trophy is invalid. Received: " + tag);
        }
        case  17: {
          if ("layout/layout_single_trophy_0".equals(tag)) {
            return new EmptyTrophyBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_single_trophy is invalid. Received: " + tag);
        }
        case  18: {
          if ("layout/login_code_0".equals(tag)) {
            return new LoginBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for login_code is invalid. Received: " + tag);
        }
        case  19: {
          if ("layout/panel_service_list_0".equals(tag)) {
            return new ServiceBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for panel_service_list is invalid. Received: " + tag);
        }
        case  20: {
          if ("layout/fragment_mycourse_list_0".equals(tag)) {
            return new FragmentMyCourseListBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_mycourse_list is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids not in the table, because each of the cases 1 to 20 either
    // returns or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // A null or empty array gives null before the table is consulted, so views[0] below always
    // exists.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is examined, and only when the layout id is in the table; a null
      // tag there throws.
      Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Sized for the single dependency it holds.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The base adapters mapper is named by its full package because it shares the simple name
    // DataBinderMapperImpl with this class.
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }
}
