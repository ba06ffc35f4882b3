package com.app.alop.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtils {
    /**
     * The input has seven fraction digits and a literal Z; only the first three, the
     * milliseconds, are read, and parse throws on any other shape of input.
     */
    public static String getDateForNews(String utcDateTime) throws Exception {
        String TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
        SimpleDateFormat sdf = new SimpleDateFormat(TIME_FORMAT);
        // The input is read as UTC and then printed in the device zone, so near midnight the shown
        // day can differ from the UTC day.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = sdf.parse(utcDateTime.substring(0, 23) + "Z");

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
        dateFormat.setTimeZone(TimeZone.getDefault());

        return dateFormat.format(date);
    }

    /**
     * As in getDateForNews, the input is parsed as UTC and compared in the device zone.
     */
    public static String getTimeSellpost(String utcDateTime) throws Exception {

        String TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
        SimpleDateFormat sdf = new SimpleDateFormat(TIME_FORMAT);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = sdf.parse(utcDateTime.substring(0, 23) + "Z");

        String mTimeStamp;

        Calendar now = Calendar.getInstance();
        Calendar sellPost = Calendar.getInstance();
        sellPost.setTime(date);

        // Whole months passed, then calendar days within the last month, so Jan 1 against Dec 31
        // gives one day.
        int month = (now.get(Calendar.YEAR) - sellPost.get(Calendar.YEAR)) * 12
                + now.get(Calendar.MONTH) - sellPost.get(Calendar.MONTH);
        if (now.get(Calendar.DAY_OF_MONTH) < sellPost.get(Calendar.DAY_OF_MONTH)) {
            month--;
        }
        int year = month / 12;
        int day = now.get(Calendar.DAY_OF_YEAR) - sellPost.get(Calendar.DAY_OF_YEAR);
        if (day < 0) {
            day += sellPost.getActualMaximum(Calendar.DAY_OF_YEAR);
        }

        if (year == 1){
            mTimeStamp = "Năm ngoái";
        }
        else if (year > 1){
            mTimeStamp = year + " năm trước";
        }
        else {
            if (month != 0){
                mTimeStamp = month + " tháng trước";
            }

            else{
                if (day == 0){
                    mTimeStamp = "Hôm nay";
                }
                else if(day == 1){
                    mTimeStamp = "Hôm qua";
                }
                else{
                    mTimeStamp = day + " hôm trước";
                }
            }
        }

        return mTimeStamp;
    }

}
