/*
 * Drives a RecyclerView that shows one half of a single lineup Vector: mode 1 shows the first 11
 * entries as starters, and other modes show the rest as the bench. Every bench position is shifted
 * by 11 before the vector is read or written. The vector, the status-flag array and the captain
 * array are the caller's own objects. Moves, replacements and removals write into them directly,
 * then call notifyDataSetChanged. Row ids come from each player's hashCode so the drag-sort base
 * class can follow a row. Dragging works only on bench rows whose status flag is 0.
 */
package android.support.v7;

import android.content.Context;
import android.graphics.Point;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.beldarix.beldarix2015.util.AppUtils;
import com.beldarix.beldarix2015.view.ListImageButton;
import com.beldarix.nations.R;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Vector;

/*
    Questa classe rappresenta la lista di calciatori formazione.
    Possono essere mostrati due tipi di lista:
        1 - listMode 1 lista titolari
        2 - listMode 2 lista riserve
 */

public class PlayerListAdapter2 extends com.makeramen.dragsortadapter.DragSortAdapter<PlayerListAdapter2.PlayerViewHolder> {
    private Context context;
    /**
     * Whole lineup, starters at indices 0–10 and bench from index 11 on; both adapters over it see
     * each other's changes.
     */
    private Vector<LineupPlayer> players;
    /**
     * 1 selects the first 11 entries and any other value the remainder, but move and the
     * long-click check test for exactly 2.
     */
    private int listMode;
    /**
     * Indexed by adapter position, not vector index; a nonzero flag blocks dragging that row, and
     * on the bench it becomes the role of the empty slot removePlayer leaves.
     */
    int[] statusFlags;
    /**
     * Index 0 holds the captain's player id and index 1 the vice-captain's, with 0 meaning none;
     * writes here land in the caller's array.
     */
    int[] captainIds;
    public PlayerListAdapter2(Context context, RecyclerView recyclerView, int listMode, Vector<LineupPlayer> v, int[] statusFlags, int[] captainIds) {
        super(recyclerView);
        this.context = context;
        this.players           = v;
        this.listMode      = listMode;
        this.statusFlags = statusFlags;
        this.captainIds = captainIds;
    }

    /**
     * No refresh is triggered, so rows already bound keep their old state until they are rebound.
     */
    public void setStatusFlags(int[] statusFlags) { this.statusFlags = statusFlags; }
    /**
     * Example: with 15 players the starters show min(11, 15) = 11 rows and the bench 15 − 11 = 4;
     * with 8 players the starters show 8 and the bench 0.
     */
    @Override
    public int getItemCount() {
        if (players.size() == 0)
            return 0;

        if (listMode == 1) {
            return Math.min(11, players.size());
        } else {
            return Math.max(players.size() - 11, 0);
        }
    }
    /**
     * After the bench offset, returns the player's hashCode, which getPositionForId matches back;
     * an index outside the vector returns that index itself as the id.
     */
    @Override
    public long getItemId(int position) {
        if (listMode != 1)
            position += 11;
        if (position < 0 || position >= players.size()) {
            return position;
        }
        return players.get(position).hashCode();
    }
    /**
     * Scans the whole vector, not just this mode's half, then converts the index to an adapter
     * position. A starter found from the bench adapter gives a negative result (index 3 → −8), and
     * no match gives −1.
     */
    @Override
    public int getPositionForId(long id) {
        int position = 0;
        for (LineupPlayer p : players) {
            if (id == p.hashCode()) {
                if (listMode != 1)
                    return position - 11;
                return position;
            }
            position++;
        }
        return -1;
    }

