/*
 * Screen that lists the user's source addresses and lets the user add, edit, remove or choose the
 * default one, then continue to the destination list. onCreate fills the adapter from AddressStore
 * and starts an OrderListRequest; onOrders stores the response in pendingCode and reveals the
 * content. Saves and deletes go to server requests whose callbacks (onSaved, onDeleted) call
 * loadPacketItems, and onParcelInfoLoaded then refills the adapter from AddressStore. Results from
 * the add/edit screen (request code 5021) and the destination screen (2069) arrive in
 * onActivityResult. When the destination screen reports an insert, that result is passed back and
 * this screen finishes.
 */
package com.talrilor.ticket.PacketSource;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.params.PocketInsertParams;
import app.address.AddressRequest;
import app.addressdelete.AddressDeleteRequest;
import app.parcel.orders.OrderListRequest;
import app.shipping.model.ParcelInfo;
import app.shipping.model.ParcelInfoLoader;
import app.shipping.model.UserAddress;
import app.params.callback.BaseActivity;
import app.address2.AddressStore;

import b.a.a.VolleyError;

import com.bazargah.app.android.R;
import com.talrilor.ticket.PacketDestination.PacketDestinationParams;
import com.talrilor.ticket.PacketDestination.PacketListDestinationActivity;
import com.talrilor.ticket.PacketSource.AddEdit.PacketAddSourceActivity;
import com.talrilor.ticket.View.ActionListener;
import com.talrilor.ticket.View.SnackbarUtils;
import com.talrilor.ticket.View.TextViewFontIcon;
import com.talrilor.ticket.View.TextViewSpecial;
import com.talrilor.ticket.packages.contorller.AppController;

public class PacketListSourceActivity extends BaseActivity implements AddressDeleteRequest.DeleteListener, PacketListAdapter.PacketSourceListener, ActionListener, ParcelInfoLoader.ParcelInfoListener, AddressRequest.AddressListener, OrderListRequest.OrderListListener {
    private PacketSourceParams params;
    private PacketListAdapter adapter;
    private View dataView, loadingView;

