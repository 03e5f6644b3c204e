/*
 * Turns a layout id into its binding for DataBindingUtil. DataBindingUtil creates this class by
 * its package and name, so moving or renaming it detaches every data-bound layout from its
 * binding.
 */
package androidx.databinding;

import android.view.View;

import com.bratano.veridoc.R;
import com.bratano.veridoc.databinding.FragmentIdUploadBinding;
import com.bratano.veridoc.databinding.FragmentOccupationBinding;
import com.bratano.veridoc.databinding.FragmentOtherUploadBinding;
import com.bratano.veridoc.databinding.FragmentVerificationImageBackBinding;
import com.bratano.veridoc.databinding.FragmentVerificationImageBinding;

/** Written by hand as the data binding compiler would: maps each data-bound layout to its binding. */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Only the five vm layouts are matched. Any other id, including those of the view-bound
        // activity layouts, gets null.
        if (layoutId == R.layout.fragment_id_upload) return new FragmentIdUploadBinding(component, view);
        if (layoutId == R.layout.fragment_other_upload) return new FragmentOtherUploadBinding(component, view);
        if (layoutId == R.layout.fragment_verification_image) return new FragmentVerificationImageBinding(component, view);
        if (layoutId == R.layout.fragment_verification_image_back) return new FragmentVerificationImageBackBinding(component, view);
        if (layoutId == R.layout.fragment_occupation) return new FragmentOccupationBinding(component, view);
        return null;
    }

    /**
     * No layout here has several root views, so the multi-root overload matches none.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    /**
     * This mapper knows neither tags nor variable ids, hence the 0 and the null.
     */
    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }
}
