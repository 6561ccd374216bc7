/*
 * Describes one GraphQL mutation for Apollo: it holds the invitation form as its only variable,
 * supplies the minified query text and the operation name, and turns the server's JSON reply into
 * typed objects. On the way out, variables() exposes the form both as a writer-based marshaller
 * and as a plain map, and composeRequestBody hands the whole operation to
 * OperationRequestBodyComposer. On the way in, every parse overload ends in
 * SimpleOperationResponseParser, which calls responseFieldMapper(); that goes to Data.invoke,
 * which reads the createInvitation object and builds CreateInvitation from its five fields. Each
 * FIELDS array is shared by a reader and a marshaller, so both sides depend on the same index
 * order.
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
import com.brasazo.android.module.parenting.type.CustomType
import com.brasazo.android.module.parenting.type.InvitationFormInput
import java.io.IOException
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

data class CreateInvitationMutation(
  val invitationForm: InvitationFormInput
) : Mutation<CreateInvitationMutation.Data, CreateInvitationMutation.Data, Operation.Variables> {
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    override fun marshaller(): InputFieldMarshaller = object : InputFieldMarshaller {
      @Throws(IOException::class)
      override fun marshal(writer: InputFieldWriter) {
        // The form is written as a nested object through its own marshaller, under the same key
        // the query declares as $invitationForm.
        writer.writeObject("invitationForm", this@CreateInvitationMutation.invitationForm.marshaller())
      }
    }

    // Each call returns a fresh map whose single entry is the form object itself, not its
    // marshalled fields.
    override fun valueMap(): kotlin.collections.Map<kotlin.String, kotlin.Any?> {
      val result = mutableMapOf<String, Any?>()
      result["invitationForm"] = this@CreateInvitationMutation.invitationForm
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

  override fun operationId(): String = "82c673f2e5887a42de09416947777393c56aa5d96223ee925ad0fadeeb7c0679"

  // Parsing and body composing without options, as Apollo's Operation asks of every operation.
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * The bytes are wrapped in a new okio Buffer so that byte input takes the same stream-parsing
   * path as the overload above.
   */
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * Without options, the body always carries the full query text and never asks for automatic
   * persisted queries.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters)

  override fun composeRequestBody(): ByteString = composeRequestBody(ScalarTypeAdapters.DEFAULT)

  override fun name(): OperationName = OPERATION_NAME

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = object : ResponseFieldMapper<Data> {
    override fun map(responseReader: ResponseReader): CreateInvitationMutation.Data = CreateInvitationMutation.Data.invoke(responseReader)
  }

  override fun variables(): Operation.Variables = variables

  /**
   * Data serves as both the operation's data type and its wrapped type, so the value passes
   * through unchanged, null included.
   */
  override fun wrapData(operationData: Data?): Data? = operationData

  data class Data(
    val createInvitation: CreateInvitation
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
      override fun marshal(writer: ResponseWriter) {
        writer.writeObject(FIELDS[0], this@Data.createInvitation.marshaller())
      }
    }

    companion object {
      /**
       * createInvitation is non-optional (false). Its invitationForm argument is sent as a
       * reference to the operation variable rather than as an inline value.
       */
      private val FIELDS = arrayOf(
        ResponseField.forObject("createInvitation", "createInvitation",
              mapOf<String, Any>(
							"invitationForm" to mapOf<String, Any>(
								"kind" to "Variable", 
								"variableName" to "invitationForm")
						), false, null)
      )

      /**
       * The !! throws when readObject yields null, so a reply with a null or missing
       * createInvitation fails to parse instead of producing Data.
       */
      operator fun invoke(reader: ResponseReader): Data = reader.readObject(
       	FIELDS[0] ) { reader -> CreateInvitation(reader)	    }!!.let { createInvitation -> Data(
					createInvitation
         )	}
    }
  }

  /**
   * The three date fields are typed Any? because CustomType.DATE values pass through whichever
   * ScalarTypeAdapters the parser received, so their runtime type depends on that adapter.
   */
  data class CreateInvitation(
  	val __typename: String,
  	val expiredAt: Any?,
  	val expiresAt: Any?,
  	val code: String?,
  	val createdAt: Any?
  ) {
    fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
      override fun marshal(writer: ResponseWriter) {
        // Indices follow the FIELDS order below. Reordering that array breaks this writer, the
        // reader and the ResponseField.CustomTypeField casts on entries 1, 2 and 4.
        writer.writeString(FIELDS[0], this@CreateInvitation.__typename)
        writer.writeCustom(FIELDS[1] as ResponseField.CustomTypeField, this@CreateInvitation.expiredAt)
        writer.writeCustom(FIELDS[2] as ResponseField.CustomTypeField, this@CreateInvitation.expiresAt)
        writer.writeString(FIELDS[3], this@CreateInvitation.code)
        writer.writeCustom(FIELDS[4] as ResponseField.CustomTypeField, this@CreateInvitation.createdAt)
      }
    }

    companion object {
      private val FIELDS= arrayOf(
          ResponseField.forString("""__typename""", """__typename""", null, false,
              null),
          ResponseField.forCustomType("""expiredAt""", """expiredAt""", null, true,
              CustomType.DATE, null),
          ResponseField.forCustomType("""expiresAt""", """expiresAt""", null, true,
              CustomType.DATE, null),
          ResponseField.forString("""code""", """code""", null, true, null),
          ResponseField.forCustomType("""createdAt""", """createdAt""", null, true,
              CustomType.DATE, null)
      )

      /**
       * Only __typename is forced non-null. code and the three dates may be null, matching the
       * true optional flags in FIELDS.
       */
      operator fun invoke(reader: ResponseReader): CreateInvitation =
        CreateInvitation(
						reader.readString(FIELDS[0])!!,
						reader.readCustomType(FIELDS[1] as ResponseField.CustomTypeField),
						reader.readCustomType(FIELDS[2] as ResponseField.CustomTypeField),
						reader.readString(FIELDS[3]),
						reader.readCustomType(FIELDS[4] as ResponseField.CustomTypeField)
				)
    }
  }

  companion object {
    /**
     * Minified once when the companion initializes. The \$ escapes stop Kotlin string templating,
     * so $invitationForm reaches the server literally.
     */
    private val QUERY_DOCUMENT: String =
          QueryDocumentMinifier.minify("mutation CreateInvitation(\$invitationForm: InvitationFormInput!) {\n  createInvitation(invitationForm: \$invitationForm) {\n    __typename\n    expiredAt\n    expiresAt\n    code\n    createdAt\n  }\n}")

    /**
     * name() returns this one shared instance on every call.
     */
    private val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "CreateInvitation"
    }
  }
}
