// View binding for res/layout/activity_bonus_conditions.xml.
// Written by hand in the form the Android Gradle plugin generates (this build has none).
package com.galridex.smsverification.databinding;

import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.galridex.smsverification.R;

/**
 * Typed handles on the views of activity_bonus_conditions. Every field is final and set once in
 * the constructor, so a binding always points at the tree it was made with, and a second inflate
 * gives a new binding with new views.
 */
public final class ActivityBonusConditionsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button close;

    @NonNull
    public final TextView firstConditionTxt;

    @NonNull
    public final ImageView firstImageview;

    @NonNull
    public final TextView secondConditionTxt;

    @NonNull
    public final ImageView secondImageview;

    @NonNull
    public final TextView thirdConditionTxt;

    @NonNull
    public final ImageView thirdImageview;

    /**
     * Private, so inflate is the only way to get a binding. Each findViewById searches the whole
     * tree under the LinearLayout root, so a view with that id may sit at any depth.
     */
    private ActivityBonusConditionsBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.close = rootView.findViewById(R.id.close);
        this.firstConditionTxt = rootView.findViewById(R.id.firstConditionTxt);
        this.firstImageview = rootView.findViewById(R.id.firstImageview);
        this.secondConditionTxt = rootView.findViewById(R.id.secondConditionTxt);
        this.secondImageview = rootView.findViewById(R.id.secondImageview);
        this.thirdConditionTxt = rootView.findViewById(R.id.thirdConditionTxt);
        this.thirdImageview = rootView.findViewById(R.id.thirdImageview);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityBonusConditionsBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and attaches it nowhere, so the root's own layout params aren't
        // applied. The cast needs the layout's root element to be a LinearLayout.
        return new ActivityBonusConditionsBinding((LinearLayout) inflater.inflate(R.layout.activity_bonus_conditions, null, false));
    }
}
