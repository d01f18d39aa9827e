/*
 * Shows parcel orders kept in InquiryStore and refreshes them from the server, either all of a
 * user's orders or a single order by bill code. onCreateView builds the list from stored
 * inquiries. Depending on the hosting activity's inquiry params, it then inquires one ticket
 * number at once or opens the incorrect-parcel screen. The floating button calls startInquiry,
 * which first makes sure a stored user id exists, going through PacketUserActivity and
 * onActivityResult if not, and then fetches orders into onOrdersLoaded. requestInquiry fetches one
 * order into onResult; both callbacks save to the store and reload the adapter from it. Adapter
 * actions open print, follow-up, refund, status and packaging screens, most keyed by the order's
 * bill code and the stored user id.
 */
package com.talrilor.ticket.Inquiry;

import android.app.Activity;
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
import app.ticket.authfetch.AuthorizedFetcher;
import b.d.a.b.feedback.FeedbackSender;
import app.ticket.order.Order;
import app.ticket.order.OrderList;
import app.ticket.order.OrderLoader;
import app.userinfo.UserInfoRequest;
import app.db.box.BoxStore;
import app.inquiry.InquiryStore;
import app.user.storage.UserDao;
import app.user.storage.UserInfo;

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

public class InquiryPacketFragment2 extends Fragment implements OrderLoader.OrderCallback, UserInfoRequest.UserInfoCallback, PacketActionListener {
    private View loadingView;
    private TextViewSpecial emptyText;
    /**
     * The cast in onCreateView requires InquiryActivity as host; its inquiry params decide what
     * happens on launch.
     */
    private InquiryActivity inquiryActivity;
    private RecyclerView recyclerView;
    private InquiryPacketAdapter adapter;
    /**
     * Local store of orders; every list refresh reads back from here after saving.
     */
    private InquiryStore inquiryStore;

    public InquiryPacketFragment2() {
        ActionState actionState = ActionState.None;
    }

    private void showRecyclerView() {
        recyclerView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
    }

    /**
     * Hides the list while a request runs; each request path restores it through showRecyclerView
     * or showResultList on result, on error or on a failed start.
     */
    private void showLoadingView() {
        recyclerView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void showResultList() {
        recyclerView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_inquiry_packet_layout, container, false);

        inquiryActivity = (InquiryActivity) getActivity();

        inquiryStore = new InquiryStore(inquiryActivity);
        loadingView=view.findViewById(R.id.layout_network_loading);
        emptyText = (TextViewSpecial) view.findViewById(R.id.isEmpty);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        // The adapter starts from whatever the store already holds, so previously saved orders
        // show before any network call.
        adapter = new InquiryPacketAdapter(inquiryActivity, inquiryStore.getInquiries(),this);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(inquiryActivity);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);

