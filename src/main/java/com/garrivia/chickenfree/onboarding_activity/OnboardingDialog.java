/*
 * Asks the user whether to go ad-free through the premium page or carry on. Both buttons dismiss
 * the dialog, and the listener given to the constructor runs on every dismissal, cancel included.
 */
package com.garrivia.chickenfree.onboarding_activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.dietrecipes.R;

/**
 * Shown after a full-screen ad: go ad-free (the premium page) or carry on; the listener hears of
 * the dismissal either way.
 */
public class OnboardingDialog extends Dialog {
    public interface DismissListener {
        void onDismiss();
    }

    private final MainActivity mainActivity;
    private final int width;

    public OnboardingDialog(Context context, MainActivity mainActivity, int width, DismissListener listener) {
        super(context);
        this.mainActivity = mainActivity;
        this.width = width;
        setOnDismissListener(dialog -> listener.onDismiss());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_onboarding);
        // Makes the dialog 90% of the given width, using integer math: a width of 1080 gives 972
        // pixels. The height fits the content.
        getWindow().setLayout(width * 9 / 10, ViewGroup.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.adFreeButton).setOnClickListener(v -> {
            dismiss();
            // Opens the premium page with the extra fromCardView set, after this dialog is
            // dismissed.
            mainActivity.startActivity(new Intent(mainActivity, OnBoardingMainActivity.class).putExtra("fromCardView", "fromCardView"));
        });
        findViewById(R.id.adContinueButton).setOnClickListener(v -> dismiss());
    }
}
