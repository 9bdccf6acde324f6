/*
 * A dialog whose window width comes from the caller and whose height wraps its content. The from
 * tag is saved to preferences before the premium page opens, so the purchase flow can later read
 * where it started. The close button only dismisses.
 */
package dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.garrivia.chickenfree.onboarding_activity.OnBoardingMainActivity;
import com.garrivia.dietrecipes.R;

/**
 * The premium prompt of a premium-only home tile: "Get premium" records where the purchase began
 * (PremiumBuyFrom) and opens the premium page; the other button closes the prompt.
 */
public class PremiumDialog extends Dialog {
    private final Activity activity;
    private final int width;
    private final String from;

    public PremiumDialog(Context context, Activity activity, int width, String from) {
        super(context);
        this.activity = activity;
        this.width = width;
        this.from = from;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.premium_dialog);
        // getWindow is checked before use; when it is present, the width is applied in pixels and
        // the height follows the layout.
        if (getWindow() != null) getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.premiumDialogBuy).setOnClickListener(v -> {
            // Writes to the package-named preferences file; with from "Home" the stored value is
            // "PremiumBuyFromHome". apply writes asynchronously, so the activity starts without
            // waiting for disk.
            activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit()
                    .putString("PremiumBuyFrom", "PremiumBuyFrom" + from).apply();
            activity.startActivity(new Intent(activity, OnBoardingMainActivity.class).putExtra("fromCardView", "fromCardView"));
            // Dismissed after starting the premium page, so the prompt is gone when the user comes
            // back.
            dismiss();
        });
        findViewById(R.id.premiumDialogClose).setOnClickListener(v -> dismiss());
    }
}
