/*
 * Holds an activity's times, name, address and type in static fields. The constructor and setters
 * write to values shared by every instance, and the getters read those shared values, so the last
 * write wins for all readers.
 */
package com.obtevan.thumbcity.eventadministration.bean;

public class DataModel {

    /**
     * Each field starts as an empty string, so a getter returns null only after null has been
     * passed in.
     */
    public static String startTime = "";
    public static String endTime = "";
    public static String name = "";
    public static String adress = "";
    public static String type = "";
    public static String detail = "";
    public static String num = "";


    /**
     * detail and num are not set here and keep whatever value they already had.
     */
    public DataModel(String startTime, String endTime, String name, String adress,
                     String type) {
        DataModel.startTime = startTime;
        DataModel.endTime = endTime;
        DataModel.name = name;
        DataModel.adress = adress;
        DataModel.type = type;

    }


    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        DataModel.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        DataModel.endTime = endTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        DataModel.name = name;
    }

    public String getAdress() {
        return adress;
    }

    public void setAdress(String adress) {
        DataModel.adress = adress;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        DataModel.type = type;
    }


}
