/*
 * Shows the parcel inquiry list stored in InquiryStore and refreshes it from the network. The list
 * is filled from the store when the view is built. reloadLastTicket fetches all the user's orders
 * through OrderLoader into onOrdersLoaded, and loadParcel fetches one order by tracking code
 * through UserInfoRequest into onResult; each saves to the store and rereads it into the adapter.
 * Row actions from InquiryPacketAdapter arrive through the PacketActionListener methods and open
 * dialogs, activities or a browser. Most requests need a stored user id, and each showLoading is
 * followed by showData or showContent to bring the list back.
 */
package com.talrilor.ticket.Inquiry;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import b.a.a.VolleyError;

import app.ticket.order.Order;
import app.ticket.order.OrderList;
import app.ticket.order.OrderLoader;
import app.ticket.authfetch.AuthorizedFetcher;
import app.userinfo.UserInfoRequest;
import b.d.a.b.feedback.FeedbackSender;
import app.user.storage.UserDao;
import app.user.storage.UserInfo;
import app.db.box.BoxStore;
import app.inquiry.InquiryStore;

import com.bazargah.app.android.R;
import com.talrilor.ticket.Inquiry.Bus.Refund.RefundActivity;
import com.talrilor.ticket.Inquiry.Bus.Refund.RefundParams;
import com.talrilor.ticket.Inquiry.Packet.InquiryParcel.InquiryParcelIncorrectActivity;
import com.talrilor.ticket.Inquiry.Packet.InquiryParcel.InquiryParcelParams;
import com.talrilor.ticket.Inquiry.Packet.OrderStatus.OrderStatusActivity;
import com.talrilor.ticket.Inquiry.Packet.OrderStatus.OrderStatusParams;
import com.talrilor.ticket.Inquiry.PacketBoxes.InquiryPacketAdapter;
import com.talrilor.ticket.Inquiry.PacketBoxes.PacketActionListener;
import com.talrilor.ticket.PackagingParcel.PackagingParcelActivity;
import com.talrilor.ticket.User.PacketUserActivity;
import com.talrilor.ticket.View.SnackbarUtils;
import com.talrilor.ticket.View.TextViewSpecial;

