/*
 * Assigns six views of a FireMsgBatchActivity from the given source by id: four as plain Views,
 * plus the message list as an XRecyclerView and the count label as a TextView. No click listeners
 * are set here, because the activity registers its own. unbind nulls those fields and the target,
 * and a second call throws.
 */
package com.hikvision.gis.fireMsg.activity;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.hikvision.gis.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class FireMsgBatchActivity$$ViewBinder<T extends FireMsgBatchActivity> implements ViewBinder<T>
{
  @Override
  public Unbinder bind(Finder finder, T target, Object source)
  {
    return new Binding(target, finder, source);
  }

  protected static class Binding<T extends FireMsgBatchActivity> implements Unbinder
  {
    protected T target;

    protected Binding(T target, Finder finder, Object source)
    {
      this.target = target;

     // findRequiredView reports the quoted field name when the id is missing, and the typed
     // variant below also checks the view's class.
     target.selectBackView = finder.findRequiredView(source, R.id.fire_message_back_select_iv, "field 'selectBackView'");
     target.selectAllView = finder.findRequiredView(source, R.id.tab_fire_select_all_rl, "field 'selectAllView'");
     target.selectReadView = finder.findRequiredView(source, R.id.tab_fire_select_read_rl, "field 'selectReadView'");
     target.selectDeleteView = finder.findRequiredView(source, R.id.tab_fire_select_delete_rl, "field 'selectDeleteView'");
     target.selectMessageRecyclerView = finder.findRequiredViewAsType(source, R.id.fire_message_select_recyclerview, "field 'selectMessageRecyclerView'", XRecyclerView.class);
     target.selectView = finder.findRequiredViewAsType(source, R.id.fire_message_select_tv, "field 'selectView'", TextView.class);
    }

    @Override
    public void unbind()
    {
      // A null target means unbind already ran.
      if (this.target == null)
        throw new IllegalStateException("Bindings already cleared.");
      this.target.selectBackView = null;
      this.target.selectAllView = null;
      this.target.selectReadView = null;
      this.target.selectDeleteView = null;
      this.target.selectMessageRecyclerView = null;
      this.target.selectView = null;
      this.target = null;
    }
  }
}
