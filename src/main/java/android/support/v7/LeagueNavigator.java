/*
 * Defines the menu entries of the league home screen and decides which ones apply and what each
 * opens. HomeItem holds each entry's title, optional description and icon resource ids, a numeric
 * requirement, a level and an optional web path. isAvailable tests the requirement against a team.
 * isActionAllowed applies a separate rule for each item. createFragment builds the screen for an
 * item, or returns null. The show methods each build one fragment or dialog and hand it to
 * BeldaRixHome, mostly under the "leghe" tab, with settings screens under "settings".
 */
package android.support.v7;

import android.app.Activity;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.beldarix.beldarix2015.activity.BeldaRixHome;
import com.beldarix.beldarix2015.fragment.dashboard.LeagueDashboardFragment;
import com.beldarix.beldarix2015.fragment.dashboard.MarketDashboardFragment;
import com.beldarix.beldarix2015.fragment.dashboard.TeamDashboardFragment;
import com.beldarix.nations.R;

public class LeagueNavigator {

    /**
     * Each constant's argument list picks one of the constructors below by count and type. For
     * example, GIOCHI (title, icon, 0, tab, 1) uses the five-argument form and gets level 1, while
     * ASTA_LIVE uses the eight-argument form with a null path and level 4.
     */
    public enum HomeItem {

