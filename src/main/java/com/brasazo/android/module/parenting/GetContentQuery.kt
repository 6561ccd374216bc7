/*
 * Defines one Apollo GraphQL query, with no variables, that fetches a content tree of categories
 * and topics, where each topic holds lessons. A response is read through DataResponseMapper into
 * Data. Data reads getContent, which reads lists of Category and Topic, and each Topic reads its
 * Lesson objects. The toMarshaller methods walk the same tree back into a ResponseWriter. Every
 * model's companion FIELDS array is used by position in both invoke and the marshaller, so both
 * sides must use the same indexes, and the fields must match the query document. Every parse and
 * composeRequestBody overload ends in SimpleOperationResponseParser or
 * OperationRequestBodyComposer, and ScalarTypeAdapters.DEFAULT is used when no adapters are given.
 */
package com.brasazo.android.module.parenting

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.ResponseWriter
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.brasazo.android.module.parenting.type.CustomType
import com.brasazo.android.module.parenting.type.TopicStatus
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

/**
 * Data is given as both the parsed and the wrapped type because wrapData passes the parsed value
 * through unchanged.
 */
class GetContentQuery : Query<GetContentQuery.Data, GetContentQuery.Data, Operation.Variables> {
	override fun operationId(): String = OPERATION_ID

	override fun queryDocument(): String = QUERY_DOCUMENT

	// This query takes no variables.
	override fun variables(): Operation.Variables = Operation.EMPTY_VARIABLES

	/**
	 * A new mapper is made on each call, and it only forwards the reader to Data.invoke.
	 */
	override fun responseFieldMapper(): ResponseFieldMapper<Data> = DataResponseMapper()

	/**
	 * Delegates to the composer, and the two flags decide what the body carries besides this
	 * operation's data.
	 */
	override fun composeRequestBody(
		autoPersistQueries: Boolean,
		withQueryDocument: Boolean,
		scalarTypeAdapters: ScalarTypeAdapters
	): ByteString =
            OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

	override fun wrapData(data: Data?): Data? = data

	// Parsing and body composing without options, as Apollo's Operation asks of every operation.
	override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
	    SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

	/**
	 * Writes the bytes into a fresh okio Buffer so that the BufferedSource overload does the
	 * actual parsing.
	 */
	override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
	    parse(Buffer().write(byteString), scalarTypeAdapters)

	override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

	override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

