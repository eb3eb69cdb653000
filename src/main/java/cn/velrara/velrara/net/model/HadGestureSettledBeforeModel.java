/*
 * Gson target for the hasGesture boolean; a missing key leaves it false.
 */
package cn.velrara.velrara.net.model;

import com.google.gson.annotations.SerializedName;

public class HadGestureSettledBeforeModel {

    @SerializedName("hasGesture")
    public boolean hasGesture;
}