    //drag and drop
    @Override
    public boolean move(int i, int i2) {
        // Turns adapter positions into vector indices. Example: bench rows 0 → 2 move vector index
        // 11 to 13.
        int startPos, endPos;
        if (listMode == 1) {
            startPos = i;
            endPos = i2;
        } else {
            startPos = i + 11;
            endPos = i2 + 11;
        }

        // Both rows must be draggable; anywhere else the call returns false and the vector is
        // untouched.
        if (listMode == 2 &&
                getStatusFlag(i) == 0 &&
                getStatusFlag(i2) == 0) {
            // After the removal, indices above startPos shift down by one, so inserting at endPos
            // lands the player on its target row whichever way it moved.
            players.add(endPos, players.remove(startPos));
            return true;
        }
        return false;
    }

    @Override
    public void onDrop() {
        super.onDrop();
        // When the drag finishes, refresh the list so it shows the new order.
        notifyDataSetChanged();
    }

    /**
     * Returns position, or −1 when this list is empty or position is past its last row. The slot
     * is overwritten only if the roles match, the old slot has role 0, or this is the bench.
     */
    public int replacePlayer(LineupPlayer item, int position, int roleOrStarting) {
        int cpos;
        if (listMode == 1)
            cpos = position;
        else
            cpos = position + 11;
        if (getItemCount() == 0)
            return -1;
        // The check uses the adapter position, so position 4 on a 4-row bench is rejected before
        // vector index 15 is read.
        if (position >= getItemCount())
            return -1;

        LineupPlayer old = players.get(cpos);
        if (old.role == item.role || old.role == 0 || listMode == 2) {
            players.set(cpos, item);
        }
        // This runs whether or not the slot was replaced above: 1 writes item.id into
        // captainIds[0] and 2 into captainIds[1].
        int role = roleOrStarting;
        if (role>0 && captainIds != null) {
            captainIds[role-1] = item.id;
        }
        notifyDataSetChanged();

        return position;
    }

    public Vector<LineupPlayer> getVisiblePlayers() {
        // With fewer than 11 players, the starters get all of them and the bench gets none.
        List<LineupPlayer> v = (listMode == 1)?
                players.subList(0,Math.min(11, players.size()))
                :players.subList(Math.min(11, players.size()),players.size());
        // subList is a live view of the shared vector; copying it into a new Vector gives callers
        // a list that later moves don't change.
        return new Vector<LineupPlayer>(v);
    }
    /**
     * Joins ids of visible players with state 1 into a comma list, writing 0 for empty (state 0)
     * slots only when addZeros is set. Example: ids 7, empty, 9 give "7,0,9", or "7,9" without
     * zeros.
     */
    public String buildPlayerIdList(boolean addZeros) {
        String ids = "";
        String delim = "";
        for(LineupPlayer p : getVisiblePlayers()) {
            if (p.state == 0) {
                delim = (addZeros) ? ",0" : "";
            }
            if (p.state == 1) {
                delim = "," +p.getId();
            }
            ids = ids + delim;
        }
        // Each appended piece starts with a comma, so the first character is dropped; if nothing
        // was appended, the result is empty.
        return (ids.length()>0)?ids.substring(1) : "";
    }

    /**
     * Instead of throwing, returns null when the offset index falls outside the vector.
     */
    public LineupPlayer getPlayer(int position) {
        if (listMode != 1)
            position += 11;
        if (position < 0 || position >= players.size()) {
            return null;
        }
        return players.get(position);
    }
    /**
     * A null array or a position past its end reads as 0, which onLongClick and move treat as
     * draggable.
     */
    public int getStatusFlag(int position) {
        if (statusFlags != null && position < statusFlags.length) {
            return statusFlags[position];
        }
        return 0;
    }
    /**
     * Scans this mode's index range of the vector. Example: the bench with 15 players scans
     * indices 11 to 14.
     */
    public int countSelectedPlayers() {
        int startIndex = (listMode == 1) ? 0 : 11;
        int endIndex = (listMode == 1) ? getItemCount() : getItemCount() + 11;
        int selected = 0;
        for(int i = startIndex; i < endIndex; i++) {
            if (players.get(i).state == 1)
                selected++;
        }
        return selected;
    }

