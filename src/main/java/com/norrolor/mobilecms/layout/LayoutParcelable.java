/*
 * Carries a Layout through a Parcel as one JSON string. The string comes from Layout.writeJson and
 * is parsed back with Jackson in the private constructor that CREATOR calls.
 */
package com.norrolor.mobilecms.layout;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.map.ObjectMapper;

public class LayoutParcelable implements Parcelable {
	private Layout item;

	public LayoutParcelable(Layout value) {
		item = value;
	}

	public Layout getContent() {
		return item;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		try {
			// A serialization error is only printed, so no string is written to the parcel.
			dest.writeString(item.writeJson());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static final Parcelable.Creator<LayoutParcelable> CREATOR = new Parcelable.Creator<LayoutParcelable>() {
		public LayoutParcelable createFromParcel(Parcel in) {
	         return new LayoutParcelable(in);
	     }
	
	     public LayoutParcelable[] newArray(int size) {
	         return new LayoutParcelable[size];
	     }
	};
	 
	private LayoutParcelable(Parcel in) {
		String jsonString = in.readString();
		ObjectMapper mapper = new ObjectMapper();
		try {
			// On a parse error, item stays null and getContent returns null.
			item = mapper.readValue(jsonString, Layout.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
