/*
 * Lets the user add a new shipping origin address or edit an existing one, reading a
 * PacketSourceParams from the ParamsDataIntent extra and returning it the same way. Three chained
 * spinners pick state, city and terminal: choosing a state reloads the cities from OriginStore,
 * and choosing a city reloads the terminals. Index 0 of each list is a placeholder meaning nothing
 * is chosen. A map screen opened with request code 9421 supplies latitude and longitude. saveData
 * validates the form, then sends it through AddressSubmitter for a new source or AddressRequest
 * for an edit, and the success callbacks set RESULT_OK and finish.
 */
package com.talrilor.ticket.PacketSource.AddEdit;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import b.a.a.VolleyError;

import app.address.AddressRequest;
import app.shipping.model.Province;
import app.network.address.AddressSubmitter;
import app.origin.OriginStore;
import app.user.storage.UserDao;
import app.user.storage.UserInfo;
import app.params.callback.BaseActivity;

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

public class PacketAddSourceActivity extends BaseActivity implements AddressSubmitter.SaveCallback, ActionListener, AddressRequest.AddressListener
{

    private PacketSourceParams sourceParams;
    private EditTextSpecial postalCodeField, phoneField;
    private UserInfo session;
    private EditTextSpecial addressField;
    private Spinner stateSpinner, citySpinner, terminalSpinner;
    private CityAdapter cityAdapter;
    private TerminalAdapter terminalAdapter;
    private OriginStore sourceRepository;
    private List<Province> cities, terminals;
    private List<String> stateNames;
    private View dataView, loadingView;
    /**
     * pendingCityRestore and pendingTerminalRestore carry an edited source's saved city and
     * terminal through the spinner callbacks, which arrive one after another. mapRequestPending
     * blocks a second map launch until the activity resumes.
     */
    private boolean pendingCityRestore = false, pendingTerminalRestore = false, mapRequestPending = false;
    /**
     * Empty strings mean no location has been picked; saveData rejects that only when an address
     * is required.
     */
    private String latitude = "", longitude = "";
    /**
     * These mirror the spinner positions, and 0 is the placeholder row that saveData treats as no
     * selection. They also index cities and terminals when the request is built.
     */
    private int selectedStateIndex = 0, selectedCityIndex = 0, selectedTerminalIndex = 0;

    private void showDataView()
    {
        dataView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
    }


    private void showLoadingView()
    {
        dataView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
    }


    /**
     * Starts the map at the selected city's coordinates, or at the stored location once one
     * exists, so reopening the map starts from the last pick. The result comes back in
     * onActivityResult under request code 9421.
     */
    public void openMapChoice()
    {
        // Does nothing before the city list exists or while a launch is pending; onResume clears
        // the flag when the user comes back.
        if (!mapRequestPending && cities != null)
        {
            mapRequestPending = true;
            String defaultLatitude = cities.get(selectedCityIndex).getLatitude();
            String defaultLongitude = cities.get(selectedCityIndex).getLongitude();
            // Only longitude is tested: when it is non-empty, both stored values replace the
            // city's coordinates.
            if (longitude != null && !longitude.isEmpty())
            {
                defaultLatitude = latitude;
                defaultLongitude = longitude;
            }
            Intent intent = new Intent(this, PacketLocationActivity.class);
            intent.putExtra("ParamsDataIntent", new LocationData(defaultLatitude, defaultLongitude, true));
            startActivityForResult(intent, 9421);
        }
    }


    /**
     * The title depends only on isNewSource: the add caption for a new source, the edit caption
     * otherwise.
     */
    public void updateCaption()
    {
        ((TextViewSpecial) findViewById(R.id.source)).setText(getStringRes(sourceParams.isNewSource() ? R.string.stringSourceAddPageCation : R.string.stringSourceEditPageCation));
    }


    /**
     * Errors the callee flags with isServerError() are shown as a dialog. Any other error gets a snackbar
     * whose retry action calls onAction. In both cases the form becomes visible again.
     */
    @Override
    public void onError(VolleyError error)
    {
        if (error.isServerError()) showInfoDialog(error.getMessage());
        else
            SnackbarUtils.makeActionSnackbar(findViewById(android.R.id.content), getStringRes(R.string.networkError), getResources().getColor(R.color.colorError), getResources().getColor(R.color.colorWhite), getStringRes(R.string.networkRetry), getResources().getColor(R.color.colorWhite), this).show();
        showDataView();
    }

