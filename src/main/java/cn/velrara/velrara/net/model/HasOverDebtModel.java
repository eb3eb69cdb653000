/*
 * Gson target for the hasOverDebt boolean, which is false when the key is missing.
 */
package cn.velrara.velrara.net.model;

import com.google.gson.annotations.SerializedName;

public class HasOverDebtModel {

    @SerializedName("hasOverDebt")
    public boolean hasOverDebt;
}
