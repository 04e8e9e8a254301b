/*
 * Describes one GraphQL query for the current user that takes no arguments, and turns its JSON
 * responses into nested Kotlin values. Request bodies are built from QUERY_DOCUMENT by
 * OperationRequestBodyComposer. Every parse overload ends in SimpleOperationResponseParser, which
 * calls responseFieldMapper to build Data. Data, GetCurrentUser, Like, Achievement and Value each
 * read their fields through a private RESPONSE_FIELDS array and write them back through a
 * marshaller in the same order. That array, the indexes used against it and the selection set in
 * QUERY_DOCUMENT must change together. The reader finds fields by response name, and the code
 * reaches them by index.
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
import com.apollographql.apollo.api.internal.ResponseWriter
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

/**
 * GraphQL request/response objects for `query GetCurrentUser`.
 *
 * Responses are parsed with apollo-api's [SimpleOperationResponseParser].
 */
class GetCurrentUserQuery :
    Query<GetCurrentUserQuery.Data, GetCurrentUserQuery.Data, Operation.Variables> {

    /**
     * Returns the shared OPERATION_NAME instance, whose name() is "GetCurrentUser".
     */
    override fun name(): OperationName = OPERATION_NAME

    override fun queryDocument(): String = QUERY_DOCUMENT

    override fun operationId(): String = OPERATION_ID

    /**
     * The query declares no variables, so the library's shared empty variables object is returned.
     */
    override fun variables(): Operation.Variables = Operation.EMPTY_VARIABLES

    /**
     * Data is both the parsed type and the wrapped type, so wrapping is the identity, and a null
     * input stays null.
     */
    override fun wrapData(data: Data?): Data? = data

    /**
     * Uses the default scalar adapters, which is enough because every field here is read as a
     * String, an Int, an object or a list.
     */
    override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

    override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

    /**
     * Copies the bytes into a fresh okio Buffer and takes the BufferedSource path, so both
     * ByteString overloads reach the same parser as the source overloads.
     */
    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        parse(Buffer().write(byteString), scalarTypeAdapters)

    /**
     * The parser calls this with a reader on the response's data object. Data(it) resolves to
     * Data.invoke(reader), not to the constructor.
     */
    override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { Data(it) }

    /**
     * Serializes the request with the query document included and without auto-persisted queries.
     */
    override fun composeRequestBody(): ByteString =
        OperationRequestBodyComposer.compose(this, false, true, ScalarTypeAdapters.DEFAULT)

    /**
     * Sets the same flags as the no-argument overload, but uses the scalar adapters the caller
     * supplies.
     */
    override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
        OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters)

    /**
     * Full form that lets the caller choose both flags. The two shorter overloads pass false for
     * autoPersistQueries and true for withQueryDocument.
     */
    override fun composeRequestBody(
        autoPersistQueries: Boolean,
        withQueryDocument: Boolean,
        scalarTypeAdapters: ScalarTypeAdapters
    ): ByteString = OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

    /**
     * Root of the response. getCurrentUser is null whenever the reader yields null for that field.
     */
    data class Data(val getCurrentUser: GetCurrentUser?) : Operation.Data {
        // Writes the user through its own marshaller. A null user is written as a null object.
        override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeObject(RESPONSE_FIELDS[0], getCurrentUser?.marshaller())
        }

        companion object {
            private val RESPONSE_FIELDS = arrayOf(
                ResponseField.forObject("getCurrentUser", "getCurrentUser", null, true, null)
            )

            /**
             * The lambda receives a nested reader for the user object and builds a GetCurrentUser
             * through its invoke.
             */
            operator fun invoke(reader: ResponseReader): Data = Data(
                getCurrentUser = reader.readObject(RESPONSE_FIELDS[0]) { GetCurrentUser(it) }
            )

            /**
             * Wraps invoke as a ResponseFieldMapper, giving the same result as
             * responseFieldMapper() on the query.
             */
            fun Mapper() = ResponseFieldMapper { reader -> invoke(reader) }
        }
    }

    /**
     * The user record. The __typename default applies only when an instance is built by hand,
     * because invoke always passes the value read from the response.
     */
    data class GetCurrentUser(
        val __typename: String = "User",
        val username: String,
        val nickName: String?,
        val likes: List<Like?>?,
        val paintHints: Int,
        val pixelHints: Int,
        val lastSaveDate: String,
        val userType: String,
        val avatar: String?,
        val achievements: List<Achievement?>?,
        val blockedUsers: String?,
    ) {
        /**
         * Writes the fields in RESPONSE_FIELDS order, so the output has the shape of the response.
         * List items delegate to each item's own marshaller.
         */
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            writer.writeString(RESPONSE_FIELDS[1], username)
            writer.writeString(RESPONSE_FIELDS[2], nickName)
            // A null list is written as null. Null elements are written as null objects, so a list
            // such as [like, null] keeps its length of two.
            writer.writeList(RESPONSE_FIELDS[3], likes) { items, listItemWriter ->
                items?.forEach { listItemWriter.writeObject(it?.marshaller()) }
            }
            // The hint counts come from non-null properties, so they are always present in the
            // output.
            writer.writeInt(RESPONSE_FIELDS[4], paintHints)
            writer.writeInt(RESPONSE_FIELDS[5], pixelHints)
            writer.writeString(RESPONSE_FIELDS[6], lastSaveDate)
            writer.writeString(RESPONSE_FIELDS[7], userType)
            writer.writeString(RESPONSE_FIELDS[8], avatar)
            writer.writeList(RESPONSE_FIELDS[9], achievements) { items, listItemWriter ->
                items?.forEach { listItemWriter.writeObject(it?.marshaller()) }
            }
            writer.writeString(RESPONSE_FIELDS[10], blockedUsers)
        }

        companion object {
            /**
             * The optional flag is true for nickName, likes, avatar, achievements and
             * blockedUsers, matching the nullable properties, and the other fields are required.
             * Position n here is what RESPONSE_FIELDS[n] means in both marshaller and invoke, so
             * reordering must update both.
             */
            private val RESPONSE_FIELDS = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("username", "username", null, false, null),
                ResponseField.forString("nickName", "nickName", null, true, null),
                ResponseField.forList("likes", "likes", null, true, null),
                ResponseField.forInt("paintHints", "paintHints", null, false, null),
                ResponseField.forInt("pixelHints", "pixelHints", null, false, null),
                ResponseField.forString("lastSaveDate", "lastSaveDate", null, false, null),
                ResponseField.forString("userType", "userType", null, false, null),
                ResponseField.forString("avatar", "avatar", null, true, null),
                ResponseField.forList("achievements", "achievements", null, true, null),
                ResponseField.forString("blockedUsers", "blockedUsers", null, true, null),
            )

            /**
             * Each !! turns a null from the reader for a required field into a
             * NullPointerException that propagates out of invoke, so no partial user is produced.
             */
            operator fun invoke(reader: ResponseReader): GetCurrentUser = GetCurrentUser(
                __typename = reader.readString(RESPONSE_FIELDS[0])!!,
                username = reader.readString(RESPONSE_FIELDS[1])!!,
                nickName = reader.readString(RESPONSE_FIELDS[2]),
                likes = reader.readList(RESPONSE_FIELDS[3]) { listItemReader ->
                    listItemReader.readObject { Like(it) }
                },
                paintHints = reader.readInt(RESPONSE_FIELDS[4])!!,
                pixelHints = reader.readInt(RESPONSE_FIELDS[5])!!,
                lastSaveDate = reader.readString(RESPONSE_FIELDS[6])!!,
                userType = reader.readString(RESPONSE_FIELDS[7])!!,
                avatar = reader.readString(RESPONSE_FIELDS[8]),
                achievements = reader.readList(RESPONSE_FIELDS[9]) { listItemReader ->
                    listItemReader.readObject { Achievement(it) }
                },
                blockedUsers = reader.readString(RESPONSE_FIELDS[10]),
            )

            fun Mapper() = ResponseFieldMapper { reader -> invoke(reader) }
        }
    }

    /**
     * A liked item carrying only its scene name. Both fields are required, so a like with a null
     * sceneName makes invoke throw.
     */
    data class Like(
        val __typename: String = "UserPost",
        val sceneName: String,
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            writer.writeString(RESPONSE_FIELDS[1], sceneName)
        }

        companion object {
            private val RESPONSE_FIELDS = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("sceneName", "sceneName", null, false, null),
            )

            /**
             * Reads the two fields in array order, using the nested reader handed over by the list
             * reader in GetCurrentUser.invoke.
             */
            operator fun invoke(reader: ResponseReader): Like = Like(
                __typename = reader.readString(RESPONSE_FIELDS[0])!!,
                sceneName = reader.readString(RESPONSE_FIELDS[1])!!,
            )

            fun Mapper() = ResponseFieldMapper { reader -> invoke(reader) }
        }
    }

    /**
     * One key/value entry in the achievements list. key and value are both nullable, so an entry
     * may carry neither.
     */
    data class Achievement(
        val __typename: String = "AchievementMapTuple",
        val key: String?,
        val value: Value?,
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            writer.writeString(RESPONSE_FIELDS[1], key)
            // A null value writes a null object instead of calling a marshaller.
            writer.writeObject(RESPONSE_FIELDS[2], value?.marshaller())
        }

        companion object {
            private val RESPONSE_FIELDS = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("key", "key", null, true, null),
                ResponseField.forObject("value", "value", null, true, null),
            )

            /**
             * value is read with a nested reader and built by Value.invoke. It stays null when the
             * reader yields null.
             */
            operator fun invoke(reader: ResponseReader): Achievement = Achievement(
                __typename = reader.readString(RESPONSE_FIELDS[0])!!,
                key = reader.readString(RESPONSE_FIELDS[1]),
                value = reader.readObject(RESPONSE_FIELDS[2]) { Value(it) },
            )

            fun Mapper() = ResponseFieldMapper { reader -> invoke(reader) }
        }
    }

    /**
     * Numbers for one achievement. For example,
     * {"__typename":"Achievement","claimedLevel":2,"progress":40} reads as Value("Achievement", 2,
     * 40), while a null in either Int field makes invoke throw.
     */
    data class Value(
        val __typename: String = "Achievement",
        val claimedLevel: Int,
        val progress: Int,
    ) {
        /**
         * Writes the three fields in RESPONSE_FIELDS order, mirroring invoke.
         */
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            writer.writeInt(RESPONSE_FIELDS[1], claimedLevel)
            writer.writeInt(RESPONSE_FIELDS[2], progress)
        }

        companion object {
            private val RESPONSE_FIELDS = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forInt("claimedLevel", "claimedLevel", null, false, null),
                ResponseField.forInt("progress", "progress", null, false, null),
            )

            operator fun invoke(reader: ResponseReader): Value = Value(
                __typename = reader.readString(RESPONSE_FIELDS[0])!!,
                claimedLevel = reader.readInt(RESPONSE_FIELDS[1])!!,
                progress = reader.readInt(RESPONSE_FIELDS[2])!!,
            )

            fun Mapper() = ResponseFieldMapper { reader -> invoke(reader) }
        }
    }

    /**
     * These values are built once, when the class is initialised, so QUERY_DOCUMENT is minified
     * then and not on each request.
     */
    companion object {
        /**
         * An anonymous OperationName created once and shared by every instance through name().
         */
        val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String = "GetCurrentUser"
        }

        /**
         * An opaque string literal returned as-is by operationId(). Editing QUERY_DOCUMENT does
         * not change it.
         */
        const val OPERATION_ID: String = "8b3be95e81aaaff8906f45c498f5ab0715c9ca1b3131d0e14ba67e3faba54acc"

        // Minified operation document.
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
            """
            query GetCurrentUser {
              getCurrentUser {
                __typename
                username
                nickName
                likes {
                  __typename
                  sceneName
                }
                paintHints
                pixelHints
                lastSaveDate
                userType
                avatar
                achievements {
                  __typename
                  key
                  value {
                    __typename
                    claimedLevel
                    progress
                  }
                }
                blockedUsers
              }
            }
            """.trimIndent()
        )
    }
}
