/*
 * Backs a RecyclerView list of sort and filter rows. populateFilters rebuilds the row list from a
 * FilterState: section headers, one radio row per ordering value, and check rows for bit flags.
 * onCreateViewHolder and onBindViewHolder turn each FilterItem into a header, checkable or spinner
 * view according to its viewType. A tap goes from CheckableViewHolder to the item, whose listener
 * changes the FilterState and the checked flags, records the chosen radio row in selectedPosition,
 * and is followed by a full redraw. getItem is the one bounds-checked access to the list, so
 * out-of-range positions such as -1 give null instead of an exception.
 */
package android.support.v7;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.beldarix.beldarix2015.activity.BeldaRixHome;
import com.beldarix.nations.R;

import java.util.ArrayList;
import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    static {
        FilterAdapter.class.toString();
    }

    /**
     * Rows in display order; an item's index here is its adapter position, which is what addItem
     * returns and what the click listeners store.
     */
    private List<FilterItem> items;
    private BeldaRixHome activity;
    /**
     * Adapter position of the checked radio row, or -1 when none has been recorded. Radio
     * listeners uncheck the row at this position before checking their own; -1 does no harm
     * because setItemChecked ignores positions that getItem rejects.
     */
    private int selectedPosition = -1;

    public FilterAdapter(BeldaRixHome activity) {
        this.activity = activity;
        this.items = new ArrayList<>();
    }

    /**
     * Returns the new row's position, computed as size minus one after the add: the first item
     * gets 0, the next 1. Only this one insertion is announced to the RecyclerView.
     */
    public int addItem(FilterItem item) {
        this.items.add(item);
        notifyItemInserted(this.items.size() - 1);
        return this.items.size() - 1;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Returns the stored viewType: 0 header, 2 radio, 3 check and 4 spinner, as handled when
     * creating and binding holders. A position outside the list falls back to 0, the header type.
     */
    @Override
    public int getItemViewType(int position) {
        FilterItem item = getItem(position);
        return item != null ? item.viewType : 0;
    }
    /**
     * Type 3 rows get the checkbox mark when bound; the icon is a drawable resource drawn at 100
     * by 100 pixels.
     */
    public int addCheckItemWithIcon(int titleId, int drawableId, boolean checked, ItemClickListener listener) {
        return addItem(new FilterItem(titleId, drawableId, 3, checked, 1, listener));
    }

    /**
     * Same as addCheckItemWithIcon but with icon -1, which onBindViewHolder treats as no icon.
     */
    public int addCheckItem(int titleId, boolean checked, ItemClickListener listener) {
        return addItem(new FilterItem(titleId, -1, 3, checked, 1, listener));
    }

    /**
     * Headers have type 0, no icon and a null listener; they bind to HeaderViewHolder, which
     * installs no click handler, so a tap never reaches the null listener.
     */
    public int addHeaderItem(int titleId) {
        return addItem(new FilterItem(titleId, -1, 0, false, 1, null));
    }

    /**
     * Type 2 rows get the radio mark when bound; only the selectedPosition handling in
     * populateFilters' listeners keeps a single one of them checked.
     */
    public int addRadioItem(int titleId, int drawableId, boolean checked, ItemClickListener listener) {
        return addItem(new FilterItem(titleId, drawableId, 2, checked, 1, listener));
    }

    /**
     * Rebuilds the list in a fixed order, so positions never shift: ordering header 0, eleven
     * radio rows 1 to 11, filter header 12, flag rows 13 and 14, mediavoto header 15 and the
     * newspaper row 16. clear itself sends no notification; only the following inserts are
     * announced. Each listener captures state and reads it again when clicked, so it acts on the
     * current value, not the one seen while populating.
     */
    public void populateFilters(final FilterState state) {
        this.items.clear();

        addHeaderItem(R.string.ordina_per);
        // Only rows whose constant matches getOrdering() start checked; if none matches,
        // selectedPosition stays as it was before and no radio row is checked.
        boolean quot = state.getOrdering() == 11;
        // Position 1. Its position is stored in selectedPosition only if this row starts checked,
        // so that the next radio click knows which row to clear.
        int quotId = addRadioItem(R.string.quotazione,
                R.drawable.gaf_menu_icon_quotazione,
                quot,
                new ItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Uncheck the old row only when the ordering really changes. Tapping the
                        // row that is already selected skips this step and just checks the row
                        // again.
                        if (state.getOrdering() != 11) {
                            setItemChecked(selectedPosition, false);
                        }
                        state.setOrdering(11);
                        setItemChecked(position, true);
                        // Uses the position passed at click time, which is the holder's current
                        // adapter position, rather than quotId.
                        selectedPosition = position;
                    }
                }
        );
        // Runs after addRadioItem so that quotId is known. Because each radio block tests a
        // different constant, at most one of these blocks writes selectedPosition.
        if (quot) {
            selectedPosition = quotId;
        }

        boolean pref = state.getOrdering() == 10;
        int prefId = addRadioItem(R.string.preferiti,
                R.drawable.gaf_menu_icon_cuore,
                pref,
                new ItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Example: with ordering 11 and selectedPosition 1, tapping this row at
                        // position 2 clears row 1, sets ordering 10, checks row 2 and records 2.
                        // The redraw comes from notifyDataSetChanged in
                        // CheckableViewHolder.onClick.
                        if (state.getOrdering() != 10) {
                            setItemChecked(selectedPosition, false);
                        }
                        state.setOrdering(10);
                        setItemChecked(position, true);
                        selectedPosition = position;
                    }
                }
        );
        if (pref) {
            selectedPosition = prefId;
        }

        boolean updates = state.getOrdering() == 12;
        int updatesId = addRadioItem(R.string.last_updates,
                R.drawable.gaf_menu_icon_tempo,
                updates,
                new ItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (state.getOrdering() != 12) {
                            setItemChecked(selectedPosition, false);
                        }
                        state.setOrdering(12);
                        setItemChecked(position, true);
                        selectedPosition = position;
                    }
                }
        );
        if (updates) {
            selectedPosition = updatesId;
        }

        // Each remaining radio block repeats the same pattern with its own ordering constant: a
        // start-checked flag, a listener that clears the old row only on a change, and a
        // selectedPosition update.
        boolean club = state.getOrdering() == 3;
        int clubId = addRadioItem(R.string.club,
                R.drawable.gaf_menu_icon_squadra,
                club,
                new ItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (state.getOrdering() != 3) {
                            setItemChecked(selectedPosition, false);
                        }
                        state.setOrdering(3);
                        setItemChecked(position, true);
                        selectedPosition = position;
                    }
                }
        );
        if (club) {
            selectedPosition = clubId;
        }

        boolean nome = state.getOrdering() == 2;
        int nomeId = addRadioItem(R.string.nome,
                R.drawable.gaf_menu_icon_nome,
                nome,
                new ItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (state.getOrdering() != 2) {
                            setItemChecked(selectedPosition, false);
                        }
                        state.setOrdering(2);
                        setItemChecked(position, true);
                        selectedPosition = position;
                    }
                }
        );
        if (nome) {
            selectedPosition = nomeId;
        }

        boolean gol = state.getOrdering() == 4;
        int golId = addRadioItem(R.string.gol,
                R.drawable.gaf_menu_icon_gol,
                gol,
                new ItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (state.getOrdering() != 4) {
                            setItemChecked(selectedPosition, false);
                        }
                        state.setOrdering(4);
                        setItemChecked(position, true);
                        selectedPosition = position;
                    }
                }
        );
        if (gol) {
            selectedPosition = golId;
        }

        boolean pres = state.getOrdering() == 5;
        int presId = addRadioItem(R.string.presenze,
                R.drawable.gaf_menu_icon_presenze,
                pres,
                new ItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (state.getOrdering() != 5) {
                            setItemChecked(selectedPosition, false);
                        }
                        state.setOrdering(5);
                        setItemChecked(position, true);
                        selectedPosition = position;
                    }
                }
        );
        if (pres) {
            selectedPosition = presId;
        }

        boolean ammesp = state.getOrdering() == 6;
        int ammespId = addRadioItem(R.string.ammesp,
                R.drawable.gaf_menu_icon_cartellini,
                ammesp,
                new ItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (state.getOrdering() != 6) {
                            setItemChecked(selectedPosition, false);
                        }
                        state.setOrdering(6);
                        setItemChecked(position, true);
                        selectedPosition = position;
                    }
                }
        );
        if (ammesp) {
            selectedPosition = ammespId;
        }

        boolean asst = state.getOrdering() == 8;
        int asstId = addRadioItem(R.string.assist,
                R.drawable.gaf_menu_icon_assist,
                asst,
                new ItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (state.getOrdering() != 8) {
                            setItemChecked(selectedPosition, false);
                        }
                        state.setOrdering(8);
                        setItemChecked(position, true);
                        selectedPosition = position;
                    }
                }
        );
        if (asst) {
            selectedPosition = asstId;
        }

        boolean mv = state.getOrdering() == 7;
        int mvId = addRadioItem(R.string.mediavoto,
                R.drawable.gaf_menu_icon_mv,
                mv,
                new ItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (state.getOrdering() != 7) {
                            setItemChecked(selectedPosition, false);
                        }
                        state.setOrdering(7);
                        setItemChecked(position, true);
                        selectedPosition = position;
                    }
                }
        );
        if (mv) {
            selectedPosition = mvId;
        }

        // Last radio row, at position 11; the filter section starts right after it.
        boolean fm = state.getOrdering() == 9;
        int fmId = addRadioItem(R.string.fantamedia,
                R.drawable.gaf_menu_icon_fm,
                fm,
                new ItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (state.getOrdering() != 9) {
                            setItemChecked(selectedPosition, false);
                        }
                        state.setOrdering(9);
                        setItemChecked(position, true);
                        selectedPosition = position;
                    }
                }
        );
        if (fm) {
            selectedPosition = fmId;
        }

        // Position 12. Headers only divide the list and never become selectedPosition, since only
        // radio listeners and the radio blocks above write it.
        addHeaderItem(R.string.filtra_per);

        // Position 13, checked when bit 0 (value 1) of getState is set. For example, state 3
        // checks both this row and the next one, while state 2 checks only the next one.
        addCheckItemWithIcon(R.string.new_pl,
                R.drawable.gaf_menu_icon_new,
                (state.getState() & 1) == 1,
                new ItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // adjustState gets the bit's current on/off value (on: subtract), and the
                        // row then shows whatever bit 1 holds after the call.
                        state.adjustState(1, (state.getState() & 1) == 1);
                        setItemChecked(position, (state.getState() & 1) == 1);
                    }
                }
        );

        addCheckItemWithIcon(R.string.updated_pl,
                R.drawable.gaf_menu_icon_updated,
                (state.getState() & (1 << 1)) == (1 << 1),
                new ItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Same toggle on bit 1 (value 2). The mark follows the bit as it stands
                        // after adjustState rather than flipping the old checked flag, so a flag
                        // that disagrees with the state is corrected on the next tap.
                        state.adjustState(1 << 1, (state.getState() & (1 << 1)) == (1 << 1));
                        setItemChecked(position, (state.getState() & (1 << 1)) == (1 << 1));
                    }
                }
        );

        // Position 15; the check row below tests bit 2 (value 4) of getNewspaper.
        addHeaderItem(R.string.mediavoto);

        addCheckItem(R.string.giornale_3,
                ((state.getNewspaper()  & (1 << 2)) == (1 << 2)),
                new ItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // the last remaining source cannot be deselected
                        if (state.getNewspaper() == 4) {
                            // Value 4 means bit 2 is the only bit set, so adjustNewspaper is not
                            // called and the row stays checked. With 5 (bits 0 and 2 set) the else
                            // branch runs instead.
                            setItemChecked(position, true);
                        } else {
                            state.adjustNewspaper(1 << 2, (state.getNewspaper()  & (1 << 2)) == (1 << 2));
                            setItemChecked(position, (state.getNewspaper()  & (1 << 2)) == (1 << 2));
                        }
                    }
                }
        );
    }

    /**
     * Single bounds check for the list: negative indexes, including NO_POSITION and the initial -1
     * selectedPosition, and indexes at or past size return null. Callers handle null by skipping
     * work, or in getItemViewType by returning 0.
     */
    public FilterItem getItem(int position) {
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    /**
     * Changes only the model flag and sends no notification; the notifyDataSetChanged in the click
     * handler brings the views up to date.
     */
    public void setItemChecked(int position, boolean checked) {
        FilterItem item = getItem(position);
        if (item != null) {
            item.checked = checked;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        FilterItem item = getItem(position);
        if (item == null) {
            return;
        }

        // Switches on the holder's type rather than the item's; the two match because RecyclerView
        // creates holders from getItemViewType for the same position.
        int viewType = viewHolder.getItemViewType();
        switch (viewType) {
            case 0:
                HeaderViewHolder headerViewHolder = (HeaderViewHolder)viewHolder;
                // Headers are made inert so that a tap on the title is not handled as a row click.
                headerViewHolder.title.setClickable(false);
                headerViewHolder.title.setFocusable(false);
                headerViewHolder.title.setText(item.titleId);
                // Header icons keep their intrinsic size, unlike list rows. An icon of -1 gives
                // null, which also clears any icon left on a recycled holder.
                Drawable drawable = item.iconId == -1 ? null : activity.getResources().getDrawable(item.iconId);
                headerViewHolder.title.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                break;
            case 3:
                CheckedTextView textView = ((CheckableViewHolder)viewHolder).text;
                // Set on every bind rather than once in the holder, because types 2 and 3 both use
                // CheckableViewHolder and differ only in this mark.
                textView.setCheckMarkDrawable(androidx.appcompat.R.drawable.abc_btn_check_material);
                textView.setText(item.titleId);
                int drawableId = item.iconId;
                if (drawableId == -1) {
                    // The explicit clear is needed because a recycled holder can still carry the
                    // previous row's icon.
                    textView.setCompoundDrawables(null, null, null, null);
                } else {
                    Drawable drw = ContextCompat.getDrawable(activity, drawableId);
                    // setCompoundDrawables draws with the drawable's own bounds, so they are fixed
                    // here at 100 by 100 pixels; a drawable without bounds would show nothing.
                    drw.setBounds( 0, 0, 100, 100 );
                    textView.setCompoundDrawables( drw, null, null, null );
                }
                textView.setChecked(item.checked);
                break;
            case 2:
                // Same binding as case 3 except for the radio check mark.
                CheckedTextView radioTextView = ((CheckableViewHolder)viewHolder).text;
                radioTextView.setCheckMarkDrawable(androidx.appcompat.R.drawable.abc_btn_radio_material);
                radioTextView.setText(item.titleId);
                int radioDrawableId = item.iconId;
                if (radioDrawableId == -1) {
                    radioTextView.setCompoundDrawables(null, null, null, null);
                } else {
                    Drawable drw = ContextCompat.getDrawable(activity, radioDrawableId);
                    drw.setBounds( 0, 0, 100, 100 );
                    radioTextView.setCompoundDrawables( drw, null, null, null );
                }
                radioTextView.setChecked(item.checked);
                break;
            case 4:
                Spinner spinner = ((SpinnerViewHolder)viewHolder).spinner;
                // Builds a new ArrayAdapter over item.entries on every bind, using the platform
                // dropdown item layout for each entry.
                ArrayAdapter dataAdapter = new ArrayAdapter(
                        activity, android.R.layout.simple_spinner_dropdown_item, item.entries);
                spinner.setAdapter(dataAdapter);
                // -1 leaves the spinner on its default choice.
                if (item.selection != -1) {
                    spinner.setSelection(item.selection);
                }
                break;
            default:
                break;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only types 0 and 4 have their own layouts. Types 2, 3 and any other value share
        // filter_list_item, so an unknown type still gets a CheckableViewHolder, which
        // onBindViewHolder leaves unbound.
        switch (viewType) {
            case 0:
                return new HeaderViewHolder (LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.filter_list_header, parent, false));
            case 4:
                return new SpinnerViewHolder (LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.filter_list_dropdown, parent, false));
            default:
                return new CheckableViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.filter_list_item, parent, false));
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        HeaderViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.pl_drw_header_title);
        }
    }

    /**
     * Serves both check rows and radio rows; the whole row view takes the click, not just the
     * text.
     */
    public class CheckableViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public CheckedTextView text;

        public CheckableViewHolder(View itemView) {
            super(itemView);
            text = (CheckedTextView) itemView.findViewById(R.id.pl_drw_header_txt);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be NO_POSITION (-1) while the adapter is changing; getItem
            // turns that into null and the tap is dropped.
            FilterItem item = getItem(getAdapterPosition());
            if (item != null) {
                item.onClick(view, getAdapterPosition());
                // A full rebind is needed because a radio click changes two rows, the new one and
                // the one at the old selectedPosition, and the listeners only change model flags.
                notifyDataSetChanged();
            }
        }
    }

    public class SpinnerViewHolder extends RecyclerView.ViewHolder implements AdapterView.OnItemSelectedListener {
        final Spinner spinner;

        SpinnerViewHolder(View itemView) {
            super(itemView);
            spinner = (Spinner) itemView.findViewById(R.id.pl_drw_spinner);
            spinner.setOnItemSelectedListener(this);
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Passes the chosen entry object and its index to the item that this holder currently
            // shows.
            FilterItem item = getItem(getAdapterPosition());
            if (item != null) {
                item.onItemSelected(parent.getItemAtPosition(position), position);
            }
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) {}
    }

}
