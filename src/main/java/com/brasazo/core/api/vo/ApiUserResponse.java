/*
 * Holds one user record as an immutable value that implements Author, together with the nested
 * value types it is assembled from: organization, member and practitioner profiles, verticals,
 * address, wallet eligibility and enrollment entries, and resource links. Each type gets a mutable
 * Builder from its static builder() method; the caller calls setters or adders and then build(),
 * which copies the values into a new immutable instance through a private constructor. Builders
 * with required attributes keep a bitmask of attributes not yet set, and build() throws
 * IllegalStateException naming those attributes. Every type compares all of its fields in equals,
 * hashes the same fields in the same order, and prints only non-null fields in toString.
 */
package com.brasazo.core.api.vo;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;


/**
 * Immutable top-level value: its fields are set once by the private constructor, which only
 * Builder.build reaches. Only id is required; every other attribute may stay null. The nested
 * values are typed as Author interfaces, so any implementation can be stored, not only the nested
 * classes below.
 */
public final class ApiUserResponse implements Author {
    /**
     * Compares all fifteen fields, stopping at the first difference. Objects.equal treats two
     * nulls as equal and null against a value as unequal; id is a primitive and is compared with
     * ==. Organization, profiles and wallet use their own equals, so how they compare depends on
     * the implementation passed to the Builder.
     */
    private boolean fieldsEqual(ApiUserResponse other) {
        return Objects.equal(role, other.role) && Objects.equal(avatarUrl, other.avatarUrl) && Objects.equal(name, other.name) && Objects.equal(imageId, other.imageId) && Objects.equal(email, other.email) && Objects.equal(firstName, other.firstName) && Objects.equal(middleName, other.middleName) && Objects.equal(lastName, other.lastName) && Objects.equal(imageUrl, other.imageUrl) && Objects.equal(organization, other.organization) && id == other.id && Objects.equal(espId, other.espId) && Objects.equal(userName, other.userName) && Objects.equal(profiles, other.profiles) && Objects.equal(wallet, other.wallet);
    }

    /**
     * Mutable accumulator for ApiUserResponse. Setters may be called in any order and repeated,
     * and the last value wins. build() reads the current values each time it is called, so one
     * Builder can produce several instances, and later setter calls do not change instances
     * already built.
     */
    public static final class Builder {
        // One bit per required attribute that has not been set yet.
        private long requiredMask = 1L;

        private String role;

        private String avatarUrl;

        private String name;

        private Long imageId;

        private String email;

        private String firstName;

        private String middleName;

        private String lastName;

        private String imageUrl;

        private Author.Organization organization;

        /**
         * A primitive that starts at 0, so its value alone cannot show whether setId was called;
         * bit 1 of requiredMask records that instead.
         */
        private long id;

        private String espId;

        private String userName;

        private Author.Profile profiles;

        private Author.Benefits wallet;

        /**
         * Called only from build() after it has seen a non-zero mask. Bit 1 is the only bit that
         * can be set here, so the message always ends with the list [id], e.g. "Cannot build
         * ApiUserResponse, some of required attributes are not set [id]".
         */
        private String missingRequiredMessage() {
            List<String> names = new ArrayList<String>();
            if ((requiredMask & 1L) != 0L) {
                names.add("id");
            }
            return "Cannot build ApiUserResponse, some of required attributes are not set " + names;
        }

        /**
         * Private, so ApiUserResponse.builder() is the only way to get a Builder.
         */
        private Builder() {
        }

        /**
         * Optional attribute: null is accepted and stored, and toString then leaves it out. The
         * optional setters below follow the same pattern and do not touch requiredMask.
         */
        public Builder setRole(String role) {
            this.role = role;
            return this;
        }

        public Builder setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        /**
         * Takes a boxed Long, so null is allowed, unlike the required primitive id.
         */
        public Builder setImageId(Long imageId) {
            this.imageId = imageId;
            return this;
        }

        public Builder setEmail(String email) {
            this.email = email;
            return this;
        }

        public Builder setFirstName(String firstName) {
            this.firstName = firstName;
            return this;
        }

        public Builder setMiddleName(String middleName) {
            this.middleName = middleName;
            return this;
        }

        public Builder setLastName(String lastName) {
            this.lastName = lastName;
            return this;
        }

        public Builder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        /**
         * Accepts any Author.Organization, including the nested Organization, whose own Builder
         * has already checked its required attributes.
         */
        public Builder setOrganization(Author.Organization organization) {
            this.organization = organization;
            return this;
        }

        /**
         * Any long is accepted, including 0 or a negative number. Clearing bit 1 turns the
         * starting mask 1 into 1 & ~1 = 0, which is what lets build() succeed.
         */
        public Builder setId(long id) {
            this.id = id;
            requiredMask &= ~1L;
            return this;
        }

        public Builder setEspId(String espId) {
            this.espId = espId;
            return this;
        }

        public Builder setUserName(String userName) {
            this.userName = userName;
            return this;
        }

        /**
         * Stored as the profiles field; getProfile returns it.
         */
        public Builder setProfiles(Author.Profile profiles) {
            this.profiles = profiles;
            return this;
        }

        /**
         * Stored as the wallet field; getBenefits returns it.
         */
        public Builder setWallet(Author.Benefits wallet) {
            this.wallet = wallet;
            return this;
        }

        /**
         * Checks the mask before creating anything, so a missing id fails here and not later
         * inside a consumer.
         */
        public ApiUserResponse build() {
            if (requiredMask != 0L) {
                throw new IllegalStateException(missingRequiredMessage());
            }
            // Arguments are positional and many are Strings, so they must stay in the
            // constructor's parameter order; swapping two of them would still compile but would
            // store values in the wrong fields.
            return new ApiUserResponse(role, avatarUrl, name, imageId, email, firstName, middleName, lastName, imageUrl, organization, id, espId, userName, profiles, wallet);
        }
    }

    /**
     * Immutable Author.Vertical value. id, name, filterByState and canPrescribe are required, and
     * name must be non-null; pluralizedName and description are optional and may be null.
     */
    public static final class VerticalObject implements Author.Vertical {
        /**
         * Calls name.equals directly because the Builder rejects a null name and refuses to build
         * without one. The two optional strings go through Objects.equal because either side may
         * be null.
         */
        private boolean fieldsEqual(VerticalObject other) {
            return id == other.id && name.equals(other.name) && Objects.equal(pluralizedName, other.pluralizedName) && Objects.equal(description, other.description) && filterByState == other.filterByState && canPrescribe == other.canPrescribe;
        }

        /**
         * Tracks the four required attributes as bits 1, 2, 4 and 8 of a mask that starts at 15
         * (all four unset). Each required setter clears its own bit.
         */
        public static final class Builder {
            // One bit per required attribute that has not been set yet.
            private long requiredMask = 15L;

            /**
             * Primitive field, so its default 0 looks the same as an explicit 0; bit 1 tracks
             * whether setId ran.
             */
            private long id;

            private String name;

            private String pluralizedName;

            private String description;

            /**
             * Defaults to false, but that default does not count as set; setFilterByState must
             * still be called, even to store false.
             */
            private boolean filterByState;

            private boolean canPrescribe;

            /**
             * Lists names in bit order. Example: after only setId and setName the mask is 15 & ~1
             * & ~2 = 12, so bits 4 and 8 remain and the message ends with [filterByState,
             * canPrescribe].
             */
            private String missingRequiredMessage() {
                List<String> names = new ArrayList<String>();
                if ((requiredMask & 1L) != 0L) {
                    names.add("id");
                }
                if ((requiredMask & 2L) != 0L) {
                    names.add("name");
                }
                if ((requiredMask & 4L) != 0L) {
                    names.add("filterByState");
                }
                if ((requiredMask & 8L) != 0L) {
                    names.add("canPrescribe");
                }
                return "Cannot build VerticalObject, some of required attributes are not set " + names;
            }

            private Builder() {
            }

            /**
             * Clears bit 1 for any value, including 0.
             */
            public Builder setId(long id) {
                this.id = id;
                requiredMask &= ~1L;
                return this;
            }

            /**
             * Preconditions.checkNotNull runs before the assignment and before the mask update, so
             * a null throws NullPointerException with message "name" and leaves both the field and
             * bit 2 unchanged; build() would then still report name as missing.
             */
            public Builder setName(String name) {
                this.name = Preconditions.checkNotNull(name, "name");
                requiredMask &= ~2L;
                return this;
            }

            /**
             * Optional; null allowed and later left out by toString.
             */
            public Builder setPluralizedName(String pluralizedName) {
                this.pluralizedName = pluralizedName;
                return this;
            }

            public Builder setDescription(String description) {
                this.description = description;
                return this;
            }

