/*
 * Polls the socket held by WifiMainActivity every 200 ms on a background timer and turns any
 * waiting bytes into space-separated two-digit hex text. Once a frame of at least 353 bytes
 * arrives, it converts each byte to an 8-character binary string and hands fixed index ranges to
 * the ExchData setters. onStartCommand only starts a thread that schedules the polling task, and
 * onDestroy cancels the timer. The static isRecv flag goes true after each non-empty read has been
 * parsed.
 */
package com.jalmetro.airtouch.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.jalmetro.airtouch.WifiMainActivity;
import com.jalmetro.airtouch.data.ExchData;

import java.io.DataInputStream;
import java.net.Socket;
import java.util.Timer;
import java.util.TimerTask;

public class DataRecvService extends Service  {
	/**
	 * The true argument makes the timer's thread a daemon thread.
	 */
	private Timer mTimer=new Timer(true);	//定时器

	private TimerTask mTimerTask;	//计时任务
	DataInputStream ds;
	private Context mContext ;
	public static boolean  isRecv=false;
	byte[] data;

    private String recvMessageClient="";	//收到的客户端消息
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		mContext=this;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		mTimer.cancel();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Each start command schedules one more 200 ms polling task on the shared timer.
		Thread thread=new Thread(recvData);
		thread.start();
		return super.onStartCommand(intent, flags, startId);
	}
	
	Runnable recvData=new Runnable() {
	@Override
	public void run() {
		mTimerTask= new TimerTask() {
				@Override
				public void run() {
					Socket mSocketClient=WifiMainActivity.mSocketClient;
					try {
						if (mSocketClient!=null) {
							ds=new DataInputStream(WifiMainActivity.mSocketClient.getInputStream());
							// The buffer is sized to what is readable right now, so one read takes
							// only bytes already buffered and may hold part of a frame or more
							// than one.
							data=new byte[ds.available()];
							if (ds!=null) {
								if (ds.available()>0) {
									ds.read(data);
									StringBuilder sbs=new StringBuilder("");
									
									// hex string of each byte, space separated
									for (byte b:data) {
										// A negative byte sign-extends, so -100 gives "ffffff9c".
										// A small byte such as 5 gives "5", which is padded to
										// "05".
										String tmp=Integer.toHexString(b);
										if (tmp.length()==1) {
											tmp ="0"+tmp;
										}
										// Keeping the last two characters turns "ffffff9c" into
										// "9c" and leaves two-digit values unchanged.
										tmp=tmp.substring(tmp.length()-2,tmp.length());
										sbs.append(tmp+" ");

									}
									recvMessageClient="";
									if (sbs.length()>0) {
										// Drops the trailing space added after the last byte.
										recvMessageClient=sbs.toString().substring(0,sbs.toString().length()-1);
										Log.i("Srevice RecvMessage",recvMessageClient);
										Updata();
										isRecv=true;
									}
								}
							}
						}
					} catch (Exception e) {
						// Any read or parse failure is logged, and a toast is posted to the main
						// looper because Toast must be shown on the UI thread.
						Log.e("Receiver Error", String.valueOf(e.getMessage()));
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(mContext, "Receive Error...", Toast.LENGTH_SHORT).show();
							}
						});

					}
				}
			};
			mTimer.schedule(mTimerTask, 200, 200);
	}
};
	 void Updata() {
		String [] tmp =recvMessageClient.split(" ");
		System.out.println("service updata--->"+tmp.length);
		// Shorter reads are ignored. Longer ones are parsed from their first 353 fields only.
		if (tmp.length<353) {
			return;
		}
		// convert each hex byte to an 8-bit binary string
		for (int i=0;i<=tmp.length-1;i++) {
			long data=Long.parseLong(tmp[i],16);
			// For example, "9c" parses to 156, and substring(24) keeps its low 8 bits, "10011100".
			String s=toFullBinaryString((int)data);
			tmp[i]=s.substring(24);
		}

		String [] tmp1 =new String[353];

		for (int i=0;i<353;i++) {
			tmp1[i]=tmp[i];
		}

		// Fields 0, 1 and 352 reach ExchData only through this full copy, since no range setter
		// below covers them.
		ExchData.setAllData(tmp1);
		ExchData.setACstatus(tmp[2]);
		ExchData.setACbrand(tmp[3]);
		ExchData.setSetPoint(tmp[4]);
		String[] str1=new String[2];
		for (int i=0;i<2;i++) {
			str1[i] =tmp[i+5];

		}
		ExchData.setMaintain(str1);
//////7-102
		String[] str2=new String[96];
		for (int i=0;i<96;i++) {
			str2[i] =tmp[i+7];

		}
		ExchData.setProgramTime(str2);
///////103~230
		String[] str3=new String[128];
		for (int i=0;i<128;i++) {
			str3[i] =tmp[i+103];

		}
		ExchData.setGroupName(str3);
////////231~246
		String[] str4=new String[16];
		for (int i=0;i<16;i++) {
			str4[i] =tmp[i+231];

		}
		ExchData.setZoneData(str4);
////////247~262
		String[] str5=new String[16];
		for (int i=0;i<16;i++) {
			str5[i] =tmp[i+247];

		}
		ExchData.setGroupData(str5);
////////263~278
		String[] str6=new String[16];
		for (int i=0;i<16;i++) {
			str6[i] =tmp[i+263];

		}
		ExchData.setZoneBalance(str6);
////////279~285
		String[] str7=new String[7];
		for (int i=0;i<7;i++) {
			str7[i] =tmp[i+279];

		}
		ExchData.setSysPara(str7);
		///////286~295
		String[] str8=new String[10];
		for (int i=0;i<10;i++) {
			str8[i] =tmp[i+286];

		}
		ExchData.setContactName(str8);
		///////296~307
		String[] str9=new String[12];
		for (int i=0;i<12;i++) {
			str9[i] =tmp[i+296];

		}
		ExchData.setContactNO(str9);
////////////308
		ExchData.setRemindDay(tmp[308]);
		///////309~324
		String[] str10=new String[16];
		for (int i=0;i<16;i++) {
			str10[i] =tmp[i+309];

		}
		ExchData.setGroupOpen(str10);
///////////325
		ExchData.setTemperature(tmp[325]);
//////////326~341
		String[] str11=new String[16];
		for (int i=0;i<16;i++) {
			str11[i] =tmp[i+326];

		}
		ExchData.setSystemName(str11);
		///////////342~347
		String[] str12=new String[6];
		for (int i=0;i<6;i++) {
			str12[i] =tmp[i+342];

		}
		ExchData.setSystemTime(str12);
		///////////348~351
		String[] str13=new String[4];
		for (int i=0;i<4;i++) {
			str13[i] =tmp[i+348];

		}
		ExchData.setACtimer(str13);

	}
	public String toFullBinaryString(int num) {
//		将int转换成完整的二进制字符串，自动补齐到32位
		char[] chs = new char[Integer.SIZE];
		for(int i=0;i<chs.length;i++) {
//		 获取低位数据
			chs[chs.length - 1 - i] = (char) (((num >> i) & 1) + '0');
		}
		return new String(chs);
	}
}
