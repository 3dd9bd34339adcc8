/*
 * Formats a date as "yyyy-MM-dd HH:mm:ss" text and a double with exactly six decimals, e.g. 1.5
 * becomes "1.500000", building a fresh formatter per call.
 */
package com.valtador.xsdou;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FormatUtil {
    public static String secondFormat(Date momentDate){
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return time.format(momentDate);
    }
    public static String decimalFormat(double d){
        DecimalFormat df = new DecimalFormat("0.000000");
        return df.format(d);
    }
}
