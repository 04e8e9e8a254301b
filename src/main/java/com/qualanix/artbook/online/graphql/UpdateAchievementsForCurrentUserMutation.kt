/*
 * Sends a GraphQL mutation that replaces the current user's map achievements and reads back the
 * updated user. The outer class holds the input list and exposes it as operation variables.
 * Request bodies are built by OperationRequestBodyComposer from the minified query document and
 * those variables. Responses are parsed by SimpleOperationResponseParser, which calls the Data
 * mapper. That mapper then reads UpdateAchievementsForCurrentUser, its Achievement entries and
 * each Value in nesting order. Each nested class pairs a marshaller and a reader that share one
 * RESPONSE_FIELDS array, so field order and index must stay the same in both.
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
import com.qualanix.artbook.online.graphql.type.AchievementMapTupleInputList
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

/**
 * Immutable mutation whose only input is the achievements list; equality and hashing come from
 * that list, since the variables field is not a constructor property.
 */
data class UpdateAchievementsForCurrentUserMutation(
  val achievements: List<AchievementMapTupleInputList?>
) : Mutation<UpdateAchievementsForCurrentUserMutation.Data, UpdateAchievementsForCurrentUserMutation.Data, Operation.Variables> {
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * Data is both the raw and the wrapped type, so the parsed data is passed through unchanged.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variables

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { Data(it) }

  /**
   * Built once per instance and marked transient, so it is left out of Java serialization of the
   * mutation.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // The key must equal the $achievements variable name in QUERY_DOCUMENT, because the server
    // binds values by that name.
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      this["achievements"] = this@UpdateAchievementsForCurrentUserMutation.achievements
    }

    // Writes one list entry per input item in order; a null item is written as a null object, so
    // list positions are kept. For example, [a, null, b] is sent as three entries.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
            writer.writeList("achievements") { writer ->
        achievements.forEach { item ->
          writer.writeObject(if (item != null) item.marshaller() else null)
        }
      }
    }
  }

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Parses with the default scalar adapters and no custom scalar mapping.
   */
  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * Copies the bytes into a fresh Okio Buffer and parses them through the BufferedSource overload,
   * so both overloads share one parse path.
   */
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  /**
   * The default body sends the full query text and leaves automatic persisted queries off.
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
   * Lets the caller choose whether to send the operation id only, the document only, or both.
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

  data class Data(
    val updateAchievementsForCurrentUser: UpdateAchievementsForCurrentUser?
  ) : Operation.Data {
    // Writes a null object when the server returned no user, which matches the optional field
    // declared below.
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeObject(RESPONSE_FIELDS[0], updateAchievementsForCurrentUser?.marshaller())
    }

    companion object {
      /**
       * The argument map marks "achievements" as kind Variable, so the reader resolves its value
       * from the operation's variables and does not use a literal.
       */
      private val RESPONSE_FIELDS = arrayOf(
        ResponseField.forObject(
            responseName = "updateAchievementsForCurrentUser",
            fieldName = "updateAchievementsForCurrentUser",
            arguments = mapOf(
              "achievements" to mapOf(
              "kind" to "Variable",
              "variableName" to "achievements")),
            optional = true,
            conditions = null
        )
      )

      /**
       * Reads the nested object with the UpdateAchievementsForCurrentUser reader; the result stays
       * null if the field is absent or null.
       */
      operator fun invoke(reader: ResponseReader): Data = Data(
        updateAchievementsForCurrentUser = reader.readObject<UpdateAchievementsForCurrentUser>(RESPONSE_FIELDS[0]) { reader ->
          UpdateAchievementsForCurrentUser(reader)
        }
      )

      fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { Data(it) }
    }
  }

  /**
   * Update map achievements items (for current user).
   */
  data class UpdateAchievementsForCurrentUser(
    val __typename: String = "User",
    /**
     * User nick name
     */
    val nickName: String?,
    /**
     * Map achievements items (for current user).
     */
    val achievements: List<Achievement?>?
  ) {
    /**
     * Writes fields in the same index order as RESPONSE_FIELDS; a null achievements list is
     * written as null, and null entries inside it are written as null objects.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            writer.writeString(RESPONSE_FIELDS[1], nickName)
            writer.writeList(RESPONSE_FIELDS[2], achievements) { value, writer ->
        value?.forEach { value ->
          writer.writeObject(value?.marshaller())
        }
      }
    }

    companion object {
      private val RESPONSE_FIELDS = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false,
            null),
        ResponseField.forString("nickName", "nickName", null, true, null),
        ResponseField.forList("achievements", "achievements", null, true, null)
      )

      /**
       * __typename is declared non-optional, and the !! throws if the response has no value for
       * it; nickName and achievements may be null.
       */
      operator fun invoke(reader: ResponseReader): UpdateAchievementsForCurrentUser =
          UpdateAchievementsForCurrentUser(
        __typename = reader.readString(RESPONSE_FIELDS[0])!!,
        nickName = reader.readString(RESPONSE_FIELDS[1]),
        achievements = reader.readList<Achievement>(RESPONSE_FIELDS[2]) { reader ->
          reader.readObject<Achievement> { reader ->
            Achievement(reader)
          }
        }
      )

      fun Mapper(): ResponseFieldMapper<UpdateAchievementsForCurrentUser> = ResponseFieldMapper {
          UpdateAchievementsForCurrentUser(it) }
    }
  }

  /**
   * Map achievements items (for current user).
   */
  data class Achievement(
    val __typename: String = "AchievementMapTuple",
    /**
     * Achievement key
     */
    val key: String?,
    /**
     * Achievement values
     */
    val value: Value?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            writer.writeString(RESPONSE_FIELDS[1], key)
            writer.writeObject(RESPONSE_FIELDS[2], value?.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false,
            null),
        ResponseField.forString("key", "key", null, true, null),
        ResponseField.forObject("value", "value", null, true, null)
      )

      /**
       * Only __typename is forced non-null; a missing key or value gives a null property.
       */
      operator fun invoke(reader: ResponseReader): Achievement = Achievement(
        __typename = reader.readString(RESPONSE_FIELDS[0])!!,
        key = reader.readString(RESPONSE_FIELDS[1]),
        value = reader.readObject<Value>(RESPONSE_FIELDS[2]) { reader ->
          Value(reader)
        }
      )

      fun Mapper(): ResponseFieldMapper<Achievement> = ResponseFieldMapper { Achievement(it) }
    }
  }

  /**
   * Achievement values
   */
  data class Value(
    val __typename: String = "Achievement",
    /**
     * Completed achievement level
     */
    val claimedLevel: Int,
    /**
     * Achievement progress
     */
    val progress: Int
  ) {
    /**
     * Both counters are written as plain Ints because the schema fields are non-optional.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            writer.writeInt(RESPONSE_FIELDS[1], claimedLevel)
            writer.writeInt(RESPONSE_FIELDS[2], progress)
    }

    companion object {
      private val RESPONSE_FIELDS = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false,
            null),
        ResponseField.forInt("claimedLevel", "claimedLevel", null, false, null),
        ResponseField.forInt("progress", "progress", null, false, null)
      )

      /**
       * claimedLevel and progress use !!, so a response with a null or missing counter fails
       * parsing with a NullPointerException and does not default to zero.
       */
      operator fun invoke(reader: ResponseReader): Value = Value(
        __typename = reader.readString(RESPONSE_FIELDS[0])!!,
        claimedLevel = reader.readInt(RESPONSE_FIELDS[1])!!,
        progress = reader.readInt(RESPONSE_FIELDS[2])!!
      )

      fun Mapper(): ResponseFieldMapper<Value> = ResponseFieldMapper { Value(it) }
    }
  }

  companion object {
    /**
     * Returned by operationId() and sent as the operation identifier when the body is composed
     * with persisted queries.
     */
    const val OPERATION_ID: String =
        "a06a7b230181b63c91bc23b113d6fa7e04f5327a5a712a085006dbfe79dfe45f"

    /**
     * Minified once when the companion object is initialized; its selection set must match the
     * RESPONSE_FIELDS arrays of the nested classes, or the readers will not find their fields.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
          """
        |mutation UpdateAchievementsForCurrentUser(${'$'}achievements: [AchievementMapTupleInputList]!) {
        |  updateAchievementsForCurrentUser(achievements:${'$'}achievements) {
        |    __typename
        |    nickName
        |    achievements {
        |      __typename
        |      key
        |      value {
        |        __typename
        |        claimedLevel
        |        progress
        |      }
        |    }
        |  }
        |}
        """.trimMargin()
        )

    /**
     * Returns the same name as the mutation declared in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "UpdateAchievementsForCurrentUser"
    }
  }
}
