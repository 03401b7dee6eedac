/*
 * Feeds a RecyclerView with one row per entry of a shared Vector of Extraction items, binding
 * name, role icon, club, logo, new and updated markers and a preference bar in every row. When
 * viewMode is 1 it inflates the full layout and also fills price, flag icons, statistics picked by
 * the FilterState and a status panel looked up in PlayerCache; any other mode uses the mini layout
 * and skips that part. Taps and long presses on a row are forwarded with the row's adapter
 * position to ItemClickListener fields held by the adapter. Star picks on the preference bar are
 * written through FantaDbManager before the row is redrawn.
 */
package android.support.v7;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.beldarix.beldarix2015.activity.BeldaRixHome;
import com.beldarix.beldarix2015.util.AppUtils;
import com.beldarix.beldarix2015.view.PlayerPrefBar;
import com.beldarix.nations.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.text.DecimalFormat;
import java.util.Vector;

/**
 * Implements the adapter that populates each row of the player list
 */
public class PlayerAdapter extends RecyclerView.Adapter<PlayerAdapter.PlayerViewHolder> {
    static final String TAG = PlayerAdapter.class.toString();

    /**
     * Supplies the stats type, year and newspaper mask read on every full-mode bind, so rows
     * reflect whatever it holds at bind time.
     */
    private  FilterState filter;
    /**
     * 1 selects the full row layout and the extra binding; every other value gives the mini
     * layout.
     */
    private final int viewMode;
    /**
     * The caller's Vector itself is kept, not a copy, so changes made to it need the matching
     * notify call before the list redraws.
     */
    private final Vector<Extraction> players;
    private final BeldaRixHome activity;

    /**
     * Read at click time by the inner holder; null means taps are ignored.
     */
    ItemClickListener itemClickListener;
    /**
     * Receives long presses through the same onItemClick call; when null, long presses are still
     * consumed.
     */
    ItemClickListener itemLongClickListener;

    // data is passed into the constructor
    public PlayerAdapter(BeldaRixHome context, Vector<Extraction> data, FilterState filter, int viewMode) {
        this.activity = context;
        this.players = data;
        this.filter = filter;
        this.viewMode = viewMode;
    }

