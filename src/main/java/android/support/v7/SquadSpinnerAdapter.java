/*
 * Adapts a Vector of squad entries to a spinner and inflates a fresh view on every call. The
 * closed spinner shows a one-line team name; the open list shows a row with the name, credits and
 * crest. The adapter and its ArrayAdapter parent share the caller's Vector, so setTeams refills it
 * in place and then notifies.
 */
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

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

import java.util.Vector;

/**
 * The spinner of the other teams of the league on the new trade screen (TradeProposalFragment): the closed spinner
 * shows the team name, the open list also its credits and crest. Adapter over the caller's
 * Vector; setTeams clears and refills that same Vector.
 */
public class SquadSpinnerAdapter extends ArrayAdapter<SquadEntry> {

    private final BeldaRixHome activity;
    /**
     * The same Vector object given to super, so changes made here are what the ArrayAdapter
     * counts.
     */
    private final Vector<SquadEntry> teams;

    public SquadSpinnerAdapter(BeldaRixHome context, Vector<SquadEntry> values) {
        super(context, R.layout.scambi_spinner_item, values);
        this.activity = context;
        this.teams = values;
    }

    public Vector<SquadEntry> getTeams() {
        return teams;
    }

    /**
     * Copies into the adapter's own Vector, which the ArrayAdapter superclass holds too.
     */
    public void setTeams(Vector<SquadEntry> entries) {
        this.teams.clear();
        this.teams.addAll(entries);
        // notifyDataSetChanged makes the spinner ask for its views again with the new entries.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        TextView theView = (TextView) inflater.inflate(R.layout.scambi_spinner_item, parent, false);
        // position must be within the Vector's current size.
        theView.setText(teams.get(position).team.teamName);
        return theView;
    }

    @Override
    public View getDropDownView(int position, View v, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View theView = inflater.inflate(R.layout.team_spinner_item_dropdown, parent, false);
        Team team = teams.get(position).team;

        ((TextView) theView.findViewById(R.id.team)).setText(team.teamName);
        ((TextView) theView.findViewById(R.id.lega)).setText(team.credits + " crediti");
        ImageView icon = (ImageView) theView.findViewById(R.id.logo);
        // Without a crest URL, the default crest is shown without any network load.
        if (team.crestUrl != null) {
            // 32 dp is turned into pixels so that the crest keeps the same size on every screen
            // density.
            int px = AppUtils.dpToPx(32);
            // Picasso shows the default crest while loading and if loading fails, crops the image
            // to the square, and rounds its corners with a 3 dp radius and no margin.
            RequestCreator request = Picasso.get().load(team.crestUrl);
            request.resize(px, px);
            request.centerCrop();
            request.placeholder(R.drawable.stemma_orig);
            request.error(R.drawable.stemma_orig);
            request.transform(new RoundedCornersTransformation(AppUtils.dpToPx(3), 0));
            request.into(icon);
        } else {
            icon.setImageResource(R.drawable.stemma_orig);
        }
        return theView;
    }
}
