/*
 * Holds a seat map for one order as a mutable bean extending BaseRequest: grid bounds, a price
 * string and a two-dimensional array of seat items.
 */
package com.calmeto.mops.manager.response.film;

import com.calmeto.mops.manager.request.BaseRequest;

/**
 * 获取座位列表实体
 * */
public class GetSeatList extends BaseRequest {

	private int maxCol;
	private int maxRow;
	private int orderId;
	private String price;
	private SeatInfoItem[][] seatInfos;
	
	public int getMaxCol() {
		return maxCol;
	}
	public void setMaxCol(int maxCol) {
		this.maxCol = maxCol;
	}
	public int getMaxRow() {
		return maxRow;
	}
	public void setMaxRow(int maxRow) {
		this.maxRow = maxRow;
	}
	public int getOrderId() {
		return orderId;
	}
	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}
	/**
	 * Returns the stored array itself. Nothing checks that its sizes match maxRow and maxCol, so
	 * indexing by those bounds can go out of range if they differ.
	 */
	public SeatInfoItem[][] getSeatInfos() {
		return seatInfos;
	}
	public void setSeatInfos(SeatInfoItem[][] seatInfos) {
		this.seatInfos = seatInfos;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	
	
	
}
