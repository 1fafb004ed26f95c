/*
 * Shows a payment form with fare, tip and coupon inputs, a total label, and a spinner whose
 * entries come from paymentTypes through an ArrayAdapter.
 */
package com.valrarix;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

public class PaymentActivity extends Activity {
	EditText fare, tip, coupon;
	TextView totalAmount;
	Spinner payTypes;
	/**
	 * The array order sets the spinner positions, from 0 for Cash to 3 for Coupon; these labels
	 * and positions differ from the codes used by Payment.
	 */
	String[] paymentTypes = { "Cash", "Credit Card", "Account", "Coupon" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment);
		fare = (EditText) findViewById(R.id.valFare);
		tip =  (EditText) findViewById(R.id.valTip);
		coupon = (EditText) findViewById(R.id.valCoupon);
		totalAmount = (TextView) findViewById(R.id.valTotal);
		payTypes = (Spinner) findViewById(R.id.spinnerPayType);
		
		ArrayAdapter<String> dataAdapter = 
				new ArrayAdapter<String>(this, 
						android.R.layout.simple_spinner_item, paymentTypes);
		// The dropdown resource styles the opened list, while simple_spinner_item styles the
		// closed spinner.
		dataAdapter.setDropDownViewResource
		(android.R.layout.simple_spinner_dropdown_item);
		payTypes.setAdapter(dataAdapter);
		payTypes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

}
