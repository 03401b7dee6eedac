/*
 * Builds one squad row per LineupPlayer, reusing convertView or inflating invform_rosa_list_item.
 * Empty slots (state other than 1) stop after the role icon. Filled slots take their fixture text
 * from FormationFragment, their status from the player or from PlayerCache, and their stats from
 * UserSettings, using the stats type, year and newspaper chosen there. Each branch sets every view
 * it shows, because a recycled row keeps what the previous player left in it.
 */
package android.support.v7;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldarix.beldarix2015.util.AppUtils;
import com.beldarix.nations.R;

import java.text.DecimalFormat;
import java.util.List;

/**
 * One row per squad player of the lineup screen: role, name, club, next match, status and the
 * stats of the mode chosen in {@link UserSettings#settings}. Used by the player picker and the
 * squad dialog, and drawn off screen for the lineup shared as a list image. Empty slots show
 * only their role.
 */
public class PlayerArrayAdapter extends ArrayAdapter<LineupPlayer> {

    /**
     * Used for inflating rows, reading strings and looking up drawables by name.
     */
    private final Activity activity;

    public PlayerArrayAdapter(Activity activity, List<LineupPlayer> players) {
        super(activity, R.layout.invform_rosa_list_item, players);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.invform_rosa_list_item, parent, false);
        }
        LineupPlayer player = getItem(position);

        ImageView roleIcon = view.findViewById(R.id.rosa_item_role);
        TextView nameText = view.findViewById(R.id.rosa_item_name);
        TextView clubText = view.findViewById(R.id.rosa_item_club);
        TextView matchText = view.findViewById(R.id.rosa_item_match);
        ImageView statusIcon = view.findViewById(R.id.rosa_item_status);
        TextView statsText = view.findViewById(R.id.rosa_item_stats);

        // Role 0 clears the icon; any other role picks its own drawable, e.g. role 2 gives
        // drawable/id_ruolo_2.
        roleIcon.setImageDrawable(player.role != 0
                ? AppUtils.getDrawableByName(activity, "drawable/id_ruolo_" + player.role) : null);

        // The empty-slot branch blanks club, match and status and hides the stats, so nothing from
        // a recycled row shows through.
        if (player.state != 1) {
            nameText.setText(Html.fromHtml("<i>" + activity.getString(R.string.empty) + "</i>"));
            clubText.setText("");
            matchText.setText("");
            statusIcon.setImageDrawable(null);
            statsText.setVisibility(View.GONE);
            return view;
        }

        nameText.setText(player.name);
        clubText.setText(player.clubName);
        String match = FormationFragment.formatFixture(player.clubId);
        // The fixture text is HTML; null gives an empty line.
        matchText.setText(match != null ? Html.fromHtml(match) : "");

        // The status sent with the squad wins over the one in the live status cache.
        String status = player.statusMessage;
        // A player found in neither place keeps a null status and gets ms_def; a status "abc"
        // would give drawable/ms_abc_v2.
        if (status == null && PlayerCache.getInstance().players.get(player.getId()) != null) {
            status = PlayerCache.getInstance().players.get(player.getId()).code;
        }
        statusIcon.setImageDrawable(AppUtils.getDrawableByName(activity,
                status != null ? "drawable/ms_" + status + "_v2" : "drawable/ms_def"));

        FilterState settings = UserSettings.getInstance().settings;
        PlayerStats stats = UserSettings.getInstance().stats.get(player.getId());
        if (stats != null) {
            // Picks the row for the stats type and year chosen in the settings.
            PlayerStatsRow row = stats.get(settings.getStatsType(), settings.getYear());
            // Only votes[0] and votes[2] are shown, and -1 in either means no value, shown as
            // PlayerStats.PLACEHOLDER.
            double[] votes = PlayerStatsRow.computeVotes(settings.getNewspaper(),
                    row.getRatingAverage(),
                    row.getRatingSpread(),
                    row.getRatingMax(),
                    row.getYellowCards(),
                    row.getCautions(),
                    row.getExpulsions(),
                    row.getBonusAverage(),
                    row.getRatingSum(),
                    row.getRatingMin());
            // "#.##" keeps at most two decimals and drops trailing zeros: 6.5 shows "6.5", 6.333
            // shows "6.33" and 6.0 shows "6".
            DecimalFormat decimalFormat = new DecimalFormat("#.##");
            // Goalkeepers show the goals they let in, the others the goals they scored.
            int goals = player.role == 1 ? row.getGoalsConceded() : row.getTotalGoals();
            statsText.setText(activity.getString(R.string.rosa_item_stats,
                    PlayerStats.formatInt(row.getAppearances()),
                    PlayerStats.formatInt(goals),
                    votes[0] != -1 ? decimalFormat.format(votes[0]) : PlayerStats.PLACEHOLDER,
                    votes[2] != -1 ? decimalFormat.format(votes[2]) : PlayerStats.PLACEHOLDER));
            statsText.setVisibility(View.VISIBLE);
        } else {
            // Hiding the line keeps a recycled row from showing another player's numbers.
            statsText.setVisibility(View.GONE);
        }
        return view;
    }
}
