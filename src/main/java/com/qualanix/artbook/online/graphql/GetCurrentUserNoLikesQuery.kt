/*
 * Describes one GraphQL query that takes no variables and fetches the current user's profile,
 * hints, achievements and blocked users, but not likes. It also turns the server's JSON reply into
 * Kotlin objects. To send the query, composeRequestBody builds a request body from the query text,
 * the operation id and the operation name. To read the reply, the parse overloads hand the JSON to
 * the Apollo parser, which calls responseFieldMapper. That mapper builds the tree top-down through
 * Data, GetCurrentUserNoLikes, Achievement and Value, each reading its own RESPONSE_FIELDS by
 * index. Each marshaller walks the same tree to write it back out.
 */
package com.qualanix.artbook.online.graphql

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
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
 * Loads all data for the current user without the likes property.
 */
class GetCurrentUserNoLikesQuery : Query<GetCurrentUserNoLikesQuery.Data, GetCurrentUserNoLikesQuery.Data, Operation.Variables> {
    /**
     * Returns the fixed OPERATION_ID. When persisted queries are enabled, the request body carries
     * this id so the server can recognise the query without its text.
     */
    override fun operationId(): String = OPERATION_ID

    override fun queryDocument(): String = QUERY_DOCUMENT

    override fun name(): OperationName = OPERATION_NAME

    /**
     * Default request body: automatic persisted queries are off and the query text is included,
     * with default scalar adapters, so the full QUERY_DOCUMENT is always sent.
     */
    override fun composeRequestBody(): ByteString = OperationRequestBodyComposer.compose(this, false, true, ScalarTypeAdapters.DEFAULT)

