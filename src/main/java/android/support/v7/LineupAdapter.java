/*
 * Feeds a RecyclerView showing a lineup where positions 0 to 10 are starters and positions from 11
 * on are reserves, each with its own holder and layout. Drag-and-drop goes through canMoveItem and
 * moveItem, which swap entries of the caller's list in place and fix the roles of empty slots;
 * getItems returns that same list. slots maps reserve indexes to role ids, captainIds marks
 * captain and vice captain, and row clicks go to an optional ItemClickListener with the adapter
 * position.
 */
package android.support.v7;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beldarix.beldarix2015.util.AppUtils;
import com.beldarix.nations.R;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

public class LineupAdapter extends RecyclerView.Adapter<LineupAdapter.BaseViewHolder> implements ItemTouchAdapter {

	/**
	 * Replaced by the constructor's list, which is kept by reference, so swaps made here are seen
	 * by the code that passed it in.
	 */
	private List<LineupPlayer> items = new Vector<LineupPlayer>();
    private Context context;
    /**
     * Role id for each reserve slot, indexed from position 11; read through getSlotId.
     */
    int[] slots;
    /**
     * Index 0 holds the captain's player id and index 1 the vice captain's; read only when the
     * captain bonus is on.
     */
    int[] captainIds;
    ItemClickListener listener;

	public LineupAdapter(Context context, List<LineupPlayer> items, LineupState lineup, int[] slots, int[] captainIds) {
        this.context = context;
        this.items = items;
        this.slots  = slots;
        this.captainIds = captainIds;
    }

	@Override
	public boolean canMoveItem(int fromPosition, int toPosition) {
        final LineupPlayer player1 = items.get(fromPosition);
        final LineupPlayer player2 = items.get(toPosition);
        return player1.role == player2.role;
	}

	@Override
	public void moveItem(int fromPosition, int toPosition) {
        LineupPlayer toMove = items.get(fromPosition);
        LineupPlayer slot = items.get(toPosition);

        // the items must have same position
        // or the slot must be a reserve empty one (with 0 position)
        if(toMove.role == slot.role ||
                (toMove.state != 0 && slot.role == 0))
        {
            // After the swap, fromPosition holds the former target (slot), so the role fixes below
            // apply to it. Example: a role-2 player dragged from 3 onto an empty role-0 reserve at
            // 12 leaves the empty entry at 3, and the second branch gives it role 2, so the
            // starter spot keeps its role. Dragging an entry from 12 onto an empty (state 0) entry
            // at 14 takes the first branch and sets position 12's role to getSlotId(1).
            Collections.swap(items, fromPosition, toPosition);

            // update roles
            if(fromPosition >= 11 && slot.state == 0) {
                // reassign the right role based on the slot id
                items.get(fromPosition).role = getSlotId(fromPosition - 11);
            } else if(slot.role == 0) {
                // slot is a reserve slot
                // put there the toMove role and keep 0
                items.get(fromPosition).role = toMove.role;
            }

            // Both rows are rebound so they show their new entries and roles.
            notifyItemChanged(fromPosition);
            notifyItemChanged(toPosition);
        }
	}

    public List<LineupPlayer> getItems() {
        return items;
    }

    /**
     * A missing slots array or an index past its end gives 0, the role that moveItem treats as a
     * reserve slot.
     */
    public int getSlotId(int index) {
        if(slots != null && index < slots.length)
            return slots[index];
        return 0;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void removeItem(int position) {
        // all items can be swapped and nothing is removed
    }

    @Override
    public int getItemViewType(int position) {
        // items in [0, 11) are players
        // items from 11 on are reserve players
        if(position < 11)
            return 1;
        else
            return 2;
    }

    @Override
	public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The casts hold because onCreateViewHolder builds the holder for the same view type that
        // this switch reads.
        switch (getItemViewType(position)) {
            case 1:
                ((StarterViewHolder)holder).bind(items.get(position), position);
                break;

            case 2:
                ((ReserveViewHolder)holder).bind(items.get(position), position);
                break;
        }
	}

	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
	    View view;

