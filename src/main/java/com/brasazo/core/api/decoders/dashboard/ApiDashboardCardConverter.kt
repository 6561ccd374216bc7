package com.brasazo.core.api.decoders.dashboard

import android.app.Application
import com.brasazo.android.member.R
import com.brasazo.core.api.vo.ProgramDetails as BlockResp
import com.brasazo.core.api.vo.CardResp
import com.brasazo.core.api.vo.ContentExtractor
import com.brasazo.core.assets.AssetRepo
import com.brasazo.core.dashboard.DashboardItemContext
import com.brasazo.core.dashboard.item.AnnouncementItem
import com.brasazo.core.dashboard.item.DashboardActionOnlyItem
import com.brasazo.core.dashboard.item.DashboardCardItem
import com.brasazo.core.dashboard.item.DashboardListItem
import com.brasazo.core.dashboard.item.DashboardTitleItem
import com.brasazo.core.dashboard.item.DirectActionIconItem
import com.brasazo.core.dashboard.item.DirectActionTextItem
import com.brasazo.core.dashboard.item.GreetingItem
import com.brasazo.core.dashboard.item.MavenPromoCardItem
import com.brasazo.core.dashboard.item.TransitionCardItem
import com.brasazo.core.dashboard.item.VisualContentCardItem
import com.brasazo.core.dashboard.model.DashboardCategory
import com.brasazo.core.dashboard.model.DashboardStyle as DashboardDatum
import com.brasazo.core.dashboard.model.DashboardDynamicCardDatum
import com.brasazo.core.dashboard.model.DashboardTheme
import com.brasazo.core.dashboard.model.EncapsulatedActionDef
import com.brasazo.joint.utility.extensions.nullIfBlank
import unnamed.Logger

/**
 * Converts one card response inside a program block into a dashboard datum, using the card's type
 * to pick a converter and an item constructor.
 */
