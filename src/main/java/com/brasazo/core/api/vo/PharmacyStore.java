/*
 * Describes a pharmacy store with its name, id, phone, fax, phone type, and a two-line address
 * with city, state and zip code.
 */
package com.brasazo.core.api.vo;

import com.google.gson.annotations.SerializedName;
import com.brasazo.joint.api.types.FlexibleULong;

public interface PharmacyStore {
    /**
     * Unlike the other types here, every key is PascalCase, so each getter names its key
     * explicitly.
     */
    @SerializedName("StoreName")
    String getStoreName();

    @SerializedName("PharmacyId")
    FlexibleULong getPharmacyId();

    @SerializedName("PrimaryPhone")
    String getPrimaryPhone();

    @SerializedName("PrimaryFax")
    String getPrimaryFax();

    @SerializedName("PrimaryPhoneType")
    String getPrimaryPhoneType();

    @SerializedName("Address1")
    String getAddress1();

    @SerializedName("Address2")
    String getAddress2();

    @SerializedName("State")
    String getState();

    @SerializedName("City")
    String getCity();

    @SerializedName("ZipCode")
    String getZipCode();

}
