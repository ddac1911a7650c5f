/*
 * Maps numeric weather codes to drawable resource IDs for weather icons, with one case per code
 * and each drawable named after the code as two digits.
 */
package com.bririlor.sjyt.Utils;

import com.bririlor.sjyt.R;

public class WeatherIconUtil {

    // Maps a weather code to its drawable; unknown codes give 0
    public static int getWeatherIcon(int idx) {

        // Each supported code n returns ic_weather_nn, so 7 gives ic_weather_07 and 35 gives
        // ic_weather_35. Supporting a new code means adding both a case here and a drawable with
        // the matching name.
        switch (idx){
            case 1:
                return R.drawable.ic_weather_01;
            case 2:
                return R.drawable.ic_weather_02;
            case 3:
                return R.drawable.ic_weather_03;
            case 4:
                return R.drawable.ic_weather_04;
            case 5:
                return R.drawable.ic_weather_05;
            case 6:
                return R.drawable.ic_weather_06;
            case 7:
                return R.drawable.ic_weather_07;
            case 8:
                return R.drawable.ic_weather_08;
            // Codes 9 and 10 have no case, so they fall through to default and return 0.
            case 11:
                return R.drawable.ic_weather_11;
            case 12:
                return R.drawable.ic_weather_12;
            case 13:
                return R.drawable.ic_weather_13;
            case 14:
                return R.drawable.ic_weather_14;
            case 15:
                return R.drawable.ic_weather_15;
            case 16:
                return R.drawable.ic_weather_16;
            case 17:
                return R.drawable.ic_weather_17;
            case 18:
                return R.drawable.ic_weather_18;
            case 19:
                return R.drawable.ic_weather_19;
            case 20:
                return R.drawable.ic_weather_20;
            case 21:
                return R.drawable.ic_weather_21;
            case 22:
                return R.drawable.ic_weather_22;
            case 23:
                return R.drawable.ic_weather_23;
            case 24:
                return R.drawable.ic_weather_24;
            case 25:
                return R.drawable.ic_weather_25;
            case 26:
                return R.drawable.ic_weather_26;
            // Codes 27 and 28 are likewise skipped and return 0.
            case 29:
                return R.drawable.ic_weather_29;
            case 30:
                return R.drawable.ic_weather_30;
            case 31:
                return R.drawable.ic_weather_31;
            case 32:
                return R.drawable.ic_weather_32;
            case 33:
                return R.drawable.ic_weather_33;
            case 34:
                return R.drawable.ic_weather_34;
            case 35:
                return R.drawable.ic_weather_35;
            case 36:
                return R.drawable.ic_weather_36;
            case 37:
                return R.drawable.ic_weather_37;
            case 38:
                return R.drawable.ic_weather_38;
            case 39:
                return R.drawable.ic_weather_39;
            case 40:
                return R.drawable.ic_weather_40;
            case 41:
                return R.drawable.ic_weather_41;
            case 42:
                return R.drawable.ic_weather_42;
            case 43:
                return R.drawable.ic_weather_43;
            case 44:
                return R.drawable.ic_weather_44;
            // Also covers codes below 1 and above 44. Android never assigns 0 as a resource ID, so
            // callers can test the result against 0 to detect a missing icon.
            default:
                return 0;
        }
    }
}
