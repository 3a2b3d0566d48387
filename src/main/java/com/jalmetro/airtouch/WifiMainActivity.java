/*
 * Finds a controller on the local Wi-Fi network, keeps a TCP connection to it, and mirrors the
 * state of up to sixteen groups and the AC unit on screen. onCreate either uses the address saved
 * in ip.txt or runs a UDP broadcast search, and a matching reply also leads to initAll. initAll
 * binds the views and listeners, then initSendData connects, sends a 13-byte poll frame and starts
 * RecvRunnable. Every 300 ms RecvRunnable posts what 1 to mHandler while DataRecvService.isRecv is
 * set, and the frame from ExchData.getAllData is then decoded into the views on the UI thread.
 * Every listener rewrites the one shared sendMessage buffer, sets a single command bit, appends
 * checkSum and writes it to the static mSocketClient.
 */
package com.jalmetro.airtouch;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmetro.airtouch.data.ExchData;
import com.jalmetro.airtouch.service.DataRecvService;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Timer;
import java.util.TimerTask;

public class WifiMainActivity extends Activity {
	public static int currentWifiNetId;
	private Context mContext;
	private SoundPool soundPool=null;
	/**
	 * Read by every click listener before playing the key sound. onCreate loads it from ring.txt,
	 * and Boolean.parseBoolean gives true only for the text "true" in any letter case.
	 */
	public static boolean playSound=false;
	private String serverIPAddress;
	private String serverMACAddress;
	/**
	 * TCP port used by initSendData when it opens mSocketClient; onCreate sets it to 8899 before
	 * any connection attempt.
	 */
	private int serverPortToConn;
	/**
	 * Ratio of the current to the maximum music volume, from 0.0 to 1.0, computed once in init;
	 * for example level 6 of 15 gives 0.4 for both channels of soundPool.play.
	 */
	private float streamVolume;
	/**
	 * Shown in onCreate and kept non-null until postHandler clears it after the first refresh;
	 * mHandler's what 0 branch uses that to decide whether to swap in the error layout.
	 */
	private ProgressDialog progressDialog;
	private WifiManager wifiManager;
	/**
	 * Set by initSendData even when the connection failed; onDestroy closes the socket and stops
	 * polling only when it is true.
	 */
	private boolean isConnecting = false;
	/**
	 * The repeating poll task created by RecvRunnable; onStop, onDestroy and ExitDialog cancel it.
	 */
	private TimerTask mTimerTask;
	/**
	 * connTimer and connTimerTask count the seconds of a pending TCP connect; broadTimer and
	 * broadTimerTask resend the UDP search and end it after about ten seconds.
	 */
	Timer connTimer;
	Timer broadTimer;
	TimerTask connTimerTask;
	TimerTask broadTimerTask;
	
	private Button acstatus;
	private Button imageMaster;
	private ImageView imageMasterStatus;
	private TextView masterValue;
	private Button imageDining;
	private ImageView imageDiningStatus;
	private TextView diningValue;
	private Button imageLiving;
	private ImageView imageLivingStatus;
	private TextView livingValue;
	private Button imageTheatre;
	private ImageView imageTheatreStatus;
	private TextView theatreValue;
	private Button imageBedroom1;
	private ImageView imageBedroom1Status;
	private TextView bedroom1Value;
	private Button imageBedroom2;
	private ImageView imageBedroom2Status;
	private TextView bedroom2Value;
	private Button imageBedroom3;
	private ImageView imageBedroom3Status;
	private TextView bedroom3Value;
	private Button imageBedroom4;
	private ImageView imageBedroom4Status;
	private TextView bedroom4Value;
	private Button imageBedroom5;
	private ImageView imageBedroom5Status;
	private TextView bedroom5Value;
	private Button imageBedroom6;
	private ImageView imageBedroom6Status;
	private TextView bedroom6Value;
	private Button imageBedroom7;
	private ImageView imageBedroom7Status;
	private TextView bedroom7Value;
	private Button imageBedroom8;
	private ImageView imageBedroom8Status;
	private TextView bedroom8Value;
	private Button imageBedroom9;
	private ImageView imageBedroom9Status;
	private TextView bedroom9Value;
	private Button imageBedroom10;
	private ImageView imageBedroom10Status;
	private TextView bedroom10Value;
	private Button imageBedroom11;
	private ImageView imageBedroom11Status;
	private TextView bedroom11Value;
	private Button imageBedroom12;
	private ImageView imageBedroom12Status;
	private TextView bedroom12Value;
	private ImageView imageMasterUp;
	private ImageView imageMasterDown;
	private ImageView imageDiningUp;
	private ImageView imageDiningDown;
	private ImageView imageLivingUp;
	private ImageView imageLivingDown;
	private ImageView imageTheatreUp;
	private ImageView imageTheatreDown;
	private ImageView imageBedroom1Up;
	private ImageView imageBedroom1Down;
	private ImageView imageBedroom2Up;
	private ImageView imageBedroom2Down;
	private ImageView imageBedroom3Up;
	private ImageView imageBedroom3Down;
	private ImageView imageBedroom4Up;
	private ImageView imageBedroom4Down;
	private ImageView imageBedroom5Up;
	private ImageView imageBedroom5Down;
	private ImageView imageBedroom6Up;
	private ImageView imageBedroom6Down;
	private ImageView imageBedroom7Up;
	private ImageView imageBedroom7Down;
	private ImageView imageBedroom8Up;
	private ImageView imageBedroom8Down;
	private ImageView imageBedroom9Up;
	private ImageView imageBedroom9Down;
	private ImageView imageBedroom10Up;
	private ImageView imageBedroom10Down;
	private ImageView imageBedroom11Up;
	private ImageView imageBedroom11Down;
	private ImageView imageBedroom12Up;
	private ImageView imageBedroom12Down;
	private Button topSpill;
	private ImageView obsSysParametersIcon,program,help;
	View view;
	
	Drawable off;
	Drawable on;
	Drawable na;
	
	Drawable turbo;
	Drawable turbogrey;
	
	Drawable acon;
	Drawable acoff;
	Drawable acna;
	
