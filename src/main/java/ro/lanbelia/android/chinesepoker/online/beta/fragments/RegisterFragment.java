/*
 * Fills a country spinner from CountryManager and an email spinner from the login screen's helper.
 * On register it hands the email, the typed nickname and a country code to the Main activity.
 * Country names and codes are linked by list position.
 */
package ro.lanbelia.android.chinesepoker.online.beta.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.Locale;

import ro.lanbelia.android.chinesepoker.online.beta.R;
import ro.lanbelia.android.chinesepoker.online.beta.activities.Main;
import ro.lanbelia.android.chinesepoker.online.views.CountryManager;

import roboguice.inject.InjectView;

import sfs2x.client.core.BaseEvent;

/**
 * Register screen: a nickname, a country (the device's own preselected) and an account email.
 */
public class RegisterFragment extends BaseFragment {

    @InjectView(R.id.txtNickname) private EditText txtNickname;
    @InjectView(R.id.spnCountry) private Spinner spnCountry;
    @InjectView(R.id.spnEmail) private Spinner spnEmail;
    @InjectView(R.id.btnRegister) private View btnRegister;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle b) {
        return inflater.inflate(R.layout.register_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final CountryManager countries = CountryManager.getInstance(getActivity().getApplication());
        // The adapter lists names in CountryManager's order, so a spinner position maps straight
        // back to a code through getCodeByIndex.
        spnCountry.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, countries.getCountryNames()));
        // Preselects the name whose code matches the default locale's country code, such as "RO".
        spnCountry.setSelection(countries.getIndexOfCode(Locale.getDefault().getCountry()));
        spnEmail.setAdapter(LoginFragment.accountEmails(getActivity()));
        btnRegister.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Without an email nothing is sent. The nickname is passed as typed, even when it
                // is empty.
                if (spnEmail.getSelectedItem() != null) {
                    ((Main) getMyActivity()).startRegister((String) spnEmail.getSelectedItem(), txtNickname.getText().toString(),
                            countries.getCodeByIndex(spnCountry.getSelectedItemPosition()));
                }
            }
        });
    }

    @Override
    public void processEvent(BaseEvent event) {
    }
}
