/*
 * Defines the GetLessons GraphQL query for the Apollo client, with an optional list of lesson ids
 * as its only variable. A response is parsed through responseFieldMapper into Data.read, which
 * descends into GetLessons.read, then Lesson.read for each list item, then Card.read for each
 * card. Each level reads and writes its fields by index into its own FIELDS array, so read(),
 * marshaller() and FIELDS must keep the same order. The variables object reads lessonIds when it
 * is marshalled and writes it only when the Input is defined. All response classes are immutable
 * and compare by value across every field.
 */
package com.brasazo.android.module.parenting

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.brasazo.android.module.parenting.type.CustomType
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

/**
 * With the default Input.absent(), defined is false, so the request carries no lessonIds variable
 * and valueMap() returns an empty map.
 */
class GetLessonsQuery(
  val lessonIds: Input<List<Int?>> = Input.absent()
) : Query<GetLessonsQuery.Data, GetLessonsQuery.Data, Operation.Variables> {
  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * A fixed literal that Apollo can send as the persisted-query identifier; nothing here
   * recomputes it when QUERY_DOCUMENT is edited.
   */
  override fun operationId(): String = "31f1688ed95729bdcc3421d908f51a2c30e9d0caecb32939efb2223b9ff044b5"

  // Parsing and body composing without options, as Apollo's Operation asks of every operation.
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * Copies the bytes into a fresh okio Buffer and delegates to the BufferedSource overload, so
   * every parse path ends in SimpleOperationResponseParser.
   */
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  /**
   * Uses ScalarTypeAdapters.DEFAULT, so the CustomType.DATE field updatedAt is decoded by whatever
   * default adapter applies, and its runtime type depends on that.
   */
  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * Passes autoPersistQueries = false and withQueryDocument = true, so this body always holds the
   * full minified document rather than relying on the operation id alone.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters)

  override fun composeRequestBody(): ByteString = composeRequestBody(ScalarTypeAdapters.DEFAULT)

  override fun name(): OperationName = OPERATION_NAME

  /**
   * A null response, as when the server returns only errors, is wrapped as a Data with no
   * getLessons.
   */
  override fun wrapData(data: Data?): Data = normalize(data ?: Data(null))

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { reader -> Data.read(reader) }

  /**
   * Lets the caller pick both flags; with autoPersistQueries true and withQueryDocument false, the
   * request depends on the server already knowing the operationId.
   */
  override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString =
      OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  /**
   * Returns the transient object built below; its marshaller and valueMap read the current
   * lessonIds each time they are called.
   */
  override fun variables(): Operation.Variables = variables

  /**
   * Returns its input unchanged, so wrapData() passes the parsed Data through as is.
   */
  fun normalize(data: Data): Data = data

  /**
   * Identity is decided by lessonIds alone, so two instances built with equal Input values compare
   * equal and share a hashCode.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is GetLessonsQuery) return false
    if (lessonIds != other.lessonIds) return false
    return true
  }

  override fun hashCode(): Int = lessonIds.hashCode()

  override fun toString(): String = "GetLessonsQuery(lessonIds=$lessonIds)"

  /**
   * Root of the parsed response; getLessons is nullable because its ResponseField is declared
   * optional, and wrapData supplies a Data(null) when nothing was parsed.
   */
  class Data(
    private val getLessons: GetLessons?
  ) : Operation.Data {
    fun getLessons(): GetLessons? = getLessons

    /**
     * Writes getLessons back under the same ResponseField; when it is null, a null marshaller is
     * passed and the field is written as null.
     */
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeObject(FIELDS[0], getLessons?.marshaller())
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Data) return false
      if (getLessons != other.getLessons) return false
      return true
    }

    override fun hashCode(): Int = getLessons.hashCode()

    override fun toString(): String = "Data(getLessons=$getLessons)"

    companion object {
      /**
       * The argument map marks lessonIds as a reference to the operation variable of that name
       * rather than a literal value, so Apollo resolves it from variables() when the field is
       * used.
       */
      private val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject(
          "getLessons", "getLessons", mapOf<String, Any>(
            "lessonIds" to mapOf<String, Any>(
              "kind" to "Variable", "variableName" to "lessonIds"
            )
          ), true, null
        )
      )

      /**
       * readObject invokes GetLessons.read on a nested reader only when the field holds an object;
       * a null field yields a null getLessons.
       */
      fun read(reader: ResponseReader): Data = Data(
        getLessons =
              reader.readObject(FIELDS[0]) { GetLessons.read(it) }
      )

    }
  }

  /**
   * Both properties are non-null, matching the two non-optional FIELDS below; the list itself may
   * still hold null entries.
   */
  class GetLessons(
    private val typename: String,
    private val lessons: List<Lesson?>
  ) {
    fun getTypename(): String = typename

    fun getLessons(): List<Lesson?> = lessons

    /**
     * Writes __typename first, then the list; a null lesson is written as a null object, so its
     * position in the list is preserved on a round trip.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(FIELDS[0], typename)
      writer.writeList(FIELDS[1], lessons) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it?.marshaller()) } } }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is GetLessons) return false
      if (typename != other.typename) return false
      if (lessons != other.lessons) return false
      return true
    }

    /**
     * Standard 31-multiplier combination, consistent with equals because it uses the same two
     * properties.
     */
    override fun hashCode(): Int {
      var result = typename.hashCode()
      result = 31 * result + lessons.hashCode()
      return result
    }

    override fun toString(): String =
        "GetLessons(__typename=$typename, lessons=$lessons)"

    companion object {
      /**
       * The false flags mark both fields as non-optional, which matches the !! assertions in
       * read().
       */
      private val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null,
            false, null),
        ResponseField.forList("lessons", "lessons", null, false, null)
      )

      /**
       * The !! assertions throw NullPointerException if the response has a null __typename or
       * lessons, so such a payload fails parsing instead of producing a partial GetLessons.
       */
      fun read(reader: ResponseReader): GetLessons {
        val typename = reader.readString(FIELDS[0])!!
        // Each list item is read through readObject, and Lesson.read runs only for non-null items,
        // so null entries stay null in the resulting list.
        val lessons = reader.readList(FIELDS[1]) { listReader ->
            listReader.readObject { Lesson.read(
             it) } }!!
        return GetLessons(
          typename = typename,
          lessons = lessons
        )
      }

    }
  }

  /**
   * Only typename is non-null; every other field, including the cards list, may be null because
   * its ResponseField is marked optional.
   */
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
    private val cards: List<Card?>?
  ) {
    fun getTypename(): String = typename

    fun getId(): Int? = id

    fun getSubtitle(): String? = subtitle

    fun getTitle(): String? = title

    fun getTimeToComplete(): Int? = timeToComplete

    fun getType(): String? = type

    /**
     * Typed Any? because read() uses readCustomType<Any>; the concrete class is whatever the
     * ScalarTypeAdapters passed to parse produce for CustomType.DATE.
     */
    fun getUpdatedAt(): Any? = updatedAt

    fun getImageUrl(): String? = imageUrl

    fun getBackgroundColor(): String? = backgroundColor

    fun getBackgroundImageUrl(): String? = backgroundImageUrl

    fun getForegroundImageUrl(): String? = foregroundImageUrl

    fun getSortOrder(): Int? = sortOrder

    fun getCards(): List<Card?>? = cards

    /**
     * The indices here follow the FIELDS order exactly, so reordering FIELDS without updating
     * these calls would write values under the wrong field names.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(FIELDS[0], typename)
      writer.writeInt(FIELDS[1], id)
      writer.writeString(FIELDS[2], subtitle)
      writer.writeString(FIELDS[3], title)
      writer.writeInt(FIELDS[4], timeToComplete)
      writer.writeString(FIELDS[5], type)
      // The cast is needed because FIELDS is typed as Array<ResponseField>; it succeeds only
      // because index 6 is built with forCustomType, and any reordering would make it throw
      // ClassCastException.
      writer.writeCustom(FIELDS[6] as ResponseField.CustomTypeField, updatedAt)
      writer.writeString(FIELDS[7], imageUrl)
      writer.writeString(FIELDS[8], backgroundColor)
      writer.writeString(FIELDS[9], backgroundImageUrl)
      writer.writeString(FIELDS[10], foregroundImageUrl)
      writer.writeInt(FIELDS[11], sortOrder)
      // A null cards list is written as null, while null cards inside a list are written as null
      // objects, just as GetLessons does for lessons.
      writer.writeList(FIELDS[12], cards) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it?.marshaller()) }
      }
    }

    /**
     * Compares all thirteen properties; cards uses List equality, which falls back on Card.equals
     * for each element.
     */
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

    /**
     * Int fields are added as their value, since an Int's hash equals its value, and each null
     * adds 0. For example, with typename hash h, id 5 and everything else null, the second step
     * gives 31*h + 5, and each later step only multiplies by 31.
     */
    override fun hashCode(): Int {
      var result = typename.hashCode()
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
      /**
       * Only __typename is non-optional (false); the order here fixes the index each read() and
       * marshaller() call uses.
       */
      private val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null,
            false, null),
        ResponseField.forInt("id", "id", null, true, null),
        ResponseField.forString("subtitle", "subtitle", null,
            true, null),
        ResponseField.forString("title", "title", null, true, null),
        ResponseField.forInt("timeToComplete", "timeToComplete", null, true, null),
        ResponseField.forString("type", "type", null, true, null),
        ResponseField.forCustomType("updatedAt", "updatedAt", null, true, CustomType.DATE,
            null),
        ResponseField.forString("imageUrl", "imageUrl", null,
            true, null),
        ResponseField.forString("backgroundColor", "backgroundColor",
            null,
            true, null),
        ResponseField.forString("backgroundImageUrl",
            "backgroundImageUrl", null, true, null),
        ResponseField.forString("foregroundImageUrl",
            "foregroundImageUrl", null, true, null),
        ResponseField.forInt("sortOrder", "sortOrder", null, true, null),
        ResponseField.forList("cards", "cards", null, true, null)
      )

      /**
       * Fields are read in FIELDS order, and only typename is asserted non-null.
       */
      fun read(reader: ResponseReader): Lesson {
        val typename = reader.readString(FIELDS[0])!!
        val id = reader.readInt(FIELDS[1])
        val subtitle = reader.readString(FIELDS[2])
        val title = reader.readString(FIELDS[3])
        val timeToComplete = reader.readInt(FIELDS[4])
        val type = reader.readString(FIELDS[5])
        val updatedAt = reader.readCustomType<Any>(FIELDS[6] as ResponseField.CustomTypeField)
        val imageUrl = reader.readString(FIELDS[7])
        val backgroundColor = reader.readString(FIELDS[8])
        val backgroundImageUrl = reader.readString(FIELDS[9])
        val foregroundImageUrl = reader.readString(FIELDS[10])
        val sortOrder = reader.readInt(FIELDS[11])
        // There is no !! here, unlike GetLessons.read, because cards is optional; a null list
        // becomes a null cards value.
        val cards = reader.readList(FIELDS[12]) { listReader ->
            listReader.readObject { Card.read(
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

  /**
   * Leaf of the response tree, holding no nested objects, so its read() and marshaller() handle
   * scalar fields only.
   */
  class Card(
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

    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(FIELDS[0], typename)
      writer.writeInt(FIELDS[1], id)
      writer.writeString(FIELDS[2], videoUrl)
      writer.writeString(FIELDS[3], imageUrl)
      writer.writeString(FIELDS[4], text)
      writer.writeString(FIELDS[5], title)
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Card) return false
      if (typename != other.typename) return false
      if (id != other.id) return false
      if (videoUrl != other.videoUrl) return false
      if (imageUrl != other.imageUrl) return false
      if (text != other.text) return false
      if (title != other.title) return false
      return true
    }

    /**
     * Same scheme as Lesson.hashCode. For example, typename hash h, id 2 and all strings null give
     * 31*h + 2 after the id step, followed by four multiplications by 31.
     */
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
        ResponseField.forString("__typename", "__typename", null,
            false, null),
        ResponseField.forInt("id", "id", null, true, null),
        ResponseField.forString("videoUrl", "videoUrl", null,
            true, null),
        ResponseField.forString("imageUrl", "imageUrl", null,
            true, null),
        ResponseField.forString("text", "text", null, true, null),
        ResponseField.forString("title", "title", null, true, null)
      )

      /**
       * Throws NullPointerException only when __typename is missing; the other five fields accept
       * null.
       */
      fun read(reader: ResponseReader): Card {
        val typename = reader.readString(FIELDS[0])!!
        val id = reader.readInt(FIELDS[1])
        val videoUrl = reader.readString(FIELDS[2])
        val imageUrl = reader.readString(FIELDS[3])
        val text = reader.readString(FIELDS[4])
        val title = reader.readString(FIELDS[5])
        return Card(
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
   * Takes the list as a parameter rather than reading the outer lessonIds, so it writes exactly
   * the value captured in marshal(); each null element goes through writeInt(null).
   */
  private inner class LessonIdsWriter(
    private val lessonIds: List<Int?>
  ) : InputFieldWriter.ListWriter {
    override fun write(listItemWriter: InputFieldWriter.ListItemWriter) {
      lessonIds.forEach { listItemWriter.writeInt(it) }
    }
  }

  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    override fun marshaller(): InputFieldMarshaller = object : InputFieldMarshaller {
      override fun marshal(writer: InputFieldWriter) {
        // The lessonIds variable is emitted only when lessonIds.defined is true; otherwise it is left
        // out entirely. If it is emitted and lessonIds.value is null, an explicit null is written in
        // place of a LessonIdsWriter. valueMap() below follows the same rule and must stay in step with
        // this.
        if (lessonIds.defined) {
          val value = lessonIds.value
          writer.writeList("lessonIds",
              if (value !=
                  null)
                LessonIdsWriter(value) else
                null)
        }
      }
    }

    // Distinguishes an absent variable (no key at all) from a defined null (key present with a
    // null value). For example, Input.absent() gives an empty map, while a defined list such as
    // [1, null] gives {lessonIds=[1, null]}.
    override fun valueMap(): Map<String, Any?> {
      val result = mutableMapOf<String, Any?>()
      if (lessonIds.defined) {
        result["lessonIds"] = lessonIds.value
      }
      return result
    }
  }

  companion object {
    /**
     * The field selections and their order here match the FIELDS arrays of Lesson and Card.
     * Adding a field needs a change in both places and in each read() and marshaller().
     */
    private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        "query GetLessons(${'$'}lessonIds: [Int]) {\n  getLessons(lessonIds: ${'$'}lessonIds) {\n    __typename\n   " +
        " lessons {\n      __typename\n      id\n      subtitle\n      title\n      timeToComplete\n      type\n     " +
        " updatedAt\n      imageUrl\n      backgroundColor\n      backgroundImageUrl\n      foregroundImageUrl\n     " +
        " sortOrder\n      cards {\n        __typename\n        id\n        videoUrl\n        imageUrl\n       " +
        " text\n        title\n      }\n    }\n  }\n}"
    )

    /**
     * Returns the same name that the query declares in QUERY_DOCUMENT.
     */
    private val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "GetLessons"
    }
  }
}
