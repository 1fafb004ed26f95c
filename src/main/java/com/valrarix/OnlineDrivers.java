/*
 * Shows the names of other drivers passed in by the launching intent and opens a chat with
 * whichever one is tapped. The list arrives as a serializable extra under "key" and is kept in a
 * static field; its order fixes both the names shown in the list view and the lookup by position
 * in the click handler. The back button closes this screen and starts AvailabilityCheck2.
 */
package com.valrarix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.driver.bean.NewOtherDriver;

import java.util.ArrayList;

public class OnlineDrivers extends Activity {
	
	Button back;
	
	private static ArrayList<NewOtherDriver> mNewDriversList;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.online_drivers);
		
		back = (Button) findViewById(R.id.back_chat);
		
		mNewDriversList = new ArrayList<NewOtherDriver>();
		
		// The launching intent must supply an ArrayList under "key"; its order is what list
		// positions map back to.
		mNewDriversList = (ArrayList<NewOtherDriver>) getIntent().getExtras()
				.getSerializable("key");
		final String[] names = new String[mNewDriversList.size()];
	    
	    for(int i=0;i<mNewDriversList.size();i++){
	    	names[i] = mNewDriversList.get(i).getName();
	    	Log.v("driver", ""+names[i]);
	    }
		
		final ListView listView = (ListView) findViewById(R.id.listView);
        final ArrayAdapter<String> arrayAdapter;
        arrayAdapter = new ArrayAdapter<String>(this, R.layout.custom_textview, names);
        listView.setAdapter(arrayAdapter);
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// position indexes mNewDriversList directly because names was filled in the same
				// order; every chat started here gets receiver type "2" and an empty trip id.
				String receiver_id = mNewDriversList.get(position).getDriverId().toString();
	    		String receiver_type = "2";
	    		
	    		Intent i = new Intent(getApplicationContext(), MyChat.class);
				i.putExtra("receiver_id", "" + receiver_id);
				i.putExtra("receiver_type", "" + receiver_type);
				i.putExtra("trip_id", "");
				Log.e("Receiver Type", "" + receiver_type);
				Log.e("Receiver Id", "" + receiver_id);
				Log.e("Trip Id", "");
				startActivity(i);
			}
		});
        
        back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// finish() only marks this screen to close; the startActivity below still runs, so
				// AvailabilityCheck2 is started explicitly rather than reached through the back
				// stack.
				OnlineDrivers.this.finish();
				Intent i = new Intent(OnlineDrivers.this, AvailabilityCheck2.class);
				startActivity(i);
			}
		});
	}
	
}
