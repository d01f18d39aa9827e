/*
 * Lets the user build a list of parcel boxes for one origin-to-destination route and keeps those
 * boxes in a local BoxStore. It prices each box through ParcelPriceLoader, then passes the cart
 * totals to PacketPacketServiceActivity. A box is added or edited in a dialog whose choices live
 * in shared fields: the selected package, content and weight positions, the dimension texts, the
 * switch flag, editItemId and itemCount. The dialog's positive button validates these fields and
 * calls submitRequest. The price result returns to onPricesLoaded or onError, which store the box
 * and call refreshCart to redraw the list, the total and the add button. Removals, the address
 * request and the final cart upload are sent with empty callbacks, while quantity changes reprice
 * through their own inline listener.
 */
package com.talrilor.ticket.PacketRequestUser;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import b.a.a.VolleyError;
import app.params.PocketInsertParams;
import app.params.callback.BaseActivity;
import app.shipping.model.ContentItem;
import app.shipping.model.ParcelPackage;
import app.shipping.model.WeightRange;
import app.parcel.address.ParcelAddressTask;
import app.parcel.delete.DeleteParcelRequest;
import app.parcel.list.ParcelListTask;
import b.d.a.b.parcel.ParcelPriceItem;
import b.d.a.b.parcel.ParcelPriceLoader;
import app.db.box.Box;
import app.db.box.BoxStore;
import app.db.box.ParcelList;
import app.content.ContentStore;
import app.parcel2.PackageStore;
import app.db.weight.WeightListStore;

import com.bazargah.app.android.R;
import com.talrilor.ticket.PacketRequestUser.adapter.ChooseSpinnerAdapter;
import com.talrilor.ticket.PacketRequestUser.adapter.RangeSpinnerAdapter;
import com.talrilor.ticket.PacketService.PacketPacketServiceActivity;
import com.talrilor.ticket.PacketService.ServiceDetail;
import com.talrilor.ticket.View.EditTextSpecial;
import com.talrilor.ticket.View.RtlGridLayoutManager;
import com.talrilor.ticket.View.SnackbarUtils;
import com.talrilor.ticket.View.TextViewFontIcon;
import com.talrilor.ticket.View.TextViewSpecial;
import com.talrilor.ticket.View.TextViewSpecialPersianNumber;
import com.talrilor.ticket.Utils.PersianNumberUtils;
import com.talrilor.ticket.packages.contorller.AppController;

import java.math.BigDecimal;
import java.util.List;

/**
 * Listens to the cart list adapter for quantity, edit and remove actions, and to the package grid
 * inside the add dialog. It also listens to ParcelPriceLoader: price results for add and edit
 * arrive in onPricesLoaded and onError on this class, while quantity changes use a separate
 * anonymous listener.
 */
