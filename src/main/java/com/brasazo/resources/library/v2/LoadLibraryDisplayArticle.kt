package com.brasazo.resources.library.v2

import com.brasazo.joint.model.resources.ResourceItem

// Bound reference that shows a single article in the given fragment.
fun LoadLibraryDisplayArticle(fragment: LibraryV2Fragment): (ResourceItem) -> Unit = fragment::displayArticle
