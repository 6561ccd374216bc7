/*
 * Resolves short image names sent as text, such as "allergies", "week-12-bump.png" or "none", to a
 * pair of Android resource ids: a drawable and the string used as its content description. A
 * private table groups every accepted alias for one image into a set and ties that set to one
 * (drawable, description) pair. On first use, the public map flattens that table into a plain
 * name-to-pair lookup, and callers read only that flattened form. Names match by exact,
 * case-sensitive string equality, and a name found in no set simply yields null from the map.
 */
package com.brasazo.core.assets

import com.brasazo.android.member.R

/**
 * A singleton, so the alias table and the flattened map exist once per process and are shared by
 * every caller. Each pair's first value is the drawable id and its second is the description
 * string id. Both are plain Ints, so swapping their order in a new row still compiles but would
 * hand a string id to drawable code and the reverse.
 */
object BuiltInAssets {
    /**
     * Shared description for the four logo rows (boxed, boxed large, circle and plain), so those
     * images all carry the same accessibility text. Changing this one resource changes all four at
     * once.
     */
    private val brasaZoLogoDescription = R.string.description_maven_clinic_logo
    /**
     * Shared by the "android-dance" and "android-dance-16x9" rows, which use different drawables,
     * one of them a 16x9 variant, but the same description text.
     */
    private val androidDanceDescription = R.string.description_android_dance
    /**
     * Shared by the three static care advocate rows ("static_care_advocate_1" to "_3"), which
     * differ only in their drawable.
     */
    private val careAdvocateDescription = R.string.description_care_advocate
    /**
     * Shared by "care-team" and "practitioner-team". The second of these uses a different
     * drawable, pix_happy_practitioners, yet keeps this description.
     */
    private val careTeamDescription = R.string.description_care_team

