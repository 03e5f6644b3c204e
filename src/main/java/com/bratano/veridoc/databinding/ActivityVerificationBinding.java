/*
 * View binding for the verification screen. inflate creates the layout, and the private
 * constructor looks up each id once, so the public fields hold the same views for the binding's
 * lifetime. getRoot gives the view that a caller attaches.
 */
package com.bratano.veridoc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.bratano.veridoc.R;

/** View binding of activity_verification. */
public final class ActivityVerificationBinding implements ViewBinding {
    private final View rootView;
    public final Button closeBtn;
    public final ImageView imageView16;
    public final ImageView imageView2;
    public final ImageView imageView5;
    public final ImageView imageView6;
    public final ImageView imageView7;
    public final TextView textView19;
    public final TextView textView6;
    public final TextView textView7;
    public final TextView textView8;

    private ActivityVerificationBinding(View root) {
        rootView = root;
        // findViewById yields null for an id missing from the layout, and the field then stays
        // null.
        closeBtn = root.findViewById(R.id.closeBtn);
        imageView16 = root.findViewById(R.id.imageView16);
        imageView2 = root.findViewById(R.id.imageView2);
        imageView5 = root.findViewById(R.id.imageView5);
        imageView6 = root.findViewById(R.id.imageView6);
        imageView7 = root.findViewById(R.id.imageView7);
        textView19 = root.findViewById(R.id.textView19);
        textView6 = root.findViewById(R.id.textView6);
        textView7 = root.findViewById(R.id.textView7);
        textView8 = root.findViewById(R.id.textView8);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static ActivityVerificationBinding inflate(LayoutInflater inflater) {
        // Inflated without a parent and not attached, so whoever receives getRoot adds it to a
        // container.
        return new ActivityVerificationBinding(inflater.inflate(R.layout.activity_verification, null, false));
    }
}
