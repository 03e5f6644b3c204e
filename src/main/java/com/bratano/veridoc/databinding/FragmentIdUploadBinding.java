/*
 * Data binding for the document upload fragment. The constructor looks up the views and marks the
 * binding dirty, but bind is empty and no field is observed, so the views never change with vm.
 */
package com.bratano.veridoc.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.bratano.veridoc.R;
import com.bratano.veridoc.ui.verification.viewmodel.VerificationViewModel;

/** Binding of fragment_id_upload (front and back of a document): its expressions show nothing of vm. */
public class FragmentIdUploadBinding extends VmBinding {
    public final Button nextButton;
    public final Button retryButton;
    public final TextView textView21;
    public final TextView textView22;
    public final View view2;

    public FragmentIdUploadBinding(DataBindingComponent component, View root) {
        // Zero observed fields: nothing of the view model is registered for change.
        super(component, root, 0);
        nextButton = root.findViewById(R.id.nextButton);
        retryButton = root.findViewById(R.id.retryButton);
        textView21 = root.findViewById(R.id.textView21);
        textView22 = root.findViewById(R.id.textView22);
        view2 = root.findViewById(R.id.view2);
        invalidateAll();
    }

    @Override
    protected void bind(VerificationViewModel vm) {
    }
}
