/*
 * Builds the settings screen from one layout and wires three controls. The live-votes switch reads
 * and writes CacheHelper's live mode through the host, the notifications row opens the system
 * settings page for this package, and the info row passes the host to hh.t.h. The host must be a
 * BeldaRixHome, which also receives the screen title.
 */
package android.support.v7;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.beldarix.beldarix2015.activity.BeldaRixHome;
import com.beldarix.nations.R;

/**
 * The app's settings: the live votes in the projections (CacheHelper's live mode), the system
 * page of the app's notifications, and the app info.
 */
public class GeneralSettingsFragment extends Fragment {

    private BeldaRixHome home;

    public static GeneralSettingsFragment newInstance() {
        return new GeneralSettingsFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Any other host fails at attach with a ClassCastException that names the context.
            home = (BeldaRixHome) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must be BeldaRixHome");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The title is set each time the options menu is built, with an empty second text.
        home.setFragmentTitle(this, getString(R.string.settings_title), "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_settings_general, container, false);

        SwitchCompat liveVotes = root.findViewById(R.id.settings_live_votes);
        // The saved mode is loaded before the switch is set, and the switch is set before its
        // listener is added, so opening the screen does not save anything.
        CacheHelper.getInstance().loadLiveMode(home);
        liveVotes.setChecked(CacheHelper.getInstance().liveVotesMode);
        liveVotes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle saves at once and rebuilds the host's options menu.
                CacheHelper.getInstance().liveVotesMode = isChecked;
                CacheHelper.getInstance().saveLiveMode(home);
                home.invalidateOptionsMenu();
            }
        });

        root.findViewById(R.id.settings_notifications).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // From Android 8.0 the app's notification page is opened by package name; older
                // versions open the app's details page through a package: URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, home.getPackageName());
                } else {
                    intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:" + home.getPackageName()));
                }
                startActivity(intent);
            }
        });

        root.findViewById(R.id.settings_info_app).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hh.t.h(home);
            }
        });

        return root;
    }
}
