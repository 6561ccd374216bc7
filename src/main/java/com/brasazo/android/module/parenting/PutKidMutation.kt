package com.brasazo.android.module.parenting

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.h
import com.apollographql.apollo.api.internal.j
import com.apollographql.apollo.api.k
import com.apollographql.apollo.api.l
import com.apollographql.apollo.api.m
import com.brasazo.android.module.parenting.type.CustomType
import com.brasazo.android.module.parenting.type.KidInput
import okio.ByteString

@Suppress("NAME_SHADOWING", "PackageDirectoryMismatch")
data class PutKidMutation(
  val kid: KidInput
) : k<PutKidMutation.Data, PutKidMutation.Data, l.b> {
  override fun d(): String = OPERATION_ID

  override fun b(): String = QUERY_DOCUMENT

  override fun f(): l.b = inputFieldsMarshaller

  override fun e(data: Data): Data = data

  override fun a(): j<Data> = PutKidMutationDataMapper()

  override fun name(): m = OPERATION_NAME

  override fun c(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString = com.apollographql.apollo.api.internal.g.a(this, autoPersistQueries,
      withQueryDocument, scalarTypeAdapters)

  data class Data(
    val putKid: PutKid
  ) : l.a_2 {
    override fun a(): com.apollographql.apollo.api.internal.k =
        object : com.apollographql.apollo.api.internal.k {
      override fun a(writer: com.apollographql.apollo.api.internal.m) {
        writer.e(FIELDS[0], putKid.marshaller())
      }
    }

    companion object {
      /**
       * The "kid" argument points at the operation variable named "kid", which
       * inputFieldsMarshaller supplies under the same key.
       */
      private val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.g.f("putKid", "putKid", mapOf<String, Any>(
          "kid" to mapOf<String, Any>(
            "kind" to "Variable", 
            "variableName" to "kid"
          )
        ), false, null)
      )

      fun fromResponse(reader: com.apollographql.apollo.api.internal.l): Data {
        // `!!` throws if the response carries no putKid object.
        val putKid = reader.f(FIELDS[0], PutKidReader)!!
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
    fun marshaller(): com.apollographql.apollo.api.internal.k =
        object : com.apollographql.apollo.api.internal.k {
      override fun a(writer: com.apollographql.apollo.api.internal.m) {
        writer.c(FIELDS[0], __typename)
        writer.c(FIELDS[1], id)
        writer.c(FIELDS[2], name)
        writer.c(FIELDS[3], gender)
        // The cast holds only for index 4, the one entry built with CustomType.DATE.
        writer.a(FIELDS[4] as ResponseField.d, dob)
      }
    }

    companion object {
      /**
       * fromResponse and marshaller address fields by index, so reordering this array breaks both.
       */
      private val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.g.g("__typename", "__typename", null, false, null),
        ResponseField.g.g("id", "id", null, false, null),
        ResponseField.g.g("name", "name", null, false, null),
        ResponseField.g.g("gender", "gender", null, false, null),
        ResponseField.g.b("dob", "dob", null, false, CustomType.DATE, null)
      )

      fun fromResponse(reader: com.apollographql.apollo.api.internal.l): PutKid {
        val __typename = reader.g(FIELDS[0])!!
        val id = reader.g(FIELDS[1])!!
        val name = reader.g(FIELDS[2])!!
        val gender = reader.g(FIELDS[3])!!
        // dob stays Any; its runtime type comes from the scalar handling for CustomType.DATE.
        val dob: Any = reader.e(FIELDS[4] as ResponseField.d)!!
        return PutKid(__typename = __typename, id = id, name = name, gender = gender, dob =
            dob)
      }
    }
  }

  companion object {
    private const val OPERATION_ID: String =
        "5e47f97571c97cc370cfa5f1e6e4c3c4951dab9aff8f00ff077abc34074e5cf1"

    /**
     * Must stay in step with the PutKid FIELDS selection and the $kid variable name.
     */
    private val QUERY_DOCUMENT: String = h.a("""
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

    private val OPERATION_NAME: m = object : m {
      override fun name(): String = "PutKid"
    }
  }

  /**
   * Marked transient; it holds no state of its own and reads only kid.
   */
  @Transient
  private val inputFieldsMarshaller: l.b = object : l.b {
    override fun b(): com.apollographql.apollo.api.internal.e =
        object : com.apollographql.apollo.api.internal.e {
        override fun a(writer: com.apollographql.apollo.api.internal.f) {
          writer.d("kid", kid.marshaller())
        }
      }

    // The key "kid" must match $kid in QUERY_DOCUMENT.
    override fun c(): Map<String, Any> {
      val result = mutableMapOf<String, Any>()
      result["kid"] = kid
      return result
    }
  }
}