            /**
             * Clears bit 4. Passing false counts as setting the attribute, which is the only way
             * to build a VerticalObject whose flag is false.
             */
            public Builder setFilterByState(boolean filterByState) {
                this.filterByState = filterByState;
                requiredMask &= ~4L;
                return this;
            }

            /**
             * Clears bit 8; like filterByState this primitive must be set explicitly even when the
             * wanted value is false.
             */
            public Builder setCanPrescribe(boolean canPrescribe) {
                this.canPrescribe = canPrescribe;
                requiredMask &= ~8L;
                return this;
            }

            /**
             * Throws IllegalStateException unless all four bits are clear, so every built
             * VerticalObject has a non-null name and explicitly chosen booleans.
             */
            public VerticalObject build() {
                if (requiredMask != 0L) {
                    throw new IllegalStateException(missingRequiredMessage());
                }
                return new VerticalObject(id, name, pluralizedName, description, filterByState, canPrescribe);
            }
        }

        /**
         * omitNullValues drops pluralizedName and description when they are null; the primitives
         * and the non-null name always appear. Example output: VerticalObject{id=3, name=x,
         * filterByState=false, canPrescribe=true}.
         */
        @Override
        public String toString() {
            MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper("VerticalObject");
            helper.omitNullValues();
            helper.add("id", id);
            helper.add("name", name);
            helper.add("pluralizedName", pluralizedName);
            helper.add("description", description);
            helper.add("filterByState", filterByState);
            helper.add("canPrescribe", canPrescribe);
            return helper.toString();
        }

        private final long id;

        private final String name;

        private final String pluralizedName;

        private final String description;

        private final boolean filterByState;

        private final boolean canPrescribe;

        @Override
        public long getId() {
            return id;
        }

        /**
         * The accessor is name(), as the interface declares; it never returns null for a built
         * instance.
         */
        @Override
        public String name() {
            return name;
        }

        @Override
        public String getPluralizedName() {
            return pluralizedName;
        }

        @Override
        public String getDescription() {
            return description;
        }

        @Override
        public boolean getFilterByState() {
            return filterByState;
        }

        @Override
        public boolean getCanPrescribe() {
            return canPrescribe;
        }

        /**
         * The class is final and the check is instanceof VerticalObject, so another
         * Author.Vertical implementation holding the same values is never equal to this one.
         */
        @Override
        public boolean equals(Object obj) {
            return this == obj || (obj instanceof VerticalObject) && fieldsEqual((VerticalObject) obj);
        }

        /**
         * Each step h += (h << 5) + x equals h = 33 * h + x, starting from 5381, with int overflow
         * wrapping silently. The fields are hashed in the same order as fieldsEqual compares them,
         * so equal objects get equal hashes. Boolean.hashCode gives 1231 for true and 1237 for
         * false.
         */
        @Override
        public int hashCode() {
            int h = 5381;
            h += (h << 5) + Long.hashCode(id);
            h += (h << 5) + name.hashCode();
            h += (h << 5) + Objects.hashCode(pluralizedName);
            h += (h << 5) + Objects.hashCode(description);
            h += (h << 5) + Boolean.hashCode(filterByState);
            h += (h << 5) + Boolean.hashCode(canPrescribe);
            return h;
        }

        /**
         * Does no checks of its own; the Builder's mask and null checks are the only validation.
         */
        private VerticalObject(long id, String name, String pluralizedName, String description, boolean filterByState, boolean canPrescribe) {
            this.id = id;
            this.name = name;
            this.pluralizedName = pluralizedName;
            this.description = description;
            this.filterByState = filterByState;
            this.canPrescribe = canPrescribe;
        }

        /**
         * Entry point for constructing a VerticalObject; every call returns a fresh Builder with
         * all four required bits set.
         */
        public static Builder builder() {
            return new Builder();
        }
    }

    /**
     * Immutable Author.Benefits value holding two lists: eligible entries returned by
     * getBenefitSettings and enrolled entries returned by getWallets. Nothing is required.
     */
    public static final class Wallet implements Author.Benefits {
        /**
         * Uses eligible.equals directly because the lists are created in the Builder constructor
         * and are never null. List equality is ordered, so the same entries added in a different
         * order make the wallets unequal.
         */
        private boolean fieldsEqual(Wallet other) {
            return eligible.equals(other.eligible) && enrolled.equals(other.enrolled);
        }

        /**
         * Has no required mask; both list builders are created up front, so build() always
         * produces lists, which are empty when nothing was added.
         */
        public static final class Builder {
            private ImmutableList.Builder<Author.BenefitSetting> eligible;

            private ImmutableList.Builder<Author.Wallet> enrolled;

            private Builder() {
                eligible = ImmutableList.builder();
                enrolled = ImmutableList.builder();
            }

            /**
             * Appends one entry, keeping call order. Guava's ImmutableList.Builder rejects a null
             * element with NullPointerException.
             */
            public Builder addEligible(Author.BenefitSetting eligible) {
                this.eligible.add(eligible);
                return this;
            }

            /**
             * Appends to the enrolled list, read back through getWallets; the same ordering and
             * null rules as addEligible apply.
             */
            public Builder addEnrolled(Author.Wallet enrolled) {
                this.enrolled.add(enrolled);
                return this;
            }

            /**
             * Never throws for missing data. Each call builds both lists from what has been added
             * so far.
             */
            public Wallet build() {
                return new Wallet(eligible.build(), enrolled.build());
            }
        }

        /**
         * Labels the output WalletResp, not the class name, so logs show that label. Both lists
         * are always present, so omitNullValues removes nothing here.
         */
        @Override
        public String toString() {
            MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper("WalletResp");
            helper.omitNullValues();
            helper.add("eligible", eligible);
            helper.add("enrolled", enrolled);
            return helper.toString();
        }

        private final ImmutableList<Author.BenefitSetting> eligible;

        private final ImmutableList<Author.Wallet> enrolled;

        /**
         * Returns the eligible list; never null because the Builder always supplies a list.
         */
        @Override
        public ImmutableList<Author.BenefitSetting> getBenefitSettings() {
            return eligible;
        }

        @Override
        public ImmutableList<Author.Wallet> getWallets() {
            return enrolled;
        }

        @Override
        public boolean equals(Object obj) {
            return this == obj || (obj instanceof Wallet) && fieldsEqual((Wallet) obj);
        }

        /**
         * For two empty lists, whose List.hashCode is 1: h = 33 * 5381 + 1 = 177574, then 33 *
         * 177574 + 1 = 5859943.
         */
        @Override
        public int hashCode() {
            int h = 5381;
            h += (h << 5) + eligible.hashCode();
            h += (h << 5) + enrolled.hashCode();
            return h;
        }

        /**
         * Stores the built lists as given; only Builder.build calls it.
         */
        private Wallet(ImmutableList<Author.BenefitSetting> eligible, ImmutableList<Author.Wallet> enrolled) {
            this.eligible = eligible;
            this.enrolled = enrolled;
        }

        public static Builder builder() {
            return new Builder();
        }
    }

    /**
     * Immutable Author.MemberDetails value whose seven attributes are all optional; its Builder
     * has no mask, and build() never throws.
     */
    public static final class MemberProfile implements Author.MemberDetails {
        /**
         * Uses Objects.equal for every field because any of them may be null. For the Boolean
         * fields, null, false and true are three distinct values, so an unset flag is never equal
         * to false.
         */
        private boolean fieldsEqual(MemberProfile other) {
            return Objects.equal(colorHex, other.colorHex) && Objects.equal(state, other.state) && Objects.equal(phoneNumber, other.phoneNumber) && Objects.equal(telNumber, other.telNumber) && Objects.equal(optedInNotesSharing, other.optedInNotesSharing) && Objects.equal(address, other.address) && Objects.equal(canBookCx, other.canBookCx);
        }

        public static final class Builder {
            private String colorHex;

            private String state;

            private String phoneNumber;

            private String telNumber;

            /**
             * A boxed Boolean, so null means the attribute was never supplied, which toString,
             * equals and hashCode all keep apart from false.
             */
            private Boolean optedInNotesSharing;

            /**
             * Holds any Author.Address; the nested Address type requires all five of its parts
             * before it can be built.
             */
            private Author.Address address;

            private Boolean canBookCx;

            private Builder() {
            }

            public Builder setColorHex(String colorHex) {
                this.colorHex = colorHex;
                return this;
            }

            public Builder setState(String state) {
                this.state = state;
                return this;
            }

            public Builder setPhoneNumber(String phoneNumber) {
                this.phoneNumber = phoneNumber;
                return this;
            }

            public Builder setTelNumber(String telNumber) {
                this.telNumber = telNumber;
                return this;
            }

            /**
             * Accepts null as well as true and false.
             */
            public Builder setOptedInNotesSharing(Boolean optedInNotesSharing) {
                this.optedInNotesSharing = optedInNotesSharing;
                return this;
            }

            public Builder setAddress(Author.Address address) {
                this.address = address;
                return this;
            }

