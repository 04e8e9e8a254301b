/*
 * Deletes the signed-in user's save for one named scene through a GraphQL mutation and turns the
 * reply into typed objects. The mutation instance holds `sceneName`, exposes it as the operation's
 * variables, and builds request bodies through `OperationRequestBodyComposer`. Replies go through
 * `SimpleOperationResponseParser`, which uses `responseFieldMapper` to build `Data`; `Data` in
 * turn reads the nested `DeleteSaveForCurrentUser` object. Each marshaller writes fields back in
 * the same order as its `RESPONSE_FIELDS` array, so readers and writers depend on those array
 * indices matching.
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
import java.io.IOException
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

/**
 * Only `sceneName` is in the primary constructor, so generated `equals`, `hashCode` and `copy`
 * consider the scene name alone; two mutations for the same scene compare equal.
 */
data class DeleteSaveForCurrentUserMutation(
    val sceneName: String
) : Mutation<DeleteSaveForCurrentUserMutation.Data, DeleteSaveForCurrentUserMutation.Data, Operation.Variables> {
    /**
     * The anonymous variables object is marked transient, so JVM serialization skips it. It reads
     * `sceneName` from the enclosing instance each time it is called.
     */
    @Transient
    private val variables: Operation.Variables = object : Operation.Variables() {
        // Returns a fresh single-entry map on every call. The key must match `$sceneName` in
        // `QUERY_DOCUMENT`.
        override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>(
            "sceneName" to this@DeleteSaveForCurrentUserMutation.sceneName
        )

        // Writes the same key as a string input. The query declares it as `String!`, so the
        // non-null Kotlin type fits that requirement.
        override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller {
            it.writeString("sceneName", this@DeleteSaveForCurrentUserMutation.sceneName)
        }
    }

    override fun operationId(): String = OPERATION_ID

    override fun queryDocument(): String = QUERY_DOCUMENT

    override fun name(): OperationName = OPERATION_NAME

    /**
     * This is the default body: no automatic persisted queries, the full query text included, and
     * the default scalar adapters.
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

    /**
     * Lets callers choose whether to use persisted queries and whether to send the query text; the
     * other two overloads fix these flags.
     */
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

    override fun variables(): Operation.Variables = variables

    /**
     * The parser calls this mapper on the top-level reader to build `Data`.
     */
    override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { responseReader
            -> DeleteSaveForCurrentUserMutation.Data(responseReader) }

    @Throws(IOException::class)
    override fun parse(source: BufferedSource): Response<Data> = parse(source,
            ScalarTypeAdapters.DEFAULT)

    @Throws(IOException::class)
    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
            SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

    @Throws(IOException::class)
    override fun parse(byteString: ByteString): Response<Data> = parse(byteString,
            ScalarTypeAdapters.DEFAULT)

    /**
     * Copies the byte string into a new `Buffer` so that the stream-based parse path handles both
     * input forms.
     */
    @Throws(IOException::class)
    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
            parse(Buffer().write(byteString), scalarTypeAdapters)

    /**
     * No wrapping is applied: the operation's data type and its result type are the same `Data`.
     */
    override fun wrapData(data: Data?): Data? = data

    /**
     * `__typename` defaults to `"SaveResult"`. Both date fields are nullable strings and are
     * passed through without any parsing.
     */
    data class DeleteSaveForCurrentUser(
        val __typename: String = "SaveResult",
        val saveCount: Int,
        val currentSaveDate: String?,
        val beforeSaveDate: String?
    ) {
        /**
         * Each index here must point at the matching entry in `RESPONSE_FIELDS`. For example,
         * index 1 is `saveCount`, written as an int.
         */
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
            it.writeString(RESPONSE_FIELDS[0], __typename)
            it.writeInt(RESPONSE_FIELDS[1], saveCount)
            it.writeString(RESPONSE_FIELDS[2], currentSaveDate)
            it.writeString(RESPONSE_FIELDS[3], beforeSaveDate)
        }

        companion object {
            /**
             * The fourth argument is the nullable flag. It is false for `__typename` and
             * `saveCount`, and true for the two date fields.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forString("__typename", "__typename",
                    null, false, null),
                    ResponseField.forInt("saveCount", "saveCount", null,
                    false, null),
                    ResponseField.forString("currentSaveDate",
                    "currentSaveDate", null, true, null),
                    ResponseField.forString("beforeSaveDate",
                    "beforeSaveDate", null, true, null))

            /**
             * The `!!` on the first two reads throws `NullPointerException` if the reply lacks
             * `__typename` or `saveCount`. Missing dates simply become null.
             */
            operator fun invoke(reader: ResponseReader): DeleteSaveForCurrentUser {
                val __typename = reader.readString(RESPONSE_FIELDS[0])!!
                val saveCount = reader.readInt(RESPONSE_FIELDS[1])!!
                val currentSaveDate: String? = reader.readString(RESPONSE_FIELDS[2])
                val beforeSaveDate: String? = reader.readString(RESPONSE_FIELDS[3])
                return DeleteSaveForCurrentUser(
                    __typename = __typename,
                    saveCount = saveCount,
                    currentSaveDate = currentSaveDate,
                    beforeSaveDate = beforeSaveDate
                )
            }

            fun Mapper(): ResponseFieldMapper<DeleteSaveForCurrentUser> =
                    ResponseFieldMapper { responseReader ->
                        DeleteSaveForCurrentUser.invoke(responseReader)
                    }
        }
    }

    /**
     * `deleteSaveForCurrentUser` is nullable, matching the nullable field declared below. A null
     * reply field yields `Data(null)` rather than an error.
     */
    data class Data(val deleteSaveForCurrentUser: DeleteSaveForCurrentUser?) : Operation.Data {
        override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
            // A null child passes a null marshaller, so the object field is written as null.
            it.writeObject(RESPONSE_FIELDS[0], deleteSaveForCurrentUser?.marshaller())
        }

        companion object {
            /**
             * The argument map binds the field's `sceneName` argument to the operation variable
             * `sceneName`. This mirrors `deleteSaveForCurrentUser(sceneName:$sceneName)` in the
             * query.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forObject("deleteSaveForCurrentUser", "deleteSaveForCurrentUser",
                    mapOf("sceneName" to mapOf(
                        "kind" to "Variable",
                        "variableName" to "sceneName"
                    )), true, null))

            /**
             * The lambda receives a reader scoped to the nested object and delegates to
             * `DeleteSaveForCurrentUser.invoke`.
             */
            operator fun invoke(reader: ResponseReader): Data = Data(reader.readObject<DeleteSaveForCurrentUser>(RESPONSE_FIELDS[0]) { reader0 ->
                DeleteSaveForCurrentUser(reader0)
            })

            fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { responseReader ->
                Data.invoke(responseReader)
            }
        }
    }

    companion object {
        /**
         * Fixed identifier returned by `operationId()`; it is the same for every scene name.
         */
        const val OPERATION_ID: String =
                "5c30c1591c1adf40cc2c2ca484ba7fedcc12d3daccc252adff6800cad65252b8"

        /**
         * `${'$'}` puts a literal dollar sign into the Kotlin string. `minify` condenses the
         * multi-line text before it is sent.
         */
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
                "mutation DeleteSaveForCurrentUser(${'$'}sceneName: String!) {\n  deleteSaveForCurrentUser(sceneName:${'$'}sceneName) {\n    __typename\n    saveCount\n    currentSaveDate\n    beforeSaveDate\n  }\n}"
        )

        /**
         * Must match the operation name `DeleteSaveForCurrentUser` inside `QUERY_DOCUMENT`.
         */
        val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String = "DeleteSaveForCurrentUser"
        }
    }
}
