/*
 * Wraps an AgmoPage so it can travel in a Parcel. writeToParcel writes it as one JSON string from
 * AgmoPage.writeJson, and the private constructor used by CREATOR parses it back with Jackson.
 */
package com.norrolor.mobilecms.layout;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.map.ObjectMapper;

public class AgmoPageParcelable implements Parcelable {
	private AgmoPage item;

	public AgmoPageParcelable(AgmoPage value) {
		item = value;
	}

	public AgmoPage getContent() {
		return item;
	} 

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// If serialization throws, only the stack trace is printed and no string is written.
		try {
			dest.writeString(item.writeJson());
		} catch (Exception e) { 
			e.printStackTrace();
		}
	}

	public static final Parcelable.Creator<AgmoPageParcelable> CREATOR
	         = new Parcelable.Creator<AgmoPageParcelable>() {
	     public AgmoPageParcelable createFromParcel(Parcel in) {
	         return new AgmoPageParcelable(in);
	     }
	
	     public AgmoPageParcelable[] newArray(int size) {
	         return new AgmoPageParcelable[size];
	     }
	};
	 
	private AgmoPageParcelable(Parcel in) {
		String jsonString = in.readString();
		ObjectMapper mapper = new ObjectMapper();
		try {
			// A parse failure leaves item null, so getContent then returns null.
			item = mapper.readValue(jsonString, AgmoPage.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
