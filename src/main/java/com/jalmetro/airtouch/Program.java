/*
 * Holds one schedule program as plain strings: an id, a day value, and two time slots with on and
 * off status and start and end times, repeated for a base group, a Saturday group and a Sunday
 * group of fields. Every field has a getter and setter that store and return the string exactly as
 * given, with no parsing or checks. Only programID is set by the constructor, so all other fields
 * read null until their setter is called. Implementing Serializable lets instances go through Java
 * object serialization.
 */
package com.jalmetro.airtouch;

import java.io.Serializable;

public class Program implements Serializable
{
    /**
     * Java serialization compares this value when reading; a stream written with a different value
     * fails to load.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * Identifier supplied to the constructor; it can later be replaced through setProgramID.
     */
    private String programID;
    
    /**
     * Day value for the base group, paired with the time1 and time2 slots below.
     */
    private String day;
    
    /**
     * First slot of the base group: on status, off status, start time and end time, all untyped
     * strings whose format this class never checks.
     */
    private String time1Onstatus;
    private String time1Offstatus;
    private String time1startTime;
    private String time1endTime;
    
    /**
     * Second slot, laid out the same way as the first and kept fully independent of it.
     */
    private String time2Onstatus;
    private String time2Offstatus;
    private String time2startTime;
    private String time2endTime;
    
    /**
     * Saturday block repeats the day-plus-two-slots shape with its own fields, so it shares no
     * values with the base group.
     */
    private String satDay;
    private String satTime1OnStatus;
    private String satTime1OffStatus;
    private String satTime1StartTime;
    private String satTime1EndTime;
    private String satTime2OnStatus;
    private String satTime2OffStatus;
    private String satTime2StartTime;
    private String satTime2EndTime;
    /**
     * Sunday block, same shape again and again independent of the other two groups.
     */
    private String sunDay;
    private String sunTime1OnStatus;
    private String sunTime1OffStatus;
    private String sunTime1StartTime;
    private String sunTime1EndTime;
    private String sunTime2OnStatus;
    private String sunTime2OffStatus;
    private String sunTime2StartTime;
    private String sunTime2EndTime;
    

    /**
     * Nothing here checks programID, so a null or empty id is stored as given.
     */
    public Program(String programID)
    {

        this.programID = programID;
    }
    
    /**
     * Returns null until setDay has been called.
     */
    public String getDay()
    {
        return day;
    }

    public String getProgramID()
    {
        return programID;
    }
    
    /**
     * The base-group slot getters return the last stored string, or null when none was stored.
     */
    public String getTime1Onstatus()
    {
        return time1Onstatus;
    }
    
    public String getTime1Offstatus()
    {
        return time1Offstatus;
    }
    
    public String getTime1startTime()
    {
        return time1startTime;
    }
    
    public String getTime1endTime()
    {
        return time1endTime;
    }
    
    public String getTime2Onstatus()
    {
        return time2Onstatus;
    }
    
    public String getTime2Offstatus()
    {
        return time2Offstatus;
    }
    
    public String getTime2startTime()
    {
        return time2startTime;
    }
    
    public String getTime2endTime()
    {
        return time2endTime;
    }
    
    /**
     * Saturday getters follow the same rule: the last value set, otherwise null.
     */
    public String getSatDay()
    {
        return satDay;
    }

    
    public String getSatTime1OnStatus()
    {
        return satTime1OnStatus;
    }
    
    public String getSatTime1OffStatus()
    {
        return satTime1OffStatus;
    }
    
    public String getSatTime1StartTime()
    {
        return satTime1StartTime;
    }
    
    public String getSatTime1EndTime()
    {
        return satTime1EndTime;
    }
    
    public String getSatTime2OnStatus()
    {
        return satTime2OnStatus;
    }
    
    public String getSatTime2OffStatus()
    {
        return satTime2OffStatus;
    }
    
    public String getSatTime2StartTime()
    {
        return satTime2StartTime;
    }
    
    public String getSatTime2EndTime()
    {
        return satTime2EndTime;
    }
    
    /**
     * Sunday getters follow the same rule as the Saturday ones.
     */
    public String getSunDay()
    {
        return sunDay;
    }
    
    public String getSunTime1OnStatus()
    {
        return sunTime1OnStatus;
    }
    
    public String getSunTime1OffStatus()
    {
        return sunTime1OffStatus;
    }
    
    public String getSunTime1StartTime()
    {
        return sunTime1StartTime;
    }
    
    public String getSunTime1EndTime()
    {
        return sunTime1EndTime;
    }
    
