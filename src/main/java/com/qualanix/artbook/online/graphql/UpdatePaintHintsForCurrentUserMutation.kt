/*
 * Defines an Apollo GraphQL mutation that sends one Int variable, paintHintCount, and reads back
 * the current user's __typename and paintHints. The variables object feeds the request body built
 * by OperationRequestBodyComposer, and every parse overload ends in SimpleOperationResponseParser.
 * That parser calls responseFieldMapper to build Data, which in turn reads the nested
 * UpdatePaintHintsForCurrentUser object. Each nested class reads and writes its fields by index
 * into its own RESPONSE_FIELDS array, so the array order must match those indices.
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
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

data class UpdatePaintHintsForCurrentUserMutation(
    val paintHintCount: Int
) : Mutation<UpdatePaintHintsForCurrentUserMutation.Data, UpdatePaintHintsForCurrentUserMutation.Data, Operation.Variables> {
    @Transient
    private val variables: Operation.Variables = object : Operation.Variables() {
      // Builds a new map on each call. Its single key must match the $paintHintCount variable
      // declared in QUERY_DOCUMENT.
      override fun valueMap(): Map<String, Any> {
        val result = mutableMapOf<String, Any>()
        result["paintHintCount"] = paintHintCount
        return result
      }

      // Writes the same variable as a GraphQL Int when the request JSON is composed, so it must
      // stay in step with valueMap.
      override fun marshaller(): InputFieldMarshaller {
        return InputFieldMarshaller { writer ->
          writer.writeInt("paintHintCount", paintHintCount)
        }
      }
    }
  
    override fun operationId(): String {
      return OPERATION_ID
    }
  
    override fun queryDocument(): String {
      return QUERY_DOCUMENT
    }
  
    override fun name(): OperationName {
      return OPERATION_NAME
    }
  
    /**
     * Uses the defaults: no automatic persisted query, full query text included, and the default
     * scalar adapters.
     */
    override fun composeRequestBody(): ByteString {
      return OperationRequestBodyComposer.compose(
        operation = this,
        autoPersistQueries = false,
        withQueryDocument = true,
        scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
      )
    }
  
    override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString {
      return OperationRequestBodyComposer.compose(
        operation = this,
        autoPersistQueries = false,
        withQueryDocument = true,
        scalarTypeAdapters = scalarTypeAdapters
      )
    }
  
    /**
     * Passes the caller's flags straight to the composer, which decides whether the query text is
     * sent alongside the operation id.
     */
    override fun composeRequestBody(
      autoPersistQueries: Boolean,
      withQueryDocument: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters
    ): ByteString {
      return OperationRequestBodyComposer.compose(
        operation = this,
        autoPersistQueries = autoPersistQueries,
        withQueryDocument = withQueryDocument,
        scalarTypeAdapters = scalarTypeAdapters
      )
    }
  
    override fun variables(): Operation.Variables {
      return variables
    }
  
    /**
     * Returns its input unchanged, because this mutation uses the same Data type for both its raw
     * and wrapped results.
     */
    override fun wrapData(data: Data?): Data? {
      return data
    }
  
    override fun parse(source: BufferedSource): Response<Data> {
      return SimpleOperationResponseParser.parse(source, this, ScalarTypeAdapters.DEFAULT)
    }
  
    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> {
      return SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)
    }
  
    /**
     * Copies the bytes into a new okio Buffer and delegates to the BufferedSource overload.
     */
    override fun parse(byteString: ByteString): Response<Data> {
      return parse(Buffer().write(byteString), ScalarTypeAdapters.DEFAULT)
    }
  
    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> {
      return parse(Buffer().write(byteString), scalarTypeAdapters)
    }
  
    /**
     * The parser calls this with the reader for the top-level "data" object.
     */
    override fun responseFieldMapper(): ResponseFieldMapper<Data> {
      return ResponseFieldMapper { responseReader -> Data(responseReader) }
    }
  
    data class UpdatePaintHintsForCurrentUser(
      val __typename: String = "User",
      val paintHints: Int
    ) {
      /**
       * Writes the fields in RESPONSE_FIELDS order, the reverse of invoke below.
       */
      fun marshaller(): ResponseFieldMarshaller {
        return ResponseFieldMarshaller { writer ->
          writer.writeString(RESPONSE_FIELDS[0], __typename)
          writer.writeInt(RESPONSE_FIELDS[1], paintHints)
        }
      }
  
      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forInt("paintHints", "paintHints", null, false, null)
        )
  
        /**
         * Both fields are declared non-null, so the !! reads throw NullPointerException if the
         * response omits either value.
         */
        operator fun invoke(reader: ResponseReader): UpdatePaintHintsForCurrentUser = reader.run {
          val __typename: String = readString(RESPONSE_FIELDS[0])!!
          val paintHints: Int = readInt(RESPONSE_FIELDS[1])!!
          return UpdatePaintHintsForCurrentUser(
            __typename = __typename,
            paintHints = paintHints
        )
        }
  
        fun Mapper(): ResponseFieldMapper<UpdatePaintHintsForCurrentUser> = ResponseFieldMapper { responseReader -> invoke(responseReader) }
      }
    }

    /**
     * The result is nullable because its ResponseField is declared optional; the server may return
     * null for it.
     */
    data class Data(
      val updatePaintHintsForCurrentUser: UpdatePaintHintsForCurrentUser?
    ) : Operation.Data {
      override fun marshaller(): ResponseFieldMarshaller {
        return ResponseFieldMarshaller { writer ->
          writer.writeObject(RESPONSE_FIELDS[0], updatePaintHintsForCurrentUser?.marshaller())
        }
      }
  
      companion object {
        /**
         * The arguments map marks paintHintCount as a reference to the operation variable of the
         * same name, not a literal value.
         */
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forObject("updatePaintHintsForCurrentUser", "updatePaintHintsForCurrentUser", mapOf(
            "paintHintCount" to mapOf(
              "kind" to "Variable", 
              "variableName" to "paintHintCount"
            )
          ), true, null)
        )
  
        operator fun invoke(reader: ResponseReader): Data = reader.run {
          // readObject yields null when the field is null. Otherwise it hands a reader scoped to
          // the nested object to the lambda.
          val updatePaintHintsForCurrentUser: UpdatePaintHintsForCurrentUser? = readObject<UpdatePaintHintsForCurrentUser>(RESPONSE_FIELDS[0]) { reader ->
            UpdatePaintHintsForCurrentUser(reader)
          }
  
          return Data(
            updatePaintHintsForCurrentUser = updatePaintHintsForCurrentUser
          )
        }
  
        fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { responseReader -> invoke(responseReader) }
      }
    }

  companion object {
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name() = "UpdatePaintHintsForCurrentUser"
    }
    const val OPERATION_ID: String = "fc0480b24f193d418e596ee32d010572b4e874b8af89048bc381ffadff94c2d4"
  
    /**
     * ${'$'} puts a literal dollar sign inside the raw string so the GraphQL variable syntax
     * survives. trimMargin strips everything up to and including each leading |, and the minifier
     * then compacts the text before it is sent.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
      """
          |mutation UpdatePaintHintsForCurrentUser(${'$'}paintHintCount: Int!) {
          |  updatePaintHintsForCurrentUser(paintHintCount: ${'$'}paintHintCount) {
          |    __typename
          |    paintHints
          |  }
          |}
          """.trimMargin()
    )
    
  }
}
