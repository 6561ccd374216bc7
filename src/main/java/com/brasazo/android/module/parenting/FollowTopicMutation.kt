/*
 * Builds and decodes a GraphQL mutation that follows a topic, for Apollo's runtime. The mutation
 * holds one optional input and exposes it through a variables object for the request body. On the
 * way back, the response reader builds Data, and Data builds each FollowTopic entry. Both steps
 * read fields by position in their FIELDS arrays. The marshallers write the same fields in the
 * same order. The query document, operation id and name are fixed in the companion and shared by
 * every instance.
 */
package com.brasazo.android.module.parenting

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.brasazo.android.module.parenting.type.CustomType
import com.brasazo.android.module.parenting.type.FollowTopicInput
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

/**
 * The default Input.absent() leaves the variable out of the request entirely. A defined input
 * whose value is null is still sent, as an explicit null.
 */
class FollowTopicMutation(val followTopicForm: Input<FollowTopicInput?> = Input.absent()) : Mutation<FollowTopicMutation.Data, FollowTopicMutation.Data, Operation.Variables> {
    // Only variables that were explicitly defined are written to the request.
    @Transient
    private val variablesMarshaller: Operation.Variables = object : Operation.Variables() {
        override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
            if (followTopicForm.defined) {
                writer.writeObject("followTopicForm", followTopicForm.value?.marshaller())
            }
        }

