/*
 * Keeps the last decoded frame in static fields, so any screen can read it without being handed
 * the data. Each setter stores the reference it is given, and each getter returns that same
 * reference, so a caller that changes a returned array changes the shared one. Only allData,
 * programTime, sysPara and systemName can be read back; every other field has a setter alone.
 * Until a setter runs, its field is null.
 */
package com.jalmetro.airtouch.data;

/**
 * Holds the latest status frame as DataRecvService decodes it: every field is one received byte,
 * or a run of bytes, as an 8-character binary string.
 */
public class ExchData {
	/**
	 * The whole frame, one entry per byte; Host.waitForRedraw detects a new frame by reference, so
	 * each frame needs a new array.
	 */
	private static String[] allData;
	private static String ACstatus;
	private static String ACbrand;
	private static String setPoint;
	private static String[] maintain;
	/**
	 * ProgramActivity reads this as four runs of 24 entries.
	 */
	private static String[] programTime;
	private static String[] groupName;
	private static String[] zoneData;
	private static String[] groupData;
	private static String[] zoneBalance;
	private static String[] sysPara;
	private static String[] contactName;
	private static String[] contactNO;
	private static String remindDay;
	private static String[] groupOpen;
	private static String temperature;
	private static String[] systemName;
	private static String[] systemTime;
	private static String[] ACtimer;

	public static String[] getAllData() {
		return allData;
	}

	public static String[] getProgramTime() {
		return programTime;
	}

	public static String[] getSysPara() {
		return sysPara;
	}

	public static String[] getSystemName() {
		return systemName;
	}

	/**
	 * AppTestBase passes null here to return to the state before any frame.
	 */
	public static void setAllData(String[] allData) {
		ExchData.allData = allData;
	}

	public static void setACstatus(String aCstatus) {
		ACstatus = aCstatus;
	}

	public static void setACbrand(String aCbrand) {
		ACbrand = aCbrand;
	}

	public static void setSetPoint(String setPoint) {
		ExchData.setPoint = setPoint;
	}

	public static void setMaintain(String[] maintain) {
		ExchData.maintain = maintain;
	}

	/**
	 * No copy is made, so a later change to the passed array shows through getProgramTime.
	 */
	public static void setProgramTime(String[] programTime) {
		ExchData.programTime = programTime;
	}

	public static void setGroupName(String[] groupName) {
		ExchData.groupName = groupName;
	}

	public static void setZoneData(String[] zoneData) {
		ExchData.zoneData = zoneData;
	}

	public static void setGroupData(String[] groupData) {
		ExchData.groupData = groupData;
	}

	public static void setZoneBalance(String[] zoneBalance) {
		ExchData.zoneBalance = zoneBalance;
	}

	public static void setSysPara(String[] sysPara) {
		ExchData.sysPara = sysPara;
	}

	public static void setContactName(String[] contactName) {
		ExchData.contactName = contactName;
	}

	public static void setContactNO(String[] contactNO) {
		ExchData.contactNO = contactNO;
	}

	public static void setRemindDay(String remindDay) {
		ExchData.remindDay = remindDay;
	}

	public static void setGroupOpen(String[] groupOpen) {
		ExchData.groupOpen = groupOpen;
	}

	public static void setTemperature(String temperature) {
		ExchData.temperature = temperature;
	}

	public static void setSystemName(String[] systemName) {
		ExchData.systemName = systemName;
	}

	public static void setSystemTime(String[] systemTime) {
		ExchData.systemTime = systemTime;
	}

	public static void setACtimer(String[] aCtimer) {
		ACtimer = aCtimer;
	}
}
