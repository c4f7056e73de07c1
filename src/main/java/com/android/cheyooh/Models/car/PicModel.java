/*
 * Holds a thumbnail string and a url string. It implements Parcelable, writing and reading both
 * strings through a Parcel in one fixed order.
 */
package com.android.cheyooh.Models.car;

import android.os.Parcel;
import android.os.Parcelable;

public class PicModel implements Parcelable {
	private String thumb;
	private String url;

	public int describeContents() {
		return 0;
	}

	public String getThumb() {
		return thumb;
	}

	public String getUrl() {
		return url;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public String toString() {
		// Prints url before thumb, which is the reverse of the Parcel order.
		return "PicModel [url=" + url + ", thumb=" + thumb + "]";
	}

	/**
	 * createFromParcel reads thumb first and then url. Both methods must keep the same order.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(thumb);
		dest.writeString(url);
	}

	/**
	 * Rebuilds the object with the no-argument constructor and the two setters, because the class
	 * has no Parcel constructor.
	 */
	public static final Parcelable.Creator<PicModel> CREATOR = new Parcelable.Creator<PicModel>() {
		@Override
		public PicModel createFromParcel(Parcel in) {
			PicModel model = new PicModel();
			model.setThumb(in.readString());
			model.setUrl(in.readString());
			return model;
		}

		@Override
		public PicModel[] newArray(int size) {
			return new PicModel[size];
		}

	};
}
