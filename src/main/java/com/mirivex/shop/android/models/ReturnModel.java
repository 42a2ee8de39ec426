/*
 * Holds one return record tied to an order: its ids, sale code, payment type, sale date and time,
 * status and the returned amount. Fields are filled through setters after the no-argument
 * constructor. Any field not yet set reads back as 0, 0.0 or null.
 */
package com.mirivex.shop.android.models;

public class ReturnModel {

	private int returnId;
	private int orderId;
	private String salesCode;
	private String paymentType;
	/**
	 * Kept as text, and no format is enforced here.
	 */
	private String saleDateTime;
	private String status;
	private double returnPrice;

	public void setReturnId(int returnId) {
		this.returnId = returnId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public void setSalesCode(String salesCode) {
		this.salesCode = salesCode;
	}

	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}

	public void setSaleDateTime(String saleDateTime) {
		this.saleDateTime = saleDateTime;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setReturnPrice(double returnPrice) {
		this.returnPrice = returnPrice;
	}

	public int getReturnId() {
		return returnId;
	}

	public int getOrderId() {
		return orderId;
	}

	public String getSalesCode() {
		return salesCode;
	}

	public String getPaymentType() {
		return paymentType;
	}

	public String getSaleDateTime() {
		return saleDateTime;
	}

	public String getStatus() {
		return status;
	}

	public double getReturnPrice() {
		return returnPrice;
	}
}
