/*
 * Carries six strings that Gson writes under their @SerializedName keys and that can also cross an
 * Android Parcel. The public constructor fills website, sort and type; account, employee_num and
 * password stay null until they are assigned directly.
 */
package cn.velrara.velrara.net.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ProvidentFundCommitModel implements Parcelable {

    @SerializedName("account")
    public String account;
    @SerializedName("type")
    public String type;
    @SerializedName("employee_num")
    public String employee_num;
    @SerializedName("password")
    public String password;
    @SerializedName("sort")
    public String sort;
    @SerializedName("website")
    public String website;

    public ProvidentFundCommitModel(String website, String sort, String type){
        this.website = website;
        this.sort = sort;
        this.type = type;
    }

    /**
     * Reads the six strings in the order writeToParcel writes them: website, sort, type, password,
     * employee_num, account. This order differs from the field declaration order, and both methods
     * must change together, or values land in the wrong fields.
     */
    protected ProvidentFundCommitModel(Parcel in) {
        website = in.readString();
        sort = in.readString();
        type = in.readString();
        password = in.readString();
        employee_num = in.readString();
        account = in.readString();
    }

    public static final Creator<ProvidentFundCommitModel> CREATOR = new Creator<ProvidentFundCommitModel>() {
        @Override
        public ProvidentFundCommitModel createFromParcel(Parcel in) {
            return new ProvidentFundCommitModel(in);
        }

        @Override
        public ProvidentFundCommitModel[] newArray(int size) {
            return new ProvidentFundCommitModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Mirrors the Parcel constructor's order; a null field is written as a null string and read
     * back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(website);
        dest.writeString(sort);
        dest.writeString(type);
        dest.writeString(password);
        dest.writeString(employee_num);
        dest.writeString(account);
    }
}
