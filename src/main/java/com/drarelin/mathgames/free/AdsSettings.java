/*
 * Reports whether ads are enabled; getState returns true for any context, so callers always take
 * the ads-on path.
 */
package com.drarelin.mathgames.free;

import android.content.Context;
import android.content.SharedPreferences;

public class AdsSettings {
    public static boolean getState(Context context){
            SharedPreferences sharedPreferences = context.getSharedPreferences("SETTINGS",Context.MODE_PRIVATE);
        return true;
        }

}
