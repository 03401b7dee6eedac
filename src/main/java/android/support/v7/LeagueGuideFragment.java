/*
 * Keeps a reference to the host activity from attach to detach and wires three buttons to it. The
 * first two buttons each create a gh object from the host and call its r(). If r() returns true
 * they open a LeagueTypes screen with "privata" or "pubblica"; if it returns false they call
 * onLoginResult(true) instead. The third button calls openAddLeague with no check. Each time the
 * options menu is built, the host menu is cleared and the host title is set.
 */
package android.support.v7;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.beldarix.beldarix2015.activity.BeldaRixHome;
import com.beldarix.nations.R;

/**
 * Entry screen for creating a league, offering a private, a public or an on-device league. It must
 * be attached to a BeldaRixHome.
 */
public class LeagueGuideFragment extends Fragment {

    /**
     * Set in onAttach and cleared in onDetach, so the click handlers and menu callbacks rely on
     * the fragment being attached.
     */
    private BeldaRixHome activity;

    public static LeagueGuideFragment newInstance() {
        return new LeagueGuideFragment();
    }

    @Override
    public void onAttach(Context activity)
    {
        super.onAttach(activity);
        try {
            // A host that is not a BeldaRixHome fails here, and the ClassCastException is rethrown
            // carrying the host's toString().
            this.activity = (BeldaRixHome) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement onViewSelected");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this request, onCreateOptionsMenu never runs and the title below is never set.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater item)
    {
        Log.v("GuidaMainFragment","onCreateOptionsMenu");
        // Clearing removes items other screens added, so this screen shows no menu actions.
        menu.clear();

        activity.setFragmentTitle(this, "Crea Nuova Lega", "");
        super.onCreateOptionsMenu(menu, item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_leghe_new_main, container, false);

        Button b = ((Button)rootView.findViewById(R.id.lega_privata_btn));
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gh us = gh.o(activity);
                // When r() is false the host's onLoginResult(true) runs, and the private-league
                // screen is not opened.
                if (!us.r())
                    activity.onLoginResult(true);
                else
                    //Apro la fragment della creazione di una lega privata
                    activity.openFragment(LeagueTypes.newInstance("privata"));
            }
        });
        b = ((Button)rootView.findViewById(R.id.lega_pubblica_btn));
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gh us = gh.o(activity);
                // The same r() check gates the public-league screen.
                if (!us.r())
                    activity.onLoginResult(true);
                else
                    //Apro la fragment della creazione di una lega pubblica
                    activity.openFragment(LeagueTypes.newInstance("pubblica"));
            }
        });

        // Unlike the other two buttons, this one creates no gh object and goes straight to the
        // host.
        b = ((Button)rootView.findViewById(R.id.lega_ondevice_btn));
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Apro la creazione di una lega sul dispositivo
                activity.openAddLeague();
            }
        });
        return rootView;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        activity = null;
    }
}
