/*
 * Connects MainActivity to the views in its inflated layout through ButterKnife's Unbinder
 * contract. The constructor looks up each required view by resource ID, casts it, and writes it
 * into the matching activity field. For clickable views it also keeps its own reference and
 * installs a debounced listener that forwards to the activity's single onViewClicked handler.
 * unbind reverses all of this once: it nulls the activity's fields, then detaches and drops every
 * listener it installed, and a second call throws.
 */
package com.vr9.cv62.tvl;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.vr9.cv62.tvl.View.BitmapScrollPicker;
import com.vr9.cv62.tvl.View.IndicatorSeekBar;

/**
 * Binding and unbinding must stay symmetric: every activity field assigned in the constructor is
 * nulled in unbind, and every view given a listener is stored in a field here so unbind can detach
 * it.
 */
public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind call, which sets it to null and uses that
   * null as its "already cleared" guard.
   */
  public MainActivity target;

  /**
   * Each view field below holds a view that received a click listener, so unbind can remove that
   * listener without looking the view up again.
   */
  public View viewIvHomePlay;

  public View viewDragView;

  public View viewIvFlash;

  public View viewIvShock;

  public View viewIvHomePro;

  public View viewCslPullDown;

  public View viewCslGuideClick;

  public View viewIvHomeSetting;

  public View viewCslBeats;

  public View viewCslSeekNone;

  public View viewIvBpmDown;

  public View viewIvBpmUp;

  public View viewIvHomeSlide;

  public View viewIvFullClose;

  public View viewBtnGuideOneSure;

  public View viewBtnGuideTwoSure;

  /**
   * Expects source to contain every listed ID with a compatible type; a missing view or failed
   * cast throws during binding rather than leaving a null field for later code to hit.
   */
  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    // The quoted description is not used for lookup; Utils puts it into the exception message when
    // this view is missing or has the wrong type.
    target.ll_profession_beat = Utils.findRequiredViewAsType(source, R.id.ll_profession_beat, "field 'll_profession_beat'", LinearLayout.class);
    View view;
    // Clickable views are fetched untyped first so the same View can be cast into the field and
    // also kept for the listener; the description names both uses.
    view = Utils.findRequiredView(source, R.id.iv_home_play, "field 'iv_profession_play' and method 'onViewClicked'");
    target.iv_profession_play = Utils.castView(view, R.id.iv_home_play, "field 'iv_profession_play'", ImageView.class);
    viewIvHomePlay = view;
    // The debouncing listener drops further clicks until the main thread re-enables clicks, so a
    // quick double tap does not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every clickable view forwards to this one handler, so the activity must branch on
        // v.getId(); a new clickable view needs a case there.
        target.onViewClicked(v);
      }
    });
    target.tv_beats = Utils.findRequiredViewAsType(source, R.id.tv_beats, "field 'tv_beats'", TextView.class);
    target.iv_guide_two_finger = Utils.findRequiredViewAsType(source, R.id.iv_guide_two_finger, "field 'iv_guide_two_finger'", ImageView.class);
    // dragView is both a bound field and a click target, bound with the same find, cast and
    // listener sequence as the play button.
    view = Utils.findRequiredView(source, R.id.dragView, "field 'dragView' and method 'onViewClicked'");
    target.dragView = Utils.castView(view, R.id.dragView, "field 'dragView'", ConstraintLayout.class);
    viewDragView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The field name differs from the layout ID, so renaming sliding_layout in the layout means
    // editing this lookup, not the field.
    target.mLayout = Utils.findRequiredViewAsType(source, R.id.sliding_layout, "field 'mLayout'", SlidingUpPanelLayout.class);
    target.iv_full_beats = Utils.findRequiredViewAsType(source, R.id.iv_full_beats, "field 'iv_full_beats'", ImageView.class);
    target.tv_full_bpm = Utils.findRequiredViewAsType(source, R.id.tv_full_bpm, "field 'tv_full_bpm'", TextView.class);
    target.tv_full_beats = Utils.findRequiredViewAsType(source, R.id.tv_full_beats, "field 'tv_full_beats'", TextView.class);
    // IndicatorSeekBar and the other project view classes must match what the layout inflates at
    // this ID, or the cast here throws.
    target.seekbar = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'seekbar'", IndicatorSeekBar.class);
    target.cls_setting = Utils.findRequiredViewAsType(source, R.id.cls_setting, "field 'cls_setting'", ConstraintLayout.class);
    target.tv_timer = Utils.findRequiredViewAsType(source, R.id.tv_timer, "field 'tv_timer'", TextView.class);
    target.tv_full_timer = Utils.findRequiredViewAsType(source, R.id.tv_full_timer, "field 'tv_full_timer'", TextView.class);
    target.surfaceview = Utils.findRequiredViewAsType(source, R.id.surfaceview, "field 'surfaceview'", SurfaceView.class);
    view = Utils.findRequiredView(source, R.id.iv_flash, "field 'iv_flash' and method 'onViewClicked'");
    target.iv_flash = Utils.castView(view, R.id.iv_flash, "field 'iv_flash'", ImageView.class);
    viewIvFlash = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_shock, "field 'iv_shock' and method 'onViewClicked'");
    target.iv_shock = Utils.castView(view, R.id.iv_shock, "field 'iv_shock'", ImageView.class);
    viewIvShock = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.iv_full_shock = Utils.findRequiredViewAsType(source, R.id.iv_full_shock, "field 'iv_full_shock'", ImageView.class);
    target.iv_full_flash = Utils.findRequiredViewAsType(source, R.id.iv_full_flash, "field 'iv_full_flash'", ImageView.class);
    target.tv_profession_prestissimo = Utils.findRequiredViewAsType(source, R.id.tv_profession_prestissimo, "field 'tv_profession_prestissimo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_home_pro, "field 'iv_home_pro' and method 'onViewClicked'");
    target.iv_home_pro = Utils.castView(view, R.id.iv_home_pro, "field 'iv_home_pro'", ImageView.class);
    viewIvHomePro = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.csl_pull_down, "field 'csl_pull_down' and method 'onViewClicked'");
    target.csl_pull_down = Utils.castView(view, R.id.csl_pull_down, "field 'csl_pull_down'", ConstraintLayout.class);
    viewCslPullDown = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.csl_guide_click, "field 'csl_guide_click' and method 'onViewClicked'");
    target.csl_guide_click = Utils.castView(view, R.id.csl_guide_click, "field 'csl_guide_click'", ConstraintLayout.class);
    viewCslGuideClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Like the other required lookups, this fails at bind time if the layout drops the view, even
    // though the activity only needs it for the guide.
    target.iv_guide_one_finger = Utils.findRequiredViewAsType(source, R.id.iv_guide_one_finger, "field 'iv_guide_one_finger'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_home_setting, "field 'iv_home_setting' and method 'onViewClicked'");
    target.iv_home_setting = Utils.castView(view, R.id.iv_home_setting, "field 'iv_home_setting'", ImageView.class);
    viewIvHomeSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.csl_beats, "field 'csl_beats' and method 'onViewClicked'");
    target.csl_beats = Utils.castView(view, R.id.csl_beats, "field 'csl_beats'", ConstraintLayout.class);
    viewCslBeats = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.csl_seek_none, "field 'csl_seek_none' and method 'onViewClicked'");
    target.csl_seek_none = Utils.castView(view, R.id.csl_seek_none, "field 'csl_seek_none'", ConstraintLayout.class);
    viewCslSeekNone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ll_full_point = Utils.findRequiredViewAsType(source, R.id.ll_full_point, "field 'll_full_point'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_bpm_down, "field 'iv_bpm_down' and method 'onViewClicked'");
    target.iv_bpm_down = Utils.castView(view, R.id.iv_bpm_down, "field 'iv_bpm_down'", ImageView.class);
    viewIvBpmDown = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_bpm_up, "field 'iv_bpm_up' and method 'onViewClicked'");
    target.iv_bpm_up = Utils.castView(view, R.id.iv_bpm_up, "field 'iv_bpm_up'", ImageView.class);
    viewIvBpmUp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_home_slide, "field 'iv_home_slide' and method 'onViewClicked'");
    target.iv_home_slide = Utils.castView(view, R.id.iv_home_slide, "field 'iv_home_slide'", ImageView.class);
    viewIvHomeSlide = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Another case where the field name does not follow the layout ID, picker_03_horizontal.
    target.mPickerHorizontal = Utils.findRequiredViewAsType(source, R.id.picker_03_horizontal, "field 'mPickerHorizontal'", BitmapScrollPicker.class);
    target.tv_bpm = Utils.findRequiredViewAsType(source, R.id.tv_bpm, "field 'tv_bpm'", TextView.class);
    target.rv_home_top_two = Utils.findRequiredViewAsType(source, R.id.rv_home_top_two, "field 'rv_home_top_two'", RecyclerView.class);
    target.iv_policy_tips = Utils.findRequiredViewAsType(source, R.id.iv_policy_tips, "field 'iv_policy_tips'", ImageView.class);
    target.iv_new_update = Utils.findRequiredViewAsType(source, R.id.iv_new_update, "field 'iv_new_update'", ImageView.class);
    // These three views only get listeners: the activity has no field for them, so the description
    // mentions only the method, and this binding's own reference is the only way to detach them
    // later.
    view = Utils.findRequiredView(source, R.id.iv_full_close, "method 'onViewClicked'");
    viewIvFullClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_guide_one_sure, "method 'onViewClicked'");
    viewBtnGuideOneSure = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The last listener installed; the unbind sequence below clears all sixteen listener views set
    // up in this constructor.
    view = Utils.findRequiredView(source, R.id.btn_guide_two_sure, "method 'onViewClicked'");
    viewBtnGuideTwoSure = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Subclasses that override unbind must call this implementation, or the activity keeps
   * references to views that have been torn down.
   */
  @Override
  @CallSuper
  public void unbind() {
    // A local copy is taken because the field is nulled immediately after, while the fields below
    // still need to be cleared through the activity.
    MainActivity target = this.target;
    // Unbinding is one-shot; calling it again, for example from a second teardown path, throws
    // instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the field before the rest of the work means a re-entrant call hits the guard above
    // instead of repeating the teardown.
    this.target = null;

    // Nulling the activity's view fields lets the old view tree be freed even if the activity
    // object itself is kept alive longer.
    target.ll_profession_beat = null;
    target.iv_profession_play = null;
    target.tv_beats = null;
    target.iv_guide_two_finger = null;
    target.dragView = null;
    target.mLayout = null;
    target.iv_full_beats = null;
    target.tv_full_bpm = null;
    target.tv_full_beats = null;
    target.seekbar = null;
    target.cls_setting = null;
    target.tv_timer = null;
    target.tv_full_timer = null;
    target.surfaceview = null;
    target.iv_flash = null;
    target.iv_shock = null;
    target.iv_full_shock = null;
    target.iv_full_flash = null;
    target.tv_profession_prestissimo = null;
    target.iv_home_pro = null;
    target.csl_pull_down = null;
    target.csl_guide_click = null;
    target.iv_guide_one_finger = null;
    target.iv_home_setting = null;
    target.csl_beats = null;
    target.csl_seek_none = null;
    target.ll_full_point = null;
    target.iv_bpm_down = null;
    target.iv_bpm_up = null;
    target.iv_home_slide = null;
    target.mPickerHorizontal = null;
    target.tv_bpm = null;
    target.rv_home_top_two = null;
    target.iv_policy_tips = null;
    target.iv_new_update = null;

    // Each listener captures the activity through the final target parameter, so it must be
    // removed from its view; otherwise the view tree keeps the activity reachable and can call
    // onViewClicked after unbinding.
    viewIvHomePlay.setOnClickListener(null);
    // After its listener is removed, each stored view reference is dropped so this binding object
    // does not hold the view either.
    viewIvHomePlay = null;
    viewDragView.setOnClickListener(null);
    viewDragView = null;
    viewIvFlash.setOnClickListener(null);
    viewIvFlash = null;
    viewIvShock.setOnClickListener(null);
    viewIvShock = null;
    viewIvHomePro.setOnClickListener(null);
    viewIvHomePro = null;
    viewCslPullDown.setOnClickListener(null);
    viewCslPullDown = null;
    viewCslGuideClick.setOnClickListener(null);
    viewCslGuideClick = null;
    viewIvHomeSetting.setOnClickListener(null);
    viewIvHomeSetting = null;
    viewCslBeats.setOnClickListener(null);
    viewCslBeats = null;
    viewCslSeekNone.setOnClickListener(null);
    viewCslSeekNone = null;
    viewIvBpmDown.setOnClickListener(null);
    viewIvBpmDown = null;
    viewIvBpmUp.setOnClickListener(null);
    viewIvBpmUp = null;
    viewIvHomeSlide.setOnClickListener(null);
    viewIvHomeSlide = null;
    // The method-only views are detached here in the same way, through the references saved in the
    // constructor.
    viewIvFullClose.setOnClickListener(null);
    viewIvFullClose = null;
    viewBtnGuideOneSure.setOnClickListener(null);
    viewBtnGuideOneSure = null;
    viewBtnGuideTwoSure.setOnClickListener(null);
    // After this the binding holds no views or activity, and further use must go through a new
    // binding instance.
    viewBtnGuideTwoSure = null;
  }
}