        PROB_FORM(R.string.prob_form, R.drawable.icong_pf, 0, "leghe"),
        VOTI_LIVE(R.string.live, R.drawable.icong_live, 0, "leghe"),
        VOTI_UFFICIALI(R.string.voti_ufficiali, R.drawable.icong_voti_ufficiali, 0, "leghe"),
        FORM_IN_CAMPO(R.string.form_in_campo, R.drawable.icon_fic, 1, "leghe"),
        AREA_MERCATO(R.string.area_mercato, R.string.area_mercato_desc, R.drawable.icon_mercato, 0, "leghe"),
        GIOCHI(R.string.giochi, R.raw.game_controller, 0, "leghe", 1),
        INVIO_FORM(R.string.invio_form, R.drawable.icon_invio_formazione, 0, "leghe"),
        FANTABALLOTTAGGI(R.string.fantaballottaggi, R.drawable.icon_fantaballottaggi_verde, 0, "leghe"),
        CHAT_LEGA(R.string.chat_lega, R.drawable.icon_chat, 1, "leghe", 1),
        CLASSIFICHE(R.string.classifiche, R.drawable.icon_competizioni, 0, "leghe"),
        ROSE(R.string.rose, R.drawable.icon_rose, 3, "leghe"),
        GESTIONE_LEGA(R.string.gestione_lega, R.drawable.icon_gestione_lega, 0, "leghe"),
        ASTA_LIVE(R.string.asta_live, R.string.asta_live_desc, R.drawable.icon_asta_live, 1, "leghe", null, "s_astaLive", 4),
        COMPONI_ROSE(R.string.componi_rose_manualmente, R.string.componi_rose_desc, R.drawable.icon_acquisti_cessioni, 3, "leghe"),
        SCAMBI(R.string.scambi, R.string.scambi_desc, R.drawable.icon_scambi, 1, "leghe"),
        TRASFERIMENTI(R.string.trasferimenti, R.string.trasferimenti_desc, R.drawable.icon_details, 1, "leghe", "/fantacalcio/acquisti-dettagli", "s_dettagliTrasferimenti"),
        COMPONI_ROSA(R.string.lista_svincolati, R.string.lista_svincolati_desc, R.drawable.icon_acquisti_cessioni, 3, "leghe"),
        IMPOSTAZIONI_MERCATO_ADMIN(R.string.impostazioni_mercato, R.string.impostazioni_mercato_admin_desc, R.drawable.icon_impostazioni_mercato, 1, "leghe", "/fantacalcio/impostazioni-mercato", "s_impostazioniMercato"),
        MODIFICA_RUOLI(R.string.modifica_ruoli, R.string.modifica_ruoli_desc, R.drawable.icon_modifica_ruoli, 1, "leghe", "/fantacalcio/modifica-ruoli", "s_editRuoli"),
        CESSIONI_PREASTA(R.string.cessioni_tutte, R.string.cessioni_tutte_desc, R.drawable.icon_cessioni_tutte, 1, "leghe", "/fantacalcio/cessioni-lega", "s_cessioniLega"),
        CREDITI_EXTRA(R.string.crediti_extra, R.string.crediti_extra_desc, R.drawable.icon_crediti_extra, 1, "leghe", "/fantacalcio/lega/gestione/crediti-extra", "s_editCreditiExtra"),
        MODIFICA_ACQUISTI(R.string.modifica_acquisti, R.string.modifica_acquisti_desc, R.drawable.icon_modifica_num_acquisti, 1, "leghe", "/fantacalcio/gestione-lega/nacquisti", "s_editAcquisti"),
        SCHIERABILITA_CALCIATORI(R.string.schierabilita_calciatori, R.string.schierabilita_calciatori_desc, R.drawable.icon_giornate_calciatori, 1, "leghe", "/fantacalcio/gestione-lega/acquisti", "s_editGiornateCalciatori"),
        CALCOLA_RIS(R.string.calcola_ris, R.drawable.home_calcola, 1, "leghe"),
        /**
         * PROMO passes 0 for both title and icon, so it carries no string or drawable id.
         */
        PROMO(0, 0, 0, "leghe"),
        /**
         * These two entries pass 0 as the description id and share one icon.
         */
        AGGIUNGI_GESTORE(R.string.aggiungi_gestore, 0, R.drawable.gaf_home_icon_aggiungi_gestore, 1, "leghe", "/fantacalcio/gestione-squadra-aggiungi-gestore", "s_editCogestore"),
        GESTIONE_SQUADRA(R.string.gestisci, 0, R.drawable.gaf_home_icon_aggiungi_gestore, 1, "leghe", "/fantacalcio/gestione-squadra", "s_gestioneSquadra"),
        ROSA(R.string.rosa, R.string.rosa_desc, R.drawable.icon_rose, 3, "leghe"),
        GUIDA(R.string.guida, R.drawable.menu_gaf, 0, "guida"),
        INVITA_ALLA_LEGA(R.string.invita_alla_lega, R.drawable.home_invita, 1, "leghe"),
        AGGIUNGI_LEGA(R.string.nuova_lega, R.drawable.home_nuova_lega, 3, "leghe"),
        INFO_GENERALI_LEGA(R.string.info_generali, R.string.info_generali_desc, R.drawable.icon_info_green, 1, "leghe", "/fantacalcio/info-generali-lega", "s_infoLega"),
        REGISTRO_LEGA(R.string.registro_di_lega, R.string.registro_di_lega_desc, R.drawable.icon_spy, 1, "leghe", "/fantacalcio/registro-lega", "s_registroLega"),
        REGOLE_LEGA(R.string.regole_fanta, R.string.regole_fanta_desc, R.drawable.icon_regole_lega, 1, "leghe", "/fantacalcio/lega/regolamento", "s_regoleLega|dashGestione", 2),
        IMPOSTAZIONI_MERCATO(R.string.impostazioni_mercato, R.string.impostazioni_mercato_desc, R.drawable.icon_impostazioni_mercato, 1, "leghe", "/fantacalcio/impostazioni-mercato", "s_impostazioniMercato|dashMercato", 2),
        RICALCOLA_RISULTATI(R.string.pannello_calcolo, R.string.pannello_calcolo_desc, R.drawable.icon_calcolatrice_green, 1, "leghe", "/fantacalcio/gestione-lega/risultati", "s_ricalcolaRisultati|dashGestione"),
        MODIFICA_FORMAZIONI_INVIATE(R.string.modifica_formazioni_inviate, R.string.modifica_formazioni_inviate_desc, R.drawable.icon_calcolatrice_maglia, 1, "leghe", "/fantacalcio/reinvio-formazione", "s_editFormazioni|dashGestione"),
        CORREGGI_FANTAPUNTI(R.string.correggi_fantapunti, R.string.correggi_fantapunti_desc, R.drawable.icon_calcolatrice_pencil, 1, "leghe", "/fantacalcio/risultati/correzioni", "s_editFantapunti|dashGestione"),
        FORZA_USO_6_POLITICI(R.string.forza_uso_6_politici, R.string.forza_uso_6_politici_desc, R.drawable.icon_calcolatrice_6_politico, 1, "leghe", "/fantacalcio/risultati/forza-voti-politici/id-giornata", "s_forza6Politici|dashGestione"),
        GIORNATE_COMPETIZIONI(R.string.giornate_competizioni, R.string.giornate_competizioni_desc, R.drawable.icon_giornate_competizioni, 1, "leghe", "/fantacalcio/struttura-competizioni", "s_giornateCompetizioni|dashGestione"),
        MODIFICA_CLASSIFICHE(R.string.modifica_classifiche, R.string.modifica_classifiche_desc, R.drawable.icon_podio, 1, "leghe", "/fantacalcio/lega/gestione/modifica-classifica", "s_editClassifiche"),
        MODIFICA_CALENDARI(R.string.modifica_calendari, R.string.modifica_calendari_desc, R.drawable.icon_vs, 1, "leghe", "/fantacalcio/gestione-lega/calendario-smart2", "s_editCalendari"),
        MODIFICA_ACCOPPIAMENTI_COPPA(R.string.modifica_accoppiamenti, R.string.modifica_accoppiamenti_desc, R.drawable.icon_accoppiamenti, 1, "leghe", "/fantacalcio/gestione-lega/calendario2", "s_editAccoppiamenti"),
        MODIFICA_COMPOSIZIONE_GIRONI(R.string.modifica_composizione_gironi, R.string.modifica_composizione_gironi_desc, R.drawable.icon_gironi, 1, "leghe", "/fantacalcio/gestione-lega/partecipanti-competizione2", "s_editGironi"),
        CHAT_LEGA_ADMIN(R.string.chat_lega_admin, R.string.chat_lega_desc, R.drawable.icon_chat, 0, "leghe", "/fantacalcio/gestione-lega/chat", "", 1),
        IMPORTA_SQUADRE_ROSE(R.string.importa_squadre_rose_gestori, R.string.importa_squadre_rose_gestori_desc, R.drawable.icon_importa_squadre, 1, "leghe", "/fantacalcio/gestione-lega/importa-squadre-e-rose", "s_importaSquadreRose"),
        APRI_VERSIONE_WEB(R.string.versione_web, R.string.versione_web_desc, R.drawable.icon_web, 1, "leghe"),
        ELIMINA_SQUADRE_GESTORI(R.string.elimina_squadre_gestori, R.string.elimina_squadre_gestori_desc, R.drawable.icon_elimina_squadre, 1, "leghe", "/fantacalcio/elimina", "s_eliminaSquadreGestori", 3),
        ELIMINA_LEGA(R.string.elimina_lega, R.string.elimina_lega_desc, R.drawable.icon_cestino, 1, "leghe", "/fantacalcio/lega/elimina", "s_eliminaLega", 3),
        /**
         * These two entries use the six-argument constructor, so they get a description and level
         * 5 but a null path.
         */
        ABBANDONA_SQUADRA(R.string.abbandona_squadra, R.string.abbandona_squadra_desc, R.drawable.icon_elimina_gestore_white, 1, "leghe", 5),
        ELIMINA_SQUADRA(R.string.elimina_squadra, R.string.elimina_squadra_desc, R.drawable.icon_elimina_squadra_white, 1, "leghe", 5);

