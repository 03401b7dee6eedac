/*
 * Builds and shows popup dialogs from custom layouts: each static method creates one dialog, wires
 * its buttons to the rest of the app and shows it on the calling activity. The outer methods build
 * a CustomDialog, store it in the shared static field a_4 and then show it. Their click handlers
 * dismiss whatever a_4 holds when they run. Confirm buttons hand work to TeamsRepository,
 * LeagueNavigator, NewsManager, CacheHelper or the home activity, or write flags into
 * SharedPreferences, and then dismiss. The nested class t builds MaterialDialog instances instead,
 * including buy and release dialogs whose team spinner, credit picker and quotation button all
 * read LeagueManager state and cart totals, with shortcuts that skip the dialog when the rules
 * leave nothing to choose.
 */
package android.support.v7;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.text.Html;
import android.text.util.Linkify;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldarix.beldarix2015.BuildInfo;
import com.beldarix.beldarix2015.activity.BeldaRixActivity;
import com.beldarix.beldarix2015.activity.BeldaRixHome;
import com.beldarix.beldarix2015.service.Analytics.EventBuilder;
import com.beldarix.beldarix2015.service.Analytics.ScreenBuilder;
import com.beldarix.beldarix2015.util.AppUtils;
import com.beldarix.beldarix2015.view.LoadingDialog;
import com.beldarix.nations.R;
import com.fp.materialdialog.BaseDialog;
import com.fp.materialdialog.CustomDialog;
import com.fp.materialdialog.MaterialDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Popup dialogs built on custom layouts.
 */
public class hh {

    /**
     * Holds the popup most recently built by an outer method of hh, and each of those methods
     * overwrites it before showing. Click and dismiss handlers read this field when they run and
     * do not capture their own dialog. If another popup from this class is built while one is
     * open, the older popup's buttons act on whichever dialog was built last. A null value around
     * show and dismiss is caught as NullPointerException and only logged.
     */
    private static CustomDialog a_4;

    /**
     * Asks for confirmation before leaving the selected team.
     */
    public static void b(final BeldaRixHome home,
            xy dismissListener) {

        // Cancelable, so the popup can also be closed without pressing either button.
        CustomDialog.Builder builder = new CustomDialog.Builder(home);
        builder.cancelable(true);
        builder.customView(R.layout.popup_abbandona_squadra);
        a_4 = builder.build();
        // The caller's listener is attached before the view is wired, so it runs on every
        // dismissal: after a confirm, after cancel, or when the popup is cancelled.
        a_4.setOnDismissListener(dismissListener);
        View v = a_4.getCustomView();
        // getCustomView can return null; in that case no buttons are wired, but the dialog is
        // still shown further down.
        if (v != null) {

            final MaterialCheckBox checkBox = v.findViewById(R.id.ho_capito);
            MaterialButton abbandona = v.findViewById(R.id.abbandona);
            MaterialButton annulla = v.findViewById(R.id.annulla);

            abbandona.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The checkbox is a gate. While it is unticked, nothing is sent, a long toast
                    // explains why, and the popup stays open.
                    if (!checkBox.isChecked()) {
                        Toast.makeText(home, R.string.devi_selezionare_la_checkbox_per_confermare,
                                Toast.LENGTH_LONG).show();
                    } else {
                        // The request body carries the selected team's fantasyId as ID_Squadra and
                        // the value gh.o(home).b.a as uidGestore, both as strings, and is handed
                        // to TeamsRepository.startPlayerPurchase. Any exception while building or
                        // sending it is printed and swallowed.
                        try {
                            org.json.b jsonObject = new org.json.b();
                            jsonObject.E("ID_Squadra",
                                    String.valueOf(SelectedTeam.getInstance().team.fantasyId));
                            jsonObject.E("uidGestore",
                                    String.valueOf(gh.o(home).b.a));
                            TeamsRepository.startPlayerPurchase(home, jsonObject);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // Dismissal sits in its own try after the request, so a failure while
                        // sending still closes the popup.
                        try {
                            a_4.dismiss();
                        } catch (NullPointerException e) {
                            Log.i("Dialogs", "Dialog doesn't exist:" + e);
                        }
                    }

                }
            });

