/*
 * Builds the request for a GraphQL mutation that marks a scene as finished, and reads the server's
 * reply, through the Apollo client API. The constructor's sceneId becomes the only variable, bound
 * to the finishScene field's sceneName argument. The composeRequestBody overloads pass this
 * operation to OperationRequestBodyComposer. Every parse overload ends in
 * SimpleOperationResponseParser, which uses Data.Mapper to read the nullable finishScene object
 * into FinishScene. The marshallers write the same fields back, in the same order as each
 * RESPONSE_FIELDS array.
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

/**
 * Because this is a data class, two mutations with the same sceneId compare equal.
 */
data class SendSceneFinishMutation(val sceneId: String) : Mutation<SendSceneFinishMutation.Data, SendSceneFinishMutation.Data, Operation.Variables> {
  override fun name(): OperationName = OPERATION_NAME

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun variables(): Operation.Variables = variables

  override fun wrapData(`data`: Data?): SendSceneFinishMutation.Data? = data

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = Data.Mapper()

  /**
   * Sends the full query text with automatic persisted queries off, using the default scalar
   * adapters.
   */
  override fun composeRequestBody(): ByteString = OperationRequestBodyComposer.compose(
    operation = this@SendSceneFinishMutation,
    autoPersistQueries = false,
    withQueryDocument = true,
    scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
  )

  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString = OperationRequestBodyComposer.compose(
    operation = this@SendSceneFinishMutation,
    autoPersistQueries = false,
    withQueryDocument = true,
    scalarTypeAdapters = scalarTypeAdapters
  )

  /**
   * Only this overload lets callers turn on persisted queries or leave out the query document.
   */
  override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString = OperationRequestBodyComposer.compose(
    operation = this@SendSceneFinishMutation,
    autoPersistQueries = autoPersistQueries,
    withQueryDocument = withQueryDocument,
    scalarTypeAdapters = scalarTypeAdapters
  )

  /**
   * The ByteString and default-adapter overloads all end in the two-argument BufferedSource parse
   * below.
   */
  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse(source, this@SendSceneFinishMutation, scalarTypeAdapters)

  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * Copies the bytes into an okio Buffer, which is a BufferedSource, so both input types share one
   * parsing path.
   */
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> {
    val buffer = Buffer()
    buffer.write(byteString)
    return parse(buffer, scalarTypeAdapters)
  }

  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // The key "sceneId" must match the $sceneId variable declared in QUERY_DOCUMENT, and the
    // marshaller writes the same key.
    override fun valueMap(): Map<String, Any> = mutableMapOf(
      "sceneId" to sceneId
    )

    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
      writer.writeString("sceneId", sceneId)
    }
  }

  data class Data(
    val finishScene: FinishScene?
  ) : Operation.Data {
    /**
     * When finishScene is null, a null object is written for the field.
     */
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeObject(RESPONSE_FIELDS.get(0), finishScene?.marshaller())
    }

    companion object {
      /**
       * The argument map reads the sceneName argument from the sceneId variable, and true marks
       * finishScene as nullable.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("finishScene", "finishScene", mapOf<String, Any>(
          "sceneName" to mapOf<String, Any>(
            "kind" to "Variable",
            "variableName" to "sceneId"
          )
        ), true, null)
      )

      /**
       * When the response field is null, readObject gives null and this returns Data(finishScene =
       * null).
       */
      operator fun invoke(reader: ResponseReader): Data {
        val finishScene = reader.readObject<FinishScene>(RESPONSE_FIELDS.get(0)) {
          FinishScene(it)
        }
        return Data(
          finishScene = finishScene
        )
      }

      fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { invoke(it) }
    }
  }

  /**
   * The "SceneStat" default for __typename applies only on direct construction, because parsing
   * always supplies the value.
   */
  data class FinishScene(
    val __typename: String = "SceneStat",
    val scene: String
  ) {
    /**
     * The write order follows the RESPONSE_FIELDS indices: 0 for __typename, then 1 for scene.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS.get(0), this@FinishScene.__typename)
      writer.writeString(RESPONSE_FIELDS.get(1), this@FinishScene.scene)
    }

    companion object {
      /**
       * Both fields are declared non-nullable by the false flag.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("scene", "scene", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): FinishScene {
        // A missing or null value makes !! throw a NullPointerException, so parsing fails rather
        // than returning a partial FinishScene.
        val __typename = reader.readString(RESPONSE_FIELDS.get(0))!!
        val scene = reader.readString(RESPONSE_FIELDS.get(1))!!
        return FinishScene(
          __typename = __typename,
          scene = scene
        )
      }

      fun Mapper(): ResponseFieldMapper<FinishScene> = ResponseFieldMapper { invoke(it) }
    }
  }

  companion object {
    const val OPERATION_ID: String =
        "438a9ce8a74844d27de115e84974139929762c367cf80e29dabbb1e723af4162"

    /**
     * ${'$'} yields a literal dollar sign so Kotlin does not interpolate the variable, and minify
     * compacts the trimmed text.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
      """
      |mutation SendSceneFinish(${'$'}sceneId: String!) {
      |  finishScene(sceneName: ${'$'}sceneId) {
      |    __typename
      |    scene
      |  }
      |}
      """.trimMargin()
    )

    /**
     * This must equal the operation name SendSceneFinish in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "SendSceneFinish"
    }
  }
}
