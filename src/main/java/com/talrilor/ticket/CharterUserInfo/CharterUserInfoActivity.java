/*
 * Collects the contact details a charter request still needs, checks them, and passes them to the
 * pre-invoice screen. onCreate reads the trip summary from the incoming intent, refills the form
 * from saved preferences and builds the travel-type and request-type pickers. gotonextStep checks
 * the fields in a fixed order and stops at the first failure; once all pass, it saves the values
 * and starts CharterPreFactorActivity. When that screen reports an insert, onActivityResult
 * returns the result to this screen's caller and closes. The rules toggle state and both adapters
 * are shared by these paths.
 */
package com.talrilor.ticket.CharterUserInfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;

import app.params.CharterInsertParams;
import app.params.callback.BaseActivity;
import app.cache.words.WordCache;
import app.prefs.PrefsHelper;

import com.bazargah.app.android.R;
import com.talrilor.ticket.CharterPreFactor.CharterPreFactorActivity;
import com.talrilor.ticket.CharterUserInfo.cartype.CarTypeAdapter;
import com.talrilor.ticket.CharterUserInfo.cartype.CarTypeList;
import com.talrilor.ticket.CharterUserInfo.traveltype.TravelTypeAdapter;
import com.talrilor.ticket.CharterUserInfo.traveltype.TravelTypeList;
import com.talrilor.ticket.Home.Charter.BusChoose.BusTypeList;
import com.talrilor.ticket.Rules.RuleParams;
import com.talrilor.ticket.Rules.RulesActivity;
import com.talrilor.ticket.Rules.ServiceType;
import com.talrilor.ticket.View.EditTextSpecial;
import com.talrilor.ticket.View.SnackbarUtils;
import com.talrilor.ticket.View.TextViewFontIcon;
import com.talrilor.ticket.View.TextViewSpecial;
import com.talrilor.ticket.View.TextViewSpecialPersianNumber;

import java.util.List;