            public Builder setCanBookCx(Boolean canBookCx) {
                this.canBookCx = canBookCx;
                return this;
            }

            /**
             * Copies the seven current values without checks, so an all-null MemberProfile is
             * possible.
             */
            public MemberProfile build() {
                return new MemberProfile(colorHex, state, phoneNumber, telNumber, optedInNotesSharing, address, canBookCx);
            }
        }

        /**
         * Only non-null fields are printed; a MemberProfile with nothing set prints as
         * MemberProfile{}.
         */
        @Override
        public String toString() {
            MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper("MemberProfile");
            helper.omitNullValues();
            helper.add("colorHex", colorHex);
            helper.add("state", state);
            helper.add("phoneNumber", phoneNumber);
            helper.add("telNumber", telNumber);
            helper.add("optedInNotesSharing", optedInNotesSharing);
            helper.add("address", address);
            helper.add("canBookCx", canBookCx);
            return helper.toString();
        }

        private final String colorHex;

        private final String state;

        private final String phoneNumber;

        private final String telNumber;

        private final Boolean optedInNotesSharing;

        private final Author.Address address;

        private final Boolean canBookCx;

        @Override
        public String getColorHex() {
            return colorHex;
        }

        @Override
        public String getState() {
            return state;
        }

        @Override
        public String getPhoneNumber() {
            return phoneNumber;
        }

        @Override
        public String getTelNumber() {
            return telNumber;
        }

        @Override
        public Boolean getOptedInNotesSharing() {
            return optedInNotesSharing;
        }

        @Override
        public Author.Address getAddress() {
            return address;
        }

        @Override
        public Boolean getCanBookCx() {
            return canBookCx;
        }

        @Override
        public boolean equals(Object obj) {
            return this == obj || (obj instanceof MemberProfile) && fieldsEqual((MemberProfile) obj);
        }

        /**
         * Objects.hashCode returns 0 for null, so each null field contributes nothing and only
         * multiplies the running value by 33.
         */
        @Override
        public int hashCode() {
            int h = 5381;
            h += (h << 5) + Objects.hashCode(colorHex);
            h += (h << 5) + Objects.hashCode(state);
            h += (h << 5) + Objects.hashCode(phoneNumber);
            h += (h << 5) + Objects.hashCode(telNumber);
            h += (h << 5) + Objects.hashCode(optedInNotesSharing);
            h += (h << 5) + Objects.hashCode(address);
            h += (h << 5) + Objects.hashCode(canBookCx);
            return h;
        }

        private MemberProfile(String colorHex, String state, String phoneNumber, String telNumber, Boolean optedInNotesSharing, Author.Address address, Boolean canBookCx) {
            this.colorHex = colorHex;
            this.state = state;
            this.phoneNumber = phoneNumber;
            this.telNumber = telNumber;
            this.optedInNotesSharing = optedInNotesSharing;
            this.address = address;
            this.canBookCx = canBookCx;
        }

        public static Builder builder() {
            return new Builder();
        }
    }

    /**
     * Immutable Author.Organization value. id, name and verticalGroupVersion are required and the
     * two strings must be non-null; rxEnabled is an optional Boolean.
     */
    public static final class Organization implements Author.Organization {
        /**
         * name and verticalGroupVersion are compared with equals directly because the Builder
         * guarantees both are non-null; rxEnabled may be null, so it uses Objects.equal.
         */
        private boolean fieldsEqual(Organization other) {
            return id == other.id && name.equals(other.name) && verticalGroupVersion.equals(other.verticalGroupVersion) && Objects.equal(rxEnabled, other.rxEnabled);
        }

        /**
         * Bits 1, 2 and 4 stand for id, name and verticalGroupVersion; the mask starts at 7 with
         * all three unset.
         */
        public static final class Builder {
            // One bit per required attribute that has not been set yet.
            private long requiredMask = 7L;

            private long id;

            private String name;

            private String verticalGroupVersion;

            private Boolean rxEnabled;

            /**
             * Example: after only setName the mask is 7 & ~2 = 5, so the message ends with [id,
             * verticalGroupVersion].
             */
            private String missingRequiredMessage() {
                List<String> names = new ArrayList<String>();
                if ((requiredMask & 1L) != 0L) {
                    names.add("id");
                }
                if ((requiredMask & 2L) != 0L) {
                    names.add("name");
                }
                if ((requiredMask & 4L) != 0L) {
                    names.add("verticalGroupVersion");
                }
                return "Cannot build Organization, some of required attributes are not set " + names;
            }

            private Builder() {
            }

            public Builder setId(long id) {
                this.id = id;
                requiredMask &= ~1L;
                return this;
            }

            /**
             * Null throws NullPointerException with message "name" before the field or mask
             * changes.
             */
            public Builder setName(String name) {
                this.name = Preconditions.checkNotNull(name, "name");
                requiredMask &= ~2L;
                return this;
            }

            /**
             * Only null is rejected; the content of the string is not checked. Bit 4 is cleared
             * after the check passes.
             */
            public Builder setVerticalGroupVersion(String verticalGroupVersion) {
                this.verticalGroupVersion = Preconditions.checkNotNull(verticalGroupVersion, "verticalGroupVersion");
                requiredMask &= ~4L;
                return this;
            }

            /**
             * Optional; null means not supplied and is left out by toString.
             */
            public Builder setRxEnabled(Boolean rxEnabled) {
                this.rxEnabled = rxEnabled;
                return this;
            }

            /**
             * Throws IllegalStateException naming each missing attribute when any of the three
             * bits remains.
             */
            public Organization build() {
                if (requiredMask != 0L) {
                    throw new IllegalStateException(missingRequiredMessage());
                }
                return new Organization(id, name, verticalGroupVersion, rxEnabled);
            }
        }

        @Override
        public String toString() {
            MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper("Organization");
            helper.omitNullValues();
            helper.add("id", id);
            helper.add("name", name);
            helper.add("verticalGroupVersion", verticalGroupVersion);
            helper.add("rxEnabled", rxEnabled);
            return helper.toString();
        }

        private final long id;

        private final String name;

        private final String verticalGroupVersion;

        private final Boolean rxEnabled;

        @Override
        public long getId() {
            return id;
        }

        @Override
        public String name() {
            return name;
        }

        /**
         * May return null when setRxEnabled was never called or was given null.
         */
        @Override
        public Boolean getRxEnabled() {
            return rxEnabled;
        }

        @Override
        public String getVerticalGroupVersion() {
            return verticalGroupVersion;
        }

        @Override
        public boolean equals(Object obj) {
            return this == obj || (obj instanceof Organization) && fieldsEqual((Organization) obj);
        }

        /**
         * Hashes the fields in fieldsEqual order; the two required strings are hashed directly
         * because they cannot be null, rxEnabled through Objects.hashCode.
         */
        @Override
        public int hashCode() {
            int h = 5381;
            h += (h << 5) + Long.hashCode(id);
            h += (h << 5) + name.hashCode();
            h += (h << 5) + verticalGroupVersion.hashCode();
            h += (h << 5) + Objects.hashCode(rxEnabled);
            return h;
        }

        private Organization(long id, String name, String verticalGroupVersion, Boolean rxEnabled) {
            this.id = id;
            this.name = name;
            this.verticalGroupVersion = verticalGroupVersion;
            this.rxEnabled = rxEnabled;
        }

        public static Builder builder() {
            return new Builder();
        }
    }

    /**
     * Immutable Author.Resource value with three optional strings: title, id and url. Its Builder
     * has no required mask, so build() always succeeds, even with nothing set.
     */
    public static final class WalletResource implements Author.Resource {
        /**
         * Objects.equal on all three fields, since each may be null.
         */
        private boolean fieldsEqual(WalletResource other) {
            return Objects.equal(this.title, other.title)
                    && Objects.equal(this.id, other.id)
                    && Objects.equal(this.url, other.url);
        }

        /**
         * The final modifiers on the setters add nothing beyond the class being final; they only
         * prevent overriding.
         */
        public final static class Builder {
            private String title;
            private String id;
            private String url;

            private Builder() {
            }

            /**
             * Null allowed; a null title is left out of toString.
             */
            public final Builder setTitle(String title) {
                this.title = title;
                return this;
            }


            public final Builder setId(String id) {
                this.id = id;
                return this;
            }

            public final Builder setUrl(String url) {
                this.url = url;
                return this;
            }

            /**
             * Passes title, id and url in constructor order with no checks.
             */
            public WalletResource build() {
                return new WalletResource(
                        this.title,
                        this.id,
                        this.url
                );
            }
        }

        @Override
        public String getTitle() {
            return this.title;
        }

        @Override
        public String getId() {
            return this.id;
        }

        @Override
        public String getUrl() {
            return this.url;
        }