        /**
         * These are resource ids from R. A value of 0 means none was given, as with
         * descriptionResId for entries built by the four- or five-argument constructors.
         */
        public int titleResId;
        public int descriptionResId;
        public int iconResId;
        /**
         * Read by isAvailable, which handles only 0 to 3; the entries here use only 0, 1 and 3.
         */
        public int requirement;
        /**
         * Set from the level argument, or to 0 by constructors without one; entries here use
         * values from 0 to 5.
         */
        public int level;
        /**
         * Web path for entries built with a path argument, otherwise null; ASTA_LIVE passes null
         * explicitly.
         */
        public String path;

        /**
         * Takes only title, icon and requirement, so description stays 0, level 0 and path null.
         */
        HomeItem(int titleResId, int iconResId, int requirement, String tab) {
            this.titleResId = titleResId;
            this.iconResId = iconResId;
            this.level = 0;
            this.requirement = requirement;
            this.path = null;
        }

        @Override
        public String toString() {
            return name();
        }

        /**
         * Like the four-argument form but with an explicit level, as GIOCHI and CHAT_LEGA use with
         * 1.
         */
        HomeItem(int titleResId, int iconResId, int requirement, String tab, int level) {
            this.titleResId = titleResId;
            this.iconResId = iconResId;
            this.level = level;
            this.requirement = requirement;
            this.path = null;
        }

