/*
 * Wraps a view's existing click listener in the tracker's ClickWrapper, so the tracker sees each
 * click before the original listener runs.
 */
package com.dralatec.traceback.integrations.vungle;

import android.view.View;

import com.dralatec.traceback.SafeRunnable;

final class ClickHookTask extends SafeRunnable {
  private AdTracker adapter;
  private View view;

  ClickHookTask(AdTracker adapter, View view) {
    this.adapter = adapter;
    this.view = view;
  }

  @Override
  public final void safeRun() {
    View.OnClickListener orig = adapter.getAgent().getOnClickListener(view);

    // Skip listeners that are already wrapped
    if (orig != null && !(orig instanceof AdTracker.ClickWrapper)) {
      // Views with no listener are left alone, and the instanceof check keeps repeat hooks from
      // nesting one wrapper inside another.
      view.setOnClickListener(adapter.new ClickWrapper(orig));
    }
  }

}
