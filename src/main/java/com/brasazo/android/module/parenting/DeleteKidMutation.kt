package com.brasazo.android.module.parenting

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.g
import com.apollographql.apollo.api.internal.h
import com.apollographql.apollo.api.internal.j
import com.apollographql.apollo.api.k
import com.apollographql.apollo.api.l
import com.apollographql.apollo.api.m
import java.io.IOException
import okio.ByteString

data class DeleteKidMutation(
  val kidId: String
) : k<DeleteKidMutation.Data, Any, l.b> {
  /**
   * Data class equality uses only kidId. This variables view is derived from it and marked
   * transient so Java serialization skips it.
   */
  @Transient
  private val variables: l.b = object : l.b {
    override fun b(): com.apollographql.apollo.api.internal.e = object : com.apollographql.apollo.api.internal.e {
      @Throws(IOException::class)
      override fun a(writer: com.apollographql.apollo.api.internal.f) {
        // The key must match $kidId in QUERY_DOCUMENT and the variableName in Data.FIELDS.
        // Renaming only one of them breaks the binding.
        writer.e("kidId", this@DeleteKidMutation.kidId)
      }
    }

    override fun c(): kotlin.collections.Map<kotlin.String, kotlin.Any?> {
      val result = mutableMapOf<String, Any?>()
      result["kidId"] = this@DeleteKidMutation.kidId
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

  override fun d(): String = "6155d37f60f10ec6cfe89de379be38cc76234abe02ebe38d2feee65d0901aba2"

  override fun name(): m = OPERATION_NAME

  override fun a(): j<Data> = object : j<Data> {
    override fun a(responseReader: com.apollographql.apollo.api.internal.l): DeleteKidMutation.Data = DeleteKidMutation.Data.invoke(responseReader)
  }

  override fun f(): l.b = variables

  override fun e(operationData: Data?): Data? = operationData

  data class Data(
    val deleteKid: DeleteKid
  ) : l.a_2 {
    override fun a(): com.apollographql.apollo.api.internal.k = object : com.apollographql.apollo.api.internal.k {
      override fun a(writer: com.apollographql.apollo.api.internal.m) {
        writer.e(FIELDS[0], this@Data.deleteKid.marshaller())
      }
    }

    companion object {
      private val FIELDS = arrayOf(
        ResponseField.g.f("deleteKid", "deleteKid",
              mapOf<String, Any>(
							"kidId" to mapOf<String, Any>(
								"kind" to "Variable", 
								"variableName" to "kidId")
						), false, null)
      )

      /**
       * deleteKid is declared non-null, so a missing or null value throws NullPointerException
       * here.
       */
      operator fun invoke(reader: com.apollographql.apollo.api.internal.l): Data = reader.f(
       	FIELDS[0] ) { reader -> DeleteKid(reader)	    }!!.let { deleteKid -> Data(
					deleteKid
         )	}
    }
  }

  /**
   * Apart from __typename, the only selected field is the nullable empty. A successful delete may
   * therefore carry nothing beyond the type name.
   */
  data class DeleteKid(
  	val __typename: String,
  	val empty: String?
  ) {
    fun marshaller(): com.apollographql.apollo.api.internal.k = object : com.apollographql.apollo.api.internal.k {
      override fun a(writer: com.apollographql.apollo.api.internal.m) {
        // Writes in FIELDS order. Both this marshaller and invoke index the array by position.
        writer.c(FIELDS[0], this@DeleteKid.__typename)
        writer.c(FIELDS[1], this@DeleteKid.empty)
      }
    }

    companion object {
      private val FIELDS= arrayOf(
          ResponseField.g.g("""__typename""", """__typename""", null, false,
              null),
          ResponseField.g.g("""empty""", """empty""", null, true, null)
      )

      operator fun invoke(reader: com.apollographql.apollo.api.internal.l): DeleteKid =
        DeleteKid(
						reader.g(FIELDS[0])!!,
						reader.g(FIELDS[1])
				)
    }
  }

  companion object {
    private val QUERY_DOCUMENT: String =
          h.a("mutation DeleteKid(\$kidId: String!) {\n  deleteKid(kidId: \$kidId) {\n    __typename\n    empty\n  }\n}")

    /**
     * Must equal the operation name inside QUERY_DOCUMENT.
     */
    private val OPERATION_NAME: m = object : m {
      override fun name(): String = "DeleteKid"
    }
  }
}
