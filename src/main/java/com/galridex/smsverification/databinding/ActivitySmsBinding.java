// View binding for res/layout/activity_sms.xml.
// Written by hand in the form the Android Gradle plugin generates (this build has none).
package com.galridex.smsverification.databinding;

import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.galridex.smsverification.R;

/**
 * Typed access to twelve views of activity_sms. The fields are public and final, so callers read
 * them directly and can't replace them after construction.
 */
public final class ActivitySmsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView brandLogo;

    @NonNull
    public final Button button;

    @NonNull
    public final ImageView imageView2;

    @NonNull
    public final LinearLayout linearLayout;

    @NonNull
    public final TextView loading;

    @NonNull
    public final EditText phoneNumber;

    @NonNull
    public final ProgressBar progressBarApi;

    @NonNull
    public final ProgressBar progressBarNumber;

    @NonNull
    public final TextView textView;

    @NonNull
    public final TextView textView3;

    @NonNull
    public final TextView textfooter;

    @NonNull
    public final TextView tittle;

    /**
     * Every field is looked up from the root once, here; views added to or removed from the tree
     * later aren't reflected in these fields.
     */
    private ActivitySmsBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.brandLogo = rootView.findViewById(R.id.brandLogo);
        this.button = rootView.findViewById(R.id.button);
        this.imageView2 = rootView.findViewById(R.id.imageView2);
        this.linearLayout = rootView.findViewById(R.id.linearLayout);
        this.loading = rootView.findViewById(R.id.loading);
        this.phoneNumber = rootView.findViewById(R.id.phoneNumber);
        this.progressBarApi = rootView.findViewById(R.id.progressBarApi);
        this.progressBarNumber = rootView.findViewById(R.id.progressBarNumber);
        this.textView = rootView.findViewById(R.id.textView);
        this.textView3 = rootView.findViewById(R.id.textView3);
        this.textfooter = rootView.findViewById(R.id.textfooter);
        this.tittle = rootView.findViewById(R.id.tittle);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // This is the root every field was found under, so showing it shows those same views.
        return rootView;
    }

    @NonNull
    public static ActivitySmsBinding inflate(@NonNull LayoutInflater inflater) {
        // The only way to get a binding: it inflates activity_sms with no parent and no attach,
        // then casts the root to LinearLayout, so the layout must have that root type.
        return new ActivitySmsBinding((LinearLayout) inflater.inflate(R.layout.activity_sms, null, false));
    }
}
