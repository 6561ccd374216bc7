/*
 * Builds an in-memory search index over booking-flow metadata. Each specialty name, specialty
 * keyword and vertical name becomes a filter term carrying the specialty, vertical and
 * practitioner ids it covers, and practitioner names can optionally become terms too. The
 * constructor builds the term map, then a word index from each token to the terms containing it,
 * then a practitioner lookup by id. Queries are tokenized the same way as term names, matched by
 * substring against the word index, and resolved to summaries sorted by next availability, while
 * the filter methods skip the index and scan every practitioner.
 */
package com.brasazo.core.data.repos.metadata

import android.annotation.SuppressLint
import com.brasazo.core.data.model.BookingFlowMetadata
import com.brasazo.core.data.model.PractitionerFilter
import com.brasazo.core.data.model.SearchTermImpl
import com.brasazo.core.data.model.toSummary
import com.brasazo.joint.model.ids.PractitionerId
import com.brasazo.joint.model.ids.SpecialtyId
import com.brasazo.joint.model.ids.VerticalId
import com.brasazo.joint.model.practitioner.PractitionerSummary
import unnamed.Logger

/**
 * filterEmpty drops specialties and verticals whose practitionerIds is null or empty, and
 * includePractitioners adds one term per practitioner name.
 */
class BookingFlowSearchSource constructor(
    metadata: BookingFlowMetadata,
    excludedMatchWords: Set<String>,
    private val filterEmpty: Boolean,
    private val includePractitioners: Boolean
) {
    /**
     * Property initializers run in declaration order, so termMap must come before wordIndex, which
     * reads its values.
     */
    private val termMap = buildSearchTermMap(metadata)
    private val wordIndex = buildWordMap(termMap.values)
    private val practitionersById = metadata.practitioners.associateBy { it.practitionerId }

    val sortedTerms: List<PractitionerFilter> by lazy {
        termMap.values.sortedBy { it.name }
    }

    private fun buildSearchTermMap(metadata: BookingFlowMetadata): Map<String, PractitionerFilter> {
        // A linked map keeps insertion order: specialties and their keywords first, then
        // verticals, then practitioner names. A vertical whose name equals an existing specialty
        // term is merged into that term, so the term carries both ids.
        val termMap = linkedMapOf<String, SearchTermImpl>()

        // Populate map with specialities (only non-empty ones when filterEmpty is set) and specialty keywords
        metadata.specialties
            .filter { !filterEmpty ||  !it.practitionerIds.isNullOrEmpty() }
            .forEach { metaSpeciality ->
                if (metaSpeciality.name.isNotBlank()) {
                    // getOrPut lets several specialties share one term, for example when a keyword
                    // of one specialty equals another specialty's name, so each adds its id.
                    termMap.getOrPut(metaSpeciality.name) { createTerm(metaSpeciality.name, false) }.specialitiesImpl += metaSpeciality.specialityId
                }
                metaSpeciality.keywords
                    .filter { keyword -> keyword.isNotBlank() }
                    .forEach { keyword ->
                        termMap.getOrPut(keyword) { createTerm(keyword, false) }.specialitiesImpl += metaSpeciality.specialityId
                    }
            }

        // Populate map with verticals (only non-empty ones when filterEmpty is set)
        metadata.verticals
            .filter { !filterEmpty ||  !it.practitionerIds.isNullOrEmpty() }
            .forEach { metaVertical ->
                termMap.getOrPut(metaVertical.name) { createTerm(metaVertical.name, false) }.verticalsImpl += metaVertical.verticalId
            }

        // Populate keyword terms with practitioners for each provided speciality and vertical
        termMap.values.forEach { searchTerm ->
            searchTerm.practitionersImpl += metadata.practitioners.filter { practitioner ->
                searchTerm.verticalIds.any { practitioner.verticalsIds.contains(it) } ||
                        searchTerm.specialtyIds.any { practitioner.specialities.contains(it) }
            }.map {
                // A practitioner is attached to a term if it shares any vertical or any specialty
                // with it. Practitioner-name terms are added after this pass, so they carry only
                // their own id.
                it.practitionerId
            }
        }

        // A practitioner whose name already exists as a term, including an earlier practitioner's
        // name, is logged and gets no name term.
        if (includePractitioners) {
            // Add practitioners by name to the search map, skipping names that are already terms
            metadata.practitioners.forEach { practitioner ->
                if (termMap.containsKey(practitioner.name)) {
                    Logger.log("Duplication practitioner name: ${practitioner.name}")
                } else {
                    termMap[practitioner.name] = createTerm(practitioner.name, true).apply {
                        this.practitionersImpl += practitioner.practitionerId
                    }
                }
            }
        }

        return termMap.toMap()
    }

    private fun buildWordMap(practitionerKeywords: Collection<PractitionerFilter>): Map<String, Set<PractitionerFilter>> {
        val wordMap = linkedMapOf<String, MutableSet<PractitionerFilter>>()

        // Each token maps to every term whose words include it, so a term with the words "family"
        // and "medicine" is listed under both keys.
        practitionerKeywords.forEach { searchTerm ->
            searchTerm.words.forEach { tag ->
                wordMap.getOrPut(tag) { mutableSetOf() }.add(searchTerm)
            }
        }

        return wordMap.toMap()
    }

    private fun createTerm(word: String, isPractitioner: Boolean) =
        SearchTermImpl(word, words = tokenize(word), isPractitioner = isPractitioner)

    /**
     * Unknown ids are dropped, and repeated ids are kept as given before sorting.
     */
    fun summariesByIds(practitionerIds: Collection<PractitionerId>): List<PractitionerSummary> =
        practitionerIds
            .mapNotNull { id ->
                practitionersById[id]?.toSummary()
            }
            .sortedWith(StartTimeComparator)

    fun searchByTerm(term: String): List<PractitionerSummary> =
        matchTerms(term)
            .flatMap { it.practitionerIds }
            .let { summariesByIds(it) }

    /**
     * A null specialtyIds means no specialty restriction, while an empty collection matches nobody
     * because any on it is false. Results are not sorted.
     */
    fun filterBySpecialties(
        specialtyIds: Collection<SpecialtyId>?,
        onlyPrescribers: Boolean
    ): List<PractitionerSummary> =
        practitionersById.mapNotNull { (_, practitioner) ->
            if ((specialtyIds == null || specialtyIds.any { practitioner.specialities.contains(it) }) &&
                (!onlyPrescribers || practitioner.isPrescriber)
            ) {
                practitioner.toSummary()
            } else null
        }

    fun filterByVerticals(
        verticalIds: Collection<VerticalId>?,
        onlyPrescribers: Boolean
    ): List<PractitionerSummary> =
        practitionersById.mapNotNull { (_, practitioner) ->
            if ((verticalIds == null || verticalIds.any { practitioner.verticalsIds.contains(it) }) &&
                (!onlyPrescribers || practitioner.isPrescriber)
            ) {
                practitioner.toSummary()
            } else null
        }

    @SuppressLint("DefaultLocale")
    fun matchTerms(query: String): Set<PractitionerFilter> {
        val words = tokenize(query).toList()

        // tokenize already drops blank tokens, so this returns early only for an empty token list,
        // which also keeps words[0] in range.
        if (words.all { it.isBlank() }) return emptySet()

        val firstWord = words[0].lowercase()

        // Keys are matched by substring, so a first word of "card" selects both "cardiology" and
        // "cardiac".
        val keywordSets: Set<Set<PractitionerFilter>> = wordIndex.filterKeys { word ->
            word.contains(firstWord)
        }.values.toSet()

        val matchingPractitionerKeywords = mutableSetOf<PractitionerFilter>()

        keywordSets.forEach { practitioners ->
            val subset = when (words.size) {
                // A single word keeps every term under the selected keys. With more words, each
                // word must be a substring of some word of the term, so "card surg" keeps "Cardiac
                // Surgery" but not "Cardiology".
                1 -> practitioners
                else -> practitioners.filter { keywordList ->
                    words.all { word -> keywordList.words.anyContains(word) }
                }
            }

            matchingPractitionerKeywords += subset
        }

        return matchingPractitionerKeywords
    }

    private fun Collection<String>.anyContains(word: String): Boolean =
        any { it.contains(word) }

    @SuppressLint("DefaultLocale")
    private fun tokenize(query: String): Set<String> {
        // For example, "Ear Nose & Throat (ENT) 24" yields ear, nose, and, throat, ent.
        // Punctuation that is not a separator stays in the token, and toSet keeps the first-seen
        // order.
        return query.split(' ', '-', '/', '(',')')
            .filter { it.isNotBlank() }
            .filter { !"[0-9]+".toRegex().matches(it) }
            .map { it.lowercase() }.map { SYNONYMS[it] ?: it }.toSet()
    }

    companion object {
        val sentinel = -1
        /**
         * These are applied after lowercasing, and only to whole tokens.
         */
        private val SYNONYMS: Map<String, String> = mapOf(
            "&" to "and",
            "&&" to "and"
        )
    }

    /**
     * Orders the results of summariesByIds by ascending nextAvailability.
     */
    private object StartTimeComparator : Comparator<PractitionerSummary> {
        /**
         * Either argument may be null and is then treated like a null nextAvailability. Nulls sort
         * before any time, and two nulls are equal.
         */
        override fun compare(first: PractitionerSummary?, second: PractitionerSummary?): Int {
            val firstTime = first?.nextAvailability
            val secondTime = second?.nextAvailability

            return when {
                firstTime == null -> if (secondTime == null) return 0 else -1
                secondTime == null -> 1
                else -> firstTime.compareTo(secondTime)
            }
        }
    }
}
