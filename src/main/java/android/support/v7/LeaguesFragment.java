/*
 * Leagues entry screen with three actions. One button opens the guide for adding a league, and
 * another opens the public league search page through the host's openUrlWithToken. A text field
 * takes a pasted invite link that the join button opens. Both web actions pass a callback that
 * refreshes the user's teams through TeamsRepository. extractUrls finds URL-like pieces of the
 * pasted text, and the join button uses only the first.
 */
package android.support.v7;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.beldarix.beldarix2015.activity.BeldaRixHome;
import com.beldarix.nations.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LeaguesFragment extends Fragment {

    private BeldaRixHome activity;
    private MaterialButton addButton;
    private MaterialButton publicButton;
    private TextInputEditText inviteLinkInput;
    private MaterialButton joinButton;

    /**
     * The referral is stored under the "referral" key, which onCreate reads back.
     */
    public static LeaguesFragment newInstance(String referral) {
        LeaguesFragment fragment = new LeaguesFragment();
        Bundle args = new Bundle();
        args.putString("referral", referral);
        fragment.setArguments(args);
        return fragment;
    }

    public LeaguesFragment() {
    }

    /**
     * Returns every match in order. Every part of the pattern is optional, so a match can be
     * empty. For example, text starting with a space gives an empty first match, which is why the
     * join button checks the first entry's length.
     */
    public static List<String> extractUrls(String input) {
        List<String> result = new ArrayList<String>();
        Pattern pattern = Pattern.compile("(((https?|ftp|telnet|file):((//)|(\\\\))+)?[\\w\\d:#@%/;$()~_?\\+-=\\\\\\.&]*)", Pattern.CASE_INSENSITIVE);

        Matcher matcher = pattern.matcher(input);
        while(matcher.find()) {
            String url = input.substring(matcher.start(0),
                    matcher.end(0));
            result.add(url);
        }

        return result;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            this.activity = (BeldaRixHome)activity;
        } catch (ClassCastException e) {
            // Any host activity that is not BeldaRixHome fails fast at attach time.
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String referral = getArguments().getString("referral");

        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        // The title is set each time the menu is built, after the menu is cleared of items from
        // other screens.
        activity.setFragmentTitle(this, getString(R.string.leghe), "");
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_leghe_main, container, false);

        addButton = (MaterialButton) rootView.findViewById(R.id.add_league_btn);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.openFragment(LeagueGuideFragment.newInstance());
            }
        });

        publicButton = (MaterialButton) rootView.findViewById(R.id.leghe_pubbliche_btn);
        publicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.openUrlWithToken("https://app.example/fantacalcio/lega/cerca", new xy() {
                    @Override
                    public void a(vy result) {
                        TeamsRepository.refreshTeams(activity, true, false);
                    }
                });
            }
        });

        inviteLinkInput = (TextInputEditText) rootView.findViewById(R.id.link_invito);

        joinButton = (MaterialButton) rootView.findViewById(R.id.entra_btn);
        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty text does nothing. Text with no match leaves the field as it is, while any
                // match clears the field even when nothing was opened.
                if (inviteLinkInput.getText().toString().length() > 0) {

                    List<String> linkList = extractUrls(inviteLinkInput.getText().toString());
                    if (linkList.size() > 0) {
                        String link = linkList.get(0);
                        if (link.length() > 0) {

                            if (!link.startsWith("http") && !link.startsWith("https")) {
                                link = "https://" + link;
                            }

                            final String finalLink = link;

                            activity.openUrlWithToken(finalLink, new xy() {
                                @Override
                                public void a(vy result) {
                                    TeamsRepository.refreshTeams(activity, true, false);
                                }
                            });
                        }

                        inviteLinkInput.setText("");
                    }
                }
            }
        });

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Set again only by onAttach; the click listeners read it when they run.
        activity = null;
    }

}