	/**
	 * Static, so it is shared by every instance of the activity; null until initSendData connects,
	 * and onResume only restarts polling when it is set.
	 */
	public static Socket mSocketClient=null;
	public DataOutputStream dos;
	DataInputStream ds;
	boolean isRunning=true;
	Thread reciver;
	String[] allData;//all data of the latest frame
	/**
	 * Outgoing frame shared by all senders: byte 0 is 0x55, byte 1 is 0 for a poll or 1 for a
	 * command, byte 2 is 12, bytes 3 to 11 carry the payload and byte 12 the checksum.
	 */
	public byte[] sendMessage=new byte[13];
	/**
	 * Scratch copy that checkSum fills from sendMessage before summing, so it must stay the same
	 * length as sendMessage.
	 */
	byte[] sumByte=new byte[sendMessage.length];
	/**
	 * Payload of the UDP search datagram; a reply equal to it is treated as the echo of the search
	 * itself and ignored.
	 */
	String password="HF-A11ASSISTHREAD";
	WifiConnect wifiConnect;
	String broadCastRecvString;
	/**
	 * Receive buffer reused for every search reply; a reply longer than 1024 bytes is cut to that
	 * length.
	 */
	byte[] broadCastRecvIP=new byte[1024];
	/**
	 * dsr listens on port 48899 for replies, while dss below is bound to any free port and only
	 * sends.
	 */
	DatagramSocket dsr;
	DatagramSocket dss;
	DatagramPacket dpr;
	/**
	 * dps is the search datagram and dpr is refilled with each reply; both are created inside
	 * sendBroadCastData.
	 */
	DatagramPacket dps;
	boolean flag=true;
	boolean flagFirst=true;
	/**
	 * A daemon timer, so it never keeps the process alive; onStop cancels and nulls it, and
	 * onResume builds a new one because a canceled Timer cannot schedule again.
	 */
	private Timer mTimer=new Timer(true);
	byte[] data;
	byte[] buf;
	PopupWindow pop;
    /**
     * Taken from systemParameters[0] on each refresh; it sets how many table rows show and caps
     * which setStatus calls count toward zoneOnCount.
     */
    int  groupNumber;
    /**
     * Reset to 0 at the start of each refresh and raised by setStatus; shown in the top banner as
     * the "GROUPS ON" figure.
     */
    int  zoneOnCount;//how many zones is on
    /**
     * 1-based position of the group setStatus is handling, reset to 1 per refresh; only positions
     * up to groupNumber are counted as on.
     */
    int number=1;
	/**
	 * Low nibble of the system parameter byte at 284; group k, counting Master as 1, is the turbo
	 * group when it equals k.
	 */
	int  zoneTurbo;
	String[] groupPercentageData;//for imagebuttons group setting
	String[] zoneData;  //for zones data
	String[] grouping;  //for master grouping
	String[] service;   //for obs system parameters
	/**
	 * Program time slots, 24 per program; IsAllTimerDisable replaces this array with
	 * ExchData.getProgramTime() before reading it.
	 */
	String[] programs=new String[96]; //for program
	String[] ACTimer = new String[4];//AC timers
    String[] systemParameters;//for obs system Paramters
    String[] zoneBalance;
    String serviceDue;
    /**
     * Per group, the zone index taken from the top nibble of its grouping byte; it selects the
     * entries of zoneData and groupPercentageData used for that group.
     */
    int[] startZones;
	String[] mainButtons; //main button names
	String[] mainButtonsName; //decoded name characters
	/**
	 * Sixteen group names in screen order plus, at index 16, the group count as text; handed to
	 * SysParametersActivity.
	 */
	String[] proActivityButtonName=new String[17];//button names for proActivity(in zone)
	/**
	 * Four comma-separated octets from intToIp; sendBroadCastData splits on the commas to build
	 * the broadcast address.
	 */
	String localIP;
	/**
	 * Bits by position: 0 on or off, 1 error, and the last three a program number 0 to 7.
	 */
	String ACStatus;//ACStatus for ontime,offtime,program
	String isSysturbo;
	String isSysSpill;
	String isSysSafety;
	FileHelper fileHelper=new FileHelper();
	/**
	 * Set by initAll; a later search reply then runs only initSendData instead of binding views
	 * and listeners again.
	 */
	boolean isInit=false;
	boolean isRecvThreadRun=false;
	/**
	 * Count of broadcast timer ticks; after reaching 10 the next tick ends the search.
	 */
	Integer connCountBroad=0;
	/**
	 * Cleared before each wait for a search reply and set once a reply other than the echo
	 * arrives, which stops the resends.
	 */
	Boolean broadFlag=false;
	/**
	 * Count of seconds spent waiting for the TCP connect; at 5 the next tick gives up and falls
	 * back to a search.
	 */
	Integer connCount=0;
	/**
	 * connFlag and isConnPass are both set once the socket opens; connFlag ends the counting, and
	 * isConnPass stops the timer from starting a new search.
	 */
	Boolean connFlag=false;
	Boolean isConnPass=false;
	/**
	 * Built during activity construction, so it runs on the main looper. what 0 ends a failed
	 * search, what 2 stops the connect timer, and what 1 triggers a full screen refresh.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			// Stops the search retry timer and closes its socket, which ends a search still
			// waiting for a reply. The error layout appears only while the progress
			// dialog is still set. postHandler clears the dialog after the first refresh, so later
			// failures leave the data screen up.
			if(msg.what==0){
				System.out.println("Wifi msg.what == 0");
				if(broadTimer!=null){
					broadTimer.cancel();
					broadTimer=null;
				}
				if(broadTimerTask!=null){
					broadTimerTask.cancel();
					broadTimerTask=null;
				}
				if(dsr!=null){
					dsr.close();
				}
				if(progressDialog!=null){
					findViewById(R.id.errorlayout).setVisibility(View.VISIBLE);
	        		findViewById(R.id.toplayout).setVisibility(View.GONE);
	        		findViewById(R.id.scrollview).setVisibility(View.GONE);
					progressDialog.dismiss();
				}
				
			}
			// Sent both when the socket opens and when the connect timer runs out; either way the
			// timer is no longer needed.
			if(msg.what==2){
				System.out.println("Wifi msg.what == 2");
					if(connTimer!=null){
						connTimer.cancel();
						connTimer=null;
					}
					if(connTimerTask!=null){
						connTimerTask.cancel();
						connTimerTask=null;
					}
			}else if(msg.what==1){
				if(progressDialog!=null){
					progressDialog.dismiss();
				}
				findViewById(R.id.toplayout).setVisibility(View.VISIBLE);
				// The worker only posts to postHandler, which also runs on the main looper, so all
				// the decoding and view work below happens on the UI thread.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						try {
							postHandler.post(new Runnable() {
								
								@Override
								public void run() {
									// setStatus raises both counters, so they must start again
									// from 0 and 1 before the sixteen setStatus calls below.
									zoneOnCount=0;//reset zone count
									number=1;
									int id;
									 // All 16 group rows (tableRow2..tableRow17) are hidden first;
									 // only the configured count is shown again below.
									 for(int i=0;i<16;i++){
										   id=getResources().getIdentifier("tableRow"+String.valueOf(i+2), "id", "com.jalmetro.airtouch");
										   findViewById(id).setVisibility(View.GONE);
										 }
									// Each element of allData is one received byte as a binary string,
									// most significant bit first. So substring(0,1) is the top
									// bit, and every field is parsed with radix 2. Offsets used
									// below: 2 AC status, 3 hardware, 103..230 names, 231..246
									// zone data, 247..262 grouping, 263..278 zone balance,
									// 279..284 system parameters, 285 system state, 286..308
									// service, 309..324 percentages, 325 temperature, 348..351 AC
									// timers, 352 checksum.
									allData=ExchData.getAllData();
									// Plain int sum of the unsigned value of every byte before the
									// checksum; only its low eight bits matter below.
									int checkSum=0;
									String recvChecksum=allData[352];//get checksum in all data
									// The sum covers every element except the last, and allData[352]
									// is read as the checksum. A mismatch only skips the log line;
									// the update below still runs.
									for(int i=0;i<=allData.length-2;i++){
										checkSum =checkSum+ Integer.parseInt(allData[i],2);
									}
									// For example, a sum of 419 has the low byte 163, which casts
									// to -93 and becomes 163 again; both sides of the test below
									// are cast to byte, so only those eight bits are compared.
									if((byte)checkSum<0){
										checkSum=(byte)checkSum+256;
									}
									if((byte)checkSum==(byte)Integer.parseInt(recvChecksum,2)){
										Log.d("CheckSum", "The Same");
									}
									
									// Kept for the AC button logic further down; its bits are
									// described at the field.
									ACStatus="";//storing ACstatus
									ACStatus=allData[2];
									
									
									// Sixteen names of eight characters each; every byte becomes
									// one character, so "01001101", which is 77, becomes 'M'.
									mainButtons=new String[128];//128 bytes
									mainButtonsName=new String[128]; //each name
									
									for(int i=0;i<=127;i++){
										mainButtons[i]=allData[i+103];
										mainButtonsName[i]=String.valueOf((char)Integer.parseInt(mainButtons[i], 2));
									}
									// Copied only to be passed on to SysParametersActivity.
									zoneBalance=new String[16];//16 bytes
									for(int i=0;i<=15;i++){
										zoneBalance[i]=allData[i+263];
									}
									// Index 0 holds the group count and the top bit of index 4
									// chooses between the Spill and Bypass banner texts.
									systemParameters =new String[6];//6 bytes
									for(int i=0;i<=5;i++){
										systemParameters[i]=allData[i+279];
									}
									// Drawables from the same resource share one constant state,
									// so this test finds a spill background left by the last
									// refresh and puts back the default before setStatus decides
									// again.
									if(imageMaster.getBackground().getConstantState()==getResources().getDrawable(R.drawable.spill).getConstantState()){
										  imageMaster.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_style));
									}
									if(imageDining.getBackground().getConstantState()==getResources().getDrawable(R.drawable.spill).getConstantState()){
										  imageDining.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_style));
									}
									if(imageLiving.getBackground().getConstantState()==getResources().getDrawable(R.drawable.spill).getConstantState()){
										  imageLiving.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_style));
									}
									if(imageTheatre.getBackground().getConstantState()==getResources().getDrawable(R.drawable.spill).getConstantState()){
										  imageTheatre.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_style));
									}
									//set the onlongclick and spill
									for(int i=1;i<=12;i++){
										  // Bedroom buttons are found by name, "imageBedroom1" to
										  // "imageBedroom12"; each refresh also attaches a new
										  // long-click listener to them.
										  id=getResources().getIdentifier("imageBedroom"+String.valueOf(i), "id", "com.jalmetro.airtouch");
										  if(((Button)findViewById(id)).getBackground().getConstantState()==getResources().getDrawable(R.drawable.spill).getConstantState()){
											  ((Button)findViewById(id)).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_style)) ;
										  }
										  ((Button)findViewById(id)).setOnLongClickListener(new ButtonOnLongClickListener(id));
										 }
									// For example, a count of 5 shows tableRow2 through tableRow6
									// and keeps the other eleven rows hidden.
									groupNumber=Integer.parseInt(systemParameters[0],2);
									//show one table row per group
									 for(int i=0;i<groupNumber;i++){
										 id=getResources().getIdentifier("tableRow"+String.valueOf(i+2), "id", "com.jalmetro.airtouch");
										 findViewById(id).setVisibility(View.VISIBLE);
									 }
									// The low nibble of allData[284] picks the turbo group by
									// position: 1 is Master, 4 Theatre, 5 Bedroom1 and 16
									// Bedroom12, while 0 matches none. For example, "00000011"
									// gives 3, which is Living.
									zoneTurbo=Integer.parseInt(allData[284].substring(4),2);
									
									
									
									// The first ten bytes are the installer name characters and
									// bytes 10 to 21 the phone digits used in the service-due
									// banner; the array also goes to SysParametersActivity.
									service=new String[23];//23 byte
									for(int i=0;i<=22;i++){
										service[i]=allData[i+286];
									}
									
									
									// One level per zone, indexed through startZones and shown by
									// convertIntToString.
									groupPercentageData=new String[16];//16byte
									for(int i=0;i<=15;i++){
										groupPercentageData[i]=allData[i+309];
									}
									
									// One status byte per zone; setStatus reads on/off, spill and
									// program bits from the entry at each group's start zone.
									zoneData=new String[16];//16byte
									for(int i=0;i<=15;i++){
										zoneData[i]=allData[i+231];
									}
									
									
									// The sixteen grouping bytes plus the group count at index 16,
									// in the shape SysParametersActivity expects.
									grouping=new String[17];//17 byte
									for(int i=0;i<=15;i++){
										grouping[i]=allData[i+247];
									}
									grouping[16]=systemParameters[0];
									
									startZones=new int[16];
									
									//start zones
									int masterStartZone=Integer.parseInt(grouping[0].substring(0,4),2);
									startZones[0]=masterStartZone;
									int diningStartZone=Integer.parseInt(grouping[1].substring(0,4),2);
									startZones[1]=diningStartZone;
									int livingStartZone=Integer.parseInt(grouping[2].substring(0,4),2);
									startZones[2]=livingStartZone;
									int theatreStartZone=Integer.parseInt(grouping[3].substring(0,4),2);
									startZones[3]=theatreStartZone;
									int bedroom1StartZone=Integer.parseInt(grouping[4].substring(0,4),2);
									startZones[4]=bedroom1StartZone;
									int bedroom2StartZone=Integer.parseInt(grouping[5].substring(0,4),2);
									startZones[5]=bedroom2StartZone;
									int bedroom3StartZone=Integer.parseInt(grouping[6].substring(0,4),2);
									startZones[6]=bedroom3StartZone;
									int bedroom4StartZone=Integer.parseInt(grouping[7].substring(0,4),2);
									startZones[7]=bedroom4StartZone;
									int bedroom5StartZone=Integer.parseInt(grouping[8].substring(0,4),2);
									startZones[8]=bedroom5StartZone;
									int bedroom6StartZone=Integer.parseInt(grouping[9].substring(0,4),2);
									startZones[9]=bedroom6StartZone;
									int bedroom7StartZone=Integer.parseInt(grouping[10].substring(0,4),2);
									startZones[10]=bedroom7StartZone;
									int bedroom8StartZone=Integer.parseInt(grouping[11].substring(0,4),2);
									startZones[11]=bedroom8StartZone;
									int bedroom9StartZone=Integer.parseInt(grouping[12].substring(0,4),2);
									startZones[12]=bedroom9StartZone;
									int bedroom10StartZone=Integer.parseInt(grouping[13].substring(0,4),2);
									startZones[13]=bedroom10StartZone;
									int bedroom11StartZone=Integer.parseInt(grouping[14].substring(0,4),2);
									startZones[14]=bedroom11StartZone;
									int bedroom12StartZone=Integer.parseInt(grouping[15].substring(0,4),2);
									startZones[15]=bedroom12StartZone;
									
									
									// Bit 1 of this byte is service due, bit 2 turbo, bit 3 spill
									// and bit 4 safety, counted from the most significant bit.
									String isSystemState=allData[285];//get system state
									isSysturbo=isSystemState.substring(2,3);//turbo flag
									isSysSpill=isSystemState.substring(3,4);//spill flag
									isSysSafety=isSystemState.substring(4,5);//safety flag
							
									
							        
									//onLongClick
									imageMaster.setOnLongClickListener(new ButtonOnLongClickListener(R.id.imageMaster));
									imageDining.setOnLongClickListener(new ButtonOnLongClickListener(R.id.imageDining));
									imageLiving.setOnLongClickListener(new ButtonOnLongClickListener(R.id.imageLiving));
									imageTheatre.setOnLongClickListener(new ButtonOnLongClickListener(R.id.imageTheatre));
								
									
									
									//set master status
									int masterTurboFlag=0;
									// Group k, counting Master as 1, is flagged as the turbo group
									// when zoneTurbo equals k; the same test repeats below for 2
									// through 16.
									if(zoneTurbo==1){	
										masterTurboFlag=1;
									}
									// setStatus returns 0 for off, 1 for on and 2 for turbo, and
									// the calls must stay in screen order because the groupNumber
									// cap counts positions.
									int masterStatus=setStatus(imageMaster, imageMasterStatus,zoneData[masterStartZone], isSysSpill, masterTurboFlag,masterValue);
									imageMasterStatus.postInvalidate();
									masterValue.postInvalidate();
									
									
									//set dining status
									int diningTurboFlag=0;
									if(zoneTurbo==2){	
										diningTurboFlag=1;
									}
									int diningStatus=setStatus(imageDining, imageDiningStatus,zoneData[diningStartZone], isSysSpill,diningTurboFlag,diningValue);
									imageDiningStatus.postInvalidate();
									diningValue.postInvalidate();
									
									//set living status
									int livingTurboFlag=0;
									if(zoneTurbo==3){	
										livingTurboFlag=1;
									}
									int livingStatus=setStatus(imageLiving, imageLivingStatus,zoneData[livingStartZone], isSysSpill,livingTurboFlag,livingValue);
									imageLivingStatus.postInvalidate();
									livingValue.postInvalidate();
									//set theatre status
									int theatreTurboFlag=0;
									if(zoneTurbo==4){	
										theatreTurboFlag=1;
									}
									int theatreStatus=setStatus(imageTheatre, imageTheatreStatus,zoneData[theatreStartZone], isSysSpill,theatreTurboFlag,theatreValue);
									imageTheatreStatus.postInvalidate();
									theatreValue.postInvalidate();
									

									//set bedroom 1 status
									int bedroom1TurboFlag=0;
									// Bedroom1 is the fifth group, so a turbo nibble of "0101",
									// which is 5, flags it.
									if(zoneTurbo==5){	
										bedroom1TurboFlag=1;
									}
									int bedroom1Status=setStatus(imageBedroom1, imageBedroom1Status,zoneData[bedroom1StartZone], isSysSpill,bedroom1TurboFlag,bedroom1Value);
									imageBedroom1Status.postInvalidate();
									bedroom1Value.postInvalidate();
									//set bedroom 2 status
									int bedroom2TurboFlag=0;
									if(zoneTurbo==6){	
										bedroom2TurboFlag=1;
									}
									int bedroom2Status=setStatus(imageBedroom2, imageBedroom2Status,zoneData[bedroom2StartZone], isSysSpill,bedroom2TurboFlag,bedroom2Value);
									imageBedroom2Status.postInvalidate();
									bedroom2Value.postInvalidate();
									//set bedroom 3 status
									int bedroom3TurboFlag=0;
									if(zoneTurbo==7){	
										bedroom3TurboFlag=1;
									}
									int bedroom3Status=setStatus(imageBedroom3, imageBedroom3Status,zoneData[bedroom3StartZone], isSysSpill,bedroom3TurboFlag,bedroom3Value);
									imageBedroom3Status.postInvalidate();
									bedroom3Value.postInvalidate();
									//set bedroom 4 status
									int bedroom4TurboFlag=0;
									if(zoneTurbo==8){	
										bedroom4TurboFlag=1;
									}
									int bedroom4Status=setStatus(imageBedroom4, imageBedroom4Status,zoneData[bedroom4StartZone], isSysSpill,bedroom4TurboFlag,bedroom4Value);
									imageBedroom4Status.postInvalidate();
									bedroom4Value.postInvalidate();
									//set bedroom 5 status
									int bedroom5TurboFlag=0;
									if(zoneTurbo==9){	
										bedroom5TurboFlag=1;
									}
									int bedroom5Status=setStatus(imageBedroom5, imageBedroom5Status,zoneData[bedroom5StartZone], isSysSpill,bedroom5TurboFlag,bedroom5Value);
									imageBedroom5Status.postInvalidate();
									bedroom5Value.postInvalidate();
									//set bedroom 6 status
									int bedroom6TurboFlag=0;
									if(zoneTurbo==10){	
										bedroom6TurboFlag=1;
									}
									int bedroom6Status=setStatus(imageBedroom6, imageBedroom6Status,zoneData[bedroom6StartZone], isSysSpill,bedroom6TurboFlag,bedroom6Value);
									imageBedroom6Status.postInvalidate();
									bedroom6Value.postInvalidate();
									//set bedroom 7 status
									int bedroom7TurboFlag=0;
									if(zoneTurbo==11){	
										bedroom7TurboFlag=1;
									}
									int bedroom7Status=setStatus(imageBedroom7, imageBedroom7Status,zoneData[bedroom7StartZone], isSysSpill,bedroom7TurboFlag,bedroom7Value);
									imageBedroom7Status.postInvalidate();
									bedroom7Value.postInvalidate();
									//set bedroom 8 status
									int bedroom8TurboFlag=0;
									if(zoneTurbo==12){	
										bedroom8TurboFlag=1;
									}
									int bedroom8Status=setStatus(imageBedroom8, imageBedroom8Status,zoneData[bedroom8StartZone], isSysSpill,bedroom8TurboFlag,bedroom8Value);
									imageBedroom8Status.postInvalidate();
									bedroom8Value.postInvalidate();
									//set bedroom 9 status
									int bedroom9TurboFlag=0;
									if(zoneTurbo==13){	
										bedroom9TurboFlag=1;
									}
									int bedroom9Status=setStatus(imageBedroom9, imageBedroom9Status,zoneData[bedroom9StartZone], isSysSpill,bedroom9TurboFlag,bedroom9Value);
									imageBedroom9Status.postInvalidate();
									bedroom9Value.postInvalidate();
									//set bedroom 10 status
									int bedroom10TurboFlag=0;
									if(zoneTurbo==14){	
										bedroom10TurboFlag=1;
									}
									int bedroom10Status=setStatus(imageBedroom10, imageBedroom10Status,zoneData[bedroom10StartZone], isSysSpill,bedroom10TurboFlag,bedroom10Value);
									imageBedroom10Status.postInvalidate();
									bedroom10Value.postInvalidate();
									//set bedroom 11 status
									int  bedroom11TurboFlag=0;
									if(zoneTurbo==15){	
										bedroom11TurboFlag=1;
									}
									int bedroom11Status=setStatus(imageBedroom11, imageBedroom11Status,zoneData[bedroom11StartZone], isSysSpill,bedroom11TurboFlag,bedroom11Value);
									imageBedroom11Status.postInvalidate();
									bedroom11Value.postInvalidate();
									//set bedroom 12 status
									int bedroom12TurboFlag=0;
									if(zoneTurbo==16){	
										bedroom12TurboFlag=1;
									}
									int bedroom12Status=setStatus(imageBedroom12, imageBedroom12Status,zoneData[bedroom12StartZone], isSysSpill,bedroom12TurboFlag,bedroom12Value);
									imageBedroom12Status.postInvalidate();
									bedroom12Value.postInvalidate();
									
									
									// The banner is set in rising priority: the normal count text
									// only without safety or spill, then service due, spill or
									// bypass, safety, and AC error, with each later match
									// overwriting the text.
									if(  !"1".equals(isSysSafety) && !"1".equals(isSysSpill)){
										topSpill.setTextColor(mContext.getResources().getColor(R.color.light));
										// For example, 3 groups on with allData[325] = "00010110"
										// shows "3 GROUPS ON,  22" followed by the degree sign.
										topSpill.setText(zoneOnCount+" GROUPS ON,  "+ Integer.parseInt(allData[325],2) +" \u2103");
										topSpill.setBackgroundDrawable(getResources().getDrawable(R.drawable.topnormalbutton_style));
										topSpill.postInvalidate();
									}
									// Builds the installer name from service bytes 0 to 9 as
									// characters and the phone number from bytes 10 to 21.
									StringBuilder sbinstaller=new StringBuilder();
									StringBuilder sbnumber=new StringBuilder();
									for(int i=0;i<=9;i++){
										sbinstaller.append((char)Integer.parseInt(service[i], 2));
									}
									for(int i=10;i<=21;i++){
										// A byte from 48 to 57 is a digit character and is
										// appended as its digit; anything else becomes a space, so
										// 53 gives 5 and 0 gives a blank.
										if(Integer.parseInt(service[i], 2)>57|Integer.parseInt(service[i], 2)<48){
											sbnumber.append(" ");
										}else{
											sbnumber.append(Integer.parseInt(service[i], 2)-48);
										}
									}
									// Bit 1 of the system state byte; when set, the service banner
									// replaces the normal count text.
									serviceDue=isSystemState.substring(1,2);
									if("1".equals(serviceDue)){
										topSpill.setText("AC SERVICE DUE, Please call: "+ sbinstaller.toString()+"  "+sbnumber.toString());
										topSpill.setBackgroundDrawable(getResources().getDrawable(R.drawable.topspillbutton_style));
										topSpill.postInvalidate();
									}
								
									if("1".equals(isSysSpill)){
										 topSpill.setVisibility(View.VISIBLE);
										 // Top bit 0 shows the Spill text and 1 shows the Bypass
										 // text; both use the spill background.
										 if("0".equals(systemParameters[4].substring(0,1))){
											 topSpill.setText("Spill. Turn on more zones.");
										 }
										 if("1".equals(systemParameters[4].substring(0,1))){
											 topSpill.setText("Bypass. Turn on more zones.");
										 }
										 topSpill.setBackgroundDrawable(getResources().getDrawable(R.drawable.topspillbutton_style));
									}
									// Safety is checked after spill, so a unit in both states
									// shows the safety text.
									if("1".equals(isSysSafety)){
										 topSpill.setText("Safety. Check AC Unit");
										 topSpill.setBackgroundDrawable(getResources().getDrawable(R.drawable.topsafetybutton_style));
									}
									
									
									
									//ACStatus
									if(ACStatus.substring(1,2).equals("1")){//error
										// The error bit wins over every timer and program style,
										// and its banner text replaces any set above.
										acstatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.acerr_style));
										topSpill.setText("AC ERROR. Check AC Unit.");
										topSpill.setBackgroundDrawable(getResources().getDrawable(R.drawable.topspillbuttonerr_style));
										topSpill.postInvalidate();
									}else{
										// The last three bits give the program number, so
										// "10000011" gives 3; 0 means no program and skips the
										// slot check.
										int pNumber=Integer.parseInt(ACStatus.substring(5), 2);//get p number
										boolean isAllTimerDisable=false;
										if(pNumber!=0){
											isAllTimerDisable=IsAllTimerDisable(pNumber);
										}
										//timer is enable
										boolean isTimerEnable=false;
										// The timer counts as enabled when the top bit of allData[348]
										// or allData[350] is set.
										isTimerEnable=((Integer.parseInt(allData[348].substring(0,1))+Integer.parseInt(allData[350].substring(0,1)))>0);
										// Bit 0 of byte 348 or of byte 350 picks the timer
										// variants of the AC styles; a program from 1 to 4 with at
										// least one enabled slot then picks its own variant, while
										// 5 to 7 keep the plain one.
										if(isTimerEnable){//on time or off time
											if(ACStatus.substring(0,1).equals("1")){
												acstatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.acontime_style));
											}else{
												acstatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.acofftime_style));
											}
											if(!isAllTimerDisable&(pNumber==4)){
												if(ACStatus.substring(0,1).equals("1")){
													acstatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.acp4ontime_style));
												}else{
													acstatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.acp4offtime_style));
												}
											}else if(!isAllTimerDisable&(pNumber==1)){
												if(ACStatus.substring(0,1).equals("1")){
													acstatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.acp1ontime_style));
												}else{
													acstatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.acp1offtime_style));
												}
											}else if(!isAllTimerDisable&(pNumber==2)){
												if(ACStatus.substring(0,1).equals("1")){
													acstatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.acp2ontime_style));
												}else{
													acstatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.acp2offtime_style));
												}
											}else if(!isAllTimerDisable&(pNumber==3)){
												if(ACStatus.substring(0,1).equals("1")){
													acstatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.acp3ontime_style));
												}else{
													acstatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.acp3offtime_style));
												}
											}
										}else{
											// Without a timer the same choice is made among the
											// plain on, off and program styles.
											if(ACStatus.substring(0,1).equals("1")){
												acstatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.acon_style));
											}else{
												acstatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.acoff_style));
											}
											if(!isAllTimerDisable&(pNumber==4)){
												if(ACStatus.substring(0,1).equals("1")){
													acstatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.acp4on_style));
												}else{
													acstatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.acp4off_style));
												}
											}else if(!isAllTimerDisable&(pNumber==1)){
												if(ACStatus.substring(0,1).equals("1")){
													acstatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.acp1on_style));
												}else{
													acstatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.acp1off_style));
												}
											}else if(!isAllTimerDisable&(pNumber==2)){
												if(ACStatus.substring(0,1).equals("1")){
													acstatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.acp2on_style));
												}else{
													acstatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.acp2off_style)); 
												}
											}else if(!isAllTimerDisable&(pNumber==3)){
												if(ACStatus.substring(0,1).equals("1")){
													acstatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.acp3on_style));
												}else{
													acstatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.acp3off_style));
												}
											}
										} 
									}
									
									//hardware check
									if(Integer.parseInt(allData[3],2)==0){
										// A hardware byte of 0 overrides every style chosen above
										// with the "not available" style.
										acstatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.acna_style));
									}
									acstatus.postInvalidate();
								
									// Raw bytes 348 to 351, the same ones used for the timer test
									// above.
									for(int i=0;i<4;i++){
										ACTimer[i]=allData[i+348];
									}
									StringBuilder master=new StringBuilder("");
									StringBuilder dining=new StringBuilder("");
									StringBuilder living=new StringBuilder("");
									StringBuilder theatre=new StringBuilder("");
									StringBuilder bedroom1=new StringBuilder("");
									StringBuilder bedroom2=new StringBuilder("");
									StringBuilder bedroom3=new StringBuilder("");
									StringBuilder bedroom4=new StringBuilder("");
									StringBuilder bedroom5=new StringBuilder("");
									StringBuilder bedroom6=new StringBuilder("");
									StringBuilder bedroom7=new StringBuilder("");
									StringBuilder bedroom8=new StringBuilder("");
									StringBuilder bedroom9=new StringBuilder("");
									StringBuilder bedroom10=new StringBuilder("");
									StringBuilder bedroom11=new StringBuilder("");
									StringBuilder bedroom12=new StringBuilder("");
									// Group k takes characters 8k to 8k+7, so Bedroom1, the fifth
									// group, uses 32 to 39.
									for(int i=0;i<=7;i++){
										master.append(mainButtonsName[i]);
										dining.append(mainButtonsName[i+8]);
										living.append(mainButtonsName[i+16]);
										theatre.append(mainButtonsName[i+24]);
										bedroom1.append(mainButtonsName[i+32]);
										bedroom2.append(mainButtonsName[i+40]);
										bedroom3.append(mainButtonsName[i+48]);
										bedroom4.append(mainButtonsName[i+56]);
										bedroom5.append(mainButtonsName[i+64]);
										bedroom6.append(mainButtonsName[i+72]);
										bedroom7.append(mainButtonsName[i+80]);
										bedroom8.append(mainButtonsName[i+88]);
										bedroom9.append(mainButtonsName[i+96]);
										bedroom10.append(mainButtonsName[i+104]);
										bedroom11.append(mainButtonsName[i+112]);
										bedroom12.append(mainButtonsName[i+120]);
									}
									// Each button's text is copied into proActivityButtonName at
									// the group's screen position.
									imageMaster.setText(master.toString());
									proActivityButtonName[0]=imageMaster.getText().toString();
									imageMaster.postInvalidate();
									// Status 1 shows the start zone's level through
									// convertIntToString; 0 shows "0%". Status 2 shows "100%" and
									// sets the on icon here, because setStatus leaves the icon of
									// a turbo group unchanged.
									if(masterStatus==1){
										masterValue.setText(convertIntToString(Integer.parseInt(groupPercentageData[masterStartZone],2)));
									}else{
										if(masterStatus==0){
											masterValue.setText("0%");
										}else{
											masterValue.setText("100%");
											imageMasterStatus.setImageDrawable(on);
										}
									}
									masterValue.postInvalidate();
								
									imageDining.setText(dining.toString());
									proActivityButtonName[1]=imageDining.getText().toString();
									imageDining.postInvalidate();
									if(diningStatus==1){
										diningValue.setText(convertIntToString(Integer.parseInt(groupPercentageData[diningStartZone],2)));
									}else{
										if(diningStatus==0){
											diningValue.setText("0%");
										}else{
											diningValue.setText("100%");
											imageDiningStatus.setImageDrawable(on);
										}
									}
									diningValue.postInvalidate();
									
									imageLiving.setText(living.toString());
									proActivityButtonName[2]=imageLiving.getText().toString();
									imageLiving.postInvalidate();
									if(livingStatus==1){
										livingValue.setText(convertIntToString(Integer.parseInt(groupPercentageData[livingStartZone],2)));
									}else{
										if(livingStatus==0){
											livingValue.setText("0%");
										}else{
											livingValue.setText("100%");
											imageLivingStatus.setImageDrawable(on);
										}
									}
									livingValue.postInvalidate();
									
									imageTheatre.setText(theatre.toString());
									proActivityButtonName[3]=imageTheatre.getText().toString();
									imageTheatre.postInvalidate();
									if(theatreStatus==1){
										theatreValue.setText(convertIntToString(Integer.parseInt(groupPercentageData[theatreStartZone],2)));
									}else{
										if(theatreStatus==0){
											theatreValue.setText("0%");
										}else{
											theatreValue.setText("100%");
											imageTheatreStatus.setImageDrawable(on);
										}
									}
									theatreValue.postInvalidate();
									
									
									imageBedroom1.setText(bedroom1.toString());
									proActivityButtonName[4]=imageBedroom1.getText().toString();
									imageBedroom1.postInvalidate();
									
									imageBedroom2.setText(bedroom2.toString());
									proActivityButtonName[5]=imageBedroom2.getText().toString();
									imageBedroom2.postInvalidate();
							
									imageBedroom3.setText(bedroom3.toString());
									proActivityButtonName[6]=imageBedroom3.getText().toString();
									imageBedroom3.postInvalidate();
									
									imageBedroom4.setText(bedroom4.toString());
									proActivityButtonName[7]=imageBedroom4.getText().toString();
									imageBedroom4.postInvalidate();
									
									imageBedroom5.setText(bedroom5.toString());
									proActivityButtonName[8]=imageBedroom5.getText().toString();
									imageBedroom5.postInvalidate();
									
									imageBedroom6.setText(bedroom6.toString());
									proActivityButtonName[9]=imageBedroom6.getText().toString();
									imageBedroom6.postInvalidate();
									
									imageBedroom7.setText(bedroom7.toString());
									proActivityButtonName[10]=imageBedroom7.getText().toString();
									imageBedroom7.postInvalidate();
									
									imageBedroom8.setText(bedroom8.toString());
									proActivityButtonName[11]=imageBedroom8.getText().toString();
									imageBedroom8.postInvalidate();
									
									imageBedroom9.setText(bedroom9.toString());
									proActivityButtonName[12]=imageBedroom9.getText().toString();
									imageBedroom9.postInvalidate();
									
									imageBedroom10.setText(bedroom10.toString());
									proActivityButtonName[13]=imageBedroom10.getText().toString();
									imageBedroom10.postInvalidate();
									
									imageBedroom11.setText(bedroom11.toString());
									proActivityButtonName[14]=imageBedroom11.getText().toString();
									imageBedroom11.postInvalidate();
									
									imageBedroom12.setText(bedroom12.toString());
									proActivityButtonName[15]=imageBedroom12.getText().toString();
									imageBedroom12.postInvalidate();
									
									// The group count goes after the sixteen names, in the last of
									// the seventeen slots.
									proActivityButtonName[16]=String.valueOf(groupNumber);
									
									if(bedroom1Status==1){
										bedroom1Value.setText(convertIntToString(Integer.parseInt(groupPercentageData[bedroom1StartZone],2)));
									}else{
										if(bedroom1Status==0){
											bedroom1Value.setText("0%");
										}else{
											bedroom1Value.setText("100%");
											imageBedroom1Status.setImageDrawable(on);
										}
									}
									bedroom1Value.postInvalidate();
								
									if(bedroom2Status==1){
										bedroom2Value.setText(convertIntToString(Integer.parseInt(groupPercentageData[bedroom2StartZone],2)));
									}else{
										if(bedroom2Status==0){
											bedroom2Value.setText("0%");
										}else{
											bedroom2Value.setText("100%");
											imageBedroom2Status.setImageDrawable(on);
										}
									}
									bedroom2Value.postInvalidate();
									
									if(bedroom3Status==1){
										bedroom3Value.setText(convertIntToString(Integer.parseInt(groupPercentageData[bedroom3StartZone],2)));
									}else{
										if(bedroom3Status==0){
											bedroom3Value.setText("0%");
										}else{
											bedroom3Value.setText("100%");
											imageBedroom3Status.setImageDrawable(on);
										}
									}
									bedroom3Value.postInvalidate();
									if(bedroom4Status==1){
										bedroom4Value.setText(convertIntToString(Integer.parseInt(groupPercentageData[bedroom4StartZone],2)));
									}else{
										if(bedroom4Status==0){
											bedroom4Value.setText("0%");
										}else{
											bedroom4Value.setText("100%");
											imageBedroom4Status.setImageDrawable(on);
										}
									}
									bedroom4Value.postInvalidate();
									
									if(bedroom5Status==1){
										bedroom5Value.setText(convertIntToString(Integer.parseInt(groupPercentageData[bedroom5StartZone],2)));
									}else{
										if(bedroom5Status==0){
											bedroom5Value.setText("0%");
										}else{
											bedroom5Value.setText("100%");
											imageBedroom5Status.setImageDrawable(on);
										}
									}
									bedroom5Value.postInvalidate();
									
									if(bedroom6Status==1){
										bedroom6Value.setText(convertIntToString(Integer.parseInt(groupPercentageData[bedroom6StartZone],2)));
									}else{
										if(bedroom6Status==0){
											bedroom6Value.setText("0%");
										}else{
											bedroom6Value.setText("100%");
											imageBedroom6Status.setImageDrawable(on);
										}
									}
									bedroom6Value.postInvalidate();
									
									if(bedroom7Status==1){
										bedroom7Value.setText(convertIntToString(Integer.parseInt(groupPercentageData[bedroom7StartZone],2)));
									}else{
										if(bedroom7Status==0){
											bedroom7Value.setText("0%");
										}else{
											bedroom7Value.setText("100%");
											imageBedroom7Status.setImageDrawable(on);
										}
									}
									bedroom7Value.postInvalidate();
									
									if(bedroom8Status==1){
										bedroom8Value.setText(convertIntToString(Integer.parseInt(groupPercentageData[bedroom8StartZone],2)));
									}else{
										if(bedroom8Status==0){
											bedroom8Value.setText("0%");
										}else{
											bedroom8Value.setText("100%");
											imageBedroom8Status.setImageDrawable(on);
										}
									}
									bedroom8Value.postInvalidate();
									
									if(bedroom9Status==1){
										bedroom9Value.setText(convertIntToString(Integer.parseInt(groupPercentageData[bedroom9StartZone],2)));
									}else{
										if(bedroom9Status==0){
											bedroom9Value.setText("0%");
										}else{
											bedroom9Value.setText("100%");
											imageBedroom9Status.setImageDrawable(on);
										}
									}
									bedroom9Value.postInvalidate();
									
									if(bedroom10Status==1){
										bedroom10Value.setText(convertIntToString(Integer.parseInt(groupPercentageData[bedroom10StartZone],2)));
									}else{
										if(bedroom10Status==0){
											bedroom10Value.setText("0%");
										}else{
											bedroom10Value.setText("100%");
											imageBedroom10Status.setImageDrawable(on);
										}
									}
									bedroom10Value.postInvalidate();
								
									if(bedroom11Status==1){
										bedroom11Value.setText(convertIntToString(Integer.parseInt(groupPercentageData[bedroom11StartZone],2)));
									}else{
										if(bedroom11Status==0){
											bedroom11Value.setText("0%");
										}else{
											bedroom11Value.setText("100%");
											imageBedroom11Status.setImageDrawable(on);
										}
									}
									bedroom11Value.postInvalidate();
									
									if(bedroom12Status==1){
										bedroom12Value.setText(convertIntToString(Integer.parseInt(groupPercentageData[bedroom12StartZone],2)));
									}else{
										if(bedroom12Status==0){
											bedroom12Value.setText("0%");
										}else{
											bedroom12Value.setText("100%");
											imageBedroom12Status.setImageDrawable(on);
										}
									}
									bedroom12Value.postInvalidate();
									
								}
							});
							// Queued on the main looper after the runnable posted above, so
							// postHandler dismisses and clears the dialog only once the first
							// refresh has run.
							Message msg=new Message();
							msg.what=0;
							postHandler.sendMessage(msg);
						} catch (Exception e) {
							// Failing here also clears isRunning, the same flag onStop and
							// ExitDialog clear.
							Log.e("Setting Error", e.getMessage());
							isRunning=false;
						}
					}
				}).start();
			}
		}
	};
	/**
	 * Also on the main looper; what 0 is the only handled case, and it runs after each refresh.
	 */
	Handler postHandler=new Handler(){
		public void handleMessage(Message msg){
			switch (msg.what) {

			case 0:
				// Nulling the dialog makes later failures keep the data screen instead of
				// switching to the error layout.
				if(progressDialog!=null){
					progressDialog.dismiss();
					progressDialog=null;
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Both retry timers are scheduled only while this stays false.
	 */
	boolean isRecvedData=false;
	
	
	/**
	 * Stops polling when the activity leaves the screen: clears isRunning, cancels the poll task
	 * and timer and interrupts the receiver thread. The socket stays open for onResume.
	 */
	@Override
	protected void onStop() {
		
		System.out.println("Wifi onStop");
		isRunning=false;
		if(mTimerTask!=null)
		{
		while(!mTimerTask.cancel()){
			
		}
			mTimerTask=null;
		}
		if(mTimer!=null)
		{
			// mTimer is nulled as well as canceled, so onResume must build a new one before
			// RecvRunnable schedules on it.
			mTimer.cancel();
			mTimer=null;
		}
		if(reciver!=null){
			// The receiver thread only schedules the poll task and then ends, so this interrupt
			// mostly covers a thread that has not reached that point yet.
			reciver.interrupt();
		}
		
		super.onStop();
	}



	/**
	 * Dismisses a menu popup left open; when a socket already exists, restarts polling with a new
	 * timer and receiver thread and sends a fresh poll frame. On first launch the socket is still
	 * null and initSendData does this work instead.
	 */
	@Override
	protected void onResume() {
		System.out.println("Wifi onResume");
		if(pop!=null&&pop.isShowing()){
			pop.dismiss();
		}
		if(mSocketClient!=null){
			System.out.println("Wifi mSocketClient!=null");
		isRunning=true;
		// A canceled Timer cannot schedule again, and onStop canceled and nulled the previous one.
		mTimer=new Timer(true);
		reciver=new Thread(new RecvRunnable());
		reciver.start();
		
		  // Poll frame: 0x55, 0, 12, nine zero bytes, then the checksum; 85 + 0 + 12 gives 97.
		  sendMessage[0]=85;
		  sendMessage[1]=0;
		  sendMessage[2]=12;

		  for(int i=3;i<=sendMessage.length-2;i++){
			 sendMessage[i]=0;
		  }
		  sendMessage[12]=0;
		  sendMessage[12]=checkSum();
		  
			sendmessage();
		}
		super.onResume();
	}
	
	/**
	 * Writes whatever sendMessage holds, through a new DataOutputStream on the socket's output
	 * stream; callers must finish the frame and its checksum first. An IOException only shows a
	 * toast.
	 */
	private void sendmessage(){
		System.out.println("Wifi sendmessage");
		sendMessage[0]=(byte)0x55;
		byte[] sumByte=new byte[sendMessage.length];
		try {
			// onResume calls this on the UI thread, so the write runs there too.
			dos=new DataOutputStream(mSocketClient.getOutputStream());
			dos.write(sendMessage);
			dos.flush();
			Log.d("sendMessage", new String(sumByte));
		} catch (IOException e) {
			Toast.makeText(mContext, "Please close the APP and restart again", Toast.LENGTH_SHORT).show();
			Log.e("SENDERROR", e.getMessage());
		}
	}


	@Override
	public void onAttachedToWindow() {
		System.out.println("Wifi onAttachedToWindow");
		this.getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD);  
		super.onAttachedToWindow();
	}


	/**
	 * Shows the progress dialog, loads the shared drawables, then picks either a saved controller
	 * address or a broadcast search. Any exception during setup is only printed.
	 */
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
        setContentView(R.layout.main_layout);
        System.out.println("Wifi onCreate");
        mContext=this;
		
		// Stays up until the first refresh finishes or a failed search swaps in the error layout.
		progressDialog=new CustomProgressDialog(mContext);
    	progressDialog.setMessage("Please Wait...");
    	progressDialog.show();
    
        
        serverPortToConn=8899;

		off=getResources().getDrawable(R.drawable.off);
		on=getResources().getDrawable(R.drawable.on);
		na=getResources().getDrawable(R.drawable.na);

		turbo=getResources().getDrawable(R.drawable.turbo);
		turbogrey=getResources().getDrawable(R.drawable.turbogrey);

		acon=getResources().getDrawable(R.drawable.acon);
		acoff=getResources().getDrawable(R.drawable.acoff);
		acna=getResources().getDrawable(R.drawable.acna);

		
		
		try {
			 wifiManager=(WifiManager) getSystemService(Context.WIFI_SERVICE);
			// With Wi-Fi off, what 0 shows the error layout, but setup below still goes on.
			if(!wifiManager.isWifiEnabled()){
				Message msg=new Message();
				msg.what=0;
				mHandler.sendMessage(msg);
			}
			WifiInfo wifiInfo=wifiManager.getConnectionInfo();
		    // WifiManager gives the address as an int; intToIp turns it into comma-separated
		    // octets for sendBroadCastData.
		    localIP=intToIp(wifiInfo.getIpAddress());
			// Both files must exist; the non-short-circuit & checks both even when the first is
			// missing.
			if(fileHelper.isFileExist("/AirTouch/ip.txt")&fileHelper.isFileExist("/AirTouch/mac.txt")){
				serverIPAddress=fileHelper.getIp("/AirTouch/ip.txt");
				serverMACAddress=fileHelper.getIp("/AirTouch/mac.txt");
				// A saved but empty address falls back to a search; otherwise initAll connects
				// straight to the saved address.
				if("".equals(serverIPAddress)||serverIPAddress==null){
					sendBroadCastData(localIP);
				}else{
				initAll();
				}
			}else{
				// First run: creates the folder and ip.txt, then searches; a matching reply fills
				// ip.txt and mac.txt.
				fileHelper.createSDDir("AirTouch");
				fileHelper.createSDFile("/AirTouch/ip.txt");
				sendBroadCastData(localIP);
			}
			// ring.txt holds the key-sound setting; an empty file means off, and a missing file is
			// created holding "false".
			if(fileHelper.isFileExist("/AirTouch/ring.txt")){
				String result=fileHelper.getIp("/AirTouch/ring.txt");
				if(result==null||"".equals(result)){
					playSound=false;
				}else{
					playSound=Boolean.parseBoolean(fileHelper.getIp("/AirTouch/ring.txt"));
				}
			}else{
				fileHelper.createSDDir("AirTouch");
				fileHelper.createSDFile("/AirTouch/ring.txt");
				fileHelper.writeToSDCard("/AirTouch/ring.txt", "false");
			}
           
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
    
     /**
      * The order matters: init fills the view fields that setEventListener attaches to,
      * initSendData then connects, and the popup comes last. isInit is set first so a later search
      * reply only reconnects.
      */
     public void initAll(){
    	 isInit=true;
    	 init();
 		 setEventListener();
 		 initSendData();
 		 initPopupWindow();
     }
     
	/**
	 * Menu popup. The Program and system-parameter screens open only after a frame has filled allData.
	 */
	private void initPopupWindow() {
		System.out.println("Wifi initPopupWindow");
		view=getLayoutInflater().inflate(R.layout.popmenu, null);
		// Full width and wrapping its content, closing on outside touches; onKeyDown shows and
		// hides it with the menu key.
		pop=new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		pop.setOutsideTouchable(true);
		
		program=(ImageView) view.findViewById(R.id.program);
		obsSysParametersIcon=(ImageView) view.findViewById(R.id.obssysparameters);

		help=(ImageView) view.findViewById(R.id.help);
		program.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
		                // allData is set only by the first refresh, so before any frame arrives
		                // this shows a toast instead of opening the screen.
		                if(allData!=null&&allData.length>0){
		                Intent intent=new Intent(WifiMainActivity.this,ProgramActivity.class);

						startActivity(intent);
		                }else{
		                	Toast.makeText(mContext, "No datas received,Please restart the application", Toast.LENGTH_LONG).show();
		                }
			}
		});
		obsSysParametersIcon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The extras are the arrays from the last refresh; they are attached before the
				// check below and are null until a frame has been decoded.
				Intent sysIntent=new Intent(WifiMainActivity.this,SysParametersActivity.class);
				sysIntent.putExtra("service", service);
				sysIntent.putExtra("grouping", grouping);//grouping  
				sysIntent.putExtra("proActivityButtonName", proActivityButtonName);//proActivity Name 
				sysIntent.putExtra("systemParameters", systemParameters);//systemParameters  
				sysIntent.putExtra("zoneBalance", zoneBalance);//zoneBalance  
				sysIntent.putExtra("serverIPAddress", serverIPAddress);
				sysIntent.putExtra("serverMACAddress", serverMACAddress);
				System.out.println(serverMACAddress);
				if(allData!=null&&allData.length>0){
					startActivity(sysIntent);
				}else{
					Toast.makeText(mContext, "No datas received,Please restart the application", Toast.LENGTH_LONG).show();
				}
			}
		});
		help.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(WifiMainActivity.this,HelpActivity.class);
				 startActivity(intent);
			}
		});
		
	}
	
	/**
	 * Runs the search on a new thread and returns true at once, so the return value says nothing
	 * about the outcome. Success ends in initAll or initSendData; failure ends in mHandler what 0.
	 */
	public boolean sendBroadCastData(final String localIP){
		String[] tmpip=localIP.split(",");
		// Keeps the first three octets and sends to .255, so octets a,b,c,d broadcast to
		// a.b.c.255, which is the whole subnet only for a /24 mask.
		final String ip=tmpip[0]+"."+tmpip[1]+"."+tmpip[2]+"."+"255";
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// Listens on the same port it sends to. If that port is still bound, this
					// throws, mHandler receives what 0 and the search ends.
					dsr=new DatagramSocket(48899);
					
					// Bound to any free local port; it only sends, while dsr above receives.
					dss=new DatagramSocket();

					// The payload comes from password.getBytes() with the platform default
					// charset, sent to port 48899 of the broadcast address.
					dps=new DatagramPacket(password.getBytes(), password.getBytes().length);
					dps.setAddress(InetAddress.getByName(ip));
					dps.setPort(48899);
				} catch (SocketException e1) {
					Message msg=new Message();
					msg.what=0;
					mHandler.sendMessage(msg);
					Log.e("sendBroadCastDataSocketExceptionError", e1.getMessage());
					return;
				} catch (UnknownHostException e2) {
				
				}
				
				try {
					// The first search goes out at once; the timer below resends it every two
					// seconds.
					dss.send(dps);
				
					Log.i("sendBroadCast", "sendBroadCast");
					// Each pass waits for one reply; an echo or an empty reply starts another
					// pass, while a real reply or a receive error breaks out.
					while(true){
						dpr=new DatagramPacket(broadCastRecvIP, 1024);

						try {
							// Cleared before every wait, so the timer keeps counting until a real
							// reply arrives.
							broadFlag=false;
							// The timer is created once per search and reused on later passes;
							// mHandler's what 0 cancels and nulls it.
							if(broadTimer==null){
								broadTimer=new Timer(true);
							}
							broadTimerTask=new TimerTask() {
								
								@Override
								public void run() {
									// One tick per second: ticks 1 to 10 raise the count and even
									// ticks resend, so resends go out at 2, 4, 6, 8 and 10
									// seconds. Tick 11 takes the else branch and, with no valid
									// reply, sends what 0.
									if(connCountBroad<10&&!broadFlag){
										synchronized (connCountBroad) {
											connCountBroad++;
										}
										// An even count resends only if no valid reply has been
										// stored yet.
										if(connCountBroad%2==0){
											if(broadCastRecvString==null||"".equals(broadCastRecvString)||password.equals(broadCastRecvString)){
												try {
													dss.send(dps);
													Log.i("connCountBroad", connCountBroad+"");
												} catch (IOException e) {
													e.printStackTrace();
												}
											}
										
										}
										
									}else{
										// Sending what 0 cancels this timer and closes dsr, which
										// makes the blocked receive below throw and end the loop.
										if(broadCastRecvString==null||"".equals(broadCastRecvString)||password.equals(broadCastRecvString)){
											Message msg=new Message();
											msg.what=0;
											mHandler.sendMessage(msg);
										}
										
									}
									
								}
							};
							// Starts after one second and repeats each second, unless isRecvedData
							// is set.
							if(broadTimer!=null&&broadTimerTask!=null){
								if(!isRecvedData){
									broadTimer.schedule(broadTimerTask, 1000, 1000);
								}
							}
							// Blocks until a datagram arrives or dsr is closed; a close from
							// mHandler throws an IOException caught below.
							dsr.receive(dpr);
							broadCastRecvString=new String(dpr.getData(), 0, dpr.getLength());
							
							//the module echoes the search string; skip it and empty replies
							if((broadCastRecvString!=null&&!"".equals(broadCastRecvString))&&!password.equals(broadCastRecvString)){
								
								Log.i("RECVSTRING", broadCastRecvString);
								synchronized (broadFlag) {
									broadFlag=true;
								}
								// A reply is read as comma-separated fields: address first, then
								// MAC text, then a device tag.
								serverIPAddress=broadCastRecvString.split(",")[0];
								
								serverMACAddress=broadCastRecvString.split(",")[1];
								System.out.println(serverMACAddress);
								// Only a reply whose third field equals the expected tag is saved
								// and acted on; any other non-echo reply still reaches the break
								// below and ends the search with no connection.
								if("AirTouch".equals(broadCastRecvString.split(",")[2])){
									fileHelper.writeToSDCard("/AirTouch/ip.txt", serverIPAddress);
									fileHelper.writeToSDCard("/AirTouch/mac.txt", serverMACAddress);
									// The first discovery does the full initAll; when a failed
									// connect started this search, views already exist and only
									// the connection is retried.
									if(!isInit){
										initAll();
									}else{
										initSendData();
									}
								}
								break;
							}
						} catch (IOException e2) {
							// Reached when dsr is closed by what 0 or a receive fails; either way
							// the search stops.
							Log.e("Error", e2.getMessage());
							break;
						}
						
					}
				
					// Both sockets are closed once the loop ends, so port 48899 is free for the
					// next search.
					dsr.close();
					dss.close();
				} catch (IOException e) {
					Message msg=new Message();
					msg.what=0;
					mHandler.sendMessage(msg);
					Log.e("sendBroadCastDataIOExceptionError", e.getMessage());
				}
				
			}
		}).start();
		return true;
	}
	
	
	
	/**
	 * On a worker thread: connects when no socket exists yet, starts DataRecvService, then sends
	 * the first poll frame and starts RecvRunnable. A connect that takes too long leads the timer
	 * to start a new search.
	 */
	private void initSendData(){
		System.out.println("Wifi initSendData");
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Log.d("TCP", "C: Connecting");
				// Skipped when a static socket already exists, for example when a later search
				// reply calls this again.
				if(mSocketClient==null){
					try {

							// Created once and reused; mHandler's what 2 cancels and nulls it.
							if(connTimer==null){
								connTimer=new Timer(true);
							}
							connTimerTask=new TimerTask() {
								
								@Override
								public void run() {
									
									// Ticks 1 to 5 raise the count; tick 6, or the first tick
									// after the socket opens, cancels the timer through what 2.
									if(connCount<5&&!connFlag){
										synchronized (connCount) {
											connCount++;
										    Log.i("connCount", connCount+"");
										}
										
									}else{
										// what 2 cancels the timer whether or not the connect
										// succeeded.
										Message msg=new Message();
										msg.what=2;
										mHandler.sendMessage(msg);
										// Still not connected after five seconds: the saved
										// address is dropped in favour of a new broadcast search
										// from localIP.
										if(!isConnPass){
											sendBroadCastData(localIP);
										}
									}
									
								}
							};
							if(connTimer!=null&&connTimerTask!=null){
								if(!isRecvedData){
									connTimer.schedule(connTimerTask, 1000, 1000);
								}
							}
							// Blocks until connected or refused; no connect timeout is passed, so
							// only the timer above bounds the wait.
							mSocketClient=new Socket(InetAddress.getByName(serverIPAddress),serverPortToConn);
							System.out.println("mSocketClient");
							// Setting both flags makes the next timer tick cancel without a
							// search.
							synchronized (connFlag) {
								connFlag=true;
							}
							
							synchronized (isConnPass) {
								isConnPass=true;
							}
							
							// Also cancels the timer right away instead of waiting for its next
							// tick.
							Message msg=new Message();
							msg.what=2;
							mHandler.sendMessage(msg);
						
					} catch (UnknownHostException e) {
						Log.e("initSendDataUnknownHostError", e.getMessage());
					} catch (IOException e) {
						Log.e("initSendDataIOError", e.getMessage());
					}
					
				
					try {
						if(mSocketClient!=null){
							// A timeout of 0 makes reads on this socket block with no limit.
							mSocketClient.setSoTimeout(0);
						}
					
					} catch (SocketException e) {
						e.printStackTrace();
					}
				}
				
				// Set even when the connect failed, so onDestroy always runs its close path after
				// this point.
				isConnecting=true;
				Intent intent=new Intent();
				// Started whether or not the socket opened, and stopped again in onDestroy.
				intent.setClass(WifiMainActivity.this, DataRecvService.class);
				startService(intent);
				// With no socket nothing is sent and no polling starts; a search started by the
				// timer can reconnect later.
				if(mSocketClient!=null){
					try {
						dos=new DataOutputStream(mSocketClient.getOutputStream());
						// Same poll frame as onResume: header 0x55, 0, 12, zero payload and a
						// checksum of 97.
						sendMessage[0]=(byte)0x55;
						  sendMessage[1]=0;
						  sendMessage[2]=12;

						  for(int i=3;i<=sendMessage.length-2;i++){
							 sendMessage[i]=0;
						  }
						  sendMessage[12]=0;
						  sendMessage[12]=checkSum();
						
						dos.write(sendMessage);
						dos.flush();
						Log.d("sendMessage", new String(sendMessage));
						// This thread only schedules the 300 ms poll task on mTimer and then ends.
						reciver=new Thread(new RecvRunnable());
						reciver.start();
					} catch (IOException e) {
						// Toasts need the UI thread, and this code runs on the worker.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(mContext, "Please close the APP and restart again", Toast.LENGTH_SHORT).show();
							}
						});
						Log.e("SENDERROR", e.getMessage());
					}
				}
			}
		}).start();
	}
	
	/**
	 * calculate the checksum
	 * @return  checksum
	 */
	public byte checkSum(){
		int sum=0;
		// Reads the current frame, so it must be called after header and payload are written; byte
		// 12 is copied but never summed.
		for(int i=0;i<=sumByte.length-1;i++){
			sumByte[i]=sendMessage[i];
		}
		// Adds bytes 0 to 11 as unsigned values; -128 adds 128 and any other negative b adds 256 +
		// b. A master toggle, 85 + 1 + 12 + 128, sums to 226.
		for(int i=0;i<=sumByte.length-2;i++){
			if(sumByte[i]<0){
				if(sumByte[i]==-128){
					sum+=128;
				}else{
				  sum+=256+sumByte[i];
				}
			}else{
				sum+=sumByte[i];
			}
		}
		Log.d("SUM", String.valueOf(sum));
		// Keeps the low eight bits, so 226 comes back as the byte -30, that is 0xE2.
		return (byte)sum;
	}
	/**
	 * Sets one group's button background and status icon from its zone byte, using bit 0 for
	 * on/off, bit 1 for spill and bits 2 to 4 for a program. j is 1 only for the turbo group.
	 * Returns 0 off, 1 on, 2 turbo, and counts an on group only among the first groupNumber calls.
	 */
	private int setStatus(Button btn,ImageView iv,String status,String isSysSpill,int j,TextView tv){
		// status is one binary string of eight characters, most significant bit first.
		String isOnOff=status.substring(0,1);
		String isSpill=status.substring(1, 2);
		//3-5 data is program
		int tvstatus;
		// A turbo group returns 2 without touching the icon, and counts as on, as it is shown.
		if("1".equals(isSysturbo)&&1==j){
			// The icon keeps whatever it showed before; the caller sets it to on when this returns
			// 2.
			btn.setBackgroundDrawable(turbo);
			tvstatus=2;
			// For example, with groupNumber 3 the counted calls are Master, Dining and Living; an
			// on Bedroom1 is call 5 and is not counted.
			if(number<=groupNumber)
			    zoneOnCount++;
			number++;
		}else if("0".equals(isSysturbo)&&1==j){
			btn.setBackgroundDrawable(turbogrey);
			if("1".equals(isOnOff)){
				iv.setImageDrawable(on);
				tvstatus=1;
				if(number<=groupNumber)
				    zoneOnCount++;
			}else{
				iv.setImageDrawable(off);
				tvstatus=0;
			}
			number++;
			
		}else{
				  // "10011000" gives "011", which is program 3; 0 means no program and keeps the
				  // default style.
				  int pNumber=Integer.parseInt(status.substring(2,5), 2);
				  boolean isAllTimerDisable=false;
				  if(pNumber!=0){
				  isAllTimerDisable=IsAllTimerDisable(pNumber);
				  }
				  // A program style appears only for programs 1 to 4 that have at least one
				  // enabled slot; 5 to 7 and disabled programs fall to the default style.
				  if(!isAllTimerDisable&(pNumber==4)){
					  btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.prog4_style));
				  }else if(!isAllTimerDisable&(pNumber==1)){
					  btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.prog1_style));
				  }else if(!isAllTimerDisable&(pNumber==2)){
					  btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.prog2_style));
				  }else if(!isAllTimerDisable&(pNumber==3)){
					  btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.prog3_style));
				  }else{
					  btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_style));
				  }
				
				// Position number is raised after this check, so the cap uses the position of the
				// group being handled.
				if("1".equals(isOnOff)){
					iv.setImageDrawable(on);
					tvstatus=1;
					 if(number<=groupNumber)
					 zoneOnCount++;
				}else{
					iv.setImageDrawable(off);
					tvstatus=0;
				}
				 number++;
				
			
		}
		
		
		// The spill background replaces any style set above only while both the system spill flag
		// and the group's own spill bit are 1.
		if("1".equals(isSysSpill)){
			if("1".equals( isSpill)){
				btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.spill));
			}
		}
		return tvstatus;
	}
	//true when no timer slot of program pnumber has its first bit cleared
	private boolean IsAllTimerDisable(int pnumber){
		// Program p uses programs[(p-1)*24] to programs[(p-1)*24+23]; with the 96-entry layout p
		// runs 1 to 4.
		programs=ExchData.getProgramTime();
		boolean b=true;
		// Only even offsets are tested, 12 per program, so p = 2 checks indices 24, 26 up to 46;
		// any of them starting with "0" makes the result false.
		for(int i=0;i<24;i=i+2){
			if(Integer.parseInt(programs[(pnumber-1)*24+i].substring(0, 1))==0){
				b=false;
			}
		}
		return b;
	}
	

	
	/**
	 * Releases the sound pool; if a connection attempt was made, closes and clears the static
	 * socket and stops polling. Then stops DataRecvService, finishes and ends the process with
	 * System.exit(0).
	 */
	public void onDestroy() {
		super.onDestroy();
		if(soundPool!=null){
			soundPool.release();
		}
		// Clearing the flag first stops this block from running a second time.
		if(isConnecting){
			isConnecting=false;
		try {
			if(mSocketClient!=null){
				// Nulling the static field makes a later onResume or initSendData treat the app as
				// unconnected.
				mSocketClient.close(); 
				mSocketClient=null;
				isRunning=false;
				if(mTimerTask!=null)
				{	
				while(!mTimerTask.cancel()){
				}
				}
			    if(mTimer!=null)
			    {
				mTimer.cancel();
			    }
			}
			
		} catch (IOException e) {
			Log.e("Close Error", e.getMessage());
			isRunning=false;
		}
		if(reciver!=null){
			reciver.interrupt();
		}
		
		
		}
		flag=false;
		flagFirst=false;
		Intent intent=new Intent();
		intent.setClass(this, DataRecvService.class);
		stopService(intent);
		finish();
		// Ends the whole process, so nothing after this runs and the next launch starts from
		// onCreate.
		System.exit(0);
	}


	/**
	 * Must run after init, since every listener attaches to a field init fills. Each view gets its
	 * own listener holding its id, which selects the bit to send.
	 */
	private void setEventListener(){
		acstatus.setOnClickListener(new MasterListener(R.id.acstatus));
		imageMaster.setOnClickListener(new MasterListener(R.id.imageMaster));
		imageMasterStatus.setOnClickListener(new MasterListener(R.id.imageMasterStatus));
		imageDining.setOnClickListener(new MasterListener(R.id.imageDining));
		imageDiningStatus.setOnClickListener(new MasterListener(R.id.imageDiningStatus));
		imageLiving.setOnClickListener(new MasterListener(R.id.imageLiving));
		imageLivingStatus.setOnClickListener(new MasterListener(R.id.imageLivingStatus));
		imageTheatre.setOnClickListener(new MasterListener(R.id.imageTheatre));
		imageTheatreStatus.setOnClickListener(new MasterListener(R.id.imageTheatreStatus));
		imageBedroom1.setOnClickListener(new MasterListener(R.id.imageBedroom1));
		imageBedroom1Status.setOnClickListener(new MasterListener(R.id.imageBedroom1Status));
		imageBedroom2.setOnClickListener(new MasterListener(R.id.imageBedroom2));
		imageBedroom2Status.setOnClickListener(new MasterListener(R.id.imageBedroom2Status));
		imageBedroom3.setOnClickListener(new MasterListener(R.id.imageBedroom3));
		imageBedroom3Status.setOnClickListener(new MasterListener(R.id.imageBedroom3Status));
		imageBedroom4.setOnClickListener(new MasterListener(R.id.imageBedroom4));
		imageBedroom4Status.setOnClickListener(new MasterListener(R.id.imageBedroom4Status));
		imageBedroom5.setOnClickListener(new MasterListener(R.id.imageBedroom5));
		imageBedroom5Status.setOnClickListener(new MasterListener(R.id.imageBedroom5Status));
		imageBedroom6.setOnClickListener(new MasterListener(R.id.imageBedroom6));
		imageBedroom6Status.setOnClickListener(new MasterListener(R.id.imageBedroom6Status));
		imageBedroom7.setOnClickListener(new MasterListener(R.id.imageBedroom7));
		imageBedroom7Status.setOnClickListener(new MasterListener(R.id.imageBedroom7Status));
		imageBedroom8.setOnClickListener(new MasterListener(R.id.imageBedroom8));
		imageBedroom8Status.setOnClickListener(new MasterListener(R.id.imageBedroom8Status));
		imageBedroom9.setOnClickListener(new MasterListener(R.id.imageBedroom9));
		imageBedroom9Status.setOnClickListener(new MasterListener(R.id.imageBedroom9Status));
		imageBedroom10.setOnClickListener(new MasterListener(R.id.imageBedroom10));
		imageBedroom10Status.setOnClickListener(new MasterListener(R.id.imageBedroom10Status));
		imageBedroom11.setOnClickListener(new MasterListener(R.id.imageBedroom11));
		imageBedroom11Status.setOnClickListener(new MasterListener(R.id.imageBedroom11Status));
		imageBedroom12.setOnClickListener(new MasterListener(R.id.imageBedroom12));
		imageBedroom12Status.setOnClickListener(new MasterListener(R.id.imageBedroom12Status));
		
		// The up and down arrows send the level commands; taps on buttons and icons above send
		// toggles.
		imageMasterUp.setOnClickListener(new UpAndDownListener(R.id.imageMasterUp));
		imageMasterDown.setOnClickListener(new UpAndDownListener(R.id.imageMasterDown));
		imageDiningUp.setOnClickListener(new UpAndDownListener(R.id.imageDiningUp));
		imageDiningDown.setOnClickListener(new UpAndDownListener(R.id.imageDiningDown));
		imageLivingUp.setOnClickListener(new UpAndDownListener(R.id.imageLivingUp));
		imageLivingDown.setOnClickListener(new UpAndDownListener(R.id.imageLivingDown));
		imageTheatreUp.setOnClickListener(new UpAndDownListener(R.id.imageTheatreUp));
		imageTheatreDown.setOnClickListener(new UpAndDownListener(R.id.imageTheatreDown));
		imageBedroom1Up.setOnClickListener(new UpAndDownListener(R.id.imageBedroom1Up));
		imageBedroom1Down.setOnClickListener(new UpAndDownListener(R.id.imageBedroom1Down));
		imageBedroom2Up.setOnClickListener(new UpAndDownListener(R.id.imageBedroom2Up));
		imageBedroom2Down.setOnClickListener(new UpAndDownListener(R.id.imageBedroom2Down));
		imageBedroom3Up.setOnClickListener(new UpAndDownListener(R.id.imageBedroom3Up));
		imageBedroom3Down.setOnClickListener(new UpAndDownListener(R.id.imageBedroom3Down));
		imageBedroom4Up.setOnClickListener(new UpAndDownListener(R.id.imageBedroom4Up));
		imageBedroom4Down.setOnClickListener(new UpAndDownListener(R.id.imageBedroom4Down));
		imageBedroom5Up.setOnClickListener(new UpAndDownListener(R.id.imageBedroom5Up));
		imageBedroom5Down.setOnClickListener(new UpAndDownListener(R.id.imageBedroom5Down));
		imageBedroom6Up.setOnClickListener(new UpAndDownListener(R.id.imageBedroom6Up));
		imageBedroom6Down.setOnClickListener(new UpAndDownListener(R.id.imageBedroom6Down));
		imageBedroom7Up.setOnClickListener(new UpAndDownListener(R.id.imageBedroom7Up));
		imageBedroom7Down.setOnClickListener(new UpAndDownListener(R.id.imageBedroom7Down));
		imageBedroom8Up.setOnClickListener(new UpAndDownListener(R.id.imageBedroom8Up));
		imageBedroom8Down.setOnClickListener(new UpAndDownListener(R.id.imageBedroom8Down));
		imageBedroom9Up.setOnClickListener(new UpAndDownListener(R.id.imageBedroom9Up));
		imageBedroom9Down.setOnClickListener(new UpAndDownListener(R.id.imageBedroom9Down));
		imageBedroom10Up.setOnClickListener(new UpAndDownListener(R.id.imageBedroom10Up));
		imageBedroom10Down.setOnClickListener(new UpAndDownListener(R.id.imageBedroom10Down));
		imageBedroom11Up.setOnClickListener(new UpAndDownListener(R.id.imageBedroom11Up));
		imageBedroom11Down.setOnClickListener(new UpAndDownListener(R.id.imageBedroom11Down));
		imageBedroom12Up.setOnClickListener(new UpAndDownListener(R.id.imageBedroom12Up));
		imageBedroom12Down.setOnClickListener(new UpAndDownListener(R.id.imageBedroom12Down));
	

	}
	
	/**
	 * Builds the full 32-bit two's-complement binary text, most significant bit first; 5 gives 29
	 * zeros followed by "101", and -1 gives 32 ones.
	 */
	public String toFullBinaryString(int num){    
		char[]
		chs=new char[Integer.SIZE];    
		for(int i=0;i<Integer.SIZE;i++){     
		chs[Integer.SIZE-1-i]=(char)(((num>>i)&1)+'0');    
		}    
		return new String(chs);   
		}


	/**
	 * Binds every group's button, status icon, arrows and level text, loads the key sound and
	 * reads the current volume. Must run before setEventListener.
	 */
	private void init(){
		System.out.println("Wifi init");
		acstatus=(Button) findViewById(R.id.acstatus);
		imageMaster=(Button) findViewById(R.id.imageMaster);
		imageMasterStatus=(ImageView) findViewById(R.id.imageMasterStatus);
		imageMasterDown=(ImageView) findViewById(R.id.imageMasterDown);
		imageMasterUp=(ImageView) findViewById(R.id.imageMasterUp);
		masterValue=(TextView) findViewById(R.id.masterValue);

		imageDining=(Button) findViewById(R.id.imageDining);
		imageDiningStatus=(ImageView) findViewById(R.id.imageDiningStatus);
		imageDiningDown=(ImageView) findViewById(R.id.imageDiningDown);
		imageDiningUp=(ImageView) findViewById(R.id.imageDiningUp);
		diningValue=(TextView) findViewById(R.id.diningValue);

		imageLiving=(Button) findViewById(R.id.imageLiving);
		imageLivingStatus=(ImageView) findViewById(R.id.imageLivingStatus);
		imageLivingDown=(ImageView) findViewById(R.id.imageLivingDown);
		imageLivingUp=(ImageView) findViewById(R.id.imageLivingUp);
		livingValue=(TextView) findViewById(R.id.livingValue);

		imageTheatre=(Button) findViewById(R.id.imageTheatre);
		imageTheatreStatus=(ImageView) findViewById(R.id.imageTheatreStatus);
		imageTheatreDown=(ImageView) findViewById(R.id.imageTheatreDown);
		imageTheatreUp=(ImageView) findViewById(R.id.imageTheatreUp);
		theatreValue=(TextView) findViewById(R.id.theatreValue);

		imageBedroom1=(Button) findViewById(R.id.imageBedroom1);
		imageBedroom1Status=(ImageView) findViewById(R.id.imageBedroom1Status);
		imageBedroom1Down=(ImageView) findViewById(R.id.imageBedroom1Down);
		imageBedroom1Up=(ImageView) findViewById(R.id.imageBedroom1Up);
		bedroom1Value=(TextView) findViewById(R.id.bedroom1Value);


		imageBedroom2=(Button) findViewById(R.id.imageBedroom2);
		imageBedroom2Status=(ImageView) findViewById(R.id.imageBedroom2Status);
		imageBedroom2Down=(ImageView) findViewById(R.id.imageBedroom2Down);
		imageBedroom2Up=(ImageView) findViewById(R.id.imageBedroom2Up);
		bedroom2Value=(TextView) findViewById(R.id.bedroom2Value);

		imageBedroom3=(Button) findViewById(R.id.imageBedroom3);
		imageBedroom3Status=(ImageView) findViewById(R.id.imageBedroom3Status);
		imageBedroom3Down=(ImageView) findViewById(R.id.imageBedroom3Down);
		imageBedroom3Up=(ImageView) findViewById(R.id.imageBedroom3Up);
		bedroom3Value=(TextView) findViewById(R.id.bedroom3Value);

		imageBedroom4=(Button) findViewById(R.id.imageBedroom4);
		imageBedroom4Status=(ImageView) findViewById(R.id.imageBedroom4Status);
		imageBedroom4Down=(ImageView) findViewById(R.id.imageBedroom4Down);
		imageBedroom4Up=(ImageView) findViewById(R.id.imageBedroom4Up);
		bedroom4Value=(TextView) findViewById(R.id.bedroom4Value);

		imageBedroom5=(Button) findViewById(R.id.imageBedroom5);
		imageBedroom5Status=(ImageView) findViewById(R.id.imageBedroom5Status);
		imageBedroom5Down=(ImageView) findViewById(R.id.imageBedroom5Down);
		imageBedroom5Up=(ImageView) findViewById(R.id.imageBedroom5Up);
		bedroom5Value=(TextView) findViewById(R.id.bedroom5Value);


		imageBedroom6=(Button) findViewById(R.id.imageBedroom6);
		imageBedroom6Status=(ImageView) findViewById(R.id.imageBedroom6Status);
		imageBedroom6Down=(ImageView) findViewById(R.id.imageBedroom6Down);
		imageBedroom6Up=(ImageView) findViewById(R.id.imageBedroom6Up);
		bedroom6Value=(TextView) findViewById(R.id.bedroom6Value);


		imageBedroom7=(Button) findViewById(R.id.imageBedroom7);
		imageBedroom7Status=(ImageView) findViewById(R.id.imageBedroom7Status);
		imageBedroom7Down=(ImageView) findViewById(R.id.imageBedroom7Down);
		imageBedroom7Up=(ImageView) findViewById(R.id.imageBedroom7Up);
		bedroom7Value=(TextView) findViewById(R.id.bedroom7Value);


		imageBedroom8=(Button) findViewById(R.id.imageBedroom8);
		imageBedroom8Status=(ImageView) findViewById(R.id.imageBedroom8Status);
		imageBedroom8Down=(ImageView) findViewById(R.id.imageBedroom8Down);
		imageBedroom8Up=(ImageView) findViewById(R.id.imageBedroom8Up);
		bedroom8Value=(TextView) findViewById(R.id.bedroom8Value);

		imageBedroom9=(Button) findViewById(R.id.imageBedroom9);
		imageBedroom9Status=(ImageView) findViewById(R.id.imageBedroom9Status);
		imageBedroom9Down=(ImageView) findViewById(R.id.imageBedroom9Down);
		imageBedroom9Up=(ImageView) findViewById(R.id.imageBedroom9Up);
		bedroom9Value=(TextView) findViewById(R.id.bedroom9Value);


		imageBedroom10=(Button) findViewById(R.id.imageBedroom10);
		imageBedroom10Status=(ImageView) findViewById(R.id.imageBedroom10Status);
		imageBedroom10Down=(ImageView) findViewById(R.id.imageBedroom10Down);
		imageBedroom10Up=(ImageView) findViewById(R.id.imageBedroom10Up);
		bedroom10Value=(TextView) findViewById(R.id.bedroom10Value);

		imageBedroom11=(Button) findViewById(R.id.imageBedroom11);
		imageBedroom11Status=(ImageView) findViewById(R.id.imageBedroom11Status);
		imageBedroom11Down=(ImageView) findViewById(R.id.imageBedroom11Down);
		imageBedroom11Up=(ImageView) findViewById(R.id.imageBedroom11Up);
		bedroom11Value=(TextView) findViewById(R.id.bedroom11Value);


		imageBedroom12=(Button) findViewById(R.id.imageBedroom12);
		imageBedroom12Status=(ImageView) findViewById(R.id.imageBedroom12Status);
		imageBedroom12Down=(ImageView) findViewById(R.id.imageBedroom12Down);
		imageBedroom12Up=(ImageView) findViewById(R.id.imageBedroom12Up);
		bedroom12Value=(TextView) findViewById(R.id.bedroom12Value);
		
		
		// Up to three overlapping plays on the music stream; the listeners play sample ID 1.
		soundPool=new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
		soundPool.load(mContext, R.raw.keypressstandard, 1);
		AudioManager mgr=(AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		// Read once here, so later volume changes do not reach the key sound until init runs
		// again.
		streamVolume=mgr.getStreamVolume(AudioManager.STREAM_MUSIC)/(float)mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		topSpill=(Button) findViewById(R.id.topspill);
	
	}
	
	/**
	 * Back, on its first press, or home ends the app through ExitDialog; menu toggles the popup;
	 * both return true so the system takes no further action. Other keys go to the default
	 * handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
				|| keyCode == KeyEvent.KEYCODE_HOME) {
			ExitDialog();
		}else if(keyCode == KeyEvent.KEYCODE_MENU){
			// Before initAll has run the popup does not exist, and the menu key then does nothing.
			if(pop!=null){
			if(!pop.isShowing()){
				pop.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
			}else{
				pop.dismiss();
			}
			}
		}
		else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	
	/**
	 * Shows no dialog: it dismisses the progress dialog, stops polling and ends the process at
	 * once.
	 */
	private  void ExitDialog() {
		if(progressDialog!=null){
			progressDialog.dismiss();
		}
		if(mTimerTask!=null)
		{
		while(!mTimerTask.cancel()){
			
		}
		}
		if(mTimer!=null)
		mTimer.cancel();
		isRunning=false;
		flag=false;
		flagFirst=false;

		// System.exit stops the process right after finish, so onStop and onDestroy are not
		// guaranteed to run.
		finish();
		System.exit(0);
	}
	
	

	 /**
	  * Maps a level of 1 to 10 to its tens percentage, so 7 gives "70%"; any other value, such as
	  * 0 or 11, gives "0%".
	  */
	 private String convertIntToString(int i){
		 return i==1?"10%":i==2?"20%":
				 i==3?"30%":
				 i==4?"40%":
				 i==5?"50%":
				 i==6?"60%":
				 i==7?"70%":
				 i==8?"80%":
				 i==9?"90%":i==10?"100%":"0%";
	 }
	/**
	 * Click handler for group buttons, their status icons and the AC button. Groups share bytes in
	 * pairs: Master and Dining use byte 3, Living and Theatre byte 4, and so on up to Bedroom11
	 * and 12 in byte 10. The first of a pair toggles with 0x80 and the second with 0x08.
	 */
	class MasterListener implements OnClickListener {
		Drawable off = getResources().getDrawable(R.drawable.off);
		Drawable on = getResources().getDrawable(R.drawable.on);
		int choose;
		Drawable turbo=getResources().getDrawable(R.drawable.turbo);
		public MasterListener(int c) {
			this.choose = c;
		}

		
		/**
		 * Plays the key sound, then, only when connected, builds a command frame, sets the toggle
		 * bit for its id and writes it on the UI thread.
		 */
		@Override
		public void onClick(View v) {
			if(playSound){
				soundPool.play(1,	streamVolume,streamVolume,	1,	0,	1.0f);
			}
			if(mSocketClient!=null){
			sendMessage[0]=(byte)0x55;
			sendMessage[1]=1;
			sendMessage[2]=12;

			// Clears every payload byte except the one this id writes, so bits from an earlier
			// command are not sent again.
			setSendMessageValue(choose);
			switch (choose) {
			// setSendMessageValue already put 0x80 in byte 11 for the AC button, so only the
			// checksum is needed; it also sums to 226.
			case R.id.acstatus:
				sendMessage[12]=checkSum();
				break;
			// The button and its status icon send the same toggle; for Master the frame is 55 01
			// 0C 80, eight zero bytes and E2.
			case R.id.imageMaster:
				sendMessage[3]=(byte)0x80;//1000 0000;
				sendMessage[12]=checkSum();
				break;
			case R.id.imageMasterStatus:
				sendMessage[3]=(byte)0x80;//1000 0000;
				sendMessage[12]=checkSum();
				break;
			// Dining is the second group of byte 3, so it uses the low-nibble bit; its checksum is
			// 85 + 1 + 12 + 8 = 106.
			case R.id.imageDining:
				sendMessage[3]=0x08;//0000 1000;
				sendMessage[12]=checkSum();
				break;
			case R.id.imageDiningStatus:
				sendMessage[3]=0x08;//0000 1000;
				sendMessage[12]=checkSum();
				break;
			case R.id.imageLiving:
				sendMessage[4]=(byte)0x80;//1000 0000;
				sendMessage[12]=checkSum();
				break;
			case R.id.imageLivingStatus:
				sendMessage[4]=(byte)0x80;//1000 0000;
				sendMessage[12]=checkSum();
				break;
			case R.id.imageTheatre:
				sendMessage[4]=0x08;//0000 1000;
				sendMessage[12]=checkSum();
				break;
			case R.id.imageTheatreStatus:
				sendMessage[4]=0x08;//0000 1000;
				sendMessage[12]=checkSum();
				break;
			case R.id.imageBedroom1:
				sendMessage[5]=(byte)0x80;//1000 0000;
				sendMessage[12]=checkSum();
				break;
			case R.id.imageBedroom1Status:
				sendMessage[5]=(byte)0x80;//1000 0000;
				sendMessage[12]=checkSum();
				break;
			case R.id.imageBedroom2:
				sendMessage[5]=0x08;//0000 1000;
				sendMessage[12]=checkSum();
				break;
			case R.id.imageBedroom2Status:
				sendMessage[5]=0x08;//0000 1000;
				sendMessage[12]=checkSum();
				break;
			case R.id.imageBedroom3:
				sendMessage[6]=(byte)0x80;//1000 0000;
				sendMessage[12]=checkSum();
				break;
			case R.id.imageBedroom3Status:
				sendMessage[6]=(byte)0x80;//1000 0000;
				sendMessage[12]=checkSum();
				break;
			case R.id.imageBedroom4:
				sendMessage[6]=0x08;//0000 1000;
				sendMessage[12]=checkSum();
				break;
			case R.id.imageBedroom4Status:
				sendMessage[6]=0x08;//0000 1000;
				sendMessage[12]=checkSum();
				break;
			case R.id.imageBedroom5:
				sendMessage[7]=(byte)0x80;//1000 0000;
				sendMessage[12]=checkSum();
				break;
			case R.id.imageBedroom5Status:
				sendMessage[7]=(byte)0x80;//1000 0000;
				sendMessage[12]=checkSum();
				break;
			case R.id.imageBedroom6:
				sendMessage[7]=0x08;//0000 1000;
				sendMessage[12]=checkSum();
				break;
			case R.id.imageBedroom6Status:
				sendMessage[7]=0x08;//0000 1000;
				sendMessage[12]=checkSum();
				break;
			case R.id.imageBedroom7:
				sendMessage[8]=(byte)0x80;//1000 0000;
				sendMessage[12]=checkSum();
				break;
			case R.id.imageBedroom7Status:
				sendMessage[8]=(byte)0x80;//1000 0000;
				sendMessage[12]=checkSum();
				break;
			case R.id.imageBedroom8:
				sendMessage[8]=0x08;//0000 1000;
				sendMessage[12]=checkSum();
				break;
			case R.id.imageBedroom8Status:
				sendMessage[8]=0x08;//0000 1000;
				sendMessage[12]=checkSum();
				break;
			case R.id.imageBedroom9:
				sendMessage[9]=(byte)0x80;//1000 0000;
				sendMessage[12]=checkSum();
				break;
			case R.id.imageBedroom9Status:
				sendMessage[9]=(byte)0x80;//1000 0000;
				sendMessage[12]=checkSum();
				break;
			case R.id.imageBedroom10:
				sendMessage[9]=0x08;//0000 1000;
				sendMessage[12]=checkSum();
				break;
			case R.id.imageBedroom10Status:
				sendMessage[9]=0x08;//0000 1000;
				sendMessage[12]=checkSum();
				break;
			case R.id.imageBedroom11:
				sendMessage[10]=(byte)0x80;//1000 0000;
				sendMessage[12]=checkSum();
				break;
			case R.id.imageBedroom11Status:
				sendMessage[10]=(byte)0x80;//1000 0000;
				sendMessage[12]=checkSum();
				break;
			case R.id.imageBedroom12:
				sendMessage[10]=0x08;//0000 1000;
				sendMessage[12]=checkSum();
				break;
			case R.id.imageBedroom12Status:
				sendMessage[10]=0x08;//0000 1000;
				sendMessage[12]=checkSum();
				break;
			default:
				break;
			}
			// Logs each byte as a signed value, so 0x80 prints as -128.
			for(int i=0;i<13;i++)
			{
				System.out.println("main button click--->sendmessage" + i + "--->"+sendMessage[i]);
			}
			// A new DataOutputStream wraps the same socket stream for each write; any exception
			// only logs and shows a toast.
			try {
				dos=new DataOutputStream(mSocketClient.getOutputStream());
				dos.write(sendMessage);
				dos.flush();
				Log.d("SendMessage", new String(sendMessage));
			} catch (Exception e) {
				Log.e("SENDERROR", e.getMessage());
				Toast.makeText(mContext, "Please close the APP and restart again", Toast.LENGTH_SHORT).show();
			}
			}else{
				// With no socket the frame is never built, so sendMessage keeps its last contents.
				Toast.makeText(mContext, "NO Connect...", Toast.LENGTH_SHORT).show();
			}
		}
		
	}
	
	/**
	 * compose data packet
	 * 
	 * @param choose
	 */
	private void setSendMessageValue(int choose) {
		// AC case: clears bytes 3 to 10 and sets bit 0x80 in byte 11, which the AC case of the
		// click listener then only checksums.
		if(R.id.acstatus==choose){
			for(int i=3;i<=sendMessage.length-3;i++)
			sendMessage[i]=0;
			sendMessage[11]=(byte)0x80;
		}
		// Each branch covers one byte pair and clears every payload byte except that pair's byte,
		// which the caller sets; byte 12 is zeroed and later overwritten by checkSum. An id in no
		// branch leaves the buffer unchanged.
		if (R.id.imageMaster == choose 
				|| R.id.imageMasterStatus == choose
				|| R.id.imageDining == choose
				|| R.id.imageDiningStatus == choose
				|| R.id.imageMasterUp == choose
				|| R.id.imageMasterDown == choose
				|| R.id.imageDiningUp == choose
				|| R.id.imageDiningDown == choose) {
			
			for(int i=4;i<=sendMessage.length-2;i++){
			   sendMessage[i]=0;
			}
			sendMessage[12]=0x00;
		}
		// Byte 4 is left for the caller; bytes 3 and 5 to 11 are cleared.
		if (R.id.imageLiving == choose 
				|| R.id.imageLivingStatus == choose
				|| R.id.imageTheatre == choose
				|| R.id.imageTheatreStatus == choose
				|| R.id.imageLivingUp == choose
				|| R.id.imageLivingDown == choose
				|| R.id.imageTheatreUp == choose
				|| R.id.imageTheatreDown == choose) {
			sendMessage[3]=0x00;
			for(int i=5;i<=sendMessage.length-2;i++){
				   sendMessage[i]=0;
			}
			
			sendMessage[12]=0x00;

		}
		if (R.id.imageBedroom1 == choose 
				|| R.id.imageBedroom1Status == choose
				|| R.id.imageBedroom2 == choose
				|| R.id.imageBedroom2Status == choose
				|| R.id.imageBedroom1Up == choose
				|| R.id.imageBedroom1Down == choose
				|| R.id.imageBedroom2Up == choose
				|| R.id.imageBedroom2Down == choose) {
			sendMessage[3]=0x00;
			sendMessage[4]=0x00;
			for(int i=6;i<=sendMessage.length-2;i++){
				   sendMessage[i]=0;
			}
			sendMessage[12]=0x00;
	
		}
		if (R.id.imageBedroom3 == choose 
				|| R.id.imageBedroom3Status == choose
				|| R.id.imageBedroom4 == choose
				|| R.id.imageBedroom4Status == choose
				|| R.id.imageBedroom3Up == choose
				|| R.id.imageBedroom3Down == choose
				|| R.id.imageBedroom4Up == choose
				|| R.id.imageBedroom4Down == choose) {
			sendMessage[3]=0x00;
			sendMessage[4]=0x00;
			sendMessage[5]=0x00;
			for(int i=7;i<=sendMessage.length-2;i++){
				   sendMessage[i]=0;
			}
			sendMessage[12]=0x00;

		}
		if (R.id.imageBedroom5 == choose 
				|| R.id.imageBedroom5Status == choose
				|| R.id.imageBedroom6 == choose
				|| R.id.imageBedroom6Status == choose
				|| R.id.imageBedroom5Up == choose
				|| R.id.imageBedroom5Down == choose
				|| R.id.imageBedroom6Up == choose
				|| R.id.imageBedroom6Down == choose) {
			sendMessage[3]=0x00;
			sendMessage[4]=0x00;
			sendMessage[5]=0x00;
			sendMessage[6]=0x00;
			for(int i=8;i<=sendMessage.length-2;i++){
				   sendMessage[i]=0;
			}
			sendMessage[12]=0x00;

		}
		if (R.id.imageBedroom7 == choose 
				|| R.id.imageBedroom7Status == choose
				|| R.id.imageBedroom8 == choose
				|| R.id.imageBedroom8Status == choose
				|| R.id.imageBedroom7Up == choose
				|| R.id.imageBedroom7Down == choose
				|| R.id.imageBedroom8Up == choose
				|| R.id.imageBedroom8Down == choose) {
			sendMessage[3]=0x00;
			sendMessage[4]=0x00;
			sendMessage[5]=0x00;
			sendMessage[6]=0x00;
			sendMessage[7]=0x00;
			for(int i=9;i<=sendMessage.length-2;i++){
				   sendMessage[i]=0;
			}
			sendMessage[12]=0x00;
	
		}
		if (R.id.imageBedroom9 == choose
				|| R.id.imageBedroom9Status == choose
				|| R.id.imageBedroom10 == choose
				|| R.id.imageBedroom10Status == choose
				|| R.id.imageBedroom9Up == choose
				|| R.id.imageBedroom9Down == choose
				|| R.id.imageBedroom10Up == choose
				|| R.id.imageBedroom10Down == choose) {
			sendMessage[3]=0x00;
			sendMessage[4]=0x00;
			sendMessage[5]=0x00;
			sendMessage[6]=0x00;
			sendMessage[7]=0x00;
			sendMessage[8]=0x00;
			for(int i=10;i<=sendMessage.length-2;i++){
				   sendMessage[i]=0;
			}
			sendMessage[12]=0x00;
	
		}
		if (R.id.imageBedroom11 == choose 
				|| R.id.imageBedroom11Status == choose
				|| R.id.imageBedroom12 == choose
				|| R.id.imageBedroom12Status == choose
				|| R.id.imageBedroom11Up == choose
				|| R.id.imageBedroom11Down == choose
				|| R.id.imageBedroom12Up == choose
				|| R.id.imageBedroom12Down == choose) {
			// Last pair: byte 10 is left for the caller, and byte 11, the AC byte, is cleared here
			// explicitly.
			sendMessage[3]=0x00;
			sendMessage[4]=0x00;
			sendMessage[5]=0x00;
			sendMessage[6]=0x00;
			sendMessage[7]=0x00;
			sendMessage[8]=0x00;
			sendMessage[9]=0x00;
			sendMessage[11]=0x00;
			sendMessage[12]=0x00;

		}

	}
	/**
	 * Each byte as two uppercase hex digits with no separator; the bytes 0x55 and -30 give "55E2".
	 */
	public String bytes2HexString(byte[] data){ 
        
        String tab="";
           StringBuilder sb = new StringBuilder(tab);
           for(byte b:data){
               int i = b&0xff;
               String str = Integer.toHexString(i);
               if(str.length()==1){
                   str='0'+str;
               }
               sb.append(str.toUpperCase());
           }
           return sb.toString();
           

       }
	
	
	/*
	 * get data from inputstream and return it as bytes
	 */
	public byte[] readUrlStream(BufferedInputStream bufferedInputStream, int count) {
		System.out.println("Wifi readUrlStream");
		byte[] bytes = new byte[count];
		int amount = 0;
		byte[] bytecount = null;
		int ilength=0;
		try {
			// Appends each chunk to the bytes read so far; the loop ends at end of stream or after
			// a read that fills less than count bytes.
			while ((amount = bufferedInputStream.read(bytes)) >= 0) {
				if(bytecount!=null){
					ilength=bytecount.length;
				}

				byte[] tempbyte = new byte[ilength+amount];
				if(bytecount!=null){
					System.arraycopy(bytecount, 0, tempbyte, 0, ilength);
				}
				System.arraycopy(bytes, 0, tempbyte, ilength, amount);
				bytecount = tempbyte;

				// Any data that arrives after a short read stays in the stream; for example, count
				// 100 with chunks of 100, 100 and 40 returns 240 bytes.
				if (amount < bytes.length) {
					break;
				}
			}

		} catch (Exception e) {
			Log.e("readUrlStreamError", e.getMessage());
			isRunning=false;
		}
		// Null when the stream is already at its end, and also when an exception hits before the
		// first chunk.
		return bytecount;
	}
	/**
	 * WifiInfo stores the first octet in the low byte, so this reads from the low byte upward;
	 * 0x04030201 gives "1,2,3,4".
	 */
	public String intToIp(int i) {       
    	  
        return (i & 0xFF)+","+ ( (i >> 8 ) & 0xFF) + "," +((i >> 16 ) & 0xFF) + "," +( i >> 24 & 0xFF) ;
    }
	/**
	 * Handles the level arrows with the same byte pairs as MasterListener: the first group of a
	 * pair uses 0x20 for down and 0x10 for up, and the second uses 0x02 and 0x01.
	 */
	class UpAndDownListener implements OnClickListener{
		int choose;

		public UpAndDownListener(int i) {
			this.choose = i;
			
		}

		/**
		 * Unlike MasterListener, this builds the frame before checking the socket, and shows no
		 * toast when there is none.
		 */
		@Override
		public void onClick(View arg0) {
			if(playSound){
				soundPool.play(1,	streamVolume,streamVolume,	1,	0,	1.0f);
			}
			sendMessage[0]=(byte)0x55;
			sendMessage[1]=1;
			sendMessage[2]=12;
		  byte[] sumByte=new byte[sendMessage.length];
		  // Clears all payload bytes except this arrow's pair byte before the direction bit is
		  // set.
		  setSendMessageValue(choose);
			switch (choose) {
			// Master down gives 85 + 1 + 12 + 32 = 130; Dining up, below, gives 99.
			case R.id.imageMasterDown:
				sendMessage[3]=0x20;//0010 0000;
				sendMessage[12]=checkSum();
				break;
			case R.id.imageMasterUp:
				sendMessage[3]=0x10;//0001 0000;
				sendMessage[12]=checkSum();
				break;
			case R.id.imageDiningDown:
				sendMessage[3]=0x02;//0000 0010;
				sendMessage[12]=checkSum();
				break;
			case R.id.imageDiningUp:
				sendMessage[3]=0x01;//0000 0001;
				sendMessage[12]=checkSum();
				break;
			case R.id.imageLivingDown:
				sendMessage[4]=0x20;//0010 0000;
				sendMessage[12]=checkSum();
				break;
			case R.id.imageLivingUp:
				sendMessage[4]=0x10;//0001 0000;
				sendMessage[12]=checkSum();
				break;
			case R.id.imageTheatreDown:
				sendMessage[4]=0x02;//0000 0010;
				sendMessage[12]=checkSum();
				break;
			case R.id.imageTheatreUp:
				sendMessage[4]=0x01;//0000 0001;
				sendMessage[12]=checkSum();
				break;
			case R.id.imageBedroom1Down:
				sendMessage[5]=0x20;//0010 0000;
				sendMessage[12]=checkSum();
				break;
			case R.id.imageBedroom1Up:
				sendMessage[5]=0x10;//0001 0000;
				sendMessage[12]=checkSum();
				break;
			case R.id.imageBedroom2Down:
				sendMessage[5]=0x02;//0000 0010;
				sendMessage[12]=checkSum();
				break;
			case R.id.imageBedroom2Up:
				sendMessage[5]=0x01;//0000 0001;
				sendMessage[12]=checkSum();
				break;
			case R.id.imageBedroom3Down:
				sendMessage[6]=0x20;//0010 0000;
				sendMessage[12]=checkSum();
				break;
			case R.id.imageBedroom3Up:
				sendMessage[6]=0x10;//0001 0000;
				sendMessage[12]=checkSum();
				break;
			case R.id.imageBedroom4Down:
				sendMessage[6]=0x02;//0000 0010;
				sendMessage[12]=checkSum();
				break;
			case R.id.imageBedroom4Up:
				sendMessage[6]=0x01;//0000 0001;
				sendMessage[12]=checkSum();
				break;
			case R.id.imageBedroom5Down:
				sendMessage[7]=0x20;//0010 0000;
				sendMessage[12]=checkSum();
				break;
			case R.id.imageBedroom5Up:
				sendMessage[7]=0x10;//0001 0000;
				sendMessage[12]=checkSum();
				break;
			case R.id.imageBedroom6Down:
				sendMessage[7]=0x02;//0000 0010;
				sendMessage[12]=checkSum();
				break;
			case R.id.imageBedroom6Up:
				sendMessage[7]=0x01;//0000 0001;
				sendMessage[12]=checkSum();
				break;
			case R.id.imageBedroom7Down:
				sendMessage[8]=0x20;//0010 0000;
				sendMessage[12]=checkSum();
				break;
			case R.id.imageBedroom7Up:
				sendMessage[8]=0x10;//0001 0000;
				sendMessage[12]=checkSum();
				break;
			case R.id.imageBedroom8Down:
				sendMessage[8]=0x02;//0000 0010;
				sendMessage[12]=checkSum();
				break;
			case R.id.imageBedroom8Up:
				sendMessage[8]=0x01;//0000 0001;
				sendMessage[12]=checkSum();
				break;
			case R.id.imageBedroom9Down:
				sendMessage[9]=0x20;//0010 0000;
				sendMessage[12]=checkSum();
				break;
			case R.id.imageBedroom9Up:
				sendMessage[9]=0x10;//0001 0000;
				sendMessage[12]=checkSum();
				break;
			case R.id.imageBedroom10Down:
				sendMessage[9]=0x02;//0000 0010;
				sendMessage[12]=checkSum();
				break;
			case R.id.imageBedroom10Up:
				sendMessage[9]=0x01;//0000 0001;
				sendMessage[12]=checkSum();
				break;
			case R.id.imageBedroom11Down:
				sendMessage[10]=0x20;//0010 0000;
				sendMessage[12]=checkSum();
				break;
			case R.id.imageBedroom11Up:
				sendMessage[10]=0x10;//0001 0000;
				sendMessage[12]=checkSum();
				break;
			case R.id.imageBedroom12Down:
				sendMessage[10]=0x02;//0000 0010;
				sendMessage[12]=checkSum();
				break;
			case R.id.imageBedroom12Up:
				sendMessage[10]=0x01;//0000 0001;
				sendMessage[12]=checkSum();
				break;
			default:
				break;
			}
			// Sends only when connected; otherwise the prepared frame just stays in sendMessage.
			if(mSocketClient!=null){
			try {
				dos=new DataOutputStream(mSocketClient.getOutputStream());
				dos.write(sendMessage);
				dos.flush();
				Log.d("sendMessage", new String(sumByte));
			} catch (IOException e) {
				Toast.makeText(mContext, "Please close the APP and restart again", Toast.LENGTH_SHORT).show();
				Log.e("SENDERROR", e.getMessage());
			}
			}
		}
	}
	
	/**
	 * Long press on a group button sends the bit between the toggle and level bits: 0x40 for the
	 * first group of a pair and 0x04 for the second.
	 */
	class ButtonOnLongClickListener implements OnLongClickListener{
		private int choose;
		
		public ButtonOnLongClickListener(int choose){
			this.choose=choose;
		}

		/**
		 * Returns true whether or not it sent, so a long press is never also handled as a click.
		 */
		@Override
		public boolean onLongClick(View arg0) {
			if( mSocketClient!=null){
				
				try {

						sendMessage[0]=(byte)0x55;
						sendMessage[1]=1;
						sendMessage[2]=12;
					// Bedroom ids resolve through the same pair branches as clicks; Master long
					// press sums to 85 + 1 + 12 + 64 = 162.
					setSendMessageValue(choose);
					switch (choose) {
					case R.id.imageMaster:
						sendMessage[3]=0x40;//0100 0000;
						sendMessage[12]=checkSum();
						break;
					case R.id.imageDining:
						sendMessage[3]=0x04;//0000 0100;
						sendMessage[12]=checkSum();
						break;
					case R.id.imageLiving:
						sendMessage[4]=0x40;//0100 0000;
						sendMessage[12]=checkSum();
						break;
					case R.id.imageTheatre:
						sendMessage[4]=0x04;//0000 0100;
						sendMessage[12]=checkSum();
						break;
					case R.id.imageBedroom1:
						sendMessage[5]=0x40;//0100 0000;
						sendMessage[12]=checkSum();
						break;
					case R.id.imageBedroom2:
						sendMessage[5]=0x04;//0000 0100;
						sendMessage[12]=checkSum();
						break;
					case R.id.imageBedroom3:
						sendMessage[6]=0x40;//0100 0000;
						sendMessage[12]=checkSum();
						break;
					case R.id.imageBedroom4:
						sendMessage[6]=0x04;//0000 0100;
						sendMessage[12]=checkSum();
						break;
					case R.id.imageBedroom5:
						sendMessage[7]=0x40;//0100 0000;
						sendMessage[12]=checkSum();
						break;
					case R.id.imageBedroom6:
						sendMessage[7]=0x04;//0000 0100;
						sendMessage[12]=checkSum();
						break;
					case R.id.imageBedroom7:
						sendMessage[8]=0x40;//0100 0000;
						sendMessage[12]=checkSum();
						break;
					case R.id.imageBedroom8:
						sendMessage[8]=0x04;//0000 0100;
						sendMessage[12]=checkSum();
						break;
					case R.id.imageBedroom9:
						sendMessage[9]=0x40;//0100 0000;
						sendMessage[12]=checkSum();
						break;
					case R.id.imageBedroom10:
						sendMessage[9]=0x04;//0000 0100;
						sendMessage[12]=checkSum();
						break;
					case R.id.imageBedroom11:
						sendMessage[10]=0x40;//0100 0000;
						sendMessage[12]=checkSum();
						break;
					case R.id.imageBedroom12:
						sendMessage[10]=0x04;//0000 0100;
						sendMessage[12]=checkSum();
						break;
					default:
						break;
					}

					try {
						dos=new DataOutputStream(mSocketClient.getOutputStream());
						dos.write(sendMessage);
						dos.flush();
						Log.d("SendMessage", new String(sendMessage));
					} catch (IOException e) {
						Log.e("SENDERROR", e.getMessage());
					}
				} catch (Exception e) {
					Log.d("OnLongClickSendError", e.getMessage());
				}
			
			}
			// Any exception while building or sending is logged, and the press still counts as
			// handled.
			return true;
		}

	}
	
	/**
	 * Runs once per start; it schedules the poll task on mTimer and then ends. mTimer must be
	 * live: onResume builds a new one, and after onCreate the field initializer has created it.
	 */
	class RecvRunnable implements Runnable{

		@Override
		public void run() {
			System.out.println("Wifi RecvRunnable run");
			
			// Each run checks the service's isRecv flag and, when set, asks mHandler for a full
			// refresh; nothing here clears the flag.
			mTimerTask=new TimerTask() {
					public void run() {
						if(DataRecvService.isRecv){
							Message msg=new Message();
							msg.what=1;
							mHandler.sendMessage(msg);
						}

					}

				};
			// First check after 300 ms, then every 300 ms until onStop, onDestroy or ExitDialog
			// cancels the task.
			mTimer.schedule(mTimerTask,300,300);
		}

	}

		
}