        /**
         * Adds a description and level but no path.
         */
        HomeItem(int titleResId, int descriptionResId, int iconResId, int requirement, String tab, int level) {
            this.titleResId = titleResId;
            this.descriptionResId = descriptionResId;
            this.iconResId = iconResId;
            this.level = level;
            this.requirement = requirement;
            this.path = null;
        }

        /**
         * Carries a path but fixes level at 0, so entries such as TRASFERIMENTI get level 0.
         */
        HomeItem(int titleResId, int descriptionResId, int iconResId, int requirement, String tab, String path, String trackingScreen) {
            this.titleResId = titleResId;
            this.descriptionResId = descriptionResId;
            this.iconResId = iconResId;
            this.level = 0;
            this.requirement = requirement;
            this.path = path;
        }

        /**
         * Full form with path and level, for example REGOLE_LEGA with level 2 and ELIMINA_LEGA
         * with level 3.
         */
        HomeItem(int titleResId, int descriptionResId, int iconResId, int requirement, String tab, String path, String trackingScreen, int level) {
            this.titleResId = titleResId;
            this.descriptionResId = descriptionResId;
            this.iconResId = iconResId;
            this.level = level;
            this.requirement = requirement;
            this.path = path;
        }

        /**
         * Description without path or level; path is not assigned here and keeps the field
         * default, null.
         */
        HomeItem(int titleResId, int descriptionResId, int iconResId, int requirement, String tab) {
            this.titleResId = titleResId;
            this.descriptionResId = descriptionResId;
            this.iconResId = iconResId;
            this.level = 0;
            this.requirement = requirement;
        }
    }

    // requirement: 0 always shown, 1 online team, 2 offline team, 3 any team
    public static boolean isAvailable(HomeItem item, Team team) {
        // A requirement outside 0 to 3 leaves this false, and every value except 0 also fails for
        // a null team. Example: ROSE has requirement 3, so it is available for any non-null team
        // whatever isLeagueSet returns, while CHAT_LEGA (1) needs isLeagueSet to return false. A
        // null item throws NullPointerException when requirement is read.
        boolean request_req_ok = false;
        switch (item.requirement) {
            case 0:
                request_req_ok = true;
                break;
            case 1:
                request_req_ok = team != null && !team.isLeagueSet();
                break;
            case 2:
                request_req_ok = team != null && team.isLeagueSet();
                break;
            case 3:
                request_req_ok = team != null;
                break;
            default:
                break;
        }
        return request_req_ok;
    }

    /**
     * The rule here ignores requirement, so results can differ from isAvailable. CLASSIFICHE has
     * requirement 0 and is always available there, yet here it needs a non-null team whose
     * isLeagueSet returns false. A null item throws NullPointerException at the switch.
     */
    public static boolean isActionAllowed(HomeItem item, Team team) {
        boolean request_req_ok = false;
        switch (item) {
            case AGGIUNGI_LEGA:
                request_req_ok = team != null;
                break;
            case COMPONI_ROSA:
            case COMPONI_ROSE:
            case ROSA:
            case ROSE:
                // The two halves cover both isLeagueSet outcomes, so this is true for any non-null
                // team and false only for null.
                request_req_ok = (team != null && team.isLeagueSet()) || (team != null && !team.isLeagueSet());
                break;
            case ASTA_LIVE:
            case SCAMBI:
            case CLASSIFICHE:
            case MODIFICA_RUOLI:
            case FORM_IN_CAMPO:
            case GUIDA:
            case INVITA_ALLA_LEGA:
            case AGGIUNGI_GESTORE:
            case INFO_GENERALI_LEGA:
            case REGOLE_LEGA:
            case GIORNATE_COMPETIZIONI:
            case MODIFICA_CLASSIFICHE:
            case MODIFICA_CALENDARI:
            case MODIFICA_ACCOPPIAMENTI_COPPA:
            case MODIFICA_COMPOSIZIONE_GIRONI:
            case MODIFICA_FORMAZIONI_INVIATE:
            case CORREGGI_FANTAPUNTI:
            case FORZA_USO_6_POLITICI:
            case REGISTRO_LEGA:
            case ELIMINA_SQUADRE_GESTORI:
            case ELIMINA_LEGA:
            case IMPORTA_SQUADRE_ROSE:
            case RICALCOLA_RISULTATI:
            case APRI_VERSIONE_WEB:
            case IMPOSTAZIONI_MERCATO:
            case CHAT_LEGA:
                // The same test as requirement 1 in isAvailable: a team is needed and isLeagueSet
                // must return false.
                request_req_ok = team != null && !team.isLeagueSet();
                break;
            case FANTABALLOTTAGGI:
                // FANTABALLOTTAGGI is never allowed, whatever the team.
                request_req_ok = false;
                break;
            default:
                // Every other item, for example PROB_FORM or GESTIONE_LEGA, is allowed even with a
                // null team.
                request_req_ok = true;
                break;
        }
        return request_req_ok;
    }

