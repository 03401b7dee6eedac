/*
 * Fills RecyclerView rows from a shared vector of Extraction records, one row per element in list
 * order. The FilterState's view mode is copied once, in the constructor, and decides both the item
 * view type and which row layout is inflated; only mode 1 binds badges, statistics and the status
 * panel. Each bind also reads shared singletons: the LeagueManager cart dims rows already in it,
 * and PlayerCache supplies the status. Preference taps are written through FantaDbManager before
 * the row is rebound, and row taps reach itemClickListener through the view holder.
 */
package android.support.v7;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.RecyclerView;

import com.beldarix.beldarix2015.activity.BeldaRixHome;
import com.beldarix.beldarix2015.util.AppUtils;
import com.beldarix.beldarix2015.view.PlayerPrefBar;
import com.beldarix.nations.R;

import java.text.DecimalFormat;
import java.util.Vector;

public class PlayerListAdapter extends RecyclerView.Adapter<PlayerListAdapter.PlayerViewHolder>{
    /**
     * Set from outside; while it is null, row taps are ignored.
     */
    ItemClickListener itemClickListener;
    /**
     * The caller's vector itself, not a copy, so changes made elsewhere need a matching notify
     * call on this adapter to keep positions and getItemCount in step.
     */
    private final Vector<Extraction> players;
    /**
     * Queried on every bind for the stats type, year and newspaper mask, unlike the view mode,
     * which is copied only once.
     */
    private FilterState league;
    /**
     * Assigned only in the constructor, so a later change of view mode in the FilterState needs a
     * new adapter to switch layouts.
     */
    private int layoutMode;
    private BeldaRixHome activity;

    static {
        PlayerListAdapter.class.toString();
    }

    public PlayerListAdapter(BeldaRixHome activity, Vector<Extraction> list, FilterState league) {
        super();
        this.activity = activity;
        this.players = list;
        this.league = league;
        this.layoutMode = league.getViewMode();
    }

