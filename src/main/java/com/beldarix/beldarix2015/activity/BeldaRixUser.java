package com.beldarix.beldarix2015.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.AccountEditFragment;
import android.support.v7.ProfileModes;
import android.support.v7.UserLoginFragment;
import android.support.v7.PushToken;
import android.support.v7.gh;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.beldarix.nations.R;

import java.util.Observable;
import java.util.Observer;

/**
 * The login activity: the sign-in choices (UserLoginFragment), the e-mail login and the
 * registration. Once the session holds a user it goes back to the home.
 */
public class BeldaRixUser extends BeldaRixActivity implements Observer {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new UserLoginFragment())
                    .commit();
        }
        gh.o(this).addObserver(this);
    }

    @Override
    protected void onDestroy() {
        gh.o(this).deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void update(Observable session, Object arg) {
        if (gh.o(this).r() && !isFinishing()) {
            startActivity(new Intent(this, BeldaRixHome.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            finish();
        }
    }

    /** Asks for e-mail and password; both must be filled in. */
    public void openEmailLogin() {
        final View form = getLayoutInflater().inflate(R.layout.dialog_email_login, null);
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.login)
                .setView(form)
                .setPositiveButton(R.string.login, null)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText email = form.findViewById(R.id.login_email);
                EditText password = form.findViewById(R.id.login_password);
                if (email.getText().toString().trim().isEmpty()) {
                    email.setError(getString(R.string.campo_obbligatorio));
                } else if (password.getText().toString().isEmpty()) {
                    password.setError(getString(R.string.campo_obbligatorio));
                } else {
                    dialog.dismiss();
                    gh.j(BeldaRixUser.this, gh.g.EMAIL, email.getText().toString().trim(),
                            password.getText().toString(), PushToken.get(BeldaRixUser.this).token, null, null);
                }
            }
        });
    }


    /** Shows the registration form over the sign-in choices; back from its first step returns. */
    public void openRegistration() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, AccountEditFragment.newInstance(ProfileModes.RegistrationMode.NEW, "register"))
                .addToBackStack(null)
                .commit();
    }
}
