/*
 * Defines a GraphQL query with no variables that fetches interval statistics: a list of per-scene
 * like and comment counts. For a request, each composeRequestBody overload passes this operation
 * to OperationRequestBodyComposer, which draws on queryDocument(), name() and variables(). For a
 * response, each parse overload ends in SimpleOperationResponseParser. That parser uses
 * responseFieldMapper() to reach Data.invoke, which calls IntervalStats.invoke, which calls
 * Last7Day.invoke once per list item. Each class reads its fields by index from its own
 * RESPONSE_FIELDS array, and its marshaller writes the same fields back. The query text, the
 * arrays and the constructors must stay in step.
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

class IntervalStatsQuery : Query<IntervalStatsQuery.Data, IntervalStatsQuery.Data, Operation.Variables> {
  /**
   * Uses the defaults: automatic persisted queries off, the full query document included, and the
   * default scalar adapters.
   */
  override fun composeRequestBody(): ByteString = OperationRequestBodyComposer.compose(
    operation = this,
    autoPersistQueries = false,
    withQueryDocument = true,
    scalarTypeAdapters =
        ScalarTypeAdapters.DEFAULT
  )

  /**
   * The same as the no-argument overload, except that the caller supplies the scalar adapters.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(
      operation = this,
      autoPersistQueries = false,
      withQueryDocument = true,
      scalarTypeAdapters = scalarTypeAdapters
  )

  /**
   * Hands both request flags through unchanged, so the caller decides whether the query text goes
   * into the body.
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

  override fun operationId(): String = OPERATION_ID

  /**
   * Falls back to the default scalar adapters and delegates to the two-argument source overload.
   */
  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  override fun parse(source: BufferedSource,
      scalarTypeAdapters: ScalarTypeAdapters): Response<Data> = SimpleOperationResponseParser.parse(source, this,
      scalarTypeAdapters)

  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * Writes the bytes into a new okio Buffer, so byte input is parsed by the same source path as
   * streamed input.
   */
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * Builds a new mapper on every call; it turns the response's data object into a Data through
   * Data.invoke.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = object : ResponseFieldMapper<Data> {
    override fun map(responseReader: ResponseReader): Data = Data.invoke(responseReader)
  }

  override fun variables(): Operation.Variables = Operation.EMPTY_VARIABLES

  /**
   * The raw and wrapped data types are both Data, so the value is returned unchanged, including
   * null.
   */
  override fun wrapData(data: Data?): Data? = data

  data class Data(
    val intervalStats: IntervalStats?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
      // When intervalStats is null, calling marshaller() on it gives null, so a null object is
      // written for the field.
      it.writeObject(RESPONSE_FIELDS[0], intervalStats?.marshaller())
    }

    companion object {
      /**
       * Index 0 is the only field; its true flag marks it as nullable, which matches the nullable
       * constructor parameter.
       */
      private val RESPONSE_FIELDS = arrayOf(
        ResponseField.forObject("intervalStats", "intervalStats", null, true, null)
      )

      /**
       * Yields a null intervalStats when the response holds null for that field, instead of
       * failing.
       */
      operator fun invoke(reader: ResponseReader): Data = Data(
        reader.readObject<IntervalStats>(RESPONSE_FIELDS[0]) {
          IntervalStats.invoke(it)
        }
      )

      fun Mapper(): ResponseFieldMapper<Data> = object : ResponseFieldMapper<Data> {
        override fun map(responseReader: ResponseReader): Data = Data.invoke(responseReader)
      }
    }
  }

  data class IntervalStats(
    val __typename: String = "IntervalStatistics",
    val last7Days: List<Last7Day?>
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
      it.writeString(RESPONSE_FIELDS[0], __typename)
      // A null list is written as null, and each null element is written as a null object.
      it.writeList(RESPONSE_FIELDS[1], last7Days) { value, listItemWriter -> value?.forEach { listItemWriter.writeObject(it?.marshaller()) } }
    }

    companion object {
      /**
       * Both entries pass false as the nullable flag, and invoke enforces this with !!.
       */
      private val RESPONSE_FIELDS = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forList("last7Days", "last7Days", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): IntervalStats = IntervalStats(
        __typename = reader.readString(RESPONSE_FIELDS[0])!!,
        last7Days = reader.readList<Last7Day>(RESPONSE_FIELDS[1]) {
          it.readObject<Last7Day> {
            Last7Day.invoke(it)
          }
        }!!
      )

      fun Mapper(): ResponseFieldMapper<IntervalStats> = object : ResponseFieldMapper<IntervalStats> {
        override fun map(responseReader: ResponseReader): IntervalStats = IntervalStats.invoke(responseReader)
      }
    }
  }

  /**
   * One entry of the last7Days list: a scene string with its like and comment counts.
   */
  data class Last7Day(
    val __typename: String = "SceneIntervalStat",
    val scene: String,
    val likes: Int,
    val comments: Int
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
      it.writeString(RESPONSE_FIELDS[0], __typename)
      it.writeString(RESPONSE_FIELDS[1], scene)
      it.writeInt(RESPONSE_FIELDS[2], likes)
      it.writeInt(RESPONSE_FIELDS[3], comments)
    }

    companion object {
      private val RESPONSE_FIELDS = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("scene", "scene", null, false, null),
        ResponseField.forInt("likes", "likes", null, false, null),
        ResponseField.forInt("comments", "comments", null, false, null)
      )

      /**
       * Every field is required. For example, a null likes makes readInt return null, and !! then
       * throws, so no Last7Day is built.
       */
      operator fun invoke(reader: ResponseReader): Last7Day = Last7Day(
        __typename = reader.readString(RESPONSE_FIELDS[0])!!,
        scene = reader.readString(RESPONSE_FIELDS[1])!!,
        likes = reader.readInt(RESPONSE_FIELDS[2])!!,
        comments = reader.readInt(RESPONSE_FIELDS[3])!!
      )

      fun Mapper(): ResponseFieldMapper<Last7Day> = object : ResponseFieldMapper<Last7Day> {
        override fun map(responseReader: ResponseReader): Last7Day = Last7Day.invoke(responseReader)
      }
    }
  }

  companion object {
    /**
     * Returned unchanged by operationId().
     */
    const val OPERATION_ID: String =
        "c73fbb572be21aae21983dc4a6ad675ce4113c604310767b404d6a21141145ec"

    /**
     * trimMargin first strips the leading "|" margins, then minify compacts the text. The
     * selection set must name exactly the fields declared in the RESPONSE_FIELDS arrays.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
          """
          |query IntervalStats {
          |  intervalStats {
          |    __typename
          |    last7Days {
          |      __typename
          |      scene
          |      likes
          |      comments
          |    }
          |  }
          |}
          """.trimMargin()
        )

    /**
     * Returns "IntervalStats", the same name the query declares inside QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "IntervalStats"
    }
  }
}
