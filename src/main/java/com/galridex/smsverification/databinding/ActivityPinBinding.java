// View binding for res/layout/activity_pin.xml.
// Written by hand in the form the Android Gradle plugin generates (this build has none).
package com.galridex.smsverification.databinding;

import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.galridex.smsverification.R;

/**
 * Holds fourteen views of activity_pin, each field named exactly as its view id, so renaming an id
 * means renaming the field and its lookup together.
 */
public final class ActivityPinBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView Terms;

    @NonNull
    public final EditText TextviewPIN;

    @NonNull
    public final ImageView brandLogo;

    @NonNull
    public final Button buttonAccess;

    @NonNull
    public final CheckBox checkBox;

    @NonNull
    public final TextView edit;

    @NonNull
    public final ImageView imageView2;

    @NonNull
    public final LinearLayout linearLayout2;

    @NonNull
    public final Button llamada;

    @NonNull
    public final TextView number;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final Button sms;

    @NonNull
    public final TextView textView5;

    @NonNull
    public final TextView tittle;

    /**
     * One lookup per field, all starting at the root, which is also kept for getRoot; no lookup
     * depends on another, so their order doesn't matter.
     */
    private ActivityPinBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.Terms = rootView.findViewById(R.id.Terms);
        this.TextviewPIN = rootView.findViewById(R.id.TextviewPIN);
        this.brandLogo = rootView.findViewById(R.id.brandLogo);
        this.buttonAccess = rootView.findViewById(R.id.buttonAccess);
        this.checkBox = rootView.findViewById(R.id.checkBox);
        this.edit = rootView.findViewById(R.id.edit);
        this.imageView2 = rootView.findViewById(R.id.imageView2);
        this.linearLayout2 = rootView.findViewById(R.id.linearLayout2);
        this.llamada = rootView.findViewById(R.id.llamada);
        this.number = rootView.findViewById(R.id.number);
        this.progressBar = rootView.findViewById(R.id.progressBar);
        this.sms = rootView.findViewById(R.id.sms);
        this.textView5 = rootView.findViewById(R.id.textView5);
        this.tittle = rootView.findViewById(R.id.tittle);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // Returns the same LinearLayout on every call, the one inflate built.
        return rootView;
    }

    @NonNull
    public static ActivityPinBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates activity_pin without a parent, so the root's layout params aren't applied until
        // the view is added somewhere. It then casts the root to LinearLayout, which fails if the
        // layout's root is another type.
        return new ActivityPinBinding((LinearLayout) inflater.inflate(R.layout.activity_pin, null, false));
    }
}
