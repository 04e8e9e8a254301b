/*
 * Builds the sign-in-with-Facebook GraphQL mutation request for an Apollo client and turns the
 * server's JSON reply into typed Kotlin objects. The constructor arguments become the seven
 * mutation variables, which the Variables object exposes both as a map and through an input
 * marshaller. composeRequestBody pairs those variables with the minified query document. The parse
 * overloads funnel bytes into SimpleOperationResponseParser, which builds Data through
 * responseFieldMapper. Data then descends through SignInUserWithFacebook, User, Like, Achievement
 * and Value; each reads its fields by position in its own RESPONSE_FIELDS array and can write them
 * back out through its marshaller.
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
 * Each constructor property feeds one mutation variable of the same name. The variables field is
 * declared in the class body, so it takes no part in the data class's equals, hashCode, copy or
 * toString.
 */
data class SignInFacebookMutation(
        val username: String,
        val nickName: String,
        val clientID: String,
        val email: String,
        val facebookToken: String,
        val pixelHintCount: Int,
        val paintHintCount: Int
) : Mutation<SignInFacebookMutation.Data, SignInFacebookMutation.Data, Operation.Variables> {
    @Transient
    private val variables: Operation.Variables = object : Operation.Variables() {
        // A new mutable map is built on every call, so changes a caller makes to one returned map
        // do not reach later calls. The keys must match the variable names declared in
        // QUERY_DOCUMENT.
        override fun valueMap() = mutableMapOf<String, Any>().apply {
            put("username", username)
            put("nickName", nickName)
            put("clientID", clientID)
            put("email", email)
            put("facebookToken", facebookToken)
            put("pixelHintCount", pixelHintCount)
            put("paintHintCount", paintHintCount)
        }

        // Writes the same seven values as valueMap. The five strings go through writeString and
        // the two hint counts through writeInt, matching the String! and Int! types in the
        // mutation signature.
        override fun marshaller(): InputFieldMarshaller {
            return InputFieldMarshaller.invoke {
                writer -> writer.writeString("username", username)
                writer.writeString("nickName", nickName)
                writer.writeString("clientID", clientID)
                writer.writeString("email", email)
                writer.writeString("facebookToken", facebookToken)
                writer.writeInt("pixelHintCount", pixelHintCount)
                writer.writeInt("paintHintCount", paintHintCount)
            }
        }
    }

    /**
     * Returns the fixed OPERATION_ID constant from the companion object; nothing here depends on
     * the variables.
     */
    override fun operationId(): String = OPERATION_ID

    override fun queryDocument(): String = QUERY_DOCUMENT

    /**
     * Data serves as both the raw and the wrapped result type, so the value passes through
     * unchanged, null included.
     */
    override fun wrapData(data: Data?): Data? = data

    override fun variables(): Operation.Variables = variables

    override fun name(): OperationName = OPERATION_NAME

    /**
     * Every parse path ends here: the mapper hands the top-level reader to Data.invoke, which
     * builds the whole tree of nested types.
     */
    override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { Data(it) }

    /**
     * With autoPersistQueries false and withQueryDocument true, the body carries the full query
     * text, encoded with the default scalar adapters.
     */
    override fun composeRequestBody(): ByteString = OperationRequestBodyComposer.compose(
    operation = this,
    autoPersistQueries = false,
    withQueryDocument = true,
    scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
)

    /**
     * Makes the same fixed choices as the no-argument overload but uses the scalar adapters the
     * caller supplies.
     */
    override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString = OperationRequestBodyComposer.compose(
    operation = this,
    autoPersistQueries = false,
    withQueryDocument = true,
    scalarTypeAdapters = scalarTypeAdapters
)

    /**
     * Of the three overloads, this is the only one that lets a caller leave out the query document
     * or turn on persisted queries. All three delegate to OperationRequestBodyComposer with this
     * operation.
     */
    override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean, scalarTypeAdapters: ScalarTypeAdapters): ByteString = OperationRequestBodyComposer.compose(
    operation = this,
    autoPersistQueries = autoPersistQueries,
    withQueryDocument = withQueryDocument,
    scalarTypeAdapters = scalarTypeAdapters
)

    /**
     * The four parse overloads form a chain. A ByteString is copied into an okio Buffer, a missing
     * adapter argument becomes ScalarTypeAdapters.DEFAULT, and the last overload does the parsing.
     */
    override fun parse(byteString: ByteString): Response<Data>
            = parse(byteString, ScalarTypeAdapters.DEFAULT)
    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data>
            = parse(Buffer().write(byteString), scalarTypeAdapters)
    override fun parse(source: BufferedSource): Response<Data>
            = parse(source, ScalarTypeAdapters.DEFAULT)
    /**
     * SimpleOperationResponseParser reads the response and uses this operation's
     * responseFieldMapper to build Data.
     */
    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> = SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

    /**
     * This is the top-level result. signInUserWithFacebook is nullable, so a response carrying
     * null for that field gives a Data with a null member instead of a failure.
     */
    data class Data (
            val signInUserWithFacebook: SignInUserWithFacebook?

    ) : Operation.Data {

        // A null child is passed to writeObject as null rather than being skipped.
        override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeObject(RESPONSE_FIELDS[0], signInUserWithFacebook?.marshaller())
        }

        companion object {
            /**
             * The single entry describes the signInUserWithFacebook field. Each argument map marks
             * its value as kind Variable and names the variable to substitute, so the seven
             * arguments line up with the keys in valueMap. The trailing true marks the field
             * nullable.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forObject("signInUserWithFacebook", "signInUserWithFacebook", mapOf<String, Any>(
                            "username" to mapOf<String, Any>(
                                    "kind" to "Variable",
                                    "variableName" to "username"
                            ),
                            "nickName" to mapOf<String, Any>(
                                    "kind" to "Variable",
                                    "variableName" to "nickName"
                            ),
                            "clientID" to mapOf<String, Any>(
                                    "kind" to "Variable",
                                    "variableName" to "clientID"
                            ),
                            "email" to mapOf<String, Any>(
                                    "kind" to "Variable",
                                    "variableName" to "email"
                            ),
                            "facebookToken" to mapOf<String, Any>(
                                    "kind" to "Variable",
                                    "variableName" to "facebookToken"
                            ),
                            "pixelHintCount" to mapOf<String, Any>(
                                    "kind" to "Variable",
                                    "variableName" to "pixelHintCount"
                            ),
                            "paintHintCount" to mapOf<String, Any>(
                                    "kind" to "Variable",
                                    "variableName" to "paintHintCount"
                            )
                    ), true, null)
            )
            /**
             * readObject hands a nested reader to the lambda, and the result, which may be null,
             * becomes the Data property.
             */
            operator fun invoke(reader: ResponseReader): Data = reader.run {
                val signInUserWithFacebook = readObject<SignInUserWithFacebook>(RESPONSE_FIELDS[0]) { reader ->
                    reader.run {
                        SignInUserWithFacebook.invoke(this)
                    }
                }

                Data(
                        signInUserWithFacebook = signInUserWithFacebook
                )
            }

            /**
             * Does the same as the mutation's responseFieldMapper; both route to Data.invoke.
             */
            fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { reader -> reader.run { Data.invoke(this) } }
        }
    }

    /**
     * __typename defaults to "Token", but invoke always passes the value read from the response
     * instead.
     */
    data class SignInUserWithFacebook (
            val __typename: String = "Token",
            val token: String,
            val isNewUser: Boolean,
            val user: User?
    ) {
        /**
         * The indices must match the positions in RESPONSE_FIELDS that invoke also uses;
         * reordering the array without updating both would pair values with the wrong fields.
         */
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            writer.writeString(RESPONSE_FIELDS[1], token)
            writer.writeBoolean(RESPONSE_FIELDS[2], isNewUser)
            writer.writeObject(RESPONSE_FIELDS[3], user?.marshaller())
        }

        companion object {
            /**
             * Only user is flagged nullable (true). The other three fields are non-null, and
             * invoke enforces that with !!.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forString("__typename", "__typename", null, false, null),
                    ResponseField.forString("token", "token", null, false, null),
                    ResponseField.forBoolean("isNewUser", "isNewUser", null, false, null),
                    ResponseField.forObject("user", "user", null, true, null)
            )
            operator fun invoke(reader: ResponseReader): SignInUserWithFacebook = reader.run {
                // !! throws NullPointerException when a non-null field reads as null, so a reply
                // missing token or isNewUser fails the parse instead of producing a partial
                // object.
                val __typename = readString(RESPONSE_FIELDS[0])!!
                val token = readString(RESPONSE_FIELDS[1])!!
                val isNewUser = readBoolean(RESPONSE_FIELDS[2])!!
                // user is read as a nested object and kept nullable, matching the true flag in
                // RESPONSE_FIELDS.
                val user = readObject<User>(RESPONSE_FIELDS[3]) { reader ->
                    reader.run {
                        User.invoke(this)
                    }
                }

                SignInUserWithFacebook(
                        __typename = __typename,
                        token = token,
                        isNewUser = isNewUser,
                        user = user
                )
            }

            fun Mapper(): ResponseFieldMapper<SignInUserWithFacebook> = ResponseFieldMapper.invoke { reader -> reader.run { SignInUserWithFacebook.invoke(this) } }
        }
    }

    /**
     * The nullable properties line up with the fields flagged true in RESPONSE_FIELDS: nickName,
     * likes, avatar, achievements and blockedUsers. The rest are enforced with !! in invoke.
     */
    data class User (
            val __typename: String = "User",
            val username: String,
            val nickName: String?,
            val likes: List<Like?>?,
            val paintHints: Int,
            val pixelHints: Int,
            val lastSaveDate: String,
            val avatar: String?,
            val achievements: List<Achievement?>?,
            val blockedUsers: String?
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            writer.writeString(RESPONSE_FIELDS[1], username)
            writer.writeString(RESPONSE_FIELDS[2], nickName)
            // The list and its items are both nullable. value?.forEach writes no items when the
            // list itself is null, and each null item is written as a null object.
            writer.writeList(RESPONSE_FIELDS[3], likes, { value, listItemWriter ->
                value?.forEach { value ->
                    listItemWriter.writeObject(value?.marshaller())
                }

            })
            // Index 4 is paintHints and index 5 is pixelHints, as laid out in RESPONSE_FIELDS.
            // These reply fields are distinct from the constructor's request variables
            // paintHintCount and pixelHintCount.
            writer.writeInt(RESPONSE_FIELDS[4], paintHints)
            writer.writeInt(RESPONSE_FIELDS[5], pixelHints)
            // lastSaveDate stays a plain String; no date parsing or custom adapter is applied.
            writer.writeString(RESPONSE_FIELDS[6], lastSaveDate)
            writer.writeString(RESPONSE_FIELDS[7], avatar)
            // Null handling matches likes: a null list writes no items, and null achievements are
            // written as null objects.
            writer.writeList(RESPONSE_FIELDS[8], achievements, { value, listItemWriter ->
                value?.forEach { value ->
                    listItemWriter.writeObject(value?.marshaller())
                }

            })
            writer.writeString(RESPONSE_FIELDS[9], blockedUsers)
        }

        companion object {
            /**
             * The ten entries are indexed 0 to 9 by both marshaller and invoke, and the boolean
             * argument marks nullability. The two forList entries carry no item type, so item
             * decoding is left to the lambdas in invoke.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forString("__typename", "__typename", null, false, null),
                    ResponseField.forString("username", "username", null, false, null),
                    ResponseField.forString("nickName", "nickName", null, true, null),
                    ResponseField.forList("likes", "likes", null, true, null),
                    ResponseField.forInt("paintHints", "paintHints", null, false, null),
                    ResponseField.forInt("pixelHints", "pixelHints", null, false, null),
                    ResponseField.forString("lastSaveDate", "lastSaveDate", null, false, null),
                    ResponseField.forString("avatar", "avatar", null, true, null),
                    ResponseField.forList("achievements", "achievements", null, true, null),
                    ResponseField.forString("blockedUsers", "blockedUsers", null, true, null)
            )
            /**
             * Reads each field by its RESPONSE_FIELDS position and applies !! only to the non-null
             * ones. A null username, paintHints, pixelHints or lastSaveDate therefore aborts the
             * whole parse.
             */
            operator fun invoke(reader: ResponseReader): User = reader.run {
                val __typename = readString(RESPONSE_FIELDS[0])!!
                val username = readString(RESPONSE_FIELDS[1])!!
                val nickName = readString(RESPONSE_FIELDS[2])
                // For each list item, the lambda reads an object and builds a Like through
                // Like.invoke. The resulting list may hold nulls, as its List<Like?>? type allows.
                val likes = readList<Like>(RESPONSE_FIELDS[3]) { reader ->
                    reader.readObject<Like> { reader ->
                        reader.run {
                            Like.invoke(this)
                        }
                    }

                }

                val paintHints = readInt(RESPONSE_FIELDS[4])!!
                val pixelHints = readInt(RESPONSE_FIELDS[5])!!
                val lastSaveDate = readString(RESPONSE_FIELDS[6])!!
                val avatar = readString(RESPONSE_FIELDS[7])
                // Achievements are decoded like likes. Each item builds an Achievement, whose own
                // invoke descends into Value.
                val achievements = readList<Achievement>(RESPONSE_FIELDS[8]) { reader ->
                    reader.readObject<Achievement> { reader ->
                        reader.run {
                            Achievement.invoke(this)
                        }
                    }

                }

                val blockedUsers = readString(RESPONSE_FIELDS[9])

                // __typename is passed from the response, overriding the "User" default.
                User(
                        __typename = __typename,
                        username = username,
                        nickName = nickName,
                        likes = likes,
                        paintHints = paintHints,
                        pixelHints = pixelHints,
                        lastSaveDate = lastSaveDate,
                        avatar = avatar,
                        achievements = achievements,
                        blockedUsers = blockedUsers
                )
            }

            /**
             * Wraps invoke as a ResponseFieldMapper, so a User can be read without going through
             * Data.
             */
            fun Mapper(): ResponseFieldMapper<User> = ResponseFieldMapper.invoke { reader -> reader.run { User.invoke(this) } }
        }
    }

    /**
     * Each like carries only a required scene name. Both fields are non-null, so a null in either
     * fails the parse through !! in invoke.
     */
    data class Like (
            val __typename: String = "UserPost",
            val sceneName: String
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            writer.writeString(RESPONSE_FIELDS[1], sceneName)
        }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forString("__typename", "__typename", null, false, null),
                    ResponseField.forString("sceneName", "sceneName", null, false, null)
            )
            operator fun invoke(reader: ResponseReader): Like = reader.run {
                val __typename = readString(RESPONSE_FIELDS[0])!!
                val sceneName = readString(RESPONSE_FIELDS[1])!!

                Like(
                        __typename = __typename,
                        sceneName = sceneName
                )
            }

            fun Mapper(): ResponseFieldMapper<Like> = ResponseFieldMapper.invoke { reader -> reader.run { Like.invoke(this) } }
        }
    }

    /**
     * key and value are both nullable, so an entry may have neither set; __typename is the only
     * required field.
     */
    data class Achievement (
            val __typename: String = "AchievementMapTuple",
            val key: String?,
            val value: Value?
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            writer.writeString(RESPONSE_FIELDS[1], key)
            writer.writeObject(RESPONSE_FIELDS[2], value?.marshaller())
        }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forString("__typename", "__typename", null, false, null),
                    ResponseField.forString("key", "key", null, true, null),
                    ResponseField.forObject("value", "value", null, true, null)
            )
            operator fun invoke(reader: ResponseReader): Achievement = reader.run {
                val __typename = readString(RESPONSE_FIELDS[0])!!
                val key = readString(RESPONSE_FIELDS[1])
                // value is read as a nested object and decoded by Value.invoke, the deepest level
                // of the tree.
                val value = readObject<Value>(RESPONSE_FIELDS[2]) { reader ->
                    reader.run {
                        Value.invoke(this)
                    }
                }

                Achievement(
                        __typename = __typename,
                        key = key,
                        value = value
                )
            }

            fun Mapper(): ResponseFieldMapper<Achievement> = ResponseFieldMapper.invoke { reader -> reader.run { Achievement.invoke(this) } }
        }
    }

    /**
     * Both counters are required Ints, so a response with null for claimedLevel or progress makes
     * invoke throw.
     */
    data class Value (
            val __typename: String = "Achievement",
            val claimedLevel: Int,
            val progress: Int
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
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
            operator fun invoke(reader: ResponseReader): Value = reader.run {
                val __typename = readString(RESPONSE_FIELDS[0])!!
                val claimedLevel = readInt(RESPONSE_FIELDS[1])!!
                val progress = readInt(RESPONSE_FIELDS[2])!!

                Value(
                        __typename = __typename,
                        claimedLevel = claimedLevel,
                        progress = progress
                )
            }

            fun Mapper(): ResponseFieldMapper<Value> = ResponseFieldMapper.invoke { reader -> reader.run { Value.invoke(this) } }
        }
    }

    companion object {
        /**
         * This fixed identifier is what operationId() returns; it is not derived from the
         * variables at runtime.
         */
        const val OPERATION_ID: String =
                "9a609af0bdc7ffa5e3b188f9279b20ee5c80fe2684fb9d4efdbe41989c224177"
        /**
         * ${'$'} inserts a literal dollar sign, because a bare $ in a Kotlin raw string would
         * start a template. trimMargin drops everything up to each leading |, and
         * QueryDocumentMinifier.minify then shortens the text, which is stored once. The selection
         * set must stay in step with the data classes: adding a field means updating this text and
         * the matching RESPONSE_FIELDS, constructor, marshaller and invoke.
         */
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
                """
    |mutation SignInFacebook(${'$'}username: String!, ${'$'}nickName: String!, ${'$'}clientID: String!, ${'$'}email: String!, ${'$'}facebookToken: String!, ${'$'}pixelHintCount: Int!, ${'$'}paintHintCount: Int!) {
    |  signInUserWithFacebook(username: ${'$'}username, nickName: ${'$'}nickName, clientID: ${'$'}clientID, email: ${'$'}email, facebookToken: ${'$'}facebookToken, pixelHintCount: ${'$'}pixelHintCount, paintHintCount: ${'$'}paintHintCount) {
    |    __typename
    |    token
    |    isNewUser
    |    user {
    |      __typename
    |      username
    |      nickName
    |      likes {
    |        __typename
    |        sceneName
    |      }
    |      paintHints
    |      pixelHints
    |      lastSaveDate
    |      avatar
    |      achievements {
    |        __typename
    |        key
    |        value {
    |          __typename
    |          claimedLevel
    |          progress
    |        }
    |      }
    |      blockedUsers
    |    }
    |  }
    |}
    """
                .trimMargin()
        )
        /**
         * The name returned here matches the mutation name declared in QUERY_DOCUMENT.
         */
        val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String = "SignInFacebook"
        }
    }
}
