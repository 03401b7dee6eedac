/*
 * Shows a dialog with two ways to unlock content: a purchase through BillingManager, or a rewarded
 * ad through AdManager.RewardedAdManager. Both buttons dismiss the dialog. The purchase path also
 * logs an analytics event and sends the host back. Cancelling the dialog sends the host back, so
 * leaving without a choice also leaves the screen behind it.
 */
package android.support.v7;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.beldarix.beldarix2015.activity.BeldaRixHome;
import com.beldarix.beldarix2015.service.Analytics;
import com.beldarix.beldarix2015.util.AdManager;
import com.beldarix.nations.R;
import com.fp.materialdialog.CustomDialog;
import com.fp.materialdialog.DialogHolder;
import com.google.android.material.button.MaterialButton;

public class PremiumDialogFragment extends DialogFragment {

    private BeldaRixHome activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host must be a BeldaRixHome. Otherwise attaching throws.
            activity = (BeldaRixHome) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement onViewSelected");
        }
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);

        // Called when the dialog is cancelled, for example with the back key. Neither button calls
        // it, because they use dismiss.
        activity.onBackPressed();

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The dialog stays cancellable by the back key, but setCanceledOnTouchOutside(false) below
        // stops taps outside it from cancelling.
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.setCancelable(true);
        builder.setLayout(R.layout.dialog_premium);
        DialogHolder dialog = builder.build();

        View view = dialog.getView();

        MaterialButton button1 = view.findViewById(R.id.sblocca_pagamento);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BillingManager bm = BillingManager.getInstance(activity);
                // Starts the purchase flow for the "gaf" product. The event is logged and the host
                // sent back straight away, without waiting for the purchase result.
                bm.launchPurchaseFlow(activity, "gaf", "");

                Analytics.EventBuilder eb = Analytics.EventBuilder.create(activity);
                eb.setName("e_premium_guida");
                eb.log();

                activity.onBackPressed();
                dismiss();
            }
        });

        Button button2 = (MaterialButton) view.findViewById(R.id.sblocca_rewarded);
        // The label is formatted with the rewarded manager's delaySeconds value.
        button2.setText(getString(R.string.sblocca_rewarded, AdManager.RewardedAdManager.getInstance(activity).delaySeconds));
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AdManager.RewardedAdManager rewardedManager = AdManager.RewardedAdManager.getInstance(activity);
                // Listeners are installed before load(1) so that the load's callbacks reach them.
                // Only onFailed acts, by notifying LeagueDataStore's observers with argument 1.
                // The other two callbacks only log.
                rewardedManager.createListeners(new AdManager.AdCallback() {
                    @Override
                    public void onClosed() {
                        Log.v("PremiumDialogFragment", "onAdCompleted");
                    }


                    @Override
                    public void onFailed() {
                        Log.v("PremiumDialogFragment", "onAdFailed");

                        LeagueDataStore lds = LeagueDataStore.getInstance();
                        lds.notifyObservers(1);
                    }

                    @Override
                    public void onAdLoaded() {
                        Log.v("PremiumDialogFragment", "onAdLoaded");
                    }

                });
                rewardedManager.load(1);

                // The dialog closes at once, so the ad callbacks run after it is gone.
                dismiss();
            }
        });


        Dialog d = dialog.getDialog();

        d.setCanceledOnTouchOutside(false);

        return d;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Drops the host reference taken in onAttach.
        activity = null;
    }

}
