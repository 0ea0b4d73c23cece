/*
 * Shows a spinner of the device's email accounts and two buttons. Login passes the chosen address
 * to the Main activity, and register asks it to switch screens. The email list comes from a static
 * helper that the register screen reuses, so both screens offer the same choices.
 */
package ro.lanbelia.android.chinesepoker.online.beta.fragments;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import ro.lanbelia.android.chinesepoker.online.beta.R;
import ro.lanbelia.android.chinesepoker.online.beta.activities.Main;

import roboguice.inject.InjectView;

import sfs2x.client.core.BaseEvent;

/**
 * Login screen: the player picks one of the device's account emails and logs in with it, or
 * opens the register screen.
 */
public class LoginFragment extends BaseFragment {

    @InjectView(R.id.spnEmail) private Spinner spnEmail;
    @InjectView(R.id.btnLogin) private View btnLogin;
    @InjectView(R.id.btnRegister) private View btnRegister;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle b) {
        return inflater.inflate(R.layout.login_fragment, container, false);
    }

    /**
     * The injected views are used only after super.onViewCreated has run.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        spnEmail.setAdapter(accountEmails(getActivity()));
        btnLogin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // With no email account on the device the spinner has no selection, and login does
                // nothing.
                if (spnEmail.getSelectedItem() != null) {
                    ((Main) getMyActivity()).login((String) spnEmail.getSelectedItem());
                }
            }
        });
        btnRegister.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((Main) getMyActivity()).showRegisterScreen();
            }
        });
    }

    /** The device's account names that are emails, each once. */
    static ArrayAdapter<String> accountEmails(Context context) {
        // Keeps the accounts' order and drops repeats, so one address held under two account types
        // appears once. Names without "@" are skipped.
        List<String> emails = new ArrayList<String>();
        for (Account account : AccountManager.get(context).getAccounts()) {
            if (account.name.contains("@") && !emails.contains(account.name)) {
                emails.add(account.name);
            }
        }
        // An empty list gives an empty spinner, whose selected item is null.
        return new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, emails);
    }

    @Override
    public void processEvent(BaseEvent event) {
    }
}
