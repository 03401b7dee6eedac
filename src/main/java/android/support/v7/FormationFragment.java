/*
 * Drives a lineup editor for one team: the user picks a formation scheme, fills starter and bench
 * slots from the roster, and can then save, share or send the lineup to a server. The starter
 * list, the bench list and the field grid are three adapters over the same UserSettings roster
 * list, with starters first and bench slots after them, so field item 11 and beyond maps to bench
 * slot item minus 11; any change to that list needs a refresh on all three views. UserSettings and
 * PlayerCache are observed from attach to detach, and update() restores the lineup and redraws the
 * views when either reports a change. Lineups are kept in SharedPreferences as a
 * "scheme|starters|bench|captains" string written by serializeLineup() and read back by
 * applyLineup(). Sending goes through SendFormTask, either directly from the send button or
 * through SubmitConfirmDialog, whose callback is submitForm().
 */
package android.support.v7;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.beldarix.beldarix2015.activity.BeldaRixHome;
import com.beldarix.beldarix2015.service.Analytics;
import com.beldarix.beldarix2015.util.AdManager;
import com.beldarix.beldarix2015.util.AppUtils;
import com.beldarix.beldarix2015.util.PermissionUtils;
import com.beldarix.beldarix2015.util.RoleLabels;
import com.beldarix.nations.R;
import com.fp.materialdialog.CustomDialog;
import com.fp.materialdialog.SimpleDialog;
import com.fp.materialdialog.SimpleDialogFactory;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

