package com.brasazo.resources.library.v2

import com.brasazo.joint.model.resources.TagSection

// Bound reference that shows the articles of a tag section in the given fragment.
fun LoadLibraryDisplayArticlesForTag(fragment: LibraryV2Fragment): (TagSection) -> Unit = fragment::displayArticlesForTag