        @Override
        public boolean equals(Object obj) {
            return this == obj || obj instanceof WalletResource && this.fieldsEqual((WalletResource) obj);
        }

        /**
         * Three steps of h = 33 * h + Objects.hashCode(field); with all three null the result is
         * 5381 * 33 * 33 * 33 = 193780053.
         */
        @Override
        public int hashCode() {
            int h = 5381;
            h += (h << 5) + Objects.hashCode(this.title);
            h += (h << 5) + Objects.hashCode(this.id);
            h += (h << 5) + Objects.hashCode(this.url);
            return h;
        }

        /**
         * Labels the output WalletResourceResp rather than the class name.
         */
        @Override
        public String toString() {
            MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper("WalletResourceResp");
            helper.omitNullValues();
            helper.add("title", this.title);
            helper.add("id", this.id);
            helper.add("url", this.url);
            return helper.toString();
        }

        /**
         * Declared before the fields it assigns; Java allows this because field declarations have
         * no order requirement relative to constructors.
         */
        private WalletResource(String title, String id, String url) {
            this.title = title;
            this.id = id;
            this.url = url;
        }

        private final String title;
        private final String id;
        private final String url;

        public static Builder builder() {
            return new Builder();
        }
    }

    /**
     * Immutable Author.BenefitSetting value. organizationSettingId and surveyUrl are required and
     * non-null; walletId, state and both resource links are optional.
     */
    public static final class WalletEligible implements Author.BenefitSetting {
        /**
         * The two required strings use equals directly because the Builder guarantees they are
         * non-null; the optional fields use Objects.equal.
         */
        private boolean fieldsEqual(WalletEligible other) {
            return Objects.equal(walletId, other.walletId)
                    && this.organizationSettingId.equals(other.organizationSettingId)
                    && this.surveyUrl.equals(other.surveyUrl)
                    && Objects.equal(state, other.state)
                    && Objects.equal(benefitOverviewResource, other.benefitOverviewResource)
                    && Objects.equal(benefitFaqResource, other.benefitFaqResource);
        }

        /**
         * Bit 1 stands for organizationSettingId and bit 2 for surveyUrl; the constructor sets the
         * mask to 3, both unset.
         */
        public final static class Builder {
            // One bit per required attribute that has not been set yet.
            private long requiredMask;
            private String walletId;
            private String organizationSettingId;
            private String surveyUrl;
            private String state;
            private Author.Resource benefitOverviewResource;
            private Author.Resource benefitFaqResource;

            /**
             * Example: after only setSurveyUrl the mask is 3 & -3 = 1, so the message ends with
             * [organizationSettingId]. The label in the message is WalletEligibleResp.
             */
            private String missingRequiredMessage() {
                List<String> names = new ArrayList<>();
                if ((this.requiredMask & 1L) != 0L) {
                    names.add("organizationSettingId");
                }

                if ((this.requiredMask & 2L) != 0L) {
                    names.add("surveyUrl");
                }
                return "Cannot build WalletEligibleResp, some of required attributes are not set " + names;
            }

            /**
             * Starting the mask at 3 here has the same effect as a field initializer.
             */
            private Builder() {
                this.requiredMask = 3L;
            }

            /**
             * Optional and may be null; it is not part of the required mask.
             */
            public final Builder setWalletId(String walletId) {
                this.walletId = walletId;
                return this;
            }

            /**
             * In two's complement -2L has every bit set except the lowest, the same as ~1L, so
             * this clears bit 1 only. The null check runs first, so a null leaves the bit set.
             */
            public final Builder setOrganizationSettingId(String organizationSettingId) {
                this.organizationSettingId = Preconditions.checkNotNull(organizationSettingId, "organizationSettingId");
                this.requiredMask &= -2L;
                return this;
            }

            /**
             * -3L equals ~2L, clearing bit 2 only; a null surveyUrl throws NullPointerException
             * before the mask changes.
             */
            public final Builder setSurveyUrl(String surveyUrl) {
                this.surveyUrl = Preconditions.checkNotNull(surveyUrl, "surveyUrl");
                this.requiredMask &= -3L;
                return this;
            }

            public final Builder setState(String state) {
                this.state = state;
                return this;
            }

            /**
             * Accepts any Author.Resource implementation, such as WalletResource, or null.
             */
            public final Builder setBenefitOverviewResource(Author.Resource resource) {
                this.benefitOverviewResource = resource;
                return this;
            }

            public final Builder setBenefitFaqResource(Author.Resource resource) {
                this.benefitFaqResource = resource;
                return this;
            }

            /**
             * Throws IllegalStateException while either required bit remains; otherwise passes the
             * six values in constructor order.
             */
            public WalletEligible build() {
                if (this.requiredMask != 0L) {
                    throw new IllegalStateException(this.missingRequiredMessage());
                }
                return new WalletEligible(this.walletId,
                        this.organizationSettingId,
                        this.surveyUrl,
                        this.state,
                        this.benefitOverviewResource,
                        this.benefitFaqResource
                );
            }
        }

        @Override
        public String getWalletId() {
            return this.walletId;
        }

        @Override
        public String getOrganizationSettingId() {
            return this.organizationSettingId;
        }

        @Override
        public String getSurveyUrl() {
            return this.surveyUrl;
        }

        @Override
        public String getState() {
            return this.state;
        }

        @Override
        public Author.Resource getBenefitOverviewResource() {
            return benefitOverviewResource;
        }

        @Override
        public Author.Resource getBenefitFaqResource() {
            return benefitFaqResource;
        }

        @Override
        public boolean equals(Object obj) {
            return this == obj || obj instanceof WalletEligible && this.fieldsEqual((WalletEligible) obj);
        }

        /**
         * Hashes the same six fields in the same order as fieldsEqual, calling hashCode directly
         * on the two strings the Builder keeps non-null.
         */
        @Override
        public int hashCode() {
            int h = 5381;
            h += (h << 5) + Objects.hashCode(this.walletId);
            h += (h << 5) + this.organizationSettingId.hashCode();
            h += (h << 5) + this.surveyUrl.hashCode();
            h += (h << 5) + Objects.hashCode(this.state);
            h += (h << 5) + Objects.hashCode(this.benefitOverviewResource);
            h += (h << 5) + Objects.hashCode(this.benefitFaqResource);
            return h;
        }

        /**
         * Labels the output WalletEligibleResp; the optional fields appear only when non-null.
         */
        @Override
        public String toString() {
            MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper("WalletEligibleResp");
            helper.omitNullValues();
            helper.add("walletId", this.walletId);
            helper.add("organizationSettingId", this.organizationSettingId);
            helper.add("surveyUrl", this.surveyUrl);
            helper.add("state", this.state);
            helper.add("benefitOverviewResource", this.benefitOverviewResource);
            helper.add("benefitFaqResource", this.benefitFaqResource);
            return helper.toString();
        }

        /**
         * Assigns the values without checks; only Builder.build calls it.
         */
        private WalletEligible(String walletId,
                               String organizationSettingId,
                               String surveyUrl,
                               String state,
                               Author.Resource benefitOverviewResource,
                               Author.Resource benefitFaqResource) {
            this.walletId = walletId;
            this.organizationSettingId = organizationSettingId;
            this.surveyUrl = surveyUrl;
            this.state = state;
            this.benefitOverviewResource = benefitOverviewResource;
            this.benefitFaqResource = benefitFaqResource;
        }

        /**
         * Field declaration order differs from constructor order but has no effect on behaviour.
         */
        private final String walletId;
        private final Author.Resource benefitOverviewResource;
        private final Author.Resource benefitFaqResource;

        private final String organizationSettingId;
        private final String surveyUrl;
        private final String state;

        public static Builder builder() {
            return new Builder();
        }
    }

    /**
     * Immutable Author.Address value whose five string parts are all required and non-null; there
     * are no optional fields.
     */
    public static final class Address implements Author.Address {
        /**
         * Calls equals directly on every field because the Builder guarantees all five are
         * non-null.
         */
        private boolean fieldsEqual(Address other) {
            return streetAddress.equals(other.streetAddress) && city.equals(other.city) && state.equals(other.state) && zipCode.equals(other.zipCode) && country.equals(other.country);
        }

        /**
         * Bits 1, 2, 4, 8 and 16 stand for streetAddress, city, state, zipCode and country; the
         * mask starts at 31, all five unset.
         */
        public static final class Builder {
            // One bit per required attribute that has not been set yet.
            private long requiredMask = 31L;

            private String streetAddress;

            private String city;

            private String state;

            private String zipCode;

            private String country;

