/*
 * Shows a charter booking's summary from the CharterUserParams passed in the intent, then runs
 * payment through the step held in payStep. proceedPayment acts on the current step. At Price,
 * BusOrderRequest asks for the amount, and onSuccess moves the step to Sms. At Sms, the user
 * confirms, RoadCharterRequest sends a code, and onResult stores paymentInfo and opens
 * SmsVerificationActivity. That screen's result either resends the code or moves to Insert, where
 * TripBooking books the trip with paymentInfo's code. onBookingSuccess saves the booking through
 * CharterDao and, after the user confirms, returns RESULT_OK.
 */
package com.talrilor.ticket.CharterPreFactor;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import b.a.a.VolleyError;
import app.params.CharterInsertParams;
import app.params.callback.BaseActivity;
import app.prefs.PrefsHelper;
import booking.TripBooking;
import app.charter.CharterResult;
import app.charter.RoadCharterRequest;
import app.ticket.bus.order.BusOrderRequest;
import app.charter.storage.CharterDao;

import com.bazargah.app.android.R;
import com.talrilor.ticket.Home.Charter.BusChoose.BusTypeList;
import com.talrilor.ticket.Home.Charter.BusChoose.BusModelList;
import com.talrilor.ticket.CharterUserInfo.cartype.CarTypeList;
import com.talrilor.ticket.CharterUserInfo.traveltype.TravelTypeList;
import com.talrilor.ticket.Home.charterTab.TripType;
import com.talrilor.ticket.Inquiry.InquiryActivity;
import com.talrilor.ticket.Inquiry.InquiryParams;
import com.talrilor.ticket.Inquiry.InquiryType;
import com.talrilor.ticket.Sms.SmsVerification.CharterSmsParams;
import com.talrilor.ticket.Sms.SmsVerification.SmsVerificationActivity;
import com.talrilor.ticket.Utils.TimeUtils;
import com.talrilor.ticket.View.ActionListener;
import com.talrilor.ticket.View.SnackbarUtils;
import com.talrilor.ticket.View.TextViewFontIcon;
import com.talrilor.ticket.View.TextViewSpecial;
import com.talrilor.ticket.View.TextViewSpecialPersianNumber;
import com.talrilor.ticket.packages.contorller.AppController;

/**
 * Acts as the callback for all three requests and for the retry snackbar. Each request gets this
 * activity as both its context and its listener.
 */
