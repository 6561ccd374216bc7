package com.brasazo.android.module.parenting

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.i
import com.apollographql.apollo.api.internal.e
import com.apollographql.apollo.api.internal.f
import com.apollographql.apollo.api.internal.g
import com.apollographql.apollo.api.internal.h
import com.apollographql.apollo.api.internal.j
import com.apollographql.apollo.api.internal.k
import com.apollographql.apollo.api.l
import com.apollographql.apollo.api.m
import com.apollographql.apollo.api.n
import com.brasazo.android.module.parenting.type.CustomType
import okio.ByteString

class GetLessonsQuery(
  val lessonIds: i<List<Int?>> = i.c.a()
) : n<GetLessonsQuery.Data> {
  override fun b(): String = QUERY_DOCUMENT

  override fun d(): String = "31f1688ed95729bdcc3421d908f51a2c30e9d0caecb32939efb2223b9ff044b5"

  override fun name(): m = OPERATION_NAME

  /**
   * The response must be a Data instance, and any other type fails the cast with
   * ClassCastException.
   */
  override fun e(response: l.a_2): Data = normalize(response as Data)

  override fun a(): j<Data> = j.a { reader -> Data.read(reader) }

  override fun c(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString =
      g.a(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  override fun f(): l.b = variables

  /**
   * Returns its input unchanged, so e() passes the parsed Data through as is.
   */
  fun normalize(data: Data): Data = data

  /**
   * Two queries are equal when their lessonIds are equal, because the other members derive from
   * constants.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is GetLessonsQuery) return false
    if (lessonIds != other.lessonIds) return false
    return true
  }

  override fun hashCode(): Int = lessonIds.hashCode()

  override fun toString(): String = "GetLessonsQuery(lessonIds=$lessonIds)"

  class Data(
    private val getLessons: GetLessons?
  ) : l.a_2 {
    fun getLessons2(): GetLessons? = getLessons

    override fun a(): k = k { writer ->
      writer.e(FIELDS[0], getLessons?.marshaller())
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Data) return false
      if (getLessons != other.getLessons) return false
      return true
    }

    /**
     * Kotlin's Any?.hashCode() yields 0 for null, so a Data with no getLessons hashes to 0.
     */
    override fun hashCode(): Int = getLessons.hashCode()

    override fun toString(): String = "Data(getLessons=$getLessons)"

    companion object {
      /**
       * The lessonIds argument of getLessons is bound to the operation variable of the same name.
       * The result is nullable, so Data.read may yield a null getLessons.
       */
      private val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.g.f(
          "getLessons", "getLessons", mapOf<String, Any>(
            "lessonIds" to mapOf<String, Any>(
              "kind" to "Variable", "variableName" to "lessonIds"
            )
          ), true, null
        )
      )

      fun read(reader: l): Data = Data(
        getLessons =
              reader.f(FIELDS[0]) { GetLessons.read(it) }
      )

    }
  }

  class GetLessons(
    private val typename: String,
    private val lessons: List<Lesson?>
  ) {
    fun getTypename(): String = typename

    fun getLessons3(): List<Lesson?> = lessons

    fun marshaller(): k = k { writer ->
      writer.c(FIELDS[0], typename)
      // Null list items are written as null via it?.marshaller(), so their positions in the list
      // are kept.
      writer.b(FIELDS[1], lessons) { value, listItemWriter ->
        value?.forEach { listItemWriter.b(it?.marshaller()) } } }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is GetLessons) return false
      if (typename != other.typename) return false
      if (lessons != other.lessons) return false
      return true
    }

    /**
     * Uses 31 as the multiplier over the same fields that equals compares. For example, a typename
     * hash of 7 and a lessons hash of 3 give 31 * 7 + 3 = 220.
     */
    override fun hashCode(): Int {
      var result = typename.hashCode()
      result = 31 * result + lessons.hashCode()
      return result
    }

    override fun toString(): String =
        "GetLessons(__typename=$typename, lessons=$lessons)"

    companion object {
      private val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.g.g("__typename", "__typename", null,
            false, null),
        ResponseField.g.e("lessons", "lessons", null, false, null)
      )

      fun read(reader: l): GetLessons {
        // __typename is declared non-nullable in FIELDS, so a missing value throws
        // NullPointerException here rather than producing a partial object.
        val typename = reader.g(FIELDS[0])!!
        // The lessons list itself must be present, and a missing list throws. Its elements may
        // still be null, which is why the type is List<Lesson?>.
        val lessons = reader.h(FIELDS[1]) { listReader ->
            listReader.b { Lesson.read(
             it) } }!!
        return GetLessons(
          typename = typename,
          lessons = lessons
        )
      }

    }
  }

  class Lesson(
    private val typename: String,
    private val id: Int?,
    private val subtitle: String?,
    private val title: String?,
    private val timeToComplete: Int?,
    private val type: String?,
    private val updatedAt: Any?,
    private val imageUrl: String?,
    private val backgroundColor: String?,
    private val backgroundImageUrl: String?,
    private val foregroundImageUrl: String?,
    private val sortOrder: Int?,
    private val cards: List<Card2?>?
  ) {
    fun getTypename(): String = typename

    fun getId(): Int? = id

    fun getSubtitle(): String? = subtitle

    fun getTitle(): String? = title

    fun getTimeToComplete(): Int? = timeToComplete

    fun getType(): String? = type

    fun getUpdatedAt(): Any? = updatedAt

    fun getImageUrl(): String? = imageUrl

    fun getBackgroundColor(): String? = backgroundColor

    fun getBackgroundImageUrl(): String? = backgroundImageUrl

    fun getForegroundImageUrl(): String? = foregroundImageUrl

    fun getSortOrder(): Int? = sortOrder

    fun getCards(): List<Card2?>? = cards

    /**
     * Each index must match the entry order in FIELDS. Index 6 is the updatedAt entry built with
     * CustomType.DATE and is cast before use, so reordering FIELDS would break this cast and the
     * matching one in read().
     */
    fun marshaller(): k = k { writer ->
      writer.c(FIELDS[0], typename)
      writer.d(FIELDS[1], id)
      writer.c(FIELDS[2], subtitle)
      writer.c(FIELDS[3], title)
      writer.d(FIELDS[4], timeToComplete)
      writer.c(FIELDS[5], type)
      writer.a(FIELDS[6] as ResponseField.d, updatedAt)
      writer.c(FIELDS[7], imageUrl)
      writer.c(FIELDS[8], backgroundColor)
      writer.c(FIELDS[9], backgroundImageUrl)
      writer.c(FIELDS[10], foregroundImageUrl)
      writer.d(FIELDS[11], sortOrder)
      writer.b(FIELDS[12], cards) { value, listItemWriter ->
        value?.forEach { listItemWriter.b(it?.marshaller()) }
      }
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Lesson) return false
      if (typename != other.typename) return false
      if (id != other.id) return false
      if (subtitle != other.subtitle) return false
      if (title != other.title) return false
      if (timeToComplete != other.timeToComplete) return false
      if (type != other.type) return false
      if (updatedAt != other.updatedAt) return false
      if (imageUrl != other.imageUrl) return false
      if (backgroundColor != other.backgroundColor) return false
      if (backgroundImageUrl != other.backgroundImageUrl) return false
      if (foregroundImageUrl != other.foregroundImageUrl) return false
      if (sortOrder != other.sortOrder) return false
      if (cards != other.cards) return false
      return true
    }

    override fun hashCode(): Int {
      var result = typename.hashCode()
      // The Int value serves as its own hash, matching Int.hashCode(). A null id adds 0, the same
      // as an id of 0, but equals still tells the two apart.
      result = 31 * result + (id ?: 0)
      result = 31 * result + (subtitle?.hashCode() ?: 0)
      result = 31 * result + (title?.hashCode() ?: 0)
      result = 31 * result + (timeToComplete ?: 0)
      result = 31 * result + (type?.hashCode() ?: 0)
      result = 31 * result + (updatedAt?.hashCode() ?: 0)
      result = 31 * result + (imageUrl?.hashCode() ?: 0)
      result = 31 * result + (backgroundColor?.hashCode() ?: 0)
      result = 31 * result + (backgroundImageUrl?.hashCode() ?: 0)
      result = 31 * result + (foregroundImageUrl?.hashCode() ?: 0)
      result = 31 * result + (sortOrder ?: 0)
      result = 31 * result + (cards?.hashCode() ?: 0)
      return result
    }

    override fun toString(): String =
        "Lesson(__typename=$typename, id=$id, subtitle=$subtitle, title=$title, timeToComplete=$timeToComplete," +
        " type=$type, updatedAt=$updatedAt, imageUrl=$imageUrl, backgroundColor=$backgroundColor, backgroundImageUrl=$backgroundImageUrl," +
        " foregroundImageUrl=$foregroundImageUrl, sortOrder=$sortOrder, cards=$cards)"

    companion object {
      private val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.g.g("__typename", "__typename", null,
            false, null),
        ResponseField.g.d("id", "id", null, true, null),
        ResponseField.g.g("subtitle", "subtitle", null,
            true, null),
        ResponseField.g.g("title", "title", null, true, null),
        ResponseField.g.d("timeToComplete", "timeToComplete", null, true, null),
        ResponseField.g.g("type", "type", null, true, null),
        ResponseField.g.b("updatedAt", "updatedAt", null, true, CustomType.DATE,
            null),
        ResponseField.g.g("imageUrl", "imageUrl", null,
            true, null),
        ResponseField.g.g("backgroundColor", "backgroundColor",
            null,
            true, null),
        ResponseField.g.g("backgroundImageUrl",
            "backgroundImageUrl", null, true, null),
        ResponseField.g.g("foregroundImageUrl",
            "foregroundImageUrl", null, true, null),
        ResponseField.g.d("sortOrder", "sortOrder", null, true, null),
        ResponseField.g.e("cards", "cards", null, true, null)
      )

      fun read(reader: l): Lesson {
        val typename = reader.g(FIELDS[0])!!
        val id = reader.a(FIELDS[1])
        val subtitle = reader.g(FIELDS[2])
        val title = reader.g(FIELDS[3])
        val timeToComplete = reader.a(FIELDS[4])
        val type = reader.g(FIELDS[5])
        val updatedAt = reader.e(FIELDS[6] as ResponseField.d)
        val imageUrl = reader.g(FIELDS[7])
        val backgroundColor = reader.g(FIELDS[8])
        val backgroundImageUrl = reader.g(FIELDS[9])
        val foregroundImageUrl = reader.g(FIELDS[10])
        val sortOrder = reader.a(FIELDS[11])
        // Unlike lessons, cards is nullable in FIELDS and has no !!, so an absent list becomes
        // null rather than an empty list.
        val cards = reader.h(FIELDS[12]) { listReader ->
            listReader.b { Card2.read(
              it) } }
        return Lesson(
          typename = typename,
          id = id,
          subtitle = subtitle,
          title = title,
          timeToComplete = timeToComplete,
          type = type,
          updatedAt = updatedAt,
          imageUrl = imageUrl,
          backgroundColor = backgroundColor,
          backgroundImageUrl = backgroundImageUrl,
          foregroundImageUrl = foregroundImageUrl,
          sortOrder = sortOrder,
          cards = cards
        )
      }

    }
  }

  class Card2(
    private val typename: String,
    private val id: Int?,
    private val videoUrl: String?,
    private val imageUrl: String?,
    private val text: String?,
    private val title: String?
  ) {
    fun getTypename(): String = typename

    fun getId(): Int? = id

    fun getVideoUrl(): String? = videoUrl

    fun getImageUrl(): String? = imageUrl

    fun getText(): String? = text

    fun getTitle(): String? = title

    fun marshaller(): k = k { writer ->
      writer.c(FIELDS[0], typename)
      writer.d(FIELDS[1], id)
      writer.c(FIELDS[2], videoUrl)
      writer.c(FIELDS[3], imageUrl)
      writer.c(FIELDS[4], text)
      writer.c(FIELDS[5], title)
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Card2) return false
      if (typename != other.typename) return false
      if (id != other.id) return false
      if (videoUrl != other.videoUrl) return false
      if (imageUrl != other.imageUrl) return false
      if (text != other.text) return false
      if (title != other.title) return false
      return true
    }

    override fun hashCode(): Int {
      var result = typename.hashCode()
      result = 31 * result + (id ?: 0)
      result = 31 * result + (videoUrl?.hashCode() ?: 0)
      result = 31 * result + (imageUrl?.hashCode() ?: 0)
      result = 31 * result + (text?.hashCode() ?: 0)
      result = 31 * result + (title?.hashCode() ?: 0)
      return result
    }

    override fun toString(): String =
        "Card(__typename=$typename, id=$id, videoUrl=$videoUrl, imageUrl=$imageUrl, text=$text, title=$title)"

    companion object {
      private val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.g.g("__typename", "__typename", null,
            false, null),
        ResponseField.g.d("id", "id", null, true, null),
        ResponseField.g.g("videoUrl", "videoUrl", null,
            true, null),
        ResponseField.g.g("imageUrl", "imageUrl", null,
            true, null),
        ResponseField.g.g("text", "text", null, true, null),
        ResponseField.g.g("title", "title", null, true, null)
      )

      fun read(reader: l): Card2 {
        val typename = reader.g(FIELDS[0])!!
        val id = reader.a(FIELDS[1])
        val videoUrl = reader.g(FIELDS[2])
        val imageUrl = reader.g(FIELDS[3])
        val text = reader.g(FIELDS[4])
        val title = reader.g(FIELDS[5])
        return Card2(
          typename = typename,
          id = id,
          videoUrl = videoUrl,
          imageUrl = imageUrl,
          text = text,
          title = title
        )
      }

    }
  }

  /**
   * Every id is written in order, including nulls, because the query declares the variable as
   * [Int] with nullable items.
   */
  private inner class LessonIdsWriter(
    private val lessonIds: List<Int?>
  ) : f.b {
    override fun a(listItemWriter: f.a_2) {
      lessonIds.forEach { listItemWriter.a(it) }
    }
  }

  @Transient
  private val variables: l.b = object : l.b {
    override fun b(): e = object : e {
      override fun a(writer: f) {
        // The lessonIds variable is emitted only when lessonIds.b is true; otherwise it is left
        // out entirely. If it is emitted and lessonIds.a is null, an explicit null is written in
        // place of a LessonIdsWriter. c() below follows the same rule and must stay in step with
        // this.
        if (lessonIds.b) {
          val value = lessonIds.a
          writer.b("lessonIds",
              if (value !=
                  null)
                LessonIdsWriter(value) else
                null)
        }
      }
    }

    override fun c(): Map<String, Any?> {
      val result = mutableMapOf<String, Any?>()
      // Same check as the writer above, so the map and the written variables always hold the same
      // keys.
      if (lessonIds.b) {
        result["lessonIds"] = lessonIds.a
      }
      return result
    }
  }

  companion object {
    /**
     * The field selections and their order here match the FIELDS arrays of Lesson and Card2.
     * Adding a field needs a change in both places and in each read() and marshaller().
     */
    private val QUERY_DOCUMENT: String = h.a(
        "query GetLessons(${'$'}lessonIds: [Int]) {\n  getLessons(lessonIds: ${'$'}lessonIds) {\n    __typename\n   " +
        " lessons {\n      __typename\n      id\n      subtitle\n      title\n      timeToComplete\n      type\n     " +
        " updatedAt\n      imageUrl\n      backgroundColor\n      backgroundImageUrl\n      foregroundImageUrl\n     " +
        " sortOrder\n      cards {\n        __typename\n        id\n        videoUrl\n        imageUrl\n       " +
        " text\n        title\n      }\n    }\n  }\n}"
    )

    private val OPERATION_NAME: m = object : m {
      override fun name(): String = "GetLessons"
    }
  }
}
