/*
 * Lets the user pick a courier vehicle, a box option, insurance and a parcel description for a
 * pocket delivery, shows the running total, and forwards the choices to PocketPreFactorActivity.
 * It reads a VehicleTypeParams from the "ParamsDataIntent" extra and feeds a VehicleTypeAdapter,
 * whose callbacks write the picked vehicle back into this activity's fields. updatePrice
 * recalculates the total whenever a switch changes. gotonextStep checks those fields in a fixed
 * order before launching the next screen with request code 2069. onActivityResult passes a
 * successful insert back to its own caller and finishes.
 */
package com.talrilor.ticket.PocketVehicleType;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import app.params.PocketInsertParams;
import app.cache.courier.CourierVehicleCache;
import app.params.callback.BaseActivity;

import com.bazargah.app.android.R;
import com.talrilor.ticket.PocketPreFactor.PocketPreFactorActivity;
import com.talrilor.ticket.PocketPreFactor.PocketPreFactorParams;
import com.talrilor.ticket.Rules.RuleParams;
import com.talrilor.ticket.Rules.RulesActivity;
import com.talrilor.ticket.Rules.ServiceType;
import com.talrilor.ticket.View.EditTextSpecial;
import com.talrilor.ticket.View.RtlGridLayoutManager;
import com.talrilor.ticket.View.SnackbarUtils;
import com.talrilor.ticket.View.TextViewFontIcon;
import com.talrilor.ticket.View.TextViewSpecial;
import com.talrilor.ticket.View.TextViewSpecialPersianNumber;

import java.math.BigDecimal;

