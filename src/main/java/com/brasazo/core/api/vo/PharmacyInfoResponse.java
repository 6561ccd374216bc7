package com.brasazo.core.api.vo;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.brasazo.joint.api.types.FlexibleULong;

/**
 * Every attribute is optional. The builder tracks no required bits and build never throws, so any
 * getter may return null.
 */
public final class PharmacyInfoResponse implements PharmacyStore {

    /**
     * pharmacyId is stored as given, and equality relies on FlexibleULong's own equals.
     */
    private final FlexibleULong pharmacyId;
    private final String storeName;
    private final String address1;
    private final String address2;
    private final String city;
    private final String state;
    private final String zipCode;
    private final String primaryPhone;
    private final String primaryPhoneType;
    private final String primaryFax;

    public static PharmacyInfoResponseBuilder newBuilder() {
        return new PharmacyInfoResponseBuilder();
    }

    private boolean equalTo(PharmacyInfoResponse another) {
        // Objects.equal treats two nulls as equal, so two builds with nothing set compare equal.
        return Objects.equal(pharmacyId, another.pharmacyId) && Objects.equal(storeName, another.storeName)
                && Objects.equal(address1, another.address1) && Objects.equal(address2, another.address2)
                && Objects.equal(city, another.city) && Objects.equal(state, another.state)
                && Objects.equal(zipCode, another.zipCode) && Objects.equal(primaryPhone, another.primaryPhone)
                && Objects.equal(primaryPhoneType, another.primaryPhoneType)
                && Objects.equal(primaryFax, another.primaryFax);
    }

    @Override public String getAddress2() {
        return address2;
    }

    @Override public String getState() {
        return state;
    }

    @Override public String getCity() {
        return city;
    }

    @Override public String getZipCode() {
        return zipCode;
    }

    @Override public String getAddress1() {
        return address1;
    }

    @Override
    public boolean equals(Object another) {
        if (this == another) {
            return true;
        }
        return another instanceof PharmacyInfoResponse && equalTo((PharmacyInfoResponse) another);
    }

    @Override public String getPrimaryPhoneType() {
        return primaryPhoneType;
    }

    @Override public String getPrimaryFax() {
        return primaryFax;
    }

    @Override public String getPrimaryPhone() {
        return primaryPhone;
    }

    @Override
    public int hashCode() {
        // Each step computes h * 33 + fieldHash and wraps on int overflow. Objects.hashCode wraps
        // one argument in an array, so a null field adds 31 rather than 0. For a build with
        // nothing set, the first step yields 5381 * 33 + 31 = 177604.
        int h = 5381;
        h += (h << 5) + Objects.hashCode(pharmacyId);
        h += (h << 5) + Objects.hashCode(storeName);
        h += (h << 5) + Objects.hashCode(address1);
        h += (h << 5) + Objects.hashCode(address2);
        h += (h << 5) + Objects.hashCode(city);
        h += (h << 5) + Objects.hashCode(state);
        h += (h << 5) + Objects.hashCode(zipCode);
        h += (h << 5) + Objects.hashCode(primaryPhone);
        h += (h << 5) + Objects.hashCode(primaryPhoneType);
        h += (h << 5) + Objects.hashCode(primaryFax);
        return h;
    }

    @Override public String getStoreName() {
        return storeName;
    }

    @Override public FlexibleULong getPharmacyId() {
        return pharmacyId;
    }

    @Override
    public String toString() {
        // Null fields are omitted, so a build with nothing set prints as PharmacyInfoResponse{}.
        return MoreObjects.toStringHelper("PharmacyInfoResponse")
                .omitNullValues()
                .add("pharmacyId", pharmacyId)
                .add("storeName", storeName)
                .add("address1", address1)
                .add("address2", address2)
                .add("city", city)
                .add("state", state)
                .add("zipCode", zipCode)
                .add("primaryPhone", primaryPhone)
                .add("primaryPhoneType", primaryPhoneType)
                .add("primaryFax", primaryFax)
                .toString();
    }