public class InquiryPacketFragment extends Fragment
        implements OrderLoader.OrderCallback,
        UserInfoRequest.UserInfoCallback, PacketActionListener {

    private enum ResultState {None, Success}

    /**
     * Set in onCreateView; every handler reaches the host InquiryActivity and its params through
     * it.
     */
    private InquiryActivity activity;
    private InquiryStore dataStore;

    private TextViewSpecial emptyView;
    private View loadingView;
    private RecyclerView recyclerView;

    private InquiryPacketAdapter adapter;

    public InquiryPacketFragment() {
        ResultState resultState = ResultState.None;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
        // 8119 returns RefundParams in the result intent, and its bl code is reloaded. The early
        // return keeps the 6234 branch from being checked as well.
        if (resultCode == activity.RESULT_OK && requestCode == 8119) {
            loadParcel(((RefundParams) returnedIntent.getSerializableExtra("ParamsDataIntent")).getBlCode());

            super.onActivityResult(requestCode, resultCode, returnedIntent);
            return;
        }
        // 6234 is the request code reloadLastTicket uses when asking for user info, so a
        // successful return retries the full reload.
        if (resultCode == InquiryActivity.RESULT_OK && requestCode == 6234) {
            ResultState resultState = ResultState.Success;
            reloadLastTicket();
        }
        super.onActivityResult(requestCode, resultCode, returnedIntent);
    }

    /**
     * INVISIBLE rather than GONE keeps the list's space in the layout while the loading view
     * covers it.
     */
    private void showLoading() {
        recyclerView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void showData() {
        recyclerView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
    }

    private void showContent() {
        recyclerView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_inquiry_packet_layout, container, false);

        activity = ((InquiryActivity) getActivity());
        dataStore = new InquiryStore(activity);

        loadingView = view.findViewById(R.id.layout_network_loading);
        emptyView = (TextViewSpecial) view.findViewById(R.id.isEmpty);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        // The adapter starts from the stored inquiries, so the cached list shows before any
        // network reply.
        adapter = new InquiryPacketAdapter(activity, dataStore.getInquiries(), this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

        try {

            ((FloatingActionButton) view.findViewById(R.id.reloadLastTicket)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    reloadLastTicket();
                }
            });

            // This only shows the empty view; hiding it again is left to onOrdersLoaded and
            // onResult.
            if (adapter.getItemCount() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            }

            // When the screen was opened for a Parcel inquiry with a real ticket number (not "" or
            // "0"), that order is fetched at once; a ResendParcel inquiry opens the parcel error
            // screen instead.
            if ((activity.getInquiryParams().getInquiryType()
                    == InquiryType.Parcel) &&
                    !activity.getInquiryParams().getTicketNumber().isEmpty() &&
                    !activity.getInquiryParams().getTicketNumber().equalsIgnoreCase("0")) {
                loadParcel(activity.getInquiryParams().getTicketNumber());
            }
            if ((activity.getInquiryParams().getInquiryType()
                    == InquiryType.ResendParcel) &&
                    !activity.getInquiryParams().getTicketNumber().isEmpty() &&
                    !activity.getInquiryParams().getTicketNumber().equalsIgnoreCase("0")) {
                openParcelIncorrect(activity.getInquiryParams().getTicketNumber());
            }
        } catch (Exception e) {
        }
        return view;
    }

    /**
     * Without a stored user id, this asks for user info and returns before showing the loading
     * view; onActivityResult calls back here once that screen returns RESULT_OK. Otherwise it
     * fetches all orders for the user into onOrdersLoaded, and a failure before the request goes
     * out restores the list view.
     */
    public void reloadLastTicket() {
        try {

            if (!hasUserInfo()) {
                ResultState resultState = ResultState.None;
                startActivityForResult(new Intent(activity, PacketUserActivity.class), 6234);
                return;
            }

        } catch (Exception e) {
        }
        showLoading();

        try {
            OrderLoader loader = new OrderLoader();
            loader.fetchOrders(activity, this, new UserDao(activity).getUser().getId());
        } catch (Exception e) {
            showContent();
        }
    }

    public void openParcelIncorrect(String trackingCode) {
        try {
            Intent intent = new Intent(activity, InquiryParcelIncorrectActivity.class);
            // The params carry the activity's ticket number rather than trackingCode.
            InquiryParcelParams inquiryParcelParams = new InquiryParcelParams(activity.getInquiryParams().getTicketNumber());
            intent.putExtra("ParamsDataIntent", inquiryParcelParams);
            activity.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Fetches one order for the stored user and this tracking code; the reply lands in onResult or
     * onError.
     */
    public void loadParcel(String trackingCode) {
        showLoading();

        try {
            UserInfoRequest loader = new UserInfoRequest();
            loader.requestUserInfo(activity, this, new UserDao(activity).getUser().getId(), trackingCode);
        } catch (Exception e) {
            showContent();
        }
    }

    @Override
    public void onError(VolleyError result) {
        // When isServerError() is true the server message is shown in a dialog. Otherwise a generic
        // network-error snackbar is shown.
        if (result.isServerError()) {
            activity.showInfoDialog(result.getMessage());
        } else {
            SnackbarUtils.makeSnackbar(
                    activity.findViewById(android.R.id.content),
                    activity.getStringRes(R.string.networkError),
                    getResources().getColor(R.color.colorError),
                    getResources().getColor(R.color.colorWhite)
            ).show();
        }
        // Leaves the loading state whichever message was shown.
        showContent();
    }

    @Override
    public void onOrdersLoaded(OrderList orderList) {
        showData();
        try {
            // The reply is saved first and the adapter is then reread from the store, so the list
            // shows what the store holds rather than the raw reply.
            dataStore.saveInquiryList(orderList);
            adapter.setPackets(dataStore.getInquiries());

            emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
        }
    }

    @Override
    public void onResult(Order order) {
        showData();

        try {
            dataStore.saveInquiry(order);
            adapter.setPackets(dataStore.getInquiries());

            if (adapter.getItemCount() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }

            // When the loaded order is the one the activity was opened for, the stored box entries
            // for its bill are deleted. For ticket number "B1" and an order with bl code "B1",
            // deleteByBill receives that order's bill id; "" and "0" never match.
            if (!activity.getInquiryParams().getTicketNumber().isEmpty() &&
                    !activity.getInquiryParams().getTicketNumber().equalsIgnoreCase("0") &&
                    activity.getInquiryParams().getTicketNumber().equals(order.getBlCode())) {
                BoxStore boxStore = new BoxStore(activity);
                boxStore.deleteByBill(order.getIdBill());
            }

        } catch (Exception e) {
        }
    }

    /**
     * Asks for a free-text description. OK passes the order's bl code and the typed text, which
     * may be empty, to requestPayment, and Cancel only closes the dialog.
     */
    @Override
    public void onFollowUpClick(final Order order) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(getString(R.string.stringInquiryPageOriginDescReq));

            final EditText input = new EditText(activity);
            builder.setView(input);
            // set up the buttons
            builder.setPositiveButton(activity.getStringRes(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    requestPayment(order.getBlCode(), input.getText().toString());
                }
            });
            builder.setNegativeButton(activity.getStringRes(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.cancel();
                }
            });
            builder.show();
        } catch (Exception e) {
        }
    }

    @Override
    public void onPrintClick(Order order) {
        showLoading();
        try {
            // Fetches a link for the order's bl code, and onResult opens it with ACTION_VIEW in a
            // new task. Either callback ends by restoring the list with showData.
            AuthorizedFetcher loader = new AuthorizedFetcher();
            loader.load(activity, new AuthorizedFetcher.FetchCallback() {
                @Override
                public void onError(VolleyError result) {
                    if (result.isServerError()) {
                        activity.showInfoDialog(result.getMessage());
                    } else {
                        SnackbarUtils.makeSnackbar(
                                activity.findViewById(android.R.id.content),
                                activity.getStringRes(R.string.networkError),
                                getResources().getColor(R.color.colorError),
                                getResources().getColor(R.color.colorWhite)
                        ).show();
                    }
                    showData();
                }

                @Override
                public void onResult(String intentString) {
                    try {

                        Intent openURL = new Intent(Intent.ACTION_VIEW, Uri.parse(intentString));
                        openURL.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The first launch is pinned to one browser package. If that package is
                        // missing, the ActivityNotFoundException clears it and any app handling
                        // the link is used; if nothing handles the link, the outer catch swallows
                        // the error and showData still runs.
                        openURL.setPackage("com.android.chrome");
                        try {
                            startActivity(openURL);
                        } catch (ActivityNotFoundException ex) {
                            openURL.setPackage(null);
                            startActivity(openURL);
                        }

                    } catch (Exception e) {

                    }
                    showData();
                }
            }, order.getBlCode());
        } catch (Exception e) {
            showContent();
        }
    }

    /**
     * Sends the user id, invoice number and description through FeedbackSender. A message in reply
     * reloads that parcel, which shows the loading view again, and displays the message in a
     * dialog. An error shows a dialog or a network snackbar and restores the list.
     */
    public void requestPayment(String invoiceNumber, String description) {
        showLoading();

        try {
            UserInfo userInfo = new UserDao(activity).getUser();

            FeedbackSender feedback = new FeedbackSender();
            feedback.send(activity, new FeedbackSender.FeedbackListener() {
                @Override
                public void onError(VolleyError result) {
                    if (result.isServerError()) {
                        activity.showInfoDialog(result.getMessage());
                    } else {
                        SnackbarUtils.makeSnackbar(
                                activity.findViewById(android.R.id.content),
                                activity.getStringRes(R.string.networkError),
                                getResources().getColor(R.color.colorError),
                                getResources().getColor(R.color.colorWhite)
                        ).show();
                    }
                    showData();
                }

                @Override
                public void onMessageReceived(String message) {
                    loadParcel(invoiceNumber);
                    activity.showErrorDialog(message);
                }
            }, userInfo.getId(), invoiceNumber, description);
        } catch (Exception e) {
            showContent();
        }
    }

    @Override
    public void onPackagingRuleClick() {
        try {
            startActivity(new Intent(activity, PackagingParcelActivity.class));
        } catch (Exception e) {
        }
    }

    /**
     * Opens the refund screen with the stored user id and the order's bl code; if the user lookup
     * fails, the exception is swallowed and nothing opens.
     */
    @Override
    public void onRefundClick(Order order) {
        try {
            UserInfo userInfo = new UserDao(activity).getUser();

            Intent intent = new Intent(activity, RefundActivity.class);
            intent.putExtra("ParamsDataIntent", new RefundParams(userInfo.getId(), order.getBlCode()));
            activity.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Follows the same pattern as onRefundClick, opening the order status screen instead.
     */
    @Override
    public void onMoreClick(Order order) {
        try {
            UserInfo userInfo = new UserDao(activity).getUser();

            Intent intent = new Intent(activity, OrderStatusActivity.class);
            intent.putExtra("ParamsDataIntent", new OrderStatusParams(userInfo.getId(), order.getBlCode()));
            activity.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * False when there is no stored user, when the id is null (the exception is caught) or when
     * the id is empty.
     */
    public boolean hasUserInfo() {
        boolean hasUserInfo = false;
        try {

            UserInfo userInfo = new UserDao(activity).getUser();

            hasUserInfo = userInfo.getId().length() > 0;

        } catch (Exception e) {
        }
        return hasUserInfo;
    }
}
