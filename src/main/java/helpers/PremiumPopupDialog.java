/*
 * Sizes its window to nine tenths of the given width. The buy button starts a purchase of the
 * intro six-month product, taking the store id from preferences with a built-in fallback. The
 * continue button closes the dialog and replaces the onboarding screen with MainActivity.
 */
package helpers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.onboarding_activity.GetPremium;
import com.garrivia.dietrecipes.R;

/**
 * The last offer when the user leaves the onboarding premium page: the six-month plan at its
 * introductory price, or on into the app without it.
 */
public class PremiumPopupDialog extends Dialog {
    private final Activity activity;
    private final int width;

    public PremiumPopupDialog(Context context, Activity activity, int width) {
        super(context);
        this.activity = activity;
        this.width = width;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_premium_popup);
        // Integer arithmetic: width 1085 gives 1085*9/10 = 976 pixels. Multiplying first keeps
        // precision that 1085/10*9 = 972 would lose.
        getWindow().setLayout(width * 9 / 10, ViewGroup.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.popupPremiumButton).setOnClickListener(v -> {
            // A server-supplied intro id, when stored, overrides the built-in one. The plan tag
            // passed on is "6month", the same as for the regular six-month plan.
            String sku = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE)
                    .getString("six_month_premiumId_intro", "6month_premium_yearly_annual_india");
            new GetPremium(getContext(), activity).startPurchase(getContext(), sku, "6month");
        });
        findViewById(R.id.popupContinueButton).setOnClickListener(v -> {
            dismiss();
            Intent intent = new Intent(activity, MainActivity.class);
            // CLEAR_TOP with NEW_TASK reuses an existing MainActivity and removes the activities
            // above it rather than stacking a second copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("target", "none");
            activity.startActivity(intent);
            // Finishing the onboarding activity keeps Back from returning to the premium page.
            activity.finish();
        });
    }
}
