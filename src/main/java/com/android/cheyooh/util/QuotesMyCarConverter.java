/*
 * Converts a QuotesMyCarModel to and from rows of the QuotesMyCarDatabase columns. toContentValues
 * builds the values for an insert or update, and fromCursor rebuilds a model from the cursor's
 * current row. Both methods handle the same thirteen columns, so a column added to one must be
 * added to the other for the field to survive a round trip.
 */
package com.android.cheyooh.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.android.cheyooh.Models.car.QuotesMyCarModel;
import com.android.cheyooh.database.QuotesMyCarDatabase;

public class QuotesMyCarConverter {
	
	public static ContentValues toContentValues(QuotesMyCarModel model){
		
		ContentValues vs = new ContentValues();
		vs.put(QuotesMyCarDatabase.colId, model.getCsId());
		vs.put(QuotesMyCarDatabase.colCsName, model.getCsName());
		vs.put(QuotesMyCarDatabase.colDistributorIds, model.getDistributorIds());
		vs.put(QuotesMyCarDatabase.colType, model.getType());
		vs.put(QuotesMyCarDatabase.colCurrentPrice, model.getCurrentPrice());
		// The flag is stored as the text "1" or "0"; fromCursor reads it back as true for any
		// value other than "0".
		vs.put(QuotesMyCarDatabase.colHasNewPrice, model.isHasNewPrice() ? "1" : "0");
		vs.put(QuotesMyCarDatabase.colNewPrice, model.getNewPrice());
		vs.put(QuotesMyCarDatabase.colPic, model.getCsPic());
		vs.put(QuotesMyCarDatabase.colCity, model.getCityName());
		// These four fields are written as an empty string when null or empty, so after a round
		// trip a null value comes back as "" rather than null.
		vs.put(QuotesMyCarDatabase.colPower, TextUtils.isEmpty(model.getPower()) ? "" : model.getPower());
		vs.put(QuotesMyCarDatabase.colCarYear, TextUtils.isEmpty(model.getCarYear()) ? "" : model.getCarYear());
		vs.put(QuotesMyCarDatabase.colGearBox, TextUtils.isEmpty(model.getGearBox()) ? "" : model.getGearBox());
		vs.put(QuotesMyCarDatabase.colBrandId, TextUtils.isEmpty(model.getBrandId()) ? "" : model.getBrandId());
		
		return vs;
	}
	
	public static QuotesMyCarModel fromCursor(Context context, Cursor c){
		
		QuotesMyCarModel model = new QuotesMyCarModel();
		// Each column is looked up by name, so the cursor must already sit on a row and its
		// projection must include all thirteen columns.
		model.setCsId(c.getInt(c.getColumnIndex(QuotesMyCarDatabase.colId)));
		model.setCsName(c.getString(c.getColumnIndex(QuotesMyCarDatabase.colCsName)));
		model.setDistributorIds(c.getString(c.getColumnIndex(QuotesMyCarDatabase.colDistributorIds)));
		model.setType(c.getString(c.getColumnIndex(QuotesMyCarDatabase.colType)));
		model.setCurrentPrice(c.getString(c.getColumnIndex(QuotesMyCarDatabase.colCurrentPrice)));
		model.setHasNewPrice(!c.getString(c.getColumnIndex(QuotesMyCarDatabase.colHasNewPrice)).equals("0"));
		model.setNewPrice(c.getString(c.getColumnIndex(QuotesMyCarDatabase.colNewPrice)));
		model.setCsPic(c.getString(c.getColumnIndex(QuotesMyCarDatabase.colPic)));
		model.setCityName(c.getString(c.getColumnIndex(QuotesMyCarDatabase.colCity)));
		model.setPower(c.getString(c.getColumnIndex(QuotesMyCarDatabase.colPower)));
		model.setCarYear(c.getString(c.getColumnIndex(QuotesMyCarDatabase.colCarYear)));
		model.setGearBox(c.getString(c.getColumnIndex(QuotesMyCarDatabase.colGearBox)));
		model.setBrandId(c.getString(c.getColumnIndex(QuotesMyCarDatabase.colBrandId)));
		
		return model;
	}
}