    /**
     * Lets the caller choose whether to send the persisted-query id, the query text, or both.
     */
    override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean, scalarTypeAdapters: ScalarTypeAdapters): ByteString = 
        OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

    override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString = 
        OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters)

    /**
     * Root of the reading path: the parser calls this mapper once for the top-level "data" object,
     * and Data.invoke then descends into the nested types.
     */
    override fun responseFieldMapper(): ResponseFieldMapper<Data> {
        return object : ResponseFieldMapper<Data> {
            override fun map(responseReader: ResponseReader): Data {
                return Data.invoke(responseReader)
            }
        }
    }

    /**
     * All four parse overloads end in the BufferedSource form. A ByteString is first copied into
     * an okio Buffer, and a call without adapters uses ScalarTypeAdapters.DEFAULT.
     */
    override fun parse(source: BufferedSource): Response<Data> = 
        parse(source, ScalarTypeAdapters.DEFAULT)
    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> = SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)
    override fun parse(byteString: ByteString): Response<Data> = 
        parse(byteString, ScalarTypeAdapters.DEFAULT)
    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> = parse(Buffer().write(byteString), scalarTypeAdapters)
    /**
     * Returns its argument unchanged, because the query's data type and wrapped type are both
     * Data.
     */
    override fun wrapData(data: Data?): Data? = data
    /**
     * One entry of the user's achievements list: a key string paired with a nullable Value object.
     * __typename defaults to "AchievementMapTuple" but is overwritten by whatever the server
     * sends.
     */
    data class Achievement(
        val __typename: String = "AchievementMapTuple",
        val key: String?,
        val value: Value?
    ) {
        /**
         * Writes the fields in RESPONSE_FIELDS order. When value is null, writeObject receives
         * null and the field is written as null.
         */
        fun marshaller() =
                ResponseFieldMarshaller.invoke { writer ->
                    writer.writeString(RESPONSE_FIELDS[0], __typename)
                    writer.writeString(RESPONSE_FIELDS[1], key)
                    writer.writeObject(RESPONSE_FIELDS[2], value?.marshaller())
                }

        companion object {
            /**
             * The readers and writers address these fields by index, so reordering this array
             * means updating invoke and marshaller together. Only __typename is marked
             * non-optional.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forString("__typename", "__typename", null, false, null),
                    ResponseField.forString("key", "key", null, true, null),
                    ResponseField.forObject("value", "value", null, true, null)
            )

            operator fun invoke(reader: ResponseReader): Achievement {
                // The !! throws if the reply lacks __typename, which fails parsing of the whole
                // response.
                val __typename = reader.readString(RESPONSE_FIELDS[0])!!
                val key = reader.readString(RESPONSE_FIELDS[1])
                // If the JSON value is null, readObject returns null without running the lambda,
                // so Achievement.value stays null.
                val value = reader.readObject<Value>(RESPONSE_FIELDS[2]) { reader -> 
                    Value.invoke(reader)
                    }

                return Achievement(
                        __typename = __typename, 
                        key = key, 
                        value = value
                )
            }

            /**
             * Standalone mapper that reads an Achievement outside of a list.
             */
            fun Mapper() = object : ResponseFieldMapper<Achievement> {
                override fun map(responseReader: ResponseReader) =
                        Achievement.invoke(responseReader)
            }
        }
    }

    /**
     * Progress record inside an achievement. Both claimedLevel and progress are required Ints.
     */
    data class Value(
        val __typename: String = "Achievement",
        val claimedLevel: Int,
        val progress: Int
    ) {
        fun marshaller() =
                ResponseFieldMarshaller.invoke { writer ->
                    writer.writeString(RESPONSE_FIELDS[0], __typename)
                    writer.writeInt(RESPONSE_FIELDS[1], claimedLevel)
                    writer.writeInt(RESPONSE_FIELDS[2], progress)
                }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forString("__typename", "__typename", null, false, null),
                    ResponseField.forInt("claimedLevel", "claimedLevel", null, false, null),
                    ResponseField.forInt("progress", "progress", null, false, null)
            )

            operator fun invoke(reader: ResponseReader): Value {
                val __typename = reader.readString(RESPONSE_FIELDS[0])!!
                // A null or missing claimedLevel or progress throws here, so one bad achievement
                // aborts parsing of the whole reply.
                val claimedLevel = reader.readInt(RESPONSE_FIELDS[1])!!
                val progress = reader.readInt(RESPONSE_FIELDS[2])!!

                return Value(
                        __typename = __typename, 
                        claimedLevel = claimedLevel, 
                        progress = progress
                )
            }

            fun Mapper() = object : ResponseFieldMapper<Value> {
                override fun map(responseReader: ResponseReader) =
                        Value.invoke(responseReader)
            }
        }
    }

    /**
     * The user record returned by the query. Its fields mirror the selection in QUERY_DOCUMENT.
     */
    data class GetCurrentUserNoLikes(
        val __typename: String = "User",
        val username: String,
        val nickName: String?,
        val paintHints: Int,
        val pixelHints: Int,
        val lastSaveDate: String,
        val userType: String,
        val avatar: String?,
        val achievements: List<Achievement?>?,
        val blockedUsers: String?
    ) {
        /**
         * Writes the ten fields in the same index order that invoke reads them.
         */
        fun marshaller() =
                ResponseFieldMarshaller.invoke { writer ->
                    writer.writeString(RESPONSE_FIELDS[0], __typename)
                    writer.writeString(RESPONSE_FIELDS[1], username)
                    writer.writeString(RESPONSE_FIELDS[2], nickName)
                    writer.writeInt(RESPONSE_FIELDS[3], paintHints)
                    writer.writeInt(RESPONSE_FIELDS[4], pixelHints)
                    writer.writeString(RESPONSE_FIELDS[5], lastSaveDate)
                    writer.writeString(RESPONSE_FIELDS[6], userType)
                    writer.writeString(RESPONSE_FIELDS[7], avatar)
                    // A null achievements list is written as null. Null items inside the list are
                    // also written as null, so a list of [a, null] produces two entries, the
                    // second one null.
                    writer.writeList(RESPONSE_FIELDS[8], achievements) { value, listItemWriter ->
                            value?.forEach { value ->
                                    listItemWriter.writeObject(value?.marshaller())
                            }
                    }

                    writer.writeString(RESPONSE_FIELDS[9], blockedUsers)
                }

        companion object {
            /**
             * Ten fields, indexed 0 to 9. nickName, avatar, achievements and blockedUsers are
             * optional; every other field is required and read with !! in invoke.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forString("__typename", "__typename", null, false, null),
                    ResponseField.forString("username", "username", null, false, null),
                    ResponseField.forString("nickName", "nickName", null, true, null),
                    ResponseField.forInt("paintHints", "paintHints", null, false, null),
                    ResponseField.forInt("pixelHints", "pixelHints", null, false, null),
                    ResponseField.forString("lastSaveDate", "lastSaveDate", null, false, null),
                    ResponseField.forString("userType", "userType", null, false, null),
                    ResponseField.forString("avatar", "avatar", null, true, null),
                    ResponseField.forList("achievements", "achievements", null, true, null),
                    ResponseField.forString("blockedUsers", "blockedUsers", null, true, null)
            )

            operator fun invoke(reader: ResponseReader): GetCurrentUserNoLikes {
                // Required fields use !!, so a null username, paintHints, pixelHints, lastSaveDate
                // or userType throws during parsing instead of producing a partial object.
                val __typename = reader.readString(RESPONSE_FIELDS[0])!!
                val username = reader.readString(RESPONSE_FIELDS[1])!!
                val nickName = reader.readString(RESPONSE_FIELDS[2])
                val paintHints = reader.readInt(RESPONSE_FIELDS[3])!!
                val pixelHints = reader.readInt(RESPONSE_FIELDS[4])!!
                // lastSaveDate and userType are kept as raw strings, with no date or enum
                // conversion applied.
                val lastSaveDate = reader.readString(RESPONSE_FIELDS[5])!!
                val userType = reader.readString(RESPONSE_FIELDS[6])!!
                val avatar = reader.readString(RESPONSE_FIELDS[7])
                // Each list element is read as an Achievement object, and a null element stays
                // null, which is why the type is List<Achievement?>?. A missing or null list gives
                // null rather than an empty list.
                val achievements = reader.readList<Achievement>(RESPONSE_FIELDS[8]) { reader ->
                    reader.readObject<Achievement> { reader ->
                        Achievement.invoke(reader)
                    }
                }

                // blockedUsers is read as one nullable string, not as a list.
                val blockedUsers = reader.readString(RESPONSE_FIELDS[9])

                return GetCurrentUserNoLikes(
                        __typename = __typename, 
                        username = username, 
                        nickName = nickName, 
                        paintHints = paintHints, 
                        pixelHints = pixelHints, 
                        lastSaveDate = lastSaveDate, 
                        userType = userType, 
                        avatar = avatar, 
                        achievements = achievements, 
                        blockedUsers = blockedUsers
                )
            }

            fun Mapper() = object : ResponseFieldMapper<GetCurrentUserNoLikes> {
                override fun map(responseReader: ResponseReader) =
                        GetCurrentUserNoLikes.invoke(responseReader)
            }
        }
    }

    /**
     * Top-level result. The single field is nullable, so a null getCurrentUserNoLikes in the reply
     * gives Data(null) rather than a parse failure.
     */
    data class Data(
        val getCurrentUserNoLikes: GetCurrentUserNoLikes?
    ) : Operation.Data {
        /**
         * Writes the user object under the same response key it was read from, or null when there
         * is no user.
         */
        override fun marshaller() =
                ResponseFieldMarshaller.invoke { writer ->
                        writer.writeObject(RESPONSE_FIELDS[0], getCurrentUserNoLikes?.marshaller())
                }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forObject("getCurrentUserNoLikes", "getCurrentUserNoLikes", null, true, null)
            )

            /**
             * Reads the one root field and delegates to GetCurrentUserNoLikes.invoke only when the
             * value is non-null.
             */
            operator fun invoke(reader: ResponseReader): Data {
                val getCurrentUserNoLikes = reader.readObject<GetCurrentUserNoLikes>(RESPONSE_FIELDS[0]) { reader -> 
                    GetCurrentUserNoLikes.invoke(reader)
                    }

                return Data(
                        getCurrentUserNoLikes = getCurrentUserNoLikes
                )
            }

            /**
             * Standalone mapper for Data that matches the one returned by responseFieldMapper.
             */
            fun Mapper() = object : ResponseFieldMapper<Data> {
                override fun map(responseReader: ResponseReader) =
                        Data.invoke(responseReader)
            }
        }
    }

    /**
     * The query takes no arguments, so it always returns the empty variables object.
     */
    override fun variables(): Operation.Variables = Operation.EMPTY_VARIABLES

    companion object {
        /**
         * Fixed identifier returned by operationId() and sent in place of the query text when
         * persisted queries are used.
         */
        const val OPERATION_ID: String = "4c473f0daf8448fa0dea4e30e52f538c0b89c9274f0cae3740d2fafe2467c6ff"

        /**
         * trimMargin strips each leading "|", and minify then compacts the whitespace. The
         * selected fields must match the response keys in every RESPONSE_FIELDS array, because the
         * reader looks values up by those keys.
         */
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
                    """
                    |query GetCurrentUserNoLikes {
                    |  getCurrentUserNoLikes {
                    |    __typename
                    |    username
                    |    nickName
                    |    paintHints
                    |    pixelHints
                    |    lastSaveDate
                    |    userType
                    |    avatar
                    |    achievements {
                    |      __typename
                    |      key
                    |      value {
                    |        __typename
                    |        claimedLevel
                    |        progress
                    |      }
                    |    }
                    |    blockedUsers
                    |  }
                    |}
                    """.trimMargin()
                )

        /**
         * Returned by name(); it matches the operation name declared in QUERY_DOCUMENT.
         */
        val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String = "GetCurrentUserNoLikes"
        }
    }
}
