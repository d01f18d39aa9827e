/*
 * A serializable bundle that InquiryActivity receives under the "ParamsDataIntent" extra and hands
 * to its fragments. It holds the inquiry type plus an optional page or codes.
 */
package com.talrilor.ticket.Inquiry;

import app.page.Page;

import java.io.Serializable;

public class InquiryParams implements Serializable {

	/**
	 * The strings default to "" so callers can test isEmpty() when a constructor leaves them out;
	 * ticket stays null unless the Page constructor is used.
	 */
	private String ticketNumber = "";
	private String trackingCode = "";
	private InquiryType inquiryType;
	private Page ticket = null;

	public InquiryParams(Page ticket, InquiryType inquiryType) {
		this.inquiryType = inquiryType;
		this.ticket = ticket;
	}

	public InquiryParams(InquiryType inquiryType) {
		this.inquiryType = inquiryType;
	}

	public InquiryParams(InquiryType inquiryType, String ticketNumber) {
		this.inquiryType = inquiryType;
		this.ticketNumber = ticketNumber;
	}

	public InquiryParams(InquiryType inquiryType, String ticketNumber, String trackingCode) {
		this.inquiryType = inquiryType;
		this.ticketNumber = ticketNumber;
		this.trackingCode = trackingCode;
	}

	public String getTicketNumber() {
		return ticketNumber;
	}

	public InquiryType getInquiryType() {
		return inquiryType;
	}

	public Page getTicket() {
		return ticket;
	}

	/**
	 * Returns the same field as getInquiryType.
	 */
	public InquiryType getType() {
		return inquiryType;
	}

	public String getTrackingCode() {
		return trackingCode;
	}

	@Override
	public String toString() {
		return "InquiryParams [inquiryType=" + inquiryType + " ]";
	}
}