            /**
             * Example: after setStreetAddress and setCity only, the mask is 31 & ~1 & ~2 = 28, so
             * the message ends with [state, zipCode, country].
             */
            private String missingRequiredMessage() {
                List<String> names = new ArrayList<String>();
                if ((requiredMask & 1L) != 0L) {
                    names.add("streetAddress");
                }
                if ((requiredMask & 2L) != 0L) {
                    names.add("city");
                }
                if ((requiredMask & 4L) != 0L) {
                    names.add("state");
                }
                if ((requiredMask & 8L) != 0L) {
                    names.add("zipCode");
                }
                if ((requiredMask & 16L) != 0L) {
                    names.add("country");
                }
                return "Cannot build Address, some of required attributes are not set " + names;
            }

            private Builder() {
            }

            /**
             * Null throws NullPointerException with message "streetAddress" before the field or
             * mask changes; the other four setters follow the same pattern with their own bits.
             */
            public Builder setStreetAddress(String streetAddress) {
                this.streetAddress = Preconditions.checkNotNull(streetAddress, "streetAddress");
                requiredMask &= ~1L;
                return this;
            }

            public Builder setCity(String city) {
                this.city = Preconditions.checkNotNull(city, "city");
                requiredMask &= ~2L;
                return this;
            }

            public Builder setState(String state) {
                this.state = Preconditions.checkNotNull(state, "state");
                requiredMask &= ~4L;
                return this;
            }

            public Builder setZipCode(String zipCode) {
                this.zipCode = Preconditions.checkNotNull(zipCode, "zipCode");
                requiredMask &= ~8L;
                return this;
            }

            public Builder setCountry(String country) {
                this.country = Preconditions.checkNotNull(country, "country");
                requiredMask &= ~16L;
                return this;
            }

            /**
             * Refuses to build until all five bits are clear, so every Address holds five non-null
             * strings.
             */
            public Address build() {
                if (requiredMask != 0L) {
                    throw new IllegalStateException(missingRequiredMessage());
                }
                return new Address(streetAddress, city, state, zipCode, country);
            }
        }

        /**
         * omitNullValues never removes anything in practice, because build() only succeeds with
         * all five fields non-null.
         */
        @Override
        public String toString() {
            MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper("Address");
            helper.omitNullValues();
            helper.add("streetAddress", streetAddress);
            helper.add("city", city);
            helper.add("state", state);
            helper.add("zipCode", zipCode);
            helper.add("country", country);
            return helper.toString();
        }

        private final String streetAddress;

        private final String city;

        private final String state;

        private final String zipCode;

        private final String country;

        @Override
        public String getStreetAddress() {
            return streetAddress;
        }

        @Override
        public String getCity() {
            return city;
        }

        @Override
        public String getState() {
            return state;
        }

        @Override
        public String getZipCode() {
            return zipCode;
        }

        @Override
        public String getCountry() {
            return country;
        }

        @Override
        public boolean equals(Object obj) {
            return this == obj || (obj instanceof Address) && fieldsEqual((Address) obj);
        }

        /**
         * All five fields are hashed directly; they cannot be null in a built Address.
         */
        @Override
        public int hashCode() {
            int h = 5381;
            h += (h << 5) + streetAddress.hashCode();
            h += (h << 5) + city.hashCode();
            h += (h << 5) + state.hashCode();
            h += (h << 5) + zipCode.hashCode();
            h += (h << 5) + country.hashCode();
            return h;
        }

        private Address(String streetAddress, String city, String state, String zipCode, String country) {
            this.streetAddress = streetAddress;
            this.city = city;
            this.state = state;
            this.zipCode = zipCode;
            this.country = country;
        }

        public static Builder builder() {
            return new Builder();
        }
    }

    /**
     * Immutable Author.Wallet value for one enrollment. walletId and state are required and
     * non-null; channelId and the two resource links are optional.
     */
    public static final class WalletEnrollment implements Author.Wallet {
        /**
         * Direct equals on walletId and state, which the Builder keeps non-null; Objects.equal on
         * the optional fields.
         */
        private boolean fieldsEqual(WalletEnrollment other) {
            return walletId.equals(other.walletId)
                    && state.equals(other.state)
                    && Objects.equal(channelId, other.channelId)
                    && Objects.equal(benefitOverviewResource, other.benefitOverviewResource)
                    && Objects.equal(benefitFaqResource, other.benefitFaqResource);
        }

        /**
         * Bit 1 stands for walletId and bit 2 for state; the constructor sets the mask to 3.
         */
        public final static class Builder {
            // One bit per required attribute that has not been set yet.
            private long requiredMask;
            private String walletId;
            private String state;
            private Long channelId;
            private Author.Resource benefitOverviewResource;
            private Author.Resource benefitFaqResource;

            /**
             * Example: after only setWalletId the mask is 3 & -2 = 2, so the message ends with
             * [state]. The label in the message is WalletEnrollmentResp.
             */
            private String missingRequiredMessage() {
                List<String> names = new ArrayList<>();
                if ((this.requiredMask & 1L) != 0L) {
                    names.add("walletId");
                }

                if ((this.requiredMask & 2L) != 0L) {
                    names.add("state");
                }
                return "Cannot build WalletEnrollmentResp, some of required attributes are not set " + names;
            }

            private Builder() {
                this.requiredMask = 3L;
            }

            /**
             * -2L equals ~1L, clearing bit 1 after the null check passes.
             */
            public final Builder setWalletId(String walletId) {
                this.walletId = Preconditions.checkNotNull(walletId, "walletId");
                this.requiredMask &= -2L;
                return this;
            }

            /**
             * -3L equals ~2L, clearing bit 2; a null state throws NullPointerException and leaves
             * the bit set.
             */
            public final Builder setState(String state) {
                this.state = Preconditions.checkNotNull(state, "state");
                this.requiredMask &= -3L;
                return this;
            }

            /**
             * A boxed Long, so null means no channel id and is left out of toString.
             */
            public final Builder setChannelId(Long channelId) {
                this.channelId = channelId;
                return this;
            }

            public final Builder setBenefitOverviewResource(Author.Resource resource) {
                this.benefitOverviewResource = resource;
                return this;
            }

            public final Builder setBenefitFaqResource(Author.Resource resource) {
                this.benefitFaqResource = resource;
                return this;
            }

            /**
             * Throws IllegalStateException while either required bit remains; otherwise passes the
             * five values in constructor order.
             */
            public WalletEnrollment build() {
                if (this.requiredMask != 0L) {
                    throw new IllegalStateException(this.missingRequiredMessage());
                }
                return new WalletEnrollment(this.walletId,
                        this.state,
                        this.channelId,
                        this.benefitOverviewResource,
                        this.benefitFaqResource
                );
            }
        }

        @Override
        public String getWalletId() {
            return this.walletId;
        }

        @Override
        public String getState() {
            return this.state;
        }

        @Override
        public Long getChannelId() {
            return this.channelId;
        }

        @Override
        public Author.Resource getBenefitOverviewResource() {
            return benefitOverviewResource;
        }

        @Override
        public Author.Resource getBenefitFaqResource() {
            return benefitFaqResource;
        }

        @Override
        public boolean equals(Object obj) {
            return this == obj || obj instanceof WalletEnrollment && this.fieldsEqual((WalletEnrollment) obj);
        }

        /**
         * Hashes the fields in fieldsEqual order; walletId and state are hashed directly because
         * they are never null.
         */
        @Override
        public int hashCode() {
            int h = 5381;
            h += (h << 5) + this.walletId.hashCode();
            h += (h << 5) + this.state.hashCode();
            h += (h << 5) + Objects.hashCode(this.channelId);
            h += (h << 5) + Objects.hashCode(this.benefitOverviewResource);
            h += (h << 5) + Objects.hashCode(this.benefitFaqResource);
            return h;
        }

        /**
         * Labels the output WalletEnrollmentResp.
         */
        @Override
        public String toString() {
            MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper("WalletEnrollmentResp");
            helper.omitNullValues();
            helper.add("walletId", this.walletId);
            helper.add("state", this.state);
            helper.add("channelId", this.channelId);
            helper.add("benefitOverviewResource", this.benefitOverviewResource);
            helper.add("benefitFaqResource", this.benefitFaqResource);
            return helper.toString();
        }

        private WalletEnrollment(String walletId,
                                 String state,
                                 Long channelId,
                                 Author.Resource benefitOverviewResource,
                                 Author.Resource benefitFaqResource) {
            this.walletId = walletId;
            this.state = state;
            this.channelId = channelId;
            this.benefitOverviewResource = benefitOverviewResource;
            this.benefitFaqResource = benefitFaqResource;
        }

        private final String walletId;
        private final String state;
        private final Long channelId;
        private final Author.Resource benefitOverviewResource;
        private final Author.Resource benefitFaqResource;

        public static Builder builder() {
            return new Builder();
        }
    }

    /**
     * Immutable Author.Profile value pairing member details with practitioner details. Both are
     * optional, so a profile may hold one, both or neither.
     */
    public static final class Profiles implements Author.Profile {
        /**
         * Objects.equal on both fields because either may be null; each side's equals depends on
         * the implementation stored.
         */
        private boolean fieldsEqual(Profiles other) {
            return Objects.equal(member, other.member) && Objects.equal(practitioner, other.practitioner);
        }