        try {
            FloatingActionButton reloadLastTicket = (FloatingActionButton) view.findViewById(R.id.reloadLastTicket);
            reloadLastTicket.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startInquiry();
                }
            });

            if ((adapter.getItemCount() == 0))
                emptyText.setVisibility(View.VISIBLE);

            // A Parcel launch with a real ticket number, meaning non-empty and not "0", triggers a
            // single-order inquiry. A ResendParcel launch with such a number opens the
            // incorrect-parcel screen instead. Any exception in this block is swallowed, and the
            // view is still returned.
            if (inquiryActivity.getInquiryParams().getInquiryType()==InquiryType.Parcel&&!inquiryActivity.getInquiryParams().getTicketNumber().isEmpty()&&!inquiryActivity.getInquiryParams().getTicketNumber().equalsIgnoreCase("0"))
                requestInquiry(inquiryActivity.getInquiryParams().getTicketNumber());

            if (inquiryActivity.getInquiryParams().getInquiryType()==InquiryType.ResendParcel&&!inquiryActivity.getInquiryParams().getTicketNumber().isEmpty()&&!inquiryActivity.getInquiryParams().getTicketNumber().equalsIgnoreCase("0"))
                openIncorrectParcel(inquiryActivity.getInquiryParams().getTicketNumber());
        }catch (Exception e){}
        return view;
    }

    private enum ActionState {None, Success}

    ;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A result with request code 8119 carries RefundParams, and its bill code is inquired
        // again; the early return keeps it from reaching the 6234 branch.
        if (resultCode == Activity.RESULT_OK && requestCode == 8119) {
            String blCode = ((RefundParams) data.getSerializableExtra("ParamsDataIntent")).getBlCode();
            requestInquiry(blCode);
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        // 6234 is the code startInquiry uses for PacketUserActivity; on success the inquiry is
        // restarted, now that a user may be stored.
        if (resultCode == Activity.RESULT_OK && requestCode == 6234) {
            ActionState actionState = ActionState.Success;
            startInquiry();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onError(VolleyError result) {

        // result.isServerError() separates a server message, shown in a dialog, from a network failure, shown
        // as a snackbar.
        if (result.isServerError())
            inquiryActivity.showInfoDialog(result.getMessage());
        else
            SnackbarUtils.makeSnackbar(inquiryActivity.findViewById(android.R.id.content), inquiryActivity.getStringRes(R.string.networkError), getResources().getColor(R.color.colorError), getResources().getColor(R.color.colorWhite)).show();

        // Restores the list whichever branch ran above.
        showRecyclerView();
    }

    @Override
    public void onOrdersLoaded(OrderList orderList) {

        showResultList();

        try {
            // The whole fetched list is saved, and then the adapter is reloaded from the store
            // rather than from orderList.
            inquiryStore.saveInquiryList(orderList);
            adapter.setPackets(inquiryStore.getInquiries());

            // A store left with 0 entries shows the empty text; 1 or more hides it.
            emptyText.setVisibility((adapter.getItemCount() == 0) ? TextViewSpecial.VISIBLE : TextViewSpecial.GONE);
        } catch (Exception e) {
        }
    }

    @Override
    public void onResult(Order order) {

        showResultList();

        try {
            inquiryStore.saveInquiry(order);
            adapter.setPackets(inquiryStore.getInquiries());

            if ((adapter.getItemCount() == 0))
                emptyText.setVisibility(View.VISIBLE);
            else
                emptyText.setVisibility(View.GONE);
            // When the order matches the ticket number the activity was launched with, the box
            // entries for that order's bill id are deleted from BoxStore. The same non-empty and
            // not "0" test as on launch applies first.
            if (!inquiryActivity.getInquiryParams().getTicketNumber().isEmpty()&&!inquiryActivity.getInquiryParams().getTicketNumber().equalsIgnoreCase("0")
                    && inquiryActivity.getInquiryParams().getTicketNumber().equals(order.getBlCode()))
                new BoxStore(inquiryActivity).deleteByBill(order.getIdBill());
        } catch (Exception e) {
        }
    }

    @Override
    public void onFollowUpClick(final Order order) {

        try {
            // Asks for free text. The positive button sends it with the order's bill code to
            // submitVerification, and cancel just closes the dialog.
            final AlertDialog.Builder builder = new AlertDialog.Builder(inquiryActivity);

            builder.setTitle(getString(R.string.stringInquiryPageOriginDescReq));

            final EditText input = new EditText(inquiryActivity);
            builder.setView(input);

            builder.setPositiveButton(inquiryActivity.getStringRes(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    submitVerification(order.getBlCode(), input.getText().toString());
                }
            });
            builder.setNegativeButton(inquiryActivity.getStringRes(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            builder.show();
        } catch (Exception e) {
        }
    }

    @Override
    public void onPrintClick(Order order) {
        // The spinner stays until AuthorizedFetcher answers; both of its callbacks and a failed
        // start bring the list back.
        showLoadingView();

        try {
            new AuthorizedFetcher().load(inquiryActivity, new AuthorizedFetcher.FetchCallback() {
                @Override
                public void onError(VolleyError result) {

                    if (result.isServerError())
                        inquiryActivity.showInfoDialog(result.getMessage());
                    else
                        SnackbarUtils.makeSnackbar(inquiryActivity.findViewById(android.R.id.content), inquiryActivity.getStringRes(R.string.networkError), getResources().getColor(R.color.colorError), getResources().getColor(R.color.colorWhite)).show();

                    showResultList();
                }

                @Override
                public void onResult(String downloadUrl) {
                    try {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
                        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        // Chrome is tried first by package name; if that fails, the fallback below
                        // launches the same URL with no package set. If neither start works, the
                        // outer catch swallows it, and the list is restored either way.
                        browserIntent.setPackage("com.android.chrome");
                        try {
                            startActivity(browserIntent);
                        } catch (ActivityNotFoundException ex) {
                            // Chrome browser presumably not installed so allow user to choose instead
                            browserIntent.setPackage(null);
                            startActivity(browserIntent);
                        }
                    } catch (Exception e) {
                    }
                    showResultList();
                }
            }, order.getBlCode());
        } catch (Exception e) {
            showRecyclerView();
        }
    }

    /**
     * Sends the entered text as feedback for the bill code, with the stored user id. On success
     * the order is inquired again, and the server's message is shown in an error dialog.
     */
    public void submitVerification(String blCode, String Origin) {

        showLoadingView();

        try {
            UserDao userDao = new UserDao(inquiryActivity);
            UserInfo userInfo = userDao.getUser();

            new FeedbackSender().send(inquiryActivity, new FeedbackSender.FeedbackListener() {
                @Override
                public void onError(VolleyError result) {
                    if (result.isServerError())
                        inquiryActivity.showInfoDialog(result.getMessage());
                    else
                        SnackbarUtils.makeSnackbar(inquiryActivity.findViewById(android.R.id.content), inquiryActivity.getStringRes(R.string.networkError), getResources().getColor(R.color.colorError), getResources().getColor(R.color.colorWhite)).show();

                    showResultList();
                }

                @Override
                public void onMessageReceived(String message) {

                    // Success does not call showResultList itself; requestInquiry's callbacks
                    // restore the list later.
                    requestInquiry(blCode);
                    inquiryActivity.showErrorDialog(message);
                }
            }, userInfo.getId(), blCode, Origin);
        } catch (Exception e) {
            showRecyclerView();
        }
    }

    @Override
    public void onPackagingRuleClick() {
        try {
            startActivity(new Intent(inquiryActivity, PackagingParcelActivity.class));
        } catch (Exception e) {
        }
    }

    @Override
    public void onRefundClick(Order order) {
        // Opens RefundActivity with the stored user id and the order's bill code; any exception,
        // such as from the user lookup, means nothing opens.
        try {
            UserDao userDao = new UserDao(inquiryActivity);
            UserInfo userInfo = userDao.getUser();

            Intent refundActivity = new Intent(inquiryActivity, RefundActivity.class);
            refundActivity.putExtra("ParamsDataIntent", new RefundParams(userInfo.getId(), order.getBlCode()));
            inquiryActivity.startActivity(refundActivity);
        } catch (Exception e) {
        }
    }

    @Override
    public void onMoreClick(Order order) {
        // Same parameters as a refund, sent to OrderStatusActivity under the same extra key.
        try {
            UserDao userDao = new UserDao(inquiryActivity);
            UserInfo userInfo = userDao.getUser();

            Intent refundActivity = new Intent(inquiryActivity, OrderStatusActivity.class);
            refundActivity.putExtra("ParamsDataIntent", new OrderStatusParams(userInfo.getId(), order.getBlCode()));
            inquiryActivity.startActivity(refundActivity);
        } catch (Exception e) {
        }

    }

    /**
     * True only when a user is stored with a non-empty id; any exception during the lookup leaves
     * it false.
     */
    public boolean hasUserInfo() {
        boolean result = false;
        try {
            UserDao userDao = new UserDao(inquiryActivity);
            UserInfo userInfo = userDao.getUser();
            result = userInfo.getId().length() > 0;
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Without a user id, PacketUserActivity is started for result 6234 and this method returns,
     * and onActivityResult calls it again on RESULT_OK. With an id, all orders for that id are
     * fetched and delivered to onOrdersLoaded or onError.
     */
    public void startInquiry() {
        try {
            if (!hasUserInfo()) {
                ActionState actionState = ActionState.None;
                startActivityForResult(new Intent(inquiryActivity, PacketUserActivity.class), 6234);
                return;
            }
        } catch (Exception e) {
        }

        showLoadingView();
        try {
            new OrderLoader().fetchOrders(inquiryActivity, InquiryPacketFragment2.this, new UserDao(inquiryActivity).getUser().getId());
        } catch (Exception e) {
            showRecyclerView();
        }
    }

    public void openIncorrectParcel(String blCode){
        try {
            Intent refundActivity = new Intent(inquiryActivity, InquiryParcelIncorrectActivity.class);
            refundActivity.putExtra("ParamsDataIntent", new InquiryParcelParams(inquiryActivity.getInquiryParams().getTicketNumber()));
            inquiryActivity.startActivity(refundActivity);
        }catch (Exception e){}
    }

    /**
     * Fetches one order by bill code for the stored user; the answer comes to onResult or onError.
     */
    public void requestInquiry(String blCode){

        showLoadingView();
        try {
            new UserInfoRequest().requestUserInfo(inquiryActivity, InquiryPacketFragment2.this, new UserDao(inquiryActivity).getUser().getId(), blCode);
        } catch (Exception e) {
            showRecyclerView();
        }
    }
}