        // getItemViewType only returns 1 or 2, so the null default is not reached by this
        // adapter's own types.
        switch (viewType) {
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.invform_grid_item_t, null);
                return new StarterViewHolder(view);

            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.invform_grid_item_p, null);
                return new ReserveViewHolder(view);

            default:
                return null;
        }
	}

    /**
     * May stay unset; clicks are then ignored by BaseViewHolder.onClick.
     */
    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }


    /**
     * Replaces the reserve role mapping used by later moveItem calls; nothing is redrawn here.
     */
    public void setSlots(int[] slots) {
        this.slots = slots;
    }

	abstract class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ItemTouchViewHolder {

        /**
         * Every row sends its own clicks to onClick below.
         */
        BaseViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        // The picked-up item is dimmed while it is dragged and shown in full again once dropped.
        @Override
        public void onItemSelected() {
            itemView.setAlpha(0.4f);
        }

        @Override
        public void onItemCleared() {
            itemView.setAlpha(1.0f);
        }

        @Override
        public void onClick(View v) {
            // The click is passed on with the row's current adapter position only when a listener
            // is set.
            if(listener != null)
                listener.onItemClick(v, getAdapterPosition());
        }
    }

    class StarterViewHolder extends BaseViewHolder {
        TextView matchText;
        TextView nameText;
        ImageView flag;
        ImageView avatar, shirt, roleIcon, shadow, captainIcon;
        LinearLayout itemLayout;
        RelativeLayout flagContainer;
        ImageView statusIcon;

        /**
         * Child views are looked up once per holder, so bind only updates them.
         */
        StarterViewHolder(View v) {
            super(v);
            itemLayout = (LinearLayout)v.findViewById(R.id.item);
            avatar = (ImageView)v.findViewById(R.id.itemImageAvatar);
            flag = (ImageView)v.findViewById(R.id.itemImageFlag);
            flagContainer = (RelativeLayout)v.findViewById(R.id.cntImageFlag);
            shirt = (ImageView)v.findViewById(R.id.itemImageShirt);
            roleIcon = (ImageView)v.findViewById(R.id.itemImageRuolo);
            shadow = (ImageView)v.findViewById(R.id.itemOmbra);
            nameText = (TextView)v.findViewById(R.id.itemText);
            matchText = (TextView)v.findViewById(R.id.itemMatchText);
            statusIcon = (ImageView)v.findViewById(R.id.itemImageStatus);
            captainIcon = (ImageView)v.findViewById(R.id.itemImageCapitano);
        }

        void bind(LineupPlayer player, int position) {

            // fix item layout and its params on reuse
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)itemLayout.getLayoutParams();
            // Starters are centred in their parent; the changed params are set back on the layout
            // at the end of bind.
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            itemLayout.setGravity(Gravity.CENTER);

            // Holders are recycled, so every view is first reset to the empty look; otherwise a
            // previous player's name, icons or captain badge could show on this row.
            shadow.setVisibility(View.VISIBLE);
            matchText.setText("");
            matchText.setVisibility(View.INVISIBLE);
            flagContainer.setVisibility(View.GONE);
            captainIcon.setVisibility(View.GONE);
            statusIcon.setImageDrawable(null);
            avatar.setImageDrawable(null);
            shirt.setImageDrawable(null);
            roleIcon.setImageDrawable(null);
            captainIcon.setImageDrawable(null);

            // slot with a player; set up image resources and name
            if(player.state == 1) {
                flag.setImageDrawable(AppUtils.getDrawableByName(context, "drawable/flag_" + player.getClubId()));
                flagContainer.setVisibility(View.VISIBLE);
                avatar.setVisibility(View.GONE);
                shirt.setImageDrawable(AppUtils.getDrawableByName(context, "drawable/img_scheda_club_" + player.getClubId()));
                String status = null;

                // The player's own statusMessage wins over the code cached in PlayerCache; with
                // neither, the default ms_def icon is used.
                if(player.statusMessage != null)
                    status = player.statusMessage;
                else if(PlayerCache.getInstance().players.get(player.getId()) != null)
                    status = PlayerCache.getInstance().players.get(player.getId()).code;

                if(status != null)
                    statusIcon.setImageDrawable(AppUtils.getDrawableByName(context, "drawable/ms_" + status + "_v2"));
                else
                    statusIcon.setImageDrawable(AppUtils.getDrawableByName(context, "drawable/ms_def"));

                nameText.setText(player.name);
                nameText.setVisibility(View.VISIBLE);

                // A null fixture leaves the match text INVISIBLE, so it still takes space, unlike
                // the reserve row, which uses GONE.
                String match = FormationFragment.formatFixture(player.clubId);
                if(match != null) {
                    matchText.setVisibility(View.VISIBLE);
                    matchText.setText(Html.fromHtml(match));
                } else {
                    matchText.setVisibility(View.INVISIBLE);
                    matchText.setText("");
                }

                // captain and vice captain
                if(UserSettings.getInstance().hasBonusCaptain == 1) {
                    // If one id were in both captain slots, the vice-captain icon, set second,
                    // would be the one shown.
                    if(captainIds[0] == player.id) {
                        captainIcon.setImageResource(R.drawable.icon_capitano);
                        captainIcon.setVisibility(View.VISIBLE);
                    }
                    if(captainIds[1] == player.id) {
                        captainIcon.setImageResource(R.drawable.icon_vicecapitano);
                        captainIcon.setVisibility(View.VISIBLE);
                    }
                }

            }
            else {
                nameText.setText("");
                nameText.setVisibility(View.GONE);

                // An empty starter slot shows only the icon for its role.
                roleIcon.setImageDrawable(AppUtils.getDrawableByName(context, "drawable/id_ruolo_" + player.role));
            }

            // set params
            itemLayout.setLayoutParams(params);

            // rubber band effect
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.bounce_interpolator);
            itemLayout.setAnimation(animation);
        }

    }

    class ReserveViewHolder extends BaseViewHolder {
        TextView positionText, matchText;
        ImageView icon;
        ImageView avatar, statusIcon;
        TextView nameText;
        ImageView flag;
        RelativeLayout flagContainer;
        ImageView shirt, roleIcon;
        LinearLayout itemLayout;

        ReserveViewHolder(View v) {
            super(v);
            itemLayout = (LinearLayout)v.findViewById(R.id.item);
            avatar = (ImageView)v.findViewById(R.id.itemImageAvatar);
            flag = (ImageView)v.findViewById(R.id.itemImageFlag);
            flagContainer = (RelativeLayout)v.findViewById(R.id.cntImageFlag);
            shirt = (ImageView)v.findViewById(R.id.itemImageShirt);
            roleIcon = (ImageView)v.findViewById(R.id.itemImageRuolo);
            icon = (ImageView)v.findViewById(R.id.itemImageIcon);
            nameText = (TextView)v.findViewById(R.id.itemText);
            positionText = (TextView)v.findViewById(R.id.itemPos);
            matchText = (TextView)v.findViewById(R.id.itemMatchText);
            statusIcon = (ImageView)v.findViewById(R.id.itemImageStatus);
        }

        void bind(LineupPlayer player, int position) {
            // fix item layout and its params on reuse
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)itemLayout.getLayoutParams();
            // Positions 11 to 15, the first five reserves, get a 15 dp top margin; all later
            // positions get zero, set explicitly because the params come from a reused view.
            if(position >= 11 && position < 16) {
                params.setMargins(0, AppUtils.dpToPx(15), 0, 0);
            } else {
                params.setMargins(0, 0, 0, 0);
            }
            // A value of 0 removes the centring rule, so reserve items are not centred in their
            // parent.
            params.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            itemLayout.setGravity(Gravity.CENTER);

            matchText.setText("");
            matchText.setVisibility(View.GONE);
            flagContainer.setVisibility(View.GONE);
            statusIcon.setImageDrawable(null);
            avatar.setImageDrawable(null);
            shirt.setImageDrawable(null);
            roleIcon.setImageDrawable(null);
            icon.setImageDrawable(null);

            if(player.state == 1) {
                String status = null;

                // Same status choice as the starter row: statusMessage, then the PlayerCache code,
                // then ms_def.
                if(player.statusMessage != null)
                    status = player.statusMessage;
                else if(PlayerCache.getInstance().players.get(player.getId()) != null)
                    status = PlayerCache.getInstance().players.get(player.getId()).code;

                if(status != null)
                    statusIcon.setImageDrawable(AppUtils.getDrawableByName(context, "drawable/ms_" + status + "_v2"));
                else
                    statusIcon.setImageDrawable(AppUtils.getDrawableByName(context, "drawable/ms_def"));

                flag.setImageDrawable(AppUtils.getDrawableByName(context, "drawable/flag_" + player.getClubId()));
                flagContainer.setVisibility(View.VISIBLE);
                avatar.setVisibility(View.GONE);
                shirt.setImageDrawable(AppUtils.getDrawableByName(context, "drawable/img_scheda_club_" + player.getClubId()));
                roleIcon.setImageDrawable(AppUtils.getDrawableByName(context, "drawable/id_ruolo_" + player.role));

                nameText.setVisibility(View.VISIBLE);
                nameText.setText(player.name);

                String match = FormationFragment.formatFixture(player.clubId);
                if(match != null) {
                    matchText.setVisibility(View.VISIBLE);
                    matchText.setText(Html.fromHtml(match));
                } else {
                    matchText.setVisibility(View.GONE);
                    matchText.setText("");
                }

            }
            else {
                nameText.setText("");
                nameText.setVisibility(View.GONE);
                // An empty reserve slot shows its role icon; role 0 falls back to
                // drawable/id_ruolo_unknown.
                icon.setImageDrawable(AppUtils.getDrawableByName(context, "drawable/id_ruolo_" + (player.role != 0 ? player.role : "unknown")));
            }

            // Shows the 1-based reserve number, e.g. position 11 shows 1 and position 15 shows 5.
            positionText.setText(String.valueOf(position - 11 + 1));

            // set params
            itemLayout.setLayoutParams(params);

            // rubber band effect
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.bounce_interpolator);
            itemLayout.setAnimation(animation);
        }
    }
}