    /**
     * Each key is a set of aliases, and HashMap compares those sets by content, not by identity.
     * If two rows used equal sets, hashMapOf would keep only the later pair. Because matching is
     * case-sensitive, spelling variants need their own entries: "UTI.svg" and "uti.svg" both
     * appear beside "prescription". Weeks 4 to 39 each have three aliases, for example "bump-12",
     * "week-12-bump.svg" and "week-12-bump.png", and all three resolve to ic_bump_week_12, so a
     * .png name still gets the same drawable. The literal strings "none" and "null" fall back to
     * the boxed logo.
     */
    private val assetTable: HashMap<Set<String>, Pair<Int, Int>> = hashMapOf(
        setOf("maven_logo_boxed", "none", "null") to
            Pair(R.drawable.ic_maven_logo_boxed, brasaZoLogoDescription),
        setOf("maven_logo_boxed_large") to
            Pair(R.drawable.ic_maven_logo_boxed_large, brasaZoLogoDescription),
        setOf("maven_logo_circle") to
            Pair(R.drawable.ic_maven_logo_circular_same_bkg, brasaZoLogoDescription),
        setOf("maven_logo") to
            Pair(R.drawable.ic_maven_logo_emerald, brasaZoLogoDescription),
        setOf("loading") to
            Pair(R.drawable.ic_hourglass_empty_gray_24dp, R.string.description_loading),
        setOf("net_not_connected") to
            Pair(R.drawable.ic_cloud_off_outline_black_24dp, R.string.description_disabled_cloud),
        setOf("practitioner_cameo") to
            Pair(R.drawable.ic_practitioner_placeholder, R.string.description_practitioner_silhouette),
        setOf("curriculum_default_image") to
            Pair(R.drawable.curriculum_modal_image, R.string.description_curriculum),
        setOf("android-dance") to
            Pair(R.drawable.ic_android_dance, androidDanceDescription),
        setOf("android-dance-16x9") to
            Pair(R.drawable.ic_android_dance_16x9, androidDanceDescription),
        setOf("static_care_advocate_1") to
            Pair(R.drawable.ic_static_care_advocate_one, careAdvocateDescription),
        setOf("static_care_advocate_2") to
            Pair(R.drawable.ic_static_care_advocate_two, careAdvocateDescription),
        setOf("static_care_advocate_3") to
            Pair(R.drawable.ic_static_care_advocate_three, careAdvocateDescription),
        setOf("allergies", "allergies.svg") to
            Pair(R.drawable.ic_allergies, R.string.description_allergies),
        setOf("sad-face", "anxiety.svg") to
            Pair(R.drawable.ic_anxiety, R.string.description_sad_face),
        setOf("behavioral", "behavioral.svg") to
            Pair(R.drawable.ic_behavioral, R.string.description_behavioral),
        setOf("birthcontrol", "birthcontrol.svg") to
            Pair(R.drawable.ic_birthcontrol, R.string.description_birth_control),
        setOf("brain") to
            Pair(R.drawable.ic_brain, R.string.description_brain),
        setOf("brown-baby") to
            Pair(R.drawable.ic_brown_baby, R.string.description_brown_baby),
        setOf("brown-desk") to
            Pair(R.drawable.ic_brown_desk, R.string.description_brown_desk),
        setOf("care-team") to
            Pair(R.drawable.ic_care_team, careTeamDescription),
        setOf("coldflu", "coldflu.svg") to
            Pair(R.drawable.ic_coldflu, R.string.description_cold_flu),
        setOf("couple") to
            Pair(R.drawable.ic_couple, R.string.description_couple),
        setOf("debug") to
            Pair(R.drawable.ic_debug, R.string.description_debug),
        setOf("depression", "depression.svg") to
            Pair(R.drawable.ic_depression, R.string.description_depression),
        setOf("fertility", "fertility.svg", "fertility38.svg") to
            Pair(R.drawable.ic_fertility38, R.string.description_fertility),
        setOf("fitness", "fitness.svg") to
            Pair(R.drawable.ic_fitness, R.string.description_fitness),
        setOf("green-calendar") to
            Pair(R.drawable.ic_green_calendar, R.string.description_green_calendar),
        setOf("holistic", "holistic.svg") to
            Pair(R.drawable.ic_holistic, R.string.description_holistic),
        setOf("injury", "injury.svg") to
            Pair(R.drawable.ic_injury, R.string.description_injury),
        setOf("json") to
            Pair(R.drawable.ic_json_24dp_black, R.string.description_json),
        setOf("lightning") to
            Pair(R.drawable.ic_lightning, R.string.description_lightning),
        setOf("other", "other.svg") to
            Pair(R.drawable.ic_other, R.string.description_other),
        setOf("pink-bed") to
            Pair(R.drawable.ic_pink_bed, R.string.description_pink_bed),
        setOf("postpartum", "postpartum.svg") to
            Pair(R.drawable.ic_postpartum, R.string.description_postpartum),
        setOf("prenatal", "prenatal.svg") to
            Pair(R.drawable.ic_prenatal, R.string.description_prenatal),
        setOf("prescription", "UTI.svg", "uti.svg") to
            Pair(R.drawable.ic_prescription, R.string.description_prescription),
        setOf("questions", "questions.svg") to
            Pair(R.drawable.ic_questions, R.string.description_questions),
        setOf("sti", "STI.svg", "sti.svg") to
            Pair(R.drawable.ic_sti, R.string.description_sti),
        setOf("transitions", "transitions.svg") to
            Pair(R.drawable.ic_transitions, R.string.description_transitions),
        setOf("vegetarian", "vegetarian.svg") to
            Pair(R.drawable.ic_vegetarian, R.string.description_vegetarian),
        setOf("vg-general", "vg-general.svg") to
            Pair(R.drawable.ic_vg_2020_general_health, R.string.description_vg_general),
        setOf("vg-mental", "vg-mental.svg") to
            Pair(R.drawable.ic_vg_2020_mental_health, R.string.description_vg_mental),
        setOf("vg-nutrition", "vg-nutrition.svg") to
            Pair(R.drawable.ic_vg_2020_fitness_and_nutrition, R.string.description_vg_nutrition),
        setOf("vg-pediatrics", "vg-pediatrics.svg") to
            Pair(R.drawable.ic_vg_2020_pediatrics, R.string.description_vg_pediatrics),
        setOf("vg-prepostnatal", "vg-prepostnatal.svg") to
            Pair(R.drawable.ic_vg_2020_pregnacy_and_postpartum, R.string.description_vg_pre_postnatal),
        setOf("vg-fertility", "vg-fertility.svg") to
            Pair(R.drawable.ic_vg_2020_fertility, R.string.description_vg_fertility),
        setOf("vg-sexual", "vg-sexual.svg") to
            Pair(R.drawable.ic_vg_sexual, R.string.description_vg_sexual),
        setOf("vg-surrogacy", "vg-surrogacy.svg") to
            Pair(R.drawable.ic_vg_2020_surrogacy, R.string.description_vg_surrogacy),
        setOf("vg-adoption", "vg-adoption.svg") to
            Pair(R.drawable.ic_vg_2020_adoption, R.string.description_vg_adoption),
        setOf("weightloss", "weightloss.svg") to
            Pair(R.drawable.ic_weightloss, R.string.description_weight_loss),
        setOf("welcome-wave") to
            Pair(R.drawable.ic_welcome_wave, R.string.description_welcome_wave),
        setOf("bump-4", "week-4-bump.svg", "week-4-bump.png") to
            Pair(R.drawable.ic_bump_week_4, R.string.description_bump_week_4),
        setOf("bump-5", "week-5-bump.svg", "week-5-bump.png") to
            Pair(R.drawable.ic_bump_week_5, R.string.description_bump_week_5),
        setOf("bump-6", "week-6-bump.svg", "week-6-bump.png") to
            Pair(R.drawable.ic_bump_week_6, R.string.description_bump_week_6),
        setOf("bump-7", "week-7-bump.svg", "week-7-bump.png") to
            Pair(R.drawable.ic_bump_week_7, R.string.description_bump_week_7),
        setOf("bump-8", "week-8-bump.svg", "week-8-bump.png") to
            Pair(R.drawable.ic_bump_week_8, R.string.description_bump_week_8),
        setOf("bump-9", "week-9-bump.svg", "week-9-bump.png") to
            Pair(R.drawable.ic_bump_week_9, R.string.description_bump_week_9),
        setOf("bump-10", "week-10-bump.svg", "week-10-bump.png") to
            Pair(R.drawable.ic_bump_week_10, R.string.description_bump_week_10),
        setOf("bump-11", "week-11-bump.svg", "week-11-bump.png") to
            Pair(R.drawable.ic_bump_week_11, R.string.description_bump_week_11),
        setOf("bump-12", "week-12-bump.svg", "week-12-bump.png") to
            Pair(R.drawable.ic_bump_week_12, R.string.description_bump_week_12),
        setOf("bump-13", "week-13-bump.svg", "week-13-bump.png") to
            Pair(R.drawable.ic_bump_week_13, R.string.description_bump_week_13),
        setOf("bump-14", "week-14-bump.svg", "week-14-bump.png") to
            Pair(R.drawable.ic_bump_week_14, R.string.description_bump_week_14),
        setOf("bump-15", "week-15-bump.svg", "week-15-bump.png") to
            Pair(R.drawable.ic_bump_week_15, R.string.description_bump_week_15),
        setOf("bump-16", "week-16-bump.svg", "week-16-bump.png") to
            Pair(R.drawable.ic_bump_week_16, R.string.description_bump_week_16),
        setOf("bump-17", "week-17-bump.svg", "week-17-bump.png") to
            Pair(R.drawable.ic_bump_week_17, R.string.description_bump_week_17),
        setOf("bump-18", "week-18-bump.svg", "week-18-bump.png") to
            Pair(R.drawable.ic_bump_week_18, R.string.description_bump_week_18),
        setOf("bump-19", "week-19-bump.svg", "week-19-bump.png") to
            Pair(R.drawable.ic_bump_week_19, R.string.description_bump_week_19),
        setOf("bump-20", "week-20-bump.svg", "week-20-bump.png") to
            Pair(R.drawable.ic_bump_week_20, R.string.description_bump_week_20),
        setOf("bump-21", "week-21-bump.svg", "week-21-bump.png") to
            Pair(R.drawable.ic_bump_week_21, R.string.description_bump_week_21),
        setOf("bump-22", "week-22-bump.svg", "week-22-bump.png") to
            Pair(R.drawable.ic_bump_week_22, R.string.description_bump_week_22),
        setOf("bump-23", "week-23-bump.svg", "week-23-bump.png") to
            Pair(R.drawable.ic_bump_week_23, R.string.description_bump_week_23),
        setOf("bump-24", "week-24-bump.svg", "week-24-bump.png") to
            Pair(R.drawable.ic_bump_week_24, R.string.description_bump_week_24),
        setOf("bump-25", "week-25-bump.svg", "week-25-bump.png") to
            Pair(R.drawable.ic_bump_week_25, R.string.description_bump_week_25),
        setOf("bump-26", "week-26-bump.svg", "week-26-bump.png") to
            Pair(R.drawable.ic_bump_week_26, R.string.description_bump_week_26),
        setOf("bump-27", "week-27-bump.svg", "week-27-bump.png") to
            Pair(R.drawable.ic_bump_week_27, R.string.description_bump_week_27),
        setOf("bump-28", "week-28-bump.svg", "week-28-bump.png") to
            Pair(R.drawable.ic_bump_week_28, R.string.description_bump_week_28),
        setOf("bump-29", "week-29-bump.svg", "week-29-bump.png") to
            Pair(R.drawable.ic_bump_week_29, R.string.description_bump_week_29),
        setOf("bump-30", "week-30-bump.svg", "week-30-bump.png") to
            Pair(R.drawable.ic_bump_week_30, R.string.description_bump_week_30),
        setOf("bump-31", "week-31-bump.svg", "week-31-bump.png") to
            Pair(R.drawable.ic_bump_week_31, R.string.description_bump_week_31),
        setOf("bump-32", "week-32-bump.svg", "week-32-bump.png") to
            Pair(R.drawable.ic_bump_week_32, R.string.description_bump_week_32),
        setOf("bump-33", "week-33-bump.svg", "week-33-bump.png") to
            Pair(R.drawable.ic_bump_week_33, R.string.description_bump_week_33),
        setOf("bump-34", "week-34-bump.svg", "week-34-bump.png") to
            Pair(R.drawable.ic_bump_week_34, R.string.description_bump_week_34),
        setOf("bump-35", "week-35-bump.svg", "week-35-bump.png") to
            Pair(R.drawable.ic_bump_week_35, R.string.description_bump_week_35),
        setOf("bump-36", "week-36-bump.svg", "week-36-bump.png") to
            Pair(R.drawable.ic_bump_week_36, R.string.description_bump_week_36),
        setOf("bump-37", "week-37-bump.svg", "week-37-bump.png") to
            Pair(R.drawable.ic_bump_week_37, R.string.description_bump_week_37),
        setOf("bump-38", "week-38-bump.svg", "week-38-bump.png") to
            Pair(R.drawable.ic_bump_week_38, R.string.description_bump_week_38),
        setOf("bump-39", "week-39-bump.svg", "week-39-bump.png") to
            Pair(R.drawable.ic_bump_week_39, R.string.description_bump_week_39),
        setOf("consulting-practitioner") to
            Pair(R.drawable.ic_consulting_practitioner_and_patient, R.string.description_consulting_practitioner),
        setOf("reclining-woman") to
            Pair(R.drawable.ic_reclining_woman, R.string.description_reclining_woman),
        setOf("heart-hand") to
            Pair(R.drawable.ic_heart_hand_icon, R.string.description_heart_hand_icon),
        setOf("circle-question") to
            Pair(R.drawable.ic_circle_question_mark, R.string.description_question_mark),
        setOf("book-outline") to
            Pair(R.drawable.ic_book_outline_icon, R.string.description_library_book),
        setOf("pregnancy-watermellon") to
            Pair(R.drawable.ic_pregnancy_watermelon, R.string.description_baby_size_image),
        setOf("woman-booking-appointment") to
            Pair(R.drawable.ic_woman_booking_appointment, R.string.description_woman_booking_appointment_image),
        setOf("unlimited-illustration") to
            Pair(R.drawable.ic_unlimited_illustration, R.string.description_unlimited_illustration),
        setOf("practitioner-team") to
            Pair(R.drawable.pix_happy_practitioners, careTeamDescription),
        setOf("fertility-corona") to
            Pair(R.drawable.ic_fertility_corona, R.string.description_fertility_corona),
        setOf("pregnancy-corona") to
            Pair(R.drawable.ic_pregnancy_corona, R.string.description_pregnancy_corona),
        setOf("mother-with-newborn") to
            Pair(R.drawable.ic_mother_with_newborn, R.string.description_mother_with_newborn),
        setOf("mother-with-toddler") to
            Pair(R.drawable.ic_mother_with_toddler, R.string.description_mother_with_toddler),
        setOf("stuff-nose-symptom") to
            Pair(R.drawable.ic_dashboard_symptoms, R.string.description_stuff_nose_symptom),
        setOf("newspaper") to
            Pair(R.drawable.ic_dashboard_library_explore, R.string.description_newspaper_image),
        setOf("messaging") to
            Pair(R.drawable.ic_dashboard_messaging_48dp, R.string.description_messaging_image)
    )

    // Flattens the table so that every alias name maps to its (drawable, description) pair
    val map: Map<String, Pair<Int, Int>> by lazy {
        // flatMap turns each row into one (alias, pair) entry per name in its set, and toMap
        // collects those entries into a single lookup. For example, the row {"allergies",
        // "allergies.svg"} produces two entries, and both point to (ic_allergies,
        // description_allergies). Every alias must appear in only one set. If an alias appeared in
        // two sets, toMap would keep whichever entry came last, and HashMap iteration order is not
        // insertion order, so the winner would not follow the table's written order. Because the
        // map is built lazily, this runs once, on first access, under Kotlin's default
        // synchronized lazy initialization. Later reads return the cached map.
        assetTable.flatMap { row ->
            row.key.map { key ->
                Pair(key, row.value)
            }
        }.toMap()
    }
}
