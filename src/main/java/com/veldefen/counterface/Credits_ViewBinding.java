/*
 * Butter Knife binding for Credits. It finds btnPlay in the activity's decor view and routes its
 * clicks to onClickOpenAll through a debouncing listener. unbind clears the listener and the
 * references, and may run only once.
 */
package com.veldefen.counterface;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class Credits_ViewBinding implements Unbinder {
  private Credits target;

  private View btnPlay;

  @UiThread
  public Credits_ViewBinding(Credits target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Credits_ViewBinding(final Credits target, View source) {
    this.target = target;

    View view;
    // Throws if the view is missing; the string is used in that error message.
    view = Utils.findRequiredView(source, R.id.btnPlay, "method 'onClickOpenAll'");
    btnPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOpenAll();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    btnPlay.setOnClickListener(null);
    btnPlay = null;
  }
}
