/*
 * Describes a signed-in user's account summary and implements PractitionerAccount, with avatarUrl
 * mapped onto imageUrl. Registration state is not stored: each read computes it from isEnterprise
 * and state through the companion resolver. That way it always follows those two fields.
 */
package com.brasazo.joint.model.user

import com.brasazo.joint.model.MavenModule
import com.brasazo.joint.model.Organization
import com.brasazo.joint.model.enums.DashboardType
import com.brasazo.joint.model.enums.MultiFactorAuthenticationState
import com.brasazo.joint.model.enums.UserRegistrationState
import com.brasazo.joint.model.wallet.WalletInfo

data class UserSummary(
   val userId: UserId,
   override val firstName: String,
   override val lastName: String,
   override val isEnterprise: Boolean,
   val activeModule: MavenModule,
   override val state: String?,
   override val role: UserRole,
   override val imageUrl: String?,
   val imageId: Long,
   val organization: Organization?,
   val espId: String?,
   val walletInfo: WalletInfo?,
   val dashboardType: DashboardType?,
   val canBookCx: Boolean?,
   val pendingTerms: List<TermsId>,
   val multiFactorAuthenticationState: MultiFactorAuthenticationState?,
   val smsPhoneNumber: String?,
   val parentingJwt: String?,
   val encodedId: String?,
   val activeTracks: List<ActiveTrack>,
   val selectedTrack: ActiveTrack?,
   val hasAvailableTracks: Boolean,
   val isAlegeusEnabled: Boolean
) : PractitionerAccount {
   /**
    * The raw Long inside userId.
    */
   val userIdValue: Long
      get() =  userId.id

   /**
    * The avatar is the same value as imageUrl; there is no separate avatar field.
    */
   override val avatarUrl: String?
      get() = imageUrl

   // Registation States:
   // enterprise: client is enterprise
   // pending: client is not enterprise, state is null (has not selected a state)
   // marketplace: client is not enterprise, state is non-null (has selected a state)
   val registrationState: UserRegistrationState
      get() = resolveRegistrationState()

   /**
    * Delegates to the companion resolver, so the same rules apply when only raw enterprise and
    * state values are at hand.
    */
   fun resolveRegistrationState(): UserRegistrationState {
      return Companion.resolve(
         enterprise = isEnterprise,
         state = state
      )
   }

   companion object {
      fun resolve(enterprise: Boolean, state: String?): UserRegistrationState {
         // Branch order matters because enterprise wins even when a state is set. For example,
         // enterprise=true with state="NY" gives ENTERPRISE, while enterprise=false with
         // state=null gives PENDING.
         return when {
            enterprise -> UserRegistrationState.ENTERPRISE
            // Only null counts as no state selected, so an empty-string state yields MARKETPLACE.
            state == null -> UserRegistrationState.PENDING
            else -> UserRegistrationState.MARKETPLACE
         }
      }
   }
}
