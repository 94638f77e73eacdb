/*
 * Shows the dialing codes grouped by first letter and hands the chosen code back to the host
 * activity. initUI creates the adapter and initData fills it, so initUI must run first. Rows come
 * from two parallel string arrays, are sorted, and get a header row before each new initial. A tap
 * stores the code on the activity through setCountryCode and goes back, and the login screen then
 * reads the code again.
 */
package com.braviza.publiclock.ui.module.login;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.orhanobut.logger.Logger;
import com.braviza.publiclock.R;
import com.braviza.publiclock.entity.CountryCode;
import com.braviza.publiclock.ui.base.BaseImmersiveActivity;
import com.braviza.publiclock.ui.base.BaseImmersiveFragment;
import com.braviza.publiclock.utils.CharacterParserUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CountryCodeFragment extends BaseImmersiveFragment implements BaseQuickAdapter.OnItemChildClickListener {
    @BindView(R.id.rv_country_code)
    RecyclerView rv_country_code;

    /**
     * Host activity, cast once in initUI; item clicks write the chosen code to it.
     */
    private BaseImmersiveActivity loginActivity;
    private CountryCodeAdapter countryCodeAdapter;

    @NonNull
    @Override
    protected View initLayout(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        return inflater.inflate(R.layout.fragment_country_code, container, false);
    }

    @NonNull
    @Override
    public String getFragmentName() {
        return CountryCodeFragment.class.getSimpleName();
    }

    @Override
    protected void initUI() {
        loginActivity = (BaseImmersiveActivity) getActivity();
        if (loginActivity != null && !loginActivity.isFinishing()) {
            loginActivity.setToolbarTitle(R.string.country_code_title);
            loginActivity.setToolbarLeftIcon(R.drawable.ic_back);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_country_code.setLayoutManager(layoutManager);

        countryCodeAdapter = new CountryCodeAdapter(R.layout.item_country_code);
        rv_country_code.setAdapter(countryCodeAdapter);

        countryCodeAdapter.setOnItemChildClickListener(this);
    }

    @Override
    protected void initData() {
        String[] countryNames = getResources().getStringArray(R.array.CountryName);
        String[] countryCodes = getResources().getStringArray(R.array.CountryCode);
        List<CountryCode> list = new ArrayList<>();
        // CountryName and CountryCode must be the same length and in the same order, because entry
        // i of one pairs with entry i of the other. A shorter code array throws.
        for (int i = 0; i < countryNames.length; i++) {
            String name = countryNames[i];
            String code = countryCodes[i];
            // The initial comes from the spelling of the name's first character, cut to one letter
            // and upper-cased. An empty name would make substring throw.
            String first_spell = CharacterParserUtils.getFirstSpell(name.substring(0, 1)).substring(0, 1).toUpperCase();
            CountryCode countryCode = new CountryCode(name, code, first_spell);
            list.add(countryCode);
        }

        // A CountryCode built with no arguments serves as the comparator. The header step below
        // only works if this sort keeps equal initials next to each other.
        Collections.sort(list, new CountryCode());

        Logger.d(list);

        String initial = "";
        // Adds a header item whenever the initial changes. For example, sorted initials A, A, B
        // give header A, two A rows, header B, one B row.
        for (CountryCode countryCode : list) {
            if (!initial.equals(countryCode.getInitial())) {
                CountryCode item = new CountryCode(countryCode.getInitial());
                countryCodeAdapter.addData(item);
                initial = countryCode.getInitial();
            }
            countryCodeAdapter.addData(countryCode);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // position counts header rows too, so getItem returns exactly the row that was tapped.
        CountryCode countryCode = countryCodeAdapter.getItem(position);
        if (countryCode != null) {
            loginActivity.setCountryCode(countryCode.getCode());
            onBackPressed();
        }
    }
}
