/*
 * Sends one GraphQL mutation that opens a scene by name, and parses the result into typed objects
 * for the Apollo Android runtime. The constructor's sceneId goes into the variables object, which
 * offers it as a map and also writes it as the String! argument. The request composers put that
 * argument next to the minified document. Every parse overload ends in
 * SimpleOperationResponseParser, which uses responseFieldMapper: Data reads the nullable
 * openScene, and OpenScene reads its two required strings. Data and OpenScene can also write
 * themselves back out through the same RESPONSE_FIELDS arrays they read with.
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
import kotlin.jvm.Transient

data class SendSceneViewMutation(
    val sceneId: String
) : Mutation<SendSceneViewMutation.Data, SendSceneViewMutation.Data, Operation.Variables> {

    /**
     * Transient keeps this derived object out of serialized state, since all of its values come
     * from sceneId.
     */
    @Transient
    private val variables: Operation.Variables = object : Operation.Variables() {
        // The key "sceneId" must match the $sceneId variable declared in QUERY_DOCUMENT, or the
        // server receives an unbound variable.
        override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
            this["sceneId"] = this@SendSceneViewMutation.sceneId
        }
        override fun marshaller(): InputFieldMarshaller =
            InputFieldMarshaller { writer -> writer.writeString("sceneId", this@SendSceneViewMutation.sceneId) }
    }

    override fun operationId(): String = OPERATION_ID
    override fun queryDocument(): String = QUERY_DOCUMENT
    override fun variables(): Operation.Variables = variables
    override fun name(): OperationName = OPERATION_NAME

    /**
     * Passing false for autoPersistQueries and true for withQueryDocument puts the full minified
     * document in the body, so the server does not have to recognize the operation id.
     */
    override fun composeRequestBody(): ByteString =
        OperationRequestBodyComposer.compose(this, false, true, ScalarTypeAdapters.DEFAULT)
    override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
        OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters)
    override fun composeRequestBody(
        autoPersistQueries: Boolean,
        withQueryDocument: Boolean,
        scalarTypeAdapters: ScalarTypeAdapters
    ): ByteString =
        OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

    override fun wrapData(data: Data?): Data? = data
    override fun responseFieldMapper(): ResponseFieldMapper<Data> =
        ResponseFieldMapper.invoke { responseReader -> Data.invoke(responseReader) }

    override fun parse(source: BufferedSource): Response<Data> =
        parse(source, ScalarTypeAdapters.DEFAULT)
    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)
    override fun parse(byteString: ByteString): Response<Data> =
        parse(byteString, ScalarTypeAdapters.DEFAULT)
    /**
     * Copies the bytes into a new okio Buffer, so ByteString input follows the same BufferedSource
     * parsing path.
     */
    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        parse(Buffer().write(byteString), scalarTypeAdapters)

    data class Data(val openScene: OpenScene?) : Operation.Data {
        override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeObject(RESPONSE_FIELDS[0], openScene?.marshaller())
        }
        companion object {
            /**
             * The argument map ties openScene's sceneName to the sceneId variable. The true flag
             * marks the field optional, so a null in the response gives Data(openScene = null).
             */
            private val RESPONSE_FIELDS = arrayOf(ResponseField.forObject(
                "openScene", "openScene",
                mapOf("sceneName" to mapOf("kind" to "Variable", "variableName" to "sceneId")),
                true, null
            ))
            fun Mapper(): ResponseFieldMapper<Data> =
                ResponseFieldMapper.invoke { responseReader -> Data.invoke(responseReader) }
            operator fun invoke(reader: ResponseReader): Data = Data(
                openScene = reader.readObject(RESPONSE_FIELDS[0]) { OpenScene.invoke(it) }
            )
        }
    }

    /**
     * __typename defaults to "SceneStat", so building an OpenScene by hand needs only scene.
     */
    data class OpenScene(val __typename: String = "SceneStat", val scene: String) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            writer.writeString(RESPONSE_FIELDS[1], scene)
        }
        companion object {
            private val RESPONSE_FIELDS = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("scene", "scene", null, false, null)
            )
            fun Mapper(): ResponseFieldMapper<OpenScene> =
                ResponseFieldMapper.invoke { responseReader -> OpenScene.invoke(responseReader) }
            /**
             * Both fields are declared non-optional above, so a null from the reader throws
             * NullPointerException here rather than producing a partial object.
             */
            operator fun invoke(reader: ResponseReader): OpenScene = OpenScene(
                reader.readString(RESPONSE_FIELDS[0])!!,
                reader.readString(RESPONSE_FIELDS[1])!!
            )
        }
    }

    companion object {
        /**
         * operationId() returns this value, and the composer can send it instead of the document
         * when autoPersistQueries is true.
         */
        const val OPERATION_ID = "794662f83286fd24392ba402f50c7f0c6631a4042ad889c0dc4a15cef0840fe9"
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
            """
            mutation SendSceneView(${'$'}sceneId: String!) {
              openScene(sceneName: ${'$'}sceneId) {
                __typename
                scene
              }
            }
            """.trimIndent()
        )
        /**
         * Must match the operation name declared in QUERY_DOCUMENT.
         */
        val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String = "SendSceneView"
        }
    }
}
