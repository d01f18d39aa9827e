/*
 * Shows a form for adding or editing a packet destination, pre-filled from a DestinationParams
 * intent extra, and returns that object marked confirmed when the save succeeds. onCreate shows a
 * loading view and asks ProvinceLoader for the destination's options. onProvincesLoaded then
 * builds three chained spinners from DestinationStore: choosing a state reloads the cities, and
 * choosing a city reloads the terminals. In edit mode, pending flags carry the stored state, city
 * and terminal through these cascading selection callbacks. saveData validates the inputs, then
 * submits through AddressSubmitter for a new address or AddressRequest for an existing one.
 */
package com.talrilor.ticket.PacketDestination.AddEdit;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import b.a.a.VolleyError;
import app.params.callback.BaseActivity;
import app.network.address.AddressSubmitter;
import app.address.AddressRequest;
import app.ticket.province.Province;
import app.ticket.province.ProvinceLoader;
import app.destination.DestinationStore;
import app.user.storage.UserDao;
import app.user.storage.UserInfo;

import com.bazargah.app.android.R;
import com.talrilor.ticket.Location.LocationData;
import com.talrilor.ticket.Location.PacketLocationActivity;
import com.talrilor.ticket.View.ActionListener;
import com.talrilor.ticket.View.EditTextSpecial;
import com.talrilor.ticket.View.SnackbarUtils;
import com.talrilor.ticket.View.TextViewFontIcon;
import com.talrilor.ticket.View.TextViewSpecial;

import java.util.ArrayList;
import java.util.List;

