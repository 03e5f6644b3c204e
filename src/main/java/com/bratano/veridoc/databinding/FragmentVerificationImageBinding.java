/*
 * Same rule as the back image binding, but for vm.imageFront: imageView8 shows the front photo, or
 * the placeholder until a photo is taken. Because both LiveData are observed, setting either value
 * reaches onFieldChange in VmBinding and a later executeBindings.
 */
package com.bratano.veridoc.databinding;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.bratano.veridoc.R;
import com.bratano.veridoc.ui.verification.viewmodel.VerificationViewModel;

/** Binding of fragment_verification_image: imageView8 shows vm.imageFront, or else vm.placeholder. */
public class FragmentVerificationImageBinding extends VmBinding {
    public final TextView comprobacionText;
    public final ImageView imageView8;
    public final TextView textView23;
    public final TextView textView24;
    public final TextView textView25;

    public FragmentVerificationImageBinding(DataBindingComponent component, View root) {
        // The count must cover the local ids used below, 0 and 1.
        super(component, root, 2);
        comprobacionText = root.findViewById(R.id.comprobacionText);
        imageView8 = root.findViewById(R.id.imageView8);
        textView23 = root.findViewById(R.id.textView23);
        textView24 = root.findViewById(R.id.textView24);
        textView25 = root.findViewById(R.id.textView25);
        invalidateAll();
    }

    @Override
    protected void bind(VerificationViewModel vm) {
        updateLiveDataRegistration(0, vm.getImageFront());
        updateLiveDataRegistration(1, vm.getPlaceholder());
        // For example, with imageFront null and a placeholder set, the placeholder shows; once
        // imageFront gets a bitmap, the rebind replaces it.
        Bitmap image = vm.getImageFront().getValue();
        if (image != null) imageView8.setImageBitmap(image);
        else imageView8.setImageDrawable(vm.getPlaceholder().getValue());
    }
}
