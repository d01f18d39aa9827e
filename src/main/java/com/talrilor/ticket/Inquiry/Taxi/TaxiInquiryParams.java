/*
 * Serializable holder for the single order code passed in the intent extra that opens the ticket
 * view.
 */
package com.talrilor.ticket.Inquiry.Taxi;

import java.io.Serializable;

public class TaxiInquiryParams implements Serializable {


	private String orderCode;


	public TaxiInquiryParams(String orderCode) {
		this.orderCode = orderCode;
	}

	public String getOrderCode() {
		return orderCode;
	}


	@Override
	public String toString() {
		return "TaxiInquirySuccessParams [orderCode=" + orderCode
				+ "  " + "]";
	}

}
