/*
 * Fills and clears the view fields of Activity. The constructor writes four optionally found views
 * into the target, and unbind clears them once. Activity.setContentView obtains this binding
 * through ButterKnife.bind, and onDestroy unbinds it.
 */
package com.dalrimex.appmanager.activities;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.dalrimex.appmanager.R;
import com.google.android.gms.ads.AdView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds the views every screen may have: the root layout, the drawer, the ad panel and its banner.
 */
public class Activity_ViewBinding implements Unbinder {

  public Activity target;

  public Activity_ViewBinding(Activity target, View source) {
    this.target = target;

    // An optional lookup leaves its field null when the layout lacks that id; setupDrawer and
    // getRootView check for that null.
    target._adLayout = Utils.findOptionalViewAsType(source, R.id.layout_ad, "field '_adLayout'", View.class);
    target._drawerLayout = Utils.findOptionalViewAsType(source, R.id.drawer_layout, "field '_drawerLayout'", DrawerLayout.class);
    target._rootLayout = Utils.findOptionalViewAsType(source, R.id.layout_root, "field '_rootLayout'", View.class);
    target._adView = Utils.findOptionalViewAsType(source, R.id.ad_view, "field '_adView'", AdView.class);
  }

  @Override
  public void unbind() {
    Activity target = this.target;
    // A second unbind throws, so onDestroy nulls its unbinder after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._adLayout = null;
    target._drawerLayout = null;
    target._rootLayout = null;
    target._adView = null;
  }
}
