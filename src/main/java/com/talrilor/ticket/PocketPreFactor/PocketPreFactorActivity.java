/*
 * Shows a parcel pre-invoice and takes it from price quote to payment to a final check. onCreate
 * reads the intent parameters, binds both addresses and the box list, then calls loadPrice. While
 * priceLoaded is false, loadPrice sends OrderRequest, which is answered in onOrder; once it is
 * true, it sends ParcelOrderSender, which is answered in onOrderCreated and then startPayment.
 * After the payment page opens, payReturnRunnable clears priceLoaded and sets returnedFromPayment
 * and the static shouldRefresh. onResume then runs submitPreFactor, which closes the screen with
 * RESULT_OK when the server allows registration.
 */
package com.talrilor.ticket.PocketPreFactor;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.params.PocketInsertParams;
import app.params.callback.BaseActivity;
import app.address2.AddressStore;
import app.db.box.BoxStore;
import app.content.ContentStore;
import app.db.inquiryresend.InquiryResendStore;
import app.parcel2.PackageStore;
import app.order.OrderStore;
import app.user.storage.UserDao;
import app.user.storage.UserInfo;
import app.db.weight.WeightListStore;
import app.parcel.ParcelCheckRequest;
import app.shipping.model.ContentItem;
import app.shipping.model.ParcelPackage;
import app.shipping.model.UserAddress;
import app.shipping.model.WeightRange;
import app.parcel.order.BillResponse;
import app.parcel.order.ParcelOrderSender;
import app.parcel.update.ParcelUpdateRequest;
import app.ticket.order2.OrderRequest;
import app.ticket.order2.PriceBreakdown;
import app.model.config.ServiceInfo;

import b.a.a.VolleyError;

import com.bazargah.app.android.R;
import com.talrilor.ticket.View.ActionListener;
import com.talrilor.ticket.View.SnackbarUtils;
import com.talrilor.ticket.View.TextViewFontIcon;
import com.talrilor.ticket.View.TextViewSpecial;
import com.talrilor.ticket.View.TextViewSpecialPersianNumber;
import com.talrilor.ticket.Utils.PersianNumberUtils;
import com.talrilor.ticket.packages.contorller.AppController;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements three callback interfaces: ActionListener supplies onAction for the snackbar retry
 * button, OrderRequest.OrderListener delivers the quote to onOrder, and
 * ParcelOrderSender.OrderCallback delivers the created bill to onOrderCreated, while onError
 * reports request failures.
 */
public class PocketPreFactorActivity extends BaseActivity implements ActionListener, OrderRequest.OrderListener, ParcelOrderSender.OrderCallback {
    private UserInfo user;
    private PocketPreFactorParams params;
    private PriceBreakdown priceBreakdown;
    private String sourceAddressHtml;
    private String destAddressHtml;
    private String currency;
    /**
     * Static, so its value survives into later instances of this screen in the same process;
     * payReturnRunnable sets it, onCreate, onBackPressed and the close button clear it, and
     * onResume reads it to decide whether to run submitPreFactor.
     */
    public static boolean shouldRefresh =false;
    private BoxStore boxStore;
    private List<ContentItem> contents;
    private List<WeightRange> weights;
    private List<ParcelPackage> packages;
    private PocketPreFactorAdapter adapter;
    /**
     * priceLoaded picks the request in loadPrice and how onError reports a server error;
     * returnedFromPayment is set only by payReturnRunnable and is cleared nowhere in this class,
     * so after a payment visit every successful quote in onOrder is followed at once by an
     * order-creation call.
     */
    private boolean priceLoaded=false,returnedFromPayment=false;

    @Override
    public void onError(VolleyError error) {
        // When error.isServerError() is false the failure is shown as a network snackbar whose retry action
        // calls onAction, which reruns loadPrice.
        if(!error.isServerError()){
            SnackbarUtils.
                    makeActionSnackbar(findViewById(android.R.id.content),
                            getStringRes(R.string.networkError),
                            getResources().getColor(R.color.colorError),
                            getResources().getColor(R.color.colorWhite),
                            getStringRes(R.string.networkRetry),
                            getResources().getColor(R.color.colorWhite),
                            this).show();
        }else{
            // A server error before any quote has arrived goes through showMessage; once prices
            // are on screen it is shown in an info dialog instead, and the loaded figures stay
            // visible.
            if(!priceLoaded)
              showMessage(error.getMessage(),true);
            else
                showInfoDialog(error.getMessage());
        }
        // Both kinds of failure end here, so the loading view is hidden whichever request failed.
        updateVisibility();
    }
    private View dataView;
    private View loadingView;