    /**
     * Returns null for items with no case, such as REGOLE_LEGA, GIOCHI or ELIMINA_LEGA, and for
     * SCAMBI when trades are off, so callers must check the result. SCAMBI, GESTIONE_LEGA,
     * AREA_MERCATO and GESTIONE_SQUADRA dereference team and need it non-null. SCAMBI also casts
     * team.league to LeagueRef2, which throws ClassCastException for any other type. parent is
     * used only for the SCAMBI message.
     */
    public static Fragment createFragment(Activity parent, HomeItem item, Team team) {
        Fragment result = null;
        switch (item) {
            case AGGIUNGI_LEGA:
                // Ignores team and opens the leagues list with the fixed page value "dashHome".
                result = LeaguesFragment.newInstance("dashHome");
                break;
            case COMPONI_ROSA:
            case COMPONI_ROSE:
                // Both roster-editing entries open the same editor, with false as the second
                // argument.
                result = RosterEditorFragment.newInstance(team, false);
                break;
            case ROSA:
            case ROSE:
                // ROSA and ROSE share one screen, built with 0, the team and true.
                result = SquadPlayersFragment.newInstance(0, team, true);
                break;
            case SCAMBI:
                // Only tradeMode 1 opens trades; tradeMode 0 or 2, for example, shows the message
                // instead.
                if (((LeagueRef2) team.league).tradeMode == 1) {
                    result = TradesFragment.newInstance(team);
                } else {
                    // Shows what hh.t.b builds from the message right away; result stays null.
                    hh.t.b(parent, parent.getString(R.string.scambi_non_disponibili)).show();
                }
                break;
            case CLASSIFICHE:
                result = LeagueCompetitionsFragment.newInstance(team);
                break;
            case FORM_IN_CAMPO:
                result = GiornateFragment.newInstance(team);
                break;
            // These three cases ignore team and parent, so they work with a null team.
            case PROB_FORM:
                result = ProbFormFragment.newInstance(0);
                break;
            case VOTI_UFFICIALI:
                result = OfficialVotesFragment.newInstance();
                break;
            case VOTI_LIVE:
                result = LiveVotesFragment.newInstance();
                break;
            case INVIO_FORM:
                result = FormationFragment.newInstance(team);
                break;
            case GESTIONE_LEGA:
                // When isLeagueSet returns true this opens local league settings; when it returns
                // false it opens the dashboard for the league's getLeagueId.
                result = team.isLeagueSet() ? LeagueSettingsFragment.newInstance(team) : LeagueDashboardFragment.newInstance(team.league.getLeagueId());
                break;
            case AREA_MERCATO:
                // Offline teams edit their roster locally. Online teams open the market dashboard
                // for their league and the team's own id.
                result = team.isLeagueSet() ? RosterEditorFragment.newInstance(team, false)
                        : MarketDashboardFragment.newInstance(team.league.getLeagueId(), team.getFantasyId());
                break;
            case GESTIONE_SQUADRA:
                // Same split as GESTIONE_LEGA: settings when isLeagueSet is true, otherwise the
                // team's own dashboard.
                result = team.isLeagueSet() ? LeagueSettingsFragment.newInstance(team) : TeamDashboardFragment.newInstance(team);
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Picks a screen from the league state. Above 20, or whenever force_simulation is true, it
     * opens the RICALCOLA_RIS web page for the ranking; otherwise it opens the overview for the
     * league code. Example: state 20 with force_simulation false gives the overview, while state
     * 21 gives the web page. team.league must be a LeagueRef2, or the cast throws.
     */
    public static void showLeagueOverview(BeldaRixHome target, Team team, CompetitionItem ranking, boolean force_simulation) {
        Fragment result = null;
        if (((LeagueRef2) team.league).state > 20 || force_simulation) {
            result = WebPageFragment.newInstance(team, ranking, WebPageFragment.PageType.RICALCOLA_RIS);
        } else {
            result = LeagueOverviewFragment.newInstance(((LeagueRef2) team.league).code);
        }
        target.openFragmentForTab(result, "leghe");
    }

    /**
     * The league screens below pass their fragment straight to BeldaRixHome under the "leghe" tab.
     */
    public static void showLeagueSection(BeldaRixHome target, Team team, Competition ranking) {
        target.openFragmentForTab(CompetitionFragment.forRound(team, ranking), "leghe");
    }

    public static void showLeagueRanking(BeldaRixHome target, Team team, RoundHeader ranking) {
        target.openFragmentForTab(CompetitionFragment.forRoundHeader(team, ranking), "leghe");
    }

    public static void showLeagueTeam(BeldaRixHome target, TeamStanding team, String tab_title) {
        target.openFragmentForTab(TeamStandingFragment.newInstance(team, tab_title), "leghe");
    }

    /**
     * Both matchday methods use MatchdayFragment: forCompetition here takes a CompetitionItem, and
     * forRound below adds a Competition.
     */
    public static void showLeagueSquad(BeldaRixHome target, Team squad, CompetitionItem ranking) {
        target.openFragmentForTab(MatchdayFragment.forCompetition(squad, ranking), "leghe");
    }

    public static void showLeagueMatchday(BeldaRixHome target, Team squad, RoundHeader ranking, Competition round) {
        target.openFragmentForTab(MatchdayFragment.forRound(squad, ranking, round), "leghe");
    }

    /**
     * Here the caller picks the web page type, while showLeagueOverview always uses RICALCOLA_RIS.
     */
    public static void showLeagueRoundResults(BeldaRixHome target, WebPageFragment.PageType type, Team squad, CompetitionItem ranking) {
        target.openFragmentForTab(WebPageFragment.newInstance(squad, ranking, type), "leghe");
    }

    public static void showLeagueInfo(BeldaRixHome target, TeamStanding team) {
        target.openFragmentForTab(RosterFragment.newInstance(team), "leghe");
    }

    /**
     * Passes page through to LeaguesFragment, where createFragment passes the fixed value
     * "dashHome".
     */
    public static void showDashboardPage(BeldaRixHome target, String page) {
        target.openFragmentForTab(LeaguesFragment.newInstance(page), "leghe");
    }

    /**
     * Uses openFragment with no tab name, unlike the other show methods.
     */
    public static void showInfoPage(BeldaRixHome target, String page) {
        target.openFragment(InfoPageFragment.newInstance(page));
    }

    public static void showTeamPanel(BeldaRixHome target, Team team) {
        target.openFragmentForTab(TeamPanelFragment.newInstance(team), "leghe");
    }

    /**
     * Shown as a dialog instead of through openFragment. setCancelable(false) stops back presses
     * and outside taps from dismissing it, and the tag names it in the fragment manager.
     */
    public static void showAccountCompleteDialog(BeldaRixHome target) {
        DialogFragment fragment = AccountCompleteDialog.newInstance();
        fragment.setCancelable(false);
        fragment.show(target.getSupportFragmentManager(), "user_account_complete_fragment");
    }

    /**
     * Settings screens open under the "settings" tab instead of "leghe".
     */
    public static void showGeneralSettings(BeldaRixHome target) {
        target.openFragmentForTab(GeneralSettingsFragment.newInstance(), "settings");
    }

    public static void showAccountSettings(BeldaRixHome target) {
        target.openFragmentForTab(AccountSettingsFragment.newInstance(), "settings");
    }

    /**
     * showEditAccount and showRegister share AccountEditFragment and differ only in mode, EDIT or
     * NEW, and the label string passed with it.
     */
    public static void showEditAccount(BeldaRixHome target) {
        target.openFragmentForTab(AccountEditFragment.newInstance(ProfileModes.RegistrationMode.EDIT, "editAccount"), "settings");
    }

    public static void showRegister(BeldaRixHome target) {
        target.openFragmentForTab(AccountEditFragment.newInstance(ProfileModes.RegistrationMode.NEW, "register"), "settings");
    }

}