public class PocketVehicleTypeActivity extends BaseActivity implements VehicleTypeAdapter.VehicleSelectionListener {
    /**
     * Set from the launching intent in onCreate and read by the price, validation and forwarding
     * code.
     */
    private VehicleTypeParams vehicleParams;
    public TextViewSpecialPersianNumber totalPriceValue;
    private TextViewFontIcon acceptRuleIcon;
    /**
     * Starts at No, so gotonextStep refuses to continue until the rule icon or text has been
     * tapped an odd number of times.
     */
    private RuleAcceptance ruleState = RuleAcceptance.No;
    private TextViewSpecial acceptRuleText;
    public boolean pocketBoxSelected = false;
    /**
     * Starts true, so the insurance fee is included in the first price shown; the insurance switch
     * listener overwrites it.
     */
    public boolean insuranceEnabled = true;
    /**
     * Loaded from settings in onCreate; when true, the fee is charged and forwarded whatever
     * insuranceEnabled holds.
     */
    public boolean insuranceRequired = false;
    private Switch insuranceSwitch;
    /**
     * Empty until the adapter reports a pick through onVehicleSelected; gotonextStep treats empty
     * as no vehicle chosen.
     */
    private String selectedVehicleCode = "";
    private String selectedVehicleName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_receive_pocket_layout);
        try {
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
            // The same key is used for every intent this screen sends or receives.
            vehicleParams = (VehicleTypeParams) getIntent().getSerializableExtra("ParamsDataIntent");
            totalPriceValue = (TextViewSpecialPersianNumber) findViewById(R.id.priceAllValue);
            ((TextViewFontIcon) findViewById(R.id.closePage)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closePage(null);
                }
            });
            ((TextViewSpecial) findViewById(R.id.continues)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotonextStep(null);
                }
            });
            // Switch listeners are attached after totalPriceValue is bound, because a switch
            // change calls updatePrice, which writes to it.
            setupSwitches();
            setupVehicleList();
            acceptRuleIcon = (TextViewFontIcon) findViewById(R.id.acceptRule);
            acceptRuleIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping either the icon or the text flips acceptance, and both paths refresh
                    // the icon.
                    ruleState = ruleState == RuleAcceptance.Yes ? RuleAcceptance.No : RuleAcceptance.Yes;
                    updateRuleText();
                }
            });
            acceptRuleText = (TextViewSpecial) findViewById(R.id.acceptRuleText);

            acceptRuleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ruleState = ruleState == RuleAcceptance.Yes ? RuleAcceptance.No : RuleAcceptance.Yes;
                    updateRuleText();
                }
            });
            ((TextViewFontIcon) findViewById(R.id.infoRules)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickRules(null);
                }
            });
            // Insurance becomes mandatory when the stored setting equals "true", ignoring case;
            // any other value leaves it optional.
            insuranceRequired = settings.getString(this, "RequiredInsurance").equalsIgnoreCase("true");
            // The insurance toggle is hidden when the params say so or when insurance is
            // mandatory; in the mandatory case updatePrice still adds the fee.
            if (!vehicleParams.isInsuranceVisible() || insuranceRequired) {
                findViewById(R.id.CheckLayout).setVisibility(View.GONE);
            }
            if (!vehicleParams.isPackageVisible()) {
                findViewById(R.id.PackageLayout).setVisibility(View.GONE);
            }
            // Shows the initial total of the base price plus the insurance fee, because
            // insuranceEnabled starts true.
            updatePrice();
            // Code "3" hides the vehicle picker; gotonextStep demands a vehicle only for codes
            // "0", "1" and "2", so code "3" can continue without one.
            if (vehicleParams.getVehicleCode().equalsIgnoreCase("3")) {
                findViewById(R.id.CourierVehicleType).setVisibility(View.GONE);
            }
            // The currency caption comes from settings, and the next line restores the description
            // saved by the last successful gotonextStep.
            setPriceCaption(settings.getString(this, "keyCurrency"));
            ((EditTextSpecial) findViewById(R.id.descriptionInput)).setText(settings.getString(this, "keyPacketDescriptionInput"));
        } catch (Exception e) {
        }
    }

    private void setupSwitches() {
        try {
            final TextViewSpecial stateView = (TextViewSpecial) findViewById(R.id.boxState);
            Switch boxSwitch = (Switch) findViewById(R.id.boxSwitch);
            boxSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // A box change updates its Yes/No label and recalculates the total.
                    pocketBoxSelected = isChecked;
                    stateView.setText(getStringRes(!isChecked ? R.string.stringUserInfoPocketBoxNo
                            : R.string.stringUserInfoPocketBoxYes));
                    updatePrice();

                }
            });
            insuranceSwitch = (Switch) findViewById(R.id.insuranceSwitch);
            insuranceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The fee is recomputed first; turning insurance off while the maximum
                    // compensation is below the premium only warns here, while gotonextStep blocks
                    // on the same condition.
                    insuranceEnabled = isChecked;
                    updatePrice();
                    if (!insuranceEnabled) {
                        // Example: premium 2000000 and max compensation 1000000 give compareTo -1,
                        // so the message is shown with its MaxCompensation, Currency and
                        // CompanyName placeholders replaced.
                        if (vehicleParams.getMaxCompensation().compareTo(vehicleParams.getPremium()) < 0) {
                            showErrorDialog(getResources().getString(R.string.stringServiceErrorDisableMaxService)
                                    .replace("MaxCompensation", vehicleParams.getMaxCompensation() + "")
                                    .replace("Currency", settings.getString(PocketVehicleTypeActivity.this, "keyCurrency"))
                                    .replace("CompanyName", vehicleParams.getCompanyName()));

                        }
                    }
                }
            });
        } catch (Exception e) {
        }

    }

    private void setPriceCaption(String value) {
        final TextViewSpecialPersianNumber priceAllPriceView = (TextViewSpecialPersianNumber) findViewById(R.id.priceAllCaption);
        priceAllPriceView.setText(value);
    }

    /**
     * Builds a two-column right-to-left grid from CourierVehicleCache; the vehicle id from the
     * params is passed as the adapter's maximumWeight bound, which decides which rows can be
     * picked.
     */
    public void setupVehicleList() {
        CourierVehicleCache vehicleCache = new CourierVehicleCache(this);
        RecyclerView rv = (RecyclerView) findViewById(R.id.recyclerViewCar);
        VehicleTypeAdapter adapter = new VehicleTypeAdapter(this, vehicleCache.loadVehicles(), this, vehicleParams.getVehicleId());
        rv.setLayoutManager(new RtlGridLayoutManager(this, 2));
        rv.setAdapter(adapter);
    }

    /**
     * Adds the insurance fee (premium times insurancePercent divided by 100) to the base price,
     * shows the sum with thousand grouping and returns it as a decimal string.
     */
    public String updatePrice() {
        String value = "0";
        try {
            // The base price and percent are parsed from strings; a non-numeric or null value
            // throws into the catch, which returns "0" and leaves the label as it was.
            BigDecimal valueTariffPrice = new BigDecimal(vehicleParams.getBasePrice());
            BigDecimal valuePocketBoxPrice = new BigDecimal("0");
            BigDecimal valueInsuranceFee = new BigDecimal("0");
            if (pocketBoxSelected) {
                valuePocketBoxPrice = new BigDecimal("0");
            }
            if (insuranceEnabled || insuranceRequired) {
                BigDecimal tips = new BigDecimal(vehicleParams.getInsurancePercent());
                // Example: premium 1000000 and percent 0.5 give 1000000 × 0.5 / 100 = 5000; with
                // base price 50000 the total is 55000. Division by 100 always terminates, so
                // divide without a rounding mode does not throw here.
                valueInsuranceFee = (vehicleParams.getPremium().multiply(tips)).divide(new BigDecimal("100"));
            } else
                valueInsuranceFee = new BigDecimal("0");

            BigDecimal totalPrice = valueTariffPrice.add(valueInsuranceFee).add(valuePocketBoxPrice);
            // The total goes through a double only for display; the returned string keeps the full
            // BigDecimal value.
            totalPriceValue.setText(formatThousands(Double.parseDouble(totalPrice.toString())));
            value = totalPrice.toString();

        } catch (Exception e) {

        }
        return value;
    }

    /**
     * Only the icon glyph reflects acceptance; the text view keeps its content.
     */
    public void updateRuleText() {

        acceptRuleIcon.setText(getStringRes(ruleState == RuleAcceptance.Yes ? R.string.iconAcceptRuleYes
                : R.string.iconAcceptRuleNo));
    }

    /**
     * Called by the adapter with the vehicle id as a string and the vehicle's name; a later pick
     * replaces both.
     */
    @Override
    public void onVehicleSelected(String value, String text) {
        selectedVehicleCode = value;
        selectedVehicleName = text;

    }

    /**
     * Checks in order that a vehicle is chosen for codes "0"–"2", that insurance is not off while
     * max compensation is below the premium, that the rules are accepted and that the description
     * is not blank. The first failure shows its message and returns without navigating.
     */
    public void gotonextStep(View view) {
        if (vehicleParams.getVehicleCode().equalsIgnoreCase("0") && selectedVehicleCode.isEmpty()) {
            showSnackbarError(getStringRes(R.string.stringSendReceiveErrorVehicleType0));
            return;
        }
        if (vehicleParams.getVehicleCode().equalsIgnoreCase("1") && selectedVehicleCode.isEmpty()) {
            showSnackbarError(getStringRes(R.string.stringSendReceiveErrorVehicleType1));
            return;
        }
        if (vehicleParams.getVehicleCode().equalsIgnoreCase("2") && selectedVehicleCode.isEmpty()) {
            showSnackbarError(getStringRes(R.string.stringSendReceiveErrorVehicleType2));
            return;
        }
        if (!insuranceEnabled) {
            if (vehicleParams.getMaxCompensation().compareTo(vehicleParams.getPremium()) < 0) {
                showErrorDialog(getResources().getString(R.string.stringServiceErrorDisableMaxService)
                        .replace("MaxCompensation", vehicleParams.getMaxCompensation() + "")
                        .replace("Currency", settings.getString(this, "keyCurrency"))
                        .replace("CompanyName", vehicleParams.getCompanyName()));
                return;
            }
        }

        if (ruleState == RuleAcceptance.No) {
            showSnackbarError(getStringRes(R.string.massageErrorRulesAccept));
            return;
        }
        // The description is trimmed, so whitespace-only input counts as empty.
        String descriptionInput = ((EditTextSpecial) findViewById(R.id.descriptionInput)).getText().toString().trim();

        if (descriptionInput.isEmpty()) {
            showSnackbarError(getStringRes(R.string.stringSendReceiveMessageValue));
            return;
        }

        if (ruleState == RuleAcceptance.No) {
            showSnackbarError(getStringRes(R.string.massageErrorRulesAccept));
            return;
        }
        // Saved only after every check passes, so the next onCreate prefills the accepted text.
        settings.putString(this, "keyPacketDescriptionInput", descriptionInput);
        Intent intent = new Intent(this, PocketPreFactorActivity.class);

        // Arguments are positional; the insurance flag is the effective one, true when insurance
        // is either enabled or mandatory.
        PocketPreFactorParams preFactorParams = new PocketPreFactorParams(
                vehicleParams.getVehicleCode(),
                vehicleParams.getVehicleTitle(),
                vehicleParams.getVehicleDetail(),
                vehicleParams.getVehicleName(),
                vehicleParams.getVehicleLimit(),
                vehicleParams.getPriceText(),
                pocketBoxSelected,
                insuranceEnabled || insuranceRequired,
                vehicleParams.getPocketDescription(),
                descriptionInput,
                vehicleParams.getServiceCode(),
                selectedVehicleCode, vehicleParams.getCompanyName(), selectedVehicleName, vehicleParams.getVehicleIcon());
        intent.putExtra("ParamsDataIntent", preFactorParams);
        // Request code 2069 is matched in onActivityResult.
        startActivityForResult(intent, 2069);
    }

    @Override
    public void onMaxWeightExceeded() {
        // Shown when the adapter reports a tap on a row it marks as not selectable.
        SnackbarUtils.makeSnackbar(findViewById(android.R.id.content), getStringRes(R.string.stringSendReceiveErrorMaxWeight),
                getResources().getColor(R.color.colorError), getResources().getColor(R.color.colorWhite)).show();
    }

    @Override
    public void showSnackbarError(String message) {
        SnackbarUtils.makeSnackbar(findViewById(android.R.id.content), message, getResources().getColor(R.color.colorError),
                getResources().getColor(R.color.colorWhite)).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK for request 2069 whose returned params report an insert makes this
        // screen return RESULT_OK with a new PocketInsertParams(true) and finish; otherwise it
        // stays open.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 2069) {
                PocketInsertParams insertParams = (PocketInsertParams) data.getSerializableExtra("ParamsDataIntent");
                if (insertParams.isInsert()) {
                    Intent result = new Intent();
                    result.putExtra("ParamsDataIntent", new PocketInsertParams(true));
                    setResult(Activity.RESULT_OK, result);
                    finish();
                }
            }
        }
        // The superclass still receives every result, including the ones handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens the rules screen for the Packet service type; no result is expected.
     */
    public void onClickRules(View view) {
        Intent intent = new Intent(this, RulesActivity.class);
        intent.putExtra("ParamsDataIntent", new RuleParams(ServiceType.Packet));
        startActivity(intent);
    }
}