public class CharterPreFactorActivity extends BaseActivity implements BusOrderRequest.OrderListener,
        ActionListener,RoadCharterRequest.CharterListener,TripBooking.BookingCallback{
    /**
     * Exactly one of the two is visible while waiting or showing data, and hideContent hides both.
     */
    private  View loadingLayout,dataLayout;
    private CharterUserParams preFactorParams;
    private LinearLayout payPriceLayout;
    /**
     * Stays null until onResult runs. requestInsertFactor and onBookingSuccess both read its code,
     * so the Insert step depends on the Sms step having succeeded first.
     */
    public CharterResult paymentInfo = null;
    /**
     * Starts at Price, so the proceedPayment call in onCreate loads the amount. Only onSuccess and
     * onActivityResult change it, and errors leave it as it is.
     */
    private PreFactorStep payStep = PreFactorStep.Price;

    /**
     * Only the positive button does anything: it calls sendSmsCode. The negative button just
     * closes the dialog, and payStep stays at Sms, so tapping continue asks again.
     */
    private  void showPayConfirmDialog(){
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        sendSmsCode();
                        break;
                }
            }
        };

        AlertDialog.Builder ab=new AlertDialog.Builder(this);
        ab.setMessage(getStringRes(R.string.stringPreFactorPagePayQuestion));
        ab.setPositiveButton(getStringRes(R.string.yes), dialogClickListener);
        ab.setNegativeButton(getStringRes(R.string.no), dialogClickListener);
        Dialog dialog=ab.create();
        dialog.show();
        // The message and buttons are looked up only after show(), once the dialog's window holds
        // them. If AppController has no font, the default styling stays.
        Typeface typeface= AppController.getInstance().getFont(Typeface.NORMAL);
        if ( typeface != null){
            TextView message = (TextView) dialog.getWindow().findViewById(android.R.id.message);
            message.setTypeface(typeface);
            message.setTextColor(getResources().getColor(R.color.colorGrayDark));
            message.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_font_size_small));

            Button button_yes = (Button) dialog.getWindow().findViewById(android.R.id.button1);
            button_yes.setTypeface(typeface);
            button_yes.setTextColor(getResources().getColor(R.color.colorGrayDark));
            button_yes.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_font_size_small));

            Button button_no = (Button) dialog.getWindow().findViewById(android.R.id.button2);
            button_no.setTypeface(typeface);
            button_no.setTextColor(getResources().getColor(R.color.colorGrayDark));
            button_no.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_font_size_small));


        }
    }

    /**
     * Used when starting a request throws: neither the loading view nor the data view stays
     * visible.
     */
    private void hideContent(){
        dataLayout.setVisibility(View.INVISIBLE);
        loadingLayout.setVisibility(View.INVISIBLE);
    }

    private void showLoading(){
        dataLayout.setVisibility(View.INVISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);
    }

    private void showContent(){
        dataLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * The outcome arrives through onSuccess or onError, and both of those show the content
     * again.
     */
    public void loadPrice(){
        showLoading();
        try{
            BusOrderRequest busRequest=new BusOrderRequest();
            // Sends every form value from preFactorParams. The amount text comes back in
            // onSuccess.
            busRequest.prepareOrder(this,this,preFactorParams.getTripKind(),
                    preFactorParams.getTravelCompany(),
                    preFactorParams.getEmail(),preFactorParams.getUserName(),
                    preFactorParams.getNationalCode(),preFactorParams.getMobile(),
                    preFactorParams.getPhoneNumber(),preFactorParams.getSeatCount(),
                    preFactorParams.getServiceCode(),preFactorParams.getPathBetween(),
                    preFactorParams.getDateWent(),preFactorParams.getReturnDate(),
                    preFactorParams.getDateGo(),preFactorParams.getTimeReturn(),
                    preFactorParams.getVehicleType(),preFactorParams.getBusCode(),
                    preFactorParams.getVehicleCount(),preFactorParams.getPassengerCount(),
                    preFactorParams.getServiceType(),preFactorParams.getDescription(),
                    preFactorParams.getOriginCode(),preFactorParams.getDestCode());
        }catch (Exception exp){
            hideContent();
        }
    }

    /**
     * Insert step: books the trip with the code that onResult stored in paymentInfo. If
     * paymentInfo is still null, getCode() throws inside the try and the content is hidden. The
     * outcome arrives in onBookingSuccess.
     */
    public void requestInsertFactor(){
        showLoading();
        try {

            TripBooking book=new TripBooking();
            book.setTripData(this,this,paymentInfo.getCode(),preFactorParams.getTripKind(),
                    preFactorParams.getTravelCompany(),
                    preFactorParams.getEmail(),preFactorParams.getUserName(),
                    preFactorParams.getNationalCode(),preFactorParams.getMobile(),
                    preFactorParams.getPhoneNumber(),preFactorParams.getSeatCount(),
                    preFactorParams.getServiceCode(), preFactorParams.getPathBetween(),
                    preFactorParams.getDateWent(),preFactorParams.getReturnDate(),
                    preFactorParams.getDateGo(),preFactorParams.getTimeReturn(),
                    preFactorParams.getVehicleType(), preFactorParams.getBusCode(),
                    preFactorParams.getVehicleCount(),preFactorParams.getPassengerCount(),
                    preFactorParams.getServiceType(),preFactorParams.getDescription(),
                    preFactorParams.getOriginCode(),preFactorParams.getDestCode());
        }catch (Exception exp){
            hideContent();
        }
    }

    /**
     * The date and time texts are shown as the form sent them.
     */
    private String formatDate(String date) {
        return date;
    }

    /**
     * Called from onCreate, the continue button, the snackbar retry through onAction, and
     * onActivityResult. Whether each call repeats a step or advances depends only on the current
     * payStep.
     */
    public void proceedPayment(){
        if (payStep == PreFactorStep.Price){
            loadPrice();
        }else if (payStep == PreFactorStep.Sms){
            showPayConfirmDialog();
        }else if (payStep == PreFactorStep.Insert){
            requestInsertFactor();
        }
    }

    /**
     * Sends only the mobile number and the national code. onResult then carries the code and
     * remaining time to the verification screen. onActivityResult also calls this directly when a
     * resend is requested.
     */
    public void sendSmsCode(){
        showLoading();
        try{
            RoadCharterRequest roadCharterRequest=new RoadCharterRequest();
            roadCharterRequest.requestCharter(this,this,preFactorParams.getMobile()
                    ,preFactorParams.getNationalCode());
        }catch (Exception exp){
            hideContent();
        }
    }

    /**
     * Fills the user, vehicle, route and date views from preFactorParams and from three values
     * saved in PrefsHelper. It is called once from onCreate, where any exception here closes the
     * screen.
     */
    public void bindPreFactorInfo() {
        TextViewSpecial name=(TextViewSpecial) findViewById(R.id.name);
        name.setText(
                Html.fromHtml(" <span>"+preFactorParams.getUserName()+"</span>")
        );
        ImageView userView=(ImageView)findViewById(R.id.user);
        userView.setImageResource(R.drawable.ic_man_on);


        ((TextViewSpecialPersianNumber)findViewById(R.id.nationalityCode)).setText(preFactorParams.getNationalCode());
        ((TextViewSpecialPersianNumber)findViewById(R.id.phoneNumber)).setText(String.valueOf(preFactorParams.getPhoneNumber()));
        ((TextViewSpecialPersianNumber)findViewById(R.id.mobileNumber)).setText(String.valueOf(preFactorParams.getMobile()));


        ((TextViewSpecial)findViewById(R.id.descUser)).setText(String.valueOf(preFactorParams.getDescription()));

        PrefsHelper prefsHelper=new PrefsHelper();
        String request_type=prefsHelper.getString(this,"keyCharterUserInfoRequest");
        String key_travel_type=prefsHelper.getString(this,"keyCharterUserInfoTravel");
        String key_travel_orgins=prefsHelper.getString(this,"keyCharterUserInfoOrgnis");

        // Both lists are selected by the keys saved in preferences, then read back for their key,
        // caption and icon.
        TravelTypeList tlist=new TravelTypeList(this);
        tlist.selectByKey(key_travel_type);
        CarTypeList carList=new CarTypeList(this);
        carList.selectByKey(request_type);

        ((TextViewSpecial)findViewById(R.id.travelType)).setText(String.valueOf(tlist.getSelectedKey()));
        CharSequence spannedCarType;
        // A car-type key of personal, in any case, shows only its caption. Any other key adds the
        // saved origins text in parentheses: caption A with origins B gives A ( B ).
        if (carList.getSelectedKey().equalsIgnoreCase("personal")){
            spannedCarType=String.valueOf(carList.getSelectedCaption());
        }else{
            spannedCarType=Html.fromHtml("<span>"+ carList.getSelectedCaption()+"</span><span> ( </span>" +
                    "<span>"+key_travel_orgins+"</span><span> ) </span>");
        }

        ((TextViewSpecial)findViewById(R.id.requestType)).setText(spannedCarType);
        ((ImageView)findViewById(R.id.iconTravel)).setImageResource(tlist.getSelectedIconResource());
        ((TextViewSpecial)findViewById(R.id.pathBetween)).setText(String.valueOf(preFactorParams.getPathBetween()));

        // BusTypeList positions 1 and 2 get no model suffix. For any other position getBusCode()
        // must not be null, since trim() is called on it, and a non-blank code adds the
        // BusModelList text in parentheses.
        int posType=new BusTypeList(this).getPositionByValue(preFactorParams.getVehicleType());
        String title="";
        if (posType != 1 && posType != 2 && !preFactorParams.getBusCode().trim().isEmpty()){
            title=" <span> ("+new BusModelList(this).getShowByValue(preFactorParams.getBusCode())+")</span>";
        }
        ((TextViewSpecialPersianNumber)findViewById(R.id.contBus)).setText(
                Html.fromHtml("<span>"+preFactorParams.getVehicleCount()+"</span> <span> "+getStringRes(R.string.count)+"</span> <span> "+new BusTypeList(this).getTypeByValue(preFactorParams.getVehicleType())+"</span>"+title
                        +" <span> "+getStringRes(R.string.forName)+"</span> <span> "+preFactorParams.getPassengerCount()+"</span> <span> "+getStringRes(R.string.human)+"</span>")
        );

        // dateTimeGo shows the origin station and dateTimeBack the destination, each written as
        // name - code.
        TextViewSpecialPersianNumber dateTimeGo=(TextViewSpecialPersianNumber) findViewById(R.id.originStation);
        TextViewSpecialPersianNumber dateTimeBack=(TextViewSpecialPersianNumber) findViewById(R.id.destStation);
        dateTimeGo.setText(
                Html.fromHtml( "<span>"+preFactorParams.getOriginName()+"</span> - <span>"+preFactorParams.getOriginCode()+"</span>")
        );
        dateTimeBack.setText(
                Html.fromHtml( "<span>"+preFactorParams.getDestName()+"</span> - <span>"+preFactorParams.getDestCode()+"</span>")

        );

        TextViewSpecialPersianNumber dateTimeT=(TextViewSpecialPersianNumber) findViewById(R.id.dateTimeGo);
        TextViewSpecial service=(TextViewSpecial) findViewById(R.id.serviceType);
        Spanned data;
        formatDate(preFactorParams.getDateGo());
        String showDate=preFactorParams.getDateGo();
        formatDate(preFactorParams.getTimeReturn());
        String showReturn=preFactorParams.getTimeReturn();


        // The service type is matched, ignoring case, against the TripType texts. Went shows one
        // leg. WentReturn and WentReturnDisposal show both legs and differ only in the service
        // label. Any other value returns early and leaves the service and date views unset.
        if (preFactorParams.getServiceType().equalsIgnoreCase(TripType.Went.toString())){
            service.setText(getStringRes(R.string.going));
            data=Html.fromHtml(  "<span>"+getStringRes(R.string.going)+"</span> " +
                    "<span> "+showDate+"</span> " +
                    "<span> "+preFactorParams.getDateWent()+"</span>");


        }else if (preFactorParams.getServiceType().equalsIgnoreCase(TripType.WentReturn.toString())){
            service.setText( getStringRes(R.string.goingBacking));
            data=Html.fromHtml(  "<span>"+getStringRes(R.string.going)+"</span> " +
                    "<span> "+showDate+"</span> " +
                    "<span> "+preFactorParams.getDateWent()+"</span> " +

                    "<span>   </span>" +
                    "<span>"+getStringRes(R.string.Backing)+"</span> " +
                    "<span> "+showReturn+"</span> " +
                    "<span> "+preFactorParams.getReturnDate()+"</span> " +
                    "<span>   </span>");

        }else if (preFactorParams.getServiceType().equalsIgnoreCase(TripType.WentReturnDisposal.toString())){
            service.setText( getStringRes(R.string.goingBackingFree));
            data=Html.fromHtml(  "<span>"+getStringRes(R.string.going)+"</span> " +
                    "<span> "+showDate+"</span> " +
                    "<span> "+preFactorParams.getDateWent()+"</span> " +
                    "<span>   </span>" +

                    "<span>"+getStringRes(R.string.Backing)+"</span> " +
                    "<span> "+showReturn+"</span> " +
                    "<span> "+preFactorParams.getReturnDate()+"</span> " +
                    "<span>   </span>");
        }else{
            return;
        }
        dateTimeT.setText(data);


    }

    /**
     * Serves whichever request is in flight. A server error shows its message in a dialog. Any
     * other error shows a snackbar whose retry calls onAction, and since payStep is unchanged, the
     * same step runs again.
     */
    @Override
    public void onError(VolleyError error) {
        if (error.isServerError()){
            showInfoDialog(error.getMessage());
        }
        else{

            View content = findViewById(android.R.id.content);
            String networkError = getStringRes(R.string.networkError);
            String retry = getStringRes(R.string.networkRetry);

            SnackbarUtils.makeActionSnackbar(content,networkError,
                    getResources().getColor(R.color.colorError),
                    getResources().getColor(R.color.colorWhite),
                    retry,
                    getResources().getColor(R.color.colorWhite),
                    this).show();
        }
        showContent();
    }

    @Override
    public void onResult(CharterResult result) {
        try{
            paymentInfo=result;
                showContent();
                Intent intent=new Intent(this, SmsVerificationActivity.class);
                intent.putExtra("ParamsDataIntent",new CharterSmsParams(result.getCode(), result.getRemainingTime()));
                startActivityForResult(intent,3169);
                overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
        }catch (Exception exp){
        }
    }

    /**
     * Fills the header with the origin, the destination, and one line giving the vehicle count,
     * the vehicle type text and the passenger count.
     */
    public void bindTravelInfo() {
        ((TextViewSpecial)findViewById(R.id.source)).setText(preFactorParams.getOriginName());
        ((TextViewSpecial)findViewById(R.id.destination)).setText(preFactorParams.getDestName());
        ((TextViewSpecialPersianNumber)findViewById(R.id.description)).setText(
                Html.fromHtml( "<span>"+preFactorParams.getVehicleCount()+"</span>" +
                        " <span> "+getStringRes(R.string.count)+"</span>"
                        + " <span> "+new BusTypeList(this).getShowByValue(preFactorParams.getVehicleType())+"</span>"
                        + " <span> "+getStringRes(R.string.forName)+"</span> <span> "+preFactorParams.getPassengerCount()+"</span>"+
                        " <span> "+getStringRes(R.string.human)+"</span>" )
        );
    }

    @Override
    public void onBookingSuccess(String trackingCode, String message) {
        CharterDao blackListDataAccess=new CharterDao(this);

        blackListDataAccess.insert(
                trackingCode, paymentInfo.getCode(), preFactorParams.getServiceType(), preFactorParams.getVehicleType(), preFactorParams.getBusCode()
                , preFactorParams.getVehicleCount(), preFactorParams.getPassengerCount(),
                preFactorParams.getDateWent(), preFactorParams.getReturnDate(),
                preFactorParams.getDateGo(), preFactorParams.getTimeReturn(),
                preFactorParams.getOriginName(), preFactorParams.getDestName(),
                preFactorParams.getUserName(), preFactorParams.getNationalCode()
                ,preFactorParams.getMobile(),preFactorParams.getEmail(),
                preFactorParams.getPhoneNumber(),
                preFactorParams.getPathBetween(),
                preFactorParams.getDescription(), preFactorParams.getTravelCompany(), preFactorParams.getTripKind(), preFactorParams.getSeatCount(),
                preFactorParams.getServiceCode(),
                String.valueOf(TimeUtils.currentTimeSeconds()),
                preFactorParams.getOriginCode(),preFactorParams.getDestCode());



        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        // Opens the charter inquiry screen, then returns RESULT_OK with
                        // CharterInsertParams(true) to the caller and closes this screen.
                        Intent intent=new Intent(CharterPreFactorActivity.this,InquiryActivity.class);
                        intent.putExtra("ParamsDataIntent",new InquiryParams(InquiryType.Charter));
                        startActivity(intent);

                        Intent insert_result=new Intent();
                        insert_result.putExtra("ParamsDataIntent",new CharterInsertParams(true));
                        setResult(RESULT_OK,insert_result);
                        finish();
                        break;
                }
            }
        };

        AlertDialog.Builder ab=new AlertDialog.Builder(this);
        ab.setMessage(message);
        ab.setPositiveButton(getStringRes(R.string.ok), dialogClickListener);


        Dialog dialog=ab.create();
        dialog.setCancelable(false);
        dialog.show();


        Typeface typeface=AppController.getInstance().getFont(Typeface.NORMAL);
        if ( typeface != null){
            TextView message_1 = (TextView) dialog.getWindow().findViewById(android.R.id.message);
            message_1.setTypeface(typeface);
            message_1.setTextColor(getResources().getColor(R.color.colorGrayDark));
            message_1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_font_size_small));

            Button button_yes = (Button) dialog.getWindow().findViewById(android.R.id.button1);
            button_yes.setTypeface(typeface);
            button_yes.setTextColor(getResources().getColor(R.color.colorGrayDark));
            button_yes.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_font_size_small));
        }
    }

    @Override
    public void onSuccess(String orderAmount) {
        try{

            showContent();

                ((TextViewSpecialPersianNumber) findViewById(R.id.payPrice)).setText(orderAmount);
                if (orderAmount.equalsIgnoreCase("0")) {
                    payPriceLayout.setVisibility(View.GONE);
                }
                payStep = PreFactorStep.Sms;




        }catch (Exception exp){

        }

    }

    @Override
    public void onAction() {
        proceedPayment();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK for request 3169 is handled here, and that screen returns
        // CharterSmsParams under ParamsDataIntent. Anything else goes to the superclass and
        // payStep stays at Sms, so continuing asks for confirmation again.
        if (resultCode == RESULT_OK && requestCode == 3169){
            CharterSmsParams smsParams = (CharterSmsParams) data.getSerializableExtra("ParamsDataIntent");
            // A result asking for a new code stays at the Sms step and sends the SMS request again.
            // Any other result moves to Insert and starts the booking.
            if (smsParams.isResendRequested()){
                payStep = PreFactorStep.Sms;
                sendSmsCode();
            }else{
                payStep = PreFactorStep.Insert;
                proceedPayment();
            }
        }else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_factor_charter_layout);
        // Any exception in setup closes the screen, so it is never left partly bound.
        try{


            payPriceLayout = (LinearLayout) findViewById(R.id.payPriceLayout);
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            // Must be read before the bind calls below, because they all read preFactorParams.
            preFactorParams = (CharterUserParams) getIntent().getSerializableExtra("ParamsDataIntent");

            // Both layouts must be found before proceedPayment runs, since showLoading uses them.
            dataLayout=findViewById(R.id.data_view);
            loadingLayout = findViewById(R.id.layout_network_loading);


            bindTravelInfo();
            bindPreFactorInfo();

            TextViewFontIcon closePage=(TextViewFontIcon) findViewById(R.id.closePage);
            closePage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closePage(null);
                }
            });

            TextViewSpecial continues=(TextViewSpecial)findViewById(R.id.continues);
            continues.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    proceedPayment();
                }
            });

            // With payStep at Price, this starts loading the amount as soon as the screen opens.
            proceedPayment();
            // Tapping the price area shows a cancelable explanation dialog and changes no step.
            payPriceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder dialog=new AlertDialog.Builder(CharterPreFactorActivity.this);

                    dialog.setMessage(getStringRes(R.string.stringPreFactorLimitDescription));
                    dialog.setPositiveButton(getStringRes(R.string.ok), null);
                    Dialog dlg=dialog.create();
                    dlg.setCancelable(true);
                    dlg.show();

                    Typeface typeface=AppController.getInstance().getFont(Typeface.NORMAL);
                    if ( typeface != null){
                        TextView message_txt = (TextView) dlg.getWindow().findViewById(android.R.id.message);
                        message_txt.setTypeface(typeface);
                        message_txt.setTextColor(getResources().getColor(R.color.colorGrayDark));
                        message_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_font_size_small));

                        Button button_yes = (Button) dlg.getWindow().findViewById(android.R.id.button1);
                        button_yes.setTypeface(typeface);
                        button_yes.setTextColor(getResources().getColor(R.color.colorGrayDark));
                        button_yes.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_font_size_small));




                    }



                }
            });

            ((TextViewSpecial)findViewById(R.id.moneyCaption)).setText(getCurrency());


        }catch (Exception exp){
            finish();
        }

    }


}
