/*
 * Defines a GraphQL mutation for the Apollo client that asks the server to start a scene, given
 * its sceneId. The sceneId is exposed both as a variable map and as an input marshaller, and
 * OperationRequestBodyComposer combines those variables with the minified query document or
 * operation id into a request body. Responses are parsed by SimpleOperationResponseParser, which
 * reads them through responseFieldMapper into Data and then into the nested StartScene. Data and
 * StartScene each read and write fields through the same RESPONSE_FIELDS array, so reads and
 * writes line up index by index.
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

data class SendSceneStartMutation(val sceneId: String) :
    Mutation<SendSceneStartMutation.Data, SendSceneStartMutation.Data, Operation.Variables> {
    @Transient
    private val variables: Operation.Variables = object : Operation.Variables() {
        override fun valueMap(): Map<String, Any> {
            // The single key "sceneId" must match the $sceneId variable declared in
            // QUERY_DOCUMENT, or the server sees an unbound variable.
            val result = LinkedHashMap<String, Any>()
            result["sceneId"] = this@SendSceneStartMutation.sceneId
            return result
        }

        override fun marshaller(): InputFieldMarshaller {
            // sceneId is written as a string, which matches the non-null String! type declared for
            // the variable.
            return InputFieldMarshaller.invoke { writer -> writer.writeString("sceneId", this@SendSceneStartMutation.sceneId) }
        }
    }

    override fun composeRequestBody(): ByteString {
        // This overload and the next pass autoPersistQueries = false and withQueryDocument = true,
        // so the full query text is sent rather than relying on the operation id alone.
        return OperationRequestBodyComposer.compose(this, false, true, ScalarTypeAdapters.DEFAULT)
    }

    override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString {
        return OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters)
    }

    override fun composeRequestBody(
        autoPersistQueries: Boolean,
        withQueryDocument: Boolean,
        scalarTypeAdapters: ScalarTypeAdapters
    ): ByteString {
        return OperationRequestBodyComposer.compose(
            this,
            autoPersistQueries,
            withQueryDocument,
            scalarTypeAdapters
        )
    }

    /**
     * The mutation's data type and its wrapped type are both Data, so no conversion is needed
     * here.
     */
    override fun wrapData(data: Data?): Data? {
        return data
    }

    override fun variables(): Operation.Variables {
        return variables
    }

    override fun responseFieldMapper(): ResponseFieldMapper<Data> {
        return ResponseFieldMapper.invoke { responseReader -> Data.invoke(responseReader) }
    }

    override fun parse(source: BufferedSource): Response<Data> {
        return parse(source, ScalarTypeAdapters.DEFAULT)
    }

    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> {
        return SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)
    }

    override fun parse(byteString: ByteString): Response<Data> {
        return parse(byteString, ScalarTypeAdapters.DEFAULT)
    }

    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> {
        // The ByteString is written into an okio Buffer. Buffer.write returns the same buffer,
        // which is a BufferedSource, so the call reuses the source-based overload.
        val buffer = Buffer()
        return parse(buffer.write(byteString), scalarTypeAdapters)
    }

    override fun name(): OperationName {
        return OPERATION_NAME
    }

    override fun queryDocument(): String {
        return QUERY_DOCUMENT
    }

    override fun operationId(): String {
        return OPERATION_ID
    }

    /**
     * startScene is nullable because its ResponseField below is declared optional.
     */
    data class Data(val startScene: StartScene?) : Operation.Data {
        override fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller.invoke { writer -> writer.writeObject(RESPONSE_FIELDS[0], this@Data.startScene?.marshaller()) }
        }

        companion object {
            /**
             * The argument map makes the field's sceneName argument come from the sceneId variable
             * at request time rather than from a literal value.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forObject(
                    "startScene", "startScene", mapOf(
                        "sceneName" to mapOf("kind" to "Variable", "variableName" to "sceneId")
                    ), true, null
                )
            )

            operator fun invoke(reader: ResponseReader): Data {
                // readObject gives null for a null field, so StartScene.invoke runs only when the
                // object is present.
                return Data(reader.readObject<StartScene>(RESPONSE_FIELDS[0]) { objectReader ->
                    StartScene.invoke(objectReader)
                })
            }

            fun Mapper(): ResponseFieldMapper<Data> {
                return ResponseFieldMapper.invoke { responseReader -> Data.invoke(responseReader) }
            }
        }
    }

    /**
     * The "SceneStat" default applies only to direct construction; invoke always passes the value
     * read from the response.
     */
    data class StartScene(val __typename: String = "SceneStat", val scene: String) {
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller.invoke { writer ->
                writer.writeString(RESPONSE_FIELDS[0], this@StartScene.__typename)
                writer.writeString(RESPONSE_FIELDS[1], this@StartScene.scene)
            }
        }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("scene", "scene", null, false, null)
            )

            operator fun invoke(reader: ResponseReader): StartScene {
                // Both fields are declared non-optional, so !! throws if the server returns null
                // for either of them.
                val __typename = reader.readString(RESPONSE_FIELDS[0])!!
                val scene = reader.readString(RESPONSE_FIELDS[1])!!
                return StartScene(__typename, scene)
            }

            fun Mapper(): ResponseFieldMapper<StartScene> {
                return ResponseFieldMapper.invoke { responseReader -> StartScene.invoke(responseReader) }
            }
        }
    }

    companion object {
        /**
         * OPERATION_ID identifies this operation to the server when the body is composed without
         * the query document.
         */
        const val OPERATION_ID = "51a162595237f4c5b0882cd77ed585918603a5d35afc62951991b4251e11bd45"
        /**
         * Minifying strips formatting, so the text sent is compact.
         */
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
            "mutation SendSceneStart(\$sceneId: String!) {\n" +
                "  startScene(sceneName: \$sceneId) {\n" +
                "    __typename\n" +
                "    scene\n" +
                "  }\n" +
                "}"
        )
        val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String {
                // This name must match the name in QUERY_DOCUMENT, SendSceneStart, for the server
                // to pair them.
                return "SendSceneStart"
            }
        }
    }
}
