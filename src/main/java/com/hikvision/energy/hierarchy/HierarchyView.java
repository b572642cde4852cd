/*
 * A two-level picker view: a horizontal strip of titles with an indicator under the selected one,
 * above a vertical list of content items. The constructor inflates the layout and finds its views.
 * It gives both lists layout managers, registers itself as the click listener of both adapters,
 * and builds a HierarchyPresenter over them. setData hands the list and the item view factory to
 * that presenter. Clicking a title tells the presenter, then slides and resizes the indicator
 * under that title and recolors its text. Clicking a content item passes the presenter and the
 * item to the OnSelectListener. TitleAdapter calls onClear after adding a title, and the indicator
 * then moves to the new last title.
 */
package com.hikvision.energy.hierarchy;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hikvision.energy.hierarchy.adapter.ItemAdapter;
import com.hikvision.energy.hierarchy.adapter.TitleAdapter;
import com.hikvision.energy.hierarchy.adapter2.HierarchyAdapter;
import com.hikvision.energy.hierarchy.presenter.HierarchyPresenter;
import com.hikvision.energy.hierarchy.view.OnItemClickListener;
import com.hikvision.energy.hierarchy.view.OnSelectListener;
import com.hikvision.energy.hierarchy.view.TitleItemListener;

import java.util.List;

public class HierarchyView extends LinearLayout implements OnItemClickListener, TitleItemListener {
  private RecyclerView titleRecycler;
  private RecyclerView contentRecycler;
  private View indicator;
  /**
   * Built over both adapters in setupAdapters during construction, so it is set before setData can
   * be called.
   */
  private HierarchyPresenter controller;
  private TitleAdapter titleAdapter = new TitleAdapter();
  private ItemAdapter contentAdapter = new ItemAdapter<>();
  private Context context;
  /**
   * May stay null; content clicks are then ignored.
   */
  private OnSelectListener contentControl;

  public HierarchyView(Context context) {
    this(context, null);
  }

  public HierarchyView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public HierarchyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;
    // The layout is added as the only child, keeping its own size; findViews() must run after this.
    addView(LayoutInflater.from(context).inflate(R.layout.hierarchy, this, false));
    findViews();
    setupRecyclers();
    setupAdapters();
  }

  private void findViews() {
    titleRecycler = (RecyclerView) findViewById(R.id.recyclerview_title);
    contentRecycler = (RecyclerView) findViewById(R.id.recyclerview_content);
    indicator = findViewById(R.id.indicator);
  }

  private void setupRecyclers() {
    LinearLayoutManager titleManager = new LinearLayoutManager(context);
    titleManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    titleRecycler.setLayoutManager(titleManager);
    // This view is the TitleItemListener, so the title adapter's onItemClick and onClear calls
    // land here.
    titleAdapter.setListener(this);

    LinearLayoutManager contentManager = new LinearLayoutManager(context);
    contentRecycler.setLayoutManager(contentManager);
    // Content clicks arrive in the Object-typed onItemClick overload below.
    contentAdapter.setItemClickListener(this);
  }

  private void setupAdapters() {
    titleRecycler.setAdapter(titleAdapter);
    contentRecycler.setAdapter(contentAdapter);
    // The presenter receives the same adapter instances the recyclers show, so its changes appear
    // directly on screen.
    controller = new HierarchyPresenter(titleAdapter, contentAdapter);
  }

  public void setData(HierarchyAdapter hierarchyAdapter, List mapData) {
    // Can be called repeatedly; each call hands the new list and view factory to the presenter.
    controller.showContent(mapData, hierarchyAdapter);
  }

  public void setHierachyContentControl(OnSelectListener onSelectListener) {
    this.contentControl = onSelectListener;
  }

  public TitleAdapter getTitleAdapter() {
    return this.titleAdapter;
  }

  /**
   * Animates from the indicator's current position and width to those of the clicked view, and
   * recolors only the clicked title's text.
   */
  @Override public void onItemClick(View view, int position, String title/*dont use it ,use 'selectedIndex' instead */) {
    //点击title 的事件。包括 动画，defaultTitle ,change content view
    controller.changeTitleData();
    AnimatorSet animatorSet = animateIndicatorTo(view);
    animatorSet.start();
    setSelectTextViewColor(view);
  }

  /**
   * Runs after a title is added. It waits for the next layout so the new last title exists with
   * its position and width, and removes itself; when that title is off screen it scrolls there and
   * waits for one more layout.
   */
  @Override public void onClear() {
    titleRecycler.getViewTreeObserver()
        .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN) @Override public void onGlobalLayout() {
            // Removed at once so each registration handles a single layout; re-adding it below
            // waits for the next one.
            titleRecycler.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            Log.e("aaa", "onGlobalLayout: " + titleAdapter.getItemCount());
            // Looked up by adapter position; if the last title is not laid out yet, scroll to it and wait again.
            int last = titleAdapter.getItemCount() - 1;
            View child = titleRecycler.getLayoutManager().findViewByPosition(last);
            if (child == null) {
              // After scrolling, the target view exists only after the next layout, which is why
              // the listener is registered again before scrollToPosition.
              if (last >= 0) {
                titleRecycler.getViewTreeObserver().addOnGlobalLayoutListener(this);
                titleRecycler.scrollToPosition(last);
              }
              return;
            }
            Log.e("aaa", "onGlobalLayout: " + child.toString());
            setSelectTextViewColor(child);
            AnimatorSet animatorSet = animateIndicatorTo(child);
            animatorSet.start();
          }
        });
  }

  /**
   * The view must contain R.id.title_tv_name, or the cast and setTextColor fail on null.
   */
  private void setSelectTextViewColor(View view) {
    TextView selectTextView;
    selectTextView = (TextView) view.findViewById(R.id.title_tv_name);
    selectTextView.setTextColor(Color.rgb(97, 162, 210));
  }

  /**
   * Builds but does not start two animations that run together with one interpolator. The first
   * animates the indicator's X from its current value to the view's X. The second animates the
   * width from the current layout width to the view's measured width. For example, an indicator at
   * x 0 and width 120 moving to a title at x 240 and width 80 passes about x 120 and width 100
   * midway, eased by the interpolator. The width is applied through layout params on each frame,
   * which asks for a new layout every time.
   */
  private AnimatorSet animateIndicatorTo(View view) {
    ObjectAnimator translate =
        ObjectAnimator.ofFloat(indicator, "X", indicator.getX(), view.getX());
    final ViewGroup.LayoutParams params = indicator.getLayoutParams();
    ValueAnimator widthSize =
        ValueAnimator.ofInt(params.width, view.getMeasuredWidth());
    widthSize.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override public void onAnimationUpdate(ValueAnimator animation) {
        params.width = (Integer) animation.getAnimatedValue();
        indicator.setLayoutParams(params);
      }
    });
    AnimatorSet set = new AnimatorSet();
    set.setInterpolator(new FastOutSlowInInterpolator());
    set.playTogether(translate, widthSize);

    return set;
  }

  /**
   * The content-item overload; it receives the item bound at the clicked position.
   */
  @Override public void onItemClick(View view, int position,
      Object item) {
    if (contentControl != null) {
      contentControl.onSelect(controller,item);
    }
  }

  public RecyclerView getTitleRecycler() {
    return titleRecycler;
  }
}
