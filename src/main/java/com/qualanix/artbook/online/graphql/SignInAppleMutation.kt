/*
 * Models one GraphQL sign-in mutation for the Apollo Android runtime. It holds seven arguments,
 * presents them as operation variables, composes the request body with the query text, and parses
 * the reply into nested types. The parse path runs SimpleOperationResponseParser, then
 * responseFieldMapper, then Data.invoke, then SignInUserWithApple, then User, and from User into
 * Like and Achievement, which reads Value. In every nested type the RESPONSE_FIELDS array, the
 * invoke reads and the marshaller writes go by index, and these must match the selection set in
 * QUERY_DOCUMENT.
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
 * Data-class equality, hashCode and copy cover only the seven constructor arguments, so the
 * variables property below takes no part in them.
 */
data class SignInAppleMutation(
  val username: String, 
  val nickName: String, 
  val clientID: String, 
  val email: String, 
  val appleToken: String, 
  val pixelHintCount: Int, 
  val paintHintCount: Int
) : Mutation<SignInAppleMutation.Data, SignInAppleMutation.Data, Operation.Variables> {
  /**
   * Transient makes JVM serialization skip the anonymous Variables object. That object reads the
   * outer properties on each call, so it always sees the constructor values.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // Builds a fresh map on every call. Its keys must equal the $ variable names in QUERY_DOCUMENT
    // and the variableName entries in Data's argument map.
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      this["username"] = this@SignInAppleMutation.username
      this["nickName"] = this@SignInAppleMutation.nickName
      this["clientID"] = this@SignInAppleMutation.clientID
      this["email"] = this@SignInAppleMutation.email
      this["appleToken"] = this@SignInAppleMutation.appleToken
      this["pixelHintCount"] = this@SignInAppleMutation.pixelHintCount
      this["paintHintCount"] = this@SignInAppleMutation.paintHintCount
    }

    // Writes the same seven values as valueMap, with their GraphQL types: five strings and two
    // Int! counts written with writeInt.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      writer.writeString("username", this@SignInAppleMutation.username)
      writer.writeString("nickName", this@SignInAppleMutation.nickName)
      writer.writeString("clientID", this@SignInAppleMutation.clientID)
      writer.writeString("email", this@SignInAppleMutation.email)
      writer.writeString("appleToken", this@SignInAppleMutation.appleToken)
      writer.writeInt("pixelHintCount", this@SignInAppleMutation.pixelHintCount)
      writer.writeInt("paintHintCount", this@SignInAppleMutation.paintHintCount)
    }
  }

  /**
   * Returns the fixed OPERATION_ID; the default body overloads below pass autoPersistQueries
   * false.
   */
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Default request body: it includes the full query text and uses the default scalar adapters.
   */
  override fun composeRequestBody(): ByteString = OperationRequestBodyComposer.compose(
      operation = this,
      autoPersistQueries = false,
      withQueryDocument = true,
      scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
  )

  /**
   * Same as the no-argument overload, but with scalar adapters supplied by the caller.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(
      operation = this,
      autoPersistQueries = false,
      withQueryDocument = true,
      scalarTypeAdapters = scalarTypeAdapters
  )

  /**
   * The only overload that lets a caller set autoPersistQueries or drop the query text. With
   * withQueryDocument false, the body carries no query string.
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

  /**
   * Data is used for both the raw and the wrapped type, so the data passes through unchanged.
   */
  override fun wrapData(data: Data?): Data? = data

  /**
   * The parser reaches the typed model through this mapper; it hands the top-level data reader to
   * Data.invoke.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = object : ResponseFieldMapper<Data> {
    override fun map(responseReader: ResponseReader): Data = Data.invoke(responseReader)
  }

  /**
   * Each parse overload funnels into the BufferedSource form, which delegates to
   * SimpleOperationResponseParser.
   */
  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse(
      source = source,
      operation = this,
      scalarTypeAdapters = scalarTypeAdapters
  )

  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * Copies the bytes into a new okio Buffer so the source-based overload can read them.
   */
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  override fun variables(): Operation.Variables = variables

  /**
   * Non-null properties match fields flagged non-optional in RESPONSE_FIELDS. The __typename
   * default applies only to hand-built instances, because invoke always passes the value it read.
   */
  data class User(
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
    /**
     * The writes follow RESPONSE_FIELDS indexes 0 to 9. Reordering that array without updating
     * these writes would pair values with the wrong field names.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeString(RESPONSE_FIELDS[1], username)
      writer.writeString(RESPONSE_FIELDS[2], nickName)
      // A null likes list is written as a null field. A null element gets a null marshaller.
      writer.writeList(RESPONSE_FIELDS[3], likes) { value, listItemWriter ->
        value?.forEach { value ->
          listItemWriter.writeObject(value?.marshaller())
        }
      }
      writer.writeInt(RESPONSE_FIELDS[4], paintHints)
      writer.writeInt(RESPONSE_FIELDS[5], pixelHints)
      writer.writeString(RESPONSE_FIELDS[6], lastSaveDate)
      writer.writeString(RESPONSE_FIELDS[7], avatar)
      writer.writeList(RESPONSE_FIELDS[8], achievements) { value, listItemWriter ->
        value?.forEach { value ->
          listItemWriter.writeObject(value?.marshaller())
        }
      }
      writer.writeString(RESPONSE_FIELDS[9], blockedUsers)
    }

    companion object {
      /**
       * The fourth ResponseField argument is the optional flag. It is true for nickName, likes,
       * avatar, achievements and blockedUsers, which are exactly the nullable properties.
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

      operator fun invoke(reader: ResponseReader): User {
        // The !! on required fields throws NullPointerException if the reply leaves one out or
        // sets it to null. For example, a null paintHints makes the read at index 4 throw and
        // aborts the whole User.
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val username = reader.readString(RESPONSE_FIELDS[1])!!
        val nickName = reader.readString(RESPONSE_FIELDS[2])
        // Each list element is read as an object through Like's invoke. A missing or null likes
        // field yields a null list.
        val likes = reader.readList<Like>(RESPONSE_FIELDS[3]) { reader ->
          reader.readObject<Like> { reader ->
            Like(reader)
          }
        }
        val paintHints = reader.readInt(RESPONSE_FIELDS[4])!!
        val pixelHints = reader.readInt(RESPONSE_FIELDS[5])!!
        val lastSaveDate = reader.readString(RESPONSE_FIELDS[6])!!
        val avatar = reader.readString(RESPONSE_FIELDS[7])
        val achievements = reader.readList<Achievement>(RESPONSE_FIELDS[8]) { reader ->
          reader.readObject<Achievement> { reader ->
            Achievement(reader)
          }
        }
        val blockedUsers = reader.readString(RESPONSE_FIELDS[9])
        return User(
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
       * Wraps invoke for callers that need a ResponseFieldMapper instead of calling invoke
       * directly.
       */
      fun Mapper(): ResponseFieldMapper<User> = object : ResponseFieldMapper<User> {
        override fun map(responseReader: ResponseReader): User = invoke(responseReader)
      }
    }
  }

  /**
   * One entry of the user's likes. Both fields are required, so a null sceneName throws during
   * parsing.
   */
  data class Like(
    val __typename: String = "UserPost",
    val sceneName: String
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeString(RESPONSE_FIELDS[1], sceneName)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forString("sceneName", "sceneName", null, false, null)
      )

      /**
       * Reads index 0 then index 1; both use !!, matching the non-optional flags.
       */
      operator fun invoke(reader: ResponseReader): Like {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val sceneName = reader.readString(RESPONSE_FIELDS[1])!!
        return Like(
          __typename = __typename,
          sceneName = sceneName
        )
      }

      fun Mapper(): ResponseFieldMapper<Like> = object : ResponseFieldMapper<Like> {
        override fun map(responseReader: ResponseReader): Like = invoke(responseReader)
      }
    }
  }

  /**
   * A key and value pair inside achievements. Both key and the nested value object may be null.
   */
  data class Achievement(
    val __typename: String = "AchievementMapTuple",
    val key: String?,
    val value: Value?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeString(RESPONSE_FIELDS[1], key)
      // A null value writes a null object field instead of invoking Value's marshaller.
      writer.writeObject(RESPONSE_FIELDS[2], value?.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forString("key", "key", null, true, null),
          ResponseField.forObject("value", "value", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Achievement {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val key = reader.readString(RESPONSE_FIELDS[1])
        // Value's invoke runs only when the value field is present and non-null; otherwise value
        // stays null.
        val value = reader.readObject<Value>(RESPONSE_FIELDS[2]) { reader ->
          Value(reader)
        }
        return Achievement(
          __typename = __typename,
          key = key,
          value = value
        )
      }

      fun Mapper(): ResponseFieldMapper<Achievement> = object : ResponseFieldMapper<Achievement> {
        override fun map(responseReader: ResponseReader): Achievement = invoke(responseReader)
      }
    }
  }

  /**
   * Holds two required Int fields. Either one arriving null makes invoke throw.
   */
  data class Value(
    val __typename: String = "Achievement",
    val claimedLevel: Int,
    val progress: Int
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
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
        val claimedLevel = reader.readInt(RESPONSE_FIELDS[1])!!
        val progress = reader.readInt(RESPONSE_FIELDS[2])!!
        return Value(
          __typename = __typename,
          claimedLevel = claimedLevel,
          progress = progress
        )
      }

      fun Mapper(): ResponseFieldMapper<Value> = object : ResponseFieldMapper<Value> {
        override fun map(responseReader: ResponseReader): Value = invoke(responseReader)
      }
    }
  }

  /**
   * Root of the parsed reply. signInUserWithApple is optional, so a null result field, as GraphQL
   * returns alongside errors, yields Data with a null property instead of an exception.
   */
  data class Data(
    val signInUserWithApple: SignInUserWithApple?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], signInUserWithApple?.marshaller())
    }

    companion object {
      /**
       * The argument map binds each field argument to the same-named variable. Renaming a variable
       * means changing valueMap, the input marshaller, this map and QUERY_DOCUMENT together.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forObject(
          "signInUserWithApple",
          "signInUserWithApple",
          mapOf<String, Any>(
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
              "appleToken" to mapOf<String, Any>(
                  "kind" to "Variable",
                  "variableName" to "appleToken"
              ), 
              "pixelHintCount" to mapOf<String, Any>(
                  "kind" to "Variable",
                  "variableName" to "pixelHintCount"
              ), 
              "paintHintCount" to mapOf<String, Any>(
                  "kind" to "Variable",
                  "variableName" to "paintHintCount"
              )
          ),
          true,
          null
      )
      )

      /**
       * Parsing starts here and continues into SignInUserWithApple, User and the rest only when
       * the object is non-null.
       */
      operator fun invoke(reader: ResponseReader): Data {
        val signInUserWithApple = reader.readObject<SignInUserWithApple>(RESPONSE_FIELDS[0]) { reader
            ->
            SignInUserWithApple(reader)
        }
        return Data(
          signInUserWithApple = signInUserWithApple
        )
      }

      fun Mapper(): ResponseFieldMapper<Data> = object : ResponseFieldMapper<Data> {
        override fun map(responseReader: ResponseReader): Data = invoke(responseReader)
      }
    }
  }

  /**
   * token and isNewUser are required. user may be null, and so may every list and object under it
   * marked optional.
   */
  data class SignInUserWithApple(
    val __typename: String = "Token",
    val token: String,
    val isNewUser: Boolean,
    val user: User?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeString(RESPONSE_FIELDS[1], token)
      writer.writeBoolean(RESPONSE_FIELDS[2], isNewUser)
      writer.writeObject(RESPONSE_FIELDS[3], user?.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forString("token", "token", null, false, null),
          ResponseField.forBoolean("isNewUser", "isNewUser", null, false, null),
          ResponseField.forObject("user", "user", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): SignInUserWithApple {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val token = reader.readString(RESPONSE_FIELDS[1])!!
        // isNewUser is required, so a missing boolean throws instead of defaulting to false.
        val isNewUser = reader.readBoolean(RESPONSE_FIELDS[2])!!
        // Parses the nested user only when present. A null user leaves token and isNewUser still
        // usable.
        val user = reader.readObject<User>(RESPONSE_FIELDS[3]) { reader ->
          User(reader)
        }
        return SignInUserWithApple(
          __typename = __typename,
          token = token,
          isNewUser = isNewUser,
          user = user
        )
      }

      fun Mapper(): ResponseFieldMapper<SignInUserWithApple> = object :
          ResponseFieldMapper<SignInUserWithApple> {
        override fun map(responseReader: ResponseReader): SignInUserWithApple = invoke(responseReader)
      }
    }
  }

  companion object {
    /**
     * Fixed identifier returned by operationId(). Nothing here derives it from QUERY_DOCUMENT, so
     * editing the query text leaves this value unchanged.
     */
    const val OPERATION_ID: String =
        "c5d625f7acc292a547280c77ddf4aaeb74d8d592d81ded3e74f26ca4b5b806c4"

    /**
     * The dollar-in-braces form emits a literal dollar sign, because a bare dollar would start a
     * Kotlin string template. trimMargin strips each line up to the bar, and minify then compacts
     * whitespace. The result is computed once, when the companion object initializes.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
          """
          |mutation SignInApple(${'$'}username: String!, ${'$'}nickName: String!, ${'$'}clientID: String!, ${'$'}email: String!, ${'$'}appleToken: String!, ${'$'}pixelHintCount: Int!, ${'$'}paintHintCount: Int!) {
          |  signInUserWithApple(username: ${'$'}username, nickName: ${'$'}nickName, clientID: ${'$'}clientID, email: ${'$'}email, appleToken: ${'$'}appleToken, pixelHintCount: ${'$'}pixelHintCount, paintHintCount: ${'$'}paintHintCount) {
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
          """.trimMargin()
        )

    /**
     * The name must match the operation name declared in QUERY_DOCUMENT, mutation SignInApple.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "SignInApple"
    }
  }
}
