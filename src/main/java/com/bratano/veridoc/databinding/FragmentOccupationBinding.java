/*
 * Keeps the curp field and vm.curp equal in both directions. The text watcher writes each edit
 * into the LiveData. bind runs after every change of that LiveData and writes the value back into
 * the field only when it differs. Without that comparison, setText would fire the watcher again
 * and the two would keep updating each other.
 */
package com.bratano.veridoc.databinding;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;

import com.bratano.veridoc.R;
import com.bratano.veridoc.ui.verification.viewmodel.VerificationViewModel;

/** Binding of fragment_occupation: curpText is bound both ways to vm.curp. */
public class FragmentOccupationBinding extends VmBinding {
    public final EditText curpText;
    public final Button sendInfo;
    public final Spinner spinner;
    public final LinearLayout textInputLayout3;

    public FragmentOccupationBinding(DataBindingComponent component, View root) {
        // One observed field, local id 0, for vm.curp.
        super(component, root, 1);
        curpText = root.findViewById(R.id.curpText);
        sendInfo = root.findViewById(R.id.sendInfo);
        spinner = root.findViewById(R.id.spinner);
        textInputLayout3 = root.findViewById(R.id.textInputLayout3);
        curpText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Until setVariable has supplied a view model, edits are not stored anywhere.
                if (mVm != null) mVm.getCurp().setValue(s.toString());
            }
        });
        invalidateAll();
    }

    public static FragmentOccupationBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Goes through DataBindingUtil, which reaches this class for the layout through
        // DataBinderMapperImpl.
        return DataBindingUtil.inflate(inflater, R.layout.fragment_occupation, root, attachToRoot);
    }

    @Override
    protected void bind(VerificationViewModel vm) {
        // Registering again on each bind keeps the observer on the current curp LiveData.
        updateLiveDataRegistration(0, vm.getCurp());
        String curp = vm.getCurp().getValue();
        if (curp != null && !curp.equals(curpText.getText().toString())) curpText.setText(curp);
    }
}
