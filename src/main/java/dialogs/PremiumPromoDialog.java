package dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrivia.chickenfree.onboarding_activity.OnBoardingMainActivity;
import com.garrivia.dietrecipes.R;

/**
 * The assistant's premium promo, width wide: offers the premium page and tells its listener when
 * it closes, so the caller decides (from the assistantNewPremium setting) whether to go on.
 */
public class PremiumPromoDialog extends Dialog {
    public interface PremiumPromptDismissListener {
        void onDismiss();
    }

    private final Activity activity;
    private final int width;

    public PremiumPromoDialog(Context context, Activity activity, int width, PremiumPromptDismissListener listener) {
        super(context);
        this.activity = activity;
        this.width = width;
        setOnDismissListener(d -> listener.onDismiss());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.premium_prompt);
        getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((TextView) findViewById(R.id.premiumPromptText)).setText(R.string.premium_promo_message);
        findViewById(R.id.premiumPromptButton).setOnClickListener(v -> {
            activity.startActivity(new Intent(activity, OnBoardingMainActivity.class)
                    .putExtra("fromCardView", "fromCardView"));
            dismiss();
        });
    }
}
