/*
 * Defines a GraphQL query that fetches one page of the current user's level saves, built on the
 * Apollo runtime. The constructor arguments become the request variables. These variables are
 * written by the `variables` marshaller and `valueMap`, then sent with the minified query document
 * through `composeRequestBody`. Every `parse` overload ends in `SimpleOperationResponseParser`,
 * which reads the response through `responseFieldMapper`. That mapper builds `Data`, which builds
 * `GetSavedLevelsForCurrentUser`, which builds each `SaveList`. Each nested type keeps its own
 * `RESPONSE_FIELDS` array, and its reader, its marshaller and that array must use the same index
 * order.
 */
package com.qualanix.artbook.online.graphql

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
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
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import java.io.IOException
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

/**
 * The `page` argument is always sent. `includeSaves` defaults to `Input.absent()`, so the variable
 * is left out of the request unless the caller supplies it.
 */
data class GetSavedLevelsForCurrentUserQuery(
    val page: Int,
    val includeSaves: Input<List<String>> = Input.absent()
) : Query<GetSavedLevelsForCurrentUserQuery.Data, GetSavedLevelsForCurrentUserQuery.Data, Operation.Variables> {

    /**
     * The anonymous object reads `page` and `includeSaves` from the enclosing instance whenever it
     * is called, so it does not keep its own copy of them.
     */
    @Transient
    private val variables: Operation.Variables = object : Operation.Variables() {
        override fun marshaller(): InputFieldMarshaller {
            return InputFieldMarshaller { writer ->
                writer.writeInt("page", page)
                // An absent `Input` writes nothing. A defined `Input` whose value is null still
                // writes the key, with a null list.
                if (includeSaves.defined) {
                    writer.writeList(
                        "includeSaves",
                        includeSaves.value?.let { 
                            object : InputFieldWriter.ListWriter {
                                override fun write(listItemWriter: InputFieldWriter.ListItemWriter) {
                                    it.forEach { listItemWriter.writeString(it) }
                                }
                            }
                        }
                    )
                }
            }
        }

        // Keeps the same keys and the same absent-versus-null rule as the marshaller above, so
        // both views of the variables agree.
        override fun valueMap(): Map<String, Any?> {
            val result = mutableMapOf<String, Any?>()
            result["page"] = page
            if (includeSaves.defined) {
                result["includeSaves"] = includeSaves.value
            }
            return result
        }
    }

    override fun operationId(): String = OPERATION_ID

    override fun queryDocument(): String = QUERY_DOCUMENT

    override fun name(): OperationName = OPERATION_NAME

    override fun composeRequestBody(): ByteString {
        // The flags `false, true` turn off automatic persisted queries and include the full query
        // document in the body.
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
        // Lets callers choose the flags, for example sending only `OPERATION_ID` without the
        // document.
        return OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)
    }

    @Throws(IOException::class)
    override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

    /**
     * Copies the bytes into an okio `Buffer` so that every overload ends in the `BufferedSource`
     * parser.
     */
    @Throws(IOException::class)
    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        parse(Buffer().write(byteString), scalarTypeAdapters)

    @Throws(IOException::class)
    override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

    /**
     * The parser reads the JSON envelope and hands the data object to `responseFieldMapper` below.
     */
    @Throws(IOException::class)
    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

    override fun variables(): Operation.Variables = variables

    /**
     * The query's data type and its wrapped type are both `Data`, so nothing needs wrapping.
     */
    override fun wrapData(data: Data?): Data? = data

    /**
     * Entry point for parsing. It delegates to `Data.invoke`, which reads one field at a time.
     */
    override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { Data(it) }

    /**
     * One save entry inside `saveList`. Its defaults and field set mirror the selection in
     * `QUERY_DOCUMENT`.
     */
    data class SaveList(
        val __typename: String = "UserLevelSave",
        val sceneName: String,
        val progressValue: Int,
        val progressData64: String,
        val progressThumbData64: String?,
        val saveDate: String,
        val del: Boolean?
    ) {
        /**
         * Serializes the fields back in the same index order as `RESPONSE_FIELDS`, for example for
         * a normalized cache. Reordering either side would mismatch the fields.
         */
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(RESPONSE_FIELDS[0], __typename)
                writer.writeString(RESPONSE_FIELDS[1], sceneName)
                writer.writeInt(RESPONSE_FIELDS[2], progressValue)
                writer.writeString(RESPONSE_FIELDS[3], progressData64)
                writer.writeString(RESPONSE_FIELDS[4], progressThumbData64)
                writer.writeString(RESPONSE_FIELDS[5], saveDate)
                writer.writeBoolean(RESPONSE_FIELDS[6], del)
            }
        }

        companion object {
            /**
             * The fourth argument marks a field as optional. Only `progressThumbData64` and `del`
             * are `true` here, which matches their nullable Kotlin types.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("sceneName", "sceneName", null, false, null),
                ResponseField.forInt("progressValue", "progressValue", null, false, null),
                ResponseField.forString("progressData64", "progressData64", null, false, null),
                ResponseField.forString("progressThumbData64", "progressThumbData64", null, true, null),
                ResponseField.forString("saveDate", "saveDate", null, false, null),
                ResponseField.forBoolean("del", "del", null, true, null)
            )

            fun Mapper(): ResponseFieldMapper<SaveList> = ResponseFieldMapper.invoke { invoke(it) }

            /**
             * Each `!!` on a required field throws a `NullPointerException` if the response
             * carries null for that field, which aborts the parse.
             */
            operator fun invoke(reader: ResponseReader): SaveList {
                return SaveList(
                    __typename = reader.readString(RESPONSE_FIELDS[0])!!,
                    sceneName = reader.readString(RESPONSE_FIELDS[1])!!,
                    progressValue = reader.readInt(RESPONSE_FIELDS[2])!!,
                    progressData64 = reader.readString(RESPONSE_FIELDS[3])!!,
                    progressThumbData64 = reader.readString(RESPONSE_FIELDS[4]),
                    saveDate = reader.readString(RESPONSE_FIELDS[5])!!,
                    del = reader.readBoolean(RESPONSE_FIELDS[6])
                )
            }
        }
    }

    /**
     * The page wrapper. It holds the saves plus the `page` and `pageSize` values the server
     * reports.
     */
    data class GetSavedLevelsForCurrentUser(
        val __typename: String = "UserLevelSavePageV2",
        val saveList: List<SaveList?>,
        val page: Int,
        val pageSize: Int
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(RESPONSE_FIELDS[0], __typename)
                // A null list item is passed on as a null object, so null entries keep their
                // positions in the list.
                writer.writeList(RESPONSE_FIELDS[1], saveList) { value, listItemWriter ->
                    value?.forEach { listItem ->
                        listItemWriter.writeObject(listItem?.marshaller())
                    }
                }
                writer.writeInt(RESPONSE_FIELDS[2], page)
                writer.writeInt(RESPONSE_FIELDS[3], pageSize)
            }
        }

        companion object {
            /**
             * `saveList` is registered as a required list even though its elements may be null.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forList("saveList", "saveList", null, false, null),
                ResponseField.forInt("page", "page", null, false, null),
                ResponseField.forInt("pageSize", "pageSize", null, false, null)
            )

            fun Mapper(): ResponseFieldMapper<GetSavedLevelsForCurrentUser> = ResponseFieldMapper.invoke { invoke(it) }
            
            /**
             * `readList` can return null elements, which is why the type is `List<SaveList?>`.
             * Only a missing list as a whole fails the `!!`.
             */
            operator fun invoke(reader: ResponseReader): GetSavedLevelsForCurrentUser {
                return GetSavedLevelsForCurrentUser(
                    __typename = reader.readString(RESPONSE_FIELDS[0])!!,
                    saveList = reader.readList<SaveList>(RESPONSE_FIELDS[1]) { listItemReader ->
                        listItemReader.readObject<SaveList> { SaveList(it) }
                    }!!,
                    page = reader.readInt(RESPONSE_FIELDS[2])!!,
                    pageSize = reader.readInt(RESPONSE_FIELDS[3])!!
                )
            }
        }
    }

    /**
     * Root of the response. The field is nullable because its `ResponseField` is marked optional,
     * and no `!!` is applied when reading it.
     */
    data class Data(
        val getSavedLevelsForCurrentUser: GetSavedLevelsForCurrentUser?
    ) : Operation.Data {

        override fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeObject(
                    RESPONSE_FIELDS[0], 
                    getSavedLevelsForCurrentUser?.marshaller()
                )
            }
        }

        companion object {
            /**
             * The arguments map ties each field argument to a variable by name. Apollo resolves
             * these from `valueMap()`, so the names must match the keys written there.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forObject(
                    "getSavedLevelsForCurrentUser", 
                    "getSavedLevelsForCurrentUser", 
                    mapOf(
                        "page" to mapOf("kind" to "Variable", "variableName" to "page"),
                        "includeSaves" to mapOf("kind" to "Variable", "variableName" to "includeSaves")
                    ), 
                    true, 
                    null
                )
            )

            fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { invoke(it) }

            operator fun invoke(reader: ResponseReader): Data {
                return Data(
                    getSavedLevelsForCurrentUser = reader.readObject<GetSavedLevelsForCurrentUser>(RESPONSE_FIELDS[0]) { 
                        GetSavedLevelsForCurrentUser(it) 
                    }
                )
            }
        }
    }

    companion object {
        /**
         * Returned by `operationId()` and used when a request is composed with
         * `autoPersistQueries` enabled.
         */
        const val OPERATION_ID: String = "39e16a4b570c0177b57503a4853d25155a8fa50d320eb9832079acc80613e604"
        /**
         * `${'$'}` puts a literal dollar sign into the Kotlin string. `minify` collapses the
         * whitespace before the document is sent.
         */
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
            "query GetSavedLevelsForCurrentUser(${'$'}page: Int!, ${'$'}includeSaves:[String]) {\n" +
                "  getSavedLevelsForCurrentUser(page:${'$'}page, includeSaves:${'$'}includeSaves) {\n" +
                "    __typename\n" +
                "    saveList {\n" +
                "      __typename\n" +
                "      sceneName\n" +
                "      progressValue\n" +
                "      progressData64\n" +
                "      progressThumbData64\n" +
                "      saveDate\n" +
                "      del\n" +
                "    }\n" +
                "    page\n" +
                "    pageSize\n" +
                "  }\n" +
                "}"
        )
        /**
         * This name must match the operation name declared inside `QUERY_DOCUMENT`.
         */
        val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String = "GetSavedLevelsForCurrentUser"
        }
    }
}
