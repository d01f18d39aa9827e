/*
 * Shows two chosen offers side by side. onCreate reads a TenderCompareParams from the intent and
 * fills the header from it. It then decodes the offers JSON, picks the two offers by index and
 * builds titled sections of comparison rows, which it hands to CompareAdapter with a sticky-header
 * layout. In every row the first value holds the offer at secondIndex and the second value the
 * offer at firstIndex. openPreFactor opens TenderListPreFactorActivity for a result; a returned
 * payment result is passed back to this screen's caller and the screen closes.
 */
package com.talrilor.ticket.TenderList.TenderListCompare;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;

import com.bazargah.app.android.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import app.params.PaymentActionParams;
import app.params.callback.BaseActivity;
import app.ticket.payment2.Facility;
import app.ticket.payment2.Payment;
import app.ticket.payment2.PaymentList;
import com.talrilor.ticket.TenderList.TenderListCompare.Sicky.StickyHeaderLayoutManager;
import com.talrilor.ticket.TenderList.TenderListPrefactor.TenderListPreFactorActivity;
import com.talrilor.ticket.TenderList.TenderListPrefactor.TenderListPreFactorParams;
import com.talrilor.ticket.View.TextViewFontIcon;
import com.talrilor.ticket.View.TextViewSpecial;
import com.talrilor.ticket.View.TextViewSpecialPersianNumber;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class TenderListCompareActivity extends BaseActivity implements CompareListener {
    private CompareAdapter compareAdapter;
    private TenderCompareParams tenderParams;
    /**
     * Filled once by loadCompareData and given to the adapter afterwards; its timestamp is taken
     * when the activity object is built.
     */
    private TimedCompareList compareSections = new TimedCompareList();

    /**
     * The offers at firstIndex and secondIndex of the decoded list; each stays null if its index
     * falls outside the list.
     */
    private Payment firstTender;
    private Payment secondTender;

    /**
     * Decodes the offers, then builds one section per title in the charter_tender_compare array.
     * Index 0 holds price and payment terms; 1 holds facilities; 2 holds vehicle details, the
     * timer and the choose button. Any further titles give empty sections. An exception stops the
     * loop and keeps only the sections added before it; e.g. a missing tender throws on its first
     * use.
     */
    private void loadCompareData() {
        try {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass carries the generic PaymentList type to Gson.
            Type listType = new TypeToken<PaymentList>() {
            }.getType();

            PaymentList items = gson.fromJson(tenderParams.getTendersJson(), listType);
            // Scanning means an out-of-range index just leaves its field null rather than throwing
            // here.
            for (int i = 0; i < items.size(); i++) {
                if (i == this.tenderParams.getFirstIndex()) {
                    this.firstTender = items.get(i);
                }
                if (i == this.tenderParams.getSecondIndex()) {
                    this.secondTender = items.get(i);
                }
            }


            String[] sectionTitles = getResources().getStringArray(R.array.charter_tender_compare);
            for (int i = 0; i < sectionTitles.length; ++i) {
                CompareSection section = new CompareSection(sectionTitles[i]);

                if (i == 0) {
                    section.add(new TenderCompareItem(
                            getStringRes(R.string.stringInquiryPageCharterPriceAll),
                            secondTender.getAmount(),
                            firstTender.getAmount(),
                            CompareItemType.Text));


                    String prePaymentTxtPrimitive = getResources().getString(R.string.stringInquiryPageCharterTypePaymentPrePayment);
                    String preInvoiceTxtPrimitive = getResources().getString(R.string.stringInquiryPageCharterTypePaymentPreInvoice);
                    String agreementTxtPrimitive = getResources().getString(R.string.stringInquiryPageCharterTypePaymentAgreement);
                    String checkTxtPrimitive = getResources().getString(R.string.stringInquiryPageCharterTypePaymentCheck);

                    // f1 describes the offer at secondIndex and s1 the one at firstIndex; both
                    // start with the online prepayment line.
                    String f1 = "<span>" + secondTender.getOnlinePayment() + "</span>" +
                            " <span> " + prePaymentTxtPrimitive + "</span>\n";
                    String s1 = "<span>" + firstTender.getOnlinePayment() + "</span>" +
                            " <span> " + prePaymentTxtPrimitive + "</span>\n";

                    // The same three cases as the list card. An agreement adds other payment with
                    // the agreement label. With no remaining pay date, other payment is the
                    // pre-invoice amount. Otherwise a primitive pre-invoice payment is added, plus
                    // other payment with the check label and its date.
                    if (secondTender.isAgreement()) {
                        f1 = f1 + "<span>" + secondTender.getOtherPayment() + "</span>" +
                                " <span> " + agreementTxtPrimitive + "</span>";
                    } else {
                        if (secondTender.getRemainingPayDate().equalsIgnoreCase("")) {
                            f1 = f1 + "<span>" + secondTender.getOtherPayment() + "</span>" +
                                    " <span> " + preInvoiceTxtPrimitive + "</span>";
                        } else {
                            f1 = f1 + "<span>" + secondTender.getPrimitivePay() + "</span>" +
                                    " <span> " + preInvoiceTxtPrimitive + "</span>\n";
                            f1 = f1 + "<span>" + secondTender.getOtherPayment() + "</span>" +
                                    " <span> " + checkTxtPrimitive + "</span>" +
                                    " <span> " + secondTender.getRemainingPayDate() + "</span>";
                        }
                    }


                    if (firstTender.isAgreement()) {
                        s1 = s1 + "<span>" + firstTender.getOtherPayment() + "</span>" +
                                " <span> " + agreementTxtPrimitive + "</span>";
                    } else {
                        if (firstTender.getRemainingPayDate().equalsIgnoreCase("")) {
                            s1 = s1 + "<span>" + firstTender.getOtherPayment() + "</span>" +
                                    " <span> " + preInvoiceTxtPrimitive + "</span>";
                        } else {
                            s1 = s1 + "<span>" + firstTender.getPrimitivePay() + "</span>" +
                                    " <span> " + preInvoiceTxtPrimitive + "</span>\n";
                            s1 = s1 + "<span>" + firstTender.getOtherPayment() + "</span>" +
                                    " <span> " + checkTxtPrimitive + "</span>" +
                                    " <span> " + firstTender.getRemainingPayDate() + "</span>";
                        }
                    }

                    section.add(new TenderCompareItem(
                            getStringRes(R.string.stringInquiryPageCharterTypePayment),
                            f1,
                            s1,
                            CompareItemType.Text));

                } else if (i == 1) {
                    // Titles from the offer at secondIndex, used below to skip facilities already
                    // listed.
                    ArrayList<String> facilities = new ArrayList<>();
                    // The rows are the union of both facility lists, matched by Farsi title, and
                    // the values say whether each side has the facility. Example: second offer A,B
                    // and first offer B,C give A(true,false), B(true,true), C(false,true).
                    for (int j = 0; j < secondTender.getFacilityList().size(); ++j) {
                        Facility facility = secondTender.getFacilityList().get(j);
                        if (this.firstTender.hasFacility(facility.getFarsiTitle())) {
                            section.add(new TenderCompareItem(
                                    facility.getFarsiTitle(),
                                    "true",
                                    "true",
                                    CompareItemType.Image));
                        } else {
                            section.add(new TenderCompareItem(
                                    facility.getFarsiTitle(),
                                    "true",
                                    "false",
                                    CompareItemType.Image));
                        }
                        facilities.add(facility.getFarsiTitle());
                    }

                    // Adds the facilities that only the offer at firstIndex has.
                    for (int j = 0; j < this.firstTender.getFacilityList().size(); ++j) {
                        Facility facility = this.firstTender.getFacilityList().get(j);
                        if (!facilities.contains(facility.getFarsiTitle())) {
                            section.add(new TenderCompareItem(
                                    facility.getFarsiTitle(),
                                    "false",
                                    "true",
                                    CompareItemType.Image));
                        }
                    }
                } else if (i == 2) {
                    section.add(new TenderCompareItem(
                            getStringRes(R.string.stringInquiryPageCharterTypeModel),
                            secondTender.getVehicleModel(),
                            firstTender.getVehicleModel(),
                            CompareItemType.Text));
                    section.add(new TenderCompareItem(
                            getStringRes(R.string.stringInquiryPageCharterTypeAge),
                            secondTender.getVehicleAge(),
                            firstTender.getVehicleAge(),
                            CompareItemType.Text));
                    section.add(new TenderCompareItem(
                            getStringRes(R.string.description),
                            secondTender.getComment(),
                            firstTender.getComment(),
                            CompareItemType.Text));
                    // The timer row carries the raw credit date strings of both offers.
                    section.add(new TenderCompareItem(
                            getStringRes(R.string.stringInquiryPageCharterTimePrice),
                            secondTender.getCreditDate(),
                            firstTender.getCreditDate(),
                            CompareItemType.Timer));
                    section.add(new TenderCompareItem(
                            getStringRes(R.string.stringInquiryPageCharterTypePaymentOn),
                            secondTender.getOnlinePayment(),
                            firstTender.getOnlinePayment(),
                            CompareItemType.Text));
                    // The button row has no title and carries the two amounts.
                    section.add(new TenderCompareItem(
                            "",
                            secondTender.getAmount(),
                            firstTender.getAmount(),
                            CompareItemType.Button));
                }
                this.compareSections.add(section);
            }


        } catch (Exception ex) {
        }
    }

    /**
     * Needs tenderParams, so onCreate calls it only after reading the intent.
     */
    public void bindHeader() {
        TextViewSpecial sourceCaption = (TextViewSpecial) findViewById(R.id.source);
        sourceCaption.setText(tenderParams.getSource());

        TextViewSpecial destCaption = (TextViewSpecial) findViewById(R.id.destination);
        destCaption.setText(tenderParams.getDestination());

        TextViewSpecialPersianNumber desc = (TextViewSpecialPersianNumber) findViewById(R.id.description);
        String des = " <span> " + getStringRes(R.string.stringInquiryPageCharterTenderCompareService) + "</span>";
        desc.setText(Html.fromHtml(des));
    }

    /**
     * 0 selects the offer at firstIndex and any other value the one at secondIndex. The pre-factor
     * screen gets the request id, tender code, amount, online payment, model and age, and its
     * result comes back to onActivityResult under request code 2069.
     */
    @Override
    public void openPreFactor(int i) {
        try {
            Intent intent = new Intent(this, TenderListPreFactorActivity.class);
            if (i == 0) {
                intent.putExtra("ParamsDataIntent", new TenderListPreFactorParams(tenderParams.getRequestId(), firstTender.getTenderCode(),
                        firstTender.getAmount(), firstTender.getOnlinePayment(),
                        firstTender.getVehicleModel(), firstTender.getVehicleAge()));
            } else {
                intent.putExtra("ParamsDataIntent", new TenderListPreFactorParams(tenderParams.getRequestId(), secondTender.getTenderCode(),
                        secondTender.getAmount(), secondTender.getOnlinePayment(),
                        secondTender.getVehicleModel(), secondTender.getVehicleAge()));
            }
            startActivityForResult(intent, 2069);
        } catch (Exception ex) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a payment result from the pre-factor screen closes this screen and returns
        // PaymentActionParams(true) to its own caller; a non-payment result leaves the compare
        // screen open.
        if (resultCode == RESULT_OK && requestCode == 2069) {
            PaymentActionParams params = (PaymentActionParams) data.getSerializableExtra("ParamsDataIntent");
            if (params.isPayment()) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("ParamsDataIntent", new PaymentActionParams(true));
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        }
        // The base handling runs for every result, including one just forwarded.
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tender_list_compare_layout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Must run before bindHeader and loadCompareData, which both read it.
        tenderParams = (TenderCompareParams) getIntent().getSerializableExtra("ParamsDataIntent");

        this.bindHeader();
        // The sections are built before the adapter is created with the same list, so the adapter
        // starts with all rows.
        this.loadCompareData();

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        compareAdapter = new CompareAdapter(this, compareSections, this);
        recyclerView.setLayoutManager(new StickyHeaderLayoutManager());
        recyclerView.setAdapter(compareAdapter);

        TextViewFontIcon close = (TextViewFontIcon) this.findViewById(R.id.closePage);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage(null);
            }
        });
    }

}
