/*
 * Hosts the sign-up screen as a ComposeView that is created on the fragment's activity and renders
 * SignUpContent.
 */
package com.brasazo.android.auth.presentation.signup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment

class SignUpFragment : Fragment() {

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    return ComposeView(requireActivity()).apply { setContent { SignUpContent() } }
  }
}
