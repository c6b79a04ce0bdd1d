/*
 * Connects the configuration activity's layout to the activity's fields and handler methods, and
 * undoes that connection on request. The two-argument constructor finds each view by resource id
 * under a root view. It stores typed references on the target activity. Where a view has a
 * handler, it also attaches a click or checked-change listener that forwards to one target method,
 * and it keeps the raw View in a private field of this class. unbind clears the target's fields,
 * then uses those private View fields to detach every listener it installed; it may run only once,
 * and a second call throws.
 */
package com.veldefen.counterface;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.larswerkman.holocolorpicker.ColorPicker;

/**
 * Each instance serves exactly one activity and holds the listener-bearing views for it between
 * construction and unbind; no state is shared between instances.
 */
public class CompanionConfigActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled at the start of unbind, so a null value means the bindings
   * are already cleared; unbind relies on this to reject a second call.
   */
  private CompanionConfigActivity target;

  /**
   * Raw views that received a listener, kept here rather than read back from the target because
   * unbind nulls the target's fields before it detaches listeners, and because some listener-only
   * views have no target field at all.
   */
  private View btnColorPicker01View;
  private View btnColorPicker02View;
  private View btnColorPicker03View;
  private View btnColorPicker04View;
  private View btnColorPicker05View;
  private View btnColorPicker06View;
  private View btnColorPicker07View;
  /**
   * These views receive an OnCheckedChangeListener, so unbind must cast them back to
   * CompoundButton; the layout element for each must therefore be a CompoundButton subclass such
   * as CheckBox or RadioButton.
   */
  private View swUseAgendaView;
  private View swShowCurrentDayView;
  private View swHideAllDayEventsView;
  private View swDimCardsView;
  private View swVibrateCountView;
  private View swGlowCenterView;
  private View swLeadZeroView;
  private View swAltHandsView;
  private View sw12hView;
  private View swAltHandsSecondsView;
  private View swIconView;
  private View swNumber6View;
  private View swNumber6simpleView;
  private View swNumbersView;
  private View swNumbersDimView;
  private View swTempView;
  private View rbBatArcView;
  private View rbBatLineView;
  private View rbBatDownView;
  private View rbBatUpView;
  private View swBatteryView;
  private View swSecWeaView;
  private View swTimeView;
  private View swTailView;
  private View swInterativeView;
  /**
   * Eighteen swatch views in three groups of six (plain, a and b suffixes), each with its own
   * click handler on the target.
   */
  private View color01View;
  private View color02View;
  private View color03View;
  private View color04View;
  private View color05View;
  private View color06View;
  private View color01aView;
  private View color02aView;
  private View color03aView;
  private View color04aView;
  private View color05aView;
  private View color06aView;
  private View color01bView;
  private View color02bView;
  private View color03bView;
  private View color04bView;
  private View color05bView;
  private View color06bView;
  private View swSweepView;
  private View swBGDimView;
  private View swMarksView;
  private View swMarksDimView;
  private View swRingGlowView;
  private View swRingGlowDimView;
  private View swTranslucentView;
  private View swHideAmPmView;
  private View swWeatherView;
  private View swCelsView;
  /**
   * From here down the views are bound for a click handler only; the target has no field for them,
   * so these fields are the only references this binding keeps for detaching their listeners.
   */
  private View btnTimeView;
  private View bCustomTagsView;
  private View btnMinimalView;
  private View btnMinimalGalleryView;
  private View btnFlipView;
  private View btnZodiacView;
  private View btnToorView;
  private View settingsToggleView;
  private View weatherToggleView;
  private View countdownToggleView;
  private View colorsToggleView;
  private View exploreToggleView;
  private View rateToggleView;
  private View btnSynchronizeTxView;
  private View btnSynchronizeWchView;
  private View btnDateView;
  private View btnHexColorView;
  private View btnSynchronizeView;

  /**
   * Uses the activity window's decor view as the search root, so the activity's content layout
   * must already be set; otherwise the required lookups cannot find their ids and fail.
   */
  @UiThread
  public CompanionConfigActivity_ViewBinding(CompanionConfigActivity target) {
    // Delegates to the general constructor so lookup and listener wiring exist in one place.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Must run on the UI thread because it touches views and installs listeners; source can be any
   * view whose subtree contains every id used below.
   */
  @UiThread
  public CompanionConfigActivity_ViewBinding(final CompanionConfigActivity target,
      View source) {
    // Stored before any listener is attached, and the final parameter is what the anonymous
    // listeners capture, so every handler call goes to this same activity.
    this.target = target;

    // Reused scratch reference for each view that needs both a typed target field and a listener.
    View view;
    // findRequiredViewAsType looks up and casts in one call; the description string only feeds the
    // error message, which names the field if the id is absent or the view is of another type.
    target.svEVTL = Utils.findRequiredViewAsType(source, R.id.svEVTL, "field 'svEVTL'", SeekBar.class);
    target.svEVTLTx = Utils.findRequiredViewAsType(source, R.id.svEVTLTx, "field 'svEVTLTx'", TextView.class);
    target.imgSmile = Utils.findRequiredViewAsType(source, R.id.imgSmile, "field 'imgSmile'", ImageView.class);
    target.btnPremium = Utils.findRequiredViewAsType(source, R.id.btnPremium, "field 'btnPremium'", Button.class);
    // For views with a handler the lookup and the cast are split, because the uncast View is also
    // needed for the listener and for the field that unbind later clears.
    view = Utils.findRequiredView(source, R.id.btnColorPicker01, "field 'btnColorPicker01' and method 'onChangeColor01'");
    // castView throws if the found view is not a Button, naming the field in the message, so a
    // layout change to another widget type fails here at bind time.
    target.btnColorPicker01 = Utils.castView(view, R.id.btnColorPicker01, "field 'btnColorPicker01'", Button.class);
    // Remembered so unbind can remove the click listener even after target.btnColorPicker01 has
    // been set to null.
    btnColorPicker01View = view;
    // DebouncingOnClickListener drops a click that arrives while its shared enabled flag is off;
    // the flag is turned off on a click and turned back on by a task posted to the main thread, so
    // two very fast taps on any debounced views run only one handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeColor01();
      }
    });
    // The remaining picker buttons repeat the same three steps, each wired to its own numbered
    // handler; the number in the id, the field and the handler always match.
    view = Utils.findRequiredView(source, R.id.btnColorPicker02, "field 'btnColorPicker02' and method 'onChangeColor02'");
    target.btnColorPicker02 = Utils.castView(view, R.id.btnColorPicker02, "field 'btnColorPicker02'", Button.class);
    btnColorPicker02View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeColor02();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnColorPicker03, "field 'btnColorPicker03' and method 'onChangeColor03'");
    target.btnColorPicker03 = Utils.castView(view, R.id.btnColorPicker03, "field 'btnColorPicker03'", Button.class);
    btnColorPicker03View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeColor03();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnColorPicker04, "field 'btnColorPicker04' and method 'onChangeColor04'");
    target.btnColorPicker04 = Utils.castView(view, R.id.btnColorPicker04, "field 'btnColorPicker04'", Button.class);
    btnColorPicker04View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeColor04();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnColorPicker05, "field 'btnColorPicker05' and method 'onChangeColor05'");
    target.btnColorPicker05 = Utils.castView(view, R.id.btnColorPicker05, "field 'btnColorPicker05'", Button.class);
    btnColorPicker05View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeColor05();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnColorPicker06, "field 'btnColorPicker06' and method 'onChangeColor06'");
    target.btnColorPicker06 = Utils.castView(view, R.id.btnColorPicker06, "field 'btnColorPicker06'", Button.class);
    btnColorPicker06View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeColor06();
      }
    });
    // Seventh and last picker button.
    view = Utils.findRequiredView(source, R.id.btnColorPicker07, "field 'btnColorPicker07' and method 'onChangeColor07'");
    target.btnColorPicker07 = Utils.castView(view, R.id.btnColorPicker07, "field 'btnColorPicker07'", Button.class);
    btnColorPicker07View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeColor07();
      }
    });
    // The field is declared as a Button, yet the checked-change listener below needs a
    // CompoundButton, so this view has to be a CompoundButton subclass in the layout or the cast
    // after the next lines throws ClassCastException.
    view = Utils.findRequiredView(source, R.id.swUseAgenda, "field 'swUseAgenda' and method 'onswUseAgenda'");
    target.swUseAgenda = Utils.castView(view, R.id.swUseAgenda, "field 'swUseAgenda'", Button.class);
    swUseAgendaView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onswUseAgenda(p1);
      }
    });
    // The handler name differs from the field name here, onswCurrentDay versus swShowCurrentDay;
    // the id and field still share one name.
    view = Utils.findRequiredView(source, R.id.swShowCurrentDay, "field 'swShowCurrentDay' and method 'onswCurrentDay'");
    target.swShowCurrentDay = Utils.castView(view, R.id.swShowCurrentDay, "field 'swShowCurrentDay'", Button.class);
    swShowCurrentDayView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onswCurrentDay(p1);
      }
    });
    // The resource id and the stored view field use the Hide name, while the target field and
    // handler use the Show name; the handler receives the view's raw checked state unchanged.
    view = Utils.findRequiredView(source, R.id.swHideAllDayEvents, "field 'swShowAllDayEvents' and method 'onswShowAllDayEvents'");
    target.swShowAllDayEvents = Utils.castView(view, R.id.swHideAllDayEvents, "field 'swShowAllDayEvents'", Button.class);
    swHideAllDayEventsView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onswShowAllDayEvents(p1);
      }
    });
    // Display-only text view with no listener.
    target.weatherInfo = Utils.findRequiredViewAsType(source, R.id.weatherInfo, "field 'weatherInfo'", TextView.class);
    // From here the toggles are CheckBoxes; each forwards its checked state to one target method.
    view = Utils.findRequiredView(source, R.id.swDimCards, "field 'swDimCards' and method 'onCheckedswDimCards'");
    target.swDimCards = Utils.castView(view, R.id.swDimCards, "field 'swDimCards'", CheckBox.class);
    swDimCardsView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedswDimCards(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.swVibrateCount, "field 'swVibrateCount' and method 'onCheckedswVibrateCount'");
    target.swVibrateCount = Utils.castView(view, R.id.swVibrateCount, "field 'swVibrateCount'", CheckBox.class);
    swVibrateCountView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedswVibrateCount(p1);
      }
    });
    // Same pattern continues for the remaining watch-face toggles; only the id, field, field type
    // and handler change.
    view = Utils.findRequiredView(source, R.id.swGlowCenter, "field 'swGlowCenter' and method 'onCheckedswGlowCenter'");
    target.swGlowCenter = Utils.castView(view, R.id.swGlowCenter, "field 'swGlowCenter'", CheckBox.class);
    swGlowCenterView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedswGlowCenter(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.swLeadZero, "field 'swLeadZero' and method 'onCheckedswLeadZero'");
    target.swLeadZero = Utils.castView(view, R.id.swLeadZero, "field 'swLeadZero'", CheckBox.class);
    swLeadZeroView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedswLeadZero(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.swAltHands, "field 'swAltHands' and method 'onCheckedswAltHands'");
    target.swAltHands = Utils.castView(view, R.id.swAltHands, "field 'swAltHands'", CheckBox.class);
    swAltHandsView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedswAltHands(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.sw12h, "field 'sw12h' and method 'onCheckedsw12h'");
    target.sw12h = Utils.castView(view, R.id.sw12h, "field 'sw12h'", CheckBox.class);
    sw12hView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedsw12h(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.swAltHandsSeconds, "field 'swAltHandsSeconds' and method 'onCheckedswAltHandsSeconds'");
    target.swAltHandsSeconds = Utils.castView(view, R.id.swAltHandsSeconds, "field 'swAltHandsSeconds'", CheckBox.class);
    swAltHandsSecondsView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedswAltHandsSeconds(p1);
      }
    });
    // The handler name onCheckedWeatherIcon does not follow the field name swIcon; search by
    // handler name when tracing this toggle.
    view = Utils.findRequiredView(source, R.id.swIcon, "field 'swIcon' and method 'onCheckedWeatherIcon'");
    target.swIcon = Utils.castView(view, R.id.swIcon, "field 'swIcon'", CheckBox.class);
    swIconView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedWeatherIcon(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.swNumber6, "field 'swNumber6' and method 'onswNumber6'");
    target.swNumber6 = Utils.castView(view, R.id.swNumber6, "field 'swNumber6'", CheckBox.class);
    swNumber6View = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onswNumber6(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.swNumber6simple, "field 'swNumber6simple' and method 'onswNumber6simple'");
    target.swNumber6simple = Utils.castView(view, R.id.swNumber6simple, "field 'swNumber6simple'", CheckBox.class);
    swNumber6simpleView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onswNumber6simple(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.swNumbers, "field 'swNumbers' and method 'onswNumbers'");
    target.swNumbers = Utils.castView(view, R.id.swNumbers, "field 'swNumbers'", CheckBox.class);
    swNumbersView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onswNumbers(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.swNumbersDim, "field 'swNumbersDim' and method 'onswNumbersDim'");
    target.swNumbersDim = Utils.castView(view, R.id.swNumbersDim, "field 'swNumbersDim'", CheckBox.class);
    swNumbersDimView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onswNumbersDim(p1);
      }
    });
    // Likewise swTemp forwards to onCheckedIconTemp.
    view = Utils.findRequiredView(source, R.id.swTemp, "field 'swTemp' and method 'onCheckedIconTemp'");
    target.swTemp = Utils.castView(view, R.id.swTemp, "field 'swTemp'", CheckBox.class);
    swTempView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedIconTemp(p1);
      }
    });
    // Container layouts bound without listeners; the toggle click handlers further down live on
    // the target and may act on these sections.
    target.settingsSection = Utils.findRequiredViewAsType(source, R.id.settingsSection, "field 'settingsSection'", LinearLayout.class);
    target.countdownSection = Utils.findRequiredViewAsType(source, R.id.countdownSection, "field 'countdownSection'", LinearLayout.class);
    target.moreSection = Utils.findRequiredViewAsType(source, R.id.moreSection, "field 'moreSection'", LinearLayout.class);
    target.colorsSection = Utils.findRequiredViewAsType(source, R.id.colorsSection, "field 'colorsSection'", LinearLayout.class);
    target.weatherSection = Utils.findRequiredViewAsType(source, R.id.weatherSection, "field 'weatherSection'", LinearLayout.class);
    // Each radio button gets its own checked-change listener, so its handler is called with false
    // when the button is unchecked as well as with true when it is checked.
    view = Utils.findRequiredView(source, R.id.rbBatArc, "field 'rbBatArc' and method 'setRbBatArcChanged'");
    target.rbBatArc = Utils.castView(view, R.id.rbBatArc, "field 'rbBatArc'", RadioButton.class);
    rbBatArcView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.setRbBatArcChanged(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.rbBatLine, "field 'rbBatLine' and method 'setRbBatLineChanged'");
    target.rbBatLine = Utils.castView(view, R.id.rbBatLine, "field 'rbBatLine'", RadioButton.class);
    rbBatLineView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.setRbBatLineChanged(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.rbBatDown, "field 'rbBatDown' and method 'setRbBatDownChanged'");
    target.rbBatDown = Utils.castView(view, R.id.rbBatDown, "field 'rbBatDown'", RadioButton.class);
    rbBatDownView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.setRbBatDownChanged(p1);
      }
    });
    // Fourth radio button; all four of these forward to separate setRb...Changed handlers on the
    // target.
    view = Utils.findRequiredView(source, R.id.rbBatUp, "field 'rbBatUp' and method 'setRbBatUpChanged'");
    target.rbBatUp = Utils.castView(view, R.id.rbBatUp, "field 'rbBatUp'", RadioButton.class);
    rbBatUpView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.setRbBatUpChanged(p1);
      }
    });
    // Both groups are bound as plain fields with no listener here; any reaction to their selection
    // is set up by the target itself.
    target.rgPlace = Utils.findRequiredViewAsType(source, R.id.rgPlace, "field 'rgPlace'", RadioGroup.class);
    target.rgShape = Utils.findRequiredViewAsType(source, R.id.rgShape, "field 'rgShape'", RadioGroup.class);
    // The handler name swBatChanged breaks the onChecked prefix used by neighbouring toggles.
    view = Utils.findRequiredView(source, R.id.swBattery, "field 'swBattery' and method 'swBatChanged'");
    target.swBattery = Utils.castView(view, R.id.swBattery, "field 'swBattery'", CheckBox.class);
    swBatteryView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.swBatChanged(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.swSecWea, "field 'swSecWea' and method 'onCheckedswSecWea'");
    target.swSecWea = Utils.castView(view, R.id.swSecWea, "field 'swSecWea'", CheckBox.class);
    swSecWeaView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedswSecWea(p1);
      }
    });
    // Two text views bound for display only.
    target.txDateTime = Utils.findRequiredViewAsType(source, R.id.txDateTime, "field 'txDateTime'", TextView.class);
    target.txDateTimeText = Utils.findRequiredViewAsType(source, R.id.txDateTimeText, "field 'txDateTimeText'", TextView.class);
    // Handler onTimeShow receives the checked state of swTime.
    view = Utils.findRequiredView(source, R.id.swTime, "field 'swTime' and method 'onTimeShow'");
    target.swTime = Utils.castView(view, R.id.swTime, "field 'swTime'", CheckBox.class);
    swTimeView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onTimeShow(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.swTail, "field 'swTail' and method 'onTailChanged'");
    target.swTail = Utils.castView(view, R.id.swTail, "field 'swTail'", CheckBox.class);
    swTailView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onTailChanged(p1);
      }
    });
    // The spelling swInterative is used consistently for the id, the field and the handler
    // onCheckedswInterative, so it must stay in step across all three.
    view = Utils.findRequiredView(source, R.id.swInterative, "field 'swInterative' and method 'onCheckedswInterative'");
    target.swInterative = Utils.castView(view, R.id.swInterative, "field 'swInterative'", CheckBox.class);
    swInterativeView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedswInterative(p1);
      }
    });
    // The id omits the btn prefix that the target field uses; the cast target here is ImageButton,
    // not Button.
    view = Utils.findRequiredView(source, R.id.color01, "field 'btnColor01' and method 'onColor01'");
    // castView throws unless the layout view is an ImageButton or a subclass of it.
    target.btnColor01 = Utils.castView(view, R.id.color01, "field 'btnColor01'", ImageButton.class);
    color01View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onColor01();
      }
    });
    view = Utils.findRequiredView(source, R.id.color02, "field 'btnColor02' and method 'onColor02'");
    target.btnColor02 = Utils.castView(view, R.id.color02, "field 'btnColor02'", ImageButton.class);
    color02View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onColor02();
      }
    });
    view = Utils.findRequiredView(source, R.id.color03, "field 'btnColor03' and method 'onColor03'");
    target.btnColor03 = Utils.castView(view, R.id.color03, "field 'btnColor03'", ImageButton.class);
    color03View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onColor03();
      }
    });
    view = Utils.findRequiredView(source, R.id.color04, "field 'btnColor04' and method 'onColor04'");
    target.btnColor04 = Utils.castView(view, R.id.color04, "field 'btnColor04'", ImageButton.class);
    color04View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onColor04();
      }
    });
    view = Utils.findRequiredView(source, R.id.color05, "field 'btnColor05' and method 'onColor05'");
    target.btnColor05 = Utils.castView(view, R.id.color05, "field 'btnColor05'", ImageButton.class);
    color05View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onColor05();
      }
    });
    view = Utils.findRequiredView(source, R.id.color06, "field 'btnColor06' and method 'onColor06'");
    target.btnColor06 = Utils.castView(view, R.id.color06, "field 'btnColor06'", ImageButton.class);
    color06View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onColor06();
      }
    });
    // Second group of six swatches, ids and handlers suffixed with a.
    view = Utils.findRequiredView(source, R.id.color01a, "field 'btnColor01a' and method 'onColor01a'");
    target.btnColor01a = Utils.castView(view, R.id.color01a, "field 'btnColor01a'", ImageButton.class);
    color01aView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onColor01a();
      }
    });
    view = Utils.findRequiredView(source, R.id.color02a, "field 'btnColor02a' and method 'onColor02a'");
    target.btnColor02a = Utils.castView(view, R.id.color02a, "field 'btnColor02a'", ImageButton.class);
    color02aView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onColor02a();
      }
    });
    view = Utils.findRequiredView(source, R.id.color03a, "field 'btnColor03a' and method 'onColor03a'");
    target.btnColor03a = Utils.castView(view, R.id.color03a, "field 'btnColor03a'", ImageButton.class);
    color03aView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onColor03a();
      }
    });
    view = Utils.findRequiredView(source, R.id.color04a, "field 'btnColor04a' and method 'onColor04a'");
    target.btnColor04a = Utils.castView(view, R.id.color04a, "field 'btnColor04a'", ImageButton.class);
    color04aView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onColor04a();
      }
    });
    view = Utils.findRequiredView(source, R.id.color05a, "field 'btnColor05a' and method 'onColor05a'");
    target.btnColor05a = Utils.castView(view, R.id.color05a, "field 'btnColor05a'", ImageButton.class);
    color05aView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onColor05a();
      }
    });
    view = Utils.findRequiredView(source, R.id.color06a, "field 'btnColor06a' and method 'onColor06a'");
    target.btnColor06a = Utils.castView(view, R.id.color06a, "field 'btnColor06a'", ImageButton.class);
    color06aView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onColor06a();
      }
    });
    // Third group of six swatches, ids and handlers suffixed with b.
    view = Utils.findRequiredView(source, R.id.color01b, "field 'btnColor01b' and method 'onColor01b'");
    target.btnColor01b = Utils.castView(view, R.id.color01b, "field 'btnColor01b'", ImageButton.class);
    color01bView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onColor01b();
      }
    });
    view = Utils.findRequiredView(source, R.id.color02b, "field 'btnColor02b' and method 'onColor02b'");
    target.btnColor02b = Utils.castView(view, R.id.color02b, "field 'btnColor02b'", ImageButton.class);
    color02bView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onColor02b();
      }
    });
    view = Utils.findRequiredView(source, R.id.color03b, "field 'btnColor03b' and method 'onColor03b'");
    target.btnColor03b = Utils.castView(view, R.id.color03b, "field 'btnColor03b'", ImageButton.class);
    color03bView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onColor03b();
      }
    });
    view = Utils.findRequiredView(source, R.id.color04b, "field 'btnColor04b' and method 'onColor04b'");
    target.btnColor04b = Utils.castView(view, R.id.color04b, "field 'btnColor04b'", ImageButton.class);
    color04bView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onColor04b();
      }
    });
    view = Utils.findRequiredView(source, R.id.color05b, "field 'btnColor05b' and method 'onColor05b'");
    target.btnColor05b = Utils.castView(view, R.id.color05b, "field 'btnColor05b'", ImageButton.class);
    color05bView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onColor05b();
      }
    });
    view = Utils.findRequiredView(source, R.id.color06b, "field 'btnColor06b' and method 'onColor06b'");
    target.btnColor06b = Utils.castView(view, R.id.color06b, "field 'btnColor06b'", ImageButton.class);
    color06bView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onColor06b();
      }
    });
    // Four text inputs, a button and the color wheel view are bound without listeners; reading
    // them and reacting to them is left to the target.
    target.edUp1 = Utils.findRequiredViewAsType(source, R.id.edUp1, "field 'edUp1'", EditText.class);
    target.edUp2 = Utils.findRequiredViewAsType(source, R.id.edUp2, "field 'edUp2'", EditText.class);
    target.edBt1 = Utils.findRequiredViewAsType(source, R.id.edBt1, "field 'edBt1'", EditText.class);
    target.edBt2 = Utils.findRequiredViewAsType(source, R.id.edBt2, "field 'edBt2'", EditText.class);
    target.btnText = Utils.findRequiredViewAsType(source, R.id.btnText, "field 'btnText'", Button.class);
    // ColorPicker comes from the color picker library imported above, so the layout element must
    // be that class or a subclass.
    target.mainColorPicker = Utils.findRequiredViewAsType(source, R.id.mainColorPicker, "field 'mainColorPicker'", ColorPicker.class);
    // Further appearance toggles, same pattern as the earlier CheckBoxes.
    view = Utils.findRequiredView(source, R.id.swSweep, "field 'swSweep' and method 'onCheckedSweep'");
    target.swSweep = Utils.castView(view, R.id.swSweep, "field 'swSweep'", CheckBox.class);
    swSweepView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedSweep(p1);
      }
    });
    // The handler name onCheckeswBGDim is spelled without the d of the neighbouring onChecked
    // handlers.
    view = Utils.findRequiredView(source, R.id.swBGDim, "field 'swBGDim' and method 'onCheckeswBGDim'");
    target.swBGDim = Utils.castView(view, R.id.swBGDim, "field 'swBGDim'", CheckBox.class);
    swBGDimView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckeswBGDim(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.swMarks, "field 'swMarks' and method 'onCheckedswMarks'");
    target.swMarks = Utils.castView(view, R.id.swMarks, "field 'swMarks'", CheckBox.class);
    swMarksView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedswMarks(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.swMarksDim, "field 'swMarksDim' and method 'onCheckedswMarksDim'");
    target.swMarksDim = Utils.castView(view, R.id.swMarksDim, "field 'swMarksDim'", CheckBox.class);
    swMarksDimView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedswMarksDim(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.swRingGlow, "field 'swRingGlow' and method 'onCheckedswRingGlow'");
    target.swRingGlow = Utils.castView(view, R.id.swRingGlow, "field 'swRingGlow'", CheckBox.class);
    swRingGlowView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedswRingGlow(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.swRingGlowDim, "field 'swRingGlowDim' and method 'onCheckedswRingGlowDim'");
    target.swRingGlowDim = Utils.castView(view, R.id.swRingGlowDim, "field 'swRingGlowDim'", CheckBox.class);
    swRingGlowDimView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedswRingGlowDim(p1);
      }
    });
    // swTranslucent forwards to onCheckedTranslucentCard.
    view = Utils.findRequiredView(source, R.id.swTranslucent, "field 'swTranslucent' and method 'onCheckedTranslucentCard'");
    target.swTranslucent = Utils.castView(view, R.id.swTranslucent, "field 'swTranslucent'", CheckBox.class);
    swTranslucentView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedTranslucentCard(p1);
      }
    });
    // swHideAmPm forwards to onCheckedHiddenAmPm.
    view = Utils.findRequiredView(source, R.id.swHideAmPm, "field 'swHideAmPm' and method 'onCheckedHiddenAmPm'");
    target.swHideAmPm = Utils.castView(view, R.id.swHideAmPm, "field 'swHideAmPm'", CheckBox.class);
    swHideAmPmView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedHiddenAmPm(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.swWeather, "field 'swWeather' and method 'onCheckedWeather'");
    target.swWeather = Utils.castView(view, R.id.swWeather, "field 'swWeather'", CheckBox.class);
    swWeatherView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedWeather(p1);
      }
    });
    // Last CheckBox; swCels forwards to onCheckedTempCels.
    view = Utils.findRequiredView(source, R.id.swCels, "field 'swCels' and method 'onCheckedTempCels'");
    target.swCels = Utils.castView(view, R.id.swCels, "field 'swCels'", CheckBox.class);
    swCelsView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedTempCels(p1);
      }
    });
    // Listener-only binding: the description names only the method, no castView is done and the
    // target gets no field, so the view can be any View type.
    view = Utils.findRequiredView(source, R.id.btnTime, "method 'onChangeTime'");
    btnTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeTime();
      }
    });
    // Button that calls showTags on the target.
    view = Utils.findRequiredView(source, R.id.bCustomTags, "method 'showTags'");
    bCustomTagsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showTags();
      }
    });
    // The next buttons each call one show method on the target; btnToor calls showTor.
    view = Utils.findRequiredView(source, R.id.btnMinimal, "method 'showMinimal'");
    btnMinimalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showMinimal();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnMinimalGallery, "method 'showMinimalGallery'");
    btnMinimalGalleryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showMinimalGallery();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnFlip, "method 'showFlip'");
    btnFlipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showFlip();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnZodiac, "method 'showZodiac'");
    btnZodiacView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showZodiac();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnToor, "method 'showTor'");
    btnToorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showTor();
      }
    });
    // Section toggles: each view calls one togg handler; the ids are settingsToggle,
    // weatherToggle, countdownToggle, colorsToggle, exploreToggle and rateToggle, and the handler
    // names are abbreviated and do not all follow the ids.
    view = Utils.findRequiredView(source, R.id.settingsToggle, "method 'sett_togg'");
    settingsToggleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sett_togg();
      }
    });
    view = Utils.findRequiredView(source, R.id.weatherToggle, "method 'wea_togg'");
    weatherToggleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.wea_togg();
      }
    });
    view = Utils.findRequiredView(source, R.id.countdownToggle, "method 'cnt_togg'");
    countdownToggleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cnt_togg();
      }
    });
    view = Utils.findRequiredView(source, R.id.colorsToggle, "method 'cols_togg'");
    colorsToggleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cols_togg();
      }
    });
    // exploreToggle calls more_togg, which pairs by name with the moreSection layout bound above.
    view = Utils.findRequiredView(source, R.id.exploreToggle, "method 'more_togg'");
    exploreToggleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.more_togg();
      }
    });
    view = Utils.findRequiredView(source, R.id.rateToggle, "method 'rate_togg'");
    rateToggleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rate_togg();
      }
    });
    // Two sync buttons calling syncTexts and syncWatch on the target.
    view = Utils.findRequiredView(source, R.id.btnSynchronizeTx, "method 'syncTexts'");
    btnSynchronizeTxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.syncTexts();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSynchronizeWch, "method 'syncWatch'");
    btnSynchronizeWchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.syncWatch();
      }
    });
    // Button that calls onChangeDate on the target.
    view = Utils.findRequiredView(source, R.id.btnDate, "method 'onChangeDate'");
    btnDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeDate();
      }
    });
    // Button that calls setColorByHex on the target.
    view = Utils.findRequiredView(source, R.id.btnHexColor, "method 'setColorByHex'");
    btnHexColorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setColorByHex();
      }
    });
    // Last binding; once the constructor returns, every listener-bearing view is held in one of
    // this class's fields.
    view = Utils.findRequiredView(source, R.id.btnSynchronize, "method 'onClickSync'");
    btnSynchronizeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSync();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local because the field is nulled next and the rest of the method still needs
    // the activity.
    CompanionConfigActivity target = this.target;
    // A second unbind finds null here and throws, so callers must ensure it runs exactly once per
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the remaining work, so any later unbind call fails fast instead of repeating
    // it.
    this.target = null;

    // Nulls every target field this binding assigned, including the plain ones without listeners,
    // so the activity stops referencing its views after unbind.
    target.svEVTL = null;
    target.svEVTLTx = null;
    target.imgSmile = null;
    target.btnPremium = null;
    target.btnColorPicker01 = null;
    target.btnColorPicker02 = null;
    target.btnColorPicker03 = null;
    target.btnColorPicker04 = null;
    target.btnColorPicker05 = null;
    target.btnColorPicker06 = null;
    target.btnColorPicker07 = null;
    target.swUseAgenda = null;
    target.swShowCurrentDay = null;
    target.swShowAllDayEvents = null;
    target.weatherInfo = null;
    target.swDimCards = null;
    target.swVibrateCount = null;
    target.swGlowCenter = null;
    target.swLeadZero = null;
    target.swAltHands = null;
    target.sw12h = null;
    target.swAltHandsSeconds = null;
    target.swIcon = null;
    target.swNumber6 = null;
    target.swNumber6simple = null;
    target.swNumbers = null;
    target.swNumbersDim = null;
    target.swTemp = null;
    target.settingsSection = null;
    target.countdownSection = null;
    target.moreSection = null;
    target.colorsSection = null;
    target.weatherSection = null;
    target.rbBatArc = null;
    target.rbBatLine = null;
    target.rbBatDown = null;
    target.rbBatUp = null;
    target.rgPlace = null;
    target.rgShape = null;
    target.swBattery = null;
    target.swSecWea = null;
    target.txDateTime = null;
    target.txDateTimeText = null;
    target.swTime = null;
    target.swTail = null;
    target.swInterative = null;
    target.btnColor01 = null;
    target.btnColor02 = null;
    target.btnColor03 = null;
    target.btnColor04 = null;
    target.btnColor05 = null;
    target.btnColor06 = null;
    target.btnColor01a = null;
    target.btnColor02a = null;
    target.btnColor03a = null;
    target.btnColor04a = null;
    target.btnColor05a = null;
    target.btnColor06a = null;
    target.btnColor01b = null;
    target.btnColor02b = null;
    target.btnColor03b = null;
    target.btnColor04b = null;
    target.btnColor05b = null;
    target.btnColor06b = null;
    target.edUp1 = null;
    target.edUp2 = null;
    target.edBt1 = null;
    target.edBt2 = null;
    target.btnText = null;
    target.mainColorPicker = null;
    target.swSweep = null;
    target.swBGDim = null;
    target.swMarks = null;
    target.swMarksDim = null;
    target.swRingGlow = null;
    target.swRingGlowDim = null;
    target.swTranslucent = null;
    target.swHideAmPm = null;
    target.swWeather = null;
    target.swCels = null;

    // Each anonymous listener captured the final target, so leaving it attached would let a view
    // keep the activity reachable; removing it and dropping the view reference breaks that link.
    btnColorPicker01View.setOnClickListener(null);
    btnColorPicker01View = null;
    btnColorPicker02View.setOnClickListener(null);
    btnColorPicker02View = null;
    btnColorPicker03View.setOnClickListener(null);
    btnColorPicker03View = null;
    btnColorPicker04View.setOnClickListener(null);
    btnColorPicker04View = null;
    btnColorPicker05View.setOnClickListener(null);
    btnColorPicker05View = null;
    btnColorPicker06View.setOnClickListener(null);
    btnColorPicker06View = null;
    btnColorPicker07View.setOnClickListener(null);
    btnColorPicker07View = null;
    ((CompoundButton) swUseAgendaView).setOnCheckedChangeListener(null);
    // The view is cast back to CompoundButton because the field is declared as a plain View;
    // passing null removes the checked-change listener.
    swUseAgendaView = null;
    ((CompoundButton) swShowCurrentDayView).setOnCheckedChangeListener(null);
    swShowCurrentDayView = null;
    ((CompoundButton) swHideAllDayEventsView).setOnCheckedChangeListener(null);
    swHideAllDayEventsView = null;
    ((CompoundButton) swDimCardsView).setOnCheckedChangeListener(null);
    swDimCardsView = null;
    ((CompoundButton) swVibrateCountView).setOnCheckedChangeListener(null);
    swVibrateCountView = null;
    ((CompoundButton) swGlowCenterView).setOnCheckedChangeListener(null);
    swGlowCenterView = null;
    ((CompoundButton) swLeadZeroView).setOnCheckedChangeListener(null);
    swLeadZeroView = null;
    ((CompoundButton) swAltHandsView).setOnCheckedChangeListener(null);
    swAltHandsView = null;
    ((CompoundButton) sw12hView).setOnCheckedChangeListener(null);
    sw12hView = null;
    ((CompoundButton) swAltHandsSecondsView).setOnCheckedChangeListener(null);
    swAltHandsSecondsView = null;
    ((CompoundButton) swIconView).setOnCheckedChangeListener(null);
    swIconView = null;
    ((CompoundButton) swNumber6View).setOnCheckedChangeListener(null);
    swNumber6View = null;
    ((CompoundButton) swNumber6simpleView).setOnCheckedChangeListener(null);
    swNumber6simpleView = null;
    ((CompoundButton) swNumbersView).setOnCheckedChangeListener(null);
    swNumbersView = null;
    ((CompoundButton) swNumbersDimView).setOnCheckedChangeListener(null);
    swNumbersDimView = null;
    ((CompoundButton) swTempView).setOnCheckedChangeListener(null);
    swTempView = null;
    ((CompoundButton) rbBatArcView).setOnCheckedChangeListener(null);
    rbBatArcView = null;
    ((CompoundButton) rbBatLineView).setOnCheckedChangeListener(null);
    rbBatLineView = null;
    ((CompoundButton) rbBatDownView).setOnCheckedChangeListener(null);
    rbBatDownView = null;
    ((CompoundButton) rbBatUpView).setOnCheckedChangeListener(null);
    rbBatUpView = null;
    ((CompoundButton) swBatteryView).setOnCheckedChangeListener(null);
    swBatteryView = null;
    ((CompoundButton) swSecWeaView).setOnCheckedChangeListener(null);
    swSecWeaView = null;
    ((CompoundButton) swTimeView).setOnCheckedChangeListener(null);
    swTimeView = null;
    ((CompoundButton) swTailView).setOnCheckedChangeListener(null);
    swTailView = null;
    ((CompoundButton) swInterativeView).setOnCheckedChangeListener(null);
    swInterativeView = null;
    // Swatch views had click listeners, so plain setOnClickListener(null) is enough without a
    // cast.
    color01View.setOnClickListener(null);
    color01View = null;
    color02View.setOnClickListener(null);
    color02View = null;
    color03View.setOnClickListener(null);
    color03View = null;
    color04View.setOnClickListener(null);
    color04View = null;
    color05View.setOnClickListener(null);
    color05View = null;
    color06View.setOnClickListener(null);
    color06View = null;
    color01aView.setOnClickListener(null);
    color01aView = null;
    color02aView.setOnClickListener(null);
    color02aView = null;
    color03aView.setOnClickListener(null);
    color03aView = null;
    color04aView.setOnClickListener(null);
    color04aView = null;
    color05aView.setOnClickListener(null);
    color05aView = null;
    color06aView.setOnClickListener(null);
    color06aView = null;
    color01bView.setOnClickListener(null);
    color01bView = null;
    color02bView.setOnClickListener(null);
    color02bView = null;
    color03bView.setOnClickListener(null);
    color03bView = null;
    color04bView.setOnClickListener(null);
    color04bView = null;
    color05bView.setOnClickListener(null);
    color05bView = null;
    color06bView.setOnClickListener(null);
    color06bView = null;
    ((CompoundButton) swSweepView).setOnCheckedChangeListener(null);
    swSweepView = null;
    ((CompoundButton) swBGDimView).setOnCheckedChangeListener(null);
    swBGDimView = null;
    ((CompoundButton) swMarksView).setOnCheckedChangeListener(null);
    swMarksView = null;
    ((CompoundButton) swMarksDimView).setOnCheckedChangeListener(null);
    swMarksDimView = null;
    ((CompoundButton) swRingGlowView).setOnCheckedChangeListener(null);
    swRingGlowView = null;
    ((CompoundButton) swRingGlowDimView).setOnCheckedChangeListener(null);
    swRingGlowDimView = null;
    ((CompoundButton) swTranslucentView).setOnCheckedChangeListener(null);
    swTranslucentView = null;
    ((CompoundButton) swHideAmPmView).setOnCheckedChangeListener(null);
    swHideAmPmView = null;
    ((CompoundButton) swWeatherView).setOnCheckedChangeListener(null);
    swWeatherView = null;
    ((CompoundButton) swCelsView).setOnCheckedChangeListener(null);
    swCelsView = null;
    // Listener-only views; these fields are the only references this binding holds to them, so the
    // target needs no clearing for them.
    btnTimeView.setOnClickListener(null);
    btnTimeView = null;
    bCustomTagsView.setOnClickListener(null);
    bCustomTagsView = null;
    btnMinimalView.setOnClickListener(null);
    btnMinimalView = null;
    btnMinimalGalleryView.setOnClickListener(null);
    btnMinimalGalleryView = null;
    btnFlipView.setOnClickListener(null);
    btnFlipView = null;
    btnZodiacView.setOnClickListener(null);
    btnZodiacView = null;
    btnToorView.setOnClickListener(null);
    btnToorView = null;
    settingsToggleView.setOnClickListener(null);
    settingsToggleView = null;
    weatherToggleView.setOnClickListener(null);
    weatherToggleView = null;
    countdownToggleView.setOnClickListener(null);
    countdownToggleView = null;
    colorsToggleView.setOnClickListener(null);
    colorsToggleView = null;
    exploreToggleView.setOnClickListener(null);
    exploreToggleView = null;
    rateToggleView.setOnClickListener(null);
    rateToggleView = null;
    btnSynchronizeTxView.setOnClickListener(null);
    btnSynchronizeTxView = null;
    btnSynchronizeWchView.setOnClickListener(null);
    btnSynchronizeWchView = null;
    btnDateView.setOnClickListener(null);
    btnDateView = null;
    btnHexColorView.setOnClickListener(null);
    btnHexColorView = null;
    // After this last removal no view holds a listener from this binding and this object
    // references neither the target nor any view.
    btnSynchronizeView.setOnClickListener(null);
    btnSynchronizeView = null;
  }
}