        override fun valueMap(): Map<String, Any?> {
            val variables: MutableMap<String, Any?> = mutableMapOf()
            // This keeps the same rule as the marshaller, so the map and the written request
            // contain the same keys.
            if (followTopicForm.defined) {
                variables["followTopicForm"] = followTopicForm.value
            }
            return variables
        }
    }

    /**
     * Returns the fixed identifier, which the request composer can use when automatic persisted
     * queries are enabled.
     */
    override fun operationId(): String = OPERATION_ID

    override fun queryDocument(): String = QUERY_DOCUMENT

    override fun variables(): Operation.Variables = variablesMarshaller

    override fun composeRequestBody(
        autoPersistQueries: Boolean,
        withQueryDocument: Boolean,
        scalarTypeAdapters: ScalarTypeAdapters
    ): ByteString = OperationRequestBodyComposer.compose(
            operation = this,
            autoPersistQueries = autoPersistQueries,
            withQueryDocument = withQueryDocument,
            scalarTypeAdapters = scalarTypeAdapters
    )

    /**
     * Each response is mapped by Data.invoke, which reads the list and delegates every item to
     * FollowTopic.invoke.
     */
    override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { reader -> Data(reader) }

    /**
     * Data is used for both type parameters, so wrapping returns the same object unchanged.
     */
    override fun wrapData(data: Data?): Data? = data

    // Parsing and body composing without options, as Apollo's Operation asks of every operation.
    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

    /**
     * The bytes are copied into an okio Buffer so they go through the BufferedSource overload and
     * share one parse path.
     */
    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        parse(Buffer().write(byteString), scalarTypeAdapters)

    override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

    override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

    override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
        OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters)

    override fun composeRequestBody(): ByteString = composeRequestBody(ScalarTypeAdapters.DEFAULT)

    override fun name(): OperationName = OPERATION_NAME

    override fun equals(other: Any?): Boolean {
        // Equality rests only on followTopicForm. Two mutations with equal inputs are equal, and
        // hashCode uses the same field to stay consistent.
        return (this === other) ||
                (other is FollowTopicMutation) &&
                (this.followTopicForm == other.followTopicForm)
    }

    override fun hashCode(): Int = followTopicForm.hashCode()

    override fun toString(): String = "FollowTopicMutation(followTopicForm=$followTopicForm)"

    class FollowTopic(
        val __typename: String,
        val kidId: String?,
        val topicId: Int?,
        val createdAt: Any?,
        val updatedAt: Any?,
        val status: String?,
        val priority: Int?
    ) {
        /**
         * Each write uses the FIELDS entry at the matching index, so any change to FIELDS order
         * must be mirrored here and in invoke.
         */
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(FIELDS[0], __typename)
            writer.writeString(FIELDS[1], kidId)
            writer.writeInt(FIELDS[2], topicId)
            // The cast holds because entries 3 and 4 are built with forCustomType. Reordering
            // FIELDS would make it throw a ClassCastException.
            writer.writeCustom(FIELDS[3] as ResponseField.CustomTypeField, createdAt)
            writer.writeCustom(FIELDS[4] as ResponseField.CustomTypeField, updatedAt)
            writer.writeString(FIELDS[5], status)
            writer.writeInt(FIELDS[6], priority)
        }

        override fun equals(other: Any?): Boolean {
            return (this === other) ||
                    (other is FollowTopic) &&
                    (this.__typename == other.__typename) &&
                    (this.kidId == other.kidId) &&
                    (this.topicId == other.topicId) &&
                    (this.createdAt == other.createdAt) &&
                    (this.updatedAt == other.updatedAt) &&
                    (this.status == other.status) &&
                    (this.priority == other.priority)
        }

        override fun hashCode(): Int {
            // This is a 31-multiplier fold over all seven fields, with null fields contributing 0.
            // For example, when every nullable field is null, the result is __typename.hashCode()
            // multiplied by 31 six times.
            return (((((__typename.hashCode() * 31 +
                    (kidId?.hashCode() ?: 0)) * 31 +
                    (topicId?.hashCode() ?: 0)) * 31 +
                    (createdAt?.hashCode() ?: 0)) * 31 +
                    (updatedAt?.hashCode() ?: 0)) * 31 +
                    (status?.hashCode() ?: 0)) * 31 +
                    (priority?.hashCode() ?: 0)
        }

        override fun toString(): String = "FollowTopic(__typename=${__typename}, kidId=$kidId, topicId=$topicId, createdAt=$createdAt, updatedAt=$updatedAt, status=$status, priority=$priority)"

        companion object {
            /**
             * Only __typename is marked non-optional, with false as the fourth argument; every
             * other field may be missing or null in a response.
             */
            private val FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forString("__typename", "__typename", null, false, null),
                    ResponseField.forString("kidId", "kidId", null, true, null),
                    ResponseField.forInt("topicId", "topicId", null, true, null),
                    ResponseField.forCustomType("createdAt", "createdAt", null, true, CustomType.DATE, null),
                    ResponseField.forCustomType("updatedAt", "updatedAt", null, true, CustomType.DATE, null),
                    ResponseField.forString("status", "status", null, true, null),
                    ResponseField.forInt("priority", "priority", null, true, null)
            )

            operator fun invoke(reader: ResponseReader): FollowTopic {
                return FollowTopic(
                        __typename = reader.readString(FIELDS[0])!!,
                        kidId = reader.readString(FIELDS[1]),
                        topicId = reader.readInt(FIELDS[2]),
                        createdAt = reader.readCustomType<Any>(FIELDS[3] as ResponseField.CustomTypeField),
                        updatedAt = reader.readCustomType<Any>(FIELDS[4] as ResponseField.CustomTypeField),
                        status = reader.readString(FIELDS[5]),
                        priority = reader.readInt(FIELDS[6])
                )
            }
        }
    }

    data class Data constructor(
        val followTopic: List<FollowTopic?>?
    ) : Operation.Data {
        override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeList(FIELDS[0], followTopic) { value, listItemWriter ->
                if (value != null) {
                    for (item in value) {
                        listItemWriter.writeObject(item?.marshaller())
                    }
                }
            }
        }

        companion object {
            /**
             * The argument map marks followTopicForm as a variable reference, so the field's
             * argument is resolved from the operation's variables rather than a literal value.
             */
            private val FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forList(
                            "followTopic",
                            "followTopic",
                            mapOf(
                                    "followTopicForm" to mapOf(
                                            "kind" to "Variable",
                                            "variableName" to "followTopicForm"
                                    )
                            ),
                            true,
                            null
                    )
            )

            operator fun invoke(reader: ResponseReader): Data {
                return Data(
                        followTopic = reader.readList<FollowTopic>(FIELDS[0]) { reader ->
                            reader.readObject<FollowTopic> { reader -> FollowTopic(reader) }
                        }
                )
            }
        }
    }

    companion object {
        private const val OPERATION_ID: String = "d1bd553adcba72c5ec696bed84d6adef4984eba8f5bfd4353c2c1256a3e56b76"

        /**
         * ${'$'} puts a literal dollar sign into the raw string. trimMargin strips everything up
         * to each '|', and the result is minified once, when the companion loads.
         */
        private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("""
    |mutation FollowTopic(${'$'}followTopicForm: FollowTopicInput) {
    |  followTopic(followTopicForm: ${'$'}followTopicForm) {
    |    __typename
    |    kidId
    |    topicId
    |    createdAt
    |    updatedAt
    |    status
    |    priority
    |  }
    |}
        """.trimMargin())

        private val OPERATION_NAME: OperationName = object : OperationName {
            // The name must match the mutation name inside QUERY_DOCUMENT.
            override fun name(): String = "FollowTopic"
        }
    }
}
