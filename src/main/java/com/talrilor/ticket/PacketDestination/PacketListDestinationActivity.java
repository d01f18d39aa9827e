/*
 * Lets the user pick a destination address for a parcel, checks it against the source address,
 * then moves on to PacketRequestUserActivity. onCreate reads PacketDestinationParams from the
 * intent, looks up the source address in AddressStore, fills the adapter from the stored
 * destination addresses and starts ParcelDeliveryTask. Tapping a non-default row saves it through
 * AddressRequest, and a delete goes through AddressDeleteRequest after a confirm dialog. Both
 * onSaved and onDeleted reload through ParcelInfoLoader, whose callback refills the adapter from
 * AddressStore. The editor and the next-step screen report back under request codes 5021 and 2069.
 */
package com.talrilor.ticket.PacketDestination;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.address.AddressRequest;
import app.address2.AddressStore;
import app.addressdelete.AddressDeleteRequest;
import app.params.PocketInsertParams;
import app.params.callback.BaseActivity;
import app.parcel.delivery.ParcelDeliveryTask;
import app.shipping.model.ParcelInfo;
import app.shipping.model.ParcelInfoLoader;
import app.shipping.model.UserAddress;
import b.a.a.VolleyError;

import com.bazargah.app.android.R;
import com.talrilor.ticket.PacketDestination.AddEdit.DestinationParams;
import com.talrilor.ticket.PacketDestination.AddEdit.PacketAddDestinationActivity;
import com.talrilor.ticket.PacketRequestUser.PacketRequestParams;
import com.talrilor.ticket.PacketRequestUser.PacketRequestUserActivity;
import com.talrilor.ticket.View.ActionListener;
import com.talrilor.ticket.View.SnackbarUtils;
import com.talrilor.ticket.View.TextViewFontIcon;
import com.talrilor.ticket.View.TextViewSpecial;
import com.talrilor.ticket.packages.contorller.AppController;

