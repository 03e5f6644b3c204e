/*
 * View binding for activity_verification_otros that holds only three image views; inflate builds
 * the tree and the constructor looks them up once.
 */
package com.bratano.veridoc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.viewbinding.ViewBinding;

import com.bratano.veridoc.R;

/** View binding of activity_verification_otros. */
public final class ActivityVerificationOtrosBinding implements ViewBinding {
    private final View rootView;
    public final ImageView imageView5;
    public final ImageView imageView6;
    public final ImageView imageView7;

    private ActivityVerificationOtrosBinding(View root) {
        rootView = root;
        imageView5 = root.findViewById(R.id.imageView5);
        imageView6 = root.findViewById(R.id.imageView6);
        imageView7 = root.findViewById(R.id.imageView7);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static ActivityVerificationOtrosBinding inflate(LayoutInflater inflater) {
        // No parent is given, so the caller attaches getRoot itself.
        return new ActivityVerificationOtrosBinding(inflater.inflate(R.layout.activity_verification_otros, null, false));
    }
}
