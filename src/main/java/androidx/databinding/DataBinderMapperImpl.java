package androidx.databinding;

import android.view.View;

import com.dranovia.android.R;
import com.dranovia.android.databinding.ViewAdjustDocumentBinding;

/**
 * The mapper that DataBindingUtil creates by name: it binds the app's one data-binding layout.
 * Written by hand, as this build has no Android Gradle Plugin to generate it.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Any other layout id gets null: only view_adjust_document has a binding here.
    return layoutId == R.layout.view_adjust_document ? new ViewAdjustDocumentBinding(component, view) : null;
  }

  /**
   * Layouts with several root views have no binding.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // No layout can be found by tag: every tag gives 0.
    return 0;
  }

  @Override
  public String convertBrIdToString(int id) {
    return null;
  }
}