class ApiDashboardCardConverter(
    private val application: Application,
    private val actionConverter: ApiDashboardActionConverter,
    private val assetRepo: AssetRepo
) {
    /**
     * Maps a card type string to its converter, and each converter takes the card, its block and
     * the card's position. A lookup for a type that is not listed returns null from the map, so no
     * converter runs for it.
     */
    private val converters: Map<String, (CardResp, BlockResp, Int) -> DashboardDatum?> = mapOf(
        "greeting" to ::convertGreeting,
        "title" to ::convertTitle,
        "list-item" to ::convertListItem,
        "maven-promo" to ::convertMavenPromo,
        "visual-content" to ::convertVisualContent,
        "direct-action" to ::convertDirectAction,
        "action-only" to ::convertActionOnly,
        "announcement" to ::convertAnnouncement,
        "transition" to ::convertTransition
    )

    /**
     * Only the block code "welcome" maps to WELCOME. "first-cta-shows", "content" and any other
     * value all map to CONTENT.
     */
    private fun toCategory(block: BlockResp): DashboardCategory {
        return when (block.code) {
            "first-cta-shows" -> DashboardCategory.CONTENT
            "welcome" -> DashboardCategory.WELCOME
            "content" -> DashboardCategory.CONTENT
            else -> DashboardCategory.CONTENT
        }
    }

    /**
     * Joins the block code, card type and index with dots, so block "welcome", type "greeting" and
     * index 2 give "welcome.greeting.2". Two cards of the same type in one block get distinct keys
     * only if their indexes differ.
     */
    private fun stepKey(block: BlockResp, step: CardResp, index: Int): String {
        return "${block.code}.${step.type}.$index"
    }

    private fun convertActionOnly(step: CardResp, block: BlockResp, index: Int): DashboardDatum {
        Logger.e("Action Only step, title=%s, text=%s", step.title, step.actions?.firstOrNull()?.cta?.text)
        return buildCardDatum(step, block, index, ::DashboardActionOnlyItem, allowImage = true)
    }

    private fun convertAnnouncement(step: CardResp, block: BlockResp, index: Int): DashboardDatum {
        Logger.e("step, type=%s, title=%s, imageId=%s", step.type, step.title, step.findImageId())
        step.findImageId()?.apply {
            preloadImage(this)
        }
        return buildCardDatum(step, block, index, ::AnnouncementItem, allowImage = true)
    }

    private fun convertDirectAction(step: CardResp, block: BlockResp, index: Int): DashboardDatum {
        Logger.e("Direct step, title=%s", step.title)
        // The first matching branch wins. A card whose image content decodes to non-null becomes a
        // TransitionCardItem even if it also has an icon. An icon alone gives the icon variant,
        // and neither gives the text variant.
        val creator: (DashboardDynamicCardDatum, DashboardItemContext) -> DashboardCardItem = when {
            step.image?.let(ContentExtractor::decodeContent) != null -> ::TransitionCardItem
            step.icon?.let(ContentExtractor::decodeContent) != null ->  ::DirectActionIconItem
            else -> ::DirectActionTextItem
        }
        return buildCardDatum(step, block, index, creator, allowImage = true)
    }

    private fun convertGreeting(step: CardResp, block: BlockResp, index: Int): DashboardDatum {
        val it = stepKey(block, step, index)
        Logger.e("Greeting step, title=%s, it=%s", step.title, it)
        // Greeting and title are the only converters here that pass allowImage = false, so their
        // datum gets showAsCard false. Their image id is still resolved and preloaded inside
        // buildCardDatum.
        return buildCardDatum(step, block, index, ::GreetingItem, allowImage = false)
    }

    private fun convertListItem(step: CardResp, block: BlockResp, index: Int): DashboardDatum {
        Logger.e("list item step, title=%s", step.title)
        return buildCardDatum(step, block, index, ::DashboardListItem, allowImage = true)
    }

    private fun convertMavenPromo(step: CardResp, block: BlockResp, index: Int): DashboardDatum {
        Logger.e("maven promo step, title=%s", step.title)
        return buildCardDatum(step, block, index, ::MavenPromoCardItem, allowImage = true)
    }

    private fun convertTitle(step: CardResp, block: BlockResp, index: Int): DashboardDatum {
        Logger.e("title step, title=%s", step.title)
        return buildCardDatum(step, block, index, ::DashboardTitleItem, allowImage = false)
    }

    private fun convertTransition(step: CardResp, block: BlockResp, index: Int): DashboardDatum {
        Logger.e("step, type=%s, title=%s, imageId=%s", step.type, step.title, step.findImageId())
        step.findImageId()?.apply {
            preloadImage(this)
        }
        return buildCardDatum(step, block, index, ::TransitionCardItem, allowImage = true)
    }

    private fun convertVisualContent(step: CardResp, block: BlockResp, index: Int): DashboardDatum {
        Logger.e("step, type=%s, title=%s, imageId=%s", step.type, step.title, step.findImageId())
        step.findImageId()?.apply {
            preloadImage(this)
        }
        return buildCardDatum(step, block, index, ::VisualContentCardItem, allowImage = true)
    }

    private fun buildCardDatum(
        step: CardResp,
        block: BlockResp,
        index: Int,
        itemCreator: (DashboardDynamicCardDatum, DashboardItemContext) -> DashboardCardItem,
        allowImage: Boolean
    ): DashboardDynamicCardDatum {
        // Resolved once and reused for the preload, the datum's imageId field and nothing else.
        // isIcon is worked out separately by findImageRounded.
        val imageId = step.findImageId()

        if (imageId != null) {
            preloadImage(imageId)
        }

        // Prefixes the card's analytics name, so "join" becomes "and_join". A null name stays
        // null, and that same value is handed to every action conversion below.
        val actionKey = step.analyticsName?.let { action -> "and_$action" }

        // The datum takes stepKey as its id and the index as its order. Its theme comes from the
        // block's description, and its single category comes from the block code.
        return DashboardDynamicCardDatum(
            dashboardId = stepKey(block, step, index),
            order = index,
            categories = setOf(toCategory(block)),
            title = step.title ?: "",
            body = step.body() ?: listOf(),
            itemCreator = itemCreator,
            theme = DashboardTheme.fromValue(block.description),
            primaryMetadata = step.primaryMetadata,
            secondaryMetadata = step.secondaryMetadata,
            imageId = imageId,
            imageAlt = (step.image?.title ?: step.icon?.title),
            analyticsName = actionKey,
            isIcon = step.findImageRounded(),
            actions = step.actions?.mapNotNull { convertStep ->
                actionConverter.convert(
                    convertStep,
                    listOf(step.primaryMetadata, step.secondaryMetadata),
                    actionKey
                )
            }
                ?: emptyList(),
            showAsCard = allowImage
        )
    }

    /**
     * The image's subtitle takes precedence. The icon's subtitle is used only when the image side
     * yields null after nullIfBlank.
     */
    private fun CardResp.findImageId(): String? {
        return image?.subtitle?.nullIfBlank() ?: icon?.subtitle?.nullIfBlank()
    }

    // true when an icon image is set, false when only a content image is set, null otherwise
    private fun CardResp.findImageRounded(): Boolean? {
        // The precedence here is the reverse of findImageId. When both image and icon subtitles
        // are present, isIcon is true while imageId still comes from the image.
        return when {
            icon?.subtitle?.nullIfBlank() != null -> true
            image?.subtitle?.nullIfBlank() != null -> false
            else -> null
        }
    }

    private fun preloadImage(imageId: String?) {
        // Preloading happens only for a non-null id while the preload_dashboard_images boolean
        // resource is true. The flag is read from the application's resources on every call, not
        // cached.
        if (imageId != null && application.resources.getBoolean(R.bool.preload_dashboard_images)) {
            assetRepo.preload(imageId)
        }
    }
}
