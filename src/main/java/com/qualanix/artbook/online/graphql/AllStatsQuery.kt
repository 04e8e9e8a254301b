/*
 * Defines a GraphQL query with no variables that fetches statistics for each scene, and converts
 * between the JSON response and typed Kotlin objects. To build a request, the operation passes
 * itself to OperationRequestBodyComposer, which reads its document, name, id and variables. Every
 * parse overload ends at SimpleOperationResponseParser, which uses responseFieldMapper to build
 * Data; Data then builds one AllStat per list item. Each nested class keeps a RESPONSE_FIELDS
 * array whose positions must match the reads in invoke and the writes in marshaller.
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

class AllStatsQuery : Query<AllStatsQuery.Data, AllStatsQuery.Data, Operation.Variables> {
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Uses the default scalar adapters and always includes the full query text, with automatic
   * persisted queries turned off.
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

  override fun parse(source: BufferedSource): Response<Data> =
      parse(source, ScalarTypeAdapters.DEFAULT)

  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data>
      = SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * The ByteString forms wrap the bytes in an okio Buffer and pass them on to the BufferedSource
   * form, so all parsing takes one route.
   */
  override fun parse(byteString: ByteString): Response<Data> =
      parse(byteString, ScalarTypeAdapters.DEFAULT)

  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters):
      Response<Data> = parse(Buffer().write(byteString), scalarTypeAdapters)

  /**
   * Raw data and wrapped data are the same type here, so the value is returned unchanged, null
   * included.
   */
  override fun wrapData(`data`: Data?): Data? = data

  override fun variables(): Operation.Variables = Operation.EMPTY_VARIABLES

  /**
   * Builds the same mapper as Data.Mapper(), reading the top level of the response into Data.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { Data.invoke(it) }

  data class Data(
    val allStats: List<AllStat?>?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller {
      // If allStats is null, the forEach never runs; a null element in the list is written as a
      // null object.
      return ResponseFieldMarshaller { writer ->
        writer.writeList(RESPONSE_FIELDS[0], allStats) { value, listItemWriter ->  value?.forEach { value -> listItemWriter.writeObject(value?.marshaller()) } }
      }
    }
  
    companion object {
      /**
       * The list field is declared optional (the true argument), so the list can be absent, and
       * the Kotlin type also allows null elements.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forList("allStats", "allStats", null, true, null)
      )
    
      operator fun invoke(reader: ResponseReader): Data {
        return Data(
          allStats = reader.readList(RESPONSE_FIELDS[0]) { listItemReader -> listItemReader.readObject { reader ->
            AllStat.invoke(reader)
          } }
        )
      }
    
      fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { Data.invoke(it) }
    }
  }

  data class AllStat(
    val __typename: String = "SceneStat",
    val scene: String,
    val likes: Int,
    val dislikes: Int,
    val views: Int,
    val comments: Int
  ) {
    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeString(RESPONSE_FIELDS[1], scene)
        writer.writeInt(RESPONSE_FIELDS[2], likes)
        writer.writeInt(RESPONSE_FIELDS[3], dislikes)
        writer.writeInt(RESPONSE_FIELDS[4], views)
        writer.writeInt(RESPONSE_FIELDS[5], comments)
      }
    }
  
    companion object {
      /**
       * None of the six fields is optional, which matches the !! in invoke: a missing or null
       * value throws a NullPointerException while parsing. The index order must stay in step with
       * invoke and marshaller; for example, index 3 is dislikes in all three places.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("scene", "scene", null, false, null),
        ResponseField.forInt("likes", "likes", null, false, null),
        ResponseField.forInt("dislikes", "dislikes", null, false, null),
        ResponseField.forInt("views", "views", null, false, null),
        ResponseField.forInt("comments", "comments", null, false, null)
      )
    
      operator fun invoke(reader: ResponseReader): AllStat {
        return AllStat(
          __typename = reader.readString(RESPONSE_FIELDS[0])!!,
          scene = reader.readString(RESPONSE_FIELDS[1])!!,
          likes = reader.readInt(RESPONSE_FIELDS[2])!!,
          dislikes = reader.readInt(RESPONSE_FIELDS[3])!!,
          views = reader.readInt(RESPONSE_FIELDS[4])!!,
          comments = reader.readInt(RESPONSE_FIELDS[5])!!
        )
      }
    
      fun Mapper(): ResponseFieldMapper<AllStat> = ResponseFieldMapper.invoke { AllStat.invoke(it) }
    }
  }

  companion object {
    const val OPERATION_ID: String =
        "7d49bf1f7e9f12d830ee94efce5e846810fee4108bf12820bf7380732342ef03"

    /**
     * The query text is margin-trimmed and then minified once, when the companion object is
     * initialised. Its selection set lists the same six fields as AllStat.RESPONSE_FIELDS.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
      """
        |query AllStats {
        |  allStats {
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

    val OPERATION_NAME: OperationName = object : OperationName {
      // Returns "AllStats", the same name the query document declares.
      override fun name(): String = "AllStats"
    }
  }
}
