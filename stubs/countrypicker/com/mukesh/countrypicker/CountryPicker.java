// Stand-in for com.mukesh.countrypicker.CountryPicker (country picker library): a dialog listing the
// countries it is given (all when none are), filtered as the user types; picking one tells the listener.
package com.mukesh.countrypicker;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

public class CountryPicker extends DialogFragment {
    private List<Country> countries = Country.getAllCountries();
    private CountryPickerListener listener;

    public static CountryPicker newInstance(String dialogTitle) {
        CountryPicker picker = new CountryPicker();
        Bundle args = new Bundle();
        args.putString("dialogTitle", dialogTitle);
        picker.setArguments(args);
        return picker;
    }

    public void setCountriesList(List<Country> countries) {
        this.countries = new ArrayList<>(countries);
    }

    public void setListener(CountryPickerListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        List<Country> shown = new ArrayList<>(countries);
        // This stub's rows show only each country's name, while the library's picker also shows
        // each country's flag next to its name.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1);
        EditText search = new EditText(requireContext());
        ListView list = new ListView(requireContext());
        Runnable filter = () -> {
            String query = search.getText().toString().trim().toLowerCase();
            shown.clear();
            adapter.clear();
            for (Country country : countries) {
                if (country.getName().toLowerCase().contains(query)) {
                    shown.add(country);
                    adapter.add(country.getName());
                }
            }
        };
        search.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            public void afterTextChanged(Editable s) {
                filter.run();
            }
        });
        filter.run();
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            Country country = shown.get(position);
            // This stub always passes an empty dial code and 0 as the flag resource, while the
            // library reports the picked country's dial code and flag drawable.
            if (listener != null) listener.onSelectCountry(country.getName(), country.getCode(), "", 0);
        });
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(search);
        layout.addView(list);
        String title = getArguments() == null ? null : getArguments().getString("dialogTitle");
        return new AlertDialog.Builder(requireContext()).setTitle(title).setView(layout).create();
    }
}
