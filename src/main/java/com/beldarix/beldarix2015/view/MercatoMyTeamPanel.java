/*
 * Panel that shows a team's credits, a purchase count against a limit and a maximum offer line.
 * The constructor inflates my_team_panel into this layout and setupView keeps references to its
 * children. bindPanel then fills them from a Budget, a Cart and a Team each time it is called.
 * Clicks on the info button and on the warning offer line go to the listener set with
 * setOnItemClickListener.
 */
package com.beldarix.beldarix2015.view;

import android.content.Context;
import android.support.v7.Budget;
import android.support.v7.Cart;
import android.support.v7.ItemClickListener;
import android.support.v7.League2;
import android.support.v7.Team;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.beldarix.nations.R;
import com.google.android.material.snackbar.Snackbar;

public class MercatoMyTeamPanel extends LinearLayout implements View.OnClickListener {
    public TextView creditsView;
    TextView leftPurchasesView;
    TextView rightPurchasesView;
    ImageButton infoButton;
    TextView maxOfferView;
    ItemClickListener itemClickListener;
    Context context;

    public MercatoMyTeamPanel(Context context,AttributeSet attrs) {
        super(context,attrs);
        this.context=context;
        LayoutInflater inflater=LayoutInflater.from(getContext());
        // Passing this as the root attaches the inflated children directly to the panel.
        View view=inflater.inflate(R.layout.my_team_panel,this);
        setupView(view);
    }

    private void setupView(View view) {
        creditsView=view.findViewById(R.id.my_panel_crediti);
        maxOfferView=view.findViewById(R.id.my_panel_maxofferta);
        leftPurchasesView=view.findViewById(R.id.my_panel_acquisti_left);
        rightPurchasesView=view.findViewById(R.id.my_panel_acquisti_right);
        infoButton=view.findViewById(R.id.my_panel_info_btn);
    }

    public void bindPanel(Budget budget,Cart cart,Team t) {
        String  x;
        String  y;
        // A missing cart or team hides the whole panel; budget is read without a check, so it must
        // be non-null whenever both are present.
        if (cart == null || t == null)
            setVisibility(View.GONE);
        else {
            setVisibility(View.VISIBLE);
            // Example: 100 credits, 10 extra and a cart balance of -30 show 80.
            int credits=t.credits+t.extraCredits+cart.creditBalance;
            // budget.playerCount plus the purchases in the cart, minus the sales only when
            // budget.subtractSales is 1. Example: 3, two purchases, one sale and 1 gives 4.
            int mercatoLeft=budget.playerCount+cart.purchases.size()- (budget.subtractSales == 1 ? cart.sales.size() : 0);
            int mercatoRight=budget.maxPlayers;
            creditsView.setText(String.valueOf(credits));
            leftPurchasesView.setText(String.valueOf(mercatoLeft));
            // A maxPlayers of -1 means no limit and shows "/" plus the infinite string; otherwise
            // the text is, for example, "/25".
            if ((mercatoRight == -1))
                x=context.getString(R.string.infinite);
            else
                x=String.valueOf(mercatoRight);
            rightPurchasesView.setText(String.valueOf("/"+x));
            // The info button is clickable only when budget.info is non-empty. Its clicks and the
            // max-offer clicks both reach the listener with position 0.
            if (budget.info.length() > 0) {
                infoButton.setOnClickListener(this);
                infoButton.setVisibility(VISIBLE);
            } else
                infoButton.setVisibility(GONE);
            // The cast requires t.league to be a League2 instance.
            League2 league=(League2)t.league;
            // The offer line appears only for leagues that are not unlimited and whose rolesMode
            // is not "<="; otherwise it is hidden.
            if (!league.isUnlimited() && !league.rolesMode.equals("<=")) {
                // A maxOffer of zero or less counts as a warning unless t.isUnchangedRoster() is
                // true. In that case the line shows the warning string and becomes clickable, and
                // a long snackbar appears every time the panel is bound.
                int maxOffer=t.computeBudget(cart.purchases.size()-cart.sales.size(),cart.creditBalance);
                y=getResources().getString(R.string.maxofferta_is, maxOffer <= 0 && !t.isUnchangedRoster() ? getResources().getString(R.string.warning) : String.valueOf(maxOffer));
                // The formatted string goes through Html.fromHtml, so markup in maxofferta_is is
                // rendered.
                maxOfferView.setText(Html.fromHtml(y));
                maxOfferView.setOnClickListener(maxOffer <= 0 && !t.isUnchangedRoster() ? (View.OnClickListener)this : null);
                maxOfferView.setVisibility(VISIBLE);
                if (maxOffer <= 0 && !t.isUnchangedRoster()) {
                    Snackbar snackbar=Snackbar.make(this,R.string.errore_max_offerta,Snackbar.LENGTH_LONG);
                    TextView snackbarText=snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                    // The snackbar text is tinted orangeDark and allowed up to ten lines instead
                    // of the default limit.
                    snackbarText.setTextColor(ContextCompat.getColor(context,R.color.orangeDark));
                    snackbarText.setMaxLines(10);
                    snackbar.show();
                }
            } else
                maxOfferView.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The clicked view is passed on so the listener can tell the info button from the offer
        // line; a listener must be set before any click arrives.
        itemClickListener.onItemClick(v,0);
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener=itemClickListener;
    }
}
