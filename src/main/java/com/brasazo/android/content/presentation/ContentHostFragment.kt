/*
 * Shows a content screen inside a fragment, reading slug, locale and source from the fragment's
 * arguments into ContentArgs for ContentScreen, which is laid out in a themed Scaffold. The
 * companion builders create that arguments bundle either from a URL or from a Resource.
 * ContentScreen also receives a callback that toggles the host activity's decor for the LEARN
 * destination.
 */
package com.brasazo.android.content.presentation

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import bundles.BundleArgument
import com.brasazo.core.legacy.android.di.ComponentProvider
import com.brasazo.core.legacy.android.ui.navigation.AppDecorOwner
import com.brasazo.core.legacy.android.ui.navigation.AppDestination
import content.ContentComponent
import contentscreen.ContentArgs
import contentscreen.ContentScreen
import resources.Resource
import theme.ContentTheme

class ContentHostFragment : Fragment() {
  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    return ComposeView(requireActivity()).apply {
      setContent {
        // The component is looked up from the application context during composition, and that
        // context must implement ComponentProvider.
        val appComponent: ContentComponent =
          (LocalContext.current.applicationContext as ComponentProvider).get(ContentComponent::class.java)
        ContentTheme(theme = appComponent.theme().value) {
          // The Scaffold's insets are passed to ContentScreen as padding so the content is not
          // drawn under the bars.
          Scaffold { paddingValues ->
            ContentScreen(
              appComponent,
              this@ContentHostFragment::setDecorVisible,
              ContentArgs(
                contentSlug = this@ContentHostFragment.arguments?.contentSlug,
                locale = this@ContentHostFragment.arguments?.locale,
                source = this@ContentHostFragment.arguments?.source,
              ),
              Modifier.padding(paddingValues),
            )
          }
        }
      }
    }
  }

  /**
   * Throws if the fragment is detached or if the host activity does not implement AppDecorOwner.
   */
  private fun setDecorVisible(visible: Boolean) {
    (requireActivity() as AppDecorOwner).setDecorVisible(null, visible, AppDestination.LEARN, false)
  }

  companion object {
    /**
     * These extension properties store their values in the Bundle through BundleArgument, so the
     * builders and onCreateView share the same keys.
     */
    private var Bundle.contentSlug by BundleArgument()
    private var Bundle.locale by BundleArgument()
    private var Bundle.source by BundleArgument()

    /**
     * Parses the URL's last segment as content slug and query param as locale and source.
     * Locale and source may be null as optional query param.
     */
    fun bundleFromUrl(url: String?): Bundle {
      return Bundle().apply {
        // For example, a URL ending in /articles/sleep-tips?locale=es gives slug "sleep-tips",
        // locale "es" and source null; a null url leaves all three null.
        val uri: Uri? = url?.toUri()
        contentSlug = uri?.lastPathSegment
        locale = uri?.getQueryParameter("locale")
        source = uri?.getQueryParameter("source")
      }
    }

    fun bundleFromResourceItem(resourceItem: Resource): Bundle {
      return Bundle().apply {
        // Only the slug is set, so locale and source read back as null in ContentArgs.
        contentSlug = resourceItem.slug
      }
    }
  }
}
