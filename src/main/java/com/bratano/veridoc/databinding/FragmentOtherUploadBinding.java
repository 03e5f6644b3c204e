/*
 * Data binding for the file upload fragment: the views are looked up once, no field is observed
 * and bind is empty, so a change in vm never touches these views.
 */
package com.bratano.veridoc.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.bratano.veridoc.R;
import com.bratano.veridoc.ui.verification.viewmodel.VerificationViewModel;

/** Binding of fragment_other_upload, a layout without variables. */
public class FragmentOtherUploadBinding extends VmBinding {
    public final Button nextButton;
    public final RecyclerView recycler;
    public final TextView textView26;

    public FragmentOtherUploadBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        nextButton = root.findViewById(R.id.nextButton);
        recycler = root.findViewById(R.id.recycler);
        textView26 = root.findViewById(R.id.textView26);
        // Marks the binding dirty so the first pending bindings run, even though they change
        // nothing.
        invalidateAll();
    }

    @Override
    protected void bind(VerificationViewModel vm) {
    }
}
