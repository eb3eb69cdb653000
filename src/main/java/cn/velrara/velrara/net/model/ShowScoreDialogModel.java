/*
 * Carries one evaluation text field parsed from JSON by Gson.
 */
package cn.velrara.velrara.net.model;

import com.google.gson.annotations.SerializedName;

public class ShowScoreDialogModel {

    @SerializedName("evaluation")
    public String evaluation;
}
