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
 * The dashboard's spinner of the user's teams, online and on-device. Adapter over the caller's
 * Vector; setTeams clears and refills that same Vector, so the caller sees every change. Taps on
 * the closed spinner's panel and refresh button go to the click listener.
 */
public class TeamSpinnerAdapter extends ArrayAdapter<Team> implements View.OnClickListener {

    private BeldaRixHome activity;
    private Vector<Team> teams;
    private ItemClickListener listener;

    @Override
    public void onClick(View v) {
        // Position is always passed as 0 here, so the listener tells the views apart by their id.
        listener.onItemClick(v, 0);
    }

    public void setClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public TeamSpinnerAdapter(BeldaRixHome context, Vector<Team> values) {
        super(context, R.layout.team_spinner_item, values);

        this.activity = context;
        this.teams = values;
    }

    /**
     * Shared by the closed and the dropdown rows; isDropDown and parent are not read, both layouts
     * must contain team, lega and logo views.
     */
    public View bindView(Team team, View v, ViewGroup parent, boolean isDropDown){
        TextView nome = (TextView) v.findViewById(R.id.team);
        TextView crediti = (TextView) v.findViewById(R.id.lega);
        ImageView icon = (ImageView) v.findViewById(R.id.logo);

        nome.setText(team.teamName);
        crediti.setText(team.credits + " crediti");

        // Without a crest URL the server placeholder is shown instead of a remote image.
        if (team.crestUrl != null) {
            // The crest is loaded at 32dp square with 3dp rounded corners, and stemma_orig is
            // shown while loading and on error.
            int px = AppUtils.dpToPx(32);
            RequestCreator request = Picasso.get().load(team.crestUrl);
            request.resize(px, px);
            request.centerCrop();
            request.placeholder(R.drawable.stemma_orig);
            request.error(R.drawable.stemma_orig);
            request.transform(new RoundedCornersTransformation(AppUtils.dpToPx(3), 0));
            request.into(icon);
        }
        else {
            icon.setImageResource(R.drawable.my_squadra_server);
        }

        return v;
    }

    public Vector<Team> getTeams(){
        return teams;
    }

    /**
     * Copies into the existing Vector rather than replacing it, because the ArrayAdapter
     * superclass holds the same instance; passing that same Vector in would clear it first and
     * leave it empty. The online teams come first, then the on-device ones.
     */
    public void setTeams(Vector<Team> teams, Vector<Team> localTeams){
        this.teams.clear();
        this.teams.addAll(teams);
        this.teams.addAll(localTeams);

        notifyDataSetChanged();
    }

    @Override
    public View getDropDownView(int position, View v, ViewGroup parent) {
        // inflate the layout
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh view is inflated on every call; the recycled view is ignored.
        Team team = teams.get(position);
        View theView = inflater.inflate(R.layout.team_spinner_item_dropdown, parent, false);

        return bindView(team, theView, parent, true);
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Team f = teams.get(position);
        // A null entry yields a null view, which the spinner does not accept.
        if (f != null) {
            View theView = inflater.inflate(R.layout.team_spinner_item, parent, false);
            theView.findViewById(R.id.teamSpinnerPanel).setOnClickListener(this);
            theView.findViewById(R.id.spinner_btn_refresh).setOnClickListener(this);
            return bindView(f, theView, parent, false);
        }
        else {
            return null;
        }
    }
}
