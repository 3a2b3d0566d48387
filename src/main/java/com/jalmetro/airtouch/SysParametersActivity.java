/*
 * Hosts three tabs whose contents are separate activities, and forwards the extras it received to
 * each of them. The incoming intent is read first, and then three launch intents are built. The
 * system tab gets the system parameters, button names, grouping, zone balance and server address
 * extras. The naming tab gets only grouping and button names, and the service tab gets only the
 * service array. Tabs are added in the order System, Naming, Service, so the System tab is the one
 * shown first.
 */
package com.jalmetro.airtouch;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TextView;

public class SysParametersActivity extends TabActivity {

	Intent intent;
	TextView title;  
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Extras are read before super.onCreate. A missing key gives null here, and that value is
		// passed on as is to the tab that uses it.
		intent = getIntent();
		
		//get data from the intent
		String[] systemParameters=intent.getStringArrayExtra("systemParameters");
		String[] grouping=intent.getStringArrayExtra("grouping");
		String[] zoneBalance=intent.getStringArrayExtra("zoneBalance");
		String[] proActivityButtonName=intent.getStringArrayExtra("proActivityButtonName");
		String[] service=intent.getStringArrayExtra("service");
		String serverIPAddress=intent.getStringExtra("serverIPAddress");
		String serverMACAddress=intent.getStringExtra("serverMACAddress");
		
		Intent intent1=new Intent(SysParametersActivity.this,NamingActivity.class);
        Intent intent2=new Intent(SysParametersActivity.this,ServiceActivity.class);
        Intent intent3=new Intent(SysParametersActivity.this,SystemActivity.class);
        //send the data to system activity
        intent3.putExtra("systemParameters",systemParameters);
        intent3.putExtra("proActivityButtonName",proActivityButtonName);
        intent3.putExtra("grouping",grouping);
        intent3.putExtra("zoneBalance",zoneBalance);
        intent3.putExtra("serverIPAddress",serverIPAddress);
        intent3.putExtra("serverMACAddress",serverMACAddress);
        //send the data to service activity
        intent2.putExtra("service",service);
        //send the data to naming activity
        intent1.putExtra("grouping",grouping);
        intent1.putExtra("proActivityButtonName",proActivityButtonName);
        
        
        super.onCreate(savedInstanceState);
        // The custom title must be requested before setContentView, and its layout can only be set
        // once the content is in place, so these three calls keep this order.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.tab_layout);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.systeminfotitle);
        
        
        TabHost tabHost = getTabHost(); // The activity TabHost
        TabHost.TabSpec spec; // Resusable TabSpec for each tab
       
        spec = tabHost.newTabSpec("System")
		  .setIndicator("System Info")
          .setContent(intent3);
        tabHost.addTab(spec);

        spec = tabHost.newTabSpec("Naming")
		  .setIndicator("Naming")
         .setContent(intent1);
        tabHost.addTab(spec);
    
        spec = tabHost.newTabSpec("Service")
		  .setIndicator("Service")
         .setContent(intent2);
        tabHost.addTab(spec);
        
        
        tabHost.setBackgroundColor(Color.argb(150, 22, 70, 150)); // Set the background color
	}
	
	   

}