        public static final class Builder {
            private Author.MemberDetails member;

            private Author.ProviderDetails practitioner;

            private Builder() {
            }

            /**
             * Accepts any Author.MemberDetails, such as MemberProfile, or null.
             */
            public Builder setMember(Author.MemberDetails member) {
                this.member = member;
                return this;
            }

            /**
             * Accepts any Author.ProviderDetails, such as PractitionerProfile, or null.
             */
            public Builder setPractitioner(Author.ProviderDetails practitioner) {
                this.practitioner = practitioner;
                return this;
            }

            /**
             * Never throws; copies the two current references.
             */
            public Profiles build() {
                return new Profiles(member, practitioner);
            }
        }

        @Override
        public String toString() {
            MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper("Profiles");
            helper.omitNullValues();
            helper.add("member", member);
            helper.add("practitioner", practitioner);
            return helper.toString();
        }

        private final Author.MemberDetails member;

        private final Author.ProviderDetails practitioner;

        /**
         * Returns the member field, which is exposed under the interface's getMemberDetails name.
         */
        @Override
        public Author.MemberDetails getMemberDetails() {
            return member;
        }

        /**
         * Returns the practitioner field, exposed as getProviderDetails.
         */
        @Override
        public Author.ProviderDetails getProviderDetails() {
            return practitioner;
        }

        @Override
        public boolean equals(Object obj) {
            return this == obj || (obj instanceof Profiles) && fieldsEqual((Profiles) obj);
        }

        /**
         * Two steps of h = 33 * h + Objects.hashCode(field); with both null the result is 5381 *
         * 33 * 33 = 5859909.
         */
        @Override
        public int hashCode() {
            int h = 5381;
            h += (h << 5) + Objects.hashCode(member);
            h += (h << 5) + Objects.hashCode(practitioner);
            return h;
        }

        private Profiles(Author.MemberDetails member, Author.ProviderDetails practitioner) {
            this.member = member;
            this.practitioner = practitioner;
        }

        public static Builder builder() {
            return new Builder();
        }
    }

    /**
     * Immutable Author.ProviderDetails value with twenty-five optional attributes, seven of them
     * lists. A list is null when none of its add methods was called and an ImmutableList
     * otherwise, so callers must handle null lists.
     */
    public static final class PractitionerProfile implements Author.ProviderDetails {
        /**
         * Objects.equal on every field because any may be null, including lists. A list that was
         * never touched (null) is not equal to one created empty, and lists compare element by
         * element in order.
         */
        private boolean fieldsEqual(PractitionerProfile other) {
            return Objects.equal(state, other.state)
                    && Objects.equal(phoneNumber, other.phoneNumber)
                    && Objects.equal(telNumber, other.telNumber)
                    && Objects.equal(nextAvailability, other.nextAvailability)
                    && Objects.equal(languages, other.languages)
                    && Objects.equal(specialties, other.specialties)
                    && Objects.equal(videoId, other.videoId)
                    && Objects.equal(yearsExperience, other.yearsExperience)
                    && Objects.equal(messagingEnabled, other.messagingEnabled)
                    && Objects.equal(certifications, other.certifications)
                    && Objects.equal(referenceQuote, other.referenceQuote)
                    && Objects.equal(verticalObjects, other.verticalObjects)
                    && Objects.equal(cancellationPolicy, other.cancellationPolicy)
                    && Objects.equal(certifiedStates, other.certifiedStates)
                    && Objects.equal(verticals, other.verticals)
                    && Objects.equal(education, other.education)
                    && Objects.equal(canPrescribe, other.canPrescribe)
                    && Objects.equal(workExperience, other.workExperience)
                    && Objects.equal(rating, other.rating)
                    && Objects.equal(userId, other.userId)
                    && Objects.equal(categories, other.categories)
                    && Objects.equal(awards, other.awards)
                    && Objects.equal(careTeamType, other.careTeamType)
                    && Objects.equal(isCareAdvocate, other.isCareAdvocate)
                    && Objects.equal(recommendedForMember, other.recommendedForMember);
        }

        /**
         * Has no required mask, so build() never throws for missing data. Each list field starts
         * as a null builder and is created on the first add call for that list.
         */
        public static final class Builder {
            private String state;
            private String phoneNumber;
            private String telNumber;
            private String nextAvailability;
            /**
             * Left null so that build() can tell "never added to" apart from "added an empty
             * collection".
             */
            private ImmutableList.Builder<String> languages = null;
            private ImmutableList.Builder<String> specialties = null;
            private String videoId;
            private Integer yearsExperience;
            private Boolean messagingEnabled;
            private ImmutableList.Builder<String> certifications = null;
            private String referenceQuote;
            private ImmutableList.Builder<Author.Vertical> verticalObjects = null;
            private String cancellationPolicy;
            private ImmutableList.Builder<String> certifiedStates = null;
            private ImmutableList.Builder<String> verticals = null;
            private String education;
            private Boolean canPrescribe;
            private String workExperience;
            private Double rating;
            private String userId;
            private ImmutableList.Builder<String> categories = null;
            private String awards;
            private String careTeamType;
            private Boolean isCareAdvocate;
            private Boolean recommendedForMember;

            private Builder() {
            }

            public Builder setState(String state) {
                this.state = state;
                return this;
            }

            public Builder setPhoneNumber(String phoneNumber) {
                this.phoneNumber = phoneNumber;
                return this;
            }

            public Builder setTelNumber(String telNumber) {
                this.telNumber = telNumber;
                return this;
            }

            public Builder setNextAvailability(String nextAvailability) {
                this.nextAvailability = nextAvailability;
                return this;
            }

            /**
             * Rejects a null iterable with NullPointerException (message "languages element")
             * before touching the builder. Even an empty iterable creates the builder, so
             * getLanguages then returns an empty list instead of null.
             */
            public Builder addAllLanguages(Iterable<String> languages) {
                Preconditions.checkNotNull(languages, "languages element");
                if (this.languages == null) {
                    this.languages = ImmutableList.builder();
                }

                this.languages.addAll(languages);
                return this;
            }

            /**
             * Adds a single element despite the parameter name; creates the builder on first use,
             * as addAllLanguages does.
             */
            public Builder addLanguage(String languages) {
                if (this.languages == null) {
                    this.languages = ImmutableList.builder();
                }

                this.languages.add(languages);
                return this;
            }

            /**
             * Same lazy-creation pattern as addAllLanguages, for the specialties list.
             */
            public Builder addAllSpecialties(Iterable<String> specialties) {
                Preconditions.checkNotNull(specialties, "specialties element");
                if (this.specialties == null) {
                    this.specialties = ImmutableList.builder();
                }

                this.specialties.addAll(specialties);
                return this;
            }

            /**
             * Adds one specialty; the builder is created on first use.
             */
            public Builder addSpecialty(String specialties) {
                if (this.specialties == null) {
                    this.specialties = ImmutableList.builder();
                }

                this.specialties.add(specialties);
                return this;
            }

            public Builder setVideoId(String videoId) {
                this.videoId = videoId;
                return this;
            }

            /**
             * A boxed Integer; null means not supplied.
             */
            public Builder setYearsExperience(Integer yearsExperience) {
                this.yearsExperience = yearsExperience;
                return this;
            }

            public Builder setMessagingEnabled(Boolean messagingEnabled) {
                this.messagingEnabled = messagingEnabled;
                return this;
            }

            /**
             * Same pattern as addAllLanguages: null iterable rejected, builder created on first
             * call even for an empty iterable.
             */
            public Builder addAllCertifications(Iterable<String> certifications) {
                Preconditions.checkNotNull(certifications, "certifications element");
                if (this.certifications == null) {
                    this.certifications = ImmutableList.builder();
                }

                this.certifications.addAll(certifications);
                return this;
            }

            /**
             * Adds one certification; the builder is created on first use.
             */
            public Builder addCertification(String certifications) {
                if (this.certifications == null) {
                    this.certifications = ImmutableList.builder();
                }

                this.certifications.add(certifications);
                return this;
            }

            public Builder setReferenceQuote(String referenceQuote) {
                this.referenceQuote = referenceQuote;
                return this;
            }

            /**
             * The wildcard lets a collection of a subtype, such as a List of VerticalObject, be
             * passed; the elements are stored as Author.Vertical.
             */
            public Builder addAllVerticalObjects(Iterable<? extends Author.Vertical> verticalObjects) {
                Preconditions.checkNotNull(verticalObjects, "verticalObjects element");
                if (this.verticalObjects == null) {
                    this.verticalObjects = ImmutableList.builder();
                }

                this.verticalObjects.addAll(verticalObjects);
                return this;
            }

