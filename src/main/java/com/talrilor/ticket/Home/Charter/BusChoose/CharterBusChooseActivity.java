/*
 * Screen where the user picks a vehicle type, model, car count and passenger count for a charter.
 * It edits a CharterBusParams received in the intent and returns it with RESULT_OK once the values
 * pass validation. Two spinners share BusSpinnerAdapter: the type spinner decides which models the
 * second spinner lists and whether the model row is shown. Plus/minus buttons and a text field
 * change the counts. The type listener is attached last, so its first callback finds the model
 * adapter already built.
 */
package com.talrilor.ticket.Home.Charter.BusChoose;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import app.params.callback.BaseActivity;

import com.bazargah.app.android.R;
import com.talrilor.ticket.Home.Charter.BusChoose.BusTypeList;
import com.talrilor.ticket.Home.Charter.BusChoose.BusModelList;
import com.talrilor.ticket.Utils.PersianNumberUtils;
import com.talrilor.ticket.View.EditTextSpecial;
import com.talrilor.ticket.View.SnackbarUtils;
import com.talrilor.ticket.View.TextViewFontIcon;
import com.talrilor.ticket.View.TextViewSpecial;
import com.talrilor.ticket.View.TextViewSpecialCircleBackground;
import com.talrilor.ticket.View.TextViewSpecialPersianNumber;

public class CharterBusChooseActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {

    private View modeLayout;
    private EditTextSpecial passengerCountView;
    private CharterBusParams busParams;
    private TextViewSpecialPersianNumber carCountView;
    private BusSpinnerAdapter busTypeAdapter;
    private Spinner modelSpinner;
    private BusTypeList busTypeProvider;
    private BusModelList modelProvider;
    /**
     * Set just before the watcher's own setText so that the nested text change it triggers is
     * ignored.
     */
    private boolean updatingPassengerCount = false;
    private BusSpinnerAdapter modelAdapter;
    /**
     * Type position last handled, so the model selection is reset only on a real change of type.
     */
    private int lastBusTypeIndex = -1;


