/*
 * Defines a GraphQL mutation for the Apollo runtime that asks the server to restart one scene,
 * identified by a single string, sceneId. Apollo reads variables(), queryDocument(), name() and
 * operationId() to build the request body through composeRequestBody. It then passes the reply to
 * parse, which runs SimpleOperationResponseParser with responseFieldMapper. That mapper reads the
 * nested restartScene object into Data and RestartScene. Each of those uses its RESPONSE_FIELDS
 * array for both reading and marshalling, so the index order of those arrays matters. Data is used
 * as both the operation data and the wrapped result.
 */
package com.qualanix.artbook.online.graphql

import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter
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

data class SendSceneRestartMutation(
    val sceneId : String
) : Mutation<SendSceneRestartMutation.Data, SendSceneRestartMutation.Data , Operation.Variables> {

    /**
     * Marked transient so JVM serialization skips this anonymous object. Equality of this data
     * class rests only on sceneId, because this field is declared outside the constructor.
     */
    @kotlin.jvm.Transient
    private val variables : Operation.Variables = object : Operation.Variables(){
        // Writes the one variable as a string under the key "sceneId", which must match the
        // $sceneId name in QUERY_DOCUMENT.
        override fun marshaller(): InputFieldMarshaller {
            return object : InputFieldMarshaller {
                override fun marshal(writer: InputFieldWriter) {
                    writer.writeString("sceneId" , sceneId)
                }
            }
        }

        // Builds a new map on each call, so a caller can change it without affecting this
        // operation; for example, sceneId "intro" gives {sceneId=intro}.
        override fun valueMap(): MutableMap<String, Any> {
            var obj = mutableMapOf<String , Any>()
            obj.put("sceneId" , sceneId)
            return obj
        }

    }

    /**
     * Includes the full query text and turns off automatic persisted queries, using the default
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
     * Lets the caller choose whether to include the document text and whether to use persisted
     * queries.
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

    override fun name(): OperationName {
        return OPERATION_NAME
    }

    override fun operationId(): String {
        return OPERATION_ID
    }

    /**
     * Both BufferedSource overloads and both ByteString overloads end in the two-argument
     * BufferedSource version; a ByteString is first copied into an okio Buffer.
     */
    override fun parse(source: BufferedSource): Response<Data> {
        return parse(source , ScalarTypeAdapters.DEFAULT)

    }

    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> {
        return SimpleOperationResponseParser.parse(
            source = source,
            operation = this,
            scalarTypeAdapters = scalarTypeAdapters
        )
    }

    override fun parse(byteString: ByteString): Response<Data> {
        return parse(byteString , ScalarTypeAdapters.DEFAULT)
    }

    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> {
        return parse(
            source = Buffer().write(byteString),
            scalarTypeAdapters = scalarTypeAdapters
        )
    }

    override fun queryDocument(): String {
        return QUERY_DOCUMENT
    }

    /**
     * Delegates directly to Data.invoke, the same path that Data.Mapper() offers.
     */
    override fun responseFieldMapper(): ResponseFieldMapper<Data> {
        return object : ResponseFieldMapper<Data> {
            override fun map(responseReader: ResponseReader): Data {
                return Data.invoke(responseReader)

            }
        }
    }

    override fun variables(): Operation.Variables {
        return variables
    }

    /**
     * Returns the value unchanged because Data fills both the data and the wrapped-data type
     * parameters.
     */
    override fun wrapData(data: Data?): Data? {
        return data
    }

    data class Data(
        val restartScene : RestartScene?
    ): Operation.Data{

        override fun marshaller(): ResponseFieldMarshaller {
            return object  : ResponseFieldMarshaller{
                override fun marshal(writer: ResponseWriter) {
                    // A null restartScene writes a null object for the field rather than skipping
                    // it.
                    writer.writeObject(RESPONSE_FIELDS[0] , restartScene?.marshaller())
                }
            }
        }


        companion object {
            /**
             * The argument map tells Apollo to fill the server argument sceneName from the
             * variable sceneId; optional = true allows restartScene to be null.
             */
            private val RESPONSE_FIELDS : Array<ResponseField> = arrayOf(

                ResponseField.forObject(
                    responseName = "restartScene" ,
                    fieldName = "restartScene" ,
                    arguments = mapOf(
                        "sceneName" to mapOf(
                            "kind" to "Variable",
                            "variableName" to "sceneId"
                        )
                    ),
                    optional = true,
                    conditions = null
                ),
            )

            operator fun invoke(reader: ResponseReader) : Data{
                // readObject runs the lambda only when the object is present, so a null field
                // leaves obj null and yields Data(null).
                val obj = reader.readObject(RESPONSE_FIELDS[0]){
                    RestartScene(it)
                }
                return Data(obj)
            }


            fun Mapper(): ResponseFieldMapper<Data>
            {
                return object : ResponseFieldMapper<Data> {
                    override fun map(reader: ResponseReader): Data {
                        return invoke(reader)
                    }
                }
            }
        }
    }



    /**
     * The default "SceneStat" applies only when an instance is built by hand; invoke always passes
     * the typename read from the response.
     */
    data class RestartScene(
        val __typename : String = "SceneStat",
        val scene : String,
    ){
        fun marshaller(): ResponseFieldMarshaller {
            return object : ResponseFieldMarshaller{
                override fun marshal(writer: ResponseWriter) {
                    // The indexes 0 and 1 must stay in step with the order of RESPONSE_FIELDS
                    // below, which invoke also uses.
                    writer.writeString(RESPONSE_FIELDS[0] ,__typename )
                    writer.writeString(RESPONSE_FIELDS[1] , scene)
                }
            }
        }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString(
                    responseName = "__typename",
                    fieldName = "__typename",
                    arguments = null,
                    optional = false,
                    conditions = null
                ),
                ResponseField.forString(
                    responseName="scene",
                    fieldName = "scene",
                    arguments =null,
                    optional = false,
                    conditions = null
                )
            )

            operator fun invoke(reader: ResponseReader)  : RestartScene {
                // Both fields are declared non-optional, so a missing value here throws
                // NullPointerException from !! instead of producing a partial object.
                val __typename = reader.readString(RESPONSE_FIELDS[0])!!
                val scene = reader.readString((RESPONSE_FIELDS[1]))!!

                return RestartScene(__typename  , scene)
            }

            fun Mapper(): ResponseFieldMapper<RestartScene>{
                return object : ResponseFieldMapper<RestartScene>{
                    override fun map(reader: ResponseReader): RestartScene {
                        return invoke(reader = reader)
                    }

                }
            }
        }
    }


    companion object{
        /**
         * Returned as-is by operationId().
         */
        const val OPERATION_ID = "dafa7c8c7192691113a685111c3eba0f65da3150f6b92d9b4b195553700a5500"
        /**
         * Minified once, when the companion object loads. ${"$"} puts a literal dollar sign into
         * the raw string, so $sceneId is not treated as Kotlin string interpolation.
         */
        val QUERY_DOCUMENT : String = QueryDocumentMinifier.minify(
            """
                mutation SendSceneRestart(${"$"}sceneId: String!) {
                  restartScene(sceneName: ${"$"}sceneId) {
                    __typename
                    scene
                  }
                }
            """.trimIndent()
        )
        /**
         * The name "SendSceneRestart" matches the operation name declared in QUERY_DOCUMENT.
         */
        val OPERATION_NAME : OperationName  = object : OperationName{
            override fun name(): String {
                return "SendSceneRestart"
            }
        }
    }


}