    /**
     * Content is shown only once onOrders has set pendingCode, so an error before the first order
     * response leaves the loading view visible.
     */
    private void updateContentVisibility() {

        if (pendingCode == null) {
            dataView.setVisibility(View.INVISIBLE);
            loadingView.setVisibility(View.VISIBLE);
        } else {
            dataView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.INVISIBLE);
        }
    }

    private void showLoading() {
        dataView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void showContent() {
        dataView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
    }


    /*method loadSources*/
    private void loadSources() {
        try {
            showLoading();
            // The request uses config.getId() and the source key; its result comes back through
            // onOrders or onError.
            new OrderListRequest().start(this, this, config.getId(), params.getSourceKey());
        } catch (Exception e) {
        }
    }

    /*method updateEmptyView*/
    public void updateEmptyView() {
        try {
            // The empty view tracks the adapter count; it is checked in onCreate and again after
            // each reload.
            if (adapter.getItemCount() == 0) {

                findViewById(R.id.empty).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.empty).setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    /*method loadPacketItems*/
    public void loadPacketItems() {
        try {
            showLoading();
            // Its result comes back through onParcelInfoLoaded or onError.
            new ParcelInfoLoader().load(this, this);
        } catch (Exception e) {
        }
    }


    /*Callback onError*/
    @Override
    public void onError(VolleyError error) {
        // Errors whose isServerError() is true are shown in a dialog with the server message; all others get
        // the generic network error snackbar.
        if (error.isServerError())
            showInfoDialog(error.getMessage());
        else
            SnackbarUtils.makeSnackbar(findViewById(android.R.id.content), getStringRes(R.string.networkError), getResources().getColor(R.color.colorError), getResources().getColor(R.color.colorWhite)).show();

        // Restores the right view after a failed request that had called showLoading.
        updateContentVisibility();
    }

    /*Callback onEdit*/
    @Override
    public void onEdit(UserAddress p) {
        openAddEdit(p, false);
    }

    /*method openAddEdit*/

    public void openAddEdit(UserAddress p, boolean close) {
        Intent intent = new Intent(this, PacketAddSourceActivity.class);
        // The address fields and the close flag are copied into the editor's params; request code
        // 5021 is handled in onActivityResult.
        intent.putExtra("ParamsDataIntent", new com.talrilor.ticket.PacketSource.AddEdit.PacketSourceParams(p.getPhone(), p.getProvince(), p.getCity(), p.getZipCode(), p.getAddress(), p.getLatitude(), p.getLongitude(), p.isDefault(), p.getId(), close, p.getTerminalId()));
        startActivityForResult(intent, 5021);
    }


    /*Callback onParcelInfoLoaded*/
    @Override
    public void onParcelInfoLoaded(ParcelInfo response) {
        try {
            showContent();
            // The addresses are read again from AddressStore, not from the response argument, and
            // setItems replaces the adapter's list contents.
            adapter.setItems(new AddressStore(this).getSourceAddresses());
            updateEmptyView();
        } catch (Exception e) {
        }
    }

    /*Callback onRemove*/
    @Override
    public void onRemove(final String providerId, final String addressId) {
        // Only the positive button starts the delete; the negative button just lets the dialog
        // close.
        android.content.DialogInterface.OnClickListener dialogClickListener = new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {
                switch (which) {
                    case android.content.DialogInterface.BUTTON_POSITIVE:
                        try {
                            new AddressDeleteRequest().requestDelete(PacketListSourceActivity.this, PacketListSourceActivity.this, providerId, addressId);
                            // The loading view stays up until onDeleted triggers a reload, or
                            // until onError runs.
                            showLoading();
                        } catch (Exception e) {
                        }
                        break;
                    case android.content.DialogInterface.BUTTON_NEGATIVE:
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getStringRes(R.string.massageRemoveQuestion)).setPositiveButton(getStringRes(R.string.yes), dialogClickListener)
                .setNegativeButton(getStringRes(R.string.no), dialogClickListener);
        Dialog alertDialog = builder.create();
        alertDialog.show();
        // The styling runs after show(), when the dialog's message and button views exist; when
        // getFont(0) returns null, the default look is kept.
        Typeface tf = AppController.getInstance().getFont(0);
        if (tf != null) {
            TextView textView = (TextView) alertDialog.getWindow().findViewById(android.R.id.message);
            textView.setTypeface(tf);
            textView.setTextColor(getResources().getColor(R.color.colorGrayDark));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_font_size_small));
            // android.R.id.button1 is the positive (yes) button and button2 is the negative (no)
            // button.
            Button btn1 = (Button) alertDialog.getWindow().findViewById(android.R.id.button1);
            btn1.setTypeface(tf);

            btn1.setTextColor(getResources().getColor(R.color.colorGrayDark));
            btn1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_font_size_small));
            Button btn2 = (Button) alertDialog.getWindow().findViewById(android.R.id.button2);
            btn2.setTypeface(tf);
            btn2.setTextColor(getResources().getColor(R.color.colorGrayDark));
            btn2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_font_size_small));


        }
    }

    /*Callback onSelect*/
    @Override
    public void onSelect(UserAddress p) {
        try {
            // Tapping the current default address does nothing.
            if (p.isDefault())
                return;

            // The address is saved again with its current fields and true as the boolean argument;
            // onSaved then reloads the list.
            new AddressRequest().saveAddress(this, this, p.getAddressType(), p.getUserId(), true, p.getId(), p.getFullName(), p.getNationalCode(),
                    p.getMobile(), p.getPhone(), p.getCityName(this),p.getTerminalId(), p.getZipCode(), p.getAddress(), p.getLatitude(), p.getLongitude());
            showLoading();
        } catch (Exception e) {
        }
    }

    /*Callback onOrders*/
    @Override
    public void onOrders(String response) {
        try {
            // A non-null pendingCode is what updateContentVisibility and onAction treat as "orders
            // loaded".
            pendingCode = response;
            showContent();

        } catch (Exception e) {
        }
    }

    /*Callback onDeleted*/
    @Override
    public void onDeleted() {
        // After a delete, the list is refreshed the same way as after a save.
        loadPacketItems();

    }


    public void gotoNextStep(View view) {
        // Continuing needs a default address.
        if (adapter.getActiveId().isEmpty()) {
            showSnackbarError(getStringRes(R.string.stringSourceEmptySource));
            return;
        }

        // For source keys "0" and "1", the default address must have an address, a latitude and a
        // phone. For example, key "1" with an empty phone opens the editor with close set to true
        // instead of moving on.
        if (params.getSourceKey().equalsIgnoreCase("0") || params.getSourceKey().equalsIgnoreCase("1")) {
            UserAddress userAddress = adapter.getActiveItem();
            if (userAddress.getAddress().isEmpty() || userAddress.getLatitude().isEmpty() || userAddress.getPhone().isEmpty()) {
                openAddEdit(userAddress, true);
                return;
            }

        }



        Intent intent = new Intent(this, PacketListDestinationActivity.class);
        // The destination screen receives the source key plus the default address's id, city name,
        // terminal id and city.
        intent.putExtra("ParamsDataIntent", new PacketDestinationParams(params.getSourceKey(), adapter.getActiveId(), adapter.getActiveAddress(), adapter.getActiveTitle(), adapter.getActiveCode()));
        startActivityForResult(intent, 2069);
    }

    /*Callback onAction*/
    @Override
    public void onAction() {
        // Retries the order request only while no response has been stored; later actions are
        // ignored.
        if (pendingCode == null)
            loadSources();
    }

    /*Callback onSaved*/
    @Override
    public void onSaved() {
        loadPacketItems();
    }

    /*Method onActivityResult*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check which request we're responding to
        if (resultCode == RESULT_OK && requestCode == 5021) {
            com.talrilor.ticket.PacketSource.AddEdit.PacketSourceParams newParams = (com.talrilor.ticket.PacketSource.AddEdit.PacketSourceParams) data.getSerializableExtra("ParamsDataIntent");
            // The list is reloaded only when the editor reports that a location was chosen.
            if (newParams.isLocationChosen()) {
                loadPacketItems();
            }
        }

        if (resultCode == RESULT_OK && requestCode == 2069) {
            PocketInsertParams pp = (PocketInsertParams) data.getSerializableExtra("ParamsDataIntent");
            // The insert result is passed up with a fresh PocketInsertParams(true), and this
            // screen finishes so that the caller sees it.
            if (pp.isInsert()) {
                Intent i = new Intent();
                i.putExtra("ParamsDataIntent", new PocketInsertParams(true));
                setResult(RESULT_OK, i);
                finish();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_packet_source_list_layout);
        try
        {
        params = (PacketSourceParams) getIntent().getSerializableExtra("ParamsDataIntent");

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        ((TextViewFontIcon) findViewById(R.id.closePage)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage(null);
            }
        });

        ((TextViewSpecial) findViewById(R.id.continues)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoNextStep(null);
            }
        });


        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);


        // The adapter starts from the locally stored addresses, so the list can show before any
        // network reply.
        adapter = new PacketListAdapter(this, this, new AddressStore(this).getSourceAddresses());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        ((TextViewSpecial) findViewById(R.id.addAddress)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PacketListSourceActivity.this, PacketAddSourceActivity.class);
                // Empty params open the editor for a new address; reusing request code 5021 means
                // a saved location reloads the list.
                intent.putExtra("ParamsDataIntent", new com.talrilor.ticket.PacketSource.AddEdit.PacketSourceParams());
                startActivityForResult(intent, 5021);
            }
        });

        // These must be assigned before loadSources, which calls showLoading on them.
        dataView = findViewById(R.id.data_view);
        loadingView = findViewById(R.id.layout_network_loading);
        updateEmptyView();
        loadSources();

        // Resets the stored "keyPacketDescriptionInput" value to "" each time this screen is
        // created.
        settings.putString(this, "keyPacketDescriptionInput", "");
        }catch (Exception e){}

    }


}