    private UserAddress sourceAddress;
    private UserAddress destAddress;
    /**
     * Leaves the data view hidden until a quote has loaded, so a failed first request shows only
     * the error, while a failure after that keeps the prices visible.
     */
    private void updateVisibility() {

        if (!priceLoaded) {
            dataView.setVisibility(View.INVISIBLE);
        } else {
            dataView.setVisibility(View.VISIBLE);
        }
        loadingView.setVisibility(View.INVISIBLE);
    }

    /**
     * showLoading and showContent bracket each request; they rely on dataView and loadingView,
     * which onCreate assigns before its first loadPrice call.
     */
    private void showLoading() {
        dataView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void showContent() {
        dataView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
    }

    /**
     * Sends the packed and insured flags, key and postal code together with config.getId() and
     * pendingCode; both listener methods are empty and exceptions are swallowed, so the result
     * never changes the screen.
     */
    private void sendParcelUpdate() {
        try {
            new ParcelUpdateRequest().start(this, new ParcelUpdateRequest.ParcelUpdateListener() {
                @Override
                public void onError(VolleyError error) {

                }

                @Override
                public void onUpdated() {

                }

            }, config.getId(), params.isPacked(), params.isInsured(), params.getKey(), params.getPostalCode(), pendingCode);


        } catch (Exception e2) {
        }
    }
    public void submitPreFactor(){

        // The loading view stays until the check answers; every path below ends in showContent,
        // including a thrown exception.
        showLoading();
        try{
            new ParcelCheckRequest().requestParcelCheck(this, new ParcelCheckRequest.ParcelCallback() {
                @Override
                public void onError(VolleyError error) {
                    showContent();
                }

                @Override
                public void onResult(boolean canRegister) {
                    // Only a positive answer closes the screen; on false the user stays here with
                    // the content shown again.
                    if (canRegister) {
                        try {
                            Intent intent=new Intent();
                            // The result reuses the "ParamsDataIntent" key that onCreate reads its
                            // own parameters from, and carries a PocketInsertParams built with
                            // true back to the calling screen.
                            intent.putExtra("ParamsDataIntent",new PocketInsertParams(true));
                            PocketPreFactorActivity.this.setResult(RESULT_OK,intent);
                            PocketPreFactorActivity.this.finish();
                        }catch (Exception exception) {

                        }
                    }

                    showContent();
                }
            }, user.getId(), pendingCode);
        }catch (Exception e){
            showContent();
        }


    }
    /**
     * Returns the package list loaded in onCreate; the adapter indexes it by each box's package
     * index to find the package type and title.
     */
    public List<ParcelPackage> getBoxes(){
        return packages;
    }
    /**
     * Chooses the request from priceLoaded: a call before any quote only asks for prices, and a
     * call after the quote is shown creates the order. Both branches send the same argument list,
     * so the two lists are kept identical.
     */
    public void loadPrice() {
        showLoading();
        try {
            if (priceLoaded) {
                new ArrayList<>();
                // Order-creation request, answered in onOrderCreated. Each address is flattened
                // into one string of province, city and address joined with " - ", e.g. "A - B -
                // C", and the boxes come from a fresh BoxStore read with null arguments.
                new ParcelOrderSender().init(this,
                        this,
                        user.getId(),
                        sourceAddress.getFullName(),
                        sourceAddress.getNationalCode(),
                        sourceAddress.getMobile(),
                        sourceAddress.getPhone(),
                        sourceAddress.getZipCode(),
                        sourceAddress.getProvince() +" - "+ sourceAddress.getCity() +" - "+ sourceAddress.getAddress(),
                        sourceAddress.getLatitude(),
                        sourceAddress.getLongitude(),
                        params.getType(),
                        destAddress.getFullName(),
                        destAddress.getNationalCode(),
                        destAddress.getMobile(),
                        destAddress.getPhone(),
                        destAddress.getZipCode(),
                        destAddress.getProvince() +" - "+ destAddress.getCity() +" - "+ destAddress.getAddress(),
                        destAddress.getLatitude(),
                        destAddress.getLongitude(),
                        params.getTotal(),
                        params.isPacked(),
                        params.isInsured(),
                        params.getName(),
                        params.getCity(),
                        params.getMobile(),
                        params.getPostalCode(),
                        params.getPhone(),
                        params.getKey(),
                        new BoxStore(this).loadAll(null,null,null),
                        pendingCode);
            } else {
                new ArrayList<>();
                // Quote request, answered in onOrder, which sets priceLoaded so the next call
                // takes the other branch.
                new OrderRequest().start(this,
                        this,
                        user.getId(),
                        sourceAddress.getFullName(),
                        sourceAddress.getNationalCode(),
                        sourceAddress.getMobile(),
                        sourceAddress.getPhone(),
                        sourceAddress.getZipCode(),
                        sourceAddress.getProvince() +" - "+ sourceAddress.getCity() +" - "+ sourceAddress.getAddress(),
                        sourceAddress.getLatitude(),
                        sourceAddress.getLongitude(),
                        params.getType(),
                        destAddress.getFullName(),
                        destAddress.getNationalCode(),
                        destAddress.getMobile(),
                        destAddress.getPhone(),
                        destAddress.getZipCode(),
                        destAddress.getProvince() +" - "+ destAddress.getCity() +" - "+ destAddress.getAddress(),
                        destAddress.getLatitude(),
                        destAddress.getLongitude(),
                        params.getTotal(),
                        params.isPacked(),
                        params.isInsured(),
                        params.getName(),
                        params.getCity(),
                        params.getMobile(),
                        params.getPostalCode(),
                        params.getPhone(),
                        params.getKey(),
                        new BoxStore(this).loadAll(null,null,null),
                        pendingCode);
            }

        } catch (Exception e2) {
            // A thrown exception, such as one from a null address, hides the loading view; the
            // data view stays hidden unless a quote was already loaded.
            updateVisibility();
        }
    }
    /**
     * Resolves both addresses from the stored address list and fills the route, service type and
     * header fields. It must run before loadPrice, which reads sourceAddress and destAddress, and
     * a failed lookup throws into onCreate's catch.
     */
    public void bindAddresses() {
        TextViewSpecialPersianNumber sourcePath = (TextViewSpecialPersianNumber) findViewById(R.id.sourcePath);
        TextViewSpecialPersianNumber destinationPath = (TextViewSpecialPersianNumber) findViewById(R.id.destinationPath);
        AddressStore addressStore = new AddressStore(this);
        // The source address is found by params.getAddress() and the destination by
        // params.getWeight().
        sourceAddress = addressStore.findAddress(params.getAddress());
        destAddress = addressStore.findAddress(params.getWeight());
        TextViewSpecial typeSend =(TextViewSpecial)findViewById(R.id.type_send);
        List<ServiceInfo> orderActivity =new OrderStore(this).loadOrders();
        // The service name comes from the order entry whose id, as a string, equals
        // params.getName() ignoring case; with no match the view keeps its layout text, and with
        // several matches the last one wins.
        for (int i=0;i<orderActivity.size();i++) {
            if (String.valueOf(orderActivity.get(i).getId()).equalsIgnoreCase(params.getName()))
                typeSend.setText(orderActivity.get(i).getName());
        }
        // The view with id date_send shows params.getMobile(), and terminalDest below shows
        // params.getNote().
        TextViewSpecialPersianNumber mobileNo =(TextViewSpecialPersianNumber)findViewById(R.id.date_send);
        mobileNo.setText(params.getMobile());
        TextViewSpecialPersianNumber terminalSource =(TextViewSpecialPersianNumber)findViewById(R.id.terminalSource);
        TextViewSpecialPersianNumber terminalDest =(TextViewSpecialPersianNumber)findViewById(R.id.terminalDest);
        terminalSource.setText(sourceAddress.getTerminal());
        terminalDest.setText(params.getNote());

        // The HTML strings are kept in fields because startPayment stores them with the bill; each
        // joins name, mobile, phone and "province - city - address" with " / " separators after
        // captions from resources.
        sourceAddressHtml = "<span> " + getStringRes(R.string.stringPreFactorAddressName)+"</span>"
                + "<span>" + sourceAddress.getFullName()+"</span>" + " / " + "<span>" +getStringRes(R.string.stringPreFactorAddressMobile)+ " </span>" +
                "<span>" + sourceAddress.getMobile() + "</span> / " +"<span>"+getStringRes(R.string.stringPreFactorAddressPhone)
                +" </span>"
                + "<span> " + sourceAddress.getPhone() + "</span> / " +"<span> "+getStringRes(R.string.stringPreFactorAddresses)+
                " </span>"
                + "<span>" + sourceAddress.getProvince() + "</span>" +"<span> - " +sourceAddress.getCity() +"</span>"+"<span> - " +sourceAddress.getAddress() +
                "</span> ";
        // source Adress
        sourcePath.setText(Html.fromHtml(sourceAddressHtml));


        destAddressHtml = "<span> " + getStringRes(R.string.stringPreFactorAddressName)+" </span>"
                + "<span>"  + destAddress.getFullName() + "</span>" + " / " + "<span>" +getStringRes(R.string.stringPreFactorAddressMobile)+ " </span> " +
                "<span>" + destAddress.getMobile() + "</span> / " + "<span> " +getStringRes(R.string.stringPreFactorAddressPhone)
                +" </span><span> "+ destAddress.getPhone() + "</span> / " + "<span> "+getStringRes(R.string.stringPreFactorAddresses)+
                " </span>"
                + "<span>" + destAddress.getProvince() + "</span>" +"<span> - " +destAddress.getCity() +"</span>"+"<span> - " +destAddress.getAddress() +
                "</span> ";

        // dest Adress
        destinationPath.setText(Html.fromHtml(destAddressHtml));
    }


    @Override
    public void onOrder(PriceBreakdown price) {
        // Content is shown before parsing, so the screen leaves the loading state even if a value
        // fails to parse.
        showContent();
        try {
            priceBreakdown = price;

            TextViewSpecialPersianNumber totalSub =(TextViewSpecialPersianNumber)findViewById(R.id.TotalSub);
            TextViewSpecialPersianNumber insurance =(TextViewSpecialPersianNumber)findViewById(R.id.Insurance);
            TextViewSpecialPersianNumber originCourier =(TextViewSpecialPersianNumber)findViewById(R.id.OriginCourier);
            TextViewSpecialPersianNumber destCourier =(TextViewSpecialPersianNumber)findViewById(R.id.DestCourier);
            TextViewSpecialPersianNumber packaging =(TextViewSpecialPersianNumber)findViewById(R.id.Packaging);
            TextViewSpecialPersianNumber totalMain =(TextViewSpecialPersianNumber)findViewById(R.id.TotalMain);

            // Each amount arrives as a string and is parsed as a double before formatThousands; a
            // null or non-numeric value throws, leaving the rows after it unchanged and
            // priceLoaded false, so the next loadPrice asks for a quote again.
            totalSub.setText(formatThousands(Double.parseDouble(price.getTotalSub())));
            insurance.setText(formatThousands(Double.parseDouble(price.getInsurance())));
            originCourier.setText(formatThousands(Double.parseDouble(price.getOriginCourier())));
            destCourier.setText(formatThousands(Double.parseDouble(price.getDestCourier())));
            packaging.setText(formatThousands(Double.parseDouble(price.getPackaging())));
            totalMain.setText(formatThousands(Double.parseDouble(price.getTotalMain())));
            // Set only after all six rows are filled, so loadPrice moves to order creation only
            // with a complete quote.
            priceLoaded = true;

            // After a payment visit, a fresh quote calls loadPrice again at once, which now takes
            // the order-creation branch: one tap on continue re-quotes and re-creates the order in
            // a single pass.
            if(returnedFromPayment){
                loadPrice();
            }
        } catch (Exception e2) {
        }
    }

    // Asks the user to confirm the amount before opening the payment page
    @Override
    public void onOrderCreated(BillResponse response, String orderId) {
        showContent();
        // Only the positive button starts payment; the negative button just closes the dialog and
        // leaves the user on this screen.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    PocketPreFactorActivity.this.startPayment(response, orderId);
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The question is filled from a resource format with the bill's total, formatted by
        // PersianNumberUtils, and the currency read in onCreate.
        builder.setMessage(String.format(getStringRes(R.string.stringPreFactorQuestionPayPrice),
                PersianNumberUtils.formatAmount(response.getTotalMain()), currency));
        builder.setPositiveButton(getStringRes(R.string.yes), listener);
        builder.setNegativeButton(getStringRes(R.string.no), listener);
        Dialog dialog = builder.create();
        dialog.show();
        // Styling is applied after show() because the dialog's message and button views exist only
        // then; it is skipped when getFont(0) returns null.
        Typeface typeface = AppController.getInstance().getFont(0);
        if (typeface != null) {
            TextView message = (TextView) dialog.getWindow().findViewById(android.R.id.message);
            message.setTypeface(typeface);
            message.setTextColor(getResources().getColor(R.color.colorGrayDark));
            message.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_font_size_small));
            Button positiveButton = (Button) dialog.getWindow().findViewById(android.R.id.button1);
            positiveButton.setTypeface(typeface);
            positiveButton.setTextColor(getResources().getColor(R.color.colorGrayDark));
            positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_font_size_small));
            Button negativeButton = (Button) dialog.getWindow().findViewById(android.R.id.button2);
            negativeButton.setTypeface(typeface);
            negativeButton.setTextColor(getResources().getColor(R.color.colorGrayDark));
            negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_font_size_small));
        }
    }

    /**
     * Records the bill locally, opens the payment page, then schedules payReturnRunnable; any
     * exception is swallowed, so a failure here leaves the screen as it was.
     */
    public void startPayment(BillResponse response, String orderId) {
        try {
            // Links the stored boxes to the bill id before the app hands over to the payment page.
            boxStore.assignBill(response.getBillId());
            // Saves the quote, both address HTML strings, the bill id, the order id and
            // pendingCode into InquiryResendStore. priceBreakdown is set in onOrder, which always
            // runs before the order branch can be reached.
            new InquiryResendStore(this).save(priceBreakdown.getTotalSub(), priceBreakdown.getInsurance(), priceBreakdown.getOriginCourier(), priceBreakdown.getDestCourier(), priceBreakdown.getPackaging(), priceBreakdown.getTotalMain(), sourceAddressHtml, destAddressHtml, response.getBillId(), orderId,pendingCode);
            // The URL is the uriPayment base followed by the token and bill id, e.g. base +
            // "ParcelPayment.ashx?Token=T&IDBill=B".
            Intent bankPayment = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.uriPayment) +  "ParcelPayment.ashx?Token=" + response.getBankToken() + "&IDBill=" + response.getBillId()));
            bankPayment.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


                // The intent first targets one browser package; if that package is not installed,
                // the catch clears the target so the system picks any handler.
                bankPayment.setPackage("com.android.chrome");
                try {
                    startActivity(bankPayment);
                } catch (ActivityNotFoundException ex) {
                    // Chrome is not available, so let the user choose a browser instead
                    bankPayment.setPackage(null);
                    startActivity(bankPayment);
                }



            // Fires 150 ms after the page is opened, so the flags are normally set by the time the
            // user comes back and onResume reads them.
            new Handler().postDelayed(payReturnRunnable, 150);



        } catch (Exception e) {
        }
    }

    /**
     * Click target of the continue button; the view argument is unused, and onCreate calls it with
     * null.
     */
    public void gotonextStep(View view) {
        loadPrice();
    }

    /**
     * Prepares for the return from payment: the next loadPrice re-quotes, onOrder then re-creates
     * the order, and onResume runs submitPreFactor.
     */
    Runnable payReturnRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                priceLoaded = false;
                returnedFromPayment = true;
                shouldRefresh=true;
            } catch (Exception e) {

            }
        }

    };

    /**
     * A retry from the network-error snackbar repeats whichever request loadPrice currently
     * selects.
     */
    @Override
    public void onAction() {
        loadPrice();
    }

    /**
     * Clears the static flag so that no refresh check runs after leaving this way.
     */
    @Override
    public void onBackPressed() {
        shouldRefresh =false;
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_factor_pocket_layout);

        try {
            // Cleared first because the static flag may still be set by an earlier instance, and
            // onResume follows onCreate.
            shouldRefresh = false;
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
            currency = settings.getString(this, "keyCurrency");
            boxStore = new BoxStore(this);
            // Parameters arrive as a Serializable under "ParamsDataIntent"; a missing extra makes
            // bindAddresses throw, which lands in the catch below.
            params = (PocketPreFactorParams)getIntent().getSerializableExtra("ParamsDataIntent");
            user = new UserDao(this).getUser();
            // Both views must be found before loadPrice, whose showLoading uses them.
            dataView = findViewById(R.id.data_view);
            loadingView = findViewById(R.id.layout_network_loading);
            bindAddresses();
            TextViewFontIcon closePage=(TextViewFontIcon) findViewById(R.id.closePage);
            closePage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shouldRefresh =false;
                    closePage(null);
                }
            });
            ((TextViewSpecial) findViewById(R.id.continues)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotonextStep(null);
                }
            });
            // Two pairs of layouts act as a toggle: tapping linkPayDeActive shows linkPayActive
            // and payDeActive and hides the other two, and tapping payDeActive swaps them back.
            LinearLayout linkPayDeActive=(LinearLayout)findViewById(R.id.linkPayDeActive);
            LinearLayout linkPayActive=(LinearLayout)findViewById(R.id.linkPayActive);

            LinearLayout payDeActive=(LinearLayout)findViewById(R.id.payDeActive);
            LinearLayout payActive=(LinearLayout)findViewById(R.id.payActive);
            linkPayDeActive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    linkPayActive.setVisibility(View.VISIBLE);
                    payDeActive.setVisibility(View.VISIBLE);
                    linkPayDeActive.setVisibility(View.GONE);
                    payActive.setVisibility(View.GONE);
                }
            });
            payDeActive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    linkPayActive.setVisibility(View.GONE);
                    payDeActive.setVisibility(View.GONE);
                    linkPayDeActive.setVisibility(View.VISIBLE);
                    payActive.setVisibility(View.VISIBLE);
                }
            });
            // Runs with priceLoaded still false, so this first call is always a quote request; the
            // box list is set up after it is sent.
            loadPrice();
            setCurrency(currency);
            contents=new ContentStore(this).loadContents();
            weights = new WeightListStore(this).loadAll();
            packages =new PackageStore(this).loadPackages();
            // An extra content entry with id 0 and the "other" label is appended after loading,
            // before the box list is built from it.
            contents.add(new ContentItem(0, getStringRes(R.string.other), "", "",""));
            RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
            // The adapter gets the boxes resolved against contents, weights and packages, and it
            // reads packages again through getBoxes.
            adapter = new PocketPreFactorAdapter(this, boxStore.loadAll(contents, weights,packages));
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.setAdapter(adapter);
            sendParcelUpdate();

        } catch (Exception e) {
            // Any failure in the steps above, such as an address that cannot be found, shows the
            // empty-address message.
            showMessage(getStringRes(R.string.massageAddressIsEmpty), true);
        }
    }



    /**
     * Also runs right after onCreate on first start, when shouldRefresh is false; after a return
     * from the payment page it is true and triggers submitPreFactor.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(shouldRefresh){
            submitPreFactor();
        }
    }
    /**
     * Writes the currency next to each of the six amount captions; onCreate calls it once with the
     * value read from settings.
     */
    public void setCurrency(String currency) {
        TextViewSpecialPersianNumber totalMainCaption= (TextViewSpecialPersianNumber)findViewById(R.id.TotalMainCaption);
        totalMainCaption.setText(currency);


        TextViewSpecialPersianNumber priceCu= (TextViewSpecialPersianNumber)findViewById(R.id.priceCu);
        priceCu.setText(currency);

        TextViewSpecialPersianNumber insuranceCaption= (TextViewSpecialPersianNumber)findViewById(R.id.InsuranceCaption);
        insuranceCaption.setText(currency);
        TextViewSpecialPersianNumber packagingCaption= (TextViewSpecialPersianNumber)findViewById(R.id.PackagingCaption);
        packagingCaption.setText(currency);
        TextViewSpecialPersianNumber originCourierCaption= (TextViewSpecialPersianNumber)findViewById(R.id.OriginCourierCaption);
        originCourierCaption.setText(currency);
        TextViewSpecialPersianNumber destCourierCaption= (TextViewSpecialPersianNumber)findViewById(R.id.DestCourierCaption);
        destCourierCaption.setText(currency);

    }
}
