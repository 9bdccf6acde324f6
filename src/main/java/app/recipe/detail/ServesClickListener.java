/*
 * Opens a dialog with a number picker for changing a recipe's servings, coordinating with
 * RecipeDetailAdapter through its shared servesDialogPending flag. A tap while the flag is clear
 * only sets it and passes the view to fadeOutAndClick. A tap while the flag is set clears it and
 * builds the dialog, whose confirm card is handled by ServesConfirmListener.
 */
package app.recipe.detail;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.garrivia.dietrecipes.R;
import com.shawnlin.numberpicker.NumberPicker;

class ServesClickListener implements View.OnClickListener {
    final RecipeDetailAdapter fragment;
    final int servings;
    final boolean allowOneServing;

    ServesClickListener(RecipeDetailAdapter fragment, int servings, boolean allowOneServing) {
        this.fragment = fragment;
        this.servings = servings;
        this.allowOneServing = allowOneServing;
    }

    @Override
    public void onClick(View view) {

        try {
            // The flag is cleared before the dialog is built, so the next tap takes the other
            // branch again; the two branches alternate on the shared adapter field.
            if (fragment.servesDialogPending) {
                fragment.servesDialogPending = false;

                final Dialog dialog = new Dialog(fragment.context);

                try {
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                } catch (Exception e) {
                    e.printStackTrace();
                }


                dialog.setCancelable(true);
                dialog.setContentView(R.layout.serves_dialog);
                TextView headingText;

                try {
                    headingText = dialog.findViewById(R.id.catHeading);

                } catch (Exception e) {
                    e.printStackTrace();

                }

                // If no picker or card is found, the calls below throw; the outer try catches that
                // and no dialog is shown.
                NumberPicker picker = dialog.findViewById(R.id.number_picker);

                CardView cardView = dialog.findViewById(R.id.card_view);


                cardView.setOnClickListener(new ServesConfirmListener(this, picker, dialog));

                // The picker starts at the servings given at construction, so confirming without
                // scrolling keeps the current value.
                picker.setValue(servings);
                dialog.show();


            } else {
                try {
                    fragment.servesDialogPending = true;
                    fragment.fadeOutAndClick(view);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
