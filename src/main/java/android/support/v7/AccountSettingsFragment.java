/*
 * Shows the signed-in user's picture, name and e-mail from the object returned by gh.o, and wires
 * the buttons to the editor, the backup dialog and logout. The fragment observes that same object
 * while attached. Notification 0 redraws the fields once the views exist, and onResume redraws
 * them from the data already held. A picture picked in the system chooser comes back in
 * onActivityResult, where it is decoded and passed to gh.n.
 */
package android.support.v7;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.beldarix.beldarix2015.activity.BeldaRixHome;
import com.beldarix.nations.R;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.util.Observable;
import java.util.Observer;

/**
 * The account of the signed-in user: picture (a tap picks a new one and uploads it), name and
 * e-mail as the server has them, the profile editor, the backup and restore of the leagues on
 * the device, and logout.
 */
public class AccountSettingsFragment extends Fragment implements Observer {

    /**
     * Request code that ties the chooser's result to the tap on the picture; onActivityResult
     * ignores results with any other code.
     */
    private static final int PICK_PICTURE = 17;

    private BeldaRixHome home;
    private ImageView pictureView;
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
        // Paired with deleteObserver in onDetach, so notifications reach this fragment only while
        // it is attached.
        gh.o(home).addObserver(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        gh.o(home).deleteObserver(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The user's details as the server has them now; the session notifies 0 when they arrive.
        gh.i(home);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        home.setFragmentTitle(this, getString(R.string.settings_account_title), "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_settings_account, container, false);

        pictureView = root.findViewById(R.id.account_picture);
        nameView = root.findViewById(R.id.account_name);
        mailView = root.findViewById(R.id.account_mail);

        pictureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_PICTURE);
            }
        });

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
        showUser();
    }

    private void showUser() {
        // Reads whatever gh.o holds at call time: user.b fills the name, user.c the mail, and
        // user.d is used as the picture address.
        UserData user = gh.o(home).b;
        nameView.setText(user.b);
        mailView.setText(user.c);
        // A null or empty address leaves the picture view as it is; otherwise the placeholder
        // shows while Picasso loads the image.
        if (user.d != null && user.d.length() > 0) {
            Picasso.get().load(user.d).placeholder(R.drawable.avatar_anonimo).into(pictureView);
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // nameView is null until onCreateView, so a 0 that arrives earlier is skipped; onResume
        // draws the fields afterwards anyway.
        if (Integer.valueOf(0).equals(arg) && nameView != null) {
            showUser();
        }
    }

    /** The picked picture is uploaded as the user's profile image (gh.n). */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser, another request code, or a result without a URI returns here and
        // leaves the picture unchanged.
        if (requestCode != PICK_PICTURE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // try-with-resources closes the stream even if decoding throws; if the stream cannot be
        // opened, the catch below only logs it.
        try (InputStream in = home.getContentResolver().openInputStream(data.getData())) {
            Bitmap picture = BitmapFactory.decodeStream(in);
            // decodeStream returns null for data that is not an image, and then nothing is
            // uploaded.
            if (picture != null) {
                gh.n(home, picture);
            }
        } catch (IOException e) {
            Log.w("AccountSettingsFragment", "picture not read", e);
        }
    }
}
