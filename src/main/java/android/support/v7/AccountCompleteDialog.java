/*
 * Shows a one-button alert built on the host home activity; its button opens the account editor
 * through LeagueNavigator, and the alert closes after the tap. Dismissing it any other way does
 * nothing more.
 */
package android.support.v7;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.beldarix.beldarix2015.activity.BeldaRixHome;
import com.beldarix.nations.R;

/**
 * Asks the user to complete the profile (the fields gh.q() finds missing) and opens the account
 * editor.
 */
public class AccountCompleteDialog extends DialogFragment {

    /**
     * Set in onAttach, before onCreateDialog runs, so both the builder and the button handler can
     * use the activity itself.
     */
    private BeldaRixHome home;

    public static AccountCompleteDialog newInstance() {
        return new AccountCompleteDialog();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // A host of any other type fails here, at attach time, with a message naming the
            // context, not later when the button is tapped.
            home = (BeldaRixHome) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must be BeldaRixHome");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(home);
        builder.setTitle(R.string.account_complete_title);
        builder.setMessage(R.string.account_complete_text);
        builder.setPositiveButton(R.string.account_complete_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LeagueNavigator.showEditAccount(home);
            }
        });
        return builder.create();
    }
}
