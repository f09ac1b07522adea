/*
 * Looks up the views of the adjust-document layout once, in the constructor, and exposes them as
 * final fields for the editor to drive. It has no variables and no observable fields, so every
 * binding hook does nothing: setVariable refuses every id, no field change is reported and nothing
 * is ever pending.
 */
package com.dranovia.android.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dranovia.android.R;
import com.dranovia.android.modules.document.editor.ImageCropView;
import com.google.android.material.slider.Slider;

/**
 * The binding of layout view_adjust_document, as the data binding compiler would generate it:
 * its views by id. Written by hand, as this build has no Android Gradle Plugin.
 */
public class ViewAdjustDocumentBinding extends ViewDataBinding {
  /**
   * Each field holds whatever findViewById returned under the root, which is null when the root
   * has no view with that id.
   */
  public final ImageCropView cropView;
  public final Button closeButton;
  public final Button straightenButton;
  public final Button cancelButton;
  public final Button saveButton;
  public final Button brightnessButton;
  public final Button rotateLeftButton;
  public final Button rotateRightButton;
  public final Button applyButton;
  public final Button discardButton;
  public final Slider brightnessSlider;
  public final LinearLayout cropControlsContainer;
  public final LinearLayout adjustmentControlsContainer;
  public final LinearLayout brightnessControlsContainer;
  public final LinearLayout cropControlsTitleContainer;
  public final LinearLayout adjustmentControlsTitleContainer;
  public final LinearLayout brightnessControlsTitleContainer;

  public ViewAdjustDocumentBinding(DataBindingComponent component, View root) {
    // The 0 is the count of observable local fields that ViewDataBinding tracks; with none,
    // nothing can trigger onFieldChange.
    super(component, root, 0);
    // findViewById returns the first match in the tree under root, so a repeated id would bind
    // only the first such view.
    cropView = root.findViewById(R.id.crop_view);
    closeButton = root.findViewById(R.id.close_button);
    straightenButton = root.findViewById(R.id.straighten_button);
    cancelButton = root.findViewById(R.id.cancel_button);
    saveButton = root.findViewById(R.id.save_button);
    brightnessButton = root.findViewById(R.id.brightness_button);
    rotateLeftButton = root.findViewById(R.id.rotate_left_button);
    rotateRightButton = root.findViewById(R.id.rotate_right_button);
    applyButton = root.findViewById(R.id.apply_button);
    discardButton = root.findViewById(R.id.discard_button);
    brightnessSlider = root.findViewById(R.id.brightness_slider);
    cropControlsContainer = root.findViewById(R.id.crop_controls_container);
    adjustmentControlsContainer = root.findViewById(R.id.adjustment_controls_container);
    brightnessControlsContainer = root.findViewById(R.id.brightness_controls_container);
    cropControlsTitleContainer = root.findViewById(R.id.crop_controls_title_container);
    adjustmentControlsTitleContainer = root.findViewById(R.id.adjustment_controls_title_container);
    brightnessControlsTitleContainer = root.findViewById(R.id.brightness_controls_title_container);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are registered, so no change is ever reported as handled.
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object value) {
    // False tells the caller that no variable of this id exists, so setting any variable has no
    // effect.
    return false;
  }

  /**
   * With no variables there is nothing to write into the views.
   */
  @Override
  protected void executeBindings() {
  }

  @Override
  public void invalidateAll() {
  }

  @Override
  public boolean hasPendingBindings() {
    // Nothing is ever marked dirty, so there are never pending bindings.
    return false;
  }
}
