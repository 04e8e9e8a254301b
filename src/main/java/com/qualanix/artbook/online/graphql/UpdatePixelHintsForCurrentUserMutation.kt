/*
 * Defines one GraphQL mutation for the Apollo client: it sends a single integer variable,
 * pixelHints, and reads back the updated user's __typename and pixelHints. The outer class gives
 * the client the query document, operation name, variables and request body. On a response, parse
 * passes the bytes to SimpleOperationResponseParser, which uses responseFieldMapper to build Data.
 * Data then builds the nested UpdatePixelHintsForCurrentUser from the same reader. Each nested
 * type's marshaller writes its fields back by indexing the same RESPONSE_FIELDS array that its
 * reader uses.
 */
package com.qualanix.artbook.online.graphql

import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.ResponseWriter
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

data class UpdatePixelHintsForCurrentUserMutation(
  val pixelHints: Int
) : Mutation<UpdatePixelHintsForCurrentUserMutation.Data, UpdatePixelHintsForCurrentUserMutation.Data, Operation.Variables> {
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // valueMap and marshaller both use the key "pixelHints", which matches the $pixelHints
    // variable declared in QUERY_DOCUMENT, so the two must be renamed together.
    override fun valueMap(): Map<String, Any> = mutableMapOf<String, Any>().apply { 
      this["pixelHints"] = pixelHints
    }

    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller {
      writer ->
      writer.writeInt("pixelHints", pixelHints)
    }
  }

  /**
   * The default body does not use automatic persisted queries, includes the full query document
   * and uses the default scalar adapters; the other overloads differ only in which of these the
   * caller chooses.
   */
  override fun composeRequestBody(): ByteString = OperationRequestBodyComposer.compose(
    operation = this,
    autoPersistQueries = false,
    withQueryDocument = true,
    scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
  )

  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(
    operation = this,
    autoPersistQueries = false,
    withQueryDocument = true,
    scalarTypeAdapters = scalarTypeAdapters
  )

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

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { responseReader
      -> Data(responseReader) }

  /**
   * Data is both the raw and the wrapped type parameter, so the value is returned unchanged.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun parse(source: BufferedSource): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, ScalarTypeAdapters.DEFAULT)

  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * The ByteString overloads copy the bytes into an okio Buffer so they can reuse the
   * BufferedSource parsers.
   */
  override fun parse(byteString: ByteString): Response<Data> = parse(Buffer().write(byteString))

  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun variables(): Operation.Variables = variables

  override fun name(): OperationName = OPERATION_NAME

  /**
   * User
   */
  data class UpdatePixelHintsForCurrentUser(
    val __typename: String = "User",
    val pixelHints: Int
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeInt(RESPONSE_FIELDS[1], pixelHints)
    }

    companion object {
      /**
       * Index 0 is __typename and index 1 is pixelHints; both marshaller and invoke index this
       * array, so reordering it affects reading and writing alike.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null), 
          ResponseField.forInt("pixelHints", "pixelHints", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): UpdatePixelHintsForCurrentUser {
        // Both fields are declared non-null, so !! throws a NullPointerException if the server
        // omits either one or sends it as null.
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val pixelHints = reader.readInt(RESPONSE_FIELDS[1])!!
        return UpdatePixelHintsForCurrentUser(__typename, pixelHints)
      }

      fun Mapper(): ResponseFieldMapper<UpdatePixelHintsForCurrentUser> = ResponseFieldMapper {
          responseReader ->
          UpdatePixelHintsForCurrentUser(responseReader) }
    }
  }

  /**
   * Data from the response after executing this GraphQL operation
   */
  data class Data(
    val updatePixelHintsForCurrentUser: UpdatePixelHintsForCurrentUser?
  ) : Operation.Data {
    /**
     * When updatePixelHintsForCurrentUser is null, the marshaller passed is null and the field is
     * written as null.
     */
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeObject(RESPONSE_FIELDS[0], updatePixelHintsForCurrentUser?.marshaller())
    }

    companion object {
      /**
       * The argument map binds the server argument pixelHintCount to the variable pixelHints, and
       * the true flag marks the field as optional, which matches the nullable property.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forObject("updatePixelHintsForCurrentUser", "updatePixelHintsForCurrentUser",
          mapOf<String, Any>(
            "pixelHintCount" to mapOf<String, Any>(
              "kind" to "Variable", 
              "variableName" to "pixelHints"
            )
          ), true, null)
      )

      /**
       * readObject runs the lambda only when the object is present, so a null field produces a
       * null property instead of throwing.
       */
      operator fun invoke(reader: ResponseReader): Data = Data(
          updatePixelHintsForCurrentUser = reader.readObject<UpdatePixelHintsForCurrentUser>(RESPONSE_FIELDS[0])
              { reader ->
          UpdatePixelHintsForCurrentUser(reader) 
        }
      )

      fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { responseReader ->
          Data(responseReader) }
    }
  }

  companion object {
    const val OPERATION_ID: String =
        "9784e0356b8521f29429e5926af4df694c1ea6bc5272d065dc932dddbdb43946"

    /**
     * Minification runs once, when the companion object initializes; trimMargin strips everything
     * up to the | margins, and ${'$'} emits a literal dollar sign so that Kotlin does not
     * interpolate $pixelHints.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
      """
      |mutation UpdatePixelHintsForCurrentUser(${'$'}pixelHints: Int!) {
      |  updatePixelHintsForCurrentUser(pixelHintCount: ${'$'}pixelHints) {
      |    __typename
      |    pixelHints
      |  }
      |}
      """.trimMargin()
    )

    /**
     * Returns the same name as the mutation declared in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "UpdatePixelHintsForCurrentUser"
    }
  }
}