    /**
     * Shows the given text in an error-coloured snackbar.
     */
    private void showErrorSnackbar(String str) {
        SnackbarUtils.makeSnackbar(findViewById(android.R.id.content), str, getResources().getColor(R.color.colorError), getResources().getColor(R.color.colorWhite)).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_choose_charter_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        modelProvider = new BusModelList(this);
        modeLayout = findViewById(R.id.modeLayout);
        carCountView = ((TextViewSpecialPersianNumber) findViewById(R.id.carCount));
        passengerCountView = ((EditTextSpecial) findViewById(R.id.passengerCountEdit));

        // Every handler below reads and writes this one object, and it is what the continue button
        // hands back.
        busParams = (CharterBusParams) getIntent().getSerializableExtra("ParamsDataIntent");

        busTypeProvider = new BusTypeList(this);

        ((TextViewFontIcon) findViewById(R.id.closePage)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                closePage(null);
            }
        });

        ((TextViewSpecial) findViewById(R.id.continues)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                int val;
                // Typed edits do not update busParams, only the buttons do, so the field is parsed
                // again here; empty or non-numeric text becomes 0.
                busParams.setPassengerCountText(passengerCountView.getText().toString());
                // Only Car, Van and VIPBus show the model row, so only they require a model other
                // than None.
                if (busParams.getCarCount() == 0) {
                    showErrorSnackbar(getStringRes(R.string.stringHomePageTabCharterMessageErrorMinBusNumber));
                } else {
                    if (busParams.getBusType() == BusType.Car || busParams.getBusType() == BusType.Van || busParams.getBusType() == BusType.VIPBus) {
                        if (busParams.getModelType() == CharterModelType.None) {
                            showErrorSnackbar(getStringRes(R.string.stringHomePageTabCharterMessageErrorModel));
                            return;
                        }
                    }
                    if (busParams.getPassengerCount() == 0) {
                        showErrorSnackbar(getStringRes(R.string.stringHomePageTabCharterMessageErrorMinPassengerNumber));
                        return;
                    } else if (busParams.getPassengerCount() < busParams.getCarCount()) {
                        showErrorSnackbar(getStringRes(R.string.stringHomePageTabCharterMessageErrorPassengerNumberBigger));
                        return;
                    }
                    // Indices 0 to 4 of charter_bus_type follow the spinner order VIPBus, MiniBus,
                    // MiddleBus, Van, Car, as in getBusTypeIndex.
                    String busName = "";
                    if (busParams.getBusType() == BusType.Car)
                        busName = getResources().getStringArray(R.array.charter_bus_type)[4];
                    if (busParams.getBusType() == BusType.Van) {
                        busName = getResources().getStringArray(R.array.charter_bus_type)[3];
                    }
                    if (busParams.getBusType() == BusType.MiddleBus) {
                        busName = getResources().getStringArray(R.array.charter_bus_type)[2];
                    }
                    if (busParams.getBusType() == BusType.MiniBus) {
                        busName = getResources().getStringArray(R.array.charter_bus_type)[1];
                    }
                    if (busParams.getBusType() == BusType.VIPBus) {
                        busName = getResources().getStringArray(R.array.charter_bus_type)[0];
                    }
                    // val is the seat limit per vehicle: Car 4, Van 13, MiniBus 18, MiddleBus 30,
                    // VIPBus 32, or 44 for either first-class model, which also appends the model
                    // label to the name. A null type gives 0, so any positive passenger count
                    // fails the check below.
                    if (busParams.getBusType() == BusType.Car) {
                        val = 4;
                    }
                    else if (busParams.getBusType() == BusType.Van) {
                        val = 13;
                    }
                    else if (busParams.getBusType() == BusType.MiniBus) {
                        val = 18;
                    }
                    else if (busParams.getBusType() == BusType.MiddleBus) {
                        val = 30;
                    }
                    else if (busParams.getBusType() == BusType.VIPBus) {
                        if (busParams.getModelType() == CharterModelType.FirstClassIn) {
                            val = 44;
                            busName = busName + " " + getResources().getStringArray(R.array.charter_model_show)[2];
                        }
                        else if (busParams.getModelType() == CharterModelType.FirstClassOut) {
                            val = 44;
                            busName = busName + " " + getResources().getStringArray(R.array.charter_model_show)[3];
                        }
                        else {
                            val = 32;
                        }
                    }
                    else {
                        val = 0;
                    }
                    // Total capacity is carCount times val; for example, 2 vans allow 26
                    // passengers, so 27 shows the error.
                    if (busParams.getPassengerCount() > (busParams.getCarCount() * val)) {
                        // The message's A and B placeholders receive the passenger count and the
                        // vehicle name.
                        showErrorSnackbar(getStringRes(R.string.stringHomePageTabCharterMessageErrorCountMax).replace("A", String.valueOf(busParams.getPassengerCount())).replace("B", busName));
                    } else {
                        // Only this branch finishes the screen; every failed check leaves it open
                        // with a snackbar.
                        Intent intent = new Intent();
                        intent.putExtra("ParamsDataIntent", busParams);
                        setResult(RESULT_OK, intent);
                        finish();
                        return;
                    }
                }
            }
        });

        ((TextViewSpecialCircleBackground) findViewById(R.id.carMinus)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Keeps the car count between 1 and 9; the label is updated together with the
                // params.
                if (busParams.getCarCount() > 1) {
                    busParams.setCarCount(busParams.getCarCount() - 1);
                    carCountView.setText(String.valueOf(busParams.getCarCount()));
                }
            }
        });

        ((TextViewSpecialCircleBackground) findViewById(R.id.carPlus)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (busParams.getCarCount() < 9) {
                    busParams.setCarCount(busParams.getCarCount() + 1);
                    carCountView.setText(String.valueOf(busParams.getCarCount()));
                }
            }
        });

        ((TextViewSpecialCircleBackground) findViewById(R.id.passengerMinus)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Keeps the passenger count between 1 and 999; setting the field passes through
                // the watcher, which rewrites the digits.
                if (busParams.getPassengerCount() > 1) {
                    busParams.setPassengerCount(busParams.getPassengerCount() - 1);
                    passengerCountView.setText(String.valueOf(busParams.getPassengerCount()));
                }
            }
        });
        ((TextViewSpecialCircleBackground) findViewById(R.id.passengerPlus)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (busParams.getPassengerCount() < 999) {
                    busParams.setPassengerCount(busParams.getPassengerCount() + 1);
                    passengerCountView.setText(String.valueOf(busParams.getPassengerCount()));
                }
            }
        });

        passengerCountView.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void afterTextChanged(Editable editable) {
            }

            // Each user edit leads to one rewrite of the field with converted digits, and that
            // rewrite calls this method again.
            public void onTextChanged(CharSequence text, int i, int i2, int i3) {
                // skip the change caused by the setText below
                if (updatingPassengerCount) {
                    updatingPassengerCount = false;
                    return;
                }
                // setText notifies watchers synchronously, so the flag must be raised first, or
                // the nested call would rewrite again without end.
                updatingPassengerCount = true;
                String temp = PersianNumberUtils.toPersianDigits(text.toString());
                passengerCountView.setText(temp);
                // setText puts the caret back at the start, so it is moved to the end to let
                // typing continue.
                passengerCountView.setSelection(passengerCountView.getText().length());
            }
        });

        carCountView.setText(String.valueOf(busParams.getCarCount()));
        // Runs after the watcher is attached, so the initial count is also shown in converted
        // digits.
        passengerCountView.setText(String.valueOf(busParams.getPassengerCount()));
        passengerCountView.setSelection(passengerCountView.getText().length());

        Spinner spinner = (Spinner) findViewById(R.id.spinner);

        busTypeAdapter = new BusSpinnerAdapter(this, busTypeProvider.getTypeNames());
        spinner.setAdapter(busTypeAdapter);

        // The saved type is restored as the spinner's starting position, and the same index is
        // recorded for onItemSelected to compare against.
        lastBusTypeIndex = busParams.getBusTypeIndex(this);
        spinner.setSelection(lastBusTypeIndex);

        modelSpinner = (Spinner) findViewById(R.id.spinnerModel);
        // Starts with the empty-key group; the list is refilled for the actual type below and in
        // onItemSelected.
        modelAdapter = new BusSpinnerAdapter(this, modelProvider.getTypesByGroup(""));
        modelSpinner.setAdapter(modelAdapter);

        modelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
                // The model position means different models per type, so it is decoded together
                // with the type spinner's current position.
                busParams.setModelType(i, spinner.getSelectedItemPosition());
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // Restores the saved model as a position within the current type's list.
        modelSpinner.setSelection(busParams.getModelIndex(this, spinner.getSelectedItemPosition()));
        // Listened to only once the model spinner exists: its first call needs modelAdapter.
        spinner.setOnItemSelectedListener(this);

        // MiddleBus and MiniBus have no model choice, so their row is hidden; other types get
        // their group of models.
        if (busParams.getBusType() == BusType.MiddleBus || busParams.getBusType() == BusType.MiniBus)
            modeLayout.setVisibility(View.GONE);
        else {
            modeLayout.setVisibility(View.VISIBLE);
            modelAdapter.updateItems(modelProvider.getTypesByGroup(busParams.getBusType().toString()));
        }

    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) /*bus type listener*/ {
        // Spinner positions follow the same order as BusType in setBusType, so position 1 is
        // MiniBus and position 2 is MiddleBus.
        busParams.setBusType(position);
        if (position == 1 || position == 2) {
            // Index 0 always maps to None, so switching to a type without models drops any earlier
            // model.
            busParams.setModelType(0, 0);
            modelSpinner.setSelection(busParams.getModelIndex(this, position));
            modeLayout.setVisibility(View.GONE);
        } else {
            modeLayout.setVisibility(View.VISIBLE);
            modelAdapter.updateItems(modelProvider.getTypesByGroup(busParams.getBusType().toString()));
        }
        // The spinner's first callback repeats the restored position, so the saved model survives;
        // a later change of type goes back to the first model entry.
        if (lastBusTypeIndex != position) {
            modelSpinner.setSelection(0);
            lastBusTypeIndex = position;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
