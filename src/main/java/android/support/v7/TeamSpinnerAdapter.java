package android.support.v7;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldarix.beldarix2015.activity.BeldaRixHome;
import com.beldarix.beldarix2015.util.AppUtils;
import com.beldarix.nations.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.Vector;

/**
 * Adapter over the caller's Vector; setTeams clears and refills that same Vector, so the caller
 * sees every change.
 */
public class TeamSpinnerAdapter extends ArrayAdapter<SquadEntry> implements View.OnClickListener {

    private BeldaRixHome activity;
    private Vector<SquadEntry> teams;
    private ItemClickListener listener;

    @Override
    public void onClick(View v) {
        // Position is always passed as 0 here, so the listener cannot tell which row was clicked;
        // listener is never assigned in this class.
        listener.onItemClick(v, 0);
    }

    public TeamSpinnerAdapter(BeldaRixHome context, Vector<SquadEntry> values) {
        super(context, R.layout.team_spinner_item, values);

        this.activity = context;
        this.teams = values;
    }

    /**
     * Shared by the dropdown path; isDropDown and parent are not read, both layouts must contain
     * team, lega and logo views.
     */
    public View bindView(SquadEntry entry, View v, ViewGroup parent, boolean isDropDown){
        TextView nome = (TextView) v.findViewById(R.id.team);
        TextView crediti = (TextView) v.findViewById(R.id.lega);
        ImageView icon = (ImageView) v.findViewById(R.id.logo);

        nome.setText(entry.team.teamName);
        crediti.setText(entry.team.credits + " crediti");

        // Without a crest URL the server placeholder is shown instead of a remote image.
        if (entry.team.crestUrl != null) {
            // The crest is loaded at 32dp square with 3dp rounded corners, and stemma_orig is
            // shown while loading and on error.
            int px = AppUtils.dpToPx(32);
            RequestCreator request = Picasso.get().load(entry.team.crestUrl);
            request.p(px, px);
            request.a();
            request.n(R.drawable.stemma_orig);
            request.e(R.drawable.stemma_orig);
            request.transform(new RoundedTransform(AppUtils.dpToPx(3), 0));
            request.into(icon);
        }
        else {
            icon.setImageResource(R.drawable.my_squadra_server);
        }

        return v;
    }

    public Vector<SquadEntry> getTeams(){
        return teams;
    }

    /**
     * Copies into the existing Vector rather than replacing it, because the ArrayAdapter
     * superclass holds the same instance; passing that same Vector in would clear it first and
     * leave it empty.
     */
    public void setTeams(Vector<SquadEntry> teams){
        this.teams.clear();
        this.teams.addAll(teams);

        notifyDataSetChanged();
    }

    @Override
    public View getDropDownView(int position, View v, ViewGroup parent) {
        // inflate the layout
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh view is inflated on every call; the recycled view is ignored.
        SquadEntry entry = teams.get(position);
        View theView = inflater.inflate(R.layout.team_spinner_item_dropdown, parent, false);

        return bindView(entry, theView, parent, true);
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        SquadEntry f = teams.get(position);
        // A null entry yields a null view, which the spinner does not accept.
        if (f != null) {
            TextView theView = (TextView)inflater.inflate(R.layout.scambi_spinner_item, parent, false);
            theView.setText(f.team.teamName);
            return theView;
        }
        else {
            return null;
        }
    }
}
