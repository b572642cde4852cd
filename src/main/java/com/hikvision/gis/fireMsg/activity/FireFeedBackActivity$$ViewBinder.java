/*
 * Connects a FireFeedBackActivity's feedback text box and upload list to views found in the given
 * source, and sends clicks on its back and finish views to the activity's finishBack and
 * fireFeedBackFinish methods. bind returns a Binding that holds the target and both clickable
 * views. unbind clears the target's fields and both listeners, and it works only once.
 */
package com.hikvision.gis.fireMsg.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.hikvision.gis.R;

public class FireFeedBackActivity$$ViewBinder<T extends FireFeedBackActivity> implements ViewBinder<T>
{
  @Override
  public Unbinder bind(Finder finder, T target, Object source)
  {
    return new Binding(target, finder, source);
  }

  /**
   * Keeps the two clickable views as fields so unbind can take their listeners off again after the
   * target's fields are cleared.
   */
  protected static class Binding<T extends FireFeedBackActivity> implements Unbinder
  {
    protected T target;
    private View backView;
    private View finishView;

    protected Binding(final T target, Finder finder, Object source)
    {
      this.target = target;

     // The quoted text names the field in the library's error message when the id is absent from
     // the layout or has another type.
     target.feedBackContentEt = finder.findRequiredViewAsType(source, R.id.fire_feedback_ed_content, "field 'feedBackContentEt'", EditText.class);
     target.uploadRecyclerView = finder.findRequiredViewAsType(source, R.id.feedback_recyclerview_upload, "field 'uploadRecyclerView'", RecyclerView.class);
      View view = finder.findRequiredView(source, R.id.fire_feedback_iv_back, "method 'finishBack'");
      this.backView = view;
      // The debouncing listener ignores a click that follows an already handled one too closely,
      // so a quick double tap does not run finishBack twice.
      view.setOnClickListener(new DebouncingOnClickListener()
      {
        @Override
        public void doClick(View v)
        {
          target.finishBack();
        }
      });
      view = finder.findRequiredView(source, R.id.fire_feedback_tv_finish, "method 'fireFeedBackFinish'");
      this.finishView = view;
      view.setOnClickListener(new DebouncingOnClickListener()
      {
        @Override
        public void doClick(View v)
        {
          target.fireFeedBackFinish();
        }
      });
    }

    @Override
    public void unbind()
    {
      // A null target marks a Binding that has already been unbound, so a second unbind call
      // throws here.
      if (this.target == null)
        throw new IllegalStateException("Bindings already cleared.");
      this.target.feedBackContentEt = null;
      this.target.uploadRecyclerView = null;
      this.backView.setOnClickListener(null);
      this.backView = null;
      this.finishView.setOnClickListener(null);
      this.finishView = null;
      this.target = null;
    }
  }
}