    public String getSunTime2OnStatus()
    {
        return sunTime2OnStatus;
    }
    
    public String getSunTime2OffStatus()
    {
        return sunTime2OffStatus;
    }
    
    public String getSunTime2StartTime()
    {
        return sunTime2StartTime;
    }
    
    public String getSunTime2EndTime()
    {
        return sunTime2EndTime;
    }
    
    /**
     * Setters overwrite the field outright; Program is mutable, so every holder of the same
     * instance sees the new value.
     */
    public void setProgramID(String programID)
    {
        this.programID = programID;
    }
    
    public void setDay(String day)
    {
        this.day = day;
    }
    
    /**
     * Slot setters store each value on its own; nothing keeps start and end times or on and off
     * status consistent with one another.
     */
    public void setTime1Onstatus(String time1Onstatus)
    {
        this.time1Onstatus = time1Onstatus;
    }
    
    public void setTime1Offstatus(String time1Offstatus)
    {
        this.time1Offstatus = time1Offstatus;
    }
    
    public void setTime1startTime(String time1startTime)
    {
        this.time1startTime = time1startTime;
    }
    
    public void setTime1endTime(String time1endTime)
    {
        this.time1endTime = time1endTime;
    }
    
    public void setTime2Onstatus(String time2Onstatus)
    {
        this.time2Onstatus = time2Onstatus;
    }
    
    public void setTime2Offstatus(String time2Offstatus)
    {
        this.time2Offstatus = time2Offstatus;
    }
    
    public void setTime2startTime(String time2startTime)
    {
        this.time2startTime = time2startTime;
    }
    
    public void setTime2endTime(String time2endTime)
    {
        this.time2endTime = time2endTime;
    }
    
    /**
     * Saturday setters write only Saturday fields; setting them never touches the base group.
     */
    public void setSatDay(String satDay)
    {
        this.satDay = satDay;
    }
    
    public void setSatTime1OnStatus(String satTime1OnStatus)
    {
        this.satTime1OnStatus = satTime1OnStatus;
    }
    
    public void setSatTime1OffStatus(String satTime1OffStatus)
    {
        this.satTime1OffStatus = satTime1OffStatus;
    }
    
    public void setSatTime1StartTime(String satTime1StartTime)
    {
        this.satTime1StartTime = satTime1StartTime;
    }
    
    public void setSatTime1EndTime(String satTime1EndTime)
    {
        this.satTime1EndTime = satTime1EndTime;
    }
    
    public void setSatTime2OnStatus(String satTime2OnStatus)
    {
        this.satTime2OnStatus = satTime2OnStatus;
    }
    
    public void setSatTime2OffStatus(String satTime2OffStatus)
    {
        this.satTime2OffStatus = satTime2OffStatus;
    }
    
    public void setSatTime2StartTime(String satTime2StartTime)
    {
        this.satTime2StartTime = satTime2StartTime;
    }
    
    public void setSatTime2EndTime(String satTime2EndTime)
    {
        this.satTime2EndTime = satTime2EndTime;
    }
    
    /**
     * Sunday setters likewise write only Sunday fields.
     */
    public void setSunDay(String sunDay)
    {
        this.sunDay = sunDay;
    }
    
    public void setSunTime1OnStatus(String sunTime1OnStatus)
    {
        this.sunTime1OnStatus = sunTime1OnStatus;
    }
    
    public void setSunTime1OffStatus(String sunTime1OffStatus)
    {
        this.sunTime1OffStatus = sunTime1OffStatus;
    }
    
    public void setSunTime1StartTime(String sunTime1StartTime)
    {
        this.sunTime1StartTime = sunTime1StartTime;
    }
    
    public void setSunTime1EndTime(String sunTime1EndTime)
    {
        this.sunTime1EndTime = sunTime1EndTime;
    }
    
    public void setSunTime2OnStatus(String sunTime2OnStatus)
    {
        this.sunTime2OnStatus = sunTime2OnStatus;
    }
    
    public void setSunTime2OffStatus(String sunTime2OffStatus)
    {
        this.sunTime2OffStatus = sunTime2OffStatus;
    }
    
    public void setSunTime2StartTime(String sunTime2StartTime)
    {
        this.sunTime2StartTime = sunTime2StartTime;
    }
    
    /**
     * A serialized copy holds only the values set before it was written; later setter calls do not
     * reach it.
     */
    public void setSunTime2EndTime(String sunTime2EndTime)
    {
        this.sunTime2EndTime = sunTime2EndTime;
    }
}
