/*
 * Gson fills these identity card fields from snake_case keys, and the class travels between
 * Android components as a Parcelable. The Parcel constructor must read fields in exactly the order
 * writeToParcel writes them: address, birth, gender, idCardNumber, issuedBy, name, race,
 * validDate. Reordering or adding a field on one side only shifts every later read onto the wrong
 * value.
 */
package cn.velrara.velrara.net.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class IDCardInfoModel implements Parcelable {
    /**
     * The empty-string initializers do not guarantee non-null values. A JSON null is stored as
     * null, and writeString(null) reads back as null.
     */
    @SerializedName("address")
    public String address = "";
    /**
     * birth is a long here, unlike the String birth in IDCardPictureInfoModel.
     */
    @SerializedName("birth")
    public long birth;
    @SerializedName("gender")
    public String gender = "";
    @SerializedName("id_card_number")
    public String idCardNumber = "";
    @SerializedName("issued_by")
    public String issuedBy = "";
    @SerializedName("name")
    public String name = "";
    @SerializedName("race")
    public String race = "";
    @SerializedName("valid_date")
    public String validDate = "";

    protected IDCardInfoModel(Parcel in) {
        this.address = in.readString();
        this.birth = in.readLong();
        this.gender = in.readString();
        this.idCardNumber = in.readString();
        this.issuedBy = in.readString();
        this.name = in.readString();
        this.race = in.readString();
        this.validDate = in.readString();
    }

    /**
     * Builds a multi-line dump that labels each value with its JSON key, padded so the colons line
     * up, framed by asterisk lines.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("****** IDCardInfoModel ******").append("\n");
        builder.append("address        :" + address).append("\n")
                .append("birth          :" + birth).append("\n")
                .append("gender         :" + gender).append("\n")
                .append("id_card_number :" + idCardNumber).append("\n")
                .append("issued_by      :" + issuedBy).append("\n")
                .append("name           :" + name).append("\n")
                .append("race           :" + race).append("\n")
                .append("valid_date     :" + validDate).append("\n")
                .append("*****************************");
        return builder.toString();
    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel; newArray supplies typed arrays when
     * parcels hold several instances.
     */
    public static final Creator<IDCardInfoModel> CREATOR = new Creator<IDCardInfoModel>() {
        @Override
        public IDCardInfoModel createFromParcel(Parcel in) {
            return new IDCardInfoModel(in);
        }

        @Override
        public IDCardInfoModel[] newArray(int size) {
            return new IDCardInfoModel[size];
        }
    };

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.address);
        dest.writeLong(this.birth);
        dest.writeString(this.gender);
        dest.writeString(this.idCardNumber);
        dest.writeString(this.issuedBy);
        dest.writeString(this.name);
        dest.writeString(this.race);
        dest.writeString(this.validDate);
    }
}
