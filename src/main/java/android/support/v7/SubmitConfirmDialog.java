/*
 * Builds the send-lineup confirmation as an AlertDialog whose body is a vertical list of
 * checkboxes made in code, with no layout resource. The competition list and its checkboxes are
 * built in the same loop, so they line up by index; the positive button reads them back in that
 * order. The hidden-lineup checkbox is always added but only shown when the settings allow it.
 * Nothing is sent unless a target fragment implementing Callback was set; cancelling or dismissing
 * sends nothing.
 */
package android.support.v7;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.beldarix.beldarix2015.util.AppUtils;
import com.beldarix.nations.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Asked before sending a lineup: the competitions to send it for (the team's competitions from
 * {@link UserSettings}, the current one checked) and, when the league allows it, whether the lineup
 * stays hidden. Confirming hands the choice to the target fragment, which implements
 * {@link Callback}.
 */
public class SubmitConfirmDialog extends DialogFragment {

    public interface Callback {
        /**
         * competitionIds can be empty when the user unchecks every box; hidden is false unless the
         * hidden checkbox was both shown and checked.
         */
        void submitForm(List<Integer> competitionIds, boolean hidden);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final UserSettings settings = UserSettings.getInstance();
        int padding = AppUtils.dpToPx(20);

        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding / 2, padding, 0);

        // The options are copied, so the index pairing with competitionChecks holds even if the
        // settings list changes while the dialog is open.
        final ArrayList<Integer> competitions = new ArrayList<>(settings.competitionOptions);
        final ArrayList<CheckBox> competitionChecks = new ArrayList<>();
        for (Integer competition : competitions) {
            CheckBox check = new CheckBox(getActivity());
            // Ids outside the names array, or names that are empty, fall back to the numbered
            // label. Example: with five names, competition 7 gets "" and shows as competizione_n
            // formatted with 7.
            String name = competition >= 0 && competition < UserSettings.competitionNames.length
                    ? UserSettings.competitionNames[competition] : "";
            check.setText(name.length() > 0 ? name : getString(R.string.competizione_n, competition));
            // With a single option that box is checked even if it is not the selected competition.
            check.setChecked(competition == settings.selectedCompetition || competitions.size() == 1);
            layout.addView(check);
            competitionChecks.add(check);
        }

        final CheckBox hiddenCheck = new CheckBox(getActivity());
        hiddenCheck.setText(R.string.formazione_nascosta);
        // Only the value 1 shows the checkbox; any other value hides it and it takes no space.
        hiddenCheck.setVisibility(settings.allowHiddenFormation == 1 ? View.VISIBLE : View.GONE);
        layout.addView(hiddenCheck);

        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.invia_formazione)
                .setView(layout)
                .setPositiveButton(R.string.invia, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        List<Integer> selected = new ArrayList<>();
                        // Index i is valid in both lists because both were filled together in the
                        // loop above.
                        for (int i = 0; i < competitions.size(); i++) {
                            if (competitionChecks.get(i).isChecked()) {
                                selected.add(competitions.get(i));
                            }
                        }
                        // If no target fragment is set, or it does not implement Callback, the
                        // click only closes the dialog.
                        if (getTargetFragment() instanceof Callback) {
                            ((Callback) getTargetFragment()).submitForm(selected,
                                    hiddenCheck.getVisibility() == View.VISIBLE && hiddenCheck.isChecked());
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
