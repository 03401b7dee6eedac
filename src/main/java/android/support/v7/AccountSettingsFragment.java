package android.support.v7;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.beldarix.beldarix2015.activity.BeldaRixHome;
import com.beldarix.nations.R;

/**
 * The account of the signed-in user: name and e-mail, the profile editor, the backup and restore
 * of the leagues on the device, and logout.
 */
public class AccountSettingsFragment extends Fragment {

    private BeldaRixHome home;
    private TextView nameView;
    private TextView mailView;

    public static AccountSettingsFragment newInstance() {
        return new AccountSettingsFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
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
        home.setFragmentTitle(this, getString(R.string.settings_account_title), "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_settings_account, container, false);

        nameView = root.findViewById(R.id.account_name);
        mailView = root.findViewById(R.id.account_mail);

        root.findViewById(R.id.account_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LeagueNavigator.showEditAccount(home);
            }
        });

        // The dialog asks for a confirmation, then runs gh.e (backup) or gh.l (restore).
        root.findViewById(R.id.account_backup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hh.t.f(home);
            }
        });

        root.findViewById(R.id.account_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gh.k(home);
            }
        });

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again on each return, e.g. after the profile editor.
        UserData user = gh.o(home).b;
        nameView.setText(user.b);
        mailView.setText(user.c);
    }
}