    /**
     * Filled players (state 1) get name, club art, fixture, captain badge, status and stats. Empty
     * slots (state 0) hide those views. Both get the role icon and the drag visibility. Rows are
     * recycled, so each branch must reset what the other sets.
     */
    @Override
    public void onBindViewHolder(PlayerViewHolder viewHolder, int position) {
        LineupPlayer player = getPlayer(position);
        // Vector index of the row; the label is 1-based, so bench position 0 reads "12".
        int rowNo = (listMode != 1)?position+11:position;

        viewHolder.rowNumberText.setText(rowNo+1+"");
        // Hidden first because the captain checks below can only make it visible.
        viewHolder.captainIcon.setVisibility(View.GONE);
        if (player.state == 1) {
            viewHolder.nameText.setText(player.name);
            viewHolder.matchText.setVisibility(View.VISIBLE);

            viewHolder.clubLogo.setVisibility(View.VISIBLE);
            viewHolder.clubLogo.setImageDrawable(AppUtils.getDrawableByName(context, "drawable/img_scheda_club_" + player.getClubId()));

            viewHolder.flagIcon.setImageDrawable(AppUtils.getDrawableByName(context, "drawable/flag_" + player.getClubId()));
            viewHolder.flagIcon.setVisibility(View.VISIBLE);

            // A non-null fixture is rendered as HTML; otherwise the plain club name is shown.
            String f = FormationFragment.formatFixture(player.clubId);
            if (f != null) {
                viewHolder.matchText.setText(Html.fromHtml(f));
            } else {
                viewHolder.matchText.setText(player.clubName);
            }

            // Badges appear only on the starters list and only when the bonus-captain setting is
            // 1.
            if (UserSettings.getInstance().hasBonusCaptain == 1 &&
                    listMode == 1) {
                //if is first captain
                if (captainIds[0] == player.id) {
                    viewHolder.captainIcon.setImageResource(R.drawable.icon_capitano);
                    viewHolder.captainIcon.setVisibility(View.VISIBLE);
                }

                // Checked after the captain, so a player matching both slots shows the
                // vice-captain icon.
                if (captainIds[1] == player.id) {
                    viewHolder.captainIcon.setImageResource(R.drawable.icon_vicecapitano);
                    viewHolder.captainIcon.setVisibility(View.VISIBLE);
                }
            }

            // Status comes from the shared cache by player id; with no entry the row gets the
            // default icon, empty text and no ballottaggio.
            PlayerStatus status = PlayerCache.getInstance().players.get(player.getId());
            if (status != null) {
                if (status.label.length() > 0) {
                    viewHolder.mainStatusText.setText(status.label);
                } else {
                    viewHolder.mainStatusText.setText("");
                }
                viewHolder.statusIcon.setImageDrawable(AppUtils.getDrawableByName(context, "drawable/ms_" + status.code + "_v2"));
                if (status.ballottaggio != null) {
                    viewHolder.ballottaggioText.setText(status.ballottaggio);
                    // A non-null ballottaggio is shown only when it is not empty.
                    viewHolder.ballottaggioText.setVisibility(status.ballottaggio.length() == 0 ? View.GONE : View.VISIBLE);
                }
            } else {
                viewHolder.statusIcon.setImageDrawable(AppUtils.getDrawableByName(context, "drawable/ms_def"));
                viewHolder.mainStatusText.setText("");
                viewHolder.ballottaggioText.setVisibility(View.GONE);
            }
            //removePlayer button
            viewHolder.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removePlayer(position);
                }
            });
            viewHolder.removeButton.setVisibility(View.VISIBLE);

            //STATISTICHE
            int season = UserSettings.getInstance().settings.getYear();
            int leagueType = UserSettings.getInstance().settings.getStatsType();
            int voteGoal = UserSettings.getInstance().settings.getNewspaper();
            PlayerStats st = UserSettings.getInstance().stats.get(player.getId());
            if (st != null) {
                PlayerStatsRow currentRow = st.get(leagueType, season);

                viewHolder.presenzeText.setText(PlayerStats.formatInt(currentRow.getAppearances()));

                // Goalkeepers (role 1) show goals conceded in the goals column, and all other
                // roles show goals scored.
                if (player.role == 1) { //if it's a goalkeeper
                    viewHolder.goalsText.setText(PlayerStats.formatInt(currentRow.getGoalsConceded()));
                } else {
                    viewHolder.goalsText.setText(PlayerStats.formatInt(currentRow.getTotalGoals()));
                }
                viewHolder.cardsText.setText(PlayerStats.formatInt(currentRow.getBenchAppearances()) + "/" +
                        PlayerStats.formatInt(currentRow.getSubstitutedIn()));

                double[] votes = PlayerStatsRow.computeVotes(voteGoal,
                        currentRow.getRatingAverage(),
                        currentRow.getRatingSpread(),
                        currentRow.getRatingMax(),
                        currentRow.getYellowCards(),
                        currentRow.getCautions(),
                        currentRow.getExpulsions(),
                        currentRow.getBonusAverage(),
                        currentRow.getRatingSum(),
                        currentRow.getRatingMin());
                // The code reads three entries, where −1 means unavailable and is shown as
                // PLACEHOLDER.
                double v0 = votes[0];
                double v1 = votes[1];
                double v2 = votes[2];
                // "#.##" prints at most two decimals and no trailing zeros, so 6.5 shows "6.5" and
                // 6.333 shows "6.33".
                DecimalFormat decimalFormat = new DecimalFormat("#.##");
                viewHolder.mvText.setText((v0 != -1) ? decimalFormat.format(v0) : PlayerStats.PLACEHOLDER);
                viewHolder.assistText.setText((v1 != -1) ? decimalFormat.format(v1) : PlayerStats.PLACEHOLDER);
                viewHolder.fantaMvText.setText((v2 != -1) ? decimalFormat.format(v2) : PlayerStats.PLACEHOLDER);
                viewHolder.statsLayout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.statsLayout.setVisibility(View.GONE);
            }
        }
        // Empty slots hide every filled-row view and make the remove button invisible so the slot
        // can't be cleared again.
        if (player.state == 0) {
            viewHolder.nameText.setText(Html.fromHtml("<i>"+context.getString(R.string.empty)+"</i>"));
            viewHolder.matchText.setVisibility(View.INVISIBLE);
            viewHolder.statusIcon.setImageDrawable(null);
            viewHolder.mainStatusText.setText("");
            viewHolder.ballottaggioText.setVisibility(View.GONE);
            viewHolder.removeButton.setVisibility(View.INVISIBLE);
            viewHolder.statsLayout.setVisibility(View.GONE);
            viewHolder.clubLogo.setVisibility(View.GONE);
            viewHolder.flagIcon.setVisibility(View.GONE);
        }
        // The role number picks the drawable name, so role 2 loads "drawable/id_ruolo_2"; role 0
        // clears the icon.
        if (player.role != 0) {
            String roleName = "drawable/id_ruolo_"+player.role;
            viewHolder.roleIcon.setImageDrawable(AppUtils.getDrawableByName(context, roleName));
        } else {
            viewHolder.roleIcon.setImageDrawable(null);
        }

        //hide the dragged item view
        viewHolder.itemView.setVisibility(
                (getDraggingId() == players.get(rowNo).hashCode()) ? View.INVISIBLE : View.VISIBLE);

        viewHolder.itemView.postInvalidate();
    }
    /**
     * The holder is both the click and the long-click listener on the row root. Click forwards to
     * itemClickListener, and long-click may start a drag.
     */
    @Override
    public PlayerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.invform_calciatore_list_item, viewGroup, false);
        PlayerViewHolder viewHolder = new PlayerViewHolder(this, view);
        view.setOnClickListener(viewHolder);
        view.setOnLongClickListener(viewHolder);
        return viewHolder;
    }

    /**
     * Puts a new LineupPlayer(0, role) in the slot: starters keep the removed player's role, bench
     * slots take the row's status flag. Returns position, or −1 if the slot held null. An index
     * outside the vector makes Vector.get throw.
     */
    public int removePlayer(int position) {
        int startIndex = (listMode == 1) ? position : position + 11;
        LineupPlayer p = players.get(startIndex);

        if (p == null)
            return -1;

        players.set(startIndex, new LineupPlayer(0, (listMode == 1) ? p.role : getStatusFlag(position)));

        //fix captains
        if (captainIds != null) {
            if (captainIds[0] == p.id) {
                captainIds[0] = 0;
            }
            if (captainIds[1] == p.id) {
                captainIds[1] = 0;
            }
        }

        notifyDataSetChanged();
        return position;
    }


    /**
     * Inner class so it can read listMode and the flags; each holder looks its views up once when
     * the row is inflated.
     */
    class PlayerViewHolder extends com.makeramen.dragsortadapter.DragSortAdapter.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public View itemView;
        TextView rowNumberText;
        TextView nameText;
        TextView matchText;
        ImageView captainIcon;
        ImageView roleIcon;
        ImageView clubLogo;
        ImageView flagIcon;
        TextView ballottaggioText;
        ImageView statusIcon;
        TextView mainStatusText;
        ListImageButton removeButton;

        //STATS
        TextView presenzeText;
        TextView goalsText;
        TextView cardsText;
        TextView mvText;
        TextView assistText;
        TextView fantaMvText;
        LinearLayout statsLayout;

        public PlayerViewHolder(com.makeramen.dragsortadapter.DragSortAdapter adapter, View view) {
            super(adapter, view);
            itemView = view;
            rowNumberText = itemView.findViewById(R.id.calciatore_row_n);
            nameText = itemView.findViewById(R.id.calciatore_name);
            matchText = itemView.findViewById(R.id.calciatore_match);
            captainIcon = itemView.findViewById(R.id.calciatore_capitano);
            roleIcon = itemView.findViewById(R.id.calciatore_role);
            clubLogo = itemView.findViewById(R.id.calciatore_logo_club);
            flagIcon = itemView.findViewById(R.id.calciatore_flag_club);
            ballottaggioText = itemView.findViewById(R.id.calciatore_ballottaggio);
            statusIcon = itemView.findViewById(R.id.calciatore_status_icon);
            mainStatusText = itemView.findViewById(R.id.calciatore_main_status);
            removeButton = itemView.findViewById(R.id.fplayer_remove);

            presenzeText = itemView.findViewById(R.id.pl_item_presenze_value);
            goalsText = itemView.findViewById(R.id.pl_item_goals_value);
            cardsText = itemView.findViewById(R.id.pl_item_MV_amm_value);
            mvText = itemView.findViewById(R.id.pl_item_MV_value);
            assistText = itemView.findViewById(R.id.pl_item_Assist_value);
            fantaMvText = itemView.findViewById(R.id.pl_item_FM_value);
            statsLayout = itemView.findViewById(R.id.statistiche);
        }

        @Override
        public View.DragShadowBuilder getShadowBuilder(View view, Point point) {
            return new com.makeramen.dragsortadapter.NoForegroundShadowBuilder(view, point);
        }

        /**
         * getAdapterPosition can be RecyclerView.NO_POSITION (−1) during layout changes, and it is
         * passed on unchanged.
         */
        @Override
        public void onClick(View view) {
            if (itemClickListener != null)
                itemClickListener.onItemClick(view, getAdapterPosition());
        }

        /**
         * Uses the same rule as move, bench with flag 0, and returns true every time, so the long
         * press is consumed.
         */
        @Override
        public boolean onLongClick(@NonNull View view) {
            if (listMode == 2 &&
                    getStatusFlag(getAdapterPosition()) == 0) {
                startDrag();
            }
            return true;
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * May stay null; onClick checks it on every tap.
     */
    private ItemClickListener itemClickListener;
}
