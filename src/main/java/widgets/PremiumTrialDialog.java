package widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrivia.chickenfree.onboarding_activity.OnBoardingMainActivity;
import com.garrivia.dietrecipes.R;

/**
 * Tells that a recipe or action is for premium users and offers the premium page (the onboarding
 * screen with fromCardView, as the app's other premium entries open it). Nothing is unlocked here.
 */
public class PremiumTrialDialog extends Dialog {
    private final Activity activity;
    private final RecyclerView list;

    public PremiumTrialDialog(Context context, RecyclerView list, Activity activity) {
        super(context);
        this.activity = activity;
        this.list = list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.premium_prompt);
        ((TextView) findViewById(R.id.premiumPromptText)).setText(R.string.premium_trial_message);
        findViewById(R.id.premiumPromptButton).setOnClickListener(v -> {
            dismiss();
            activity.startActivity(new Intent(activity, OnBoardingMainActivity.class)
                    .putExtra("fromCardView", "fromCardView"));
        });
        // the list behind stops where it is while the prompt shows
        if (list != null) list.stopScroll();
    }
}
