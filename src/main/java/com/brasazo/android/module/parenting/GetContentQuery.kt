package com.brasazo.android.module.parenting

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.h
import com.apollographql.apollo.api.internal.j
import com.apollographql.apollo.api.internal.k
import com.apollographql.apollo.api.l
import com.apollographql.apollo.api.m
import com.apollographql.apollo.api.n
import com.brasazo.android.module.parenting.type.CustomType
import com.brasazo.android.module.parenting.type.TopicStatus
import okio.ByteString

class GetContentQuery : n<GetContentQuery.Data, GetContentQuery.Data, l.b> {
	override fun d(): String = OPERATION_ID

	override fun b(): String = QUERY_DOCUMENT

	// This query takes no variables.
	override fun f(): l.b = l.a

	override fun a(): j<Data> = DataResponseMapper()

	override fun c(
		autoPersistQueries: Boolean,
		withQueryDocument: Boolean,
		scalarTypeAdapters: ScalarTypeAdapters
	): ByteString =
            com.apollographql.apollo.api.internal.g.a(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

	/**
	 * Data is returned unchanged, because the raw and the wrapped types of this operation are the
	 * same Data class.
	 */
	override fun e(data: Data?): Data? = data

	override fun name(): m =
            OPERATION_NAME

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
		fun toMarshaller(): k = object : k {
			override fun a(writer: com.apollographql.apollo.api.internal.m) {
				writer.c(FIELDS[0], __typename)
				writer.d(FIELDS[1], id)
				writer.c(FIELDS[2], `key`)
				writer.d(FIELDS[3], ageDaysMax)
				writer.d(FIELDS[4], ageDaysMin)
				writer.a(FIELDS[5] as ResponseField.CustomTypeField, createdAt)
				writer.c(FIELDS[6], title)
				writer.c(FIELDS[7], subtitle)
				writer.c(FIELDS[8], status?.rawValue)
				writer.c(FIELDS[9], imageThumbnailUrl)
				writer.c(FIELDS[10], type)
				writer.d(FIELDS[11], sortOrder)
				writer.c(FIELDS[12], specialties)
				// A null lessons list skips the forEach. A null Lesson inside the list is not
				// dropped; it is handed to the item writer as a null marshaller, so the list keeps
				// its length.
				writer.b(FIELDS[13], lessons) { value, listItemWriter ->
					value?.forEach { lesson ->
						listItemWriter.b(lesson?.toMarshaller())
					}
				}
			}
		}

		companion object {
			/**
			 * Order here is load-bearing: invoke and toMarshaller address entries by index, so
			 * moving or inserting an entry shifts every later mapping. Index 5 must stay the
			 * CustomType.DATE entry, because both sides cast it to ResponseField.CustomTypeField.
			 * Only __typename is passed false for the nullable flag; every other field may be
			 * absent.
			 */
			private val FIELDS = arrayOf<ResponseField>(ResponseField.g.g("__typename", "__typename", null, false, null), ResponseField.g.d("id", "id", null, true, null), ResponseField.g.g("key", "key", null, true, null), ResponseField.g.d("ageDaysMax", "ageDaysMax", null, true, null), ResponseField.g.d("ageDaysMin", "ageDaysMin", null, true, null), ResponseField.g.b("createdAt", "createdAt", null, true, CustomType.DATE, null), ResponseField.g.g("title", "title", null, true, null), ResponseField.g.g("subtitle", "subtitle", null, true, null), ResponseField.g.c("status", "status", null, true, null), ResponseField.g.g("imageThumbnailUrl", "imageThumbnailUrl", null, true, null), ResponseField.g.g("type", "type", null, true, null), ResponseField.g.d("sortOrder", "sortOrder", null, true, null), ResponseField.g.g("specialties", "specialties", null, true, null), ResponseField.g.e("lessons", "lessons", null, true, null))

			operator fun invoke(reader: com.apollographql.apollo.api.internal.l): Topic = reader.run {
						 // __typename is the one non-null property, so a response without it
						 // throws here instead of building a Topic.
						 val __typename = g(FIELDS[0])!!
						 val id = a(FIELDS[1])
						 val key = g(FIELDS[2])
						 val ageDaysMax = a(FIELDS[3])
						 val ageDaysMin = a(FIELDS[4])
						 // The runtime type of this value is set by the adapter registered for
						 // CustomType.DATE, which is why the property is typed Any?.
						 val createdAt = e<Any>(FIELDS[5] as ResponseField.CustomTypeField)
						 val title = g(FIELDS[6])
						 val subtitle = g(FIELDS[7])
						 val status = g(FIELDS[8])
						 val imageThumbnailUrl = g(FIELDS[9])
						 val type = g(FIELDS[10])
						 val sortOrder = a(FIELDS[11])
						 val specialties = g(FIELDS[12])
						 val lessons = h(FIELDS[13]) { reader ->
							 reader.b { reader1 ->
								 Lesson(reader1)
							 }
						 }
						 // status arrives as a raw string and is turned into TopicStatus through
						 // safeValueOf. toMarshaller writes rawValue back, and a null status stays
						 // null in both directions.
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
		fun toMarshaller(): k = object : k {
			override fun a(writer: com.apollographql.apollo.api.internal.m) {
				writer.c(FIELDS[0], __typename)
				writer.d(FIELDS[1], id)
				writer.d(FIELDS[2], parentId)
				writer.c(FIELDS[3], name)
				writer.c(FIELDS[4], description)
				writer.c(FIELDS[5], iconUrl)
				writer.d(FIELDS[6], sortOrder)
				writer.b(FIELDS[7], topicIds) { value, listItemWriter ->
					value?.forEach { topicId ->
						listItemWriter.a(topicId)
					}
				}
			}
		}

		companion object {
			/**
			 * This has the same index coupling as Topic. topicIds is read with readInt and written
			 * item by item with listItemWriter.a, so it holds plain Int ids, not nested objects.
			 */
			private val FIELDS = arrayOf<ResponseField>(ResponseField.g.g("__typename", "__typename", null, false, null), ResponseField.g.d("id", "id", null, true, null), ResponseField.g.d("parentId", "parentId", null, true, null), ResponseField.g.g("name", "name", null, true, null), ResponseField.g.g("description", "description", null, true, null), ResponseField.g.g("iconUrl", "iconUrl", null, true, null), ResponseField.g.d("sortOrder", "sortOrder", null, true, null), ResponseField.g.e("topicIds", "topicIds", null, true, null))

			operator fun invoke(reader: com.apollographql.apollo.api.internal.l): Category = reader.run {
						 val __typename = g(FIELDS[0])!!
						 val id = a(FIELDS[1])
						 val parentId = a(FIELDS[2])
						 val name = g(FIELDS[3])
						 val description = g(FIELDS[4])
						 val iconUrl = g(FIELDS[5])
						 val sortOrder = a(FIELDS[6])
						 // Category points at topics only by these ids. Nothing here checks that
						 // each id has a matching entry in GetContent.topics.
						 val topicIds = h(FIELDS[7]) { reader ->
							 reader.readInt()
						 }
						 Category(__typename = __typename, id = id, parentId = parentId, name = name,
								 description = description, iconUrl = iconUrl, sortOrder = sortOrder,
								 topicIds = topicIds)
					 }
		}
	}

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
		fun toMarshaller(): k = object : k {
			override fun a(writer: com.apollographql.apollo.api.internal.m) {
				writer.c(FIELDS[0], __typename)
				writer.d(FIELDS[1], id)
				writer.c(FIELDS[2], title)
				writer.c(FIELDS[3], subtitle)
				writer.c(FIELDS[4], imageUrl)
				writer.c(FIELDS[5], backgroundColor)
				writer.a(FIELDS[6] as ResponseField.CustomTypeField, updatedAt)
				writer.c(FIELDS[7], sectionKey)
			}
		}

		companion object {
			/**
			 * Index 6 must stay the CustomType.DATE entry, since updatedAt is cast to
			 * ResponseField.CustomTypeField on both read and write.
			 */
			private val FIELDS = arrayOf<ResponseField>(ResponseField.g.g("__typename", "__typename", null, false, null), ResponseField.g.d("id", "id", null, true, null), ResponseField.g.g("title", "title", null, true, null), ResponseField.g.g("subtitle", "subtitle", null, true, null), ResponseField.g.g("imageUrl", "imageUrl", null, true, null), ResponseField.g.g("backgroundColor", "backgroundColor", null, true, null), ResponseField.g.b("updatedAt", "updatedAt", null, true, CustomType.DATE, null), ResponseField.g.g("sectionKey", "sectionKey", null, true, null))

			operator fun invoke(reader: com.apollographql.apollo.api.internal.l): Lesson = reader.run {
						 val __typename = g(FIELDS[0])!!
						 val id = a(FIELDS[1])
						 val title = g(FIELDS[2])
						 val subtitle = g(FIELDS[3])
						 val imageUrl = g(FIELDS[4])
						 val backgroundColor = g(FIELDS[5])
						 val updatedAt = e<Any>(FIELDS[6] as ResponseField.CustomTypeField)
						 val sectionKey = g(FIELDS[7])
						 Lesson(__typename = __typename, id = id, title = title, subtitle = subtitle, imageUrl = imageUrl, backgroundColor = backgroundColor, updatedAt = updatedAt, sectionKey = sectionKey)
					 }
		}
	}
	class DataResponseMapper : j<Data> {
		override fun a(responseReader: com.apollographql.apollo.api.internal.l): Data = Data(responseReader)
	}

	data class GetContent(
		val __typename: String,
		val categories: List<Category?>?,
		val topics: List<Topic?>?
	) {
		fun toMarshaller(): k = object : k {
			override fun a(writer: com.apollographql.apollo.api.internal.m) {
				writer.c(FIELDS[0], __typename)
				writer.b(FIELDS[1], categories) { value, listItemWriter ->
					value?.forEach { category ->
						listItemWriter.b(category?.toMarshaller())
					}
				}
				writer.b(FIELDS[2], topics) { value, listItemWriter ->
					value?.forEach { topic ->
						listItemWriter.b(topic?.toMarshaller())
					}
				}
			}
		}

		companion object {
			/**
			 * categories and topics are separate lists whose item order follows the response. They
			 * are linked only through Category.topicIds.
			 */
			private val FIELDS = arrayOf<ResponseField>(ResponseField.g.g("__typename", "__typename", null, false, null), ResponseField.g.e("categories", "categories", null, true, null), ResponseField.g.e("topics", "topics", null, true, null))

			operator fun invoke(reader: com.apollographql.apollo.api.internal.l): GetContent = reader.run {
						 val __typename = g(FIELDS[0])!!
						 val categories = h(FIELDS[1]) { reader ->
							 reader.b { reader1 ->
								 Category(reader1)
							 }
						 }
						 val topics = h(FIELDS[2]) { reader ->
							 reader.b { reader1 ->
								 Topic(reader1)
							 }
						 }
						 GetContent(__typename = __typename, categories = categories, topics = topics)
					 }
		}
	}

	data class Data(
		val getContent: GetContent?
		) : l.a {
		override fun a(): k = object : k {
			override fun a(writer: com.apollographql.apollo.api.internal.m) {
				// A null getContent is written as a null marshaller, which mirrors the nullable
				// read in invoke.
				writer.e(FIELDS[0], getContent?.toMarshaller())
			}
		}

		companion object {
			private val FIELDS = arrayOf<ResponseField>(ResponseField.g.f("getContent", "getContent", null, true, null))

			operator fun invoke(reader: com.apollographql.apollo.api.internal.l): Data = reader.run {
						 // getContent is declared nullable, so Data can hold null here and callers
						 // must handle that case.
						 val getContent = f(FIELDS[0]) { reader ->
							 GetContent(reader)
						 }
						 Data(getContent = getContent)
					 }
		}
	}

	companion object {
		private val OPERATION_NAME: m = object : m {
			override fun name(): String = "getContent"
		}

		const val OPERATION_ID: String = "e991792cf0bacb27045de366870c01d5db90c0f265252641a29945263403ed16"

		/**
		 * Every FIELDS array above must have its response names selected here, including
		 * __typename. If the document drops __typename, the !! reads throw. trimMargin strips the
		 * leading "|" from each line before the text is used.
		 */
		private val QUERY_DOCUMENT: String = h.a("""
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
