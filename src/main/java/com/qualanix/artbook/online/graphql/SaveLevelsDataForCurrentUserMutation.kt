/*
 * Defines a GraphQL mutation that sends a list of level save inputs for the current user and reads
 * back one save result. The caller builds it with saveList, and composeRequestBody turns that into
 * a request through OperationRequestBodyComposer, which takes the variables from variables() and
 * the query text from QUERY_DOCUMENT. Responses come back through the parse overloads into
 * SimpleOperationResponseParser, which calls responseFieldMapper to build Data and then
 * SaveLevelsDataForCurrentUser. Each nested class reads and writes its fields by index into its
 * own RESPONSE_FIELDS array, so the index order and the array order must stay in step.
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
import com.qualanix.artbook.online.graphql.type.LevelSaveDataInput
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

/**
 * Equality, hashing and copy depend only on saveList; the list itself is non-null but may hold
 * null entries.
 */
data class SaveLevelsDataForCurrentUserMutation(
        val saveList:  List<LevelSaveDataInput?>
) : Mutation<SaveLevelsDataForCurrentUserMutation.Data, SaveLevelsDataForCurrentUserMutation.Data, Operation.Variables> {
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun name(): OperationName = OPERATION_NAME

  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variables

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { reader ->
    Data(reader)
  }

  /**
   * All four parse overloads end in the source-based overload below, using the default scalar
   * adapters unless others are given.
   */
  override fun parse(source: BufferedSource): Response<Data> =
      parse(source, ScalarTypeAdapters.DEFAULT)

  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data>
      = SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  override fun parse(byteString: ByteString): Response<Data> =
      parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * The ByteString is copied into a fresh Buffer so it can be read as a BufferedSource.
   */
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters):
      Response<Data> = parse(Buffer().write(byteString), scalarTypeAdapters)

  override fun composeRequestBody(): ByteString = composeRequestBody(ScalarTypeAdapters.DEFAULT)

  /**
   * Defaults to autoPersistQueries false and withQueryDocument true, so the full query text is
   * sent along with the variables.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      composeRequestBody(false, true, scalarTypeAdapters)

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

  override fun toString(): String = "SaveLevelsDataForCurrentUserMutation(saveList=$saveList)"

  /**
   * The initializer runs after the constructor has set saveList, so both closures below see the
   * list this instance was built with.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      this["saveList"] = saveList
    }

    // Each list element is written through its own marshaller; a null element passes null to
    // writeObject.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      writer.writeList("saveList") { listItemWriter ->
        this@SaveLevelsDataForCurrentUserMutation.saveList.forEach { value ->
          listItemWriter.writeObject(value?.marshaller())
        }
      }
    }
  }

  /**
   * __typename defaults to "SaveResult" when built directly; when read from a response it takes
   * whatever the server sent.
   */
  data class SaveLevelsDataForCurrentUser(
    val __typename: String = "SaveResult",
    val saveCount: Int,
    val currentSaveDate: String?,
    val beforeSaveDate: String?
  ) {
    /**
     * Indices 0 to 3 match the order of RESPONSE_FIELDS; reordering one without the other writes
     * values under the wrong fields.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeInt(RESPONSE_FIELDS[1], saveCount)
      writer.writeString(RESPONSE_FIELDS[2], currentSaveDate)
      writer.writeString(RESPONSE_FIELDS[3], beforeSaveDate)
    }

    companion object {
      operator fun invoke(reader: ResponseReader): SaveLevelsDataForCurrentUser {
        // The !! throws if __typename or saveCount comes back null, matching their non-optional
        // flags in RESPONSE_FIELDS.
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val saveCount = reader.readInt(RESPONSE_FIELDS[1])!!
        // Both dates are optional and are kept as raw strings without parsing.
        val currentSaveDate = reader.readString(RESPONSE_FIELDS[2])
        val beforeSaveDate = reader.readString(RESPONSE_FIELDS[3])

        return SaveLevelsDataForCurrentUser(
          __typename = __typename, 
          saveCount = saveCount, currentSaveDate = currentSaveDate, beforeSaveDate =
            beforeSaveDate)
      }

      fun Mapper(): ResponseFieldMapper<SaveLevelsDataForCurrentUser> =
              ResponseFieldMapper.invoke { reader ->
        SaveLevelsDataForCurrentUser(reader)
      }

      /**
       * The fourth argument of each factory is the optional flag, which decides whether a null
       * value is accepted for that field.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
              ResponseField.forString("__typename", "__typename", null, false, null),
              ResponseField.forInt("saveCount", "saveCount", null, false, null),
              ResponseField.forString("currentSaveDate", "currentSaveDate", null, true, null),
              ResponseField.forString("beforeSaveDate", "beforeSaveDate", null, true, null)
      )
    }
  }

  data class Data(
    val saveLevelsDataForCurrentUser: SaveLevelsDataForCurrentUser?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], saveLevelsDataForCurrentUser?.marshaller())
    }

    companion object {
      operator fun invoke(reader: ResponseReader): Data {
        // A null object in the response leaves saveLevelsDataForCurrentUser null, and the nested
        // reader is not used.
        val saveLevelsDataForCurrentUser =
                reader.readObject<SaveLevelsDataForCurrentUser>(RESPONSE_FIELDS[0]) { reader ->
          SaveLevelsDataForCurrentUser(reader)
        }

        return Data(saveLevelsDataForCurrentUser = saveLevelsDataForCurrentUser)
      }

      fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { reader ->
        Data(reader)
      }

      /**
       * The arguments map marks saveList as a variable reference, so its value is resolved from
       * the operation's variables rather than written inline.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
              ResponseField.forObject("saveLevelsDataForCurrentUser", "saveLevelsDataForCurrentUser",
              mapOf<String, Any>(
                      "saveList" to mapOf<String, Any>(
                              "kind" to "Variable",
                              "variableName" to "saveList"
                      )
              ), true, null)
      )
    }
  }

  companion object {
    /**
     * Identifies the operation when queries are persisted; composeRequestBody uses it when
     * autoPersistQueries is true.
     */
    const val OPERATION_ID: String =
        "cf9d3d2d79c19a89aeb8bb6ed3b7aef6abb95ab90d6eeacab29d682223254595"

    /**
     * The ${'$'} inserts a literal dollar sign, because a bare $saveList would be treated as a
     * Kotlin string template.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        """
        mutation SaveLevelsDataForCurrentUser(${'$'}saveList: [LevelSaveDataInput]!) {
          saveLevelsDataForCurrentUser(saveList:${'$'}saveList) {
            __typename
            saveCount
            currentSaveDate
            beforeSaveDate
          }
        }
        """
    )

    /**
     * Must match the operation name declared in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "SaveLevelsDataForCurrentUser"
    }
  }
}
