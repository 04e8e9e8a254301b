/*
 * Defines an Apollo GraphQL query that asks the server for per-scene counters (likes, dislikes,
 * views, comments), passing one integer argument, timeOffset. The request body is built by
 * OperationRequestBodyComposer from QUERY_DOCUMENT and the variables object.
 * SimpleOperationResponseParser turns the reply into Data through responseFieldMapper. Data then
 * reads the changedStats list and builds each element with ChangedStat.invoke. The marshallers
 * write the same shape back out, so each RESPONSE_FIELDS array, its constructor and the query text
 * must list the same fields in the same order.
 */
package com.qualanix.artbook.online.graphql

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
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

data class ChangedStatsQuery(val timeOffset: Int) : Query<ChangedStatsQuery.Data, ChangedStatsQuery.Data, Operation.Variables> {
  
  override fun operationId(): String = OPERATION_ID
  
  override fun queryDocument(): String = QUERY_DOCUMENT
  
  /**
   * Sends the full query text, with automatic persisted queries turned off and the default scalar
   * adapters.
   */
  override fun composeRequestBody(): ByteString = OperationRequestBodyComposer.compose(
      operation = this,
      autoPersistQueries = false,
      withQueryDocument = true,
      scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
  )

  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString = OperationRequestBodyComposer.compose(
      operation = this,
      autoPersistQueries = false,
      withQueryDocument = true,
      scalarTypeAdapters = scalarTypeAdapters
  )

  /**
   * The caller decides whether persisted queries are used and whether the query text goes into the
   * body.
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

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Returns the parsed data unchanged, because the raw and wrapped data types are both Data.
   */
  override fun wrapData(data: Data?): Data? = data

  @Throws(IOException::class)
  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)
  
  @Throws(IOException::class)
  override fun parse(
      source: BufferedSource,
      scalarTypeAdapters: ScalarTypeAdapters
  ): Response<Data> = SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  @Throws(IOException::class)
  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)
  
  /**
   * Wraps the bytes in an okio Buffer, so every parse overload ends in
   * SimpleOperationResponseParser.
   */
  @Throws(IOException::class)
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> = parse(Buffer().write(byteString), scalarTypeAdapters)

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { reader -> Data(reader) }

  /**
   * Declared outside the primary constructor, so the data class's equals, hashCode and copy depend
   * only on timeOffset. The anonymous object reads timeOffset from this query instance.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // The key must match the $timeOffset variable declared in QUERY_DOCUMENT, and valueMap below
    // must use the same key.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
        writer.writeInt("timeOffset", timeOffset)
    }

    override fun valueMap(): Map<String, Any> = mutableMapOf<String, Any>().apply { 
      put("timeOffset", timeOffset)
    }
  }

  override fun variables(): Operation.Variables = variables

  data class Data(
    val changedStats: List<ChangedStat?>?
  ) : Operation.Data {
    
    /**
     * A null changedStats list skips the forEach. A null element passes a null marshaller to
     * writeObject.
     */
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeList(RESPONSE_FIELDS[0], changedStats) { value, listItemWriter -> value?.forEach { listItemWriter.writeObject(it?.marshaller()) } }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forList("changedStats", "changedStats", mapOf("timeOffset" to mapOf("kind" to "Variable", "variableName" to "timeOffset")), true, null)
      )
      
      operator fun invoke(reader: ResponseReader): Data {
          return Data(
              changedStats = reader.readList(RESPONSE_FIELDS[0]) { it.readObject { ChangedStat(it) } }
          )
      }

      fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { reader -> Data(reader) }
    }
  }

  data class ChangedStat(
    val __typename: String = "SceneStat",
    val scene: String,
    val likes: Int,
    val dislikes: Int,
    val views: Int,
    val comments: Int
  ) {
    
    /**
     * Writes the fields in RESPONSE_FIELDS index order, 0 through 5, so reordering the array means
     * changing these indexes too.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeString(RESPONSE_FIELDS[1], scene)
      writer.writeInt(RESPONSE_FIELDS[2], likes)
      writer.writeInt(RESPONSE_FIELDS[3], dislikes)
      writer.writeInt(RESPONSE_FIELDS[4], views)
      writer.writeInt(RESPONSE_FIELDS[5], comments)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("scene", "scene", null, false, null),
        ResponseField.forInt("likes", "likes", null, false, null),
        ResponseField.forInt("dislikes", "dislikes", null, false, null),
        ResponseField.forInt("views", "views", null, false, null),
        ResponseField.forInt("comments", "comments", null, false, null)
      )
      
      operator fun invoke(reader: ResponseReader): ChangedStat {
          return ChangedStat(
              __typename = reader.readString(RESPONSE_FIELDS[0])!!,
              scene = reader.readString(RESPONSE_FIELDS[1])!!,
              likes = reader.readInt(RESPONSE_FIELDS[2])!!,
              dislikes = reader.readInt(RESPONSE_FIELDS[3])!!,
              views = reader.readInt(RESPONSE_FIELDS[4])!!,
              comments = reader.readInt(RESPONSE_FIELDS[5])!!
          )
      }

      fun Mapper(): ResponseFieldMapper<ChangedStat> = ResponseFieldMapper { reader -> ChangedStat(reader) }
    }
  }

  companion object {
    /**
     * operationId() returns this value unchanged.
     */
    const val OPERATION_ID = "f9837499600cf2dbc1326fcfeb4fa881b2e137ab28ebe51a8d04044972720def"

    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "ChangedStats"
    }
  
    /**
     * In the raw string, ${'$'} produces a literal $, so the GraphQL text reads $timeOffset.
     * trimMargin removes the | prefixes, and minify compacts the whitespace before the text is
     * sent.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
      """
      |query ChangedStats(${'$'}timeOffset: Int!) {
      |  changedStats(timeOffset:${'$'}timeOffset) {
      |    __typename
      |    scene
      |    likes
      |    dislikes
      |    views
      |    comments
      |  }
      |}
      """.trimMargin()
    )
  }
}