    /**
     * Sets every player-dependent view on each call because holders are recycled: a view left
     * untouched would keep the previous row's content.
     */
    @Override
    public void onBindViewHolder(PlayerListAdapter.PlayerViewHolder playerViewHolder, int position) {
        Extraction currentPlayer = this.players.get(position);
        // A row whose id is already in the cart is drawn at 40% opacity, and the next line hides
        // its assign button; both checks build a new Player from the id and rely on contains, so
        // they depend on how Player defines equality.
        playerViewHolder.itemRoot.setAlpha(LeagueManager.getInstance().cart.items.contains(new Player(currentPlayer.getId()))? 0.4f : 1);
        playerViewHolder.assignButton.setVisibility(LeagueManager.getInstance().cart.items.contains(new Player(currentPlayer.getId()))? View.INVISIBLE : View.VISIBLE);
        playerViewHolder.nameView.setText(currentPlayer.getName());
        // Drawables are found by name built from the group index, e.g. index 2 gives
        // "drawable/id_ruolo_2_txt".
        playerViewHolder.roleIcon.setImageDrawable(AppUtils.getDrawableByName(this.activity, "drawable/id_ruolo_" + currentPlayer.getGroupIndex(LeagueManager.getInstance().customRoleIds) + "_txt"));
        playerViewHolder.clubView.setText(currentPlayer.clubName);
        playerViewHolder.citationView.setVisibility(View.VISIBLE);
        playerViewHolder.citationView.setText(currentPlayer.getQuote());
        // The club id picks both the logo and the flag, e.g. club 7 gives "img_scheda_club_7" and
        // "flag_7".
        playerViewHolder.clubLogo.setImageDrawable(AppUtils.getDrawableByName(this.activity, "drawable/img_scheda_club_" + currentPlayer.getClubId()));
        playerViewHolder.flagIcon.setImageDrawable(AppUtils.getDrawableByName(this.activity, "drawable/flag_" + currentPlayer.getClubId()));
        playerViewHolder.flagIcon.setVisibility(View.VISIBLE);
        // Only a positive price is shown; zero or a negative value shows "-".
        playerViewHolder.priceView.setText((currentPlayer.price > 0)?Html.fromHtml(currentPlayer.price + ""):"-");
        playerViewHolder.newBadge.setVisibility(currentPlayer.isNewFlagOne()?View.VISIBLE:View.GONE);
        playerViewHolder.updatedBadge.setVisibility(currentPlayer.isNewFlagTwo()?View.VISIBLE:View.GONE);
        // Positions are zero-based, so the first row shows "1".
        playerViewHolder.rowNumberView.setText((position + 1)+"");
        // Final copy so the anonymous listener can use it; it holds the position at bind time.
        final int itemPosition = position;
        PlayerPrefBar.bindPrefBar(playerViewHolder.prefBar, currentPlayer.preference, new PlayerPrefBar.PrefSelectListener() {
            @Override
            public boolean select(int pref) {
                // The in-memory preference and the row change only when the database write reports
                // success; the listener returns true either way.
                if (FantaDbManager.getInstance(activity).updatePlayerPref(currentPlayer.getId(), pref)) {
                    currentPlayer.preference = pref;
                    notifyItemChanged(itemPosition);
                }
                return true;
            }
        });
        playerViewHolder.assignButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hh.t.e(activity, currentPlayer);
            }
        });
        // Only mode 1 binds the extended fields below; any other mode stops after the common
        // fields.
        if(this.layoutMode == 1){
            playerViewHolder.ratingView.setText(currentPlayer.vote + "");
            playerViewHolder.ratingView.setVisibility(View.GONE);
            playerViewHolder.ratingStar.setVisibility(View.GONE);
            // Each badge follows one flag test on the player: 0x1, 0x8 and 0x10.
            playerViewHolder.topPlayerBadge.setVisibility(currentPlayer.hasFlag0x1()? View.VISIBLE: View.GONE);
            playerViewHolder.revelationBadge.setVisibility(currentPlayer.hasFlag0x8()? View.VISIBLE: View.GONE);
            playerViewHolder.gambleBadge.setVisibility(currentPlayer.hasFlag0x10()? View.VISIBLE: View.GONE);
            // All six statistics are reset to the placeholder first, so a player with no stats, or
            // with no row for the chosen type and year, never shows numbers left over from a
            // recycled holder.
            playerViewHolder.presencesView.setText(PlayerStats.PLACEHOLDER);
            playerViewHolder.goalsView.setText(PlayerStats.PLACEHOLDER);
            playerViewHolder.cardsView.setText(PlayerStats.PLACEHOLDER);
            playerViewHolder.assistsView.setText(PlayerStats.PLACEHOLDER);
            playerViewHolder.mvView.setText(PlayerStats.PLACEHOLDER);
            playerViewHolder.fmView.setText(PlayerStats.PLACEHOLDER);
            PlayerStats ps = currentPlayer.stats;
            if(ps != null){
                // Either this lookup or ps itself may be null; the placeholders then stay in
                // place.
                PlayerStatsRow psr = ps.get(this.league.getStatsType(), this.league.getYear());
                if(psr != null){
                    // At most two decimals and no trailing zeros: 6.0 shows "6", 6.25 shows
                    // "6.25", 6.256 shows "6.26".
                    DecimalFormat df = new DecimalFormat("#.##");
                    playerViewHolder.presencesView.setText(PlayerStats.formatInt(psr.getAppearances()));
                    // Role 1 shows goals conceded; every other role shows total goals.
                    playerViewHolder.goalsView.setText(PlayerStats.formatInt((currentPlayer.getGroupIndex(LeagueManager.getInstance().customRoleIds) == 1)?psr.getGoalsConceded():psr.getTotalGoals()));
                    // Cards: the amm (yellow) and esp (red) columns.
                    playerViewHolder.cardsView.setText(PlayerStats.formatInt(psr.getBenchAppearances()) + "/" + PlayerStats.formatInt(psr.getSubstitutedIn()));
                    // Ratings come back indexed: 0 feeds the MV view, 1 the assists view and 2 the
                    // FM view. The arguments are the vote (mv_1..3), assist (ass_1..3) and
                    // fanta-vote (fm_1..3) columns of newspapers 1, 2 and 3, picked by the mask.
                    double[] ratings = PlayerStatsRow.computeVotes(this.league.getNewspaper(), psr.getRatingAverage(), psr.getRatingSpread(), psr.getRatingMax(), psr.getYellowCards(), psr.getCautions(), psr.getExpulsions(), psr.getBonusAverage(), psr.getRatingSum(), psr.getRatingMin());
                    // -1 marks a value that could not be computed
                    playerViewHolder.assistsView.setText(ratings[1] != -1?df.format(ratings[1]):PlayerStats.PLACEHOLDER);
                    playerViewHolder.mvView.setText(ratings[0] != -1?df.format(ratings[0]):PlayerStats.PLACEHOLDER);
                    playerViewHolder.fmView.setText(ratings[2] != -1?df.format(ratings[2]):PlayerStats.PLACEHOLDER);
                }
            }
            playerViewHolder.msPanel.setVisibility(View.VISIBLE);
            PlayerStatus playerStatus = PlayerCache.getInstance().players.get(currentPlayer.getId());
            if(playerStatus != null){
                // An empty label clears the text; the icon name comes from the status code, e.g.
                // code 3 gives "drawable/ms_3_v2".
                playerViewHolder.msText.setText((playerStatus.label.length() > 0)?playerStatus.label:"");
                playerViewHolder.msIcon.setImageDrawable(AppUtils.getDrawableByName(this.activity, "drawable/ms_" + playerStatus.code + "_v2"));
            }else {
                // Without a cached status, text and icon fall back to defaults so a recycled row
                // does not keep a stale status.
                playerViewHolder.msText.setText("");
                playerViewHolder.msIcon.setImageResource(R.drawable.ms_def);
            }
        }
    }

    /**
     * Mode 1 inflates the full item and any other value the mini one; passing false for
     * attachToRoot lets RecyclerView add the row itself while the parent's layout params still
     * apply.
     */
    @Override
    public PlayerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate((this.layoutMode == 1)?R.layout.asta_cal_list_item:R.layout.asta_cal_list_item_mini, viewGroup, false);
        return new PlayerViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.players.size();
    }

    /**
     * Every position reports the same type, so this adapter never mixes holders of the two
     * layouts.
     */
    @Override
    public int getItemViewType(int position) {
        return this.layoutMode;
    }

    /**
     * Looks up each child once per inflated row so binds reuse the references; an id absent from
     * the inflated layout yields null.
     */
    public class PlayerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View itemRoot;
        public TextView nameView;
        public ImageView roleIcon;
        public ImageView clubLogo;
        public ImageView flagIcon;
        public TextView clubView;
        public TextView citationView;
        public TextView priceView;
        public TextView ratingView;
        public ImageView ratingStar;
        public TextView msText;
        public ImageView msIcon;
        public ImageView newBadge;
        public ImageView updatedBadge;
        public ImageView topPlayerBadge;
        public ImageView revelationBadge;
        public ImageView gambleBadge;
        public TextView presencesView;
        public TextView goalsView;
        public TextView cardsView;
        public TextView assistsView;
        public TextView mvView;
        public TextView fmView;
        public PlayerPrefBar prefBar;
        public TextView rowNumberView;
        public FrameLayout msPanel;
        public AppCompatImageButton assignButton;

        public PlayerViewHolder(View itemView) {
            super(itemView);
            this.nameView = (TextView) itemView.findViewById(R.id.pl_item_nome);
            this.roleIcon = (ImageView) itemView.findViewById(R.id.pl_item_ruolo);
            this.clubLogo = (ImageView) itemView.findViewById(R.id.pl_item_logo_club);
            this.flagIcon = (ImageView) itemView.findViewById(R.id.pl_item_flag_club);
            this.clubView = (TextView) itemView.findViewById(R.id.pl_item_club);
            this.citationView = (TextView) itemView.findViewById(R.id.pl_item_citazione);
            this.priceView = (TextView) itemView.findViewById(R.id.pl_item_quotazione);
            this.ratingView = (TextView) itemView.findViewById(R.id.pl_item_votoFP);
            this.ratingStar = (ImageView) itemView.findViewById(R.id.pl_item_votoFP_star);
            this.msText = (TextView) itemView.findViewById(R.id.ms_text);
            this.msIcon = (ImageView) itemView.findViewById(R.id.ms_icon);
            this.newBadge = (ImageView) itemView.findViewById(R.id.pl_item_new);
            this.updatedBadge = (ImageView) itemView.findViewById(R.id.pl_item_updated);
            this.topPlayerBadge = (ImageView) itemView.findViewById(R.id.pl_item_SP_TopPlayer);
            this.revelationBadge = (ImageView) itemView.findViewById(R.id.pl_item_SP_Rivelazione);
            this.gambleBadge = (ImageView) itemView.findViewById(R.id.pl_item_SP_Azzardo);
            this.presencesView = (TextView) itemView.findViewById(R.id.pl_item_presenze_value);
            this.goalsView = (TextView) itemView.findViewById(R.id.pl_item_goals_value);
            this.cardsView = (TextView) itemView.findViewById(R.id.pl_item_amm_value);
            this.assistsView = (TextView) itemView.findViewById(R.id.pl_item_assist_value);
            this.mvView = (TextView) itemView.findViewById(R.id.pl_item_MV_value);
            this.fmView = (TextView) itemView.findViewById(R.id.pl_item_FM_value);
            this.prefBar = (PlayerPrefBar) itemView.findViewById(R.id.ll_preferiti);
            this.rowNumberView = itemView.findViewById(R.id.pl_item_row_n);
            this.msPanel = itemView.findViewById(R.id.pl_item_ms_panel);
            this.assignButton = itemView.findViewById(R.id.assegna_btn);
            // Kept for the cart-based alpha set in onBindViewHolder.
            this.itemRoot = itemView;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while an update is
            // pending, so the listener may receive -1.
            if(itemClickListener != null){
                itemClickListener.onItemClick(v, this.getAdapterPosition());
            }
        }
    }
}