            // Cancel sends nothing and only dismisses; the caller's dismiss listener still runs.
            annulla.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        a_4.dismiss();
                    } catch (NullPointerException e) {
                        Log.i("Dialogs", "Dialog doesn't exist:" + e);
                    }
                }
            });

        }

        // Show is guarded like dismiss, so a null a_4 here is logged instead of thrown.
        try {
            a_4.show();
        } catch (NullPointerException e) {
            Log.i("Dialogs", "Dialog doesn't exist:" + e);
        }
    }

    /**
     * Announces an app update; a mandatory update cannot be postponed and closes the app when
     * the dialog is dismissed.
     */
    public static void c(final BeldaRixHome home, String message, String imageUrl,
            final boolean mandatory) {

        // cancelable is the inverse of mandatory. A mandatory popup cannot be cancelled, and its
        // postpone button is hidden further down, so only the update button is left.
        CustomDialog.Builder builder = new CustomDialog.Builder(home);
        builder.cancelable(!mandatory);
        builder.customView(R.layout.popup_aggiornamento);
        a_4 = builder.build();
        View v = a_4.getCustomView();
        if (v != null) {

            Button aggiornaOra = (MaterialButton) v.findViewById(R.id.aggiorna_ora);
            Button aggiornaDopo = (MaterialButton) v.findViewById(R.id.aggiorna_dopo);
            TextView title = v.findViewById(R.id.title);
            TextView update = v.findViewById(R.id.update);
            ImageView image = v.findViewById(R.id.img);
            final ImageView cover = v.findViewById(R.id.img_cover);
            // The badge tint follows the same flag: dark aquamarine for an optional update, coral
            // for a mandatory one. The title text is chosen the same way.
            ViewCompat.setBackgroundTintList(update,
                    ColorStateList.valueOf(ContextCompat.getColor(home,
                            !mandatory ? R.color.dark_aquamarine : R.color.coral)));
            title.setText(mandatory ? "Aggiornamento obbligatorio" : "Aggiornamento disponibile!");
            TextView messageView = v.findViewById(R.id.message);
            // The message is rendered from HTML, and Linkify then adds links for web URLs found in
            // the resulting text.
            messageView.setText(Html.fromHtml(message));
            Linkify.addLinks(messageView, Linkify.WEB_URLS);
            // The image is fetched only for a non-null, non-empty URL. The cover view is hidden
            // only when loading succeeds, so with no URL or a failed load the cover stays visible.
            if (imageUrl != null && imageUrl.length() > 0) {
                RequestCreator request = Picasso.get().load(imageUrl);
                // Picasso resizes the image to a 320 by 160 dp box converted to pixels and
                // center-crops it to fill that box. It then rounds the corners with a 20 dp radius
                // and a margin of 0.
                request.resize(AppUtils.dpToPx(320), AppUtils.dpToPx(160));
                request.centerCrop();
                request.transform(new jp.wasabeef.picasso.transformations.RoundedCornersTransformation(AppUtils.dpToPx(20), 0));
                request.into(image, new Callback() {
                    @Override
                    public void onSuccess() {
                        cover.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Exception e) {
                    }
                });
            }

            aggiornaOra.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The update button passes action code 1 with no data to the home activity and
                    // does not dismiss, so the popup stays up while that action runs.
                    home.handleAction(1, null);
                }
            });

            aggiornaDopo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        a_4.dismiss();
                    } catch (NullPointerException e) {
                        Log.i("Dialogs", "Dialog doesn't exist:" + e);
                    }
                }
            });
            // Postponing is offered only for optional updates.
            aggiornaDopo.setVisibility(mandatory ? View.GONE : View.VISIBLE);

        }

        // This method takes no listener from the caller; it sets its own. For a mandatory update,
        // any dismissal finishes the home activity. For an optional one, the listener does
        // nothing.
        a_4.setOnDismissListener(new xy() {
            @Override
            public void a(vy dialog) {
                if (mandatory) {
                    home.finish();
                }
            }
        });

        try {
            a_4.show();
        } catch (NullPointerException e) {
            Log.i("Dialogs", "Dialog doesn't exist:" + e);
        }
    }

    /**
     * Asks for confirmation before deleting the selected team.
     */
    public static void d(final BeldaRixHome home,
            xy dismissListener) {

        // Same structure as the leave-team popup: cancelable, caller's dismiss listener attached
        // before wiring, and the ho_capito checkbox as a gate.
        CustomDialog.Builder builder = new CustomDialog.Builder(home);
        builder.cancelable(true);
        builder.customView(R.layout.popup_elimina_squadra);
        a_4 = builder.build();
        a_4.setOnDismissListener(dismissListener);
        View v = a_4.getCustomView();
        if (v != null) {

            final MaterialCheckBox checkBox = v.findViewById(R.id.ho_capito);
            MaterialButton elimina = v.findViewById(R.id.elimina);
            MaterialButton annulla = v.findViewById(R.id.annulla);

            elimina.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // With the checkbox unticked, nothing is sent, a long toast is shown, and the
                    // popup stays open.
                    if (!checkBox.isChecked()) {
                        Toast.makeText(home, R.string.devi_selezionare_la_checkbox_per_confermare,
                                Toast.LENGTH_LONG).show();
                    } else {
                        // Only the selected team's fantasyId goes into the request body, as
                        // ID_Squadra, and it is handed to TeamsRepository.startTeamUpdate. Errors
                        // are printed, and the popup closes regardless.
                        try {
                            org.json.b jsonObject = new org.json.b();
                            jsonObject.E("ID_Squadra",
                                    String.valueOf(SelectedTeam.getInstance().team.fantasyId));
                            TeamsRepository.startTeamUpdate(home, jsonObject);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            a_4.dismiss();
                        } catch (NullPointerException e) {
                            Log.i("Dialogs", "Dialog doesn't exist:" + e);
                        }
                    }
                }
            });

            annulla.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    try {
                        a_4.dismiss();
                    } catch (NullPointerException e) {
                        Log.i("Dialogs", "Dialog doesn't exist:" + e);
                    }
                }
            });

        }

        try {
            a_4.show();
        } catch (NullPointerException e) {
            Log.i("Dialogs", "Dialog doesn't exist:" + e);
        }

    }

    /**
     * Promotes the partner app; the checkbox stops the popup from showing again.
     */
    public static void e(final BeldaRixHome home,
            xy dismissListener) {

        // Cancelable, with the caller's dismiss listener attached before the view is wired.
        CustomDialog.Builder builder = new CustomDialog.Builder(home);
        builder.cancelable(true);
        builder.customView(R.layout.popup_fantaballottaggi);
        a_4 = builder.build();
        a_4.setOnDismissListener(dismissListener);

        View v = a_4.getCustomView();
        if (v != null) {

            // The continue button opens the partner page through home.openUrl and then dismisses.
            MaterialButton c = v.findViewById(R.id.continua_su_fantaballottaggi);
            c.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    home.openUrl(
                            "https://partner.example/promo");
                    try {
                        a_4.dismiss();
                    } catch (NullPointerException e) {
                        Log.i("Dialogs", "Dialog doesn't exist:" + e);
                    }
                }
            });

            MaterialCheckBox box = v.findViewById(R.id.non_mostrare);
            // The stored flag is the inverse of the checkbox: ticking writes false under the
            // popup's key in dash_prefs, and unticking writes true. It is written on every change
            // through apply, so it is asynchronous. It is kept whether the user later presses
            // continue or just closes the popup.
            box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    SharedPreferences.Editor editor = home
                            .getSharedPreferences("dash_prefs", Context.MODE_PRIVATE).edit();
                    editor.putBoolean("fantaballottaggiPopup", !isChecked);
                    editor.apply();
                }
            });

        }

        try {
            a_4.show();
        } catch (NullPointerException e) {
            Log.i("Dialogs", "Dialog doesn't exist:" + e);
        }
    }

    /**
     * Explains league invitations; confirming hides it for the future.
     */
    public static void f(final BeldaRixHome home,
            xy dismissListener) {

        CustomDialog.Builder builder = new CustomDialog.Builder(home);
        builder.cancelable(true);
        builder.customView(R.layout.popup_invito_lega);
        a_4 = builder.build();
        a_4.setOnDismissListener(dismissListener);

        View v = a_4.getCustomView();
        if (v != null) {

            // This single button both records that the explanation was seen and closes the popup.
            MaterialButton capito = v.findViewById(R.id.ho_capito);
            capito.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only this button sets showInvita to false in dash_prefs. Closing the popup
                    // any other way leaves the stored value as it was.
                    SharedPreferences.Editor editor = home
                            .getSharedPreferences("dash_prefs", Context.MODE_PRIVATE).edit();
                    editor.putBoolean("showInvita", false);
                    editor.apply();
                    try {
                        a_4.dismiss();
                    } catch (NullPointerException e) {
                        Log.i("Dialogs", "Dialog doesn't exist:" + e);
                    }
                }
            });

        }

        try {
            a_4.show();
        } catch (NullPointerException e) {
            Log.i("Dialogs", "Dialog doesn't exist:" + e);
        }

    }

    /**
     * Invites the user to sign up for the contest or read its rules.
     */
    public static void g(final BeldaRixHome home,
            xy dismissListener) {

        CustomDialog.Builder builder = new CustomDialog.Builder(home);
        builder.cancelable(true);
        builder.customView(R.layout.popup_iscrizione_concorso);
        a_4 = builder.build();
        a_4.setOnDismissListener(dismissListener);

        View v = a_4.getCustomView();
        if (v != null) {

            // Two actions, each reading its URL from app_prefs when tapped rather than when the
            // popup is built.
            Button iscriviti = (MaterialButton) v.findViewById(R.id.iscriviti);
            Button regolamento = (MaterialButton) v.findViewById(R.id.regolamento_e_premi);

            iscriviti.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // This cast fails with a ClassCastException if the field does not hold a LeagueRef2;
                    // the value itself is not used afterwards.
                    LeagueRef2 ref = (LeagueRef2) SelectedTeam.getInstance().team.league;
                    // If linkIscrizioneConcorso was never stored, the click does nothing and the
                    // popup stays open.
                    String link = home.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
                            .getString("linkIscrizioneConcorso", null);
                    if (link != null) {
                        // The link is opened through the home activity's token-aware opener. When
                        // that flow's listener fires, the team list is refreshed with
                        // TeamsRepository.refreshTeams(home, true, false). The popup is dismissed
                        // right after the link is started, without waiting for that listener.
                        home.openUrlWithToken(link, new xy() {

                            @Override
                            public void a(vy dialog) {
                                TeamsRepository.refreshTeams(home, true, false);
                            }
                        });
                        try {
                            a_4.dismiss();
                        } catch (NullPointerException e) {
                            Log.i("Dialogs", "Dialog doesn't exist:" + e);
                        }
                    }
                }
            });

            regolamento.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same rule for the rules-and-prizes page: a missing
                    // urlRegolamentoEPremiConcorso means no action and no dismissal.
                    String url = home.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
                            .getString("urlRegolamentoEPremiConcorso", null);
                    if (url != null) {
                        home.openUrl(url);
                        try {
                            a_4.dismiss();
                        } catch (NullPointerException e) {
                            Log.i("Dialogs", "Dialog doesn't exist:" + e);
                        }
                    }
                }
            });

        }

        try {
            a_4.show();
        } catch (NullPointerException e) {
            Log.i("Dialogs", "Dialog doesn't exist:" + e);
        }

    }

    /**
     * Shown when the user has no league: create or join one, or refresh the teams.
     */
    public static void h(final BeldaRixHome home,
            xy dismissListener) {

        // Cancelable, with the caller's dismiss listener attached before wiring.
        CustomDialog.Builder builder = new CustomDialog.Builder(home);
        builder.cancelable(true);
        builder.customView(R.layout.popup_iscrizione_lega);
        a_4 = builder.build();
        a_4.setOnDismissListener(dismissListener);

        View v = a_4.getCustomView();
        if (v != null) {

            Button accedi = (MaterialButton) v.findViewById(R.id.crea_accedi);
            Button aggiorna = (MaterialButton) v.findViewById(R.id.aggiorna);

            accedi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The string is passed to showDashboardPage as is, marking where the flow started.
                    LeagueNavigator.showDashboardPage(home, "dashHomeNoLeghe");
                    try {
                        a_4.dismiss();
                    } catch (NullPointerException e) {
                        Log.i("Dialogs", "Dialog doesn't exist:" + e);
                    }
                }
            });

            // Refresh asks for the team list again with the same arguments used after contest
            // sign-up, then closes the popup.
            aggiorna.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TeamsRepository.refreshTeams(home, true, false);
                    try {
                        a_4.dismiss();
                    } catch (NullPointerException e) {
                        Log.i("Dialogs", "Dialog doesn't exist:" + e);
                    }
                }
            });

        }

        // Unlike most of the other popups, show is not guarded here, so a null a_4 would throw.
        a_4.show();
    }

    /**
     * Lists the article categories; picking one opens it.
     */
    public static void i(final BeldaRixHome home) {

        // No cancelable setting is made, so the builder's default applies.
        CustomDialog.Builder builder = new CustomDialog.Builder(home);
        builder.title(home.getString(R.string.categoria_articoli));
        builder.customView(R.layout.fragment_recyclerview);
        a_4 = builder.build();
        // The custom view is dereferenced without a null check, unlike most of the other popups.
        final RecyclerView recyclerView = a_4.getCustomView().findViewById(R.id.recyclerview_list);

        // The adapter is filled from ClubListFragment.getClubs() when the popup opens.
        final CategoryAdapter adapter = new CategoryAdapter(home, ClubListFragment.getClubs());
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The category is looked up from the same adapter by the tapped position, so
                // positions must match the adapter's list order.
                ArticleCategory selectedArticle = adapter.getItem(position);

                // selectCategory runs before loadNews, with offset 0 and a forced load.
                NewsManager.selectCategory(home, selectedArticle);
                NewsManager.loadNews(home, selectedArticle, 0, true);
                // The popup closes right after the load is started, without waiting for the news
                // to arrive.
                a_4.dismiss();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(home));
        recyclerView.setAdapter(adapter);

        a_4.show();

    }

    /**
     * Toggles the live projections.
     */
    public static void j(final BeldaRixHome home,
            xy dismissListener) {
        // No cancelable setting is made here either. The caller's listener runs on every
        // dismissal, including the one after a toggle.
        CustomDialog.Builder builder = new CustomDialog.Builder(home);
        builder.customView(R.layout.dialog_proiezioni_live);

        a_4 = builder.build();
        a_4.setOnDismissListener(dismissListener);

        View v = a_4.getCustomView();
        if (v != null) {

            MaterialButton buttonStatistiche = v.findViewById(R.id.proiezioni_live_button);
            // Label and tint show what a tap will do. With liveVotesMode on, the button reads
            // disattiva and is red; with it off, it reads attiva and is petrol. For a given mode,
            // both color arguments to setButtonTint evaluate to the same color.
            buttonStatistiche.setText(CacheHelper.getInstance().liveVotesMode ? R.string.disattiva
                    : R.string.attiva);
            AppUtils.setButtonTint(buttonStatistiche,
                    ContextCompat.getColor(home,
                            CacheHelper.getInstance().liveVotesMode ? R.color.colorRed
                                    : R.color.fp_petrolio_3),
                    ContextCompat.getColor(home,
                            !CacheHelper.getInstance().liveVotesMode
                                    ? R.color.fp_petrolio_3
                                    : R.color.colorRed));
            buttonStatistiche.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The flag is flipped and then saved through saveLiveMode(home). The options menu is
                    // rebuilt so it reflects the new state.
                    CacheHelper.getInstance().liveVotesMode = !CacheHelper.getInstance().liveVotesMode;
                    CacheHelper.getInstance().saveLiveMode(home);
                    home.invalidateOptionsMenu();
                    // Dismissing after the toggle means a reopened popup rebuilds its label from
                    // the new flag.
                    a_4.dismiss();
                }
            });
        }

        a_4.show();
    }

    /**
     * Shows a web page in a dialog; the dialog appears once the page has loaded. Links that are
     * not http(s) are handed to other apps.
     */
    public static void k(final BeldaRixActivity activity,
            xy dismissListener, String url) {

        // Touching outside does not close the dialog, but it stays cancelable, which the key
        // listener below relies on when there is no page history left.
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.cancelable(true);
        builder.canceledOnTouchOutside(false);
        builder.customView(R.layout.fragment_webview);
        a_4 = builder.build();
        a_4.setOnDismissListener(dismissListener);
        // Only the back key on release is handled. If the WebView has history, it steps back and
        // returns false; otherwise the whole dialog is cancelled. Every other key or action
        // returns true.
        a_4.setOnKeyListener(new yy() {
            @Override
            public boolean a(vy dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    // The WebView is looked up from the dialog passed in, not from a_4, so back
                    // navigation acts on this dialog even after a_4 points to another popup.
                    WebView webView = ((CustomDialog) dialog).getCustomView().findViewById(R.id.webview);
                    if (webView.canGoBack()) {
                        webView.goBack();
                        return false;
                    } else {
                        dialog.cancel();
                    }
                }
                return true;
            }
        });

        // If there is no custom view, nothing is loaded and the dialog is never shown, because
        // show is only called from onPageFinished.
        View v = a_4.getCustomView();
        if (v != null) {
            WebView webView = v.findViewById(R.id.webview);
            // JavaScript is enabled and the cache is bypassed, so each opening fetches the page
            // again.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
            webView.setScrollbarFadingEnabled(false);
            webView.setWebChromeClient(new WebChromeClient());
            // The dialog stays hidden until a page finishes loading.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // onPageFinished runs for each finished page load, including links followed
                    // inside the view. Each time, it hides the loading indicator and calls show.
                    LoadingDialog.hide();
                    try {
                        a_4.show();
                    } catch (NullPointerException e) {
                        Log.i("Dialogs", "Dialog doesn't exist:" + e);
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view1, String url) {
                    // With a null URL, false is returned, leaving the WebView to handle it.
                    if (url == null) return false;
                    Log.v("Dialogs", url);
                    // http and https links are loaded into the same view, and true is returned so
                    // the WebView does not start its own load as well.
                    if (url.startsWith("http://") || url.startsWith("https://")) {
                        view1.loadUrl(url);
                        return true;
                    } else {
                        // Any other scheme stops the current load and is offered to other apps
                        // through an ACTION_VIEW intent. If starting it fails, for example because
                        // no app handles the scheme, the exception is only logged.
                        view1.stopLoading();

                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            Log.i("Dialogs", "shouldOverrideUrlLoading Exception:" + e);
                        }

                    }
                    return false;
                }
            });
            // The loading indicator is shown before the load starts and hidden in onPageFinished.
            // If no page ever finishes, the indicator stays up and the dialog is never shown.
            LoadingDialog.show(activity, true, null);
            webView.loadUrl(url);
            Log.v("WebDialog", url);
        }

    }

    /**
     * Builders for simple dialogs and for the buy, sell, backup and app info dialogs.
     */
    public static class t {

        /**
         * Info dialog with a title and a close button.
         *
         * @param title title resource, or 0 for the app name
         * @param text the text to show
         */
        public static MaterialDialog a(final Activity activity, int title,
                CharSequence text) {
            // text must not be null, because toString is called on it. The close button only
            // dismisses.
            final MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
            builder.content(text.toString());
            builder.negativeButton(R.string.close, new BaseDialog.ButtonCallback() {
                @Override
                public void onClick(vy dialog, int which) {
                    dialog.dismiss();
                }
            });
            // A title of 0 means none was given and is replaced by app_name. Any other value is
            // used as a string resource id.
            builder.titleRes(title == 0 ? R.string.app_name : title);

            return builder.build();
        }

        public static MaterialDialog b(Activity activity, CharSequence text) {
            // Delegates with title 0, so the title becomes app_name.
            return a(activity, 0, text);
        }

        /**
         * Builder for an info dialog without a title and with a close button.
         *
         * @param activity need activity context for dialog
         * @param text the text to show
         */
        public static MaterialDialog.Builder c(final Activity activity, CharSequence text) {
            // Passing a null title means the builder gets no title call at all.
            return d(activity, null, text);
        }

        /**
         * Builder for an info dialog with an optional title and a close button.
         *
         * @param activity need activity context for dialog
         * @param title the title, or null for none
         * @param text the text to show
         */
        public static MaterialDialog.Builder d(final Activity activity, String title, CharSequence text) {
            // Returns the builder unbuilt so callers can add buttons before building. The backup
            // confirmations in f use it this way.
            final MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
            builder.content(text.toString());
            builder.negativeButton(R.string.close, new BaseDialog.ButtonCallback() {
                @Override
                public void onClick(vy dialog, int which) {
                    dialog.dismiss();
                }
            });
            // A null title skips the call, so the dialog has no title.
            if (title != null)
                builder.title(title);

            return builder;
        }

        /**
         * Lets the user choose a team and a price when buying a player; with a single team and
         * a fixed price the player is assigned directly.
         */
        public static void e(final BeldaRixHome home, final Extraction player) {

            // Shortcut: with exactly one team, auction type 2, the "quotazione" price rule and no
            // price editing, nothing is left to choose. The player goes to the only team at its
            // quotation player.price.
            if (LeagueManager.getInstance().teams.size() == 1
                    && LeagueManager.getInstance().league.auctionType == 2
                    && LeagueManager.getInstance().rules.buyPriceRule.equals("quotazione")
                    && !LeagueManager.getInstance().rules.buyPriceEditable) {
                // The Player is copied field by field from the extraction. Its role is the group
                // index worked out from the league's customRoleIds.
                Player p = new Player();
                p.id = player.getId();
                p.role = player.getGroupIndex(LeagueManager.getInstance().customRoleIds);
                p.name = player.getName();
                p.clubName = player.getClubName();
                p.imageUrl = player.image;
                p.price = player.price;
                // The price is player.price, the same value shown on the quotation button below.
                LeagueManager.addPurchase(home, p, LeagueManager.getInstance().teams.get(0),
                        player.price);
                // The same e_svincolatiAssegna event is logged as on the dialog's OK button.
                EventBuilder event = EventBuilder.create(home);
                event.setName("e_svincolatiAssegna");
                event.log();
                return;
            }

            // Otherwise a dialog lets the user pick the team and the price.
            MaterialDialog.Builder builder = new MaterialDialog.Builder(home);
            builder.title(home.getString(R.string.acquista) + " " + player.getName());
            builder.customView(R.layout.asta_assign_cedi_calciatore_dialog);
            builder.positiveButton(android.R.string.ok, new BaseDialog.ButtonCallback() {
                @Override
                public void onClick(vy dialog, int which) {
                    // Everything is read from the views when OK is pressed: the spinner position
                    // picks the team, and the picker's current value is the price paid.
                    MaterialDialog customDialog = (MaterialDialog) dialog;
                    View v = customDialog.getCustomView();
                    Spinner fanta_team_spinner = v.findViewById(R.id.assign_fanta_team_spinner);
                    // The spinner position indexes the teams directly, so the adapter must keep the
                    // same list and order.
                    int selectedTeamIndex = fanta_team_spinner.getSelectedItemPosition();
                    NumberPicker fanta_credits = v.findViewById(R.id.assign_fanta_credit);
                    int selectedCredit = fanta_credits.getValue();

                    Player p = new Player();
                    p.id = player.getId();
                    p.role = player.getGroupIndex(LeagueManager.getInstance().customRoleIds);
                    p.name = player.getName();
                    p.clubName = player.getClubName();
                    p.imageUrl = player.image;
                    // p.price keeps the quotation. The amount actually paid is selectedCredit,
                    // passed separately to addPurchase.
                    p.price = player.price;
                    Team team = LeagueManager.getInstance().teams.get(selectedTeamIndex);
                    LeagueManager.addPurchase(home, p, team, selectedCredit);
                    EventBuilder event = EventBuilder.create(home);
                    event.setName("e_svincolatiAssegna");
                    event.log();
                    dialog.dismiss();
                }
            });

            builder.negativeButton(R.string.cancel, new BaseDialog.ButtonCallback() {
                @Override
                public void onClick(vy dialog, int which) {
                    dialog.dismiss();
                }
            });

            // The dialog is built before its custom view is configured, because getCustomView is
            // read from the built dialog.
            BaseDialog dialog = builder.build();

            View v = dialog.getCustomView();

            final NumberPicker fanta_credits = v.findViewById(R.id.assign_fanta_credit);
            // Initial range covers minCredits to credits. Each team selection then lowers the maximum
            // to what that team can afford.
            fanta_credits.setMaxValue(LeagueManager.getInstance().league.credits);
            fanta_credits.setMinValue(LeagueManager.getInstance().league.minCredits);
            boolean canChangeValue = LeagueManager.getInstance().rules.buyPriceEditable;
            // Editing is allowed only when buyPriceEditable permits it; otherwise the picker keeps the
            // value set on selection.
            fanta_credits.setEnabled(canChangeValue);
            // The error text is set once; only its visibility changes as teams are selected.
            final TextView fanta_credits_error = v.findViewById(
                    R.id.assign_fanta_credit_error);
            fanta_credits_error.setText(R.string.crediti_insuff);
            final LinearLayout numberpicker_panel = v.findViewById(
                    R.id.numberpicker_panel);

            Spinner fanta_team_spinner = v.findViewById(R.id.assign_fanta_team_spinner);
            // The adapter is backed by the same teams list that LeagueManager holds and shows each
            // Team through its toString.
            ArrayAdapter<Team> adapter = new ArrayAdapter<Team>(home,
                    android.R.layout.simple_spinner_item, android.R.id.text1,
                    LeagueManager.getInstance().teams);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            fanta_team_spinner.setAdapter(adapter);
            // The last chosen team is found through Team equality on the stored id. If it is gone,
            // the first team is used.
            Team lastSelectedTeam = new Team(LeagueManager.getInstance().lastSyncTime);
            int defaultIndex = LeagueManager.getInstance().teams.indexOf(lastSelectedTeam);
            fanta_team_spinner.setSelection(defaultIndex != -1 ? defaultIndex : 0); //retrieve last selection or default
            // The listener is attached after setSelection. The picker keeps its initial maximum of
            // league.credits until the first selection callback runs.
            fanta_team_spinner.setOnItemSelectedListener(
                    new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> parent,
                                View selectedItemView, int position, long id) {
                            Team team = (Team) parent.getItemAtPosition(position);
                            // The selected team's fantasy id is stored in lastSyncTime, which is
                            // what the next opening of this dialog uses to preselect a team.
                            LeagueManager.getInstance().lastSyncTime = team.getFantasyId();

                            // The team's limit comes from the open slots, cart purchases minus sales,
                            // and from the cart balance. For example, 25 slots with 20 filled passes 5.
                            int max = team
                                    .computeBudget(LeagueManager.getInstance().cart.purchases.size()
                                            - LeagueManager.getInstance().cart.sales.size(),
                                            LeagueManager.getInstance().cart.creditBalance);
                            // A negative budget is clamped to 0, which hides the picker panel and
                            // shows the insufficient-credits message. For example, a computeBudget
                            // result of -3 becomes 0.
                            if (max < 0) {
                                max = 0;
                            }

                            fanta_credits.setMaxValue(max);
                            if (max == 0) {
                                fanta_credits_error.setVisibility(View.VISIBLE);
                                numberpicker_panel.setVisibility(View.GONE);
                            } else {
                                fanta_credits_error.setVisibility(View.GONE);
                                numberpicker_panel.setVisibility(View.VISIBLE);
                            }

                            // Under the quotation rule, the picker is reset to player.price on
                            // every team change, replacing any value the user had set.
                            if (LeagueManager.getInstance().rules.buyPriceRule.equals("quotazione")) {
                                fanta_credits.setValue(player.price);
                            }
                        }

                        @Override public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

            // The button shows player.price, or "-" when the price is 0 or below.
            Button quotazione_button = v.findViewById(R.id.set_quotazione);
            AppUtils.setButtonTint(quotazione_button, ContextCompat.getColor(home, R.color.quota),
                    ContextCompat.getColor(home, R.color.quota_sel));
            quotazione_button.setText(
                    (player.price > 0) ? Html.fromHtml("" + player.price) : "-");
            quotazione_button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A tap sets the picker to player.price only when the price fits the picker's
                    // current range and the picker is enabled. For example, price 30 with a range
                    // of 1 to 25 does nothing.
                    boolean enabled = player.price >= fanta_credits.getMinValue()
                            && player.price <= fanta_credits.getMaxValue()
                            && fanta_credits.isEnabled();
                    if (enabled) {
                        fanta_credits.setValue(player.price);
                    }
                }
            });

            dialog.show();
        }

        /**
         * Offers backup upload and restore, each after a confirmation.
         */
        public static void f(final BeldaRixHome home) {

            // The dialog has intro text, a custom view with the two actions, and a close button.
            MaterialDialog.Builder builder = new MaterialDialog.Builder(home);
            builder.title(home.getString(R.string.backup_restore));
            builder.contentRes(R.string.backup_intro);
            builder.customView(R.layout.dialog_backup);
            builder.negativeButton(R.string.close, new BaseDialog.ButtonCallback() {
                @Override
                public void onClick(vy arg0, int arg1) {
                    arg0.dismiss();
                }
            });

            BaseDialog dialog = builder.build();
            View v = dialog.getCustomView();

            // Each action asks first in a second dialog built through d, and only yes runs it. The
            // backup dialog stays open underneath.
            Button backup = v.findViewById(R.id.backup);
            backup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MaterialDialog.Builder builder = t.d(home, null,
                            home.getString(R.string.backup_confirm));
                    builder.positiveButton(R.string.yes, new BaseDialog.ButtonCallback() {
                        @Override
                        public void onClick(vy arg0, int arg1) {
                            // Yes calls gh.e(home), logs e_backupUpload and closes only the
                            // confirmation.
                            gh.e(home);
                            EventBuilder event = EventBuilder.create(home);
                            event.setName("e_backupUpload");
                            event.log();
                            arg0.dismiss();
                        }
                    });
                    builder.negativeButton(R.string.no, new BaseDialog.ButtonCallback() {
                        @Override
                        public void onClick(vy arg0, int arg1) {
                            arg0.dismiss();
                        }
                    });
                    BaseDialog dialog = builder.build();
                    dialog.show();
                }
            });

            Button restore = v.findViewById(R.id.restore);
            restore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MaterialDialog.Builder builder = t.d(home, null,
                            home.getString(R.string.restore_confirm));
                    builder.positiveButton(R.string.yes, new BaseDialog.ButtonCallback() {
                        @Override
                        public void onClick(vy arg0, int arg1) {
                            // Yes calls gh.l(home), logs e_backupDownload and closes only the
                            // confirmation.
                            gh.l(home);
                            EventBuilder event = EventBuilder.create(home);
                            event.setName("e_backupDownload");
                            event.log();
                            arg0.dismiss();
                        }
                    });
                    builder.negativeButton(R.string.no, new BaseDialog.ButtonCallback() {
                        @Override
                        public void onClick(vy arg0, int arg1) {
                            arg0.dismiss();
                        }
                    });
                    BaseDialog dialog = builder.build();
                    dialog.show();
                }
            });

            dialog.show();
            // The screen view is logged after show, once per opening of the dialog.
            EventBuilder screen = ScreenBuilder.create(home);
            screen.setName("s_backup");
            screen.log();

        }

        /**
         * Lets the user choose the price when releasing a player; when the price is fixed by the
         * rules the player is released directly.
         */
        public static void g(final BeldaRixHome home,
                final LineupPlayer lineupPlayer,
                final Team team) {
            // Shortcut: in auction type 2 with price editing off, the release price follows the sell
            // rule: "prezzo" uses creditsSpent, "quotazione" price, and any other value releases for 0.
            if (LeagueManager.getInstance().league.auctionType == 2
                    && !LeagueManager.getInstance().rules.sellPriceEditable) {
                int price = 0;
                if (LeagueManager.getInstance().rules.sellPriceRule.equals("prezzo")) {
                    price = lineupPlayer.creditsSpent;
                } else if (LeagueManager.getInstance().rules.sellPriceRule.equals("quotazione")) {
                    price = lineupPlayer.price;
                }
                // toPlayer converts the lineup entry into the Player that addSale expects. The
                // same e_svincolatiCedi event is logged as on the dialog's OK button.
                LeagueManager.addSale(home, lineupPlayer.toPlayer(), team, price);
                EventBuilder event = EventBuilder.create(home);
                event.setName("e_svincolatiCedi");
                event.log();
                return;
            }

            // Otherwise a dialog lets the user choose the release price for the given team.
            MaterialDialog.Builder builder = new MaterialDialog.Builder(home);
            builder.title(home.getString(R.string.cedi) + " " + lineupPlayer.name);
            builder.customView(R.layout.asta_assign_cedi_calciatore_dialog);
            builder.positiveButton(android.R.string.ok, new BaseDialog.ButtonCallback() {
                @Override
                public void onClick(vy arg0, int arg1) {
                    // Only the picker's value is read on OK; the team is always the one passed in.
                    MaterialDialog dialog = (MaterialDialog) arg0;
                    View v = dialog.getCustomView();
                    NumberPicker np = v.findViewById(R.id.assign_fanta_credit);
                    int selected = np.getValue();

                    LeagueManager.addSale(home, lineupPlayer.toPlayer(), team, selected);

                    EventBuilder event = EventBuilder.create(home);
                    event.setName("e_svincolatiCedi");
                    event.log();
                    arg0.dismiss();
                }
            });
            builder.negativeButton(android.R.string.cancel, new BaseDialog.ButtonCallback() {
                @Override
                public void onClick(vy arg0, int arg1) {
                    arg0.dismiss();
                }
            });

            BaseDialog dialog = builder.build();

            View v = dialog.getCustomView();
            // The layout is shared with the buy dialog, and here its club_panel section is hidden.
            LinearLayout club_panel = v.findViewById(R.id.club_panel);
            club_panel.setVisibility(View.GONE);
            NumberPicker fanta_credits = v.findViewById(R.id.assign_fanta_credit);
            // The upper bound is 500 above the credits, so a release price can exceed the normal purchase
            // maximum.
            fanta_credits.setMaxValue(500 + LeagueManager.getInstance().league.credits);
            // The minimum is the same league minCredits used when buying.
            fanta_credits.setMinValue(LeagueManager.getInstance().league.minCredits);
            // If sellPriceRule is neither value, the picker starts at its minimum.
            if (LeagueManager.getInstance().rules.sellPriceRule.equals("prezzo")) {
                fanta_credits.setValue(lineupPlayer.creditsSpent);
            } else if (LeagueManager.getInstance().rules.sellPriceRule.equals("quotazione")) {
                fanta_credits.setValue(lineupPlayer.price);
            }
            // Editing follows sellPriceEditable. When editing is off, the picker keeps the value
            // set from the sell rule above.
            boolean canChangeValue = LeagueManager.getInstance().rules.sellPriceEditable;
            fanta_credits.setEnabled(canChangeValue);

            Button quotazione_button = v.findViewById(R.id.set_quotazione);
            AppUtils.setButtonTint(quotazione_button, ContextCompat.getColor(home, R.color.quota),
                    ContextCompat.getColor(home, R.color.quota_sel));
            // Shows price with the last digit of the tenths as a small decimal. For example, price 12
            // and tenths 125 show "12.5"; a price of 0 or below shows "-".
            quotazione_button.setText(
                    (lineupPlayer.price > 0) ?
                            Html.fromHtml(
                                    lineupPlayer.price + ".<small>" + lineupPlayer.getQuotationTenths() % 10 + "</small>")
                            :
                            "-");
            // A final copy lets the anonymous click listener use the picker.
            final NumberPicker finalFanta_credits = fanta_credits;
            quotazione_button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Same rule as for buying: the quotation price is applied only within range and
                    // when editing is allowed.
                    boolean enabled = lineupPlayer.price >= finalFanta_credits.getMinValue()
                            && lineupPlayer.price <= finalFanta_credits.getMaxValue()
                            && finalFanta_credits.isEnabled();
                    if (enabled) {
                        finalFanta_credits.setValue(lineupPlayer.price);
                    }
                }
            });
            // Nothing is saved until OK is pressed; cancel leaves the lineup unchanged.
            dialog.show();
        }

        /**
         * Shows the app version and date, with a button to copy them.
         */
        public static void h(final BeldaRixHome home) {

            // The shown text is HTML, with italic values and a line break. The copied text built
            // below is plain, with a newline, so the two strings have to be changed together.
            MaterialDialog.Builder builder = new MaterialDialog.Builder(home);
            String info = "Versione: <i>1.0.9 (2022051300)</i><br>Data: <i>"
                    + AppUtils.DateUtils.formatDateTimeFromDate(BuildInfo.buildDate)
                    + "</i>";
            builder.content(Html.fromHtml(info));
            // Copy sits on the negative button and does not dismiss, so the user can copy and then
            // close.
            builder.negativeButton(R.string.copy_to_clipboard, new BaseDialog.ButtonCallback() {
                @Override
                public void onClick(vy arg0, int arg1) {
                    String info = "Versione: 1.0.9 (2022051300)\nData: "
                            + AppUtils.DateUtils.formatDateTimeFromDate(BuildInfo.buildDate);
                    // Only the plain string goes to the clipboard, followed by a short
                    // confirmation toast.
                    AppUtils.copyToClipboard(home, info);
                    Toast.makeText(home, R.string.copied_to_clipboard, Toast.LENGTH_SHORT).show();
                }
            });
            builder.positiveButton(R.string.close, new BaseDialog.ButtonCallback() {
                @Override
                public void onClick(vy arg0, int arg1) {
                    arg0.dismiss();
                }
            });
            builder.titleRes(R.string.app_name);

            BaseDialog dialog = builder.build();
            dialog.show();
            // The screen view s_infoApp is logged after show, once per opening.
            EventBuilder screen = ScreenBuilder.create(home);
            screen.setName("s_infoApp");
            screen.log();

        }

    }

}
