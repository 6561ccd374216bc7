/*
 * Function object that copies user details with imageId set from the upload results, leaving the
 * other fields unchanged.
 */
package com.brasazo.core.data.repos.user

import com.brasazo.core.data.repos.images.ImageUploadResults
import com.brasazo.joint.model.user.UserPersonalDetails

internal class SetUserImageLambda(val results: ImageUploadResults) : (UserPersonalDetails) -> UserPersonalDetails {
  override fun invoke(details: UserPersonalDetails) = details.copy(imageId = results.imageId)
}
