/*
 * Defines the PutKid GraphQL mutation for Apollo: it carries one KidInput as the "kid" variable,
 * supplies the minified query document, id and name, and models the reply as Data holding a single
 * PutKid record. On the request side, variables() returns inputFieldsMarshaller, which writes kid
 * through KidInput's own marshaller, and composeRequestBody hands the whole operation to
 * OperationRequestBodyComposer. On the response side, parse goes through
 * SimpleOperationResponseParser, which uses responseFieldMapper(): PutKidMutationDataMapper calls
 * Data.fromResponse, which reads the nested object with PutKidReader and so with
 * PutKid.fromResponse. The FIELDS arrays in Data and PutKid are shared by reading and marshalling,
 * so their indexes must stay in step with both.
 */
package com.brasazo.android.module.parenting

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.ResponseWriter
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.brasazo.android.module.parenting.type.CustomType
import com.brasazo.android.module.parenting.type.KidInput
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

@Suppress("NAME_SHADOWING", "PackageDirectoryMismatch")
data class PutKidMutation(
  val kid: KidInput
) : Mutation<PutKidMutation.Data, PutKidMutation.Data, Operation.Variables> {
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun variables(): Operation.Variables = inputFieldsMarshaller

  /**
   * The operation's data type and its wrapped type are both Data, so no conversion is needed.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = PutKidMutationDataMapper()

  // Parsing and body composing without options, as Apollo's Operation asks of every operation.
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * Copies the bytes into a fresh okio Buffer so the BufferedSource overload does the actual
   * parsing.
   */
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * Matches the four-argument overload below with autoPersistQueries false and withQueryDocument
   * true, so the full query text is sent.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters)

  override fun composeRequestBody(): ByteString = composeRequestBody(ScalarTypeAdapters.DEFAULT)

  override fun name(): OperationName = OPERATION_NAME

  override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString = OperationRequestBodyComposer.compose(this, autoPersistQueries,
      withQueryDocument, scalarTypeAdapters)

  data class Data(
    val putKid: PutKid
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller =
        object : ResponseFieldMarshaller {
      override fun marshal(writer: ResponseWriter) {
        writer.writeObject(FIELDS[0], putKid.marshaller())
      }
    }

    companion object {
      /**
       * The argument map binds putKid's "kid" argument to the operation variable named kid, the
       * $kid declared in QUERY_DOCUMENT; the field is marked non-optional.
       */
      private val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("putKid", "putKid", mapOf<String, Any>(
          "kid" to mapOf<String, Any>(
            "kind" to "Variable", 
            "variableName" to "kid"
          )
        ), false, null)
      )

      fun fromResponse(reader: ResponseReader): Data {
        // The !! throws a NullPointerException if the response carries no putKid object.
        val putKid = reader.readObject(FIELDS[0], PutKidReader)!!
        return Data(putKid = putKid)
      }
    }
  }

  data class PutKid(
    val __typename: String,
    val id: String,
    val name: String,
    val gender: String,
    val dob: Any
  ) {
    fun marshaller(): ResponseFieldMarshaller =
        object : ResponseFieldMarshaller {
      override fun marshal(writer: ResponseWriter) {
        writer.writeString(FIELDS[0], __typename)
        writer.writeString(FIELDS[1], id)
        writer.writeString(FIELDS[2], name)
        writer.writeString(FIELDS[3], gender)
        // The cast is needed because FIELDS is typed as Array<ResponseField>; index 4 is built
        // with forCustomType, so it holds, and dob is converted through the adapter for
        // CustomType.DATE.
        writer.writeCustom(FIELDS[4] as ResponseField.CustomTypeField, dob)
      }
    }

    companion object {
      /**
       * Indexes 0 to 4 are used both by marshal above and by fromResponse below, so adding or
       * reordering entries must update both.
       */
      private val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("id", "id", null, false, null),
        ResponseField.forString("name", "name", null, false, null),
        ResponseField.forString("gender", "gender", null, false, null),
        ResponseField.forCustomType("dob", "dob", null, false, CustomType.DATE, null)
      )

      fun fromResponse(reader: ResponseReader): PutKid {
        // Each !! fails with a NullPointerException if the server sends null or omits the field;
        // dob stays typed as Any, as the custom-type read returns.
        val __typename = reader.readString(FIELDS[0])!!
        val id = reader.readString(FIELDS[1])!!
        val name = reader.readString(FIELDS[2])!!
        val gender = reader.readString(FIELDS[3])!!
        val dob: Any = reader.readCustomType(FIELDS[4] as ResponseField.CustomTypeField)!!
        return PutKid(__typename = __typename, id = id, name = name, gender = gender, dob =
            dob)
      }
    }
  }

  companion object {
    private const val OPERATION_ID: String =
        "5e47f97571c97cc370cfa5f1e6e4c3c4951dab9aff8f00ff077abc34074e5cf1"

    /**
     * The ${'$'} form emits a literal $ inside the Kotlin raw string, so $kid reaches the document
     * instead of being read as a template; minify strips the layout whitespace.
     */
    private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("""
          mutation PutKid(${'$'}kid: KidInput!) {
            putKid(kid: ${'$'}kid) {
              __typename
              id
              name
              gender
              dob
            }
          }
          """.trimIndent())

    private val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "PutKid"
    }
  }

  @Transient
  private val inputFieldsMarshaller: Operation.Variables = object : Operation.Variables() {
    override fun marshaller(): InputFieldMarshaller =
        object : InputFieldMarshaller {
        override fun marshal(writer: InputFieldWriter) {
          writer.writeObject("kid", kid.marshaller())
        }
      }

    // Returns the same single "kid" entry that marshal writes, built as a new map on every call.
    override fun valueMap(): Map<String, Any> {
      val result = mutableMapOf<String, Any>()
      result["kid"] = kid
      return result
    }
  }
}
