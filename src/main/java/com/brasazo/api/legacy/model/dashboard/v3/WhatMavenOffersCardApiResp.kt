/*
 * One card in the offers entry's list; image may be null.
 */
package com.brasazo.api.legacy.model.dashboard.v3

import kotlinx.serialization.Serializable

@Serializable
data class WhatMavenOffersCardApiResp(
    val title: String,
    val body: String,
    val image: String?,
)
