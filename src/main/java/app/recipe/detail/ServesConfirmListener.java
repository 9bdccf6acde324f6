/*
 * Handles the confirm card of the servings dialog. It reads the picker and either just closes the
 * dialog or starts a RecipeDetailAdapter ServingsUpdateTask with the new number and then closes
 * it.
 */
package app.recipe.detail;

import android.app.Dialog;
import android.view.View;

import com.shawnlin.numberpicker.NumberPicker;

class ServesConfirmListener implements View.OnClickListener {
    final ServesClickListener servesClickListener;
    final NumberPicker picker;
    final Dialog dialog;

    ServesConfirmListener(ServesClickListener servesClickListener, NumberPicker picker, Dialog dialog) {
        this.servesClickListener = servesClickListener;
        this.picker = picker;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        try {
            int number = picker.getValue();
            // unchanged value: just close the dialog
            if (servesClickListener.servings == number && (servesClickListener.servings != 1 || servesClickListener.allowOneServing)) {
                dialog.cancel();
                return;
            }

            servesClickListener.fragment.new ServingsUpdateTask(number).execute();
            dialog.cancel();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