public class PacketAddDestinationActivity extends BaseActivity implements AddressSubmitter.SaveCallback, ActionListener, AddressRequest.AddressListener, ProvinceLoader.ProvinceCallback {
    private EditTextSpecial familyInput;
    private EditTextSpecial mobileInput;
    private EditTextSpecial phoneInput;
    private EditTextSpecial addressInput;
    private EditTextSpecial postalCodeInput;
    private EditTextSpecial nationalCodeInput;
    private Spinner stateSpinner;
    private Spinner citySpinner;
    private Spinner terminalSpinner;
    /**
     * Starts the options request; the result comes back through onProvincesLoaded or onError on
     * this activity.
     */
    private ProvinceLoader submitter;
    /**
     * Local store read after the options load, for province names, the destinations of a state,
     * and the terminals of a state and city.
     */
    private DestinationStore repository;
    private DestinationParams params;
    private CitySpinnerAdapter cityAdapter;
    private ChooseItemAdapter terminalAdapter;
    /**
     * states, cities and terminals each hold a placeholder at index 0, so a spinner position
     * matches the list index directly and 0 means nothing chosen.
     */
    private List<String> states;
    private List<Province> cities;
    private List<Province> terminals;
    /**
     * Mirror the three spinner selections; saveData and openMapChoice read them instead of asking
     * the spinners.
     */
    private int stateIndex = 0, cityIndex = 0, terminalIndex = 0;
    /**
     * In edit mode the pending flags let the state listener restore the stored city once, and the
     * city listener restore the stored terminal once; statesLoaded tells onAction whether a retry
     * should reload options or resend the save.
     */
    private boolean pendingCitySelect = false, pendingTerminalSelect = false, statesLoaded = false;
    private View contentView, loadingView;
    private UserInfo tokenProvider;
    /**
     * Start from params and are replaced by the map screen's result; an empty string means no
     * location has been chosen.
     */
    private String longitude, latitude;
    /**
     * Blocks a second map launch before the first opens; onResume clears it.
     */
    private boolean mapOpening = false;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        try {
            setContentView(R.layout.activity_packet_destination_add_layout);

            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

            // ---------------------------------------------------- Create objects
            submitter = new ProvinceLoader();
            repository = new DestinationStore(this);

            // --------------------------------------------------- Read intent data
            params = (DestinationParams) getIntent().getSerializableExtra("ParamsDataIntent");
            // Must run after params is read, because the title depends on isAdd.
            updateTitle();

            familyInput = findViewById(R.id.sourceFamily);
            mobileInput = findViewById(R.id.mobileNumber);
            phoneInput = findViewById(R.id.phoneStaticNumber);
            nationalCodeInput = findViewById(R.id.nationalCode);
            postalCodeInput = findViewById(R.id.postalCode);
            addressInput = findViewById(R.id.path);

            familyInput.setText(params.getFamily());
            mobileInput.setText(params.getMobile());
            phoneInput.setText(params.getPhone());
            postalCodeInput.setText(params.getPostalCode());
            addressInput.setText(params.getAddress());
            nationalCodeInput.setText(params.getNationalCode());

            // Kept in fields so a map result can replace them without changing params.
            latitude = params.getLatitude();
            longitude = params.getLongitude();

            TextViewFontIcon closePage = findViewById(R.id.closePage);

            closePage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closePage(null);
                }
            });

            TextViewSpecial send = findViewById(R.id.continues);

            send.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    saveData(null);

                }
            });

            RelativeLayout distanceView = findViewById(R.id.mapChoice);
            distanceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openMapChoice();
                }
            });
            // An empty mobile field, as in the blank add form, gets focus and the keyboard at
            // once.
            if (mobileInput.getText().toString().isEmpty()) {
                showKeyboardFor(mobileInput);
            }


            contentView = findViewById(R.id.data_view);
            loadingView = findViewById(R.id.layout_network_loading);

            // The user's id from local storage is sent with either save request.
            tokenProvider = new UserDao(this).getUser();

            // ------------------------------------------- Init view
            if (params.isLocationRequired())
                showErrorDialog(params.getAddress().isEmpty() ? getStringRes(R.string.stringDestinationEmptyToHome) : getStringRes(R.string.stringDestinationEmptyToLocation));

            // ------------------------------------------- Load options
            requestOptions();
        } catch (Exception ex) {
        }
    }


    /**
     * Runs on create and again from onAction while options have not loaded; the loading view stays
     * until onProvincesLoaded or onError shows the form again.
     */
    private void requestOptions() {
        try {
            // ------------------------- Change view
            showLoading();

            // ------------------------- Request
            submitter.loadProvinces(this, this, params.getDestinationId());
        } catch (Exception ex) {
        }
    }

    private void showContent() {
        contentView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
    }

    private void showLoading() {
        contentView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Same visibility switch as showContent, called once the spinners are bound.
     */
    private void showData() {
        contentView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
    }

    /**
     * Centres the map on the selected city's coordinates, or on the current coordinates once a
     * longitude is set. With cityIndex 0 it reads the placeholder entry. It returns early before
     * the options have loaded (cities is null) or while a launch is in progress.
     */
    public void openMapChoice() {
        if (mapOpening || cities == null)
            return;
        mapOpening = true;

        String lat = cities.get(cityIndex).getLatitudeProvince();
        String log = cities.get(cityIndex).getLongitudeProvince();
        // A position that is already stored, from params or an earlier map result, takes priority
        // over the city centre.
        if (longitude != null && !longitude.isEmpty()) {
            lat = latitude;
            log = longitude;
        }

        Intent mapChoiceIntent = new Intent(this, PacketLocationActivity.class);
        mapChoiceIntent.putExtra("ParamsDataIntent", new LocationData(
                lat,
                log,
                false
        ));
        // Request code 9421 is the one onActivityResult matches to read the chosen location.
        startActivityForResult(mapChoiceIntent, 9421);
    }

    public void updateTitle() {
        ((TextViewSpecial) findViewById(R.id.destination)).setText(getStringRes(params.isAdd() ?
                R.string.stringDestinationAddPageCation :
                R.string.stringDestinationEditPageCation));
    }

    @Override
    public void onProvincesLoaded() {
        // Set before binding, so a later network-error retry sends the save again instead of
        // reloading the options.
        statesLoaded = true;

        try {
            // ------------------------------------------------ state spinner
            states = repository.loadProvinceNames();
            // The placeholder at 0 shifts real states to positions 1..n; stateIndex 0 then means
            // no state chosen.
            states.add(0, getStringRes(R.string.state));

            stateSpinner = findViewById(R.id.state);

            SpinnerStringAdapter objStatesAdapter = new SpinnerStringAdapter(this, states);
            stateSpinner.setAdapter(objStatesAdapter);
            stateSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                    // Each state choice, the placeholder included, reloads the cities from the
                    // store and adds a new placeholder at 0 before the adapter takes the list.
                    stateIndex = pos;

                    cities = repository.loadDestinations(states.get(pos));
                    cities.add(0, new Province(getStringRes(R.string.state), getStringRes(R.string.city)));
                    cityAdapter.replaceItems(cities);

                    // Edit-mode restore runs once: the first state selection after setup looks up
                    // the stored city name. Every later state change resets the city to the
                    // placeholder.
                    if (!params.isAdd() && pendingCitySelect) {
                        pendingCitySelect = false;
                        // There is no break, so the last matching name wins. If no name matches,
                        // no city is selected here and the terminal restore stays armed.
                        for (int i = 0; i < cities.size(); i++)
                            if (cities.get(i).getName().equalsIgnoreCase(params.getCityName())) {
                                cityIndex = i;
                                citySpinner.setSelection(i);

                                pendingTerminalSelect = true;
                            }
                    } else {
                        cityIndex = 0;
                        // Putting the city back to the placeholder makes saveData reject the form
                        // until a city in the new state is chosen.
                        citySpinner.setSelection(0);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            // ------------------------------------------------ city spinner
            cities = new ArrayList<>();
            // Until a state is chosen, the city list holds only its placeholder.
            cities.add(0, new Province(getStringRes(R.string.state), getStringRes(R.string.city)));

            citySpinner = findViewById(R.id.city);
            // The state listener builds a fresh cities list each time and hands it to this adapter
            // through replaceItems, so the field and the adapter's contents stay aligned.
            cityAdapter = new CitySpinnerAdapter(this, cities);
            citySpinner.setAdapter(cityAdapter);
            citySpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                    cityIndex = pos;

                    // Position 0 is the placeholder, so the terminals shrink to their own
                    // placeholder without a store lookup.
                    if (pos == 0) {
                        terminals = new ArrayList<>();
                        terminals.add(0, new Province(getStringRes(R.string.state), getStringRes(R.string.terminal)));
                        terminalAdapter.replaceItems(terminals);
                        terminalIndex = 0;
                        terminalSpinner.setSelection(0);
                        return;
                    }

                    // stateIndex and cityIndex index the lists directly, which works because each
                    // list and its spinner share the placeholder at 0; e.g. spinner position 3 is
                    // cities.get(3).
                    terminals = repository.loadTerminals(states.get(stateIndex), cities.get(cityIndex).getName());
                    terminals.add(0, new Province(getStringRes(R.string.state), getStringRes(R.string.terminal)));
                    terminalAdapter.replaceItems(terminals);

                    // Restores the stored terminal once in edit mode by matching its id, not its
                    // name, against the terminal code from params.
                    if (!params.isAdd() && pendingTerminalSelect) {
                        pendingTerminalSelect = false;
                        for (int i = 0; i < terminals.size(); i++)
                            if (terminals.get(i).getId().equalsIgnoreCase(params.getTerminalCode())) {
                                terminalIndex = i;
                                terminalSpinner.setSelection(i);
                            }
                    } else {
                        terminalIndex = 0;
                        terminalSpinner.setSelection(0);
                    }

                    // The chosen city has no terminal for this destination
                    if (cityIndex > 0 && stateIndex > 0 && terminals.size() == 1) {
                        // A size of 1 means the store returned no terminals and only the
                        // placeholder is left; the city is reset to 0, so this choice can never
                        // reach saveData.
                        showErrorDialog(getResources().getString(R.string.stringAddressTerminalNotExistedDest, cities.get(pos).getName(), params.getTerminalName()));
                        citySpinner.setSelection(0);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });


            // ------------------------------------------------- terminal spinner
            terminals = new ArrayList<>();
            // Until a city is chosen, the terminal list holds only its placeholder.
            terminals.add(0, new Province(getStringRes(R.string.state), getStringRes(R.string.terminal)));

            terminalSpinner = findViewById(R.id.terminal);
            terminalAdapter = new ChooseItemAdapter(this, terminals);
            terminalSpinner.setAdapter(terminalAdapter);
            terminalSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                    terminalIndex = pos;
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            // ------------------------------------------------- Select previous selected index
            if (!params.isAdd())
                for (int i = 0; i < states.size(); i++)
                    if (states.get(i).equalsIgnoreCase(params.getStateName())) {
                        // Both flags are armed before setSelection because selecting the state
                        // starts the cascade: the state listener restores the city, and that city
                        // selection lets the city listener restore the terminal.
                        pendingCitySelect = true;
                        pendingTerminalSelect = true;
                        stateSpinner.setSelection(i);
                    }

            // ------------------------------------------------- Show content
            showData();
        } catch (Exception ex) {
        }
    }

    @Override
    public void onError(VolleyError error) {
        // Server errors show their message in a dialog. Other failures show a snackbar whose retry
        // action, with this activity as listener, calls onAction. Both paths bring the form back.
        if (error.isServerError())
            showInfoDialog(error.getMessage());
        else {
            SnackbarUtils.makeActionSnackbar(
                    findViewById(android.R.id.content),
                    getStringRes(R.string.networkError),
                    getResources().getColor(R.color.colorError),
                    getResources().getColor(R.color.colorWhite),
                    getStringRes(R.string.networkRetry),
                    getResources().getColor(R.color.colorWhite),
                    this).show();
        }

        showContent();
    }

    @Override
    public void onSaved() {
        Intent intent = new Intent();
        intent.putExtra("ParamsDataIntent", params.setConfirmed(true));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onAddressSubmitted() {
        Intent intent = new Intent();
        intent.putExtra("ParamsDataIntent", params.setConfirmed(true));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onAction() {
        // ---------------------------------------------------- Retry loading or saving
        if (!statesLoaded)
            requestOptions();
        else
            saveData(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result with code 9421 replaces the coordinates; cancelling the map keeps the
        // previous ones.
        if (resultCode == RESULT_OK) {
            if (requestCode == 9421) {
                LocationData locationData = (LocationData) data.getSerializableExtra("ParamsDataIntent");
                latitude = locationData.getLatitude();
                longitude = locationData.getLongitude();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to this screen, for example from the map, allows openMapChoice again.
        mapOpening = false;
    }

    /**
     * Checks fields in a fixed order and stops at the first failure, focusing that input and
     * showing its error; only when every check passes does it show loading and send the request.
     */
    public void saveData(View view) {
        String family = familyInput.getText().toString().trim(),
                mobile = mobileInput.getText().toString().trim(),
                phone = phoneInput.getText().toString().trim(),
                postalCode = postalCodeInput.getText().toString().trim(),
                path = addressInput.getText().toString().trim(),
                national = nationalCodeInput.getText().toString().trim();

        // --------------------------------------- Family
        if (family.isEmpty()) {
            setFocus(familyInput);
            familyInput.setError(getResources().getString(R.string.massageNameIsEmpty));
            return;
        }

        // ---------------------------------------- National code
        if (!national.trim().isEmpty()) {
            // National code is optional; a filled one needs at least 10 characters and must pass
            // isValidNationalCode.
            if (national.length() < 10) {
                setFocus(nationalCodeInput);
                nationalCodeInput.setError(getResources().getString(R.string.massageNationalityCodeLowerEleven));
                return;
            }
            if (!isValidNationalCode(national)) {
                setFocus(nationalCodeInput);
                nationalCodeInput.setError(getResources().getString(R.string.massageNationalityCodeInCorrect));
                return;
            }
        }

        // -------------------------------------------------------- Mobile
        if (mobile.isEmpty()) {
            setFocus(mobileInput);
            mobileInput.setError(getResources().getString(R.string.massageMobileIsEmpty));
            return;
        } else if (mobile.length() < 11) {
            setFocus(mobileInput);
            mobileInput.setError(getResources().getString(R.string.massageMobileLowerEleven));
            return;
        } else if (!mobile.startsWith("09")) {
            setFocus(mobileInput);
            mobileInput.setError(getResources().getString(R.string.massageMobileInCorrect));
            return;
        }

        // When location is required, the address (at least 10 characters) and map coordinates are
        // mandatory. Otherwise the address is optional but must reach 10 characters once filled,
        // and coordinates are not checked.
        if (params.isLocationRequired()) {
            if (phone.isEmpty()) {
                setFocus(phoneInput);
                phoneInput.setError(getResources().getString(R.string.massagePhoneIsEmpty));
                return;
            }

            // A phone number needs at least 4 characters and a leading 0 in both branches.
            if (phone.length() < 4) {
                setFocus(phoneInput);
                phoneInput.setError(getResources().getString(R.string.massagePhoneLowerEleven));
                return;
            }

            if (!phone.startsWith("0")) {
                setFocus(phoneInput);
                phoneInput.setError(getResources().getString(R.string.massagePhoneInCorrect));
                return;
            }

            if (stateIndex == 0) {
                setFocus(stateSpinner);
                showErrorDialog(getResources().getString(R.string.massageStateAddressIsEmpty));
                return;
            }

            if (cityIndex == 0) {
                setFocus(citySpinner);
                showErrorDialog(getResources().getString(R.string.massageCityAddressIsEmpty));
                return;
            }

            if (path.isEmpty()) {
                setFocus(addressInput);
                addressInput.setError(getResources().getString(R.string.stringDestinationEmptyToAddress));
                return;
            }

            if (path.length() < 10) {
                setFocus(addressInput);
                addressInput.setError(getResources().getString(R.string.massageAddressLowerTen));
                return;
            }

            // Postal code may stay empty; a filled one needs 10 characters and must pass
            // isValidNumericCode.
            if (postalCode.length() > 0 && postalCode.length() < 10) {
                setFocus(postalCodeInput);
                postalCodeInput.setError(getResources().getString(R.string.massagePostalCodeLowerTen));
                return;
            } else if (postalCode.length() > 0 && !isValidNumericCode(postalCode)) {
                setFocus(postalCodeInput);
                postalCodeInput.setError(getResources().getString(R.string.massagePostalCodeIncorrectOptional));
                return;
            }

            // The terminal must not be the placeholder; the city check above already forces a real
            // city, since terminals load only for one.
            if (terminalIndex == 0) {
                setFocus(terminalSpinner);
                showErrorDialog(getResources().getString(R.string.massageTerminalAddressIsEmpty));
                return;
            }

            // Empty coordinates come from the add constructor or a stored record without a
            // location, until the map screen supplies them.
            if (latitude.isEmpty() || longitude.isEmpty()) {
                showErrorDialog(getResources().getString(R.string.stringDestinationEmptyToLocation));
                return;
            }

        } else {
            if (phone.isEmpty()) {
                setFocus(phoneInput);
                phoneInput.setError(getResources().getString(R.string.massagePhoneIsEmpty));
                return;
            }

            if (phone.length() < 4) {
                setFocus(phoneInput);
                phoneInput.setError(getResources().getString(R.string.massagePhoneLowerEleven));
                return;
            }

            if (!phone.startsWith("0")) {
                setFocus(phoneInput);
                phoneInput.setError(getResources().getString(R.string.massagePhoneInCorrect));
                return;
            }

            if (stateIndex == 0) {
                setFocus(stateSpinner);
                showErrorDialog(getResources().getString(R.string.massageStateAddressIsEmpty));
                return;
            }

            if (cityIndex == 0) {
                setFocus(citySpinner);
                showErrorDialog(getResources().getString(R.string.massageCityAddressIsEmpty));
                return;
            }

            // An empty address passes here; a short non-empty one fails, e.g. 6 characters.
            if (path.length() > 0 && path.length() < 10) {
                setFocus(addressInput);
                addressInput.setError(getResources().getString(R.string.massageAddressLowerTen));
                return;
            }

            if (postalCode.length() > 0) {
                if (postalCode.isEmpty()) {
                    setFocus(postalCodeInput);
                    postalCodeInput.setError(getResources().getString(R.string.massagePostalCodeIsEmpty));
                    return;
                }

                if (postalCode.length() < 10) {
                    setFocus(postalCodeInput);
                    postalCodeInput.setError(getResources().getString(R.string.massagePostalCodeLowerTen));
                    return;
                }

                if (!isValidNumericCode(postalCode)) {
                    setFocus(postalCodeInput);
                    postalCodeInput.setError(getResources().getString(R.string.massagePostalCodeIncorrectOptional));
                    return;
                }
            }

            // Both branches end with this check, so both request calls below get real city and
            // terminal entries, never a placeholder.
            if (terminalIndex == 0) {
                setFocus(terminalSpinner);
                showErrorDialog(getResources().getString(R.string.massageTerminalAddressIsEmpty));
                return;
            }
        }

        // ---------------------------------------------------- Save data remotely
        showLoading();
        try {
            // Add mode posts a new address; edit mode saves through AddressRequest with the stored
            // originId and editable flag. Both send the selected city and terminal ids and the
            // current coordinates.
            if (params.isAdd()) {
                new AddressSubmitter().submitAddress(this, this, "1", tokenProvider.getId(), true,
                        family,
                        national,
                        mobile,
                        phone,
                        cities.get(cityIndex).getId(),
                        terminals.get(terminalIndex).getId(),
                        postalCode,
                        path,
                        latitude,
                        longitude);
            } else {
                new AddressRequest().saveAddress(this, this, "1", tokenProvider.getId(), params.isEditable(), params.getOriginId(),
                        family,
                        national, mobile,
                        phone,
                        cities.get(cityIndex).getId(),
                        terminals.get(terminalIndex).getId(),
                        postalCode,
                        path,
                        latitude,
                        longitude);
            }
        } catch (Exception ex) {
            // If building or sending the request throws, the form is shown again so the user can
            // retry.
            showContent();
        }
    }
}