public class PacketListDestinationActivity extends BaseActivity implements
        PacketDestinationAdapter.DestinationActionListener,
        AddressDeleteRequest.DeleteListener,
        ActionListener, ParcelInfoLoader.ParcelInfoListener,
        AddressRequest.AddressListener {

    private PacketDestinationAdapter adapter;
    private PacketDestinationParams params;
    private View loadingView, dataView;

    /**
     * The source address, found by the params' source id in onCreate. gotoNextStep compares each
     * field of the chosen destination against it.
     */
    private UserAddress originalAddress;
    private UserAddress selectedAddress;
    private AddressStore addressController;

    private void showContent() {
        dataView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
    }

    private void showLoading() {
        dataView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void showContentAfterLoad() {
        dataView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
    }

    /**
     * Both callbacks are empty, so neither success nor failure changes this screen. config and
     * pendingCode are inherited fields, not declared in this class.
     */
    private void fetchExtraInfo() {
        try {
            new ParcelDeliveryTask().start(this, new ParcelDeliveryTask.ParcelDeliveryCallback() {
                @Override
                public void onError(VolleyError response) {
                }

                @Override
                public void onComplete() {
                }
            }, config.getId(), params.getSourceId(), pendingCode);
        } catch (Exception e) {
        }
    }

    /**
     * The empty-state view shows only when the adapter has no items.
     */
    public void updateEmptyView() {
        try {
            if (adapter.getItemCount() == 0)
                findViewById(R.id.empty).setVisibility(View.VISIBLE);
            else
                findViewById(R.id.empty).setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    public void loadDestinations() {
        try {
            showLoading();
            // The loader reports back to onParcelInfoLoaded or onError on this activity.
            new ParcelInfoLoader().load(PacketListDestinationActivity.this, this);
        } catch (Exception e) {
        }
    }

    @Override
    public void onError(VolleyError response) {
        // Unlike the retry snackbar elsewhere, a network error here shows a plain snackbar, which
        // matches the empty onAction.
        if (response.isServerError())
            showInfoDialog(response.getMessage());
        else
            SnackbarUtils.makeSnackbar(findViewById(android.R.id.content),
                    getStringRes(R.string.networkError),
                    getResources().getColor(R.color.colorError),
                    getResources().getColor(R.color.colorWhite)).show();

        // Shows the content again after any error, so the list stays usable.
        showContent();
    }

    @Override
    public void onEditRequested(UserAddress destinationValue) {
        openEditor(destinationValue, false);
    }

    /**
     * mustEdit is true when gotoNextStep found required fields empty. The editor's result comes
     * back under 5021 and triggers a reload only when confirmed.
     */
    public void openEditor(UserAddress value, boolean mustEdit) {
        Intent intent = new Intent(PacketListDestinationActivity.this, PacketAddDestinationActivity.class);
        intent.putExtra("ParamsDataIntent", new DestinationParams(
                value.getFullName(),
                value.getMobile(),
                value.getPhone(),
                value.getProvince(),
                value.getCity(),
                value.getNationalCode(),
                value.getZipCode(),
                value.getAddress(),
                value.getLatitude(),
                value.getLongitude(),
                value.isDefault(),
                value.getId(),
                mustEdit,
                value.getTerminalId(),
                params.getDestinationId(),
                params.getZone()));
        startActivityForResult(intent, 5021);
    }

    @Override
    public void onParcelInfoLoaded(ParcelInfo currentInfo) {
        try {
            showContentAfterLoad();
            // Reads the destinations again from AddressStore; the ParcelInfo argument is not used.
            AddressStore controller = new AddressStore(this);
            adapter.setItems(controller.getDestinationAddresses());
            updateEmptyView();
        } catch (Exception e) {
        }
    }

    @Override
    public void onRemoveRequested(String userId, String id) {
        // Only the positive button sends the delete and shows the loading view; onDeleted then
        // reloads the list.
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:

                        try {
                            AddressDeleteRequest request = new AddressDeleteRequest();
                            request.requestDelete(PacketListDestinationActivity.this, PacketListDestinationActivity.this, userId, id);
                            showLoading();
                        } catch (Exception e) {
                        }
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:

                        break;
                }
            }
        };

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(PacketListDestinationActivity.this);
        builder.setMessage((CharSequence) getStringRes(R.string.massageRemoveQuestion));
        builder.setPositiveButton(getStringRes(R.string.yes), dialogClickListener);
        builder.setNegativeButton(getStringRes(R.string.no), dialogClickListener);
        Dialog warningDialog = builder.create();
        warningDialog.show();

        // The restyling comes after show() because AlertDialog creates its message and button
        // views only when it is shown. With no font, the default dialog style is kept.
        Typeface font = AppController.getInstance().getFont(0);
        if (font != null) {
            TextView messageText = (TextView) warningDialog.getWindow().findViewById(android.R.id.message);
            messageText.setTypeface(font);
            messageText.setTextColor(getResources().getColor(R.color.colorGrayDark));
            messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_font_size_small));

            Button btnPositive = (Button) warningDialog.getWindow().findViewById(android.R.id.button1);
            btnPositive.setTypeface(font);
            btnPositive.setTextColor(getResources().getColor(R.color.colorGrayDark));
            btnPositive.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_font_size_small));

            Button btnNegative = (Button) warningDialog.getWindow().findViewById(android.R.id.button2);
            btnNegative.setTypeface(font);
            btnNegative.setTextColor(getResources().getColor(R.color.colorGrayDark));
            btnNegative.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_font_size_small));
        }
    }

    @Override
    public void onDestinationSelected(UserAddress value) {
        try {
            // Tapping the row that is already the default sends nothing. Any other row is re-sent
            // through saveAddress with its own fields, and onSaved then reloads the list.
            if (value.isDefault())
                return;

            AddressRequest request = new AddressRequest();
            request.saveAddress(PacketListDestinationActivity.this, this,
                    value.getAddressType(),
                    value.getUserId(),
                    true,
                    value.getId(),
                    value.getFullName(),
                    value.getNationalCode(),
                    value.getMobile(),
                    value.getPhone(),
                    value.getCityName(PacketListDestinationActivity.this),
                    value.getTerminalId(),
                    value.getZipCode(),
                    value.getAddress(),
                    value.getLatitude(),
                    value.getLongitude());
            showLoading();
        } catch (Exception e) {
        }
    }

    @Override
    public void onDeleted() {
        loadDestinations();
    }

    /**
     * Runs its checks in order and stops at the first failure. A default address must exist. For
     * types "0" and "2", the address, latitude and phone must be filled in, or the editor opens
     * with mustEdit set. Then eight fields are compared with the source, ignoring case and
     * skipping any field that is empty in the source. For example, if the source and the selection
     * differ in address but share the mobile "abc", the check stops at the mobile message.
     */
    public void gotoNextStep(View view) {
        if (adapter.getSelectedId().isEmpty()) {
            showSnackbarError(getStringRes(R.string.stringDestinationEmptySource));
            return;
        }

        if (params.getType().equalsIgnoreCase("0") || params.getType().equalsIgnoreCase("2")) {
            UserAddress sender = adapter.getSelectedItem();
            if (sender.getAddress().isEmpty() || sender.getLatitude().isEmpty() || sender.getPhone().isEmpty()) {
                openEditor(sender, true);
                return;
            }
        }

        // Looks up the full stored record for the selected id in the AddressStore created in
        // onCreate.
        selectedAddress = addressController.findAddress(adapter.getSelectedId());

        if (!originalAddress.getAddress().isEmpty() && originalAddress.getAddress().equalsIgnoreCase(selectedAddress.getAddress())) {
            showSnackbarError(getStringRes(R.string.stringSourceDestinationMessageAddressEqu));
            return;
        }

        if (!originalAddress.getMobile().isEmpty() && originalAddress.getMobile().equalsIgnoreCase(selectedAddress.getMobile())) {
            showSnackbarError(getStringRes(R.string.stringSourceDestinationMessageMobileEqu));
            return;
        }

        if (!originalAddress.getPhone().isEmpty() && originalAddress.getPhone().equalsIgnoreCase(selectedAddress.getPhone())) {
            showSnackbarError(getStringRes(R.string.stringSourceDestinationMessageTellEqu));
            return;
        }

        if (!originalAddress.getZipCode().isEmpty() && originalAddress.getZipCode().equalsIgnoreCase(selectedAddress.getZipCode())) {
            showSnackbarError(getStringRes(R.string.stringSourceDestinationMessageZipEqu));
            return;
        }

        if (!originalAddress.getNationalCode().isEmpty() && originalAddress.getNationalCode().equalsIgnoreCase(selectedAddress.getNationalCode())) {
            showSnackbarError(getStringRes(R.string.stringSourceDestinationMessageNationalCodeEqu));
            return;
        }

        if (!originalAddress.getFullName().isEmpty() && originalAddress.getFullName().equalsIgnoreCase(selectedAddress.getFullName())) {
            showSnackbarError(getStringRes(R.string.stringSourceDestinationMessageNameEqu));
            return;
        }

        if (!originalAddress.getCity().isEmpty() && originalAddress.getCity().equalsIgnoreCase(selectedAddress.getCity())) {
            showSnackbarError(getStringRes(R.string.stringSourceDestinationMessageCityEqu));
            return;
        }

        if (!originalAddress.getTerminal().isEmpty() && originalAddress.getTerminal().equalsIgnoreCase(selectedAddress.getTerminal())) {
            showSnackbarError(getStringRes(R.string.stringSourceDestinationMessageTermEqu));
            return;
        }

        // Passes the type, source id and city from params, together with the selected id, city
        // name, destination id and terminal id.
        Intent intent = new Intent(PacketListDestinationActivity.this, PacketRequestUserActivity.class);
        intent.putExtra("ParamsDataIntent", new PacketRequestParams(
                params.getType(),
                params.getSourceId(),
                params.getCity(),
                adapter.getSelectedId(),
                adapter.getSelectedFullAddress(),
                params.getDestinationId(),
                adapter.getSelectedTitle()
        ));
        startActivityForResult(intent, 2069);
    }

    @Override
    public void onAction() {

    }

    @Override
    public void onSaved() {
        loadDestinations();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // An editor result under 5021 reloads the list only when the editor reports a confirmed
        // change.
        if (resultCode == Activity.RESULT_OK && requestCode == 5021) {
            DestinationParams value = (DestinationParams) data.getSerializableExtra("ParamsDataIntent");

            if (value.isConfirmed())
                loadDestinations();
        }

        // When the next screen reports an insert, this screen returns RESULT_OK with its own
        // PocketInsertParams(true) and finishes, which passes the result back to its caller.
        if (resultCode == Activity.RESULT_OK && requestCode == 2069) {
            PocketInsertParams value = (PocketInsertParams) data.getSerializableExtra("ParamsDataIntent");

            if (value.isInsert()) {
                Intent result = new Intent();
                result.putExtra("ParamsDataIntent", new PocketInsertParams(true));
                setResult(Activity.RESULT_OK, result);
                finish();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An exception anywhere in this setup is caught, and the activity stays open.
        try {
            setContentView(R.layout.activity_packet_destination_list_layout);

            addressController = new AddressStore(PacketListDestinationActivity.this);
            params = (PacketDestinationParams) getIntent().getSerializableExtra("ParamsDataIntent");
            // Must run after params is read, because it needs the source id.
            originalAddress = addressController.findAddress(params.getSourceId());

            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

            TextViewFontIcon close = (TextViewFontIcon) findViewById(R.id.closePage);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closePage(null);
                }
            });

            TextViewSpecial save = (TextViewSpecial) findViewById(R.id.continues);
            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gotoNextStep(null);
                }
            });

            RecyclerView list = (RecyclerView) findViewById(R.id.recyclerView);

            AddressStore controller = new AddressStore(this);
            // The adapter shows the stored addresses straight away; later loads replace them
            // through setItems.
            adapter = new PacketDestinationAdapter(this, this, controller.getDestinationAddresses());
            list.setLayoutManager(new LinearLayoutManager(this));
            list.setAdapter(adapter);

            TextViewSpecial addressAdded = (TextViewSpecial) findViewById(R.id.addAddress);
            addressAdded.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PacketListDestinationActivity.this, PacketAddDestinationActivity.class);
                    // The two-argument DestinationParams for a new address carries only the
                    // destination id and the zone.
                    intent.putExtra("ParamsDataIntent", new DestinationParams(
                            params.getDestinationId(),
                            params.getZone()
                    ));
                    startActivityForResult(intent, 5021);
                }
            });

            dataView = findViewById(R.id.data_view);
            loadingView = findViewById(R.id.layout_network_loading);
            // Sets the empty-state view from the initial stored list, before any load has run.
            updateEmptyView();

            // No load is started here, so the list comes only from AddressStore until a save,
            // delete or confirmed editor result triggers loadDestinations.
            fetchExtraInfo();
        } catch (Exception e) {
        }
    }
}
