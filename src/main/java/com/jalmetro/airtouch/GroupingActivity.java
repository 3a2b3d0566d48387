/*
 * Shows how up to sixteen lines are split into zone ranges, using data passed in the launching
 * Intent. onCreate reads the "grouping" string array, whose first sixteen entries are 8-character
 * binary codes and whose seventeenth is the binary line count, plus the "proActivityButtonName"
 * array of line names. Each code goes through countZone, which relies on inttochar for
 * single-letter zone labels above nine, and only the first groupNumber rows are then made visible.
 */
package com.jalmetro.airtouch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * @description 线路分配界面
 * 
 */
public class GroupingActivity extends Activity
{
	/**
	 * Each of the sixteen range views below shows the text countZone builds from the grouping
	 * entry at the same position, so group1 shows grouping[0].
	 */
	TextView group1; // group1
	TextView group2;
	TextView group3;
	TextView group4;
	TextView group5;
	TextView group6;
	TextView group7;
	TextView group8;
	TextView group9;
	/**
	 * From the tenth view on, the layout ids use the letters a to g instead of digits.
	 */
	TextView group10; // groupa
	TextView group11; // groupb
	TextView group12; // groupc
	TextView group13; // groupd
	TextView group14; // groupe
	TextView group15; // groupf
	TextView group16; // groupg

	Intent intent;

	/**
	 * Parsed in base 2, so an entry of "1000" gives 8.
	 */
	int groupNumber; // 线路数量

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		intent = getIntent();
		String[] grouping = intent.getStringArrayExtra("grouping");
		for(int i = 0;i<grouping.length;i++){
			System.out.println("Group  grouping[]------>"+grouping[i]);
		}
		// Entry 16 holds the line count, so the array needs at least 17 entries or this throws.
		groupNumber = Integer.parseInt(grouping[16], 2);
		String[] lineNames = intent.getStringArrayExtra("proActivityButtonName");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grouping_layout);

		group1 = (TextView) findViewById(R.id.group1);
		group2 = (TextView) findViewById(R.id.group2);
		group3 = (TextView) findViewById(R.id.group3);
		group4 = (TextView) findViewById(R.id.group4);
		group5 = (TextView) findViewById(R.id.group5);
		group6 = (TextView) findViewById(R.id.group6);
		group7 = (TextView) findViewById(R.id.group7);
		group8 = (TextView) findViewById(R.id.group8);
		group9 = (TextView) findViewById(R.id.group9);
		group10 = (TextView) findViewById(R.id.groupa);
		group11 = (TextView) findViewById(R.id.groupb);
		group12 = (TextView) findViewById(R.id.groupc);
		group13 = (TextView) findViewById(R.id.groupd);
		group14 = (TextView) findViewById(R.id.groupe);
		group15 = (TextView) findViewById(R.id.groupf);
		group16 = (TextView) findViewById(R.id.groupg);

		// Ids lgroup1 to lgroup16 are looked up by name, so lineNames needs at least 16 entries
		// and the layout must define each of these ids.
		for(int i = 1;i<=16;i++){
			int id = getResources().getIdentifier("lgroup"+i, "id", "com.jalmetro.airtouch");
			TextView tv = (TextView) findViewById(id);
			tv.setText(lineNames[i-1]);
		}
		
		group1.setText(countZone(grouping[0]));
		group2.setText(countZone(grouping[1]));
		group3.setText(countZone(grouping[2]));
		group4.setText(countZone(grouping[3]));
		group5.setText(countZone(grouping[4]));
		group6.setText(countZone(grouping[5]));
		group7.setText(countZone(grouping[6]));
		group8.setText(countZone(grouping[7]));
		group9.setText(countZone(grouping[8]));
		group10.setText(countZone(grouping[9]));
		group11.setText(countZone(grouping[10]));
		group12.setText(countZone(grouping[11]));
		group13.setText(countZone(grouping[12]));
		group14.setText(countZone(grouping[13]));
		group15.setText(countZone(grouping[14]));
		group16.setText(countZone(grouping[15]));
		

		// 只显示前 groupNumber 条线路
		for (int i = 0; i < groupNumber; i++)
		{
			// Row i uses ids r(i+1) and tableRow(i); the null checks skip ids that match no view,
			// and rows past groupNumber keep the visibility the layout gives them.
			int relateid = getResources().getIdentifier("r" + String.valueOf(i + 1), "id", "com.jalmetro.airtouch");
			int tableid = getResources().getIdentifier("tableRow" + String.valueOf(i), "id", "com.jalmetro.airtouch");
			if (findViewById(tableid) != null)
			{
				findViewById(tableid).setVisibility(View.VISIBLE);
			}
			if (findViewById(relateid) != null)
			{
				findViewById(relateid).setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * @description 将8位二进制串(前4位起始Zone, 后4位Zone数量)转为Zone范围文本
	 * @param grouping
	 * @return
	 */
	private String countZone(String grouping)
	{		
		// The first four characters give the zero-based start zone and the next four the zone
		// count; "00110010" gives start 3 and count 2, so "Z4-Z5", while a count of 0 or 1 gives
		// only "Z4". The input needs at least eight characters of 0 and 1.
		StringBuilder presb = new StringBuilder();
		StringBuilder aftsb = new StringBuilder();
		for (int j = 0; j <= 3; j++)
		{
			presb.append(grouping.charAt(j));
		}
		for (int k = 4; k <= 7; k++)
		{
			aftsb.append(grouping.charAt(k));
		}
		int start = Integer.parseInt(presb.toString(), 2);
		int count = Integer.parseInt(aftsb.toString(), 2);
		StringBuilder sb = new StringBuilder();
		sb.append("Z").append(inttochar(String.valueOf(start + 1)));
		if(count > 1){
			// The last zone is start + count and can pass 16; inttochar leaves such values as
			// digits, so start 15 with count 3 gives "ZG-Z18".
			sb.append("-").append("Z").append(inttochar(String.valueOf(start + count)));
		}
		return sb.toString();
	}

	/**
	 * @description 将10-16转为A-G, 其余原样返回
	 * @param num
	 * @return
	 */
	String inttochar(String num){
	
		// Only the exact strings "10" to "16" become letters; "9" or "17" come back unchanged.
		if ("10".equals(num)) {
			num = "A";
		} else if ("11".equals(num)) {
			num = "B";
		} else if ("12".equals(num)) {
			num = "C";
		} else if ("13".equals(num)) {
			num = "D";
		} else if ("14".equals(num)) {
			num = "E";
		} else if ("15".equals(num)) {
			num = "F";
		} else if ("16".equals(num)) {
			num = "G";
		}
		return num;
	}
}