public class CharterUserInfoActivity extends BaseActivity implements
        TravelTypeAdapter.OnTravelTypeSelectedListener,
        CarTypeAdapter.OnCarTypeSelectedListener {

    /**
     * Starts at No, so the form is refused until the user taps the rules icon or its text; each
     * tap flips the value.
     */
    private RuleAcceptState acceptState = RuleAcceptState.No;
    private EditTextSpecial originStationInput;
    private EditTextSpecial destStationInput;
    private EditTextSpecial passengerNameInput;
    private EditTextSpecial nationalityCodeInput;
    private EditTextSpecial mobileNumberInput;
    private EditTextSpecial organNameInput;
    private EditTextSpecial phoneStaticInput;
    private EditTextSpecial pathBetweenInput;
    private EditTextSpecial descriptionInput;
    private TextViewFontIcon acceptRuleIcon;
    private TextViewSpecial acceptRuleTextView;
    private LinearLayout organLayout;
    private CarTypeAdapter requestAdapter;
    private TravelTypeAdapter travelAdapter;
    /**
     * Blocked words loaded once in onCreate; gotonextStep searches the description and path fields
     * for each of them.
     */
    private List<String> unauthorizedWords;
    /**
     * Trip summary taken from the incoming intent; showTripInfo reads it, and gotonextStep copies
     * it field by field into the pre-invoice params.
     */
    private CharterUserParams userParams;

    private PrefsHelper preferenceStore;

    /**
     * Hides the organisation row when the selected request key equals "personal" in any letter
     * case, and shows it for every other key. requestAdapter must already exist, so onCreate calls
     * this only after building it.
     */
    private void updateOrganVisibility() {
        int visibility = requestAdapter.getSelectedKey().equalsIgnoreCase("personal") ? View.GONE : View.VISIBLE;
        organLayout.setVisibility(visibility);
    }

    /**
     * Keeps the icon text in step with acceptState; it is called at startup and after every
     * toggle.
     */
    public void updateAcceptRuleText() {
        if (acceptState == RuleAcceptState.Yes) {
            acceptRuleIcon.setText(getStringRes(R.string.stringUserInfoAcceptRuleYes));
        } else {
            acceptRuleIcon.setText(getStringRes(R.string.stringUserInfoAcceptRuleNo));
        }
    }

    /**
     * Fills the header with origin and destination plus one line of spans. In order these are the
     * vehicle count, the count word, the vehicle type's display name looked up in BusTypeList by
     * its stored value, a joining word, the passenger count and the people word. userParams must
     * be set first, as onCreate does.
     */
    public void showTripInfo() {
        ((TextViewSpecial) findViewById(R.id.source)).setText(userParams.getOrigin());
        ((TextViewSpecial) findViewById(R.id.destination)).setText(userParams.getDestination());
        ((TextViewSpecialPersianNumber) findViewById(R.id.description)).setText(Html
                .fromHtml("<span>" + userParams.getVehicleCount() + "</span>"
                        + " <span> " + getStringRes(R.string.count)
                        + "</span> <span> "
                        + new BusTypeList(this).getShowByValue(userParams.getVehicleType())
                        + "</span> <span> " + getStringRes(R.string.forName) + "</span>"
                        + " <span> " + userParams.getPassengerCount()
                        + "</span> <span> " + getStringRes(R.string.human)
                        + "</span>"));
    }

    /**
     * Reads and trims every input, then runs the checks and returns at the first failure. A field
     * error focuses that field and sets its error text; a missing picker choice or unaccepted
     * rules show a red snackbar instead. Values are saved and the next screen opened only when
     * every check passes. The view argument is unused, so the click listeners pass null.
     */
    public void gotonextStep(View view) {

        String organName;
        String passengerName = passengerNameInput.getText().toString().trim();
        String mobile = mobileNumberInput.getText().toString().trim();
        String nationalCode = nationalityCodeInput.getText().toString().trim();
        String organ = organNameInput.getText().toString().trim();
        String phoneStatic = phoneStaticInput.getText().toString().trim();
        String pathBetween = pathBetweenInput.getText().toString().trim();
        String description = descriptionInput.getText().toString().trim();
        String staStation = originStationInput.getText().toString().trim();
        String deStation = destStationInput.getText().toString().trim();

        // A negative index means nothing is selected in that picker.
        if (travelAdapter.getSelectedIndex() < 0) {
            SnackbarUtils.makeSnackbar(
                    findViewById(android.R.id.content),
                    getStringRes(R.string.stringUserInfoMassageTypeTravel),
                    getResources().getColor(R.color.colorError),
                    getResources().getColor(R.color.colorWhite)).show();
            return;
        }

        if (requestAdapter.getSelectedIndex() < 0) {
            SnackbarUtils.makeSnackbar(
                    findViewById(android.R.id.content),
                    getStringRes(R.string.stringUserInfoMassageTypeRequest),
                    getResources().getColor(R.color.colorError),
                    getResources().getColor(R.color.colorWhite)).show();
            return;
        }

        // Every request type other than "personal" needs an organisation name. For personal
        // requests the name is forced to empty, so a successful submit also clears the saved name.
        if (!requestAdapter.getSelectedKey().equalsIgnoreCase("personal")) {
            organName = organ;
            if (organName.isEmpty()) {
                setFocus(organNameInput);
                organNameInput.setError(getResources().getString(R.string.stringUserInfoMassageOrgansIsEmpty));
                return;
            }
        } else {
            organName = "";
        }

        if (staStation.isEmpty()) {
            setFocus(originStationInput);
            originStationInput.setError(getResources().getString(R.string.stringUserInfoMassageErrorOriginStation));
            return;
        }

        if (deStation.isEmpty()) {
            setFocus(destStationInput);
            destStationInput.setError(getResources().getString(R.string.stringUserInfoMassageErrorDestStation));
            return;
        }

        if (passengerName.isEmpty()) {
            setFocus(passengerNameInput);
            passengerNameInput.setError(getResources().getString(R.string.stringUserInfoMassageNameIsEmpty));
            return;
        } else {
            // A name shorter than 4 characters is refused; for example, "ABC" with length 3 stops
            // here.
            if (passengerName.length() < 4) {
                setFocus(passengerNameInput);
                passengerNameInput.setError(getResources().getString(R.string.stringUserInfoMassageErrorLess));
                return;
            } else if (passengerName.matches(".*[a-z].*")) {
                setFocus(passengerNameInput);
                passengerNameInput.setError(getResources().getString(R.string.stringUserInfoMassagePersianEnter));
                return;
            } else if (passengerName.replaceAll("\\D", "").length() > 5) {
                setFocus(passengerNameInput);
                passengerNameInput.setError(getResources().getString(R.string.stringUserInfoMassageNumberFive));
                return;
            } else if (nationalCode.isEmpty()) {
                setFocus(nationalityCodeInput);
                nationalityCodeInput.setError(getResources().getString(R.string.stringUserInfoMassageNationalityCodeIsEmpty));
                return;
            } else if (nationalCode.length() < 10) {
                setFocus(nationalityCodeInput);
                nationalityCodeInput.setError(getResources().getString(R.string.stringUserInfoMassageNationalityCodeLowerEleven));
                return;
            } else if (!isValidNationalCode(nationalCode)) {
                setFocus(nationalityCodeInput);
                nationalityCodeInput.setError(getResources().getString(R.string.stringUserInfoMassageNationalityCodeInCorrect));
                return;
            } else if (mobile.isEmpty()) {
                setFocus(mobileNumberInput);
                mobileNumberInput.setError(getResources().getString(R.string.stringUserInfoMassageMobileIsEmpty));
                return;
            } else if (mobile.length() < 11) {
                setFocus(mobileNumberInput);
                mobileNumberInput.setError(getResources().getString(R.string.stringUserInfoMassageMobileLowerEleven));
                return;
            } else if (!mobile.startsWith("09")) {
                setFocus(mobileNumberInput);
                mobileNumberInput.setError(getResources().getString(R.string.stringUserInfoMassageMobileInCorrect));
                return;
            } else if (phoneStatic.isEmpty()) {
                setFocus(phoneStaticInput);
                phoneStaticInput.setError(getResources().getString(R.string.stringUserInfoMassagePhoneIsEmpty));
                return;
            } else if (phoneStatic.length() < 11) {
                setFocus(phoneStaticInput);
                phoneStaticInput.setError(getResources().getString(R.string.stringUserInfoMassagePhoneLowerEleven));
                return;
            } else if (!phoneStatic.startsWith("0")) {
                setFocus(phoneStaticInput);
                phoneStaticInput.setError(getResources().getString(R.string.stringUserInfoMassagePhoneInCorrect));
                return;
            } else if (description.replaceAll("\\D", "").length() > 5) {
                setFocus(descriptionInput);
                descriptionInput.setError(getResources().getString(R.string.stringUserInfoMassageNumberFive));
                return;
            } else if (pathBetween.replaceAll("\\D", "").length() > 5) {
                setFocus(pathBetweenInput);
                pathBetweenInput.setError(getResources().getString(R.string.stringUserInfoMassageNumberFive));
                return;
            } else if (description.matches(".*[a-z].*")) {
                setFocus(descriptionInput);
                descriptionInput.setError(getResources().getString(R.string.stringUserInfoMassagePersianEnter));
                return;
            } else if (pathBetween.matches(".*[a-z].*")) {
                setFocus(pathBetweenInput);
                pathBetweenInput.setError(getResources().getString(R.string.stringUserInfoMassagePersianEnter));
                return;
            } else {
                // Reject free-text fields that contain a blocked word
                for (int i = 0; i < unauthorizedWords.size(); i++) {
                    // Words are tried in list order, and for each word the description is checked
                    // before the path. The first listed word found in either field is the one
                    // reported. Matching is case-sensitive, and an empty list lets every text
                    // through.
                    if (description.contains(unauthorizedWords.get(i))) {
                        setFocus(descriptionInput);
                        descriptionInput.setError(getResources().getString(R.string.stringUserInfoMassageUnauthorized, unauthorizedWords.get(i)));
                        return;
                    } else if (pathBetween.contains(unauthorizedWords.get(i))) {
                        setFocus(pathBetweenInput);
                        pathBetweenInput.setError(getResources().getString(R.string.stringUserInfoMassageUnauthorized, unauthorizedWords.get(i)));
                        return;
                    }
                }

                // The rules check runs last, so field errors always appear before the reminder to
                // accept the rules.
                if (acceptState == RuleAcceptState.No) {
                    SnackbarUtils.makeSnackbar(
                            findViewById(android.R.id.content),
                            getStringRes(R.string.stringUserInfoMassageErrorRules),
                            getResources().getColor(R.color.colorError),
                            getResources().getColor(R.color.colorWhite)).show();
                    return;
                }


                // Values are saved only after every check passes. The keys must match those read
                // in onCreate, which refills the form on the next visit.
                preferenceStore.putString(this, "keyCharterUserInfoPassengerName", passengerName);
                preferenceStore.putString(this, "keyCharterUserInfoNationalityCode", nationalCode);
                preferenceStore.putString(this, "keyCharterUserInfoMobile", mobile);
                preferenceStore.putString(this, "keyCharterUserInfoPhoneStatic", phoneStatic);
                preferenceStore.putString(this, "keyCharterUserInfoDescription", description);
                preferenceStore.putString(this, "keyCharterUserInfoOrgnis", organName);
                preferenceStore.putString(this, "keyCharterUserInfoPathBetWeen", pathBetween);

                // The selected keys are stored so onCreate can reselect the same picker items
                // through selectByKey.
                preferenceStore.putString(this, "keyCharterUserInfoRequest", requestAdapter.getSelectedKey());
                preferenceStore.putString(this, "keyCharterUserInfoTravel", travelAdapter.getSelectedKey());

                preferenceStore.putString(this, "keyCharterOriginStation", staStation);
                preferenceStore.putString(this, "keyCharterDestStation", deStation);

                // The argument order must match the CharterPreFactor.CharterUserParams constructor, because
                // most arguments are Strings and a swapped pair still compiles.
                com.talrilor.ticket.CharterPreFactor.CharterUserParams prefactorInfo = new com.talrilor.ticket.CharterPreFactor.CharterUserParams(userParams.getOrigin(),
                        userParams.getSourceCity(),
                        userParams.getDestination(),
                        userParams.getTripType(),
                        userParams.getDateWent(),
                        userParams.getReturnDate(),
                        userParams.getVehicleType(),
                        userParams.getTravelClass(),
                        userParams.getVehicleCount(),
                        userParams.getServiceType(),
                        userParams.getPassengerCount(),
                        userParams.getStationCode(),
                        userParams.getExtraInfo(),
                        passengerName,
                        nationalCode,
                        mobile,
                        organName,
                        phoneStatic,
                        pathBetween,
                        description,
                        requestAdapter.getSelectedKey(),
                        travelAdapter.getSelectedKey(),
                       userParams.getRequestType(),staStation,deStation);

                // Request code 5021 must equal the one tested in onActivityResult, or the insert
                // result from the pre-invoice screen is ignored.
                Intent intent = new Intent(this, CharterPreFactorActivity.class);
                intent.putExtra("ParamsDataIntent", prefactorInfo);
                startActivityForResult(intent, 5021);
            }
        }

    }

    @Override
    public void onCarTypeSelected(String s) {
        updateOrganVisibility();
    }

    @Override
    public void onTravelTypeSelected(String s) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on an OK result for request 5021 whose returned params report an insert. It
        // then sends a new CharterInsertParams(true) to its own caller and closes. Any other
        // outcome leaves the form open for editing.
        if (resultCode == RESULT_OK) {
            if (requestCode == 5021) {
                if (((CharterInsertParams) data.getSerializableExtra("ParamsDataIntent")).isInsert()) {
                    Intent intent = new Intent();
                    intent.putExtra("ParamsDataIntent", new CharterInsertParams(true));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }
        // The superclass is called for every result, handled or not.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens the rules screen for the charter service without waiting for a result, so reading the
     * rules leaves acceptState unchanged.
     */
    public void onClickRules(View view) {
        Intent intent = new Intent(this, RulesActivity.class);
        RuleParams ruleParams = new RuleParams(ServiceType.Charter);
        intent.putExtra("ParamsDataIntent", ruleParams);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception during setup closes the screen, so it is never left half-built with
        // null fields.
        try {
            setContentView(R.layout.activity_users_info_charter_layout);

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            // Must be created before the restore block below reads from it.
            preferenceStore = new PrefsHelper();

            organLayout = (LinearLayout) findViewById(R.id.organNameLinearLayout);
            nationalityCodeInput = (EditTextSpecial) findViewById(R.id.nationalityCode);
            passengerNameInput = (EditTextSpecial) findViewById(R.id.passengerName);
            originStationInput = (EditTextSpecial) findViewById(R.id.originStation);
            destStationInput = (EditTextSpecial) findViewById(R.id.destStation);
            mobileNumberInput = (EditTextSpecial) findViewById(R.id.mobileNumber);
            organNameInput = (EditTextSpecial) findViewById(R.id.organName);
            phoneStaticInput = (EditTextSpecial) findViewById(R.id.phoneStaticNumber);
            pathBetweenInput = (EditTextSpecial) findViewById(R.id.pathBetween);
            descriptionInput = (EditTextSpecial) findViewById(R.id.descriptionValueData);


            acceptRuleIcon = (TextViewFontIcon) findViewById(R.id.acceptRule);
            acceptRuleIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The icon and its label share this toggle, so tapping either one flips the
                    // same state.
                    acceptState = (acceptState == RuleAcceptState.Yes) ? RuleAcceptState.No : RuleAcceptState.Yes;
                    updateAcceptRuleText();
                }
            });

            acceptRuleTextView = (TextViewSpecial) findViewById(R.id.acceptRuleText);
            acceptRuleTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    acceptState = (acceptState == RuleAcceptState.Yes) ? RuleAcceptState.No : RuleAcceptState.Yes;
                    updateAcceptRuleText();
                }
            });


            // Refills the form with the last submitted values, using the keys written in
            // gotonextStep.
            passengerNameInput.setText(preferenceStore.getString(this, "keyCharterUserInfoPassengerName"));
            mobileNumberInput.setText(preferenceStore.getString(this, "keyCharterUserInfoMobile"));
            nationalityCodeInput.setText(preferenceStore.getString(this, "keyCharterUserInfoNationalityCode"));
            phoneStaticInput.setText(preferenceStore.getString(this, "keyCharterUserInfoPhoneStatic"));
            descriptionInput.setText(preferenceStore.getString(this, "keyCharterUserInfoDescription"));
            organNameInput.setText(preferenceStore.getString(this, "keyCharterUserInfoOrgnis"));
            pathBetweenInput.setText(preferenceStore.getString(this, "keyCharterUserInfoPathBetWeen"));

            originStationInput.setText(preferenceStore.getString(this, "keyCharterOriginStation"));
            destStationInput.setText(preferenceStore.getString(this, "keyCharterDestStation"));


            String requestType = preferenceStore.getString(this, "keyCharterUserInfoRequest");
            String TravelType = preferenceStore.getString(this, "keyCharterUserInfoTravel");


            // Must be read before showTripInfo, which dereferences it. If the extra is absent,
            // getSerializableExtra returns null, the next call throws, and the catch closes the
            // screen.
            userParams = (CharterUserParams) getIntent().getSerializableExtra("ParamsDataIntent");
            showTripInfo();
            updateAcceptRuleText();


            ((TextViewFontIcon) findViewById(R.id.closePage)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closePage(null);
                }
            });

            ((TextViewSpecial) findViewById(R.id.continues)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gotonextStep(null);
                }
            });

            ((TextViewFontIcon) findViewById(R.id.infoRules)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickRules(null);
                }
            });


            // Both pickers are horizontal lists built in reverse order, which is what the third
            // LinearLayoutManager argument sets. Each list preselects its saved key before its
            // adapter is built.
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerViewTravel);
            TravelTypeList travelTypeList = new TravelTypeList(this);
            travelTypeList.selectByKey(TravelType);
            travelAdapter = new TravelTypeAdapter(this, travelTypeList, this);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true));
            recyclerView.setAdapter(travelAdapter);

            RecyclerView recyclerView1 = (RecyclerView) findViewById(R.id.recyclerViewRequest);
            CarTypeList carTypeList = new CarTypeList(this);
            carTypeList.selectByKey(requestType);
            requestAdapter = new CarTypeAdapter(this, carTypeList, this);
            recyclerView1.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true));
            recyclerView1.setAdapter(requestAdapter);

            // Runs after requestAdapter exists, so the organisation row matches the restored
            // request type.
            updateOrganVisibility();
            unauthorizedWords = new WordCache(this).loadWords();

            // The keyboard opens on the mobile field only when no saved mobile number was filled
            // in.
            if ( mobileNumberInput.getText().toString().isEmpty()) {
                showKeyboardFor(mobileNumberInput);
            }
        } catch (Exception e) {
            // The exception is dropped, and the screen closes without setting a result.
            finish();
        }

    }

}