    // inflates the row layout from xml when needed
    @NonNull
    @Override
    public PlayerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Full mode inflates schede_cal_list_item, otherwise schede_cal_list_item_mini; the parent
        // supplies layout params but attachToRoot is false because the RecyclerView attaches the
        // row itself.
        View view = inflater.inflate((viewMode == 1) ?
                R.layout.schede_cal_list_item :
                R.layout.schede_cal_list_item_mini, parent, false);
        return new PlayerViewHolder(view);
    }

    // binds the data to the view each cell
    @Override
    public void onBindViewHolder(@NonNull PlayerViewHolder holder, final int position) {
        final Extraction extraction = players.get(position);
        holder.nameView.setText(extraction.getName());
        // The drawable is looked up by name from the role id, e.g. role 2 resolves
        // "drawable/id_ruolo_2_txt".
        holder.roleIcon.setImageDrawable(
                AppUtils.getDrawableByName(activity, "drawable/id_ruolo_" + extraction.getRoleId() + "_txt"));
        holder.clubName.setText(extraction.clubName);
        // A non-empty image URL is loaded by Picasso with the anonymous avatar as placeholder,
        // scaled with fit and centerCrop to the logo view's size; a null or empty URL falls back
        // to the local drawable named from the club id, e.g. club 7 gives
        // "drawable/avatar_club_7".
        if (extraction.getImage()!=null && extraction.getImage().length()>0) {
            RequestCreator request = Picasso.get().load(extraction.getImage());
            request.placeholder(AppUtils.getDrawableByName(activity, "drawable/avatar_anonimo"));
            request.fit();
            request.centerCrop();
            request.into(holder.clubLogo);
        } else {
            holder.clubLogo.setImageDrawable(
                    AppUtils.getDrawableByName(activity, "drawable/avatar_club_"+extraction.getClubId()));
       }
        // Both markers follow the extraction's flags on every bind and use GONE when false, so a
        // recycled row drops markers left by its previous item.
        holder.newIcon.setVisibility(
                extraction.isNewFlagOne()?View.VISIBLE:View.GONE);
        holder.updatedIcon.setVisibility(
                extraction.isNewFlagTwo()?View.VISIBLE:View.GONE);
        // Positions are zero-based, so the first row shows "1".
        holder.rowNumber.setText(""+(position+1));
        // The listener captures this row's extraction and position, so a star pick updates that
        // item and redraws it through a fresh bind.
        PlayerPrefBar.bindPrefBar(holder.prefBar, extraction.preference,
                new PlayerPrefBar.PrefSelectListener() {
                    @Override
                    public boolean select(int stars) {
                        // Local state and the redraw change only when the database accepts the
                        // new value; the touch is reported as handled either way.
                        if (FantaDbManager
                                .getInstance(activity).updatePlayerPref(extraction.getId(), stars)) {
                            extraction.preference = stars;
                            notifyItemChanged(position);
                        }
                        return true;
                    }
                });
        // Everything below is bound only in full mode, so holders created from the mini layout are
        // never asked for these views.
        if (viewMode == 1) {
            // Positive prices are shown as text passed through Html.fromHtml; zero or negative
            // shows "-", e.g. 0 gives "-" and 12 gives "12".
            holder.priceView.setText(extraction.price>0?Html.fromHtml(""+extraction.price):"-");
            // The vote text is still filled even though it and its star are then hidden.
            holder.votoView.setText(""+extraction.vote);
            holder.votoView.setVisibility(View.GONE);
            holder.votoStar.setVisibility(View.GONE);
            // Each special-player icon needs both its flag bit on the extraction and
            // activity.checkAccess(false) returning true; if either fails the icon is GONE and
            // takes no space.
            holder.topPlayerIcon.setVisibility(
                    (extraction.hasFlag0x1() && activity.checkAccess(false)) ? View.VISIBLE : View.GONE);
            holder.revelationIcon.setVisibility(
                    (extraction.hasFlag0x8() && activity.checkAccess(false)) ? View.VISIBLE : View.GONE);
            holder.gambleIcon.setVisibility(
                    (extraction.hasFlag0x10() && activity.checkAccess(false)) ? View.VISIBLE : View.GONE);

            // Holders are recycled, so every stat view is first reset to the placeholder; without
            // this a row with no stats, or no row for the chosen type and year, would show the
            // numbers of the item bound there before.
            holder.presenceValue.setText(PlayerStats.PLACEHOLDER);
            holder.goalsValue.setText(PlayerStats.PLACEHOLDER);
            holder.cardsValue.setText(PlayerStats.PLACEHOLDER);
            holder.assistValue.setText(PlayerStats.PLACEHOLDER);
            holder.mvValue.setText(PlayerStats.PLACEHOLDER);
            holder.fmValue.setText(PlayerStats.PLACEHOLDER);
            // Se la statistica e' presente si popolano i valori.
            if (extraction.stats != null) {
                // The stats row is picked by the filter's stats type and year; a null result
                // leaves the placeholders in place.
                PlayerStatsRow statRow = extraction.stats
                        .get(this.filter.getStatsType(), filter.getYear());
                if (statRow != null) {
                    // "#.##" keeps at most two decimals and drops trailing zeros, e.g. 6.333 shows
                    // as "6.33" and 6.0 as "6".
                    DecimalFormat df = new DecimalFormat("#.##");

                    holder.presenceValue.setText(PlayerStats.formatInt(statRow.getAppearances()));
                    // Role id 1 shows goals conceded, every other role goals scored.
                    holder.goalsValue.setText(PlayerStats.formatInt(
                            extraction.getRoleId()==1 ?
                                    statRow.getGoalsConceded() :
                                    statRow.getGoalsScored()));
                    // Cards: the amm (yellow) and esp (red) columns.
                    holder.cardsValue.setText(PlayerStats.formatInt(statRow.getBenchAppearances())
                            + "/" + PlayerStats.formatInt(statRow.getSubstitutedIn()));
                    // computeVotes returns vote average at [0], assist value at [1] and
                    // fanta-vote average at [2]; -1 in a slot means no value and shows the empty
                    // marker.
                    // The arguments are the vote (mv_1..3), assist (ass_1..3) and fanta-vote
                    // (fm_1..3) columns of newspapers 1, 2 and 3, picked by the newspaper mask.
                    double[] values = PlayerStatsRow.computeVotes(
                            filter.getNewspaper(),
                            statRow.getRatingAverage(), statRow.getRatingSpread(), statRow.getRatingMax(),
                            statRow.getYellowCards(), statRow.getCautions(), statRow.getExpulsions(),
                            statRow.getBonusAverage(), statRow.getRatingSum(), statRow.getRatingMin());
                    // Each slot is checked against -1 on its own, so one missing value turns only
                    // that cell into the placeholder.
                    holder.assistValue.setText(
                            values[1] != -1? df.format(values[1]) : PlayerStats.PLACEHOLDER);
                    holder.mvValue.setText(
                            values[0] != -1? df.format(values[0]) : PlayerStats.PLACEHOLDER);
                    holder.fmValue.setText(
                            values[2] != -1? df.format(values[2]) : PlayerStats.PLACEHOLDER);
                }
            }

            // The panel is made visible on every full-mode bind, and icon and text are set on both
            // branches below so a recycled row never keeps the previous player's status.
            holder.msPanel.setVisibility(View.VISIBLE);
            // Entries come from the PlayerCache singleton keyed by the extraction id; a missing
            // key yields null.
            final PlayerStatus ms_entry = PlayerCache.getInstance()
                    .players.get(extraction.getId());
            if (ms_entry!=null) {
                // label must be non-null here since length() is called on it; an empty label
                // clears the text.
                if (ms_entry.label.length()>0) {
                    holder.msText.setText(ms_entry.label);
                } else {
                    holder.msText.setText("");
                }
                // The icon drawable is named from the status code, e.g. code 3 resolves
                // "drawable/ms_3_v2".
                holder.msIcon.setImageDrawable(AppUtils.getDrawableByName(activity,
                        "drawable/ms_" + ms_entry.code + "_v2"));
            } else {
                // Without a cached status the default ms_def icon is shown with no text.
                holder.msIcon.setImageResource(R.drawable.ms_def);
                holder.msText.setText("");
            }
        }
    }

    // total number of cells
    @Override
    public int getItemCount() {
        // Read from the shared Vector on each call, so the count follows the Vector's current
        // size.
        return players.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class PlayerViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener ,View.OnLongClickListener {
        public TextView nameView;
        public ImageView roleIcon;
        public ImageView clubLogo;
        public TextView clubName;
        public TextView priceView;
        public TextView votoView;
        public ImageView votoStar;
        public TextView msText;
        public ImageView msIcon;
        public ImageView newIcon;
        public ImageView updatedIcon;
        public ImageView topPlayerIcon;
        public ImageView revelationIcon;
        public ImageView gambleIcon;
        public TextView presenceValue;
        public TextView goalsValue;
        public TextView cardsValue;
        public TextView assistValue;
        public TextView mvValue;
        public TextView fmValue;
        public PlayerPrefBar prefBar;
        public TextView rowNumber;
        public FrameLayout msPanel;

        /**
         * Looks up every child view once per inflated row; an id absent from the inflated layout
         * leaves its field null. The row itself gets this holder as both click and long-click
         * handler.
         */
        public PlayerViewHolder(View itemView) {
            super(itemView);
            nameView =  itemView.findViewById(R.id.pl_item_nome);
            roleIcon = itemView.findViewById(R.id.pl_item_ruolo);
            clubLogo = itemView.findViewById(R.id.pl_item_logo_club);
            clubName = itemView.findViewById(R.id.pl_item_club);
            priceView = itemView.findViewById(R.id.pl_item_quotazione);
            votoView = itemView.findViewById(R.id.pl_item_votoFP);
            votoStar = itemView.findViewById(R.id.pl_item_votoFP_star);
            msText = itemView.findViewById(R.id.ms_text);
            msIcon = itemView.findViewById(R.id.ms_icon);
            newIcon = itemView.findViewById(R.id.pl_item_new);
            updatedIcon = itemView.findViewById(R.id.pl_item_updated);
            topPlayerIcon = itemView.findViewById(R.id.pl_item_SP_TopPlayer);
            revelationIcon = itemView.findViewById(R.id.pl_item_SP_Rivelazione);
            gambleIcon = itemView.findViewById(R.id.pl_item_SP_Azzardo);
            presenceValue = itemView.findViewById(R.id.pl_item_presenze_value);
            goalsValue = itemView.findViewById(R.id.pl_item_goals_value);
            cardsValue = itemView.findViewById(R.id.pl_item_amm_value);
            assistValue = itemView.findViewById(R.id.pl_item_assist_value);
            mvValue = itemView.findViewById(R.id.pl_item_MV_value);
            fmValue = itemView.findViewById(R.id.pl_item_FM_value);
            prefBar = itemView.findViewById(R.id.ll_preferiti);
            rowNumber = itemView.findViewById(R.id.pl_item_row_n);
            msPanel = itemView.findViewById(R.id.pl_item_ms_panel);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        /**
         * getAdapterPosition() can be RecyclerView.NO_POSITION (-1) while an update is pending,
         * and that value is passed to the listener unchanged.
         */
        @Override
        public void onClick(View view) {
            if (itemClickListener != null) itemClickListener.onItemClick(view, getAdapterPosition());
        }

        /**
         * Returns true even without a listener, so the long press is always consumed and no click
         * follows it.
         */
        @Override
        public boolean onLongClick(View view) {
            if (itemLongClickListener != null) itemLongClickListener.onItemClick(view, getAdapterPosition());
            return true;
        }
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        // Replaces any earlier tap listener, and null turns taps off; long presses go through the
        // separate itemLongClickListener field.
        this.itemClickListener = itemClickListener;
    }


}
