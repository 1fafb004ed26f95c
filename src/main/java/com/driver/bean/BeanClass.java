/*
 * Turns lists of latitude and longitude strings into Google Maps overlay items and hands them to
 * shared overlay layers held in Constant. Whether items are made at all, and which layer gets
 * them, is read from MyPreferencesForCheck on every loop pass. The constructors that take a
 * Context must therefore be used before the overlay methods.
 */
package com.driver.bean;

import android.content.Context;
import android.util.Log;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;
import com.valrarix.Constant;
import com.valrarix.MyPreferencesForCheck;

import java.util.ArrayList;

public class BeanClass {

	private GeoPoint geo_other_taxi;
	private OverlayItem simple_OverLay;
	private ArrayList<OverlayItem> overLay_array; 
	private OverlayItem currentOverLay;
	private OverlayItem[] ovLItm;
	private MyPreferencesForCheck myPreferencesForCheck;
	private ArrayList<OtherDriver> mDriver;

	public BeanClass(){

	}

	public BeanClass(Context c){
		myPreferencesForCheck=new MyPreferencesForCheck(c);
	}

	public BeanClass(ArrayList<OtherDriver> mDriver, Context c){
		this.mDriver=mDriver;
		myPreferencesForCheck=new MyPreferencesForCheck(c);
	}

//	Other Driver.
	public ArrayList<OverlayItem> getOverLayItem(ArrayList<String> lati, ArrayList<String> longi ){
		// Builds a new list on each call. Items are added only while REQUESTPUSHCOMES is true;
		// otherwise the list comes back empty. Entries pair by index, so longi needs at least
		// lati.size() entries.
		overLay_array= new ArrayList<OverlayItem>();
		for(int i=0;i<lati.size();i++){


			if(myPreferencesForCheck.getREQUESTPUSHCOMES()){
				// GeoPoint takes integer microdegrees, so the strings must already be scaled, e.g.
				// "12971600" for 12.9716; a non-integer string throws here.
				geo_other_taxi = new GeoPoint(Integer.parseInt(lati.get(i)),Integer.parseInt(longi.get(i)));
				simple_OverLay= new OverlayItem(geo_other_taxi," , , ","");
				overLay_array.add(simple_OverLay);
			}else{
				try {
					// On this branch parse errors are swallowed, and the point is never added to
					// the list.
					geo_other_taxi = new GeoPoint(Integer.parseInt(lati.get(i)),Integer.parseInt(longi.get(i)));
				} catch (Exception e) {

				}
			}

		}

		return overLay_array;
	}


	public void setOverLay(ArrayList<OverlayItem> overLay_array) {

		for(int i=0;i<overLay_array.size();i++){

			// With both flags true the item goes to the destination layer. With only
			// REQUESTPUSHCOMES true it goes to my_Itm_OvrLy_Cls2, and otherwise to
			// my_Itm_OvrLy_Cls1.
			if(myPreferencesForCheck.getREQUESTPUSHCOMES()){
				Log.e("ONBOARD","YES OR NO:"+myPreferencesForCheck.getONBOARDC2DM());

				if(myPreferencesForCheck.getONBOARDC2DM()){
					Constant.my_Itm_OvrLy_Cls_destination.addOverLay(overLay_array.get(i));
				}else{
					Constant.my_Itm_OvrLy_Cls2.addOverLay(overLay_array.get(i));
				}

			}else{
				
					Constant.my_Itm_OvrLy_Cls1.addOverLay(overLay_array.get(i));
				
			}


		}

	}


	//for current

	public OverlayItem getOverLayItem_ofCurrent(int lati, int longi ){

		geo_other_taxi = new GeoPoint(lati,longi);
		currentOverLay= new OverlayItem(geo_other_taxi,"me, ","");

		return currentOverLay;
	}



	public void setOverLay_ofCurrent(OverlayItem overLay_array) {

		// Goes to my_Itm_OvrLy_Cls through its add method for the current position, not through
		// addOverLay.
		Constant.my_Itm_OvrLy_Cls.addOverLay_for_current(overLay_array);
	}

}
