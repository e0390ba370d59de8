/*
 * Formats the current time, then logs it at error level and shows it in a short toast.
 */
package com.frank.keepAlive;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Test {
    public void getTime(Context ctx){
        // HH gives a 24-hour clock; the default locale and time zone apply.
        SimpleDateFormat formatDate  = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss" );
        Date d1 = new Date(System.currentTimeMillis());
        String t1=formatDate.format(d1);
        Log.e("HHH",t1);
        Toast.makeText(ctx,t1,Toast.LENGTH_SHORT).show();
    }
}
