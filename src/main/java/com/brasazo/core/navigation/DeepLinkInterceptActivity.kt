package com.brasazo.core.navigation

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.brasazo.core.data.repos.payment.PaymentRepo
import com.brasazo.core.data.storage.SharedPreferenceStorage
import com.brasazo.core.ui.support.BaseDecoratedActivity
import com.brasazo.core.ui.support.decor.launchWithDefaultErrorOverlay
import unnamed.Logger2

/**
 * Opens a link (the intent's data) as the screen the app maps it to for the current user, or as
 * the default for links it does not map, then closes.
 */
class DeepLinkInterceptActivity : BaseDecoratedActivity() {

    lateinit var preferences: SharedPreferenceStorage
    lateinit var linkMapper: LinkMapper
    lateinit var paymentRepo: PaymentRepo

    override fun onCreate(savedInstanceState: Bundle?) {
        activityComponent.inject(this)
        super.onCreate(savedInstanceState)
        val uri = intent.data
        Logger2.info("intercepting link %s", uri)
        launchWithDefaultErrorOverlay {
            val user = runCatching { userRepo.getCurrentUser() }.getOrNull()
            // Logged out, a link to a member's screen waits for the log-in, then opens here again.
            if (user == null && uri != null && linkMapper.findInstance(uri, null) == null && linkMapper.isHandled(uri)) {
                NavVector.Login(NavVector.DeepLinkIntercept(uri).asNavInstance(this@DeepLinkInterceptActivity))
                    .asNavInstance(this@DeepLinkInterceptActivity).navigate(this@DeepLinkInterceptActivity)
            } else uri?.let { LinkMapper.LinkMapperDefaults.resolveInstance(linkMapper, it, user) }
                ?.navigate(this@DeepLinkInterceptActivity)
            finish()
        }
    }

    companion object {
        fun navTarget(url: Uri): NavTarget = object : NavTarget {
            override fun intent(context: Context, argMap: Map<String, String>?): Intent =
                Intent(context, DeepLinkInterceptActivity::class.java).setData(url)
        }
    }
}