public class FormationFragment extends Fragment implements Observer, LineupState,
                                                           SubmitConfirmDialog.Callback {

  /**
   * Class.toString() yields "class " followed by the full class name, so log lines carry that
   * prefix.
   */
  private final static String TAG = FormationFragment.class.toString();

  /**
   * Action bar height in pixels, resolved from the theme in onCreate and used to size the crest
   * icon.
   */
  private int                 actionBarSize;

  /**
   * Host activity, set in onAttach and nulled in onDetach; SendFormTask checks it for null before
   * touching the UI.
   */
  private BeldaRixHome       activity;

  private CompetitionAdapter  competitionAdapter;

  private AppCompatSpinner    competitionSpinner;

  /**
   * Position of the selected competition in competitionAdapter; only update() moves it away from
   * 0, and the competition spinner listener compares against it to ignore re-selections.
   */
  private int                 competitionIndex = 0;

  /**
   * Pager page last selected (0 field, 1 starters, 2 bench); sent with the submit analytics event.
   */
  private int                 currentPage;

  private PlayerListAdapter2   benchAdapter;

  private RecyclerView        benchList;

  private PlayerListAdapter2   starterAdapter;

  private RecyclerView        starterList;

  private SchemeAdapter       schemeAdapter;

  private AppCompatSpinner    schemeSpinner;

  /**
   * Index into the UserSettings schemes for the active formation; read by rebuildSlots(),
   * serializeLineup() and the field span lookup, so it must be set before those run.
   */
  private int                 schemeIndex      = 0;

  private LinearLayout        smartAlertPanel;

  private TabLayout           statsTabs;

  /**
   * Team being edited, read from the fragment arguments in onCreate.
   */
  private Team                team;

  /**
   * Field grid adapter: items 0 to 10 are starter slots and later items are bench slots.
   */
  private LineupAdapter       fieldAdapter;

  private RecyclerView        fieldList;

  private ImageView           fieldBackground;

  private FloatingActionButton sendButton;

  private ItemTouchHelper     touchHelper;

  /**
   * Stores the team under the "fsquadra" key that onCreate reads back, so the fragment can be
   * recreated from its arguments.
   */
  public static FormationFragment newInstance(Team squadra) {
    FormationFragment fragment = new FormationFragment();
    Bundle args = new Bundle();
    args.putSerializable("fsquadra", squadra);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Looks up the calendar entry for the given id in PlayerCache and returns "home - away" with
   * each club name passed through AppUtils.firstThreeChars; the side whose id equals the argument
   * is wrapped in <b> tags for HTML display. Returns null when the calendar has no entry for that
   * id.
   */
  public static String formatFixture(int id) {
    PlayerData.PlayerEntry p = PlayerCache.getInstance().calendar.get(id);
    if (p != null) {
      String home_short = AppUtils.firstThreeChars(p.homeName);
      String away_short = AppUtils.firstThreeChars(p.awayName);
      return (id == p.homeId ? "<b>" + home_short + "</b>" : home_short) + " - " + (id == p.awayId ? "<b>" + away_short + "</b>" : away_short);
    }
    return null;
  }

  private void updateActionBarIcon() {
    // Does nothing until team is set in onCreate; called from onCreateOptionsMenu, so the title
    // and icon are reapplied whenever the menu is rebuilt.
    if (team != null) {
      activity.setFragmentTitle(this, team.teamName, getString(R.string.invio_form));
      activity.getSupportActionBar().setDisplayShowHomeEnabled(true);
      // League-set teams get a fixed drawable; other teams show their crest when a URL is known,
      // else the default server icon.
      if (team.isLeagueSet()) {
        // Imposto l'icona della squadra
        activity.getSupportActionBar().setIcon(R.drawable.my_squadra_ab_icon);
      } else if (team.crestUrl != null) {
        // Ten dp rounded to the nearest pixel: a dpToPx result of 26.25 becomes 26.75 and
        // truncates to 26. The crest is shrunk by this amount on each axis so it fits inside the
        // action bar with a margin.
        final int padding = (int) (AppUtils.dpToPx(10) + 0.5f);
        // Picasso shows the server icon while loading and on error; on success the bitmap is given
        // rounded corners and a right inset before becoming the icon.
        Picasso.get().load(team.crestUrl).resize(actionBarSize - padding, actionBarSize - padding).centerInside().placeholder(R.drawable.my_squadra_server_ab_icon).error(R.drawable.my_squadra_server_ab_icon).into(new Target() {
          @Override
          public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
            RoundedBitmapDrawable d = RoundedBitmapDrawableFactory.create(activity.getResources(), bitmap);
            // Radius is a tenth of the action bar height, e.g. 5.6 px for a 56 px bar.
            d.setCornerRadius(actionBarSize / (float) 10);
            LayerDrawable ld = new LayerDrawable(new Drawable[] { d });
            // Leaves padding pixels of space to the right of the crest inside the layer.
            ld.setLayerInset(0, 0, 0, padding, 0);
            activity.getSupportActionBar().setIcon(ld);
          }

          @Override
          public void onBitmapFailed(Exception e, Drawable errorDrawable) {

          }

          @Override
          public void onPrepareLoad(Drawable placeHolderDrawable) {

          }
        });
      } else {
        // Imposto l'icona di default
        activity.getSupportActionBar().setIcon(R.drawable.my_squadra_server_ab_icon);
      }
    }
  }

  /**
   * Captures the field page view as a bitmap on the UI thread, then hands it to shareCard with a
   * title size of 20; the progress indicator stays on until shareCard finishes.
   */
  private void shareFieldImage() {
    activity.showProgress(true);
    shareCard(AppUtils.BitmapUtils.captureView(getView().findViewById(R.id.page_one)), 20);
  }

  /** Builds the share card around the captured lineup in the background, then shares it on the main thread. */
  private void shareCard(final Bitmap captured, final int titleSize) {
    // Card building runs on AsyncTask's background executor so the bitmap work does not block the
    // UI thread.
    AsyncTask.execute(new Runnable() {
      @Override
      public void run() {
        Bitmap out = AppUtils.BitmapUtils.buildShareCard(activity, captured, team, titleSize, 20);
        final Bitmap shareOut = AppUtils.BitmapUtils.addShareHeader(activity, out);
        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            // Posted back to the UI thread because both calls update views; progress was turned on
            // by the caller.
            activity.setShareImage(shareOut);
            activity.showProgress(false);
          }
        });
      }
    });
  }

  /**
   * Renders the selected starters and bench as list images instead of capturing the field view.
   */
  private void shareListImage() {
    if (starterAdapter.countSelectedPlayers() == 0 && benchAdapter.countSelectedPlayers() == 0) {
      // Nothing is captured when both lists have no selected player.
      AppUtils.SnackbarUtils.showSnackbarById(getView(), R.string.formazione_vuota);
    } else {
      activity.showProgress(true);
      // The local adapters shadow the fields of the same name, which is why the fields are reached
      // through FormationFragment.this.
      PlayerArrayAdapter starterAdapter = new PlayerArrayAdapter(activity, FormationFragment.this.starterAdapter.getVisiblePlayers());
      // Starters are drawn on the sky colour; the bench image, built only when at least one bench
      // player is selected, gets a "PANCHINA" banner and is stacked below it.
      Bitmap listOut = AppUtils.BitmapUtils.captureListView(activity, starterAdapter, FormationFragment.this.starterAdapter.countSelectedPlayers(), R.color.colorSky);
      if (FormationFragment.this.benchAdapter.countSelectedPlayers() > 0) {
        PlayerArrayAdapter benchAdapter = new PlayerArrayAdapter(activity, FormationFragment.this.benchAdapter.getVisiblePlayers());
        Bitmap benchOut = AppUtils.BitmapUtils.captureListView(activity, benchAdapter, FormationFragment.this.benchAdapter.countSelectedPlayers(), R.color.colorSkyLight);
        benchOut = AppUtils.BitmapUtils.addTextBanner(activity, benchOut, "PANCHINA", 8, 6, 0, R.color.colorSkyLight, R.color.grey, false, false);
        listOut = AppUtils.BitmapUtils.concatVertical(listOut, benchOut);
      }
      // Lists use title size 10 rather than the 20 used for the field capture.
      shareCard(listOut, 10);
    }
  }

  /**
   * Appends a plain-text lineup: the scheme name when schemeIndex is in range, then starters and
   * bench, one per line as role code, player name and the upper-cased club name passed through
   * AppUtils.firstThreeChars.
   */
  public void appendLineup(StringBuilder sb) {
    if (schemeIndex < schemeAdapter.getCount()) {
      sb.append("Schema " + schemeAdapter.getItem(schemeIndex).toString() + "\n");
    }
    sb.append("\nTitolari:\n");
    // Aggiungo i titolari
    for (int i = 0; i < starterAdapter.getItemCount(); i++) {
      LineupPlayer p = starterAdapter.getPlayer(i);
      // Starters are listed only with state 1, while the bench check below accepts any nonzero
      // state; slots that fail the check are left out.
      if (p != null && p.state == 1) {
        sb.append(RoleLabels.roleCodes[p.role] + " - " + p.name + " (" + AppUtils.firstThreeChars(p.clubName.toUpperCase()) + ")\n");
      }
    }
    // Aggiungo i panchinari
    sb.append("\nPanchina:\n");
    for (int i = 0; i < benchAdapter.getItemCount(); i++) {
      LineupPlayer p = benchAdapter.getPlayer(i);
      if (p != null && p.state != 0) {
        sb.append(RoleLabels.roleCodes[p.role] + " - " + p.name + " (" + AppUtils.firstThreeChars(p.clubName.toUpperCase()) + ")\n");
      }
    }
    sb.append("\n");
  }

  /**
   * Persists the dismissal of the smart-stats hint in the same "invformPrefs" file that
   * isSmartAlertEnabled() reads; apply() writes asynchronously.
   */
  public void disableSmartAlert() {
    SharedPreferences prefs = activity.getSharedPreferences("invformPrefs", Context.MODE_PRIVATE);
    SharedPreferences.Editor ed = prefs.edit();
    ed.putBoolean("smart_alert", false);
    ed.apply();
  }

  /**
   * Chooses the lineup to show, in this order: a pending lineupSummary from UserSettings, then the
   * lineup saved under this team's key, then empty slots for the current scheme.
   */
  public void restoreSavedLineup() {
    // Same key that saveLineup() builds: league name, dash, team name, stored under its String
    // hashCode written as a decimal string.
    String key = team.league.name + "-" + team.teamName;
    SharedPreferences prefs = activity.getSharedPreferences("invformPrefs", Context.MODE_PRIVATE);
    String lineup = prefs.getString("" + key.hashCode(), null);
    // A pending lineupSummary wins even over a lineup saved for this team.
    if (UserSettings.getInstance().lineupSummary != null && UserSettings.getInstance().lineupSummary.length() > 0) {
      // Pending lineup has priority
      applyLineup(UserSettings.getInstance().lineupSummary);
    } else if (lineup != null && lineup.length() > 0) {
      // E' disponibile una formazione salvata
      applyLineup(lineup);
    } else {
      // Nessuna formazione salvata: resetto lo schema
      rebuildSlots(true);
    }
  }

  /**
   * Returns the players from the given collection that are not already shown in either list,
   * optionally kept to one role. slotRole 0 means no role filter; with slotRole 2 a free role-1
   * player is dropped. removeAll and remove match players by LineupPlayer.equals.
   */
  public Vector<LineupPlayer> filterAvailablePlayers(Collection<LineupPlayer> players, int slotRole) {
    /* Seleziono i giocatori non ancora inseriti */
    Vector<LineupPlayer> filtered = new Vector<>(players);
    filtered.removeAll(starterAdapter.getVisiblePlayers());
    filtered.removeAll(benchAdapter.getVisiblePlayers());
    /* I giocatori da mostrare vengono eventualmente filtrati per ruolo */
    if (slotRole != 0) {
      // The loop walks the source collection, not the copy; removing a player that is already gone
      // from filtered changes nothing.
      Iterator<LineupPlayer> iterator = players.iterator();
      while (iterator.hasNext()) {
        LineupPlayer player = iterator.next();
        if (player.role != slotRole) {
          filtered.remove(player);
        }
      }
    }
    return filtered;
  }

  /**
   * Tap on a field slot: an occupied slot (state 1) is cleared in place, any other state opens the
   * picker. A null player is ignored.
   */
  public void onPlayerSlotClick(PlayerListAdapter2 lista, int section, int slot, boolean showFilter) {
    LineupPlayer p0 = lista.getPlayer(slot);
    if (p0 == null) {
      return;
    }
    if (p0.state == 1) {
      lista.removePlayer(slot);
      // The field grid lists starters first, so a starter slot keeps its index and a bench slot is
      // offset by 11: bench slot 2 is field item 13.
      fieldAdapter.notifyItemChanged(section == 1 ? slot : slot + 11);
    } else {
      showPlayerPicker(lista, section, slot, showFilter);
    }
  }

  /**
   * Opens a dialog listing the free players for one slot; section 1 is the starter list and any
   * other value the bench. When showFilter is set, only players with the slot's current role are
   * offered. Picking one replaces the slot, optionally marking captain or vice, then refreshes the
   * field and closes the dialog.
   */
  public void showPlayerPicker(PlayerListAdapter2 lista, int section, int slot, boolean showFilter) {
    final LineupPlayer p0 = lista.getPlayer(slot);
    if (p0 == null) {
      return;
    }
    int slotRole = 0;
    if (showFilter) {
      slotRole = p0.role;
    }
    final Vector<LineupPlayer> filtered = filterAvailablePlayers(UserSettings.getInstance().players.values(), slotRole);
    final PlayerArrayAdapter adapter = new PlayerArrayAdapter(activity, filtered);
    CustomDialog dialog;
    CustomDialog.Builder b = new CustomDialog.Builder(activity);
    b.title(section == 1 ? R.string.scegli_titolare : R.string.scegli_panchinaro);
    b.cancelable(true);
    // With no free players the dialog shows only a text message, without the list, tabs or captain
    // options.
    if (filtered.size() > 0) {
      b.customView(R.layout.invform_rosa_dialog);

      // Inizio mostro la finestra di dialogo
      dialog = b.build();
      View view = dialog.getCustomView();
      final CustomDialog dlg = dialog;
      final LinearLayout smartAlert = (LinearLayout) view.findViewById(R.id.stats_smart_alert);
      smartAlert.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          disableSmartAlert();
          smartAlert.setVisibility(View.GONE);
        }
      });
      TabLayout tabs = (TabLayout)view.findViewById(R.id.sliding_tabs);
      // Tabs are added in stats-type order 0 to 3 (home, away, home and away, smart), with the
      // saved type's tab selected; the smart tab exists only for teams that are not league-set.
      tabs.addTab(tabs.newTab().setIcon(R.drawable.ic_stats_home), UserSettings.getInstance().settings.getStatsType() == 0);
      tabs.addTab(tabs.newTab().setIcon(R.drawable.ic_stats_away), UserSettings.getInstance().settings.getStatsType() == 1);
      tabs.addTab(tabs.newTab().setIcon(R.drawable.ic_stats_home_away), UserSettings.getInstance().settings.getStatsType() == 2);
      if (!team.isLeagueSet()) {
        tabs.addTab(tabs.newTab().setIcon(R.drawable.ic_stats_smart), UserSettings.getInstance().settings.getStatsType() == 3);
      }
      tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
          // Storing the tab position as the stats type works because the tabs were added in type
          // order. Settings go to the database only for league-set teams; the list adapter is
          // notified so rows redraw with the new type.
          UserSettings.getInstance().settings.setStatsType(tab.getPosition());
          smartAlert.setVisibility(tab.getPosition() == 3 && isSmartAlertEnabled() ? View.VISIBLE : View.GONE);
          if (team.isLeagueSet()) {
            UserSettings.saveToDatabase(activity);
          }
          adapter.notifyDataSetChanged();
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
      });
      // The tab row and its listener are set up, but the row starts hidden.
      tabs.setVisibility(View.GONE);
      final LinearLayout captainPanel = (LinearLayout) view.findViewById(R.id.capitano_panel);
      final MaterialCheckBox cap = (MaterialCheckBox) view.findViewById(R.id.capitano_check);
      final MaterialCheckBox vice = (MaterialCheckBox) view.findViewById(R.id.vicecapitano_check);
      ListView lv = (ListView) view.findViewById(R.id.sc_cal_list);
      lv.setDivider(null);
      lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
          // 0 means no captain role, 1 captain, 2 vice-captain. The else belongs to the cap check,
          // so vice counts only when cap is unchecked, and neither box is read unless
          // hasBonusCaptain is 1.
          int captain = 0;
          if (UserSettings.getInstance().hasBonusCaptain == 1)
            if (cap.isChecked())
              captain = 1;
            else if (vice.isChecked())
              captain = 2;
          lista.replacePlayer(filtered.get(position), slot, captain);
          // With a captain choice in the starter section the whole starter range 0 to 10 is
          // redrawn; otherwise only the changed cell, using the same offset of 11 for bench slots.
          if (section == 1 && captain > 0) {
            fieldAdapter.notifyItemRangeChanged(0, 11);
          } else {
            fieldAdapter.notifyItemChanged(section == 1 ? slot : slot + 11);
          }
          dlg.dismiss();
        }
      });
      lv.setAdapter(adapter);
      // Captain options are shown only for starters and only when hasBonusCaptain is 1.
      captainPanel.setVisibility(UserSettings.getInstance().hasBonusCaptain == 1 && section == 1 ? View.VISIBLE : View.GONE);
      // The two boxes act like radio buttons: checking one unchecks the other, while both may be
      // left unchecked.
      cap.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (cap.isChecked()) {
            vice.setChecked(false);
          }
        }
      });
      vice.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (vice.isChecked()) {
            cap.setChecked(false);
          }
        }
      });
    } else {
      b.content(R.string.no_players_available);
      dialog = b.build();
    }
    dialog.show();
  }

  /**
   * Restores a lineup string of the form "scheme|starter ids|bench ids|captain ids" as written by
   * serializeLineup(). An unknown scheme name resets to the first scheme with empty slots and
   * ignores the rest; otherwise slots are rebuilt empty and then filled by position.
   */
  public void applyLineup(String lineup) {
    String[] values = lineup.split("\\|");
    String formation = values[0];
    int schemi_index = AppUtils.SpinnerUtils.indexOfItem(schemeSpinner, formation);
    if (schemi_index == -1) {
      schemeIndex = 0;
      // schemeSpinner is null before onCreateView; the index is stored either way.
      if (schemeSpinner != null)
        schemeSpinner.setSelection(0);
      rebuildSlots(true);
    } else {
      schemeIndex = schemi_index;
      if (schemeSpinner != null)
        schemeSpinner.setSelection(schemi_index);
      // Popolo i titolari
      rebuildSlots(true);
      if (values.length > 1) {
        String[] starters = values[1].split(",");
        // i advances with k, so each id lands on the slot at its own position; an empty or
        // non-numeric entry parses as 0 and leaves that slot empty without shifting the rest. E.g.
        // "12,,7" puts 12 in slot 0, nothing in slot 1 and 7 in slot 2. Ids missing from
        // UserSettings players are skipped the same way.
        for (int i = 0, k = 0; k < starters.length; k++) {
          int p = 0;
          try {
            p = Integer.parseInt(starters[k]);
          } catch (NumberFormatException ex) {
          }
          if (p != 0) {
            LineupPlayer player = UserSettings.getInstance().players.get(p);
            if (player != null) {
              // Captain flag 0 here; captain ids are restored separately from the fourth field
              // below.
              starterAdapter.replacePlayer(player, i, 0);
            }
          }
          i++;
        }
      }
      // Popolo i panchinari
      if (values.length > 2) {
        String[] bench = values[2].split(",");
        for (int i = 0, k = 0; k < bench.length; k++) {
          int p = 0;
          try {
            p = Integer.parseInt(bench[k]);
          } catch (NumberFormatException ex) {
          }
          if (p != 0) {
            LineupPlayer player = UserSettings.getInstance().players.get(p);
            if (player != null) {
              benchAdapter.replacePlayer(player, i, 0);
            }
          }
          i++;
        }
      }
      // Recupero i capitani
      if (values.length > 3) {
        String[] captains = values[3].split(",");
        // Only nonzero ids overwrite the captains array, so a 0 entry keeps the current value at
        // that index.
        for (int i = 0; i < UserSettings.getInstance().captains.length; i++) {
          int p = 0;
          try {
            p = Integer.parseInt(captains[i]);
          } catch (NumberFormatException ex) {
          }
          if (p != 0) {
            UserSettings.getInstance().captains[i] = p;
          }
        }
      }
      // Aggiorno tutte le liste
      starterAdapter.notifyDataSetChanged();
      // All three adapters share the roster list, so each is refreshed once after filling.
      benchAdapter.notifyDataSetChanged();
      fieldAdapter.notifyDataSetChanged();
    }
  }

  /**
   * Rebuilds the slots in the shared roster list for the scheme at schemeIndex, returning early
   * when the index is out of range or the scheme is null. With replace, or an empty list, every
   * slot is recreated empty: the scheme's role 1 to role 4 counts in that order, then benchSize
   * bench slots with roles from getBenchRole. Without replace, only starter slots whose role no
   * longer fits are emptied and bench slots are left as they are.
   */
  public void rebuildSlots(boolean replace) {
    if (schemeIndex >= UserSettings.getInstance().schemes.size()) {
      return;
    }
    FormationScheme selected_scheme = UserSettings.getInstance().schemes.get(schemeIndex);
    if (selected_scheme == null) {
      return;
    }
    Vector<LineupPlayer> lineup = UserSettings.getInstance().rosterList;
    int[] captainIds = UserSettings.getInstance().captains;
    if (lineup.size() == 0 || replace) {
      lineup.clear();
      // Creo gli slot in base allo schema scelto
      for (int i = 0; i < selected_scheme.role1Count; i++) {
        lineup.add(new LineupPlayer(0, 1));
      }
      for (int i = 0; i < selected_scheme.role2Count; i++) {
        lineup.add(new LineupPlayer(0, 2));
      }
      for (int i = 0; i < selected_scheme.role3Count; i++) {
        lineup.add(new LineupPlayer(0, 3));
      }
      for (int i = 0; i < selected_scheme.role4Count; i++) {
        lineup.add(new LineupPlayer(0, 4));
      }
      // Creo anche tutti gli slot per la panchina
      for (int i = 0; i < UserSettings.getInstance().benchSize; i++) {
        lineup.add(new LineupPlayer(0, UserSettings.getBenchRole(i)));
      }
    } else {
      // Mantengo solo il necessario in base al nuovo schema
      int index = 0;
      // Walks the starter slots in the order the new scheme lays them out. E.g. going from role
      // counts 1,4,4,2 to 1,3,5,2, slot 4 held a role-2 player but must now be role 3, so it is
      // emptied; slots 0 to 3 and 5 to 10 keep their players.
      for (int i = 0; i < selected_scheme.role1Count; i++) {
        if (lineup.get(index).role != 1) {
          // Svuoto lo slot di ruolo diverso, togliendo anche un eventuale capitano
          if (captainIds != null) {
            if (captainIds[0] == lineup.get(index).id)
              captainIds[0] = 0;
            if (captainIds[1] == lineup.get(index).id)
              captainIds[1] = 0;
          }
          lineup.set(index, new LineupPlayer(0, 1));
        }
        index++;
      }
      for (int i = 0; i < selected_scheme.role2Count; i++) {
        if (lineup.get(index).role != 2) {
          if (captainIds != null) {
            if (captainIds[0] == lineup.get(index).id)
              captainIds[0] = 0;
            if (captainIds[1] == lineup.get(index).id)
              captainIds[1] = 0;
          }
          lineup.set(index, new LineupPlayer(0, 2));
        }
        index++;
      }
      for (int i = 0; i < selected_scheme.role3Count; i++) {
        if (lineup.get(index).role != 3) {
          if (captainIds != null) {
            if (captainIds[0] == lineup.get(index).id)
              captainIds[0] = 0;
            if (captainIds[1] == lineup.get(index).id)
              captainIds[1] = 0;
          }
          lineup.set(index, new LineupPlayer(0, 3));
        }
        index++;
      }
      for (int i = 0; i < selected_scheme.role4Count; i++) {
        if (lineup.get(index).role != 4) {
          if (captainIds != null) {
            if (captainIds[0] == lineup.get(index).id)
              captainIds[0] = 0;
            if (captainIds[1] == lineup.get(index).id)
              captainIds[1] = 0;
          }
          lineup.set(index, new LineupPlayer(0, 4));
        }
        index++;
      }
    }
    // Bench roles are pushed to the bench and field adapters before the refreshes below.
    benchAdapter.setStatusFlags(UserSettings.getInstance().benchRoles);
    fieldAdapter.setSlots(UserSettings.getInstance().benchRoles);
    if (starterAdapter != null) {
      starterAdapter.notifyDataSetChanged();
    }
    if (benchAdapter != null) {
      benchAdapter.notifyDataSetChanged();
    }
    if (fieldAdapter != null) {
      fieldAdapter.notifyDataSetChanged();
    }
  }

  /**
   * Writes serializeLineup() under the same key that restoreSavedLineup() reads; skipped when it
   * returns "" because schemeIndex is past the scheme list, which leaves any older saved lineup in
   * place.
   */
  public void saveLineup() {
    String lineup = serializeLineup();
    if (lineup.length() > 0) {
      String key = team.league.name + "-" + team.teamName;
      SharedPreferences prefs = activity.getSharedPreferences("invformPrefs", Context.MODE_PRIVATE);
      SharedPreferences.Editor ed = prefs.edit();
      ed.putString("" + key.hashCode(), lineup);
      ed.apply();
    }
  }

  /**
   * Defaults to true, so the hint shows until disableSmartAlert() stores false.
   */
  public boolean isSmartAlertEnabled() {
    SharedPreferences prefs = activity.getSharedPreferences("invformPrefs", Context.MODE_PRIVATE);
    return prefs.getBoolean("smart_alert", true);
  }

  /**
   * Produces "scheme|starters|bench|captains" with comma-joined captain ids; returns "" when
   * schemeIndex is past the adapter's items, which saveLineup() treats as nothing to save.
   */
  public String serializeLineup() {
    if (schemeIndex < schemeAdapter.getCount()) {
      String out = schemeAdapter.getItem(schemeIndex).toString() + "|";
      // Aggiungo l'elenco dei titolari
      out += starterAdapter.buildPlayerIdList(true) + "|";
      // Aggiungo l'elenco dei panchinari
      out += benchAdapter.buildPlayerIdList(true) + "|";
      // Aggiungo gli id dei capitani
      out += AppUtils.join(UserSettings.getInstance().captains, ",");
      return out;
    }
    return "";
  }

  @Override
  public void submitForm(List<Integer> root, boolean smart) {
    String rootids = "";
    for (int i = 0; i < root.size(); i++) {
      rootids += String.valueOf(root.get(i));
      rootids += ",";
    }
    if (rootids.length() > 0) {
      rootids = rootids.substring(0, rootids.length() - 1);
    }
    // Invio i dati al server
    SendFormTask sft = new SendFormTask("" + team.getFantasyId(),
        starterAdapter.buildPlayerIdList(true),
        benchAdapter.buildPlayerIdList(true),
        UserSettings.getInstance().hasBonusCaptain == 1 ? AppUtils.join(UserSettings.getInstance().captains, ",") : null,
        rootids,
        String.valueOf(smart ? 1 : 0));
    sft.execute();
  }

  @Override
  public void onAttach(Context activity) {
    super.onAttach(activity);
    try {
      this.activity = (BeldaRixHome) activity;
    } catch (ClassCastException e) {
      throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
    }
    UserSettings.getInstance().addObserver(this);
    PlayerCache.getInstance().addObserver(this);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Reads the team stored by newInstance. The action bar height is resolved from the theme
    // attribute to a pixel size for the crest icon.
    team = (Team) getArguments().getSerializable("fsquadra");
    // Ottengo le dimensioni effettive dell'action bar
    TypedValue tv = new TypedValue();
    activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
    actionBarSize = getResources().getDimensionPixelSize(tv.resourceId);
    // Mantengo il fragment attivo
    setRetainInstance(true);
    setHasOptionsMenu(true);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    updateActionBarIcon();
    // Clears items already in the menu so only this fragment's menu shows.
    menu.clear();
    inflater.inflate(R.menu.inv_form_menu, menu);
    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View view = inflater.inflate(R.layout.fragment_inv_form, container, false);

    // Configuro lo spinner degli schemi
    schemeAdapter = new SchemeAdapter(activity.getSupportActionBar().getThemedContext(),
        android.R.layout.simple_spinner_item,
        UserSettings.getInstance().schemes);
    schemeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

    schemeSpinner = (AppCompatSpinner) view.findViewById(R.id.if_spinner_schemi);
    schemeSpinner.setAdapter(schemeAdapter);
    schemeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
        // The guard makes a re-selection of the current index do nothing, including the reset done
        // on cancel below. If players are placed the user confirms first: OK keeps fitting players
        // through rebuildSlots(false), cancel puts the spinner back on the old scheme. With no
        // players placed the slots are simply recreated.
        if (schemeIndex != position) {
          if (starterAdapter.countSelectedPlayers() + benchAdapter.countSelectedPlayers() > 0) {
            // Ho cambiato schema, azzero tutto?
            CustomDialog.Builder b = hh.t.d(activity,
                getString(R.string.attenzione),
                getString(R.string.formazione_modifiche));
            b.positiveButton(android.R.string.ok, new SimpleDialog.ButtonCallback() {
              @Override
              public void onClick(vy dialog, int which) {
                schemeIndex = position;
                rebuildSlots(false);
                dialog.dismiss();
              }
            });
            b.negativeButton(android.R.string.cancel, new SimpleDialog.ButtonCallback() {
              @Override
              public void onClick(vy dialog, int which) {
                schemeSpinner.setSelection(schemeIndex);
                dialog.dismiss();
              }
            });
            b.build().show();
          } else {
            schemeIndex = position;
            // Ricostruisco i dati
            rebuildSlots(true);
          }
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });

    competitionAdapter = new CompetitionAdapter(activity, UserSettings.getInstance().competitionOptions);
    competitionSpinner = (AppCompatSpinner) view.findViewById(R.id.if_spinner_competizioni);
    competitionSpinner.setAdapter(competitionAdapter);
    competitionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (competitionIndex != position) {
          // The adapter holds competition ids, so the item is the id, not the position. It is
          // saved for the team and a fetch is started; competitionIndex itself is reassigned only
          // in update().
          int competition = (int) parent.getItemAtPosition(position);
          // Forzo l'aggiornamento della squadra
          UserSettings.saveCompetition(activity, team, competition);
          UserSettings.startFetch(activity, team, competition);
          // Aggiorno le analytics
          Analytics.EventBuilder events = Analytics.EventBuilder.create(activity);
          events.setName("e_invioFormCompetizioneChanged");
          events.log();
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    // Competitions are offered only for teams that are not league-set.
    competitionSpinner.setVisibility(team.isLeagueSet() ? View.GONE : View.VISIBLE);
    statsTabs = (TabLayout) view.findViewById(R.id.stats_sliding_tabs);
    statsTabs.addTab(statsTabs.newTab().setIcon(R.drawable.ic_stats_home), UserSettings.getInstance().settings.getStatsType() == 0);
    statsTabs.addTab(statsTabs.newTab().setIcon(R.drawable.ic_stats_away), UserSettings.getInstance().settings.getStatsType() == 1);
    statsTabs.addTab(statsTabs.newTab().setIcon(R.drawable.ic_stats_home_away), UserSettings.getInstance().settings.getStatsType() == 2);
    if (!team.isLeagueSet()) {
      statsTabs.addTab(statsTabs.newTab().setIcon(R.drawable.ic_stats_smart), UserSettings.getInstance().settings.getStatsType() == 3);
    }
    statsTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
      @Override
      public void onTabSelected(TabLayout.Tab tab) {
        // Same tab-to-type mapping as in the picker dialog; both lists redraw with the new stats
        // type.
        UserSettings.getInstance().settings.setStatsType(tab.getPosition());
        if (team.isLeagueSet()) {
          UserSettings.saveToDatabase(activity);
        }
        starterAdapter.notifyDataSetChanged();
        benchAdapter.notifyDataSetChanged();
      }

      @Override
      public void onTabUnselected(TabLayout.Tab tab) {

      }

      @Override
      public void onTabReselected(TabLayout.Tab tab) {

      }
    });
    smartAlertPanel = (LinearLayout) view.findViewById(R.id.stats_smart_alert);
    smartAlertPanel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        disableSmartAlert();
        smartAlertPanel.setVisibility(View.GONE);
      }
    });
    // Hidden here and again at the end of onCreateView.
    statsTabs.setVisibility(View.GONE);

    // Configuro le pagine di campo, titolari e panchina
    LineupPagerAdapter adapter = new LineupPagerAdapter();
    ViewPager pager = (ViewPager) view.findViewById(R.id.pager);
    pager.setAdapter(adapter);
    // A limit of 3 keeps all three pages alive; LineupPagerAdapter returns views already in the
    // layout and never removes them.
    pager.setOffscreenPageLimit(3);
    pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {
        // Each page redraws its own adapter on selection, picking up changes made on another page.
        // currentPage feeds the submit analytics.
        currentPage = position;
        switch (position) {
          case 1:
            // Ridisegno la lista dei titolari
            starterAdapter.notifyDataSetChanged();
            break;
          case 2:
            // Ridisegno la lista dei panchinari
            benchAdapter.notifyDataSetChanged();
            break;
          case 0:
            // Ridisegno il campo
            fieldAdapter.notifyDataSetChanged();
            break;
        }
      }

      @Override
      public void onPageScrollStateChanged(int state) { }
    });
    TabLayout tabLayout = (TabLayout) view.findViewById(R.id.sliding_tabs);
    tabLayout.setupWithViewPager(pager);

    /* RecyclerView titolari */
    starterList = (RecyclerView) view.findViewById(R.id.if_titolari_list);
    /* Initialize the adapter */
    starterAdapter = new PlayerListAdapter2(activity, starterList, 1, UserSettings.getInstance().rosterList, null, UserSettings.getInstance().captains);
    /* Assign the listener */
    starterAdapter.setItemClickListener(new ItemClickListener() {
      @Override
      public void onItemClick(View view, int position) {
        // Starter taps filter the picker by the slot's role.
        FormationFragment.this.showPlayerPicker(starterAdapter, 1, position, true);
      }
    });
    starterList.setAdapter(starterAdapter);
    starterList.setLayoutManager(new LinearLayoutManager(activity));
    starterList.setItemAnimator(new DefaultItemAnimator());

    /* RecyclerView panchinari */
    benchList = (RecyclerView) view.findViewById(R.id.if_panchinari_list);
    /* Initialize the adapter */
    benchAdapter = new PlayerListAdapter2(activity, benchList, 2, UserSettings.getInstance().rosterList, UserSettings.getInstance().benchRoles, null);
    /* Assign the listener */
    benchAdapter.setItemClickListener(new ItemClickListener() {
      @Override
      public void onItemClick(View view, int position) {
        // Bench taps filter by role only when the bench slot has a fixed role, that is when
        // getBenchRole is nonzero.
        FormationFragment.this.showPlayerPicker(benchAdapter, 2, position,
                                                UserSettings.getBenchRole(position) != 0);
      }
    });
    benchList.setAdapter(benchAdapter);
    benchList.setLayoutManager(new LinearLayoutManager(activity));
    benchList.setItemAnimator(new DefaultItemAnimator());

    fieldList = (RecyclerView) view.findViewById(R.id.if_field);
    // The field adapter receives this fragment and the same roster list, bench roles and captains
    // array as the lists, so all three views show one lineup.
    fieldAdapter = new LineupAdapter(activity, UserSettings.getInstance().rosterList, this,
                                     UserSettings.getInstance().benchRoles, UserSettings.getInstance().captains);
    fieldAdapter.setListener(new ItemClickListener() {
      @Override
      public void onItemClick(View view, int position) {
        // Field items below 11 are starter slots; the rest map to bench slot item minus 11, e.g.
        // item 14 is bench slot 3.
        if (position < 11) {
          onPlayerSlotClick(starterAdapter, 1, position, true);
        } else {
          onPlayerSlotClick(benchAdapter, 2, position - 11, UserSettings.getBenchRole(position - 11) != 0);
        }
      }
    });
    fieldBackground = (ImageView) view.findViewById(R.id.bg_field);
    fieldList.setAdapter(fieldAdapter);
    // After each full refresh the field background is resized once layout has run; posting defers
    // the read until children are measured. Its height is four times the first cell's height plus
    // 35 dp, and the isAdded and child-count checks skip it when the fragment is gone or the grid
    // is empty.
    fieldAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
      @Override
      public void onChanged() {
        fieldList.post(new Runnable() {
          @Override
          public void run() {
            if (isAdded() && fieldList.getLayoutManager() != null && fieldList.getChildCount() > 0) {
              View child = fieldList.getChildAt(0);
              int span = fieldList.getLayoutManager().getDecoratedMeasuredHeight(child);
              fieldBackground.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, span * 4 + (int) (AppUtils.dpToPx(35) + 0.5f)));
              fieldBackground.requestLayout();
              fieldBackground.setVisibility(View.VISIBLE);
            }
          }
        });
        super.onChanged();
      }
    });
    // 60 columns divide evenly by 1 to 6, so a row can hold any of those counts of equal cells.
    GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 60) {
      @Override
      public boolean canScrollVertically() {
        return true;
      }
    };
    layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
      @Override
      public int getSpanSize(int position) {
        // A starter takes 60 divided by its role's count in the scheme, so with 4 players in a
        // role each gets 15 columns and four fit in a row; with 3 each gets 20. Bench cells take
        // 12, five per row. Cells fall back to 10 when schemeIndex is out of range or a starter's
        // role is outside 1 to 4.
        LineupPlayer player = fieldAdapter.getItems().get(position);
        if (schemeIndex < UserSettings.getInstance().schemes.size()) {
          FormationScheme scheme = UserSettings.getInstance().schemes.get(schemeIndex);
          if (position < 11) {
            if (player.role == 1) {
              return 60 / scheme.role1Count;
            }
            if (player.role == 2) {
              return 60 / scheme.role2Count;
            }
            if (player.role == 3) {
              return 60 / scheme.role3Count;
            }
            if (player.role == 4) {
              return 60 / scheme.role4Count;
            }
          } else {
            return 12;
          }
        }
        return 10;
      }
    });
    fieldList.setLayoutManager(layoutManager);

    // Abilito il trascinamento dei giocatori sul campo
    ItemMoveCallback callback = new ItemMoveCallback(fieldAdapter);
    // Drag handling on the field comes from ItemMoveCallback wrapped around fieldAdapter.
    touchHelper = new ItemTouchHelper(callback);
    touchHelper.attachToRecyclerView(fieldList);

    // Configurazione dei bottoni
    sendButton = (FloatingActionButton) view.findViewById(R.id.inv_form_btn);
    // The send button is shown only for teams that are not league-set; the click handler checks
    // again and shows an alert for league-set teams.
    sendButton.setVisibility(team.isLeagueSet() ? View.GONE : View.VISIBLE);
    sendButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (!team.isLeagueSet()) {
          // Fewer than 11 selected starters blocks sending.
          if (starterAdapter.countSelectedPlayers() < 11) {
            // Titolari incompleti: la formazione non viene inviata
            hh.t.b(activity,
                getString(R.string.formazione_incompleta) + " " +
                    getString(R.string.impossibile_inviare_formazione)).show();
          } else {
            // With more than one competition or hidden formations allowed, SubmitConfirmDialog
            // collects the choices and calls submitForm() on this fragment as its target;
            // otherwise the lineup goes straight out with the selected competition and smart flag
            // "0".
            if (UserSettings.getInstance().competitionOptions.size() > 1 || UserSettings.getInstance().allowHiddenFormation == 1) {
              // Mostro la finestra di scelta prima dell'invio
              SubmitConfirmDialog dlg = new SubmitConfirmDialog();
              dlg.setTargetFragment(FormationFragment.this, 0);
              dlg.show(getFragmentManager(), "invformdialog");
            } else {
              // Invio direttamente il form
              SendFormTask sft = new SendFormTask("" + team.getFantasyId(),
                  starterAdapter.buildPlayerIdList(true),
                  benchAdapter.buildPlayerIdList(true),
                  UserSettings.getInstance().hasBonusCaptain == 1 ? AppUtils.join(UserSettings.getInstance().captains, ",") : null,
                  String.valueOf(UserSettings.getInstance().selectedCompetition),
                  String.valueOf(0));
              sft.execute();
            }
          }
        } else {
          hh.t.b(activity, getString(R.string.invio_form_alert)).show();
        }
        // Runs after every click, whether or not anything was sent.
        saveLineup();
      }
    });

    Button btnRosa = (Button) view.findViewById(R.id.rosa_btn);
    btnRosa.setOnClickListener(new View.OnClickListener() {
      // Shows the whole roster, not filtered against placed players, in the same dialog layout as
      // the picker but without item clicks or captain options. With an empty roster only a text
      // message is shown; the screen event is logged either way.
      @Override
      public void onClick(View v) {
        // Ricostruisco il dataset dell'adattatore
        final Vector<LineupPlayer> filtered = new Vector<>(UserSettings.getInstance().players.values());
        // Creo l'adattatore specifico per le card
        final PlayerArrayAdapter adapter = new PlayerArrayAdapter(activity, filtered);
        // Ottengo il creator della finestra di dialogo
        SimpleDialogFactory.Builder b = new SimpleDialogFactory.Builder(activity);
        b.title(R.string.rosa);
        b.cancelable(true);
        SimpleDialog dialog;
        if (filtered.size() > 0) {
          b.customView(R.layout.invform_rosa_dialog);
          // Inizio mostro la finestra di dialogo
          dialog = b.build();
          View view = dialog.getCustomView();
          final LinearLayout smartAlert = (LinearLayout) view.findViewById(R.id.stats_smart_alert);
          smartAlert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              disableSmartAlert();
              smartAlert.setVisibility(View.GONE);
            }
          });
          TabLayout tabs = (TabLayout)view.findViewById(R.id.sliding_tabs);
          tabs.addTab(tabs.newTab().setIcon(R.drawable.ic_stats_home), UserSettings.getInstance().settings.getStatsType() == 0);
          tabs.addTab(tabs.newTab().setIcon(R.drawable.ic_stats_away), UserSettings.getInstance().settings.getStatsType() == 1);
          tabs.addTab(tabs.newTab().setIcon(R.drawable.ic_stats_home_away), UserSettings.getInstance().settings.getStatsType() == 2);
          if (!team.isLeagueSet()) {
            tabs.addTab(tabs.newTab().setIcon(R.drawable.ic_stats_smart), UserSettings.getInstance().settings.getStatsType() == 3);
          }
          // Same tab-to-type mapping as the other stats tabs, redrawing this dialog's list.
          tabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
              UserSettings.getInstance().settings.setStatsType(tab.getPosition());
              smartAlert.setVisibility(tab.getPosition() == 3 && isSmartAlertEnabled() ? View.VISIBLE : View.GONE);
              if (team.isLeagueSet()) {
                UserSettings.saveToDatabase(activity);
              }
              adapter.notifyDataSetChanged();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
          });
          tabs.setVisibility(View.GONE);
          ListView lv = (ListView) view.findViewById(R.id.sc_cal_list);
          lv.setDivider(null);
          lv.setAdapter(adapter);
        } else {
          b.content(R.string.no_players_available);
          dialog = b.build();
        }
        dialog.show();
        Analytics.EventBuilder eventBuilder = Analytics.ScreenBuilder.create(activity);
        eventBuilder.setName("s_invioFormRosa");
        eventBuilder.log();
      }
    });
    statsTabs.setVisibility(View.GONE);

    // Associo la squadra alle impostazioni
    UserSettings.load(activity, team);

    // Return the view
    return view;
  }

  @Override
  public void onDetach() {
    super.onDetach();
    activity = null;
    UserSettings.getInstance().deleteObserver(this);
    PlayerCache.getInstance().deleteObserver(this);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Clearing the lineup asks for confirmation only when players are placed; either way it
    // recreates empty slots and logs a reset event.
    switch (item.getItemId()) {
      case R.id.action_clean_formazione:
        // Controllo se ci sono giocatori inseriti
        if (starterAdapter.countSelectedPlayers() + benchAdapter.countSelectedPlayers() > 0) {
          CustomDialog.Builder b = hh.t.c(activity, getString(R.string.modifiche_perse));
          b.positiveButton(android.R.string.ok, new SimpleDialog.ButtonCallback() {
            @Override
            public void onClick(vy dialog, int which) {
              rebuildSlots(true);
              Analytics.EventBuilder eventBuilder = Analytics.EventBuilder.create(activity);
              eventBuilder.setName("e_invioFormReset");
              eventBuilder.log();
              dialog.dismiss();
            }
          });
          b.negativeButton(android.R.string.no, new SimpleDialog.ButtonCallback() {
            @Override
            public void onClick(vy dialog, int which) {
              dialog.dismiss();
            }
          });
          b.build().show();
        } else {
          // Ricostruisco i dati
          rebuildSlots(true);
          Analytics.EventBuilder eventBuilder = Analytics.EventBuilder.create(activity);
          eventBuilder.setName("e_invioFormReset");
          eventBuilder.log();
        }
        return true;
      case R.id.menu_share_as_image_field:
      case R.id.menu_share_as_image_list:
      case R.id.menu_share_fb_form:
      case R.id.menu_share_form: {
        // A lineup with fewer than 11 starters or an empty bench can still be shared after
        // confirmation; the message names the first problem found. Both branches then build the
        // same text and run the same share.
        if (starterAdapter.countSelectedPlayers() < 11 || benchAdapter.countSelectedPlayers() == 0) {
          CustomDialog.Builder b = hh.t.c(activity,
              getString((starterAdapter.countSelectedPlayers() < 11 ? R.string.formazione_incompleta : R.string.panchina_vuota)) + " " +
                  getString(R.string.desideri_comunque_inviare));
          b.positiveButton(android.R.string.ok, new SimpleDialog.ButtonCallback() {
            @Override
            public void onClick(vy dialog, int which) {
              // Costruisco la stringa per la formazione
              StringBuilder sb = new StringBuilder();
              sb.append(team.teamName + " (" + team.league.name + ")");
              sb.append("\n");
              appendLineup(sb);
              // Aggiungo l'evento agli analytics
              Analytics.EventBuilder eventBuilder = Analytics.EventBuilder.create(activity);
              eventBuilder.setName("e_shareInvioForm");
              eventBuilder.putString("legaType", (team.isLeagueSet() ? "offline" : "online"));
              // Decido cosa condividere
              switch (item.getItemId()) {
                case R.id.menu_share_as_image_field:
                  if (PermissionUtils.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    shareFieldImage();
                    eventBuilder.putString("as", "asImmagineCampo");
                  } else {
                    PermissionUtils.requestPermissionFromFragment(FormationFragment.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 1003);
                  }
                  break;
                case R.id.menu_share_as_image_list:
                  if (PermissionUtils.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    shareListImage();
                    eventBuilder.putString("as", "asImmagineLista");
                  } else {
                    PermissionUtils.requestPermissionFromFragment(FormationFragment.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 1002);
                  }
                  break;
                case R.id.menu_share_form:
                  activity.shareText(sb.toString());
                  eventBuilder.putString("as", "asTesto");
                  break;
                case R.id.menu_share_fb_form:
                  activity.shareToFacebook(sb.toString(), BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
                  eventBuilder.putString("as", "asTestoSuBacheca");
                  break;
              }
              eventBuilder.log();
              // Salvo la formazione
              saveLineup();
              dialog.dismiss();
            }
          });
          b.negativeButton(android.R.string.no, new SimpleDialog.ButtonCallback() {
            @Override
            public void onClick(vy dialog, int which) {
              dialog.dismiss();
            }
          });
          b.build().show();
        } else {
          // Costruisco la stringa per la formazione
          StringBuilder sb = new StringBuilder();
          sb.append(team.teamName + " (" + team.league.name + ")");
          sb.append("\n");
          appendLineup(sb);
          Analytics.EventBuilder eventBuilder = Analytics.EventBuilder.create(activity);
          eventBuilder.setName("e_shareInvioForm");
          eventBuilder.putString("legaType", (team.isLeagueSet() ? "offline" : "online"));
          switch (item.getItemId()) {
            case R.id.menu_share_as_image_field:
              if (PermissionUtils.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                shareFieldImage();
                eventBuilder.putString("as", "asImmagineCampo");
              } else {
                PermissionUtils.requestPermissionFromFragment(FormationFragment.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 1003);
              }
              break;
            case R.id.menu_share_as_image_list:
              if (PermissionUtils.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                shareListImage();
                eventBuilder.putString("as", "asImmagineLista");
              } else {
                PermissionUtils.requestPermissionFromFragment(FormationFragment.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 1002);
              }
              break;
            case R.id.menu_share_form:
              activity.shareText(sb.toString());
              eventBuilder.putString("as", "asTesto");
              break;
            case R.id.menu_share_fb_form:
              activity.shareToFacebook(sb.toString(), BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
              eventBuilder.putString("as", "asTestoSuBacheca");
              break;
          }
          eventBuilder.log();
          // Salvo la formazione
          saveLineup();
        }
      }
      // Share items reach the superclass result instead of returning true.
      break;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                         int[] grantResults) {
    // Request codes match the share menu: 1002 retries the list image and 1003 the field image,
    // only when the first result is granted.
    switch (requestCode) {
      case 1002:
        if (grantResults.length > 0
            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          Log.e("value", "Permission Granted, Now you can use local drive .");
          shareListImage();
        } else {
          Log.e("value", "Permission Denied, You cannot use local drive .");
        }
        break;
      case 1003:
        if (grantResults.length > 0
            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          Log.e("value", "Permission Granted, Now you can use local drive .");
          shareFieldImage();
        } else {
          Log.e("value", "Permission Denied, You cannot use local drive .");
        }
        break;
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Logs a screen event tagged offline for league-set teams and online for the rest.
    Analytics.EventBuilder eventBuilder = Analytics.ScreenBuilder.create(activity);
    eventBuilder.setName("s_invioForm");
    eventBuilder.putString("legaType", (team.isLeagueSet() ? "offline" : "online"));
    eventBuilder.log();
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onStop() {
    // Saves before the fragment stops, so leaving the screen keeps the current lineup.
    saveLineup();
    super.onStop();
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    // Starts PlayerCache live updates once the view exists; their notifications reach update().
    super.onViewCreated(view, savedInstanceState);
    // Carico la cache dei giocatori
    PlayerCache.startLiveUpdate(activity, 0);
  }

  @Override
  public void update(Observable o, Object arg) {
    if (o instanceof UserSettings) {
      if (schemeAdapter != null) {
        schemeAdapter.notifyDataSetChanged();
      }
      restoreSavedLineup();
      if (!team.isLeagueSet()) {
        if (competitionAdapter != null) {
          competitionAdapter.notifyDataSetChanged();
        }
        UserSettings.saveCompetition(activity, team, UserSettings.getInstance().selectedCompetition);
        // competitionIndex is synced first so the spinner listener treats the programmatic
        // selection below as no change.
        competitionIndex = competitionAdapter.getPosition(UserSettings.getInstance().selectedCompetition);
        competitionSpinner.setSelection(competitionIndex);
      }
    }
    if (o instanceof PlayerCache) {
      if (starterAdapter != null) {
        starterAdapter.notifyDataSetChanged();
      }
      if (benchAdapter != null) {
        benchAdapter.notifyDataSetChanged();
      }
      if (fieldAdapter != null) {
        fieldAdapter.notifyDataSetChanged();
      }
    }
  }

  /**
   * Spinner adapter over the shared scheme list; the dropdown shows disabled entries in grey, and
   * since isEnabled returns true for every position all entries show in black.
   */
  class SchemeAdapter extends ArrayAdapter<FormationScheme> {

    public SchemeAdapter(Context context, int resource, ArrayList<FormationScheme> list) {
      super(context, resource, list);
    }

    // Metodi per disabilitare le voci
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
      View mView = super.getDropDownView(position, convertView, parent);
      TextView mTextView = (TextView) mView;
      if (isEnabled(position)) {
        mTextView.setTextColor(Color.BLACK);
      } else {
        mTextView.setTextColor(Color.GRAY);
      }
      return mView;
    }

    @Override
    public boolean areAllItemsEnabled() {
      return false;
    }

    @Override
    public boolean isEnabled(int position) {
      return true;
    }
  }

  /**
   * Holds competition ids, each used as an index into UserSettings.competitionNames and as the
   * suffix of a drawable name, e.g. id 2 looks up "drawable/competizione_2". The closed spinner
   * shows only the icon, the dropdown shows icon and name, and new views are made on every call
   * without reusing convertView.
   */
  class CompetitionAdapter extends ArrayAdapter<Integer> {

    private Context context;

    private final ArrayList<Integer> competitionIds;

    public CompetitionAdapter(Context context, ArrayList<Integer> values) {
      super(context, android.R.layout.simple_spinner_item, values);
      this.competitionIds = values;
      this.context = context;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
      Integer competition = competitionIds.get(position);
      TextView textView = new TextView(context);

      textView.setText(UserSettings.competitionNames[competition]);
      textView.setPadding(25, 20, 20, 20);
      textView.setBackgroundResource(R.drawable.shape_circle_white);
      textView.setCompoundDrawablesWithIntrinsicBounds(
          AppUtils.getDrawableByName(activity, "drawable/competizione_" + competition),
          null, null, null
      );
      return textView;
    }

    @Override
    public View getView(int i, View v, ViewGroup vg) {
      Integer competition = competitionIds.get(i);
      ImageView imageView = new ImageView(context);
      imageView.setBackgroundResource(R.drawable.shape_circle_white_nopad);
      imageView.setImageDrawable(AppUtils.getDrawableByName(activity, "drawable/competizione_" + competition));
      return imageView;
    }
  }

  /**
   * Maps pages 0, 1 and 2 to the field, starters and bench layouts already inside the fragment
   * view; titles are upper-cased string resources.
   */
  private class LineupPagerAdapter extends PagerAdapter {

    public final int[] titles = { R.string.campo, R.string.titolari, R.string.panchina };

    @Override
    public String getPageTitle(int position) {
      return getResources().getString(titles[position]).toUpperCase();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      int id = 0;
      switch(position) {
        case 0:
          id = R.id.page_one;
          break;
        case 1:
          id = R.id.page_two;
          break;
        case 2:
          id = R.id.page_three;
          break;
      }
      // Returns the existing child with that id instead of adding a view; destroyItem is empty, so
      // the pages stay in the container.
      return container.findViewById(id);
    }

    @Override
    public int getCount() {
      return titles.length; // Show 3 total pages.
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
      return arg0 == ((View)arg1);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }
  }

  /**
   * Sends one lineup to the server off the main thread: onPreExecute shows progress and logs the
   * event, doInBackground calls ServerApi.sendFormation, and onPostExecute reacts to the status.
   * All values arrive as strings through the constructor, and execute() is called without
   * arguments.
   */
  private class SendFormTask extends AsyncTask<String, Void, ApiResponse> {

    private String teamId;
    private String starters;
    private String bench;
    private String captains;
    private String smartAlert;
    private String competitions;

    /**
     * Parameter order: competitions comes before smartAlert.
     */
    public SendFormTask(String teamId, String starters, String bench, String captains, String competitions, String smartAlert) {
      this.teamId = teamId;
      this.starters = starters;
      this.bench = bench;
      this.captains = captains;
      this.competitions = competitions;
      this.smartAlert = smartAlert;
    }

    @Override
    protected ApiResponse doInBackground(String... strings) {
      return ServerApi.sendFormation(
          gh.o(activity).b.a,
          gh.o(activity).b.k,
          teamId, starters, bench, captains, competitions, smartAlert);
    }

    @Override
    protected void onPostExecute(ApiResponse response) {
      // The fragment may have been detached while the request ran.
      if (activity == null) {
        return;
      }
      activity.showProgress(false);
      if (response != null) {
        Log.v(TAG, response.message);
        // Status 0 shows the message rendered as HTML, 1 shows it as plain text, 2 asks the
        // activity to log in again; an empty message shows nothing and other statuses are ignored.
        // A null response shows a connection error.
        switch (response.status) {
          case 0:
            if (response.message.length() > 0) {
              hh.t.b(activity, Html.fromHtml(response.message)).show();
            }
            break;
          case 1:
            if (response.message.length() > 0) {
              SimpleDialog dlgInv = hh.t.b(activity, response.message);
              dlgInv.setDismissCallback(new xy() {
                @Override
                public void a(vy dialog) {
                  // Ads appear only after the status-1 dialog closes, and only when hasNoAds() is
                  // false.
                  if (!activity.hasNoAds()) {
                    AdManager.showAds(activity);
                  }
                }
              });
              dlgInv.show();
            }
            break;
          case 2:
            activity.relogin(true, true);
            break;
        }
      } else {
        hh.t.b(activity, getString(R.string.errore_connessione)).show();
      }
    }

    @Override
    protected void onPreExecute() {
      activity.showProgress(true);

      Analytics.EventBuilder eventBuilder = Analytics.EventBuilder.create(activity);
      eventBuilder.setName("e_invioFormInvio");
      // "campo" when the field page was showing, "lista" for either list page.
      eventBuilder.putString("tipoVisualizzazione", (currentPage == 0 ? "campo" : "lista"));
      eventBuilder.log();
    }
  }
}