	/**
	 * The no-flag overloads pass autoPersistQueries = false and withQueryDocument = true, so the
	 * full query text is always included.
	 */
	override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
	    OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters)

	override fun composeRequestBody(): ByteString = composeRequestBody(ScalarTypeAdapters.DEFAULT)

	override fun name(): OperationName =
            OPERATION_NAME

	/**
	 * One element of getContent.topics; only __typename is non-null, matching the only FIELDS
	 * entry with optional set to false.
	 */
	data class Topic(
		val __typename: String,
		val id: Int?,
		val `key`: String?,
		val ageDaysMax: Int?,
		val ageDaysMin: Int?,
		val createdAt: Any?,
		val title: String?,
		val subtitle: String?,
		val status: TopicStatus?,
		val imageThumbnailUrl: String?,
		val type: String?,
		val sortOrder: Int?,
		val specialties: String?,
		val lessons: List<Lesson?>?
	) {
		/**
		 * Each call returns a new marshaller that writes the properties in FIELDS order, using the
		 * same indexes as invoke.
		 */
		fun toMarshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
			override fun marshal(writer: ResponseWriter) {
				writer.writeString(FIELDS[0], __typename)
				writer.writeInt(FIELDS[1], id)
				writer.writeString(FIELDS[2], `key`)
				writer.writeInt(FIELDS[3], ageDaysMax)
				writer.writeInt(FIELDS[4], ageDaysMin)
				// The cast holds because FIELDS[5] is built with forCustomType; if that entry
				// became another field kind, this line and the reader would throw
				// ClassCastException.
				writer.writeCustom(FIELDS[5] as ResponseField.CustomTypeField, createdAt)
				writer.writeString(FIELDS[6], title)
				writer.writeString(FIELDS[7], subtitle)
				// The enum is written back as its rawValue string, which is the reverse of the
				// read path that maps the string through safeValueOf.
				writer.writeString(FIELDS[8], status?.rawValue)
				writer.writeString(FIELDS[9], imageThumbnailUrl)
				writer.writeString(FIELDS[10], type)
				writer.writeInt(FIELDS[11], sortOrder)
				writer.writeString(FIELDS[12], specialties)
				// If lessons is null, value?.forEach writes no items; a null element still reaches
				// writeObject, with a null marshaller.
				writer.writeList(FIELDS[13], lessons) { value, listItemWriter ->
					value?.forEach { lesson ->
						listItemWriter.writeObject(lesson?.toMarshaller())
					}
				}
			}
		}

		companion object {
			/**
			 * Each index matches one property, from 0 for __typename to 13 for lessons; response
			 * name and field name are equal, so no aliases are in use.
			 */
			private val FIELDS = arrayOf<ResponseField>(ResponseField.forString("__typename", "__typename", null, false, null), ResponseField.forInt("id", "id", null, true, null), ResponseField.forString("key", "key", null, true, null), ResponseField.forInt("ageDaysMax", "ageDaysMax", null, true, null), ResponseField.forInt("ageDaysMin", "ageDaysMin", null, true, null), ResponseField.forCustomType("createdAt", "createdAt", null, true, CustomType.DATE, null), ResponseField.forString("title", "title", null, true, null), ResponseField.forString("subtitle", "subtitle", null, true, null), ResponseField.forEnum("status", "status", null, true, null), ResponseField.forString("imageThumbnailUrl", "imageThumbnailUrl", null, true, null), ResponseField.forString("type", "type", null, true, null), ResponseField.forInt("sortOrder", "sortOrder", null, true, null), ResponseField.forString("specialties", "specialties", null, true, null), ResponseField.forList("lessons", "lessons", null, true, null))

			operator fun invoke(reader: ResponseReader): Topic = reader.run {
						 // The !! throws NullPointerException when __typename is absent or null,
						 // which makes the whole Topic, and so the response, fail to parse.
						 val __typename = readString(FIELDS[0])!!
						 val id = readInt(FIELDS[1])
						 val key = readString(FIELDS[2])
						 val ageDaysMax = readInt(FIELDS[3])
						 val ageDaysMin = readInt(FIELDS[4])
						 // The runtime class of createdAt depends on the adapter registered for
						 // CustomType.DATE in the ScalarTypeAdapters passed to parse, so it is
						 // kept as Any.
						 val createdAt = readCustomType<Any>(FIELDS[5] as ResponseField.CustomTypeField)
						 val title = readString(FIELDS[6])
						 val subtitle = readString(FIELDS[7])
						 // Read as a plain string; the constructor below turns it into TopicStatus
						 // with safeValueOf, and null stays null.
						 val status = readString(FIELDS[8])
						 val imageThumbnailUrl = readString(FIELDS[9])
						 val type = readString(FIELDS[10])
						 val sortOrder = readInt(FIELDS[11])
						 val specialties = readString(FIELDS[12])
						 // Each list item is read as a nested object and built by Lesson.invoke,
						 // so Topic parsing depends on Lesson's FIELDS indexes.
						 val lessons = readList(FIELDS[13]) { reader ->
							 reader.readObject { reader1 ->
								 Lesson(reader1)
							 }
						 }
						 Topic(__typename = __typename, id = id,
								 `key` = `key`, ageDaysMax = ageDaysMax, ageDaysMin = ageDaysMin,
								 createdAt = createdAt, title = title, subtitle = subtitle,
								 status = status?.let(TopicStatus.Companion::safeValueOf),
								 imageThumbnailUrl = imageThumbnailUrl, type = type,
								 sortOrder = sortOrder, specialties = specialties, lessons = lessons)
					 }
		}
	}

	data class Category(
		val __typename: String,
		val id: Int?,
		val parentId: Int?,
		val name: String?,
		val description: String?,
		val iconUrl: String?,
		val sortOrder: Int?,
		val topicIds: List<Int?>?
	) {
		fun toMarshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
			override fun marshal(writer: ResponseWriter) {
				writer.writeString(FIELDS[0], __typename)
				writer.writeInt(FIELDS[1], id)
				writer.writeInt(FIELDS[2], parentId)
				writer.writeString(FIELDS[3], name)
				writer.writeString(FIELDS[4], description)
				writer.writeString(FIELDS[5], iconUrl)
				writer.writeInt(FIELDS[6], sortOrder)
				// A null topicIds list writes no items; a null id inside the list is written as a
				// null Int item.
				writer.writeList(FIELDS[7], topicIds) { value, listItemWriter ->
					value?.forEach { topicId ->
						listItemWriter.writeInt(topicId)
					}
				}
			}
		}

		companion object {
			/**
			 * This has the same index coupling as Topic. topicIds is read with readInt and written
			 * item by item with listItemWriter.writeInt, so it holds plain Int ids, not nested objects.
			 */
			private val FIELDS = arrayOf<ResponseField>(ResponseField.forString("__typename", "__typename", null, false, null), ResponseField.forInt("id", "id", null, true, null), ResponseField.forInt("parentId", "parentId", null, true, null), ResponseField.forString("name", "name", null, true, null), ResponseField.forString("description", "description", null, true, null), ResponseField.forString("iconUrl", "iconUrl", null, true, null), ResponseField.forInt("sortOrder", "sortOrder", null, true, null), ResponseField.forList("topicIds", "topicIds", null, true, null))

			/**
			 * Reads index 0 to 7 in the same order the marshaller writes them.
			 */
			operator fun invoke(reader: ResponseReader): Category = reader.run {
						 val __typename = readString(FIELDS[0])!!
						 val id = readInt(FIELDS[1])
						 val parentId = readInt(FIELDS[2])
						 val name = readString(FIELDS[3])
						 val description = readString(FIELDS[4])
						 val iconUrl = readString(FIELDS[5])
						 val sortOrder = readInt(FIELDS[6])
						 val topicIds = readList(FIELDS[7]) { reader ->
							 reader.readInt()
						 }
						 Category(__typename = __typename, id = id, parentId = parentId, name = name,
								 description = description, iconUrl = iconUrl, sortOrder = sortOrder,
								 topicIds = topicIds)
					 }
		}
	}

	/**
	 * Leaf of the tree: it has no list or object fields, so nested reading and writing stop here.
	 */
	data class Lesson(
		val __typename: String,
		val id: Int?,
		val title: String?,
		val subtitle: String?,
		val imageUrl: String?,
		val backgroundColor: String?,
		val updatedAt: Any?,
		val sectionKey: String?
		) {
		fun toMarshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
			override fun marshal(writer: ResponseWriter) {
				writer.writeString(FIELDS[0], __typename)
				writer.writeInt(FIELDS[1], id)
				writer.writeString(FIELDS[2], title)
				writer.writeString(FIELDS[3], subtitle)
				writer.writeString(FIELDS[4], imageUrl)
				writer.writeString(FIELDS[5], backgroundColor)
				// Same cast rule as createdAt in Topic: FIELDS[6] must stay a custom-type field of
				// CustomType.DATE.
				writer.writeCustom(FIELDS[6] as ResponseField.CustomTypeField, updatedAt)
				writer.writeString(FIELDS[7], sectionKey)
			}
		}

		companion object {
			private val FIELDS = arrayOf<ResponseField>(ResponseField.forString("__typename", "__typename", null, false, null), ResponseField.forInt("id", "id", null, true, null), ResponseField.forString("title", "title", null, true, null), ResponseField.forString("subtitle", "subtitle", null, true, null), ResponseField.forString("imageUrl", "imageUrl", null, true, null), ResponseField.forString("backgroundColor", "backgroundColor", null, true, null), ResponseField.forCustomType("updatedAt", "updatedAt", null, true, CustomType.DATE, null), ResponseField.forString("sectionKey", "sectionKey", null, true, null))

			/**
			 * Only __typename is forced non-null, so a lesson with all other fields null still
			 * parses.
			 */
			operator fun invoke(reader: ResponseReader): Lesson = reader.run {
						 val __typename = readString(FIELDS[0])!!
						 val id = readInt(FIELDS[1])
						 val title = readString(FIELDS[2])
						 val subtitle = readString(FIELDS[3])
						 val imageUrl = readString(FIELDS[4])
						 val backgroundColor = readString(FIELDS[5])
						 val updatedAt = readCustomType<Any>(FIELDS[6] as ResponseField.CustomTypeField)
						 val sectionKey = readString(FIELDS[7])
						 Lesson(__typename = __typename, id = id, title = title, subtitle = subtitle, imageUrl = imageUrl, backgroundColor = backgroundColor, updatedAt = updatedAt, sectionKey = sectionKey)
					 }
		}
	}
	/**
	 * Entry point used by responseFieldMapper; map receives the reader positioned at the response
	 * root.
	 */
	class DataResponseMapper : ResponseFieldMapper<Data> {
		override fun map(responseReader: ResponseReader): Data = Data(responseReader)
	}

	/**
	 * Object under the root field getContent, holding the categories and topics lists side by
	 * side.
	 */
	data class GetContent(
		val __typename: String,
		val categories: List<Category?>?,
		val topics: List<Topic?>?
	) {
		fun toMarshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
			override fun marshal(writer: ResponseWriter) {
				writer.writeString(FIELDS[0], __typename)
				// categories (index 1) are written before topics (index 2), following FIELDS; a
				// null list writes no items.
				writer.writeList(FIELDS[1], categories) { value, listItemWriter ->
					value?.forEach { category ->
						listItemWriter.writeObject(category?.toMarshaller())
					}
				}
				writer.writeList(FIELDS[2], topics) { value, listItemWriter ->
					value?.forEach { topic ->
						listItemWriter.writeObject(topic?.toMarshaller())
					}
				}
			}
		}

		companion object {
			private val FIELDS = arrayOf<ResponseField>(ResponseField.forString("__typename", "__typename", null, false, null), ResponseField.forList("categories", "categories", null, true, null), ResponseField.forList("topics", "topics", null, true, null))

			operator fun invoke(reader: ResponseReader): GetContent = reader.run {
						 val __typename = readString(FIELDS[0])!!
						 // Each category item is read as an object and built by Category.invoke; a
						 // null item gives a null list entry.
						 val categories = readList(FIELDS[1]) { reader ->
							 reader.readObject { reader1 ->
								 Category(reader1)
							 }
						 }
						 // Topics are read after categories, each through Topic.invoke, which in
						 // turn reads its lessons.
						 val topics = readList(FIELDS[2]) { reader ->
							 reader.readObject { reader1 ->
								 Topic(reader1)
							 }
						 }
						 GetContent(__typename = __typename, categories = categories, topics = topics)
					 }
		}
	}

	/**
	 * Root of the result. getContent is nullable, so a response whose getContent is null yields
	 * Data(getContent = null) and no error from this mapper.
	 */
	data class Data(
		val getContent: GetContent?
		) : Operation.Data {
		override fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
			override fun marshal(writer: ResponseWriter) {
				// A null getContent passes a null marshaller to writeObject.
				writer.writeObject(FIELDS[0], getContent?.toMarshaller())
			}
		}

		companion object {
			private val FIELDS = arrayOf<ResponseField>(ResponseField.forObject("getContent", "getContent", null, true, null))

			operator fun invoke(reader: ResponseReader): Data = reader.run {
						 // Reads the single root field and hands the nested reader to
						 // GetContent.invoke.
						 val getContent = readObject(FIELDS[0]) { reader ->
							 GetContent(reader)
						 }
						 Data(getContent = getContent)
					 }
		}
	}

	companion object {
		/**
		 * name() returns the same name the query is declared with in QUERY_DOCUMENT.
		 */
		private val OPERATION_NAME: OperationName = object : OperationName {
			override fun name(): String = "getContent"
		}

		/**
		 * Returned by operationId(); declared as a public const so other code can read it without
		 * an instance.
		 */
		const val OPERATION_ID: String = "e991792cf0bacb27045de366870c01d5db90c0f265252641a29945263403ed16"

		/**
		 * trimMargin strips the leading "|" margins, then minify compacts the text; the fields
		 * selected here must stay in line with the FIELDS arrays above, or readers will look for
		 * response keys the server never sends.
		 */
		private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("""
        |query getContent {
        |  getContent {
        |    __typename
        |    categories {
        |      __typename
        |      id
        |      parentId
        |      name
        |      description
        |      iconUrl
        |      sortOrder
        |      topicIds
        |    }
        |    topics {
        |      __typename
        |      id
        |      key
        |      ageDaysMax
        |      ageDaysMin
        |      createdAt
        |      title
        |      subtitle
        |      status
        |      imageThumbnailUrl
        |      type
        |      sortOrder
        |      specialties
        |      lessons {
        |        __typename
        |        id
        |        title
        |        subtitle
        |        imageUrl
        |        backgroundColor
        |        updatedAt
        |        sectionKey
        |      }
        |    }
        |  }
        |}
        """.trimMargin())
	}
}