public class PacketRequestUserActivity
        extends BaseActivity
        implements PacketRequestAdapter.ItemActionListener, com.talrilor.ticket.PacketRequestUser.adapter.PacketRequestAdapter.OnItemClickListener, ParcelPriceLoader.PriceListener {

    /**
     * Route data read from the intent extra "ParamsDataIntent". Most methods read its city ids,
     * codes, names and address id, so the activity expects this extra to be present.
     */
    private PacketRequestParams requestParams;
    /**
     * showLoading swaps these two views, and showContent or hideLoading swaps them back, so only
     * one is visible at a time.
     */
    private View dataView;
    private View loadingView;
    /**
     * Root of the add/edit dialog, inflated again by each showAddDialog call. onPackageSelected,
     * onEdit and updateContentDescriptionVisibility look up views inside it, so they only work
     * once a dialog has been built.
     */
    private View dialogView;

    private String currency;
    /**
     * Content types for the type spinner: those loaded from ContentStore plus one id-0 item
     * appended in onCreate. Spinner position p maps to types.get(p - 1), so position 0 means
     * nothing is chosen.
     */
    private List<ContentItem> types;
    /**
     * Weight ranges for the weight spinner, using the same shift by one: position p reads
     * weights.get(p - 1), and position 0 counts as no weight chosen.
     */
    private List<WeightRange> weights;
    /**
     * Package kinds shown in the dialog grid. getPackageType() decides the form: "0" skips content
     * and weight, "2" needs content, weight and user-entered dimensions, and any other value needs
     * content and weight only.
     */
    private List<ParcelPackage> packets;

    public ChooseSpinnerAdapter typeAdapter;
    private PacketRequestAdapter itemsAdapter;
    public RangeSpinnerAdapter weightAdapter;
    public com.talrilor.ticket.PacketRequestUser.adapter.PacketRequestAdapter packetAdapter;

    private Spinner typeSpinner;

    /**
     * The first two are spinner positions, where 0 means no choice. The third is the grid position
     * of the chosen package, where -1 means none yet. showAddDialog resets all three each time it
     * builds a dialog.
     */
    public int selectedTypeIndex = 0;
    public int selectedWeightIndex = 0;
    public int selectedPacketIndex = -1;

    /**
     * Dimension texts sent to the price loader and stored with the box. They stay "0" unless the
     * chosen package type is "2".
     */
    private String widthText = "0";
    private String heightText = "0";
    private String lengthText = "0";

    /**
     * Mirrors the dialog switch. It is stored and sent in the same slot as the box's breaking
     * flag, and onEdit fills it back from box.isBreaking().
     */
    private boolean insuranceEnabled = false;
    /**
     * True only when the "HasLiquidAndBreakingInSystem" setting equals "true", ignoring case. It
     * decides whether the breaking row can be shown and whether stored breaking boxes are kept.
     */
    private boolean hasBreakingItems = false;
    /**
     * Set just before the value field is rewritten with its formatted text, so the text watcher
     * skips the change it causes itself.
     */
    private boolean valueWatcherGuard = false;

    /**
     * Free-text description that is required when the chosen content type has id 0. It is cleared
     * for every other type and for package type "0".
     */
    private String contentDescription = "";
    /**
     * Id of the box being edited, or empty when adding. onPricesLoaded uses it to replace that box
     * under the same id instead of inserting a new one.
     */
    private String editItemId = "";

    /**
     * Boxes as last loaded from cartStorage by refreshCart. Row positions from the list adapter
     * index into this list.
     */
    private ParcelList cartItems = new ParcelList();
    private EditTextSpecial contentDescriptionEdit;
    private EditTextSpecial valueEdit;
    public TextViewSpecialPersianNumber totalPriceView;
    private BoxStore cartStorage;

    /**
     * Quantity sent with the price request. It is reset to 1 for a new box and copied from the
     * box's stored count when editing.
     */
    private int itemCount = 1;
    /**
     * Limits read in loadLimits. maxSubItems caps how many boxes can be added before the add
     * button hides, and maxItemsEach is passed to the list adapter. The defaults of 10 remain only
     * if loadLimits throws before assigning them.
     */
    private int maxSubItems = 10;
    private int maxItemsEach = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception during setup is swallowed, so every step after the one that failed is
        // skipped without notice.
        try {
            setContentView(R.layout.activity_packet_request_user_layout);
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
            
            hasBreakingItems = settings.getString(this, "HasLiquidAndBreakingInSystem")
                    .equalsIgnoreCase("true");

            currency = settings.getString(this, "keyCurrency");
            cartStorage = new BoxStore(this);

            // When the system has no breaking items, stored boxes marked as breaking are deleted
            // before refreshCart first reads the store.
            if (!hasBreakingItems) {
                cartStorage.deleteBreaking();
            }

            // Resets the stored day choice to "0" each time this screen is created.
            settings.putString(this, "keyPacketDayChoiceItem", "0");

            // The limits must be read before the list adapter is built below, because maxItemsEach
            // is passed to its constructor.
            loadLimits();

            setPriceCaption(currency);

            requestParams = (PacketRequestParams) getIntent().getSerializableExtra("ParamsDataIntent");
            totalPriceView = (TextViewSpecialPersianNumber) findViewById(R.id.priceAllValue);

            types = new ContentStore(this).loadContents();
            weights = new WeightListStore(this).loadAll();
            packets = new PackageStore(this).loadPackages();

            // Appended after the stored types, this id-0 entry is what makes
            // updateContentDescriptionVisibility show the description field and require a
            // description.
            types.add(new ContentItem(0, getStringRes(R.string.other), "", "", ""));

            RecyclerView listView = (RecyclerView) findViewById(R.id.recyclerView);
            itemsAdapter = new PacketRequestAdapter(this, this, maxItemsEach);
            listView.setLayoutManager(new LinearLayoutManager(this));
            listView.setAdapter(itemsAdapter);

            ((TextViewFontIcon) findViewById(R.id.closePage)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closePage(null);
                }
            });

            ((TextViewSpecial) findViewById(R.id.continues)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    continueToService();
                }
            });

            ((TextViewSpecial) findViewById(R.id.addBox)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing editItemId marks the next saved box as a new box rather than a
                    // replacement.
                    editItemId = "";
                    showAddDialog(false);
                }
            });

            dataView = findViewById(R.id.data_view);
            loadingView = findViewById(R.id.layout_network_loading);

            // deleteOutsideCities runs with this route's origin and destination city ids before
            // the first refreshCart reads the store.
            cartStorage.deleteOutsideCities(requestParams.getOriginCityId(), requestParams.getDestinationCityId());

            refreshCart();
            requestTariffs();

        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both request codes are handled the same way. If the child screen reports an insert, this
        // screen returns a fresh PocketInsertParams(true) as its own OK result and finishes,
        // passing the success one level further up. 2069 is the code that continueToService uses.
        if (resultCode == RESULT_OK && requestCode == 5021) {
            PocketInsertParams params = (PocketInsertParams) data.getSerializableExtra("ParamsDataIntent");
            if (params.isInsert()) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("ParamsDataIntent", new PocketInsertParams(true));
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        }
        if (resultCode == RESULT_OK && requestCode == 2069) {
            PocketInsertParams params = (PocketInsertParams) data.getSerializableExtra("ParamsDataIntent");
            if (params.isInsert()) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("ParamsDataIntent", new PocketInsertParams(true));
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Tells the server that the box was removed. Both callbacks are empty, so the local deletion
     * in onRemove goes ahead however this request ends.
     */
    private void sendDeleteRequest(Box box) {
        try {
            new DeleteParcelRequest().start(this, new DeleteParcelRequest.DeleteParcelListener() {
                @Override
                public void onError(VolleyError networkResponse) {
                }

                @Override
                public void onDeleted() {
                }
            }, config.getId(), box, pendingCode);
        } catch (Exception ignored) {
        }
    }

    /**
     * Builds the add/edit dialog from scratch each time and wires its controls to the shared
     * selection fields. In edit mode itemCount is kept, because onEdit sets it from the box before
     * calling here. Every other field is reset here, and onEdit refills them afterwards.
     */
    private void showAddDialog(boolean isEditMode) {
        try {
            if (!isEditMode) {
                itemCount = 1;
            }
            selectedTypeIndex = 0;
            selectedWeightIndex = 0;
            selectedPacketIndex = -1;
            widthText = "0";
            heightText = "0";
            lengthText = "0";
            insuranceEnabled = false;

            // A new view tree is created for each dialog. contentDescriptionEdit, valueEdit,
            // typeSpinner and the adapters are reassigned below to point into it.
            dialogView = LayoutInflater.from(this).inflate(R.layout.activity_packet_request_add_layout, null);
            dialogView.setPadding(0, 0, 0, 0);

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setView(dialogView);
            // The buttons get null listeners here and their real listeners after show(). A click
            // listener set directly on a button replaces the builder's default handling, which
            // would otherwise dismiss the dialog on every click.
            dialogBuilder.setPositiveButton(isEditMode ? getStringRes(R.string.edit) : getStringRes(R.string.add), null);
            dialogBuilder.setNeutralButton(getStringRes(R.string.cancel), null);
            final AlertDialog dialog = dialogBuilder.create();
            // The dialog is not cancelable, so back presses and outside touches do not close it;
            // only its two buttons do.
            dialog.setCancelable(false);
            dialog.show();

            // -1 is DialogInterface.BUTTON_POSITIVE. Each failed check shows an error and returns
            // early, which leaves the dialog open with its inputs. Only a full pass reaches
            // submitRequest and the dismiss at the end.
            dialog.getButton(-1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The description is read at click time, so it reflects whatever the user
                        // has typed.
                        contentDescription = contentDescriptionEdit.getText().toString().trim();

                        if (selectedPacketIndex < 0) {
                            showErrorDialog(getStringRes(R.string.stringUserInfoPocketMessageEmptyTypeSize));
                            return;
                        }

                        // Package type "0" needs neither content nor weight, so the else branch
                        // resets them to the values that submitRequest treats as unused.
                        if (!packets.get(selectedPacketIndex).getPackageType().equalsIgnoreCase("0")) {
                            if (selectedTypeIndex == 0) {
                                showErrorDialog(getStringRes(R.string.stringUserInfoPocketMessageEmptyContent));
                                return;
                            }
                            // updateContentDescriptionVisibility returns true when the chosen type
                            // has id 0, which means a description is required. The call also
                            // re-syncs the visibility of the description field.
                            if (updateContentDescriptionVisibility() && contentDescription.isEmpty()) {
                                showErrorDialog(getStringRes(R.string.stringUserInfoPocketMessageOtherContent));
                                setFocus(contentDescriptionEdit);
                                return;
                            }
                            if (!updateContentDescriptionVisibility()) {
                                contentDescription = "";
                            }
                            // Spinner position 0 is the no-choice position, so it counts as a
                            // missing weight.
                            if (selectedWeightIndex == 0) {
                                showErrorDialog(getStringRes(R.string.stringUserInfoPocketMessageEmptyWeight));
                                return;
                            }
                        } else {
                            contentDescription = "";
                            selectedTypeIndex = 0;
                            selectedWeightIndex = 0;
                        }

                        // parseAmount only parses a long and returns 0 on failure. Empty or
                        // non-numeric input therefore counts as zero and is rejected here. The
                        // formatted text is converted back to Latin digits before parsing.
                        if (parseAmount(PersianNumberUtils.toLatinNumber(valueEdit.getText().toString())) == 0) {
                            showErrorDialog(getStringRes(R.string.stringUserInfoPocketMessageEmptyPrice));
                            return;
                        }
                        // Example: with MaxParcelValue set to 5000000, a value of 6000000 fails
                        // this check, and the message shows the formatted limit followed by the
                        // currency. If the setting does not parse, the limit becomes 0 and any
                        // nonzero value fails.
                        if (parseAmount(PersianNumberUtils.toLatinNumber(valueEdit.getText().toString())) >
                                parseAmount(settings.getString(PacketRequestUserActivity.this, "MaxParcelValue"))) {
                            showErrorDialog(String.format(
                                    getStringRes(R.string.stringUserInfoMassageMaxPrice),
                                    PersianNumberUtils.formatAmount(settings.getString(PacketRequestUserActivity.this,
                                            "MaxParcelValue")),
                                    currency));
                            return;
                        }

                        // Only package type "2" takes user dimensions. Length, width and height
                        // are checked in that order, each for being nonzero and for not exceeding
                        // its Unconventional* setting. Example: with UnconventionalLength set to
                        // "150", a length of 200 shows the bigger-length message naming 150.
                        if (packets.get(selectedPacketIndex).getPackageType().equalsIgnoreCase("2")) {
                            EditText lengthEdit = (EditTextSpecial) dialogView.findViewById(R.id.lengthPackage);
                            EditText widthEdit = (EditTextSpecial) dialogView.findViewById(R.id.widthPackage);
                            EditText heightEdit = (EditTextSpecial) dialogView.findViewById(R.id.heightPackage);

                            if (parseIntSafe(lengthEdit.getText().toString()) == 0) {
                                showErrorDialog(getStringRes(R.string.stringUserInfoPocketMessageEmptyTypeLength));
                                return;
                            }
                            if (parseIntSafe(lengthEdit.getText().toString()) >
                                    parseIntSafe(settings.getString(PacketRequestUserActivity.this, "UnconventionalLength"))) {
                                showErrorDialog(String.format(
                                        getStringRes(R.string.stringUserInfoPocketMessageBiggerTypeLength),
                                        settings.getString(PacketRequestUserActivity.this, "UnconventionalLength")));
                                return;
                            }

                            if (parseIntSafe(widthEdit.getText().toString()) == 0) {
                                showErrorDialog(getStringRes(R.string.stringUserInfoPocketMessageEmptyTypeWidth));
                                return;
                            }
                            if (parseIntSafe(widthEdit.getText().toString()) >
                                    parseIntSafe(settings.getString(PacketRequestUserActivity.this, "UnconventionalWidth"))) {
                                showErrorDialog(String.format(
                                        getStringRes(R.string.stringUserInfoPocketMessageBiggerTypeWidth),
                                        settings.getString(PacketRequestUserActivity.this, "UnconventionalWidth")));
                                return;
                            }

                            if (parseIntSafe(heightEdit.getText().toString()) == 0) {
                                showErrorDialog(getStringRes(R.string.stringUserInfoPocketMessageEmptyTypeHeight));
                                return;
                            }
                            if (parseIntSafe(heightEdit.getText().toString()) >
                                    parseIntSafe(settings.getString(PacketRequestUserActivity.this, "UnconventionalHeight"))) {
                                showErrorDialog(String.format(
                                        getStringRes(R.string.stringUserInfoPocketMessageBiggerTypeHeight),
                                        settings.getString(PacketRequestUserActivity.this, "UnconventionalHeight")));
                                return;
                            }

                            // The dimension texts are kept exactly as typed and are passed on by
                            // submitRequest.
                            widthText = widthEdit.getText().toString();
                            heightText = heightEdit.getText().toString();
                            lengthText = lengthEdit.getText().toString();
                        } else {
                            // Packages that are not of type "2" send "0" for all three dimensions.
                            widthText = heightText = lengthText = "0";
                        }

                        submitRequest();
                    } catch (Exception ignored) {
                    }
                    // This line is reached after submitRequest or after any exception in the
                    // checks, so an unexpected error also closes the dialog without saving.
                    dialog.dismiss();
                }
            });

            dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // The dialog is restyled with AppController's font 0 when that font is available. When
            // the font is null, the platform's default styling is kept.
            Typeface typeface = AppController.getInstance().getFont(0);
            if (typeface != null) {
                TextView messageView = (TextView) dialog.getWindow().findViewById(android.R.id.message);
                if (messageView != null) {
                    messageView.setTypeface(typeface);
                    messageView.setTextColor(getResources().getColor(R.color.colorGrayDark));
                    messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            getResources().getDimension(R.dimen.text_font_size_small));
                }

                Button positiveButton = (Button) dialog.getWindow().findViewById(android.R.id.button1);
                positiveButton.setTypeface(typeface);
                positiveButton.setTextColor(getResources().getColor(R.color.colorGrayDark));
                positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimension(R.dimen.text_font_size_small));

                Button neutralButton = (Button) dialog.getWindow().findViewById(android.R.id.button3);
                neutralButton.setTypeface(typeface);
                neutralButton.setTextColor(getResources().getColor(R.color.colorGrayDark));
                neutralButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimension(R.dimen.text_font_size_small));
            }

            ((TextViewSpecial) dialogView.findViewById(R.id.curencyValue)).setText(
                    getResources().getString(R.string.stringUserInfoPocketValveCurrency).replace("rial", currency));

            contentDescriptionEdit = (EditTextSpecial) dialogView.findViewById(R.id.contentDescription);

            typeSpinner = (Spinner) dialogView.findViewById(R.id.spinnerType);
            typeAdapter = new ChooseSpinnerAdapter(this, types);
            typeSpinner.setAdapter(typeAdapter);
            // Each selection updates selectedTypeIndex and re-runs the visibility check, so the
            // description field appears only for an id-0 type.
            typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    selectedTypeIndex = position;
                    updateContentDescriptionVisibility();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            Spinner weightSpinner = (Spinner) dialogView.findViewById(R.id.spinnerWeight);
            weightAdapter = new RangeSpinnerAdapter(this, weights);
            weightSpinner.setAdapter(weightAdapter);
            weightSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    selectedWeightIndex = position;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            valueEdit = (EditTextSpecial) dialogView.findViewById(R.id.value);
            valueEdit.setHint(currency);
            // Reformats the value as it is typed and keeps the cursor at the end. Code that reads
            // the field turns the formatted text back into plain digits with toLatinNumber.
            valueEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    // Skips the change caused by setting the formatted text below.
                    if (valueWatcherGuard) {
                        valueWatcherGuard = false;
                        return;
                    }
                    // The guard must be set before setText, because setText calls this watcher
                    // again synchronously, and that nested call is the one the guard skips.
                    valueWatcherGuard = true;
                    String formatted = PersianNumberUtils.formatAmount(charSequence.toString());
                    valueEdit.setText(formatted);
                    valueEdit.setSelection(valueEdit.getText().length());
                }

                @Override
                public void afterTextChanged(Editable editable) {}
            });

            RecyclerView packetListView = (RecyclerView) dialogView.findViewById(R.id.recyclerView);
            // Grid of package kinds, four per row, laid out right to left. A tap on a package
            // arrives in onPackageSelected.
            packetAdapter = new com.talrilor.ticket.PacketRequestUser.adapter.PacketRequestAdapter(this, packets, this);
            packetListView.setLayoutManager(new RtlGridLayoutManager(this, 4));
            packetListView.setAdapter(packetAdapter);

            Switch insuranceSwitch = (Switch) dialogView.findViewById(R.id.insuranceSwitch);
            insuranceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    insuranceEnabled = isChecked;
                }
            });

            // With selectedTypeIndex reset to 0, this first sync hides the description field.
            updateContentDescriptionVisibility();

        } catch (Exception ignored) {
        }
    }

    /**
     * Requests a price for the box described by the current dialog fields. The answer comes back
     * to onPricesLoaded or onError on this activity, which replace the loading view again. The
     * action sent is always "insert", with itemCount as the quantity, even when a box is being
     * edited.
     */
    private void submitRequest() {
        try {
            showLoading();

            String packageId = String.valueOf(packets.get(selectedPacketIndex).getId());
            String contentId = "0";
            String weightId = "";

            // Spinner positions are shifted down by one to get list indexes; for example, weight
            // position 2 reads weights.get(1). For package type "0", a content id of "0" and an
            // empty weight id are sent.
            if (!packets.get(selectedPacketIndex).getPackageType().equalsIgnoreCase("0")) {
                weightId = weights.get(selectedWeightIndex - 1).getId() + "";
                contentId = types.get(selectedTypeIndex - 1).getId() + "";
            }

            new ParcelPriceLoader().load(this, this,
                    requestParams.getOriginCode(),
                    requestParams.getDestinationCode(),
                    weightId,
                    PersianNumberUtils.toLatinNumber(valueEdit.getText().toString()),
                    contentId,
                    packageId,
                    contentDescription,
                    widthText,
                    heightText,
                    lengthText,
                    insuranceEnabled,
                    String.valueOf(itemCount),
                    pendingCode,
                    "insert",
                    config.getId());
        } catch (Exception ignored) {
        }
    }

    /**
     * Uploads the whole cart with pendingCode and the config id. Both callbacks are empty, so the
     * result is not acted on.
     */
    private void sendCartRequest(List<Box> boxList) {
        try {
            new ParcelListTask().start(this, new ParcelListTask.ParcelListCallback() {
                @Override
                public void onSubmitted() {
                }

                @Override
                public void onError(VolleyError networkResponse) {
                }
            }, config.getId(), boxList, pendingCode);
        } catch (Exception ignored) {
        }
    }

    /**
     * Hides the data view but keeps its layout space. showContent and hideLoading are identical,
     * and both undo this change.
     */
    private void showLoading() {
        dataView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void showContent() {
        dataView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
    }

    private void hideLoading() {
        dataView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
    }

    /**
     * Sends the route's address id with pendingCode. Nothing is done with the outcome.
     */
    private void requestTariffs() {
        try {
            new ParcelAddressTask().start(this, new ParcelAddressTask.ParcelAddressCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(VolleyError networkResponse) {
                }
            }, config.getId(), requestParams.getAddressId(), pendingCode);
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns whether a content description is needed and shows or hides its field to match.
     * Example: with three stored types plus the appended item, position 4 reads types.get(3),
     * whose id is 0, so the field is shown and true is returned. Any exception, such as one raised
     * before a dialog view exists, yields false.
     */
    private boolean updateContentDescriptionVisibility() {
        try {
            if (selectedTypeIndex == 0) {
                dialogView.findViewById(R.id.contentDescriptionLayout).setVisibility(View.GONE);
                return false;
            }
            if (types.get(selectedTypeIndex - 1).getId() == 0) {
                dialogView.findViewById(R.id.contentDescriptionLayout).setVisibility(View.VISIBLE);
                return true;
            }
            dialogView.findViewById(R.id.contentDescriptionLayout).setVisibility(View.GONE);
            return false;
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * The caption next to the total shows the currency name.
     */
    private void setPriceCaption(String currency) {
        ((TextViewSpecialPersianNumber) findViewById(R.id.priceAllCaption)).setText(currency);
    }

    /**
     * These getters return the activity's own list references, not copies.
     */
    public List<WeightRange> getWeights() {
        return weights;
    }

    public List<ContentItem> getTypes() {
        return types;
    }

    public List<ParcelPackage> getPackets() {
        return packets;
    }

    /**
     * Failure path for add and edit pricing. Errors the response reports as server errors show its
     * message in a dialog, and all other errors show a network snackbar. In both cases the content
     * view replaces the loading view, so the user can try again.
     */
    @Override
    public void onError(VolleyError networkResponse) {
        if (networkResponse.isServerError()) {
            showInfoDialog(networkResponse.getMessage());
        } else {
            SnackbarUtils.makeSnackbar(
                    findViewById(android.R.id.content),
                    getStringRes(R.string.networkError),
                    getResources().getColor(R.color.colorError),
                    getResources().getColor(R.color.colorWhite)
            ).show();
        }
        showContent();
    }

    @Override
    public void onPricesLoaded(List<ParcelPriceItem> priceItems) {
        // Saves the priced box and uses the first price item as its price. The ids are rebuilt
        // from the dialog fields with the same shift by one as in submitRequest.
        try {
            String contentId = "0";
            String weightId = "";

            if (!packets.get(selectedPacketIndex).getPackageType().equalsIgnoreCase("0")) {
                weightId = weights.get(selectedWeightIndex - 1).getId() + "";
                contentId = types.get(selectedTypeIndex - 1).getId() + "";
            }

            // An empty price list is turned into an exception, so it takes the same path as other
            // failures below. That path reloads the cart and shows a network error without storing
            // anything.
            if (priceItems.isEmpty()) {
                throw new IllegalStateException("empty price list");
            }

            // When editing, the old row is deleted and the new one is inserted under the same id,
            // so the box keeps its id while all its other fields are replaced.
            if (!editItemId.isEmpty()) {
                cartStorage.deleteBox(editItemId);
            }

            if (!editItemId.isEmpty()) {
                // The edited box is stored with itemCount, which onEdit copied from the original
                // box.
                cartStorage.insertBoxWithId(
                        editItemId,
                        packets.get(selectedPacketIndex).getPackageType(),
                        contentId,
                        weightId,
                        packets.get(selectedPacketIndex).getId() + "",
                        PersianNumberUtils.toLatinNumber(valueEdit.getText().toString()),
                        priceItems.get(0).getPrice(),
                        String.valueOf(itemCount),
                        insuranceEnabled + "",
                        lengthText,
                        widthText,
                        heightText,
                        contentDescription,
                        requestParams.getOriginCityId(),
                        requestParams.getDestinationCityId(),
                        requestParams.getOriginCode(),
                        requestParams.getDestinationCode());
            } else {
                // A new box always starts with a count of "1", whatever itemCount holds.
                cartStorage.insertBox(
                        packets.get(selectedPacketIndex).getPackageType(),
                        contentId,
                        weightId,
                        packets.get(selectedPacketIndex).getId() + "",
                        PersianNumberUtils.toLatinNumber(valueEdit.getText().toString()),
                        priceItems.get(0).getPrice(),
                        "1",
                        insuranceEnabled + "",
                        lengthText,
                        widthText,
                        heightText,
                        contentDescription,
                        requestParams.getOriginCityId(),
                        requestParams.getDestinationCityId(),
                        requestParams.getOriginCode(),
                        requestParams.getDestinationCode());
            }

            // refreshCart reloads from storage, so the list and the total show the write just
            // made.
            hideLoading();
            refreshCart();
        } catch (Exception ignored) {
            hideLoading();
            refreshCart();
            showSnackbarError(getStringRes(R.string.networkError));
        }
    }

    /**
     * Rebuilds the screen from storage. loadAll resolves the boxes against the current types,
     * weights and packets, and then the empty hint, list, total and add button are updated.
     * Example: with maxSubItems set to 10, the add button shows for 0 to 9 boxes and hides at 10.
     */
    public void refreshCart() {
        try {
            cartItems = cartStorage.loadAll(types, weights, packets);

            if (cartItems.size() == 0) {
                findViewById(R.id.descriptionEmpty).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.descriptionEmpty).setVisibility(View.INVISIBLE);
            }

            itemsAdapter.replaceItems(cartItems);
            calculateTotalPrice();

            if (maxSubItems > cartItems.size()) {
                findViewById(R.id.addBox).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.addBox).setVisibility(View.GONE);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Reads MaxNumberOfSubs and MaxNumberOfEachSub from settings. If anything throws, the current
     * values stay.
     */
    public void loadLimits() {
        try {
            maxSubItems = parseIntSafe(settings.getString(PacketRequestUserActivity.this, "MaxNumberOfSubs"));
            maxItemsEach = parseIntSafe(settings.getString(PacketRequestUserActivity.this, "MaxNumberOfEachSub"));
        } catch (Exception ignored) {
        }
    }

    /**
     * Adapts the dialog to the tapped package kind. Types other than "0" show the content and
     * weight rows, and they show the breaking row only when hasBreakingItems is true. Type "0"
     * hides all three rows and clears the switch. The content choice is reset on every tap, while
     * the weight choice is left as it was. The size row shows only for type "2".
     */
    @Override
    public void onPackageSelected(int position) {
        selectedPacketIndex = position;
        
        if (!packets.get(selectedPacketIndex).getPackageType().equalsIgnoreCase("0")) {
            if (hasBreakingItems) {
                dialogView.findViewById(R.id.breakingLayout).setVisibility(View.VISIBLE);
            }
            dialogView.findViewById(R.id.weightLayout).setVisibility(View.VISIBLE);
            dialogView.findViewById(R.id.contentLayout).setVisibility(View.VISIBLE);
        } else {
            dialogView.findViewById(R.id.breakingLayout).setVisibility(View.GONE);
            dialogView.findViewById(R.id.weightLayout).setVisibility(View.GONE);
            dialogView.findViewById(R.id.contentLayout).setVisibility(View.GONE);
            ((Switch) dialogView.findViewById(R.id.insuranceSwitch)).setChecked(false);
            // The flag is also set directly, because the switch listener only runs when the
            // checked state actually changes.
            insuranceEnabled = false;
        }

        selectedTypeIndex = 0;
        typeSpinner.setSelection(0);

        if (packets.get(selectedPacketIndex).getPackageType().equalsIgnoreCase("2")) {
            dialogView.findViewById(R.id.sizeUserDefine).setVisibility(View.VISIBLE);
        } else {
            dialogView.findViewById(R.id.sizeUserDefine).setVisibility(View.GONE);
        }

        updateContentDescriptionVisibility();
    }

    /**
     * Reprices an existing box for a new quantity using the "update" action. The request is built
     * from the stored box's own fields rather than from the dialog, and the reply goes to the
     * inline listener instead of this activity's onPricesLoaded.
     */
    @Override
    public void onQuantitySelected(String boxId, final int position, final int requestedQuantity) {
        try {
            showLoading();

            // Looks the box up by id, using the same lookup lists that refreshCart passes to
            // loadAll.
            Box box = cartStorage.findBox(types, weights, packets, boxId);

            new ParcelPriceLoader().load(this, new ParcelPriceLoader.PriceListener() {
                        @Override
                        public void onPricesLoaded(List<ParcelPriceItem> priceItems) {
                            try {
                                // The stored count and price, the adapter row and the total are
                                // updated in place without a full refreshCart, so position must
                                // still match the box's row in cartItems.
                                cartStorage.updateCountAndPrice(
                                        cartItems.get(position).getId(),
                                        String.valueOf(requestedQuantity),
                                        priceItems.get(0).getPrice());
                                itemsAdapter.updateItem(position, requestedQuantity, priceItems.get(0).getPrice());
                                calculateTotalPrice();
                            } catch (Exception ignored) {
                            }
                            hideLoading();
                        }

                        @Override
                        public void onError(VolleyError networkResponse) {
                            hideLoading();
                            Toast.makeText(getApplicationContext(),
                                    getResources().getString(R.string.networkError),
                                    Toast.LENGTH_LONG).show();
                        }
                    },
                    requestParams.getOriginCode(),
                    requestParams.getDestinationCode(),
                    box.getWeight(),
                    box.getValue(),
                    String.valueOf(box.getContent()),
                    String.valueOf(box.getPackagesBox()),
                    box.getDescription(),
                    String.valueOf(box.getWidth()),
                    String.valueOf(box.getHeight()),
                    String.valueOf(box.getLength()),
                    box.isBreaking(),
                    String.valueOf(requestedQuantity),
                    pendingCode,
                    "update",
                    config.getId());
        } catch (Exception ignored) {
        }
    }

    /**
     * Opens the dialog for an existing box and fills it from that box. showAddDialog must run
     * first, because it inflates the views and resets the fields that are set after it.
     */
    @Override
    public void onEdit(int position) {
        try {
            Box box = cartItems.get(position);
            editItemId = box.getId();
            // The count is set before showAddDialog(true), which leaves it untouched, so it is
            // sent with the price request and stored with the edited box.
            itemCount = box.getCount();

            showAddDialog(true);

            Switch insuranceSwitch = (Switch) dialogView.findViewById(R.id.insuranceSwitch);
            insuranceEnabled = box.isBreaking();
            insuranceSwitch.setChecked(insuranceEnabled);

            contentDescriptionEdit.setText(box.getDescription());

            EditText lengthEdit = (EditTextSpecial) dialogView.findViewById(R.id.lengthPackage);
            EditText widthEdit = (EditTextSpecial) dialogView.findViewById(R.id.widthPackage);
            EditText heightEdit = (EditTextSpecial) dialogView.findViewById(R.id.heightPackage);

            // The dimensions are copied into the shared texts, but they are written to the inputs
            // only when positive, so zero dimensions leave the inputs empty.
            widthText = box.getWidth() + "";
            heightText = box.getHeight() + "";
            lengthText = box.getLength() + "";

            if (box.getLength() > 0) {
                lengthEdit.setText(lengthText);
            }
            if (box.getWidth() > 0) {
                widthEdit.setText(widthText);
            }
            if (box.getHeight() > 0) {
                heightEdit.setText(heightText);
            }

            // getContentIndex and getWeightIndex return list indexes, so one is added to get
            // spinner positions. The package index is used as-is, because the grid has no
            // no-choice entry.
            selectedTypeIndex = box.getContentIndex() + 1;
            selectedWeightIndex = box.getWeightIndex() + 1;
            selectedPacketIndex = box.getPackageIndex();
            // Setting the text triggers the value watcher, which formats it.
            valueEdit.setText(String.valueOf(box.getValue()));

            packetAdapter.setSelectedPosition(selectedPacketIndex);
            // onPackageSelected clears selectedTypeIndex, so the content index is set again right
            // after it and the spinner is moved to match.
            onPackageSelected(selectedPacketIndex);
            selectedTypeIndex = box.getContentIndex() + 1;
            typeSpinner.setSelection(selectedTypeIndex);

            ((Spinner) dialogView.findViewById(R.id.spinnerWeight)).setSelection(selectedWeightIndex);

        } catch (Exception ignored) {
        }
    }

    /**
     * Asks the user to confirm the removal. One listener serves both buttons and acts only on the
     * positive button. The server request is sent with the box before that box is taken out of
     * cartItems and storage.
     */
    @Override
    public void onRemove(final int position) {
        DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    sendDeleteRequest(cartItems.get(position));
                    // remove(position) returns the box whose id is then deleted from storage, and
                    // refreshCart reloads the list afterwards.
                    cartStorage.deleteBox(cartItems.remove(position).getId());
                    refreshCart();
                }
            }
        };

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setMessage(getStringRes(R.string.massageQuestionRemove));
        dialogBuilder.setPositiveButton(getStringRes(R.string.yes), confirmListener);
        dialogBuilder.setNegativeButton(getStringRes(R.string.no), confirmListener);
        Dialog dialog = dialogBuilder.create();
        dialog.show();

        Typeface typeface = AppController.getInstance().getFont(0);
        if (typeface != null) {
            TextView messageView = (TextView) dialog.getWindow().findViewById(android.R.id.message);
            messageView.setTypeface(typeface);
            messageView.setTextColor(getResources().getColor(R.color.colorGrayDark));
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.text_font_size_small));

            Button positiveButton = (Button) dialog.getWindow().findViewById(android.R.id.button1);
            positiveButton.setTypeface(typeface);
            positiveButton.setTextColor(getResources().getColor(R.color.colorGrayDark));
            positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.text_font_size_small));

            Button negativeButton = (Button) dialog.getWindow().findViewById(android.R.id.button2);
            negativeButton.setTypeface(typeface);
            negativeButton.setTextColor(getResources().getColor(R.color.colorGrayDark));
            negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.text_font_size_small));
        }
    }

    /**
     * Parses a whole number after converting Persian digits, and returns 0 for empty or invalid
     * text. It is used for money values.
     */
    public long parseAmount(String timeString) {
        // A number too large for a long also fails to parse and returns 0, so the dialog reports
        // it as an empty value rather than as too large.
        try {
            return Long.parseLong(PersianNumberUtils.toLatinDigits(timeString));
        } catch (Exception ignored) {
        }
        return 0;
    }

    /**
     * Sums the exact BigDecimal prices of all boxes, shows the sum formatted through a double, and
     * returns the exact sum as text. Example: prices of 12000.5 and 3000 give "15000.5". On any
     * exception it returns "0", and the shown total may not be updated.
     */
    public String calculateTotalPrice() {
        BigDecimal totalBd = new BigDecimal("0");
        try {
            for (int i = 0; i < cartItems.size(); i++) {
                totalBd = totalBd.add(cartItems.get(i).getPriceValue());
            }
            totalPriceView.setText(formatThousands(Double.parseDouble(totalBd.toString())));
            return totalBd.toString();
        } catch (Exception ignored) {
        }
        return "0";
    }

    /**
     * Checks the cart and then opens the service screen with its totals. An empty cart stops with
     * a snackbar. Otherwise cartItems.totalLineAmount() is compared with MinParcelValue and
     * MaxParcelValue. Example: with MinParcelValue set to 100000, a total of 80000 shows the
     * minimum message with the formatted limit and the currency.
     */
    public void continueToService() {
        if (cartItems.size() == 0) {
            showSnackbarError(getStringRes(R.string.stringUserInfoPocketMessageChoiceOne));
            return;
        }

        long totalValue = cartItems.totalLineAmount();

        if (totalValue < parseAmount(settings.getString(this, "MinParcelValue"))) {
            showErrorDialog(String.format(
                    getStringRes(R.string.stringUserInfoMassageMinPrice),
                    PersianNumberUtils.formatAmount(settings.getString(PacketRequestUserActivity.this, "MinParcelValue")),
                    currency));
            return;
        }

        if (totalValue > parseAmount(settings.getString(PacketRequestUserActivity.this, "MaxParcelValue"))) {
            showErrorDialog(String.format(
                    getStringRes(R.string.stringUserInfoMassageMaxPrice),
                    PersianNumberUtils.formatAmount(settings.getString(PacketRequestUserActivity.this, "MaxParcelValue")),
                    currency));
            return;
        }

        // The weight total is worked out against the weight ranges. The ServiceDetail also carries
        // the exact sum from calculateTotalPrice() as text, plus cartItems.totalPrice().
        int totalWeight = cartItems.totalWeightCost(getWeights());
        Intent intent = new Intent(this, PacketPacketServiceActivity.class);

        ServiceDetail serviceDetail = new ServiceDetail(
                requestParams.getOriginName(),
                requestParams.getDestinationName(),
                requestParams.getOriginCityId(),
                requestParams.getAddressId(),
                requestParams.getDestinationCityId(),
                calculateTotalPrice(),
                requestParams.getOriginCode(),
                requestParams.getDestinationCode(),
                totalWeight,
                cartItems.totalPrice());

        intent.putExtra("ParamsDataIntent", serviceDetail);
        // Request code 2069 routes the result to onActivityResult, which finishes this screen when
        // the service screen reports an insert.
        startActivityForResult(intent, 2069);

        // The cart upload is sent after the service screen has been started, and its outcome is
        // ignored.
        sendCartRequest(cartItems);
    }
}
