package com.app.alop.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtils {
    /**
     * The pattern expects exactly seven fraction digits and a literal Z, and parse throws on any
     * other shape of input.
     */
    public static String getDateForNews(String utcDateTime) throws Exception {
        String TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSSSSS'Z'";
        SimpleDateFormat sdf = new SimpleDateFormat(TIME_FORMAT);
        // The input is read as UTC and then printed in the device zone, so near midnight the shown
        // day can differ from the UTC day.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = sdf.parse(utcDateTime);

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
        dateFormat.setTimeZone(TimeZone.getDefault());

        return dateFormat.format(date);
    }

    /**
     * As in getDateForNews, the input is parsed as UTC and compared in the device zone.
     */
    public static String getTimeSellpost(String utcDateTime) throws Exception {

        String TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSSSSS'Z'";
        SimpleDateFormat sdf = new SimpleDateFormat(TIME_FORMAT);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = sdf.parse(utcDateTime);

        String mTimeStamp;

        Calendar now = Calendar.getInstance();
        Calendar sellPost = Calendar.getInstance();
        sellPost.setTime(date);

        // Each field is compared separately, not as elapsed time, so Jan 1 against Dec 31 gives
        // year 1 even though one day passed.
        int day = now.get(Calendar.DAY_OF_MONTH) - sellPost.get(Calendar.DAY_OF_MONTH);
        int month = now.get(Calendar.MONTH) - sellPost.get(Calendar.MONTH);
        int year = now.get(Calendar.YEAR) - sellPost.get(Calendar.YEAR);

        if (year == 1){
            mTimeStamp = "Năm ngoái";
        }
        else if (year > 1){
            mTimeStamp = year + " năm trước";
        }
        else {
            // A date later in the month than today still counts in whole months, and a future
            // month gives a negative count.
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
