/*
 * Describes the DeleteKid GraphQL mutation for Apollo, taking a single kid id string as its only
 * variable and mapping the reply into Data and DeleteKid. variables() supplies the id both as a
 * marshaller that writes a string and as a map, and composeRequestBody passes the whole operation
 * to OperationRequestBodyComposer. Each parse overload ends in SimpleOperationResponseParser,
 * which reads through responseFieldMapper() into Data.invoke and then DeleteKid.invoke. The reply
 * selects only __typename and a nullable string named empty.
 */
package com.brasazo.android.module.parenting

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.ResponseWriter
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import java.io.IOException
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

data class DeleteKidMutation(
  val kidId: String
) : Mutation<DeleteKidMutation.Data, DeleteKidMutation.Data, Operation.Variables> {
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    override fun marshaller(): InputFieldMarshaller = object : InputFieldMarshaller {
      @Throws(IOException::class)
      override fun marshal(writer: InputFieldWriter) {
        // Written as a plain string under the same key the query declares as $kidId.
        writer.writeString("kidId", this@DeleteKidMutation.kidId)
      }
    }

    // Each call builds a new map with a single kidId entry.
    override fun valueMap(): kotlin.collections.Map<kotlin.String, kotlin.Any?> {
      val result = mutableMapOf<String, Any?>()
      result["kidId"] = this@DeleteKidMutation.kidId
      return result
    }
  }

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString = OperationRequestBodyComposer.compose(this,
      autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  override fun operationId(): String = "6155d37f60f10ec6cfe89de379be38cc76234abe02ebe38d2feee65d0901aba2"

  // Parsing and body composing without options, as Apollo's Operation asks of every operation.
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * The bytes are copied into a fresh okio Buffer so they follow the stream-parsing path.
   */
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * Here persisted queries default to false and sending the query text defaults to true.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters)

  override fun composeRequestBody(): ByteString = composeRequestBody(ScalarTypeAdapters.DEFAULT)

  override fun name(): OperationName = OPERATION_NAME

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = object : ResponseFieldMapper<Data> {
    override fun map(responseReader: ResponseReader): DeleteKidMutation.Data = DeleteKidMutation.Data.invoke(responseReader)
  }

  override fun variables(): Operation.Variables = variables

  /**
   * Data is both the data type and the wrapped type, so the value is returned as is, null
   * included.
   */
  override fun wrapData(operationData: Data?): Data? = operationData

  data class Data(
    val deleteKid: DeleteKid
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
      override fun marshal(writer: ResponseWriter) {
        writer.writeObject(FIELDS[0], this@Data.deleteKid.marshaller())
      }
    }

    companion object {
      /**
       * deleteKid is required (false) and receives kidId as a variable reference rather than a
       * literal.
       */
      private val FIELDS = arrayOf(
        ResponseField.forObject("deleteKid", "deleteKid",
              mapOf<String, Any>(
							"kidId" to mapOf<String, Any>(
								"kind" to "Variable", 
								"variableName" to "kidId")
						), false, null)
      )

      /**
       * The !! makes a null or missing deleteKid object throw instead of yielding Data, in line
       * with the non-null flag above.
       */
      operator fun invoke(reader: ResponseReader): Data = reader.readObject(
       	FIELDS[0] ) { reader -> DeleteKid(reader)	    }!!.let { deleteKid -> Data(
					deleteKid
         )	}
    }
  }

  /**
   * __typename is always present in a parsed reply, while empty may be null.
   */
  data class DeleteKid(
  	val __typename: String,
  	val empty: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
      override fun marshal(writer: ResponseWriter) {
        writer.writeString(FIELDS[0], this@DeleteKid.__typename)
        writer.writeString(FIELDS[1], this@DeleteKid.empty)
      }
    }

    companion object {
      /**
       * Both the reader and the marshaller index this array, so the order 0 __typename, 1 empty
       * must hold.
       */
      private val FIELDS= arrayOf(
          ResponseField.forString("""__typename""", """__typename""", null, false,
              null),
          ResponseField.forString("""empty""", """empty""", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): DeleteKid =
        DeleteKid(
						reader.readString(FIELDS[0])!!,
						reader.readString(FIELDS[1])
				)
    }
  }

  companion object {
    /**
     * Minified once when the companion initializes. The \$ escapes keep $kidId from being treated
     * as a Kotlin template.
     */
    private val QUERY_DOCUMENT: String =
          QueryDocumentMinifier.minify("mutation DeleteKid(\$kidId: String!) {\n  deleteKid(kidId: \$kidId) {\n    __typename\n    empty\n  }\n}")

    private val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "DeleteKid"
    }
  }
}