    private PharmacyInfoResponse(FlexibleULong pharmacyId, String storeName, String address1, String address2,
            String city, String state, String zipCode, String primaryPhone, String primaryPhoneType,
            String primaryFax) {
        this.pharmacyId = pharmacyId;
        this.storeName = storeName;
        this.address1 = address1;
        this.address2 = address2;
        this.city = city;
        this.state = state;
        this.zipCode = zipCode;
        this.primaryPhone = primaryPhone;
        this.primaryPhoneType = primaryPhoneType;
        this.primaryFax = primaryFax;
    }

    /**
     * Creates {@code Builder} instances for {@code PharmacyInfoResponse}.
     */
    public static final class PharmacyInfoResponseBuilder {

        /**
         * No field here is checked for null or tracked as required. Anything left unset stays null
         * in the built object.
         */
        private FlexibleULong pharmacyId;
        private String storeName;
        private String address1;
        private String address2;
        private String city;
        private String state;
        private String zipCode;
        private String primaryPhone;
        private String primaryPhoneType;
        private String primaryFax;

        /**
         * Sets the address1 value for {@code this}.
         * @param address1 the address1 value for {@code this}
         * @return this {@code Builder} object
         */
        public final PharmacyInfoResponseBuilder setAddress1(String address1) {
            // Setters accept null, which clears an earlier value, and the last call wins.
            this.address1 = address1;
            return this;
        }

        /**
         * Sets the address2 value for {@code this}.
         * @param address2 the address2 value for {@code this}
         * @return this {@code Builder} object
         */
        public final PharmacyInfoResponseBuilder setAddress2(String address2) {
            this.address2 = address2;
            return this;
        }

        /**
         * Builds a new {@code PharmacyInfoResponse} object.
         * @return new {@code PharmacyInfoResponse} object
         */
        public PharmacyInfoResponse build() {
            // This never throws. The builder can be built again, and later setter calls affect
            // only later builds.
            return new PharmacyInfoResponse(pharmacyId, storeName, address1, address2, city, state, zipCode,
                    primaryPhone, primaryPhoneType, primaryFax);
        }

        /**
         * Sets the city value for {@code this}.
         * @param city the city value for {@code this}
         * @return this {@code Builder} object
         */
        public final PharmacyInfoResponseBuilder setCity(String city) {
            this.city = city;
            return this;
        }

        /**
         * Sets the pharmacyId value for {@code this}.
         * @param pharmacyId the pharmacyId value for {@code this}
         * @return this {@code Builder} object
         */
        public final PharmacyInfoResponseBuilder setPharmacyId(FlexibleULong pharmacyId) {
            this.pharmacyId = pharmacyId;
            return this;
        }

        /**
         * Sets the primaryFax value for {@code this}.
         * @param primaryFax the primaryFax value for {@code this}
         * @return this {@code Builder} object
         */
        public final PharmacyInfoResponseBuilder setPrimaryFax(String primaryFax) {
            this.primaryFax = primaryFax;
            return this;
        }

        /**
         * Sets the primaryPhone value for {@code this}.
         * @param primaryPhone the primaryPhone value for {@code this}
         * @return this {@code Builder} object
         */
        public final PharmacyInfoResponseBuilder setPrimaryPhone(String primaryPhone) {
            this.primaryPhone = primaryPhone;
            return this;
        }

        /**
         * Sets the primaryPhoneType value for {@code this}.
         * @param primaryPhoneType the primaryPhoneType value for {@code this}
         * @return this {@code Builder} object
         */
        public final PharmacyInfoResponseBuilder setPrimaryPhoneType(String primaryPhoneType) {
            this.primaryPhoneType = primaryPhoneType;
            return this;
        }

        /**
         * Sets the state value for {@code this}.
         * @param state the state value for {@code this}
         * @return this {@code Builder} object
         */
        public final PharmacyInfoResponseBuilder setState(String state) {
            this.state = state;
            return this;
        }

        /**
         * Sets the storeName value for {@code this}.
         * @param storeName the storeName value for {@code this}
         * @return this {@code Builder} object
         */
        public final PharmacyInfoResponseBuilder setStoreName(String storeName) {
            this.storeName = storeName;
            return this;
        }

        /**
         * Sets the zipCode value for {@code this}.
         * @param zipCode the zipCode value for {@code this}
         * @return this {@code Builder} object
         */
        public final PharmacyInfoResponseBuilder setZipCode(String zipCode) {
            this.zipCode = zipCode;
            return this;
        }

        private PharmacyInfoResponseBuilder() {
        }
    }
}
