/*
 * Turns a string map with order_id, store_id, product_id, product_name, unit_price, count and
 * total_cost keys into a serializable order record. A null map gives null rather than an empty
 * object; serial_no is never read from the map and changes only through its setter.
 */
package com.android.cheyooh.Models.pay;

import java.io.Serializable;
import java.util.Map;

public class OrderInfoModel implements Serializable
{
     private String orderId;
     private String serial_no;
     private String storeId;
     private String productId;
     private String productName;
     private double unitPrice;
     private int count;
     private double totalCost;


    public static OrderInfoModel buildFromXmlMap(Map<String, String> map)
    {
    	OrderInfoModel orderInfoModel = new OrderInfoModel();
    	if (map == null) {
    		orderInfoModel = null;
		}else {
			orderInfoModel.setOrderId(map.get("order_id"));
			orderInfoModel.setStoreId(map.get("store_id"));
			orderInfoModel.setProductId(map.get("product_id"));
			orderInfoModel.setProductName(map.get("product_name"));
			// The three numeric keys are parsed without guards: a missing or non-numeric
			// unit_price, count or total_cost makes valueOf throw and no model is returned.
			// total_cost is stored as given, not checked against unit_price times count.
			orderInfoModel.setUnitPrice(Double.valueOf(map.get("unit_price")));
			orderInfoModel.setCount(Integer.valueOf(map.get("count")));
			orderInfoModel.setTotalCost(Double.valueOf(map.get("total_cost")));
		}
    	return orderInfoModel;
    }

	public int getCount()
	{
		return count;
	}

	public String getOrderId()
	{
		return orderId;
	}

	public String getProductId()
	{
		return productId;
	}

	public String getProductName()
	{
		return productName;
	}

	public String getSerial_no()
	{
		return serial_no;
	}

	public String getStoreId()
	{
		return storeId;
	}

	public double getTotalCost()
	{
		return totalCost;
	}

	public double getUnitPrice()
	{
		return unitPrice;
	}

	public void setCount(int count)
	{
		this.count = count;
	}

	public void setOrderId(String orderId)
	{
		this.orderId = orderId;
	}

	public void setProductId(String productId)
	{
		this.productId = productId;
	}

	public void setProductName(String productName)
	{
		this.productName = productName;
	}

	public void setSerial_no(String serial_no)
	{
		this.serial_no = serial_no;
	}

	public void setStoreId(String storeId)
	{
		this.storeId = storeId;
	}

	public void setTotalCost(double totalCost)
	{
		this.totalCost = totalCost;
	}

	public void setUnitPrice(double unitPrice)
	{
		this.unitPrice = unitPrice;
	}
}