            /**
             * Adds one Author.Vertical; kept separately from the plain-string verticals list.
             */
            public Builder addVerticalObject(Author.Vertical verticalObjects) {
                if (this.verticalObjects == null) {
                    this.verticalObjects = ImmutableList.builder();
                }

                this.verticalObjects.add(verticalObjects);
                return this;
            }

            public Builder setCancellationPolicy(String cancellationPolicy) {
                this.cancellationPolicy = cancellationPolicy;
                return this;
            }

            /**
             * Same lazy pattern, for the certifiedStates list.
             */
            public Builder addAllCertifiedStates(Iterable<String> certifiedStates) {
                Preconditions.checkNotNull(certifiedStates, "certifiedStates element");
                if (this.certifiedStates == null) {
                    this.certifiedStates = ImmutableList.builder();
                }

                this.certifiedStates.addAll(certifiedStates);
                return this;
            }

            /**
             * Adds one certified state; the builder is created on first use.
             */
            public Builder addCertifiedState(String certifiedStates) {
                if (this.certifiedStates == null) {
                    this.certifiedStates = ImmutableList.builder();
                }

                this.certifiedStates.add(certifiedStates);
                return this;
            }

            /**
             * Fills the string verticals list, which is independent of verticalObjects; both may
             * be set, and neither affects the other.
             */
            public Builder addAllVerticals(Iterable<String> verticals) {
                Preconditions.checkNotNull(verticals, "verticals element");
                if (this.verticals == null) {
                    this.verticals = ImmutableList.builder();
                }

                this.verticals.addAll(verticals);
                return this;
            }

            /**
             * Adds one string vertical; the builder is created on first use.
             */
            public Builder addVertical(String verticals) {
                if (this.verticals == null) {
                    this.verticals = ImmutableList.builder();
                }

                this.verticals.add(verticals);
                return this;
            }

            public Builder setEducation(String education) {
                this.education = education;
                return this;
            }

            /**
             * Boxed Boolean here, so it may be null, unlike the required primitive of the same
             * name in VerticalObject.
             */
            public Builder setCanPrescribe(Boolean canPrescribe) {
                this.canPrescribe = canPrescribe;
                return this;
            }

            public Builder setWorkExperience(String workExperience) {
                this.workExperience = workExperience;
                return this;
            }

            /**
             * Equality on a Double goes through Double.equals, so NaN equals NaN while 0.0 and
             * -0.0 are unequal.
             */
            public Builder setRating(Double rating) {
                this.rating = rating;
                return this;
            }

            public Builder setUserId(String userId) {
                this.userId = userId;
                return this;
            }

            /**
             * Same lazy pattern, for the categories list.
             */
            public Builder addAllCategories(Iterable<String> categories) {
                Preconditions.checkNotNull(categories, "categories element");
                if (this.categories == null) {
                    this.categories = ImmutableList.builder();
                }

                this.categories.addAll(categories);
                return this;
            }

            /**
             * Adds one category; the builder is created on first use.
             */
            public Builder addCategory(String categories) {
                if (this.categories == null) {
                    this.categories = ImmutableList.builder();
                }

                this.categories.add(categories);
                return this;
            }

            public Builder setAwards(String awards) {
                this.awards = awards;
                return this;
            }

            public Builder setCareTeamType(String careTeamType) {
                this.careTeamType = careTeamType;
                return this;
            }

            public Builder setIsCareAdvocate(Boolean isCareAdvocate) {
                this.isCareAdvocate = isCareAdvocate;
                return this;
            }

            public Builder setRecommendedForMember(Boolean recommendedForMember) {
                this.recommendedForMember = recommendedForMember;
                return this;
            }

            /**
             * Builds each list only when its builder exists and passes null otherwise. Example:
             * one addLanguage("en") call and no other adds gives languages = [en] and null for the
             * other six lists.
             */
            public PractitionerProfile build() {
                return new PractitionerProfile(state, phoneNumber, telNumber, nextAvailability, languages == null ? null : languages.build(), specialties == null ? null : specialties.build(), videoId, yearsExperience, messagingEnabled, certifications == null ? null : certifications.build(), referenceQuote, verticalObjects == null ? null : verticalObjects.build(), cancellationPolicy, certifiedStates == null ? null : certifiedStates.build(), verticals == null ? null : verticals.build(), education, canPrescribe, workExperience, rating, userId, categories == null ? null : categories.build(), awards, careTeamType, isCareAdvocate, recommendedForMember);
            }
        }

        /**
         * Null scalars and never-touched lists are omitted; an empty but created list is printed
         * as [].
         */
        @Override
        public String toString() {
            MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper("PractitionerProfile");
            helper.omitNullValues();
            helper.add("state", state);
            helper.add("phoneNumber", phoneNumber);
            helper.add("telNumber", telNumber);
            helper.add("nextAvailability", nextAvailability);
            helper.add("languages", languages);
            helper.add("specialties", specialties);
            helper.add("videoId", videoId);
            helper.add("yearsExperience", yearsExperience);
            helper.add("messagingEnabled", messagingEnabled);
            helper.add("certifications", certifications);
            helper.add("referenceQuote", referenceQuote);
            helper.add("verticalObjects", verticalObjects);
            helper.add("cancellationPolicy", cancellationPolicy);
            helper.add("certifiedStates", certifiedStates);
            helper.add("verticals", verticals);
            helper.add("education", education);
            helper.add("canPrescribe", canPrescribe);
            helper.add("workExperience", workExperience);
            helper.add("rating", rating);
            helper.add("userId", userId);
            helper.add("categories", categories);
            helper.add("awards", awards);
            helper.add("careTeamType", careTeamType);
            helper.add("isCareAdvocate", isCareAdvocate);
            helper.add("recommendedForMember", recommendedForMember);
            return helper.toString();
        }

        private final String state;

        private final String phoneNumber;

        private final String telNumber;

        private final String nextAvailability;

        private final ImmutableList<String> languages;

        private final ImmutableList<String> specialties;

        private final String videoId;

        private final Integer yearsExperience;

        private final Boolean messagingEnabled;

        private final ImmutableList<String> certifications;

        private final String referenceQuote;

        private final ImmutableList<Author.Vertical> verticalObjects;

        private final String cancellationPolicy;

        private final ImmutableList<String> certifiedStates;

        private final ImmutableList<String> verticals;

        private final String education;

        private final Boolean canPrescribe;

        private final String workExperience;

        private final Double rating;

        private final String userId;

        private final ImmutableList<String> categories;

        private final String awards;

        private final String careTeamType;

        private final Boolean isCareAdvocate;

        private final Boolean recommendedForMember;

        @Override
        public String getState() {
            return state;
        }

        @Override
        public String getPhoneNumber() {
            return phoneNumber;
        }

        @Override
        public String getTelNumber() {
            return telNumber;
        }

        @Override
        public String getNextAvailability() {
            return nextAvailability;
        }

        /**
         * Null when no language was ever added; an empty list when addAllLanguages received an
         * empty iterable.
         */
        @Override
        public ImmutableList<String> getLanguages() {
            return languages;
        }

        @Override
        public ImmutableList<String> getSpecialties() {
            return specialties;
        }

        @Override
        public String getVideoId() {
            return videoId;
        }

        @Override
        public Integer getYearsExperience() {
            return yearsExperience;
        }

        @Override
        public Boolean getMessagingEnabled() {
            return messagingEnabled;
        }

        @Override
        public ImmutableList<String> getCertifications() {
            return certifications;
        }

        @Override
        public String getReferenceQuote() {
            return referenceQuote;
        }

        /**
         * Null unless addVerticalObject or addAllVerticalObjects was called.
         */
        @Override
        public ImmutableList<Author.Vertical> getVerticalObjects() {
            return verticalObjects;
        }

        @Override
        public String getCancellationPolicy() {
            return cancellationPolicy;
        }

        @Override
        public ImmutableList<String> getCertifiedStates() {
            return certifiedStates;
        }

        @Override
        public ImmutableList<String> getVerticals() {
            return verticals;
        }

        @Override
        public String getEducation() {
            return education;
        }

        @Override
        public Boolean getCanPrescribe() {
            return canPrescribe;
        }

        @Override
        public String getWorkExperience() {
            return workExperience;
        }

        /**
         * May return null; the Double is not range-checked.
         */
        @Override
        public Double getRating() {
            return rating;
        }

        @Override
        public String getUserId() {
            return userId;
        }

        @Override
        public ImmutableList<String> getCategories() {
            return categories;
        }

        @Override
        public String getAwards() {
            return awards;
        }

        @Override
        public String getCareTeamType() {
            return careTeamType;
        }

        @Override
        public Boolean getIsCareAdvocate() {
            return isCareAdvocate;
        }

        @Override
        public Boolean getRecommendedForMember() {
            return recommendedForMember;
        }