    /**
     * Gives the same result as onSaved: the incoming params, now marked as location chosen, go
     * back to the caller under ParamsDataIntent.
     */
    @Override
    public void onAddressSubmitted()
    {
        Intent intent = new Intent();
        intent.putExtra("ParamsDataIntent", sourceParams.setLocationChosen(true));
        setResult(RESULT_OK, intent);
        finish();
    }


    /**
     * The snackbar's retry runs the whole validation again before sending.
     */
    @Override
    public void onAction()
    {
        saveData(null);
    }

    @Override
    public void onSaved()
    {
        Intent intent = new Intent();
        intent.putExtra("ParamsDataIntent", sourceParams.setLocationChosen(true));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // 9421: location picked on the map
        if (resultCode == RESULT_OK && requestCode == 9421)
        {
            // The map screen returns a LocationData under the same extra key, and its coordinates
            // overwrite earlier ones. A cancelled pick leaves them unchanged.
            LocationData map = (LocationData) intent.getSerializableExtra("ParamsDataIntent");
            latitude = map.getLatitude();
            longitude = map.getLongitude();
        }
        super.onActivityResult(requestCode, resultCode, intent);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_packet_source_add_layout);
        // In edit mode the text fields and coordinates are prefilled from the passed params; a new
        // source gets the empty strings set by the no-argument constructor.
        try
        {
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
            sourceRepository = new OriginStore(this);
            sourceParams = (PacketSourceParams) getIntent().getSerializableExtra("ParamsDataIntent");
            updateCaption();
            postalCodeField = (EditTextSpecial) findViewById(R.id.postalCode);
            addressField = (EditTextSpecial) findViewById(R.id.path);
            phoneField = (EditTextSpecial) findViewById(R.id.phoneStaticNumber);
            postalCodeField.setText(sourceParams.getPostalCode());
            phoneField.setText(sourceParams.getPhoneNumber());
            addressField.setText(sourceParams.getPath());
            latitude = sourceParams.getLatitude();
            longitude = sourceParams.getLongitude();
            ((TextViewFontIcon) findViewById(R.id.closePage)).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    closePage(null);
                }
            });
            ((RelativeLayout) findViewById(R.id.mapChoice)).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    openMapChoice();
                }
            });
            ((TextViewSpecial) findViewById(R.id.continues)).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    saveData(null);
                }
            });
            stateNames = sourceRepository.loadProvinceNames();
            // Position 0 holds the state placeholder, so each loaded province name sits one
            // position later in the spinner.
            stateNames.add(0, getStringRes(R.string.state));
            stateSpinner = (Spinner) findViewById(R.id.state);
            StateAdapter stateAdapter = new StateAdapter(this, stateNames);
            stateSpinner.setAdapter(stateAdapter);
            // Each state selection replaces the city list with that state's origins, adds the
            // placeholder at 0, and then either restores an edited source's city or resets the
            // city to the placeholder. It uses cityAdapter and citySpinner, which are assigned
            // further down in onCreate, so it must not run before they exist.
            stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l)
                {
                    selectedStateIndex = position;
                    cities = sourceRepository.loadOrigins(stateNames.get(position));
                    cities.add(0, new Province(getStringRes(R.string.state), getStringRes(R.string.city)));
                    cityAdapter.replaceItems(cities);
                    // The restore runs once: the flag is cleared on the first state callback, so
                    // later manual state changes take the reset branch. The city is matched by
                    // name, ignoring case. With several matches the last one wins, and with none
                    // no city is selected here.
                    if (!sourceParams.isNewSource() && pendingCityRestore)
                    {
                        pendingCityRestore = false;
                        for (int i = 0; i < cities.size(); i++)
                            if (cities.get(i).getName().equalsIgnoreCase(sourceParams.getCityName()))
                            {
                                selectedCityIndex = i;
                                citySpinner.setSelection(i);
                                pendingTerminalRestore = true;
                            }
                    }
                    else
                    {
                        selectedCityIndex = 0;
                        citySpinner.setSelection(0);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView)
                {

                }
            });
            // The first city list is loaded for an empty state name, before any state callback
            // arrives.
            cities = sourceRepository.loadOrigins("");
            cities.add(0, new Province(getStringRes(R.string.state), getStringRes(R.string.city)));
            citySpinner = (Spinner) findViewById(R.id.city);
            cityAdapter = new CityAdapter(this, cities);
            citySpinner.setAdapter(cityAdapter);
            // Position 0 shrinks the terminal list to just its placeholder. Any other city loads
            // the terminals for the selected state name and city name.
            citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l)
                {
                    selectedCityIndex = position;
                    if (position == 0)
                    {
                        terminals = new ArrayList<>();
                        terminals.add(0, new Province(getStringRes(R.string.state), getStringRes(R.string.terminal)));
                        terminalAdapter.replaceItems(terminals);
                        selectedTerminalIndex = 0;
                        terminalSpinner.setSelection(0);
                    }
                    else
                    {
                        terminals = sourceRepository.loadTerminals(stateNames.get(selectedStateIndex), cities.get(selectedCityIndex).getName());
                        terminals.add(0, new Province(getStringRes(R.string.state), getStringRes(R.string.terminal)));
                        terminalAdapter.replaceItems(terminals);
                        // The terminal restore compares each terminal's getId, not its name, with
                        // the saved getTerminalName, ignoring case. Like the city restore, it runs
                        // only once.
                        if (!sourceParams.isNewSource() && pendingTerminalRestore)
                        {
                            pendingTerminalRestore = false;
                            for (int i = 0; i < terminals.size(); i++)
                                if (terminals.get(i).getId().equalsIgnoreCase(sourceParams.getTerminalName()))
                                {
                                    selectedTerminalIndex = i;
                                    terminalSpinner.setSelection(i);
                                }
                        }
                        else
                        {
                            selectedTerminalIndex = 0;
                            terminalSpinner.setSelection(0);
                        }
                        // A list of size 1 holds only the placeholder, meaning the city has no
                        // terminal. An error naming the city is shown and the city is reset to 0,
                        // which calls this listener again and takes the position 0 branch.
                        if (selectedCityIndex > 0 && selectedStateIndex > 0 && terminals.size() == 1)
                        {
                            showErrorDialog(getResources().getString(R.string.stringAddressTerminalNotExistedSource, cities.get(position).getName()));
                            citySpinner.setSelection(0);
                        }
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView)
                {

                }
            });
            // Holds only the terminal placeholder until a city is chosen.
            terminals = new ArrayList<>();
            terminals.add(0, new Province(getStringRes(R.string.state), getStringRes(R.string.terminal)));
            terminalSpinner = (Spinner) findViewById(R.id.terminal);
            terminalAdapter = new TerminalAdapter(this, terminals);
            terminalSpinner.setAdapter(terminalAdapter);
            terminalSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l)
                {
                    selectedTerminalIndex = position;
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView)
                {

                }
            });
            dataView = findViewById(R.id.data_view);
            loadingView = findViewById(R.id.layout_network_loading);
            session = new UserDao(this).getUser();
            // For an edit, selecting the saved state starts the chain: the state callback restores
            // the city, and the city callback restores the terminal. Matching ignores case. If no
            // state matches, the flags stay false and nothing is restored.
            if (!sourceParams.isNewSource())
                for (int i = 0; i < stateNames.size(); i++)
                    if (stateNames.get(i).equalsIgnoreCase(sourceParams.getStateName()))
                    {
                        pendingCityRestore = true;
                        pendingTerminalRestore = true;
                        stateSpinner.setSelection(i);
                    }

            // A required address opens with a hint: the empty-path message when no path was
            // passed, otherwise the missing-location message.
            if (sourceParams.isAddressRequired())
                showErrorDialog(sourceParams.getPath().isEmpty() ? getStringRes(R.string.stringSourceEmptyFromHome) : getStringRes(R.string.stringSourceEmptyFromLocation));
        }
        catch (Exception e)
        {

        }
    }


    @Override
    protected void onResume()
    {
        super.onResume();
        // Any resume, including the return from the map, lets openMapChoice launch again.
        mapRequestPending = false;
    }


    /**
     * Validation stops at the first failing check. It focuses the field and shows the error
     * inline, or in a dialog for spinners and the location. Both modes require a chosen state and
     * city.
     */
    public void saveData(View view)
    {
        String postalCode = postalCodeField.getText().toString().trim();
        String addressPath = addressField.getText().toString().trim();
        String phoneNumber = phoneField.getText().toString().trim();
        if (selectedStateIndex == 0)
        {
            setFocus(stateSpinner);
            showErrorDialog(getResources().getString(R.string.massageStateAddressIsEmpty));
            return;
        }
        if (selectedCityIndex == 0)
        {
            setFocus(citySpinner);
            showErrorDialog(getResources().getString(R.string.massageCityAddressIsEmpty));
            return;
        }
        // In required mode, the trimmed address must be non-empty and at least 10 characters, so a
        // 9-character path fails. The postal code is optional, but if given it needs at least 10
        // characters and must pass isValidNumericCode. The phone needs at least 4 characters and a
        // leading 0, so 0912 passes and 912 fails. A terminal and a map location are also
        // required.
        if (sourceParams.isAddressRequired())
        {
            if (addressPath.isEmpty())
            {
                setFocus(addressField);
                addressField.setError(getResources().getString(R.string.stringSourceEmptyFromAddress));
                return;
            }
            if (addressPath.length() < 10)
            {
                setFocus(addressField);
                addressField.setError(getResources().getString(R.string.massageAddressLowerTen));
                return;
            }
            if (postalCode.length() > 0)
            {
                if (postalCode.isEmpty())
                {
                    setFocus(postalCodeField);
                    postalCodeField.setError(getResources().getString(R.string.massagePostalCodeIsEmpty));
                    return;
                }
                if (postalCode.length() < 10)
                {
                    setFocus(postalCodeField);
                    postalCodeField.setError(getResources().getString(R.string.massagePostalCodeLowerTen));
                    return;
                }
                if (!isValidNumericCode(postalCode))
                {
                    setFocus(postalCodeField);
                    postalCodeField.setError(getResources().getString(R.string.massagePostalCodeIncorrectOptional));
                    return;
                }
            }
            if (phoneNumber.isEmpty())
            {
                setFocus(phoneField);
                phoneField.setError(getResources().getString(R.string.massagePhoneIsEmpty));
                return;
            }
            if (phoneNumber.length() < 4)
            {
                setFocus(phoneField);
                phoneField.setError(getResources().getString(R.string.massagePhoneLowerEleven));
                return;
            }
            if (!phoneNumber.startsWith("0"))
            {
                setFocus(phoneField);
                phoneField.setError(getResources().getString(R.string.massagePhoneInCorrect));
                return;
            }
            if (selectedTerminalIndex == 0)
            {
                showErrorDialog(getResources().getString(R.string.massageTerminalAddressIsEmpty));
                return;
            }
            if (latitude.isEmpty() || longitude.isEmpty())
            {
                showErrorDialog(getResources().getString(R.string.stringSourceEmptyFromLocation));
                return;
            }

        }
        else
        {
            // In optional mode an empty address passes, but a non-empty one still needs 10
            // characters. The other checks match required mode, except that no map location is
            // needed and a missing terminal also focuses its spinner.
            if (addressPath.length() > 0 && addressPath.length() < 10)
            {
                setFocus(addressField);
                addressField.setError(getResources().getString(R.string.massageAddressLowerTen));
                return;
            }
            if (postalCode.length() > 0)
            {
                if (postalCode.length() < 10)
                {
                    setFocus(postalCodeField);
                    postalCodeField.setError(getResources().getString(R.string.massagePostalCodeLowerTen));
                    return;
                }
                if (!isValidNumericCode(postalCode))
                {
                    setFocus(postalCodeField);
                    postalCodeField.setError(getResources().getString(R.string.massagePostalCodeIncorrectOptional));
                    return;
                }
            }
            if (phoneNumber.isEmpty())
            {
                setFocus(phoneField);
                phoneField.setError(getResources().getString(R.string.massagePhoneIsEmpty));
                return;
            }
            if (phoneNumber.length() < 4)
            {
                setFocus(phoneField);
                phoneField.setError(getResources().getString(R.string.massagePhoneLowerEleven));
                return;
            }
            if (!phoneNumber.startsWith("0"))
            {
                setFocus(phoneField);
                phoneField.setError(getResources().getString(R.string.massagePhoneInCorrect));
                return;
            }
            if (selectedTerminalIndex == 0)
            {
                setFocus(terminalSpinner);
                showErrorDialog(getResources().getString(R.string.massageTerminalAddressIsEmpty));
                return;
            }
        }

        // The form stays hidden until a callback answers: onError shows it again and the success
        // callbacks finish the activity. An exception thrown while the request is built shows it
        // at once.
        showLoadingView();
        try
        {
            // New sources go through AddressSubmitter and edits through AddressRequest, which also
            // takes the source id and editable flag. Both send the ids of the chosen city and
            // terminal rows, which validation has already kept off position 0.
            if (sourceParams.isNewSource())
                new AddressSubmitter().submitAddress(this, this, "0", session.getId(), true, session.getFullName(), session.getNationalCode(), session.getMobile(), phoneNumber, cities.get(selectedCityIndex).getId(), terminals.get(selectedTerminalIndex).getId(), postalCode, addressPath, latitude, longitude);
            else
                new AddressRequest().saveAddress(this, this, "0", session.getId(), sourceParams.isEditable(), sourceParams.getSourceId(), session.getFullName(), session.getNationalCode(), session.getMobile(), phoneNumber, cities.get(selectedCityIndex).getId(), terminals.get(selectedTerminalIndex).getId(), postalCode, addressPath, latitude, longitude);
        }
        catch (Exception e)
        {
            showDataView();
        }
    }
}
