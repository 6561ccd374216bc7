package com.brasazo.android.module.parenting

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.g
import com.apollographql.apollo.api.internal.h
import com.apollographql.apollo.api.internal.j
import com.apollographql.apollo.api.k
import com.apollographql.apollo.api.l
import com.apollographql.apollo.api.m
import com.brasazo.android.module.parenting.type.CustomType
import com.brasazo.android.module.parenting.type.InvitationFormInput
import java.io.IOException
import okio.ByteString

data class CreateInvitationMutation(
  val invitationForm: InvitationFormInput
) : k<CreateInvitationMutation.Data, Any, l.b> {
  /**
   * Data class equality uses only invitationForm. This variables view is derived from it and
   * marked transient so Java serialization skips it.
   */
  @Transient
  private val variables: l.b = object : l.b {
    override fun b(): com.apollographql.apollo.api.internal.e = object : com.apollographql.apollo.api.internal.e {
      @Throws(IOException::class)
      override fun a(writer: com.apollographql.apollo.api.internal.f) {
        // The key must match $invitationForm in QUERY_DOCUMENT and the variableName in
        // Data.FIELDS. Renaming only one of them breaks the binding.
        writer.d("invitationForm", this@CreateInvitationMutation.invitationForm.a())
      }
    }

    override fun c(): kotlin.collections.Map<kotlin.String, kotlin.Any?> {
      val result = mutableMapOf<String, Any?>()
      // Unlike the writer above, this map holds the input object itself, not its written form.
      result["invitationForm"] = this@CreateInvitationMutation.invitationForm
      return result
    }
  }

  override fun b(): String = QUERY_DOCUMENT

  override fun c(
    withQueryDocument: Boolean,
    withoutAutoPersistedQueries: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString = g.a(this,
      withQueryDocument, withoutAutoPersistedQueries, scalarTypeAdapters)

  override fun d(): String = "82c673f2e5887a42de09416947777393c56aa5d96223ee925ad0fadeeb7c0679"

  override fun name(): m = OPERATION_NAME

  override fun a(): j<Data> = object : j<Data> {
    override fun a(responseReader: com.apollographql.apollo.api.internal.l): CreateInvitationMutation.Data = CreateInvitationMutation.Data.invoke(responseReader)
  }

  override fun f(): l.b = variables

  /**
   * Returns the parsed data unchanged, with no wrapping or conversion.
   */
  override fun e(operationData: Data?): Data? = operationData

  data class Data(
    val createInvitation: CreateInvitation
  ) : l.a_2 {
    override fun a(): com.apollographql.apollo.api.internal.k = object : com.apollographql.apollo.api.internal.k {
      override fun a(writer: com.apollographql.apollo.api.internal.m) {
        writer.e(FIELDS[0], this@Data.createInvitation.marshaller())
      }
    }

    companion object {
      private val FIELDS = arrayOf(
        ResponseField.g.f("createInvitation", "createInvitation",
              mapOf<String, Any>(
							"invitationForm" to mapOf<String, Any>(
								"kind" to "Variable", 
								"variableName" to "invitationForm")
						), false, null)
      )

      /**
       * createInvitation is declared non-null, so a missing or null value throws
       * NullPointerException here instead of building a partial Data.
       */
      operator fun invoke(reader: com.apollographql.apollo.api.internal.l): Data = reader.f(
       	FIELDS[0] ) { reader -> CreateInvitation(reader)	    }!!.let { createInvitation -> Data(
					createInvitation
         )	}
    }
  }

  /**
   * The date fields are Any? because their runtime type depends on the adapter registered for
   * CustomType.DATE.
   */
  data class CreateInvitation(
  	val __typename: String,
  	val expiredAt: Any?,
  	val expiresAt: Any?,
  	val code: String?,
  	val createdAt: Any?
  ) {
    fun marshaller(): com.apollographql.apollo.api.internal.k = object : com.apollographql.apollo.api.internal.k {
      override fun a(writer: com.apollographql.apollo.api.internal.m) {
        // Indices follow the FIELDS order below. Reordering that array breaks this writer, the
        // reader and the ResponseField.d casts on entries 1, 2 and 4.
        writer.c(FIELDS[0], this@CreateInvitation.__typename)
        writer.a(FIELDS[1] as ResponseField.d, this@CreateInvitation.expiredAt)
        writer.a(FIELDS[2] as ResponseField.d, this@CreateInvitation.expiresAt)
        writer.c(FIELDS[3], this@CreateInvitation.code)
        writer.a(FIELDS[4] as ResponseField.d, this@CreateInvitation.createdAt)
      }
    }

    companion object {
      private val FIELDS= arrayOf(
          ResponseField.g.g("""__typename""", """__typename""", null, false,
              null),
          ResponseField.g.b("""expiredAt""", """expiredAt""", null, true,
              CustomType.DATE, null),
          ResponseField.g.b("""expiresAt""", """expiresAt""", null, true,
              CustomType.DATE, null),
          ResponseField.g.g("""code""", """code""", null, true, null),
          ResponseField.g.b("""createdAt""", """createdAt""", null, true,
              CustomType.DATE, null)
      )

      /**
       * __typename is the only non-nullable field here. The other fields may be absent and are
       * read as null.
       */
      operator fun invoke(reader: com.apollographql.apollo.api.internal.l): CreateInvitation =
        CreateInvitation(
						reader.g(FIELDS[0])!!,
						reader.e(FIELDS[1] as ResponseField.d),
						reader.e(FIELDS[2] as ResponseField.d),
						reader.g(FIELDS[3]),
						reader.e(FIELDS[4] as ResponseField.d)
				)
    }
  }

  companion object {
    private val QUERY_DOCUMENT: String =
          h.a("mutation CreateInvitation(\$invitationForm: InvitationFormInput!) {\n  createInvitation(invitationForm: \$invitationForm) {\n    __typename\n    expiredAt\n    expiresAt\n    code\n    createdAt\n  }\n}")

    /**
     * Must equal the operation name inside QUERY_DOCUMENT.
     */
    private val OPERATION_NAME: m = object : m {
      override fun name(): String = "CreateInvitation"
    }
  }
}