        @Override
        public boolean equals(Object obj) {
            return this == obj || (obj instanceof PractitionerProfile) && fieldsEqual((PractitionerProfile) obj);
        }

        /**
         * Folds all twenty-five fields in fieldsEqual order with h = 33 * h +
         * Objects.hashCode(field); a null list contributes 0, while an empty list contributes 1,
         * so the two states hash differently as well as comparing unequal.
         */
        @Override
        public int hashCode() {
            int h = 5381;
            h += (h << 5) + Objects.hashCode(state);
            h += (h << 5) + Objects.hashCode(phoneNumber);
            h += (h << 5) + Objects.hashCode(telNumber);
            h += (h << 5) + Objects.hashCode(nextAvailability);
            h += (h << 5) + Objects.hashCode(languages);
            h += (h << 5) + Objects.hashCode(specialties);
            h += (h << 5) + Objects.hashCode(videoId);
            h += (h << 5) + Objects.hashCode(yearsExperience);
            h += (h << 5) + Objects.hashCode(messagingEnabled);
            h += (h << 5) + Objects.hashCode(certifications);
            h += (h << 5) + Objects.hashCode(referenceQuote);
            h += (h << 5) + Objects.hashCode(verticalObjects);
            h += (h << 5) + Objects.hashCode(cancellationPolicy);
            h += (h << 5) + Objects.hashCode(certifiedStates);
            h += (h << 5) + Objects.hashCode(verticals);
            h += (h << 5) + Objects.hashCode(education);
            h += (h << 5) + Objects.hashCode(canPrescribe);
            h += (h << 5) + Objects.hashCode(workExperience);
            h += (h << 5) + Objects.hashCode(rating);
            h += (h << 5) + Objects.hashCode(userId);
            h += (h << 5) + Objects.hashCode(categories);
            h += (h << 5) + Objects.hashCode(awards);
            h += (h << 5) + Objects.hashCode(careTeamType);
            h += (h << 5) + Objects.hashCode(isCareAdvocate);
            h += (h << 5) + Objects.hashCode(recommendedForMember);
            return h;
        }

        /**
         * Receives lists that are already built, or null, and stores them as they are; only
         * Builder.build calls it.
         */
        private PractitionerProfile(String state,
                                    String phoneNumber,
                                    String telNumber,
                                    String nextAvailability,
                                    ImmutableList<String> languages,
                                    ImmutableList<String> specialties,
                                    String videoId,
                                    Integer yearsExperience,
                                    Boolean messagingEnabled,
                                    ImmutableList<String> certifications,
                                    String referenceQuote,
                                    ImmutableList<Author.Vertical> verticalObjects,
                                    String cancellationPolicy,
                                    ImmutableList<String> certifiedStates,
                                    ImmutableList<String> verticals,
                                    String education,
                                    Boolean canPrescribe,
                                    String workExperience,
                                    Double rating,
                                    String userId,
                                    ImmutableList<String> categories,
                                    String awards,
                                    String careTeamType,
                                    Boolean isCareAdvocate,
                                    Boolean recommendedForMember) {
            this.state = state;
            this.phoneNumber = phoneNumber;
            this.telNumber = telNumber;
            this.nextAvailability = nextAvailability;
            this.languages = languages;
            this.specialties = specialties;
            this.videoId = videoId;
            this.yearsExperience = yearsExperience;
            this.messagingEnabled = messagingEnabled;
            this.certifications = certifications;
            this.referenceQuote = referenceQuote;
            this.verticalObjects = verticalObjects;
            this.cancellationPolicy = cancellationPolicy;
            this.certifiedStates = certifiedStates;
            this.verticals = verticals;
            this.education = education;
            this.canPrescribe = canPrescribe;
            this.workExperience = workExperience;
            this.rating = rating;
            this.userId = userId;
            this.categories = categories;
            this.awards = awards;
            this.careTeamType = careTeamType;
            this.isCareAdvocate = isCareAdvocate;
            this.recommendedForMember = recommendedForMember;
        }

        public static Builder builder() {
            return new Builder();
        }
    }

    /**
     * Returns a fresh Builder whose mask marks id as not yet set.
     */
    public static ApiUserResponse.Builder builder() {
        return new ApiUserResponse.Builder();
    }

    /**
     * id is a primitive and so always printed; the other fields appear only when non-null, and
     * nested values print through their own toString.
     */
    @Override
    public String toString() {
        MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper("ApiUserResponse");
        helper.omitNullValues();
        helper.add("role", role);
        helper.add("avatarUrl", avatarUrl);
        helper.add("name", name);
        helper.add("imageId", imageId);
        helper.add("email", email);
        helper.add("firstName", firstName);
        helper.add("middleName", middleName);
        helper.add("lastName", lastName);
        helper.add("imageUrl", imageUrl);
        helper.add("organization", organization);
        helper.add("id", id);
        helper.add("espId", espId);
        helper.add("userName", userName);
        helper.add("profiles", profiles);
        helper.add("wallet", wallet);
        return helper.toString();
    }

    private final String role;

    private final String avatarUrl;

    private final String name;

    private final Long imageId;

    private final String email;

    private final String firstName;

    private final String middleName;

    private final String lastName;

    private final String imageUrl;

    private final Author.Organization organization;

    /**
     * Primitive; in a built instance it always holds the value given to setId.
     */
    private final long id;

    private final String espId;

    private final String userName;

    private final Author.Profile profiles;

    private final Author.Benefits wallet;

    @Override
    public long getId() {
        return id;
    }

    /**
     * Returns the email field; the Builder setter for it is setEmail.
     */
    @Override
    public String getEmailAddress() {
        return email;
    }

    @Override
    public String getRole() {
        return role;
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public String getEspId() {
        return espId;
    }

    /**
     * Returns the profiles field, set by setProfiles.
     */
    @Override
    public Author.Profile getProfile() {
        return profiles;
    }

    @Override
    public Author.Organization getOrganization() {
        return organization;
    }

    /**
     * Returns the wallet field, set by setWallet.
     */
    @Override
    public Author.Benefits getBenefits() {
        return wallet;
    }

    @Override
    public String getLastName() {
        return lastName;
    }

    @Override
    public String getAvatarUrl() {
        return avatarUrl;
    }

    @Override
    public String getMiddleName() {
        return middleName;
    }

    @Override
    public Long getImageId() {
        return imageId;
    }

    @Override
    public String getFirstName() {
        return firstName;
    }

    @Override
    public String getUserName() {
        return userName;
    }

    /**
     * Returns the name field as set, independent of firstName, middleName and lastName; nothing
     * combines them.
     */
    @Override
    public String name() {
        return name;
    }

    /**
     * Equal only to another ApiUserResponse whose fifteen fields all match under fieldsEqual.
     */
    @Override
    public boolean equals(Object obj) {
        return this == obj || (obj instanceof ApiUserResponse) && fieldsEqual((ApiUserResponse) obj);
    }

    /**
     * Folds all fifteen fields in fieldsEqual order with h = 33 * h + value; null fields
     * contribute 0, and Long.hashCode folds id's upper and lower 32 bits together.
     */
    @Override
    public int hashCode() {
        int h = 5381;
        h += (h << 5) + Objects.hashCode(role);
        h += (h << 5) + Objects.hashCode(avatarUrl);
        h += (h << 5) + Objects.hashCode(name);
        h += (h << 5) + Objects.hashCode(imageId);
        h += (h << 5) + Objects.hashCode(email);
        h += (h << 5) + Objects.hashCode(firstName);
        h += (h << 5) + Objects.hashCode(middleName);
        h += (h << 5) + Objects.hashCode(lastName);
        h += (h << 5) + Objects.hashCode(imageUrl);
        h += (h << 5) + Objects.hashCode(organization);
        h += (h << 5) + Long.hashCode(id);
        h += (h << 5) + Objects.hashCode(espId);
        h += (h << 5) + Objects.hashCode(userName);
        h += (h << 5) + Objects.hashCode(profiles);
        h += (h << 5) + Objects.hashCode(wallet);
        return h;
    }

    /**
     * Stores the values without checks; Builder.build has already required id, and the other
     * fields may be null.
     */
    private ApiUserResponse(String role, String avatarUrl, String name, Long imageId, String email, String firstName, String middleName, String lastName, String imageUrl, Author.Organization organization, long id, String espId, String userName, Author.Profile profiles, Author.Benefits wallet) {
        this.role = role;
        this.avatarUrl = avatarUrl;
        this.name = name;
        this.imageId = imageId;
        this.email = email;
        this.firstName = firstName;
        this.middleName = middleName;
        this.lastName = lastName;
        this.imageUrl = imageUrl;
        this.organization = organization;
        this.id = id;
        this.espId = espId;
        this.userName = userName;
        this.profiles = profiles;
        this.wallet = wallet;
    }

}
