/*
 * Shows the controller's system settings and network identity on one screen, decoding each value
 * from the binary strings passed in the launch intent. onCreate reads the extras, binds the views,
 * decodes the stored system name and reformats the server MAC address. It then fills the group
 * count, temperature limits, safety mode and turbo zone from systemParameters. The grouping and
 * zone-balancing labels open their own screens and pass on the arrays kept in the fields.
 */
package com.jalmetro.airtouch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jalmetro.airtouch.data.ExchData;

public class SystemActivity extends Activity {
	 
	public boolean isChecked = false;
	FileHelper fileHelper=new FileHelper();
	
	private TextView GroupingView;// 对应第7个label
	private TextView BalancingView;

	TextView groupNumber,lowLimit,highLimit,bypassorspillText,bypassorspill,turboZone;
	TextView ipAddr,macAddr;
	TextView Name;
	/**
	 * These are kept as fields so the click listeners below can forward them when a label is
	 * tapped.
	 */
	private String[] grouping=null;
	private String[] zoneBalance=null;
	private String[] proActivityButtonName=null;
	private String[] systemParameters=null;
	
	Intent intent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		intent = getIntent();
		
		//get data from the intent
		systemParameters=intent.getStringArrayExtra("systemParameters");
		proActivityButtonName=intent.getStringArrayExtra("proActivityButtonName");
		grouping=intent.getStringArrayExtra("grouping");
		zoneBalance=intent.getStringArrayExtra("zoneBalance");
		
		String serverIPAddress=intent.getStringExtra("serverIPAddress");
		String serverMACAddress=intent.getStringExtra("serverMACAddress");
		System.out.println(serverMACAddress);
		
		
		
		super.onCreate(savedInstanceState);
		
		
		
		// This has to come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.system_layout);
		
		groupNumber=(TextView)findViewById(R.id.groupnumber);
		lowLimit=(TextView)findViewById(R.id.lowlimit);
		highLimit=(TextView)findViewById(R.id.highlimit);
		bypassorspill=(TextView)findViewById(R.id.bypassorspill);
		turboZone=(TextView)findViewById(R.id.turbozone);
		bypassorspillText=(TextView)findViewById(R.id.lzone5);
		
		ipAddr=(TextView)findViewById(R.id.ipaddr);
		macAddr=(TextView)findViewById(R.id.macaddr);
        Name=(TextView)findViewById(R.id.name);
        
      //get the system name
        String[] SystemName=ExchData.getSystemName();  
      //parse each binary string and convert it into a char array
        char[] mSystemName=new char[16];
        // The name array needs at least 16 entries, each a binary character code; for example
        // "01000001" parses to 65 and becomes 'A'.
        for(int i=0;i<16;i++){
        	mSystemName[i]=(char)Integer.parseInt(SystemName[i],2);
        }
		Name.setText(String.valueOf(mSystemName));
		//show the ip address
		ipAddr.setText(serverIPAddress);
		//adjust the last hex digit of the mac address and show it
		if(12==Integer.parseInt(serverMACAddress.substring(11,12),16)){
			serverMACAddress=serverMACAddress.substring(0,11)+"D";
		}else if(8==Integer.parseInt(serverMACAddress.substring(11,12),16)){
			serverMACAddress=serverMACAddress.substring(0,11)+"9"; 
		}else if(4==Integer.parseInt(serverMACAddress.substring(11,12),16)){
			serverMACAddress=serverMACAddress.substring(0,11)+"5"; 
		}else if(0==Integer.parseInt(serverMACAddress.substring(11,12),16)){
			serverMACAddress=serverMACAddress.substring(0,11)+"1"; 
		}
		macAddr.setText(serverMACAddress.substring(0,2)+":"+serverMACAddress.substring(2,4)+
						":"+serverMACAddress.substring(4,6)+":"+serverMACAddress.substring(6,8)+
						":"+serverMACAddress.substring(8,10)+":"+serverMACAddress.substring(10,12));
		
		//---------------------------开始-----第8个Label事件----------------------------
		// 让第8个Label"Zone Balancing"可以click
		BalancingView = (TextView) findViewById(R.id.balancing);
		// 指定要click的View
		View.OnClickListener balancingListener = new View.OnClickListener() {
			public void onClick(View v) {
				Intent balanceIntent = new Intent(
						SystemActivity.this,
						BalanceActivity.class);
				balanceIntent.putExtra("zoneBalance",zoneBalance);
				startActivity(balanceIntent);
			}
		};// end of "balancingListener" setUp
		BalancingView.setOnClickListener(balancingListener);
		//----------------------End----第8个Label事件----------------------------
		
		//---------------------------开始-----第7个Label事件----------------------------
		// 让第7个Label"Grouping"可以click
		GroupingView = (TextView) findViewById(R.id.grouping);
		// 指定要click的View
		View.OnClickListener groupingListener = new View.OnClickListener() {
			public void onClick(View v) {
				Intent groupingIntent = new Intent(
						SystemActivity.this,
						GroupingActivity.class);
				groupingIntent.putExtra("grouping",grouping);
				groupingIntent.putExtra("proActivityButtonName",proActivityButtonName);
				startActivity(groupingIntent);
			}
		};// end of "groupingListener" setUp
		GroupingView.setOnClickListener(groupingListener);
		//----------------------End----第7个Label事件----------------------------
		
		// ---group number------------------------------------------------------------
		groupNumber.setText(String.valueOf(Integer.parseInt(systemParameters[0],2)));
		
		// -----low and high limit------------------------------------------------------
		
		if("1".equals(systemParameters[3].substring(0,1))){
			lowLimit.setText("Disable");
			highLimit.setText("Disable");
		}else{
		   	lowLimit.setText(String.valueOf(Integer.parseInt(systemParameters[2],2))+"\u00B0C");
			highLimit.setText(String.valueOf(Integer.parseInt(systemParameters[3].substring(1,systemParameters[3].length()),2))+"\u00B0C");
		}
		  
    	// -----safety bypass or spill and turbo zone------------------------------------------------------ 
		 String bporsp=systemParameters[4];
		 String name="Safety ";
		 // The first bit of entry 4 picks bypass (1) or spill (0), and its bits 3 to 7 hold the
		 // setting in tenths, so "10000101" shows Safety bypass at 50%.
		 if("1".equals(bporsp.substring(0,1))){
			 name+="bypass";
		  }else{
			  name+="spill";
		  }
		  bypassorspillText.setText(name);
		  bypassorspill.setText(convertIntToString(Integer.parseInt(systemParameters[4].substring(3,8),2)));
		  // Bits 3 to 7 of entry 5 are a 1-based zone number, with 0 meaning none, so 3 shows the
		  // third button name, proActivityButtonName[2].
		  int tz=Integer.parseInt(systemParameters[5].substring(3,8),2);
		  if(tz==0){
			  turboZone.setText("None");
		  }else{
		      turboZone.setText(proActivityButtonName[tz-1]);
		  }
	}
	
	/**
	 * Values 1 to 10 map to percentages in steps of ten, and any other value, including 0 and 11
	 * to 31 from a five-bit field, gives "0%".
	 */
	private String convertIntToString(int i){
		return i==1?"10%":(i==2?"20%":(i==3?"30%":(i==4?"40%":(i==5?"50%":(i==6?"60%":
			(i==7?"70%":(i==8?"80%":(i==9?"90%":(i==10?"100%":"0%")))))))));
		
	}
	
	}
