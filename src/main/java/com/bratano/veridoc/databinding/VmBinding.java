/*
 * setVariable and any observed LiveData change mark the binding dirty; executeBindings clears the
 * flag and passes the view model to the subclass's bind.
 */
package com.bratano.veridoc.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.bratano.veridoc.BR;
import com.bratano.veridoc.ui.verification.viewmodel.VerificationViewModel;

/**
 * What the generated bindings of the layouts with the variable {@code vm} share: the variable,
 * the dirty flag and the rebinding when an observed LiveData changes.
 */
public abstract class VmBinding extends ViewDataBinding {
    protected VerificationViewModel mVm;
    private boolean mDirty;

    /**
     * observedFields counts the local ids a subclass may register; setRootTag lets DataBindingUtil
     * find this binding from its root view.
     */
    VmBinding(DataBindingComponent component, View root, int observedFields) {
        super(component, root, observedFields);
        setRootTag(root);
    }

    /** Applies the layout's expressions. */
    protected abstract void bind(VerificationViewModel vm);

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Any other variable id is refused with false.
        if (variableId != BR.vm) return false;
        mVm = (VerificationViewModel) value;
        invalidateAll();
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning true makes ViewDataBinding schedule a rebind.
        mDirty = true;
        return true;
    }

    @Override
    public void invalidateAll() {
        mDirty = true;
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return mDirty;
    }

    @Override
    protected void executeBindings() {
        // The flag is cleared before bind, so a change made during bind marks the binding dirty
        // again. With no view model, nothing is applied.
        mDirty = false;
        if (mVm != null) bind(mVm);
    }
}
