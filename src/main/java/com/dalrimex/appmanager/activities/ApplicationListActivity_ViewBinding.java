/*
 * Looks up the activity's annotated views by id in the given root view and assigns them to its
 * fields. Clicks on clear-name, clear-filter and the three filter layouts are sent to
 * ApplicationListActivity.onClick through debouncing listeners, which suppress rapid repeated
 * clicks.
 */
package com.dalrimex.appmanager.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalrimex.appmanager.core.views.widgets.EmptyRecyclerView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.resources.ViewIds;

public final class ApplicationListActivity_ViewBinding extends Activity_ViewBinding {
  public ApplicationListActivity activity;

  /**
   * Each of these fields keeps a view that received a click listener in the constructor.
   */
  public View clearNameButton;

  public View clearFilterButton;

  public View iconsLayout;

  public View stateLayout;

  public View typeLayout;

  public ApplicationListActivity_ViewBinding(ApplicationListActivity target, View source) {
    // The superclass binds whatever the base activity declares before this class binds the list
    // screen's own views.
    super(target, source);

    this.activity = target;

    // Each required lookup fails with an exception when the id is missing from the layout, and its
    // description string names the field or method in the error message.
    target._actionModeButtons = Utils.findRequiredViewAsType(source, ViewIds.action_mode_buttons, "field '_actionModeButtons'", BottomNavigationView.class);
    View view;
    // The clear-name view is both assigned to the activity field and given a click listener, so
    // its description names both uses.
    view = Utils.findRequiredView(source, ViewIds.button_clear_name, "field '_clearNameButton' and method 'onClick'");
    target._clearNameButton = view;
    clearNameButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target._emptyTextView = Utils.findRequiredViewAsType(source, ViewIds.textview_empty, "field '_emptyTextView'", TextView.class);
    target._filterLayout = Utils.findRequiredView(source, ViewIds.layout_filter, "field '_filterLayout'");
    target._filterParent = Utils.findRequiredView(source, ViewIds.layout_filter_parent, "field '_filterParent'");
    target._iconsTextView = Utils.findRequiredViewAsType(source, ViewIds.textview_icons, "field '_iconsTextView'", TextView.class);
    target._nameEditText = Utils.findRequiredViewAsType(source, ViewIds.text_name, "field '_nameEditText'", EditText.class);
    target._recyclerView = Utils.findRequiredViewAsType(source, ViewIds.recyclerview, "field '_recyclerView'", EmptyRecyclerView.class);
    target._stateTextView = Utils.findRequiredViewAsType(source, ViewIds.textview_state, "field '_stateTextView'", TextView.class);
    target._typeTextView = Utils.findRequiredViewAsType(source, ViewIds.textview_type, "field '_typeTextView'", TextView.class);
    // The clear-filter button has no activity field; it is kept only here, for its click handling.
    view = Utils.findRequiredView(source, ViewIds.button_clear_filter, "method 'onClick'");
    clearFilterButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, ViewIds.layout_icons, "method 'onClick'");
    iconsLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, ViewIds.layout_state, "method 'onClick'");
    stateLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, ViewIds.layout_type, "method 'onClick'");
    typeLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }
}
