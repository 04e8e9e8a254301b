/*
 * Defines a GraphQL query that takes no variables and fetches an app configuration object holding
 * an integer day and a today string, for use with the Apollo runtime. The query class gives the
 * runtime its minified document, fixed identifier and name. Requests are built by
 * OperationRequestBodyComposer. Responses go through SimpleOperationResponseParser, which calls
 * responseFieldMapper to build Data, and Data reads the nested GetAppConfig. The marshallers run
 * the other way, writing the same fields in the same order.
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
 * 查询应用程序时间配置。
 */
class GetAppConfigQuery : Query<GetAppConfigQuery.Data, GetAppConfigQuery.Data, Operation.Variables> {
  /**
   * The exact string sent to the server.
   */
  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * Fixed identifier that the request composer can send in place of the document text when
   * persisted queries are requested.
   */
  override fun operationId(): String = OPERATION_ID

  /**
   * Data is both the raw and the wrapped type, so it is passed through unchanged.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = Operation.EMPTY_VARIABLES

  override fun responseFieldMapper(): ResponseFieldMapper<Data> {
    return ResponseFieldMapper { Data(it) }
  }

  override fun name(): OperationName = OPERATION_NAME

  /**
   * The defaults turn persisted queries off and include the full document text, so the server
   * always gets the query itself.
   */
  override fun composeRequestBody(): ByteString = OperationRequestBodyComposer.compose(this, false, true, ScalarTypeAdapters.DEFAULT)

  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString = OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters)

  override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean, scalarTypeAdapters: ScalarTypeAdapters): ByteString = OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> = SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * Copies the bytes into a fresh Buffer so that byte input shares the BufferedSource parsing
   * path.
   */
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> = parse(Buffer().write(byteString), scalarTypeAdapters)

  data class Data(val getAppConfig: GetAppConfig?) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller {
      // A null getAppConfig is written as a null object, which matches the field being declared
      // optional.
      return ResponseFieldMarshaller { writer ->
        writer.writeObject(RESPONSE_FIELDS[0], getAppConfig?.marshaller())
      }
    }

    companion object {
      /**
       * The true flag marks getAppConfig as optional, so a null value in the response gives
       * Data(null) instead of failing.
       */
      private val RESPONSE_FIELDS = arrayOf(ResponseField.forObject("getAppConfig", "getAppConfig", null, true, null))

      fun Mapper(): ResponseFieldMapper<Data> {
        return ResponseFieldMapper { invoke(it) }
      }

      operator fun invoke(reader: ResponseReader): Data {
        // The lambda runs only when the object is present; otherwise the field stays null.
        return Data(reader.readObject(RESPONSE_FIELDS[0]) { GetAppConfig.invoke(it) })
      }
    }
  }

  data class GetAppConfig(
    val __typename: String = "AppConfig",
    val day: Int,
    val today: String
  ) {
    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeInt(RESPONSE_FIELDS[1], day)
        writer.writeString(RESPONSE_FIELDS[2], today)
      }
    }

    companion object {
      /**
       * The marshaller and invoke both rely on these indexes, so reordering this array means
       * updating both.
       */
      private val RESPONSE_FIELDS = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forInt("day", "day", null, false, null),
        ResponseField.forString("today", "today", null, false, null)
      )

      fun Mapper(): ResponseFieldMapper<GetAppConfig> {
        return ResponseFieldMapper { invoke(it) }
      }

      operator fun invoke(reader: ResponseReader): GetAppConfig {
        // Each field is required, so if the reader returns null, the !! throws. The default
        // __typename applies only when an instance is built directly, because this path always
        // passes the value it read.
        return GetAppConfig(
            reader.readString(RESPONSE_FIELDS[0])!!,
            reader.readInt(RESPONSE_FIELDS[1])!!,
            reader.readString(RESPONSE_FIELDS[2])!!
        )
      }
    }
  }

  companion object {
    const val OPERATION_ID: String = "ce84c313da800d9444dcb50cbb6d16290bd7c02897caca60d89d832b4addd800"

    /**
     * Minified once, when the class loads, and then reused for every request.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
      """
      |query GetAppConfig {
      |  getAppConfig {
      |    __typename
      |    day
      |    today
      |  }
      |}
      """.trimMargin()
    )

    /**
     * Matches the operation name declared inside QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "GetAppConfig"
    }
  }
}
